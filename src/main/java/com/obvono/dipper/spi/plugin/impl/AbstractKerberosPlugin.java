package com.obvono.dipper.spi.plugin.impl;

import com.obvono.dipper.spi.plugin.AbstractPlugin;
import com.obvono.dipper.spi.plugin.KerberosPlugin;

/**
 * kerberos认证插件 抽象类
 */
public abstract class AbstractKerberosPlugin extends AbstractPlugin implements KerberosPlugin {

}
