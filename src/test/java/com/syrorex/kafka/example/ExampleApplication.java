package com.syrorex.kafka.example;

import com.syrorex.kafka.DataHandler;
import com.syrorex.kafka.IFWKafkaClient;
import com.syrorex.kafka.KafkaProducerCallBack;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Bean;

/**
 * Sends each command-line word to the topic "example" and prints what comes back; its settings
 * are in example.yml. Runs on, consuming, until stopped.
 */
@SpringBootApplication
public class ExampleApplication {

    private static final String TOPIC = "example";

    @Bean
    public DataHandler printingDataHandler() {
        return new DataHandler() {
            @Override
            public boolean judge(String topic) {
                return TOPIC.equals(topic);
            }

            @Override
            public void handle(String data) {
                System.out.println("received: " + data);
            }
        };
    }

    public static void main(String[] args) {
        ConfigurableApplicationContext context = new SpringApplicationBuilder(ExampleApplication.class)
                .properties("spring.config.name=example")
                .run(args);
        IFWKafkaClient client = context.getBean("IFWKafkaClient-" + TOPIC, IFWKafkaClient.class);
        KafkaProducerCallBack callBack = new KafkaProducerCallBack() {
            @Override
            public void succeed(Object payload) {
                System.out.println("sent: " + payload);
            }

            @Override
            public void failed(Object payload, Throwable e) {
                System.out.println("failed: " + payload + " " + e);
            }
        };
        for (String arg : args) {
            if (!arg.startsWith("--")) {
                client.send(arg, callBack);
            }
        }
    }
}
