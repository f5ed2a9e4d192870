package com.obvono.dipper.spi.bean.file;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * How an FTP server is reached; protocol as in FtpProtocalEnum (0 ftp, 1 sftp).
 */
@Data
@AllArgsConstructor
public class FtpKey {

    private String host;

    private int port;

    private String user;

    private String password;

    private int protocol;
}
