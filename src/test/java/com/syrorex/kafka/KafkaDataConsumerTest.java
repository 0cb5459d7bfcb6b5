package com.syrorex.kafka;

import static org.mockito.Mockito.doThrow;
import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.util.List;

import org.apache.kafka.clients.consumer.Consumer;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.junit.jupiter.api.Test;
import org.mockito.InOrder;

class KafkaDataConsumerTest {

    @Test
    void commitsAfterHandlingAndNotWhenAHandlerFails() {
        Consumer<?, ?> consumer = mock(Consumer.class);
        DataHandler handler = mock(DataHandler.class);
        when(handler.judge("orders")).thenReturn(true);
        KafkaDataConsumer listener = new KafkaDataConsumer(List.of(handler));

        listener.onMessage(new ConsumerRecord<>("orders", 0, 0L, null, "a"), null, consumer);
        InOrder order = inOrder(handler, consumer);
        order.verify(handler).handle("a");
        order.verify(consumer).commitSync();

        doThrow(new IllegalStateException("boom")).when(handler).handle("b");
        listener.onMessage(new ConsumerRecord<>("orders", 0, 1L, null, "b"), null, consumer);
        verify(consumer).commitSync();
    }
}
