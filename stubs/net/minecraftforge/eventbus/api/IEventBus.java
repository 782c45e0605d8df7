// Stand-in for Forge's event bus: listeners registered by type, events posted to the listeners
// that take them.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public interface IEventBus {
    /** A class given here has its static @SubscribeEvent methods registered. */
    void register(Object target);

    <T extends Event> void addListener(Class<T> type, Consumer<T> listener);

    void post(Event event);

    static IEventBus create() {
        return new IEventBus() {
            private final List<Consumer<Event>> listeners = new ArrayList<>();

            @Override
            public void register(Object target) {
                // An object given here throws, where Forge would register its instance
                // @SubscribeEvent methods.
                if (!(target instanceof Class<?> type)) {
                    throw new IllegalArgumentException("Only classes with static listeners are supported: " + target);
                }
                for (Method method : type.getMethods()) {
                    // An annotated method with the wrong parameters is skipped silently, where
                    // Forge throws IllegalArgumentException.
                    if (method.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(method.getModifiers())
                            && method.getParameterCount() == 1
                            && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                        addListener(method.getParameterTypes()[0].asSubclass(Event.class), event -> invoke(method, event));
                    }
                }
            }

            @Override
            public <T extends Event> void addListener(Class<T> type, Consumer<T> listener) {
                listeners.add(event -> {
                    if (type.isInstance(event)) {
                        listener.accept(type.cast(event));
                    }
                });
            }

            // Forge's post reports whether the event was cancelled; this one has neither
            // cancelling nor priorities.
            @Override
            public void post(Event event) {
                for (Consumer<Event> listener : List.copyOf(listeners)) {
                    listener.accept(event);
                }
            }

            private void invoke(Method method, Event event) {
                try {
                    method.invoke(null, event);
                } catch (IllegalAccessException exception) {
                    throw new IllegalStateException(exception);
                } catch (InvocationTargetException exception) {
                    throw exception.getCause() instanceof RuntimeException runtime
                        ? runtime : new IllegalStateException(exception.getCause());
                }
            }
        };
    }
}
