package com.obvono.dipper.executor.proxy.api.plugin;

import lombok.Data;

import java.io.Serializable;

/**
 * Adds the plugin file uploaded earlier under uploadId.
 */
@Data
public class PluginAddReq implements Serializable {

    private String uploadId;
}
