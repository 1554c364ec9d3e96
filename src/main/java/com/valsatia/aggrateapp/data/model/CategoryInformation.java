/*
 * Read-only holder of a category's name, description, icon url, load url and item list. It has no
 * setters, so only field-level parsing such as Gson fills it, and absent keys stay null.
 */
package com.valsatia.aggrateapp.data.model;

import java.util.List;

/**
 * A news category with its items, as news.json gives it.
 */
public class CategoryInformation {
    private String name;
    private String desc;
    private String iconUrl;
    private String loadUrl;
    /**
     * Can be empty, as for a category that lists no items, or null when the key is missing.
     */
    private List<Information> data;

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLoadUrl() {
        return loadUrl;
    }

    public List<Information> getData() {
        return data;
    }
}
