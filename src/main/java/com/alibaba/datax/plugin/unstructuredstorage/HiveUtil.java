package com.alibaba.datax.plugin.unstructuredstorage;

import com.obvono.dipper.dubhe.common.enums.AuthTypeEnum;
import com.obvono.dipper.executor.proxy.api.entity.EngineParamMap;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 通用处理工具
 *
 */
public class HiveUtil {
    private static final Logger LOG = LoggerFactory.getLogger(HiveUtil.class);
    /**
     * Group 2 is the last host:port that the repeated group matched, and group 3 is everything
     * from the slash after it, or null when there is no slash; for "h1:2181,h2:2181/;x=y", group 2
     * is ",h2:2181" and group 3 is "/;x=y".
     */
    private final static Pattern HIVE_JDBC_URL_PATTERN = Pattern.compile("(jdbc:hive2://)?([^/:]+:\\d+)+(/.+)?");
    private final static String HIVE_PREFIX = "jdbc:hive2://";

    /**
     * 返回格式化后的Hive连接,拼接数据库名,kerberos时附加HiveServer2Principal,ha时附加引擎参数,并附加Yarn队列
     *
     * @param originUrl       原hive连接url
     * @param dbName          hive数据库名
     * @param securityType    安全类型
     * @param isAddressHa     是否ha
     * @param engineParamMap  引擎参数
     * @param engineParam     引擎参数
     * @param yarnQueue       Yarn队列
     * @return                格式化后的Hive连接
     */
    public static String formatHiveUrl(String originUrl, String dbName, String securityType, boolean isAddressHa,
        EngineParamMap<String, String> engineParamMap, String engineParam, String yarnQueue) {
        // Without a URL, the input is returned unchanged.
        if (StringUtils.isEmpty(originUrl)) {
            return originUrl;
        }
        Matcher matcher = HIVE_JDBC_URL_PATTERN.matcher(originUrl);
        if (!matcher.find()) {
            return originUrl;
        }
        String inputZkAddr = matcher.group(2);
        String queryParam = matcher.group(3);

        if (!originUrl.startsWith(HIVE_PREFIX)) {
            originUrl = HIVE_PREFIX + originUrl;
        }
        String appendDbName = null == dbName ? "" : "/" + dbName;

        // A path part is cut off and appended again, and the database is inserted only when the
        // path starts with "/;": with db "sales", "/;serviceDiscoveryMode=zooKeeper" becomes
        // "/sales;serviceDiscoveryMode=zooKeeper", while "/olddb" is kept unchanged.
        if (StringUtils.isNotEmpty(queryParam)) {
            originUrl = replaceLast(originUrl, queryParam, "");
            if (queryParam.startsWith("/;")) {
                queryParam = queryParam.replaceFirst("/;", appendDbName + ";");
            }
            originUrl = originUrl + queryParam;
        } else {
            originUrl = replaceLast(originUrl, inputZkAddr, inputZkAddr + appendDbName);
        }

        // A "?" Hive configuration list already in the URL is kept last, after the settings below.
        int hiveConfStart = originUrl.indexOf('?');
        String hiveConfs = hiveConfStart < 0 ? "" : originUrl.substring(hiveConfStart);
        StringBuilder hive2UrlBuilder = new StringBuilder(originUrl.substring(0, originUrl.length() - hiveConfs.length()));
        // 拼接安全验证类型
        if (AuthTypeEnum.enumOf(securityType) == AuthTypeEnum.KERBEROS) {
            hive2UrlBuilder.append(";principal=").append(getHiveServer2Principal(engineParamMap));
        }
        if (isAddressHa) {
            hive2UrlBuilder.append(";").append(engineParam);
        }
        String queueKeyParam = getHiveExecuteEngineQueueParam(engineParamMap);
        // The queue goes last, in the "?" list: in a HiveServer2 URL, ";" session settings come
        // before the "?" Hive configuration list, whose entries are separated by ";".
        hive2UrlBuilder.append(hiveConfs);
        // The queue is added only when both its key and value are set; it opens a "?" list if none
        // exists, and otherwise joins the existing list with ";".
        if (StringUtils.isNotEmpty(queueKeyParam) && StringUtils.isNotEmpty(yarnQueue)) {
            hive2UrlBuilder.append(hiveConfs.isEmpty() ? "?" : ";").append(queueKeyParam).append("=").append(yarnQueue);
        }
        LOG.info("格式化后的hive url为:{}", hive2UrlBuilder.toString());
        return hive2UrlBuilder.toString();
    }

    public static String formatHiveUrl(String originUrl, String dbName) {
        return formatHiveUrl(originUrl, dbName, null, false, null, null, null);
    }

    /**
     * A null or empty map gives no key, so no queue is appended; otherwise a missing engine counts
     * as mr, mr maps to mapreduce.job.queuename, and any other engine, such as tez, maps to
     * tez.queue.name.
     */
    protected static String getHiveExecuteEngineQueueParam(EngineParamMap<String, String> engineParamMap) {
        if (engineParamMap == null || engineParamMap.size() == 0) {
            return "";
        }
        String queueKey = engineParamMap.getOrDefault(CommonConstant.HIVE_EXECUTE_ENGINE, CommonConstant.HIVE_EXECUTE_ENGINE_MR);
        return CommonConstant.HIVE_EXECUTE_ENGINE_MR.equals(queueKey) ? CommonConstant.HIVE_QUEUE_PARAM_MR : CommonConstant.HIVE_QUEUE_PARAM_TEZ;
    }

    /**
     * Gives an empty string when the map is null or empty or has no principal key.
     */
    protected static String getHiveServer2Principal(EngineParamMap<String, String> engineParamMap) {
        if (engineParamMap == null || engineParamMap.size() == 0) {
            return "";
        }
        return engineParamMap.getOrDefault(CommonConstant.HIVE_SERVER2_PRINCIPAL, "");
    }


    // 替换最后一次出现的字符串(按字面匹配)
    private static String replaceLast(String text, String strToReplace, String replaceWithThis) {
        // Pattern.quote matches the search text literally, and the lookahead under (?s) picks only
        // the occurrence that has no later copy, even across newlines; quoteReplacement keeps any
        // $ and backslashes in the replacement literal.
        String quoted = Pattern.quote(strToReplace);
        return text.replaceFirst("(?s)" + quoted + "(?!.*?" + quoted + ")", Matcher.quoteReplacement(replaceWithThis));
    }
}
