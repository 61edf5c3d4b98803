// Stand-in for Minecraft's v1_8_R2 player connection (stubs/): decodes each packet into what the
// player sees.
package net.minecraft.server.v1_8_R2;

import org.bukkit.craftbukkit.v1_8_R2.entity.CraftPlayer;

public class PlayerConnection {
	private final CraftPlayer player;

	public PlayerConnection(CraftPlayer player) {
		this.player = player;
	}

	public void sendPacket(Packet packet) {
		if (packet instanceof PacketPlayOutChat) {
			PacketPlayOutChat chat = (PacketPlayOutChat) packet;
			player.see((chat.type == 2 ? "action bar: " : "chat: ") + chat.text.getText());
			return;
		}
		// Non-chat packets are cast to titles here; a real connection sends any packet.
		PacketPlayOutTitle title = (PacketPlayOutTitle) packet;
		if (title.action == PacketPlayOutTitle.EnumTitleAction.TIMES)
			player.see("title times: " + title.fadeIn + " " + title.stay + " " + title.fadeOut);
		else
			player.see(title.action.name().toLowerCase() + ": " + title.text.getText());
	}
}
