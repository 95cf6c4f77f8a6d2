// Stand-in for the host platform's holder of the current user, bound to the thread.
package com.calnelor.xplatframework.spring.domain;

import org.springframework.stereotype.Component;

@Component
public class UserInfoHolder<T> {
    private final ThreadLocal<T> current = new ThreadLocal<>();

    public T get() {
        return current.get();
    }

    public void put(T userInfo) {
        current.set(userInfo);
    }

    public void remove() {
        current.remove();
    }
}
