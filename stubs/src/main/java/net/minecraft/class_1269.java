// Stand-in for Minecraft's action result (host); not the real class.
package net.minecraft;

public enum class_1269 {
    /** Pass: the action goes on. */
    field_5811,
    /** Fail: the action is cancelled. */
    field_5814
}
