/*
 * xUtils row of the Config table that holds a string value under a user code and a key. Rows are
 * written and read through the setters and getters; the annotations declare no link between the
 * user code and the key.
 */
package com.valsatia.aggrateapp.data.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A value kept per user code and key.
 */
@Table(name = "Config")
public class Config {
    /**
     * Marked isId, so xUtils treats this column as the row's id; a newly built object holds the
     * int default 0.
     */
    @Column(name = "id", isId = true)
    private int id;

    @Column(name = "user_code")
    private String userCode;

    @Column(name = "key")
    private String key;

    @Column(name = "value")
    private String value;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
