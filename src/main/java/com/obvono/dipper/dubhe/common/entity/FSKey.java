package com.obvono.dipper.dubhe.common.entity;

import java.io.Serializable;

import lombok.Data;

/**
 * Where a file system is reached: its URL (for FTP, the connection as JSON text) and, for an HA
 * HDFS, its name nodes.
 */
@Data
public class FSKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private String fsUrl;

    private String[] nameNodes;
}
