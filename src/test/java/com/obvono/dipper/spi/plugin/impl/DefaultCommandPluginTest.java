/*
 * Checks how DefaultCommandPlugin turns a CommandReq into the object a command runs with, chosen
 * by command group, and how it reads its memory threshold from plugin configuration.
 */
package com.obvono.dipper.spi.plugin.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSON;
import com.obvono.dipper.dubhe.common.constant.SecretKeyEnum;
import com.obvono.dipper.executor.proxy.api.req.CommandReq;
import com.obvono.dipper.executor.proxy.api.req.MetaReq;
import com.obvono.wolf.utils.BlowfishUtils;

import java.util.Arrays;

import org.junit.Test;

public class DefaultCommandPluginTest {

    private static CommandReq command(String group, String content) {
        CommandReq req = new CommandReq();
        req.setCommandGroup(group);
        req.setCommandContent(content);
        return req;
    }

    @Test
    public void adaptsPerCommandGroup() {
        DefaultCommandPlugin plugin = new DefaultCommandPlugin();
        // A null or unrecognised group returns the content string unchanged, as does FILE_SYSTEM,
        // while TASK content yields null here.
        assertEquals("raw", plugin.adapt(command(null, "raw")));
        assertEquals("raw", plugin.adapt(command("unknown", "raw")));
        assertEquals("ls /", plugin.adapt(command("FILE_SYSTEM", "ls /")));
        assertNull(plugin.adapt(command("TASK", "{\"a\":1}")));

        // a meta command as the platform sends it: its password Blowfish-encrypted
        MetaReq sent = new MetaReq();
        sent.setDbName("dw");
        sent.setDbNameList(Arrays.asList("dw", "ods"));
        sent.setPassword(BlowfishUtils.encryptBlowfish("pw", SecretKeyEnum.DATA_SOURCE_KEY.getScertKey()));
        // The meta group parses the JSON content into a MetaReq with its fields intact, and
        // decryptPassword turns the encrypted password back into the plain one.
        MetaReq meta = (MetaReq) plugin.adapt(command("meta", JSON.toJSONString(sent)));
        assertEquals("dw", meta.getDbName());
        assertEquals(Arrays.asList("dw", "ods"), meta.getDbNameList());
        assertEquals("pw", plugin.decryptPassword(meta).getPassword());
    }

    @Test
    public void thresholdComesFromPluginConfig() {
        // With no minimum.memory.requirements set, the threshold is 1. The anonymous subclass puts
        // 512 into the protected pluginConf in an instance initializer, which runs after the
        // superclass constructor, and threshold parses that value.
        assertEquals(1, new DefaultCommandPlugin().threshold(new CommandReq()));
        DefaultCommandPlugin configured = new DefaultCommandPlugin() {
            {
                pluginConf.put("minimum.memory.requirements", "512");
            }
        };
        assertEquals(512, configured.threshold(new CommandReq()));
    }
}
