/*
 * Holds the parameters of a data-source connection request: address, credentials, database type,
 * storage and schema names, Kerberos and security settings, engine parameters and queue. The
 * password field holds only what DSourcePasswordEncryptHelper.encode returned. setPassword encodes
 * on the way in, getPassword applies one decode step on the way out, and decodePassword adds a
 * second decode keyed by whatever signKey holds at call time. cacheKey joins type, URL, user and a
 * digest of the decoded password into one string. equals and hashCode compare every field declared
 * here, reading the password through getPassword, and toString prints each field but hides
 * password and signKey.
 */
package com.obvono.dipper.executor.proxy.api.req;

import com.obvono.dipper.executor.proxy.api.common.DSourcePasswordEncryptHelper;
import com.obvono.dipper.executor.proxy.api.dto.AbstractDto;
import com.obvono.dipper.executor.proxy.api.entity.EngineParamMap;

import org.apache.commons.lang3.StringUtils;

/**
 * Extends AbstractDto, but none of the parent's state takes part in equals, hashCode or toString
 * below; only the fields declared in this class are compared, hashed and printed.
 */
public class ConnectReq extends AbstractDto {
    private String connectUrl;
    private String userName;
    /**
     * Protected and holding the encoded form, so a subclass reading it directly sees what
     * DSourcePasswordEncryptHelper.encode returned, not the text that was passed to setPassword.
     */
    protected String password;
    private String dbName;
    /**
     * Set either directly or by the two-argument setPassword; decodePassword reads it at call
     * time, so changing it after a password is set changes the key that decodePassword hands to
     * the helper.
     */
    private String signKey;
    private Boolean hiveHa;
    private String modifyUserName;
    private String dbType;
    private String storageTypeName;
    private String secondSchemaName;
    private String encoding;
    private KerberosReq kerberosReq;
    private String securityAuthType;
    /**
     * Starts as an empty map in every constructor, but setEngineParamMap may replace it with null;
     * equals and hashCode both handle that null case. The getter returns this same map object, so
     * callers that modify it modify this request.
     */
    private EngineParamMap<String, String> engineParamMap = new EngineParamMap<>();
    private String group;
    private Integer connectDataType;
    /**
     * 地址参数化
     */
    private String addressParam;
    private String yarnQueue;

    /**
     * Starts connectUrl as an empty string, so cacheKey and toString show an empty URL rather than
     * the text null; every other field stays null.
     */
    public ConnectReq() {
        connectUrl = "";
    }

    /**
     * Sets only type and URL; userName and the rest stay null, and a null userName shows up as the
     * text null inside cacheKey.
     */
    public ConnectReq(String dbType, String connectUrl) {
        this.dbType = dbType;
        this.connectUrl = connectUrl;
    }

    /**
     * Leaves signKey as it was, so a key left over from an earlier call is still what
     * decodePassword uses.
     */
    public void setPassword(String password) {
        this.password = DSourcePasswordEncryptHelper.encode(password);
    }

    /**
     * Stores signKey before encoding, so the request keeps the same key that decodePassword later
     * passes back to the helper.
     */
    public void setPassword(String password, String signKey) {
        this.signKey = signKey;
        this.password = DSourcePasswordEncryptHelper.encode(password, signKey);
    }

    /**
     * Returns the result of one decode call on the stored value, not the stored value itself;
     * equals and hashCode compare through this getter, so two requests match when their
     * once-decoded forms match.
     */
    public String getPassword() {
        return DSourcePasswordEncryptHelper.decode(password);
    }

    /**
     * Applies the signKey decode on top of getPassword, so two decode steps run in total; with
     * signKey null the helper receives null as the key.
     */
    public String decodePassword() {
        return DSourcePasswordEncryptHelper.decode(getPassword(), signKey);
    }

