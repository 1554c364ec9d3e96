/*
 * Keeps one LoginRepository for the process around a LoginDataSource. login forwards the
 * credentials unchanged and returns the data source's result. On success it turns the LoggedInUser
 * into a User, with the user id as code and the display name as name, saves it through
 * DataUserImpl and sets App.user. An error result passes through without any state change.
 */
package com.valsatia.aggrateapp.activity.data;

import com.valsatia.aggrateapp.App;
import com.valsatia.aggrateapp.activity.data.model.LoggedInUser;
import com.valsatia.aggrateapp.data.impl.DataUserImpl;
import com.valsatia.aggrateapp.data.model.User;

/**
 * Asks the data source to log in and keeps the logged-in user as App.user and in the DB.
 */
public class LoginRepository {
    private static volatile LoginRepository instance;

    private LoginDataSource dataSource;

    private LoginRepository(LoginDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Only the data source of the first call is kept; later calls return the same instance and
     * ignore their argument.
     */
    public static LoginRepository getInstance(LoginDataSource dataSource) {
        if (instance == null) {
            instance = new LoginRepository(dataSource);
        }
        return instance;
    }

    public Result<LoggedInUser> login(String username, String password) {
        Result<LoggedInUser> result = dataSource.login(username, password);
        if (result instanceof Result.Success) {
            setLoggedInUser(((Result.Success<LoggedInUser>) result).getData());
        }
        return result;
    }

    private void setLoggedInUser(LoggedInUser loggedInUser) {
        User user = new User();
        user.setCode(loggedInUser.getUserId());
        user.setName(loggedInUser.getDisplayName());
        new DataUserImpl().saveLoginUser(user);
        App.user = user;
    }
}
