/*
 * Runs MainActivity under Robolectric with native graphics on a 360 by 760 dp screen, serving
 * stubs/sample through a local StaticFileServer set as the HTTP proxy. It waits until the news
 * list, the notice bar and the dock have content, then runs another 600 ms of main-looper time. It
 * prints every shown, non-empty text in depth-first order, draws the decor view into
 * target/screen.png and stops the server.
 */
package com.valsatia.aggrateapp;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valsatia.aggrateapp.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.StaticFileServer;

/**
 * The start command's host part (README): serves stubs/sample, starts the app at its launcher,
 * prints the texts on the screen and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
public class Launch {

    @Test
    public void start() throws Exception {
        // Port 0 lets the server take any free port, which is read back for the proxy setting.
        StaticFileServer server = new StaticFileServer(new File("stubs/sample"), 0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        // Routes the app's plain HTTP requests through the local server, so the sample files
        // answer them.
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        // Permissions are granted first so MainActivity goes past its permission request.
        AppTestBase.grantPermissions();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView news = activity.findViewById(R.id.information_list);
        // idleUntil runs the main looper for up to 10 s; all three parts must hold together, or
        // the run fails with timed out.
        AppTestBase.idleUntil(() -> news.getAdapter() != null && news.getAdapter().getCount() > 0
                && activity.findViewById(R.id.linlayout_notice).isShown()
                && ((ViewGroup) activity.findViewById(R.id.grid_docker)).getChildCount() > 0);
        // Lets posted and delayed main-looper work due within the next 600 ms run before the
        // screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        View root = activity.getWindow().getDecorView();
        printTexts(root);

        // The bitmap takes the decor view's laid-out size; createBitmap throws if either size is
        // 0.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // FileOutputStream throws if the target directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screen.png");
        server.stop();
    }

    private static void printTexts(View view) {
        // A TextView is printed only when shown and non-empty; a TextView is never a ViewGroup
        // here, so only groups are walked into.
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            System.out.println("screen: " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
