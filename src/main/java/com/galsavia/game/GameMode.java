/*
 * Selects survive-the-clock rules or PvP last-one-standing rules in GameManager.
 */
package com.galsavia.game;

public enum GameMode {
    SINGLEPLAYER,
    MULTIPLAYER
}
