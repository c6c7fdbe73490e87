/*
 * Builds the settings screen from the fb_settings XML resource and handles three of its entries:
 * download location, language and rate. It stores the chosen download folder and language in
 * private shared preferences. Clicking the download location checks the storage write permission
 * on API 23 and later, then either asks for it or opens FileBrowserActivity. The browser's result
 * comes back through onActivityResult, and setdirPath saves it under "PATH"/"DEFAULT_PATH", the
 * same key initializePreference reads for the summary. checkFolder and fireDocument test whether a
 * folder on an external SD card can be written and, if not, send the user to the system
 * document-tree picker.
 */
package com.solralio.tumbload.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.widget.Toast;

import com.solralio.tumbload.R;
import com.solralio.tumbload.activity.FileBrowserActivity;
import com.solralio.tumbload.downloadmain.FileUtilNew;
import com.solralio.tumbload.downloadmain.SystemUtil;
import com.solralio.tumbload.utilities.Utils;

import java.io.File;

public class MyPreferenceFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener
{
    /**
     * Filled by findPreference in initializePreference, so they are null until onCreate has run;
     * the click and result handlers depend on that order.
     */
    Preference downloadLocation, language, rate;

    /**
     * Request code for FileBrowserActivity; onActivityResult matches it to read and store the
     * chosen folder.
     */
    public static final int REQUEST_PICK_DIRECTORY = 100;
    public static final int REQUEST_PICK_LANGUAGE = 200;
    /**
     * Request code for the document-tree picker started from pathNotSetDialog and fireDocument;
     * the switch in onActivityResult acts only on REQUEST_PICK_DIRECTORY.
     */
    public static final int REQUEST_PICK_PATH_INPUT = 12;
    /**
     * newDir holds the last path the browser returned; prefLang caches the stored language so the
     * change listener can compare against it without rereading preferences.
     */
    String newDir, prefLang;

    /**
     * Request code passed to ActivityCompat.requestPermissions on both paths in
     * requestReadWritePermission.
     */
    public static int WRITE_EXTERNAL_STORAGE_SETTINGS = 7;

    @Override
    public void onCreate ( Bundle savedInstanceState )
    {
        super.onCreate ( savedInstanceState );

        Utils.langInit ( getActivity () );

        addPreferencesFromResource ( R.xml.fb_settings );

        // Must come after addPreferencesFromResource, because findPreference only finds entries in
        // the hierarchy that has already been loaded.
        initializePreference ();

    }

    private void initializePreference ()
    {
        downloadLocation = findPreference ( "defaultDownloadLocation" );
        downloadLocation.setOnPreferenceClickListener ( this );

        // Fallback folder: the external storage root plus "tumbload". For a root of
        // /storage/emulated/0 this gives /storage/emulated/0/tumbload.
        String path =Environment.getExternalStorageDirectory ().getAbsolutePath ()+File.separator+"tumbload";
        // Reads the path setdirPath last saved; on first run nothing is stored, so the fallback is
        // shown.
        String savedPath = getActivity ().getSharedPreferences ( "PATH", Context.MODE_PRIVATE ).getString ( "DEFAULT_PATH",path );
        // Shows the bare path here, while setdirPath adds a "Current Destination :" prefix.
        downloadLocation.setSummary ( savedPath );

        language = findPreference ( "lang" );
        language.setOnPreferenceClickListener ( this );

        rate = findPreference ( "rateApp" );
        rate.setOnPreferenceClickListener ( this );

        SharedPreferences prefs = getActivity ().getSharedPreferences ( "pref", Context.MODE_PRIVATE );
        // Falls back to "Default" when nothing is stored, so the first change to any other value
        // counts as different.
        prefLang = prefs.getString ( "language", "Default" );

        Preference.OnPreferenceChangeListener onPreferenceChangeListener = new Preference.OnPreferenceChangeListener ()
        {
            @Override
            public boolean onPreferenceChange ( Preference preference, Object newValue )
            {
                String current = newValue.toString ();

                // The comparison ignores case. With prefLang "en" and a new value "EN", there is
                // no reload and "en" is written back unchanged.
                if ( !current.equalsIgnoreCase ( prefLang ) )
                {
                    // The reload runs before prefLang is updated and before the value is committed
                    // below.
                    Utils.reload ( getActivity () );
                    prefLang = current;
                }


                SharedPreferences.Editor editor = getActivity ().getSharedPreferences ( "pref", Context.MODE_PRIVATE ).edit ();
                editor.putString ( "language", prefLang );
                editor.commit ();

                // Returning true lets the preference also persist newValue in its own default
                // store.
                return true;
            }
        };

        language.setOnPreferenceChangeListener ( onPreferenceChangeListener );


    }

