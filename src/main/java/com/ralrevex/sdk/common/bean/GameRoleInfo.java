package com.ralrevex.sdk.common.bean;

/**
 * The game's role; type 0 entered the game, 1 created.
 */
public class GameRoleInfo {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
