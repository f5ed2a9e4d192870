package com.obvono.buffalo.http;

import java.io.InputStream;
import java.util.Map;

/**
 * A multipart upload: the stream goes as the file part {@code name} named {@code fileName}, the
 * params as plain form parts.
 */
public class UploadRequest {

    private final String name;

    private final String fileName;

    private final InputStream in;

    private final Map<String, String> params;

    public UploadRequest(String name, String fileName, InputStream in, Map<String, String> params) {
        this.name = name;
        this.fileName = fileName;
        this.in = in;
        this.params = params;
    }

    public String getName() {
        return name;
    }

    public String getFileName() {
        return fileName;
    }

    public InputStream getIn() {
        return in;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
