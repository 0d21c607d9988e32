/*
 * Shows a full-screen pager over one list of local media files, chosen by the "frag" intent extra:
 * photos (0), videos (1) or audio (2). The path array comes from StreamingMedia.AppState, and
 * VideoPagerAdapter builds one page per path; onCreate must fill mediaPaths and the duration maps
 * before creating the adapter, because the adapter sizes the shared videoViews, playButtons and
 * thumbnailViews arrays from mediaPaths. When AppState.serverConnected is 1, play and transport
 * buttons publish the file through StreamingMedia and send key-press JSON through
 * MainActivity.handleStatusResponse. Otherwise the page's VideoView plays the file locally, with
 * progressUpdater, the seek bar and HideControlsTimer driving the footer. Page changes, locking,
 * auto-hide and deletion all coordinate through currentIndex, lockedState, playingState and
 * lastPlayedIndex.
 */
package roid.spikesroid.roku_tv_remote;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.util.Map;

public class MediaActivity extends Activity
{
    /**
     * Set to this activity in onCreate; the adapter and dialogs inflate and load resources through
     * it.
     */
    Context context;

    /**
     * Index of the page currently shown; onPageSelected, the delete dialog and onCreate update it,
     * and nearly every control handler indexes the per-page arrays with it.
     */
    int currentIndex = 0;

    /**
     * Page that was current before the last page change, so onPageSelected can stop a video that
     * was playing there.
     */
    int previousIndex = 0;

    ViewPager viewPager;

    /**
     * One entry per path, allocated by the adapter constructor and filled in instantiateItem;
     * entries stay null for pages the pager has not built yet.
     */
    VideoView[] videoViews;

    /**
     * Per-page play buttons, allocated and filled the same way as videoViews.
     */
    ImageButton[] playButtons;

    /**
     * Per-page video thumbnail views; only bindVideoItem sets an image on them.
     */
    ImageView[] thumbnailViews;

    /**
     * Same array reference as AppState.photoNames, videoNames or audioNames for the current
     * mediaType, so a reload of those arrays must be followed by reassigning this field.
     */
    String[] mediaPaths;

    /**
     * 0 selects photos, 1 videos and 2 audio, matching the labels and arrays chosen in onCreate.
     */
    int mediaType;

    /**
     * Progress is read and written as a percentage of the file's duration from durationMap.
     */
    SeekBar seekBar;

    TextView musicFileNameView;

    /**
     * Shows the 1-based position and total, e.g. "(3/12)".
     */
    TextView countLabel;

    /**
     * Elapsed time of the current file, written by progressUpdater and while dragging the seek
     * bar.
     */
    TextView currentDurationLabel;

    /**
     * Total duration text taken from durationTextMap for the current path.
     */
    TextView totalDurationLabel;

    TextView mediaTypeLabel;

    /**
     * Starting page read from the "pos" extra; the delete dialog resets it to the new current
     * index.
     */
    int initialPosition;

    /**
     * Formatted position written by updateCurrentTime and then read by progressUpdater, so the two
     * must run in that order.
     */
    String currentTimeText;

    /**
     * Last playback position in milliseconds read by progressUpdater.
     */
    long currentPositionMs;

    /**
     * Created in the constructor on the thread that builds the activity, so progressUpdater posts
     * run on the UI thread.
     */
    Handler uiHandler;

    MediaHelper mediaHelper;

    StreamingMedia streamingMedia;

    /**
     * Used only to post label updates while the user drags the seek bar.
     */
    Handler seekHandler;

    MainActivity mainActivity;

    /**
     * Auto-hide timer for the video controls; replaced on every restart and cancelled when
     * playback pauses or the user seeks.
     */
    HideControlsTimer hideTimer = null;

    /**
     * Period in milliseconds between progressUpdater runs.
     */
    int progressUpdateMs = 1000;

    /**
     * Delay in milliseconds before HideControlsTimer hides idle video controls.
     */
    int hideTimeoutMs = 5000;

    /**
     * Seek bar position computed by progressUpdater, 0 to 100.
     */
    int progressPercent;

    /**
     * 0 when unlocked and 1 when the video controls are locked; updatePageState resets it to 0 on
     * every page change.
     */
    int lockedState;

    /**
     * How long the LOCKED or UNLOCKED message stays visible.
     */
    long lockMessageDelayMs;

    /**
     * Duration in milliseconds per file path; the seek bar and progressUpdater divide and multiply
     * by these values.
     */
    Map<String, Long> durationMap;

    /**
     * Starts at 1 so only the first prepared current page starts playing by itself; the prepared
     * listener sets it to 0 after that one start.
     */
    int autoPlayFlag;

    /**
     * Photo-mode orientation toggle: 0 requests landscape on the next tap, 1 requests portrait.
     */
    int orientationState;

    /**
     * Display text of each file's total duration, keyed by path.
     */
    Map<String, String> durationTextMap;

    ImageButton lockButton;

    ImageButton orientButton;

    Button lockMessageButton;

    /**
     * Starts at 1 so the first page bound in remote mode shows a pause icon; bindVideoItem then
     * sets it to 0.
     */
    int playFlag;

    RelativeLayout headerLayout;

    LinearLayout footerLayout;

    ImageButton rewindButton;

    ImageButton volumeUpButton;

    ImageButton muteButton;

    ImageButton volumeDownButton;

    ImageButton fastForwardButton;

    LinearLayout lowerControlPanel;

    /**
     * Remote play state used to pick the play or pause icon: 1 while the TV is taken to be
     * playing, 0 after a pause, rewind or fast-forward.
     */
    int playingState;

    /**
     * Page whose file was last published to the TV; starts equal to the opening page, so tapping
     * play there sends a Play key press instead of publishing again.
     */
    int lastPlayedIndex;

    /**
     * Album art by audio path; assigned only in setupFullscreenLayout for audio, which is the only
     * mode that reads it.
     */
    Map<String,Bitmap> thumbnailCache;

    /**
     * Latest loading dialog; each showLoadingDialog call replaces it and also stores it in
     * AppState.loadingDialog.
     */
    Dialog transparentDialog;

    /**
     * Sets the default state before onCreate; both Handlers bind to the thread constructing the
     * activity, the UI thread.
     */
    public MediaActivity()
    {
        //Initial state
        this.uiHandler = new Handler();

        this.seekHandler = new Handler();

        this.progressPercent = 0;

        this.lockedState = 0;

        this.lockMessageDelayMs = 1500;

        this.autoPlayFlag = 1;

        this.orientationState = 0;

        this.playFlag = 1;

        this.playingState = 1;

        this.lastPlayedIndex = 0;
    }

