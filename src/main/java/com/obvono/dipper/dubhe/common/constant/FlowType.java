/*
 * Declares an enum with no constants, so values() is empty.
 */
package com.obvono.dipper.dubhe.common.constant;

public enum FlowType {


    ;

}
