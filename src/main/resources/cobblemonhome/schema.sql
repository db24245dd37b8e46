CREATE TABLE IF NOT EXISTS players (
    player_uuid CHAR(36)    NOT NULL PRIMARY KEY,
    username    VARCHAR(64) NOT NULL,
    last_seen   TIMESTAMP   NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE IF NOT EXISTS home_boxes (
    box_id      INT         NOT NULL AUTO_INCREMENT PRIMARY KEY,
    player_uuid CHAR(36)    NOT NULL,
    box_index   INT         NOT NULL,
    box_name    VARCHAR(64) NOT NULL,
    UNIQUE KEY uq_home_boxes_player_index (player_uuid, box_index)
);

CREATE TABLE IF NOT EXISTS stored_pokemon (
    pokemon_uuid      CHAR(36)     NOT NULL PRIMARY KEY,
    box_id            INT          NOT NULL,
    slot_index        INT          NOT NULL,
    species           VARCHAR(128) NOT NULL,
    level             INT          NOT NULL,
    shiny             BOOLEAN      NOT NULL,
    aspects           TEXT,
    deposit_timestamp TIMESTAMP    NOT NULL DEFAULT CURRENT_TIMESTAMP,
    origin_server     VARCHAR(64),
    origin_region     VARCHAR(64),
    in_transit        TINYINT      NOT NULL DEFAULT 0,
    in_transit_owner  CHAR(36),
    serialized_nbt    MEDIUMBLOB   NOT NULL,
    KEY ix_stored_pokemon_box (box_id),
    KEY ix_stored_pokemon_transit (in_transit_owner)
);

CREATE TABLE IF NOT EXISTS pokemon_origin (
    pokemon_uuid  CHAR(36)    NOT NULL PRIMARY KEY,
    origin_region VARCHAR(64) NOT NULL
);

CREATE TABLE IF NOT EXISTS legendary_holds (
    player_uuid  CHAR(36)     NOT NULL,
    region       VARCHAR(64)  NOT NULL,
    pokemon_uuid CHAR(36)     NOT NULL,
    species      VARCHAR(128) NOT NULL,
    held_since   TIMESTAMP    NOT NULL DEFAULT CURRENT_TIMESTAMP,
    UNIQUE KEY uq_legendary_holds_player_region (player_uuid, region)
);

CREATE TABLE IF NOT EXISTS transfer_log (
    id           BIGINT       NOT NULL AUTO_INCREMENT PRIMARY KEY,
    player_uuid  CHAR(36)     NOT NULL,
    pokemon_uuid CHAR(36)     NOT NULL,
    action       VARCHAR(16)  NOT NULL,
    server_id    VARCHAR(64),
    detail       VARCHAR(255),
    logged_at    TIMESTAMP    NOT NULL DEFAULT CURRENT_TIMESTAMP
);
