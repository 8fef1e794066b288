/*
 * Serializable record of one chat message: ids, text, media name and type, date text and source,
 * all strings set by the constructor. The no-argument constructor leaves every field null, and the
 * ids have no getter.
 */
package com.belvilix.appscode7;

import java.io.Serializable;

public class ChatItem implements Serializable {

    private String chatId, chatAId, chatUId, chatMsg, chatMedia, chatMType, chatDate, chatSource;

    public ChatItem() {

    }

    public ChatItem(String chatId, String chatAId, String chatUId, String chatMsg, String chatMedia, String chatMType, String chatDate, String chatSource) {
        this.chatId = chatId;
        this.chatAId = chatAId;
        this.chatUId = chatUId;
        this.chatMsg = chatMsg;
        this.chatMedia = chatMedia;
        this.chatMType = chatMType;
        this.chatDate = chatDate;
        this.chatSource = chatSource;
    }

    public String getChatMsg() {
        return chatMsg;
    }

    public String getChatMedia() {
        return chatMedia;
    }

    public String getChatMType() {
        return chatMType;
    }

    public String getChatDate() {
        return chatDate;
    }

    public String getChatSource() {
        return chatSource;
    }
}
