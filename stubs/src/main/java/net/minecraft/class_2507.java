// Stand-in for Minecraft's NbtIo (class_2507): gzip-compressed binary tags (a root compound named "").
package net.minecraft;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class class_2507 {
    private class_2507() {}

    /** writeCompressed */
    public static void method_10634(class_2487 nbt, OutputStream stream) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(stream)))) {
            out.writeByte(10);
            out.writeUTF("");
            writeCompound(out, nbt);
        }
    }

    /** readCompressed */
    public static class_2487 method_10629(InputStream stream, class_2505 tracker) throws IOException {
        // The size tracker is ignored here, so no byte limit is enforced, unlike Minecraft's
        // reader with a bounded tracker.
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(stream)))) {
            if (in.readByte() != 10) throw new IOException("Root tag must be a named compound tag");
            in.readUTF();
            return readCompound(in);
        }
    }

    private static void writeCompound(DataOutputStream out, class_2487 nbt) throws IOException {
        for (Map.Entry<String, Object> e : nbt.entries.entrySet()) {
            Object v = e.getValue();
            int type = v instanceof Byte ? 1 : v instanceof Integer ? 3 : v instanceof String ? 8 : 11;
            out.writeByte(type);
            out.writeUTF(e.getKey());
            switch (type) {
                case 1 -> out.writeByte((Byte) v);
                case 3 -> out.writeInt((Integer) v);
                case 8 -> out.writeUTF((String) v);
                default -> {
                    int[] a = (int[]) v;
                    out.writeInt(a.length);
                    for (int i : a) out.writeInt(i);
                }
            }
        }
        out.writeByte(0);
    }

    private static class_2487 readCompound(DataInputStream in) throws IOException {
        class_2487 nbt = new class_2487();
        for (int type = in.readByte(); type != 0; type = in.readByte()) {
            String key = in.readUTF();
            switch (type) {
                case 1 -> nbt.entries.put(key, in.readByte());
                case 3 -> nbt.entries.put(key, in.readInt());
                case 8 -> nbt.entries.put(key, in.readUTF());
                case 11 -> {
                    int length = in.readInt();
                    if (length < 0) throw new IOException("Negative int array length " + length);
                    int[] a = new int[length];
                    for (int i = 0; i < length; i++) a[i] = in.readInt();
                    nbt.entries.put(key, a);
                }
                // Only byte, int, string and int-array tags are understood, where Minecraft's
                // reader also takes lists, nested compounds, longs and the other tag types that
                // fail here.
                default -> throw new IOException("Unknown tag type " + type);
            }
        }
        return nbt;
    }
}
