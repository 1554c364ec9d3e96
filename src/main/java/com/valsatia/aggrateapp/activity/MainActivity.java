/*
 * Builds the home screen: it loads the saved or default user and shows cached sub-apps at once. It
 * then fetches sub-apps, favourites, notices and news over HTTP, stores them through the data
 * interfaces and redraws each section from that store. Tapping a sub-app in the grid or the bottom
 * dock resolves it to one of a fixed set of activity classes: the first four favourites get fixed
 * classes, and the others take the extra classes in turn and recycle them once all are in use. A
 * Handler rotates the notice text, and a favourite-change listener registered with App rebuilds
 * the dock. Storage and camera permissions are requested first, and the upgrade check runs only
 * once they are held.
 */
package com.valsatia.aggrateapp.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.valsatia.aggrateapp.App;
import com.valsatia.aggrateapp.AppUpgrade;
import com.valsatia.aggrateapp.R;
import com.valsatia.aggrateapp.activity.ui.login.LoginActivity;
import com.valsatia.aggrateapp.data.IDataCategoryInformation;
import com.valsatia.aggrateapp.data.IDataSubApp;
import com.valsatia.aggrateapp.data.IUserFavoriteChanged;
import com.valsatia.aggrateapp.data.impl.DataCategoryInformationImpl;
import com.valsatia.aggrateapp.data.impl.DataLanageImpl;
import com.valsatia.aggrateapp.data.impl.DataSubAppImpl;
import com.valsatia.aggrateapp.data.impl.DataUserImpl;
import com.valsatia.aggrateapp.data.model.CategoryInformation;
import com.valsatia.aggrateapp.data.model.Language;
import com.valsatia.aggrateapp.data.model.Notice;
import com.valsatia.aggrateapp.data.model.SubApp;
import com.valsatia.aggrateapp.data.model.User;
import com.valsatia.aggrateapp.data.model.UserFavorite;
import com.valsatia.aggrateapp.enums.ActivityRequest;
import com.valsatia.aggrateapp.enums.AppStatus;
import com.valsatia.aggrateapp.enums.LanguageType;
import com.valsatia.aggrateapp.ui.AutoTextView;
import com.valsatia.aggrateapp.ui.CategoryInformationListAdapter;
import com.valsatia.aggrateapp.ui.DockerAdapter;
import com.valsatia.aggrateapp.ui.SubAppGridAdapter;
import com.valsatia.aggrateapp.utils.ActivityUtil;
import com.valsatia.aggrateapp.utils.HttpUtil;
import com.valsatia.aggrateapp.utils.ImageViewUtil;
import com.valsatia.aggrateapp.utils.JSONUtil;
import com.valsatia.aggrateapp.utils.LanguageUtil;
import com.valsatia.aggrateapp.utils.StringUtil;
import com.valsatia.aggrateapp.utils.ToastUtil;
import com.valsatia.aggrateapp.utils.ViewUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * @title 首页
 */
