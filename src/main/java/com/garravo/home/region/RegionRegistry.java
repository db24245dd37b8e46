/*
 * Builds an in-memory table of region presets keyed by upper-cased name, then answers
 * species-whitelist and legendary questions against it. The constructor reads the bundled JSON and
 * then the config-directory JSON into one raw map, and resolves each entry through resolveRegion,
 * which follows "extends" recursively. Every lookup upper-cases the configured region and compares
 * species only after normalize, so ids from either side match regardless of case, namespace or
 * punctuation. The regions map is filled only in the constructor.
 */
package com.garravo.home.region;

import com.garravo.home.CobblemonHome;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Loads regional pokédex presets from the bundled {@code assets/cobblemonhome/regions/}
 * resources and from any {@code *.json} in {@code config/cobblemonhome/regions/}.
 *
 * <p>Schema:
 * <pre>
 *   {
 *     "displayName": "Kanto",
 *     "extends":     "KANTO",     // optional - inherits the parent's sets
 *     "legendaries": ["articuno", ...],
 *     "species":     ["bulbasaur", ...]
 *   }
 * </pre>
 *
 * <p>At construction the registry deep-resolves {@code extends} chains so each
 * {@link Region#speciesNormalized()} set is fully materialised. A child that
 * declares its own {@code species} replaces (does not union with) the parent's
 * set.
 */
public final class RegionRegistry {

    /**
     * The key is the upper-cased region name, and both sets hold normalized ids made unmodifiable
     * by Set.copyOf in resolveRegion.
     */
    public record Region(String key, String displayName, Set<String> speciesNormalized, Set<String> legendariesNormalized) {}

    private static final String[] BUILTIN_REGIONS = { "kanto" };
    private static final String RUNTIME_SUBDIR = "cobblemonhome/regions";

    private final Map<String, Region> regions = new HashMap<>();

    public RegionRegistry() {
        // 1) Load raw JSONs (builtin + any operator-added *.json from config/cobblemonhome/regions/).
        Map<String, JsonObject> raw = new HashMap<>();
        // Each built-in key is stored upper-cased, so "kanto" becomes "KANTO" and matches lookups
        // that upper-case the configured name.
        for (String key : BUILTIN_REGIONS) {
            JsonObject obj = readBundled(key);
            if (obj != null) raw.put(key.toUpperCase(Locale.ROOT), obj);
        }
        Path runtimeDir = FabricLoader.getInstance().getConfigDir().resolve(RUNTIME_SUBDIR);
        if (Files.isDirectory(runtimeDir)) {
            try (Stream<Path> stream = Files.list(runtimeDir)) {
                stream.filter(p -> p.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".json"))
                        .forEach(p -> {
                            String fName = p.getFileName().toString();
                            // The extension filter ignores case, and the last five characters are
                            // cut whatever their case, so "Johto.JSON" gives "Johto" and then the
                            // key "JOHTO".
                            String regionKey = fName.substring(0, fName.length() - ".json".length());
                            JsonObject obj = readFile(p);
                            // A config file whose key equals a built-in one is put later and
                            // replaces it. A file that fails to parse is skipped, and any built-in
                            // entry stays.
                            if (obj != null) raw.put(regionKey.toUpperCase(Locale.ROOT), obj);
                        });
            } catch (IOException ex) {
                CobblemonHome.LOG.warn("Could not list runtime region dir {}: {}", runtimeDir, ex.toString());
            }
        }

        // 2) Resolve inheritance and materialise into `regions`.
        for (String key : raw.keySet()) {
            Region r;
            try {
                // Each key starts with a fresh visiting set, so a shared parent is resolved again
                // for every child that extends it.
                r = resolveRegion(key, raw, new HashSet<>());
            } catch (RuntimeException ex) {
                // For example, a non-string "extends" or species element throws here and drops
                // only this key. A child extending it throws during its own resolve and is dropped
                // too.
                CobblemonHome.LOG.error("Failed to load region '{}': {}", key, ex.toString());
                continue;
            }
            if (r != null) regions.put(r.key(), r);
        }
        CobblemonHome.LOG.info("Loaded {} regional pokedex preset(s): {}", regions.size(), regions.keySet());
    }

    /**
     * A null or blank region, or "ALL" in any case, permits every species. An unknown region
     * permits none. For example, "kanto" with "cobblemon:Pikachu" looks up KANTO and tests
     * "pikachu".
     */
    public boolean isAllowed(String configuredRegion, String speciesId) {
        if (configuredRegion == null || configuredRegion.isBlank()) return true;
        if (configuredRegion.equalsIgnoreCase("ALL")) return true;
        Region region = regions.get(configuredRegion.toUpperCase(Locale.ROOT));
        if (region == null) return false;
        return region.speciesNormalized().contains(normalize(speciesId));
    }

    /**
     * This uses the same lookup as isAllowed, but every fallback answers false.
     */
    public boolean isLegendary(String configuredRegion, String speciesId) {
        if (configuredRegion == null || configuredRegion.isBlank()) return false;
        if (configuredRegion.equalsIgnoreCase("ALL")) return false;
        Region region = regions.get(configuredRegion.toUpperCase(Locale.ROOT));
        if (region == null) return false;
        return region.legendariesNormalized().contains(normalize(speciesId));
    }

    /** Legendary species set for {@code configuredRegion}, or an empty set if unknown / ALL. */
    public Set<String> legendariesFor(String configuredRegion) {
        if (configuredRegion == null || configuredRegion.isBlank()) return Set.of();
        if (configuredRegion.equalsIgnoreCase("ALL")) return Set.of();
        Region region = regions.get(configuredRegion.toUpperCase(Locale.ROOT));
        return region != null ? region.legendariesNormalized() : Set.of();
    }

    /** Display name for {@code configuredRegion} (falls back to the key if unknown). */
    public String displayNameOf(String configuredRegion) {
        // An unknown name, including "ALL", is returned as given, not upper-cased.
        if (configuredRegion == null || configuredRegion.isBlank()) return "ALL";
        Region region = regions.get(configuredRegion.toUpperCase(Locale.ROOT));
        return region != null ? region.displayName() : configuredRegion;
    }

    public Optional<Region> region(String key) {
        if (key == null) return Optional.empty();
        return Optional.ofNullable(regions.get(key.toUpperCase(Locale.ROOT)));
    }

    public Set<String> loadedKeys() {
        return regions.keySet();
    }

    /**
     * Strip an optional namespace and any non-[a-z0-9] characters so
     * "Pikachu", "minecraft:pikachu", and "pikachu" all match.
     */
    static String normalize(String speciesId) {
        // Null becomes an empty id, which matches only a list entry that also normalized to empty.
        if (speciesId == null) return "";
        String s = speciesId.toLowerCase(Locale.ROOT);
        // Only the text after the first colon is kept. "cobblemon:Ho-Oh" becomes "hooh", and "Mr.
        // Mime" becomes "mrmime".
        int colon = s.indexOf(':');
        if (colon >= 0) s = s.substring(colon + 1);
        return s.replaceAll("[^a-z0-9]", "");
    }

    /**
     * Depth-first resolve with cycle protection. Missing parent or cycle logs a
     * warning and the child is materialised with whatever can be inherited.
     */
    private Region resolveRegion(String key, Map<String, JsonObject> raw, Set<String> visiting) {
        // For example, if A extends B and B extends A, resolving A visits A, then B, then A again
        // and returns null. B is then built without a parent, and A inherits from that B.
        if (visiting.contains(key)) {
            CobblemonHome.LOG.warn("Region inheritance cycle detected at '{}', aborting this branch", key);
            return null;
        }
        // Keys are never removed from visiting, but each region has at most one parent, so a chain
        // can't revisit a key except through a cycle.
        visiting.add(key);

        JsonObject obj = raw.get(key);
        if (obj == null) {
            CobblemonHome.LOG.warn("Region '{}' was referenced via extends but not found", key);
            return null;
        }

        Region parent = null;
        if (obj.has("extends")) {
            // The parent name is upper-cased so that "kanto" finds the "KANTO" entry.
            String parentKey = obj.get("extends").getAsString().toUpperCase(Locale.ROOT);
            parent = resolveRegion(parentKey, raw, visiting);
            if (parent == null) {
                CobblemonHome.LOG.warn("Region '{}' extends '{}' but parent could not be resolved", key, parentKey);
            }
        }

        String displayName;
        if (obj.has("displayName")) {
            displayName = obj.get("displayName").getAsString();
        } else if (parent != null) {
            displayName = parent.displayName();
        } else {
            displayName = key;
        }

        Set<String> species = readNormalizedArray(obj, "species");
        // Inheritance happens only when "species" is absent or not an array. An explicit [] gives
        // an empty set, not the parent's.
        if (species == null) species = parent != null ? parent.speciesNormalized() : Set.of();

        Set<String> legendaries = readNormalizedArray(obj, "legendaries");
        if (legendaries == null) legendaries = parent != null ? parent.legendariesNormalized() : Set.of();

        // Set.copyOf makes the record's sets immutable, so an inherited set can't be changed
        // through a child.
        return new Region(key, displayName, Set.copyOf(species), Set.copyOf(legendaries));
    }

    private static Set<String> readNormalizedArray(JsonObject obj, String key) {
        if (obj.has(key) && obj.get(key).isJsonArray()) {
            JsonArray arr = obj.getAsJsonArray(key);
            // The capacity is twice the element count, so filling the set doesn't force it to
            // resize.
            Set<String> out = new HashSet<>(arr.size() * 2);
            // A non-string array element makes getAsString throw here. The constructor then skips
            // this region.
            for (JsonElement el : arr) out.add(normalize(el.getAsString()));
            return out;
        }
        return null;
    }

    private static JsonObject readBundled(String regionKey) {
        // The leading slash makes the path absolute from the classpath root, not relative to this
        // class's package.
        String path = "/assets/cobblemonhome/regions/" + regionKey + ".json";
        try (InputStream in = RegionRegistry.class.getResourceAsStream(path)) {
            if (in == null) {
                CobblemonHome.LOG.warn("Bundled region resource missing: {}", path);
                return null;
            }
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // Valid JSON that is not an object, such as an array, throws here and is caught below,
            // giving null.
            return JsonParser.parseString(body).getAsJsonObject();
        } catch (Exception ex) {
            CobblemonHome.LOG.error("Failed to load bundled region '{}': {}", regionKey, ex.toString());
            return null;
        }
    }

    private static JsonObject readFile(Path file) {
        try {
            String body = Files.readString(file, StandardCharsets.UTF_8);
            // Read and parse failures, including a non-object top level, are logged and turn into
            // null, so one bad file doesn't stop the others from loading.
            return JsonParser.parseString(body).getAsJsonObject();
        } catch (Exception ex) {
            CobblemonHome.LOG.error("Failed to load runtime region file {}: {}", file, ex.toString());
            return null;
        }
    }
}
