// Stand-in for the game that loads the mod: reads fabric.mod.json, calls its main and client
// entrypoints, fires the command-registration and join events, and runs one server with one world
// and one client, which plays as the player who joined last. Each console line is one host event:
//   join <name> [op-level] | give <species> <level> [shiny] [key=value ...] | party | /<command>
//   place|use|block <x> <y> <z> | screen | click party|box <i> | hover party|box <i> | search [text]
//   next | prev | back | close | quit
// give keys: nature, ability, gender, moves=a,b, ivs=hp,atk,def,spa,spd,spe, held, types=a[,b], aspects=a,b
package net.minecraft;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.abilities.Ability;
import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.api.storage.party.PartyStore;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.pokemon.Gender;
import com.cobblemon.mod.common.pokemon.Nature;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.garravo.home.client.ui.PokemonSlotComponent;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import io.wispforest.owo.ui.base.BaseComponent;
import io.wispforest.owo.ui.base.BaseParentComponent;
import io.wispforest.owo.ui.base.BaseUIModelScreen;
import io.wispforest.owo.ui.component.ButtonComponent;
import io.wispforest.owo.ui.component.LabelComponent;
import io.wispforest.owo.ui.component.TextBoxComponent;
import io.wispforest.owo.ui.container.FlowLayout;
import io.wispforest.owo.ui.container.GridLayout;
import io.wispforest.owo.ui.core.Component;
import io.wispforest.owo.ui.core.OwoUIDrawContext;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.MinecraftServer;

public final class StandInGame {
    /** Every line the game printed, in order. */
    public final List<String> output = new ArrayList<>();
    public final MinecraftServer server = new MinecraftServer(this::print);
    public final class_3218 world = new class_3218();
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    private final Map<UUID, Integer> opLevels = new HashMap<>();
    private final class_310 client = class_310.method_1551();
    private final String modId;
    private class_3222 player;

    public StandInGame(Path gameDir) throws Exception {
        FabricLoader.getInstance().gameDir = gameDir;
        client.field_1755 = null;
        client.field_1724 = null;
        client.tasks.clear();
        CommandRegistrationCallback.EVENT.listeners.clear();
        ServerPlayConnectionEvents.JOIN.listeners.clear();

        JsonObject mod = readJson("/fabric.mod.json").getAsJsonObject();
        modId = mod.get("id").getAsString();
        class_5250.LANGUAGE.clear();
        readJson("/assets/" + modId + "/lang/en_us.json").getAsJsonObject()
                .entrySet().forEach(e -> class_5250.LANGUAGE.put(e.getKey(), e.getValue().getAsString()));
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        for (JsonElement e : entrypoints.getAsJsonArray("main")) ((ModInitializer) create(e)).onInitialize();
        for (JsonElement e : entrypoints.getAsJsonArray("client")) ((ClientModInitializer) create(e)).onInitializeClient();
        // Command registration fires once here with null registry access and environment, where
        // Fabric API passes real ones when a server starts.
        CommandRegistrationCallback.EVENT.listeners.forEach(l -> l.register(dispatcher, null, null));
    }

