/*
 * Shows a PC-style storage screen: a 6x6 grid of stored Pokemon taken from a server snapshot, and
 * a six-slot party grid read from the client's Cobblemon party storage. build looks up the
 * components by id in the UI model, wires up the search box, arrows and back button, then draws
 * the party, the box and an empty preview. applySnapshot swaps in a new entry list and redraws
 * both grids. Clicking a party slot sends a deposit request, and clicking a stored slot sends a
 * withdraw request; a Legendary needs a second click to withdraw. Hovering a slot fills the
 * preview panel, the tick method expires status messages and pending confirmations, and closing
 * the screen tells the server.
 */
package com.garravo.home.client.ui;

import com.cobblemon.mod.common.CobblemonSounds;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.storage.ClientParty;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.garravo.home.network.payload.DepositC2SPayload;
import com.garravo.home.network.payload.HomeClosedC2SPayload;
import com.garravo.home.network.payload.HomeSnapshotS2CPayload;
import com.garravo.home.network.payload.WithdrawC2SPayload;
import com.garravo.home.util.PokemonLoreExtractor;

import io.wispforest.owo.ui.base.BaseUIModelScreen;
import io.wispforest.owo.ui.component.BoxComponent;
import io.wispforest.owo.ui.component.ButtonComponent;
import io.wispforest.owo.ui.component.Components;
import io.wispforest.owo.ui.component.LabelComponent;
import io.wispforest.owo.ui.component.TextBoxComponent;
import io.wispforest.owo.ui.container.FlowLayout;
import io.wispforest.owo.ui.container.GridLayout;
import io.wispforest.owo.ui.core.Color;
import io.wispforest.owo.ui.core.Component;
import io.wispforest.owo.ui.core.HorizontalAlignment;
import io.wispforest.owo.ui.core.Positioning;
import io.wispforest.owo.ui.core.Sizing;
import io.wispforest.owo.ui.core.Surface;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1109;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_5250;
import net.minecraft.class_5251;

/** PC-style home screen: 36-slot box grid on the right; left: portrait, summary and party grid. */
@Environment(EnvType.CLIENT)
public class HomeScreen extends BaseUIModelScreen<FlowLayout> {

    /**
     * Asset id of the UI model that the super constructor loads. Every string passed to childById
     * in build must match a component id in that model.
     */
    private static final class_2960 MODEL = class_2960.method_60655("cobblemonhome", "home_screen");

    /**
     * Frame background, 349x205 in its source image, stretched over the whole frame panel by
     * stretched().
     */
    private static final class_2960 TEX_PC_BASE =
            class_2960.method_60655("cobblemonhome", "textures/gui/pc/pc_base.png");
    private static final class_2960 TEX_PORTRAIT =
            class_2960.method_60655("cobblemonhome", "textures/gui/pc/portrait_background.png");
    private static final class_2960 TEX_SCREEN_GLOW =
            class_2960.method_60655("cobblemonhome", "textures/gui/pc/pc_screen_glow.png");

    /**
     * Each arrow image is one 14x28 sheet: the normal state is on top and the hovered state sits
     * 14 pixels below it.
     */
    private static final class_2960 TEX_ARROW_PREV =
            class_2960.method_60655("cobblemonhome", "textures/gui/pc/pc_arrow_previous.png");
    private static final class_2960 TEX_ARROW_NEXT =
            class_2960.method_60655("cobblemonhome", "textures/gui/pc/pc_arrow_next.png");

    /**
     * Fixed when the screen is constructed. The click handlers check these before sending anything
     * and show a red status message when the action is off.
     */
    private final boolean canDeposit;
    private final boolean canWithdraw;

    /**
     * Entries for every box, not just the visible one, replaced whole by applySnapshot. It starts
     * as an empty list, so drawing before the first snapshot arrives gives 36 empty cells.
     */
    private List<HomeSnapshotS2CPayload.Entry> snapshot = List.of();
    /**
     * Zero-based box number, kept within 0..29 by shiftBox; the label shows it plus one. Ignored
     * while a search filter is active.
     */
    private int currentBoxIndex = 0;

    // One-click confirmation for Legendary withdraws. The first click on a Legendary
    // arms the confirmation; a second click within the window actually sends the packet.
    // Regular Pokemon skip this gate entirely.
    private UUID pendingLegendaryUuid = null;
    /**
     * Wall-clock deadline for the armed Legendary; a null uuid together with 0 means nothing is
     * armed.
     */
    private long pendingLegendaryExpiresAtMs = 0L;
    /**
     * Eight seconds between the first and second click on the same Legendary.
     */
    private static final long LEGENDARY_CONFIRM_WINDOW_MS = 8000L;