    /**
     * 生成缓存key
     * 定义方式：dbType + # + connect + # + user + # + MD5(password hashCode)
     */
    public String cacheKey() {
        // A null type becomes an empty segment, whereas a null URL or user is appended by
        // StringBuilder as the four letters null.
        String type = getDbType() == null ? "" : getDbType();
        // 数源密码
        String encryPassword = StringUtils.isEmpty(getPassword()) ? "" : decodePassword().hashCode() + "";
        // md5 runs even on the empty string, so the last segment is never blank.
        String md5Password = DSourcePasswordEncryptHelper.md5(encryPassword);

        // Example: type mysql, URL jdbc:a, user u and no password give mysql#jdbc:a#u# followed by
        // the digest of the empty string. dbName, group, Kerberos and engine parameters are not
        // part of the key, so requests that differ only in those share one key.
        StringBuilder cacheKey = new StringBuilder(type).append("#")
                .append(getConnectUrl()).append("#")
                .append(getUserName()).append("#")
                .append(md5Password);

        return cacheKey.toString();
    }

    public String getConnectUrl() {
        return connectUrl;
    }

    public String getUserName() {
        return userName;
    }

    public String getDbName() {
        return dbName;
    }

    public String getSignKey() {
        return signKey;
    }

    public Boolean getHiveHa() {
        return hiveHa;
    }

    public String getModifyUserName() {
        return modifyUserName;
    }

    public String getDbType() {
        return dbType;
    }

    public String getStorageTypeName() {
        return storageTypeName;
    }

    public String getSecondSchemaName() {
        return secondSchemaName;
    }

    public String getEncoding() {
        return encoding;
    }

    public KerberosReq getKerberosReq() {
        return kerberosReq;
    }

    public String getSecurityAuthType() {
        return securityAuthType;
    }

    public EngineParamMap<String, String> getEngineParamMap() {
        return engineParamMap;
    }

    public String getGroup() {
        return group;
    }

    public Integer getConnectDataType() {
        return connectDataType;
    }

    public String getAddressParam() {
        return addressParam;
    }

    public String getYarnQueue() {
        return yarnQueue;
    }

