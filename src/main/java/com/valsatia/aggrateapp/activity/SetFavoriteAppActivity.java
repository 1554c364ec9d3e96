/*
 * Lets the user pick favorite apps from the full sub-app list into the slots of a favorites group,
 * then save them. initView loads every sub-app and the user's saved favorites, flags each listed
 * app that is already a favorite, and fills the slots in saved order. Adding from a row fills the
 * group's checked slot. Removing from the group clears the flag by row index. The isFavorite flag
 * on the shared subApps objects is the state both sides keep in step, and the adapter turns it
 * into each row's button state. bnOption replaces the stored favorites with the filled slots.
 */
package com.valsatia.aggrateapp.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valsatia.aggrateapp.App;
import com.valsatia.aggrateapp.R;
import com.valsatia.aggrateapp.data.IDataSubApp;
import com.valsatia.aggrateapp.data.impl.DataSubAppImpl;
import com.valsatia.aggrateapp.data.model.SubApp;
import com.valsatia.aggrateapp.data.model.UserFavorite;
import com.valsatia.aggrateapp.ui.FavoriteAppView;
import com.valsatia.aggrateapp.ui.FavoriteAppViewGroup;
import com.valsatia.aggrateapp.utils.ActivityUtil;
import com.valsatia.aggrateapp.utils.ImageViewUtil;
import com.valsatia.aggrateapp.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetFavoriteAppActivity extends BaseActivity {

    private IDataSubApp iDataSubApp;
    private FavoriteAppViewGroup favoriteAppViewGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_favorite_app);
        initView();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        TextView textView = findViewById(R.id.header_title);
        ActivityUtil.setStatusBarColor(this, Color.parseColor("#222222"));
        textView.setText(getString(R.string.favorite_text));
    }

    private void initView() {
        ListView lvAllApps  = this.findViewById(R.id.lv_allapps);
        favoriteAppViewGroup = this.findViewById(R.id.favorite_app_group);

        // Kept in a field because bnOption uses the same data object later to write the favorites.
        iDataSubApp = new DataSubAppImpl();

        final List<SubApp> subApps = iDataSubApp.getSubApps();
        List<SubApp> myFavorite = iDataSubApp.getMyFavorite();

        // Two lookups by app code: mapSubApp finds the list object to flag, and mapPosition gives
        // its row so a slot can report it on removal. If a code appears twice, both maps keep the
        // later row.
        final Map<String, SubApp> mapSubApp = new HashMap<>();
        final Map<String, Integer> mapPosition = new HashMap<>();
        for (int i = 0 ; i < subApps.size(); i++) {
            SubApp subApp = subApps.get(i);
            mapSubApp.put(subApp.getCode(), subApp);
            mapPosition.put(subApp.getCode(), i);
        }

        // Favorites are matched by code, not by object, so a favorite whose code is not in subApps
        // is left unflagged and has no row.
        for (SubApp app : myFavorite) {
            SubApp subApp = mapSubApp.get(app.getCode());
            if (subApp != null) {
                subApp.setIsFavorite(1);
            }
        }



        final AppAdapter adapter = new AppAdapter(this, R.layout.favorite_app_set_item, subApps);
        lvAllApps.setAdapter(
               adapter
        );

        // The index passed here is treated as a row in subApps, meaning the position given to
        // addApp, or -1 for an app not in the list. Clearing the flag re-enables that row's button
        // once the list is redrawn.
        favoriteAppViewGroup.setOnRemoveCallBack(index ->{
            if (index >= 0) {
                SubApp subApp = subApps.get(index);
                subApp.setIsFavorite(0);
            }
            // 刷新
                adapter.notifyDataSetChanged();
        });

        // Slots are filled in the order getMyFavorite returns. Favorites beyond the slot count are
        // dropped and spare slots stay empty; for example, three slots and two favorites fill
        // slots 0 and 1.
        for (int i = 0; i < favoriteAppViewGroup.getFavoriteAppViewList().size(); i++) {
            FavoriteAppView appView = favoriteAppViewGroup.getFavoriteAppViewList().get(i);
            SubApp app = null;
            if (i < myFavorite.size()) {
                app = myFavorite.get(i);
            }
            if (app != null) {
                Integer position = mapPosition.get(app.getCode());
                // An unknown code has no row, so -1.
                appView.addApp(app, position == null?-1:position);
            }
        }


    }

    /**
     * Saves the non-empty slots with sort set to slot index plus one, so gaps keep their numbers:
     * slots 0 and 2 filled give sorts 1 and 3. With no slot filled it shows a tip and keeps the
     * old favorites. Otherwise the user's favorites are deleted before the new ones are added, the
     * registered listener is told if there is one, and the screen closes. App.user must be set,
     * because its code is read without a check.
     */
    public void bnOption(View v) {
        List<FavoriteAppView> favoriteAppViewList = favoriteAppViewGroup.getFavoriteAppViewList();
        List<UserFavorite> userFavoriteList = new ArrayList<>();
        for (int i = 0; i < favoriteAppViewList.size(); i++) {
            FavoriteAppView appView = favoriteAppViewList.get(i);
            if (!appView.isEmpty()) {
                UserFavorite userFavorite = new UserFavorite();
                userFavorite.setUserCode(App.user.getCode());
                userFavorite.setAppCode(appView.getApp().getCode());
                userFavorite.setSort(i + 1);
                userFavoriteList.add(userFavorite);
            }
        }
        if (userFavoriteList.size() <= 0) {
            ToastUtil.showLong(this, getString(R.string.save_favorite_tip));
            return;
        }
        iDataSubApp.deleteUserFavorite(App.user.getCode());
        for (UserFavorite userFavorite: userFavoriteList) {
            iDataSubApp.addUserFavoriteApp(userFavorite);
        }
        if (App.getiUserFavoriteChanged() != null) {
            App.getiUserFavoriteChanged().changed();
        }

        finish();

    }

    public void back(View v) {
        finish();
    }

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        ImageView imvIcon;
        TextView tvName;
        Button bnSetToFavorite;
    }

    class AppAdapter extends ArrayAdapter<SubApp> {
        private int resourceId;
        public AppAdapter(Context context, int resource, List<SubApp> objects) {
            super(context, resource, objects);
            this.resourceId = resource;
        }

        /**
         * Rows are recycled, so the button's enabled state is set on every call from the current
         * item's flag rather than left over from the previous item.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final SubApp item = getItem(position);
            View view;
            ViewHolder viewHolder;

            if (convertView == null) {
                view = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.imvIcon = view.findViewById(R.id.imv_icon);
                viewHolder.tvName = view.findViewById(R.id.tv_name);
                viewHolder.bnSetToFavorite = view.findViewById(R.id.bn_set_to_favorite);

                view.setTag(viewHolder);

            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }

            // Bound on every call so a recycled row adds its current item
            viewHolder.bnSetToFavorite.setOnClickListener(v -> {
                // 满了
                if (favoriteAppViewGroup.getSize() <= favoriteAppViewGroup.getAddAppSize()) {
                    return;
                }
                // 找到设置的
                FavoriteAppView checked = favoriteAppViewGroup.getChecked();
                // With no checked slot, the item is still flagged below and its button disabled,
                // but it is not placed in any slot.
                if (checked != null) {
                    checked.addApp(item, position);
                    favoriteAppViewGroup.nextChecked();
                }
                item.setIsFavorite(1);
                notifyDataSetChanged();
            });

            ImageViewUtil.fetchImage(getContext(), item.getIconUrl(), 5, viewHolder.imvIcon);
            viewHolder.tvName.setText(item.getName());

            if (item.getIsFavorite() == 1) {
                viewHolder.bnSetToFavorite.setEnabled(false);
            } else {
                viewHolder.bnSetToFavorite.setEnabled(true);
            }

            return view;
        }
    }



}
