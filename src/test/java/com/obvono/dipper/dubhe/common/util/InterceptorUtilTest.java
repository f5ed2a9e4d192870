/*
 * Checks how InterceptorUtil.intercept turns an intercepted call into a DubboResult. JDK dynamic
 * proxies stand in for the AspectJ join point: proceed runs the given body, the signature reports
 * Callable.call as the method, and the proxy answers any other call with null. A DubboResult
 * returned by the body passes through as the same object; thrown exceptions and other return
 * values become failed results that carry the error code and a message.
 */
package com.obvono.dipper.dubhe.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.obvono.common.dubbo.DubboResult;
import com.obvono.common.exception.BizException;
import com.obvono.common.exception.InnerException;
import com.obvono.dipper.dubhe.common.constant.ErrorCode;

import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.junit.Test;

public class InterceptorUtilTest {

    /** A join point whose proceed() runs the given body. */
    private static ProceedingJoinPoint joinPoint(Callable<Object> body) throws Exception {
        // The signature proxy answers getMethod with Callable.call and every other call with null.
        MethodSignature signature = (MethodSignature) Proxy.newProxyInstance(MethodSignature.class.getClassLoader(),
                new Class[]{MethodSignature.class}, (p, m, a) -> "getMethod".equals(m.getName())
                        ? Callable.class.getMethod("call") : null);
        return (ProceedingJoinPoint) Proxy.newProxyInstance(ProceedingJoinPoint.class.getClassLoader(),
                new Class[]{ProceedingJoinPoint.class}, (p, m, a) -> {
                    switch (m.getName()) {
                        case "getSignature": return signature;
                        case "getTarget": return body;
                        case "getArgs": return new Object[]{"arg"};
                        // proceed runs the body directly, so whatever the body returns or throws
                        // reaches the interceptor.
                        case "proceed": return body.call();
                        default: return null;
                    }
                });
    }

    @Test
    public void returnsTargetResult() throws Throwable {
        DubboResult<String> ok = new DubboResult<>();
        ok.setSuccess(true);
        assertSame(ok, InterceptorUtil.intercept(joinPoint(() -> ok), ErrorCode.E0001));
    }

    @Test
    public void turnsErrorsIntoErrorResults() throws Throwable {
        // BizException, InnerException and IllegalArgumentException keep their own message, while
        // any other exception gets a fixed prefix in front of it. In every case the code is
        // IDE_004, taken from E0004.
        Object[][] cases = {
                {new BizException("biz"), "biz"},
                {new InnerException("inner"), "inner"},
                {new IllegalArgumentException("arg"), "arg"},
                {new IllegalStateException("other"), "错误：other"},
        };
        for (Object[] c : cases) {
            DubboResult result = InterceptorUtil.intercept(joinPoint(() -> {
                throw (Exception) c[0];
            }), ErrorCode.E0004);
            assertFalse(result.isSuccess());
            assertEquals("IDE_004", result.getCode());
            assertEquals(c[1], result.getMessage());
        }
        // A body that returns something other than a DubboResult gives a failed result, and with
        // no ErrorCode given the result has no code.
        DubboResult noCode = InterceptorUtil.intercept(joinPoint(() -> "not a result"), null);
        assertFalse(noCode.isSuccess());
        assertNull(noCode.getCode());
        // getErrorCode picks the code named inside the message, here IDE_002, over the default.
        assertEquals(ErrorCode.E0002, InterceptorUtil.getErrorCode("x IDE: IDE_002, failed", ErrorCode.E0001));
    }
}
