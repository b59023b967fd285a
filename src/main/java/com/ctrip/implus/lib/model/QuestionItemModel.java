/*
 * Plain holder for one node of a question tree, read and written only through its getters and
 * setters. relationGuid ties the node to its parent, and isleaf marks where the tree stops.
 */
package com.ctrip.implus.lib.model;

public class QuestionItemModel {
    private String questionStr;//子级问题名称
    private String category;//子级问题类型
    private String questionId;//子级问题Id
    private String relationGuid;//问题与父级的关联Id
    private boolean isleaf;//是否为最后一级

    public String getCategory() {
        return category;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getQuestionStr() {
        return questionStr;
    }

    public String getRelationGuid() {
        return relationGuid;
    }

    /**
     * Accessor names are built from the field name isleaf, which gives isIsleaf and setIsleaf.
     */
    public boolean isIsleaf() {
        return isleaf;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setIsleaf(boolean isleaf) {
        this.isleaf = isleaf;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setQuestionStr(String questionStr) {
        this.questionStr = questionStr;
    }

    public void setRelationGuid(String relationGuid) {
        this.relationGuid = relationGuid;
    }
}
