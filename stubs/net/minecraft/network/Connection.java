// Stand-in for Minecraft's Connection (network code, not rebuilt): one player's link between server and client; there is no network, so it carries nothing.
package net.minecraft.network;

public class Connection {
}
