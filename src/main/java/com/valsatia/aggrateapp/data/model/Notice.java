/*
 * Read-only holder of one notice's text, filled only by field-level parsing.
 */
package com.valsatia.aggrateapp.data.model;

public class Notice {
    private String text;

    public String getText() {
        return text;
    }
}
