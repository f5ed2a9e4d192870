/*
 * Base class for metadata plugins, with helpers that subclasses combine: "?" placeholder lists for
 * IN clauses, column type renaming through PostgresFieldTypeEnum, null-safe number conversion,
 * Blowfish password decryption with the data source key, and completion of a bare address into a
 * full connection URL. parseTableLineage refuses by default. getUrlProtocol returns "" here, so
 * handlerConnectUrl changes nothing until a subclass supplies a protocol.
 */
package com.obvono.dipper.spi.plugin.impl;

import com.obvono.common.exception.InnerException;
import com.obvono.dipper.dubhe.common.constant.SecretKeyEnum;
import com.obvono.dipper.dubhe.common.enums.AuthTypeEnum;
import com.obvono.dipper.executor.proxy.api.req.ConnectReq;
import com.obvono.dipper.spi.bean.rsp.meta.MetaColumn;
import com.obvono.dipper.spi.constants.PostgresFieldTypeEnum;
import com.obvono.dipper.spi.plugin.AbstractPlugin;
import com.obvono.wolf.utils.BlowfishUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * meta插件抽象类
 */
public abstract class AbstractMetaPlugin extends AbstractPlugin implements MetaPlugin{

    private static final Logger log = LoggerFactory.getLogger(AbstractMetaPlugin.class);
    /**
     * Shared error text for subclasses when the database name is missing.
     */
    protected static final String INVALID_DATABASE_MESSAGE = "请传入dbName";

    @Override
    public Map<String, Set<String>> parseTableLineage(String sql) {
        // Always throws unless a subclass overrides it.
        throw new InnerException("插件暂不支持该类型血缘解析");
    }

    /**
     *
     * @param collection
     * @return ?,?,?
     */
    protected String getParamsInitByCollection(Collection collection) {

        // 传空集合返回空
        if (CollectionUtils.isEmpty(collection)) {
            // CollectionUtils.isEmpty is also true for null, so null yields "" as well.
            return "";
        }

        // One placeholder per element, separated by commas: a size of 3 gives "?,?,?".
        StringBuilder sb = new StringBuilder();
        int size = collection.size();
        for(int i = 0; i < size; i++) {
            sb.append(i == 0 ? "?" : ",?");
        }
        return sb.toString();
    }

    /**
     * 替换类型
     *
     * @param metaColumns 元数据
     */
    protected List<MetaColumn> formatFieldType(List<MetaColumn> metaColumns) {
        // Changes each column in place and returns the same list; null or empty lists come back
        // unchanged.
        if (metaColumns != null && !metaColumns.isEmpty()) {
            metaColumns.forEach(metaColumn -> metaColumn.setType(replaceFieldType(metaColumn.getType())));
        }
        return metaColumns;
    }

    protected String replaceFieldType(String type)  {
        if (type == null || type.isEmpty()) {
            return type;
        }
        return replaceWithType(type, PostgresFieldTypeEnum.values());
    }

    private String replaceWithType(String type, PostgresFieldTypeEnum[] values) {
        for (PostgresFieldTypeEnum postgresFieldTypeEnum : values) {
            // The first constant, in declaration order, whose origin occurs anywhere in the type
            // wins, and the whole type string is replaced by its target; a type with no match is
            // returned unchanged.
            if (type.indexOf(postgresFieldTypeEnum.getOrigin()) != -1) {
                return postgresFieldTypeEnum.getTarget();
            }
        }
        return type;
    }

    protected long parseLong(Long value) {
        // A null value becomes 0.
        return value == null ? 0 : value;
    }

    protected List<Integer> StringToInteger(List<String> stringList){
        List<Integer> integerList = new ArrayList<>();
        // Null entries are skipped; a non-numeric string makes Integer.valueOf throw
        // NumberFormatException.
        for(String str : stringList){
            if(null != str){
                integerList.add(Integer.valueOf(str));
            }
        }
        return integerList;
    }

    protected void handlerConnectUrl(ConnectReq connectReq) {
        // Acts only when a protocol is set and the URL lacks it; connectUrl must then be non-null.
        // With protocol P, address "host:10000", dbName "dw", queue "q1" and engine mr, the result
        // is P followed by "host:10000/dw?mapreduce.job.queuename=q1".
        String urlProtocol = getUrlProtocol();
        if (StringUtils.isNotEmpty(urlProtocol)) {
            String connectUrl = connectReq.getConnectUrl();
            if (!connectUrl.startsWith(urlProtocol)) {
                StringBuilder connUrl = new StringBuilder();
                log.info("发现url:{} 没有协议头，开始拼接", connectUrl);
                connUrl.append(urlProtocol)
                        .append(connectUrl)
                        .append("/")
                        .append(connectReq.getDbName());
                if (AuthTypeEnum.enumOf(connectReq.getSecurityAuthType()) == AuthTypeEnum.KERBEROS) {
                    // The principal comes from the engine parameters and is empty if absent.
                    connUrl.append(";principal=")
                            .append(connectReq.getEngineParamMap().getStrVar("hive.server2.authentication.kerberos.principal", ""));

                }
                // 追加高可用参数
                if (connectReq.getHiveHa() != null && connectReq.getHiveHa()) {
                    log.info("配置了hive高可用，开始处理高可用参数");
                    // A null hiveHa counts as false; an empty address parameter is only logged,
                    // and the URL is left without it.
                    String addressParam = connectReq.getAddressParam();
                    if (StringUtils.isNotEmpty(addressParam)) {
                        connUrl.append(";").append(addressParam);
                    } else {
                        log.warn("检测到未传入完整hive url，也未传入高可用的连接参数项");
                    }
                }
                // 判断是否指定队列，追加到url
                String yarnQueue = connectReq.getYarnQueue();
                if (StringUtils.isNotEmpty(yarnQueue)) {
                    log.info("此次连接指定了提交队列：{}", yarnQueue);
                    // The query-string key depends on the execution engine.
                    String queueKeyParam = getHiveExecuteEngineQueueParam(connectReq);
                    connUrl.append("?")
                            .append(queueKeyParam)
                            .append("=")
                            .append(connectReq.getYarnQueue());
                }
                log.info("完整的url:{}", connUrl);
                connectReq.setConnectUrl(connUrl.toString());
            }
        }
    }

    /**
     * 获取hive url队列的key参数名
     *
     * @param connectReq 连接对象
     * @return 参数名
     */
    protected String getHiveExecuteEngineQueueParam(ConnectReq connectReq) {
        // The engine defaults to "mr"; any other value, such as "tez", maps to tez.queue.name.
        String executionEngine = connectReq.getEngineParamMap().getStrVar("hive.execution.engine", "mr");
        return "mr".equals(executionEngine) ? "mapreduce.job.queuename" : "tez.queue.name";
    }

    protected String decodeBlowFish(String decodePassword) {
        // A null or empty input is returned as is.
        if (StringUtils.isEmpty(decodePassword)) {
            return decodePassword;
        }
        return BlowfishUtils.decryptBlowfish(decodePassword, SecretKeyEnum.DATA_SOURCE_KEY.getScertKey());
    }
    /**
     * Subclasses override this to turn on URL completion.
     */
    protected String getUrlProtocol() {
        return "";
    }
}
