package com.evvenia.gup.api;

/**
 * Who started a login flow: the SDK's own screens (UI) or a direct call of the game (INTERFACE).
 */
public enum GiantInvocation {
    UI, INTERFACE
}
