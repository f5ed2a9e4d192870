package com.obvono.dipper.spi.operation.listener;

import com.obvono.dipper.dubhe.common.constant.Status;
import com.obvono.dipper.spi.bean.command.CommandContext;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A command's status change, with the command's context and optional statistics.
 */
@Getter
@AllArgsConstructor
public class Event {

    private final Status status;

    private final CommandContext commandContext;

    private final Object statisticData;
}
