/*
 * Groups the rating levels of an evaluation with titles for the solved and unsolved outcomes and a
 * description text for the solved question. The public fields and the accessors read and write the
 * same values.
 */
package com.ctrip.implus.lib.model;

import java.util.List;

public class ScoreDate {

    public String unsolvedTitle;

    public String solvedTitle;

    public String isSolvedDesc;

    public List<Score> scoreList;

    public String getIsSolvedDesc() {
        return isSolvedDesc;
    }

    public List<Score> getScoreList() {
        return scoreList;
    }

    public String getSolvedTitle() {
        return solvedTitle;
    }

    public String getUnsolvedTitle() {
        return unsolvedTitle;
    }

    public void setIsSolvedDesc(String isSolvedDesc) {
        this.isSolvedDesc = isSolvedDesc;
    }

    public void setScoreList(List<Score> scoreList) {
        this.scoreList = scoreList;
    }

    public void setSolvedTitle(String solvedTitle) {
        this.solvedTitle = solvedTitle;
    }

    public void setUnsolvedTitle(String unsolvedTitle) {
        this.unsolvedTitle = unsolvedTitle;
    }
}
