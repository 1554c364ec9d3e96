/*
 * Builds LoginViewModel with a repository over a new LoginDataSource, since ViewModelProvider
 * cannot call its constructor itself.
 */
package com.valsatia.aggrateapp.activity.ui.login;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.valsatia.aggrateapp.activity.data.LoginDataSource;
import com.valsatia.aggrateapp.activity.data.LoginRepository;

/**
 * ViewModel provider factory to instantiate LoginViewModel.
 * Required given LoginViewModel has a non-empty constructor
 */
public class LoginViewModelFactory implements ViewModelProvider.Factory {

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // Any other requested class throws. The unchecked cast holds when modelClass is
        // LoginViewModel or one of its supertypes.
        if (modelClass.isAssignableFrom(LoginViewModel.class)) {
            return (T) new LoginViewModel(LoginRepository.getInstance(new LoginDataSource()));
        } else {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
    }
}
