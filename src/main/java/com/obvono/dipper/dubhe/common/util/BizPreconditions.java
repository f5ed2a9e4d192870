package com.obvono.dipper.dubhe.common.util;

import com.obvono.common.exception.InnerException;

/**
 * 参数预校验, 校验不通过抛出InnerException
 */
public class BizPreconditions {

  /**
   * Static helpers only; no instances.
   */
  private BizPreconditions() {}

  /**
   * 校验obj非null
   *
   * @param obj 非null的参数
   * @param msg 抛出参数异常时的提示信息
   */
  public static void checkNotNull(Object obj, String msg) {
    if (null == obj) {
      throw new InnerException(msg);
    }
  }

  /**
   * 校验obj非null
   *
   * @param obj 非null的参数
   * @param msg 抛出参数异常时的提示信息
   * @param replacements 异常中的占位符
   */
  public static void checkNotNull(Object obj, String msg, Object... replacements) {
    if (null == obj) {
      // Formatting runs only when the check fails, so passing arguments costs nothing on success;
      // msg is a String.format pattern, so a literal % must be written as %%.
      throw new InnerException(String.format(msg, replacements));
    }
  }

  /**
   * 校验expression为true
   *
   * @param expression 必须为true
   * @param msg 抛出参数异常时的提示信息
   */
  public static void checkArgument(boolean expression, String msg) {
    if (!expression) {
      throw new InnerException(msg);
    }
  }

  /**
   * 校验expression为true
   *
   * @param expression 必须为true
   * @param msg 抛出参数异常时的提示信息
   * @param replacements 异常中的占位符
   */
  public static void checkArgument(boolean expression, String msg, Object... replacements) {
    if (!expression) {
      throw new InnerException(String.format(msg, replacements));
    }
  }

}