public class MainActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    private TextView tvError;
    private View mWelcomeView;

    //数据访问接口
    private IDataSubApp iDataSubApp;
    private IDataCategoryInformation iDataCategoryInformation;

    /**
     * Classes from MoreSubApps already handed out, in least-recently-used order:
     * getBestSubActivity appends unused ones and moves the head to the tail when it reuses one.
     */
    private List<Class> createdApps = new ArrayList<>();
    /**
     * Maps a sub-app code to the fixed activity class for a favourite; initDockerView only adds or
     * overwrites entries and never removes them.
     */
    private Map<String, Class> codeToAppClass = new HashMap<>();

    //对应的前4个app。
    private static final Class[] FavoriteSubApps = new Class[]{App1Activity.class, App2Activity.class, App3Activity.class, App4Activity.class};
    //除前4个app之外的可扩展app。
    private static final Class[] MoreSubApps = new Class[]{App5Activity.class, App6Activity.class};

    private List<Notice> mNotices;
    private AutoTextView mAutoTextView;
    private int mLoopCount = 0;
    /**
     * The only message code AutoViewHandler acts on; messages with any other code are ignored.
     */
    private static final int AutoViewFlag = 0x10;
    private AutoViewHandler mAutoViewHandler;
    private IUserFavoriteChanged iUserFavoriteChanged;
    /**
     * Delay in milliseconds between notice rotations; the first tick after initNoticeView comes
     * after 500 ms instead.
     */
    private static int LoopTime = 2000;

    /**
     * Request code passed to EasyPermissions and echoed back in the permission callbacks.
     */
    private int RC_PERM = 0xFFF1;

    public MainActivity() {
        iDataSubApp = new DataSubAppImpl();
        iDataCategoryInformation = new DataCategoryInformationImpl();
        mNotices = new ArrayList<>();
    }

    private ArrayAdapter<CategoryInformation> categoryInformationArrayAdapter;

    /**
     * Returns true on every path, so onCreate always goes on. The three HTTP requests start
     * independently: sub-apps, then favourites only when none are stored; notices; and news.
     * Errors from the sub-app and favourite requests are shown in tvError, and errors from the
     * other two are dropped.
     */
    private boolean initWelcomeView() {
        mWelcomeView = findViewById(R.id.welcome_wrap);
        tvError = findViewById(R.id.tv_error);

        //需要有默认的用户信息。
        User loginUser = new DataUserImpl().getLoginUser();
        if (loginUser == null) {
            loginUser = initDefaultUser();
        }

        // Set before any request and before initUserView, which both read App.user.
        App.user = loginUser;

        // The welcome cover is shown only while no sub-apps are cached. toggleWelcome(true) hides
        // it.
        if (iDataSubApp.getSubApps().isEmpty()) {
            toggleWelcome(false);
        } else {
            toggleWelcome(true);
        }

        // An effectively final copy for the lambdas, because loginUser itself is reassigned above.
        User user = loginUser;
        HttpUtil.getAllSubApps( json -> {
            List<SubApp> subApps = JSONUtil.getInstance().fromJson(json, new TypeToken<List<SubApp>>() { }.getType());
            // Old rows are deleted only when the server returns at least one sub-app, so an empty
            // answer keeps the cached list.
            if (subApps.size() > 0) {
                iDataSubApp.deleteSubApps();
            }

            for (SubApp app: subApps) {
                iDataSubApp.addSubApp(app);
            }

            initSubAppView();

            // The cover comes down once the fresh list is drawn, including on a first launch with
            // an empty cache.
            toggleWelcome(true);

            List<SubApp> myFavorites = iDataSubApp.getMyFavorite();
            // Favourites are fetched only when none are stored; later changes reach the dock
            // through the App listener set in onCreate.
            if (myFavorites.isEmpty()) {
                HttpUtil.getUserFavoriteSubApps( user.getCode(), favoriteJson -> {
                    iDataSubApp.deleteUserFavorite(user.getCode());

                    String[] appCodes = JSONUtil.getInstance().fromJson(favoriteJson, String[].class);

                    for (int i = 0; i < appCodes.length; i++) {
                        UserFavorite userFavorite = new UserFavorite();
                        userFavorite.setUserCode(user.getCode());
                        userFavorite.setAppCode(appCodes[i]);
                        // The sort value is the index in the server array, so codes [a, b, c] get
                        // 0, 1 and 2.
                        userFavorite.setSort(i);
                        iDataSubApp.addUserFavoriteApp(userFavorite);
                    }
                    //初始化
                    initDockerView();
                }, ex -> {
                    tvError.setText(ex);
                });
            }
        }, ex -> {
            tvError.setText(ex);
        });

        HttpUtil.getSystemNotice(user.getCode(),
            json -> {
              // Replaces the whole notice list; the rotation reads mNotices on each tick, so it
              // picks up the new list.
              mNotices = JSONUtil.getInstance().fromJson(json, new TypeToken<List<Notice>>(){}.getType());
              initNoticeView();
            }, ex -> {

            });

        HttpUtil.getSystemNews(user.getCode(),
            json -> {
                // The stored news is cleared and then refilled from the raw JSON string before the
                // list is rebuilt.
                iDataCategoryInformation.deleteAllCategoryInformation();
                iDataCategoryInformation.addCategoryInformation(json);
                initNewsView();
            }, ex -> {

            });

        return true;
    }

    /**
     * Runs from onCreate with cached data and again after the server refresh, each time with a new
     * adapter over the stored list.
     */
    private void initSubAppView() {
        GridView gridView = this.findViewById(R.id.grid);

        //应用列表
        List<SubApp> subApps =iDataSubApp.getSubApps();
        SubAppGridAdapter subAppGridAdapter = new SubAppGridAdapter(subApps, this);
        gridView.setAdapter(subAppGridAdapter);

        ViewUtil.setGridViewHeightBasedOnChildren(gridView, 4);

        gridView.setOnItemClickListener((adapterView, v, i, l) -> {
            // Uses the same list the adapter was built from, so a position maps to the sub-app
            // shown there.
            SubApp app = subApps.get(i);
            if (app.getAppStatus() == AppStatus.Enable.status) {
                Class clz = getBestSubActivity(app);

                Intent intent = new Intent(MainActivity.this, clz);
                // App.CurrentApp is set to the tapped sub-app just before the launch.
                App.CurrentApp = app;
                startActivity(intent);
            } else {
                ToastUtil.showShort(this, getString(R.string.subapp_disable_text));
            }
        });
    }

    /**
     * Hides the notice strip and uses the plain message icon when there are no notices; either
     * way, each call posts another first rotation tick.
     */
    private void initNoticeView() {
        ImageView messageView = findViewById(R.id.imv_message);
        mAutoTextView = findViewById(R.id.auto_text_view);

        LinearLayout noticeView = findViewById(R.id.linlayout_notice);

        if (mNotices.size() > 0) {
            noticeView.setVisibility(View.VISIBLE);
            messageView.setImageResource(R.drawable.ic_message_red);
        } else {
            noticeView.setVisibility(View.GONE);
            messageView.setImageResource(R.drawable.ic_message);
        }

        // The handler is created once, but every call posts a new tick, so repeated calls can
        // leave more than one rotation loop queued.
        if (mAutoViewHandler == null) {
            mAutoViewHandler = new AutoViewHandler(this);
            mAutoViewHandler.sendEmptyMessageDelayed(AutoViewFlag, 500);
        } else {
            mAutoViewHandler.sendEmptyMessageDelayed(AutoViewFlag, 500);
        }

        messageView.setOnClickListener(v -> {
            Intent intent = new Intent(MainActivity.this, CommonH5WebViewActivity.class);
            intent.putExtra("url", App.NoticeUrl);
            startActivity(intent);
        });

        noticeView.setOnClickListener(v -> {
            Intent intent = new Intent(MainActivity.this, CommonH5WebViewActivity.class);
            intent.putExtra("url", App.NoticeUrl);
            startActivity(intent);
        });
    }

    /**
     * The first four favourites, in getMyFavorite order, are bound to App1 to App4 by index. A
     * fifth or later favourite gets no fixed class and falls back to the rotation in
     * getBestSubActivity. It runs after the favourite fetch and on every favourite change.
     */
    private void initDockerView() {
        GridView dockerGrid = findViewById(R.id.grid_docker);

        final List<SubApp> myFav = iDataSubApp.getMyFavorite();
        for (int i = 0; i < myFav.size(); i++) {
            if (i < FavoriteSubApps.length) {
                codeToAppClass.put(myFav.get(i).getCode(), FavoriteSubApps[i]);
            }
        }

        DockerAdapter dockerAdapter = new DockerAdapter(this, myFav);
        dockerGrid.setAdapter(dockerAdapter);
        dockerGrid.setOnItemClickListener((adapterView, v, i, l) -> {
            SubApp app = myFav.get(i);
            if (app.getAppStatus() == AppStatus.Enable.status) {
                Class clz = getBestSubActivity(app);
                if (clz == null) {
                    return;
                }
                Intent intent = new Intent(MainActivity.this, clz);
                App.CurrentApp = app;
                startActivity(intent);
            } else {
                ToastUtil.showShort(this, getString(R.string.subapp_disable_text));
            }
        });
    }

    /**
     * Reads App.user, so it must run after initWelcomeView. The store name is shown when it is not
     * empty, and the seller name otherwise.
     */
    private void initUserView() {
        User user = App.user;

        ImageView imageView = findViewById(R.id.user_header);
        TextView textView = findViewById(R.id.user_name);
        ImageViewUtil.fetchImage(this, user.getHeadImg(), 300, imageView);
        textView.setText(user.getName());

        textView = findViewById(R.id.user_from);
        if (!StringUtil.isEmpty(user.getStoreName())) {
            textView.setText(user.getStoreName());
        } else {
            textView.setText(user.getSellerName());
        }
    }

    private void initNewsView() {
        //资讯列表
        ListView categoryInformationView = findViewById(R.id.information_list);

        // Reads through a new DataCategoryInformationImpl rather than the field. A null list
        // leaves the adapter unset, but the height is still recalculated.
        DataCategoryInformationImpl dataCategoryInformation = new DataCategoryInformationImpl();
        List<CategoryInformation> categoryInformations = dataCategoryInformation.getCategoryInformation();
        if (categoryInformations != null) {
            CategoryInformationListAdapter categoryInformationListAdapter = new CategoryInformationListAdapter(MainActivity.this, R.layout.information_item, categoryInformations);
            categoryInformationView.setAdapter(categoryInformationListAdapter);
        }

        ViewUtil.setListViewHeightBasedOnChildren(categoryInformationView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the permissions are already held, the upgrade check runs now; otherwise it runs
        // from onPermissionsGranted.
        checkAppPermission();

        // Runs before setContentView, so the layout is inflated after the app locale has been
        // changed.
        initLanguage();

        setContentView(R.layout.activity_main);
        ActivityUtil.setStatusBarColor(this, Color.parseColor("#222222"));

        if (!initWelcomeView()) {
            return;
        }

        initUserView();

        initSubAppView();

        initNewsView();

        initDockerView();

        //常用应用变化时刷新底部栏
        iUserFavoriteChanged = () -> {
            initDockerView();
        };
        App.setOnUserFavoriteChanged(iUserFavoriteChanged);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        System.out.println("Index OnDestroy...");

        if (mAutoViewHandler !=null) {
            // Drops every pending tick, which ends the notice rotation.
            mAutoViewHandler.removeCallbacksAndMessages(null);
            mAutoViewHandler = null;
        }
        // A MainActivity started in its place may have registered its own listener already.
        if (App.getiUserFavoriteChanged() == iUserFavoriteChanged) {
            App.setOnUserFavoriteChanged(null);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        System.out.println("Default Language:" + LanguageUtil.getSystemDefaultLanguage(this));
    }

    /**
     * Static and holding only a WeakReference, so queued messages do not keep the activity
     * referenced. Each tick shows the next notice and posts itself again after LoopTime; with no
     * notices it stops without reposting.
     */
    public static class AutoViewHandler extends Handler {
        private WeakReference<MainActivity> activityRef;
        public AutoViewHandler(MainActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MainActivity activity = activityRef.get();
            if (msg.what == AutoViewFlag) {
                if (activity.mNotices.size() == 0) {
                    return;
                }
                //控制轮播的起效。
                int val = activity.mLoopCount % activity.mNotices.size();
                activity.mAutoTextView.next();
                activity.mAutoTextView.setText(activity.mNotices.get(val).getText());
                activity.mLoopCount++;
                activity.mAutoViewHandler.sendEmptyMessageDelayed(AutoViewFlag, MainActivity.LoopTime);
            }
        }
    }

    /**
     * 获得子应用的最佳子活动。
     */
    private Class getBestSubActivity(SubApp app) {
        // Favourites get their fixed class. Other sub-apps take the first unused MoreSubApps
        // class; once all are used, the least recently used one is reused and told to reload the
        // new app. Example with non-favourites X, Y, Z tapped in turn: X gets App5, Y gets App6, Z
        // reuses App5 with a reload for Z. No code mapping is stored here, so tapping X again
        // takes the next slot, App6.
        Class clz = codeToAppClass.get(app.getCode());
        if (clz != null) {
            return clz;
        }
        //第一次
        for (int j = 0; j < MoreSubApps.length; j++) {
            if (!createdApps.contains(MoreSubApps[j])) {
                createdApps.add(MoreSubApps[j]);
                return MoreSubApps[j];
            }
        }

        // createdApps is not empty here, because the loop above has added every MoreSubApps class.
        Class first = createdApps.get(0);
        createdApps.remove(0);
        createdApps.add(first);

        //重用子应用。
        if (App.getiAppReload(first) != null) {
            App.getiAppReload(first).reload(app);
        }
        return first;
    }

    public void goScan(View view) {
        Intent intent = new Intent(this, ScanActivity.class);
        // An empty callback string, which ScanActivity returns unchanged with a non-URL result.
        intent.putExtra("scancodeCallback", "");
        startActivityForResult(intent, ActivityRequest.ScanCode.code);
    }

    public void goStaffManage(View view) {
        Intent intent = new Intent(this, CommonH5WebViewActivity.class);
        intent.putExtra("url", App.StaffManageUrl);
        startActivity(intent);
    }

    public void goMySetup(View view) {
        Intent intent = new Intent(this, SetupActivity.class);
        startActivity(intent);
    }

    /**
     * With no saved choice, the language is Auto. Auto records the system language in
     * App.CurrentLanguageType and changes the app locale only below Android N. An explicit choice
     * is always applied.
     */
    private void initLanguage() {
        DataLanageImpl dataLanage = new DataLanageImpl();
        Language language =  dataLanage.getSelectedLanguage();
        LanguageType languageType;

        if (language == null) {
            languageType = LanguageType.Auto;
        } else {
            languageType = LanguageType.getLanguageType(language.getCode());
        }

        if (languageType.equals(LanguageType.Auto)) {
            String sys = LanguageUtil.getSystemDefaultLanguage(this);
            languageType = LanguageType.getLanguageType(sys);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                LanguageUtil.changeAppLanguage(this, sys);
            }
        } else {
            LanguageUtil.changeAppLanguage(this, languageType.code);
        }

        App.CurrentLanguageType = languageType;
    }

    private void goLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * The fallback user for when none is stored; it is built in memory and is not saved here.
     */
    private User initDefaultUser() {
        User user = new User();
        user.setCode("90909");
        user.setName("店小二");
        user.setHeadImg("http://cdn.example/seller/head.png");
        user.setJob("店长");
        user.setSex(1);
        user.setSellerName("示例商家");
        user.setStoreName("示例餐饮集团-一号店");
        return user;
    }

    /**
     * true hides the welcome cover and false shows it.
     */
    private void toggleWelcome(boolean isHidden) {
        if (isHidden) {
            mWelcomeView.setVisibility(View.GONE);
        } else {
            mWelcomeView.setVisibility(View.VISIBLE);
        }
    }

    private void checkAppUpgrade() {
        if (App.isCheckAppUpgrade()) {
            // Only when App's upgrade flag is set, and then on a separate thread so it does not
            // block the UI thread.
            new Thread(new AppUpgrade(this)).start();
        }
    }

    private void checkAppPermission() {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            String tip = getString(R.string.permission_tip);
            EasyPermissions.requestPermissions(this, tip, RC_PERM, perms);
        } else {
            checkAppUpgrade();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        checkAppUpgrade();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

    }
}
