// Stand-in for Minecraft's v1_8_R2 chat component (stubs/): the text of chat JSON.
package net.minecraft.server.v1_8_R2;

import com.google.gson.JsonParser;

public interface IChatBaseComponent {
	String getText();

	class ChatSerializer {
		/** Reads chat JSON leniently, as Minecraft does: Titles writes color:white unquoted. */
		public static IChatBaseComponent a(String json) {
			String text = JsonParser.parseString(json).getAsJsonObject().get("text").getAsString();
			return () -> text;
		}
	}
}
