package com.app.wayo.entities;

/**
 * One row of the ranking: a user's name, score and a bundled picture.
 */
public class Ranking {

    private String name;
    private int score;
    private int tempDrawable;

    public Ranking(String name, int score, int tempDrawable) {
        this.name = name;
        this.score = score;
        this.tempDrawable = tempDrawable;
    }

    public String getName() {
        return name;
    }

    public int getScore() {
        return score;
    }

    public int getTempDrawable() {
        return tempDrawable;
    }
}
