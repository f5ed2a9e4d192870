/*
 * Starts a Kerby KDC over TCP with principals alice, bob, ghost and HTTP/localhost. It then drives
 * the Kerberos logins of SecurityActionPerformer, KerberosAuth and SecurityPluginServiceImpl
 * against that KDC. Keytabs and the krb5.conf text travel Base64-encoded inside the KerberosReq
 * built by req. Wrong-key and unknown-principal logins must fail with an InnerException, while
 * successful ones are checked through the principals on the current Subject or
 * UserGroupInformation. The tests share the KDC and keytabs, and several set JVM-wide properties
 * such as java.security.krb5.conf and the JAAS config path, so they affect one another.
 */
package com.obvono.dipper.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obvono.common.exception.InnerException;
import com.obvono.dipper.executor.proxy.api.req.KerberosReq;
import com.obvono.dipper.security.entity.SecurityAuthInfo;
import com.obvono.dipper.security.entity.SecurityEntity;
import com.obvono.dipper.spi.bean.KerberosFileEntity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.security.auth.Subject;
import javax.security.auth.kerberos.KerberosPrincipal;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.hadoop.security.UserGroupInformation;
import org.apache.hadoop.security.authentication.server.AuthenticationFilter;
import org.apache.kerby.kerberos.kerb.server.SimpleKdcServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mortbay.jetty.Handler;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.bio.SocketConnector;
import org.mortbay.jetty.servlet.Context;
import org.mortbay.jetty.servlet.FilterHolder;
import org.mortbay.jetty.servlet.ServletHolder;

/**
 * The Kerberos jobs against a real KDC (Apache Kerby) started in this JVM on a free port.
 */
public class KerberosSecurityTest {

    /**
     * Realm used by the KDC, the generated krb5.conf and every principal.
     */
    private static final String REALM = "EXAMPLE.COM";
    private static final String ALICE = "alice@" + REALM;

    @ClassRule
    public static final TemporaryFolder TMP = new TemporaryFolder();

    /**
     * Created once in startKdc and stopped in stop, shared by all tests.
     */
    private static SimpleKdcServer kdc;
    private static File krb5File;
    /**
     * Base64 of the krb5.conf text, the form KerberosReq carries it in.
     */
    private static String krb5;
    private static String aliceKeytab;
    private static String bobKeytab;
    /**
     * Keytab of a principal removed from the KDC right after export.
     */
    private static String ghostKeytab;
    private static File httpKeytab;

