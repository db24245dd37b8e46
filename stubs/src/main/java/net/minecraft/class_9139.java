// Stand-in for Minecraft's PacketCodec (class_9139): encodes a value into a buffer and decodes it back.
package net.minecraft;

import java.util.function.BiConsumer;
import java.util.function.Function;

public interface class_9139<B, V> {
    void encode(B buf, V value);

    V decode(B buf);

    static <B, V> class_9139<B, V> method_56438(BiConsumer<V, B> encoder, Function<B, V> decoder) {
        return new class_9139<>() {
            public void encode(B buf, V value) { encoder.accept(value, buf); }
            public V decode(B buf) { return decoder.apply(buf); }
        };
    }

    static <B, V> class_9139<B, V> method_56431(V value) {
        return new class_9139<>() {
            // Unlike Minecraft, accepts a value unequal to the unit.
            public void encode(B buf, V v) {}
            public V decode(B buf) { return value; }
        };
    }
}
