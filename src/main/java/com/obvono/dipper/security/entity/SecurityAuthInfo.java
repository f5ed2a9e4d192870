/*
 * Holds Kerberos keytab login settings, set through chained with-methods, and renders them as one
 * JAAS configuration entry. Each with-method stores one value and returns this same instance so
 * calls can chain; getAuthJaasConf reads all four fields when it runs, so they should be set
 * before it is called.
 */
package com.obvono.dipper.security.entity;

public class SecurityAuthInfo {

    /**
     * Ends each line of the generated entry with the platform line separator.
     */
    public static String NEW_LINE = System.getProperty("line.separator");

    private String logInModule;
    private String serviceName;
    private String principal;
    private String keytab;

    /**
     * Builds an entry named by logInModule that requires Krb5LoginModule with keytab login and no
     * ticket cache. Only the principal line ends with ";", which closes the option list, and "};"
     * closes the entry. An unset field is written as the text "null", because StringBuilder
     * appends a null String that way. With module "Client", the output starts with "Client {".
     */
    public String getAuthJaasConf(){
        StringBuilder jaasConf = new StringBuilder();
        jaasConf.append(logInModule).append(" {")
                .append(NEW_LINE)
                .append("    com.sun.security.auth.module.Krb5LoginModule required")
                .append(NEW_LINE)
                .append("    useKeyTab=true")
                .append(NEW_LINE)
                .append("    storeKey=true")
                .append(NEW_LINE)
                .append("    keyTab=\"").append(keytab).append("\"")
                .append(NEW_LINE)
                .append("    useTicketCache=false")
                .append(NEW_LINE)
                .append("    serviceName=\"").append(serviceName).append("\"")
                .append(NEW_LINE)
                .append("    principal=\"").append(principal).append("\";")
                .append(NEW_LINE)
                .append("};");
        return jaasConf.toString();
    }

    public SecurityAuthInfo withLogInModule(String logInModule){
        this.logInModule = logInModule;
        return this;
    }

    public SecurityAuthInfo withServiceName(String serviceName){
        this.serviceName = serviceName;
        return this;
    }

    public SecurityAuthInfo withPrincipal(String principal){
        this.principal = principal;
        return this;
    }

    public SecurityAuthInfo withKeytab(String keytab){
        this.keytab = keytab;
        return this;
    }

    public String getLogInModule() {
        return logInModule;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getPrincipal() {
        return principal;
    }

    public String getKeytab() {
        return keytab;
    }
}
