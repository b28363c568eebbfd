// Stand-in for Minecraft's item stack (host); not the real class. A value only.
package net.minecraft;

public class class_1799 {
}