    @BeforeClass
    public static void startKdc() throws Exception {
        int port;
        // Binds port 0 to learn a free port, then closes the socket so the KDC can bind it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        kdc = new SimpleKdcServer();
        kdc.setWorkDir(TMP.newFolder("kdc"));
        kdc.setKdcRealm(REALM);
        kdc.setKdcHost("localhost");
        // TCP only; udp_preference_limit = 1 in the generated conf makes the JDK client use TCP as
        // well.
        kdc.setAllowUdp(false);
        kdc.setKdcTcpPort(port);
        kdc.init();
        kdc.start();
        aliceKeytab = export("alice");
        bobKeytab = export("bob");
        ghostKeytab = export("ghost");
        // Deleting ghost after export leaves a well-formed keytab for a principal the KDC no
        // longer knows, so its logins must fail.
        kdc.deletePrincipal("ghost@" + REALM);
        httpKeytab = new File(TMP.getRoot(), "http.keytab");
        // Service principal whose keytab the SPNEGO filter in startHttp logs in with.
        kdc.createPrincipal("HTTP/localhost");
        kdc.exportPrincipal("HTTP/localhost", httpKeytab);
        // DNS lookups are off so the client finds the KDC only through the realm entry on the
        // chosen port.
        String conf = "[libdefaults]\n default_realm = " + REALM + "\n udp_preference_limit = 1\n"
                + " dns_lookup_kdc = false\n dns_lookup_realm = false\n"
                + "[realms]\n " + REALM + " = {\n  kdc = localhost:" + port + "\n }\n";
        krb5File = TMP.newFile("krb5.conf");
        Files.write(krb5File.toPath(), conf.getBytes(StandardCharsets.UTF_8));
        krb5 = Base64.getEncoder().encodeToString(conf.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Creates the principal, exports its keytab into the temporary folder and returns the file
     * content as Base64.
     */
    private static String export(String name) throws Exception {
        File keytab = new File(TMP.getRoot(), name + ".keytab");
        kdc.createPrincipal(name);
        kdc.exportPrincipal(name, keytab);
        return Base64.getEncoder().encodeToString(Files.readAllBytes(keytab.toPath()));
    }

    /**
     * An endpoint behind Hadoop's AuthenticationFilter (SPNEGO for HTTP/localhost) that answers with
     * the Kerberos principal it authenticated.
     */
    private static Server startHttp() throws Exception {
        Server server = new Server();
        SocketConnector connector = new SocketConnector();
        connector.setHost("localhost");
        server.addConnector(connector);
        Context context = new Context(server, "/");
        FilterHolder filter = new FilterHolder(AuthenticationFilter.class);
        // The kerberos type makes the filter demand SPNEGO, checked with the HTTP/localhost key.
        filter.setInitParameter("type", "kerberos");
        filter.setInitParameter("kerberos.principal", "HTTP/localhost@" + REALM);
        filter.setInitParameter("kerberos.keytab", httpKeytab.getAbsolutePath());
        context.addFilter(filter, "/*", Handler.DEFAULT);
        context.addServlet(new ServletHolder(new HttpServlet() {
            @Override
            protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
                // Echoes the authenticated principal so the client side can check who it logged in
                // as.
                resp.getWriter().write(req.getUserPrincipal().getName());
            }
        }), "/*");
        server.start();
        return server;
    }

    @AfterClass
    public static void stop() throws Exception {
        kdc.stop();
    }

    private static KerberosReq req(String principal, String keytab) {
        KerberosReq req = new KerberosReq();
        req.setPrincipal(principal);
        req.setKeytab(keytab);
        req.setKrb5Conf(krb5);
        return req;
    }

    private static Set<String> kerberosPrincipals(Subject subject) {
        return subject.getPrincipals(KerberosPrincipal.class).stream().map(KerberosPrincipal::getName)
                .collect(Collectors.toSet());
    }

    private static Set<String> currentKerberosPrincipals() {
        // Reads the Subject bound to the current access control context, which holds principals
        // only inside a Subject doAs.
        return kerberosPrincipals(Subject.getSubject(AccessController.getContext()));
    }

    private static String currentUgi() {
        try {
            UserGroupInformation ugi = UserGroupInformation.getCurrentUser();
            // Joins full name, short name and security flag, so one string shows the principal,
            // the auth_to_local mapping and whether Kerberos is on.
            return ugi.getUserName() + "|" + ugi.getShortUserName() + "|" + UserGroupInformation.isSecurityEnabled();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Expects an InnerException whose message mentions login; any other exception propagates and
     * fails the test.
     */
    private static void assertLoginFails(Runnable login) {
        try {
            login.run();
            fail("login should fail");
        } catch (InnerException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("login"));
        }
    }

    @Test
    public void performerRunsActionAsLoggedInPrincipal() {
        Map<String, String> engineParams = new HashMap<>();
        engineParams.put("hadoop.security.authentication", "simple");
        // Maps alice@REALM to the short name etl.
        engineParams.put("hadoop.security.auth_to_local", "RULE:[1:$1@$0](alice@.*)s/alice@.*/etl/");
        SecurityEntity entity = new SecurityEntity("KERBEROS", req(ALICE, aliceKeytab), engineParams);
        // Security reads true even though the params say simple, so Kerberos is on while the
        // action runs.
        assertEquals(ALICE + "|etl|true", SecurityActionPerformer.doAs(entity, KerberosSecurityTest::currentUgi));

        // Lower-case kerberos is accepted as the type, and the principal must appear on the
        // Subject seen inside the action.
        assertEquals(Collections.singleton(ALICE), SecurityActionPerformer.doAsWithoutUgi(
                new SecurityEntity("kerberos", req(ALICE, aliceKeytab)), KerberosSecurityTest::currentKerberosPrincipals));

        PrivilegedAction<String> action = () -> "ran";
        // alice's principal with bob's keytab has the wrong key, so the login must fail.
        assertLoginFails(() -> SecurityActionPerformer.doAs(new SecurityEntity("KERBEROS", req(ALICE, bobKeytab)), action));
        assertLoginFails(() -> SecurityActionPerformer.doAsWithoutUgi(
                new SecurityEntity("KERBEROS", req("ghost@" + REALM, ghostKeytab)), action));
    }

    @Test
    public void kerberosAuthWritesFilesAndLogsInSubject() throws Exception {
        File workspace = TMP.newFolder("workspace");
        SecurityAuthInfo info = KerberosAuth.initConf(req(ALICE, aliceKeytab), workspace.getAbsolutePath());
        // Files land in a folder named after the principal inside the workspace.
        File dir = new File(workspace, ALICE);
        assertEquals(new File(dir, ALICE + ".keytab").getAbsolutePath(), info.getKeytab());
        assertArrayEquals(Base64.getDecoder().decode(aliceKeytab), Files.readAllBytes(new File(info.getKeytab()).toPath()));
        assertArrayEquals(Files.readAllBytes(krb5File.toPath()), Files.readAllBytes(new File(dir, "krb5.conf").toPath()));
        // initConf points the JVM at the copied krb5.conf, a setting later tests also see.
        assertEquals(new File(dir, "krb5.conf").getAbsolutePath(), System.getProperty("java.security.krb5.conf"));
        assertEquals(Collections.singleton(ALICE), kerberosPrincipals(KerberosAuth.getSubject(info)));

        assertEquals(Collections.singleton(ALICE),
                KerberosAuth.doAs(req(ALICE, aliceKeytab), KerberosSecurityTest::currentKerberosPrincipals));
        assertLoginFails(() -> KerberosAuth.doAs(req(ALICE, bobKeytab), () -> "ran"));
    }

    @Test
    public void securityPluginLogsInRunsActionsAndOpensConnections() throws Exception {
        SecurityPluginServiceImpl plugin = new SecurityPluginServiceImpl();
        UserGroupInformation ugi = plugin.securityLogin(req(ALICE, aliceKeytab));
        assertEquals(ALICE, ugi.getUserName());
        // The returned UserGroupInformation must hold Kerberos credentials, not just a name.
        assertTrue(ugi.hasKerberosCredentials());

        File keytab = TMP.newFile("alice-entity.keytab");
        Files.write(keytab.toPath(), Base64.getDecoder().decode(aliceKeytab));
        // This login takes paths to a keytab and krb5.conf on disk instead of Base64 content.
        KerberosFileEntity entity = new KerberosFileEntity.Builder().withPrincipal(ALICE)
                .withKrb5Conf(krb5File.getAbsolutePath()).withKeytab(keytab.getAbsolutePath()).build();
        assertEquals(ALICE, plugin.securityLogin(entity).getUserName());

        // With no auth_to_local rule passed, the short name is alice.
        assertEquals(ALICE + "|alice|true", plugin.userLogin(KerberosSecurityTest::currentUgi, req(ALICE, aliceKeytab)));

        // started after the login: the filter's own server login reads the JVM's Kerberos settings
        Server http = startHttp();
        try {
            // The connection negotiates SPNEGO as alice; the echoed name proves the server
            // authenticated that principal.
            URLConnection connection = plugin.getURLConnection("http://localhost:"
                    + http.getConnectors()[0].getLocalPort() + "/data", req(ALICE, aliceKeytab));
            try (InputStream in = connection.getInputStream()) {
                assertEquals(ALICE, new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } finally {
            http.stop();
        }

        assertLoginFails(() -> plugin.securityLogin(req(ALICE, bobKeytab)));
        assertLoginFails(() -> plugin.securityLogin(req("ghost@" + REALM, ghostKeytab)));
    }

    @Test(timeout = 60000)
    public void urlConnectionTimesOutWhileAuthenticating() throws Exception {
        // The socket accepts connections into its backlog but never answers, so only a read
        // timeout ends the request; the test timeout bounds the wait.
        try (ServerSocket silent = new ServerSocket(0)) {
            new SecurityPluginServiceImpl().getURLConnection("http://localhost:" + silent.getLocalPort() + "/data",
                    req(ALICE, aliceKeytab));
            fail("a server that never answers must time out");
        } catch (SocketTimeoutException expected) {
            // the read timeout applies while the authenticator negotiates
        }
    }

    @Test
    public void zookeeperJaasSectionLogsIn() throws Exception {
        // Set here so the login below does not depend on another test having set it first.
        System.setProperty("java.security.krb5.conf", krb5File.getAbsolutePath());
        // Writes a JAAS file and points java.security.auth.login.config at it.
        new SecurityPluginServiceImpl().setZookeeperJaas(req(ALICE, aliceKeytab));
        String jaasFile = System.getProperty("java.security.auth.login.config");
        assertTrue(new String(Files.readAllBytes(new File(jaasFile).toPath()), StandardCharsets.UTF_8)
                .startsWith("Client {"));
        // Refresh makes the cached Configuration reread the file just written.
        Configuration.getConfiguration().refresh();
        // Client is the JAAS section a ZooKeeper client uses by default.
        LoginContext login = new LoginContext("Client");
        login.login();
        assertEquals(Collections.singleton(ALICE), kerberosPrincipals(login.getSubject()));
        // Private credentials hold the keys or ticket obtained from the KDC.
        assertFalse(login.getSubject().getPrivateCredentials().isEmpty());
    }
}
