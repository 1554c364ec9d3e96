/*
 * Base for screens with a header bar. After the subclass has set its layout in onCreate,
 * onPostCreate finds header_title, fills it with the activity title and tints the status bar.
 * setTitle depends on that header lookup having run.
 */
package com.valsatia.aggrateapp.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.TextView;

import com.valsatia.aggrateapp.R;
import com.valsatia.aggrateapp.utils.ActivityUtil;

public class BaseToolbarActivity extends BaseActivity {
    private TextView tvTitle;

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        System.out.println("BaseActivity");
        super.onPostCreate(savedInstanceState);
        tvTitle = findViewById(R.id.header_title);
        tvTitle.setText(getTitle());
        ActivityUtil.setStatusBarColor(this, Color.parseColor("#222222"));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * tvTitle is only set in onPostCreate, so subclasses call this after super.onPostCreate, as
     * the screens here do.
     */
    protected void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void back(View view) {
        finish();
    }
}
