package com.syrorex.kafka;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.mockito.Mockito.doThrow;
import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verifyNoMoreInteractions;
import static org.mockito.Mockito.when;

import java.util.List;
import java.util.Map;

import org.apache.kafka.clients.consumer.Consumer;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.OffsetAndMetadata;
import org.apache.kafka.common.TopicPartition;
import org.junit.jupiter.api.Test;
import org.mockito.InOrder;

class KafkaDataConsumerTest {

    @Test
    void commitsOnlyTheHandledRecordAndNotWhenAHandlerFails() {
        Consumer<?, ?> consumer = mock(Consumer.class);
        DataHandler handler = mock(DataHandler.class);
        when(handler.judge("orders")).thenReturn(true);
        KafkaDataConsumer listener = new KafkaDataConsumer(List.of(handler));

        listener.onMessage(new ConsumerRecord<>("orders", 0, 4L, null, "a"), null, consumer);
        InOrder order = inOrder(handler, consumer);
        order.verify(handler).handle("a");
        order.verify(consumer).commitSync(Map.of(new TopicPartition("orders", 0), new OffsetAndMetadata(5L)));

        // The failure reaches the container, whose error handler retries the record.
        doThrow(new IllegalStateException("boom")).when(handler).handle("b");
        assertThrows(IllegalStateException.class,
                () -> listener.onMessage(new ConsumerRecord<>("orders", 0, 5L, null, "b"), null, consumer));
        verifyNoMoreInteractions(consumer);
    }
}
