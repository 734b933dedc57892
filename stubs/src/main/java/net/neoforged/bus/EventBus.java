// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.neoforged.bus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;

/** Dispatches each posted event, in registration order, to the listeners whose event type it is an instance of. */
public class EventBus implements IEventBus {
    private final List<Listener> listeners = new ArrayList<>();

    private static final class Listener {
        final Class<?> type; // null: found from the consumer's parameter when events arrive
        final Consumer<Object> consumer;
        final Map<Class<?>, Boolean> accepts = new HashMap<>();

        Listener(Class<?> type, Consumer<Object> consumer) {
            this.type = type;
            this.consumer = consumer;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        listeners.add(new Listener(null, (Consumer<Object>) (Consumer<?>) listener));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Class<T> eventType, Consumer<T> listener) {
        listeners.add(new Listener(eventType, (Consumer<Object>) (Consumer<?>) listener));
    }

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        for (Method method : type.getDeclaredMethods()) {
            if (!method.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(method.getModifiers()) != statics) {
                continue;
            }
            if (method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                throw new IllegalArgumentException("@SubscribeEvent method needs one Event parameter: " + method);
            }
            method.setAccessible(true);
            Object receiver = statics ? null : target;
            listeners.add(new Listener(method.getParameterTypes()[0], event -> invoke(method, receiver, event)));
        }
    }

    private static void invoke(Method method, Object receiver, Object event) {
        try {
            method.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException r) throw r;
            if (e.getCause() instanceof Error err) throw err;
            throw new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public <T extends Event> T post(T event) {
        for (Listener listener : List.copyOf(listeners)) {
            if (event instanceof ICancellableEvent c && c.isCanceled()) {
                break;
            }
            if (listener.type != null) {
                if (listener.type.isInstance(event)) listener.consumer.accept(event);
            } else {
                dispatchUntyped(listener, event);
            }
        }
        return event;
    }

    // A lambda or method reference checks its parameter type on entry: a ClassCastException raised right at this
    // call (no frame of the listener's own code on top) means the event is not of the listener's type.
    private static void dispatchUntyped(Listener listener, Event event) {
        Boolean known = listener.accepts.get(event.getClass());
        if (Boolean.FALSE.equals(known)) return;
        try {
            listener.consumer.accept(event);
            listener.accepts.put(event.getClass(), true);
        } catch (ClassCastException e) {
            StackTraceElement top = e.getStackTrace().length > 0 ? e.getStackTrace()[0] : null;
            // (A hot call site may throw a shared exception without a stack trace: taken as the entry check too.)
            if (known == null && (top == null || top.getClassName().equals(EventBus.class.getName())
                    && top.getMethodName().equals("dispatchUntyped"))) {
                listener.accepts.put(event.getClass(), false);
                return;
            }
            throw e;
        }
    }
}
