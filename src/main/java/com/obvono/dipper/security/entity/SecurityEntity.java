/*
 * Carries a security auth type, an optional KerberosReq, engine parameters and a keytabInit flag.
 * Each shorter constructor calls the next one, ending in the four-argument constructor. Unless
 * given, values default to "simple", a null Kerberos request, an empty HashMap and false.
 */
package com.obvono.dipper.security.entity;

import com.obvono.dipper.executor.proxy.api.req.KerberosReq;

import java.util.HashMap;
import java.util.Map;

/**
 * 安全认证类型实体
 */
public class SecurityEntity {

    /**
     * 安全认证类型，默认 simple
     */
    private String securityAuthType;

    private KerberosReq kerberosReq;

    /**
     * Not null after construction, but setEngineParamMap can replace it with null.
     */
    private Map<String,String> engineParamMap;

    /**
     * Final, with no setter, so it is fixed by whichever constructor built the object.
     */
    private final boolean keytabInit;

    public SecurityEntity(){
        this("simple",null);
    }

    public SecurityEntity(String securityAuthType, KerberosReq kerberosReq){
        this(securityAuthType,kerberosReq,null);
    }

    public SecurityEntity(String securityAuthType, KerberosReq kerberosReq,Map<String,String> engineParamMap){
        this(securityAuthType,kerberosReq,engineParamMap,false);
    }

    public SecurityEntity(String securityAuthType, KerberosReq kerberosReq,Map<String,String> engineParamMap,boolean keytabInit){
        this.securityAuthType = securityAuthType;
        this.kerberosReq = kerberosReq;
        // Callers of getEngineParamMap can then add entries without a null check. A non-null map
        // is stored as it is, so later changes the caller makes to it show up here.
        if (engineParamMap == null){
            engineParamMap = new HashMap<>();
        }
        this.engineParamMap = engineParamMap;
        this.keytabInit = keytabInit;
    }

    public String getSecurityAuthType() {
        return securityAuthType;
    }

    public void setSecurityAuthType(String securityAuthType) {
        this.securityAuthType = securityAuthType;
    }

    public KerberosReq getKerberosReq() {
        return kerberosReq;
    }

    public void setKerberosReq(KerberosReq kerberosReq) {
        this.kerberosReq = kerberosReq;
    }

    public Map<String, String> getEngineParamMap() {
        return engineParamMap;
    }

    public void setEngineParamMap(Map<String, String> engineParamMap) {
        this.engineParamMap = engineParamMap;
    }


    public boolean isKeytabInit() {
        return keytabInit;
    }
}
