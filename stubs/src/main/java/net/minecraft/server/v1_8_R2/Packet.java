// Stand-in for Minecraft's v1_8_R2 packets (stubs/): something sent to a player's client.
package net.minecraft.server.v1_8_R2;

public interface Packet {
}
