/*
 * Wraps the SQL for a player's stored Pokémon, written in MySQL dialect (ON DUPLICATE KEY UPDATE,
 * FOR UPDATE). The data methods run on a connection passed in and never commit, so callers group
 * calls in one unit of work such as Database.inTransaction; FOR UPDATE reads keep their row locks
 * until that unit ends. A stored row moves through in_transit states: insertInTransitDeposit sets
 * it to MID_DEPOSIT, markMidWithdraw to MID_WITHDRAW, and markSettled back to 0. listPlayerStorage
 * only shows settled rows, while listInTransitForOwner finds the flagged ones. The three
 * stored_pokemon queries map their rows through the shared read helper.
 */
package com.garravo.home.database;

import com.garravo.home.storage.StoredPokemonRow;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

/** SQL access for players, home boxes, stored Pokémon, origins, legendary holds and the transfer log. */
public final class HomeRepository {

    /**
     * None of the queries here use this pool; they run on the caller's connection, and the pool is
     * only handed back through db().
     */
    private final Database db;

    public HomeRepository(Database db) {
        this.db = db;
    }

    public Database db() {
        return db;
    }

    // ----- players -----

    /** Inserts the player or refreshes their username and last-seen time. */
    public void upsertPlayer(Connection c, UUID uuid, String username) throws SQLException {
        // The upsert fires on any primary or unique key collision and then only refreshes username
        // and last_seen, so repeated calls for the same UUID keep a single row.
        String sql = """
                INSERT INTO players(player_uuid, username, last_seen)
                VALUES (?, ?, CURRENT_TIMESTAMP)
                ON DUPLICATE KEY UPDATE
                    username  = VALUES(username),
                    last_seen = CURRENT_TIMESTAMP
                """;
        try (PreparedStatement ps = c.prepareStatement(sql)) {
            ps.setString(1, uuid.toString());
            ps.setString(2, username);
            ps.executeUpdate();
        }
    }

    // ----- home boxes -----

