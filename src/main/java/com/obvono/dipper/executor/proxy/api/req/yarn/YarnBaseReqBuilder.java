/*
 * Builds a YarnBaseReq fluently: start creates it from an HTTP address and application id,
 * kerberos and securityAuthType set fields on that same object, and build returns it.
 */
package com.obvono.dipper.executor.proxy.api.req.yarn;

import com.obvono.dipper.executor.proxy.api.req.KerberosReq;

public class YarnBaseReqBuilder {

    private YarnBaseReq yarnBaseReq;

    /**
     * Private constructors force creation through start.
     */
    private YarnBaseReqBuilder(){};

    private YarnBaseReqBuilder(YarnBaseReq yarnBaseReq){
        this.yarnBaseReq=yarnBaseReq;
    }

    public static YarnBaseReqBuilder start(String address,String applicationId){
        return new YarnBaseReqBuilder(new YarnBaseReq(address,applicationId));
    }

    /**
     * Returns the held instance itself, so later builder calls still change it.
     */
    public YarnBaseReq build(){
        return yarnBaseReq;
    }

    public YarnBaseReqBuilder kerberos(KerberosReq kerberosReq){
        this.yarnBaseReq.setKerberosReq(kerberosReq);
        return this;
    }

    public YarnBaseReqBuilder securityAuthType(String securityAuthType){
        this.yarnBaseReq.setSecurityAuthType(securityAuthType);
        return this;
    }

}
