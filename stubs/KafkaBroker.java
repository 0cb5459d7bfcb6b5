/*
 * Stand-in for a Kafka installation, for the README's example only: starts spring-kafka-test's
 * EmbeddedKafkaBroker (a real Kafka broker from Maven Central) on localhost:9092, prints its
 * address once it is ready and runs until stopped. Run it on the project's test classpath.
 */
import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.kafka.test.EmbeddedKafkaBroker;

public class KafkaBroker {

    public static void main(String[] args) throws InterruptedException {
        ((Logger) LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME)).setLevel(Level.WARN);
        EmbeddedKafkaBroker broker = new EmbeddedKafkaBroker(1).kafkaPorts(9092);
        broker.afterPropertiesSet();
        Runtime.getRuntime().addShutdownHook(new Thread(broker::destroy));
        System.out.println("Kafka broker ready at " + broker.getBrokersAsString());
        Thread.currentThread().join();
    }
}
