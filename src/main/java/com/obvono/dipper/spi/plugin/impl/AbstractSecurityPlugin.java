package com.obvono.dipper.spi.plugin.impl;

import com.obvono.dipper.spi.plugin.AbstractPlugin;
import com.obvono.dipper.spi.plugin.SecurityPlugin;

/**
 * 安全管控插件 抽象类
 */
public abstract class AbstractSecurityPlugin extends AbstractPlugin implements SecurityPlugin {

}
