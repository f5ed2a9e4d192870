/*
 * Finds a plugin artifact in a directory by matching file names against ant-style patterns built
 * from the plugin's engine, engine version, vendor and vendor version. The public entry point
 * delegates to a fallback search that loosens the pattern step by step, each step scanning the
 * directory through the private matcher, and turns a final miss into an InnerException.
 */
package com.obvono.dipper.spi.util;

import com.obvono.common.exception.InnerException;
import com.obvono.dipper.spi.dto.EngineApplyPluginInfo;
import com.google.common.base.Joiner;

import java.io.File;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;

public class ResourcePluginUtil {

    /**
     * Never returns a blank path: when every fallback pattern misses, it throws with the type,
     * vendor and path in the message.
     */
    public static String getArtifactPath(EngineApplyPluginInfo pluginInfo,String resourcePluginPath) {
        String typeName = pluginInfo.getEngine();
        String artifactPath = getArtifactPath(resourcePluginPath,typeName, pluginInfo);
        if (StringUtils.isBlank(artifactPath)) {
            String errMsg = String.format("Can't find jar with type: %s vendor: %s in path: %s", typeName, pluginInfo.getVendor(), resourcePluginPath);
            throw new InnerException(errMsg);
        }
        return artifactPath;
    }

    public static String getArtifactPath(String rootPath,String typeName, EngineApplyPluginInfo applyPluginInfo) {
        //greenplum6.4
        String engineFilter = join(null, true, typeName, applyPluginInfo.getEngineVersion());
        String vendorFilter = join(null, true, applyPluginInfo.getVendor(), applyPluginInfo.getVendorVersion());
        // Attempts run from most to least specific, so "greenplum6.4*-vendorX1.0*" is tried before
        // "greenplum6.4*-vendorX*".
        String artifactPath = getArtifactPathByAnt(rootPath,engineFilter + "*", vendorFilter + "*");
        if (StringUtils.isBlank(artifactPath)) {//连vendorVersion都没找到
            artifactPath = getArtifactPathByAnt(rootPath,engineFilter + "*", applyPluginInfo.getVendor() + "*");
        }
        if (StringUtils.isBlank(artifactPath)) {//连vendor都没找到
            artifactPath = getArtifactPathByAnt(rootPath,engineFilter + "*", null);
        }
        if (StringUtils.isBlank(artifactPath)) {//连engineVersion都没找到
            // 找typename对应的
            artifactPath = getArtifactPathByAnt(rootPath,typeName + "*", null);
        }
        return artifactPath;
    }





    public static String join(String separator, boolean isSkipNull, String... strings) {
        separator = Optional.ofNullable(separator).orElse("");
        Joiner joiner = Joiner.on(separator);
        if (isSkipNull) {
            joiner = joiner.skipNulls();
        }
        String res = joiner.join(strings);
        // A result equal to the separator is reported as null, such as the empty string when no
        // separator is given and every part is null.
        return separator.equals(res) ? null : res;
    }

    private static String getArtifactPathByAnt(String rootPath, String engineFilter, String vendorFilter) {
        engineFilter = StringHelper.noCaseSensitive(engineFilter);
        vendorFilter = StringHelper.noCaseSensitive(vendorFilter);
        // A null vendor filter is skipped, so the pattern is the engine filter alone with no
        // trailing dash.
        String antPattern = join("-", true, engineFilter, vendorFilter);
        File dir = new File(rootPath);
        // listFiles returns null when the path is not a readable directory; that case becomes an
        // InnerException.
        File[] files = Optional.ofNullable(dir.listFiles()).orElseThrow(() -> new InnerException("遍历文件夹：[" + rootPath + "] 为null"));
        for (File f : files) {
            if (MatchUtil.antMatch(antPattern, StringHelper.noCaseSensitive(f.getName()))) {
                // The first matching entry wins; File.listFiles gives no order, so the pick among
                // several matches is not fixed.
                return f.getAbsolutePath();
            }
        }
        return null;
    }
}
