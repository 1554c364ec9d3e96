/*
 * Checks a server for a newer app build, asks the user about it, downloads the package and hands
 * it to the system installer. run() does network I/O, so it has to run off the main thread. It
 * fetches version.xml, parses it into upgradeInfo and compares versions, then posts a message to
 * handler, which shows the dialog or an error toast. Accepting the dialog starts a second thread
 * that downloads the file, rejects it unless its package and signatures match the installed app,
 * and then launches the installer. Declining or any failure stores false in App's upgrade-check
 * flag.
 */
package com.valsatia.aggrateapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Xml;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.valsatia.aggrateapp.data.model.AppUpgradeInfo;
import com.valsatia.aggrateapp.utils.SystemUtil;
import com.valsatia.aggrateapp.utils.ToastUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.xmlpull.v1.XmlPullParser;

public class AppUpgrade implements Runnable{
    private Context mContext;
    private String TAG="CheckAppUpgrade";

    //升级文件
    private AppUpgradeInfo upgradeInfo;

    //文件下载进度
    private ProgressDialog downloadPd;

    public AppUpgrade(Context context) {
        this.mContext=context;
    }

    //更新文件decode
    private void getUpdateInfo(InputStream is) throws Exception {
        // Matches START_TAG events named version, url or description at any nesting depth, and
        // nextText reads each element's text. A repeated tag overwrites the earlier value, while
        // an absent tag leaves its field null.
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(is, "utf-8");

        int type = parser.getEventType();
        upgradeInfo = new AppUpgradeInfo();
        // Text and end-tag events are skipped, and the loop stops only at END_DOCUMENT, so
        // malformed XML surfaces as an exception from next().
        while (type != XmlPullParser.END_DOCUMENT) {
            switch (type) {
                case XmlPullParser.START_TAG:
                    if ("version".equals(parser.getName())) {
                        upgradeInfo.setVersion(parser.nextText());
                    } else if ("url".equals(parser.getName())) {
                        upgradeInfo.setUrl(parser.nextText());
                    } else if ("description".equals(parser.getName())) {
                        upgradeInfo.setDescription(parser.nextText());
                    }
                    break;
            }
            type = parser.next();
        }
    }



    // 按数字逐段比较版本号, 缺少的段按0计: 1.0.10 > 1.0.9
    private static int compareVersion(String v1, String v2) {
        String[] p1 = v1.split("\\.");
        String[] p2 = v2.split("\\.");
        // For example, "2.0" vs "1.9.9" stops at the first segment (2 > 1) and returns a positive
        // value. "1.2" vs "1.2.0" pads the missing segment with 0 and returns 0. A segment such as
        // "2-beta" makes parseInt throw NumberFormatException.
        for (int i = 0; i < Math.max(p1.length, p2.length); i++) {
            int n1 = i < p1.length ? Integer.parseInt(p1[i]) : 0;
            int n2 = i < p2.length ? Integer.parseInt(p2[i]) : 0;
            if (n1 != n2) {
                return Integer.compare(n1, n2);
            }
        }
        return 0;
    }

    @Override
    public void run() {
        try {
            // 把版本号与服务器端进行比较
            URL url = new URL(App.UpgradeBaseUrl+"/"+"version.xml");

            HttpURLConnection conn = (HttpURLConnection)url.openConnection();
            conn.setConnectTimeout(5000);

            // 取得inputStream，并进行读取
            try (InputStream is = conn.getInputStream()) {
                this.getUpdateInfo(is);
            } finally {
                conn.disconnect();
            }

            String version = SystemUtil.getVersionName(mContext);

            // 版本判断
            if (compareVersion(upgradeInfo.getVersion(), version) > 0) {
                Log.i(TAG,"版本号不同 ,提示用户升级 ");
                handler.sendEmptyMessage(EnumAppUpgradeMsg.UPGRADE_CLIENT.value());
            } else {
                Log.i(TAG,"版本号相同无需升级");
            }

        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(EnumAppUpgradeMsg.UPGRADEINFO_ERROR.value());
        }
    }



    //下载更新文件
    public File getFileFromServer(String path, ProgressDialog pd) throws Exception {
        System.out.println("Path::"+path);
        //如果相等的话表示当前的sdcard挂载在手机上并且是可用的
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            URL url = new URL(path);
            HttpURLConnection conn =  (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            //获取到文件的大小
            pd.setMax(conn.getContentLength());
            InputStream is = conn.getInputStream();

            // Every download goes to the same file name in the app's external Downloads folder,
            // and FileOutputStream truncates it, so each download replaces the previous one.
            File file=new File(mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsoluteFile(),"sellerapp.apk");
            try (FileOutputStream fos = new FileOutputStream(file);
                 BufferedInputStream bis = new BufferedInputStream(is)) {
                byte[] buffer = new byte[1024];
                int len ;
                int total=0;
                while((len =bis.read(buffer))!=-1){
                    fos.write(buffer, 0, len);
                    total+= len;
                    pd.setProgress(total);
                }
            } finally {
                conn.disconnect();
            }
            return file;
        }
        else{
            return null;
        }
    }


