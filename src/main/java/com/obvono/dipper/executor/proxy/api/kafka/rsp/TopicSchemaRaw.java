/*
 * Plain holder pairing an entity with a connect address and integer connect type; the
 * all-arguments constructor takes them in declared order: address, entity, type.
 */
package com.obvono.dipper.executor.proxy.api.kafka.rsp;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class TopicSchemaRaw {
    private String connectAddress;
    private String entity;
    private Integer connectType;
}
