/*
 * Default command plugin: it reads the memory threshold from plugin config, refuses to name an
 * execute plugin class, and converts a request's content into the object its command group
 * expects.
 */
package com.obvono.dipper.spi.plugin.impl;

import com.alibaba.fastjson.JSON;
import com.obvono.common.exception.BizException;
import com.obvono.dipper.dubhe.common.constant.SecretKeyEnum;
import com.obvono.dipper.executor.proxy.api.common.CommandGroupEnum;
import com.obvono.dipper.executor.proxy.api.req.CommandReq;
import com.obvono.dipper.executor.proxy.api.req.MetaReq;
import com.obvono.dipper.spi.plugin.AbstractPlugin;
import com.obvono.dipper.spi.plugin.CommandPlugin;
import com.obvono.dipper.spi.plugin.Plugin;
import com.obvono.wolf.utils.BlowfishUtils;

import org.apache.commons.lang3.StringUtils;

public class DefaultCommandPlugin extends AbstractPlugin implements CommandPlugin {

    private static final long DEFAULT_THRESHOLD = 1;

    public long threshold(CommandReq commandReq) {
        // Falls back to 1 when "minimum.memory.requirements" is not set; the request is not used.
        return pluginConf.getLongVar("minimum.memory.requirements", DEFAULT_THRESHOLD);
    }

    public Class<? extends Plugin> getExecutePluginClass(CommandReq commandReq) {
        // Always throws, so a subclass must override this before the plugin can execute anything.
        throw new BizException("executePluginClass is necessary");
    }

    public Object adapt(CommandReq commandReq) {

        // A missing or unknown group returns the raw content string. META is parsed into a
        // MetaReq, TASK yields null, and any other known group returns the raw string.
        String commandGroup = commandReq.getCommandGroup();
        String commandContent = commandReq.getCommandContent();
        if (commandGroup == null) {
            return commandContent;
        }
        CommandGroupEnum group = CommandGroupEnum.of(commandGroup);
        if (group == null) {
            return commandContent;
        }
        switch (group) {
            case META:
                return JSON.parseObject(commandContent, MetaReq.class);
            case TASK:
                return null;
            default:
                return commandContent;
        }


    }

    protected MetaReq decryptPassword(MetaReq metaReq) {
        // A non-empty password is replaced by the decryption of decodePassword() with the data
        // source key; an empty or null password is left as it is. The same object is changed and
        // returned.
        if (!StringUtils.isEmpty(metaReq.getPassword())) {
            metaReq.setPassword(BlowfishUtils.decryptBlowfish(metaReq.decodePassword(), SecretKeyEnum.DATA_SOURCE_KEY.getScertKey()));
        } else {
            metaReq.setPassword(metaReq.getPassword());
        }
        return metaReq;
    }

}
