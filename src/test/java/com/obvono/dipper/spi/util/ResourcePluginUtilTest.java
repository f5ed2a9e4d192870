/*
 * Checks that ResourcePluginUtil picks a plugin jar from a directory by engine, engine version,
 * vendor and vendor version, including its fallbacks when a part does not match. It also checks
 * that MatchUtil applies Ant-style path patterns. The candidate jars are empty files in a
 * temporary folder, so only their names matter.
 */
package com.obvono.dipper.spi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.obvono.common.exception.InnerException;
import com.obvono.dipper.spi.dto.EngineApplyPluginInfo;

import java.io.File;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ResourcePluginUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void findsPluginJarByEngineAndVendor() throws IOException {
        String root = tmp.getRoot().getPath();
        File pivotal = tmp.newFile("Greenplum6.4-Pivotal2.1.jar");
        File other = tmp.newFile("greenplum5-other.jar");
        File mysql = tmp.newFile("mysql-plugin.jar");
        // An exact match on engine, engine version, vendor and vendor version; the lower-case
        // greenplum still finds a jar whose name starts with Greenplum.
        assertEquals(pivotal.getAbsolutePath(), ResourcePluginUtil.getArtifactPath(
                new EngineApplyPluginInfo("pivotal", "2.1", "greenplum", "6.4"), root));
        // an unknown vendor version, then an unknown vendor, then an unknown engine version fall back
        assertEquals(pivotal.getAbsolutePath(), ResourcePluginUtil.getArtifactPath(
                new EngineApplyPluginInfo("pivotal", "9.9", "greenplum", "6.4"), root));
        assertEquals(other.getAbsolutePath(), ResourcePluginUtil.getArtifactPath(
                new EngineApplyPluginInfo("acme", null, "greenplum", "5"), root));
        // MySQL finds mysql-plugin.jar, so engine names are compared without regard to case.
        assertEquals(mysql.getAbsolutePath(), ResourcePluginUtil.getArtifactPath(
                new EngineApplyPluginInfo(null, null, "MySQL", "8.0"), root));
        // An engine with no matching jar raises InnerException instead of returning a path.
        assertThrows(InnerException.class, () -> ResourcePluginUtil.getArtifactPath(
                new EngineApplyPluginInfo(null, null, "oracle", null), root));

        // A ** segment spans several directories, while a single * stays within one.
        assertTrue(MatchUtil.antMatch("plugins/**/*.jar", "plugins/a/b/x.jar"));
        assertFalse(MatchUtil.antMatch("plugins/*.jar", "plugins/a/x.jar"));
    }
}
