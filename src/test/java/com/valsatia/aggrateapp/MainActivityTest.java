/*
 * Robolectric tests of the home screen and the pages it opens. Each test writes JSON files under
 * DATA through AppTestBase and starts MainActivity with the upgrade check off. They cover the user
 * header, the sub-app grid and its hint badges, request errors and empty lists, the activity class
 * each app opens in, the dock of favourites, the notice ticker and the news list. A file that a
 * test does not serve makes that request fail.
 */
package com.valsatia.aggrateapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valsatia.aggrateapp.activity.App1Activity;
import com.valsatia.aggrateapp.activity.App2Activity;
import com.valsatia.aggrateapp.activity.App5Activity;
import com.valsatia.aggrateapp.activity.App6Activity;
import com.valsatia.aggrateapp.activity.CommonH5WebViewActivity;
import com.valsatia.aggrateapp.activity.MainActivity;
import com.valsatia.aggrateapp.data.impl.DataCategoryInformationImpl;
import com.valsatia.aggrateapp.data.impl.DataSubAppImpl;
import com.valsatia.aggrateapp.data.impl.DataUserImpl;
import com.valsatia.aggrateapp.data.model.SubApp;
import com.valsatia.aggrateapp.data.model.User;
import com.valsatia.aggrateapp.data.model.UserFavorite;
import com.valsatia.aggrateapp.ui.AutoTextView;
import com.valsatia.pageloader.PageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {

    static String app(String code, int status, int sort, String extra) {
        return "{\"code\":\"" + code + "\",\"name\":\"App " + code + "\",\"version\":\"7\",\"appStatus\":" + status
                + ",\"sort\":" + sort + ",\"loadUrl\":\"http://wx.vendor.example/" + code + "\"" + extra + "}";
    }

    /**
     * Five apps listed out of sort order as c, a, b, d, e. Only d has appStatus 0. Only a carries
     * hintJson, a string that holds a JSON array with one badge at lt; it is escaped once for JSON
     * and once for Java.
     */
    static final String APPS = "[" + app("c", 1, 3, "") + "," + app("a", 1, 1, ",\"hintJson\":\"[{\\\"position\\\":\\\"lt\\\",\\\"url\\\":\\\"http://cdn.example/new.png\\\"}]\"")
            + "," + app("b", 1, 2, "") + "," + app("d", 0, 4, "") + "," + app("e", 1, 5, "") + "]";

    /**
     * Waits until either the grid has items or tv_error has text, so tests of success and of
     * failure can share this start.
     */
    private MainActivity start() throws Exception {
        App.setCheckAppUpgrade(false);
        grantPermissions();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> grid(activity).getAdapter().getCount() > 0
                || ((TextView) activity.findViewById(R.id.tv_error)).length() > 0);
        return activity;
    }

    private static GridView grid(MainActivity activity) {
        return activity.findViewById(R.id.grid);
    }

    private static List<String> codes(GridView grid) {
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            codes.add(((SubApp) grid.getAdapter().getItem(i)).getCode());
        }
        return codes;
    }

    /**
     * Clicks a grid position and returns the next started intent, or null when the click started
     * nothing.
     */
    private static Intent click(MainActivity activity, int gridId, int position) {
        GridView grid = activity.findViewById(gridId);
        grid.performItemClick(null, position, 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void homeShowsUserSubAppsAndHintsFromServer() throws Exception {
        serve(DATA + "apps.json", APPS);
        MainActivity activity = start();

        // No user is saved before start, so these header values come from the app's own default
        // user.
        assertEquals("店小二", ((TextView) activity.findViewById(R.id.user_name)).getText().toString());
        assertEquals("示例餐饮集团-一号店", ((TextView) activity.findViewById(R.id.user_from)).getText().toString());
        // The grid is ordered by sort, 1 to 5, not by the JSON order, and the disabled app d is
        // still listed.
        assertEquals(List.of("a", "b", "c", "d", "e"), codes(grid(activity)));
        assertEquals(5, new DataSubAppImpl().getSubApps().size());
        // The welcome cover is hidden once the app list has loaded.
        assertEquals(View.GONE, activity.findViewById(R.id.welcome_wrap).getVisibility());
        View first = grid(activity).getAdapter().getView(0, null, grid(activity));
        assertEquals("App a", ((TextView) first.findViewById(R.id.item_name)).getText().toString());
        // Only a has a badge, and only at lt.
        assertEquals(View.VISIBLE, first.findViewById(R.id.tip_lt).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.tip_rb).getVisibility());
        // Reusing a's view for b must hide the lt badge again, so recycled views do not keep old
        // badges.
        View reused = grid(activity).getAdapter().getView(1, first, grid(activity));
        assertEquals(View.GONE, reused.findViewById(R.id.tip_lt).getVisibility());
    }

    @Test
    public void storedUserWithoutStoreShowsSellerName() throws Exception {
        User user = new User();
        user.setCode("u1");
        user.setName("Li");
        user.setSellerName("Seller Li");
        // The user is saved before start, and MainActivity reads it back into App.user.
        new DataUserImpl().saveLoginUser(user);
        MainActivity activity = start();

        assertEquals("Li", ((TextView) activity.findViewById(R.id.user_name)).getText().toString());
        // With no store name set, the second header line shows the seller name.
        assertEquals("Seller Li", ((TextView) activity.findViewById(R.id.user_from)).getText().toString());
        assertEquals("u1", App.user.getCode());
    }

    @Test
    public void failingRequestShowsErrorAndKeepsWelcomeCover() throws Exception {
        MainActivity activity = start();

        // apps.json is not served, so the request fails; the error text is shown and the welcome
        // cover stays visible.
        assertTrue(((TextView) activity.findViewById(R.id.tv_error)).length() > 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.welcome_wrap).getVisibility());
    }

    @Test
    public void emptyServerListKeepsCachedApps() throws Exception {
        SubApp cached = new SubApp();
        cached.setCode("old");
        cached.setAppStatus(1);
        new DataSubAppImpl().addSubApp(cached);
        // An empty list from the server leaves the cached app "old" in place.
        serve(DATA + "apps.json", "[]");
        MainActivity activity = start();
        // Waits until a toast has shown or the store holds exactly one app.
        idleUntil(() -> ShadowToast.shownToastCount() > 0 || new DataSubAppImpl().getSubApps().size() == 1);

        assertEquals(List.of("old"), codes(grid(activity)));
        assertEquals(View.GONE, activity.findViewById(R.id.welcome_wrap).getVisibility());
    }

    @Test
    public void enabledAppOpensInItsClassWithLoaderAndDisabledAppDoesNot() throws Exception {
        serve(DATA + "apps.json", APPS);
        MainActivity activity = start();

        // Position 1 is b after sorting; it opens in App5Activity and becomes App.CurrentApp.
        Intent intent = click(activity, R.id.grid, 1);
        assertEquals(App5Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals("b", App.CurrentApp.getCode());

        App5Activity app = Robolectric.buildActivity(App5Activity.class, intent).setup().get();
        WebView webView = app.findViewById(R.id.webview);
        PageLoader loader = app.findViewById(R.id.pageloader);
        // The loaded url is loadUrl with ?v= and the version 7 appended.
        assertEquals("http://wx.vendor.example/b?v=7", shadowOf(webView).getLastLoadedUrl());
        // Volume up is not consumed by the page, so onKeyDown returns false.
        assertFalse(app.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(View.VISIBLE, loader.getVisibility());
        // While loading, the loader text starts with the app name followed by a dash.
        assertTrue(((TextView) loader.getChildAt(1)).getText().toString().startsWith("App b-"));
        // A dynamic proxy implements WebResourceRequest; its boolean methods return false and all
        // others return null.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{WebResourceRequest.class}, (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null);
        shadowOf(webView).getWebViewClient().onReceivedError(webView, request, new WebResourceError() {
            public int getErrorCode() {
                return -2;
            }

            public CharSequence getDescription() {
                return "offline";
            }
        });
        // Error -2 with the description "offline" turns the loader text into loading_failed.
        assertEquals(app.getString(R.string.loading_failed), ((TextView) loader.getChildAt(1)).getText().toString());
        // A finished page still hides the loader and shows the web view after that error.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://wx.vendor.example/b?v=7");
        assertEquals(View.GONE, loader.getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());

        // Position 3 is d, with appStatus 0, so nothing is started and subapp_disable_text is
        // toasted.
        assertNull(click(activity, R.id.grid, 3));
        assertEquals(activity.getString(R.string.subapp_disable_text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void spareClassesRotateAndTheReusedOneReloads() throws Exception {
        serve(DATA + "apps.json", APPS);
        serve(DATA + "userapps.json", "[\"a\"]");
        MainActivity activity = start();
        // Waits for the dock to hold its single favourite before any grid click.
        idleUntil(() -> ((GridView) activity.findViewById(R.id.grid_docker)).getAdapter().getCount() == 1);
        List<SubApp> reloaded = new ArrayList<>();
        // Collects every app handed to the reload callback registered for App5Activity.
        App.setiAppReload(App5Activity.class, reloaded::add);

        assertEquals(App1Activity.class.getName(), click(activity, R.id.grid, 0).getComponent().getClassName());
        assertEquals(App5Activity.class.getName(), click(activity, R.id.grid, 1).getComponent().getClassName());
        assertEquals(App6Activity.class.getName(), click(activity, R.id.grid, 2).getComponent().getClassName());
        // No reload fires while b and c take their first classes.
        assertTrue(reloaded.isEmpty());
        // The fifth app e is given App5Activity again, and that class's reload callback receives
        // e.
        assertEquals(App5Activity.class.getName(), click(activity, R.id.grid, 4).getComponent().getClassName());
        assertEquals("e", reloaded.get(0).getCode());
    }

    @Test
    public void dockFetchesFavouritesWhenNoneStoredAndOpensFixedClasses() throws Exception {
        serve(DATA + "apps.json", APPS);
        // No favourites are stored, so the dock fetches userapps.json and keeps the server order
        // c, a.
        serve(DATA + "userapps.json", "[\"c\",\"a\"]");
        MainActivity activity = start();
        GridView dock = activity.findViewById(R.id.grid_docker);
        idleUntil(() -> dock.getAdapter().getCount() == 2);

        assertEquals(List.of("c", "a"), codes(dock));
        // Dock positions open fixed classes: position 0 opens App1Activity and position 1 opens
        // App2Activity.
        assertEquals(App1Activity.class.getName(), click(activity, R.id.grid_docker, 0).getComponent().getClassName());
        assertEquals(App2Activity.class.getName(), click(activity, R.id.grid_docker, 1).getComponent().getClassName());
    }

    @Test
    public void storedFavouritesAreShownInSortOrderWithoutFetching() throws Exception {
        DataSubAppImpl data = new DataSubAppImpl();
        // App.user is set directly so its code matches the favourites' user code, 90909.
        App.user = new User();
        App.user.setCode("90909");
        for (String code : new String[]{"b", "a"}) {
            SubApp subApp = new SubApp();
            subApp.setCode(code);
            subApp.setAppStatus(1);
            data.addSubApp(subApp);
            UserFavorite favorite = new UserFavorite();
            favorite.setUserCode("90909");
            favorite.setAppCode(code);
            favorite.setSort(code.equals("a") ? 1 : 2);
            data.addUserFavoriteApp(favorite);
        }
        // The served list ["e"] must not be used while favourites are stored.
        serve(DATA + "userapps.json", "[\"e\"]");
        MainActivity activity = start();

        // The stored favourites show in ascending sort: a with sort 1, then b with sort 2.
        assertEquals(List.of("a", "b"), codes(activity.findViewById(R.id.grid_docker)));
    }

    /**
     * Joins the ticker's two child TextViews with "|"; for example, "|first" means the first child
     * is empty and the second shows first.
     */
    private static String texts(AutoTextView ticker) {
        return ((TextView) ticker.getChildAt(0)).getText() + "|" + ((TextView) ticker.getChildAt(1)).getText();
    }

    @Test
    public void noticesTickEveryLoopTimeAndOpenTheNoticePage() throws Exception {
        serve(DATA + "notice.json", "[{\"text\":\"first\"},{\"text\":\"second\"}]");
        MainActivity activity = start();
        AutoTextView ticker = activity.findViewById(R.id.auto_text_view);
        idleUntil(() -> activity.findViewById(R.id.linlayout_notice).getVisibility() == View.VISIBLE);
        ImageView message = activity.findViewById(R.id.imv_message);
        // When notices exist, the message icon switches to the red variant.
        assertEquals(R.drawable.ic_message_red, shadowOf(message.getDrawable()).getCreatedFromResId());

        // After 500 ms of looper time the first notice is in the ticker's second child.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("|first", texts(ticker));
        // After 2000 ms more, the ticker has moved on to the second notice.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(texts(ticker).contains("second"));

        // Clicking the message icon opens CommonH5WebViewActivity with App.NoticeUrl as the url
        // extra.
        message.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonH5WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(App.NoticeUrl, intent.getStringExtra("url"));
    }

    @Test
    public void noNoticesHideTheBarAndKeepThePlainIcon() throws Exception {
        serve(DATA + "notice.json", "[]");
        MainActivity activity = start();
        ImageView message = activity.findViewById(R.id.imv_message);
        // An empty notice list leaves the plain ic_message icon; the test waits for that before
        // checking the bar.
        idleUntil(() -> shadowOf(message.getDrawable()).getCreatedFromResId() == R.drawable.ic_message);

        assertEquals(View.GONE, activity.findViewById(R.id.linlayout_notice).getVisibility());
    }

    @Test
    public void newsIsStoredAndShownAsCategoriesWithTwoColumnItems() throws Exception {
        serve(DATA + "news.json", "[{\"name\":\"Tips\",\"desc\":\"Store\",\"loadUrl\":\"http://wx.vendor.example/tips\","
                + "\"data\":[{\"title\":\"One\"},{\"title\":\"Two\"}]},{\"name\":\"Trade\",\"data\":[]}]");
        MainActivity activity = start();
        ListView news = activity.findViewById(R.id.information_list);
        // Waits for both categories, including Trade, whose item list is empty.
        idleUntil(() -> news.getAdapter() != null && news.getAdapter().getCount() == 2);

        // Both categories are also stored locally.
        assertEquals(2, new DataCategoryInformationImpl().getCategoryInformation().size());
        View row = news.getAdapter().getView(0, null, news);
        assertEquals("Tips", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("Store", ((TextView) row.findViewById(R.id.sub_title)).getText().toString());
        GridView items = row.findViewById(R.id.grid_2col_information);
        // Item 1 of the Tips row's two-column grid is titled Two.
        View item = items.getAdapter().getView(1, null, items);
        assertEquals("Two", ((TextView) item.findViewById(R.id.title)).getText().toString());

        // Clicking the category row opens CommonH5WebViewActivity with the category's loadUrl.
        row.findViewById(R.id.list_item).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonH5WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://wx.vendor.example/tips", intent.getStringExtra("url"));
    }
}