    private static JsonElement readJson(String path) throws Exception {
        try (InputStream in = StandInGame.class.getResourceAsStream(path)) {
            if (in == null) throw new IllegalStateException(path + " is not on the classpath");
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private static Object create(JsonElement className) throws Exception {
        return Class.forName(className.getAsString()).getDeclaredConstructor().newInstance();
    }

    public static void main(String[] args) throws Exception {
        String dir = args.length > 0 ? args[0] : System.getProperty("gameDir", "run");
        StandInGame game = new StandInGame(Path.of(dir));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("quit"); line = in.readLine()) {
            game.run(line);
        }
        System.exit(0);
    }

    public void print(String line) {
        output.add(line);
        System.out.println(line);
    }

    /** Runs one console line, then the queued server and client tasks, then ticks the open screen. */
    public void run(String line) {
        try {
            dispatch(line.trim());
        } catch (Exception e) {
            print("Error: " + e.getMessage());
        }
        pump();
        // The open screen ticks once per console line, not twenty times a second as it does in the
        // game.
        if (client.field_1755 != null) client.field_1755.method_25393();
    }

    private void pump() {
        // Unlike the game's separate threads, both queues run here on one thread until empty, so a
        // task that another task queues still runs before the next line.
        while (!server.tasks.isEmpty() || !client.tasks.isEmpty()) {
            drain(server.tasks);
            drain(client.tasks);
        }
    }

    private void drain(Queue<Runnable> tasks) {
        for (Runnable task = tasks.poll(); task != null; task = tasks.poll()) {
            try {
                task.run();
            } catch (RuntimeException e) {
                print("Error: " + e);
            }
        }
    }

    private void dispatch(String line) throws Exception {
        if (line.isEmpty()) return;
        if (line.startsWith("/")) {
            try {
                // The permission level comes from the join line, 0 by default, instead of from the
                // server's operator list.
                dispatcher.execute(line.substring(1), new class_2168(server, player, opLevels.getOrDefault(player.method_5667(), 0)));
            } catch (com.mojang.brigadier.exceptions.CommandSyntaxException e) {
                print(e.getMessage());
            }
            return;
        }
        String[] w = line.split("\\s+");
        switch (w[0]) {
            case "join" -> join(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 0);
            case "give" -> give(w);
            case "party" -> {
                PartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
                for (int i = 0; i < 6; i++) {
                    Pokemon mon = party.get(i);
                    print("slot " + i + ": " + (mon == null ? "empty"
                            : mon.getSpecies().resourceIdentifier + " Lv" + mon.getLevel() + " " + mon.getUuid()));
                }
            }
            case "place" -> {
                class_1747 item = (class_1747) class_7923.field_41178.method_10223(class_2960.method_60655(modId, "home_station"));
                class_2338 pos = pos(w);
                class_2680 state = item.method_7711().method_9564();
                // The block goes straight into the world with no reach or placement check, and the
                // last joined player and a fresh one-item stack are handed to the block.
                world.method_8652(pos, state, class_2248.field_31036);
                item.method_7711().method_9567(world, pos, state, player, new class_1799(item));
            }
            case "use" -> {
                class_2338 pos = pos(w);
                class_2680 state = world.method_8320(pos);
                state.method_26204().method_55766(state, world, pos, player, new class_3965());
            }
            case "block" -> print(world.method_8320(pos(w)).toString());
            case "screen" -> screen();
            // Unlike a real click, no position is hit: the index counts only the filled cells of
            // that grid, row by row, so with cells 0 and 2 filled, index 1 is cell 2.
            case "click" -> cell(w[1], Integer.parseInt(w[2])).onMouseDown(0, 0, 0);
            // The enter listeners run directly here, where the game would fire them as the mouse
            // moves over the cell.
            case "hover" -> ((BaseComponent) cell(w[1], Integer.parseInt(w[2]))).mouseEnter().listeners.forEach(Runnable::run);
            case "search" -> {
                for (Component c : root().childById(FlowLayout.class, "filter-bar").children()) {
                    if (c instanceof TextBoxComponent box) box.text(w.length > 1 ? line.substring(line.indexOf(' ') + 1) : "");
                }
            }
            case "next" -> root().childById(ButtonComponent.class, "box-next").method_25306();
            case "prev" -> root().childById(ButtonComponent.class, "box-prev").method_25306();
            case "back" -> root().childById(ButtonComponent.class, "back-btn").method_25306();
            case "close" -> {
                if (client.field_1755 != null) client.field_1755.method_25419();
            }
            default -> print("Unknown line: " + line);
        }
    }

    private void join(String name, int opLevel) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        GameProfile profile = new GameProfile(uuid, name);
        player = new class_3222(server, world, profile);
        server.knownPlayers.put(name.toLowerCase(Locale.ROOT), profile);
        opLevels.put(uuid, opLevel);
        // The client switches to the new player and drops its open screen, so payloads sent to
        // earlier players no longer reach any client.
        client.field_1755 = null;
        client.field_1724 = player;
        print(name + " joined the game");
        class_3244 handler = new class_3244(player);
        ServerPlayConnectionEvents.JOIN.listeners.forEach(l -> l.onPlayReady(handler, null, server));
    }

