/*
 * Holds the text of one tag, listed under a Score in its scoreTagList.
 */
package com.ctrip.implus.lib.model;

public class ScoreTag {

    public String tagContent;

    public String getTagContent() {
        return tagContent;
    }

    public void setTagContent(String tagContent) {
        this.tagContent = tagContent;
    }
}
