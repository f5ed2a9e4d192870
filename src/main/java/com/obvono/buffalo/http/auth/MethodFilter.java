/*
 * Runtime-retained method annotation whose flag, true unless set, marks whether the annotated
 * method requires a signed request.
 */
package com.obvono.buffalo.http.auth;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
public @interface MethodFilter {

    boolean isNeedSigned() default true;
}