    /**
     * Assigned only in build. applySnapshot checks them for null because a snapshot can arrive
     * before the screen is built.
     */
    private GridLayout partyGrid;
    private GridLayout boxGrid;
    private LabelComponent boxNameLabel;
    private TextBoxComponent searchInput;   // lives inside the filter bar
    /**
     * Raw text from the search box. renderBox trims it and lower-cases it before matching, so text
     * that is all spaces counts as no filter.
     */
    private String filterText = "";

    private LabelComponent previewName;
    private LabelComponent previewMeta;
    private FlowLayout previewStage;
    private LabelComponent infoNature;
    private LabelComponent infoAbility;
    private LabelComponent infoMove1;
    private LabelComponent infoMove2;
    private LabelComponent infoMove3;
    private LabelComponent infoMove4;
    private LabelComponent infoTypes;
    private LabelComponent infoHeld;
    private LabelComponent previewLevelOverlay;
    private LabelComponent ivHeader;
    private LabelComponent ivHp;
    private LabelComponent ivAtk;
    private LabelComponent ivDef;
    private LabelComponent ivSpa;
    private LabelComponent ivSpd;
    private LabelComponent ivSpe;
    private LabelComponent headerNature;
    private LabelComponent headerAbility;
    private LabelComponent headerMoves;
    private BoxComponent sepLeft;
    private LabelComponent statusLabel;
    /**
     * Deadline after which the tick clears statusLabel; 0 means no clear is pending.
     */
    private long statusExpiresAtMs = 0L;

    /**
     * The model is loaded by the super constructor; no components exist until build runs.
     */
    public HomeScreen(boolean canDeposit, boolean canWithdraw) {
        super(FlowLayout.class, BaseUIModelScreen.DataSource.asset(MODEL));
        this.canDeposit = canDeposit;
        this.canWithdraw = canWithdraw;
    }

    // The game keeps running while this screen is open.
    @Override
    public boolean method_25421() {
        return false;
    }