    public void setConnectUrl(String connectUrl) {
        this.connectUrl = connectUrl;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    public void setSignKey(String signKey) {
        this.signKey = signKey;
    }

    public void setHiveHa(Boolean hiveHa) {
        this.hiveHa = hiveHa;
    }

    public void setModifyUserName(String modifyUserName) {
        this.modifyUserName = modifyUserName;
    }

    public void setDbType(String dbType) {
        this.dbType = dbType;
    }

    public void setStorageTypeName(String storageTypeName) {
        this.storageTypeName = storageTypeName;
    }

    public void setSecondSchemaName(String secondSchemaName) {
        this.secondSchemaName = secondSchemaName;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public void setKerberosReq(KerberosReq kerberosReq) {
        this.kerberosReq = kerberosReq;
    }

    public void setSecurityAuthType(String securityAuthType) {
        this.securityAuthType = securityAuthType;
    }

    public void setEngineParamMap(EngineParamMap<String, String> engineParamMap) {
        this.engineParamMap = engineParamMap;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setConnectDataType(Integer connectDataType) {
        this.connectDataType = connectDataType;
    }

    public void setAddressParam(String addressParam) {
        this.addressParam = addressParam;
    }

    public void setYarnQueue(String yarnQueue) {
        this.yarnQueue = yarnQueue;
    }

    @Override
    public boolean equals(final Object o) {
        // Identity shortcut first, then the type check; canEqual lets a subclass that overrides it
        // refuse equality with a plain ConnectReq, which keeps the relation symmetric.
        if (o == this) return true;
        if (!(o instanceof ConnectReq)) return false;
        final ConnectReq other = (ConnectReq) o;
        if (!other.canEqual(this)) return false;
        final Object this$connectUrl = this.getConnectUrl();
        final Object other$connectUrl = other.getConnectUrl();
        if (this$connectUrl == null ? other$connectUrl != null : !this$connectUrl.equals(other$connectUrl))
            return false;
        final Object this$userName = this.getUserName();
        final Object other$userName = other.getUserName();
        if (this$userName == null ? other$userName != null : !this$userName.equals(other$userName)) return false;
        // Compares the once-decoded passwords from getPassword rather than the raw field.
        final Object this$password = this.getPassword();
        final Object other$password = other.getPassword();
        if (this$password == null ? other$password != null : !this$password.equals(other$password)) return false;
        final Object this$dbName = this.getDbName();
        final Object other$dbName = other.getDbName();
        if (this$dbName == null ? other$dbName != null : !this$dbName.equals(other$dbName)) return false;
        final Object this$signKey = this.getSignKey();
        final Object other$signKey = other.getSignKey();
        if (this$signKey == null ? other$signKey != null : !this$signKey.equals(other$signKey)) return false;
        final Object this$hiveHa = this.getHiveHa();
        final Object other$hiveHa = other.getHiveHa();
        if (this$hiveHa == null ? other$hiveHa != null : !this$hiveHa.equals(other$hiveHa)) return false;
        final Object this$modifyUserName = this.getModifyUserName();
        final Object other$modifyUserName = other.getModifyUserName();
        if (this$modifyUserName == null ? other$modifyUserName != null : !this$modifyUserName.equals(other$modifyUserName))
            return false;
        final Object this$dbType = this.getDbType();
        final Object other$dbType = other.getDbType();
        if (this$dbType == null ? other$dbType != null : !this$dbType.equals(other$dbType)) return false;
        final Object this$storageTypeName = this.getStorageTypeName();
        final Object other$storageTypeName = other.getStorageTypeName();
        if (this$storageTypeName == null ? other$storageTypeName != null : !this$storageTypeName.equals(other$storageTypeName))
            return false;
        final Object this$secondSchemaName = this.getSecondSchemaName();
        final Object other$secondSchemaName = other.getSecondSchemaName();
        if (this$secondSchemaName == null ? other$secondSchemaName != null : !this$secondSchemaName.equals(other$secondSchemaName))
            return false;
        final Object this$encoding = this.getEncoding();
        final Object other$encoding = other.getEncoding();
        if (this$encoding == null ? other$encoding != null : !this$encoding.equals(other$encoding)) return false;
        final Object this$kerberosReq = this.getKerberosReq();
        final Object other$kerberosReq = other.getKerberosReq();
        if (this$kerberosReq == null ? other$kerberosReq != null : !this$kerberosReq.equals(other$kerberosReq))
            return false;
        final Object this$securityAuthType = this.getSecurityAuthType();
        final Object other$securityAuthType = other.getSecurityAuthType();
        if (this$securityAuthType == null ? other$securityAuthType != null : !this$securityAuthType.equals(other$securityAuthType))
            return false;
        final Object this$engineParamMap = this.getEngineParamMap();
        final Object other$engineParamMap = other.getEngineParamMap();
        if (this$engineParamMap == null ? other$engineParamMap != null : !this$engineParamMap.equals(other$engineParamMap))
            return false;
        final Object this$group = this.getGroup();
        final Object other$group = other.getGroup();
        if (this$group == null ? other$group != null : !this$group.equals(other$group)) return false;
        final Object this$connectDataType = this.getConnectDataType();
        final Object other$connectDataType = other.getConnectDataType();
        if (this$connectDataType == null ? other$connectDataType != null : !this$connectDataType.equals(other$connectDataType))
            return false;
        final Object this$addressParam = this.getAddressParam();
        final Object other$addressParam = other.getAddressParam();
        if (this$addressParam == null ? other$addressParam != null : !this$addressParam.equals(other$addressParam))
            return false;
        final Object this$yarnQueue = this.getYarnQueue();
        final Object other$yarnQueue = other.getYarnQueue();
        if (this$yarnQueue == null ? other$yarnQueue != null : !this$yarnQueue.equals(other$yarnQueue)) return false;
        return true;
    }

    /**
     * A subclass that adds fields should override this together with equals and hashCode.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof ConnectReq;
    }

    /**
     * Folds every field that equals compares, in the same order, using prime 59 and 43 for null,
     * so equal requests hash alike; int arithmetic wraps silently on overflow.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $connectUrl = this.getConnectUrl();
        result = result * PRIME + ($connectUrl == null ? 43 : $connectUrl.hashCode());
        final Object $userName = this.getUserName();
        result = result * PRIME + ($userName == null ? 43 : $userName.hashCode());
        // Uses getPassword just as equals does, which keeps the two consistent.
        final Object $password = this.getPassword();
        result = result * PRIME + ($password == null ? 43 : $password.hashCode());
        final Object $dbName = this.getDbName();
        result = result * PRIME + ($dbName == null ? 43 : $dbName.hashCode());
        final Object $signKey = this.getSignKey();
        result = result * PRIME + ($signKey == null ? 43 : $signKey.hashCode());
        final Object $hiveHa = this.getHiveHa();
        result = result * PRIME + ($hiveHa == null ? 43 : $hiveHa.hashCode());
        final Object $modifyUserName = this.getModifyUserName();
        result = result * PRIME + ($modifyUserName == null ? 43 : $modifyUserName.hashCode());
        final Object $dbType = this.getDbType();
        result = result * PRIME + ($dbType == null ? 43 : $dbType.hashCode());
        final Object $storageTypeName = this.getStorageTypeName();
        result = result * PRIME + ($storageTypeName == null ? 43 : $storageTypeName.hashCode());
        final Object $secondSchemaName = this.getSecondSchemaName();
        result = result * PRIME + ($secondSchemaName == null ? 43 : $secondSchemaName.hashCode());
        final Object $encoding = this.getEncoding();
        result = result * PRIME + ($encoding == null ? 43 : $encoding.hashCode());
        final Object $kerberosReq = this.getKerberosReq();
        result = result * PRIME + ($kerberosReq == null ? 43 : $kerberosReq.hashCode());
        final Object $securityAuthType = this.getSecurityAuthType();
        result = result * PRIME + ($securityAuthType == null ? 43 : $securityAuthType.hashCode());
        final Object $engineParamMap = this.getEngineParamMap();
        result = result * PRIME + ($engineParamMap == null ? 43 : $engineParamMap.hashCode());
        final Object $group = this.getGroup();
        result = result * PRIME + ($group == null ? 43 : $group.hashCode());
        final Object $connectDataType = this.getConnectDataType();
        result = result * PRIME + ($connectDataType == null ? 43 : $connectDataType.hashCode());
        final Object $addressParam = this.getAddressParam();
        result = result * PRIME + ($addressParam == null ? 43 : $addressParam.hashCode());
        final Object $yarnQueue = this.getYarnQueue();
        result = result * PRIME + ($yarnQueue == null ? 43 : $yarnQueue.hashCode());
        return result;
    }

    /**
     * Does not include AbstractDto's toString output. The password and signKey are masked.
     */
    @Override
    public String toString() {
        // Reads the password and signKey fields only to test them for null, so no decode runs
        // while printing; any value that is set shows as six asterisks.
        return "ConnectReq(connectUrl=" + this.getConnectUrl() + ", userName=" + this.getUserName() + ", password=" +
                (this.password == null ? null : "******") + ", dbName=" + this.getDbName() + ", signKey=" +
                (this.signKey == null ? null : "******") + ", hiveHa=" +
                this.getHiveHa() + ", modifyUserName=" + this.getModifyUserName() + ", dbType=" + this.getDbType() +
                ", storageTypeName=" + this.getStorageTypeName() + ", secondSchemaName=" + this.getSecondSchemaName() +
                ", encoding=" + this.getEncoding() + ", kerberosReq=" + this.getKerberosReq() + ", securityAuthType=" +
                this.getSecurityAuthType() + ", engineParamMap=" + this.getEngineParamMap() + ", group=" + this.getGroup() +
                ", connectDataType=" + this.getConnectDataType() + ", addressParam=" + this.getAddressParam() +
                ", yarnQueue=" + this.getYarnQueue() + ")";
    }
}
