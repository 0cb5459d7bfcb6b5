package com.syrorex.kafka;

/**
 * 接受数据处理器
 */
public interface DataHandler {
    /**
     * 判断是否能够处理此topic下的消息
     * @param topic kafka消息topic
     * @return true能处理，false不能处理
     */
    boolean judge(String topic);

    /**
     * Receives the record value as a string; called only for topics that judge accepted.
     */
    void handle(String data);
}
