// Stand-in for Architectury API (not the real library): listeners behind a Proxy invoker.
package dev.architectury.event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();
    private final T invoker;

    public Event(Class<T> type) {
        invoker = (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, args) -> {
            try {
                for (T l : List.copyOf(listeners))
                    if (m.invoke(l, args) instanceof EventResult r && r.interruptsFurtherEvaluation()) return r;
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            return m.getReturnType() == void.class ? null : EventResult.pass();
        });
    }

    public void register(T listener) { listeners.add(listener); }
    public T invoker() { return invoker; }
}
