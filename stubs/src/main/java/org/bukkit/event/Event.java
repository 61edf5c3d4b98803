// Stand-in for the Bukkit API (stubs/): something the server tells its listeners of before it
// acts; a listener that cancels it stops the action.
package org.bukkit.event;

public abstract class Event {
	private boolean cancelled;

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
