package com.app.wayo.entities;

import java.util.Calendar;

/**
 * One row of the chat list. userId 0 marks a date separator, -1 a message of my own, any other
 * value a message of another member.
 */
public class ChatMessage {

    private String text;
    private int userId;
    private Calendar time;

    /**
     * A date separator row.
     */
    public ChatMessage(Calendar time) {
        this.time = time;
    }

    public ChatMessage(String text, int userId, Calendar time) {
        this.text = text;
        this.userId = userId;
        this.time = time;
    }

    public String getText() {
        return text;
    }

    public int getUserId() {
        return userId;
    }

    public Calendar getTime() {
        return time;
    }
}
