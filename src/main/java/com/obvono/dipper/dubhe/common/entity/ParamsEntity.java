package com.obvono.dipper.dubhe.common.entity;

import com.obvono.dipper.dubhe.common.constant.TaskType;

import lombok.Data;

/**
 * A task's code and run parameters (both Base64 encoded on the way in) for placeholder
 * replacement; notes about unused parameters collect in message.
 */
@Data
public class ParamsEntity {

    private String source;

    private String parameter;

    private String taskId;

    private TaskType taskType;

    private StringBuilder message = new StringBuilder();
}
