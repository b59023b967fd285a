/*
 * Bean for one quick reply: its title, text, list of highlight strings, rich message text, and the
 * edit text and URL. Each field is stored as given and read back by its getter.
 */
package com.ctrip.implus.lib.network.model;

import java.util.List;

/**
 * A driver's quick reply: its title and text (with the words to highlight), the rich message it sends, and the page that edits it.
 */
public class ShortcutInfo {
    private String title;
    private String content;
    /**
     * The setter stores the caller's list itself, not a copy, and the field is null when absent,
     * so check for null before iterating.
     */
    private List<String> highlights;
    /**
     * Kept as a raw string; this class does not parse it.
     */
    private String richMessage;
    private String editTxt;
    private String editUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getHighlights() {
        return highlights;
    }

    public void setHighlights(List<String> highlights) {
        this.highlights = highlights;
    }

    public String getRichMessage() {
        return richMessage;
    }

    public void setRichMessage(String richMessage) {
        this.richMessage = richMessage;
    }

    public String getEditTxt() {
        return editTxt;
    }

    public void setEditTxt(String editTxt) {
        this.editTxt = editTxt;
    }

    public String getEditUrl() {
        return editUrl;
    }

    public void setEditUrl(String editUrl) {
        this.editUrl = editUrl;
    }
}
