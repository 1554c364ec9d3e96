/*
 * Drives the app-upgrade check against a served version.xml and checks what the user sees: a newer
 * version opens a dialog showing the file's description, while an equal or older one opens
 * nothing. A missing file gives the error toast. Cancelling the offer or failing to fetch the file
 * clears App.isCheckAppUpgrade(). A download not signed like the app is deleted after the error
 * toast.
 */
package com.valsatia.aggrateapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.valsatia.aggrateapp.activity.AboutActivity;
import com.valsatia.aggrateapp.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest extends AppTestBase {

    /**
     * Every served file names new.apk as the download and carries the description that the first
     * test expects as the dialog message.
     */
    private void serveVersion(String version) throws Exception {
        serve(UPGRADE + "version.xml", "<info><version>" + version + "</version><url>new.apk</url>"
                + "<description>Faster checkout</description></info>");
    }

    /**
     * Runs one check from an AboutActivity and returns the dialog it left behind, or null when it
     * showed none.
     */
    private static AlertDialog check() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        new AppUpgrade(activity).run();
        // Drains the main looper so that a dialog or toast posted by the check exists before it is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void newerVersionIsOfferedOnceThePermissionsAreGrantedAndCancelStopsChecking() throws Exception {
        serveVersion("1.0.1");
        grantPermissions();
        Robolectric.buildActivity(MainActivity.class).setup();
        // MainActivity starts the check by itself once permissions are granted, so the test polls
        // until a dialog appears rather than idling once.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Faster checkout", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // The negative (cancel) button is the one that switches further checks off.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(App.isCheckAppUpgrade());
    }

    @Test
    public void sameOrOlderVersionOffersNothing() throws Exception {
        serveVersion("1.0.0");
        assertNull(check());
        serveVersion("0.9.9");
        assertNull(check());
    }

    @Test
    public void versionsAreComparedPartByPartAsNumbers() throws Exception {
        // With the installed version at 1.0.9, a character compare would rank 1.0.10 lower,
        // because '1' comes before '9'. A dialog appears only if the last parts are compared as
        // the numbers 10 > 9.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.0.9";
        serveVersion("1.0.10");
        assertNotNull(check());
    }

    @Test
    public void missingVersionFileShowsTheErrorAndStopsChecking() {
        // Nothing is served for version.xml in this test, so the fetch fails.
        AlertDialog dialog = check();
        assertNull(dialog);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.upgrade_error_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(App.isCheckAppUpgrade());
    }

    @Test
    public void downloadNotSignedLikeTheAppIsDeleted() throws Exception {
        serveVersion("2.0.0");
        serve(UPGRADE + "new.apk", "not an apk");
        // External storage is reported as mounted so that the download can go to the app's
        // external downloads folder checked below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AlertDialog dialog = check();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        idleUntil(() -> dialog.getContext().getString(R.string.upgrade_error_tip).equals(ShadowToast.getTextOfLatestToast()));
        File apk = new File(dialog.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "sellerapp.apk");
        assertFalse(apk.exists());
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The progress dialog's maximum is the download's length, 10 bytes for "not an apk", and
        // the dialog is closed once the error is shown.
        assertEquals("not an apk".length(), progress.getMax());
        assertFalse(progress.isShowing());
    }
}