    /**
     * The lookups have to come before the render calls at the end, since renderPreview and both
     * render methods write to the fields assigned here.
     */
    @Override
    protected void build(FlowLayout root) {
        FlowLayout frame = root.childById(FlowLayout.class, "frame-panel");
        FlowLayout leftPanel = root.childById(FlowLayout.class, "left-panel");
        FlowLayout boxPanel = root.childById(FlowLayout.class, "box-panel");
        FlowLayout partyPanel = root.childById(FlowLayout.class, "party-panel");
        FlowLayout gridFrame = root.childById(FlowLayout.class, "grid-frame");
        partyGrid = root.childById(GridLayout.class, "party-grid");
        boxGrid = root.childById(GridLayout.class, "box-grid");
        boxNameLabel = root.childById(LabelComponent.class, "box-name");
        previewName = root.childById(LabelComponent.class, "preview-name");
        previewMeta = root.childById(LabelComponent.class, "preview-meta");
        previewStage = root.childById(FlowLayout.class, "preview-stage");
        infoNature = root.childById(LabelComponent.class, "info-nature");
        infoAbility = root.childById(LabelComponent.class, "info-ability");
        infoMove1 = root.childById(LabelComponent.class, "info-move1");
        infoMove2 = root.childById(LabelComponent.class, "info-move2");
        infoMove3 = root.childById(LabelComponent.class, "info-move3");
        infoMove4 = root.childById(LabelComponent.class, "info-move4");
        infoTypes = root.childById(LabelComponent.class, "info-types");
        infoHeld = root.childById(LabelComponent.class, "info-held");
        previewLevelOverlay = root.childById(LabelComponent.class, "preview-level-overlay");

        // Placed at a fixed offset inside its parent so it floats over the portrait sprite.
        // renderPreview skips this label when it empties previewStage.
        previewLevelOverlay.positioning(Positioning.absolute(72, 4));

        headerNature = root.childById(LabelComponent.class, "header-nature");
        headerAbility = root.childById(LabelComponent.class, "header-ability");
        headerMoves = root.childById(LabelComponent.class, "header-moves");
        sepLeft = root.childById(BoxComponent.class, "sep-left");
        // Sets the party title in code: a translatable key, styled bold.
        root.childById(LabelComponent.class, "party-title").text(class_2561.method_43471("screen.cobblemonhome.party").method_27694(s -> s.method_10982(true)));

        ivHeader = root.childById(LabelComponent.class, "iv-header");
        ivHp  = root.childById(LabelComponent.class, "iv-hp");
        ivAtk = root.childById(LabelComponent.class, "iv-atk");
        ivDef = root.childById(LabelComponent.class, "iv-def");
        ivSpa = root.childById(LabelComponent.class, "iv-spa");
        ivSpd = root.childById(LabelComponent.class, "iv-spd");
        ivSpe = root.childById(LabelComponent.class, "iv-spe");

        ButtonComponent prevBtn = root.childById(ButtonComponent.class, "box-prev");
        ButtonComponent nextBtn = root.childById(ButtonComponent.class, "box-next");
        ButtonComponent backBtn = root.childById(ButtonComponent.class, "back-btn");

        // Search box in the filter bar, drawn without the vanilla background
        // and with white text; typing filters the grid by species.
        FlowLayout filterBar = root.childById(FlowLayout.class, "filter-bar");
        // Built in code, not in the model, so its styling and change listener can be set up here
        // before it is added to the filter bar.
        searchInput = Components.textBox(Sizing.fixed(120));
        searchInput.method_1880(32); // setMaxLength
        searchInput.sizing(Sizing.fixed(120), Sizing.fixed(12));
        searchInput.method_1858(false);  // setDrawsBackground
        searchInput.method_1868(0xFFFFFFFF); // setEditableColor
        searchInput.method_1860(0xFFAAAAAA); // setUneditableColor
        searchInput.method_47404(class_2561.method_43470("Search…").method_27694(s -> s.method_36139(0xFF888888))); // setPlaceholder
        // Each edit redraws the box grid at once; a null text is stored as an empty filter.
        searchInput.onChanged().subscribe(text -> {
            filterText = text == null ? "" : text;
            renderBox();
        });
        filterBar.child(searchInput);

        // Stretch the PC base texture over the frame (349x205 source); the
        // inner panels stay blank so the frame shows through.
        frame.surface(stretched(TEX_PC_BASE, 349, 205));
        // Blank surfaces keep the inner panels from painting over the stretched frame texture.
        leftPanel.surface(Surface.BLANK);
        boxPanel.surface(Surface.BLANK);
        gridFrame.surface(Surface.BLANK);
        partyPanel.surface(Surface.BLANK);
        // Portrait background, 66x62 in its source image, stretched to whatever size the preview
        // stage gets.
        previewStage.surface(stretched(TEX_PORTRAIT, 66, 62));

        // Each arrow moves one box; shiftBox ignores moves below box 0 or above box 29.
        styleArrowButton(prevBtn, TEX_ARROW_PREV, () -> shiftBox(-1));
        styleArrowButton(nextBtn, TEX_ARROW_NEXT, () -> shiftBox(1));
        // The back button goes through the same close method as any other close, so the close
        // sound and HomeClosedC2SPayload go out in every case.
        backBtn.onPress(b -> method_25419());

        // Floating status line near the bottom of the PC frame, centered.
        // Holds one-shot feedback messages (disabled actions, Legendary
        // warnings and whatever the server reports).
        statusLabel = Components.label(class_2561.method_43473());
        statusLabel.horizontalTextAlignment(HorizontalAlignment.CENTER);
        // Relative positioning puts the label at 50% across and 94% down its parent, which is why
        // it is added to root rather than to the frame.
        statusLabel.positioning(Positioning.relative(50, 94));
        root.child(statusLabel);

        // Played once per build, paired with PC_OFF in the close method.
        playUi(CobblemonSounds.PC_ON);

        // Preview gets null, null, so the summary starts blank until a slot is hovered.
        renderParty();
        renderBox();
        renderPreview(null, null);
    }

    /**
     * Stores a new snapshot from the server and re-renders the box and party
     * grids once they are built.
     */
    public void applySnapshot(List<HomeSnapshotS2CPayload.Entry> entries) {
        // Stored as given, with no copy. If the grids are not built yet, build's own render calls
        // pick this list up later.
        this.snapshot = entries;
        if (boxGrid != null) renderBox();
        if (partyGrid != null) renderParty();
    }

