/*
 * Sends the owner's whole stored inventory as one payload: a count, then each entry's fields in a
 * fixed order. The writer and reader lambdas must list fields in the same order with the same
 * numeric arguments, because nothing on the wire labels a field. Nullable strings and IV arrays
 * are normalised on write so the reader always gets a fixed shape.
 */
package com.garravo.home.network.payload;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Server -&gt; client: full owner inventory for the Home UI.
 *
 * <p>Each entry carries nature, ability, gender, held item, moves, IVs (HP/Atk/Def/SpA/SpD/Spe),
 * primary/secondary type, and an {@code originLegendary} flag, decoded by the server from the
 * stored Pokémon NBT.
 */
public record HomeSnapshotS2CPayload(List<Entry> entries) implements class_8710 {
    public static final class_8710.class_9154<HomeSnapshotS2CPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("cobblemonhome", "home_snapshot"));

    public static final class_9139<class_2540, HomeSnapshotS2CPayload> CODEC = class_9139.method_56438(
            (value, buf) -> {
                // The count comes first; the reader sizes its list from it and loops exactly that
                // many times.
                buf.method_10804(value.entries.size());
                for (Entry e : value.entries) {
                    buf.method_10797(e.pokemonUuid);
                    buf.method_10804(e.boxIndex);
                    buf.method_10804(e.slotIndex);
                    buf.method_10814(e.species);
                    buf.method_10804(e.level);
                    buf.method_52964(e.shiny);
                    // Aspects and moves each carry their own count prefix, so lists of any length
                    // round-trip.
                    buf.method_10804(e.aspects.size());
                    for (String a : e.aspects) buf.method_10788(a, 64);
                    // Nullable strings are sent as "" and read back as null.
                    buf.method_10788(nullToEmpty(e.nature), 64);
                    buf.method_10788(nullToEmpty(e.ability), 64);
                    buf.method_10788(nullToEmpty(e.gender), 32);
                    buf.method_10804(e.moves.size());
                    for (String m : e.moves) buf.method_10788(m, 64);
                    buf.method_10788(nullToEmpty(e.heldItem), 128);
                    buf.method_10788(nullToEmpty(e.primaryType), 32);
                    buf.method_10788(nullToEmpty(e.secondaryType), 32);
                    // IVs always go out as exactly six values: a null array becomes six zeros, a
                    // short array is padded with zeros and extra elements are dropped. Example:
                    // {31, 20} is written as 31, 20, 0, 0, 0, 0.
                    int[] iv = e.ivs == null ? new int[6] : e.ivs;
                    for (int k = 0; k < 6; k++) buf.method_10804(k < iv.length ? iv[k] : 0);
                    buf.method_52964(e.originLegendary);
                }
            },
            buf -> {
                // The numeric argument given with each string read repeats the one given on the
                // write side; change both together.
                int n = buf.method_10816();
                List<Entry> out = new ArrayList<>(n);
                for (int i = 0; i < n; i++) {
                    UUID uuid = buf.method_10790();
                    int box = buf.method_10816();
                    int slot = buf.method_10816();
                    String species = buf.method_10800(64);
                    int level = buf.method_10816();
                    boolean shiny = buf.readBoolean();
                    int aspectCount = buf.method_10816();
                    List<String> aspects = new ArrayList<>(aspectCount);
                    for (int j = 0; j < aspectCount; j++) aspects.add(buf.method_10800(64));
                    // A genuinely empty string also comes back as null, so empty and missing
                    // cannot be told apart after decoding.
                    String nature = emptyToNull(buf.method_10800(64));
                    String ability = emptyToNull(buf.method_10800(64));
                    String gender = emptyToNull(buf.method_10800(32));
                    int moveCount = buf.method_10816();
                    List<String> moves = new ArrayList<>(moveCount);
                    for (int j = 0; j < moveCount; j++) moves.add(buf.method_10800(64));
                    String heldItem = emptyToNull(buf.method_10800(128));
                    String primary = emptyToNull(buf.method_10800(32));
                    String secondary = emptyToNull(buf.method_10800(32));
                    int[] ivs = new int[6];
                    // Always reads six values to match the writer's padding, so every decoded
                    // entry has a six-element IV array.
                    for (int k = 0; k < 6; k++) ivs[k] = buf.method_10816();
                    boolean legend = buf.readBoolean();
                    out.add(new Entry(
                            uuid, box, slot, species, level, shiny, aspects,
                            nature, ability, gender, moves, heldItem, primary, secondary, ivs, legend));
                }
                return new HomeSnapshotS2CPayload(out);
            }
    );

    /**
     * Together these keep the null and empty mapping symmetric for the nullable text fields.
     */
    private static String nullToEmpty(String s) { return s == null ? "" : s; }
    private static String emptyToNull(String s) { return (s == null || s.isEmpty()) ? null : s; }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    /**
     * One stored Pokémon as shown in the UI; box and slot indices come straight from the stored
     * row, and unknown text fields are null after decoding.
     */
    public record Entry(
            UUID pokemonUuid,
            int boxIndex,
            int slotIndex,
            String species,
            int level,
            boolean shiny,
            List<String> aspects,
            String nature,
            String ability,
            String gender,
            List<String> moves,
            String heldItem,
            String primaryType,
            String secondaryType,
            int[] ivs,
            boolean originLegendary
    ) {}
}
