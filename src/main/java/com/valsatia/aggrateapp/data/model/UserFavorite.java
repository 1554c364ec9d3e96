/*
 * xUtils row linking a user code to a favourite sub-app code, with a sort value. Only appCode has
 * a getter; the user code and sort columns are write-only in this class.
 */
package com.valsatia.aggrateapp.data.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One favourite sub-app of a user, by app code.
 */
@Table(name = "UserFavorite")
public class UserFavorite {
    @Column(name = "id", isId = true)
    private int id;

    @Column(name = "user_code")
    private String userCode;

    @Column(name = "app_code")
    private String appCode;

    /**
     * In MainActivityTest the dock lists stored favourites by ascending sort, so a with 1 comes
     * before b with 2.
     */
    @Column(name = "sort")
    private int sort;

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
