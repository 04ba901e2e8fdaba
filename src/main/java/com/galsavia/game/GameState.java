package com.galsavia.game;

/**
 * Only LOBBY accepts startGame, and tick() does nothing in LOBBY.
 */
public enum GameState {
    LOBBY,      // Default — waiting in the lobby
    VOTING,     // Map vote is active
    GENERATING, // Blocks are building in the sky
    STARTING,   // 60-second countdown before disasters begin
    IN_GAME,    // Disasters are running
    ENDING      // Showing the result, then returning to lobby
}
