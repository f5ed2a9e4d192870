/*
 * Serializable response carrying a list of engine plugin infos and an upload id, with getters,
 * setters, and empty or all-field constructors.
 */
package com.obvono.dipper.executor.proxy.api.plugin;

import com.obvono.dipper.spi.dto.EngineApplyPluginInfo;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import java.io.Serializable;
import java.util.List;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class UploadAnalyzeRsp implements Serializable {
    private List<EngineApplyPluginInfo> pluginInfoList;
    private String uploadId;

}
