/*
 * Singleton factory that builds SimpleKerberosLogInPrivider instances, using either the provider's
 * default keytab directory or one that is given. A null realm or directory fails at once with a
 * NullPointerException from Guava's checkNotNull.
 */
package com.alibaba.datax.plugin.unstructuredstorage.auth;

import com.google.common.base.Preconditions;

public class KerberosLogInProviderFactory {

    /**
     * Created eagerly when the class loads, and returned by newInstance.
     */
    private static KerberosLogInProviderFactory INSTANCE = new KerberosLogInProviderFactory();

    private KerberosLogInProviderFactory() {
    }

    public static KerberosLogInProviderFactory newInstance() {
        return INSTANCE;
    }

    /**
     * Each call builds a new provider, and nothing is cached.
     */
    public KerberosLogInPrivider getProvider(String realm) {
        Preconditions.checkNotNull(realm, "realm cannot be null");
        return new SimpleKerberosLogInPrivider(realm);
    }

    public KerberosLogInPrivider getProvider(String realm, String keytabsDir) {
        Preconditions.checkNotNull(realm, "realm cannot be null");
        Preconditions.checkNotNull(keytabsDir, "keytabsDir cannot be null");
        return new SimpleKerberosLogInPrivider(realm, keytabsDir);
    }

}
