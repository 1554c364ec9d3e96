/*
 * Checks LoginActivity's form rules and what a successful login does: it shows a welcome toast,
 * finishes the activity, sets App.user and keeps a single stored User. Also checks that the view
 * model reports login_failed for refused credentials without setting a user.
 */
package com.valsatia.aggrateapp.activity.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;

import com.valsatia.aggrateapp.App;
import com.valsatia.aggrateapp.AppTestBase;
import com.valsatia.aggrateapp.R;
import com.valsatia.aggrateapp.data.model.User;
import com.valsatia.aggrateapp.utils.DBUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestBase {

    /**
     * Fills both fields of a freshly set-up activity. The assertions that follow read the errors
     * and the button state straight away, so validation has already run by the time setText
     * returns.
     */
    private static LoginActivity login(String username, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.username)).setText(username);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        return activity;
    }

    @Test
    public void loginSavesTheUserAsCurrentAndFinishes() throws Exception {
        LoginActivity activity = login("a@b", "secret1");
        EditText username = activity.findViewById(R.id.username);
        Button button = activity.findViewById(R.id.login);
        assertEquals(activity.getString(R.string.invalid_username), username.getError().toString());
        assertFalse(button.isEnabled());

        username.setText("chef@store.example");
        assertTrue(button.isEnabled());
        button.performClick();
        assertEquals(activity.getString(R.string.welcome) + "chef@store.example", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals("chef@store.example", App.user.getName());

        // The second login as "li" leaves exactly one User row, whose code is "li", so it replaces
        // the stored user rather than adding one.
        LoginActivity again = login("li", "secret2");
        again.findViewById(R.id.login).performClick();
        assertEquals(1, DBUtil.getDbManager().selector(User.class).count());
        assertEquals("li", DBUtil.getDbManager().selector(User.class).findFirst().getCode());
    }

    @Test
    public void formRulesAreShownOnTheirFields() {
        // "bob" passes while the space-padded password is refused, and that error alone keeps the
        // login button disabled.
        LoginActivity activity = login("bob", "  abc  ");
        assertNull(((EditText) activity.findViewById(R.id.username)).getError());
        assertEquals(activity.getString(R.string.invalid_password),
                ((EditText) activity.findViewById(R.id.password)).getError().toString());
        assertFalse(activity.findViewById(R.id.login).isEnabled());

        ((EditText) activity.findViewById(R.id.username)).setText("  ");
        assertEquals(activity.getString(R.string.invalid_username),
                ((EditText) activity.findViewById(R.id.username)).getError().toString());
    }

    @Test
    public void refusedCredentialsGiveLoginFailed() {
        // Built straight from the factory with no activity. "bob" with "123" is refused, so the
        // result's error is the login_failed resource id and App.user stays null.
        LoginViewModel viewModel = new LoginViewModelFactory().create(LoginViewModel.class);
        viewModel.login("bob", "123");

        assertEquals(R.string.login_failed, (int) viewModel.getLoginResult().getValue().getError());
        assertNull(App.user);
    }
}
