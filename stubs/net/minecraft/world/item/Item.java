// Plain stand-in for Minecraft's Item (Minecraft is not served).
package net.minecraft.world.item;

public class Item {
}
