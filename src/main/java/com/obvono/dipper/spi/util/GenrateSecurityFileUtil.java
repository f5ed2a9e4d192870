/*
 * Writes the Base64-encoded krb5 configuration and keytab carried by a KerberosFileEntity into
 * files under its workspace directory. It then replaces those two fields with the files' absolute
 * paths and returns the same entity, so after the call the fields hold paths, not content.
 */
package com.obvono.dipper.spi.util;

import com.obvono.dipper.spi.bean.KerberosFileEntity;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.springframework.util.Base64Utils;

public class GenrateSecurityFileUtil {

    public static KerberosFileEntity generateSecurityFile(KerberosFileEntity kerberosFileEntity) throws IOException {

        String fullWorkspace = kerberosFileEntity.getFullWorkspace();
        File workspace = new File(fullWorkspace);
        if (!workspace.exists() && !workspace.mkdirs()) {
            throw new IOException(String.format("kerberos工作目录[%s]不存在且创建失败", fullWorkspace));
        }

        File krb5Conf = new File(workspace, "krb5.conf");
        if (!krb5Conf.exists() && !krb5Conf.createNewFile()) {
            throw new IOException("krb5.conf创建失败");
        }
        // Any existing content of the file is overwritten.
        FileUtils.writeByteArrayToFile(krb5Conf, Base64Utils.decodeFromString(kerberosFileEntity.getKrb5Conf()));
        kerberosFileEntity.setKrb5Conf(krb5Conf.getAbsolutePath());

        String keytabName = kerberosFileEntity.getPrincipal().replace("/","_") + ".keytab";
        File keytab = new File(workspace, keytabName);
        if (!keytab.exists() && !keytab.createNewFile()) {
            throw new IOException(String.format("创建%s keytab文件失败", keytabName));
        }
        FileUtils.writeByteArrayToFile(keytab, Base64Utils.decodeFromString(kerberosFileEntity.getKeytab()));
        kerberosFileEntity.setKeytab(keytab.getAbsolutePath());
        return kerberosFileEntity;
    }
}
