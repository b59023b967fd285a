/*
 * Bundles a ScoreDate with two lists of tag nodes. The fields have package access, so code in this
 * package can read or replace them without the accessors, while other packages must use the
 * accessors.
 */
package com.ctrip.implus.lib.model;

import java.util.List;

public class ScoreTagInfo {

    ScoreDate scoreData;

    List<ScoreTagNode> scoreTagNodeList;

    List<EvaluateTagNode> evaluateTagNodeList;

    public List<EvaluateTagNode> getEvaluateTagNodeList() {
        return evaluateTagNodeList;
    }

    public ScoreDate getScoreData() {
        return scoreData;
    }

    public List<ScoreTagNode> getScoreTagNodeList() {
        return scoreTagNodeList;
    }

    public void setEvaluateTagNodeList(List<EvaluateTagNode> evaluateTagNodeList) {
        this.evaluateTagNodeList = evaluateTagNodeList;
    }

    public void setScoreData(ScoreDate scoreData) {
        this.scoreData = scoreData;
    }

    public void setScoreTagNodeList(List<ScoreTagNode> scoreTagNodeList) {
        this.scoreTagNodeList = scoreTagNodeList;
    }
}
