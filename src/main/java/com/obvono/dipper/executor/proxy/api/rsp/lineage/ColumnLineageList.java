package com.obvono.dipper.executor.proxy.api.rsp.lineage;

import lombok.Data;

import java.io.Serializable;

/**
 * The column part of a lineage parse result.
 */
@Data
public class ColumnLineageList implements Serializable {
}
