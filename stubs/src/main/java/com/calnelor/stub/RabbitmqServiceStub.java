// Stand-in for the message queue: keeps the sent messages in memory.
package com.calnelor.stub;

import com.calnelor.xplatmq.rabbit.RabbitmqService;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import lombok.AllArgsConstructor;
import lombok.Data;
import org.springframework.stereotype.Component;

@Component
public class RabbitmqServiceStub implements RabbitmqService {

    /** One sent message. */
    @Data
    @AllArgsConstructor
    public static class Sent {
        private String queue;
        private String message;
        private Map<String, Object> headers;
    }

    private final List<Sent> sent = new CopyOnWriteArrayList<>();

    @Override
    public void send(String queue, String message, Map<String, Object> headers) {
        sent.add(new Sent(queue, message, headers));
    }

    /** The live list of sent messages, oldest first. */
    public List<Sent> sent() {
        return sent;
    }
}
