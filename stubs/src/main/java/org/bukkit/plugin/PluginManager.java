// Stand-in for the Bukkit API (stubs/): hands each event that the server fires to the
// @EventHandler methods that take it.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
	private final Map<Method, Listener> handlers = new LinkedHashMap<>();
	private final Map<Method, Plugin> owners = new LinkedHashMap<>();

	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
				handlers.put(method, listener);
				owners.put(method, plugin);
			}
		}
	}

	/** Returns the event, so that the server can see whether a handler cancelled it. */
	public <T extends Event> T callEvent(T event) {
		for (Method method : new ArrayList<>(handlers.keySet())) {
			if (!method.getParameterTypes()[0].isInstance(event))
				continue;
			try {
				method.invoke(handlers.get(method), event);
			} catch (InvocationTargetException e) {
				owners.get(method).getLogger().log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName() + " to " + method.getName(), e.getCause());
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		return event;
	}
}
