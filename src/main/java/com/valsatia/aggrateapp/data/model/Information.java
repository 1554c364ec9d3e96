package com.valsatia.aggrateapp.data.model;

/**
 * One news item of a category.
 */
public class Information {
    private String title;
    private String imageUrl;

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
