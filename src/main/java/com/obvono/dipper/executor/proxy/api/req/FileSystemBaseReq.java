/*
 * Holds the settings for reaching a filesystem: URL, name nodes, HA flag, authentication, config
 * path and engine parameters. Lombok @Data generates the accessors, while equals, hashCode and
 * toString are written by hand so that identity rests only on the URL and a two-entry name node
 * pair.
 */
package com.obvono.dipper.executor.proxy.api.req;

import com.obvono.dipper.executor.proxy.api.entity.EngineParamMap;

import java.io.Serializable;

import lombok.Data;

@Data
public class FileSystemBaseReq implements Serializable{
    private String filesystemUrl;
    private String[] nameNodes;
    /**
     * Starts as false rather than null, so readers unboxing it get false unless it is set.
     */
    private Boolean isAddressHa = false;
    private String modifyUserName;
    private String securityAuthType;
    private KerberosReq kerberosReq;
    private String rpcProtection;
    private String clusterConfPath;
    private EngineParamMap<String, String> engineParamMap;

    /**
     * Identity is the URL plus both name nodes when exactly two are set; other fields, including
     * Kerberos settings, are ignored. Subclass instances never equal this class.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (obj != null && obj.getClass() == FileSystemBaseReq.class) {
            FileSystemBaseReq that = (FileSystemBaseReq)obj;
            // A null array and one of any length other than two both count as "no pair", so these
            // compare equal if the URLs match.
            if (nameNodes == null || nameNodes.length != 2) {
                return filesystemUrl.equals(that.filesystemUrl) && (that.nameNodes == null || that.nameNodes.length != 2);
            }
            return filesystemUrl.equals(that.filesystemUrl) && that.nameNodes != null && that.nameNodes.length == 2
                    && nameNodes[0].equals(that.nameNodes[0]) && nameNodes[1].equals(that.nameNodes[1]);
        }
        return false;
    }

    /**
     * Keep consistent with equals; a null filesystemUrl throws here, in equals and in toString.
     */
    @Override
    public int hashCode() {
        // With nodes a and b this yields 31·hash(url) + 17·hash(a) + 17·hash(b), wrapping on
        // overflow; swapping a and b keeps the hash but breaks equality.
        int baseCode = 31 * filesystemUrl.hashCode();
        if (nameNodes != null && nameNodes.length == 2) {
            baseCode +=  17 * nameNodes[0].hashCode() + 17 * nameNodes[1].hashCode();
        }
        return baseCode;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append(filesystemUrl.startsWith("hdfs://") ? "" : "hdfs://")
                .append(filesystemUrl);
        if (nameNodes != null && nameNodes.length == 2) {
            builder.append("?nameNode1=").append(nameNodes[0])
                    .append("&nameNode2=").append(nameNodes[1]);
        }
        return builder.toString();
    }
}
