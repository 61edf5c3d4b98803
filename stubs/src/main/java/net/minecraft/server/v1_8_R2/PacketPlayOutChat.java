// Stand-in for Minecraft's v1_8_R2 chat packet (stubs/): type 2 puts the text in the action bar.
package net.minecraft.server.v1_8_R2;

public class PacketPlayOutChat implements Packet {
	final IChatBaseComponent text;
	final byte type;

	public PacketPlayOutChat(IChatBaseComponent text, byte type) {
		this.text = text;
		this.type = type;
	}
}
