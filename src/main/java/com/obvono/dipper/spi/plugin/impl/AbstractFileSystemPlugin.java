package com.obvono.dipper.spi.plugin.impl;

import com.obvono.dipper.spi.plugin.AbstractPlugin;
import com.obvono.dipper.spi.plugin.FileSystemPlugin;

import lombok.Data;

/**
 * 文件系统插件抽象类
 */
@Data
public abstract class AbstractFileSystemPlugin extends AbstractPlugin implements FileSystemPlugin {

}
