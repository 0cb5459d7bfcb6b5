/*
 * Holds a producer entry's broker list, topic, partition count and replication factor, with
 * accessors generated by Lombok.
 */
package com.syrorex.kafka.config;

import lombok.Data;

@Data
public class IFWKafkaProducerProperties {

    private String bootstrapServers;

    private String kafkaTopic;

    private int numPartition;

    private short replicationFactor;

}
