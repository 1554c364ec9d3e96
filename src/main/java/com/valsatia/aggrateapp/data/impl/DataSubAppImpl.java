/*
 * Stores sub-apps and per-user favorites through the shared database manager. A favorite holds
 * only an app code. getMyFavorite joins the favorites in memory with the full sub-app list for the
 * user in App.user, keeping the favorites' order. deleteAll clears both tables, while
 * deleteSubApps leaves favorites in place. Each method catches failures, prints them, and returns
 * an empty list or false.
 */
package com.valsatia.aggrateapp.data.impl;

import com.valsatia.aggrateapp.App;
import com.valsatia.aggrateapp.data.IDataSubApp;
import com.valsatia.aggrateapp.data.model.SubApp;
import com.valsatia.aggrateapp.data.model.UserFavorite;
import com.valsatia.aggrateapp.utils.DBUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;

public class DataSubAppImpl implements IDataSubApp {

    /**
     * 获取所有子APP
     *
     * @return 子APP
     */
    @Override
    public List<SubApp> getSubApps() {
        try {
            // Orders ascending by the sort column. A null result becomes an empty list.
            List<SubApp> subApps = DBUtil.getDbManager().selector(SubApp.class).orderBy("sort", false).findAll();
            return subApps == null ? new ArrayList<SubApp>() : subApps;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * 获取我的收藏
     *
     * @return 子APP
     */
    @Override
    public List<SubApp> getMyFavorite() {
        List<SubApp> res = new ArrayList<>();
        try {
            // If App.user is null, the resulting exception is caught and an empty list is
            // returned.
            List<UserFavorite> userFavoriteApps = DBUtil.getDbManager().selector(UserFavorite.class).where("user_code", "=", App.user.getCode())
                    .orderBy("sort", false).findAll();

            if (userFavoriteApps == null) {
                return new ArrayList<>();
            }
            List<SubApp> subApps = getSubApps();
            // Indexes sub-apps by code so each favorite is resolved with one lookup. If two
            // sub-apps share a code, the one later in sort order wins.
            HashMap<String, SubApp> dictionarySubApps = new HashMap<>();
            for (SubApp subApp : subApps) {
                dictionarySubApps.put(subApp.getCode(), subApp);
            }
            // Walks the favorites in their own sort order and skips codes that match no sub-app.
            // For example, favorites A, X, B with only A and B stored give [A, B]; a code
            // favorited twice appears twice.
            for (UserFavorite userFavoriteApp : userFavoriteApps) {
                SubApp subApp = dictionarySubApps.get(userFavoriteApp.getAppCode());
                if (subApp != null) {
                    res.add(subApp);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 添加子APP
     *
     * @param subApp 子APP
     * @return true表示成功，false表示失败
     */
    @Override
    public boolean addSubApp(SubApp subApp) {
        try {
            // No lookup by code is done here, unlike the config and language upserts; saveOrUpdate
            // decides from the object itself whether to insert or update.
            DBUtil.getDbManager().saveOrUpdate(subApp);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean deleteAll() {
        try {
            // An empty WhereBuilder matches every row. If the favorite delete fails, the sub-apps
            // stay deleted and false is returned.
            DBUtil.getDbManager().delete(SubApp.class, WhereBuilder.b());
            DBUtil.getDbManager().delete(UserFavorite.class, WhereBuilder.b());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean addUserFavoriteApp(UserFavorite userFavoriteApp) {
        try {
            DBUtil.getDbManager().saveOrUpdate(userFavoriteApp);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean deleteUserFavorite(String userCode) {
        try {
            // Removes every favorite of that user; other users' favorites stay.
            DBUtil.getDbManager().delete(UserFavorite.class, WhereBuilder.b("user_code", "=", userCode));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean deleteSubApps() {
        try {
            // Favorites stay in place, and getMyFavorite skips them until sub-apps with matching
            // codes are added again.
            DBUtil.getDbManager().delete(SubApp.class, WhereBuilder.b());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
