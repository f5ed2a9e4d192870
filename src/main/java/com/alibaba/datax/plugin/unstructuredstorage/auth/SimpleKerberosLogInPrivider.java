package com.alibaba.datax.plugin.unstructuredstorage.auth;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.commons.lang3.StringUtils;

public class SimpleKerberosLogInPrivider implements KerberosLogInPrivider {

    private static final String DEFAULT_KEYTAB_DIR = "/etc/security/keytabs/";

    private String realm;

    private String keytabDir;

    public SimpleKerberosLogInPrivider(String realm) {
        this(realm, DEFAULT_KEYTAB_DIR);
    }

    public SimpleKerberosLogInPrivider(String realm, String keytabDir) {
        this.realm = realm;
        this.keytabDir = keytabDir;
    }

    @Override
    public String getPrincipal(String user) {
        return StringUtils.join(new String[] {user, "@", realm});
    }

    @Override
    public String getKeytab(final String user) {
        // keytabDir and the file name are joined as a path, with or without a trailing separator
        // on keytabDir. A missing file throws on every call.
        String keytab = Paths.get(keytabDir, user + ".keytab").toString();
        Path path = Paths.get(keytab);
        if(!Files.exists(path)) {
            throw new IllegalArgumentException("the given keytab-" + keytab + " does not exist");
        }
        return keytab;
    }
}
