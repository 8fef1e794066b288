/*
 * Holds one game row as seven strings fixed at construction: id, name, market, open and close
 * times, result and status. With no setters, a changed value needs a new instance. The constructor
 * takes the fields in that order, and swapping two string arguments still compiles.
 */
package com.zalrivio;

public class ResultModel {

    private String gameId;
    private String gameName;
    private String gameMarket;

    private String gameOpenTime;
    private String gameCloseTime;

    private String gameResult;
    private String gameStatus;

    public ResultModel(String gameId, String gameName, String gameMarket, String gameOpenTime, String gameCloseTime, String gameResult, String gameStatus) {
        this.gameId = gameId;
        this.gameName = gameName;
        this.gameMarket = gameMarket;
        this.gameOpenTime = gameOpenTime;
        this.gameCloseTime = gameCloseTime;
        this.gameResult = gameResult;
        this.gameStatus = gameStatus;
    }

    public String getGameId() {
        return gameId;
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

}