    @Override
    public boolean onPreferenceClick ( Preference preference )
    {
        // The case labels must match the keys in fb_settings. The language entry's key "lang" has
        // no case and falls through to false; its changes go through the change listener instead.
        switch ( ( preference.getKey () ) )
        {
            case "defaultDownloadLocation":

                // Runtime permissions exist only from API 23, so older devices open the browser
                // directly.
                if ( Build.VERSION.SDK_INT >= 23 )
                {
                    // Only a missing write permission leads to the permission request, otherwise the
                    // browser opens at once.
                    boolean writePermissionDenied = !( ContextCompat.checkSelfPermission ( getActivity (),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE ) == PackageManager.PERMISSION_GRANTED );

                    if ( writePermissionDenied )
                    {
                        requestReadWritePermission ();
                    }
                    else
                    {
                        Intent folder_intent = new Intent ( getActivity (), FileBrowserActivity.class );
                        folder_intent.setAction ( "com.caldanor.socialvideos.activity.SELECT_DIRECTORY_ACTION" );
                        // Starts the browser at the external storage root; the chosen folder is
                        // expected back in the matching "Ret" extra.
                        folder_intent.putExtra ( "com.caldanor.socialvideos.activity.directoryPath", Environment
                                .getExternalStorageDirectory ().getAbsolutePath () );
                        // Uses the fragment's startActivityForResult, so the result reaches this
                        // fragment's onActivityResult.
                        startActivityForResult ( folder_intent, REQUEST_PICK_DIRECTORY );
                    }
                }
                else
                {
                    Intent folder_intent = new Intent ( getActivity (), FileBrowserActivity.class );
                    folder_intent.setAction ( "com.caldanor.socialvideos.activity.SELECT_DIRECTORY_ACTION" );
                    folder_intent.putExtra ( "com.caldanor.socialvideos.activity.directoryPath", Environment
                            .getExternalStorageDirectory ().getAbsolutePath () );
                    startActivityForResult ( folder_intent, REQUEST_PICK_DIRECTORY );
                }
                return true;

            case "rateApp":
                Intent intent = new Intent ( Intent.ACTION_VIEW );
                // Builds a store URI from this app's package name.
                intent.setData(Uri.parse("market://details?id=" + getActivity ().getPackageName ()));
                try
                {
                    startActivity(intent);
                }
                catch ( ActivityNotFoundException e )
                {
                    // Reached when no installed app can handle the market URI.
                    Toast.makeText ( getActivity (), R.string.no_store, Toast.LENGTH_LONG ).show ();
                }

                return true;

            // Consumes the click without any action.
            case "defaultLanguage":

                return true;

        }
        // Returning false leaves the click to default handling.
        return false;
    }