    /**
     * Shows a dialog with 2 options: OK and Cancel.
     * OK deletes the given files and reloads the pager, Cancel just closes the dialog.
     *
     * @param  mContext The context under which the dialog is shown
     * @param  paths Paths of the files to delete
     * @param  j Not used
    */
    public void showDeleteDialog(Context mContext, final String[] paths, int j)
    {
        // The dialog is built in mContext, but its message text is loaded through the context
        // field set in onCreate.
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.yes_no_dlg);

        // 90dp converted to pixels and subtracted from the display width, e.g. density 2.0 on a
        // 1080px screen gives 180px and a 900px wide dialog.
        int actualDialogWidthInPx = (int) (90 * mContext.getResources().getDisplayMetrics().density);

        Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        //Setting the width for dialog
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Copies the window's current attributes first so only the width changes, not the other
        // layout settings.
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = display.getWidth() - actualDialogWidthInPx;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        RelativeLayout contact = (RelativeLayout) dialog.findViewById(R.id.contact);
        Button ok = (Button) dialog.findViewById(R.id.okbtn1);
        TextView question = (TextView) dialog.findViewById(R.id.txtMsg);

        contact.setBackgroundColor(StreamingMedia.AppState.panelColor);
        question.setTextColor(StreamingMedia.AppState.secondaryTextColor);
        ok.setTextColor(StreamingMedia.AppState.buttonTextColor);
        question.setText(context.getResources().getString(R.string.filesDeleted));

        //Yes(OK) listener
        ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Deletes each listed file that still exists; a failed delete is ignored and shows
                // up only in the reloaded list.
                for(int a = 0; a < paths.length; a++)
                {
                    File deleleFile = new File(paths[a]);
                    if (deleleFile.exists())
                        deleleFile.delete();
                }

                //Reloads the media paths after the delete operation
                mediaHelper.loadPaths(mediaType);

                // The reload replaces the AppState arrays, so mediaPaths is pointed at the fresh
                // array for the current type.
                if(mediaType == 0)
                    mediaPaths = StreamingMedia.AppState.photoNames;
                else if(mediaType == 1)
                    mediaPaths = StreamingMedia.AppState.videoNames;
                else if(mediaType == 2)
                    mediaPaths = StreamingMedia.AppState.audioNames;

                // With no files left the activity closes; the code after the if still dismisses
                // the dialog.
                if(mediaPaths.length == 0) finish();

                else
                {
                    // Steps back one page unless already at the first, e.g. deleting page index 3
                    // of 5 leaves 4 files and shows index 2.
                    if (mediaPaths.length > 1)
                    {
                        if (currentIndex == 0) currentIndex = 0;

                        else
                            currentIndex = currentIndex - 1;
                    }

                    else
                        currentIndex = 0;

                    initialPosition = currentIndex;

                    // A new adapter reallocates the per-page arrays for the shorter list, so views
                    // from the old adapter are no longer referenced through them.
                    VideoPagerAdapter adapter = new VideoPagerAdapter(context);
                    viewPager.setAdapter(adapter);
                    viewPager.setCurrentItem(currentIndex);
                    // Counter is rebuilt here because setCurrentItem may not fire onPageSelected
                    // when the index does not change.
                    countLabel.setText("(" + (currentIndex + 1) + "/" + (mediaPaths.length) + ")");

                    mediaHelper.loadAndRefresh(mediaType, 1);
                }

