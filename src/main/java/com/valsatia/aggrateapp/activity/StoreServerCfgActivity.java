/*
 * Edits the per-user store server address, which is kept as a config entry under
 * App.ConfigHostKey. initView shows the saved value if there is one. bnSave checks the value,
 * writes it back, and on success asks all apps to reload before leaving.
 */
package com.valsatia.aggrateapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.valsatia.aggrateapp.App;
import com.valsatia.aggrateapp.R;
import com.valsatia.aggrateapp.data.IDataConfig;
import com.valsatia.aggrateapp.data.impl.DataConfigImpl;
import com.valsatia.aggrateapp.data.model.Config;
import com.valsatia.aggrateapp.utils.ToastUtil;

public class StoreServerCfgActivity extends BaseToolbarActivity {

    IDataConfig iDataConfig;
    private EditText mEditText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_server_cfg);
        initView();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitle(getString(R.string.store_server));
    }

    private void initView() {
        mEditText = this.findViewById(R.id.store_host);
        iDataConfig = new DataConfigImpl();
        // App.user must be set before this screen opens, because its code is read without a null
        // check. When no entry exists, the field stays empty.
        Config config = iDataConfig.getConfig(App.user.getCode(), App.ConfigHostKey);
        if (config != null) {
            String ip = config.getValue();
            mEditText.setText(ip);
        }
    }

    public void bnSave(View v) {
        String ip = mEditText.getText().toString();
        if (!ip.startsWith("http://") && !ip.startsWith("https://")) {
            ToastUtil.showLong(this, getString(R.string.store_server_iptip));
            return;
        }

        Config config = new Config();
        config.setUserCode(App.user.getCode());
        config.setKey(App.ConfigHostKey);
        config.setValue(ip);

        // The reload is announced only after a successful save. On failure the screen stays open
        // with the typed text.
        if (iDataConfig.saveConfig(config)) {
            App.noticeAllAppReload();
            back(null);
        } else {
            ToastUtil.showShort(this, getString(R.string.save_error_tip));
        }
    }
}
