// Stand-in for the host framework's registry: every IAdapter bean under its adapterName().
package com.calnelor.adapter.core.processor;

import com.calnelor.adapter.core.component.IAdapter;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AdapterRegistry {
    private static final Logger log = LoggerFactory.getLogger(AdapterRegistry.class);

    private final Map<String, IAdapter> adapters = new LinkedHashMap<>();

    /** Beans come in registration order; a name given twice keeps the first one. */
    @Autowired(required = false)
    public void register(List<IAdapter> beans) {
        for (IAdapter adapter : beans) {
            IAdapter kept = adapters.putIfAbsent(adapter.adapterName(), adapter);
            if (kept != null) {
                log.warn("adapter name {} already taken by {}, {} not registered", adapter.adapterName(),
                        kept.getClass().getSimpleName(), adapter.getClass().getSimpleName());
            }
        }
    }

    public IAdapter getAdapter(String name) {
        return adapters.get(name);
    }
}
