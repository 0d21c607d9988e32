/*
 * Gathers the file lists, thumbnails and durations behind the photo, video and audio grids, and
 * hosts the dialogs, hints and action-bar changes around them. Tab 0 is photos, 1 videos and 2
 * audio. Nearly all state lives in the shared appState object. loadPaths fills a tab's name array
 * and count, either from a folder listing or a MediaStore query. The thumbnail and duration
 * loaders then walk that tab's window from flag to limit, cache results by path and refresh the
 * tab's adapter on the UI thread; loadAndRefresh and reloadAsync run these steps on background
 * AsyncTasks in that order.
 */
package roid.spikesroid.roku_tv_remote;

import static roid.spikesroid.roku_tv_remote.MainActivity.appConfig;
import static roid.spikesroid.roku_tv_remote.StreamingMedia.appState;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Each instance is bound to the activity and context given at construction. Most methods read and
 * write the static appState and appConfig rather than instance fields, so every helper shares the
 * same lists, caches, selection and menu items.
 */
public class MediaHelper {

    /**
     * Set by showStatusDialog to the context it was last given; being static, it is shared by
     * every MediaHelper.
     */
    static Context statusContext;

    /**
     * Set by showHowDialog to the context it was last given; static, like statusContext.
     */
    static Context settingsContext;

    /**
     * The index in selectedPositions of the entry findSelection last matched. toggleSelection
     * passes it to updateSelection for removal, so it only holds a useful value right after a
     * findSelection call that returned 1.
     */
    int selectedIndex;
    Context context;
    Activity activity;
    /**
     * The countdown started by startHintCountdown. The hint's click listener reads it to end the
     * countdown early.
     */
    HintTimer hintTimer;

    Map<Long, String> durationCache = null;
    Map<Long, String> durationTextCache = null;

    /**
     * Kept as fields so the button listener built in showHowDialog can reach the dialog and
     * animate its layout while dismissing.
     */
    Dialog howDialog;
    RelativeLayout howLayout;

    /**
     * Kept as fields for the same reason: the button and Back-key listeners of showStatusDialog
     * dismiss through them.
     */
    Dialog statusDialog;
    RelativeLayout statusLayout;

    Bitmap thumbnail = null;
    long[] fileSizes = new long[50];

    /**
     * context serves resources, content queries and metadata reads; activity serves UI-thread
     * posting, finishing checks and starting the share chooser.
     */
    public MediaHelper(Activity activity, Context context) {

        this.activity = activity;
        this.context = context;
    }

