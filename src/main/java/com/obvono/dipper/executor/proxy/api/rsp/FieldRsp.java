package com.obvono.dipper.executor.proxy.api.rsp;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A field found in a file: its name and type.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class FieldRsp implements Serializable {

    private String name;

    private String type;
}
