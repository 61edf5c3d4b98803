// Stand-in for the Bukkit API (stubs/): the server's console, which prints what it is sent and
// keeps it in received.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public class ConsoleCommandSender implements CommandSender {
	public final List<String> received = new ArrayList<>();

	@Override
	public void sendMessage(String message) {
		received.add(message);
		System.out.println(message);
	}

	@Override
	public String getName() {
		return "CONSOLE";
	}

	@Override
	public boolean hasPermission(String name) {
		return true;
	}
}
