/*
 * Lombok-generated data holder pairing a command id with a status index and arbitrary statistics.
 */
package com.obvono.dipper.spi.operation.status;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class CommandStatus {
    private String commandId;
    private Integer statusIndex;
    private Object statisticData;


}
