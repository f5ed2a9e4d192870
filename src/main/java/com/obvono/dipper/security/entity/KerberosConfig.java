package com.obvono.dipper.security.entity;

/**
 * Paths of the keytab and krb5.conf files a Kerberos login reads.
 */
public class KerberosConfig {

    private final String keytab;

    private final String krb5Conf;

    public KerberosConfig(String keytab, String krb5Conf) {
        this.keytab = keytab;
        this.krb5Conf = krb5Conf;
    }

    public String getKeytab() {
        return keytab;
    }

    public String getKrb5Conf() {
        return krb5Conf;
    }
}
