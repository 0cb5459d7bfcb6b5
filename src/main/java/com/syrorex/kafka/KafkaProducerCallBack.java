/*
 * Callback pair reporting whether sending a payload succeeded or failed.
 */
package com.syrorex.kafka;

public interface KafkaProducerCallBack {

    void succeed(Object payload);

    void failed(final Object payload, final Throwable e);

}
