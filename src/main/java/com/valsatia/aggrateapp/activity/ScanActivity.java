/*
 * Scans QR codes with ZXingView: preview and detection start in onStart and stop in onStop, and
 * the view is released in onDestroy. An http or https result opens in the web view activity. Any
 * other text is returned to the caller with ActivityResult.ScanSuccess, together with the callback
 * string the caller passed in. A code can also come from a gallery image, decoded from its file
 * path. The flashlight toggle keeps isOpenFlash and the icon tint in step, and onStop resets both.
 */
package com.valsatia.aggrateapp.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.valsatia.aggrateapp.R;
import com.valsatia.aggrateapp.enums.ActivityRequest;
import com.valsatia.aggrateapp.enums.ActivityResult;
import com.valsatia.aggrateapp.utils.ActivityUtil;
import com.valsatia.aggrateapp.utils.StringUtil;
import com.valsatia.aggrateapp.utils.ToastUtil;

/**
 * @title 扫描二维码
 */
public class ScanActivity extends BaseActivity implements QRCodeView.Delegate {
    private static final String TAG = ScanActivity.class.getSimpleName();

    private ZXingView mZXingView;
    private ImageView mImvLight;
    private String scanCodeCallback;

    /**
     * Tracks the flash state locally; ZXingView is never asked for it.
     */
    private boolean isOpenFlash = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);

        ActivityUtil.fullScreen(this);

        mZXingView = findViewById(R.id.zxingview);
        mZXingView.setDelegate(this);

        mImvLight = findViewById(R.id.imv_light);

        Intent intent = getIntent();
        // Passed back unchanged as the "callback" extra of a non-URL result.
        scanCodeCallback = intent.getStringExtra("scancodeCallback");
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityUtil.hideActionBar(this);
        mZXingView.startCamera(); // 打开后置摄像头开始预览，但是并未开始识别
        mZXingView.startSpotAndShowRect(); // 显示扫描框，并开始识别
    }

    @Override
    protected void onStop() {
        mZXingView.stopCamera(); // 关闭摄像头预览，并且隐藏扫描框
        // Closing the camera turns its flash off too.
        isOpenFlash = false;
        refreshLightColor(isOpenFlash);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mZXingView.onDestroy(); // 销毁二维码扫描控件
        super.onDestroy();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // An empty result shows a toast and keeps the scanner open.
        if (StringUtil.isEmpty(result)) {
            ToastUtil.showLong(this, getString(R.string.scancode_error));
            return;
        }

        Log.i(TAG, "result:" + result);
        vibrate();

        if (result.startsWith("http://") || result.startsWith("https://")) {
            Intent webIntent = new Intent(this, CommonH5WebViewActivity.class);
            webIntent.putExtra("url", result);
            startActivity(webIntent);
        } else {
            Intent intent = new Intent();
            intent.putExtra("callback", this.scanCodeCallback);
            intent.putExtra("code", result);
            // The URL branch sets no result, so only non-URL codes reach the caller with
            // ScanSuccess.
            setResult(ActivityResult.ScanSuccess.code, intent);
        }
        finish();
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        // 这里是通过修改提示文案来展示环境是否过暗的状态，接入方也可以根据 isDark 的值来实现其他交互效果
        String tipText = mZXingView.getScanBoxView().getTipText();
        // The dark tip is appended after a newline. The contains check keeps repeated dark
        // callbacks from adding it twice, and the bright branch cuts the text back at the point
        // where the tip starts.
        String ambientBrightnessTip = "\n" + getResources().getString(R.string.dark_tip);
        if (isDark) {
            if (!tipText.contains(ambientBrightnessTip)) {
                mZXingView.getScanBoxView().setTipText(tipText + ambientBrightnessTip);
            }
        } else {
            if (tipText.contains(ambientBrightnessTip)) {
                tipText = tipText.substring(0, tipText.indexOf(ambientBrightnessTip));
                mZXingView.getScanBoxView().setTipText(tipText);
            }
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        Log.e(TAG, "打开相机出错");
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // A 200 ms vibration confirms each successful decode.
        vibrator.vibrate(200);
    }

    public void close(View view) {
        finish();
    }

    public void loadLocalImg(View view) {
        Intent intent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, ActivityRequest.LoadLocalImage.code);
    }

    public void toggleLight(View view) {
        if (isOpenFlash) {
            mZXingView.closeFlashlight();
            isOpenFlash = false;
            refreshLightColor(isOpenFlash);
        } else {
            mZXingView.openFlashlight();
            isOpenFlash = true;
            refreshLightColor(isOpenFlash);
        }
    }

    /**
     * Builds a new tinted drawable on each call: red while the flash is on, black while it is off.
     */
    private void refreshLightColor(boolean isOpen) {
        VectorDrawableCompat vectorDrawableCompat = VectorDrawableCompat.create(getResources(), R.drawable.ic_light, getTheme());
        if (isOpen) {
            vectorDrawableCompat.setTint(Color.RED);
        } else {
            vectorDrawableCompat.setTint(Color.BLACK);
        }

        mImvLight.setImageDrawable(vectorDrawableCompat);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed gallery pick is handled; the DATA column holds the path of the chosen
        // image.
        if (requestCode == ActivityRequest.LoadLocalImage.code && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            String[] proj = {MediaStore.Images.Media.DATA};

            // 通过内容解析器查询所选图片
            Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
            // No answer or an empty one leaves the scanner as it was, like a cancelled pick.
            if (cursor == null) {
                return;
            }
            // 移动到结果的第一行
            if (!cursor.moveToFirst()) {
                cursor.close();
                return;
            }
            // 最后根据索引值获取图片路径
            String imageFilePath = cursor.getString(cursor.getColumnIndex(proj[0]));

            cursor.close();

            // The decoded text is handled through the Delegate callbacks, as with camera scans.
            mZXingView.decodeQRCode(imageFilePath);
        }
    }
}
