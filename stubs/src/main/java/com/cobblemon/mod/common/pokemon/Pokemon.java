// Stand-in for Cobblemon's Pokemon: the fields the mod reads, saved to and loaded from NBT.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.abilities.Ability;
import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.api.moves.MoveSet;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_5455;
import net.minecraft.class_7923;

public class Pokemon {
    public static final Companion Companion = new Companion();

    private UUID uuid = UUID.randomUUID();
    private final Species species;
    /**
     * Level is fixed at construction here, whereas Cobblemon's Pokemon can change level.
     */
    private final int level;
    private boolean shiny;
    private Set<String> aspects = Set.of();
    private Nature nature;
    private Ability ability;
    private Gender gender = Gender.GENDERLESS;
    private final MoveSet moveSet = new MoveSet();
    private class_1799 heldItem = new class_1799(class_1802.field_8162);
    private final IVs ivs = new IVs();

    public Pokemon(Species species, int level) {
        this.species = species;
        this.level = level;
    }

    public UUID getUuid() { return uuid; }
    public Species getSpecies() { return species; }
    public int getLevel() { return level; }
    public boolean getShiny() { return shiny; }
    public void setShiny(boolean shiny) { this.shiny = shiny; }
    public Set<String> getAspects() { return aspects; }
    /**
     * Aspects here are only the forced set, whereas Cobblemon also derives aspects from species
     * features.
     */
    public void setForcedAspects(Set<String> aspects) { this.aspects = new LinkedHashSet<>(aspects); }
    public Nature getNature() { return nature; }
    public void setNature(Nature nature) { this.nature = nature; }
    public Ability getAbility() { return ability; }
    public void setAbility(Ability ability) { this.ability = ability; }
    public Gender getGender() { return gender; }
    public void setGender(Gender gender) { this.gender = gender; }
    public MoveSet getMoveSet() { return moveSet; }
    public class_1799 heldItem() { return heldItem; }
    public void swapHeldItem(class_1799 stack) { this.heldItem = stack; }
    public IVs getIvs() { return ivs; }

    public class_2487 saveToNBT(class_5455 registries, class_2487 nbt) {
        nbt.method_10582("UUID", uuid.toString());
        nbt.method_10582("Species", species.resourceIdentifier.toString());
        nbt.method_10569("Level", level);
        nbt.method_10556("Shiny", shiny);
        nbt.method_10582("Aspects", String.join(",", aspects));
        if (nature != null) nbt.method_10582("Nature", nature.getDisplayName());
        if (ability != null) nbt.method_10582("Ability", ability.getDisplayName());
        nbt.method_10582("Gender", gender.name());
        List<String> moves = new ArrayList<>();
        for (Move move : moveSet.getMoves()) moves.add(move.getDisplayName().getString());
        nbt.method_10582("Moves", String.join(",", moves));
        // Only the item id is kept, so the count and components of the held stack are lost on a
        // round trip, whereas Cobblemon saves the whole stack.
        if (!heldItem.method_7960()) nbt.method_10582("HeldItem", class_7923.field_41178.method_10221(heldItem.item()).toString());
        int[] values = new int[Stats.values().length];
        for (Stats stat : Stats.values()) values[stat.ordinal()] = ivs.getEffectiveBattleIV(stat);
        nbt.method_10539("IVs", values);
        return nbt;
    }

    public static final class Companion {
        public Pokemon loadFromNBT(class_5455 registries, class_2487 nbt) {
            class_2960 speciesId = parseId(nbt.method_10558("Species"));
            Pokemon mon = PokemonSpecies.INSTANCE.getByName(speciesId.path()).create(nbt.method_10550("Level"));
            mon.uuid = UUID.fromString(nbt.method_10558("UUID"));
            mon.shiny = nbt.method_10577("Shiny");
            String aspects = nbt.method_10558("Aspects");
            mon.aspects = aspects.isEmpty() ? Set.of() : new LinkedHashSet<>(Arrays.asList(aspects.split(",")));
            String nature = nbt.method_10558("Nature");
            if (!nature.isEmpty()) mon.nature = new Nature(nature);
            String ability = nbt.method_10558("Ability");
            if (!ability.isEmpty()) mon.ability = new Ability(ability);
            mon.gender = Gender.valueOf(nbt.method_10558("Gender"));
            String moves = nbt.method_10558("Moves");
            if (!moves.isEmpty()) for (String move : moves.split(",")) mon.moveSet.getMoves().add(new Move(move));
            String held = nbt.method_10558("HeldItem");
            if (!held.isEmpty()) mon.heldItem = new class_1799(class_7923.field_41178.method_10223(parseId(held)));
            int[] values = nbt.method_10561("IVs");
            for (Stats stat : Stats.values()) mon.ivs.set(stat, stat.ordinal() < values.length ? values[stat.ordinal()] : 0);
            return mon;
        }

        private static class_2960 parseId(String id) {
            int colon = id.indexOf(':');
            if (colon < 0) throw new IllegalArgumentException("Not a namespaced id: '" + id + "'");
            return class_2960.method_60655(id.substring(0, colon), id.substring(colon + 1));
        }
    }
}
