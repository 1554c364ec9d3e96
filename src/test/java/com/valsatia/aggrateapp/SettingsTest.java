/*
 * Robolectric tests for the settings screens: the setup menu, store server setup, language choice,
 * favourite-app slots, member binding and the about page. A @Before sets a logged-in user u1 in
 * the static App.user before each test, and the per-user database rows are checked against that
 * code. Helpers seed sub-apps and favourite rows through the data classes before an activity is
 * built. Results are checked in the views, the next started intent, the latest toast and the rows
 * read back through DBUtil.
 */
package com.valsatia.aggrateapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valsatia.aggrateapp.activity.AboutActivity;
import com.valsatia.aggrateapp.activity.BindWXVipActivity;
import com.valsatia.aggrateapp.activity.ChangeLanguageActivity;
import com.valsatia.aggrateapp.activity.MainActivity;
import com.valsatia.aggrateapp.activity.PrinterCheckerActivity;
import com.valsatia.aggrateapp.activity.ScanActivity;
import com.valsatia.aggrateapp.activity.SetFavoriteAppActivity;
import com.valsatia.aggrateapp.activity.SetupActivity;
import com.valsatia.aggrateapp.activity.StoreServerCfgActivity;
import com.valsatia.aggrateapp.activity.ui.login.LoginActivity;
import com.valsatia.aggrateapp.data.impl.DataConfigImpl;
import com.valsatia.aggrateapp.data.impl.DataLanageImpl;
import com.valsatia.aggrateapp.data.impl.DataSubAppImpl;
import com.valsatia.aggrateapp.data.model.Config;
import com.valsatia.aggrateapp.data.model.Language;
import com.valsatia.aggrateapp.data.model.SubApp;
import com.valsatia.aggrateapp.data.model.User;
import com.valsatia.aggrateapp.data.model.UserFavorite;
import com.valsatia.aggrateapp.enums.ActivityRequest;
import com.valsatia.aggrateapp.enums.ActivityResult;
import com.valsatia.aggrateapp.enums.LanguageType;
import com.valsatia.aggrateapp.ui.FavoriteAppView;
import com.valsatia.aggrateapp.ui.FavoriteAppViewGroup;
import com.valsatia.aggrateapp.utils.DBUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestBase {

    /**
     * Runs before every test, so each screen sees user u1 with a name and a job to display.
     */
    @Before
    public void loginUser() {
        App.user = new User();
        App.user.setCode("u1");
        App.user.setName("Wang");
        App.user.setJob("Manager");
    }

    /**
     * Each code gets the name "App x", a multi-language name whose only entry is zh-cn, and a sort
     * equal to its position; addApps("a", "b") gives a sort 0 and b sort 1.
     */
    private static void addApps(String... codes) {
        for (int i = 0; i < codes.length; i++) {
            SubApp subApp = new SubApp();
            subApp.setCode(codes[i]);
            subApp.setName("App " + codes[i]);
            subApp.setNameMulti("{\"zh-cn\":\"应用" + codes[i] + "\"}");
            subApp.setSort(i);
            new DataSubAppImpl().addSubApp(subApp);
        }
    }

    /**
     * Robolectric's getNextStartedActivity removes the intent it returns, so each call reads the
     * next launch in order.
     */
    private static String next(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void setupShowsUserAndOpensEachScreen() {
        SetupActivity activity = Robolectric.buildActivity(SetupActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();

        assertEquals("Wang", ((TextView) activity.findViewById(R.id.tv_username)).getText().toString());
        assertEquals("Manager", ((TextView) activity.findViewById(R.id.tv_job)).getText().toString());
        assertEquals(activity.getString(R.string.system_setup), ((TextView) activity.findViewById(R.id.header_title)).getText().toString());
        // buttons and screens are parallel arrays: the button at index i must open screens[i], and
        // logout opens the login screen.
        int[] buttons = {R.string.printer_check, R.string.store_server, R.string.about, R.string.bind_vip,
                R.string.language, R.string.favorite_text, R.string.logout};
        Class<?>[] screens = {PrinterCheckerActivity.class, StoreServerCfgActivity.class, AboutActivity.class,
                BindWXVipActivity.class, ChangeLanguageActivity.class, SetFavoriteAppActivity.class, LoginActivity.class};
        // Each click's intent is taken before the next click, so the launches are matched one to
        // one.
        for (int i = 0; i < buttons.length; i++) {
            clickText(root, buttons[i]);
            assertEquals(screens[i].getName(), next(activity));
        }
    }

    /**
     * Counts u1's host rows, so saving twice can be shown to leave one row instead of two.
     */
    private static long hostRows() throws Exception {
        return DBUtil.getDbManager().selector(Config.class).where("user_code", "=", "u1").and("key", "=", App.ConfigHostKey).count();
    }

    @Test
    public void storeServerIsSavedOncePerUserAndReloadsApps() throws Exception {
        List<SubApp> reloads = new ArrayList<>();
        // The reload listener is registered under MainActivity and collects every reload, so two
        // saves should leave two entries.
        App.setiAppReload(MainActivity.class, reloads::add);
        // The same screen is saved twice, first with an http host and then with an https host; the
        // second value must replace the first.
        for (String host : new String[]{"http://10.0.0.9", "https://store.example"}) {
            StoreServerCfgActivity activity = Robolectric.buildActivity(StoreServerCfgActivity.class).setup().get();
            ((EditText) activity.findViewById(R.id.store_host)).setText(host);
            clickText(activity.getWindow().getDecorView(), R.string.save);
            assertTrue(activity.isFinishing());
        }

        // One row holding the last host, two reloads, and a freshly opened screen that shows the
        // stored host.
        assertEquals(1, hostRows());
        assertEquals("https://store.example", new DataConfigImpl().getConfig("u1", App.ConfigHostKey).getValue());
        assertEquals(2, reloads.size());
        StoreServerCfgActivity shown = Robolectric.buildActivity(StoreServerCfgActivity.class).setup().get();
        assertEquals("https://store.example", ((EditText) shown.findViewById(R.id.store_host)).getText().toString());
    }

    @Test
    public void storeServerWithoutSchemeIsRefused() throws Exception {
        // A host without a scheme is refused with the store_server_iptip toast, nothing is stored
        // and the screen stays open.
        StoreServerCfgActivity activity = Robolectric.buildActivity(StoreServerCfgActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.store_host)).setText("store.example");
        clickText(activity.getWindow().getDecorView(), R.string.save);

        assertEquals(activity.getString(R.string.store_server_iptip), ShadowToast.getTextOfLatestToast());
        assertEquals(0, hostRows());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void languageIsListedSavedAndApplied() {
        addApps("a");
        ChangeLanguageActivity activity = Robolectric.buildActivity(ChangeLanguageActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_lanage);
        List<String> codes = new ArrayList<>();
        // Reads the language codes in list order: the auto entry first, then the four languages.
        for (int i = 0; i < list.getCount(); i++) {
            codes.add(((Language) list.getItemAtPosition(i)).getCode());
        }
        assertEquals(List.of("auto", "zh-cn", "zh-tw", "en-us", "ja-jp"), codes);
        // At the start the auto row shows the language_auto label and carries the check mark.
        View auto = list.getAdapter().getView(0, null, list);
        assertEquals(activity.getString(R.string.language_auto), ((TextView) auto.findViewById(R.id.language)).getText().toString());
        assertEquals(View.VISIBLE, auto.findViewById(R.id.select).getVisibility());

        // Clicking position 1 moves the mark from auto to zh-cn in the list; the choice is stored
        // only when Save is pressed.
        list.performItemClick(null, 1, 0);
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.select).getVisibility());
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.select).getVisibility());
        clickText(activity.getWindow().getDecorView(), R.string.save);

        assertEquals("zh-cn", new DataLanageImpl().getSelectedLanguage().getCode());
        // Saving restarts MainActivity as a new, cleared task.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
        App.setCheckAppUpgrade(false);
        // The application's locale is taken before MainActivity is built, to show that applying
        // zh-cn changes the activity's resources but not the application's configuration.
        Locale appLocale = activity.getApplication().getResources().getConfiguration().getLocales().get(0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals(LanguageType.SimplifiedChinese, App.CurrentLanguageType);
        assertEquals(Locale.SIMPLIFIED_CHINESE, main.getResources().getConfiguration().getLocales().get(0));
        assertEquals(appLocale, activity.getApplication().getResources().getConfiguration().getLocales().get(0));
        // After the switch the sub-app name comes from the zh-cn entry of the multi-language name,
        // giving "应用a" rather than "App a".
        assertEquals("应用a", new DataSubAppImpl().getSubApps().get(0).getName());
    }

    /**
     * Seeds six apps a to f, then stores the given favourites for u1 with sort 1, 2 and so on in
     * argument order before opening the screen.
     */
    private static SetFavoriteAppActivity favourites(String... stored) {
        addApps("a", "b", "c", "d", "e", "f");
        for (int i = 0; i < stored.length; i++) {
            UserFavorite favorite = new UserFavorite();
            favorite.setUserCode("u1");
            favorite.setAppCode(stored[i]);
            favorite.setSort(i + 1);
            new DataSubAppImpl().addUserFavoriteApp(favorite);
        }
        return Robolectric.buildActivity(SetFavoriteAppActivity.class).setup().get();
    }

    /**
     * The row view is rebuilt from the adapter each call, so its enabled state is current; rows
     * follow the seeding order, so row 1 is b and row 3 is d.
     */
    private static Button addButton(SetFavoriteAppActivity activity, int row) {
        ListView list = activity.findViewById(R.id.lv_allapps);
        return list.getAdapter().getView(row, null, list).findViewById(R.id.bn_set_to_favorite);
    }

    /**
     * "-" marks an empty slot, otherwise the slot's app code.
     */
    private static String slot(FavoriteAppViewGroup group, int i) {
        FavoriteAppView view = group.getFavoriteAppViewList().get(i);
        return view.isEmpty() ? "-" : view.getApp().getCode();
    }

    @Test
    public void favouritesFillSlotsAndSaveReplacesTheUsersRows() throws Exception {
        SetFavoriteAppActivity activity = favourites("b");
        FavoriteAppViewGroup group = activity.findViewById(R.id.favorite_app_group);
        // There are four slots; the stored favourite b fills slot 0, and b's add button is
        // disabled while it is a favourite.
        assertEquals(4, group.getFavoriteAppViewList().size());
        assertEquals("b", slot(group, 0));
        assertFalse(addButton(activity, 1).isEnabled());

        // Clicking slot 1 selects it and adding d fills it; the selection then moves to slot 2.
        // Deleting slot 0 empties it and enables b's button again.
        group.getFavoriteAppViewList().get(1).performClick();
        addButton(activity, 3).performClick();
        assertEquals("d", slot(group, 1));
        assertTrue(group.getFavoriteAppViewList().get(2).isChecked());
        group.getFavoriteAppViewList().get(0).performClick();
        group.getFavoriteAppViewList().get(0).findViewById(R.id.imv_del).performClick();
        assertEquals("-", slot(group, 0));
        assertTrue(addButton(activity, 1).isEnabled());

        // A one-element array lets the listener lambda set a flag the test can read afterwards.
        boolean[] changed = {false};
        App.setOnUserFavoriteChanged(() -> changed[0] = true);
        clickText(activity.getWindow().getDecorView(), R.string.save);

        // Save replaces u1's rows: only d remains, and its sort 2 is its slot index 1 plus one.
        List<UserFavorite> rows = DBUtil.getDbManager().selector(UserFavorite.class).where("user_code", "=", "u1").findAll();
        assertEquals(1, rows.size());
        assertEquals("d", rows.get(0).getAppCode());
        assertEquals(2, (int) ReflectionHelpers.getField(rows.get(0), "sort"));
        assertTrue(changed[0]);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fullSlotsTakeNoMoreApps() {
        // With all four slots filled, adding f changes no slot and f's button stays enabled.
        SetFavoriteAppActivity activity = favourites("a", "b", "c", "d");
        FavoriteAppViewGroup group = activity.findViewById(R.id.favorite_app_group);
        addButton(activity, 5).performClick();

        assertEquals(List.of("a", "b", "c", "d"), List.of(slot(group, 0), slot(group, 1), slot(group, 2), slot(group, 3)));
        assertTrue(addButton(activity, 5).isEnabled());
    }

    @Test
    public void savingWithAllSlotsEmptyChangesNothing() throws Exception {
        SetFavoriteAppActivity activity = favourites("a");
        // The first delete icon in the group belongs to the only favourite; saving with every slot
        // empty shows save_favorite_tip, keeps the stored row and keeps the screen open.
        activity.findViewById(R.id.favorite_app_group).findViewById(R.id.imv_del).performClick();
        clickText(activity.getWindow().getDecorView(), R.string.save);

        assertEquals(activity.getString(R.string.save_favorite_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(1, DBUtil.getDbManager().selector(UserFavorite.class).count());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void bindMemberTakesAScannedCodeAndAsksForAnEmptyOne() {
        BindWXVipActivity activity = Robolectric.buildActivity(BindWXVipActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // Searching with an empty dynamic id shows the search_wxaccount_tip toast.
        clickText(root, R.string.search);
        assertEquals(activity.getString(R.string.search_wxaccount_tip), ShadowToast.getTextOfLatestToast());

        // Scan starts ScanActivity with the ScanCode request code; a ScanSuccess answer puts its
        // "code" extra into the dynamic-id field.
        clickText(root, R.string.scan);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ActivityRequest.ScanCode.code, started.requestCode);
        Intent scan = started.intent;
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(activity).receiveResult(scan, ActivityResult.ScanSuccess.code, new Intent().putExtra("code", "887766"));
        assertEquals("887766", ((EditText) activity.findViewById(R.id.et_dynamicid)).getText().toString());
    }

    @Test
    public void aboutShowsTheVersionName() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();

        // Only the end of the text is checked, so a label before the version name does not affect
        // the result.
        assertTrue(((TextView) activity.findViewById(R.id.tv_version)).getText().toString().endsWith("1.0.0"));
    }
}
