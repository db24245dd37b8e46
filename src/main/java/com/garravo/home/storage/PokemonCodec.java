package com.garravo.home.storage;

import com.cobblemon.mod.common.pokemon.Pokemon;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import net.minecraft.class_2487;
import net.minecraft.class_2505;
import net.minecraft.class_2507;
import net.minecraft.class_5455;

/**
 * Serialises a {@link Pokemon}'s full NBT into an opaque byte array for storage.
 *
 * <p>The Pokémon is written with {@code saveToNBT}, the resulting tag is
 * written gzip-compressed via {@link class_2507#method_10634}, and on decode the
 * tag is read back and rehydrated through {@code loadFromNBT}.
 */
public final class PokemonCodec {
    /**
     * Static helpers only, so the class is never instantiated.
     */
    private PokemonCodec() {}

    /** Serialize a Cobblemon {@link Pokemon} to a gzip-compressed NBT byte block. */
    public static byte[] encode(Pokemon pokemon, class_5455 registries) {
        // The registries are passed through so that registry-backed data in the Pokémon can be
        // written. The decode side must use equivalent registries.
        class_2487 tag = pokemon.saveToNBT(registries, new class_2487());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (DataOutputStream stream = new DataOutputStream(out)) {
            // The tag is written compressed. decode() must read it back with the matching
            // compressed reader, not the uncompressed one.
            class_2507.method_10634(tag, stream);
        } catch (IOException ioe) {
            throw new RuntimeException("Failed to encode Pokémon NBT", ioe);
        }
        return out.toByteArray();
    }

    /**
     * Hydrate a Cobblemon {@link Pokemon} from NBT bytes produced by
     * {@link #encode}. Caller is responsible for placing it in a party or box.
     */
    public static Pokemon decode(byte[] bytes, class_5455 registries) {
        class_2487 tag;
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes))) {
            // The size tracker from method_53898 bounds how much NBT is read. A truncated or
            // corrupt block surfaces as IOException and is wrapped below.
            tag = class_2507.method_10629(in, class_2505.method_53898());
        } catch (IOException ioe) {
            throw new RuntimeException("Failed to decode Pokémon NBT", ioe);
        }
        return Pokemon.Companion.loadFromNBT(registries, tag);
    }
}
