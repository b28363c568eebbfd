// Stand-in for Minecraft's NBT file I/O (host); not the real class. Writes and reads gzipped
// NBT: tag ids 3 int, 4 long, 5 float, 8 string, 9 list, 10 compound.
package net.minecraft;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class class_2507 {

    /** Null when the file is missing. */
    public static class_2487 method_30613(File file) throws IOException {
        if (!file.exists()) {
            return null;
        }
        try (DataInputStream in = new DataInputStream(new GZIPInputStream(new FileInputStream(file)))) {
            if (in.readByte() != 10) {
                throw new IOException("Root tag must be a compound");
            }
            in.readUTF();
            return (class_2487) read(in, 10);
        }
    }

    public static void method_30614(class_2487 nbt, File file) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(new FileOutputStream(file)))) {
            out.writeByte(10);
            out.writeUTF("");
            write(out, nbt);
        }
    }

    private static int id(Object tag) {
        if (tag instanceof Integer) return 3;
        if (tag instanceof Long) return 4;
        if (tag instanceof Float) return 5;
        if (tag instanceof String) return 8;
        if (tag instanceof class_2499) return 9;
        if (tag instanceof class_2487) return 10;
        throw new IllegalArgumentException("Not a tag: " + tag);
    }

    private static void write(DataOutputStream out, Object tag) throws IOException {
        if (tag instanceof Integer value) {
            out.writeInt(value);
        } else if (tag instanceof Long value) {
            out.writeLong(value);
        } else if (tag instanceof Float value) {
            out.writeFloat(value);
        } else if (tag instanceof String value) {
            out.writeUTF(value);
        } else if (tag instanceof class_2499 list) {
            out.writeByte(list.isEmpty() ? 0 : id(list.get(0)));
            out.writeInt(list.size());
            for (Object element : list) {
                write(out, element);
            }
        } else {
            for (Map.Entry<String, Object> entry : ((class_2487) tag).values.entrySet()) {
                out.writeByte(id(entry.getValue()));
                out.writeUTF(entry.getKey());
                write(out, entry.getValue());
            }
            out.writeByte(0);
        }
    }

    /**
     * Tag ids 1, 2, 6, 7, 11 and 12 (byte, short, double and the arrays) throw here, while
     * Minecraft reads every NBT type.
     */
    private static Object read(DataInputStream in, int id) throws IOException {
        switch (id) {
            case 3: return in.readInt();
            case 4: return in.readLong();
            case 5: return in.readFloat();
            case 8: return in.readUTF();
            case 9: {
                int elementId = in.readByte();
                class_2499 list = new class_2499();
                for (int i = in.readInt(); i > 0; i--) {
                    list.add(read(in, elementId));
                }
                return list;
            }
            case 10: {
                class_2487 compound = new class_2487();
                for (int tagId = in.readByte(); tagId != 0; tagId = in.readByte()) {
                    String key = in.readUTF();
                    compound.values.put(key, read(in, tagId));
                }
                return compound;
            }
            default: throw new IOException("Unknown tag id " + id);
        }
    }
}
