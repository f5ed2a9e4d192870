/*
 * Splits table lineage into input and output lists of TableDTO, with accessors generated by
 * Lombok.
 */
package com.obvono.dipper.executor.proxy.api.rsp.lineage;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class TableLineageList implements Serializable {

    private List<TableDTO> inputList;
    private List<TableDTO> outputList;
}
