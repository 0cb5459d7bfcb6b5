package com.syrorex.kafka.config;

import java.util.List;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties(prefix = "ifw.kafka.consumer")
public class IFWKafkaConsumerProperty {

    private List<IFWKafkaProperties> config;

}