    public void requestReadWritePermission ()
    {
        // explain the request first if the user has declined it before
        if ( ActivityCompat.shouldShowRequestPermissionRationale ( getActivity (), Manifest.permission.WRITE_EXTERNAL_STORAGE ) )
        {
            // With the rationale dialog, the permission is requested only after OK; the null
            // Cancel listener just dismisses it.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder ( getActivity (), R.style.AppCompatAlertDialogStyle );
            String title  = getResources ().getString ( R.string.need_permission_title );
            String message = getResources ().getString ( R.string.need_permission_message );
            alertDialog.setTitle ( title );
            alertDialog.setMessage ( message );
            alertDialog.setPositiveButton ( getResources ().getString ( R.string.ok )
                    , new DialogInterface.OnClickListener ()
                    {
                        @Override
                        public void onClick ( DialogInterface dialog, int which )
                        {
                            String[] permissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE };
                            // Requests both write and read together. ActivityCompat delivers the
                            // outcome to the activity's onRequestPermissionsResult, not to this
                            // fragment.
                            ActivityCompat.requestPermissions ( getActivity (),
                                                                permissions,
                                                                WRITE_EXTERNAL_STORAGE_SETTINGS
                                                              );
                        }
                    } );

            alertDialog.setNegativeButton ( getResources ().getString ( R.string.cancel ), null );
            alertDialog.show ();
        }
        else
        {
            String[] permissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE };
            ActivityCompat.requestPermissions ( getActivity (),
                                                permissions,
                                                WRITE_EXTERNAL_STORAGE_SETTINGS
                                              );
        }
    }

    @Override
    public void onActivityResult ( int requestCode, int resultCode, Intent data )
    {
        // Check which request we're responding to
        if ( resultCode == Activity.RESULT_OK )
        {
            // Only a RESULT_OK reaches this switch; any other result code goes to the error toast
            // below, whatever the request code.
            switch ( requestCode )
            {
                case REQUEST_PICK_DIRECTORY:
                    {
                        // Reads the folder from the return extra named to match the one
                        // FileBrowserActivity was started with.
                        newDir = data.getStringExtra ( "com.caldanor.socialvideos.activity.directoryPathRet" );

                        Toast.makeText ( getActivity (), "Received path from file browser:" + newDir, Toast.LENGTH_LONG ).show ();
                        // Persists the folder so the next initializePreference shows it as the
                        // summary.
                        setdirPath ( newDir );
                    }
            }
        }
            else
            {
                String text = getResources ().getString ( R.string.file_browser_error );

                Toast.makeText ( getActivity (), text, Toast.LENGTH_LONG ).show ();

            }
    }

    @Override
    public void onResume ()
    {
        super.onResume ();



        // Applies the language setting again each time the screen resumes, as well as in onCreate.
        Utils.langInit ( getActivity () );

    }

    private void setdirPath ( String dir )
    {
        downloadLocation.setSummary ( "Current Destination : \n" + dir );

        SharedPreferences prefs = getActivity ().getSharedPreferences ( "PATH", Context.MODE_PRIVATE );
        SharedPreferences.Editor editor = prefs.edit ();
        editor.putString ( "DEFAULT_PATH", dir );
        // commit writes synchronously, so a read right after this sees the new path.
        editor.commit ();

    }

    private void pathNotSetDialog ()
    {
        final AlertDialog.Builder alert = new AlertDialog.Builder ( getActivity () );
        // Cannot be dismissed by back or an outside tap; the user has to pick a button.
        alert.setCancelable ( false );
        alert.setTitle ( "Write Access Required" )
                .setMessage ( "Please choose the root directory to External SDCard(/storage/) to grant write acces to download media" )
                .setPositiveButton ( android.R.string.yes, new DialogInterface.OnClickListener ()
                {
                    public void onClick ( DialogInterface dialog, int which )
                    {
                        dialog.cancel ();
                        // ACTION_OPEN_DOCUMENT_TREE lets the user pick a whole directory tree; the
                        // result arrives with REQUEST_PICK_PATH_INPUT.
                        Intent i = new Intent ( Intent.ACTION_OPEN_DOCUMENT_TREE );
                        startActivityForResult ( i, REQUEST_PICK_PATH_INPUT );
                    }
                } )
                .setNegativeButton ( android.R.string.no, new DialogInterface.OnClickListener ()
                {
                    public void onClick ( DialogInterface dialog, int which )
                    {
                        dialog.cancel ();
                    }
                } )
                .setIcon ( android.R.drawable.ic_dialog_alert )
                .show ();
    }

    /**
     * Returns true for every folder unless SystemUtil reports Android 5 and the folder is on the
     * external SD card. In that case it returns false if the folder is missing, is not a
     * directory, or cannot be written; the unwritable case first opens fireDocument.
     */
    private boolean checkFolder ( @NonNull File dir, String path )
    {
        final FileUtilNew fileUtil = new FileUtilNew ( getActivity () );
        final SystemUtil systemUtil = new SystemUtil ( getActivity () );
        if ( systemUtil.isAndroid5 () && fileUtil.isOnExtSdCard ( dir ) )
        {
            if ( !dir.exists () || !dir.isDirectory () )
            {
                return false;
            }
            // On Android 5, trigger storage access framework.
            if ( !fileUtil.isWritableNormalOrSaf ( dir ) )
            {
                fireDocument ( path );

                return false;
            }
            return true;
        }
        return true;
    }

    private void fireDocument ( String path )
    {
        // Takes the third segment as the volume name. For "/storage/sdcard1/Movies" the split
        // gives "", "storage", "sdcard1", "Movies", so newPath is "sdcard1". A path with two or
        // fewer segments keeps "storage".
        String[] tempPath = path.split ( "/" );
        String newPath = "storage";
        if ( tempPath.length > 2 )
        {
            newPath = tempPath[ 2 ];
        }
        final AlertDialog.Builder alert = new AlertDialog.Builder ( getActivity () );
        alert.setTitle ( "Write Access Required" );
        alert.setCancelable ( false );
        alert.setMessage ( "Please choose the root directory to External SDCard(/storage/" + newPath + ") to grant write acces to download media" );
        alert.setPositiveButton
                ( "Open", new DialogInterface.OnClickListener ()
                {
                    public void onClick ( DialogInterface dialog, int which )
                    {
                        dialog.cancel ();
                        Intent i = new Intent ( Intent.ACTION_OPEN_DOCUMENT_TREE );
                        startActivityForResult ( i, REQUEST_PICK_PATH_INPUT );
                    }
                } )
                .setNegativeButton
                        ( "Cancel", new DialogInterface.OnClickListener ()
                        {
                            public void onClick ( DialogInterface dialog, int which )
                            {
                                dialog.cancel ();
                                // Cancelling does not end the flow: pathNotSetDialog opens and
                                // offers the same picker again.
                                pathNotSetDialog ();
                            }
                        } );
        AlertDialog alert1 = alert.create ();
        // The custom layout and the no-title feature are set on the created dialog before show,
        // because requestWindowFeature must be called before the window content is set up.
        alert1.setView ( getActivity ().getLayoutInflater ().inflate ( R.layout.alertlay, null ) );
        alert1.requestWindowFeature ( Window.FEATURE_NO_TITLE );
        alert1.show ();
    }

}
