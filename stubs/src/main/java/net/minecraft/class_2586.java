// Stand-in for Minecraft's block entity (host); not the real class. A value only.
package net.minecraft;

public class class_2586 {
}
