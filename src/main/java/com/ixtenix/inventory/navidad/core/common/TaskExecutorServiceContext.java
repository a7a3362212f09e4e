package com.ixtenix.inventory.navidad.core.common;

import java.util.Map;

/** The values a background task's callback needs back, by key. */
public class TaskExecutorServiceContext {
    private final Map<String, Object> fields;

    public TaskExecutorServiceContext(Map<String, Object> fields) {
        this.fields = fields;
    }

    public Object getMapField(String key) {
        return fields.get(key);
    }
}
