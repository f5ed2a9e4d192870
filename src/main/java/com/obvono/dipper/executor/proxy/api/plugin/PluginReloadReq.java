/*
 * Serializable request holding a list of engine plugin infos to reload, built either empty or from
 * the list.
 */
package com.obvono.dipper.executor.proxy.api.plugin;

import com.obvono.dipper.spi.dto.EngineApplyPluginInfo;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.util.List;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class PluginReloadReq implements Serializable {
    private List<EngineApplyPluginInfo> pluginInfoList;
}
