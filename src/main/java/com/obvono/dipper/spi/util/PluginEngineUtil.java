/*
 * Helpers that turn a task type into a plugin engine name and find the plugin method to invoke by
 * reflection.
 */
package com.obvono.dipper.spi.util;

import com.obvono.dipper.spi.dto.EngineApplyPluginInfo;
import com.obvono.dipper.spi.plugin.Plugin;

import java.lang.reflect.Method;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.reflect.MethodUtils;

/**
 * 插件引擎相关工具类
 *
 */
public class PluginEngineUtil {

    private PluginEngineUtil() {
    }

    /**
     * A non-blank task type becomes the engine name in lowercase, so "SHELL" gives "shell". A null
     * or blank type throws IllegalArgumentException.
     */
    public static EngineApplyPluginInfo getEngineApplyPluginInfo(String taskType) {
        if (StringUtils.isNotBlank(taskType)) {
            EngineApplyPluginInfo engineApplyPluginInfo = new EngineApplyPluginInfo();
            engineApplyPluginInfo.setEngine(taskType2Engine(taskType));
            return engineApplyPluginInfo;
        } else {
            throw new IllegalArgumentException("请设置任务类型 TaskDto.taskType " +
                    "或设置选择插件信息 TaskDto.engineApplyPluginInfo");
        }
    }

    private static String taskType2Engine(String taskType) {
        return taskType.toLowerCase();
    }


    /**
     * With a null parameterClass, this asks for a public no-argument method, and Class.getMethod
     * itself throws NoSuchMethodException when none exists. Otherwise MethodUtils picks an
     * accessible method whose single parameter accepts parameterClass. It returns null when none
     * fits, and that null is turned into the same exception here.
     */
    public static Method lookupMethod(Class<? extends Plugin> pluginClass, String methodName, Class<?> parameterClass)
            throws NoSuchMethodException {
        Class[] classes = new Class[]{parameterClass};

        //查找方法
        Method method = parameterClass == null ? pluginClass.getMethod(methodName) :
                MethodUtils.getMatchingAccessibleMethod(pluginClass, methodName, classes);

        if (method == null) {
            throw new NoSuchMethodException(String.format("class :%s has no such method :%s", pluginClass.getName(), methodName));
        }

        return method;
    }


}
