/*
 * Holds process-wide state in static fields: the application context, the logged-in user, the
 * current language and sub-app, server addresses, the printer name, an upgrade-check flag and
 * registered callbacks. onCreate stores the context and then initializes the xUtils library and
 * the database configuration. Other classes register one IAppReload per class key and a single
 * favourites-changed listener here. noticeAllAppReload passes reload(null) to every registered
 * handler.
 */
package com.valsatia.aggrateapp;

import android.app.Application;
import android.content.Context;

import com.valsatia.aggrateapp.data.IAppReload;
import com.valsatia.aggrateapp.data.IUserFavoriteChanged;
import com.valsatia.aggrateapp.data.model.SubApp;
import com.valsatia.aggrateapp.data.model.User;
import com.valsatia.aggrateapp.enums.LanguageType;
import com.valsatia.aggrateapp.utils.DBUtil;

import java.util.HashMap;
import java.util.Map;

import org.xutils.x;

public class App extends Application {
    public static Context context;

    public static User user;
    public static LanguageType CurrentLanguageType;
    public static String ConfigHostKey = "S_Host";// cloud server host config

    public static String printerName="Printer";

    public static String StaffManageUrl="http://wx.vendor.example/sellerapp/html/staffmanage.htm";
    public static String NoticeUrl="http://wx.vendor.example/sellerapp/html/notice.htm";
    public static String UpgradeBaseUrl="http://wx.vendor.example/clientupgrade/sellerapp_apk";

    public static SubApp CurrentApp;
    /**
     * Holds one handler per class key, so registering again for the same class replaces the
     * earlier handler.
     */
    private static Map<Class, IAppReload> classAppReload = new HashMap<>();
    /**
     * Starts as true, and AppUpgrade sets it to false when the user declines an upgrade or when a
     * check or download fails.
     */
    private static boolean CheckAppUpgrade = true;

    // 收藏夹改变回调
    private static IUserFavoriteChanged iUserFavoriteChanged;

    @Override
    public void onCreate() {
        super.onCreate();

        App.context = this;

        x.Ext.init(this);

        DBUtil.initDBConfig();
    }

    public static void setOnUserFavoriteChanged(IUserFavoriteChanged _iUserFavoriteChanged) {
        iUserFavoriteChanged = _iUserFavoriteChanged;
    }

    public static IUserFavoriteChanged getiUserFavoriteChanged() {
        return iUserFavoriteChanged;
    }

    public static boolean isCheckAppUpgrade() {
        return CheckAppUpgrade;
    }

    public static void setCheckAppUpgrade(boolean checkAppUpgrade) {
        App.CheckAppUpgrade = checkAppUpgrade;
    }

    public static IAppReload getiAppReload(Class key) {
        return classAppReload.get(key);
    }

    public static void setiAppReload(Class key, IAppReload _iAppReload) {
        classAppReload.put(key, _iAppReload);
    }

    public static void noticeAllAppReload() {
        for (IAppReload mIAppReload : classAppReload.values()) {
            mIAppReload.reload(null);
        }

    }
}
