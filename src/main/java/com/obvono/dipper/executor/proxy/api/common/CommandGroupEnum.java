package com.obvono.dipper.executor.proxy.api.common;

/**
 * The group a node command belongs to; the node adapts the command content by group.
 */
public enum CommandGroupEnum {
    META,
    TASK,
    FILE_SYSTEM;

    /**
     * The constant with this name, ignoring case; null for null or an unknown name.
     */
    public static CommandGroupEnum of(String name) {
        if (name == null) {
            return null;
        }
        for (CommandGroupEnum group : values()) {
            if (group.name().equalsIgnoreCase(name.trim())) {
                return group;
            }
        }
        return null;
    }
}
