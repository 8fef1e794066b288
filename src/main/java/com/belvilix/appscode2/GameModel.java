/*
 * Holds the text fields of one game as received, with a separate constructor for each screen's
 * subset of fields. Each constructor sets only the fields it takes, and all others stay null. Here
 * the time-list adapter reads id, open and close times and status, the history-list adapter reads
 * id, name and market key and title, and the chart adapter reads id and name. All values are
 * strings, including times in "HH:mm:ss" form and the status flag "1".
 */
package com.belvilix.appscode2;

public class GameModel {
    /**
     * None of these fields change after construction, since only getters are declared.
     */
    private String gameId, gameName, gameOpenTime, gameCloseTime, gameResult, gameStatus, gameTime, gameDate, gameMarket, gameMarketKey, gameMarketTitle;

    /**
     * Full record with market, open and close times, result, status and date; gameTime and the
     * market key and title stay null.
     */
    public GameModel(String gameId, String gameName, String gameMarket, String gameOpenTime, String gameCloseTime, String gameResult, String gameStatus, String gameDate) {
        this.gameId = gameId;
        this.gameName = gameName;
        this.gameMarket = gameMarket;
        this.gameOpenTime = gameOpenTime;
        this.gameCloseTime = gameCloseTime;
        this.gameResult = gameResult;
        this.gameStatus = gameStatus;
        this.gameDate = gameDate;
    }

    /**
     * Time-slot form with no name, so getGameName returns null for such objects.
     */
    public GameModel(String gameId, String gameOpenTime, String gameCloseTime, String gameResult, String gameStatus) {
        this.gameId = gameId;
        this.gameOpenTime = gameOpenTime;
        this.gameCloseTime = gameCloseTime;
        this.gameResult = gameResult;
        this.gameStatus = gameStatus;
    }

    /**
     * Uses a single gameTime instead of separate open and close times.
     */
    public GameModel(String gameId, String gameName, String gameMarket, String gameTime, String gameResult, String gameStatus, String gameDate) {
        this.gameId = gameId;
        this.gameName = gameName;
        this.gameMarket = gameMarket;
        this.gameTime = gameTime;
        this.gameResult = gameResult;
        this.gameStatus = gameStatus;
        this.gameDate = gameDate;
    }

    /**
     * Same as the previous form but without the market.
     */
    public GameModel(String gameId, String gameName, String gameTime, String gameResult, String gameStatus, String gameDate) {
        this.gameId = gameId;
        this.gameName = gameName;
        this.gameTime = gameTime;
        this.gameResult = gameResult;
        this.gameStatus = gameStatus;
        this.gameDate = gameDate;
    }

    /**
     * Carries the market key and title that are passed on to the game history screen.
     */
    public GameModel(String gameId, String gameName, String gameMarketKey, String gameMarketTitle) {
        this.gameId = gameId;
        this.gameName = gameName;
        this.gameMarketKey = gameMarketKey;
        this.gameMarketTitle = gameMarketTitle;
    }

    /**
     * Minimal form with only id and name; every other getter returns null.
     */
    public GameModel(String gameId, String gameName) {
        this.gameId = gameId;
        this.gameName = gameName;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameMarket() {
        return gameMarket;
    }

    public String getGameTime() {
        return gameTime;
    }

    public String getGameName() {
        return gameName;
    }

    public String getGameOpenTime() {
        return gameOpenTime;
    }

    public String getGameCloseTime() {
        return gameCloseTime;
    }

    public String getGameResult() {
        return gameResult;
    }

    public String getGameStatus() {
        return gameStatus;
    }

    public String getGameDate() {
        return gameDate;
    }

    public String getGameMarketKey() {
        return gameMarketKey;
    }

    public String getGameMarketTitle() {
        return gameMarketTitle;
    }
}
