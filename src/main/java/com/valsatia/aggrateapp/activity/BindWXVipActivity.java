/*
 * Screen for entering a dynamic id, either by typing it or by scanning it. goScanWXAccount opens
 * ScanActivity for a result, and a successful scan comes back through onActivityResult, which
 * writes the scanned code extra into the edit field. The search action only checks the field and
 * shows a hint toast when it is empty.
 */
package com.valsatia.aggrateapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.valsatia.aggrateapp.R;
import com.valsatia.aggrateapp.enums.ActivityRequest;
import com.valsatia.aggrateapp.enums.ActivityResult;
import com.valsatia.aggrateapp.utils.StringUtil;
import com.valsatia.aggrateapp.utils.ToastUtil;

public class BindWXVipActivity extends BaseToolbarActivity {
    private static String TAG = BindWXVipActivity.class.getSimpleName();
    private EditText mEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_wxvip);
        initView();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitle(getString(R.string.bind_vip));
    }

    private void initView() {
        mEditText = findViewById(R.id.et_dynamicid);
    }

    public void goScanWXAccount(View view) {
        Intent intent = new Intent(this,ScanActivity.class);
        startActivityForResult(intent, ActivityRequest.ScanCode.code);
    }

    public void bnSearchWXAccount(View view) {
        String dynamicId = mEditText.getText().toString();
        if (StringUtil.isEmpty(dynamicId)) {
            // 提示输入动态Id
            ToastUtil.showLong(this, getString(R.string.search_wxaccount_tip));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult::");
        super.onActivityResult(requestCode, resultCode, data);
        // Results from other requests, or a scan that did not succeed, leave the field as it was.
        boolean isScanSuccess = requestCode == ActivityRequest.ScanCode.code && resultCode == ActivityResult.ScanSuccess.code;
        if (isScanSuccess) {
            String dynamicId = data.getStringExtra("code");
            mEditText.setText(dynamicId);
        }
    }
}
