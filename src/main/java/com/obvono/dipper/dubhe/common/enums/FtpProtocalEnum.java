/*
 * Pairs the numeric protocol codes 0 and 1 with the protocol names "ftp" and "sftp". A static
 * lookup turns a code into its name.
 */
package com.obvono.dipper.dubhe.common.enums;

public enum  FtpProtocalEnum {
    FTP(0, "ftp"),
    SFTP(1, "sftp");
    private Integer protocalType;
    private String protocalName;

    FtpProtocalEnum(Integer protocalType, String protocalName) {
        this.protocalType = protocalType;
        this.protocalName = protocalName;
    }

    public Integer getProtocalType() {
        return protocalType;
    }

    public String getProtocalName() {
        return protocalName;
    }

    /**
     * 根据协议类型查协议名称
     * @param protocalType
     * @return
     */
    public static String ftpProtocalEnum(Integer protocalType)
    {
        // A null code skips the scan and yields null.
        if (protocalType != null) {
            for (FtpProtocalEnum ftpProtocalEnum : values()) {
                // Compares unboxed int values, so 1 returns "sftp". Any code other than 0 or 1
                // returns null.
                if (ftpProtocalEnum.getProtocalType().intValue() == protocalType.intValue()) {
                    return ftpProtocalEnum.getProtocalName();
                }
            }
        }
        return null;
    }
}
