package com.alibaba.datax.plugin.unstructuredstorage;

import com.obvono.dipper.dubhe.common.enums.AuthTypeEnum;
import com.obvono.dipper.executor.proxy.api.entity.EngineParamMap;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImpalaUtil {

    private static final Logger LOG = LoggerFactory.getLogger(ImpalaUtil.class);
    /**
     * Group 2 keeps only the last repetition of host:port. Group 3 is everything from the first
     * "/" after it.
     */
    private static final Pattern HIVE_JDBC_URL_PATTERN = Pattern.compile("(jdbc:hive2://)?([^/:]+:\\d+)+(/.+)?");
    private static final String HIVE_PREFIX = "jdbc:hive2://";

    public static String formatImpalaUrl(String originUrl, String dbName, String securityType, boolean isAddressHa, EngineParamMap<String, String> engineParamMap, String engineParam, String yarnQueue) {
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
        // A null dbName inserts nothing, while an empty dbName still inserts a lone "/".
        String appendDbName = null == dbName ? "" : "/" + dbName;
        if (StringUtils.isNotEmpty(queryParam)) {
            // The path part is cut off and re-appended so the database name can be spliced in
            // front of its ";" settings.
            originUrl = replaceLast(originUrl, queryParam, "");
            if (queryParam.startsWith("/;")) {
                queryParam = queryParam.replaceFirst("/;", appendDbName + ";");
            }
            originUrl += queryParam;
        } else {
            originUrl = replaceLast(originUrl, inputZkAddr, inputZkAddr + appendDbName);
        }

        // A "?" configuration list already in the URL is kept last, after the settings below.
        int confStart = originUrl.indexOf('?');
        String confs = confStart < 0 ? "" : originUrl.substring(confStart);
        StringBuilder hive2UrlBuilder = new StringBuilder(originUrl.substring(0, originUrl.length() - confs.length()));
        // Any type that enumOf does not map to KERBEROS gets ";auth=noSasl". Under Kerberos with
        // no configured principal, nothing is added.
        if (AuthTypeEnum.enumOf(securityType) != AuthTypeEnum.KERBEROS) {
            hive2UrlBuilder.append(";auth=noSasl");
        } else if (StringUtils.isNotEmpty(getHiveServer2Principal(engineParamMap))) {
            hive2UrlBuilder.append(";principal=").append(getHiveServer2Principal(engineParamMap));
        }
        // Under HA the caller's engineParam text is appended unchanged as one more ";" setting.
        if (isAddressHa) {
            hive2UrlBuilder.append(";").append(engineParam);
        }
        hive2UrlBuilder.append(confs);

        LOG.info("格式化后的impala url为:{}", hive2UrlBuilder.toString());
        return hive2UrlBuilder.toString();
    }

    /**
     * Passes no security type, HA flag, engine map or queue to the full overload.
     */
    public static String formatImpalaUrl(String originUrl, String dbName) {
        return formatImpalaUrl(originUrl, dbName, null, false, null, null, null);
    }

    /**
     * The queue key is "mapreduce.job.queuename" when the engine is "mr" or unset, and
     * "tez.queue.name" for any other engine. A null or empty map gives "".
     */
    protected static String getHiveExecuteEngineQueueParam(EngineParamMap<String, String> engineParamMap) {
        if (engineParamMap == null || engineParamMap.size() == 0) {
            return "";
        }
        String queueKey = engineParamMap.getOrDefault("hive.execution.engine", "mr");
        return "mr".equals(queueKey) ? "mapreduce.job.queuename" : "tez.queue.name";
    }

    /**
     * Gives "" when the map is null or empty or lacks the principal key.
     */
    protected static String getHiveServer2Principal(EngineParamMap<String, String> engineParamMap) {
        if (engineParamMap == null || engineParamMap.size() == 0) {
            return "";
        }
        return engineParamMap.getOrDefault("hive.server2.authentication.kerberos.principal", "");
    }

    // Replaces the last literal occurrence of strToReplace in text.
    private static String replaceLast(String text, String strToReplace, String replaceWithThis) {
        String quoted = Pattern.quote(strToReplace);
        // The negative lookahead accepts only a match with no later copy of the text. (?s) lets
        // the lookahead scan across newlines, and quoteReplacement keeps "$" and "\" literal.
        return text.replaceFirst("(?s)" + quoted + "(?!.*?" + quoted + ")", Matcher.quoteReplacement(replaceWithThis));
    }

}
