/*
 * Resolves ${...} placeholders in a task's Base64-encoded source against a Base64-encoded JSON
 * parameter object, and rewrites the entity in place. replaceVariableParams decodes both, then
 * collects placeholders from a comment-stripped copy of the source. For each placeholder it first
 * tries the system date parameters through replaceSystemParms and doSystemParm, and otherwise
 * looks the name up as a plain key. A shared count map records how often each configured key was
 * used, and printNoUseParams reads it to add hints for keys that were never referenced.
 */
package com.obvono.dipper.dubhe.common.util;

import com.alibaba.fastjson.JSONObject;
import com.obvono.common.exception.BizException;
import com.obvono.common.util.Base64Util;
import com.obvono.common.util.RegexUtil;
import com.obvono.dipper.dubhe.common.entity.ParamsEntity;
import com.obvono.dipper.dubhe.common.enums.SystemParams;

import java.io.IOException;
import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParamsUtils {
    private static final Logger LOGGER = LoggerFactory.getLogger(ParamsUtils.class);

    /**
     * Matches ${name}, optionally with a signed whole-number offset and surrounding spaces, as in
     * ${x - 1} or ${x+3}; names are word characters only, so ${a.b} is not picked up.
     */
    private static final String PARAMETERS_TO_REPLACE = "\\$\\{(\\w+)\\s*(([\\+\\-])\\s*(\\d+))?\\}";

    /**
     * Returns the same entity, mutated: its source and parameter now hold their decoded forms and
     * the source has its placeholders substituted. A null entity or null source comes back
     * untouched, without decoding.
     */
    public static ParamsEntity replaceVariableParams(ParamsEntity paramsEntity) throws IOException {
        if (paramsEntity == null || paramsEntity.getSource() == null){
            return paramsEntity;
        }else {
            String decoderSource = Base64Util.decoder(paramsEntity.getSource());
            paramsEntity.setSource(decoderSource);
            // Placeholders are found in the stripped copy, but replacement works on the full
            // decoded source. A placeholder that appears only in a comment line is therefore left
            // alone, while one also used in live code is replaced in comments too.
            String simplifiedSource = removeAnnotationFromSource(paramsEntity);
            List<String> matchedKeys = RegexUtil.regexSelectList(simplifiedSource,PARAMETERS_TO_REPLACE);

            LOGGER.info("代码中使用的参数列表: {}", matchedKeys);
            // Placeholders with blank parameters throw through printAllMatchedKeys; parameters
            // without placeholders carry on, so every key is later reported as unused.
            if (matchedKeys.size() <=0 && StringUtils.isBlank(paramsEntity.getParameter())) {
                return paramsEntity;
            }else if (matchedKeys.size() > 0 && StringUtils.isBlank(paramsEntity.getParameter())){
                printAllMatchedKeys(matchedKeys);
            }
            String decodedParameter = Base64Util.decoder(paramsEntity.getParameter());
            paramsEntity.setParameter(decodedParameter);
            JSONObject parameterJson = JSONObject.parseObject(decodedParameter);

            LOGGER.info("任务: {} 中定义的运行参数: {} ", paramsEntity.getTaskId(), parameterJson);
            if (matchedKeys.size() > 0 && parameterJson.size() <= 0){
                printAllMatchedKeys(matchedKeys);
            }

            // Usage count per configured key, starting at zero; the system handlers increment it
            // too, which relies on their key being checked present beforehand.
            Map<String, Integer> paramsMap = new HashMap<String, Integer>();
            for (String parameterKey : parameterJson.keySet()) {
                paramsMap.put(parameterKey, 0);
            }

            for (String fullExpression : matchedKeys) {
                // 去掉 ${ } 从参数表达式中获得参数
                String expression = StringUtils.substringBetween(fullExpression, "${", "}");
                if (expression.trim().equals("")){
                    continue;
                }
                // When the handler returns false, for example for a bare BIZ_DATE name with no
                // offset, the unchanged expression falls through to the exact-key lookup and is
                // replaced by the raw value.
                boolean flag = replaceSystemParms(paramsEntity,fullExpression,expression,parameterJson,paramsMap);

                if (flag){
                   continue;
                }

                // Only an exact key match counts, so ${x+1} on a non-system key ends in the
                // exception below. String.replace swaps every occurrence, so if the same
                // placeholder is listed again, its later visits only raise the count.
                if (parameterJson.containsKey(expression)) {
                    String value = String.valueOf(parameterJson.get(expression));
                    replaceValue(paramsEntity, fullExpression, value);
                    paramsMap.put(expression,paramsMap.get(expression)+1);
                    continue;
                }
                LOGGER.info("错误, 代码中的参数: {} 未定义在运行参数中, 请添加!", expression);
                throw new IllegalArgumentException(
                        String.format("错误, 代码中的参数: [%s] 未定义在运行参数中, 请添加!",
                                expression));

            }
            printNoUseParams(paramsMap, paramsEntity, parameterJson);
            return paramsEntity;
        }
    }

    /**
     * Keys still at zero get a hint line appended to the entity's message, in HashMap order; keys
     * that were used are removed from the local JSON object.
     */
    private static void printNoUseParams(Map<String, Integer> paramsMap, ParamsEntity paramsEntity, JSONObject parameterJson) {
        for (String paramKey : paramsMap.keySet()) {
            int visited = paramsMap.get(paramKey);
            if (0 == visited) {
                paramsEntity.setMessage(paramsEntity.getMessage().append("\n提示, 配置的参数: " + paramKey + "未在运行代码中使用"));
                LOGGER.info("提示, 配置的参数: {} 未在运行代码中使用", paramKey);
            }else {
                parameterJson.remove(paramKey);
            }
        }
    }

    private static void printAllMatchedKeys(List<String> matchedKeys) {
        if (!matchedKeys.isEmpty()){
            throw new IllegalArgumentException(String.format("错误, 代码中表达式的参数: %s 未定义.",matchedKeys));
        }
    }

    /**
     * A source made only of comment or empty lines is rejected with BizException before any
     * matching.
     */
    private static String removeAnnotationFromSource(ParamsEntity paramsEntity) throws IOException {
        String removedSource = SourceUtil.removeAnnotationFromSource(paramsEntity.getSource(), paramsEntity.getTaskType());
        LOGGER.debug("去掉注释行后的运行代码内容: \n{}", removedSource);
        if (StringUtils.isBlank(removedSource)){
            throw new BizException("除注释行外的代码为空, 请检查!");
        }
        return removedSource;
    }

    /**
     * A constant applies when its name occurs anywhere in the expression, so matching is by
     * substring. Its key must exist in the JSON: String.valueOf turns a missing value into the
     * text null, which is rejected, and this also ensures paramsMap holds the key before a handler
     * increments it. Spaces are stripped before dispatch, so ${N - 1} reaches the handler as N-1.
     * Only the flag of the last matching constant is returned.
     */
    private static boolean replaceSystemParms(ParamsEntity paramsEntity, String fullExpression, String expression, JSONObject parameterJson,Map<String, Integer> paramsMap) throws IOException {
        boolean flag = false;
        for (SystemParams systemParams : SystemParams.values()) {
            String sysParams = systemParams.getSystemName();
            if (expression.contains(sysParams) || expression.contains(sysParams)) {
                expression = expression.replaceAll(" +", "");
                expression = expression.trim();
                String value = String.valueOf(parameterJson.get(sysParams));
                if (value == null || value.equals("null")){
                    throw new IllegalArgumentException(String.format("错误！参数:%s 未定义在参数列表中，参数值：%s ", sysParams, value));

                }
                LOGGER.info("针对dubbo-node的一些系统参数处理： "+"要替换的参数："+expression + " 参数替换值："+value);
                flag = doSystemParm(paramsEntity,systemParams,expression,value,fullExpression,paramsMap);
            }
        }
        return flag;
    }

    /**
     * Any constant without a case here returns false and leaves the placeholder to the plain-key
     * lookup.
     */
    private static boolean doSystemParm(ParamsEntity paramsEntity, SystemParams systemParams, String expression, String paramValue, String fullExpression,Map<String,Integer> paramsMap) throws IOException {
        boolean flag = false;
        switch (systemParams){
            case BIZ_DATE :
                flag = replaceBizDate(paramsEntity, systemParams, expression, paramValue, fullExpression,paramsMap);break;
            case BIZ_MONTH:
                flag = replaceBizMonth(paramsEntity,systemParams, expression, paramValue, fullExpression,paramsMap);break;
            case LAST_DAY_OF_MON:
                flag = replaceLastDayofMon(paramsEntity,systemParams, expression, paramValue, fullExpression,paramsMap);break;
            case BIZ_QUAR:
                flag = replaceBizQuar(paramsEntity,systemParams, expression, paramValue, fullExpression,paramsMap);break;
        }
        return flag;
    }

    /**
     * Only the bare name is accepted, and it is replaced by the configured value unchanged; an
     * offset form returns false.
     */
    private static boolean replaceBizQuar(ParamsEntity paramsEntity, SystemParams systemParams, String expression, String paramValue, String fullExpression, Map<String, Integer> paramsMap) {
        String source = paramsEntity.getSource();
        String sysParName = systemParams.getSystemName();
        if (expression.equals(sysParName)) {
            source = source.replace(fullExpression, paramValue);
            LOGGER.info("系统参数替换后："+source);
            paramsEntity.setSource(source);
            paramsMap.put(sysParName,paramsMap.get(sysParName)+1);
            return true;
        }
        return false;
    }

    /**
     * Only the bare name is handled. The value goes through DateUtils.getMonthLastDay, read and
     * written as yyyyMMdd, and a ParseException is rethrown naming the bad value.
     */
    private static boolean replaceLastDayofMon(ParamsEntity paramsEntity, SystemParams systemParams, String expression, String paramValue, String fullExpression, Map<String, Integer> paramsMap) {
        String source = paramsEntity.getSource();
        String sysParName = systemParams.getSystemName();
        if (expression.equals(sysParName)) {
            try {
                String newTime = DateUtils.getMonthLastDay(paramValue, "yyyyMMdd", "yyyyMMdd");
                source = source.replace(fullExpression, newTime);
                LOGGER.info("系统参数替换后："+source);
                paramsEntity.setSource(source);
                paramsMap.put(sysParName,paramsMap.get(sysParName)+1);

                return true;
            } catch (ParseException e) {
                throw new IllegalArgumentException(String.format("错误！lastDayofMon参数值不正确 参数值：%s ", paramValue));

            }
        }
        return false;
    }

    /**
     * Only the offset forms name+N and name-N are handled; the bare name returns false. The value
     * must be six characters long, and the offset goes in the second numeric argument of
     * DateUtils.operationDate.
     */
    private static boolean replaceBizMonth(ParamsEntity paramsEntity, SystemParams systemParams, String expression, String paramValue, String fullExpression,Map<String,Integer> paramsMap) {
        String source = paramsEntity.getSource();
        String sysParName = systemParams.getSystemName();
        if (expression.contains(sysParName + "+") || expression.contains(sysParName + "-")) {

            String offsetText = expression.replaceAll(sysParName, "");
            int operandNumber;
            // These regexes match spaces, and a space before a minus, not the signs themselves. So
            // N-2 leaves -2 and N+3 leaves +3, and Integer.parseInt accepts both.
            offsetText = offsetText.replaceAll("\\ +", "");
            offsetText = offsetText.replaceAll("\\ -", "");
            operandNumber = Integer.parseInt(offsetText.trim());

            if (paramValue.length() != 6) {
                throw new IllegalArgumentException(String.format("错误！bizMonth参数值不正确,应该是4位 yyyyMM格式 参数值：%s", paramValue));
            }
            String newTime;
            try {
                newTime = DateUtils.operationDate(paramValue, "yyyyMM", 0, operandNumber, 0);
            } catch (Exception e) {
                throw new IllegalArgumentException(String.format("错误！bizMonth参数值不正确 参数值：%s ", paramValue));
            }
            source = source.replace(fullExpression, newTime);
            LOGGER.info("复杂表达式时间替换后：" + source);
            paramsEntity.setSource( source);
            paramsMap.put(sysParName,paramsMap.get(sysParName)+1);

            return true;
        }
        return false;
    }

    /**
     * Same scheme as replaceBizMonth, but for an eight-character yyyyMMdd value, with the offset
     * in the third numeric argument; for example N-1 yields an offset of -1.
     */
    private static boolean replaceBizDate(ParamsEntity paramsEntity, SystemParams systemParams, String expression, String paramValue, String fullExpression, Map<String, Integer> paramsMap) {
        String source = paramsEntity.getSource();
        String sysParName = systemParams.getSystemName();
        if (expression.contains(sysParName + "+") || expression.contains(sysParName + "-")){

            String offsetText = expression.replaceAll(sysParName, "");
            int operandNumber;
            offsetText = offsetText.replaceAll("\\ +", "");
            offsetText = offsetText.replaceAll("\\ -", "");
            operandNumber = Integer.parseInt(offsetText.trim());

            if (paramValue.length() != 8) {
                throw new IllegalArgumentException(String.format("错误！bizData参数值不正确 参数值：%s", paramValue));
            }
            String newTime;
            try {
                newTime = DateUtils.operationDate(paramValue, "yyyyMMdd", 0, 0, operandNumber);
            } catch (Exception e) {
                throw new IllegalArgumentException(String.format("错误！bizData参数值不正确 参数值：%s ", paramValue));
            }
            source = source.replace(fullExpression, newTime);
            LOGGER.info("复杂表达式时间替换后："+source);
            paramsEntity.setSource( source);
            paramsMap.put(sysParName,paramsMap.get(sysParName)+1);
            return true;
        }
        return false;
    }

    /**
     * Replaces every occurrence of the placeholder literally, without regex.
     */
    private static void replaceValue(ParamsEntity paramsEntity, String placeHolder, String newValue) {
        LOGGER.info("replaced param from  {}  to {}", placeHolder ,newValue);
        String source = paramsEntity.getSource();
        source = source.replace(placeHolder,newValue);
        paramsEntity.setSource( source);
    }


}