    /** Idempotent—returns an existing box row id, creating it if missing. */
    public int ensureBox(Connection c, UUID playerUuid, int boxIndex) throws SQLException {
        // Looks up the box first and inserts only when no row exists, so repeated calls return the
        // same box_id.
        try (PreparedStatement ps = c.prepareStatement(
                "SELECT box_id FROM home_boxes WHERE player_uuid = ? AND box_index = ?")) {
            ps.setString(1, playerUuid.toString());
            ps.setInt(2, boxIndex);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) return rs.getInt(1);
            }
        }
        try (PreparedStatement ps = c.prepareStatement(
                "INSERT INTO home_boxes(player_uuid, box_index, box_name) VALUES (?, ?, ?)",
                PreparedStatement.RETURN_GENERATED_KEYS)) {
            ps.setString(1, playerUuid.toString());
            ps.setInt(2, boxIndex);
            // Display names are one-based: box index 0 is named "Box 1" and index 29 is named "Box
            // 30".
            ps.setString(3, "Box " + (boxIndex + 1));
            ps.executeUpdate();
            // The new box_id comes from the generated key requested with RETURN_GENERATED_KEYS,
            // not from a second select.
            try (ResultSet rs = ps.getGeneratedKeys()) {
                rs.next();
                return rs.getInt(1);
            }
        }
    }

    // ----- stored_pokemon -----

    public List<StoredPokemonRow> listPlayerStorage(Connection c, UUID playerUuid) throws SQLException {
        // Ownership comes from the joined box row, and only settled rows (in_transit = 0) are
        // listed, ordered box by box and then slot by slot.
        String sql = """
                SELECT p.pokemon_uuid, p.box_id, b.box_index, p.slot_index, p.species, p.level,
                       p.shiny, p.aspects,
                       p.deposit_timestamp, p.origin_server, p.origin_region,
                       p.in_transit, p.in_transit_owner,
                       p.serialized_nbt
                  FROM stored_pokemon p
                  JOIN home_boxes b ON b.box_id = p.box_id
                 WHERE b.player_uuid = ? AND p.in_transit = 0
                 ORDER BY b.box_index, p.slot_index
                """;
        try (PreparedStatement ps = c.prepareStatement(sql)) {
            ps.setString(1, playerUuid.toString());
            try (ResultSet rs = ps.executeQuery()) {
                List<StoredPokemonRow> out = new ArrayList<>();
                while (rs.next()) {
                    out.add(read(rs));
                }
                return out;
            }
        }
    }

    /**
     * Reads one stored row with {@code SELECT … FOR UPDATE}, so it stays locked
     * until the surrounding transaction ends.
     */
    public Optional<StoredPokemonRow> lockByUuid(Connection c, UUID pokemonUuid) throws SQLException {
        // Unlike listPlayerStorage there is no in_transit filter, so a row mid-deposit or
        // mid-withdraw is also found and locked.
        String sql = """
                SELECT p.pokemon_uuid, p.box_id, b.box_index, p.slot_index, p.species, p.level,
                       p.shiny, p.aspects,
                       p.deposit_timestamp, p.origin_server, p.origin_region,
                       p.in_transit, p.in_transit_owner, p.serialized_nbt
                  FROM stored_pokemon p
                  JOIN home_boxes b ON b.box_id = p.box_id
                 WHERE p.pokemon_uuid = ?
                 FOR UPDATE
                """;
        try (PreparedStatement ps = c.prepareStatement(sql)) {
            ps.setString(1, pokemonUuid.toString());
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) return Optional.empty();
                return Optional.of(read(rs));
            }
        }
    }

    /**
     * boxId is the database key of the box row, while boxIndex and slotIndex are zero-based
     * positions.
     */
    public record Slot(int boxId, int boxIndex, int slotIndex) {}

    /**
     * Find a free slot for the player. Scans boxes in order, creating missing
     * box rows, and returns the first empty slot. Throws if all
     * {@code maxBoxes × boxSize} slots are full.
     */
    public Slot findFreeSlot(Connection c, UUID playerUuid, int maxBoxes, int boxSize) throws SQLException {
        // Boxes are created as the scan reaches them, so if box 0 is full this call creates box 1
        // before returning its first slot.
        for (int idx = 0; idx < maxBoxes; idx++) {
            int boxId = ensureBox(c, playerUuid, idx);
            try (PreparedStatement ps = c.prepareStatement(
                    "SELECT slot_index FROM stored_pokemon WHERE box_id = ? FOR UPDATE")) {
                ps.setInt(1, boxId);
                try (ResultSet rs = ps.executeQuery()) {
                    boolean[] used = new boolean[boxSize];
                    while (rs.next()) {
                        int s = rs.getInt(1);
                        // Slot indices outside 0 to boxSize-1 are ignored rather than overflowing
                        // the array, which matters if boxSize shrinks after rows were stored.
                        if (s >= 0 && s < boxSize) used[s] = true;
                    }
                    for (int s = 0; s < boxSize; s++) {
                        // Returns the lowest free index: with boxSize 36 and rows in slots 0, 1
                        // and 3, slot 2 is returned.
                        if (!used[s]) return new Slot(boxId, idx, s);
                    }
                }
            }
        }
        // Also reached at once when maxBoxes is 0, and after creating every box row when boxSize
        // is 0.
        throw new SQLException("All home boxes are full");
    }

    /**
     * Insert a stored_pokemon row flagged as in transit (1) for {@code owner};
     * {@link #markSettled} clears the flag.
     */
    public void insertInTransitDeposit(Connection c, UUID pokemonUuid, int boxId, int slotIndex,
                                       String species, int level, boolean shiny, String aspectsCsv,
                                       String originServer, String originRegion,
                                       UUID owner, byte[] nbt) throws SQLException {
        String sql = """
                INSERT INTO stored_pokemon
                  (pokemon_uuid, box_id, slot_index, species, level, shiny, aspects,
                   origin_server, origin_region,
                   in_transit, in_transit_owner, serialized_nbt)
                VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
                """;
        try (PreparedStatement ps = c.prepareStatement(sql)) {
            ps.setString(1, pokemonUuid.toString());
            ps.setInt(2, boxId);
            ps.setInt(3, slotIndex);
            ps.setString(4, species);
            ps.setInt(5, level);
            ps.setBoolean(6, shiny);
            ps.setString(7, aspectsCsv);
            ps.setString(8, originServer);
            // A null or blank origin region is stored as "ALL", matching the fallback in
            // resolveOrRecordOrigin.
            ps.setString(9, (originRegion != null && !originRegion.isBlank()) ? originRegion : "ALL");
            ps.setInt(10, StoredPokemonRow.MID_DEPOSIT);
            ps.setString(11, owner.toString());
            // The serialized bytes are stored as given, and read maps them back unchanged.
            ps.setBytes(12, nbt);
            ps.executeUpdate();
        }
    }

    /**
     * Clearing both the flag and the owner moves the row out of listInTransitForOwner and into
     * listPlayerStorage; an unknown UUID updates nothing and raises no error.
     */
    public void markSettled(Connection c, UUID pokemonUuid) throws SQLException {
        try (PreparedStatement ps = c.prepareStatement(
                "UPDATE stored_pokemon SET in_transit = 0, in_transit_owner = NULL WHERE pokemon_uuid = ?")) {
            ps.setString(1, pokemonUuid.toString());
            ps.executeUpdate();
        }
    }

    /** Flags the row as mid-withdraw (2) for {@code owner}. */
    public void markMidWithdraw(Connection c, UUID pokemonUuid, UUID owner) throws SQLException {
        // Besides markSettled, this is the only method here that changes in_transit on an existing
        // row; once set, the row drops out of listPlayerStorage.
        try (PreparedStatement ps = c.prepareStatement(
                "UPDATE stored_pokemon SET in_transit = ?, in_transit_owner = ? WHERE pokemon_uuid = ?")) {
            ps.setInt(1, StoredPokemonRow.MID_WITHDRAW);
            ps.setString(2, owner.toString());
            ps.setString(3, pokemonUuid.toString());
            ps.executeUpdate();
        }
    }

    /**
     * Only the stored_pokemon row is removed; holds pointing at this Pokémon are deleted
     * separately by clearLegendaryHoldByPokemon.
     */
    public void deleteByUuid(Connection c, UUID pokemonUuid) throws SQLException {
        try (PreparedStatement ps = c.prepareStatement("DELETE FROM stored_pokemon WHERE pokemon_uuid = ?")) {
            ps.setString(1, pokemonUuid.toString());
            ps.executeUpdate();
        }
    }

    /** Every row still flagged as in transit for the given owner. */
    public List<StoredPokemonRow> listInTransitForOwner(Connection c, UUID owner) throws SQLException {
        // The nonzero test matches both MID_DEPOSIT and MID_WITHDRAW rows; with no ORDER BY, their
        // order is unspecified.
        String sql = """
                SELECT p.pokemon_uuid, p.box_id, b.box_index, p.slot_index, p.species, p.level,
                       p.shiny, p.aspects,
                       p.deposit_timestamp, p.origin_server, p.origin_region,
                       p.in_transit, p.in_transit_owner, p.serialized_nbt
                  FROM stored_pokemon p
                  JOIN home_boxes b ON b.box_id = p.box_id
                 WHERE p.in_transit <> 0 AND p.in_transit_owner = ?
                """;
        try (PreparedStatement ps = c.prepareStatement(sql)) {
            ps.setString(1, owner.toString());
            try (ResultSet rs = ps.executeQuery()) {
                List<StoredPokemonRow> out = new ArrayList<>();
                while (rs.next()) out.add(read(rs));
                return out;
            }
        }
    }

    // ----- pokemon_origin -----

    /**
     * Returns the recorded origin region, locking its row for update. If no
     * origin row exists yet, the fallback (or "ALL" when blank) is recorded
     * and returned.
     */
    public String resolveOrRecordOrigin(Connection c, UUID pokemonUuid, String fallbackRegion)
            throws SQLException {
        try (PreparedStatement ps = c.prepareStatement(
                "SELECT origin_region FROM pokemon_origin WHERE pokemon_uuid = ? FOR UPDATE")) {
            ps.setString(1, pokemonUuid.toString());
            try (ResultSet rs = ps.executeQuery()) {
                // An existing origin always wins over the fallback, so later calls keep the region
                // recorded first.
                if (rs.next()) return rs.getString(1);
            }
        }
        // For example, a null or "  " fallback records "ALL", while "KANTO" is stored as given.
        String region = (fallbackRegion != null && !fallbackRegion.isBlank()) ? fallbackRegion : "ALL";
        try (PreparedStatement ps = c.prepareStatement(
                "INSERT INTO pokemon_origin (pokemon_uuid, origin_region) VALUES (?, ?)")) {
            ps.setString(1, pokemonUuid.toString());
            ps.setString(2, region);
            ps.executeUpdate();
        }
        return region;
    }

    // ----- legendary_holds -----

    public record LegendaryHold(UUID pokemonUuid, String species) {}

    /**
     * The region is compared exactly as passed; only the first matching row is returned, and it
     * stays locked for the caller's transaction.
     */
    public Optional<LegendaryHold> findLegendaryHold(Connection c, UUID playerUuid, String region) throws SQLException {
        try (PreparedStatement ps = c.prepareStatement(
                "SELECT pokemon_uuid, species FROM legendary_holds WHERE player_uuid = ? AND region = ? FOR UPDATE")) {
            ps.setString(1, playerUuid.toString());
            ps.setString(2, region);
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) return Optional.empty();
                return Optional.of(new LegendaryHold(
                        UUID.fromString(rs.getString("pokemon_uuid")),
                        rs.getString("species")));
            }
        }
    }

    /**
     * When the insert collides with an existing key, the held Pokémon and species are replaced and
     * held_since restarts at the current time.
     */
    public void upsertLegendaryHold(Connection c, UUID playerUuid, String region,
                                    UUID pokemonUuid, String species) throws SQLException {
        String sql = """
                INSERT INTO legendary_holds(player_uuid, region, pokemon_uuid, species, held_since)
                VALUES (?, ?, ?, ?, CURRENT_TIMESTAMP)
                ON DUPLICATE KEY UPDATE
                    pokemon_uuid = VALUES(pokemon_uuid),
                    species      = VALUES(species),
                    held_since   = CURRENT_TIMESTAMP
                """;
        try (PreparedStatement ps = c.prepareStatement(sql)) {
            ps.setString(1, playerUuid.toString());
            ps.setString(2, region);
            ps.setString(3, pokemonUuid.toString());
            ps.setString(4, species);
            ps.executeUpdate();
        }
    }

    /**
     * Deletes every hold that points at this Pokémon, across all players and regions.
     */
    public void clearLegendaryHoldByPokemon(Connection c, UUID pokemonUuid) throws SQLException {
        try (PreparedStatement ps = c.prepareStatement("DELETE FROM legendary_holds WHERE pokemon_uuid = ?")) {
            ps.setString(1, pokemonUuid.toString());
            ps.executeUpdate();
        }
    }

    /**
     * Drop every legendary_holds row owned by {@code playerUuid} in a single
     * statement, returning the number of rows deleted. Used by the OP-only
     * {@code /homeadmin clearholds} command. Returns 0 when no row exists.
     */
    public int clearLegendaryHoldsForPlayer(Connection c, UUID playerUuid) throws SQLException {
        // The count from executeUpdate is what the clearholds command adds up and reports.
        try (PreparedStatement ps = c.prepareStatement(
                "DELETE FROM legendary_holds WHERE player_uuid = ?")) {
            ps.setString(1, playerUuid.toString());
            return ps.executeUpdate();
        }
    }

    /**
     * Region-scoped variant — the {@code /homeadmin clearholds} command lets
     * ops target a single region rather than wiping every hold the player has.
     */
    public int clearLegendaryHoldsForPlayerRegion(Connection c, UUID playerUuid,
                                                  String region) throws SQLException {
        // The region must match exactly; the clearholds command upper-cases it before calling, so
        // holds stored in another case are not removed.
        try (PreparedStatement ps = c.prepareStatement(
                "DELETE FROM legendary_holds WHERE player_uuid = ? AND region = ?")) {
            ps.setString(1, playerUuid.toString());
            ps.setString(2, region);
            return ps.executeUpdate();
        }
    }

    // ----- transfer_log -----

    public void log(Connection c, UUID player, UUID pokemon, String action, String serverId, String detail)
            throws SQLException {
        String sql = """
                INSERT INTO transfer_log(player_uuid, pokemon_uuid, action, server_id, detail)
                VALUES (?, ?, ?, ?, ?)
                """;
        // Both player and pokemon must be non-null, since toString on a null UUID throws a
        // NullPointerException before the statement runs.
        try (PreparedStatement ps = c.prepareStatement(sql)) {
            ps.setString(1, player.toString());
            ps.setString(2, pokemon.toString());
            ps.setString(3, action);
            ps.setString(4, serverId);
            ps.setString(5, detail);
            ps.executeUpdate();
        }
    }

    // ----- helpers -----

    private static StoredPokemonRow read(ResultSet rs) throws SQLException {
        // A null deposit timestamp is mapped to Instant.EPOCH instead of null.
        Timestamp ts = rs.getTimestamp("deposit_timestamp");
        String ownerStr = rs.getString("in_transit_owner");
        // -1 marks an unknown box index when the query doesn't select box_index.
        int boxIndex = hasColumn(rs, "box_index") ? rs.getInt("box_index") : -1;
        // Splitting drops trailing empty parts, so "shiny,male," yields [shiny, male]; the
        // resulting list is immutable.
        String aspectsCsv = rs.getString("aspects");
        List<String> aspects = (aspectsCsv == null || aspectsCsv.isEmpty())
                ? List.of()
                : List.of(aspectsCsv.split(","));
        // Every query in this class that calls read selects origin_region and box_index, so here
        // the "ALL" fallback only covers a null column value.
        String originRegion = hasColumn(rs, "origin_region") ? rs.getString("origin_region") : "ALL";
        if (originRegion == null) originRegion = "ALL";
        // UUID.fromString throws IllegalArgumentException on a malformed pokemon_uuid or
        // in_transit_owner value, which aborts the whole listing.
        return new StoredPokemonRow(
                UUID.fromString(rs.getString("pokemon_uuid")),
                rs.getInt("box_id"),
                boxIndex,
                rs.getInt("slot_index"),
                rs.getString("species"),
                rs.getInt("level"),
                rs.getBoolean("shiny"),
                aspects,
                ts != null ? ts.toInstant() : Instant.EPOCH,
                rs.getString("origin_server"),
                originRegion,
                rs.getInt("in_transit"),
                ownerStr == null ? null : UUID.fromString(ownerStr),
                rs.getBytes("serialized_nbt")
        );
    }

    /**
     * Compares column labels case-insensitively by scanning the metadata, so each read call costs
     * two passes over the selected columns.
     */
    private static boolean hasColumn(ResultSet rs, String name) throws SQLException {
        var meta = rs.getMetaData();
        for (int i = 1; i <= meta.getColumnCount(); i++) {
            if (name.equalsIgnoreCase(meta.getColumnLabel(i))) return true;
        }
        return false;
    }
}
