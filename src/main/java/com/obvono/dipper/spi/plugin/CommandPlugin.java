/*
 * For each command request, this plugin adapts it, yields a long threshold and picks the executing
 * plugin class.
 */
package com.obvono.dipper.spi.plugin;

import com.obvono.dipper.executor.proxy.api.req.CommandReq;

public interface CommandPlugin extends Plugin {

    public Object adapt(CommandReq commandReq);

    public long threshold(CommandReq commandReq);

    public Class<? extends Plugin> getExecutePluginClass(CommandReq commandReq);

}
