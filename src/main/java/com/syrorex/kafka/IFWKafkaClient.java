package com.syrorex.kafka;

import org.springframework.kafka.KafkaException;
import org.springframework.kafka.core.KafkaTemplate;

/**
 * Sends string payloads to one topic through that topic's template.
 */
public class IFWKafkaClient {

    private final KafkaTemplate<String, String> kafkaTemplate;

    private final String topic;

    public IFWKafkaClient(KafkaTemplate<String, String> kafkaTemplate, String topic) {
        this.kafkaTemplate = kafkaTemplate;
        this.topic = topic;
    }

    /**
     * Sends asynchronously; the callback hears of success or failure once Kafka answers, or at
     * once when the template refuses the record (e.g. one above max.request.size).
     */
    public void send(String payload, KafkaProducerCallBack callBack) {
        try {
            this.kafkaTemplate.send(this.topic, payload).addCallback(
                    result -> callBack.succeed(payload),
                    e -> callBack.failed(payload, e));
        } catch (KafkaException e) {
            callBack.failed(payload, e);
        }
    }
}
