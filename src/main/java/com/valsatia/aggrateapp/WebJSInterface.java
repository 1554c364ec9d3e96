/*
 * Exposes native actions to JavaScript in a WebView: closing or backgrounding the activity,
 * launching a code scanner, tinting the status bar, Bluetooth receipt printing, per-user config
 * storage and reporting the app language. mContext must be an Activity for the methods that cast
 * it, or they throw ClassCastException. Calls from the page arrive on a WebView background thread,
 * not the main thread.
 */
package com.valsatia.aggrateapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.webkit.JavascriptInterface;

import com.valsatia.aggrateapp.activity.ScanActivity;
import com.valsatia.aggrateapp.data.IDataConfig;
import com.valsatia.aggrateapp.data.impl.DataConfigImpl;
import com.valsatia.aggrateapp.data.impl.DataLanageImpl;
import com.valsatia.aggrateapp.data.model.Config;
import com.valsatia.aggrateapp.data.model.Language;
import com.valsatia.aggrateapp.enums.ActivityRequest;
import com.valsatia.aggrateapp.enums.LanguageType;
import com.valsatia.aggrateapp.utils.ActivityUtil;
import com.valsatia.aggrateapp.utils.JSONUtil;
import com.valsatia.aggrateapp.utils.LanguageUtil;
import com.valsatia.aggrateapp.utils.ToastUtil;
import com.valsatia.printer.BluetoothPrinter.BluetoothDataTransmission;
import com.valsatia.printer.BluetoothPrinter.BluetoothPrinterCmds;
import com.valsatia.printer.BluetoothPrinter.BluetoothService;
import com.valsatia.printer.BluetoothPrinter.GBPrinter;
import com.valsatia.printer.PrinterSingleThread;
import com.valsatia.printer.YumBillTemplate;

import java.util.Arrays;

public class WebJSInterface {
    private static final String TAG = "WebJSInterface";
    private Context mContext;

    public WebJSInterface(Context c) {

        this.mContext = c;
    }

    @JavascriptInterface
    public void close() {
        ((Activity) mContext).finish();
    }

    @JavascriptInterface
    public void hide() {
        ((Activity) mContext).moveTaskToBack(true);
    }

    @JavascriptInterface
    public void scanCode(String callback) {
        // The callback name travels with the scan request, and the result returns to the
        // activity's onActivityResult under ActivityRequest.ScanCode.code.
        Intent intent = new Intent(mContext, ScanActivity.class);
        intent.putExtra("scancodeCallback", callback);

        ((Activity) mContext).startActivityForResult(intent, ActivityRequest.ScanCode.code);
    }

    @JavascriptInterface
    public void setStatusBarColor(String color) {

        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException for text it cannot parse.
        ActivityUtil.setStatusBarColor((Activity) mContext, Color.parseColor(color));

    }

    @JavascriptInterface
    public void printLinesByTemplate(String linesData) {
        ToastUtil.showLong(this.mContext, "printing...");
        // linesData must be a JSON array of strings, which is handed in order to YumBillTemplate
        // between beginDoc and endDoc on the printer named in App.printerName.
        PrinterSingleThread.execute(
                ()->{
                    try {
                        BluetoothService.getInstance().checkService(App.printerName);
                        String[] strings = JSONUtil.getInstance().fromJson(linesData, String[].class);
                        GBPrinter printer = new GBPrinter(new BluetoothPrinterCmds(), new BluetoothDataTransmission(mContext, App.printerName));

                        printer.beginDoc();
                        YumBillTemplate template = new YumBillTemplate();
                        template.parserLines(printer, Arrays.asList(strings));
                        printer.endDoc();
                        return "print success";
                    } catch (Exception e) {
                        ToastUtil.showLong(this.mContext, "print error," + e.getMessage());
                        BluetoothService.getInstance().reStart();
                        return e.getMessage();
                    }
                }
        );
    }

    @JavascriptInterface
    public String getSystemConfig(String key) {

        IDataConfig dataConfig = new DataConfigImpl();

        // Settings are scoped by the logged-in user's code, so App.user must be set. A missing
        // entry or a null value gives an empty string.
        Config cfg = dataConfig.getConfig(App.user.getCode(), key);

        if (cfg != null && cfg.getValue() != null) {
            return cfg.getValue();
        }
        return "";
    }

    @JavascriptInterface
    public void setSystemConfig(String key, String value) {

        IDataConfig dataConfig = new DataConfigImpl();

        Config cfg = new Config();
        cfg.setUserCode(App.user.getCode());
        cfg.setKey(key);
        cfg.setValue(value);

        // Saves under the same user-and-key pair that getSystemConfig reads.
        dataConfig.saveConfig(cfg);

    }

    @JavascriptInterface
    public String getAppLanguage() {
        DataLanageImpl dataLanage
                = new DataLanageImpl();

        Language language = dataLanage.getSelectedLanguage();

        // When there is no stored choice, or the stored code equals Auto ignoring case, the system
        // default language is returned. Otherwise the stored code is returned unchanged.
        if (language == null || language.getCode().equalsIgnoreCase(LanguageType.Auto.code)) {
            return LanguageUtil.getSystemDefaultLanguage(mContext);
        }

        return language.getCode();
    }
}
