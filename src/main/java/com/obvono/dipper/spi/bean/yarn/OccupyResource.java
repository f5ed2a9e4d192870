/*
 * Pairs a memory figure with a cpu figure, and Lombok generates accessors, equals and toString.
 */
package com.obvono.dipper.spi.bean.yarn;

import lombok.Data;

@Data
public class OccupyResource {

    /**
     * 内存消耗
     */
    private Double memory;

    /**
     * cpu消耗
     */
    private Double cpu;

    public OccupyResource() {
    }

    public OccupyResource(Double memory, Double cpu) {
        this.memory = memory;
        this.cpu = cpu;
    }
}
