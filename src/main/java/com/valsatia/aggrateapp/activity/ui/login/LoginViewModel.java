/*
 * Backs the login form with two LiveData streams: loginDataChanged posts the field validation
 * state and login posts the repository's outcome. Observers read both through the getters, which
 * expose them as read-only LiveData.
 */
package com.valsatia.aggrateapp.activity.ui.login;

import android.util.Patterns;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.valsatia.aggrateapp.R;
import com.valsatia.aggrateapp.activity.data.LoginRepository;
import com.valsatia.aggrateapp.activity.data.Result;
import com.valsatia.aggrateapp.activity.data.model.LoggedInUser;

public class LoginViewModel extends ViewModel {

    private MutableLiveData<LoginFormState> loginFormState = new MutableLiveData<>();
    private MutableLiveData<LoginResult> loginResult = new MutableLiveData<>();
    private LoginRepository loginRepository;

    LoginViewModel(LoginRepository loginRepository) {
        this.loginRepository = loginRepository;
    }

    LiveData<LoginFormState> getLoginFormState() {
        return loginFormState;
    }

    LiveData<LoginResult> getLoginResult() {
        return loginResult;
    }

    /**
     * Runs the repository call on the caller's thread, and because setValue is used it must be
     * called on the main thread. Any result other than Result.Success becomes the login_failed
     * message.
     */
    public void login(String username, String password) {
        // can be launched in a separate asynchronous job
        Result<LoggedInUser> result = loginRepository.login(username, password);

        if (result instanceof Result.Success) {
            LoggedInUser data = ((Result.Success<LoggedInUser>) result).getData();
            loginResult.setValue(new LoginResult(new LoggedInUserView(data.getDisplayName())));
        } else {
            loginResult.setValue(new LoginResult(R.string.login_failed));
        }
    }

    /**
     * Reports only the first failing field, so a bad username hides the password error until the
     * username is fixed.
     */
    public void loginDataChanged(String username, String password) {
         if (!isUserNameValid(username)) {
            loginFormState.setValue(new LoginFormState(R.string.invalid_username, null));
        } else if (!isPasswordValid(password)) {
            loginFormState.setValue(new LoginFormState(null, R.string.invalid_password));
        } else {
            loginFormState.setValue(new LoginFormState(true));
        }
    }

    private boolean isUserNameValid(String username) {
        if (username == null) {
            return false;
        }
        // An @ switches to full email validation, so "a@" fails while a plain name that is not
        // blank passes.
        if (username.contains("@")) {
            return Patterns.EMAIL_ADDRESS.matcher(username).matches();
        }
        return !username.trim().isEmpty();
    }

    private boolean isPasswordValid(String password) {
        // Spaces at the ends are not counted: " abc12 " trims to five characters and fails, while
        // six or more pass.
        return password != null && password.trim().length() > 5;
    }
}
