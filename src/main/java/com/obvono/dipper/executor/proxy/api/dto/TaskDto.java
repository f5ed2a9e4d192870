/*
 * Holds everything needed for one task run or ad-hoc query: who submits it (tenant, workspace,
 * user), what to run (task id, type, source text, parameters), where it runs (YARN addresses and
 * queue, filesystem key, resource map) and how to reach the engine (address, credentials, schema,
 * engine type and parameters, security settings). It is a plain mutable bean. Callers fill it
 * through the setters and read it back through the getters, and nothing here checks that fields
 * agree with each other or are set in any order. Equality, hashing and the text form each cover
 * every field. Implementing Serializable allows Java object serialization, which at run time also
 * needs every non-null referenced field object to be serializable.
 */
package com.obvono.dipper.executor.proxy.api.dto;

import com.obvono.dipper.dubhe.common.entity.FSKey;
import com.obvono.dipper.executor.proxy.api.entity.EngineParamMap;
import com.obvono.dipper.executor.proxy.api.req.KerberosReq;
import com.obvono.dipper.spi.dto.EngineApplyPluginInfo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Only yarnQueue and engineParamMap start with non-null values; every other object field starts as
 * null and both primitive booleans start as false.
 */
public class TaskDto implements Serializable {

    /**
     * 租户 id
     */
    private Long tenantId;

    /**
     * 工作空间 id
     */
    private Integer wsId;

    /**
     * 修改用户 id
     */
    private Long modifyUserId;

    /**
     * 任务 id 或临时查询的唯一标识
     */
    private String taskId;

    /**
     * 任务调度中，该字段可理解为实例id
     */
    private Long realTaskId;

    /**
     * 任务名
     */
    private String taskName;

    /**
     * 修改用户名
     */
    private String modifyUserName;

    /**
     * 下载文件的大小
     */
    private Integer downloadSize;

    /**
     * 任务类型 。 查询类型
     */
    private String taskType;

    /**
     * 临时查询为 SQL 语句
     */
    private String source;

    /**
     * 运行调度任务时配置的参数
     */
    private String parameter;

    /**
     * 是否仅仅是运行代码
     */
    private boolean isEmptyRun;

    // ----- 执行的任务 yarn 资源 -----

    private String yarnAddress;

    /**
     * Like yarnAddress, this is kept as an unparsed string; this class neither validates its
     * format nor requires it to be set together with yarnAddress.
     */
    private String yarnRpcAddress;

    /**
     * Stored exactly as given and has no default, so it stays null unless setPrestoServer is
     * called.
     */
    private String prestoServer;

    /**
     * Held by reference and compared through FSKey's own equals and hashCode, so that type decides
     * whether two tasks with equivalent keys count as equal.
     */
    private FSKey fsKey;

    /**
     * Defaults to the queue name "default", so a task that never calls setYarnQueue still reports
     * a non-null queue; passing null to the setter removes the default, and equals and hashCode
     * then treat null as its own value.
     */
    private String yarnQueue = "default";

    /**
     * The setter keeps the caller's map reference, so later changes the caller makes to that map
     * show up here and also change hashCode; the field stays null if never set.
     */
    private Map<String, String> resourceMap;

    /**
     * 系统编写的参数, 适用于 presto 中的 select * from func(#{1 day ago dap_date}) 使用
     */
    private String systemParameter;

    /**
     * Boxed Integer, so an unset limit is null rather than zero; unboxing it without a null check
     * throws NullPointerException.
     */
    private Integer limitSchema;

    /**
     * 具体信息请看对应的引擎中的 Constants
     */

    private String address;

    /**
     * Like address and schemaName, this connection value is stored as the caller passed it;
     * nothing in this class combines or checks these fields.
     */
    private String userName;

    private String password;

    private String schemaName;

    /**
     * Free-form string; this class does not restrict it to any fixed set of engine names.
     */
    private String engineSqlType;

    /**
     * Kept separately from engineParamMap; this class never copies entries between the string form
     * and the map, so the two can disagree.
     */
    private String engineParam;

