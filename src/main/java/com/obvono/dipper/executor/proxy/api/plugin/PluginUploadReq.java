package com.obvono.dipper.executor.proxy.api.plugin;

import lombok.Data;

import java.io.InputStream;

/**
 * A plugin file to upload: its name and content.
 */
@Data
public class PluginUploadReq {

    private String fileName;

    private InputStream inputStream;
}
