package com.cymedex.smartaquariumpro.bean;

/**
 * An EventBus event: a key naming what happened and its object.
 */
public class EventBusBean<T> {

    private final String key;
    private final T object;

    public EventBusBean(String key, T object) {
        this.key = key;
        this.object = object;
    }

    public String getKey() {
        return key;
    }

    public T getObject() {
        return object;
    }
}
