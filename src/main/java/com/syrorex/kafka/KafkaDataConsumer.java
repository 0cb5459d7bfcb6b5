/*
 * Passes each consumed Kafka record to every DataHandler whose judge accepts the record's topic,
 * then commits that record's offset synchronously. Handlers run in list order, and one record can
 * reach several handlers.
 */
package com.syrorex.kafka;

import java.util.Collections;
import java.util.List;

import org.apache.kafka.clients.consumer.Consumer;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.OffsetAndMetadata;
import org.apache.kafka.common.TopicPartition;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.kafka.annotation.KafkaListener;
import org.springframework.kafka.listener.AcknowledgingConsumerAwareMessageListener;
import org.springframework.kafka.support.Acknowledgment;
import org.springframework.util.CollectionUtils;

@KafkaListener(containerFactory = "MessageListenerContainer")
public class KafkaDataConsumer implements AcknowledgingConsumerAwareMessageListener {

    private static final Logger log = LoggerFactory.getLogger(KafkaDataConsumer.class);

    private List<DataHandler> dataHandlerList;

    public KafkaDataConsumer(List<DataHandler> dataHandlerList){
        this.dataHandlerList = dataHandlerList;
    }

    @Override
    public void onMessage(Object data) {}

    @Override
    public void onMessage(ConsumerRecord data, Acknowledgment acknowledgment, Consumer consumer) {
        log.info("kafka消费接受到数据:{}",data.value());
        try {
            // A null or empty handler list skips dispatch but still commits, so the record is
            // acknowledged without being processed.
            if(!CollectionUtils.isEmpty(this.dataHandlerList)){
                for (DataHandler dataHandler : dataHandlerList) {
                    if(dataHandler.judge(data.topic())){
                        dataHandler.handle(data.value().toString());
                    }
                }
            }
            // Commits the position after this record, e.g. offset 41 commits 42. It runs only
            // after all matching handlers return, so a handler exception leaves the offset
            // uncommitted.
            consumer.commitSync(Collections.singletonMap(new TopicPartition(data.topic(), data.partition()), new OffsetAndMetadata(data.offset() + 1)));
            log.info("处理数据成功");
        } catch (Exception e) {
            log.error("kafka消费数据失败，失败原因:",e);
            // Rethrows after logging so the caller of onMessage still sees the failure.
            throw e;
        }
    }

}
