/*
 * Robolectric tests that drive the scanner screen, the generic H5 page screen and the sub-app web
 * screen through their public callbacks. They check the intents, activity results and page URLs
 * that come back. The picked-picture tests register a stub content provider whose static path
 * decides whether a lookup returns a row. Scans started from a page carry a callback name out and
 * come back through receiveResult, after which the last URL loaded into the WebView is read.
 * Static App fields such as CurrentApp and user are set before the activity under test is built,
 * and tests that read drawn pixels run in native graphics mode.
 */
package com.valsatia.aggrateapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valsatia.aggrateapp.activity.App1Activity;
import com.valsatia.aggrateapp.activity.CommonH5WebViewActivity;
import com.valsatia.aggrateapp.activity.ScanActivity;
import com.valsatia.aggrateapp.data.impl.DataLanageImpl;
import com.valsatia.aggrateapp.data.model.SubApp;
import com.valsatia.aggrateapp.data.model.User;
import com.valsatia.aggrateapp.enums.ActivityRequest;
import com.valsatia.aggrateapp.enums.ActivityResult;
import com.valsatia.aggrateapp.utils.LanguageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import cn.bingoogolapple.qrcode.core.ScanBoxView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

@RunWith(RobolectricTestRunner.class)
public class ScanAndWebTest extends AppTestBase {

