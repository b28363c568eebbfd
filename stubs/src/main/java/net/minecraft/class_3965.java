// Stand-in for Minecraft's block hit result (host); not the real class. A value only.
package net.minecraft;

public class class_3965 {
}
