/*
 * Holds one rate row's name and winning value; the constructor leaves gameTitle null, so
 * RateAdapter renders such rows as items.
 */
package com.belvilix.appscode5;

public class RateModel {
    private String gameName, gameWinning, gameTitle;

    public RateModel(String name, String winning) {
        gameName = name;
        gameWinning = winning;
    }

    public String getGameTitle() {
        return gameTitle;
    }

    public String getGameName() {
        return gameName;
    }

    public String getGameWinning() {
        return gameWinning;
    }
}