    /**
     * Primitive flag that defaults to false; the accessor pair isAddressHa and setAddressHa makes
     * the JavaBeans property name addressHa.
     */
    private boolean isAddressHa;

    /**
     * Held by reference and null unless set; equality and hashing go through KerberosReq's own
     * methods.
     */
    private KerberosReq kerberosReq;

    /**
     * Created eagerly so that getEngineParamMap returns a usable map on a fresh instance and
     * callers can add entries without creating one first.
     */
    private EngineParamMap<String, String> engineParamMap = new EngineParamMap<>();

    /**
     * Boxed Integer with no range check; null means it was never set.
     */
    private Integer connectDataType;

    /**
     * Plain string; no allowed values are enforced here.
     */
    private String securityAuthType;

    /**
     * Held by reference and compared through its own equals and hashCode.
     */
    private EngineApplyPluginInfo resourceEngineApplyPluginInfo;

    /**
     * Stored as the given list reference; because List equality compares elements in order, the
     * same hosts in a different order make two tasks unequal.
     */
    private List<String> masterHostList;

    /**
     * A single opaque string; this class does not parse it.
     */
    private String extraConfig;
    // 语法参数转义或非转义，表字段是否加密转义
    private Integer parameterTransfer;

    /**
     * Each getter returns the field as stored, with no defaulting or copying, so any field never
     * set comes back as null, except yarnQueue and engineParamMap.
     */
    public Long getTenantId() {
        return tenantId;
    }

    public Integer getWsId() {
        return wsId;
    }

    public Long getModifyUserId() {
        return modifyUserId;
    }

    public String getTaskId() {
        return taskId;
    }

