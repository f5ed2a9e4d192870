package com.obvono.dipper.executor.proxy.api.rsp.lineage;

import lombok.Data;

import java.io.Serializable;

/**
 * A table in a table lineage list.
 */
@Data
public class TableDTO implements Serializable {
}
