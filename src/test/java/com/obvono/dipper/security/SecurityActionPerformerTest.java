/*
 * Checks how SecurityConfiguration picks JAAS login modules for each authentication type and how
 * SecurityActionPerformer.doAs runs an action under a logged-in subject. The first test reads the
 * modules a configuration hands out for any application name and checks the Kerberos options given
 * to the first module. The second runs an action with a default entity and compares the user it
 * sees with the OS user. Both tests touch JVM-wide state: the krb5 system property and the static
 * UserGroupInformation login. Each restores or resets that state in a finally block so later tests
 * start clean.
 */
package com.obvono.dipper.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvono.dipper.executor.proxy.api.req.KerberosReq;
import com.obvono.dipper.security.entity.SecurityEntity;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Arrays;
import java.util.Collections;
import java.util.stream.Collectors;

import javax.security.auth.Subject;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.AppConfigurationEntry.LoginModuleControlFlag;

import com.sun.security.auth.UnixPrincipal;
import org.apache.hadoop.security.UserGroupInformation;
import org.junit.Test;

public class SecurityActionPerformerTest {

    /**
     * Joins the login module class names for an arbitrary application name into one
     * comma-separated string, so a test can compare the whole ordered list at once. It first
     * asserts every entry is REQUIRED, so each module must succeed for the login to succeed.
     */
    private static String modules(SecurityConfiguration configuration) {
        AppConfigurationEntry[] entries = configuration.getAppConfigurationEntry("any");
        assertTrue(Arrays.stream(entries).allMatch(e -> e.getControlFlag() == LoginModuleControlFlag.REQUIRED));
        return Arrays.stream(entries).map(AppConfigurationEntry::getLoginModuleName).collect(Collectors.joining(","));
    }

    @Test
    public void configurationPicksLoginModulesByAuthType() {
        // A default SecurityEntity with the second argument true yields only the Unix login
        // module.
        assertEquals("com.sun.security.auth.module.UnixLoginModule", modules(new SecurityConfiguration(new SecurityEntity(), true)));

        KerberosReq kerberos = new KerberosReq();
        kerberos.setPrincipal("etl@EXAMPLE.COM");
        kerberos.setKeytab("etl.keytab");
        kerberos.setKrb5Conf("krb5-test.conf");
        SecurityEntity entity = new SecurityEntity("kerberos", kerberos, Collections.emptyMap(), true);
        // Building a Kerberos configuration sets the JVM-wide java.security.krb5.conf property to
        // the request's krb5 file, so the previous value is saved here and put back in finally.
        String krb5 = System.getProperty("java.security.krb5.conf");
        try {
            SecurityConfiguration withUgi = new SecurityConfiguration(entity, true);
            assertEquals("krb5-test.conf", System.getProperty("java.security.krb5.conf"));
            // With the second constructor argument true, Hadoop's login module follows the
            // Kerberos one; with false, as checked below, only the Kerberos module remains.
            assertEquals("com.sun.security.auth.module.Krb5LoginModule,"
                    + UserGroupInformation.HadoopLoginModule.class.getName(), modules(withUgi));
            // The keytab and principal from the KerberosReq reach the Kerberos module's options,
            // and useKeyTab is the string true so the module takes the key from the keytab file.
            AppConfigurationEntry krb5Login = withUgi.getAppConfigurationEntry("any")[0];
            assertEquals("etl.keytab", krb5Login.getOptions().get("keyTab"));
            assertEquals("etl@EXAMPLE.COM", krb5Login.getOptions().get("principal"));
            assertEquals("true", krb5Login.getOptions().get("useKeyTab"));
            assertEquals("com.sun.security.auth.module.Krb5LoginModule",
                    modules(new SecurityConfiguration(entity, false)));
        } finally {
            // System.setProperty rejects a null value, so a property that was unset before is
            // cleared instead.
            if (krb5 == null) {
                System.clearProperty("java.security.krb5.conf");
            } else {
                System.setProperty("java.security.krb5.conf", krb5);
            }
        }
    }

    @Test
    public void doAsRunsTheActionAsTheOsUserWithSimpleAuth() throws Exception {
        // With simple authentication the action should run as the account the JVM runs under.
        String user = System.getProperty("user.name");
        try {
            String ran = SecurityActionPerformer.doAs(new SecurityEntity(), (PrivilegedAction<String>) () -> {
                // Inside the action, the access-control context carries the subject doAs logged
                // in, and that subject holds a UnixPrincipal from the Unix login module.
                Subject subject = Subject.getSubject(AccessController.getContext());
                assertFalse(subject.getPrincipals(UnixPrincipal.class).isEmpty());
                try {
                    // getCurrentUser throws IOException, which a PrivilegedAction cannot declare,
                    // so the exception is wrapped in an unchecked one.
                    return UserGroupInformation.getCurrentUser().getShortUserName();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            assertEquals(user, ran);
            // doAs also leaves the static UGI login user set to the same OS user, with security
            // disabled.
            assertEquals(user, UserGroupInformation.getLoginUser().getShortUserName());
            assertFalse(UserGroupInformation.isSecurityEnabled());
        } finally {
            // Clears the static UGI login state so other tests do not inherit this login user.
            UserGroupInformation.reset();
        }
    }
}
