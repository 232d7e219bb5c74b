/*
 * Extends EventModel with one extra category name, stored and returned as given.
 */
package com.dorterex.android.models;

public class FavEventModel extends EventModel {

    private String categoryName;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
