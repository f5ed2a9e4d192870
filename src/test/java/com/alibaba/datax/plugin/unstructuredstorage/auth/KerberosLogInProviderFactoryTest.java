/*
 * Checks that newInstance returns one shared factory, and that its provider forms a principal as
 * the user, "@" and the realm. The provider finds a keytab named after the user in a folder,
 * whether or not the folder path ends with a separator.
 */
package com.alibaba.datax.plugin.unstructuredstorage.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A user's Kerberos principal in a realm, and its keytab in a keytab folder.
 */
public class KerberosLogInProviderFactoryTest {

    @Rule
    public TemporaryFolder keytabs = new TemporaryFolder();

    @Test
    public void principalAndKeytabAreFoundForAUser() throws Exception {
        KerberosLogInProviderFactory factory = KerberosLogInProviderFactory.newInstance();
        assertSame(factory, KerberosLogInProviderFactory.newInstance());
        assertEquals("alice@EXAMPLE.COM", factory.getProvider("EXAMPLE.COM").getPrincipal("alice"));

        File keytab = keytabs.newFile("alice.keytab");
        KerberosLogInPrivider provider = factory.getProvider("EXAMPLE.COM", keytabs.getRoot().getPath() + File.separator);
        assertEquals(keytab.getPath(), provider.getKeytab("alice"));
        assertEquals(keytab.getPath(), factory.getProvider("EXAMPLE.COM", keytabs.getRoot().getPath()).getKeytab("alice"));
        // There is no bob.keytab in the folder, so getKeytab refuses with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> provider.getKeytab("bob"));
        // A null realm fails with NullPointerException.
        assertThrows(NullPointerException.class, () -> factory.getProvider(null));
    }
}
