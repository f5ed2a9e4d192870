package com.obvono.dipper.spi.bean;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

/**
 * Kerberos login settings and the files they are written to. krb5Conf and keytab come in as
 * Base64 content; once the files are written (GenrateSecurityFileUtil) they hold the files'
 * absolute paths.
 */
public class KerberosFileEntity {

    /**
     * Base directory used when no workspace is given.
     */
    private static final String DEFAULT_WORKSPACE = System.getProperty("java.io.tmpdir") + File.separator + "kerberos";

    private String krb5Conf;

    private String keytab;

    private String principal;

    private boolean needRenewTicket;

    private long maxRenewTicketLife;

    private String krbAdminServer;

    private String workspace;

    private KerberosFileEntity(Builder builder) {
        this.krb5Conf = builder.krb5Conf;
        this.keytab = builder.keytab;
        this.principal = builder.principal;
        this.needRenewTicket = builder.needRenewTicket;
        this.maxRenewTicketLife = builder.maxRenewTicketLife;
        this.krbAdminServer = builder.krbAdminServer;
        this.workspace = builder.workspace;
    }

    /**
     * The directory the files go to: the workspace (or, without one, a "kerberos" directory under
     * java.io.tmpdir) with a sub-directory per principal, so principals of different realms do not
     * share a krb5.conf. Example: workspace /w and principal hdfs/host@R give /w/hdfs_host@R.
     */
    public String getFullWorkspace() {
        String base = StringUtils.isBlank(workspace) ? DEFAULT_WORKSPACE : workspace;
        String dir = principal == null ? "default" : principal.replace("/", "_");
        return base + File.separator + dir;
    }

    public String getKrb5Conf() {
        return krb5Conf;
    }

    public void setKrb5Conf(String krb5Conf) {
        this.krb5Conf = krb5Conf;
    }

    public String getKeytab() {
        return keytab;
    }

    public void setKeytab(String keytab) {
        this.keytab = keytab;
    }

    public String getPrincipal() {
        return principal;
    }

    public static class Builder {
        private String krb5Conf;
        private String keytab;
        private String principal;
        private boolean needRenewTicket;
        private long maxRenewTicketLife;
        private String krbAdminServer;
        private String workspace;

        public Builder withKrb5Conf(String krb5Conf) {
            this.krb5Conf = krb5Conf;
            return this;
        }

        public Builder withKeytab(String keytab) {
            this.keytab = keytab;
            return this;
        }

        public Builder withPrincipal(String principal) {
            this.principal = principal;
            return this;
        }

        public Builder needRenewTicket(boolean needRenewTicket) {
            this.needRenewTicket = needRenewTicket;
            return this;
        }

        public Builder withMaxRenewTicketLife(long maxRenewTicketLife) {
            this.maxRenewTicketLife = maxRenewTicketLife;
            return this;
        }

        public Builder krbAdminServer(String krbAdminServer) {
            this.krbAdminServer = krbAdminServer;
            return this;
        }

        /**
         * null or blank means the default directory, see getFullWorkspace.
         */
        public Builder workspace(String workspace) {
            this.workspace = workspace;
            return this;
        }

        public KerberosFileEntity build() {
            return new KerberosFileEntity(this);
        }
    }
}
