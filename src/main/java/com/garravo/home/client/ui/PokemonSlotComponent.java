package com.garravo.home.client.ui;

import io.wispforest.owo.ui.base.BaseComponent;
import io.wispforest.owo.ui.core.CursorStyle;
import io.wispforest.owo.ui.core.OwoUIDrawContext;
import io.wispforest.owo.ui.core.Sizing;

import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_4587;

/**
 * Custom owo-ui component rendering one Pokémon icon inside a styled "bezel" panel.
 *
 * <p>There are no background assets, so the bezel is drawn as solid color rects each frame:
 * a dark top/left rim and a lighter bottom/right rim give a beveled look; filled slots use a
 * lighter fill than empty ones, and hover draws a crisp outline. The icon is the Cobblemon
 * PokemonItem stack built by {@link PokemonItemFactory}; level/gender/shiny are drawn as
 * overlays from the snapshot record. Empty slots render only the bezel.
 */
@Environment(EnvType.CLIENT)
public class PokemonSlotComponent extends BaseComponent {

    /** Item size the stack is rendered at; the pose is scaled to the box size. */
    private static final float BASE_ITEM_PX = 16f;

    private static final int BEZEL_FILL = 0xFF15151D;
    private static final int BEZEL_FILL_OCCUPIED = 0xFF2A1A22;
    private static final int BEZEL_RIM_LIGHT = 0xFF606070;
    private static final int BEZEL_RIM_DARK = 0xFF101015;
    private static final int BEZEL_HOVER_OUTLINE = 0xFFFFAACC;

    public final UUID pokemonUuid;
    public final int partySlot;
    public final String species;
    public final int level;
    public final boolean shiny;
    public final List<String> aspects;

    // Snapshot extras (set via withLore / withHeldAndTypes / withIvs).
    public String nature;
    public String ability;
    public String gender;
    public List<String> moves = List.of();
    public String heldItem;
    public String primaryType;
    public String secondaryType;
    /** Six IV values. */
    public int[] ivs = new int[6];

    private final int size;
    private final Consumer<PokemonSlotComponent> onClick;
    private final Consumer<PokemonSlotComponent> onHover;

    private class_1799 stack;
    private boolean hovered;
    private boolean chromeVisible = true;

    /** A slot with the default 32px box. {@code species} may be {@code null} for an empty slot. */
    public PokemonSlotComponent(UUID pokemonUuid, int partySlot, String species, int level, boolean shiny,
                                List<String> aspects, Consumer<PokemonSlotComponent> onClick,
                                Consumer<PokemonSlotComponent> onHover) {
        this(pokemonUuid, partySlot, species, level, shiny, aspects, onClick, onHover, 32);
    }

    /** A slot with a caller-supplied box {@code size}. */
    public PokemonSlotComponent(UUID pokemonUuid, int partySlot, String species, int level, boolean shiny,
                                List<String> aspects, Consumer<PokemonSlotComponent> onClick,
                                Consumer<PokemonSlotComponent> onHover, int size) {
        this.pokemonUuid = pokemonUuid;
        this.partySlot = partySlot;
        this.species = species;
        this.level = level;
        this.shiny = shiny;
        // Normalized so the cache key and rendering never see a null list.
        this.aspects = aspects == null ? List.of() : aspects;
        this.onClick = onClick;
        this.onHover = onHover;
        this.size = size;

        horizontalSizing(Sizing.fixed(size));
        verticalSizing(Sizing.fixed(size));
        // Empty slots get the pointer cursor and filled ones the hand, yet clicks on empty slots
        // are still delivered.
        cursorStyle(species == null ? CursorStyle.POINTER : CursorStyle.HAND);

        mouseEnter().subscribe(() -> {
            this.hovered = true;
            // The hover callback fires once on entry, not on every frame while the pointer stays
            // over the slot.
            if (this.onHover != null) this.onHover.accept(this);
        });
        mouseLeave().subscribe(() -> this.hovered = false);
    }

    public boolean isEmpty() {
        return species == null;
    }

    /**
     * Whether the bezel chrome (panel + level/shiny/gender text overlays) is painted.
     */
    public PokemonSlotComponent chromeVisible(boolean visible) {
        this.chromeVisible = visible;
        return this;
    }

    /** Sets nature, ability, gender and moves. */
    public PokemonSlotComponent withLore(String nature, String ability, String gender, List<String> moves) {
        this.nature = nature;
        this.ability = ability;
        this.gender = gender;
        this.moves = moves == null ? List.of() : moves;
        return this;
    }

    /** Sets held item and typing (may stay null). */
    public PokemonSlotComponent withHeldAndTypes(String heldItem, String primaryType, String secondaryType) {
        this.heldItem = heldItem;
        this.primaryType = primaryType;
        this.secondaryType = secondaryType;
        return this;
    }

    /** Sets the six IVs; a missing or short array becomes all zeros. */
    public PokemonSlotComponent withIvs(int[] ivs) {
        // Arrays longer than six are kept as given and used without copying, so later changes by
        // the caller show through.
        this.ivs = ivs == null || ivs.length < 6 ? new int[6] : ivs;
        return this;
    }

