package com.obvono.dipper.spi.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Which plugin serves a command: vendor and engine, each with its version.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class EngineApplyPluginInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String vendor;

    private String vendorVersion;

    private String engine;

    private String engineVersion;
}
