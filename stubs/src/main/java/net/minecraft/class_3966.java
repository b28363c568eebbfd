// Stand-in for Minecraft's entity hit result (host); not the real class. A value only.
package net.minecraft;

public class class_3966 {
}
