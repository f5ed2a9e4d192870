/*
 * Annotation kept at runtime for reading by reflection; isNeedSigned defaults to true, so a marked
 * method needs a signature unless set false.
 */
package com.obvono.common.auth;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注api接口方法是否需要签名
 *
 */

@Documented
@Target({ElementType.METHOD})
@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface MethodFilter {
    boolean isNeedSigned() default true;
}
