/*
 * Contract for listing, adding and deleting sub-apps, and for adding, reading and clearing a
 * user's favorites, which point at sub-apps.
 */
package com.valsatia.aggrateapp.data;

import com.valsatia.aggrateapp.data.model.SubApp;
import com.valsatia.aggrateapp.data.model.UserFavorite;

import java.util.List;

public interface IDataSubApp {
    List<SubApp> getSubApps();

    List<SubApp> getMyFavorite();

    boolean addSubApp(SubApp subApp);

    boolean deleteSubApps();

    boolean deleteAll();

    boolean addUserFavoriteApp(UserFavorite userFavorite);

    boolean deleteUserFavorite(String userCode);
}
