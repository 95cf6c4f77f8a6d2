// Stand-in for the host's Spring configuration: scans the adapters and the stand-ins, enables aspects and retry.
package com.calnelor.stub;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.context.annotation.PropertySource;
import org.springframework.core.convert.ConversionService;
import org.springframework.core.convert.support.DefaultConversionService;
import org.springframework.retry.annotation.EnableRetry;

@Configuration
@ComponentScan({"com.calnelor.adapter", "com.calnelor.stub", "com.calnelor.xplatframework.spring",
        "com.calnelor.seller.config.client.parse"})
@EnableAspectJAutoProxy
@EnableRetry
@PropertySource("classpath:host.properties")
public class HostConfiguration {

    /** Converts setting values such as the comma-separated router.service.tenantId into lists. */
    @Bean
    public static ConversionService conversionService() {
        return new DefaultConversionService();
    }

    /** The host's pool for the abandon adapter's asynchronous checks. */
    @Bean("BillAbandonAsync")
    public ExecutorService billAbandonAsync() {
        return Executors.newFixedThreadPool(4);
    }
}
