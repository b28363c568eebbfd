// Stand-in for Minecraft's block state (host); not the real class. A value only.
package net.minecraft;

public class class_2680 {
}
