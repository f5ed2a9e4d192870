/*
 * Wraps a HashMap so callers can read a parameter as a String, int, long or boolean. Each getter
 * converts the stored value through its String.valueOf text. Getters without a default throw
 * IllegalArgumentException when the parameter is absent. Getters with a default fall back only
 * when the value is null. Text that does not parse as a number still throws, even when a default
 * is given.
 */
package com.obvono.dipper.executor.proxy.api.entity;

import java.util.HashMap;

/**
 * 提供特定参数类型转换
 **/
public class EngineParamMap<K,V> extends HashMap<K,V> {


  /**
   * The check is containsKey, so a key mapped to null passes and the method returns the text
   * "null".
   */
  public String getStrVar(K key) {
    if (!containsKey(key)) {
      throw new IllegalArgumentException("absence of param-" + key);
    }
    return String.valueOf(get(key));
  }

  /**
   * getOrDefault uses the default only when the key has no mapping. A key mapped to null returns
   * null, not the default.
   */
  public String getStrVar(K key,V defaultVal) {
    Object val = getOrDefault(key,defaultVal);
    return val == null ? null : String.valueOf(val);
  }

  /**
   * A null value counts as absent here, unlike getStrVar. For example "12" gives 12, while "12.0"
   * or "" throws.
   */
  public int getIntVar(K key) {
    Object val = get(key);
    if (val == null) {
      throw new IllegalArgumentException("absence of param-" + key);
    }
    String str = String.valueOf(val);
    try {
      return Integer.parseInt(str);
    } catch (NumberFormatException e) {
      throw new IllegalArgumentException(String.format("the specified val %s is not numeric", str));
    }
  }

  public int getIntVar(K key,int defaultVal) {
    Object val = get(key);
    if (val == null) {
      return defaultVal;
    }
    String str = String.valueOf(val);
    try {
      return Integer.parseInt(str);
    } catch (NumberFormatException e) {
      throw new IllegalArgumentException(String.format("the specified val %s is not a number", str));
    }
  }

  public long getLongVar(K key, long defaultVal) {
    Object val = get(key);
    if (val == null) {
      return defaultVal;
    }
    String str = String.valueOf(val);
    try {
      return Long.parseLong(str);
    } catch (NumberFormatException e) {
      throw new IllegalArgumentException(String.format("the specified val %s is not a number", str));
    }
  }

  /**
   * Boolean.valueOf gives true only for "true" in any case. Any other non-null text, such as
   * "yes", gives false rather than the default.
   */
  public boolean getBooleanVar(K key, boolean defaultVal) {
    Object val =  get(key);
    if (val == null) {
      return defaultVal;
    }
    String str = String.valueOf(val);
    return Boolean.valueOf(str);
  }
}
