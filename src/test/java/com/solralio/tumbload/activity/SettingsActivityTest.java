/*
 * Exercises the preference screen through its list positions: 0 is the download location, 1 the
 * language and 2 the rate entry. The location entry needs WRITE_EXTERNAL_STORAGE, opens the folder
 * picker at the external storage root and stores the picked folder under DEFAULT_PATH in "PATH". A
 * language choice is saved as "language" in "pref" and the screen restarts. Rating opens a market
 * link, or shows a toast when nothing can handle it.
 */
package com.solralio.tumbload.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.widget.ListView;

import com.solralio.tumbload.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private static SettingsActivity start(Intent intent) {
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    private static PreferenceFragment fragment(Activity activity) {
        // The preferences fragment is hosted in android.R.id.content, so it is looked up by that
        // id.
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Taps the entry at this position, as the user does. */
    private static void tap(Activity activity, int position) {
        ListView list = fragment(activity).getView().findViewById(android.R.id.list);
        list.performItemClick(null, position, 0);
    }

    @Test
    public void locationTapOpensTheFolderPickerAndStoresTheChosenFolder() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SettingsActivity activity = start(null);
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        // With nothing stored, the summary shows a "tumbload" folder under external storage.
        assertEquals(root + File.separator + "tumbload", fragment(activity).findPreference("defaultDownloadLocation").getSummary());

        tap(activity, 0);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(FileBrowserActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("com.caldanor.socialvideos.activity.SELECT_DIRECTORY_ACTION", picker.getAction());
        assertEquals(root, picker.getStringExtra("com.caldanor.socialvideos.activity.directoryPath"));

        FileBrowserActivity browser = Robolectric.buildActivity(FileBrowserActivity.class, picker).setup().get();
        // Choosing straight away returns the folder the picker opened on, which is the root.
        browser.findViewById(R.id.choose_folder).performClick();
        shadowOf(activity).receiveResult(picker, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
        assertEquals(root, activity.getSharedPreferences("PATH", Context.MODE_PRIVATE).getString("DEFAULT_PATH", null));
        // The summary only has to end with the path, which leaves room for text before it.
        assertTrue(fragment(activity).findPreference("defaultDownloadLocation").getSummary().toString().endsWith(root));

        // A cancelled result with no intent leads to the file_browser_error toast.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertEquals(activity.getString(R.string.file_browser_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void locationTapWithoutPermissionAsksForIt() {
        // No permission is granted here, so the tap requests WRITE_EXTERNAL_STORAGE.
        SettingsActivity activity = start(null);
        tap(activity, 0);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void pickedLanguageIsStoredAndTheScreenReloadsInIt() {
        SettingsActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        tap(activity, 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Row 2 of the language dialog is stored as "es".
        dialog.getListView().performItemClick(null, 2, 2);
        // The list posts its dismissal to a window that Robolectric never attaches.
        dialog.dismiss();
        // Runs the work posted to the main looper, so the choice is saved and the restart is
        // queued before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("es", activity.getSharedPreferences("pref", Context.MODE_PRIVATE).getString("language", null));
        assertTrue(activity.isFinishing());

        // Starting the intent the old screen launched shows that the reloaded screen uses the
        // Spanish strings.
        SettingsActivity reloaded = start(shadowOf(activity).getNextStartedActivity());
        assertEquals("Carpeta de descargas", fragment(reloaded).findPreference("defaultDownloadLocation").getTitle());
    }

    @Test
    public void rateOpensTheStorePage() {
        SettingsActivity activity = start(null);
        tap(activity, 2);
        assertEquals("market://details?id=com.solralio.tumbload", shadowOf(activity).getNextStartedActivity().getDataString());

        // With no store app to open the link, the screen says so instead of crashing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tap(activity, 2);
        assertEquals(activity.getString(R.string.no_store), ShadowToast.getTextOfLatestToast());
    }
}