    /**
     * Pushes a one-shot message into the centered status label that floats over
     * the PC frame for a few seconds. Bold green for {@code ok=true}, bold red
     * otherwise.
     */
    public void showStatus(class_2561 text, boolean ok) {
        // Messages sent before build are dropped.
        if (statusLabel == null) return;
        int color = ok ? 0xFF66FF66 : 0xFFFF6666;
        // The text is rebuilt from its plain string, so any styling the caller gave it is replaced
        // by the bold ok/error color.
        statusLabel.text(
                class_2561.method_43470(text.getString())
                        .method_27694(s -> s.method_10982(true).method_36139(color)));
        // The message stays for 4.5 seconds; a newer message replaces it and restarts the timer.
        statusExpiresAtMs = System.currentTimeMillis() + 4500L;
    }

    @Override
    public void method_25393() {
        super.method_25393();
        long now = System.currentTimeMillis();
        // Both expiry checks run on the client tick, so a message or confirmation lasts until the
        // first tick after its deadline.
        if (statusLabel != null && statusExpiresAtMs > 0 && now >= statusExpiresAtMs) {
            statusLabel.text(class_2561.method_43473());
            statusExpiresAtMs = 0;
        }
        if (pendingLegendaryUuid != null && now >= pendingLegendaryExpiresAtMs) {
            // Confirmation window expired without a second click — silently disarm.
            pendingLegendaryUuid = null;
            pendingLegendaryExpiresAtMs = 0L;
        }
    }

    // ----- Audio -----

    private static void playUi(class_3414 event) {
        // A null sound event is ignored instead of being played.
        if (event == null) return;
        class_310.method_1551().method_1483().method_4873(
                class_1109.method_4757(event, 1.0f, 1.0f));
    }

    // ----- Surface helpers -----

    /**
     * Stretch a fixed-size texture to fill whatever the parent component's
     * current layout size is. Used by the PC chrome backgrounds.
     */
    private static Surface stretched(class_2960 tex, int texW, int texH) {
        // Draws the full source region (0,0 to texW,texH) scaled to the parent's current bounds;
        // for example the 349x205 frame image fills a frame of any size the layout gives it.
        return (ctx, parent) -> ctx.method_25293(tex,
                parent.x(), parent.y(), parent.width(), parent.height(),
                0f, 0f, texW, texH, texW, texH);
    }

    /** Arrow buttons: 14x14 source with hover state stacked vertically below. */
    private void styleArrowButton(ButtonComponent btn, class_2960 tex, Runnable action) {
        btn.renderer((ctx, button, delta) -> {
            // Picks the lower half of the 14x28 sheet while hovered (v=14), and the upper half
            // otherwise.
            float v = button.method_49606() ? 14 : 0;
            ctx.method_25290(tex, button.x(), button.y(), 0, v, 14, 14, 14, 28);
        });
        btn.method_25355(class_2561.method_43473());
        // The button's press only runs the given action; the texture is drawn by the custom
        // renderer above.
        btn.onPress(b -> action.run());
    }

    // ----- Party row -----

    private void renderParty() {
        // The grid is emptied and all six cells are built again, so nothing carries over from the
        // previous draw.
        clearGrid(partyGrid);
        class_310 mc = class_310.method_1551();
        // While the client's field_1724 is null, the party is not read; six placeholders keep the
        // grid's shape.
        if (mc.field_1724 == null) {
            for (int i = 0; i < 6; i++) addPartyCell(i, emptyComponent(i, this::onPartyClick));
            return;
        }
        // A null party, or a null Pokemon in a slot, gives a placeholder for that slot.
        ClientParty party = CobblemonClient.INSTANCE.getStorage().getParty();
        for (int i = 0; i < 6; i++) {
            Pokemon mon = party == null ? null : party.get(i);
            PokemonSlotComponent component;
            if (mon == null) {
                component = emptyComponent(i, this::onPartyClick);
            } else {
                // The species is passed as its full resource id string, the same form the snapshot
                // entries use, so search and preview treat party and box slots alike.
                component = new PokemonSlotComponent(
                        mon.getUuid(), i,
                        mon.getSpecies().resourceIdentifier.toString(),
                        mon.getLevel(),
                        mon.getShiny(),
                        List.copyOf(mon.getAspects()),
                        this::onPartyClick,
                        this::onSlotHover);
                // The lore, types and IVs come from PokemonLoreExtractor, so a party slot carries
                // the same fields as a stored slot built by entryToSlot.
                component.withLore(
                        PokemonLoreExtractor.nature(mon),
                        PokemonLoreExtractor.ability(mon),
                        PokemonLoreExtractor.gender(mon),
                        PokemonLoreExtractor.moves(mon));
                component.withHeldAndTypes(
                        PokemonLoreExtractor.heldItem(mon),
                        PokemonLoreExtractor.primaryType(mon),
                        PokemonLoreExtractor.secondaryType(mon));
                component.withIvs(PokemonLoreExtractor.ivs(mon));
            }
            addPartyCell(i, component);
        }
    }

