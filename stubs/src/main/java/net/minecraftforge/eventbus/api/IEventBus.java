// Stand-in for Forge 47's net.minecraftforge.eventbus.api.IEventBus, with its one implementation: register collects
// an object's @SubscribeEvent methods, post calls those whose parameter type takes the event.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public interface IEventBus {
    void register(Object target);

    void unregister(Object target);

    /**
     * Returns nothing here; Forge's post returns whether a cancellable event was cancelled.
     */
    void post(Event event);

    /** The objects registered, in order. */
    List<Object> getRegistered();

    static IEventBus create() {
        return new IEventBus() {
            private final List<Object> registered = new ArrayList<>();

            public void register(Object target) {
                registered.add(target);
            }

            public void unregister(Object target) {
                registered.remove(target);
            }

            public List<Object> getRegistered() {
                return List.copyOf(registered);
            }

            public void post(Event event) {
                // Listeners run in registration order here; Forge orders them by EventPriority
                // first.
                for (Object target : getRegistered()) {
                    for (Method method : target.getClass().getMethods()) {
                        if (method.isAnnotationPresent(SubscribeEvent.class) && method.getParameterCount() == 1
                                && method.getParameterTypes()[0].isInstance(event)) {
                            try {
                                method.invoke(target, event);
                            } catch (InvocationTargetException e) {
                                throw e.getCause() instanceof RuntimeException r ? r : new RuntimeException(e.getCause());
                            } catch (IllegalAccessException e) {
                                throw new IllegalStateException(e);
                            }
                        }
                    }
                }
            }
        };
    }
}
