package com.alibaba.datax.plugin.unstructuredstorage.auth;

/**
 * Resolves a user name to its Kerberos principal and keytab path.
 */
public interface KerberosLogInPrivider {

    /**
     * get the given user's kerberos principal
     */
    String getPrincipal(String user);

    /**
     * get the given user's kerberos keytab
     */
    String getKeytab(String user);

}
