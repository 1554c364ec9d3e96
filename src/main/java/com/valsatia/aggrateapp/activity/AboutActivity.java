/*
 * Shows the about page and fills its version text view with the version label, a space and the
 * version name that SystemUtil returns for this activity.
 */
package com.valsatia.aggrateapp.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.valsatia.aggrateapp.R;
import com.valsatia.aggrateapp.utils.SystemUtil;

public class AboutActivity extends BaseToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        TextView tvVersion = findViewById(R.id.tv_version);
        tvVersion.setText(getString(R.string.version) + " " + SystemUtil.getVersionName(this));
    }
}