    private void give(String[] w) {
        Pokemon mon = PokemonSpecies.INSTANCE.getByName(w[1]).create(Integer.parseInt(w[2]));
        for (String arg : Arrays.copyOfRange(w, 3, w.length)) {
            if (arg.equals("shiny")) {
                mon.setShiny(true);
                continue;
            }
            String key = arg.substring(0, arg.indexOf('='));
            String[] values = arg.substring(arg.indexOf('=') + 1).split(",");
            switch (key) {
                case "nature" -> mon.setNature(new Nature(values[0]));
                case "ability" -> mon.setAbility(new Ability(values[0]));
                case "gender" -> mon.setGender(Gender.valueOf(values[0].toUpperCase(Locale.ROOT)));
                case "moves" -> Arrays.stream(values).forEach(m -> mon.getMoveSet().getMoves().add(new Move(m)));
                case "ivs" -> {
                    for (int i = 0; i < values.length; i++) mon.getIvs().set(Stats.values()[i], Integer.parseInt(values[i]));
                }
                case "held" -> {
                    class_2960 id = values[0].contains(":")
                            ? class_2960.method_60655(values[0].split(":")[0], values[0].split(":")[1])
                            : class_2960.method_60655("cobblemon", values[0]);
                    mon.swapHeldItem(new class_1799(class_7923.field_41178.method_10223(id)));
                }
                case "types" -> mon.getSpecies().setTypes(new ElementalType(values[0]),
                        values.length > 1 ? new ElementalType(values[1]) : null);
                case "aspects" -> mon.setForcedAspects(new LinkedHashSet<>(Arrays.asList(values)));
                default -> throw new IllegalArgumentException("Unknown key " + key);
            }
        }
        if (Cobblemon.INSTANCE.getStorage().getParty(player).add(mon)) {
            print("Gave " + mon.getSpecies().resourceIdentifier + " Lv" + mon.getLevel() + " " + mon.getUuid());
        } else {
            print("The party is full");
        }
    }

    private static class_2338 pos(String[] w) {
        return new class_2338(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]));
    }

    private BaseParentComponent root() {
        if (!(client.field_1755 instanceof BaseUIModelScreen<?> screen)) throw new IllegalStateException("No screen is open");
        return screen.rootComponent();
    }

    private Component cell(String grid, int index) {
        return root().childById(GridLayout.class, grid + "-grid").children().get(index);
    }

    /** Draws the screen once, then prints its labels and the cells of both grids. */
    private void screen() {
        BaseParentComponent root = root();
        root.draw(new OwoUIDrawContext(), 0, 0, 0, 0);
        printLabels(root);
        for (String grid : new String[] {"party", "box"}) {
            List<Component> cells = root.childById(GridLayout.class, grid + "-grid").children();
            for (int i = 0; i < cells.size(); i++) {
                if (cells.get(i) instanceof PokemonSlotComponent slot && !slot.isEmpty()) {
                    print(grid + " " + i + ": " + slot.species + " Lv" + slot.level + (slot.shiny ? " ★" : ""));
                }
            }
        }
    }

    private void printLabels(BaseParentComponent parent) {
        for (Component c : parent.children()) {
            if (c instanceof LabelComponent label && !label.text().getString().isEmpty()) {
                print((c.id() == null ? "status" : c.id()) + ": " + label.text().getString());
            } else if (c instanceof BaseParentComponent child && !(child instanceof GridLayout)) {
                printLabels(child);
            }
        }
    }
}
