package com.syrorex.kafka.config;

import java.util.List;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties(prefix = "ifw.kafka.producer")
public class IFWKafkaProducerProperty {

    private List<IFWKafkaProducerProperties> config;

}
