// Stand-in for Minecraft's world save path (host); not the real class.
package net.minecraft;

public final class class_5218 {
    /** The world's root folder. */
    public static final class_5218 field_24188 = new class_5218(".");

    public final String relativePath;

    private class_5218(String relativePath) {
        this.relativePath = relativePath;
    }
}
