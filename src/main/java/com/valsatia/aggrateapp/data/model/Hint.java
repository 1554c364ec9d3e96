package com.valsatia.aggrateapp.data.model;

/**
 * A badge on a sub-app's icon: its corner (lt, rt, lb, rb) and image.
 */
public class Hint {
    private String position;
    private String url;

    public String getPosition() {
        return position;
    }

    public String getUrl() {
        return url;
    }
}
