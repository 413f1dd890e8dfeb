// Stand-in for Forge 1.12.2's EventBus: calls handlers in priority order until one cancels.
package net.minecraftforge.fml.common.eventhandler;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class EventBus {
    private final List<Method> handlers = new ArrayList<Method>();
    private final List<Object> targets = new ArrayList<Object>();

    public void register(Object target) {
        for (Method method : target.getClass().getMethods()) {
            SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
            // Skipped here; Forge throws IllegalArgumentException for a @SubscribeEvent method
            // without exactly one parameter.
            if (subscribe == null || method.getParameterTypes().length != 1) {
                continue;
            }
            int index = 0;
            while (index < handlers.size()
                    && handlers.get(index).getAnnotation(SubscribeEvent.class).priority().compareTo(subscribe.priority()) <= 0) {
                index++;
            }
            handlers.add(index, method);
            targets.add(index, target);
        }
    }

    /** Returns whether the event was cancelled. */
    public boolean post(Event event) {
        for (int i = 0; i < handlers.size() && !event.isCanceled(); i++) {
            if (handlers.get(i).getParameterTypes()[0].isInstance(event)) {
                try {
                    handlers.get(i).invoke(targets.get(i), event);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        // Forge reports this only for @Cancelable events.
        return event.isCanceled();
    }
}
