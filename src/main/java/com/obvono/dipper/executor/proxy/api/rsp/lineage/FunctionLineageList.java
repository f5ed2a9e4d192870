/*
 * Wraps one list of strings in a serializable bean with Lombok-generated accessors.
 */
package com.obvono.dipper.executor.proxy.api.rsp.lineage;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class FunctionLineageList implements Serializable {

    private List<String> functionList;
}
