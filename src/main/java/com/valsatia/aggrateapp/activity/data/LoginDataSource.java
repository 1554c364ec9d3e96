package com.valsatia.aggrateapp.activity.data;

import com.valsatia.aggrateapp.activity.data.model.LoggedInUser;

/**
 * Sign-in stand-in: the code names no sign-in service, so this takes its place. It accepts what
 * the login form allows (a user name and a password of more than 5 characters) and returns the
 * user of that name; anything else fails.
 */
public class LoginDataSource {

    public Result<LoggedInUser> login(String username, String password) {
        try {
            if (username.trim().isEmpty() || password.trim().length() <= 5) {
                throw new Exception("Credentials refused");
            }
            return new Result.Success<>(new LoggedInUser(username, username));
        } catch (Exception e) {
            return new Result.Error(e);
        }
    }
}