    /**
     * Adds up lengths in bytes, descending into directories recursively. An unreadable entry adds
     * 0, a directory whose listing comes back null adds 0, and for a plain readable file the
     * result is just its length.
     */
    public static long sizeOf( File file ) {
        long filesize = 0;
        if ( file.canRead() ) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();

                if ( files != null ) {
                    for (File f : files)
                        filesize += sizeOf(f);
                }

            } else {
                filesize += file.length();
            }
        }

        return filesize;
    }

    public boolean isPackageInstalled(String packagename) {
        PackageManager pm = context.getPackageManager();
        try {
            // getPackageInfo throws when no package has this name; any exception is taken to mean
            // not installed.
            pm.getPackageInfo(packagename, PackageManager.GET_META_DATA);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Picks a language code from the default preferences and, when one is picked, makes it the JVM
     * default and pushes it into the activity's base resources, so strings loaded afterwards use
     * it. A firstTimeInstallDetection of 0 keeps the system default. Otherwise a
     * manualLangSelection of 100 also keeps the system default, and 0 to 10 each select a fixed
     * code; for example 4 gives es. Any other index leaves newLocale null and nothing changes.
     */
    public void applyLocale(Activity activity, Context context) {

        String newLocale = null;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Fills in preference defaults from the settings XML before the reads below.
        // setDefaultValues does not replace values already stored, so each read sees either the
        // user's value or the XML default.
        PreferenceManager.setDefaultValues(context, R.xml.preference_settings, true);
        // Both preferences are stored as strings and parsed here. The fallbacks 2 and 100 apply
        // only when a key is still absent after the defaults step.
        int firstTime = Integer.valueOf( prefs.getString("firstTimeInstallDetection", "2") );

        if ( firstTime == 0 ) {

            newLocale = Locale.getDefault().toString();
        }
        else {

            int selectedIndex = Integer.parseInt( prefs.getString("manualLangSelection", "100") );
            if ( selectedIndex != 100 ) {

                if ( selectedIndex == 0 ) {

                    newLocale = "ar";
                }
                else if ( selectedIndex == 1 ) {

                    newLocale = "zh";
                }
                else if ( selectedIndex == 2 ) {

                    newLocale = "de";
                }
                else if ( selectedIndex == 3 ) {

                    newLocale = "en";
                }
                else if ( selectedIndex == 4 ) {

                    newLocale = "es";
                }
                else if ( selectedIndex == 5 ) {

                    newLocale = "fr";
                }
                else if ( selectedIndex == 6 ) {

                    newLocale = "it";
                }
                else if ( selectedIndex == 7 ) {

                    newLocale = "ja";
                }
                else if ( selectedIndex == 8 ) {

                    newLocale = "ko";
                }
                else if ( selectedIndex == 9 ) {

                    newLocale = "pt";
                }
                else if ( selectedIndex == 10 ) {

                    newLocale = "ru";
                }
            }
            else {

                newLocale = Locale.getDefault().toString();
            }
        }

        if ( newLocale != null ) {

            Locale locale = new Locale( newLocale );
            // Locale.setDefault also changes the formatting done elsewhere in the process, such as
            // the String.format calls in loadDuration and formatSize.
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            activity.getBaseContext().getResources().updateConfiguration(config,
                    activity.getBaseContext().getResources().getDisplayMetrics() );
        }
    }

    /**
     * Fills one tab's name array and count in appState. getSourcePath gives a folder only when the
     * tab was opened on a folder; otherwise the device-wide MediaStore query runs. The counts set
     * here bound every later thumbnail and duration loop, so for a given tab this must run before
     * refreshType.
     */
    public void loadPaths( final int mediaType ) {

        String[] fileNames = null;

        if ( getSourcePath( mediaType ) == null ) {

            fileNames = queryMediaPaths( mediaType );
        }
        else {

            fileNames = listFilesSorted( mediaType );
        }

        if ( fileNames != null ) {

            // The counts are paired as follows: photos with folderCount, videos with mediaCount
            // and audio with thumbCount. updateTitle and the loaders read the same pairing.
            if ( mediaType == 0 ) {

                appState.photoNames = fileNames;
                appState.folderCount = fileNames.length;
            }
            else if ( mediaType == 1 ) {

                appState.videoNames = fileNames;
                appState.mediaCount = fileNames.length;
            }
            else if ( mediaType == 2 ) {

                appState.audioNames = fileNames;
                appState.thumbCount = fileNames.length;
            }
        }
        else {

            log("!!!! INSIDE ELSE !!!!");
            // Nothing found: the tab's names and counts are emptied.
            if ( mediaType == 0 ) { appState.photoNames = new String[0]; appState.folderCount = 0; }
            else if ( mediaType == 1 ) { appState.videoNames = new String[0]; appState.mediaCount = 0; }
            else if ( mediaType == 2 ) { appState.audioNames = new String[0]; appState.thumbCount = 0; }
            // loadPaths runs inside background tasks, so the message is posted to the UI thread.
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    // showMessageToast is called on a newly created MainActivity object, with this
                    // helper's context passed in for the toast.
                    MainActivity ma = new MainActivity();
                    if (mediaType == 0) {

                        ma.showMessageToast(context, "NO PHOTOS FOUND", "");
                    }
                    else if (mediaType == 1) {

                        ma.showMessageToast(context, "NO VIDEOS FOUND", "");
                    }
                    else if (mediaType == 2) {

                        ma.showMessageToast(context, "NO AUDIOS FOUND", "");
                    }
                }
            });
        }
    }

    /**
     * Lists the tab's folder, newest first by modification time, and keeps readable regular files
     * whose extension acceptMediaFile allows. Subfolders are dropped, not entered. The matches are
     * joined with the !@#@ separator and then split back into an array. When none pass, null is
     * returned, which loadPaths treats as an empty tab.
     */
    public String[] listFilesSorted( int mediaType ) {

        File[] fa = null;
        String path = null;

        if ( mediaType == 0 ) {

            // The tab titles hold a folder path in this case, because getSourcePath only sends
            // loadPaths here when the tab's loaded flag is 0.
            path = appState.photoTabTitle;
        }
        else if ( mediaType == 1 ) {

            path = appState.videoTabTitle;
        }
        else if ( mediaType == 2 ) {

            path = appState.audioTabTitle;
        }

        File srcDir = new File(path);
        fa = srcDir.listFiles();
        // A missing or unreadable folder lists as null, which is "nothing found" too.
        if ( fa == null ) { return (String[]) null; }
        String files = "";

        ArrayList<File> al = new ArrayList<File>(Arrays.asList(fa));
        // Comparing f2 against f1 gives descending order, so a file modified at time 200 sorts
        // ahead of one modified at time 100.
        Collections.sort(al, new Comparator<File>() {

            @Override
            public int compare(File f1, File f2) {

                return Long.valueOf(f2.lastModified()).compareTo(f1.lastModified());
            }
        });

        for ( int i = 0; i < al.size(); i++ ) {

            String temp = al.get(i).getAbsolutePath();
            File file = new File(temp);

            if ( file.isFile() && file.canRead() ) {

                // acceptMediaFile returns the path when the extension matches and an empty string
                // otherwise, so the length test acts as the accept check.
                if ( acceptMediaFile(temp, mediaType).length() != 0 ) {

                    files = files + temp + "!@#@";
                }
            }
        }

        if ( files.length() != 0 ) {

            return files.split("!@#@");
        }

        return (String[]) null;
    }

    /**
     * Asks MediaStore for every external item of one kind and keeps the paths that name an
     * existing, non-empty file. Photos and videos come newest first by date taken, and audio comes
     * by descending row id. For photos and videos, each kept path's row id is stored in photoIds
     * or videoIds, where the thumbnail loaders look it up. An exception ends that query but keeps
     * the paths gathered so far; an empty result gives null.
     */
    public String[] queryMediaPaths( int mediaType ) {

        List<String> pathList = new ArrayList<String>();

        if ( mediaType == 0 ) {

            try {

                String[] projection = {MediaStore.Images.ImageColumns.DATA,
                        MediaStore.Images.Media._ID};

                Cursor cursor =
                        context.getContentResolver().query(MediaStore.Images.Media.
                                EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.DATE_TAKEN +
                                " DESC");

                if ( ( cursor != null ) && ( cursor.getCount() > 0 ) ) {

                    // The id maps are created once and only ever added to, so ids from earlier
                    // queries stay in them alongside the new ones.
                    if ( appState.photoIds == null ) {

                        appState.photoIds = new HashMap<String, Integer>();
                    }
                    int id = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                    while ( cursor.moveToNext() ) {

                        String pathValue =
                                cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                        File file = new File(pathValue);
                        // Rows whose file is missing or zero bytes long are skipped, so the list
                        // can be shorter than the cursor's row count.
                        if ( file.isFile() && ( file.length() != 0 ) ) {

                            pathList.add(pathValue);
                            appState.photoIds.put(pathValue, cursor.getInt(id));
                        }
                    }
                }
                if ( cursor != null ) { cursor.close(); }
            }
            catch (Exception pe) {

                Log.d("KAKA", "Path Exception....");
                pe.printStackTrace();
            }
        }
        else if ( mediaType == 1 ) {

            try {

                String[] projection = {MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media._ID};

                Cursor cursor =
                        context.getContentResolver().query(MediaStore.Video.Media.
                                EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Video.Media.DATE_TAKEN +
                                " DESC");

                if ( ( cursor != null ) && ( cursor.getCount() > 0 ) ) {

                    if ( appState.videoIds == null ) {

                        appState.videoIds = new HashMap<String, Integer>();
                    }
                    int id = cursor.getColumnIndex(MediaStore.Video.Media._ID);
                    while ( cursor.moveToNext() ) {

                        String pathValue =
                                cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                        File file = new File(pathValue);
                        if ( file.isFile() && ( file.length() != 0 ) ) {

                            pathList.add(pathValue);
                            appState.videoIds.put(pathValue, cursor.getInt(id));
                        }
                    }
                }
                if ( cursor != null ) { cursor.close(); }
            }
            catch (Exception pe) {

                Log.d("KAKA", "Video Path Exception....");
                pe.printStackTrace();
            }
        }
        else if ( mediaType == 2 ) {

            try {

                String[] projection = {MediaStore.Audio.Media.DATA,
                        MediaStore.Audio.Media._ID};

                Cursor cursor =
                        context.getContentResolver().query(MediaStore.Audio.Media.
                                EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Audio.Media._ID +
                                " DESC");

                if ( ( cursor != null ) && ( cursor.getCount() > 0 ) ) {

                    while ( cursor.moveToNext() ) {

                        String pathValue =
                                cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                        File file = new File(pathValue);
                        if ( file.isFile() && ( file.length() != 0 ) ) {

                            pathList.add(pathValue);
                        }
                    }
                }
                if ( cursor != null ) { cursor.close(); }
            }
            catch (Exception pe) {

                Log.d("KAKA", "Audio Path Exception....");
                pe.printStackTrace();
            }
        }

        // Copies the list into an array. Returning null rather than an empty array is how
        // loadPaths learns that nothing was found.
        String[] fileNames = null;
        if ( pathList.size() != 0 ) {

            fileNames = new String[pathList.size()];
            for ( int i = 0; i < pathList.size(); i++ ) {

                fileNames[i] = pathList.get(i);
            }
        }

        return fileNames;
    }

    /**
     * Builds a fresh three-column adapter for one tab's grid and resets that tab's count to 0, so
     * any loader that runs before loadPaths sets a new count does nothing. It also clears
     * sortLabels and lastSelectedNames. Because it touches views, it runs on the caller's thread,
     * and loadAndRefresh calls it before starting the background load.
     */
    public void setupGrid( final Context context, final Activity activity, int mediaType ) {

        appState.sortLabels = null;
        appState.lastSelectedNames = null;

        if ( mediaType == 0 ) {

            appState.photoGrid.setNumColumns( 3 );
            appState.folderCount = 0;
            appState.gridAdapter = new ThumbnailListAdapter( context, activity,
                    R.layout.galleryitem_grid, R.drawable.ic_launcher );

            appState.photoGrid.setAdapter(appState.gridAdapter);
            appState.gridAdapter.notifyDataSetChanged();

        }
        else if ( mediaType == 1 ) {

            appState.videoGrid.setNumColumns( 3 );
            appState.mediaCount = 0;
            appState.videoAdapter = new ThumbnailHelper( context, activity,
                    R.layout.galleryitem_grid, R.drawable.ic_launcher );

            appState.videoGrid.setAdapter(appState.videoAdapter);
            appState.videoAdapter.notifyDataSetChanged();
        }
        else if ( mediaType == 2 ) {

            appState.audioGrid.setNumColumns( 3 );
            appState.thumbCount = 0;
            appState.audioAdapter = new ThumbnailGridAdapter( context, activity,
                    R.layout.galleryitem_grid, R.drawable.ic_launcher );

            appState.audioGrid.setAdapter(appState.audioAdapter);
            appState.audioAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Adds the grid position to the selection when absent, or removes it when present. It then
     * refreshes the tab's adapter and the action-bar count. findSelection must run first, because
     * it stores the list index that the removal uses. For example, with positions 2 and 5 selected
     * out of 10 files, tapping 5 removes it, the title reads 1 selected and the select-all icon is
     * unchecked.
     */
    public void toggleSelection( int position ) {

        appState.selectedPositions.size();
        int flag = findSelection(position);

        if ( flag == 0 ) {

            updateSelection(appState.selectedPositions, position, 0, 0);
        }
        else {

            updateSelection(appState.selectedPositions, position, selectedIndex, 1);
        }


        int count = appState.selectedPositions.size();
        notifyAdapter( appState.currentTab );

        setSelectionTitle(count + " selected");
        // The select-all icon is checked only when the selection is as long as currentFileNames,
        // so selectCurrentPaths must already have set that array for the current tab.
        if ( appState.selectedIndices.length == appState.currentFileNames.length ) {

            appState.selectionActive = 1;
            appState.selectItem.setIcon( appState.checkedIcon );
        }
        else {

            appState.selectionActive = 0;
            appState.selectItem.setIcon( appState.uncheckedIcon );
        }

        if ( appState.selectedPositions.size() == 0 ) {

            this.setSelectionMode(false);
        }
    }

    /**
     * Builds a dialog from the set_status layout, hides the status rows and counters, and keeps a
     * title, one body text and the button. It shows the dialog only while the activity is not
     * finishing. The button dismisses the dialog with an animation and then calls
     * MainActivity.openStore with this helper's context.
     */
    public void showHowDialog( Context context, Activity activity ) {

        this.settingsContext = context;

        howDialog = new Dialog(activity);
        howDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        howDialog.setContentView(R.layout.set_status);

        Button btnCancel = (Button) howDialog.findViewById(R.id.savebtn);
        float scale = context.getResources().getDisplayMetrics().density;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        WindowManager.LayoutParams lp =
                new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT);

        lp.copyFrom(howDialog.getWindow().getAttributes());
        // The dialog width is the screen width minus 40 dp; at density 2.0 on a 1080 px wide
        // screen that is 1080 - 80 = 1000 px.
        lp.width = display.getWidth()- (int)(scale * 40);
        howDialog.getWindow().setAttributes(lp);

        RelativeLayout layout = (RelativeLayout)howDialog.findViewById(R.id.howLayout);
        TextView tv1 = (TextView)howDialog.findViewById(R.id.how1);
        tv1.setText( context.getResources().getString( R.string.appsBtnOption1 ) );
        TextView tv2 = (TextView)howDialog.findViewById(R.id.howText0);
        TextView tv3 = (TextView)howDialog.findViewById(R.id.howText1);
        TextView tv4 = (TextView)howDialog.findViewById(R.id.howText2);
        TextView tv5 = (TextView)howDialog.findViewById(R.id.howText3);

        TextView rt1 = (TextView)howDialog.findViewById(R.id.howCount1);
        TextView rt2 = (TextView)howDialog.findViewById(R.id.howCount2);
        TextView rt3 = (TextView)howDialog.findViewById(R.id.howCount3);

        TextView tv6 = (TextView)howDialog.findViewById(R.id.howToSetStatus);

        int greenTextColor = Color.parseColor("#00B7A3");
        int greyTextColor = Color.parseColor("#BBBEC3");
        int layoutColor = Color.parseColor("#343F45");
        int blueTextColor = Color.parseColor("#33B5E5");

        Button btnOk1 = (Button)howDialog.findViewById(R.id.cancelbtn);
        btnOk1.setText( context.getResources().getString( R.string.appsBtnOption3 ) );
        btnOk1.setTextColor( greenTextColor );

        AnimationUtils au = new AnimationUtils();
        Animation animation = AnimationUtils.loadAnimation( context, R.anim.shake_slow_y );
        btnOk1.startAnimation(animation);

        layout.setBackgroundColor(layoutColor);
        tv1.setTextColor(greenTextColor);
        tv2.setTextColor(greyTextColor);
        tv3.setTextColor(greyTextColor);
        tv4.setTextColor(greyTextColor);
        tv5.setTextColor(greyTextColor);
        tv6.setTextColor(blueTextColor);

        howDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        howLayout = (RelativeLayout)howDialog.findViewById(R.id.howLayout);
        AnimationUtils hlau = new AnimationUtils();
        Animation hlAni = AnimationUtils.loadAnimation( context, R.anim.come_down_show );
        howLayout.startAnimation(hlAni);

        tv6.setVisibility(View.GONE);
        tv3.setVisibility(View.GONE);
        tv4.setVisibility(View.GONE);
        tv5.setVisibility(View.GONE);

        rt1.setVisibility(View.GONE);
        rt2.setVisibility(View.GONE);
        rt3.setVisibility(View.GONE);
        // The string marks emphasised words with braces. Positions are taken before the braces are
        // stripped, so the first opening brace needs no shift. The last pair is shifted back
        // because two braces before its start and three before its end are removed. In a{bc}d{ef}g
        // the last pair sits at 6 and 9, which become 4 and 6 in abcdefg and cover ef.
        String tempString = context.getResources().getString( R.string.appsBtnOption2 );
        int index = tempString.indexOf("{");
        int lastIndex = tempString.indexOf("}");
        int index1 = tempString.lastIndexOf("{");
        int lastIndex1 = tempString.lastIndexOf("}");

        index1 = index1 -2;
        lastIndex1 = lastIndex1 -3;

        tempString = tempString.replace("{", "");
        tempString = tempString.replace("}", "");

        SpannableString ss = new SpannableString(tempString);
        // When the string contains no brace, indexOf gives -1 and this first span is skipped.
        if ( ( index != -1 ) && ( lastIndex != -1 ) ) {

            ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), index, lastIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(greenTextColor), index, lastIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if ( ( index1 != -1 ) && ( lastIndex1 != -1 ) ) {

            ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), index1, lastIndex1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(greenTextColor), index1, lastIndex1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        tv2.setText(ss);

        final MainActivity ma = new MainActivity();
        final FancySettings fs = new FancySettings();
        btnOk1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ma.animateDismiss(howDialog, context, howLayout, null, 1);
                ma.openStore(MediaHelper.this.context);
            }
        });

        // isFinishing skips the show for an activity that is closing, and any exception thrown by
        // show is logged rather than passed on.
        try {

            if (!activity.isFinishing() ) {
                log("here......");
                howDialog.show();
            }
            else {
                log("No Activity...-2");
            }
        }
        catch (Exception e) {
            log ("Exception >>>?");
        }
    }

    /**
     * Sums sizeOf over each path, so a directory counts its whole contents. A missing path adds 0
     * because canRead is false for it.
     */
    public long totalSize( String[] paths ) {

        int len = paths.length;
        long totalSize = 0;
        for ( int i = 0; i < len; i++ ) {

            String path = paths[i];
            File f = new File(path);
            totalSize = totalSize + sizeOf(f);
        }

        return totalSize;
    }

    /**
     * Type 0 appends position, and type 1 removes the entry at list index index. Because index is
     * an int, ArrayList.remove(int) removes by position, not by value. Afterwards selectedIndices
     * is rebuilt as an array copy of the list in the same order, and findSelection scans that
     * array.
     */
    public void updateSelection(ArrayList<Integer> selectedPositions, int position,
                                int index, int type) {

        if (type == 0) {

            selectedPositions.add( position );
        }
        else if (type == 1) {

            selectedPositions.remove( index );
        }

        appState.selectedIndices = new int[selectedPositions.size()];

        for( int k = 0; k < selectedPositions.size(); k++ ) {

            appState.selectedIndices[k] = selectedPositions.get(k);
        }
    }

    /**
     * Shows the text as the action-bar title at 0.9 relative size in a sans-serif face. A
     * layoutSetting of 1 or 3 chooses the colour; any other value leaves 0, which as an ARGB int
     * has zero alpha.
     */
    public void setSelectionTitle( String subtitle ) {

        int textColor = 0;

        if ( appState.layoutSetting.equals("1") ) {

            textColor = Color.parseColor("#FFFFFF");
        }
        else if ( appState.layoutSetting.equals("3") ) {

            textColor = Color.parseColor("#9DA0A5");
        }

        SpannableString ss = new SpannableString(subtitle);
        ss.setSpan(new RelativeSizeSpan(0.9f), 0, subtitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(textColor), 0, subtitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new TypefaceSpan("sans-serif"), 0, ss.length(), 0);
        ((AppCompatActivity)activity).getSupportActionBar().setTitle(ss);
    }

    /**
     * Shows one of three prompts, chosen by status 1, 2 or 3, built from the set_status layout.
     * The four body texts come from string resources whose braced words are made bold, and the
     * title string, one body line and the button label depend on status. It also writes the shared
     * dialog colours into appState.
     */
    public void showStatusDialog( Context context, Activity activity, final int status ) {

        this.statusContext = context;

        statusDialog = new Dialog(activity);
        statusDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        statusDialog.setContentView(R.layout.set_status);

        Button btnCancel = (Button) statusDialog.findViewById(R.id.savebtn);
        float scale = context.getResources().getDisplayMetrics().density;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        WindowManager.LayoutParams lp =
                new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT);

        lp.copyFrom(statusDialog.getWindow().getAttributes());
        lp.width = display.getWidth()- (int)(scale * 40);
        statusDialog.getWindow().setAttributes(lp);

        RelativeLayout layout = (RelativeLayout)statusDialog.findViewById(R.id.howLayout);
        TextView tv1 = (TextView)statusDialog.findViewById(R.id.how1);
        TextView tv2 = (TextView)statusDialog.findViewById(R.id.howText0);
        TextView tv3 = (TextView)statusDialog.findViewById(R.id.howText1);
        TextView tv4 = (TextView)statusDialog.findViewById(R.id.howText2);
        TextView tv5 = (TextView)statusDialog.findViewById(R.id.howText3);

        TextView rt1 = (TextView)statusDialog.findViewById(R.id.howCount1);
        TextView rt2 = (TextView)statusDialog.findViewById(R.id.howCount2);
        TextView rt3 = (TextView)statusDialog.findViewById(R.id.howCount3);

        TextView tv6 = (TextView)statusDialog.findViewById(R.id.howToSetStatus);

        tv1.setText( activity.getResources().getString( R.string.status ) );

        // In the shown code these appState colours are written only here, and showConfirmDialog
        // reads them for its panel and buttons.
        appState.buttonTextColor = Color.parseColor("#00B7A3");
        appState.panelColor = Color.parseColor("#343F45");
        appState.secondaryTextColor = Color.parseColor("#BBBEC3");
        appState.highlightColor = Color.parseColor("#33B5E5");

        rt1.setBackgroundResource( appState.countBackgroundRes );
        rt2.setBackgroundResource( appState.countBackgroundRes );
        rt3.setBackgroundResource( appState.countBackgroundRes );

        Button btnOk1 = (Button)statusDialog.findViewById(R.id.cancelbtn);
        btnOk1.setTextColor( appState.buttonTextColor );

        AnimationUtils au = new AnimationUtils();
        Animation animation = AnimationUtils.loadAnimation( context, R.anim.shake_slow_y );
        btnOk1.startAnimation(animation);

        layout.setBackgroundColor(appState.panelColor);
        tv1.setTextColor(appState.buttonTextColor);
        tv2.setTextColor(appState.secondaryTextColor);
        tv3.setTextColor(appState.secondaryTextColor);
        tv4.setTextColor(appState.secondaryTextColor);
        tv5.setTextColor(appState.secondaryTextColor);
        tv6.setTextColor(appState.highlightColor);

        statusDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        statusLayout = (RelativeLayout)statusDialog.findViewById(R.id.howLayout);
        AnimationUtils hlau = new AnimationUtils();
        Animation hlAni = AnimationUtils.loadAnimation( context, R.anim.come_down_show );
        statusLayout.startAnimation(hlAni);

        // The panel can only be closed by the button or Back, and both paths call animateDismiss and
        // then shareApp with this status.
        statusDialog.setCanceledOnTouchOutside( false );

        String tempString = null;
        if ( status == 1 ) {

            tempString = activity.getResources().getString( R.string.status0_1 );
        }
        else if ( status == 2 ) {

            tempString = activity.getResources().getString( R.string.status0_2 );
        }
        else if ( status == 3 ) {

            tempString = activity.getResources().getString( R.string.status0_3 );
        }
        // Uses the same brace positions and shifts as showHowDialog, but the emphasised words get
        // buttonTextColor.
        int index = tempString.indexOf("{");
        int lastIndex = tempString.indexOf("}");
        int index1 = tempString.lastIndexOf("{");
        int lastIndex1 = tempString.lastIndexOf("}");

        index1 = index1 -2;
        lastIndex1 = lastIndex1 -3;

        tempString = tempString.replace("{", "");
        tempString = tempString.replace("}", "");

        SpannableString ss = new SpannableString(tempString);
        if ( ( index != -1 ) && ( lastIndex != -1 ) ) {

            ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), index, lastIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(appState.buttonTextColor), index, lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if ( ( index1 != -1 ) && ( lastIndex1 != -1 ) ) {

            ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), index1, lastIndex1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(appState.buttonTextColor), index1, lastIndex1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        tv2.setText(ss);

        // Only the first braced pair of this string is bolded. Its span ends at the closing
        // brace's position measured before the braces were stripped.
        tempString = activity.getResources().getString( R.string.status1 );
        index = tempString.indexOf("{");
        lastIndex = tempString.indexOf("}");

        tempString = tempString.replace("{", "");
        tempString = tempString.replace("}", "");

        ss = new SpannableString(tempString);
        if ( ( index != -1 ) && ( lastIndex != -1 ) ) {

            ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), index, lastIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv3.setText(ss);

        // Status 2 has its own line here, and statuses 1 and 3 share the other string.
        if ( status != 2 ) {

            tempString = activity.getResources().getString( R.string.status2_1 );
        }
        else {

            tempString = activity.getResources().getString( R.string.status2_2 );
        }

        index = tempString.indexOf("{");
        lastIndex = tempString.indexOf("}");

        tempString = tempString.replace("{", "");
        tempString = tempString.replace("}", "");

        ss = new SpannableString(tempString);
        if ( ( index != -1 ) && ( lastIndex != -1 ) ) {

            ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), index, lastIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv4.setText(ss);

        // Both braced pairs are bolded without a colour here, and the last pair uses the same
        // shifts of 2 and 3 as above.
        tempString = activity.getResources().getString( R.string.status3 );
        index = tempString.indexOf("{");
        lastIndex = tempString.indexOf("}");
        index1 = tempString.lastIndexOf("{");
        lastIndex1 = tempString.lastIndexOf("}");

        index1 = index1 -2;
        lastIndex1 = lastIndex1 -3;

        tempString = tempString.replace("{", "");
        tempString = tempString.replace("}", "");

        ss = new SpannableString(tempString);
        if ( ( index != -1 ) && ( lastIndex != -1 ) ) {

            ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), index, lastIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if ( ( index1 != -1 ) && ( lastIndex1 != -1 ) ) {

            ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), index1, lastIndex1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv5.setText(ss);

        tempString = activity.getResources().getString( R.string.status4 );
        ss = new SpannableString(tempString);
        ss.setSpan(new UnderlineSpan(), 0, tempString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv6.setText(ss);

        final TextView txt = tv6;
        String buttonText = null;
        if ( status == 1 ) {

            buttonText = activity.getResources().getString( R.string.status5 );
        }
        else if ( status == 2 ) {

            buttonText = activity.getResources().getString( R.string.status6 );
        }
        else if ( status == 3 ) {

            buttonText = activity.getResources().getString( R.string.status7 );
        }
        btnOk1.setText( buttonText );

        // Dismisses with the animation first, then FancySettings.shareApp receives this helper's
        // own context, the activity passed in and the status.
        btnOk1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MainActivity ma = new MainActivity();
                ma.animateDismiss(statusDialog, context, statusLayout, null, 1);

                FancySettings fs = new FancySettings();
                fs.shareApp(MediaHelper.this.context, activity, status);
            }
        });

        // Returning true for every key consumes all key events, so Back is handled only here and
        // only on ACTION_DOWN. Its up event is consumed as well and does nothing.
        statusDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                           @Override
                                           public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                               switch (keyCode) {

                                                   case KeyEvent.KEYCODE_BACK:
                                                       if ( event.getAction() == KeyEvent.ACTION_DOWN ) {

                                                           MainActivity ma = new MainActivity();
                                                           ma.animateDismiss(statusDialog, context, statusLayout, null, 1);

                                                           FancySettings fs = new FancySettings();
                                                           fs.shareApp( MediaHelper.this.context, activity, status );
                                                       }
                                                       break;
                                               }
                                               return true;
                                           }
                                       }
        );

        txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });

        // Tints tv6 when it is pressed and returns false, so the event still goes on to the click
        // listener.
        txt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {


                if ( event.getAction() == MotionEvent.ACTION_DOWN ) {

                    txt.setBackgroundColor( Color.parseColor( "#778080FF" ) );
                }

                return false;
            }
        });

        try {

            if (!activity.isFinishing() ) {
                statusDialog.show();
            }
            else {
                log("No Activity...-2");
            }
        }
        catch (Exception e) {
            log ("Exception >>>?");
        }
    }

    /**
     * Sets the action-bar title to the last path segment of the current tab's title and the
     * subtitle to its count in brackets. For /storage/emulated/0/DCIM with 12 photos it shows DCIM
     * and (12). Without a slash, lastIndexOf gives -1 and the whole string is used.
     */
    public void updateTitle() {

        String title = null, subtitle = null;
        if ( appState.currentTab == 0 ) {

            String path = appState.photoTabTitle;

            int index1 = path.lastIndexOf("/");
            int lastIndex1 = path.length();

            title = path.substring(index1+1, lastIndex1);
            subtitle = "(" + appState.folderCount + ")";
        }
        else if ( appState.currentTab == 1 ) {

            String path = appState.videoTabTitle;

            int index1 = path.lastIndexOf("/");
            int lastIndex1 = path.length();

            title = path.substring(index1+1, lastIndex1);

            subtitle = "(" + appState.mediaCount + ")";
        }
        else if ( appState.currentTab == 2 ) {

            String path = appState.audioTabTitle;

            int index1 = path.lastIndexOf("/");
            int lastIndex1 = path.length();

            title = path.substring(index1+1, lastIndex1);

            subtitle = "(" + appState.thumbCount + ")";
        }

        int titleColor = appState.primaryTextColor;
        int subtitleColor = appState.iconTintColor;

        // RelativeSizeSpan factors scale with density. At 2.0 the title gets 0.45 × 2.0 = 0.9 and
        // the subtitle 0.82. Above 2.4 smaller bases apply, so a density of 3.0 gives 1.11 and
        // 1.02.
        float scale = context.getResources().getDisplayMetrics().density;

        float titleSize = ( float ) 0.45;
        float subTitleSize = ( float ) 0.41;

        if ( scale > 2.4f ) {

            titleSize = ( float ) 0.37;
            subTitleSize = ( float ) 0.34;
        }

        SpannableString ss = new SpannableString(title);
        ss.setSpan(new RelativeSizeSpan(titleSize*scale), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(titleColor), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Unlike setSelectionTitle, which uses this helper's activity, this writes to the action
        // bar of appConfig.toolbarHost.
        appConfig.toolbarHost.getSupportActionBar().setTitle(ss);

        ss = new SpannableString(subtitle);
        ss.setSpan(new RelativeSizeSpan(subTitleSize*scale), 0, subtitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(subtitleColor), 0, subtitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        appConfig.toolbarHost.getSupportActionBar().setSubtitle(ss);
    }

    /**
     * Sends all paths through one ACTION_SEND_MULTIPLE chooser with a wildcard type. Each file
     * gets a content URI from FileProvider under the package name plus .provider; if that call
     * throws, for example when the file lies outside the provider's configured paths, a plain file
     * URI is used instead. The read grant flag lets the receiving app open the content URIs. Any
     * failure is only logged.
     */
    public void shareFiles( String[] paths ) {

        try {

            Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.setType("*/*");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "\"" +
                    context.getResources().getString(R.string.app_name) + "\" sent app attachments" );

            String package_name = context.getPackageName();

            ArrayList<Uri> uris = new ArrayList<Uri>();
            for (String path: paths) {

                File fileIn = new File(path);
                Uri u;
                try {

                    u = FileProvider.getUriForFile(context, package_name + ".provider", fileIn);
                }
                catch (Exception e) {

                    u = Uri.fromFile(fileIn);
                }

                uris.add(u);
            }

            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            activity.startActivity( Intent.createChooser(shareIntent, "Share via") );
        }
        catch (Exception le) {

            log("shareFiles Exception...");
        }
    }

    /**
     * Refreshes the adapter of tab 0, 1 or 2 if it has been created; any other value does nothing.
     */
    public void notifyAdapter( int type ) {

        if ( ( type == 0 ) && ( appState.gridAdapter != null ) ) {

            appState.gridAdapter.notifyDataSetChanged();
        }

        if ( ( type == 1 ) && ( appState.videoAdapter != null ) ) {

            appState.videoAdapter.notifyDataSetChanged();
        }

        if ( ( type == 2 ) && ( appState.audioAdapter != null ) ) {

            appState.audioAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs the same loading as refreshType, on the thread pool executor, so several calls can load
     * at the same time. The post step only logs.
     */
    @SuppressLint("NewApi")
    public void updateBitmapsAsync(final int type) {

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... unused) {

                if (type == 0 ) {

                    loadPhotoThumbs();
                }
                else if ( type == 1 ) {

                    loadVideoThumbs();
                    loadVideoDurations();
                }
                else if ( type == 2 ) {

                    loadAudioThumbs();
                    loadAudioDurations();
                }

                return null;
            }

            protected void onPostExecute (Void result) {

                activity.isFinishing();
                log("updateBitmaps returned.....");
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Records the first day all three checks pass as install_date, in dd/MM/yyyy form, and
     * compares whole days since then. After more than 20 days it schedules prompt 1. After more
     * than 40 it schedules prompt 3, once prompt 1 was marked, and after more than 70 it schedules
     * prompt 2, once both were marked. Each flag is set to yes before its StatusTimer starts, so
     * each prompt is scheduled at most once.
     */
    public void showPromptsIfDue( Context activity, Activity saClass ) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( activity );
        SharedPreferences.Editor ed = prefs.edit();

        // Prompts are considered only when this package is installed, getNetworkType returns
        // nonzero and write storage permission is granted. Otherwise nothing is read or written,
        // not even the install date.
        if ( isPackageInstalled("com.whatsapp") ) {

            if ( getNetworkType( activity ) != 0 ) {

                if ( androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED ) {

                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                    Date currentDate = null;
                    Date InstallDate = null;

                    try {

                        String dateString = prefs.getString("install_date", "nodate");
                        if ( dateString.equals("nodate") ) {

                            Calendar c = Calendar.getInstance();
                            dateString = sdf.format( c.getTime() );

                            ed.putString("install_date", dateString);
                            ed.commit();
                        }
                        InstallDate = sdf.parse( dateString );

                        Calendar c = Calendar.getInstance();
                        String currentDateString = sdf.format( c.getTime() );
                        currentDate = sdf.parse( currentDateString );

                        // Both dates are parsed from day-precision strings, so diff is a whole
                        // number of days in milliseconds. For example, 21 days is 1,814,400,000
                        // ms, which is 504 hours and then 21 days.
                        long diff = currentDate.getTime() - InstallDate.getTime();
                        long diffDays = diff / (60 * 60 * 1000);
                        diffDays = diffDays / 24;

                        // The flags are read once here, so each test below sees values from before
                        // this call. On day 75 with all flags at no, only prompt 1 is scheduled,
                        // and prompts 3 and 2 wait for later calls. Checked case by case, at most
                        // one prompt is scheduled per call.
                        String statusStatus = prefs.getString("statusSet", "no");
                        String webStatus = prefs.getString("websiteSet", "no");
                        String userStatus = prefs.getString("usersSet", "no");

                        if ( ( diffDays > 20 ) && ( statusStatus.equals("no") ) ) {

                            ed.putString("statusSet", "yes");
                            ed.commit();
                            // StatusTimer waits 3000 ms, then calls showStatusDialog with type 1
                            // using the context and activity given here.
                            StatusTimer au = new StatusTimer( 3000, 1000, 1, activity, saClass);
                            au.start();
                        }

                        if ( ( diffDays > 40 ) && ( webStatus.equals("no") ) ) {

                            if ( statusStatus.equals("yes") ) {

                                ed.putString("websiteSet", "yes");
                                ed.commit();
                                StatusTimer au = new StatusTimer( 3000, 1000, 3, activity, saClass);
                                au.start();
                            }
                        }

                        if ( ( diffDays > 70 ) && ( userStatus.equals("no") ) ) {

                            if ( ( webStatus.equals("yes") ) && ( statusStatus.equals("yes") ) ) {

                                ed.putString("usersSet", "yes");
                                ed.commit();
                                StatusTimer au = new StatusTimer( 3000, 1000, 2, activity, saClass);
                                au.start();
                            }
                        }
                    }
                    catch (Exception e) {

                        log("Exception...");
                    }
                }
            }
        }
    }

    /**
     * A dlgType of 1 asks whether to delete the paths, and 2 shows their details with only a close
     * button. The width is the screen width minus 90 dp for delete and 25 dp for details; any
     * other type subtracts 0. The panel and text colours come from appState.
     */
    public void showConfirmDialog( final Context context, final String[] paths, final int reloadType, final int dlgType ) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.yes_no_dlg);

        int left = 0;
        if ( dlgType == 1 ) {

            left = 90;
        }
        else if ( dlgType == 2 ) {

            left = 25;
        }

        float scale = context.getResources().getDisplayMetrics().density;
        int padding_in_px = (int) ( left * scale );

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams( WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = display.getWidth()- padding_in_px;
        dialog.getWindow().setAttributes(lp);

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        RelativeLayout layout = (RelativeLayout)dialog.findViewById(R.id.contact);
        Button btnCancel = (Button) dialog.findViewById(R.id.cancelbtn);
        Button btnok1 = (Button) dialog.findViewById(R.id.okbtn1);

        TextView message = (TextView) dialog.findViewById(R.id.txtMsg);
        TextView details = (TextView)dialog.findViewById(R.id.details);
        TextView location = (TextView)dialog.findViewById(R.id.location);
        TextView filePath = (TextView)dialog.findViewById(R.id.filePath);
        TextView size = (TextView)dialog.findViewById(R.id.size);
        TextView fileSize = (TextView)dialog.findViewById(R.id.fileSize);
        Button btnClose = (Button) dialog.findViewById(R.id.okbtn2);

        layout.setBackgroundColor( appState.panelColor );

        if ( dlgType == 1 ) {

            message.setText( "Delete " + paths.length + " selected files?" );
            message.setTextColor( appState.secondaryTextColor );
            btnCancel.setTextColor( appState.buttonTextColor );
            btnok1.setTextColor( appState.buttonTextColor );
        }
        else if ( dlgType == 2 ) {

            message.setVisibility(View.GONE);
            btnCancel.setVisibility(View.GONE);
            btnok1.setVisibility(View.GONE);

            details.setVisibility(View.VISIBLE);
            location.setVisibility(View.VISIBLE);
            filePath.setVisibility(View.VISIBLE);
            size.setVisibility(View.VISIBLE);
            fileSize.setVisibility(View.VISIBLE);
            btnClose.setVisibility(View.VISIBLE);

            details.setTextColor( appState.buttonTextColor );
            btnClose.setTextColor( appState.buttonTextColor );

            location.setTextColor( appState.secondaryTextColor );
            filePath.setTextColor( appState.secondaryTextColor );
            size.setTextColor( appState.secondaryTextColor );
            fileSize.setTextColor( appState.secondaryTextColor );

            // With one path, its own path and size are shown. With more, the labels change to a
            // file count and a total size; for example, three files of 1536 bytes total 4608
            // bytes, shown as 4.50 KB.
            long length = totalSize(paths);
            String sizeString = formatSize(length);
            if ( paths.length <= 1 ) {

                fileSize.setText(sizeString);
                filePath.setText( paths[0] );
            }
            else {

                location.setText("TOTAL FILES");
                filePath.setText("" + paths.length);
                size.setText("TOTAL SIZE");
                fileSize.setText(sizeString);
            }
        }

        btnok1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Selection mode is left before deleting. Each existing file is deleted without
                // checking the result, then reloadAsync rebuilds tab reloadType from disk or
                // MediaStore.
                if ( dlgType == 1 ) {

                    setSelectionMode(false);

                    for ( int i = 0; i < paths.length; i++) {

                        File file = new File( paths[i] );
                        if ( file.exists() ) {

                            file.delete();
                        }
                    }

                    reloadAsync( reloadType );
                }

                dialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setSelectionMode(false);
                dialog.dismiss();
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A reloadType of 1000 keeps selection mode active on close; any other value ends
                // it.
                if ( reloadType != 1000 ) {

                    setSelectionMode(false);
                }

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Loads names, then thumbnails and durations for one tab in a single background task, then
     * refreshes the adapter and the title on the UI thread. Unlike loadAndRefresh, it keeps the
     * existing adapter.
     */
    @SuppressLint("NewApi")
    public void reloadAsync( final int mode ) {

        new AsyncTask<String, String, String>() {

            protected String doInBackground(String... args) {

                loadPaths( mode );
                refreshType( mode );

                return "ok";
            }

            protected void onPostExecute(String result) {

                notifyAdapter( mode );
                updateTitle();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * The HintTimer constructor shows the hint at once, and onFinish hides it 8000 ms later. Each
     * call replaces hintTimer, so a click on the hint ends only the latest countdown.
     */
    public void startHintCountdown(Button hintOverlay, int type) {

        hintTimer = new HintTimer(8000, 1000, hintOverlay, type);
        hintTimer.start();
    }

    /**
     * Type 1, 2 or 3 picks the photo, video or audio text. The text is HTML, so the bold tags and
     * br line breaks render inside the button.
     */
    public void showHint(Button hintOverlay, int type) {

        hintOverlay.setVisibility(View.GONE);

        String hint = null;
        if (type == 1) {

            hint = "<b>1.</b> Tap on <b>Photos</b> and <b>Watch</b> them on Big TV Screen.<br>" +
                    "<b>2.</b> Long click on Photos and Press <b>\u25B7</b> for <b>Slideshow</b>.<br>" +
                    "<b>3.</b> Use <b>Search</b> Option to explore Photo <b>Folders</b> View";
        }

        if (type == 2) {

            hint = "<b>1.</b> Tap on <b>Videos</b> and <b>Watch</b> them on Big TV Screen.<br>" +
                    "<b>2.</b> Use <b>Search</b> Option to explore Video <b>Folders</b> View";
        }

        if (type == 3) {

            hint = "<b>1.</b> Tap on <b>Audios</b> and <b>Watch</b> them on Big TV Screen.<br>" +
                    "<b>2.</b> Use <b>Search</b> Option to explore Audio <b>Folders</b> View";
        }

        hintOverlay.setText( Html.fromHtml( hint ) );

        hintOverlay.setBackgroundColor( appState.toolbarColor );
        hintOverlay.setVisibility(View.VISIBLE);

        AnimationUtils au = new AnimationUtils();
        Animation animation = AnimationUtils.loadAnimation( context, R.anim.come_up_disappear2 );
        hintOverlay.startAnimation(animation);

        hintOverlay.setOnClickListener( new View.OnClickListener() {

            public void onClick(View v) {

                // Calling onFinish directly hides the hint and brings the fab back; cancel then
                // stops the countdown so onFinish does not run again.
                if ( hintTimer != null ) {

                    hintTimer.onFinish();
                    hintTimer.cancel();
                }

                hintOverlay.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Returns NetworkStatus.getConnectionType, and falls back to getActiveConnectionType only when
     * that gives 0. showPromptsIfDue does nothing when the final result is 0.
     */
    public int getNetworkType( Context context ) {

        NetworkStatus networkStatus = new NetworkStatus(context);
        int type = networkStatus.getConnectionType();

        if ( type == 0 ) {

            type = networkStatus.getActiveConnectionType();
        }

        return type;
    }

    /**
     * Returns 1 when something exists at the path, whether file or directory, and 0 otherwise.
     */
    public int fileExists( String path ) {

        File f = new File(path);
        if ( !f.exists() ) { return 0; } else { return 1; }
    }

    /**
     * Returns 1 when position is in selectedIndices and 0 otherwise; on a match it stores the
     * array index in selectedIndex. The array mirrors selectedPositions in order, so that index is
     * also the list index that updateSelection removes. A null array, as after clearSelection,
     * gives 0.
     */
    public int findSelection( int position ) {

        int flag = 0;

        if ( appState.selectedIndices != null ) {

            for ( int ck = 0; ck < appState.selectedIndices.length; ck++ ) {

                if ( position == appState.selectedIndices[ck] ) {

                    flag = 1;
                    selectedIndex = ck;
                }
            }
        }

        return flag;
    }

    /**
     * Returns the tab's title as a folder path when that tab's loaded flag is 0, and null
     * otherwise; loadPaths reads null as a request to query MediaStore. Types other than 0 to 2
     * give null.
     */
    public String getSourcePath( int type ) {

        String path = null;

        if ( type == 0 ) {

            if ( appState.photoTabLoaded == 0 ) { path = appState.photoTabTitle; }
        }
        else if ( type == 1 ) {

            if ( appState.videoTabLoaded == 0 ) { path = appState.videoTabTitle; }
        }
        else if ( type == 2 ) {

            if ( appState.audioTabLoaded == 0 ) { path = appState.audioTabTitle; }
        }

        return path;
    }

    /**
     * Cuts the largest centred square. A 400 × 300 image gives x = 200 - 150 = 50 and a 300-pixel
     * square. A 300 × 400 image gives y = 50 and a 300-pixel square. A square input is copied
     * whole.
     */
    public Bitmap cropSquare(Bitmap bitmapIn) {

        int width = bitmapIn.getWidth();
        int height = bitmapIn.getHeight();
        Bitmap sourceBitmap = bitmapIn;
        Bitmap output;

        if (width >= height) {

            output = Bitmap.createBitmap(sourceBitmap,width/2-height/2,0,height,height);
        }
        else {

            output = Bitmap.createBitmap(sourceBitmap,0,height/2-width/2,width,width);
        }

        return ( output );
    }

    /**
     * A two-stage loader. Subtype 1 builds a new grid adapter on the calling thread and loads the
     * names in the background. It then updates the title and adapter on the UI thread and calls
     * itself with subtype 2. Subtype 2 loads thumbnails and durations in the background and
     * refreshes the adapter. Both post steps are skipped once the host activity is finishing,
     * which also stops the chain.
     */
    @SuppressLint("NewApi")
    public void loadAndRefresh( final int type, final int subtype ) {

        final Context context = appState.hostContext;
        final Activity activity = appState.hostActivity;

        if ( subtype == 1 ) {

            setupGrid( context, activity, type );
        }

        new AsyncTask<Void, Void, Void>() {

            protected Void doInBackground(Void... unused) {

                if ( subtype == 1 ) { loadPaths( type ); }
                else if ( subtype == 2 ) { refreshType( type ); }
                return null;
            }

            protected void onPostExecute(Void unused) {

                if ( !activity.isFinishing() ) {

                    if ( subtype == 1 ) {

                        updateTitle();

                        notifyAdapter( type );
                        loadAndRefresh( type, 2 );
                    }
                    else if ( subtype == 2 ) {

                        notifyAdapter( type );
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Vibrates when the stored setting is 1, or when check is 1, whatever the setting. A null
     * setting prevents vibration even when check is 1, and so does a device without a vibrator.
     */
    public void vibrate( final int check ) {

        String vibrateSetting = appConfig.vibratorOnOff;
        if ( vibrateSetting != null ) {

            if ( ( vibrateSetting.equals("1") ) || ( check == 1 ) ) {

                Vibrator v = (Vibrator) appConfig.appContext.getSystemService(Context.VIBRATOR_SERVICE );
                if ( ( v != null ) && ( v.hasVibrator() ) ) {

                    Log.w("KAKA1", "#===>myVibrate-0==>>");

                    // API 26 and up use VibrationEffect with alarm usage. Older releases use the
                    // plain duration overload. vibrateMillis is the duration in milliseconds.
                    if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {

                        Log.w("KAKA1", "#===>myVibrate-1==>>");

                        v.vibrate( VibrationEffect.createOneShot(appConfig.vibrateMillis, VibrationEffect.DEFAULT_AMPLITUDE),
                                new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM)
                                        .build() );
                    }
                    else {

                        v.vibrate(appConfig.vibrateMillis);
                    }
                }
            }
        }
    }

    /**
     * Reads the duration in milliseconds and formats it as mm:ss, or hh:mm:ss from one hour up.
     * For example, 3,725,000 ms is 3725 s, which gives 1 hour, (3725 - 3600) / 60 = 2 minutes and
     * 5 seconds, shown as 01:02:05. 125,000 ms gives 02:05. On any exception, nothing is stored,
     * so the loaders try the path again on their next pass.
     */
    public void loadDuration( String path, int type ) {

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {

            retriever.setDataSource(context, Uri.fromFile( new File(path) ) );
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

            long timeInmillisec = Long.parseLong( time );
            long duration = timeInmillisec / 1000;
            long hours = duration / 3600;
            long minutes = (duration - hours * 3600) / 60;
            long seconds = duration - ( hours * 3600 + minutes * 60 );
            String value = null;

            if ( hours == 0 ) {

                value = String.format("%02d",minutes) + ":" + String.format("%02d",seconds);
            }
            else {

                value = String.format("%02d",hours) +
                        ":" + String.format("%02d",minutes) + ":" + String.format("%02d",seconds);
            }

            // type 1 is video and fills fileLengths and videoDurationTexts; type 2 is audio and
            // fills durations and audioDurationTexts. The loaders test the two text maps to decide
            // whether a path still needs loading, so those maps must be written here.
            if ( type == 1 ) {

                appState.fileLengths.put(path, timeInmillisec);
                appState.videoDurationTexts.put(path, value );
            }
            else if ( type == 2 ) {

                appState.durations.put(path, timeInmillisec);
                appState.audioDurationTexts.put(path, value );
            }
        }
        catch (Exception ee) {

            Log.d("KAKA", "!!! durationFun !!!");
        }
    }

    /**
     * Replaces the list instead of clearing it and nulls the array, so findSelection reports no
     * match until updateSelection rebuilds it.
     */
    public void clearSelection() {

        appState.selectedPositions = new ArrayList<Integer>();
        appState.selectedIndices = null;
    }

    /**
     * Entering selection mode turns the menu items into Delete, Share and Select All. The extra
     * item offers slideshow streaming only when serverConnected is 1 on the photo tab, and file
     * details otherwise. Leaving restores the normal items, with the streaming icon following
     * slideshowActive. Both directions clear the selection and refresh the adapter.
     */
    public void setSelectionMode( boolean status ) {

        if ( status == true ) {

            appState.etcItem.setVisible( true );
            if ( ( appState.serverConnected == 1 ) && ( appState.currentTab == 0 ) ) {

                appState.etcItem.setIcon( R.drawable.ic_slideshow_24 );
                appState.etcItem.setTitle("Slideshow Streaming");
            }
            else {

                appState.etcItem.setIcon( appState.helpIcon );
                appState.etcItem.setTitle("File Details");
            }
            appState.searchItem.setIcon( appState.deleteIcon );
            appState.searchItem.setTitle("Delete");

            appState.sortingItem.setIcon(appState.shareIcon);
            appState.sortingItem.setTitle("Share");

            appState.selectItem.setIcon(appState.uncheckedIcon);
            appState.selectItem.setTitle("Select All");

            appState.selectionMode = 1;
            // selectionTab records the tab where selection began. Leaving selection mode refreshes
            // that tab, even when currentTab has changed since.
            appState.selectionTab = appState.currentTab;

            clearSelection();
            notifyAdapter( appState.selectionTab );

            ( (AppCompatActivity) activity).getSupportActionBar().setSubtitle(null);
        }
        else {

            appState.etcItem.setVisible( false );
            if ( appState.slideshowActive != 1 ) {

                appState.searchItem.setIcon( appState.streamingOffIcon );
            }
            else {

                appState.searchItem.setIcon( R.drawable.ic_streaming_on_24 );
            }
            appState.searchItem.setTitle("Exit Streaming");

            appState.sortingItem.setIcon(appState.appsIcon);
            appState.sortingItem.setTitle("More Apps");

            appState.selectItem.setIcon(appState.settingsIcon);
            appState.selectItem.setTitle("Settings");

            appState.selectionMode = 0;

            clearSelection();
            notifyAdapter( appState.selectionTab );
            updateTitle();
        }
    }

    /**
     * Points currentFileNames at the current tab's names; toggleSelection compares the selection
     * length against it. For a tab outside 0 to 2, the previous value stays.
     */
    public void selectCurrentPaths() {

        if ( appState.currentTab == 0 ) {
            appState.currentFileNames = appState.photoNames;
        } else if (appState.currentTab == 1) {
            appState.currentFileNames = appState.videoNames;
        } else if (appState.currentTab == 2) {
            appState.currentFileNames = appState.audioNames;
        }
    }

    /**
     * Returns fl when its extension is in the list for type 0, 1 or 2, and an empty string
     * otherwise. The extension runs from the last dot in the whole path, so a dot in a folder name
     * alone gives a suffix containing a slash, which matches nothing.
     */
    public String acceptMediaFile( String fl, int type ) {

        String extension = "";
        String filteredPath = "";
        int index1 = fl.indexOf(".");

        if ( index1 != -1 ) {

            // Comparison ignores case: /x/IMG.JPG gives .jpg and is accepted as a photo.
            extension = fl.substring(fl.lastIndexOf("."), fl.length()).toLowerCase();
            if ( type == 0 ) {

                if (	extension.equals(".jpg") ||
                        extension.equals(".jpeg") ||
                        extension.equals(".png") ||
                        extension.equals(".bmp") ||
                        extension.equals(".gif") ) {

                    filteredPath = fl;
                }
            }
            else if ( type == 1 ) {

                if (	extension.equals(".mp4") ||
                        extension.equals(".3gp") ||
                        extension.equals(".avi") ||
                        extension.equals(".wmv") ||
                        extension.equals(".mov") ||
                        extension.equals(".mpeg") ||
                        extension.equals(".flv") ) {

                    filteredPath = fl;
                }
            }
            else if ( type == 2 ) {

                if (	extension.equals(".mp3") ||
                        extension.equals(".aac") ||
                        extension.equals(".wav") ||
                        extension.equals(".wma") ||
                        extension.equals(".m4p") ||
                        extension.equals(".m4a") ||
                        extension.equals(".amr") ||
                        extension.equals(".ogg") ||
                        extension.equals(".mmf") ||
                        extension.equals(".ra") ||
                        extension.equals(".rm") ||
                        extension.equals(".mid") ||
                        extension.equals(".dcf") ) {

                    filteredPath = fl;
                }
            }
        }

        return( filteredPath );
    }

    /**
     * Decodes the picture embedded in the file's metadata. When there is none, the null array
     * makes the decode throw; the catch logs it and null is returned.
     */
    public Bitmap getEmbeddedArt( String path ) {

        Bitmap songThumb = null;

        try {

            MediaMetadataRetriever mtr = new MediaMetadataRetriever();
            mtr.setDataSource(path);

            byte [] rawArt;
            rawArt = mtr.getEmbeddedPicture();
            songThumb = BitmapFactory.decodeByteArray (rawArt, 0, rawArt.length);
        }
        catch(Exception exception) {

            log("exception....");
        }

        return songThumb;
    }

    /**
     * A sample size of 2 halves the width and height, so the decoded bitmap has a quarter of the
     * pixels. A decode failure is logged and gives null.
     */
    public Bitmap loadFileThumbnail( String path ) {

        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;

        try {

            File inFile = new File(path);
            bitmap = BitmapFactory.decodeStream(new FileInputStream(inFile), null, options );
        }
        catch (Exception e) {

            log("Thumb Exception");
        }

        return( bitmap );
    }

    /**
     * Fills durations for audio entries from audioFlag up to audioLimit, clipped to thumbCount.
     * For 30 tracks and a window of 24 to 48, it visits indexes 24 to 29. Paths that already have
     * a text are skipped, and every visited index posts an adapter refresh to the UI thread.
     */
    public void loadAudioDurations() {

        int startPoint;
        int endPoint;
        String path;

        if (appState.thumbCount == 0 ) { ; }
        else {

            if ( appState.durations == null ) { appState.durations = new HashMap<String, Long>(); }
            if ( appState.audioDurationTexts == null ) { appState.audioDurationTexts = new HashMap<String, String>(); }
            if ( !activity.isFinishing() ) {

                startPoint = appState.audioFlag;
                endPoint = appState.audioLimit;
                if (endPoint > appState.thumbCount) {

                    endPoint = appState.thumbCount;
                }

                for (int i = startPoint; i < endPoint; i++) {

                    // stop once a different range has been requested
                    if ( startPoint != appState.audioFlag ) { return; }
                    if (activity.isFinishing()) break ;

                    path = appState.audioNames[i];
                    // Only the text map is checked, because loadDuration writes both maps together
                    // for type 2.
                    if (appState.audioDurationTexts.get(path) == null) {

                        loadDuration( path, 2 );
                    }

                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run () {

                            appState.audioAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }
    }

    /**
     * Same window walk as loadAudioDurations, but for videos. It uses videoFlag, videoLimit and
     * mediaCount, and stores results through loadDuration type 1.
     */
    public void loadVideoDurations() {

        int startPoint;
        int endPoint;
        String path;

        if (appState.mediaCount == 0 ) { ; }
        else {

            if ( appState.fileLengths == null ) { appState.fileLengths = new HashMap<String, Long>(); }
            if ( appState.videoDurationTexts == null ) { appState.videoDurationTexts = new HashMap<String, String>(); }
            if ( !activity.isFinishing() ) {

                startPoint = appState.videoFlag;
                endPoint = appState.videoLimit;
                if (endPoint > appState.mediaCount) {

                    endPoint = appState.mediaCount;
                }

                for (int i = startPoint; i < endPoint; i++) {

                    // stop once a different range has been requested
                    if ( startPoint != appState.videoFlag ) { return; }
                    if (activity.isFinishing()) break ;

                    path = appState.videoNames[i];
                    // Only the text map is checked, because loadDuration writes both video maps
                    // together.
                    if (appState.videoDurationTexts.get(path) == null) {

                        loadDuration( path, 1 );
                    }

                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run () {

                            appState.videoAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }
    }

    /**
     * Runs on whatever thread calls it; every shown caller runs it inside doInBackground.
     * Thumbnails load first, so pictures appear before durations.
     */
    public void refreshType( int type ) {

        if ( type == 0 ) {

            loadPhotoThumbs();
        }
        else if ( type == 1 ) {

            loadVideoThumbs();
            loadVideoDurations();
        }
        else if ( type == 2 ) {

            loadAudioThumbs();
            loadAudioDurations();
        }
    }

    /**
     * Loads and caches square cover art for the audio window from audioFlag up to audioLimit,
     * clipped to thumbCount, keyed by path in audioArtCache. A path that no longer exists is
     * cached as null. Each visited index posts an adapter refresh.
     */
    public void loadAudioThumbs() {

        int startPoint;
        int endPoint;
        String path;

        if (appState.thumbCount == 0 ) { ; }
        else {

            if ( appState.audioArtCache == null ) { appState.audioArtCache = new HashMap<String, Bitmap>(); }
            if ( !activity.isFinishing() ) {

                startPoint = appState.audioFlag;
                endPoint = appState.audioLimit;
                if (endPoint > appState.thumbCount) {

                    endPoint = appState.thumbCount;
                }

                final ContentResolver crThumbs = context.getContentResolver();
                final BitmapFactory.Options options1 = new BitmapFactory.Options();
                options1.inSampleSize = 2;

                for (int i = startPoint; i < endPoint; i++) {

                    // stop once a different range has been requested
                    if ( startPoint != appState.audioFlag ) { return; }
                    if (activity.isFinishing()) break ;

                    Bitmap bitmap = null;
                    path = null;

                    // If audioNames was replaced by a shorter array, the index throws; the catch
                    // leaves path null and that index is skipped.
                    try { path = appState.audioNames[i]; } catch(Exception e) { ; }

                    if ( path != null ) {

                        if (appState.audioArtCache.get(path) == null) {

                            if( new File(path).exists() ) {

                                try {

                                    bitmap = getEmbeddedArt( path );
                                }
                                catch (Exception e) {

                                    bitmap = ThumbnailUtils.createVideoThumbnail(path,
                                            MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
                                }

                                if ( bitmap != null ) { bitmap = cropSquare(bitmap); }
                            }

                            // Audio art is cached in audioArtCache, keyed by path.
                            appState.audioArtCache.put(path, bitmap);
                        }
                        else {

                            log("Audio Bit exist already...");
                        }
                    }

                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run () {

                            appState.audioAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }
    }

    /**
     * Loads and caches square thumbnails for the photo window from photoFlag up to photoLimit,
     * clipped to folderCount, in thumbnailCache. MediaStore's mini thumbnail is tried first, then
     * a half-size decode of the file. Each visited index posts a refresh of gridAdapter.
     */
    public void loadPhotoThumbs() {

        int startPoint;
        int endPoint;
        String path;

        if (appState.folderCount == 0) {  ; }
        else {

            if (appState.thumbnailCache == null) {

                appState.thumbnailCache = new HashMap<String, Bitmap>();
            }

            if ( !activity.isFinishing() ) {

                startPoint = appState.photoFlag;
                endPoint = appState.photoLimit;
                if (endPoint > appState.folderCount) {

                    endPoint = appState.folderCount;
                }

                final ContentResolver crThumbs = context.getContentResolver();
                final BitmapFactory.Options options1 = new BitmapFactory.Options();
                // options1 halves the decoded size of the MediaStore thumbnail, as
                // loadFileThumbnail does for files.
                options1.inSampleSize = 2;

                for (int i = startPoint; i < endPoint; i++) {

                    // stop once a different range has been requested
                    if ( startPoint != appState.photoFlag ) { return; }
                    if (activity.isFinishing()) break ;

                    Bitmap bitmap = null;
                    path = null;
                    try { path = appState.photoNames[i]; } catch(Exception e) { ; }

                    if ( path != null ) {

                        if (appState.thumbnailCache.get(path) == null) {

                            if( new File(path).exists() ) {

                                try {

                                    // The MediaStore id comes from photoIds, which only
                                    // queryMediaPaths fills. For a path from a folder listing, or
                                    // when the map is null, unboxing the missing id throws
                                    // NullPointerException, and the catch falls back to decoding
                                    // the file itself.
                                    bitmap = MediaStore.Images.Thumbnails.getThumbnail(crThumbs,
                                            appState.photoIds.get(path), MediaStore.Images.Thumbnails.MINI_KIND, options1);
                                }
                                catch (Exception e) {

                                    bitmap = loadFileThumbnail( path );
                                }

                                if ( bitmap != null ) {

                                    bitmap = cropSquare(bitmap);
                                }
                            }

                            // A null bitmap is stored too, but get then returns null, so that path
                            // is tried again on the next pass.
                            appState.thumbnailCache.put(path, bitmap);
                        }
                        else {

                            log("Photo Bit exist already...");
                        }
                    }

                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run () {

                            appState.gridAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }
    }

    /**
     * Loads and caches square video thumbnails for the window from videoFlag up to videoLimit,
     * clipped to mediaCount, in videoThumbCache. Each visited index posts a refresh of
     * videoAdapter.
     */
    public void loadVideoThumbs() {

        int startPoint;
        int endPoint;
        String path;

        if (appState.mediaCount == 0 ) { ; }
        else {

            if ( appState.videoThumbCache == null ) { appState.videoThumbCache = new HashMap<String, Bitmap>(); }
            if ( !activity.isFinishing() ) {

                startPoint = appState.videoFlag;
                endPoint = appState.videoLimit;
                if (endPoint > appState.mediaCount) {

                    endPoint = appState.mediaCount;
                }

                final ContentResolver crThumbs = context.getContentResolver();
                final BitmapFactory.Options options1 = new BitmapFactory.Options();
                options1.inSampleSize = 2;

                for (int i = startPoint; i < endPoint; i++) {

                    // stop once a different range has been requested
                    if ( startPoint != appState.videoFlag ) { return; }
                    if (activity.isFinishing()) break ;

                    Bitmap bitmap = null;
                    path = null;
                    try { path = appState.videoNames[i]; } catch(Exception e) { ; }

                    if ( path != null ) {

                        if (appState.videoThumbCache.get(path) == null) {

                            if( new File(path).exists() ) {

                                try {

                                    // The id comes from videoIds, which only queryMediaPaths
                                    // fills. A path with no id, or a null map, throws, and the
                                    // catch builds a frame thumbnail from the file instead.
                                    bitmap = MediaStore.Video.Thumbnails.getThumbnail(crThumbs,
                                            appState.videoIds.get(path), MediaStore.Video.Thumbnails.MINI_KIND, options1);
                                }
                                catch (Exception e) {

                                    bitmap = ThumbnailUtils.createVideoThumbnail(path,
                                            MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
                                }

                                if ( bitmap != null ) { bitmap = cropSquare(bitmap); }
                            }

                            appState.videoThumbCache.put(path, bitmap);
                        }
                        else {

                            log("Video Bit exist already...");
                        }
                    }

                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run () {

                            appState.videoAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }
    }

    /**
     * Under 1024 bytes the size is shown in whole bytes. Otherwise kbs is divided down to KB, MB
     * or GB with two decimals. For example, 1536 bytes gives 1.50 KB, and 5,242,880 bytes gives
     * kbs = 5120, which gives 5.00 MB. String.format uses the default locale, so the decimal mark
     * follows it.
     */
    public String formatSize( long sizeInBytes ) {

        StringBuffer sb = new StringBuffer();
        float mbs = 0.0f;
        float kbs = (float)sizeInBytes / 1024f;
        String op = null;

        if (sizeInBytes < 1024) {

            op = sizeInBytes + " Bytes";
        }
        else {

            if (kbs >= 1024 * 1024) {

                mbs = kbs / ( 1024 * 1024 );
                sb.append(String.format("%.2f", mbs) + " GB");
            }
            else if (kbs >= 1024) {

                mbs = kbs / 1024;
                sb.append(String.format("%.2f", mbs) + " MB");
            }
            else {

                sb.append(String.format("%.2f", kbs) + " KB");
            }

            op = sb.toString();
        }

        return op;
    }

    /**
     * The constructor hides the fab and shows the hint immediately. onFinish slides the hint away
     * and brings the fab back, and showHint's click listener also calls it directly.
     */
    public class HintTimer extends CountDownTimer {

        Button hintButton;

        public HintTimer(long millisInFuture, long countDownInterval, Button hintOverlay, int type) {

            super(millisInFuture, countDownInterval);
            appState.fab.setVisibility(View.GONE);
            hintButton = hintOverlay;
            showHint( hintOverlay, type );
        }

        @Override
        public void onFinish() {

            AnimationUtils au = new AnimationUtils();
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.go_down_disappear);
            hintButton.startAnimation(animation);
            hintButton.setVisibility(View.GONE);
            appState.fab.setVisibility(View.VISIBLE);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }

    /**
     * Shows the status dialog once its countdown ends. It holds its own context and activity so
     * showStatusDialog gets the ones passed to showPromptsIfDue.
     */
    public class StatusTimer extends CountDownTimer {

        Context context;
        Activity activity;
        int statusType;

        public StatusTimer(long millisInFuture, long countDownInterval, int type, Context context,
                           Activity activity ) {

            super(millisInFuture, countDownInterval);
            this.context = context;
            this.activity = activity;
            this.statusType = type;
        }

        @Override
        public void onFinish() {

            showStatusDialog(context, activity, this.statusType);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }

    public void log( String data ) {

        // Every message goes out at debug level under one tag.
        Log.d("KAKA", data);
    }

    /**
     * Forwards to showHowDialog with the same arguments.
     */
    public void showHow( Context context, Activity activity ) {

        showHowDialog(context, activity);
    }
}
