/*
 * Immutable pair of user id and display name, set once in the constructor. LoginRepository copies
 * them into a User's code and name.
 */
package com.valsatia.aggrateapp.activity.data.model;

/**
 * The user that LoginDataSource signed in.
 */
public class LoggedInUser {
    private String userId;
    private String displayName;

    public LoggedInUser(String userId, String displayName) {
        this.userId = userId;
        this.displayName = displayName;
    }

    public String getUserId() {
        return userId;
    }

    public String getDisplayName() {
        return displayName;
    }
}