    // 更新对话框
    protected void showUpdateDialog() {
        // Called by handler after run() has found a newer version, and it shows the server's
        // description text. mContext must be able to host a dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.upgrade_title));
        builder.setMessage(upgradeInfo.getDescription());
        // 当点确定按钮时从服务器上下载 新的apk 然后安装
        builder.setPositiveButton(mContext.getString(R.string.upgrade_bn_ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                downLoadApk();
            }
        });

        builder.setNegativeButton(mContext.getString(R.string.upgrade_bn_cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                endUpgradeCheck(false);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Shared exit for the decline button and both error messages. downloadPd is still null until
     * downLoadApk runs, so the check skips the dismiss before any download starts.
     */
    private void endUpgradeCheck(boolean checkAppUpgrade)
    {
        App.setCheckAppUpgrade(checkAppUpgrade);

        if (downloadPd != null) {
            downloadPd.dismiss();
        }
    }

    /**
     * 从服务器中下载APK
     */
    protected void downLoadApk() {
        // The progress dialog is shown on the calling thread before the worker starts.
        // setCancelable(false) keeps it up until the worker dismisses it on success or the error
        // path closes it through endUpgradeCheck.
        downloadPd = new ProgressDialog(mContext);
        downloadPd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        downloadPd.setMessage(mContext.getString(R.string.upgrade_loading));
        downloadPd.setCancelable(false);
        downloadPd.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    File file = getFileFromServer(App.UpgradeBaseUrl + "/" + upgradeInfo.getUrl(), downloadPd);
                    if(file!=null) {
                        // A file whose package name or signature set differs from the installed
                        // app is deleted and reported as DOWN_ERROR instead of being installed.
                        if (!isSignedLikeInstalledApp(file)) {
                            file.delete();
                            throw new Exception();
                        }
                        sleep(1000);
                        installApk(file);
                        downloadPd.dismiss();
                    }
                    else{
                        throw new Exception();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(EnumAppUpgradeMsg.DOWN_ERROR.value());
                }
            }
        }.start();
    }


    /**
     * Created without a Looper argument, so it binds to the looper of the thread that constructs
     * AppUpgrade. That thread must have a looper, and the dialog and toasts appear there even
     * though the messages come from worker threads.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (EnumAppUpgradeMsg.getMsg(msg.what)) {
                case UPGRADE_CLIENT:
                    //对话框通知用户升级程序
                    showUpdateDialog();
                    break;
                case UPGRADEINFO_ERROR:
                    //服务器超时提示
                    //升级失败不影响用户
                    ToastUtil.showLong(mContext.getApplicationContext(), mContext.getString(R.string.upgrade_error_tip));
                    endUpgradeCheck(false);
                    break;
                case DOWN_ERROR:
                    //下载apk失败提示升级失败不影响用户继续登陆
                    ToastUtil.showLong(mContext.getApplicationContext(), mContext.getString(R.string.upgrade_error_tip));
                    endUpgradeCheck(false);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Returns false for an unreadable archive, an archive with no signatures, or one that declares
     * another package name. Otherwise Arrays.equals compares the two Signature arrays element by
     * element, so both count and order must match.
     */
    private boolean isSignedLikeInstalledApp(File file) throws Exception {
        PackageManager pm = mContext.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !mContext.getPackageName().equals(archive.packageName)) {
            return false;
        }
        PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
        return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
    }

    /**
     * 调用系统的安装方法
     */
    protected void installApk(File file) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri apkUri;
        // 7.0判断
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            apkUri = FileProvider.getUriForFile(mContext, "com.valsatia.fileprovider", file);//在AndroidManifest中的android:authorities值
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            apkUri = Uri.fromFile(file);
        }
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        mContext.startActivity(intent);
    }

    //消息处理定义
    enum EnumAppUpgradeMsg{
        Unknow(0),
        //升级系统
        UPGRADE_CLIENT(1),
        //服务器连接超时
        UPGRADEINFO_ERROR(2),
        //下载apk错误
        DOWN_ERROR(3);

        private int value;
        private EnumAppUpgradeMsg(int value) {
            this.value=value;
        }

        public int value(){return value;}

        /**
         * Maps Message.what back to a constant, and 0 or any unlisted number gives Unknow, which
         * handler ignores.
         */
        public static EnumAppUpgradeMsg getMsg(int value){
            switch(value){
                case 1:
                    return EnumAppUpgradeMsg.UPGRADE_CLIENT;
                case 2:
                    return EnumAppUpgradeMsg.UPGRADEINFO_ERROR;
                case 3:
                    return EnumAppUpgradeMsg.DOWN_ERROR;
                default:
                    return EnumAppUpgradeMsg.Unknow;

            }
        }
    }

}