    public Long getRealTaskId() {
        return realTaskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getModifyUserName() {
        return modifyUserName;
    }

    public Integer getDownloadSize() {
        return downloadSize;
    }

    public String getTaskType() {
        return taskType;
    }

    public String getSource() {
        return source;
    }

    public String getParameter() {
        return parameter;
    }

    /**
     * Because the getter is isEmptyRun and the setter is setEmptyRun, the bean property is
     * emptyRun even though the field is named isEmptyRun.
     */
    public boolean isEmptyRun() {
        return isEmptyRun;
    }

    public String getYarnAddress() {
        return yarnAddress;
    }

    public String getYarnRpcAddress() {
        return yarnRpcAddress;
    }

    public String getPrestoServer() {
        return prestoServer;
    }

    public FSKey getFsKey() {
        return fsKey;
    }

    /**
     * Returns "default" until setYarnQueue replaces it.
     */
    public String getYarnQueue() {
        return yarnQueue;
    }

    /**
     * Returns the stored map itself, so a caller that changes it also changes this task's state
     * and its hash code.
     */
    public Map<String, String> getResourceMap() {
        return resourceMap;
    }

    public String getSystemParameter() {
        return systemParameter;
    }

    public Integer getLimitSchema() {
        return limitSchema;
    }

    public String getAddress() {
        return address;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public String getEngineSqlType() {
        return engineSqlType;
    }

    public String getEngineParam() {
        return engineParam;
    }

    public boolean isAddressHa() {
        return isAddressHa;
    }

    public KerberosReq getKerberosReq() {
        return kerberosReq;
    }

    /**
     * Returns the live map object; entries added through it become part of this task and count in
     * equals and hashCode.
     */
    public EngineParamMap<String, String> getEngineParamMap() {
        return engineParamMap;
    }

    public Integer getConnectDataType() {
        return connectDataType;
    }

    public String getSecurityAuthType() {
        return securityAuthType;
    }

    public EngineApplyPluginInfo getResourceEngineApplyPluginInfo() {
        return resourceEngineApplyPluginInfo;
    }

    /**
     * Returns the stored list reference, so changes made through it affect this task's equality
     * and hash code.
     */
    public List<String> getMasterHostList() {
        return masterHostList;
    }

    public String getExtraConfig() {
        return extraConfig;
    }

    public Integer getParameterTransfer() {
        return parameterTransfer;
    }

    /**
     * Each setter assigns its argument directly, with no validation, so null is accepted for every
     * object field, including the two that have defaults.
     */
    public void setTenantId(Long tenantId) {
        this.tenantId = tenantId;
    }

    public void setWsId(Integer wsId) {
        this.wsId = wsId;
    }

    public void setModifyUserId(Long modifyUserId) {
        this.modifyUserId = modifyUserId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setRealTaskId(Long realTaskId) {
        this.realTaskId = realTaskId;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void setModifyUserName(String modifyUserName) {
        this.modifyUserName = modifyUserName;
    }

    public void setDownloadSize(Integer downloadSize) {
        this.downloadSize = downloadSize;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    /**
     * Writes the field isEmptyRun; together with isEmptyRun() this forms the emptyRun property.
     */
    public void setEmptyRun(boolean emptyRun) {
        isEmptyRun = emptyRun;
    }

    public void setYarnAddress(String yarnAddress) {
        this.yarnAddress = yarnAddress;
    }

    public void setYarnRpcAddress(String yarnRpcAddress) {
        this.yarnRpcAddress = yarnRpcAddress;
    }

    public void setPrestoServer(String prestoServer) {
        this.prestoServer = prestoServer;
    }

    public void setFsKey(FSKey fsKey) {
        this.fsKey = fsKey;
    }

    /**
     * Replaces the "default" queue; any value is accepted, including null or an empty string.
     */
    public void setYarnQueue(String yarnQueue) {
        this.yarnQueue = yarnQueue;
    }

    public void setResourceMap(Map<String, String> resourceMap) {
        this.resourceMap = resourceMap;
    }

    public void setSystemParameter(String systemParameter) {
        this.systemParameter = systemParameter;
    }

    public void setLimitSchema(Integer limitSchema) {
        this.limitSchema = limitSchema;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSchemaName(String schemaName) {
        this.schemaName = schemaName;
    }

    public void setEngineSqlType(String engineSqlType) {
        this.engineSqlType = engineSqlType;
    }

    public void setEngineParam(String engineParam) {
        this.engineParam = engineParam;
    }

    /**
     * Writes the field isAddressHa; together with isAddressHa() this forms the addressHa property.
     */
    public void setAddressHa(boolean addressHa) {
        isAddressHa = addressHa;
    }

    public void setKerberosReq(KerberosReq kerberosReq) {
        this.kerberosReq = kerberosReq;
    }

    /**
     * Replaces the eagerly created map; passing null makes getEngineParamMap return null, so
     * callers that add entries must then check for null first.
     */
    public void setEngineParamMap(EngineParamMap<String, String> engineParamMap) {
        this.engineParamMap = engineParamMap;
    }

    public void setConnectDataType(Integer connectDataType) {
        this.connectDataType = connectDataType;
    }

    public void setSecurityAuthType(String securityAuthType) {
        this.securityAuthType = securityAuthType;
    }

    public void setResourceEngineApplyPluginInfo(EngineApplyPluginInfo resourceEngineApplyPluginInfo) {
        this.resourceEngineApplyPluginInfo = resourceEngineApplyPluginInfo;
    }

    /**
     * Stores the list reference as given; later changes the caller makes to the list stay visible
     * through this task.
     */
    public void setMasterHostList(List<String> masterHostList) {
        this.masterHostList = masterHostList;
    }

    public void setExtraConfig(String extraConfig) {
        this.extraConfig = extraConfig;
    }

    public void setParameterTransfer(Integer parameterTransfer) {
        this.parameterTransfer = parameterTransfer;
    }

    /**
     * Compares fields in declaration order and returns false at the first mismatch, so the result
     * depends on every field, primitive or object.
     */
    @Override
    public boolean equals(final Object o) {
        // Identity check returns true at once, skipping the field-by-field comparison.
        if (o == this) return true;
        // The instanceof test rejects null and unrelated types before the cast below.
        if (!(o instanceof TaskDto)) return false;
        final TaskDto other = (TaskDto) o;
        // Asks the other object whether it accepts this one, so a subclass that narrows canEqual
        // keeps equality symmetric: base.equals(sub) and sub.equals(base) then both return false.
        if (!other.canEqual(this)) return false;
        final Object this$tenantId = this.getTenantId();
        final Object other$tenantId = other.getTenantId();
        // Null-safe pattern repeated for each object field: two nulls match, one null against a
        // value does not, otherwise the value's own equals decides.
        if (this$tenantId == null ? other$tenantId != null : !this$tenantId.equals(other$tenantId)) return false;
        final Object this$wsId = this.getWsId();
        final Object other$wsId = other.getWsId();
        if (this$wsId == null ? other$wsId != null : !this$wsId.equals(other$wsId)) return false;
        final Object this$modifyUserId = this.getModifyUserId();
        final Object other$modifyUserId = other.getModifyUserId();
        if (this$modifyUserId == null ? other$modifyUserId != null : !this$modifyUserId.equals(other$modifyUserId))
            return false;
        final Object this$taskId = this.getTaskId();
        final Object other$taskId = other.getTaskId();
        if (this$taskId == null ? other$taskId != null : !this$taskId.equals(other$taskId)) return false;
        final Object this$realTaskId = this.getRealTaskId();
        final Object other$realTaskId = other.getRealTaskId();
        if (this$realTaskId == null ? other$realTaskId != null : !this$realTaskId.equals(other$realTaskId))
            return false;
        final Object this$taskName = this.getTaskName();
        final Object other$taskName = other.getTaskName();
        if (this$taskName == null ? other$taskName != null : !this$taskName.equals(other$taskName)) return false;
        final Object this$modifyUserName = this.getModifyUserName();
        final Object other$modifyUserName = other.getModifyUserName();
        if (this$modifyUserName == null ? other$modifyUserName != null : !this$modifyUserName.equals(other$modifyUserName))
            return false;
        final Object this$downloadSize = this.getDownloadSize();
        final Object other$downloadSize = other.getDownloadSize();
        if (this$downloadSize == null ? other$downloadSize != null : !this$downloadSize.equals(other$downloadSize))
            return false;
        final Object this$taskType = this.getTaskType();
        final Object other$taskType = other.getTaskType();
        if (this$taskType == null ? other$taskType != null : !this$taskType.equals(other$taskType)) return false;
        final Object this$source = this.getSource();
        final Object other$source = other.getSource();
        if (this$source == null ? other$source != null : !this$source.equals(other$source)) return false;
        final Object this$parameter = this.getParameter();
        final Object other$parameter = other.getParameter();
        if (this$parameter == null ? other$parameter != null : !this$parameter.equals(other$parameter)) return false;
        // Primitive booleans are compared directly, with no null case to handle.
        if (this.isEmptyRun() != other.isEmptyRun()) return false;
        final Object this$yarnAddress = this.getYarnAddress();
        final Object other$yarnAddress = other.getYarnAddress();
        if (this$yarnAddress == null ? other$yarnAddress != null : !this$yarnAddress.equals(other$yarnAddress))
            return false;
        final Object this$yarnRpcAddress = this.getYarnRpcAddress();
        final Object other$yarnRpcAddress = other.getYarnRpcAddress();
        if (this$yarnRpcAddress == null ? other$yarnRpcAddress != null : !this$yarnRpcAddress.equals(other$yarnRpcAddress))
            return false;
        final Object this$prestoServer = this.getPrestoServer();
        final Object other$prestoServer = other.getPrestoServer();
        if (this$prestoServer == null ? other$prestoServer != null : !this$prestoServer.equals(other$prestoServer))
            return false;
        final Object this$fsKey = this.getFsKey();
        final Object other$fsKey = other.getFsKey();
        if (this$fsKey == null ? other$fsKey != null : !this$fsKey.equals(other$fsKey)) return false;
        final Object this$yarnQueue = this.getYarnQueue();
        final Object other$yarnQueue = other.getYarnQueue();
        if (this$yarnQueue == null ? other$yarnQueue != null : !this$yarnQueue.equals(other$yarnQueue)) return false;
        final Object this$resourceMap = this.getResourceMap();
        final Object other$resourceMap = other.getResourceMap();
        // Map equality compares entries, not identity, so two distinct maps with the same
        // key-value pairs match.
        if (this$resourceMap == null ? other$resourceMap != null : !this$resourceMap.equals(other$resourceMap))
            return false;
        final Object this$systemParameter = this.getSystemParameter();
        final Object other$systemParameter = other.getSystemParameter();
        if (this$systemParameter == null ? other$systemParameter != null : !this$systemParameter.equals(other$systemParameter))
            return false;
        final Object this$limitSchema = this.getLimitSchema();
        final Object other$limitSchema = other.getLimitSchema();
        if (this$limitSchema == null ? other$limitSchema != null : !this$limitSchema.equals(other$limitSchema))
            return false;
        final Object this$address = this.getAddress();
        final Object other$address = other.getAddress();
        if (this$address == null ? other$address != null : !this$address.equals(other$address)) return false;
        final Object this$userName = this.getUserName();
        final Object other$userName = other.getUserName();
        if (this$userName == null ? other$userName != null : !this$userName.equals(other$userName)) return false;
        final Object this$password = this.getPassword();
        final Object other$password = other.getPassword();
        if (this$password == null ? other$password != null : !this$password.equals(other$password)) return false;
        final Object this$schemaName = this.getSchemaName();
        final Object other$schemaName = other.getSchemaName();
        if (this$schemaName == null ? other$schemaName != null : !this$schemaName.equals(other$schemaName))
            return false;
        final Object this$engineSqlType = this.getEngineSqlType();
        final Object other$engineSqlType = other.getEngineSqlType();
        if (this$engineSqlType == null ? other$engineSqlType != null : !this$engineSqlType.equals(other$engineSqlType))
            return false;
        final Object this$engineParam = this.getEngineParam();
        final Object other$engineParam = other.getEngineParam();
        if (this$engineParam == null ? other$engineParam != null : !this$engineParam.equals(other$engineParam))
            return false;
        // Same direct comparison for the second primitive flag.
        if (this.isAddressHa() != other.isAddressHa()) return false;
        final Object this$kerberosReq = this.getKerberosReq();
        final Object other$kerberosReq = other.getKerberosReq();
        if (this$kerberosReq == null ? other$kerberosReq != null : !this$kerberosReq.equals(other$kerberosReq))
            return false;
        final Object this$engineParamMap = this.getEngineParamMap();
        final Object other$engineParamMap = other.getEngineParamMap();
        if (this$engineParamMap == null ? other$engineParamMap != null : !this$engineParamMap.equals(other$engineParamMap))
            return false;
        final Object this$connectDataType = this.getConnectDataType();
        final Object other$connectDataType = other.getConnectDataType();
        if (this$connectDataType == null ? other$connectDataType != null : !this$connectDataType.equals(other$connectDataType))
            return false;
        final Object this$securityAuthType = this.getSecurityAuthType();
        final Object other$securityAuthType = other.getSecurityAuthType();
        if (this$securityAuthType == null ? other$securityAuthType != null : !this$securityAuthType.equals(other$securityAuthType))
            return false;
        final Object this$resourceEngineApplyPluginInfo = this.getResourceEngineApplyPluginInfo();
        final Object other$resourceEngineApplyPluginInfo = other.getResourceEngineApplyPluginInfo();
        if (this$resourceEngineApplyPluginInfo == null ? other$resourceEngineApplyPluginInfo != null : !this$resourceEngineApplyPluginInfo.equals(other$resourceEngineApplyPluginInfo))
            return false;
        final Object this$masterHostList = this.getMasterHostList();
        final Object other$masterHostList = other.getMasterHostList();
        // List equality checks size and then each element in order.
        if (this$masterHostList == null ? other$masterHostList != null : !this$masterHostList.equals(other$masterHostList))
            return false;
        final Object this$extraConfig = this.getExtraConfig();
        final Object other$extraConfig = other.getExtraConfig();
        if (this$extraConfig == null ? other$extraConfig != null : !this$extraConfig.equals(other$extraConfig))
            return false;
        final Object this$parameterTransfer = this.getParameterTransfer();
        final Object other$parameterTransfer = other.getParameterTransfer();
        if (this$parameterTransfer == null ? other$parameterTransfer != null : !this$parameterTransfer.equals(other$parameterTransfer))
            return false;
        // Reached only when every field has matched.
        return true;
    }

    /**
     * Overriding this in a subclass to test for that subclass stops its instances from being equal
     * to plain TaskDto instances; equals calls it on the other object.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof TaskDto;
    }

    /**
     * Folds every field that equals compares into one int, so equal objects always get equal
     * hashes; mutating a field after the object is used as a hash key moves it to a different
     * bucket.
     */
    @Override
    public int hashCode() {
        // Multiplier used at each step; each field's contribution is added after the running
        // result is multiplied by 59.
        final int PRIME = 59;
        int result = 1;
        final Object $tenantId = this.getTenantId();
        // A null field contributes 43, for example a null tenantId gives 1*59+43 = 102, and then a
        // wsId of 5 gives 102*59+5 = 6023.
        result = result * PRIME + ($tenantId == null ? 43 : $tenantId.hashCode());
        final Object $wsId = this.getWsId();
        result = result * PRIME + ($wsId == null ? 43 : $wsId.hashCode());
        final Object $modifyUserId = this.getModifyUserId();
        result = result * PRIME + ($modifyUserId == null ? 43 : $modifyUserId.hashCode());
        final Object $taskId = this.getTaskId();
        result = result * PRIME + ($taskId == null ? 43 : $taskId.hashCode());
        final Object $realTaskId = this.getRealTaskId();
        result = result * PRIME + ($realTaskId == null ? 43 : $realTaskId.hashCode());
        final Object $taskName = this.getTaskName();
        result = result * PRIME + ($taskName == null ? 43 : $taskName.hashCode());
        final Object $modifyUserName = this.getModifyUserName();
        result = result * PRIME + ($modifyUserName == null ? 43 : $modifyUserName.hashCode());
        final Object $downloadSize = this.getDownloadSize();
        result = result * PRIME + ($downloadSize == null ? 43 : $downloadSize.hashCode());
        final Object $taskType = this.getTaskType();
        result = result * PRIME + ($taskType == null ? 43 : $taskType.hashCode());
        final Object $source = this.getSource();
        result = result * PRIME + ($source == null ? 43 : $source.hashCode());
        final Object $parameter = this.getParameter();
        result = result * PRIME + ($parameter == null ? 43 : $parameter.hashCode());
        // True adds 79 and false adds 97, so the flag's value always changes the hash.
        result = result * PRIME + (this.isEmptyRun() ? 79 : 97);
        final Object $yarnAddress = this.getYarnAddress();
        result = result * PRIME + ($yarnAddress == null ? 43 : $yarnAddress.hashCode());
        final Object $yarnRpcAddress = this.getYarnRpcAddress();
        result = result * PRIME + ($yarnRpcAddress == null ? 43 : $yarnRpcAddress.hashCode());
        final Object $prestoServer = this.getPrestoServer();
        result = result * PRIME + ($prestoServer == null ? 43 : $prestoServer.hashCode());
        final Object $fsKey = this.getFsKey();
        result = result * PRIME + ($fsKey == null ? 43 : $fsKey.hashCode());
        final Object $yarnQueue = this.getYarnQueue();
        result = result * PRIME + ($yarnQueue == null ? 43 : $yarnQueue.hashCode());
        final Object $resourceMap = this.getResourceMap();
        result = result * PRIME + ($resourceMap == null ? 43 : $resourceMap.hashCode());
        final Object $systemParameter = this.getSystemParameter();
        result = result * PRIME + ($systemParameter == null ? 43 : $systemParameter.hashCode());
        final Object $limitSchema = this.getLimitSchema();
        result = result * PRIME + ($limitSchema == null ? 43 : $limitSchema.hashCode());
        final Object $address = this.getAddress();
        result = result * PRIME + ($address == null ? 43 : $address.hashCode());
        final Object $userName = this.getUserName();
        result = result * PRIME + ($userName == null ? 43 : $userName.hashCode());
        final Object $password = this.getPassword();
        result = result * PRIME + ($password == null ? 43 : $password.hashCode());
        final Object $schemaName = this.getSchemaName();
        result = result * PRIME + ($schemaName == null ? 43 : $schemaName.hashCode());
        final Object $engineSqlType = this.getEngineSqlType();
        result = result * PRIME + ($engineSqlType == null ? 43 : $engineSqlType.hashCode());
        final Object $engineParam = this.getEngineParam();
        result = result * PRIME + ($engineParam == null ? 43 : $engineParam.hashCode());
        result = result * PRIME + (this.isAddressHa() ? 79 : 97);
        final Object $kerberosReq = this.getKerberosReq();
        result = result * PRIME + ($kerberosReq == null ? 43 : $kerberosReq.hashCode());
        final Object $engineParamMap = this.getEngineParamMap();
        // Even an empty engineParamMap adds its own hashCode rather than 43, because the field is
        // non-null by default.
        result = result * PRIME + ($engineParamMap == null ? 43 : $engineParamMap.hashCode());
        final Object $connectDataType = this.getConnectDataType();
        result = result * PRIME + ($connectDataType == null ? 43 : $connectDataType.hashCode());
        final Object $securityAuthType = this.getSecurityAuthType();
        result = result * PRIME + ($securityAuthType == null ? 43 : $securityAuthType.hashCode());
        final Object $resourceEngineApplyPluginInfo = this.getResourceEngineApplyPluginInfo();
        result = result * PRIME + ($resourceEngineApplyPluginInfo == null ? 43 : $resourceEngineApplyPluginInfo.hashCode());
        final Object $masterHostList = this.getMasterHostList();
        result = result * PRIME + ($masterHostList == null ? 43 : $masterHostList.hashCode());
        final Object $extraConfig = this.getExtraConfig();
        result = result * PRIME + ($extraConfig == null ? 43 : $extraConfig.hashCode());
        final Object $parameterTransfer = this.getParameterTransfer();
        result = result * PRIME + ($parameterTransfer == null ? 43 : $parameterTransfer.hashCode());
        // Intermediate products may overflow int and wrap silently; only consistency with equals
        // matters, not the size of the value.
        return result;
    }

    @Override
    public String toString() {
        // Builds the text from the getters in declaration order; null fields appear as the text
        // null, and both flags are labelled with their field names isEmptyRun and isAddressHa
        // rather than the property names.
        return "TaskDto(tenantId=" + this.getTenantId() + ", wsId=" + this.getWsId() + ", modifyUserId=" + this.getModifyUserId() + ", taskId=" + this.getTaskId() + ", realTaskId=" + this.getRealTaskId() + ", taskName=" + this.getTaskName() + ", modifyUserName=" + this.getModifyUserName() + ", downloadSize=" + this.getDownloadSize() + ", taskType=" + this.getTaskType() + ", source=" + this.getSource() + ", parameter=" + this.getParameter() + ", isEmptyRun=" + this.isEmptyRun() + ", yarnAddress=" + this.getYarnAddress() + ", yarnRpcAddress=" + this.getYarnRpcAddress() + ", prestoServer=" + this.getPrestoServer() + ", fsKey=" + this.getFsKey() + ", yarnQueue=" + this.getYarnQueue() + ", resourceMap=" + this.getResourceMap() + ", systemParameter=" + this.getSystemParameter() + ", limitSchema=" + this.getLimitSchema() + ", address=" + this.getAddress() + ", userName=" + this.getUserName() + ", password=" + this.getPassword() + ", schemaName=" + this.getSchemaName() + ", engineSqlType=" + this.getEngineSqlType() + ", engineParam=" + this.getEngineParam() + ", isAddressHa=" + this.isAddressHa() + ", kerberosReq=" + this.getKerberosReq() + ", engineParamMap=" + this.getEngineParamMap() + ", connectDataType=" + this.getConnectDataType() + ", securityAuthType=" + this.getSecurityAuthType() + ", resourceEngineApplyPluginInfo=" + this.getResourceEngineApplyPluginInfo() + ", masterHostList=" + this.getMasterHostList() + ", extraConfig=" + this.getExtraConfig() + ", parameterTransfer=" + this.getParameterTransfer() + ")";
    }
}
