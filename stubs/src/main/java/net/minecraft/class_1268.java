// Stand-in for Minecraft's hand (host); not the real class. A value only.
package net.minecraft;

public enum class_1268 {
    MAIN_HAND
}
