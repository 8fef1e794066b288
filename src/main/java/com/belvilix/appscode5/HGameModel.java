/*
 * Holds one bid-history record as thirteen strings, set once through the constructor and never
 * changed afterwards. The three history adapters read it through the getters or, inside this
 * package, straight from the fields.
 */
package com.belvilix.appscode5;

public class HGameModel {

    /**
     * Every value is text, so points, totals and the declare flag reach the adapters unconverted;
     * id, open, close and per-price have no getters and are readable only by same-package code.
     */
    String gameId,gameOpen,gameClose,gameName,gameType,gameSession,gameDigits,gamePoints,
            gamePerPrice,gameTotal,gameWin,gameDeclare,gameTime;

    /**
     * All arguments are Strings in a fixed order, so swapping two still compiles; callers must
     * follow the declared order.
     */
    public HGameModel(String gameId, String gameOpen, String gameClose, String gameName, String gameType,
                      String gameSession, String gameDigits, String gamePoints, String gamePerPrice, String gameTotal,
                      String gameWin, String gameDeclare, String gameTime) {
        this.gameId = gameId;
        this.gameOpen = gameOpen;
        this.gameClose = gameClose;
        this.gameName = gameName;
        this.gameType = gameType;
        this.gameSession = gameSession;
        this.gameDigits = gameDigits;
        this.gamePoints = gamePoints;
        this.gamePerPrice = gamePerPrice;
        this.gameTotal = gameTotal;
        this.gameWin = gameWin;
        this.gameDeclare = gameDeclare;
        this.gameTime = gameTime;
    }

    public String getGameName() {
        return gameName;
    }

    public String getGameType() {
        return gameType;
    }

    public String getGameSession() {
        return gameSession;
    }

    public String getGameDigits() {
        return gameDigits;
    }

    public String getGamePoints() {
        return gamePoints;
    }

    public String getGameTotal() {
        return gameTotal;
    }

    public String getGameWin() {
        return gameWin;
    }

    /**
     * The adapters compare this with 1 to decide whether the win row is shown.
     */
    public String getGameDeclare() {
        return gameDeclare;
    }

    public String getGameTime() {
        return gameTime;
    }
}