    @Override
    public void draw(OwoUIDrawContext ctx, int mouseX, int mouseY, float partialTicks, float delta) {
        int x = this.x();
        int y = this.y();

        if (this.chromeVisible) drawBezel(ctx, x, y);

        // Empty slots skip the item, so no reflection or cache lookup happens for them.
        if (this.isEmpty()) return; // empty slot: bezel only

        // Built lazily on the first draw and kept for the lifetime of the component; the species
        // and aspects are final, so it never goes stale.
        if (this.stack == null) this.stack = PokemonItemFactory.stackFor(this.species, this.shiny, this.aspects);

        // Scale the base 16px item pose to fill the box (minus an inset when the bezel is drawn),
        // centered on the component bounds.
        float scale = (this.chromeVisible ? this.size - 6 : this.size) / BASE_ITEM_PX;
        class_4587 matrices = ctx.method_51448();
        matrices.method_22903();
        matrices.method_46416(x + this.size / 2f, y + this.size / 2f, 0f);
        matrices.method_22905(scale, scale, 1f);
        // Items draw from their top-left corner, so -8,-8 puts the 16px item's center on the
        // translated slot center before scaling.
        ctx.method_51427(this.stack, -8, -8); // centers the 16px item at the translated origin
        matrices.method_22909();

        // Text overlays: level bottom-right, gender symbol top-right, shiny star top-left;
        // only on chrome-visible cells, skipped on tiny ones.
        if (this.chromeVisible && this.size >= 28) {
            class_310 mc = class_310.method_1551();

            matrices.method_22903();
            // Raised on z so the text draws above the item, which renders at a higher depth.
            matrices.method_46416(0f, 0f, 300f);

            String levelText = "L" + this.level;
            int w = mc.field_1772.method_1727(levelText);
            matrices.method_22903();
            matrices.method_46416(x + this.size - 1, y + this.size - 1, 0f);
            matrices.method_22905(0.75f, 0.75f, 1f);
            // Drawing at -w aligns the text's right edge to the slot corner; the 0.75 scale
            // applies to this offset as well.
            ctx.method_51439(mc.field_1772, class_2561.method_43470(levelText), -w, -8, 0xFFFFFFFF, true);
            matrices.method_22909();

            String symbol = genderSymbol(this.gender);
            if (symbol != null) {
                // Anchored 7px from the right edge, enough for one narrow symbol glyph.
                ctx.method_51439(mc.field_1772, class_2561.method_43470(symbol), x + this.size - 7, y + 1,
                        genderColor(this.gender), true);
            }
            if (this.shiny) {
                ctx.method_51439(mc.field_1772, class_2561.method_43470("★"), x + 1, y + 1, 0xFFFFFF55, true);
            }

            matrices.method_22909();
        }
    }

    /** Unicode gender symbol, or {@code null} for genderless/unknown. */
    static String genderSymbol(String gender) {
        if (gender == null) return null;
        // Matching is case-insensitive, so "male", "Male" and "MALE" are all treated alike.
        return switch (gender.toUpperCase(Locale.ROOT)) {
            case "MALE" -> "♂";
            case "FEMALE" -> "♀";
            default -> null;
        };
    }

    /** Blue male / pink female / grey genderless-unknown. */
    static int genderColor(String gender) {
        if (gender == null) return 0xFFCCCCCC;
        return switch (gender.toUpperCase(Locale.ROOT)) {
            case "MALE" -> 0xFF7090F0;
            case "FEMALE" -> 0xFFF080A0;
            default -> 0xFFCCCCCC;
        };
    }

    /** Solid-color beveled bezel. */
    private void drawBezel(OwoUIDrawContext ctx, int x, int y) {
        // Filled slots use the lighter fill; hovering only adds the outline.
        int fill = this.isEmpty() ? BEZEL_FILL : BEZEL_FILL_OCCUPIED;
        ctx.method_25294(x, y, x + this.size, y + this.size, fill);

        // Rim: dark top/left, light bottom/right for a beveled cell.
        ctx.method_25294(x, y, x + this.size, y + 1, BEZEL_RIM_DARK);              // top
        ctx.method_25294(x, y, x + 1, y + this.size, BEZEL_RIM_DARK);              // left
        // The right and bottom rims are drawn after the top and left, so they win at the shared
        // corners.
        ctx.method_25294(x + this.size - 1, y, x + this.size, y + this.size, BEZEL_RIM_LIGHT); // right
        ctx.method_25294(x, y + this.size - 1, x + this.size, y + this.size, BEZEL_RIM_LIGHT); // bottom

        if (this.hovered) {
            ctx.method_49601(x, y, this.size, this.size, BEZEL_HOVER_OUTLINE);
        }
    }

    @Override
    public boolean onMouseDown(double mouseX, double mouseY, int button) {
        // The super call result is ignored; the click is consumed only for the left button when a
        // handler is set.
        super.onMouseDown(mouseX, mouseY, button);
        if (button == 0 && this.onClick != null) {
            this.onClick.accept(this);
            return true;
        }
        return false;
    }
}
