// Stand-in for the host's RabbitMQ sending service.
package com.calnelor.xplatmq.rabbit;

import java.util.Map;

public interface RabbitmqService {

    void send(String queue, String message, Map<String, Object> headers);
}
