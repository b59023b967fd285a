/*
 * Describes one rating level: its numeric score, title, description, the tags offered at that
 * level and a hidden tip. The fields are public and also wrapped by getters and setters, so direct
 * writes and setter calls change the same state.
 */
package com.ctrip.implus.lib.model;

import java.util.List;

public class Score {

    public int score;

    public String desc;

    public String scoreTitle;

    public List<ScoreTag> scoreTagList;

    public String hiddenTip;

    public String getDesc() {
        return desc;
    }

    public String getHiddenTip() {
        return hiddenTip;
    }

    public int getScore() {
        return score;
    }

    public List<ScoreTag> getScoreTagList() {
        return scoreTagList;
    }

    public String getScoreTitle() {
        return scoreTitle;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setHiddenTip(String hiddenTip) {
        this.hiddenTip = hiddenTip;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * Keeps the given list by reference.
     */
    public void setScoreTagList(List<ScoreTag> scoreTagList) {
        this.scoreTagList = scoreTagList;
    }

    public void setScoreTitle(String scoreTitle) {
        this.scoreTitle = scoreTitle;
    }
}
