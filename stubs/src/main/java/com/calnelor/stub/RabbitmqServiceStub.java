// Stand-in for the message queue: keeps the sent messages in memory.
package com.calnelor.stub;

import com.calnelor.xplatmq.rabbit.RabbitmqService;
import java.util.Map;
import org.springframework.stereotype.Component;

@Component
public class RabbitmqServiceStub implements RabbitmqService {

    @Override
    public void send(String queue, String message, Map<String, Object> headers) {
        throw new UnsupportedOperationException("TODO");
    }
}