    /** Maps a Cobblemon type name (case-insensitive) to its display color. */
    private static int colorForType(String typeName) {
        // Matching ignores case through Locale.ROOT, so "FIRE" and "fire" give the same color;
        // null and unknown names both fall back to the same grey.
        if (typeName == null) return 0xFFCCCCCC;
        return switch (typeName.toLowerCase(Locale.ROOT)) {
            case "normal"   -> 0xFFA8A878;
            case "fire"     -> 0xFFF08030;
            case "water"    -> 0xFF6890F0;
            case "electric" -> 0xFFF8D030;
            case "grass"    -> 0xFF78C850;
            case "ice"      -> 0xFF98D8D8;
            case "fighting" -> 0xFFC03028;
            case "poison"   -> 0xFFA040A0;
            case "ground"   -> 0xFFE0C068;
            case "flying"   -> 0xFFA890F0;
            case "psychic"  -> 0xFFF85888;
            case "bug"      -> 0xFFA8B820;
            case "rock"     -> 0xFFB8A038;
            case "ghost"    -> 0xFF705898;
            case "dragon"   -> 0xFF7038F8;
            case "dark"     -> 0xFF705848;
            case "steel"    -> 0xFFB8B8D0;
            case "fairy"    -> 0xFFEE99AC;
            default         -> 0xFFCCCCCC;
        };
    }

    private void addPartyCell(int linearIndex, PokemonSlotComponent cell) {
        // Two columns in row-major order: index 0 goes to row 0, col 0, and index 5 goes to row 2,
        // col 1, so six slots fill a 3x2 grid.
        int row = linearIndex / 2;
        int col = linearIndex % 2;
        partyGrid.child(cell, row, col);
    }

    /** Always-empty placeholder for a party slot. */
    private PokemonSlotComponent emptyComponent(int partySlot, Consumer<PokemonSlotComponent> onClick) {
        // Keeps the party slot number and onPartyClick, so clicks on it still reach onPartyClick,
        // which returns early for empty slots.
        return new PokemonSlotComponent(null, partySlot, null, 0, false, List.of(), onClick, this::onSlotHover);
    }

    private void onPartyClick(PokemonSlotComponent slot) {
        if (slot.isEmpty()) return;
        if (!canDeposit) {
            showStatus(class_2561.method_43470("Deposit disabled here."), false);
            return;
        }
        // Depositing clears any pending Legendary confirmation.
        pendingLegendaryUuid = null;
        pendingLegendaryExpiresAtMs = 0L;
        playUi(CobblemonSounds.PC_DROP);
        // Only the party slot index is sent. The grids are not changed here; they are redrawn when
        // the next snapshot comes through applySnapshot.
        ClientPlayNetworking.send(new DepositC2SPayload(slot.partySlot));
    }

    // ----- Box grid -----

    private void renderBox() {
        clearGrid(boxGrid);
        // Indexed 0..35 in row-major order; any index still null after filling becomes an empty
        // slot.
        PokemonSlotComponent[] cells = new PokemonSlotComponent[36];
        String filter = filterText.trim().toLowerCase(Locale.ROOT);

        // A non-blank filter switches from showing one box to a search across every box.
        if (!filter.isEmpty()) {
            // Project every matching entry (across every box) compactly into
            // the 36 visual cells, in snapshot order.
            int placed = 0;
            for (HomeSnapshotS2CPayload.Entry e : snapshot) {
                // Filling stops at 36, so the match count in the label never goes above 36 even
                // when more entries match.
                if (placed >= 36) break;
                // The namespace is stripped before matching, so "chu" matches "cobblemon:pikachu"
                // but the namespace text itself matches nothing.
                String species = shortSpecies(e.species()).toLowerCase(Locale.ROOT);
                if (!species.contains(filter)) continue;
                cells[placed++] = entryToSlot(e);
            }
            // One match gives "match"; zero or two or more give "matches".
            boxNameLabel.text(class_2561.method_43470("Search: " + placed + " match" + (placed == 1 ? "" : "es")));
        } else {
            // Normal box viewing — keep slots at their actual box coords so the
            // user's organization is preserved.
            boxNameLabel.text(class_2561.method_43470("Box " + (currentBoxIndex + 1)));
            for (HomeSnapshotS2CPayload.Entry e : snapshot) {
                if (e.boxIndex() != currentBoxIndex) continue;
                // Entries outside 0..35 are skipped. If two entries name the same cell, the later
                // one in the snapshot wins.
                if (e.slotIndex() < 0 || e.slotIndex() >= 36) continue;
                cells[e.slotIndex()] = entryToSlot(e);
            }
        }

        for (int row = 0; row < 6; row++) {
            for (int col = 0; col < 6; col++) {
                // Row-major cell index, for example row 2, col 3 gives 2*6+3 = 15.
                int idx = row * 6 + col;
                PokemonSlotComponent cell = cells[idx];
                if (cell == null) {
                    // Empty box cells get party slot -1 and the withdraw handler, which returns
                    // early because the slot is empty.
                    cell = new PokemonSlotComponent(null, -1, null, 0, false, List.of(), this::onStoredClick, this::onSlotHover);
                }
                boxGrid.child(cell, row, col);
            }
        }
    }

