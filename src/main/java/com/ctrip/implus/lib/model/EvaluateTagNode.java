/*
 * Holds one tag's id and category description as plain strings, with no logic; both are null until
 * set.
 */
package com.ctrip.implus.lib.model;

/**
 * One evaluation tag of the score dialog.
 */
public class EvaluateTagNode {
    private String id;
    private String categoryDesc;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategoryDesc() {
        return categoryDesc;
    }

    public void setCategoryDesc(String categoryDesc) {
        this.categoryDesc = categoryDesc;
    }
}
