package com.obvono.dipper.executor.proxy.api.dto;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * A page of a command's result: the column headers and the rows as text.
 */
@Data
public class ResultDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String[] headers;

    private List<String[]> rows;
}
