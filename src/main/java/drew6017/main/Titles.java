/*
 * Sends title, subtitle and action-bar text to a player by building raw server packets and writing
 * them to the player's connection. Each method escapes the text for JSON, wraps it in a white chat
 * component, and sends the display packet followed by a timing packet built from the fade-in, stay
 * and fade-out values.
 */
package drew6017.main;

import net.minecraft.server.v1_8_R2.IChatBaseComponent;
import net.minecraft.server.v1_8_R2.PacketPlayOutChat;
import net.minecraft.server.v1_8_R2.PacketPlayOutTitle;

import org.bukkit.craftbukkit.v1_8_R2.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.json.simple.JSONObject;

public class Titles {
	
	private Plugin pt;
	
	public Titles(Plugin pt)
	{
		this.pt = pt;
	}

    public void sendTitle(Player p, String text, int fadeIn, int stay, int fadeOut) {
    	
    	// JSONObject.escape keeps quotes or backslashes in the text from breaking the JSON string
    	// built around it; a double quote in the text is written as an escaped quote.
    	IChatBaseComponent title = IChatBaseComponent.ChatSerializer.a("{\"text\": \"" + JSONObject.escape(text) + "\",color:white}");
        PacketPlayOutTitle titlePacket = new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.TITLE, title);
        // Timings are game ticks, so the 10, 100 and 10 passed by send_default fade in over half a
        // second and stay for five seconds.
        PacketPlayOutTitle timingPacket = new PacketPlayOutTitle(fadeIn, stay, fadeOut);
        
        ((CraftPlayer)p).getHandle().playerConnection.sendPacket(titlePacket);
        ((CraftPlayer)p).getHandle().playerConnection.sendPacket(timingPacket);
    }

    public void sendSubtitle(Player p, String text, int fadeIn, int stay, int fadeOut) {
    	IChatBaseComponent title = IChatBaseComponent.ChatSerializer.a("{\"text\": \"" + JSONObject.escape(text) + "\",color:white}");
        PacketPlayOutTitle subtitlePacket = new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.SUBTITLE, title);
        PacketPlayOutTitle timingPacket = new PacketPlayOutTitle(fadeIn, stay, fadeOut);
        
        ((CraftPlayer)p).getHandle().playerConnection.sendPacket(subtitlePacket);
        ((CraftPlayer)p).getHandle().playerConnection.sendPacket(timingPacket);
    }
    
    public void sendActionBartitle(Player p, String text, int fadeIn, int stay, int fadeOut) {
    	IChatBaseComponent chat = IChatBaseComponent.ChatSerializer.a("{\"text\": \"" + JSONObject.escape(text) + "\",color:white}");
    	// type 2 places the message in the action bar
    	PacketPlayOutChat packet = new PacketPlayOutChat(chat, (byte) 2);
    	PacketPlayOutTitle timingPacket = new PacketPlayOutTitle(fadeIn, stay, fadeOut);
    	
    	((CraftPlayer)p).getHandle().playerConnection.sendPacket(packet);
    	((CraftPlayer)p).getHandle().playerConnection.sendPacket(timingPacket);
    }
}
