/*
 * xUtils row of the Language table holding a code, a display name, an int selected column and a
 * sort value. The setters other than setId return this, so a row can be built in one chain, for
 * example new Language().setCode(c).setName(n).setSelected(1).setSort(2).
 */
package com.valsatia.aggrateapp.data.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "Language")
public class Language {
    @Column(name = "id", isId = true)
    private int id;

    @Column(name = "code")
    private String code;

    @Column(name = "name")
    private String name;

    /**
     * Stored as an int column, not a boolean.
     */
    @Column(name = "selected")
    private int selected;

    @Column(name = "sort")
    private int sort;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public Language setCode(String code) {
        this.code = code;
        return this;
    }

    public String getName() {
        return name;
    }

    public Language setName(String name) {
        this.name = name;
        return this;
    }

    public int getSelected() {
        return selected;
    }

    public Language setSelected(int selected) {
        this.selected = selected;
        return this;
    }

    /**
     * Sort has a setter but no getter in this class.
     */
    public Language setSort(int sort) {
        this.sort = sort;
        return this;
    }
}
