/*
 * Wraps Dubbo service calls made through an AspectJ around-advice. It logs the method and its
 * arguments and runs the target. Known business, internal and argument exceptions, and any other
 * Exception, are turned into an error DubboResult instead of being rethrown. getErrorCode
 * separately pulls a custom error code out of a message.
 */
package com.obvono.dipper.dubhe.common.util;

import com.alibaba.fastjson.JSONObject;
import com.obvono.common.dubbo.DubboResult;
import com.obvono.common.exception.BizException;
import com.obvono.common.exception.InnerException;
import com.obvono.dipper.dubhe.common.constant.ErrorCode;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 拦截器异常处理
 */
public class InterceptorUtil {
    /**
     * 记录异常日志
     *
     * @param pjp
     * @return
     * @throws Throwable
     */
    public static DubboResult intercept(ProceedingJoinPoint pjp, ErrorCode errorCode) throws Throwable {
        long beginTime = System.currentTimeMillis();
        MethodSignature signature = (MethodSignature) pjp.getSignature();
        String method = signature.getMethod().getName();
        Logger logger = LoggerFactory.getLogger(pjp.getTarget().getClass());
        // Arguments are serialized once, before the call, so the success and failure logs show the
        // same input.
        String jsonParam = JSONObject.toJSONString(pjp.getArgs());
        try {
            logger.info("[Dubbo服务] method:{}, param:{}", method, jsonParam);
            // The target must return a DubboResult, or this cast fails.
            DubboResult dubboResult = (DubboResult) pjp.proceed();
            long stopTime = System.currentTimeMillis();
            logger.debug("[Dubbo服务] method: {}, param: {}, dubboResult:{}, time:{}",
                    method, jsonParam, JSONObject.toJSONString(dubboResult), (stopTime - beginTime));
            return dubboResult;
        } catch (BizException | InnerException | IllegalArgumentException e) {
            logger.warn(String.format("[Dubbo服务] 服务异常. method: %s, param: %s, bizMessage:%s", method, jsonParam, e.getMessage()), e);
            return buildErrorResult(errorCode, e.getMessage());
        } catch (Exception e) {
            logger.error("[Dubbo服务] 服务异常. method:" + method + ",param:" + jsonParam, e);
            return buildErrorResult(errorCode, "错误：" + e.getMessage());
        }
    }

    private static DubboResult buildErrorResult(ErrorCode errorCode, String errorMessage) {
        // A null errorCode gives a result carrying only the message.
        if (null == errorCode) {
            return DubboResult.buildErrorResult(errorMessage);
        } else {
            return  DubboResult.buildErrorResult(errorCode.getErrorCode(), errorMessage);
        }
    }

    /**
     * 从错误信息中获取自定义错误码
     * @param errorMsg
     * @param holdErrorCode
     * @return
     */
    public static ErrorCode getErrorCode(String errorMsg, ErrorCode holdErrorCode) {
        if(StringUtils.isBlank(errorMsg)){
            return holdErrorCode;
        }

        // A code is taken only if the message contains "IDE" and a non-empty text lies between the
        // first ": " and the first ",". For "IDE failed: E42, retry" the code "E42" is passed to
        // ErrorCode.get.
        if(errorMsg.contains("IDE") && errorMsg.indexOf(": ") >= 0 && errorMsg.indexOf(",") > errorMsg.indexOf(": ") + 1){
            return ErrorCode.get(errorMsg.substring(errorMsg.indexOf(": ")+2, errorMsg.indexOf(",")));
        }

        return holdErrorCode;
    }
}
