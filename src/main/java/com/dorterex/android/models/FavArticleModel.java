/*
 * Article model whose journalName accessors use their own field, leaving the inherited private
 * journalName untouched.
 */
package com.dorterex.android.models;

public class FavArticleModel extends ArticleModel{

    private String journalName;

    @Override
    public String getJournalName() {
        return journalName;
    }

    @Override
    public void setJournalName(String journalName) {
        this.journalName = journalName;
    }
}
