// Stand-in for Forge EventBus's net.minecraftforge.eventbus.EventBus: the bus behind MinecraftForge.EVENT_BUS and each mod bus.
package net.minecraftforge.eventbus;

import java.lang.reflect.*;
import java.util.*;
import java.util.function.Consumer;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.event.IModBusEvent;

public class EventBus implements IEventBus {
    private record Listener(Class<?> type, String name, Consumer<Event> call) {}

    private final boolean modBus;
    private final List<Listener> listeners = new ArrayList<>();
    private final Set<Object> registered = Collections.newSetFromMap(new IdentityHashMap<>());

    /** modBus: only IModBusEvent types may be listened to or posted, as on Forge's mod buses. */
    public EventBus(boolean modBus) { this.modBus = modBus; }

    @Override
    public void register(Object target) {
        if (!registered.add(target)) return;
        boolean isClass = target instanceof Class<?>;
        Class<?> owner = isClass ? (Class<?>) target : target.getClass();
        for (Method m : owner.getMethods()) { // public ones, as Forge's bus
            if (!m.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(m.getModifiers()) != isClass) continue;
            Class<?>[] params = m.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0]))
                throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent but does not take exactly one Event");
            m.setAccessible(true);
            Object receiver = isClass ? null : target;
            add(params[0], owner.getSimpleName() + "." + m.getName(), e -> {
                try {
                    m.invoke(receiver, e);
                } catch (InvocationTargetException x) {
                    if (x.getCause() instanceof RuntimeException r) throw r;
                    if (x.getCause() instanceof Error r) throw r;
                    throw new RuntimeException(x.getCause());
                } catch (IllegalAccessException x) {
                    throw new IllegalStateException(x);
                }
            });
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Class<T> type, Consumer<T> listener) {
        String owner = listener.getClass().getSimpleName(); // a lambda's class is named after the class that wrote it
        add(type, owner.replaceAll("\\$.*", "") + " listener of " + type.getSimpleName(), e -> listener.accept((T) e));
    }

    private void add(Class<?> type, String name, Consumer<Event> call) {
        if (modBus && !IModBusEvent.class.isAssignableFrom(type))
            throw new IllegalArgumentException("This bus only accepts subclasses of IModBusEvent, not " + type.getName() + " (" + name + ")");
        listeners.add(new Listener(type, name, call));
    }

    @Override
    public boolean post(Event event) {
        if (modBus && !(event instanceof IModBusEvent))
            throw new IllegalArgumentException("Cannot post " + event.getClass().getName() + " on a mod bus");
        // Listeners run in the order they were added, with no priorities, while Forge's bus runs
        // them by EventPriority first. The loop walks a copy, so a listener added during a post is
        // first called on the next post.
        for (Listener l : List.copyOf(listeners)) if (l.type.isInstance(event)) l.call.accept(event);
        // This stub never cancels an event, while Forge's bus returns true when a cancelable event
        // was canceled.
        return false;
    }

    /** Host: names ("Owner.method") of the subscribed handlers, in subscription order. */
    public List<String> handlerNames() { return listeners.stream().map(Listener::name).toList(); }
}
