package com.syrorex.kafka.config;

import com.syrorex.kafka.DataHandler;
import com.syrorex.kafka.KafkaDataConsumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.AutoConfigureOrder;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.Ordered;
import org.springframework.kafka.core.DefaultKafkaConsumerFactory;
import org.springframework.kafka.listener.ConcurrentMessageListenerContainer;
import org.springframework.kafka.listener.ContainerProperties;
import org.springframework.util.CollectionUtils;

/**
 * Active only when ifw.kafka.consumer.enable is true. In that case at least one config entry is
 * required, or startup fails.
 */
@Configuration
@ConditionalOnProperty(prefix = "ifw.kafka.consumer",
        name = "enable",
        havingValue = "true",
        matchIfMissing = false)
@EnableConfigurationProperties(IFWKafkaConsumerProperty.class)
@AutoConfigureOrder(Ordered.HIGHEST_PRECEDENCE + 3000)
public class IFWKafkaConsumerConfig {

    private static final Logger log = LoggerFactory.getLogger(IFWKafkaConsumerConfig.class);

    @Autowired
    private IFWKafkaConsumerProperty ifwKafkaConsumerProperty;

    @Autowired
    private List<DataHandler> dataHandlerList;

    @Autowired
    private GenericApplicationContext applicationContext;

    /**
     * Registers one listener container bean per config entry. All containers share the same
     * handler list.
     */
    @PostConstruct
    public void initKafkaConsumer(){
        if(!CollectionUtils.isEmpty(this.ifwKafkaConsumerProperty.getConfig())){
            this.ifwKafkaConsumerProperty.getConfig().stream().forEach((consumerConfigProp) -> {
                Map<String, Object> configs = new HashMap<>();
                configs.put("bootstrap.servers", consumerConfigProp.getBootstrapServers());
                configs.put("group.id", consumerConfigProp.getConsumerGroupId());
                // Values are strings from configuration, passed unparsed; Kafka converts them to
                // the expected types.
                configs.put("enable.auto.commit", consumerConfigProp.getConsumerEnableAutoCommit());
                configs.put("auto.commit.interval.ms", consumerConfigProp.getConsumerAutoCommitIntervalMs());
                configs.put("session.timeout.ms", consumerConfigProp.getConsumerSessionTimeoutMs());
                configs.put("max.poll.records", consumerConfigProp.getConsumerMaxPollRecords());
                configs.put("auto.offset.reset", consumerConfigProp.getConsumerAutoOffsetReset());
                configs.put("key.deserializer", StringDeserializer.class);
                configs.put("value.deserializer", StringDeserializer.class);

                // One factory per entry, shared by every concurrent consumer in that entry's
                // container.
                DefaultKafkaConsumerFactory defaultKafkaConsumerFactory = new DefaultKafkaConsumerFactory(configs);

                // Joins the class's toString, topic and group, e.g. "class
                // org.springframework.kafka.listener.ConcurrentMessageListenerContainer-orders-g1".
                // Two entries with the same topic and group produce the same name.
                String beanName = StringUtils.joinWith("-",ConcurrentMessageListenerContainer.class,consumerConfigProp.getKafkaTopic(),consumerConfigProp.getConsumerGroupId());
                log.info("注册consumer bean {}成功",beanName);
                this.applicationContext.registerBean(beanName
                        , ConcurrentMessageListenerContainer.class,
                        () -> {
                            final ContainerProperties containerProps = new ContainerProperties(consumerConfigProp.getKafkaTopic());
                            containerProps.setGroupId(consumerConfigProp.getConsumerGroupId());
                            containerProps.setMessageListener(new KafkaDataConsumer(this.dataHandlerList));

                            //最大线程数,取自配置,不按topic分区数
                            ConcurrentMessageListenerContainer<Integer, String> container =
                                    new ConcurrentMessageListenerContainer<Integer, String>(defaultKafkaConsumerFactory,containerProps);
                            // Number of consumer threads; consumers beyond the topic's partition
                            // count are assigned no partitions.
                            container.setConcurrency(consumerConfigProp.getConcurrency());
                            return container;
                        });
            });
        }else{
            throw new IllegalArgumentException("未找到kafka消费者配置");
        }
    }
}