    /** The picker's answer: the DATA path of the picked picture. */
    public static class Pictures extends ContentProvider {
        /**
         * Static so the provider instance Robolectric creates sees the value; each test sets it
         * before registering, and null makes every query return an empty cursor.
         */
        static String path;

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The columns are whatever projection the caller asks for, and the row has one value,
            // so a single-column query gets the path whatever that column is called.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (path != null) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        /**
         * Type lookups and writes are not part of the picker flow here; they answer null or zero
         * rows.
         */
        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The callback goes in the "scancodeCallback" extra; the success test expects the same value
     * back in the result's "callback" extra.
     */
    private static ScanActivity scan(String callback) {
        Intent intent = new Intent().putExtra("scancodeCallback", callback);
        return Robolectric.buildActivity(ScanActivity.class, intent).setup().get();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedPictureIsDecodedAndReturnedWithTheCallback() throws Exception {
        // A 200x200 QR matrix for "ORDER-42" is copied pixel by pixel into a bitmap so the scanner
        // can decode the same text back from the saved file.
        BitMatrix matrix = new QRCodeWriter().encode("ORDER-42", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                // A set matrix cell is a dark module and becomes black; every other pixel is
                // white.
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = folder.newFile("qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the saved file keeps the exact black and white pixels the
            // decoder needs.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The provider hands this absolute file path back for any query on its authority.
        Pictures.path = file.getAbsolutePath();
        Robolectric.setupContentProvider(Pictures.class, "pictures");

        ScanActivity activity = scan("cb");
        // A null view is passed because the method is called directly instead of through a click;
        // it should start a pick on the external images collection.
        activity.loadLocalImg(null);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        // Answering the pick with a URI sends the activity through the provider to the PNG file;
        // the asserts expect it to finish with ScanSuccess, the decoded text and the original
        // callback.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://pictures/1")));

        assertTrue(activity.isFinishing());
        assertEquals(ActivityResult.ScanSuccess.code, shadowOf(activity).getResultCode());
        assertEquals("ORDER-42", shadowOf(activity).getResultIntent().getStringExtra("code"));
        assertEquals("cb", shadowOf(activity).getResultIntent().getStringExtra("callback"));
    }

    @Test
    public void pickWithNothingFoundLeavesTheScannerOpen() {
        // A null path gives an empty cursor, so no file can be found and the scanner is expected
        // to stay open.
        Pictures.path = null;
        Robolectric.setupContentProvider(Pictures.class, "pictures");
        ScanActivity activity = scan("cb");
        activity.loadLocalImg(null);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://pictures/1")));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void scannedLinkOpensThePageAndEmptyScanStays() {
        ScanActivity activity = scan("");
        // An empty scan result shows the scancode_error toast and keeps the scanner running.
        activity.onScanQRCodeSuccess("");
        assertEquals(activity.getString(R.string.scancode_error), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // A link opens CommonH5WebViewActivity with the link in the "url" extra and the scanner
        // then finishes.
        activity.onScanQRCodeSuccess("https://shop.example/pay?id=1");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonH5WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://shop.example/pay?id=1", intent.getStringExtra("url"));
        assertTrue(activity.isFinishing());
    }

    /**
     * Draws the view's current drawable into a 32x32 bitmap and samples the centre pixel, so the
     * tint is checked as the colour actually painted.
     */
    private static int lightColor(ImageView light) {
        Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Drawable drawable = light.getDrawable();
        drawable.setBounds(0, 0, 32, 32);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(16, 16);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void flashlightTintsTheLightAndDarkTipIsAddedOnce() {
        ScanActivity activity = scan("");
        ImageView light = activity.findViewById(R.id.imv_light);
        // Clicks toggle: the first tints the light red, the second turns it back to black.
        light.performClick();
        assertEquals(Color.RED, lightColor(light));
        light.performClick();
        assertEquals(Color.BLACK, lightColor(light));

        ScanBoxView box = ((ZXingView) activity.findViewById(R.id.zxingview)).getScanBoxView();
        box.setTipText("Scan the code");
        // Two dark reports in a row must add the dark tip only once, joined by a newline; a bright
        // report restores the plain tip text.
        activity.onCameraAmbientBrightnessChanged(true);
        activity.onCameraAmbientBrightnessChanged(true);
        assertEquals("Scan the code\n" + activity.getString(R.string.dark_tip), box.getTipText());
        activity.onCameraAmbientBrightnessChanged(false);
        assertEquals("Scan the code", box.getTipText());
    }

    @Test
    public void h5PageLoadsTakesItsTitleAndGoesBackInHistory() {
        // The page URL is passed in the "url" extra; setup is expected to load it and register the
        // bridge under the name "YumAndroidJS".
        Intent intent = new Intent().putExtra("url", App.StaffManageUrl);
        CommonH5WebViewActivity activity = Robolectric.buildActivity(CommonH5WebViewActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.h5_webview);
        assertEquals(App.StaffManageUrl, shadowOf(webView).getLastLoadedUrl());
        assertTrue(shadowOf(webView).getJavascriptInterface("YumAndroidJS") instanceof WebJSInterface);

        // A title reported by the page's chrome client is copied into the header.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Staff");
        assertEquals("Staff", ((TextView) activity.findViewById(R.id.header_title)).getText().toString());
        // With history, back calls goBack once and keeps the screen; without history, the same
        // button finishes it.
        shadowOf(webView).setCanGoBack(true);
        clickText(activity.getWindow().getDecorView(), R.string.back);
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(webView).setCanGoBack(false);
        clickText(activity.getWindow().getDecorView(), R.string.back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void h5PageScanThroughTheBridgeReachesThePageCallback() {
        Intent intent = new Intent().putExtra("url", App.StaffManageUrl);
        CommonH5WebViewActivity activity = Robolectric.buildActivity(CommonH5WebViewActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.h5_webview);
        ((WebJSInterface) shadowOf(webView).getJavascriptInterface("YumAndroidJS")).scanCode("cb");
        // Calling scanCode on the bridge starts the scanner for a result; answering with
        // ScanSuccess, callback "cb" and code "A3" must make the page run cb('A3').
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Intent result = new Intent().putExtra("callback", "cb").putExtra("code", "A3");
        shadowOf(activity).receiveResult(started.intent, ActivityResult.ScanSuccess.code, result);
        assertEquals("javascript:cb('A3')", shadowOf(webView).getLastLoadedUrl());
    }

    /**
     * App.CurrentApp is a static field, so it is set before the activity is built to be in place
     * during setup.
     */
    private static App1Activity subApp() {
        SubApp app = new SubApp();
        app.setLoadUrl("http://wx.vendor.example/a");
        App.CurrentApp = app;
        return Robolectric.buildActivity(App1Activity.class).setup().get();
    }

    /**
     * The sub-app screen's WebView has the id webview, not h5_webview, but the bridge is
     * registered under the same name.
     */
    private static WebJSInterface bridge(Activity activity) {
        WebView webView = activity.findViewById(R.id.webview);
        return (WebJSInterface) shadowOf(webView).getJavascriptInterface("YumAndroidJS");
    }

    @Test
    public void bridgeScanReturnsTheEscapedCodeIntoThePage() {
        App1Activity activity = subApp();
        // The bridge must start ScanActivity with the ScanCode request code and pass the page's
        // callback name in "scancodeCallback".
        bridge(activity).scanCode("onScan");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ScanActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(ActivityRequest.ScanCode.code, started.requestCode);
        assertEquals("onScan", started.intent.getStringExtra("scancodeCallback"));

        // The code holds a quote, a backslash and a newline; it's\a then newline then b must
        // arrive as it\'s\\a\nb so the javascript: URL stays one single-quoted string.
        Intent result = new Intent().putExtra("callback", "onScan").putExtra("code", "it's\\a\nb");
        shadowOf(activity).receiveResult(started.intent, ActivityResult.ScanSuccess.code, result);
        WebView webView = activity.findViewById(R.id.webview);
        assertEquals("javascript:onScan('it\\'s\\\\a\\nb')", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void bridgeClosesHidesAndColoursTheStatusBar() throws Exception {
        App1Activity activity = subApp();
        WebJSInterface bridge = bridge(activity);
        // The call is made from a separate thread, as page calls to a bridge can be; the main
        // looper is idled before the check, so the colour change is expected to be queued there.
        Thread bridgeThread = new Thread(() -> bridge.setStatusBarColor("#FF0000"));
        bridgeThread.start();
        bridgeThread.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.RED, activity.getWindow().getStatusBarColor());
        // hide moves the task to the back without finishing; close then finishes the activity.
        bridge.hide();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        bridge.close();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bridgeKeepsConfigPerUserAndTellsTheLanguage() {
        App1Activity activity = subApp();
        WebJSInterface bridge = bridge(activity);
        // Config values are kept per user code: "A3" stored while the user is u1 is not found once
        // the code is u2, and the lookup then gives "".
        App.user = new User();
        App.user.setCode("u1");
        bridge.setSystemConfig("table", "A3");
        assertEquals("A3", bridge.getSystemConfig("table"));
        App.user.setCode("u2");
        assertEquals("", bridge.getSystemConfig("table"));

        // With no stored choice the bridge reports the system default language; after the two
        // updateSelect calls leave ja-jp selected, it reports that code.
        assertEquals(LanguageUtil.getSystemDefaultLanguage(activity), bridge.getAppLanguage());
        DataLanageImpl languages = new DataLanageImpl();
        languages.updateSelect(-1, 0);
        languages.updateSelect(languages.getLanguageByCode("ja-jp").getId(), 1);
        assertEquals("ja-jp", bridge.getAppLanguage());
    }
}
