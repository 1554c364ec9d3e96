/*
 * Login screen wired to LoginViewModel through two observers. Any text change in either field
 * sends both current values to loginDataChanged. The resulting form state enables the button and
 * sets field errors. A click shows the progress bar and calls login. The result observer then
 * hides the bar and either toasts the error or greets the user by display name and closes the
 * screen. Both the error values and the form errors are string resource ids, resolved here with
 * getString.
 */
package com.valsatia.aggrateapp.activity.ui.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.lifecycle.ViewModelProvider;

import com.valsatia.aggrateapp.R;
import com.valsatia.aggrateapp.activity.BaseActivity;
import com.valsatia.aggrateapp.utils.ToastUtil;

public class LoginActivity extends BaseActivity {

    private LoginViewModel loginViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The factory builds the view model; ViewModelProvider hands this activity the same
        // instance across configuration changes.
        loginViewModel = new ViewModelProvider(this, new LoginViewModelFactory())
                .get(LoginViewModel.class);

        final EditText usernameEditText = findViewById(R.id.username);
        final EditText passwordEditText = findViewById(R.id.password);
        final Button loginButton = findViewById(R.id.login);
        final ProgressBar loadingProgressBar = findViewById(R.id.loading);

        loginViewModel.getLoginFormState().observe(this, loginFormState -> {
            // The button is enabled only while the state says the data is valid; a null error
            // leaves the field's current error as it is.
            loginButton.setEnabled(loginFormState.isDataValid());
            if (loginFormState.getUsernameError() != null) {
                usernameEditText.setError(getString(loginFormState.getUsernameError()));
            }
            if (loginFormState.getPasswordError() != null) {
                passwordEditText.setError(getString(loginFormState.getPasswordError()));
            }
        });

        loginViewModel.getLoginResult().observe(this, loginResult -> {
            // The bar is hidden on both outcomes, before the error check.
            loadingProgressBar.setVisibility(View.GONE);
            if (loginResult.getError() != null) {
                ToastUtil.showShort(this, getString(loginResult.getError()));
                return;
            }
            ToastUtil.showLong(this, getString(R.string.welcome) + loginResult.getSuccess().getDisplayName());
            // On success the activity finishes, so the screen below it in the back stack shows
            // again.
            finish();
        });

        // One watcher serves both fields, and only afterTextChanged acts.
        TextWatcher afterTextChangedListener = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both fields are read on every change, so each form state covers the whole form.
                loginViewModel.loginDataChanged(usernameEditText.getText().toString(),
                        passwordEditText.getText().toString());
            }
        };
        usernameEditText.addTextChangedListener(afterTextChangedListener);
        passwordEditText.addTextChangedListener(afterTextChangedListener);

        loginButton.setOnClickListener(v -> {
            loadingProgressBar.setVisibility(View.VISIBLE);
            loginViewModel.login(usernameEditText.getText().toString(),
                    passwordEditText.getText().toString());
        });
    }
}
