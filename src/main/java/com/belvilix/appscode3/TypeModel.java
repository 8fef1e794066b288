/*
 * Holds one entry's game and type details; each field is assigned only in the constructor and read
 * back through getters, with no setters. The adapter reads typeId to choose the target screen and
 * passes every field on as an Intent extra.
 */
package com.belvilix.appscode3;

public class TypeModel {

    private String gameId, gameName, gameMarket;
    private String gameOpen;
    private String gameClose;
    private String typeId, typeName;
    /**
     * Drawable resource id, passed straight to ImageView.setImageResource by the adapter.
     */
    private int typeIcon;

    public TypeModel(String gameId, String gameName, String gameMarket, String gameOpen,String gameClose, String typeId, String typeName, int typeIcon) {
        this.gameId = gameId;
        this.gameName = gameName;
        this.gameMarket = gameMarket;
        this.gameOpen = gameOpen;
        this.gameClose = gameClose;
        this.typeId = typeId;
        this.typeName = typeName;
        this.typeIcon = typeIcon;
    }

    public String getGameOpen() {
        return gameOpen;
    }

    public String getGameClose(){ return gameClose; }

    public int getTypeIcon() {
        return typeIcon;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public String getGameMarket() {
        return gameMarket;
    }

}
