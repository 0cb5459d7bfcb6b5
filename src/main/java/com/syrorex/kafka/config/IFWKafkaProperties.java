/*
 * Holds one consumer entry's connection, group, commit, polling and topic settings as strings,
 * with accessors generated by Lombok. Concurrency defaults to one thread when unset.
 */
package com.syrorex.kafka.config;

import lombok.Data;

@Data
public class IFWKafkaProperties {

    private String bootstrapServers;
    private String consumerGroupId;
    private String consumerEnableAutoCommit;
    private String consumerAutoCommitIntervalMs;
    private String consumerSessionTimeoutMs;
    private String consumerMaxPollRecords;
    private String consumerAutoOffsetReset;
    private String kafkaTopic;
    private int concurrency = 1;

}