    private PokemonSlotComponent entryToSlot(HomeSnapshotS2CPayload.Entry e) {
        // Party slot -1 marks this as a stored slot; withdraw identifies it by its UUID instead.
        PokemonSlotComponent slot = new PokemonSlotComponent(
                e.pokemonUuid(), -1, e.species(), e.level(), e.shiny(), e.aspects(),
                this::onStoredClick, this::onSlotHover);
        slot.withLore(e.nature(), e.ability(), e.gender(), e.moves());
        slot.withHeldAndTypes(e.heldItem(), e.primaryType(), e.secondaryType());
        slot.withIvs(e.ivs());
        return slot;
    }

    private void onStoredClick(PokemonSlotComponent slot) {
        // Empty slots do nothing, not even a status message.
        if (slot.isEmpty()) return;
        if (!canWithdraw) {
            showStatus(class_2561.method_43470("Withdraw disabled here."), false);
            return;
        }
        // Two-click gate for Legendaries. First click arms a confirmation
        // window and shows the warning; second click within the window sends
        // the packet. Click on a different slot moves the confirmation there.
        // Regular Pokemon skip this entirely — no extra friction.
        if (isLegendary(slot.pokemonUuid)) {
            long now = System.currentTimeMillis();
            // A confirm needs the same UUID as the armed one and a time before the deadline. A
            // click on another Legendary, or after the window, re-arms on that slot and shows the
            // warning again.
            boolean confirming = slot.pokemonUuid != null
                    && slot.pokemonUuid.equals(pendingLegendaryUuid)
                    && now < pendingLegendaryExpiresAtMs;
            if (!confirming) {
                pendingLegendaryUuid = slot.pokemonUuid;
                pendingLegendaryExpiresAtMs = now + LEGENDARY_CONFIRM_WINDOW_MS;
                showStatus(
                        class_2561.method_43470("★ " + prettySpecies(slot.species)
                                + " is Legendary. Click again to confirm — you'll be locked out of"
                                + " other regional legendaries until you deposit it back."),
                        false);
                return;
            }
            // Second click within window: clear confirmation, fall through to send.
            pendingLegendaryUuid = null;
            pendingLegendaryExpiresAtMs = 0L;
        } else {
            // Withdrawing a regular Pokemon also disarms any pending Legendary, so a later click
            // on it starts over.
            pendingLegendaryUuid = null;
            pendingLegendaryExpiresAtMs = 0L;
        }
        playUi(CobblemonSounds.PC_GRAB);
        // The withdraw is sent by UUID only; the grids wait for the next snapshot to change.
        ClientPlayNetworking.send(new WithdrawC2SPayload(slot.pokemonUuid));
    }

    /** Looks up the Legendary flag for a pokemonUuid from the current snapshot. */
    private boolean isLegendary(UUID pokemonUuid) {
        if (pokemonUuid == null) return false;
        for (HomeSnapshotS2CPayload.Entry e : snapshot) {
            // The first entry with this UUID decides the result.
            if (pokemonUuid.equals(e.pokemonUuid())) return e.originLegendary();
        }
        return false;
    }

