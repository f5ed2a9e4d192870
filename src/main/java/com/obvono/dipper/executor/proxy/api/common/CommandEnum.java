package com.obvono.dipper.executor.proxy.api.common;

/**
 * A named node command with its group. No command is named by the callers yet; constants are
 * added here as commands get names.
 */
public enum CommandEnum {
    ;

    private final String command;

    private final CommandGroupEnum commandGroup;

    CommandEnum(String command, CommandGroupEnum commandGroup) {
        this.command = command;
        this.commandGroup = commandGroup;
    }

    public String getCommand() {
        return command;
    }

    public CommandGroupEnum getCommandGroup() {
        return commandGroup;
    }
}
