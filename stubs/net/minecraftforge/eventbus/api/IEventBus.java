// Stand-in for Forge's IEventBus (not its code): dispatches a posted event to the listeners of its type.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class IEventBus {
    /** rejected: event classes a lambda listener has turned away, skipped from then on (hot code throws casts without a trace). */
    private record Listener(Class<?> type, Consumer<Object> handler, Object source, java.util.Set<Class<?>> rejected) {
        Listener(Class<?> type, Consumer<Object> handler, Object source) { this(type, handler, source, java.util.concurrent.ConcurrentHashMap.newKeySet()); }
    }
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    /**
     * A listener whose event type the bus cannot read from the lambda: it is offered every event, and an event of
     * another type is turned away by the lambda's own parameter cast at its entry.
     */
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        listeners.add(new Listener(null, (Consumer<Object>) (Consumer<?>) listener, listener));
    }

    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Class<T> type, Consumer<T> listener) {
        listeners.add(new Listener(type, (Consumer<Object>) (Consumer<?>) listener, listener));
    }

    /** Registers each @SubscribeEvent method of an object, of a class's static methods, or of a Kotlin object. */
    public void register(Object target) {
        Object instance = target;
        Class<?> type = target instanceof Class<?> c ? c : target.getClass();
        if (target instanceof Class<?>) {
            instance = null;
            try {
                Field field = type.getField("INSTANCE");
                if (Modifier.isStatic(field.getModifiers())) instance = field.get(null);
            } catch (ReflectiveOperationException ignored) {
            }
        }
        for (Method method : type.getDeclaredMethods()) {
            if (!method.isAnnotationPresent(SubscribeEvent.class) || method.getParameterCount() != 1) continue;
            boolean isStatic = Modifier.isStatic(method.getModifiers());
            if (!isStatic && instance == null) continue;
            Object receiver = isStatic ? null : instance;
            method.setAccessible(true);
            listeners.add(new Listener(method.getParameterTypes()[0], event -> {
                try {
                    method.invoke(receiver, event);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException r ? r : new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }, target));
        }
    }

    /** Runs the listeners of the event's type; true when the event was cancelled. */
    public boolean post(Event event) {
        for (Listener listener : listeners) {
            if (listener.type != null) {
                if (listener.type.isInstance(event)) listener.handler.accept(event);
                continue;
            }
            if (listener.rejected.contains(event.getClass())) continue;
            try {
                listener.handler.accept(event);
            } catch (ClassCastException e) {
                StackTraceElement[] trace = e.getStackTrace();
                if (trace.length == 0 || !trace[0].getClassName().equals(listener.source.getClass().getName())) throw e;
                listener.rejected.add(event.getClass());
            }
        }
        return event.isCanceled();
    }
}
