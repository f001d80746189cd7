-- Astronoid game database (PostgreSQL), as gamejdbc.DatabaseServer and the
-- databaseitem classes read and write it.

CREATE TABLE level (lev_id INTEGER PRIMARY KEY, lev_name VARCHAR(64) NOT NULL,
    lev_laps INTEGER NOT NULL DEFAULT 3, lev_directory VARCHAR(128) NOT NULL DEFAULT '');
CREATE TABLE level_group (level_group_id INTEGER PRIMARY KEY, level_group_name VARCHAR(64) NOT NULL,
    lev_id INTEGER NOT NULL REFERENCES level);
CREATE TABLE ship (shi_id INTEGER PRIMARY KEY, shi_lang VARCHAR(16) NOT NULL, shi_name VARCHAR(64) NOT NULL,
    lev_id INTEGER NOT NULL REFERENCES level, lic_id INTEGER NOT NULL, shi_value VARCHAR(16), shi_speed VARCHAR(16),
    shi_mass VARCHAR(16), shi_width VARCHAR(16), shi_length VARCHAR(16), shi_hitpoints VARCHAR(16),
    shi_antigrav INTEGER NOT NULL DEFAULT 0, shi_text TEXT, shi_rch VARCHAR(64), shi_view_tcl VARCHAR(64),
    shi_att_speed INTEGER, shi_att_acceleration INTEGER, shi_att_maniability INTEGER, shi_att_fight INTEGER);
CREATE TABLE circuit (cir_id INTEGER PRIMARY KEY, cir_lang VARCHAR(16) NOT NULL, cir_name VARCHAR(64) NOT NULL,
    cir_doors INTEGER NOT NULL, cir_lenght REAL, cir_text TEXT, cir_laps INTEGER NOT NULL,
    cir_leveldirectory VARCHAR(128) NOT NULL, cir_available_course INTEGER NOT NULL DEFAULT 1,
    cir_available_killkill INTEGER NOT NULL DEFAULT 0, cir_available_fragnpass INTEGER NOT NULL DEFAULT 0);
CREATE TABLE circuit_level (cl_id INTEGER PRIMARY KEY, cir_id INTEGER NOT NULL REFERENCES circuit,
    level_group_id INTEGER NOT NULL REFERENCES level_group, cl_referencetime REAL, cl_autolimittime REAL);
CREATE TABLE tutorial (tut_id INTEGER PRIMARY KEY, cl_id INTEGER NOT NULL REFERENCES circuit_level,
    shi_id INTEGER NOT NULL REFERENCES ship, tut_steering_error INTEGER, tut_limit_time REAL, tut_laps INTEGER);

CREATE TABLE users (usr_id VARCHAR(32) PRIMARY KEY, usr_nickname VARCHAR(64) NOT NULL,
    lev_id INTEGER NOT NULL REFERENCES level);
CREATE TABLE user_ship (usr_id VARCHAR(32) NOT NULL REFERENCES users, shi_id INTEGER NOT NULL REFERENCES ship,
    PRIMARY KEY (usr_id, shi_id));
CREATE TABLE platform (pla_id VARCHAR(32) PRIMARY KEY, usr_id VARCHAR(32) NOT NULL REFERENCES users,
    pla_key VARCHAR(64) NOT NULL, pla_valid INTEGER NOT NULL DEFAULT 0);
CREATE TABLE game (gam_id VARCHAR(32) PRIMARY KEY, gam_key VARCHAR(64) NOT NULL, gam_server VARCHAR(64),
    gam_start TIMESTAMP, gam_end TIMESTAMP);

CREATE TABLE game_section (gs_id SERIAL PRIMARY KEY, gam_id VARCHAR(32) NOT NULL REFERENCES game,
    gs_mode VARCHAR(16), gs_stage INTEGER, cl_id INTEGER, gs_laps INTEGER, gs_inverted INTEGER, gs_automatic INTEGER,
    gs_race_per_track INTEGER, gs_start TIMESTAMP NOT NULL, gs_end TIMESTAMP);
CREATE TABLE platform_section (pse_id SERIAL PRIMARY KEY, usr_id VARCHAR(32) NOT NULL, pla_id VARCHAR(32) NOT NULL,
    pse_shard INTEGER, pse_start TIMESTAMP NOT NULL, pse_end TIMESTAMP);
CREATE TABLE race (rac_id SERIAL PRIMARY KEY, rac_label VARCHAR(64), rac_start TIMESTAMP NOT NULL);
CREATE TABLE race_player (rp_id SERIAL PRIMARY KEY, rac_id INTEGER NOT NULL REFERENCES race, usr_id VARCHAR(32) NOT NULL,
    pse_id INTEGER, rp_players INTEGER, rp_mode VARCHAR(16), rp_stage INTEGER, rp_shard INTEGER, rp_result INTEGER,
    rp_time REAL, rp_score REAL, rp_chartime REAL, rp_errors INTEGER, rp_end TIMESTAMP);
CREATE TABLE lap (lap_id SERIAL PRIMARY KEY, rac_id INTEGER NOT NULL REFERENCES race, cl_id INTEGER NOT NULL,
    lap_shard INTEGER, usr_id VARCHAR(32) NOT NULL, pse_id INTEGER, lap_inverted INTEGER NOT NULL, lap_time REAL NOT NULL,
    lap_date TIMESTAMP NOT NULL);
CREATE TABLE tutorial_event (te_id SERIAL PRIMARY KEY, pse_id INTEGER, rac_id INTEGER, te_kind VARCHAR(16),
    te_number INTEGER, te_time REAL);
CREATE TABLE death (dea_id SERIAL PRIMARY KEY, usr_id VARCHAR(32), pse_id INTEGER, rac_id INTEGER,
    killer_usr_id VARCHAR(32), killer_pse_id INTEGER, dea_date TIMESTAMP NOT NULL);