                dialog.dismiss();
            }
        });

        //No(Cancel) listener
        Button no = (Button) dialog.findViewById(R.id.cancelbtn);
        no.setTextColor(StreamingMedia.AppState.buttonTextColor);
        no.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        //Show the dialog after all the above parameters are set
        dialog.show();
    }

    /**
     * Blurs the given bitmap.
     *
     * @param  context Context used to create the RenderScript
     * @param  source Source bitmap of the current thumbnail image
     * @param  radius Factor applied to the source size before blurring
     * @param  scale Blur effect radius
     * @return  The blurred image bitmap
    */
    public Bitmap blurBitmap(Context context, Bitmap source, float radius, int scale)
    {
        // The display metrics are filled but not used by the scaling below.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // radius scales the bitmap before blurring, e.g. 1.0f keeps a 400x400 source at 400x400
        // and 0.5f shrinks it to 200x200.
        final int width = Math.round(source.getWidth() * radius);
        final int height = Math.round(source.getHeight() * radius);

        Bitmap inputBitmap = Bitmap.createScaledBitmap(source, width, height, false);
        // Blurs eight times; each pass reads inputBitmap and overwrites outputBitmap, so the
        // returned bitmap holds the result of the last pass.
        inputBitmap = Bitmap.createBitmap(inputBitmap);

        RenderScript rs = RenderScript.create(context);

        // Output must be ARGB_8888 to match the U8_4 element used by the blur intrinsic.
        Bitmap outputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        for (int i = 0; i < 8; i++)
        {
            //Allocate the bitmap to the RenderScript through memory allocation
            Allocation overlayAlloc = Allocation.createFromBitmap(
                    rs, inputBitmap);

            Allocation tmpOut = Allocation.createTyped(rs, overlayAlloc.getType());

            //Sets the actual parameters of the blur
            ScriptIntrinsicBlur theIntrinsic =
                    ScriptIntrinsicBlur.create(rs,
                            Element.U8_4(rs));

            // ScriptIntrinsicBlur accepts radii above 0 up to 25; bindAudioItem passes 25, the
            // largest value.
            theIntrinsic.setRadius(scale);

            theIntrinsic.setInput(overlayAlloc);

            //Executes the blur filter and settles the blurred output bitmap
            theIntrinsic.forEach(tmpOut);

            tmpOut.copyTo( outputBitmap);

            // Allocations and the script hold native memory, so each pass frees them before the
            // next one creates new ones.
            overlayAlloc.destroy();
            tmpOut.destroy();
            theIntrinsic.destroy();
        }

        rs.destroy();

        return outputBitmap;
    }

    public void setupFullscreenLayout()
    {
        // Photos and videos get a colored status bar and the fullscreen flag; audio gets an
        // edge-to-edge layout instead.
        if(mediaType != 2)
        {
            getWindow()
                    .setStatusBarColor(
                            ContextCompat.getColor(context, R.color.status_bar_color));

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        else
        {
            // Only audio pages read album art, so the cache is assigned only here; bindAudioItem
            // depends on this running first.
            thumbnailCache = StreamingMedia.AppState.audioArtCache;

            float scale = context.getResources().getDisplayMetrics().density;

            View viewAnchor = (View) findViewById(R.id.dummyView);
            RelativeLayout.LayoutParams b = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Places the orientation button 150dp above the anchor view's top and 10dp from the
            // right edge, e.g. density 3.0 gives a -450px top margin and 30px side margin.
            b.setMargins(0, -(int) (150*scale), (int) (10*scale), 0);
            b.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            b.addRule(RelativeLayout.ALIGN_TOP, viewAnchor.getId());
            ImageButton im = (ImageButton) findViewById(R.id.orient);
            im.setLayoutParams(b);

            RelativeLayout.LayoutParams b1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            b1.setMargins((int) (10*scale), -(int) (150*scale), 0, 0);
            b1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            b1.addRule(RelativeLayout.ALIGN_TOP, viewAnchor.getId());
            im = (ImageButton) findViewById(R.id.lockScreen);
            im.setLayoutParams(b1);

            int currentApiVersion = android.os.Build.VERSION.SDK_INT;

            // Lets content draw under the status bar so the transparent bar set below shows the
            // page behind it.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            // Clears the translucent flag because a translucent status bar ignores the transparent
            // color set next.
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);

            setImmersiveUi();

            // Display cutout modes exist from API 28 (P); short-edges mode lets the audio page
            // extend into a notch.
            if (currentApiVersion >= Build.VERSION_CODES.P)
            {
                getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
        }
    }

    public void setImmersiveUi()
    {
        // Plain IMMERSIVE, not sticky, so a swipe brings the bars back and they stay until these
        // flags are set again.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LOW_PROFILE);
    }

    /**
     * Sets or clears the given window flag bits, e.g. bits FLAG_TRANSLUCENT_STATUS with on false
     * removes only that flag.
     */
    public void setWindowFlag(Activity activity, final int bits, boolean on)
    {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Brings up the loading dialog with a spinning progress bar for the given media type.
     */
    public void showLoadingDialog(Context mContext, int type)
    {
        // A fullscreen translucent theme lets the dim overlay cover the whole screen, including
        // the status bar area.
        transparentDialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        transparentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        transparentDialog.setContentView(R.layout.transparent_dialog);
        Button exit = (Button) transparentDialog.findViewById(R.id.exitBtn);
        transparentDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        RelativeLayout contact = (RelativeLayout) transparentDialog.findViewById(R.id.contact);
        ImageView myImage = (ImageView) transparentDialog.findViewById(R.id.currentImageBitmap);
        TextView counts = (TextView) transparentDialog.findViewById(R.id.currentImageCount);
        TextView timerValues = (TextView) transparentDialog.findViewById(R.id.timerValueText);
        TextView imageNames = (TextView) transparentDialog.findViewById(R.id.currentImageName);

        final ProgressBar progressForResize = (ProgressBar) transparentDialog.findViewById(R.id.myProgressbarVideo);
        final ProgressBar progressForResize1 = (ProgressBar) transparentDialog.findViewById(R.id.myProgressbarMusic);

        // Dims the screen with a semi-transparent black background behind the spinner.
        contact.setBackgroundColor(Color.parseColor("#AD000000"));
        // The shared dialog layout holds image, count, timer and name views meant for other
        // screens; all are hidden here.
        myImage.setVisibility(View.GONE);
        counts.setVisibility(View.GONE);
        timerValues.setVisibility(View.GONE);
        imageNames.setVisibility(View.GONE);
        exit.setVisibility(View.GONE);

        //Show the progress bar matching the media type
        if (type == 1)
        {
            progressForResize.setVisibility(View.VISIBLE);
            AnimationUtils mAnimationUtils = new AnimationUtils();
            Animation mClockwise = AnimationUtils.loadAnimation(mContext, R.anim.rotate_clockwise);
            progressForResize.startAnimation(mClockwise);
        }

        else if (type == 2)
        {
            progressForResize1.setVisibility(View.VISIBLE);
            AnimationUtils mAnimationUtils = new AnimationUtils();
            Animation mClockwise = AnimationUtils.loadAnimation(mContext, R.anim.rotate_clockwise);
            progressForResize1.startAnimation(mClockwise);
        }

        // Back on key release dismisses the dialog; returning true consumes every key, so other
        // keys do nothing while it shows.
        transparentDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                if (event.getAction() == KeyEvent.ACTION_UP)
                {
                    if (keyCode == KeyEvent.KEYCODE_BACK)
                    {
                        transparentDialog.dismiss();
                    }
                }
                return true;
            }
        });

        //Bring up the dialog with the transparent background
        transparentDialog.show();

        // Published in AppState so code outside this activity can dismiss the dialog when loading
        // finishes.
        StreamingMedia.AppState.loadingDialog = transparentDialog;
    }

    /**
     * Photo pages use this to show or hide the header on tap; video pages use toggleControls
     * instead.
     */
    public void toggleHeader()
    {
        if(headerLayout.getVisibility() == View.VISIBLE)
            headerLayout.setVisibility(View.INVISIBLE);
        else
            headerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Resets the header, footer and counter for a newly shown page; callers pass currentIndex, so
     * position and currentIndex name the same page.
     */
    public void updatePageState(int position)
    {
        // A lock does not carry over to another page.
        lockedState = 0;

        if (mediaPaths != null)
            countLabel.setText("(" + (position + 1) + "/" + (mediaPaths.length) + ")");

        if(mediaType != 0)
        {
            // The footer seek bar is only for local playback; in remote mode the lower control
            // panel replaces it.
            if(StreamingMedia.AppState.serverConnected != 1)
                footerLayout.setVisibility(View.VISIBLE);

            headerLayout.setVisibility(View.VISIBLE);
            lockButton.setVisibility(View.VISIBLE);
            orientButton.setVisibility(View.VISIBLE);

            // The button is null when the pager has not built this page yet.
            if(playButtons[currentIndex] != null)
               playButtons[currentIndex].setVisibility(View.VISIBLE);

            if (mediaPaths != null)
                totalDurationLabel.setText(durationTextMap.get(mediaPaths[position]));

            // The new page always starts from zero, whatever the previous page had reached.
            currentDurationLabel.setText("00:00");

            seekBar.setProgress(0);
        }

        else
        {
            headerLayout.setVisibility(View.VISIBLE);
            footerLayout.setVisibility(View.GONE);
            lockButton.setVisibility(View.GONE);
            orientButton.setVisibility(View.GONE);
            if(playButtons[currentIndex] != null)
                playButtons[currentIndex].setVisibility(View.GONE);
        }
    }

    /**
     * Fills an audio page: round album art, a blurred copy as page background, a lifted play
     * button and the file name.
     */
    public void bindAudioItem(View audioView, String current, final int position)
    {
        float scale = context.getResources().getDisplayMetrics().density;

        //Setting the album art
        Bitmap bitmap1;

        // Files without cached art fall back to the default audio thumbnail drawable.
        if(thumbnailCache.get(current) == null)
        {
            bitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.audio_thumb);
        }

        else
            bitmap1 = thumbnailCache.get(current);

        // A 142dp corner radius gives the card its rounded shape.
        float roundPx = 142*scale;
        CardView card= (CardView) audioView.findViewById(R.id.myCardView);
        card.setRadius(roundPx);

        ImageView iconForResize = (ImageView) audioView.findViewById(R.id.profileIcon);
        iconForResize.setImageBitmap(bitmap1);
        // The VideoView is shown so the blurred art, set later as its background, becomes visible.
        videoViews[position].setVisibility(View.VISIBLE);
        // Runs the blur off the UI thread; the background appears when the task completes.
        this.blurIntoView(context, bitmap1, 1.0f, 25, videoViews[position]);

        RelativeLayout thumbGolad = (RelativeLayout) audioView.findViewById(R.id.audioThumbGola);
        thumbGolad.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams b = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Lifts the play button 93dp above the page bottom so it sits below the art.
        b.setMargins(0, 0, 0, (int) (93*scale));
        b.addRule(RelativeLayout.CENTER_HORIZONTAL);
        b.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        playButtons[position].setLayoutParams(b);

        musicFileNameView = (TextView) audioView.findViewById(R.id.musicFileName);
        musicFileNameView.setVisibility(View.VISIBLE);

        // Reads AppState.audioNames directly; in audio mode mediaPaths points to the same array.
        String currentMusicFileName = StreamingMedia.AppState.audioNames[position];
        // Keeps the text after the last '/', e.g. "/sdcard/Music/song.mp3" gives "song.mp3"; a
        // path without '/' gives lastIndexOf -1 and keeps the whole string.
        String fileName = currentMusicFileName.substring(currentMusicFileName.lastIndexOf("/") + 1, currentMusicFileName.length());
        musicFileNameView.setText(fileName);
    }

    /**
     * Binds a page in remote mode: the play button controls the TV instead of the local VideoView.
     */
    public void bindVideoItem(final int position)
    {
        if(playFlag == 1)
        {
            playButtons[position].setImageResource(R.drawable.ic_pause_arrow_white_60dp);
            playFlag = 0;
        }

        playButtons[position].setVisibility(View.VISIBLE);

        playButtons[position].setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mediaHelper.vibrate(0);

                // Tapping the page already sent to the TV sends a Play key press, which toggles
                // playback there, and flips the local icon to match.
                if(lastPlayedIndex == position)
                {
                    mainActivity.handleStatusResponse("{\"request\":\"key-press\",\"request-id\":\"" +
                            MainActivity.AppConfig.requestId + "\",\"param-key\":\"Play\"}");

                    if(playingState == 1)
                    {
                        playingState = 0;
                        playButtons[position].setImageResource(R.drawable.ic_play_arrow_white_60dp);
                    }

                    else
                    {
                        playingState = 1;
                        playButtons[position].setImageResource(R.drawable.ic_pause_arrow_white_60dp);
                    }
                }

                else
                {
                    // Any other page is a new file: show the spinner, record it as last played and
                    // publish its path.
                    showLoadingDialog(context, mediaType);

                    playButtons[position].setImageResource(R.drawable.ic_pause_arrow_white_60dp);
                    lastPlayedIndex = position;

                    if (mediaType == 1)
                    {
                        // currentFilePath is set before publishMedia, in case the streaming side
                        // reads it while publishing.
                        StreamingMedia.AppState.currentFilePath = StreamingMedia.AppState.videoNames[position];
                        streamingMedia.publishMedia(StreamingMedia.AppState.videoNames[position]);
                    }

                    else if (mediaType == 2)
                    {
                        StreamingMedia.AppState.currentFilePath = StreamingMedia.AppState.audioNames[position];
                        streamingMedia.publishMedia(StreamingMedia.AppState.audioNames[position]);
                    }
                }
            }
        });

        if(mediaType == 1)
        {
            // A full-screen-size frame from the video file serves as the page picture, since
            // nothing plays locally in this mode.
            Bitmap thumb = ThumbnailUtils.createVideoThumbnail(mediaPaths[position],
                    MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
            BitmapDrawable d = new BitmapDrawable(thumb);
            thumbnailViews[position].setVisibility(View.VISIBLE);
            thumbnailViews[position].setImageDrawable(d);
        }
    }

    @SuppressLint("NewApi")
    public void blurIntoView(Context context, Bitmap bitmap, float radius, int scale, VideoView target)
    {
        // Copies the arguments into final locals so the anonymous AsyncTask can capture them.
        final Context passedContext = context;
        final Bitmap passedBitmap = bitmap;
        final float passedRadius = radius;
        final int passedBlurness = scale;
        final VideoView passedTarget = target;

        new AsyncTask<String, String, Bitmap>()
        {

            // Runs on a pool thread, so blurBitmap must not touch views.
            @Override
            protected Bitmap doInBackground(String... currentImage)
            {
                //Calls the blur method in the non-UI thread
                Bitmap bm = blurBitmap(passedContext, passedBitmap,passedRadius,passedBlurness);

                return bm;
            }

            // Runs on the UI thread, where setting the view background is allowed.
            @Override
            protected void onPostExecute(Bitmap bm)
            {
               //Sets the blurred image as the background of the target view
                if (new MainActivity().isFinishing() || bm == null)
                {
                    return;
                }

                else
                {
                    BitmapDrawable d = new BitmapDrawable(getResources(), bm);

                    passedTarget.setBackground(d);
                }
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Counts down hideTimeoutMs and then hides the video controls; the one-second ticks do
     * nothing.
     */
    public class HideControlsTimer extends CountDownTimer
    {
        public HideControlsTimer(long duration, long interval)
        {
            super(duration, interval);
        }

        @Override
        public void onTick(long millisUntilFinished)
        {

        }

        @Override
        public void onFinish()
        {
                // Hides only while the local video plays and the footer is showing; in remote mode
                // the footer is GONE, so nothing is hidden.
                if (videoViews[currentIndex].isPlaying() && footerLayout.getVisibility() == View.VISIBLE)
                {
                    // A locked screen keeps its controls as the lock handler left them.
                    if(lockedState == 0)
                    {
                        headerLayout.setVisibility(View.INVISIBLE);
                        footerLayout.setVisibility(View.INVISIBLE);
                        playButtons[currentIndex].setVisibility(View.INVISIBLE);

                        lockButton.setVisibility(View.INVISIBLE);
                        orientButton.setVisibility(View.INVISIBLE);
                    }
                }
        }
    }

    /**
     * Hides the LOCKED or UNLOCKED message once lockMessageDelayMs has passed.
     */
    public class LockMessageTimer extends CountDownTimer
    {
        public LockMessageTimer(long duration, long interval)
        {
            super(duration, interval);
        }

        @Override
        public void onTick(long millisUntilFinished)
        {
        }

        @Override
        public void onFinish()
        {
            lockMessageButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Resizes only the current page's VideoView to fit the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        int orientation = newConfig.orientation;
        // Landscape fills the height and lets width follow, portrait fills the width and lets
        // height follow, so the video keeps its shape.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            ViewGroup.LayoutParams layoutParams = videoViews[currentIndex].getLayoutParams();
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoViews[currentIndex].setLayoutParams(layoutParams);
        }

        else if (orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            ViewGroup.LayoutParams layoutParams = videoViews[currentIndex].getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            videoViews[currentIndex].setLayoutParams(layoutParams);
        }
    }

    /**
     * Reads the intent extras, binds the views, picks the media list, installs the pager and wires
     * every button.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.media_main);

        this.context = this;

        this.mediaHelper = new MediaHelper(this, this);

        this.initialPosition = getIntent().getIntExtra("pos", 0);
        this.mediaType = getIntent().getIntExtra("frag", 0);
        // The opening page counts as last played, so in remote mode tapping its play button
        // toggles playback rather than republishing.
        this.lastPlayedIndex = this.currentIndex = this.initialPosition;

        // Needs the content view set above because it looks up views for audio mode.
        setupFullscreenLayout();

        this.lockMessageButton = (Button) findViewById(R.id.lockScreenMsg);
        this.lockButton = (ImageButton) findViewById(R.id.lockScreen);
        this.orientButton = (ImageButton) findViewById(R.id.orient);
        this.countLabel = (TextView) findViewById(R.id.countMedia);
        this.mediaTypeLabel = (TextView) findViewById(R.id.mediaTypeText);
        this.headerLayout = (RelativeLayout) findViewById(R.id.playerHeader);

        this.totalDurationLabel = (TextView) findViewById(R.id.songTotalDurationLabel);
        this.currentDurationLabel = (TextView) findViewById(R.id.songCurrentDurationLabel);
        this.footerLayout = (LinearLayout) findViewById(R.id.player_footer_bg);

        this.rewindButton = (ImageButton) findViewById(R.id.btnRw);
        this.volumeUpButton = (ImageButton) findViewById(R.id.btnVolUp);
        this.muteButton = (ImageButton) findViewById(R.id.btnVolMute);
        this.volumeDownButton = (ImageButton) findViewById(R.id.btnVolDown);
        this.fastForwardButton = (ImageButton) findViewById(R.id.btnFw);
        this.lowerControlPanel = (LinearLayout) findViewById(R.id.lowerContrlPanel);

        // In remote audio mode rewind and fast-forward are hidden.
        if(StreamingMedia.AppState.serverConnected == 1 && mediaType == 2)
        {
            this.rewindButton.setVisibility(View.GONE);
            this.fastForwardButton.setVisibility(View.GONE);
        }

        // Remote mode shows the loading spinner at once and wires the transport buttons to send
        // key presses.
        if(StreamingMedia.AppState.serverConnected == 1)
        {
            showLoadingDialog(context, mediaType);
            setupControlListeners();
        }

        if (mediaType == 2)
        {
            float scale = context.getResources().getDisplayMetrics().density;
            // Audio pages push the header 20dp down; these new params replace the header's layout
            // rules from the XML.
            RelativeLayout.LayoutParams b2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            b2.setMargins(0, (int) (20*scale), 0, 0);
            b2.addRule(RelativeLayout.CENTER_HORIZONTAL);
            RelativeLayout rlayout = (RelativeLayout) findViewById(R.id.playerHeader);
            rlayout.setLayoutParams(b2);
        }

        // Remote mode uses the lower control panel; local mode uses the seek-bar footer.
        if (StreamingMedia.AppState.serverConnected == 1)
        {
            this.lowerControlPanel.setVisibility(View.VISIBLE);
            this.footerLayout.setVisibility(View.GONE);
        } else
        {
            this.lowerControlPanel.setVisibility(View.GONE);
            this.footerLayout.setVisibility(View.VISIBLE);
        }

        if(mediaType == 0)
        {
            mediaPaths = StreamingMedia.AppState.photoNames;
            mediaTypeLabel.setText("Photos");
        }

        else if(mediaType == 1)
        {
            mediaPaths = StreamingMedia.AppState.videoNames;
            mediaTypeLabel.setText("Videos");

            // Videos and audio use separate duration maps; photos leave both maps null, which is
            // safe only because photo pages never read them.
            this.durationMap = StreamingMedia.AppState.fileLengths;

            this.durationTextMap = StreamingMedia.AppState.videoDurationTexts;
        }

        else if(mediaType == 2)
        {
            mediaPaths = StreamingMedia.AppState.audioNames;
            mediaTypeLabel.setText("Saved");

            this.durationMap = StreamingMedia.AppState.durations;
            this.durationTextMap = StreamingMedia.AppState.audioDurationTexts;
        }

        this.viewPager = (ViewPager) findViewById(R.id.view_pager1);

        // No adapter is set when the list is null, so the pager stays empty.
        if (mediaPaths != null)
        {
            VideoPagerAdapter adapter = new VideoPagerAdapter(context);
            viewPager.setAdapter(adapter);
        }

        viewPager.setCurrentItem(currentIndex);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }

            // Stops a local video left playing on the page being left and rewinds it, so returning
            // to it starts from the beginning.
            @Override
            public void onPageSelected(int position)
            {
                final int pos = position;

               previousIndex = currentIndex;
               currentIndex = position;

                if(mediaType != 0)
                {
                    // The previous page's VideoView is null if that page was never built.
                    if(videoViews[previousIndex] != null)
                    {
                        if (videoViews[previousIndex].isPlaying())
                        {
                            videoViews[previousIndex].pause();
                            videoViews[previousIndex].seekTo(0);
                            playButtons[previousIndex].setImageResource(R.drawable.ic_play_arrow_white_60dp);
                            playButtons[previousIndex].setVisibility(View.VISIBLE);

                            // The auto-hide timer belonged to the old page's playback, so it is
                            // cancelled when that page stops.
                            if (hideTimer != null && footerLayout.getVisibility() == View.VISIBLE)
                            {
                                logDebug("<<TIMER CANCELLED>>");
                                hideTimer.cancel();
                            }
                        }
                    }
                }

                updatePageState(pos);
            }
        });

        // The seek listener must be installed before updatePageState resets the progress to 0.
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        setupSeekBar();
        updatePageState(currentIndex);

        // Orientation and lock buttons work only for videos; for audio they are shown but have no
        // listener.
        if(mediaType == 1)
        {
            orientButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Requests the opposite of the current orientation, which triggers
                    // onConfigurationChanged.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                    else
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            });

            lockButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Locking runs toggleControls while lockedState is still 0, so every control
                    // flips, then the lock button is forced visible to allow unlocking.
                    if(lockedState == 0)
                    {
                        lockButton.setImageResource(R.drawable.ic_lock_white_24dp);
                        lockMessageButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_lock_white_24dp, 0, 0, 0);
                        lockMessageButton.setVisibility(View.VISIBLE);
                        lockMessageButton.setText("LOCKED");

                        LockMessageTimer lockTimer = new LockMessageTimer(lockMessageDelayMs, 500);
                        lockTimer.start();

                        toggleControls();
                        lockButton.setVisibility(View.VISIBLE);
                        lockedState = 1;
                    }
                    else
                    {
                        // Unlocking hides the lock button first, then toggleControls flips it and
                        // the other controls back to visible.
                        lockButton.setImageResource(R.drawable.ic_lock_open_white_24dp);
                        lockMessageButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_lock_open_white_24dp, 0, 0, 0);
                        lockMessageButton.setVisibility(View.VISIBLE);
                        lockMessageButton.setText("UNLOCKED");

                        LockMessageTimer lockTimer = new LockMessageTimer(lockMessageDelayMs, 500);
                        lockTimer.start();
                        lockedState = 0;

                        lockButton.setVisibility(View.INVISIBLE);
                        toggleControls();
                    }
                }
            });
        }

        ImageButton back = (ImageButton) findViewById(R.id.backMedia);
        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
               finish();
            }
        });

        // For photos this button rotates the screen; for other types it opens a confirm dialog for
        // the current file.
        ImageButton help = (ImageButton) findViewById(R.id.detailsOrOrientation);

        if(mediaType == 0)
            help.setImageResource(R.drawable.ic_screen_rotation_white_24dp);

        else
            help.setImageResource(R.drawable.ic_help_24_bt);

        help.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
               mediaHelper.vibrate(0);

               if (mediaType == 0)
               {
                   // Alternates between landscape and portrait on each tap, independent of the
                   // device orientation.
                   if(orientationState == 0)
                   {
                       orientationState = 1;
                       setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                   }

                   else if(orientationState == 1)
                   {
                       orientationState = 0;
                       setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                   }
               }

               else
               {
                   // Appending '*' and splitting yields a one-element array, e.g. "/a/b.mp4*"
                   // gives ["/a/b.mp4"], because split drops trailing empty strings; a path that
                   // contains '*' would split into more parts.
                   String[] mediaPathsArray = (mediaPaths[currentIndex]+"*").split("\\*");
                   mediaHelper.showConfirmDialog(context, mediaPathsArray, 1000, 2);
               }
            }
        });

        ImageButton share = (ImageButton) findViewById(R.id.shareMedia);
        share.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mediaHelper.vibrate(0);
                // Same trick with "***": "/a/b.mp4***" splits into ["/a/b.mp4"].
                String[] mediaPathsArray = (mediaPaths[currentIndex]+"***").split("\\*\\*\\*");
                mediaHelper.shareFiles(mediaPathsArray);
            }
        });

         ImageButton del = (ImageButton) findViewById(R.id.delMedia);
         del.setImageResource(R.drawable.ic_delete_white_24dp_bt);
         del.setOnClickListener(new View.OnClickListener()
         {
             @Override
             public void onClick(View v)
             {
               mediaHelper.vibrate(0);
               String[] mediaPathsArray = (mediaPaths[currentIndex]+"***").split("\\*\\*\\*");
               showDeleteDialog(context, mediaPathsArray, 1000);
             }
         });

        // Both references are read after the views are wired; they are only needed inside click
        // handlers, which run after onCreate returns.
        this.streamingMedia = (StreamingMedia) StreamingMedia.AppState.hostActivity;
        this.mainActivity = MainActivity.AppConfig.mainActivity;
    }

    /**
     * Wires the remote transport buttons; each click vibrates and sends a key-press request with
     * the shared request id.
     */
    public void setupControlListeners()
    {
        rewindButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mediaHelper.vibrate(0);
                // Rewind and fast-forward change what the TV is doing, so the local state drops to
                // paused and shows the play icon.
                playingState = 0;
                playButtons[currentIndex].setImageResource(R.drawable.ic_play_arrow_white_60dp);
                mainActivity.handleStatusResponse("{\"request\":\"key-press\",\"request-id\":\"" +
                        MainActivity.AppConfig.requestId + "\",\"param-key\":\"Rev\"}");
            }
        });

        volumeDownButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mediaHelper.vibrate(0);
                // Volume keys are sent only while RokuService.ServiceState.started is not 1.
                if(RokuService.ServiceState.started != 1)
                    mainActivity.handleStatusResponse("{\"request\":\"key-press\",\"request-id\":\"" +
                        MainActivity.AppConfig.requestId + "\",\"param-key\":\"VolumeDown\"}");
            }
        });

        muteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mediaHelper.vibrate(0);
                if(RokuService.ServiceState.started != 1)
                    mainActivity.handleStatusResponse("{\"request\":\"key-press\",\"request-id\":\"" +
                        MainActivity.AppConfig.requestId + "\",\"param-key\":\"VolumeMute\"}");
            }
        });

        volumeUpButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mediaHelper.vibrate(0);
                if(RokuService.ServiceState.started != 1)
                mainActivity.handleStatusResponse("{\"request\":\"key-press\",\"request-id\":\"" +
                        MainActivity.AppConfig.requestId + "\",\"param-key\":\"VolumeUp\"}");
            }
        });

        fastForwardButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mediaHelper.vibrate(0);
                playingState = 0;
                playButtons[currentIndex].setImageResource(R.drawable.ic_play_arrow_white_60dp);
                mainActivity.handleStatusResponse("{\"request\":\"key-press\",\"request-id\":\"" +
                        MainActivity.AppConfig.requestId + "\",\"param-key\":\"Fwd\"}");
            }
        });
    }


    /**
     * Builds a page per path; photo pages show a zoomable image, video and audio pages a VideoView
     * or remote controls.
     */
    private class VideoPagerAdapter extends PagerAdapter
    {
        /**
         * Holds the image view of the most recently built page; setupVideoPlayer runs right after
         * it is set, so it hides that same page's view.
         */
        TouchImageView screenshotView;

        Context context;

        VideoPagerAdapter(Context con1)
        {
            // Replaces the activity's per-page arrays, so only one adapter's views are reachable
            // through them at a time.
            videoViews = new VideoView[mediaPaths.length];
            playButtons = new ImageButton[mediaPaths.length];
            thumbnailViews = new ImageView[mediaPaths.length];
            this.context = con1;
        }

        @Override
        public int getCount()
        {
            return mediaPaths.length;
        }

        @Override
        public boolean isViewFromObject(View v, Object o)
        {
            // Each page key is the page's root view, which must be a RelativeLayout because
            // destroyItem casts it the same way.
            return v == (RelativeLayout) o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position)
        {
            LayoutInflater mLayoutInflater;
            mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflated without a parent; the pager adds it to the container below.
            View itemView = mLayoutInflater.inflate(R.layout.media_pager_layout, null);

            thumbnailViews[position] = (ImageView) itemView.findViewById(R.id.videoThumbNail);
            playButtons[position] = (ImageButton) itemView.findViewById(R.id.btnPlay);
            screenshotView = (TouchImageView) itemView.findViewById(R.id.screenshotVieww);
            videoViews[position] = (VideoView) itemView.findViewById(R.id.video_player_view);

            // On video pages a tap on the page toggles all controls; photo and audio pages ignore
            // it.
            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if(mediaType == 1)
                    toggleControls();
                }
            });

            screenshotView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    toggleHeader();
                }
            });

            String currentFile = mediaPaths[position];

            if(mediaType == 0)
            {
                Bitmap bitmap1;

                try
                {
                    // Photos load at full size first; on OutOfMemoryError they reload at 1/8 width
                    // and height, e.g. 4000x3000 becomes 500x375.
                    bitmap1 = BitmapFactory.decodeFile(currentFile);
                    screenshotView.setImageBitmap(bitmap1);
                } catch (OutOfMemoryError e)
                {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 8;
                    bitmap1 = BitmapFactory.decodeFile(currentFile, options);
                    screenshotView.setImageBitmap(bitmap1);
                }
            }

            else if(mediaType == 1 || mediaType == 2)
            {
                // Audio pages get their art first, then share the video path below for playback.
                if (mediaType == 2)
                {
                    bindAudioItem(itemView, currentFile, position);
                }

                // Remote mode binds the TV controls; local mode loads any missing duration and
                // then prepares the VideoView.
                if(StreamingMedia.AppState.serverConnected == 1)
                    bindVideoItem(position);

                else
                {
                    if (durationMap.get(mediaPaths[position]) == null)
                        mediaHelper.loadDuration(mediaPaths[position], mediaType);

                    setupVideoPlayer(currentFile, position);
                }
            }

            ((ViewPager) container).addView(itemView);
            // Returning the view itself matches isViewFromObject's identity check.
            return itemView;
        }

        /**
         * Prepares local playback of a video or audio file in this page's VideoView with custom
         * play and completion handling.
         */
        public void setupVideoPlayer(String videoPath, final int position)
        {
            screenshotView.setVisibility(View.GONE);

            videoViews[position].setVisibility(View.VISIBLE);
            playButtons[position].setVisibility(View.VISIBLE);

            // No built-in controller, because the header, footer and play button act as the
            // controls.
            videoViews[position].setMediaController(null);
            videoViews[position].setVideoPath(videoPath);

            playButtons[position].setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // A tap while playing pauses and stops the auto-hide timer so controls stay
                    // up; otherwise playVideoAt starts playback.
                    if (videoViews[position].isPlaying())
                    {
                        if (hideTimer != null)
                            hideTimer.cancel();

                        playButtons[position].setImageResource(R.drawable.ic_play_arrow_white_60dp);
                        videoViews[position].pause();
                    }

                    else
                    {
                        playVideoAt(position);
                    }
                }
            });

            videoViews[position].setOnPreparedListener(new MediaPlayer.OnPreparedListener()
            {
                @Override
                public void onPrepared(MediaPlayer mp)
                {
                    if (videoViews[position] != null)
                    {
                        // Starting, pausing and seeking to 0 on prepare renders the first frame so
                        // the page shows a picture before playback.
                        videoViews[position].start();
                        videoViews[position].pause();
                        videoViews[position].seekTo(0);

                        //Only the first prepared page at the current index starts playing by itself
                        if (position == currentIndex)
                        {
                            if(autoPlayFlag == 1)
                            {
                                autoPlayFlag = 0;
                                playVideoAt(position);
                            }
                        }
                    }
                }
            });

            videoViews[position].setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
                @Override
                public void onCompletion(MediaPlayer mp)
                {
                    // On completion the file rewinds and the controls toggle, bringing back the
                    // ones the auto-hide timer had hidden.
                    videoViews[position].seekTo(0);
                    seekBar.setProgress(0);
                    playButtons[position].setImageResource(R.drawable.ic_play_arrow_white_60dp);
                    toggleControls();
                }
            });
        }

        /**
         * Starts playback, starts the five-second auto-hide for videos and begins the
         * once-per-second progress updates.
         */
        public void playVideoAt(int position)
        {
            playButtons[position].setImageResource(R.drawable.ic_pause_arrow_white_60dp);
            videoViews[position].start();

            if(mediaType == 1)
            {
                hideTimer = new HideControlsTimer(hideTimeoutMs, 1000);
                hideTimer.start();
            }

            scheduleProgressUpdate(1);
        }

        /**
         * Removes the page view from the pager; the per-page array entries keep their references.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            RelativeLayout layout = (RelativeLayout) object;
            ((ViewPager) container).removeView(layout);
        }
    }

    /**
     * Flips every video control between visible and invisible; only the lock button flips while
     * locked.
     */
    public void toggleControls()
    {
        if(mediaType == 1)
        {
            if (lockedState == 0)
            {
                if (headerLayout.getVisibility() == View.VISIBLE)
                    headerLayout.setVisibility(View.INVISIBLE);
                else
                    headerLayout.setVisibility(View.VISIBLE);

                if (lockButton.getVisibility() == View.VISIBLE)
                    lockButton.setVisibility(View.INVISIBLE);
                else
                    lockButton.setVisibility(View.VISIBLE);

                if (orientButton.getVisibility() == View.VISIBLE)
                    orientButton.setVisibility(View.INVISIBLE);
                else
                    orientButton.setVisibility(View.VISIBLE);

                if (playButtons[currentIndex].getVisibility() == View.VISIBLE)
                    playButtons[currentIndex].setVisibility(View.INVISIBLE);

                else
                    playButtons[currentIndex].setVisibility(View.VISIBLE);

                // Remote mode toggles the lower control panel, local mode the footer.
                if(StreamingMedia.AppState.serverConnected == 1)
                {
                    if (lowerControlPanel.getVisibility() == View.VISIBLE)
                        lowerControlPanel.setVisibility(View.INVISIBLE);
                    else
                        lowerControlPanel.setVisibility(View.VISIBLE);
                }
                else
                {
                    if (footerLayout.getVisibility() == View.VISIBLE)
                        footerLayout.setVisibility(View.INVISIBLE);
                    else
                        footerLayout.setVisibility(View.VISIBLE);
                }

                // If the video plays and the footer just became visible, a fresh auto-hide
                // countdown starts; otherwise any running one is cancelled.
                if (videoViews[currentIndex].isPlaying() && footerLayout.getVisibility() == View.VISIBLE)
                {
                    hideTimer = new HideControlsTimer(hideTimeoutMs, 1000);
                    hideTimer.start();
                } else
                {
                    if (hideTimer != null)
                        hideTimer.cancel();
                }
            } else
            {
                // While locked, a tap only shows or hides the lock button so the user can unlock.
                if (lockButton.getVisibility() == View.VISIBLE)
                    lockButton.setVisibility(View.INVISIBLE);
                else
                    lockButton.setVisibility(View.VISIBLE);
            }
        }
    }


    public void scheduleProgressUpdate(int updateValueMs)
    {
        // The first refresh runs progressUpdateMs (1000 ms) after scheduling, and progressUpdater
        // keeps the same period afterwards.
        this.uiHandler.postDelayed(this.progressUpdater, this.progressUpdateMs);
    }

    /**
     * Converts the player position to text in currentTimeText and returns the raw milliseconds,
     * e.g. 3725000 ms is 3725 s, 1 hour with 125 s left, 2 minutes and 5 seconds, giving
     * "01:02:05".
     */
    public long updateCurrentTime(VideoView playerForResize)
    {
        long timeMs = playerForResize.getCurrentPosition(); //Get the current position of the video

        long totalSeconds = timeMs / 1000; //Total seconds (including hours)

        long hours = totalSeconds / 3600; // Converts to just hours

        totalSeconds -= hours * 3600;  //Seconds left after the hours

        long minutes = totalSeconds / 60; //Obtain minutes

        totalSeconds -= 60 * minutes; //Obtaining seconds

        // Hours appear only when non-zero, e.g. 95000 ms gives "01:35".
        if (hours == 0)
            currentTimeText = String.format("%02d", minutes) + ":" + String.format("%02d", totalSeconds); //Calculating time in mm:ss format
        else
            currentTimeText = String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", totalSeconds); //Calculating time in hh:mm:ss format

        return timeMs;
    }


    /**
     * Same conversion as updateCurrentTime but returns the text and leaves currentTimeText alone,
     * e.g. 50000 ms gives "00:50".
     */
    public String formatTime(long timeMs)
    {
        String formattedText = null;

        long totalSeconds = timeMs / 1000; //Total seconds (including hours)

        long hours = totalSeconds / 3600; // Converts to just hours

        totalSeconds -= hours * 3600;  //Seconds left after the hours

        long minutes = totalSeconds / 60; //Obtain minutes

        totalSeconds -= 60 * minutes; //Obtaining seconds

        if (hours == 0)
            formattedText = String.format("%02d", minutes) + ":" + String.format("%02d", totalSeconds); //Calculating time in mm:ss format
        else
            formattedText = String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", totalSeconds); //Calculating time in hh:mm:ss format

        return formattedText;
    }

    /**
     * Treats seek bar progress as a percentage of the current file's duration from durationMap.
     */
    public void setupSeekBar()
    {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // isPressed limits the label update to user drags, not the setProgress calls from
                // progressUpdater.
                if (seekBar.isPressed())
                {
                    seekHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            long durationForResize = durationMap.get(mediaPaths[currentIndex]);

                            // For example, a 200000 ms file at progress 25 gives 50000 ms, shown
                            // as "00:50".
                            long curTime = durationForResize * progress / 100;

                            currentDurationLabel.setText(formatTime(curTime));
                            MediaActivity.this.seekBar.setProgress(progress);
                        }
                    });
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
                // Stops the periodic updater so it does not move the thumb while the user drags.
                uiHandler.removeCallbacks(progressUpdater);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                // The cast applies to the product before dividing, e.g. 200000 ms at progress 40
                // seeks to 80000 ms.
                int toSeek = (int) (durationMap.get(mediaPaths[currentIndex]) * seekBar.getProgress()) / 100;
                videoViews[currentIndex].seekTo(toSeek);
                scheduleProgressUpdate(1);

                // Seeking while playing restarts the auto-hide countdown for videos, since the
                // user just interacted.
                if (videoViews[currentIndex].isPlaying())
                {
                    if (hideTimer != null)
                        hideTimer.cancel();

                    if(mediaType == 1)
                    {
                        hideTimer = new HideControlsTimer(hideTimeoutMs, 1000);
                        hideTimer.start();
                    }
                }
            }
        });
    }

    /**
     * Refreshes the elapsed label and seek bar for the current page and reposts itself every
     * progressUpdateMs while playing.
     */
    public Runnable progressUpdater = new Runnable()
    {
        @Override
        public void run()
        {
            currentPositionMs = updateCurrentTime(videoViews[currentIndex]);

            currentDurationLabel.setText(currentTimeText);
            // Elapsed share as a percentage, e.g. 50000 of 200000 ms gives 25.
            progressPercent = Math.round((currentPositionMs / (float) durationMap.get(mediaPaths[currentIndex])) * 100);
            seekBar.setProgress(progressPercent);

            // Stops rescheduling once playback pauses or ends; playVideoAt and onStopTrackingTouch
            // start it again.
            if (videoViews[currentIndex].isPlaying())
                uiHandler.postDelayed(this, progressUpdateMs);
        }
    };


    @Override
    protected void onResume()
    {
        super.onResume();
    }

    /**
     * Writes debug messages under the fixed tag "KAKA".
     */
    public void logDebug(String toPrint)
    {
        Log.d("KAKA", toPrint);
    }

}
