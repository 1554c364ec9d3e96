/*
 * Holds the display name the login screen shows after a successful login.
 */
package com.valsatia.aggrateapp.activity.ui.login;

class LoggedInUserView {
    private String displayName;

    LoggedInUserView(String displayName) {
        this.displayName = displayName;
    }

    String getDisplayName() {
        return displayName;
    }
}
