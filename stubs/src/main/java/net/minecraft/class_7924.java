// Stand-in for Minecraft's registry keys (host); not the real class.
package net.minecraft;

public final class class_7924 {
    /** The key of the world registry. */
    public static final class_5321<?> field_41223 =
        new class_5321<>(new class_2960("minecraft", "root"), new class_2960("minecraft", "dimension"));
}
