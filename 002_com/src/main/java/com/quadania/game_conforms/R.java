package com.quadania.game_conforms;

public final class R {
    private R() {
    }
}
