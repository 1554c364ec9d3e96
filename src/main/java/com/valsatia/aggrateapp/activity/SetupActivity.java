/*
 * Settings screen that shows the signed-in user's picture, name and job, and opens other screens.
 * The public methods take a View so they can serve as click handlers. Each one starts a single
 * activity with an explicit intent and leaves this screen on the back stack.
 */
package com.valsatia.aggrateapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsatia.aggrateapp.App;
import com.valsatia.aggrateapp.R;
import com.valsatia.aggrateapp.activity.ui.login.LoginActivity;
import com.valsatia.aggrateapp.data.model.User;
import com.valsatia.aggrateapp.utils.ImageViewUtil;

public class SetupActivity extends BaseToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);

        initUserView();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitle(getString(R.string.system_setup));
    }

    private void initUserView() {
        TextView tvUsername = this.findViewById(R.id.tv_username);
        TextView tvJob = this.findViewById(R.id.tv_job);
        ImageView imvHead = this.findViewById(R.id.imv_head);

        // With no user set, the header views keep whatever the layout gives them.
        User user = App.user;
        if (user != null) {
            ImageViewUtil.fetchImage(this, user.getHeadImg(), 5, imvHead);
            tvUsername.setText(user.getName());
            tvJob.setText(user.getJob());
        }

    }

    public void checkPrinter(View v) {
        Intent intent = new Intent(this, PrinterCheckerActivity.class);
        startActivity(intent);
    }

    public void goStoreServerCfg(View v) {
        Intent intent = new Intent(this, StoreServerCfgActivity.class);
        startActivity(intent);
    }

    public void goAbout(View v) {
        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
    }

    public void goBindWXVip(View v) {
        Intent intent = new Intent(this, BindWXVipActivity.class);
        startActivity(intent);
    }

    public void goChanageLanguage(View v) {
        Intent intent = new Intent(this, ChangeLanguageActivity.class);
        startActivity(intent);
    }

    public void goSetFavoriteApp(View v) {
        Intent intent = new Intent(this, SetFavoriteAppActivity.class);
        startActivity(intent);
    }

    /**
     * Only opens the login screen; it neither finishes this screen nor touches App.user here.
     */
    public void bnLogout(View v) {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }
}
