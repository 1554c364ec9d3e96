package com.valsatia.aggrateapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;

import com.valsatia.aggrateapp.utils.DBUtil;
import com.valsatia.aggrateapp.utils.SystemUtil;
import com.valsatia.aggrateapp.utils.ToastUtil;
import com.valsatia.printer.BluetoothPrinter.BluetoothService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

import standin.StaticFileServer;

/**
 * Serves the test's own files through the stubs/ server, points the app's HTTP at it, and clears
 * the app's process-wide state after each test.
 */
public abstract class AppTestBase {
    public static final String DATA = "api.example/sellerapp/data/";
    public static final String UPGRADE = "wx.vendor.example/clientupgrade/sellerapp_apk/";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected StaticFileServer server;

    @Before
    public void startServer() throws Exception {
        server = new StaticFileServer(folder.getRoot(), 0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @After
    public void resetApp() throws Exception {
        server.stop();
        DBUtil.getDbManager().dropDb();
        DBUtil.getDbManager().close();
        ReflectionHelpers.setStaticField(DBUtil.class, "db", null);
        ReflectionHelpers.setStaticField(DBUtil.class, "daoConfig", null);
        ReflectionHelpers.setStaticField(App.class, "classAppReload", new HashMap<>());
        App.setCheckAppUpgrade(true);
        App.setOnUserFavoriteChanged(null);
        ReflectionHelpers.setStaticField(ToastUtil.class, "mToast", null);
        ReflectionHelpers.setStaticField(BluetoothService.class, "bluetoothService", null);
        ReflectionHelpers.setStaticField(SystemUtil.class, "packageInfo", null);
    }

    /** Writes a file that the stand-in server serves, e.g. serve(DATA + "apps.json", "[]"). */
    protected void serve(String path, String body) throws Exception {
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    /** Grants what MainActivity asks for, so that it goes on to the upgrade check. */
    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** Runs the main looper until the condition holds, for 10 s at most. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** Clicks the view showing the given string, as a user would. */
    public static void clickText(View root, int stringId) {
        ArrayList<View> views = new ArrayList<>();
        root.findViewsWithText(views, root.getContext().getString(stringId), View.FIND_VIEWS_WITH_TEXT);
        views.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
