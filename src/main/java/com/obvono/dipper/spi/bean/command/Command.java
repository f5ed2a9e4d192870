package com.obvono.dipper.spi.bean.command;

import com.obvono.dipper.executor.proxy.api.req.CommandReq;

import java.io.Serializable;

/**
 * @description 命令
 */
public interface Command extends Serializable {

	/**
	 * 获取命令请求对象
	 * 
	 * @return commandReq
	 */
	CommandReq getCommandReq();

}
