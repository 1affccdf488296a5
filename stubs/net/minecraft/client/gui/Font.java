// Plain stand-in for Minecraft's Font (Minecraft is not served): nothing is drawn here.
package net.minecraft.client.gui;

public class Font {
}