    private static String prettySpecies(String speciesId) {
        // For example "cobblemon:mewtwo" becomes "Mewtwo"; null, an empty string or a bare
        // "cobblemon:" give "Unknown".
        if (speciesId == null || speciesId.isEmpty()) return "Unknown";
        int colon = speciesId.indexOf(':');
        String s = colon >= 0 ? speciesId.substring(colon + 1) : speciesId;
        if (s.isEmpty()) return "Unknown";
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    private void shiftBox(int delta) {
        int next = currentBoxIndex + delta;
        // Boxes run from 0 to 29. A move past either end is ignored with no sound and no redraw.
        if (next < 0 || next >= 30) return;
        currentBoxIndex = next;
        playUi(CobblemonSounds.PC_CLICK);
        // Navigating to another box cancels any pending Legendary click-through.
        pendingLegendaryUuid = null;
        pendingLegendaryExpiresAtMs = 0L;
        renderBox();
    }

    @Override
    public void method_25419() {
        // The closed payload is sent before the super close call, so the server is told on every
        // path that ends here.
        playUi(CobblemonSounds.PC_OFF);
        ClientPlayNetworking.send(new HomeClosedC2SPayload());
        super.method_25419();
    }

    // ----- Grid helpers -----

    private static void clearGrid(GridLayout grid) {
        // Iterates over a copy of the children list because removeChild changes the grid's list
        // during the loop.
        for (Component c : new ArrayList<>(grid.children())) {
            grid.removeChild(c);
        }
    }

    /** Mouse hovered a slot. Push its data into the preview panel. */
    private void onSlotHover(PokemonSlotComponent slot) {
        // A null or empty slot clears the preview, so moving onto an empty cell wipes the summary.
        if (slot == null || slot.isEmpty()) {
            renderPreview(null, null);
            return;
        }
        // The shortened name is what the preview shows; the slot itself still holds the full
        // resource id.
        renderPreview(shortSpecies(slot.species), slot);
    }

    /**
     * Renders the hovered Pokemon inside the portrait area and fills the
     * summary labels (nature / ability / moves / held / types / IVs).
     * Preview is purely informational — no clicks register here.
     */
    private void renderPreview(String species, PokemonSlotComponent source) {
        previewName.text(species != null
                ? class_2561.method_43470(species)
                : class_2561.method_43473());
        previewMeta.text(class_2561.method_43473());

        // Remove any prior preview sprite but keep the level overlay label
        // (it's owned by the layout, not by individual slots).
        for (Component c : new ArrayList<>(previewStage.children())) {
            if (c == previewLevelOverlay) continue;
            previewStage.removeChild(c);
        }
        // Sprite size of the portrait preview in pixels.
        int spriteSize = 94;
        if (source != null && !source.isEmpty()) {
            // A separate, non-interactive copy of the hovered slot: no-op click and hover
            // handlers, drawn without slot chrome.
            previewStage.child(new PokemonSlotComponent(
                    source.pokemonUuid,
                    -1,
                    source.species,
                    source.level,
                    source.shiny,
                    source.aspects,
                    slot -> {},
                    slot -> {},
                    spriteSize
            ).chromeVisible(false));
            // Level, gender and shiny marker are overlaid on the portrait.
            class_5250 overlay = class_2561.method_43470("Lv " + source.level);
            // A null symbol from genderSymbol leaves the gender out of the overlay.
            String gSym = PokemonSlotComponent.genderSymbol(source.gender);
            if (gSym != null) {
                int gColor = PokemonSlotComponent.genderColor(source.gender);
                overlay.method_10852(class_2561.method_43470(" " + gSym)
                        .method_27694(s -> s.method_27703(class_5251.method_27717(gColor))));
            }
            if (source.shiny) {
                overlay.method_10852(class_2561.method_43470(" ★")
                        .method_27694(s -> s.method_27703(class_5251.method_27717(0xFFFF55))));
            }
            previewLevelOverlay.text(overlay);
        } else {
            previewLevelOverlay.text(class_2561.method_43473());
        }

        // Summary sections only show for populated slots.
        boolean hasLore = source != null && !source.isEmpty();
        if (hasLore) {
            headerNature.text(class_2561.method_43470("Nature").method_27694(s -> s.method_10982(true)));
            headerAbility.text(class_2561.method_43470("Ability").method_27694(s -> s.method_10982(true)));
            headerMoves.text(class_2561.method_43470("Moves").method_27694(s -> s.method_10982(true)));
            sepLeft.color(Color.ofArgb(0x88AA8080));
        } else {
            headerNature.text(class_2561.method_43473());
            headerAbility.text(class_2561.method_43473());
            headerMoves.text(class_2561.method_43473());
            sepLeft.color(Color.ofArgb(0x00000000));
        }
        // A slot with a null or empty nature or ability shows a dash rather than nothing.
        infoNature.text(hasLore ? textOrDash(source.nature) : class_2561.method_43473());
        infoAbility.text(hasLore ? textOrDash(source.ability) : class_2561.method_43473());

        // Move labels fill from index 0; with fewer than four moves the rest are blanked, and
        // moves past the fourth are not shown.
        setMoveLabel(infoMove1, hasLore && source.moves.size() > 0 ? source.moves.get(0) : null);
        setMoveLabel(infoMove2, hasLore && source.moves.size() > 1 ? source.moves.get(1) : null);
        setMoveLabel(infoMove3, hasLore && source.moves.size() > 2 ? source.moves.get(2) : null);
        setMoveLabel(infoMove4, hasLore && source.moves.size() > 3 ? source.moves.get(3) : null);

        if (hasLore && source.primaryType != null) {
            // Types are joined with a slash, for example "fire" and "flying" give "fire / flying",
            // colored by the primary type only.
            String typeText = source.primaryType;
            if (source.secondaryType != null && !source.secondaryType.isEmpty()) {
                typeText = typeText + " / " + source.secondaryType;
            }
            infoTypes.text(class_2561.method_43470(typeText));
            infoTypes.color(Color.ofArgb(colorForType(source.primaryType)));
        } else {
            infoTypes.text(class_2561.method_43473());
        }

        // The held item row appears only when the item name is non-empty.
        if (hasLore && source.heldItem != null && !source.heldItem.isEmpty()) {
            infoHeld.text(class_2561.method_43473()
                    .method_10852(class_2561.method_43470("Held Item: ").method_27694(s -> s.method_10982(true)))
                    .method_10852(class_2561.method_43470(source.heldItem)));
        } else {
            infoHeld.text(class_2561.method_43473());
        }

        // Reads iv[0]..iv[5] in the order HP, Atk, Def, SpA, SpD, Spe, so the array needs at least
        // six entries.
        if (hasLore && source.ivs != null) {
            ivHeader.text(class_2561.method_43470("IVs").method_27694(s -> s.method_10982(true)));
            int[] iv = source.ivs;
            ivHp.text(ivRow("HP", iv[0]));
            ivAtk.text(ivRow("Atk", iv[1]));
            ivDef.text(ivRow("Def", iv[2]));
            ivSpa.text(ivRow("SpA", iv[3]));
            ivSpd.text(ivRow("SpD", iv[4]));
            ivSpe.text(ivRow("Spe", iv[5]));
        } else {
            ivHeader.text(class_2561.method_43473());
            ivHp.text(class_2561.method_43473());
            ivAtk.text(class_2561.method_43473());
            ivDef.text(class_2561.method_43473());
            ivSpa.text(class_2561.method_43473());
            ivSpd.text(class_2561.method_43473());
            ivSpe.text(class_2561.method_43473());
        }
    }

    /**
     * Formats one IV stat as "Stat  <number>" on a single line, with the
     * number colored by tier.
     */
    private static class_5250 ivRow(String label, int value) {
        // Five tiers by threshold: 31 and up, 25–30, 15–24, 5–14, and below 5; for example 20
        // falls in the 15–24 tier.
        int color;
        if (value >= 31)      color = 0xFF55FF55;
        else if (value >= 25) color = 0xFFAAFFAA;
        else if (value >= 15) color = 0xFFCCCCCC;
        else if (value >= 5)  color = 0xFFFFAA88;
        else                  color = 0xFFFF6666;
        // Two spaces separate the stat name from the number; only the number is colored.
        return class_2561.method_43470(label + "  ")
                .method_10852(class_2561.method_43470(String.valueOf(value))
                        .method_27694(s -> s.method_27703(class_5251.method_27717(color))));
    }

    private static class_2561 textOrDash(String s) {
        // Null and empty both give a dash.
        return s != null && !s.isEmpty() ? class_2561.method_43470(s) : class_2561.method_43470("—");
    }

    private static void setMoveLabel(LabelComponent label, String moveName) {
        // A null move name blanks the label; setMoveLabel is given null for every move slot the
        // hovered Pokemon lacks.
        label.text(moveName == null
                ? class_2561.method_43473()
                : class_2561.method_43470(moveName));
    }

    private static String shortSpecies(String resourceId) {
        // Unlike prettySpecies, null gives a dash and an empty name stays empty; "cobblemon:eevee"
        // becomes "Eevee".
        if (resourceId == null) return "—";
        String s = resourceId.contains(":") ? resourceId.substring(resourceId.indexOf(':') + 1) : resourceId;
        return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }
}
