package com.syrorex.kafka.config;

import com.syrorex.kafka.IFWKafkaClient;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.apache.kafka.clients.admin.NewTopic;
import org.apache.kafka.common.serialization.StringSerializer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.AutoConfigureOrder;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.Ordered;
import org.springframework.kafka.core.DefaultKafkaProducerFactory;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.util.CollectionUtils;

/**
 * Active only when ifw.kafka.producer.enable is true. Each entry registers a template, a topic and
 * a client, all named by topic, so topics must differ between entries.
 */
@Configuration
@ConditionalOnProperty(prefix = "ifw.kafka.producer",
        name = "enable",
        havingValue = "true",
        matchIfMissing = false)
@EnableConfigurationProperties(IFWKafkaProducerProperty.class)
@AutoConfigureOrder(Ordered.HIGHEST_PRECEDENCE + 3000)
public class IFWKafkaProducerConfig {

    private static final Logger log = LoggerFactory.getLogger(IFWKafkaProducerConfig.class);

    @Autowired
    private IFWKafkaProducerProperty ifwKafkaProducerProperty;

    @Autowired
    private GenericApplicationContext applicationContext;

    @PostConstruct
    public void initKafkaProducer(){
        if(!CollectionUtils.isEmpty(this.ifwKafkaProducerProperty.getConfig())){
            this.ifwKafkaProducerProperty.getConfig().forEach((ifwKafkaProperties) -> {
                //producer
                Map<String, Object> props = new HashMap();
                props.put("bootstrap.servers",ifwKafkaProperties.getBootstrapServers());
                props.put("key.serializer", StringSerializer.class);
                props.put("value.serializer", StringSerializer.class);
                // Only brokers and string serializers are set; all other producer settings keep
                // Kafka defaults.
                DefaultKafkaProducerFactory defaultKafkaProducerFactory = new DefaultKafkaProducerFactory<String, String>(props);

                // The name is, e.g., "class org.springframework.kafka.core.KafkaTemplate-orders".
                // The client supplier below rebuilds exactly this name to look the template up.
                this.applicationContext.registerBean(StringUtils.joinWith("-",KafkaTemplate.class,ifwKafkaProperties.getKafkaTopic())
                        , KafkaTemplate.class,
                        () -> {
                           return new KafkaTemplate<String, String>(defaultKafkaProducerFactory);
                        });

                //创建Kafka主题
                this.applicationContext.registerBean(StringUtils.joinWith("-",NewTopic.class,ifwKafkaProperties.getKafkaTopic())
                        , NewTopic.class,
                        () -> new NewTopic(ifwKafkaProperties.getKafkaTopic(),
                                ifwKafkaProperties.getNumPartition(),
                                ifwKafkaProperties.getReplicationFactor()));

                //注册业务自定义bean
                String beanName = StringUtils.joinWith("-","IFWKafkaClient",ifwKafkaProperties.getKafkaTopic());
                log.info("注册producer bean {}成功",beanName);
                // Registered as "IFWKafkaClient-<topic>", e.g. "IFWKafkaClient-orders".
                this.applicationContext.registerBean(beanName
                        , IFWKafkaClient.class,
                        () -> {
                            // The lookup happens when the client bean is created, after this
                            // entry's template has already been registered.
                            String kafkaTemplateBeanName = StringUtils.joinWith("-",KafkaTemplate.class,ifwKafkaProperties.getKafkaTopic());
                            Object kafkaTemplate = this.applicationContext.getBean(kafkaTemplateBeanName);
                            if(Objects.isNull(kafkaTemplate)){
                                throw new IllegalStateException("未找到name:"+ kafkaTemplateBeanName+ "对应的Bean");
                            }
                            return new IFWKafkaClient((KafkaTemplate)kafkaTemplate,ifwKafkaProperties.getKafkaTopic());
                        });
            });
        }else{
            throw new IllegalArgumentException("未找到kafka生产者配置");
        }
    }
}
