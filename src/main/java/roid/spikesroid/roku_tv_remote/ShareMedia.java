package roid.spikesroid.roku_tv_remote;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.ThumbnailUtils;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.MimeTypeMap;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

// Shares local media with the TV through a small built-in HTTP server and controls the TV's volume.
public class ShareMedia extends Activity {

    /**
     * Loops on a pool thread for as long as a volume button is held, sending the key path from
     * params[0] once per commandDelayMs. It never sends directly: postToUiThread hands each send
     * to the UI thread, which starts a SocketRequestTask for it. The loop exits only when keyDown
     * reads 0, which volumeTouchListener writes on release or cancel, so a task started while
     * keyDown is 1 depends on that listener to end it.
     */
    public class RepeatCommandTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute(){

        }
        @Override
        protected String doInBackground(String... params) {
            // params[0] is the path chosen by volumeLongClickListener, for example
            // "/keypress/VolumeUp"; it stays an empty string when the pressed view matched none of
            // that listener's four ids.
            String urlPath = params[0];

            // Repeat posting the command while the key is pressed and held...
            while (true) {
                // keyDown is read once into a local so both checks in this pass test the same
                // value; the field is volatile, so the write made by the touch listener on the UI
                // thread is seen here without locking.
                int keyState = keyDown;
                if(keyState==1){
                    // slower repeat rate when the app state asks for it
                    if(MainActivity.AppConfig.fastRepeat==1){
                        // commandDelayMs is a shared field, so this 300 ms replaces the 90 ms the
                        // long-click listener set and holds for the rest of the loop, until the
                        // next long press writes 90 again.
                        commandDelayMs=300;
                    }
                    // The key is posted before the first sleep, so holding a button sends one
                    // command at once and then one per delay; at 90 ms that is roughly eleven
                    // sends a second.
                    postToUiThread(urlPath, appContext);
                    try {
                        // The sleep is what paces the repeat; the long-click listener sets
                        // commandDelayMs before starting the task, since its initial value of 0
                        // would give no pause at all.
                        Thread.sleep(commandDelayMs);
                    } catch (InterruptedException e) {
                        // keep repeating
                    }
                    continue;
                }
                if(keyState==0){
                    // The returned "ok" reaches onPostExecute, which does nothing with it, so the
                    // task simply ends.
                    return "ok";
                }
            }
        }
        @Override
        protected void onPostExecute(String result) {

        }
        @Override
        protected void onProgressUpdate(String... text) {

        }
    }

    /**
     * Created in a field initializer, so it binds to the looper of the thread that constructs the
     * activity, the main thread; both progress runnables run and repost through it, and
     * onBackPressed and onDestroy remove them from it.
     */
    Handler handler = new Handler();
    /**
     * Refreshes the local audio player's time text and seek bar every 100 ms. It reposts itself
     * only while mediaPlayer is playing, so a pause, completion or stop ends the chain and
     * startProgressUpdates(2) must be called to start a new one; it assumes mediaPlayer and the
     * bound audio views are non-null.
     */
    private Runnable audioProgressRunnable = new Runnable() {
        @Override
        public void run() {
            // updatePositionText returns the current position in milliseconds and, as a side
            // effect, sets currentTimeText to "mm:ss" or "hh:mm:ss", which the next statement
            // shows.
            currentPosition = updatePositionText(mediaPlayer);
            // The time text changes only while the position has not passed duration.
            if (currentPosition <= duration) {
                audioTimeText.setText(currentTimeText + " / ");
            }
            // Gives percent of the track, e.g. 45000 of 180000 ms gives 25, matching the seek bar
            // max of 100. A duration of 0 makes the float division NaN or infinity, which
            // Math.round turns into 0 or Integer.MAX_VALUE.
            progressPercent = Math.round((float) currentPosition / duration * 100.0F);
            // ProgressBar clamps the value to its range, so a result above 100 shows as a full
            // bar.
            audioSeekBar.setProgress(progressPercent);
            if (mediaPlayer.isPlaying()) {
                // Reposting at the end, rather than the start, keeps at most one pending run per
                // chain: each run schedules exactly the next one.
                handler.postDelayed(this, 100);
            }
        }
    };
    /**
     * Video counterpart with the same 100 ms polling, but the time text is set without comparing
     * against duration.
     */
    private Runnable videoProgressRunnable = new Runnable() {
        @Override
        public void run() {
            // updateTimeText reads videoView's position in ms and formats currentTimeText the same
            // way; the result goes into the shared currentPosition field, the same field the audio
            // poller writes.
            currentPosition = updateTimeText(videoView);
            currentDurationLabel.setText(currentTimeText + " / ");
            // Uses the duration field that setVideoDurationText sets in the prepared listener;
            // before that it holds the last duration set by either player.
            progressPercent = Math.round((float) currentPosition / duration * 100.0F);
            seekBar.setProgress(progressPercent);
            // Once the video pauses or completes, the chain stops; the play button, onPrepared and
            // the seek bar's release handler restart it through startProgressUpdates(1).
            if (videoView.isPlaying()) {
                handler.postDelayed(this, 100);
            }
        }
    };
    /**
     * Starts a RepeatCommandTask for a long press on any of the four volume buttons: btnVolumeUp
     * and btnVolumeDown from setupPlayer's video remote, btnVolumeUp1 and btnVolumeDown1 from
     * setupControls(String)'s audio remote. By the time it fires, volumeTouchListener has already
     * set keyDown to 1 on ACTION_DOWN, so the task starts repeating at once.
     */
    private View.OnLongClickListener volumeLongClickListener  = new View.OnLongClickListener() {
        public boolean onLongClick(View v) {
            String postParam1="";
            // Both up buttons map to "/keypress/VolumeUp" and both down buttons to
            // "/keypress/VolumeDown"; each case also resets commandDelayMs to 90 ms, undoing a 300
            // ms left by an earlier task.
            switch(v.getId()){
                case R.id.btnVolumeUp:
                    postParam1="/keypress/VolumeUp";
                    commandDelayMs=90;
                    break;
                case R.id.btnVolumeDown:
                    postParam1="/keypress/VolumeDown";
                    commandDelayMs=90;
                    break;
                case R.id.btnVolumeUp1:
                    postParam1="/keypress/VolumeUp";
                    commandDelayMs=90;
                    break;
                case R.id.btnVolumeDown1:
                    postParam1="/keypress/VolumeDown";
                    commandDelayMs=90;
                    break;
            }
            // A new task per long press; none is kept or cancelled, so stopping depends only on
            // keyDown going back to 0.
            RepeatCommandTask repeatCommand = new RepeatCommandTask();
            // From API 11 AsyncTask runs serially by default. The thread pool executor keeps this
            // endless loop from blocking other tasks, such as the one in checkTvReachable.
            if (Build.VERSION.SDK_INT >= 11)
                repeatCommand.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postParam1);
            else
                repeatCommand.execute(postParam1);

            // Returning true marks the long click as handled, so releasing the button does not
            // also fire its onClick and send an extra single keypress.
            return true;
        }
    };

    /**
     * Written on the UI thread by the touch listener and read by the background repeat task. It is
     * 1 while a volume button is held and 0 after release or cancel.
     * 1 while a repeat key is held; RepeatCommandTask stops when it is 0.
     */
    volatile int keyDown=0;
    /**
     * Tracks whether one of the four volume buttons is held, for RepeatCommandTask. ACTION_DOWN
     * sets keyDown to 1 before any long press can be detected, and ACTION_UP or ACTION_CANCEL sets
     * it to 0, which ends a running repeat loop. All four cases do the same thing; other views
     * fall through unchanged.
     */
    public View.OnTouchListener volumeTouchListener = new View.OnTouchListener(){
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (v.getId()) {
                case R.id.btnVolumeUp:
                    // ACTION_CANCEL matters as much as ACTION_UP: when the gesture is cancelled,
                    // for example by the parent taking over the touch, only this resets keyDown
                    // and lets the repeat loop end.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        keyDown = 1;
                    }else if(event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP){
                        keyDown = 0;
                    }
                    break;

                case R.id.btnVolumeDown:
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        keyDown = 1;
                    }else if(event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP){
                        keyDown = 0;
                    }
                    break;

                case R.id.btnVolumeUp1:
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        keyDown = 1;
                    }else if(event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP){
                        keyDown = 0;
                    }
                    break;

                case R.id.btnVolumeDown1:
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        keyDown = 1;
                    }else if(event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP){
                        keyDown = 0;
                    }
                    break;

                default:
                    break;
            }
            // Returning false leaves the event to the button itself, so its own click and
            // long-click detection still run after this listener.
            return false;
        }
    };
    /**
     * Thumbnails keyed by full file path, the same strings held in mediaPaths; loadThumbnails
     * fills it on pool threads and MediaGridAdapter reads it on the UI thread. onCreate replaces
     * it with a new map, and tab switches, deletes and scroll jumps clear or replace it.
     */
    public static Map<String, Bitmap> thumbnailCache;
    /**
     * Filled by initVideoMimeTypes with extension to "video/..." entries, built only while null;
     * being static, it outlives a single activity instance.
     */
    public static Map<String, String> pathCache;
    /**
     * Filled by initAudioMimeTypes with extension to "audio/..." entries, built only while null.
     */
    public static Map<String, String> audioMimeTypes;
    /**
     * A handler on the main looper, assigned in onCreate.
     */
    public static Handler mainHandler;
    SharedPreferences prefs;

    Handler uiHandler;
    byte[] dataBuffer;
    String currentPath;
    ImageView previewImage;
    /**
     * Position in mediaPaths of the item open in the local or remote player; the next and previous
     * handlers move it and wrap from the last item to 0 and from 0 to the last.
     */
    int currentIndex;
    int totalCount;
    String currentMediaPath;
    Animation slideAnimation;
    TextView titleText;
    RandomAccessFile mediaFile;
    String mediaTitle;
    String mediaArtist;
    ImageButton playButton;
    String mediaAlbum;
    Bitmap albumBitmap;
    String mediaGenre;
    ImageView audioArt;
    SeekBar audioSeekBar;
    int repeatCount;
    TextView audioDurationText;
    ImageView thumbImage;
    TextView audioTimeText;
    ImageButton volumeUpButton;
    LinearLayout hideLayout;
    TextView statusText;
    VerticalSeekBar audioVolumeBar;
    ImageButton nextButton;
    ImageButton volumeButton;
    TextView infoText;
    String[] attachmentPaths;
    Context appContext;
    ImageButton rewindButton;
    ImageButton forwardButton;
    ImageView currentImageView;
    GridView gridView;
    ImageButton stopButton;
    TextView counterText;
    MediaGridAdapter gridAdapter;
    ImageButton shareButton;
    TextView countdownText;
    Bitmap placeholderBitmap;
    LinearLayout topBar;
    TextView fileNameText2;
    RelativeLayout rootLayout;
    Dialog slideDialog;
    RelativeLayout videoLayout;
    Dialog progressDialog;
    NetworkStatus networkInfo;
    /**
     * Paths of the current tab in cursor order, newest _ID first; grid positions, currentIndex and
     * the thumbnail cache keys all index into or come from this array, so it must be rebuilt
     * whenever the cursor changes.
     */
    String[] mediaPaths;
    Socket clientSocket;
    VideoView videoView;
    int retryCount;
    ImageView loadingIcon;
    SeekBar videoSeekBar;
    TextView loadingText;
    BitmapDrawable backgroundDrawable;
    TextView videoTitleText;
    TextView videoTimeText;
    LinearLayout volumeBar;
    VerticalSeekBar videoVolumeBar;
    ShakeDetector motionListener;
    long totalDuration;
    long currentPosition;
    TextView dialogText;
    int sortOrder;
    String totalTimeString;
    CheckBox dontShowCheckBox;
    String currentTimeString;
    Button okButton;
    RelativeLayout audioLayout;
    ImageButton closeButton;
    LinearLayout imageTab;
    View tabIndicator1;
    LinearLayout videoTab;
    MediaPlayer mediaPlayer;
    View tabIndicator2;
    ImageButton slideshowStartButton;
    View tabIndicator3;
    ImageButton playSlideButton;
    /**
     * One flag per grid position, read by MediaGridAdapter only while selectionActive is 1; it is
     * reallocated with itemCount at each reset, so any position used to index it must be below the
     * itemCount at allocation time.
     */
    boolean[] selectedItems;
    AudioManager audioManager;
    Cursor mediaCursor;
    int maxVolume2;
    String mediaType;
    /**
     * 1 after local playback reaches the end; the play handlers then reload currentPath instead of
     * resuming, and set it back to 0.
     */
    int playbackState = 0;
    /**
     * Used by the video touch listener as a 0/1 toggle of the player panels, not as a count;
     * initPlayer and playAudio reset it to 0.
     */
    int connectAttempts = 0;
    int progressPercent = 0;
    /**
     * The pending hide timer for the video volume bar, kept so a second tap on the volume button
     * can cancel it.
     */
    BottomBarHideTimer volumeHideTimer = null;
    /**
     * The pending hide timer for the audio volume panel (hideLayout), kept for the same reason.
     */
    ControlsHideTimer controlsTimer = null;
    int seekState = 0;
    long seekStepMs = 15000L;
    /**
     * Milliseconds between slideshow steps, used for every PollTimer after the first.
     */
    int slideIntervalMs = 10000;
    /**
     * Row count of the current tab, returned by MediaGridAdapter.getCount; tab switches and
     * deletes set it to 0 before reloading, so the grid is empty until loadImagePaths,
     * loadVideoPaths or loadAudioPaths sets it again.
     */
    int itemCount = 0;
    int selectedCount = 0;
    Handler delayHandler = new Handler();
    /**
     * Selected paths, each followed by ';', for example "/a.jpg;/b.jpg;"; split(";") drops the
     * trailing empty piece, but the empty string still splits into one empty element.
     */
    String selectedPaths = "";
    boolean firstLaunch = true;
    String lastPath = null;
    /**
     * 1 when checkTvReachable found the TV's command server, and also set to 1 when a cast starts;
     * releaseResources sends Home only when it is 1 together with playMode.
     */
    int castMode = 0;
    int gridPosition = 0;
    int gridOffset = 0;
    /**
     * Kind of the media being cast, 1 image, 2 video, 3 audio; shareMediaUrl picks the URL form
     * and handleRequest the response headers from it, so it must be set before shareMediaUrl runs.
     */
    int mediaKind = 1;
    /**
     * Set to 1 by the slideshow and by the retry in handleResponse.
     */
    int playMode = 0;
    int selectedPosition = -1;
    Bitmap currentBitmap = null;
    int tabIndex = 0;
    int loadedCount = 0;
    /**
     * The port ServerListenTask listens on, also written into every URL shareMediaUrl sends, so
     * both uses must agree.
     */
    int serverPort = 10044;
    String localIp = null;
    int networkType = 0;
    long bytesSent = 0L;
    int streamState = 0;
    BufferedInputStream fileInput = null;
    int streamPosition = 0;
    /**
     * The listener socket; closeSockets closes it and sets it to null, which ends the accept loop
     * in ServerListenTask. togglePlayPause sends remote commands only while it is non-null.
     */
    ServerSocket serverSocket = null;
    /**
     * The last connection accepted by ServerListenTask; closeSockets closes it but keeps the
     * reference.
     */
    Socket clientSocket2 = null;
    byte[] imageBytes = null;
    Bitmap scaledBitmap = null;
    int imageWidth = 0;
    int imageHeight = 0;
    int screenWidth = 0;
    int screenHeight = 0;
    int columnCount = 0;
    int columnWidth = 0;
    int slideIndex = 0;
    /**
     * Edge length in pixels of every grid thumbnail and placeholder, computed in onCreate;
     * cropToSquare output is scaled to it and makeFramedBitmap keeps it.
     */
    int thumbSize = 0;
    int slideDelayMs = 2000;
    int pendingCount = 0;
    int errorCount = 0;
    String errorMessage = null;
    int launchCount = 0;
    int shakeCount = 0;
    SensorManager sensorManager = null;
    int gridColumns = 2;
    String searchText = "";
    /**
     * 1 while the grid is in multi-select mode; item clicks then toggle selection instead of
     * playing or casting.
     */
    int selectionActive = 0;
    /**
     * Current tab: 1 images, 2 videos, 3 audio. It decides which MediaStore table is queried and
     * how thumbnails are made.
     */
    int displayMode = 1;
    int videoState = 0;
    int readTimeout = 30000;
    long lastShakeTime = 0L;
    Socket commandSocket = null;
    int sensorX = 0;
    int sensorY = 0;
    int sensorZ = 0;
    /**
     * Pause between repeated volume sends; 0 until a long press sets 90.
     */
    int commandDelayMs = 0;
    int touchState = 0;
    int scrollState = 0;
    int firstVisible = 0;
    /**
     * UPnP AVTransport SOAP bodies, all addressed to InstanceID 0. Only pauseBody carries CRLF
     * line ends.
     */
    String getTransportInfoBody = "<?xml version=\"1.0\"?><SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><SOAP-ENV:Body><m:GetTransportInfo xmlns:m=\"urn:schemas-upnp-org:service:AVTransport:1\"><InstanceID xmlns:dt=\"urn:schemas-microsoft-com:datatypes\" dt:dt=\"ui4\">0</InstanceID></m:GetTransportInfo></SOAP-ENV:Body></SOAP-ENV:Envelope>";
    String getPositionInfoBody = "<?xml version=\"1.0\"?><SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><SOAP-ENV:Body><m:GetPositionInfo xmlns:m=\"urn:schemas-upnp-org:service:AVTransport:1\"><InstanceID xmlns:dt=\"urn:schemas-microsoft-com:datatypes\" dt:dt=\"ui4\">0</InstanceID></m:GetPositionInfo></SOAP-ENV:Body></SOAP-ENV:Envelope>";
    String pauseBody = "<?xml version=\"1.0\"?>\r\n<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><SOAP-ENV:Body><m:Pause xmlns:m=\"urn:schemas-upnp-org:service:AVTransport:1\"><InstanceID xmlns:dt=\"urn:schemas-microsoft-com:datatypes\" dt:dt=\"ui4\">0</InstanceID></m:Pause></SOAP-ENV:Body></SOAP-ENV:Envelope>\r\n";

    /**
     * Builds a Date header value for the current time in GMT with a new formatter per call, which
     * matters because handleRequest, its caller, runs on several pool threads at once and
     * SimpleDateFormat instances are not thread-safe. Day and month names come from the default
     * locale.
     */
    public static String getHttpDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sdf.format(new Date());
    }

    public void shareAttachments(){
        try {
            // The trailing ';' on the last path produces no empty element, so "/a.jpg;/b.jpg;"
            // gives two files.
            attachmentPaths = selectedPaths.split(";");
            String authority = "";
            Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.setType("*/*");
            // This flag grants the receiving app read access to the content URIs in the intent.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "\"" +getResources().getString(R.string.app_name) + "\" sent app attachments");
            authority = appContext.getPackageName()+".provider";

            // Convert from paths to Android friendly Parcelable
            // Uri's
            ArrayList<Uri> uris = new ArrayList<>();
            for (String file : attachmentPaths) {
                File fileIn = new File(file);
                Uri selectedImage = null;
                try {
                    selectedImage = FileProvider.getUriForFile(appContext, authority, fileIn);
                }catch(Exception e){
                    selectedImage = Uri.fromFile(fileIn);
                }
                uris.add(selectedImage);
            }
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

            startActivityForResult(Intent.createChooser(shareIntent, "Share via"), 2000);

            // The chooser opens asynchronously, so selection is cleared while it is still showing;
            // the URIs already copied into the intent are unaffected.
            resetTabs();
            loadThumbnails("hello");

        }catch (Exception e) {
        }
    }
    /**
     * Starts the slideshow for the selected images only when the selection is non-empty, the
     * connection type is 2 and the images tab is shown. A type of 0 from getConnectionType is
     * retried with getActiveConnectionType. Without a selection or with another type, the
     * selection is dropped, the grid position saved, thumbnails reloaded and a toast shown; with a
     * selection on type 2 outside the images tab nothing starts.
     */
    public void checkWifiAndStart(){
        networkInfo = new NetworkStatus(appContext);
        networkType = networkInfo.getConnectionType();
        if (networkType == 0) {
            networkType = networkInfo.getActiveConnectionType();
        }
        if (selectedPaths.length() != 0 && networkType == 2) {
            // start the slideshow only with a selection and a WiFi connection
            if(displayMode==1) {
                mediaKind = 1;
                showSlideshowDialog();
            }
        } else {
            selectedPaths="";
            slideshowStartButton.setVisibility(View.GONE);
            selectionActive = 0;
            saveGridPositionAndClearCache();
            Toast.makeText(appContext, "Please switch ON your WiFi connection", Toast.LENGTH_LONG).show();

        }

        // Both branches end by clearing selection mode and reloading the grid, so the visible
        // selection is gone whether or not the slideshow started.
        resetTabs();
        loadThumbnails("hello");
    }
    /**
     * Opens the full-screen slideshow dialog and starts PollTimer, which shows one selected image
     * per step and sends each to the TV. The dialog's views are stored in fields
     * (currentImageView, counterText, countdownText, fileNameText2) because PollTimer and
     * slideAnimation update them later, so this must run before the first PollTimer fires. Exit
     * and Back both cancel the timer, reset counts, reload thumbnails, send Home and close the
     * dialog.
     */
    public void showSlideshowDialog(){

        slideDialog = new Dialog(appContext,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        slideDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        slideDialog.setContentView(R.layout.transparent_dialog);
        final Button exitBtn = (Button)slideDialog.findViewById(R.id.exitBtn);
        slideDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        currentImageView = (ImageView)slideDialog.findViewById(R.id.currentImageBitmap);
        counterText = (TextView)slideDialog.findViewById(R.id.currentImageCount);
        countdownText = (TextView)slideDialog.findViewById(R.id.timerValueText);
        fileNameText2 = (TextView)slideDialog.findViewById(R.id.currentImageName);
        slideAnimation = new AnimationUtils().loadAnimation(appContext, R.anim.slide_from_left_to_right_1);
        // slideAnimation plays the old image out; when it ends, the listener swaps in the image
        // for currentMediaPath and plays the second animation, so the picture changes between the
        // two halves. PollTimer sets currentMediaPath before starting it.
        slideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A cached grid thumbnail is reused if present; otherwise the full file is decoded
                // and center-cropped to thumbSize by extractThumbnail.
                Bitmap bitmap =
                        thumbnailCache.get(currentMediaPath);
                if(bitmap==null){
                    Bitmap Thumbailbitmap = BitmapFactory.decodeFile(currentMediaPath);
                    bitmap = ThumbnailUtils.extractThumbnail(Thumbailbitmap, thumbSize, thumbSize);
                }
                currentImageView.setImageBitmap(bitmap);
                currentImageView.startAnimation(new AnimationUtils().loadAnimation(appContext,R.anim.slide_from_left_to_right));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                System.out.println("ON REPEAT ANIMATION");
            }
        });
        // The selection is copied into attachmentPaths, which PollTimer walks, and then cleared.
        attachmentPaths = selectedPaths.split(";");
        selectedPaths="";
        slideshowStartButton.setVisibility(View.GONE);
        // A 1 ms countdown finishes almost at once, so the first slide appears without waiting;
        // later steps use slideIntervalMs. slideIndex is not reset here; the final PollTimer step
        // sets it back to 0 for the next run.
        slideshowTimer = new PollTimer(1, 2);
        slideshowTimer.start();

        selectionActive = 0;

        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling first stops a pending onFinish from posting another slide after the
                // dialog is gone.
                if (slideshowTimer != null)
                    slideshowTimer.cancel();

                selectedPaths="";
                itemCount = 0;
                loadedCount = 0;
                saveGridPositionAndClearCache();
                sendPost("/keypress/Home",appContext);
                slideDialog.dismiss();
            }

        });

        // Only the pressed color is set; returning false lets the button's click listener run on
        // release.
        exitBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()== MotionEvent.ACTION_DOWN){
                    exitBtn.setBackgroundColor(Color.parseColor("#77BFBFBF"));
                }

                return false;
            }
        });

        // Only the key-up of Back runs the exit steps. Returning true for every key means all key
        // events are consumed while the dialog is open, including the Back key-down.
        slideDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    if (slideshowTimer != null)
                        slideshowTimer.cancel();

                    selectedPaths="";
                    itemCount = 0;
                    loadedCount = 0;
                    saveGridPositionAndClearCache();
                    sendPost("/keypress/Home",appContext);
                    slideDialog.dismiss();

                }
                return true;
            }
        });

        slideDialog.show();

    }

    /**
     * Teardown after the last slide, as the slideshow dialog's Exit does.
     */
    public void onSlideshowFinished(){
        itemCount = 0;
        loadedCount = 0;
        saveGridPositionAndClearCache();
    }

    /**
     * Plays a file in the local audio player. bindViews must run first: it creates a fresh
     * MediaPlayer with its listeners, which this then loads. playTrack fills the title, album,
     * artist, genre and art views before the synchronous prepare. Nothing here calls start;
     * playback begins in the prepared listener that bindViews installed. A failure to load is only
     * logged.
     */
    public void playAudio(Context context,String file){
        bindViews();
        currentPath = file;
        // Mode 1 slides the disc image in after about 110 ms and then starts its rotation.
        animateLoadingIcon(1,context);
        final TextView musicLevelText = (TextView)findViewById(R.id.volumeLevelText1);
        final ImageButton musicLevelBtn = (ImageButton)findViewById(R.id.volumeBtn1);
        final ImageView albumArt = (ImageView)findViewById(R.id.albumArt);
        final TextView albumText = (TextView)findViewById(R.id.album);
        final TextView artistText = (TextView)findViewById(R.id.artist);
        final TextView geners = (TextView)findViewById(R.id.genre);
        final TextView mediaName = (TextView)findViewById(R.id.mediaName1);

        // Metadata is read before the player is loaded, so the info views update even if
        // setDataSource fails below.
        playTrack(context, currentPath);
        try{
            mediaPlayer.setDataSource(file);
            mediaPlayer.prepare();
        }
        catch(Exception e){
            System.out.println("Play error...");
            e.printStackTrace();
        }
        // Clearing playbackState makes the next play tap resume rather than reload;
        // connectAttempts is reset to match initPlayer.
        playbackState = 0;
        connectAttempts = 0;//reset connectattempts

        // The bar works in percent of the duration, 0 to 100, matching audioProgressRunnable's
        // math.
        audioSeekBar.setProgress(0);
        audioSeekBar.setMax(100);

        // the volume text shows the system's music stream volume
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The level shown is the phone's music stream on the scale 0 to maxVolume2, which the
        // volume panel handlers use to convert between percent and stream steps.
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolume2 = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if(currentVolume==0){
            musicLevelBtn.setImageResource(R.drawable.mute_white);
            musicLevelText.setTextColor(Color.parseColor("#ff0000"));
        }else{
            musicLevelBtn.setImageResource(R.drawable.volume_white);
            musicLevelText.setTextColor(Color.parseColor("#2090ea"));
        }
        musicLevelText.setText(""+currentVolume);
    }
    /**
     * Starts the progress poll for video (1) or audio (2) after 100 ms; other values do nothing.
     * Each run reposts itself, so calling this while a chain is already pending adds a second
     * chain; the seek bars remove the runnable in onStartTrackingTouch before their release
     * handler calls this again.
     */
    public void startProgressUpdates(int type){
            if(type==1) {
                handler.postDelayed(videoProgressRunnable, 100);
            }else if(type==2){
                handler.postDelayed(audioProgressRunnable, 100);
            }
    }
    /**
     * Shows a full-screen spinner while a long operation such as selectAll runs. It reuses the
     * currentImageView and fileNameText2 fields, the same ones the slideshow dialog binds, and
     * whoever dismisses it clears currentImageView's animation first.
     */
    public void showProgressDialog(Context context){
        progressDialog = new Dialog(context,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.transparent_progress_dialog);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        currentImageView = (ImageView)progressDialog.findViewById(R.id.currentImageBitmap);
        fileNameText2 = (TextView)progressDialog.findViewById(R.id.currentImageName);
        currentImageView.startAnimation(new AnimationUtils().loadAnimation(context,R.anim.rotate));

        progressDialog.show();

    }

    /**
     * Closing serverSocket makes the blocked accept in ServerListenTask throw, which ends that
     * task; the null assignment also stops togglePlayPause from sending remote commands. An
     * IOException from the first close skips the second.
     */
    public void closeSockets(){
        try{
            if(clientSocket2!=null){
                clientSocket2.close();
            }
            if(serverSocket!=null){
                serverSocket.close();
                serverSocket=null;
            }

        } catch (IOException e) {
            Log.d("KAKA","closeSockets Exception...");
        }
    }

    /**
     * Teardown before leaving through Back: stops the listener, the shake detector and the
     * MediaStore cursor, and, when a slideshow or retried cast had set playMode to 1 while
     * casting, sends Home to the TV.
     */
    public void releaseResources(){


        closeSockets();

        if(sensorManager!=null){
            sensorManager.unregisterListener(motionListener);
        }

        if(mediaCursor!=null){
            mediaCursor.close();
        }

        if(castMode==1 && playMode==1){
            sendPost("/keypress/Home",appContext);
        }

    }

    /**
     * Checks on a pool thread whether a TCP connection to the TV's command server opens within
     * 3000 ms. The result, "1" or "0", is parsed on the UI thread into castMode and immState;
     * immState 1 is what makes grid clicks cast instead of playing locally.
     */
    public void checkTvReachable(){
        AsyncTask<String, String, String> reachTask = new AsyncTask<String, String, String>() {

            @Override
            protected String doInBackground(String... params) {

                return ""+isHostReachable(MainActivity.AppConfig.serverIp, MainActivity.AppConfig.serverPort, 3000);

            }
            @Override
            protected void onPostExecute(String result) {
                castMode = Integer.parseInt(result);
                immState = castMode;
            }

        };
        if (Build.VERSION.SDK_INT >= 11)
            reachTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[])null);
        else
            reachTask.execute((String[])null);

    }

	public static Map<String, Bitmap> imageCache;
	String mediaPath;
	ImageView loadingClip;
	int clickedPosition;
	ImageView vidLayoutP;
	/**
	 * Pieces of selectedPaths split on ';' for the current delete.
	 */
	String[] deletePaths;
	LinearLayout vidLayoutL;
	RelativeLayout changemeMedia;
	RelativeLayout audioPlayerLayout;
	/**
	 * Set to the same array as mediaPaths by loadImagePaths and loadVideoPaths.
	 */
	String[] PATHS;
	VideoView vidv;
	ImageView bufferSpinner;
	SeekBar song_progress_bar;
	TextView bufferText;
	BitmapDrawable videoThumbDrawable;
	TextView durationLabel;
	LinearLayout audioLL;
	VerticalSeekBar volSeek;
	long playDuration;
	long songVideoPosition;
	TextView selectCount;
	String vidUrl;
	CheckBox cb;
	Button actionButton;
	RelativeLayout emptyStateLayout;
	ImageButton infoMedia;
	LinearLayout gridLL;
	View imageTabBarLine;
	View videoTabBarLine;
	View audioTabBarLine;
	ImageButton slideshowButton;
	boolean[] imageSel;
	Cursor videocursor;
	long timeoutMillis = 15000L;
	boolean isFirstRun = true;
	String currentFile = null;
	/**
	 * 1 when the TV answered checkTvReachable; grid clicks and togglePlayPause cast when it is 1
	 * and play locally otherwise.
	 */
	int immState = 0;
	/**
	 * Set to 1 by showWaitSpinner when a video or audio cast starts; further video and audio
	 * clicks are ignored until the exit button sets it back to 0.
	 */
	int clickGuard = 0;
	int highlightedPosition = -1;
	int dismissCount = 0;

	/**
	 * Deletes the selected files through MediaStore, then rebuilds the current tab. Only paths
	 * that contain the primary external storage root are handed to deleteMediaFile; others, such
	 * as files on a removable card, are counted as not deleted. deletedCount counts paths handed
	 * over, whatever deleteMediaFile returns. Afterwards the selection, cache and grid are reset,
	 * and loadedCount 0 makes loadThumbnails query the paths again.
	 */
	public void deleteSelectedFiles()
	{
		String storageRoot = Environment.getExternalStorageDirectory().toString();

		deletePaths = selectedPaths.split(";");
		Log.d("KAKA", "--->" + deletePaths[0]);

		int deletedCount = 0;
		// only files on the primary external storage are deleted
		for (int i = 0; i < deletePaths.length; i++)
		{
			// A substring test, so the root may appear anywhere in the path.
			if (deletePaths[i].contains(storageRoot))
			{
				File f1 = new File(deletePaths[i]);
				deleteMediaFile(appContext, f1);
				deletedCount++;
			}
		}

		// Equal counts mean every path was inside the root; any shortfall shows the totals and a
		// message about card files.
		if (deletedCount == deletePaths.length)
		{
			Toast.makeText(appContext, "Files Deleted: " + deletedCount, Toast.LENGTH_LONG).show();
			Toast.makeText(appContext, "Files Deleted: " + deletedCount, Toast.LENGTH_LONG).show();
		} else
		{
			Toast.makeText(appContext, "Selected Files: " + deletePaths.length + "\n\n" + "Deleted Files: " + deletedCount + "\n" + "NOT Deleted Files: " + (deletePaths.length - deletedCount), Toast.LENGTH_LONG).show();
			Toast.makeText(appContext, "Selected Files: " + deletePaths.length + "\n\n" + "Deleted Files: " + deletedCount + "\n" + "NOT Deleted Files: " + (deletePaths.length - deletedCount), Toast.LENGTH_LONG).show();
			Toast.makeText(appContext, "SD Card files can not be deleted by this app !!!", Toast.LENGTH_LONG).show();
			Toast.makeText(appContext, "SD Card files can not be deleted by this app !!!", Toast.LENGTH_LONG).show();
		}

		resetTabs();
		// selectedItems is sized with the itemCount from before the reload; startSelection
		// reallocates it with the new count before it is read again.
		selectedItems = new boolean[itemCount];
		selectedPaths = "";
		selectionActive = 0;
		contentLayout.setVisibility(View.VISIBLE);
		emptyStateLayout.setVisibility(View.GONE);
		loadedCount = 0;
		currentStatus = -1;
		placeholderBitmap = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.ic_launcher);
		placeholderBitmap = Bitmap.createScaledBitmap(placeholderBitmap, thumbSize, thumbSize, false);
		if (thumbnailCache != null)
		{
			thumbnailCache.clear();
		}
		// Setting the count to 0 and re-setting the adapter empties the grid at once; the reload
		// below refills itemCount and notifies the adapter.
		itemCount = 0;
		gridView.setAdapter(gridAdapter);
		loadThumbnails("hello");
	}

	/**
	 * Runs the network check, which shows a dialog or toast for types 0 and 1, and clears
	 * AppConfig.slideshowState when it was set.
	 */
	public void refreshSlideshowButton()
	{
		MainActivity mainActivity = new MainActivity();
		checkNetworkStatus(appContext);
		if (MainActivity.AppConfig.slideshowState == 0)
		{
			TextView basicText = (TextView) findViewById(R.id.MedButtonSS);
		}
		else
		{
			MainActivity.AppConfig.slideshowState = 0;
		}
	}

	/**
	 * Adds up the sizes of the ';'-separated paths with computeFileSize: directories count all
	 * readable files below them and unreadable entries count 0. For "a;b;" with files of 1000 and
	 * 2500 bytes the result is 3500.
	 */
	public long getTotalSize(String settingPath)
	{
		String[] allPaths = settingPath.split(";");
		File file;
		long ts = 0;

		for (String path : allPaths)
		{
			file = new File(path);

			ts += computeFileSize(file);
		}

		return ts;
	}

	/**
	 * Loads all image paths from MediaStore, newest _ID first, into mediaPaths. The cursor is kept
	 * open in videocursor and mediaCursor because loadThumbnails later moves to rows by position
	 * to read image ids; releaseResources closes it. With no rows, itemCount and mediaPaths keep
	 * their previous values, and any exception is only printed.
	 */
	public void loadImagePaths()
	{
		try{
			String[] projection = {
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATE_TAKEN
			};
			videocursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media._ID + " DESC");
			mediaCursor = videocursor;
			if(videocursor != null && videocursor.getCount() > 0)
			{
				itemCount = videocursor.getCount();
				PATHS = new String[itemCount];
				mediaPaths = PATHS;
			int jx=0;
			// Rows are copied in cursor order, so mediaPaths[i] and cursor row i are the same
			// file; loadThumbnails keys its cache by the cursor's path and the adapter looks it up
			// by mediaPaths[pos], so the two must stay in the same order.
			while (videocursor.moveToNext())
			{
			int pathindex = videocursor.getColumnIndex(MediaStore.Images.Media.DATA);
			String didiPath = videocursor.getString(pathindex);
			PATHS[jx] = didiPath;
			jx++;
			}
		}
		}catch(Exception e)
		{
			System.out.println("ERROR HERE...");
			e.printStackTrace();	
		}

	}
	
	/**
	 * Same as loadImagePaths for the video table: paths newest _ID first into mediaPaths, cursor
	 * kept open in videocursor and mediaCursor for thumbnail lookups by id.
	 */
	public void loadVideoPaths()
	{
		try{
			String[] projection = {
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATE_TAKEN
};
	videocursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Video.Media._ID + " DESC");
	mediaCursor = videocursor;
		if(videocursor != null && videocursor.getCount() > 0)
		{
			itemCount = videocursor.getCount();
			PATHS = new String[itemCount];
			mediaPaths = PATHS;
		int jx=0;
		while (videocursor.moveToNext())
		{
			int pathindex = videocursor.getColumnIndex(MediaStore.Video.Media.DATA);
			String didiPath = videocursor.getString(pathindex);
			PATHS[jx] = didiPath;
			jx++;
		}
	}
	}catch(Exception p)
	{
		p.printStackTrace();	
	}
}

	/**
	 * Returns this device's IPv4 address on Wi-Fi as dotted text from DhcpInfo; shareMediaUrl puts
	 * it in the URLs the TV fetches from ServerListenTask, so it must be an address the TV can
	 * reach.
	 */
	public String getIpAddress()
	{
		WifiManager wifiManager = (WifiManager) appContext.getSystemService(WIFI_SERVICE);
		DhcpInfo wifii = wifiManager.getDhcpInfo();
		int ipAddress = wifii.ipAddress;
		String ip = Formatter.formatIpAddress(ipAddress);
		return ip;
	}

	/**
	 * slideshowStartButton, devicesButton, gridView, contentLayout and emptyStateLayout are used here without
	 * being looked up, so they must already be assigned before this runs.
	 */
	public void setupViews()
	{
		imageTabBarLine = findViewById(R.id.bar1);
		videoTabBarLine = findViewById(R.id.bar2);
		audioTabBarLine = findViewById(R.id.bar3);

		final ImageButton imagesTab = (ImageButton) findViewById(R.id.imagesTab);
		final ImageButton videoTab = (ImageButton) findViewById(R.id.videoTab);
		final ImageButton audioTab = (ImageButton) findViewById(R.id.audioTab);
		cb = (CheckBox) findViewById(R.id.allSelectCheckBox);

		ImageButton exitMedia = (ImageButton) findViewById(R.id.exitMedia);
		final ImageButton orientBtn = (ImageButton) findViewById(R.id.orientBtn);

		selectedCountText = (TextView) findViewById(R.id.selectedCount);
		actionButton = (Button) findViewById(R.id.actions);
		infoMedia = (ImageButton) findViewById(R.id.infoMedia);

		imagesTab.setBackgroundColor(Color.parseColor("#00000000"));
		imagesTab.setImageResource(R.drawable.imagetab_sel);

		videoTab.setImageResource(R.drawable.videotab);
		audioTab.setImageResource(R.drawable.audiotab);
		imageTabBarLine.setVisibility(View.VISIBLE);
		imageTabBarLine.setBackgroundColor(Color.parseColor("#30B9E2"));
		videoTabBarLine.setVisibility(View.INVISIBLE);
		audioTabBarLine.setVisibility(View.INVISIBLE);

		// Sends Home to the TV and re-enables cast clicks. The counters are reset before the views
		// are touched, so they still reset when showWaitSpinner has never assigned bannerText and
		// imageProgress and the resulting exception is caught.
		exitMedia.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{

					sendPost("/keypress/Home", appContext);
					dismissCount = 0;
					clickGuard = 0;
					bannerText.setVisibility(View.VISIBLE);
					imageProgress.setAnimation(null);
					imageProgress.setVisibility(View.GONE);

				} catch (Exception t)
				{

				}
			}
		});

		// allDeselected is true initially and after a deselect-all, false after a select-all, so
		// each tap on the count flips the check box and its listener runs the opposite action;
		// setChecked fires that listener only when the state actually changes.
		selectedCountText.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				cb.setChecked(allDeselected);

			}
		});

		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				setSelectAll(isChecked);
			}
		});

		// The slideshow button goes through checkWifiAndStart, which checks the selection,
		// connection type and tab first.
		slideshowStartButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				checkWifiAndStart();
			}
		});

		devicesButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				refreshSlideshowButton();
			}
		});

		// The action dialog needs at least one selected path.
		actionButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (selectedPaths.length() != 0)
				{
					showActionDialog(appContext);
				} else
				{

					Toast.makeText(appContext, "Select Atleast 1 File...", Toast.LENGTH_LONG).show();

				}

			}
		});

		infoMedia.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showMediaInfoDialog(appContext);
			}
		});

		// Switches to the images tab unless it is already shown. The reset runs in a fixed order:
		// clear selection, set displayMode, zero loadedCount so loadThumbnails re-queries, forget
		// the highlighted item, rebuild the placeholder, clear the cache, zero itemCount and
		// re-set the adapter, then load.
		imagesTab.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
						if (displayMode != 1)
						{
							selectedItems = new boolean[itemCount];
							selectedPaths = "";
							selectionActive = 0;
							contentLayout.setVisibility(View.VISIBLE);
							emptyStateLayout.setVisibility(View.GONE);
							displayMode = 1;
							loadedCount = 0;
							currentStatus = -1;
							placeholderBitmap = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.ic_launcher);
							placeholderBitmap = Bitmap.createScaledBitmap(placeholderBitmap, thumbSize, thumbSize, false);
							if (thumbnailCache != null)
							{
								thumbnailCache.clear();
							}
							itemCount = 0;
							gridView.setAdapter(gridAdapter);
							loadThumbnails("hello");
							imagesTab.setBackgroundColor(Color.parseColor("#00000000"));
							imagesTab.setImageResource(R.drawable.imagetab_sel);
							videoTab.setImageResource(R.drawable.videotab);
							audioTab.setImageResource(R.drawable.audiotab);
							imageTabBarLine.setVisibility(View.VISIBLE);
							imageTabBarLine.setBackgroundColor(Color.parseColor("#30B9E2"));
							videoTabBarLine.setVisibility(View.INVISIBLE);
							audioTabBarLine.setVisibility(View.INVISIBLE);
						}

					}
				});
		
		// The gray shown on press is cleared by the click handler only when the tab changes;
		// returning false lets the click run.
		imagesTab.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1)
			{
				if (arg1.getAction() == MotionEvent.ACTION_DOWN)
				{
					imagesTab.setBackgroundColor(Color.parseColor("#44BFBFBF"));
				}
				return false;
			}
		});		
		
		videoTab.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
						// Same reset as the images tab, but it also hides slideshowStartButton and then
						// loads the video list.
						if (displayMode != 2)
						{
							loadingClip = (ImageView)findViewById(R.id.loadClip);
							loadingClip.setVisibility(View.GONE);
							loadingClip.setVisibility(View.GONE);
							selectedItems = new boolean[itemCount];
							selectedPaths = "";
							selectionActive = 0;
							slideshowStartButton.setVisibility(View.GONE);
							contentLayout.setVisibility(View.VISIBLE);
							emptyStateLayout.setVisibility(View.GONE);
							displayMode = 2;
							loadedCount = 0;
							currentStatus = -1;
							placeholderBitmap = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.ic_launcher);
							placeholderBitmap = Bitmap.createScaledBitmap(placeholderBitmap, thumbSize, thumbSize, false);
							if (thumbnailCache != null)
							{
								thumbnailCache.clear();
							}
							itemCount = 0;
							gridView.setAdapter(gridAdapter);
							loadThumbnails("hello");
							videoTab.setBackgroundColor(Color.parseColor("#00000000"));
							videoTab.setImageResource(R.drawable.videotab_sel);
							imagesTab.setImageResource(R.drawable.imagetab);
							audioTab.setImageResource(R.drawable.audiotab);
							videoTabBarLine.setVisibility(View.VISIBLE);
							videoTabBarLine.setBackgroundColor(Color.parseColor("#30B9E2"));
							imageTabBarLine.setVisibility(View.INVISIBLE);
							audioTabBarLine.setVisibility(View.INVISIBLE);
						}

					}
				});
		
		videoTab.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1)
			{
				if (arg1.getAction() == MotionEvent.ACTION_DOWN)
				{
					videoTab.setBackgroundColor(Color.parseColor("#44BFBFBF"));
				}
				return false;
			}
		});
		
		audioTab.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
						if (displayMode != 3)
						{
							loadingClip = (ImageView)findViewById(R.id.loadClip1);
							loadingClip.setVisibility(View.GONE);
							loadingClip.setVisibility(View.GONE);
							selectedItems = new boolean[itemCount];
							selectedPaths = "";
							selectionActive = 0;
							slideshowStartButton.setVisibility(View.GONE);
							contentLayout.setVisibility(View.VISIBLE);
							emptyStateLayout.setVisibility(View.GONE);
							displayMode = 3;
							loadedCount = 0;
							currentStatus = -1;
							// The audio tab's placeholder is the audiodefault drawable instead of
							// the launcher icon, so audio files without embedded art show it.
							placeholderBitmap = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.audiodefault);
							placeholderBitmap = Bitmap.createScaledBitmap(placeholderBitmap, thumbSize, thumbSize, false);
							if (thumbnailCache != null)
							{
								thumbnailCache.clear();
							}
							itemCount = 0;
							gridView.setAdapter(gridAdapter);
							loadThumbnails("hello");
							audioTab.setBackgroundColor(Color.parseColor("#00000000"));
							audioTab.setImageResource(R.drawable.audiotab_sel);
							videoTab.setImageResource(R.drawable.videotab);
							imagesTab.setImageResource(R.drawable.imagetab);
							audioTabBarLine.setVisibility(View.VISIBLE);
							audioTabBarLine.setBackgroundColor(Color.parseColor("#30B9E2"));
							imageTabBarLine.setVisibility(View.INVISIBLE);
							videoTabBarLine.setVisibility(View.INVISIBLE);
						}

					}
				});
		
		audioTab.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1)
			{
				if (arg1.getAction() == MotionEvent.ACTION_DOWN)
				{
					audioTab.setBackgroundColor(Color.parseColor("#44BFBFBF"));
				}
				return false;
			}
		});

		// Handles a tap on a grid item. In selection mode it toggles the item. Otherwise it
		// highlights it and, by tab, either casts it when immState is 1 or opens it locally:
		// images in MediaActivity, video in the VideoView, audio in the MediaPlayer. currentFile
		// is set before any cast, because handleRequest serves whatever currentFile holds when the
		// TV connects.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				clickedPosition = position;
				// The stored port text is copied into AppConfig on every tap, with the literal
				// "NULL" when the preference is absent.
				MainActivity.AppConfig.allsharePort = PreferenceManager.getDefaultSharedPreferences(appContext).getString("allshare_port", "NULL");
				if (selectionActive != 1)
				{
					if (displayMode == 1)
					{
						highlightItem(position);
						currentFile = mediaPaths[position];
						if (immState == 1)
						{
							mediaKind = 1;
							castMode = 1;
							// compressImage runs before shareMediaUrl so contentLength,
							// clientLength and bufferedMode already describe the image when the
							// TV's request arrives.
							compressImage(mediaPaths[position]);
							shareMediaUrl(mediaPaths[position]);

						}
						else
						{
							// The image viewer receives the whole list and the position through
							// StreamingMedia's AppState and the "pos" extra, so it can move between images.
							StreamingMedia.AppState.photoNames = mediaPaths;
							Intent sih = new Intent(appContext, MediaActivity.class);
							sih.putExtra("frag", 0);
							sih.putExtra("pos", position);
							appContext.startActivity(sih);
						}
					}
					else if (displayMode == 2)
					{
						highlightItem(position);
						currentFile = mediaPaths[position];
						currentIndex = position;
						
						if (immState == 1)
						{
							// Video and audio casts run only while clickGuard is 0;
							// showWaitSpinner sets it to 1, so rapid repeat taps are logged and
							// dropped until the exit button resets it.
							if(clickGuard == 0)
							{
								dismissCount = 0;
								mediaKind = 2;
								showWaitSpinner();
								castMode = 1;
								orientBtn.setVisibility(View.GONE);
								// setupPlayer binds the remote-control buttons first;
								// shareMediaUrl then tells the TV to fetch the file.
								setupPlayer(mediaPaths[position]);
								shareMediaUrl(mediaPaths[position]);
								// While the TV plays, the phone shows this full-screen thumbnail
								// in place of the hidden VideoView.
								Bitmap thumbSmall = ThumbnailUtils.createVideoThumbnail(mediaPaths[position], MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
								videoThumbDrawable = new BitmapDrawable(thumbSmall);
								vidv = (VideoView) findViewById(R.id.video_player_view);
								vidv.setVisibility(View.GONE);
								vidLayoutP = (ImageView) findViewById(R.id.videoThumbNail);
								vidLayoutP.setVisibility(View.VISIBLE);
	
								vidLayoutP.setImageDrawable(videoThumbDrawable);
							}
							else
							{
								Log.d("KAKA","TOO FAST..");
							}
						}
						else
						{
							// Local video: the grid is hidden, the player layout shown with the
							// orientation button, and initPlayer loads the file; its prepared
							// listener starts playback.
							dismissCount = 0;
							controlsLayout.setVisibility(View.GONE);
							rootLayout.setVisibility(View.VISIBLE);
							vidv = (VideoView) findViewById(R.id.video_player_view);
							vidv.setVisibility(View.VISIBLE);
							vidLayoutP = (ImageView) findViewById(R.id.videoThumbNail);
							vidLayoutP.setVisibility(View.GONE);
							orientBtn.setVisibility(View.VISIBLE);
							loadingClip.setAnimation(null);
							loadingClip.setVisibility(View.INVISIBLE);
							initPlayer(appContext, mediaPaths[position]);
						}

					}
					else if (displayMode == 3)
					{
							highlightItem(position);
							currentFile = mediaPaths[position];
							currentIndex = position;
							if(immState == 1)
							{
							if(clickGuard == 0)
							{
								dismissCount = 0;
								mediaKind = 3;
								showWaitSpinner();
								castMode = 1;
								// setupControls with a path binds the remote audio controls,
								// unlike the no-argument overload used for local video.
								setupControls(mediaPaths[position]);
								shareMediaUrl(mediaPaths[position]);
							}
							else
							{
								Log.d("KAKA","TOO FAST..");
							}
						}
							else
							{
								dismissCount = 0;
								controlsLayout.setVisibility(View.GONE);
								audioLayout.setVisibility(View.VISIBLE);
								loadingClip.setVisibility(View.INVISIBLE);
								// Local audio: the grid is hidden and playAudio rebuilds the
								// MediaPlayer for this path.
								playAudio(appContext,mediaPaths[position]);
							}
					}

				}
				else
				{
					toggleSelection(mediaPaths[position], position);
				}
			}
		});

		// A long press enters selection mode with the pressed item selected; returning true stops
		// the normal click from also firing for the same touch.
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (selectionActive != 1)
				{
					startSelection(position);
				}
				return true;
			}
		});

		// Thumbnails are reloaded only when scrolling comes to rest, so a fling causes one range
		// update rather than one per frame.
		gridView.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{

				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
				{
					updateVisibleRange();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
			}
		});
	}

    /**
     * A static flag read by BottomBarHideTimer and ControlsHideTimer when they finish: 0 lets them
     * hide their panel, anything else re-arms them for another 4 s. onCreate sets it to 0.
     */
    public static class AppSettings{
        public static int active;
    };

    /**
     * 1 after the orientation button requested landscape; onBackPressed resets it when it restores
     * portrait.
     */
    int landscapeMode = 0;
    ImageButton homeButton;
    ImageView imageProgress;
    String mediaDirPath = "";
    TextView bannerText;
    String currentTimeText;
    int pollCounter = 0;
    BitmapDrawable thumbnailDrawable;
    LinearLayout contentLayout;
    LinearLayout controlsLayout;
    LinearLayout mediaTabsBars;

    View audioTab;
    ImageButton audioPlayButton;
    View audioIndicator;
    TextView currentDurationLabel;
    ImageView audioArtwork;
    ImageButton devicesButton;
    /**
     * Counts listener restarts by handlePreviousAbruptClose2; ServerListenTask schedules a restart
     * only while it is at most 2.
     */
    int abruptCloseCount = 0;
    CheckBox muteCheck;

    PollTimer pollTimer = null;

    int lastVisible = 0;
    int rangeStart = 0;
    int endIndex = 0;

    /**
     * Number of shakes acted on.
     */
    int acceptedShakes = 0;

    /**
     * 1 while a shake has been acted on and its ShakeTimer has not yet finished; further shakes
     * are ignored in that time.
     */
    int pendingAction = 0;
    /**
     * Request code for the storage permission; onRequestPermissionsResult compares against the
     * literal 2, so the two must match.
     */
    int permissionRequestCode = 2;
    long playPosition;

    /**
     * One-second debounce for shakes: started on an accepted shake, its onFinish clears
     * pendingAction so the next shake counts. With shakes 0.2 s and 0.9 s after an accepted one,
     * both are ignored, and one at 1.2 s is accepted.
     */
    public class ShakeTimer extends CountDownTimer {

        public ShakeTimer(long paramLong, long interval) {
            super(paramLong, interval);
        }

        @Override
        public void onFinish() {

            pendingAction = 0;
            System.out.println("shakeTimerFlag EXPIRED...");
        }

        @Override
        public void onTick(long tick) {
        }
    }


    /**
     * Back unwinds one level at a time: first selection mode, then an open player, then the
     * activity. With a player open (the grid layout gone), local playback is stopped and the grid
     * shown; when casting (castMode 1) the player is only hidden and the TV keeps playing. Only
     * from the grid are resources released and the activity finished.
     */
    @Override
    public void onBackPressed(){

        if(selectionActive == 1) {

            resetTabs();

        }else if(controlsLayout.getVisibility()==View.GONE)
        {
           if(rootLayout.getVisibility()==View.VISIBLE)
           {
               if(castMode==0){

                   // The progress poll is removed before stopping so it does not read a stopped
                   // VideoView; videoView is set to null only when it was playing, so a paused one
                   // is kept.
                   if(videoView!=null){

                       handler.removeCallbacks(videoProgressRunnable);

                       if(videoView.isPlaying()){

                           videoView.stopPlayback();
                           videoView=null;
                       }
                   }

                   // Leaving the player in landscape requests portrait and resets landscapeMode,
                   // so the orientation button starts from portrait next time; when casting, the
                   // orientation is left as it is.
                   if (this.getResources().getConfiguration().orientation
                           == Configuration.ORIENTATION_LANDSCAPE) {

                       setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                       landscapeMode=0;
                   }
               }

               controlsLayout.setVisibility(View.VISIBLE);
               rootLayout.setVisibility(View.GONE);

           }else if(audioLayout.getVisibility()==View.VISIBLE){
               if(audioArtwork!=null){

                   audioArtwork.setAnimation(null);
                   audioArtwork.setVisibility(View.INVISIBLE);
               }

               // The player is stopped, reset and released only if it was playing; a paused player
               // stays as it is until bindViews releases it on the next play.
               if(castMode==0 && mediaPlayer!=null){

                   handler.removeCallbacks(audioProgressRunnable);

                   if(mediaPlayer.isPlaying()){

                       mediaPlayer.stop();
                       mediaPlayer.reset();
                       mediaPlayer.release();
                   }
               }

               controlsLayout.setVisibility(View.VISIBLE);
               audioLayout.setVisibility(View.GONE);
           }

        }else{


            // releaseResources runs before super.onBackPressed finishes the activity, so the
            // listener and cursor close while the fields are still set.
            releaseResources();
            super.onBackPressed();


        }
    }

    /**
     * Leaves selection mode and restores the tab bar: clears the selection string and count,
     * unchecks the select-all box, hides the slideshow button, shows the content layout and the
     * active tab's underline, and reallocates selectedItems for itemCount. The adapter refresh
     * goes through runOnUiThread, which runs it immediately on the UI thread and posts it from
     * other threads.
     */
    public void resetTabs(){

        selectedPaths = "";
        selectionActive = 0;
        selectedCount = 0;
        // If the box was checked, this fires its listener, which calls setSelectAll(false) and
        // resets the selection arrays once more.
        cb.setChecked(false);

        slideshowStartButton.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        emptyStateLayout.setVisibility(View.GONE);

        mediaTabsBars.setBackgroundColor(Color.parseColor("#252525"));

        if(displayMode==1){

            imageTabBarLine.setVisibility(View.VISIBLE);
            imageTabBarLine.setBackgroundColor(Color.parseColor("#30B9E2"));
            videoTabBarLine.setVisibility(View.INVISIBLE);
            audioTabBarLine.setVisibility(View.INVISIBLE);


        }else if(displayMode==2){

            videoTabBarLine.setVisibility(View.VISIBLE);
            videoTabBarLine.setBackgroundColor(Color.parseColor("#30B9E2"));
            imageTabBarLine.setVisibility(View.INVISIBLE);
            audioTabBarLine.setVisibility(View.INVISIBLE);

        }else if(displayMode==3){

            audioTabBarLine.setVisibility(View.VISIBLE);
            audioTabBarLine.setBackgroundColor(Color.parseColor("#30B9E2"));
            imageTabBarLine.setVisibility(View.INVISIBLE);
            videoTabBarLine.setVisibility(View.INVISIBLE);

        }

        selectedItems = new boolean[itemCount];

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                gridAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }



    /**
     * Prepares the screen for a new video or audio cast: blocks further cast clicks with
     * clickGuard, and sets loadingDone to 0 so the first byte-range response from handleRequest
     * can call showLoadingPanel once to hide this spinner. The spinner and banner are looked up
     * here, which is where bannerText and imageProgress first get values.
     */
    public void showWaitSpinner(){

        clickGuard = 1;
        overlayShown = 0;
        loadingDone = 0;
        imageProgress = (ImageView)findViewById(R.id.myWait);
        imageProgress.setVisibility(View.VISIBLE);
        AnimationUtils myAni = new AnimationUtils();
        imageProgress.startAnimation(myAni.loadAnimation(appContext, R.anim.rotate));
        bannerText = (TextView) findViewById(R.id.MedButtonSS);
        bannerText.setVisibility(View.GONE);
    }

    int overlayShown = 0;

    /**
     * Sets up the screen in an order the later steps depend on. The media server task starts first
     * so the port is open before any cast; thumbSize is computed before the placeholder and
     * adapter that use it; the views setupViews uses without looking up (slideshowStartButton,
     * devicesButton, gridView, contentLayout, emptyStateLayout) are bound before it runs. On API
     * 23 and up thumbnails load only after the storage permission check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_media_layout);

        appContext = this;
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = prefs.edit();

        // color stays 0, a fully transparent status bar, when themeMode is null or outside "1" to
        // "5".
        int color = 0;

        if(MainActivity.AppConfig.themeMode!=null){

            if(MainActivity.AppConfig.themeMode.equals("1") || MainActivity.AppConfig.themeMode.equals("2")){
                color = Color.parseColor("#008577");
            }else if(MainActivity.AppConfig.themeMode.equals("3") || MainActivity.AppConfig.themeMode.equals("4") || MainActivity.AppConfig.themeMode.equals("5")){
                color = Color.parseColor("#1C1C1C");
            }
        }

        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }

        float scale = appContext.getResources().getDisplayMetrics().density;
        mainHandler = new Handler(Looper.getMainLooper());

        // The listener runs on the thread pool because its accept loop holds its thread until the
        // sockets are closed.
        AsyncTask task = new ServerListenTask();
        if (Build.VERSION.SDK_INT >= 11)
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"shitFile.jpg"});
        else
            task.execute(new String[]{"shitFile.jpg"});

        Vibrator vibr = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        enableWifi();

        // The reachability probe runs only while AppConfig.volumeInitialized is 0; otherwise
        // castMode and immState keep their initial 0.
        if(MainActivity.AppConfig.volumeInitialized==0){
            checkTvReachable();
        }

        emptyStateLayout = (RelativeLayout) findViewById(R.id.longClickFunctionGrid);
        contentLayout = (LinearLayout) findViewById(R.id.mediaTabs);
        mediaTabsBars = (LinearLayout) findViewById(R.id.mediaTabsBars);
        DisplayMetrics displaymetrics = appContext.getResources().getDisplayMetrics();
        int width = displaymetrics.widthPixels;
        int height = displaymetrics.heightPixels;
        // Thumbnails measure a third of the screen width less 2.1 dp. With 1080 px width and
        // density 3, 360 minus (int)6.3 gives thumbSize 354.
        int columnWidth = ((width / 3));
        thumbSize = columnWidth - (int) (2.1*scale);

        Log.d("KAKA", "bitmapWidth:"+thumbSize);

        slideshowStartButton = (ImageButton) findViewById(R.id.transbtn);
        devicesButton = (ImageButton) findViewById(R.id.devicesbtn);
        placeholderBitmap = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.ic_launcher);
        placeholderBitmap = Bitmap.createScaledBitmap(placeholderBitmap, thumbSize, thumbSize, false);
        controlsLayout = (LinearLayout) findViewById(R.id.mediaContentLayout);
        rootLayout = (RelativeLayout) findViewById(R.id.videoPlayerLayout);
        audioLayout = (RelativeLayout) findViewById(R.id.audioPlayerLayout);
        AppSettings.active = 0;

        TextView roku_device_name = (TextView) findViewById(R.id.MedButtonSS);
        roku_device_name.setText("Roku Streaming Device" + "\n"  + prefs.getString("friendly_name", "My Roku"));

        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            mediaDirPath = extras.getString("path");
        }

        thumbnailCache = new HashMap<String, Bitmap>();
        gridView = (GridView) findViewById(R.id.grid);
        DisplayMetrics displaymetrics2 = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics2);

        // Screens up to 1800 px wide get 4 columns, wider ones 5; thumbSize is computed from a
        // third of the width in both cases.
        if (displaymetrics2.widthPixels <= 1800) {

            gridView.setNumColumns(4);

        } else {

            gridView.setNumColumns(5);
        }

        // The adapter starts with an empty grid; itemCount is filled by the first loadThumbnails.
        itemCount = 0;
        gridAdapter = new MediaGridAdapter(R.layout.dlna_item_grid, R.drawable.ic_launcher);
        gridView.setAdapter(gridAdapter);

        if(Build.VERSION.SDK_INT>=23){

            requestStoragePermission();

        }else{

            // Below API 23 the permission is granted at install, so thumbnails load at once.
            loadThumbnails(mediaDirPath);
        }


        // setupViews attaches the listeners, which needs the bindings done above.
        setupViews();

        AnimationUtils ani = new AnimationUtils();
        homeButton = (ImageButton) findViewById(R.id.exitMedia);
        homeButton.startAnimation(ani.loadAnimation(this, R.anim.shake_slow));
        uiHandler = new Handler(Looper.getMainLooper());
        // Clearing these flags lets onResume register the shake listener once and skip a pending
        // slideshow refresh.
        MainActivity.AppConfig.shakeListenerOn =0;
        MainActivity.AppConfig.refreshPending = 0;


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Callback for DelayedReturnTask, run on the UI thread from its onPostExecute.
     */
    public void onDelayFinished() { handlePreviousAbruptClose2(); }

    /**
     * Restarts the media server after a listener ended because no file was chosen yet: sends Home
     * to the TV, closes any sockets and starts a fresh ServerListenTask. Runs on the UI thread
     * about 2 s after the old listener closed. abruptCloseCount caps the cycle: with the check in
     * ServerListenTask, counts 0, 1 and 2 each allow one restart, so at most three restarts
     * happen.
     */
    public void handlePreviousAbruptClose2() {

        abruptCloseCount++;

        Log.d("KAKA", "handlePreviousAbruptClose()...");

        sendPost("/keypress/Home", appContext);

        closeSockets();

        AsyncTask task = new ServerListenTask();
        if (Build.VERSION.SDK_INT >= 11)
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"shitFile.jpg"});
        else
            task.execute(new String[]{"shitFile.jpg"});

    }

    /**
     * The visible range is stored in rangeFirstItem and rangeLastItem before the cache is replaced and the
     * thumbnails reloaded.
     */
    public void saveGridPositionAndClearCache() {

        firstVisible = gridView.getFirstVisiblePosition();
        lastVisible = gridView.getLastVisiblePosition();

        if (thumbnailCache != null)
            thumbnailCache.clear();

        thumbnailCache = new HashMap<String, Bitmap>();

        rangeFirstItem = firstVisible;
        rangeLastItem = lastVisible;

        loadThumbnails("hello");
    }

    /**
     * Advances the local audio player to the next path, wrapping from the last item to 0. The
     * player is stopped and reset to idle so it can take a new data source; playTrack refreshes
     * the info views, and the synchronous prepare leaves playback to the prepared listener from
     * bindViews. The disc rotation starts whether or not loading worked.
     */
    public void playNextAudio() {

        currentIndex++;

        // Wraps: with itemCount 5 and currentIndex 4, the increment gives 5, which becomes 0.
        if (currentIndex == (itemCount)) {

            currentIndex = 0;
        }

        if (currentIndex != (itemCount)) {

            audioPlayButton.setImageResource(R.drawable.btn_play);
            audioArtwork.setAnimation(null);

            mediaPlayer.stop();
            mediaPlayer.reset();


            audioTimeText.setText(mediaTitle);
            audioTimeText.setText("00:00" + " / ");
            audioSeekBar.setProgress(0);
            playbackState = 0;

            try {

                currentPath = mediaPaths[currentIndex];
                playTrack(appContext, currentPath);
                mediaPlayer.setDataSource(currentPath);
                mediaPlayer.prepare();

            } catch (Exception p) {

                System.out.println("Play error...");

                p.printStackTrace();
            }

            ImageView iView2 = audioArtwork;
            AnimationUtils dAni2 = new AnimationUtils();
            iView2.startAnimation(dAni2.loadAnimation(appContext, R.anim.rotate_clockwise));

        }

    }

    /**
     * Moves the local video player to the next path, wrapping to 0. stopPlayback ends the current
     * file, the thumbnail background covers the view, and setVideoPath loads the next one; the
     * prepared listener from setupControls() then clears the background and starts playback.
     */
    public void playNextVideo() {

        currentIndex++;

        if (currentIndex == (itemCount)) {

            currentIndex = 0;
        }

        if (currentIndex != (itemCount)) {

            videoView.stopPlayback();
            playButton.setImageResource(R.drawable.btn_play);
            videoView.setBackgroundDrawable(thumbnailDrawable);

            currentDurationLabel.setText(mediaTitle);
            currentDurationLabel.setText("00:00" + " / ");
            seekBar.setProgress(0);
            playbackState = 0;
            currentPath = mediaPaths[currentIndex];
            showTrackInfo(appContext, currentPath);
            videoView.setVideoPath(currentPath);
        }
    }


    @Override
    public void onDestroy() {

        super.onDestroy();
        closeSockets();
        if(sensorManager!=null){
            sensorManager.unregisterListener(motionListener);
        }
        if(mediaPlayer!=null){
            handler.removeCallbacks(audioProgressRunnable);
            mediaPlayer.release();
        }
    }

    /**
     * On API 23 and up, asks for storage access before loading thumbnails. If the user refused
     * before, showPermissionDialog explains first and its button makes the request; otherwise the
     * request goes out directly. The result arrives in onRequestPermissionsResult. With the
     * permission already held, thumbnails load at once.
     */
    @TargetApi(23)
    public void requestStoragePermission() {

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                showPermissionDialog(this, "INFO", "1. This Feature needs WRITE_EXTERNAL_STORAGE permission.\n\n2. This is required to display your Images/Audio/Video on this page.", 0);

            } else {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode);
            }

        } else {

            loadThumbnails(mediaDirPath);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Only a grant loads the grid; a denial leaves it empty with no further prompt here.
        if (requestCode == 2)
        {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                loadThumbnails(mediaDirPath);
            }
        }
    }

    // Maps audio file extensions to their MIME types.
    public void initAudioMimeTypes() {

        // Each '#'-separated entry is "extension:subtype", turned into extension to "audio/" +
        // subtype; for example "mp3:mpeg" becomes mp3 → audio/mpeg. Keys are case-sensitive.
        String typesString = "3adp:adpcm#au:basic#snd:basic#mid:midi#midi:midi#kar:midi#rmi:midi" +
                "#m4a:mp4#mp4a:mp4#mpga:mpeg#mp2:mpeg#mp2a:mpeg#mp3:mpeg#m2a:mpeg#m3a:mpeg#oga:ogg#ogg:ogg#spx:ogg#s3m:s3m" +
                "#uva:vnd.dece.audio#uvva:vnd.dece.audio#dra:vnd.dra#dts:vnd.dts#dtshd:vnd.dts.hd#rip:vnd.rip#weba:webm#aac:x-aac" +
                "#aif:x-aiff#aiff:x-aiff#aifc:x-aiff#caf:x-caf#flac:x-flac#mka:x-matroska#m3u:x-mpegurl#wax:x-ms-wax#wma:x-ms-wma" +
                "#ram:x-pn-realaudio#ra:x-pn-realaudio#rmp:x-pn-realaudio-plugin#wav:x-wav#xm:xm";

        String[] typesArray = typesString.split("#");

        // The map is built only once, while it is null; later calls reuse it.
        if (audioMimeTypes == null) {

            audioMimeTypes = new HashMap<String, String>();

            for (int i = 0; i < typesArray.length; i++) {

                String type = (String) typesArray[i];
                String key = type.substring(0, type.indexOf(":"));
                String value = type.substring(type.indexOf(":") + 1, type.length());

                audioMimeTypes.put(key, "audio/" + value);
            }
        }
    }

    // Maps video file extensions to their MIME types.
    public void initVideoMimeTypes() {

        // Same "extension:subtype" format with "video/" as prefix; for example "mkv:x-matroska"
        // gives mkv → video/x-matroska. The string ends with '#', which split drops as a trailing
        // empty piece, so no entry without ':' reaches substring.
        String typesString = "3gp:3gpp#3g2:3gpp2#h261:h261#h263:h263#h264:h264#jpgv:jpeg#jpm:jpm#jpgm:jpm#mj2:mj2#mjp2:mj2#mp4:mp4#mp4v:mp4#mpg4:mp4#mpeg:mpeg#mpg:mpeg#mpe:mpeg#m1v:mpeg#m2v:mpeg#ogv:ogg#qt:quicktime#mov:quicktime" +
                "#uvh:vnd.dece.hd#uvvh:vnd.dece.hd#uvm:vnd.dece.mobile#uvvm:vnd.dece.mobile#uvp:vnd.dece.pd#uvvp:vnd.dece.pd#uvs:vnd.dece.sd#uvvs:vnd.dece.sd" +
                "#uvv:vnd.dece.video#uvvv:vnd.dece.video#dvb:vnd.dvb.file#fvt:vnd.fvt#mxu:vnd.mpegurl#m4u:vnd.mpegurl#pyv:vnd.ms-playready.media.pyv#uvu:vnd.uvvu.mp4" +
                "#uvvu:vnd.uvvu.mp4#viv:vnd.vivo#webm:webm#f4v:x-f4v#fli:x-fli#flv:x-flv#m4v:x-m4v#mkv:x-matroska#mk3d:x-matroska#mks:x-matroska#mng:x-mng" +
                "#asf:x-ms-asf#asx:x-ms-asf#vob:x-ms-vob#wm:x-ms-wm#wmv:x-ms-wmv#wmx:x-ms-wmx#wvx:x-ms-wvx#avi:x-msvideo#movie:x-sgi-movie#smv:x-smv" +
                "#3gp2:3gpp2#3gpp:3gpp#asr:x-ms-asf#dif:x-dv#dv:x-dv#IVF:x-ivf#lsf:x-la-asf#lsx:x-la-asf#m2t:vnd.dlna.mpeg-tts#m2ts:vnd.dlna.mpeg-tts" +
                "#mod:mpeg#mp2:mpeg#mp2v:mpeg#mpa:mpeg#mpv2:mpeg#mqv:quicktime#mts:vnd.dlna.mpeg-tts#nsc:x-ms-asf#ts:vnd.dlna.mpeg-tts#tts:vnd.dlna.mpeg-tts#vbk:mpeg#wmp:x-ms-wmp#";

        String[] typesArray = typesString.split("#");

        if (pathCache == null) {

            pathCache = new HashMap<String, String>();

            for (int i = 0; i < typesArray.length; i++) {

                String type = (String) typesArray[i];
                String key = type.substring(0, type.indexOf(":"));
                String value = type.substring(type.indexOf(":") + 1, type.length());

                pathCache.put(key, "video/" + value);
            }
        }
    }


    @Override
    protected void onResume() {

        super.onResume();
        // The preference is read on every resume, so turning shake control on in settings takes
        // effect when the user returns here.
        MainActivity.AppConfig.shakingOnOff = prefs.getString("shaking_on_off", "NULL");

        // AppConfig.shakeListenerOn stops the listener from being registered again on every resume.
        // The rate 2 is SensorManager.SENSOR_DELAY_UI.
        if(MainActivity.AppConfig.shakingOnOff.equals("1") && MainActivity.AppConfig.shakeListenerOn ==0){

            MainActivity.AppConfig.shakeListenerOn =1;
            startShakeDetection();
            sensorManager.registerListener(motionListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), 2);

        }

        // refreshPending is consumed once here and the slideshow state refreshed.
        if(MainActivity.AppConfig.refreshPending == 1){

            MainActivity.AppConfig.refreshPending = 0;
            refreshSlideshowButton();

        }
    }

    /**
     * Creates the sensor manager and a ShakeDetector whose callback toggles playback; it must run
     * before the listener is registered, since registration uses both fields. Each accepted shake
     * starts a one-second ShakeTimer during which later shakes are ignored.
     */
    public void startShakeDetection() {

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        motionListener = new ShakeDetector();

        motionListener.setListener(new ShakeDetector.ShakeListener() {
            @Override
            public void onShake() {

                // Ignore further shakes until the timer clears the flag.
                if (pendingAction == 0) {

                    pendingAction = 1;
                    new ShakeTimer(1000, 1000).start();
                    acceptedShakes++;
                    togglePlayPause();
                }
            }
        });

    }



    @Override
    public void onStart() {
        super.onStart();

        // Reports this screen's start to the analytics tracker; onStop reports the matching stop.
        com.google.android.gms.analytics.GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        com.google.android.gms.analytics.GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * Play/pause for a shake, applied to whichever player is visible. Locally it pauses, resumes
     * or, after completion, reloads currentPath; when casting (immState 1) it sends command 1
     * through sendSignal, which asks the renderer for its state and sends Pause or Play, but only
     * while the server socket is open. With neither player visible nothing happens.
     */
    public void togglePlayPause() {

        if (audioLayout.getVisibility() == View.VISIBLE) {

            if (immState != 1) {

                if (mediaPlayer.isPlaying()) {

                    audioPlayButton.setImageResource(R.drawable.btn_play);
                    mediaPlayer.pause();
                    audioArtwork.setAnimation(null);

                } else {

                    if(playbackState!=1){

                        audioPlayButton.setImageResource(R.drawable.btn_pause);
                        mediaPlayer.start();

                        ImageView iView2 = audioArtwork;
                        AnimationUtils dAni2 = new AnimationUtils();
                        iView2.startAnimation(dAni2.loadAnimation(appContext, R.anim.rotate_clockwise));
                        startProgressUpdates(2);

                    }else{

                        // After completion, bindViews' completion listener has already stopped and
                        // reset the player to idle, so setDataSource is legal here; the prepared
                        // listener then restarts playback.
                        playbackState = 0;
                        try {

                            mediaPlayer.setDataSource(currentPath);
                            mediaPlayer.prepare();

                        } catch (Exception p) {

                            System.out.println("Play error...");

                            p.printStackTrace();
                        }

                        ImageView iView2 = audioArtwork;
                        AnimationUtils dAni2 = new AnimationUtils();
                        iView2.startAnimation(dAni2.loadAnimation(appContext, R.anim.rotate_clockwise));
                    }
                }

            } else {

                if (immState == 1) {

                    if (serverSocket != null) sendSignal(1, null, 0);
                }
            }

        }else if(rootLayout.getVisibility() == View.VISIBLE){

            if (immState != 1) {

                if (videoView.isPlaying()) {

                    playButton.setImageResource(R.drawable.btn_play);
                    videoView.pause();

                } else {

                    if(playbackState!=1){

                        playButton.setImageResource(R.drawable.btn_pause);
                        videoView.start();
                        startProgressUpdates(1);

                    }else{

                        playbackState = 0;
                        // After completion, VideoView's prepared listener from setupControls()
                        // restarts playback for the reloaded path.
                        videoView.setVideoPath(currentPath);
                    }
                }

            } else {

                if (immState == 1) {

                    if (serverSocket != null) sendSignal(1, null, 0);
                }
            }

        }
    }

    /**
     * Returns a thumbSize square with a colored border: the source is scaled to thumbSize minus
     * twice the stroke and drawn inside the stroke. With thumbSize 354, density 3 and strokeDp
     * 3.75, strokePx is (int)11.25 = 11, the image 332 px and the result 354 px.
     */
    public Bitmap makeFramedBitmap(Bitmap src, float strokeDp, int strokeColor) {

        float scale = appContext.getResources().getDisplayMetrics().density;

        int strokePx = (int) (strokeDp * scale);
        Bitmap scaled = Bitmap.createScaledBitmap(src, thumbSize - (strokePx * 2), thumbSize - (strokePx * 2), false);
        Bitmap framed = Bitmap.createBitmap(scaled.getWidth() + (strokePx * 2),
                scaled.getHeight() + (strokePx * 2),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(framed);
        Paint paint = new Paint();
        paint.setColor(strokeColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokePx);
        paint.setAntiAlias(true);
        // A stroke is centered on its path, so insetting the rectangle by half the stroke keeps
        // the whole border inside the bitmap, over its outer strokePx pixels.
        int inset = strokePx / 2;
        Rect rect = new Rect(inset, inset, canvas.getWidth() - inset, canvas.getHeight() - inset);
        canvas.drawRect(rect, paint);
        canvas.drawBitmap(scaled, strokePx, strokePx, null);
        return framed;
    }

	TextView totalDurationLabel;
	/**
	 * Length in ms of the media loaded in the local player, set by setDurationText for audio and
	 * setVideoDurationText for video; the progress and seek percent math divides and multiplies by
	 * it.
	 */
	long duration;
	TextView fileNameText;

	//--------------------------------------//
	public void setDurationText(MediaPlayer player){
		duration = player.getDuration();
    	
		long seconds = duration / 1000;
		long hours = seconds / 3600;
		long minutes = ((seconds - hours * 3600) / 60);
		long remainingSeconds = seconds - (hours * 3600 + minutes * 60);
    	  
		if (hours == 0){
    		mediaTitle = String.format("%02d", minutes) + ":" + String.format("%02d", remainingSeconds);
    	} else {
    		mediaTitle = String.format("%02d", hours)+":"+String.format("%02d", minutes)+":"+String.format("%02d", remainingSeconds);
    	}
    	durationLabel.setText(mediaTitle);
	}
	//--------------------------------------//
    //--------------------------------------//
    //-------------- Player Method ---------------//
    SeekBar seekBar;
    /**
     * Loads a file into the local video player. setupControls() runs first because it binds
     * videoView, seekBar and the labels and installs the prepared and completion listeners that
     * start playback; fileNameText is looked up before showTrackInfo writes into it. The volume
     * display shows the phone's music stream, not the TV's.
     */
    public void initPlayer(Context context, String path){
    	setupControls();
    	currentPath = path;
    	fileNameText = (TextView)findViewById(R.id.mediaName);
    	TextView volumeText = (TextView)findViewById(R.id.volumeLevelText);
    	ImageButton volumeButton = (ImageButton)findViewById(R.id.volumeBtn);
    	
    	showTrackInfo(context, currentPath);
    	
        // set media controller
        MediaController mc = new MediaController(context);        
        // Null keeps the stock MediaController off; the layout's own footer controls are used.
        videoView.setMediaController(null);
        videoView.setVideoPath(path);
        playbackState = 0;
        connectAttempts = 0;
        seekBar.setProgress(0);
        seekBar.setMax(100);
        audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        maxVolume2 = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int curVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (curVol == 0){
        	volumeButton.setImageResource(R.drawable.mute_white);
        	volumeText.setTextColor(Color.parseColor("#ff0000"));
        } else {
        	volumeButton.setImageResource(R.drawable.volume_white);
        	volumeText.setTextColor(Color.parseColor("#2090ea"));
        }
        volumeText.setText(""+curVol);
    }
    //-------------- Load Audio Method -----------------//
	public String encodeUrl(String strPath){
		String newStrPath = "";
		// encode special chars for use in a URL
		newStrPath = strPath.replaceAll(":", "%3A");
		newStrPath = newStrPath.replaceAll("/", "%2F");
		newStrPath = newStrPath.replaceAll(" ", "%2520");
		newStrPath = newStrPath.replaceAll("\\(", "%28");
		newStrPath = newStrPath.replaceAll("\\)", "%29");
		newStrPath = newStrPath.replaceAll("&", "%26");
		newStrPath = newStrPath.replaceAll(",", "%2C");
		newStrPath = newStrPath.replaceAll("!", "%21");
		newStrPath = newStrPath.replaceAll("\\+", "%2B");
		newStrPath = newStrPath.replaceAll("\u00d7", "%C3%97");
		newStrPath = newStrPath.replaceAll("\u00f7", "%C3%B7");
		newStrPath = newStrPath.replaceAll("=", "%3D");
		newStrPath = newStrPath.replaceAll("@", "%40");
		newStrPath = newStrPath.replaceAll("\\$", "%24");
		newStrPath = newStrPath.replaceAll("\\^", "%5E");
		newStrPath = newStrPath.replaceAll("'", "%27");
		newStrPath = newStrPath.replaceAll("`", "%60");
		newStrPath = newStrPath.replaceAll("~", "%7E");
		newStrPath = newStrPath.replaceAll("\\{", "%7B");
		newStrPath = newStrPath.replaceAll("\\}", "%7D");
		newStrPath = newStrPath.replaceAll("\\[", "%5B");
		newStrPath = newStrPath.replaceAll("\\]", "%5D");
		return newStrPath;
	}
    /**
     * Same as loadImagePaths for the audio table, except the new cursor goes only into
     * mediaCursor, which loadThumbnails reads, and PATHS is left as it was.
     */
    public void loadAudioPaths(){
    	String data = MediaStore.Audio.Media.DATA;
    	try{
    		String[] projection = {data, BaseColumns._ID};
    		String selection = null;
    		String[] selectionArgs = null;
    		
    		mediaCursor = getContentResolver().query( MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, BaseColumns._ID + " DESC");
    		if(( mediaCursor != null ) && ( mediaCursor.getCount(  ) > 0 )) {
    			itemCount = mediaCursor.getCount();
    			mediaPaths = new String[mediaCursor.getCount()]; 
    			int i = 0;
    			while(mediaCursor.moveToNext()) {
    				int dataColumnIndex = mediaCursor.getColumnIndex( data );
    				String path = mediaCursor.getString(dataColumnIndex);
    				mediaPaths[i] = path;
    				i++;
    			} // while  
    		} // if 
    	} catch(Exception ex){
    		ex.printStackTrace();
    	}//catch 
    }
  //-------------- Thumbnail cache -------------------//
    //--------------------------------------//
    String playBody;
	//--------------------------------------//
	int loopCount = 0;
    
    //-------------- Resize image-----------
	public void compressImage(String path){
		try{
			File f = new File(path);
			float maxSize = Float.parseFloat("1.5");
        	Log.d("KAKA", "OLD SIZE:> "+f.length());
        	BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        	 Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath(),bmOptions);
        	float maxBytes = maxSize * 1024 * 1024;
        	
        	 if (f.length() > maxBytes){
        		 bufferedMode = 1;
        		 float ratio = (float)bitmap.getWidth()/(float)bitmap.getHeight();
        		 int newHeight = 1800;
        		 int newWidth = 1800;
        		 if (ratio > 1){
        			 newHeight = (int) (1800/ratio);
        		 } else {
        			 newWidth = (int) ((1800)*ratio);
        		 }
        		 bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
        		 ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
        		 bitmap.compress(Bitmap.CompressFormat.JPEG,100,baos2);
        		 byte[] b = baos2.toByteArray();
        		 contentLength = b.length;
        		 // This is the content stream for cropped image
        		 ByteArrayInputStream croppedStream = new ByteArrayInputStream(b);
        		 cachedStream = new BufferedInputStream(croppedStream);
        		 baos2.flush();
        		 baos2.close();
        		 Log.d("KAKA", "New Size:> "+b.length);
        	 } else {
        		 contentLength = f.length();
        		 bufferedMode = 0;
        	 }
        	 // clientLength is the Content-Length handleRequest sends for images; for video and
        	 // audio it replaces it with the file length.
        	 clientLength = contentLength;
		} catch (Exception e){
			// An image that cannot be re-encoded is sent as it is.
			bufferedMode = 0;
			clientLength = contentLength = new File(path).length();
		}
	}
	//----------------- Bitmap image -----------------//
	//--------------------------------------//
	public int loadDeviceInfo(Context mContext){
        NetworkStatus deviceINFO = new NetworkStatus(mContext);
        this.networkType = deviceINFO.getConnectionType();
        if (this.networkType == 0){
        	this.networkType = deviceINFO.getActiveConnectionType();
        }
        return 1;
	}
	//---------------- Reply -------------------//
	long contentLength = 0;
    /**
     * 0: sendFile reads the file from disk; 1: it sends cachedStream, the re-encoded image from
     * compressImage.
     */
    int bufferedMode = 0;
    /**
     * Holds the bytes of the last re-encoded image; sendFile closes it after sending.
     */
    BufferedInputStream cachedStream = null;
	/**
	 * 1 after a "400 Bad Request" reply has been retried once; any other reply clears it, allowing
	 * another retry later.
	 */
	int errorFlag = 0;
	/**
	 * Handles the TV's reply to an "/input" command, passed on by SocketRequestTask.onPostExecute.
	 * When the reply contains "400 Bad Request" during a cast and no retry is pending, the current
	 * file is prepared again for the current tab and shared once more with playMode 1. A first 400
	 * retries and sets errorFlag; a second 400 right after does nothing; a later reply without 400
	 * clears the flag.
	 */
	public void handleResponse(final String reply){
		if (reply.contains("400 Bad Request")){
			// Video/image is not playing successfully
			
			if (this.castMode == 1 && errorFlag == 0){
				if (this.displayMode == 1){
					this.playMode = 1;
					compressImage(currentFile);
					shareMediaUrl(currentFile);
				} else if (this.displayMode == 2){
					this.playMode = 1;
					setupPlayer(currentFile);
					shareMediaUrl(currentFile);
				} else if (this.displayMode == 3){
					Log.d("KAKA", "TRIGGERED...");
					this.playMode = 1;
					setupAudioPlayer(currentFile);
					shareMediaUrl(currentFile);
				}
			}
			errorFlag = 1;
		} else {
			errorFlag = 0;
		}
	}
  //------------------------------//
    public void setVideoDurationText(VideoView vp){
		duration = vp.getDuration();
    	
		long seconds = duration / 1000;
		long hours = seconds / 3600;
		long minutes = ((seconds - hours * 3600) / 60);
		long remainingSeconds = seconds - (hours * 3600 + minutes * 60);
    	  
		if (hours == 0){
    		mediaTitle = String.format("%02d", minutes) + ":" + String.format("%02d", remainingSeconds);
    	} else {
    		mediaTitle = String.format("%02d", hours)+":"+String.format("%02d", minutes)+":"+String.format("%02d", remainingSeconds);
    	}
    	totalDurationLabel.setText(mediaTitle);    	
    }
  //--------------------------------------------//
    //----------------------------------------------------//
    void sendPlayCommand(Socket s){
    	 playBody = "" + 
 		         "<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?>" +
 				 "<s:Envelope s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
 		         "<s:Body>" +
 			 	 "<u:Play xmlns:u=\"urn:schemas-upnp-org:service:AVTransport:1\">" +
 			     "<InstanceID>0</InstanceID>" + 
 			     "<Speed>1</Speed>" + "</u:Play>" +
 			     "</s:Body>" +
 			     "</s:Envelope>";
 	 			
	  	  StringBuffer request = new StringBuffer();
	  	  request.append("POST "+MainActivity.AppConfig.avTransportControlUrl+" HTTP/1.1\r\n");
	  	  request.append("Cache-Control: no-cache\r\n");
	  	  request.append("Connection: Close\r\n");
	  	  request.append("Pragma: no-cache\r\n");
	  	  request.append("Content-Type: text/xml; charset=\"utf-8\"\r\n");
	  	  request.append("User-Agent: Microsoft-Windows/6.1 UPnP/1.0 Windows-Media-Player-DMC/12.0.7600.16385 DLNADOC/1.50\r\n");
	  	  request.append("SOAPAction: \"urn:schemas-upnp-org:service:AVTransport:1#Play\"\r\n");
	  	  // playBody.length() counts chars, not bytes. It matches the UTF-8 byte count only while
	  	  // the envelope stays plain ASCII; non-ASCII text added to the body would need the byte
	  	  // length here.
	  	  request.append("Content-Length: " + playBody.length()+ "\r\n");
	  	  request.append("Host: " + MainActivity.AppConfig.rendererHost+":"+MainActivity.AppConfig.rendererPort + "\r\n\r\n");
	  	
	  	  try{
	  	  	 OutputStream output = s.getOutputStream();
	  	  	 InputStream responseStream = s.getInputStream();
	  	  	 byte [] bArray = new byte[1000];
	  	  	 output.write(request.toString().getBytes("UTF-8"), 0,request.toString().getBytes("UTF-8").length);
	  	  	 output.write(playBody.getBytes("UTF-8"), 0,playBody.getBytes("UTF-8").length);
	  	  	 // Reading before closing lets the renderer answer before the connection drops;
	  	  	 // closing the socket's streams closes the socket too.
	  	  	 int read = responseStream.read(bArray);
	  	  	 if(read != -1 ){
	  	  		 String s1 = new String(bArray);
	  	  		 String s2 = s1.substring(0, read);
	  	  	 }
	  	  	 output.flush();
	  	  	 output.close();
	  	  	 responseStream.close();
	  	  } catch(Exception e){
	  		  System.out.println("\nPlay Msg Error exception....");
	  	  }
    }
    //---------------------------------------------//
    public String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        if (type == null){
        	type = "video/mp4";
        }
        return type;
    }
    
    /**
     * Builds grid thumbnails on a pool thread. The first run after a reset (loadedCount 0) also
     * queries the paths for the current tab and sets the range to positions 0 to 45. Each run then
     * makes square thumbSize bitmaps for rangeFirstItem to rangeLastItem, stores them in
     * thumbnailCache by path and refreshes the adapter after each item, so thumbnails appear one
     * by one. Several runs can be in flight at once, each writing to the same cache; finishing
     * also dismisses a showing progress dialog.
     */
    @SuppressLint("NewApi") public void loadThumbnails(String path){
    	AsyncTask<Void, Void, Void> loadThumbs = new AsyncTask<Void, Void, Void>() {
	    	
	    	protected void onPreExecute(){
	    		 
	    	};
			@Override
			protected Void doInBackground(Void... params) {
				try{
					
					// Paths are queried only on the first run (loadedCount 0 to 1). Later runs reuse
					// mediaCursor and only move rangeFirstItem and rangeLastItem.
					if (loadedCount == 0){
						loadedCount = 1;
						rangeFirstItem = 0;
						rangeLastItem = 45;
						if (displayMode == 1){
							loadImagePaths();
						} else if (displayMode == 2){
							loadVideoPaths();
						} else if (displayMode == 3){
							loadAudioPaths();
						}
						
						// The first refresh shows the new item count with placeholders before any
						// thumbnail is ready.
						if(itemCount != 0 ) {
							runOnUiThread(new Runnable(){
								@Override
								public void run() {
									gridAdapter.notifyDataSetChanged();
								}
							});
						} // if 		
					}
					
					// Image and video passes read ids and paths through mediaCursor by position,
					// which is why the loaders keep it open.
					if(( mediaCursor != null ) && ( mediaCursor.getCount(  ) > 0 )) {
						int dataColumnIndex, idColumnIndex;
						String data, path;
						idColumnIndex = mediaCursor.getColumnIndex(BaseColumns._ID);
						Bitmap thumbBmp = null;
						Bitmap croppedBitmap = null;
						BitmapFactory.Options options = new BitmapFactory.Options();
						// inSampleSize 2 decodes the thumbnail at half width and height, a quarter
						// of the pixels.
						options.inSampleSize = 2;
						byte[] albumThumbData = null;
						if (displayMode == 1){

							// rangeLastItem is inclusive, so the first pass covers 46 items (0 to 45).
							// If fewer rows exist, the out-of-range read throws, and the outer
							// catch ends the pass.
							for (int i = rangeFirstItem; i <= rangeLastItem; i++){
								// A cursor closed by releaseResources ends the pass instead of
								// throwing on every row.
								if(!mediaCursor.isClosed()){
									mediaCursor.moveToPosition(i);
									// The row's _ID is what MediaStore's thumbnail lookup needs;
									// the path is only the cache key and the existence check.
									int imageID = mediaCursor.getInt(idColumnIndex);
									dataColumnIndex = mediaCursor.getColumnIndex( MediaStore.Images.Media.DATA );
									path = mediaCursor.getString(dataColumnIndex);
									data = mediaCursor.getString(dataColumnIndex);
						        	File fl = new File(data);
						        	// Rows whose file is gone get no entry and keep the
						        	// placeholder.
						        	if(fl.isFile()){
							        	thumbBmp = MediaStore.Images.Thumbnails.getThumbnail(getApplicationContext().getContentResolver(), imageID,MediaStore.Images.Thumbnails.MINI_KIND, options);
							        	croppedBitmap = cropToSquare(thumbBmp);
							        	// If scaling fails, the logged error leaves the unscaled
							        	// square crop in the cache.
							        	try{
							        		croppedBitmap = Bitmap.createScaledBitmap(croppedBitmap, thumbSize,thumbSize, false);
										} catch (Exception e1){
											Log.d("KAKA", "Bitmap icon error...");
										}
							        	thumbnailCache.put(path, croppedBitmap);
						        	}

									runOnUiThread(new Runnable(){
										@Override
										public void run() {
											gridAdapter.notifyDataSetChanged();
										}
									});						
								} else {
									break;
								}
							}
						} else if (displayMode == 2){
							for (int i = rangeFirstItem; i <= rangeLastItem; i++){
								if(!mediaCursor.isClosed()){
									mediaCursor.moveToPosition(i);
									int imageID = mediaCursor.getInt(idColumnIndex);
									dataColumnIndex = mediaCursor.getColumnIndex( MediaStore.Video.Media.DATA);
									path = mediaCursor.getString(dataColumnIndex);
									data = mediaCursor.getString(dataColumnIndex);
									File vFile = new File(data);
									// For video, any failure on one row is caught here, so the
									// pass continues with the next row.
									try{
										if(vFile.isFile()){
											thumbBmp = MediaStore.Video.Thumbnails.getThumbnail(getApplicationContext().getContentResolver(), imageID,MediaStore.Video.Thumbnails.MINI_KIND, options );
											croppedBitmap = cropToSquare(thumbBmp);
											croppedBitmap = Bitmap.createScaledBitmap(croppedBitmap, thumbSize,thumbSize, false);
											thumbnailCache.put(path, croppedBitmap);
										}
									} catch (Exception e){
										System.out.println("\nHELLO----------------------->2\n");
									}
									runOnUiThread(new Runnable(){
										@Override
										public void run() {
											gridAdapter.notifyDataSetChanged();
										}
									});						
								} else {
									break;
								}
							}
						} else if (displayMode == 3){
							Bitmap findBitmap;
							MediaMetadataRetriever mmr;
							String album = null;
							String artist = null;
							String genre = null;
							// Audio thumbnails come from the file's embedded picture, and the path
							// comes from mediaPaths[i] instead of the cursor, so an index past the
							// end throws and the outer catch ends the pass.
							for (int i = rangeFirstItem; i <= rangeLastItem; i++){ 
								String pathToFile = mediaPaths[i];
						         File pFile = new File(pathToFile);
								  if(pFile.isFile()){
								     mmr = new MediaMetadataRetriever();
								     mmr.setDataSource(pathToFile);
								     albumThumbData = mmr.getEmbeddedPicture();
								      // A file without an embedded picture gives null,
								      // decodeByteArray then throws, and the catch falls back to
								      // placeholderBitmap.
								      try{
								    	 findBitmap = BitmapFactory.decodeByteArray(albumThumbData, 0, albumThumbData.length);
								         findBitmap = cropToSquare(findBitmap);
								         findBitmap = Bitmap.createScaledBitmap(findBitmap, thumbSize,thumbSize, false);
								         album = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
								         artist = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
								         genre = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE);
								         
								         if (album == null) album = "Unknown Album";
								         if (artist == null) artist = "Unknown Artist";
								         if (genre == null) genre = "Unknown Genre";
									  } catch (Exception e) { 
								    	  findBitmap = placeholderBitmap;
								    	  if (album == null) album = "Unknown Album";
								    	  if (artist == null) artist = "Unknown Artist";
								    	  if (genre == null) genre = "Unknown Genre";
									  }
								  
								  // Each existing audio file in the range gets an entry, real art
								  // or the placeholder; files that are gone get none.
								  thumbnailCache.put(pathToFile, findBitmap);
								  }
								  runOnUiThread(new Runnable(){
										@Override
										public void run() {
											gridAdapter.notifyDataSetChanged();
										}
								  });
							}
						} 
					}
				} catch(Exception ex){
					ex.printStackTrace();
				}//catch
				return null;
			}
			
	    	// Skipped while finishing, since the dialog belongs to a closing window.
	    	protected void onPostExecute(Void params) {		
	    		if (isFinishing()){
	    			return;
	    		}
	    		
	    		if (progressDialog != null && progressDialog.isShowing()){
	    			currentImageView.setAnimation(null);
	    			progressDialog.dismiss();
	    		}
	    		
	    	};
    	};
    	
    	if (Build.VERSION.SDK_INT >= 11){
    		loadThumbs.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
    	} else {
    		loadThumbs.execute((Void[])null);
    	}
    }
	//------- Position conversion-----------------//
   public long updatePositionText(MediaPlayer mp){
	   long duration = mp.getCurrentPosition();
		
		long seconds = duration / 1000;
		long hours = seconds / 3600;
		long minutes = ((seconds - hours * 3600) / 60);
		long remainingSeconds = seconds - (hours * 3600 + minutes * 60);
    	  
		if (hours == 0){
			currentTimeText = String.format("%02d", minutes) + ":" + String.format("%02d", remainingSeconds);
    	} else {
    		currentTimeText = String.format("%02d", hours)+":"+String.format("%02d", minutes)+":"+String.format("%02d", remainingSeconds);
    	}
		
		return duration;
   }

	TextView mediaName;

	LinearLayout bottomLayout;
	VerticalSeekBar volumeSeekBar;
	String totalTimeText;
	/**
	 * Step in ms for the forward and back buttons of both local players.
	 */
	long idleTimeoutMs = 15000L;
	/**
	 * Duration in ms of the last file read by getDurationText.
	 */
	long durationMs = 0L;

	/**
	 * Binds and wires the local video player. It looks up the footer, seek bar, labels, volume bar
	 * and VideoView into fields, shows next, previous and the seek bar, and hides the TV volume
	 * buttons, which only the remote players use. The listeners installed here start playback when
	 * prepared, handle the end of a file by videoQueueShufflePref, and map the seek and volume
	 * bars to the player and the phone's music stream. Each call installs new listeners on the
	 * same views.
	 */
	public void setupControls() {
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
		final SharedPreferences.Editor editor = preferences.edit();

		final LinearLayout footerLayout=(LinearLayout) findViewById(R.id.player_footer_bg);

		final TextView volumeTextValue=(TextView) findViewById(R.id.volumeLevelText);

		Button saveButton=(Button) findViewById(R.id.savebtn);

		playButton=(ImageButton) findViewById(R.id.btnPlay);

		ImageButton volumeButton=(ImageButton) findViewById(R.id.volumeBtn);

		ImageButton orientButton=(ImageButton) findViewById(R.id.orientBtn);

		final RelativeLayout upperVideoPanel=(RelativeLayout) findViewById(R.id.upperVideoPanel);

		final TextView mediaNameView=(TextView) findViewById(R.id.mediaName);

		ImageButton forwardButton=(ImageButton) findViewById(R.id.btnForward);
		ImageButton backwardButton=(ImageButton) findViewById(R.id.btnBackward);
		ImageButton nextButton=(ImageButton) findViewById(R.id.btnNext);
		ImageButton previousButton=(ImageButton) findViewById(R.id.btnPrevious);
		final ImageButton queueShuffleBtn=(ImageButton) findViewById(R.id.queueShuffleBtn);

		totalDurationLabel = (TextView) findViewById(R.id.songTotalDurationLabel);
		currentDurationLabel = (TextView) findViewById(R.id.songCurrentDurationLabel);
		seekBar = (SeekBar) findViewById(R.id.seekbar);

		videoView=(VideoView) findViewById(R.id.video_player_view);

		volumeSeekBar=(VerticalSeekBar) findViewById(R.id.VerticalSeekBar);

		volumeBar=(LinearLayout) findViewById(R.id.vbar);

		nextButton.setVisibility(View.VISIBLE);
		previousButton.setVisibility(View.VISIBLE);
		seekBar.setVisibility(View.VISIBLE);

		ImageButton volumeUp=(ImageButton) findViewById(R.id.btnVolumeUp);
		ImageButton volumeDwon=(ImageButton) findViewById(R.id.btnVolumeDown);

		volumeUp.setVisibility(View.GONE);
		volumeDwon.setVisibility(View.GONE);





		// A tap toggles the player panels
		videoView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					// connectAttempts works as a toggle: 0 hides the footer, top panel and volume
					// bar; 1 shows the panels again with slide animations. initPlayer sets it to
					// 0, so the first tap hides.
					if(connectAttempts==0) {
						connectAttempts=1;
						footerLayout.setVisibility(View.INVISIBLE);
						upperVideoPanel.setVisibility(View.INVISIBLE);
						if(volumeBar.getVisibility()==View.VISIBLE){
							volumeBar.setVisibility(View.INVISIBLE);
						}
					}
					else if(connectAttempts==1){
						connectAttempts=0;

						footerLayout.setVisibility(View.VISIBLE);
						AnimationUtils animationutils = new AnimationUtils() ;
						footerLayout.startAnimation(animationutils.loadAnimation(appContext, R.anim.slide_up_slow));

						upperVideoPanel.setVisibility(View.VISIBLE);
						AnimationUtils animationutils1 = new AnimationUtils() ;
						upperVideoPanel.startAnimation(animationutils1.loadAnimation(appContext, R.anim.slide_down_slow));


					}

					break;
				}
				// Returning true consumes every touch on the video, so the VideoView's own touch
				// handling does not run.
				return true;
			}
		});

		// Runs after each setVideoPath: removes the thumbnail background, restores the footer if a
		// tap had hidden it, starts playback, shows the duration and starts the progress poll. The
		// null check covers onBackPressed having cleared videoView while loading.
		videoView.setOnPreparedListener( new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared( MediaPlayer mp ) {
				if(videoView!=null){
					videoView.setBackgroundDrawable(null);
					if(footerLayout.getVisibility()==View.INVISIBLE){
						footerLayout.setVisibility(View.VISIBLE);
						mediaNameView.setVisibility(View.VISIBLE);
						volumeButton.setVisibility(View.VISIBLE);
					}
					videoView.start();
					playButton.setImageResource(R.drawable.btn_pause);
					setVideoDurationText(videoView);
					startProgressUpdates(1);
					upperVideoPanel.bringToFront();
				}
			}
		});

		// At the end of a file: marks playbackState 1 so play reloads, resets the view to its
		// thumbnail and 00:00, then follows videoQueueShufflePref. 1 stops; 2 reloads the same
		// path; 3 plays the next file unless this was the last position; 4 always plays the next
		// one, wrapping to the first.
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				playbackState=1;//Video has stopped

				videoView.stopPlayback();
				playButton.setImageResource(R.drawable.btn_play);
				videoView.setBackgroundDrawable(thumbnailDrawable);
				currentDurationLabel.setText(totalTimeText);
				currentDurationLabel.setText("00:00 / ");
				seekBar.setProgress(0);

				int videoQueueShuffleVal=Integer.parseInt(preferences.getString("videoQueueShufflePref", "1"));
				System.out.println("videoQueueShuffleVal:"+videoQueueShuffleVal);
				if(videoQueueShuffleVal==1){

					//List Once (play list once)
				}
				else if(videoQueueShuffleVal==2){

					//Single Once Repeat
					playbackState=0;
					videoView.setVideoPath(currentPath);

				}
				else if(videoQueueShuffleVal==3){

					//List Once (stop when list complete)
					if(currentIndex==itemCount-1){
					}
					else{

						playNextVideo();		

					}
				}
				else if(videoQueueShuffleVal==4){

					//List Repeat
					playNextVideo();
				}

			}
		});



		// Toggles between landscape and portrait; landscapeMode records which was last requested.
		orientButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(landscapeMode==0)
				{
					landscapeMode=1;
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
				else if(landscapeMode==1)
				{
					landscapeMode=0;
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}

			}
		});





		// Opens or closes the volume bar. Opening sets it to the current music volume as a percent
		// of maxVolume2 and starts a 4 s hide timer; closing cancels that timer. With 7 of 15
		// steps, 7/15*100 is 46.7, shown as 47.
		volumeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if(volumeBar.getVisibility()==View.GONE){
					volumeBar.setVisibility(View.VISIBLE);
					volumeBar.bringToFront();

					int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
					float fVolume = (float) currentVolume / maxVolume2 * 100;
					float percentage_value = Math.round(fVolume);
					volumeSeekBar.setProgressAndThumb((int)percentage_value);

					volumeHideTimer =new BottomBarHideTimer(4000, 1000);
					volumeHideTimer.start();
				}

				else if(volumeBar.getVisibility()==View.VISIBLE){
					volumeBar.setVisibility(View.GONE);
					if(volumeHideTimer!=null)
						volumeHideTimer.cancel();
				}
			}
		});

		// Converts the bar's percent back to stream steps and applies it without system UI (flags
		// 0): 47 of 15 steps gives 7.05, rounded to 7. Zero shows the red mute icon.
		volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				float percentage_value = (float) progress * maxVolume2 / 100;
				int new_volume_float = Math.round(percentage_value);
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, new_volume_float, 0);
				volumeTextValue.setText(""+new_volume_float);
				if(new_volume_float==0){
					volumeButton.setImageResource(R.drawable.mute_white);
					volumeTextValue.setTextColor(Color.parseColor("#ff0000"));
				}
				else{
					volumeButton.setImageResource(R.drawable.volume_white);
					volumeTextValue.setTextColor(Color.parseColor("#2090ea"));
				}
			}

			public void onStartTrackingTouch(SeekBar seekBar) {


			}
			public void onStopTrackingTouch(SeekBar seekBar) {


			}
		});





		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {

				// isPressed limits seeking to drags by the user; progress set by the poller also
				// calls this listener but is ignored.
				if (seekBar.isPressed()) {
					// The product is computed in long milliseconds. With duration 200000 and progress
					// 25 this gives 50000.
					int currentPosition=(int) (duration * progress /100);

					videoView.seekTo(currentPosition);

					// update timer progress again
					delayHandler.post(new Runnable() {
						public void run() {
							// playDuration takes the position read right after the seek; the
							// forward and back buttons step from it.
							playDuration=updateTimeText(videoView);
							currentDurationLabel.setText(currentTimeText + " / ");    		            
							seekBar.setProgress(progress);
						}
					});


				}
			}

			public void onStartTrackingTouch(SeekBar seekBar) {

				// Stopping the poll during a drag keeps it from moving the thumb under the finger;
				// release restarts it.
				handler.removeCallbacks(videoProgressRunnable);
			}
			public void onStopTrackingTouch(SeekBar seekBar) {

				// The final seek at release uses the thumb's position, so a tap on the bar without
				// dragging also seeks.
				int seekValue = seekBar.getProgress();

				int currentPosition=(int) (duration * seekValue /100);
				videoView.seekTo(currentPosition);
				startProgressUpdates(1);
			}
		});

		// Pauses or resumes; after the file ended (playbackState 1) it reloads currentPath, and
		// onPrepared starts it again.
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if(videoView.isPlaying()){

					playButton.setImageResource(R.drawable.btn_play);
					videoView.pause();

				}
				else{
					if(playbackState!=1){
						//from Pause
						playButton.setImageResource(R.drawable.btn_pause);
						videoView.start();
						startProgressUpdates(1);

					}else{
						playbackState=0;
						videoView.setVideoPath(currentPath);	
					}	
				}
			}
		});


		// Jumps idleTimeoutMs (15 s) past playDuration, or to 2 s before the end when 15 s or less
		// remains. With duration 100000 and playDuration 90000 only 10000 remain, so the target is
		// 98000. playDuration is the field the seek bar's drag handler sets.
		forwardButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				int currentPosition;
				if((duration - playDuration)>idleTimeoutMs)
				{
					currentPosition=(int) (playDuration+idleTimeoutMs);
				}else{
					currentPosition=(int) (duration-2000);
				}
				videoView.seekTo(currentPosition);
			}
		});

		// Steps back 15 s from playDuration, or to the start when playDuration is 15 s or less:
		// 40000 gives 25000, 12000 gives 0.
		backwardButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int currentPosition;
				if(playDuration>idleTimeoutMs)
				{
					currentPosition=(int) (playDuration-idleTimeoutMs);
				}else{
					currentPosition=0;
				}
				videoView.seekTo(currentPosition);			    	 

			}
		});


		// Moves to the previous file, wrapping from the first to the last; the view is reset as in
		// playNextVideo and the new path loaded, with onPrepared starting it.
		previousButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				currentIndex=currentIndex-1;


				if(currentIndex==-1)
				{
					currentIndex=itemCount-1;
				}

				if(currentIndex!=-1)
				{
					videoView.stopPlayback();
					playButton.setImageResource(R.drawable.btn_play);

					videoView.setBackgroundDrawable(thumbnailDrawable);
					currentDurationLabel.setText(totalTimeText);
					currentDurationLabel.setText("00:00 / ");
					seekBar.setProgress(0);

					playbackState=0;
					currentPath=mediaPaths[currentIndex];
					showTrackInfo(appContext, currentPath);
					videoView.setVideoPath(currentPath);

				}

			}
		});

		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				playNextVideo();
			}
		});


		// Cycles the stored queue mode 1→2→3→4→1; 4 becomes 0 and then 1. The value is saved as a
		// string preference, which the completion listener reads at each end of file.
		queueShuffleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				int videoQueueShuffleVal=Integer.parseInt(preferences.getString("videoQueueShufflePref", "1"));
				if(videoQueueShuffleVal==4)
				{
					videoQueueShuffleVal=0;
				}
				videoQueueShuffleVal=videoQueueShuffleVal+1;

				if(videoQueueShuffleVal==1){
					queueShuffleBtn.setImageResource(R.drawable.default_icon);
					Toast.makeText(appContext, getResources().getString(R.string.suffle1), Toast.LENGTH_LONG).show();
				}
				else if(videoQueueShuffleVal==2){
					queueShuffleBtn.setImageResource(R.drawable.single_repeat);
					Toast.makeText(appContext, getResources().getString(R.string.suffle2), Toast.LENGTH_LONG).show();
				}
				else if(videoQueueShuffleVal==3){
					queueShuffleBtn.setImageResource(R.drawable.list_repeat_off);
					Toast.makeText(appContext, getResources().getString(R.string.suffle3), Toast.LENGTH_LONG).show();
				}
				else if(videoQueueShuffleVal==4){
					queueShuffleBtn.setImageResource(R.drawable.list_repeat_on);
					Toast.makeText(appContext, getResources().getString(R.string.suffle4), Toast.LENGTH_LONG).show();
				}

				editor.putString("videoQueueShufflePref", ""+videoQueueShuffleVal);
				editor.commit();
			}
		});




	}


	/**
	 * VideoView version of updatePositionText: returns the position in ms and sets
	 * currentTimeText, "mm:ss" under an hour and "hh:mm:ss" from an hour up.
	 */
	public long updateTimeText(android.widget.VideoView videoView){

		long duration = videoView.getCurrentPosition();
		long duration2 = duration / 1000;
		long hours = duration2 / 3600;
		long minutes = (duration2 - hours * 3600) / 60;
		long seconds = duration2 - (hours * 3600+ minutes * 60);
		if(hours==0)
		{
			currentTimeText=String.format("%02d",minutes)+":"
					+String.format("%02d",seconds);
		}
		else
		{
			currentTimeText=String.format("%02d",hours)+":"
					+String.format("%02d",minutes)+":"
					+String.format("%02d",seconds);
		}

		return duration;
	}


	/**
	 * Shows the media info dialog sized to the screen width less 25 dp. It writes "3" into
	 * AppConfig.themeMode before reading it, so the dark colors apply here and the shared value
	 * stays "3" for later dialogs. Only the cancel button has a listener.
	 */
	public void showMediaInfoDialog(Context context){

		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.media_info_dlg);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent); 

		final float scale = context.getResources().getDisplayMetrics().density;
		int widthPixel = (int) (25 * scale);

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		int width=display.getWidth()-widthPixel;
		WindowManager.LayoutParams dialogParam = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		dialogParam.copyFrom(dialog.getWindow().getAttributes());
		dialogParam.width = width;
		dialog.getWindow().setAttributes(dialogParam);

		final ImageButton delBtn=(ImageButton) dialog.findViewById(R.id.del);
		final ImageButton shareBtn=(ImageButton) dialog.findViewById(R.id.share);
		final ImageButton detailBtn=(ImageButton) dialog.findViewById(R.id.detail);
		final ImageButton playBtn=(ImageButton) dialog.findViewById(R.id.play);

		final TextView delText=(TextView) dialog.findViewById(R.id.delText);
		final TextView shareText=(TextView) dialog.findViewById(R.id.shareText);
		final TextView detailText=(TextView) dialog.findViewById(R.id.detailText);
		final TextView playText=(TextView) dialog.findViewById(R.id.playText);

		LinearLayout contactLayout=(LinearLayout) dialog.findViewById(R.id.contact);

		AnimationUtils animationutils = new AnimationUtils() ;
		contactLayout.startAnimation(animationutils.loadAnimation(context, R.anim.come_down_show));

		final Button cancelBtn=(Button) dialog.findViewById(R.id.cancelbtn);
		MainActivity.AppConfig.themeMode="3";
		String selectedColorScheme=MainActivity.AppConfig.themeMode;

		dialog.findViewById(R.id.bar1);
		int color = 0;

		if(selectedColorScheme.equals("1") || selectedColorScheme.equals("2"))
		{
			color=Color.parseColor("#57696F");
			contactLayout.setBackgroundColor(Color.parseColor("#EBF1F5"));
		}
		else if(selectedColorScheme.equals("3") || selectedColorScheme.equals("4") || selectedColorScheme.equals("5")) 
		{
			color = Color.parseColor("#9D9D9D");

			contactLayout.setBackgroundColor(Color.parseColor("#2C2C2C"));
		}

		delText.setTextColor(color);
		shareText.setTextColor(color);
		detailText.setTextColor(color);
		playText.setTextColor(color);


		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});

		dialog.show();
	}


	/**
	 * Turns Wi-Fi on if it is off; onCreate calls it before the reachability probe.
	 */
	public void enableWifi() {

		WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
	}


	/**
	 * One-shot 4 s countdown; onTick does nothing.
	 * Uses the same scheme as ControlsHideTimer, but for volumeBar and the volumeHideTimer field.
	 */
	public class BottomBarHideTimer extends CountDownTimer {
		public BottomBarHideTimer(long startTime, long interval) {
			super(startTime, interval);
		}

		@Override
		public void onFinish() {


			// A value other than 0 keeps the bar up by starting a fresh 4 s timer and storing it
			// in volumeHideTimer, so a later tap can still cancel it.
			if(AppSettings.active==0){
				volumeBar.setVisibility(View.GONE);
			}
			else{
				volumeHideTimer = new BottomBarHideTimer(4000, 1000);

				volumeHideTimer.start();
			}


		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	/**
	 * Reads a file's duration from its metadata, stores it in durationMs and returns it as
	 * "hh:mm:ss" with hours always included: 245000 ms gives "00:04:05". Long.parseLong throws
	 * when the file has no duration entry.
	 */
	@SuppressLint("NewApi")
	public String getDurationText(String path){
		MediaMetadataRetriever metaRetriver = new MediaMetadataRetriever();
		metaRetriver.setDataSource(appContext, Uri.fromFile(new File(path)));

		durationMs=Long.parseLong(metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

		long durationInSec=durationMs/1000;

		long hours = durationInSec / 3600;
		long minutes = (durationInSec - hours * 3600) / 60;
		long seconds = durationInSec - (hours * 3600+ minutes * 60);

		return String.format("%02d",hours)+":"
				+String.format("%02d",minutes)+":"
				+String.format("%02d",seconds);
	}

	/**
	 * Two-step animation for the disc image, with the waits done on a pool thread so the UI thread
	 * is not blocked: mode 1 waits 110 ms, slides the image in and chains mode 2, which waits 700
	 * ms and starts the rotation. The animations themselves start in onPostExecute, on the UI
	 * thread.
	 */
	public void animateLoadingIcon(final int mode,final Context context){
		AsyncTask<Void, Void, Void> mTask=new AsyncTask<Void, Void, Void>() {



			@Override
			protected void onPreExecute() {

			}



			@Override
			protected Void doInBackground(Void... voids) {
				try {

					if(mode==1){Thread.sleep(110);}
					else if(mode==2){Thread.sleep(700);}

				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {



				if(mode==1)
				{
					audioArtwork.setVisibility(View.VISIBLE);

					AnimationUtils animationutils3 = new AnimationUtils();
					audioArtwork.startAnimation(animationutils3.loadAnimation(context, R.anim.slide_slow_right));
					animateLoadingIcon(2,context);

				}
				else if(mode==2){

					AnimationUtils animationutils4 = new AnimationUtils();
					audioArtwork.startAnimation(animationutils4.loadAnimation(context, R.anim.rotate_clockwise));

				}
			}

		};
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
		}else{
			mTask.execute((Void[])null);
		}

	}

	byte[] albumArt;
	String artistName;
	String albumName;
	String genreName;
	String genreName2;
	VerticalSeekBar verticalVolumeSeekBar;
	RelativeLayout containerLayout;
	TextView selectedCountText;
	/**
	 * Which icon the remote video play button shows, flipped on each press since the TV's state is
	 * not read back: 0 shows pause, 1 shows play.
	 */
	int playCounter = 0;

	/**
	 * This timer hides the volume panel when it finishes; ticks are ignored.
	 * Hides hideLayout when the countdown ends with no active touch. While a touch is active it
	 * re-arms a fresh 4000 ms timer, so the controls go away at the first check after touching
	 * stops.
	 */
	public class ControlsHideTimer extends CountDownTimer {

		public ControlsHideTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			if (AppSettings.active == 0) {
				hideLayout.setVisibility(View.GONE);

			} else {
				controlsTimer = new ControlsHideTimer(4000, 1000);
				controlsTimer.start();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	/**
	 * Selects every item on a pool thread: marks each flag and appends each path with its ';', so
	 * three items give "/a;/b;/c;". setSelectAll has already emptied selectedPaths and opened the
	 * progress dialog, which onPostExecute closes after updating the count.
	 */
	public void selectAll() {
		final AsyncTask<Void, Void, Void> resetListData = new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected Void doInBackground(Void... arg0) {

				selectedCount = itemCount;
				for (int i = 0; i < itemCount; i++) {
					selectedItems[i] = true;
					selectedPaths = selectedPaths + mediaPaths[i] + ";";
				}
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						gridAdapter.notifyDataSetChanged();
					}
				});

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {

				if (!isFinishing()) {
					selectedCountText.setText(selectedCount + "  Items selected");
					currentImageView.setAnimation(null);
					progressDialog.dismiss();
				}
			}
		};

		if (Build.VERSION.SDK_INT >= 11) {
			resetListData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
		} else {
			resetListData.execute((Void[]) null);
		}

	}

	/**
	 * Percent-encodes the same characters as encodeUrl, but a space becomes "%20": "A & B" gives
	 * "A%20%26%20B". shareMediaUrl applies it to the song title and artist name, which then go
	 * into the TV command as they are, while the file URLs go through encodeUrl.
	 */
	public String urlEncode(String url) {
		url = url.replaceAll(":", "%3A");
		url = url.replaceAll("/", "%2F");
		url = url.replaceAll(" ", "%20");
		url = url.replaceAll("\\(", "%28");
		url = url.replaceAll("\\)", "%29");
		url = url.replaceAll("&", "%26");
		url = url.replaceAll(",", "%2C");
		url = url.replaceAll("!", "%21");
		url = url.replaceAll("\\+", "%2B");
		url = url.replaceAll("×", "%C3%97");
		url = url.replaceAll("÷", "%C3%B7");
		url = url.replaceAll("=", "%3D");
		url = url.replaceAll("@", "%40");
		url = url.replaceAll("\\$", "%24");
		url = url.replaceAll("\\^", "%5E");
		url = url.replaceAll("'", "%27");
		url = url.replaceAll("`", "%60");
		url = url.replaceAll("~", "%7E");
		url = url.replaceAll("\\{", "%7B");
		url = url.replaceAll("\\}", "%7D");
		url = url.replaceAll("\\[", "%5B");
		url = url.replaceAll("\\]", "%5D");
		return url;
	}

	/**
	 * Reads the file's metadata into songTitle, albumName, artistName, genreName and albumArt,
	 * then shows them in the audio player; genreName is the value passed as showMediaInfo's
	 * trackNumber.
	 */
	public void playTrack(Context context, String path) {
		loadMetadata(path, displayMode);
		showMediaInfo(appContext, path, songTitle, albumName, artistName, genreName, albumArt);

	}

	/**
	 * Shows size details for the selection: the total size always, and either the number of files
	 * or, for a single file, its path plus, outside the images tab, its duration from
	 * getDurationText.
	 */
	public void showFileDetails(Context context) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.file_details_dlg);

		Resources r = context.getResources();
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, r.getDisplayMetrics());

		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		params.copyFrom(dialog.getWindow().getAttributes());
		params.width = display.getWidth() - px;
		dialog.getWindow().setAttributes(params);

		// To set the transparency of dialog box
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		Button cancelBtn = (Button) dialog.findViewById(R.id.cancelbtn);
		TextView header = (TextView) dialog.findViewById(R.id.faq);
		TextView msg = (TextView) dialog.findViewById(R.id.msg);
		TextView msg1 = (TextView) dialog.findViewById(R.id.msg1);
		TextView msg2 = (TextView) dialog.findViewById(R.id.msg2);
		TextView msg3 = (TextView) dialog.findViewById(R.id.msg3);
		TextView msg4 = (TextView) dialog.findViewById(R.id.msg4);
		TextView msg5 = (TextView) dialog.findViewById(R.id.msg5);
		RelativeLayout contact = (RelativeLayout) dialog.findViewById(R.id.contact);
		int textColor = 0;
		if (MainActivity.AppConfig.themeMode.equals("1") || MainActivity.AppConfig.themeMode.equals("2")) {
			textColor = Color.parseColor("#57696F");
			contact.setBackgroundColor(Color.parseColor("#EBF1F5"));
		} else if (MainActivity.AppConfig.themeMode.equals("3") || MainActivity.AppConfig.themeMode.equals("4") || MainActivity.AppConfig.themeMode.equals("5")) {
			textColor = Color.parseColor("#9D9D9D");
			contact.setBackgroundResource(R.drawable.basic_rect_filled);
		}
		msg.setTextColor(textColor);
		msg1.setTextColor(textColor);
		msg2.setTextColor(textColor);
		msg3.setTextColor(textColor);
		msg4.setTextColor(textColor);
		msg5.setTextColor(textColor);

		msg3.setText(formatFileSize(getTotalSize(selectedPaths)));
		// split drops the trailing empty piece, so "a;b;" counts 2 files and "a;" counts 1.
		if (selectedPaths.split(";").length > 1) {
			msg.setText("TOTAL FILES");
			msg1.setText("" + selectedPaths.split(";").length);
		} else {
			msg1.setText(selectedPaths.split(";")[0]);
			if (displayMode != 1) {
				msg4.setVisibility(View.VISIBLE);
				msg5.setVisibility(View.VISIBLE);
				String dur = getDurationText(selectedPaths.split(";")[0]);
				msg5.setText(dur);
			}
		}

		cancelBtn.setVisibility(View.VISIBLE);
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	// ================= playback ========================================

	public void togglePlayback(ImageButton playBackBtn) {
		if (mediaPlayer.isPlaying()) {
			playBackBtn.setImageResource(R.drawable.btn_play);
			mediaPlayer.pause();
			audioArtwork.setAnimation(null);
		} else {
			if (playbackState != 1) {
				playBackBtn.setImageResource(R.drawable.btn_pause);
				mediaPlayer.start();
				AnimationUtils animUtils = new AnimationUtils();
				audioArtwork.startAnimation(animUtils.loadAnimation(appContext, R.anim.rotate_clockwise));
				startProgressUpdates(2);
			} else {
				playbackState = 0;
				try {
					mediaPlayer.setDataSource(currentPath);
					mediaPlayer.prepare();
				} catch (Exception e) {
					System.out.println("Play error...");
					e.printStackTrace();
				}
				AnimationUtils animUtils = new AnimationUtils();
				audioArtwork.startAnimation(animUtils.loadAnimation(appContext, R.anim.rotate_clockwise));
			}
		}
	}

	/**
	 * Binds the local audio player's views and creates a fresh MediaPlayer with its listeners,
	 * releasing any previous one, so playAudio can always load a new source. It shows the seek and
	 * skip controls, hides the TV volume buttons, wires the volume panel to the phone's music
	 * stream and the queue button to audioQueueShufflePref.
	 */
	public void bindViews() {
		final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(appContext);
		final SharedPreferences.Editor editor = sharedPrefs.edit();
		// ============ audio controls binding =============

		audioPlayButton = (ImageButton) findViewById(R.id.btnPlay1);
		final ImageButton volumeButton = (ImageButton) findViewById(R.id.volumeBtn1);
		final TextView volumeLevelText = (TextView) findViewById(R.id.volumeLevelText1);
		final ImageButton audioFwd = (ImageButton) findViewById(R.id.btnForward1);
		final ImageButton audioBack = (ImageButton) findViewById(R.id.btnBackward1);
		final ImageButton audioPrev = (ImageButton) findViewById(R.id.btnPrevious1);
		final ImageButton audioNext = (ImageButton) findViewById(R.id.btnNext1);
		final ImageButton queueShuffleBtn = (ImageButton) findViewById(R.id.queueShuffleBtn1);
		audioArtwork = (ImageView) findViewById(R.id.running_cd);
		audioArtwork.setVisibility(View.INVISIBLE);
		durationLabel = (TextView) findViewById(R.id.songTotalDurationLabel1);
		audioTimeText = (TextView) findViewById(R.id.songCurrentDurationLabel1);
		hideLayout = (LinearLayout) findViewById(R.id.vbar1);
		verticalVolumeSeekBar = (VerticalSeekBar) findViewById(R.id.VerticalSeekBar1);
		ImageButton volumeUpBtn = (ImageButton) findViewById(R.id.btnVolumeUp1);
		ImageButton volumeDnBtn = (ImageButton) findViewById(R.id.btnVolumeDown1);
		volumeUpBtn.setVisibility(View.GONE);
		volumeDnBtn.setVisibility(View.GONE);
		audioSeekBar = (SeekBar) findViewById(R.id.seekbar1);

		audioFwd.setVisibility(View.VISIBLE);
		audioBack.setVisibility(View.VISIBLE);
		audioPrev.setVisibility(View.VISIBLE);
		audioNext.setVisibility(View.VISIBLE);
		audioSeekBar.setVisibility(View.VISIBLE);

		// Releasing the old player here lets playAudio call setDataSource on a new, idle one even
		// while a track is playing; the old listeners go with it.
		if (mediaPlayer != null)
			mediaPlayer.release();
		mediaPlayer = new MediaPlayer();

		audioArtwork.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				togglePlayback(audioPlayButton);
			}
		});

		// Starts playback once loading finishes, then stores and shows the duration before
		// starting the 100 ms poll, which divides by it.
		mediaPlayer.setOnPreparedListener(new OnPreparedListener() {

			public void onPrepared(MediaPlayer mp) {
				audioPlayButton.setImageResource(R.drawable.btn_pause);
				mediaPlayer.start();
				setDurationText(mediaPlayer);
				startProgressUpdates(2);
			}
		});

		// At the end of a track the player is stopped and reset to idle so a new source can be
		// set, playbackState becomes 1 and the display returns to 00:00. audioQueueShufflePref
		// then decides: 1 stops, 2 reloads the same path, 3 moves on unless this was the last
		// position, 4 always moves on with wrapping.
		mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

			public void onCompletion(MediaPlayer mp) {
				audioPlayButton.setImageResource(R.drawable.btn_play);
				audioArtwork.setAnimation(null);
				mediaPlayer.stop();
				mediaPlayer.reset();
				playbackState = 1;
				audioTimeText.setText(mediaTitle);
				audioTimeText.setText("00:00 / ");
				audioSeekBar.setProgress(0);
				int audioQueueShuffleVal = Integer.parseInt(sharedPrefs.getString("audioQueueShufflePref", "1"));
				System.out.println("audioQueueShuffleVal:" + audioQueueShuffleVal);
				if (audioQueueShuffleVal == 1) {

				} else if (audioQueueShuffleVal == 2) {
					// single repeat
					playbackState = 0;
					try {
						mediaPlayer.setDataSource(currentPath);
						mediaPlayer.prepare();
					} catch (Exception e) {
						System.out.println("Play error...");
						e.printStackTrace();
					}
					AnimationUtils animUtils = new AnimationUtils();
					audioArtwork.startAnimation(animUtils.loadAnimation(appContext, R.anim.rotate_clockwise));
				} else if (audioQueueShuffleVal == 3) {
					// queue repeat off
					if (currentIndex != itemCount - 1) {
						playNextAudio();
					}
				} else if (audioQueueShuffleVal == 4) {
					// queue repeat on
					playNextAudio();
				}
			}
		});

		// Opens the phone volume panel at the current percent and starts a 4 s ControlsHideTimer,
		// or closes it and cancels the timer. With 3 of 15 steps, 3/15*100 gives 20.
		volumeButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (hideLayout.getVisibility() == View.GONE) {
					hideLayout.setVisibility(View.VISIBLE);
					hideLayout.bringToFront();
					int volumeLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
					float f1 = maxVolume2;
					float f2 = volumeLevel;
					int currVol = Math.round(f2 / f1 * 100);
					verticalVolumeSeekBar.setProgressAndThumb(currVol);
					controlsTimer = new ControlsHideTimer(4000, 1000);
					controlsTimer.start();
				} else if (hideLayout.getVisibility() == View.VISIBLE) {
					hideLayout.setVisibility(View.GONE);
					if (controlsTimer != null) {
						controlsTimer.cancel();
					}

				}
			}
		});

		// Converts percent back to steps and applies them: 20 of 15 steps gives 3; zero shows the
		// red mute icon.
		verticalVolumeSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				float f1 = progress;
				float f2 = maxVolume2;
				int actVol = Math.round(f2 * f1 / 100);
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, actVol, 0);
				volumeLevelText.setText("" + actVol);
				if (actVol == 0) {
					volumeButton.setImageResource(R.drawable.mute_white);
					volumeLevelText.setTextColor(Color.parseColor("#ff0000"));
				} else {
					volumeButton.setImageResource(R.drawable.volume_white);
					volumeLevelText.setTextColor(Color.parseColor("#2090ea"));
				}
			}
		});

		audioSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
				if (seekBar.isPressed()) {
					// Progress is a percent of duration. For example, 240000 ms at 25 gives 60000.
					// The product is divided in long before it is narrowed to int.
					int playPositionInMillisecconds = (int) ((duration) * seekBar.getProgress() / 100);
					mediaPlayer.seekTo(playPositionInMillisecconds);

					delayHandler.post(new Runnable() {

						@Override
						public void run() {
							playDuration = updatePositionText(mediaPlayer);
							if (playDuration <= duration) {
								audioTimeText.setText(currentTimeText + " / ");
								audioSeekBar.setProgress(progress);
							}
						}
					});
				}
			}

			// Stopping the poll and the disc spin during a drag keeps them from fighting the
			// user's input.
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				handler.removeCallbacks(audioProgressRunnable);
				audioArtwork.setAnimation(null);
			}

			// At release the final seek uses the thumb position; the spin resumes only while
			// playing, and the poll restarts but reposts only if the player is playing.
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				int playPositionInMillisecconds = (int) ((duration) * seekBar.getProgress() / 100);
				mediaPlayer.seekTo(playPositionInMillisecconds);

				if (mediaPlayer.isPlaying()) {
					AnimationUtils animUtils = new AnimationUtils();
					audioArtwork.startAnimation(animUtils.loadAnimation(appContext, R.anim.rotate_clockwise));
				}
				startProgressUpdates(2);
			}
		});

		audioPlayButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				togglePlayback(audioPlayButton);
			}
		});

		// Same rule as the video forward button: 15 s past playDuration, or 2 s before the end
		// when 15 s or less remains.
		audioFwd.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				int seekFwd = duration - playDuration > idleTimeoutMs ? (int) (playDuration + idleTimeoutMs) : (int) (duration - 2000);

				mediaPlayer.seekTo(seekFwd);

			}
		});

		// 15 s back from playDuration, or the start when playDuration is 15 s or less.
		audioBack.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				int seekBack = playDuration > idleTimeoutMs ? (int) (playDuration - idleTimeoutMs) : 0;
				mediaPlayer.seekTo(seekBack);
			}
		});

		// Moves to the previous track, wrapping from the first to the last, with the same stop,
		// reset and reload sequence as playNextAudio.
		audioPrev.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				currentIndex--;
				if (currentIndex == -1) {
					currentIndex = itemCount - 1;
				}
				if (currentIndex != -1) {
					audioPlayButton.setImageResource(R.drawable.btn_play);
					audioArtwork.setAnimation(null);
					mediaPlayer.stop();
					mediaPlayer.reset();
					audioTimeText.setText(mediaTitle);
					audioTimeText.setText("00:00 / ");
					audioSeekBar.setProgress(0);
					playbackState = 0;
					try {
						currentPath = mediaPaths[currentIndex];
						playTrack(appContext, currentPath);
						mediaPlayer.setDataSource(currentPath);
						mediaPlayer.prepare();
					} catch (Exception e) {
						System.out.println("Play error...");
						e.printStackTrace();
					}
					AnimationUtils animUtils = new AnimationUtils();
					audioArtwork.startAnimation(animUtils.loadAnimation(appContext, R.anim.rotate_clockwise));
				}
			}
		});

		audioNext.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				playNextAudio();
			}
		});

		// Same 1→2→3→4→1 cycle as the video queue button, stored under its own key.
		queueShuffleBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				int audioQueueShuffleVal = Integer.parseInt(sharedPrefs.getString("audioQueueShufflePref", "1"));
				if (audioQueueShuffleVal == 4) {
					audioQueueShuffleVal = 0;
				}
				audioQueueShuffleVal++;
				if (audioQueueShuffleVal == 1) {
					queueShuffleBtn.setImageResource(R.drawable.default_icon);
					Toast.makeText(appContext, getResources().getString(R.string.suffle1), Toast.LENGTH_LONG).show();
				} else if (audioQueueShuffleVal == 2) {
					queueShuffleBtn.setImageResource(R.drawable.single_repeat);
					Toast.makeText(appContext, getResources().getString(R.string.suffle2), Toast.LENGTH_LONG).show();
				} else if (audioQueueShuffleVal == 3) {
					queueShuffleBtn.setImageResource(R.drawable.list_repeat_off);
					Toast.makeText(appContext, getResources().getString(R.string.suffle3), Toast.LENGTH_LONG).show();
				} else if (audioQueueShuffleVal == 4) {
					queueShuffleBtn.setImageResource(R.drawable.list_repeat_on);
					Toast.makeText(appContext, getResources().getString(R.string.suffle4), Toast.LENGTH_LONG).show();
				}
				editor.putString("audioQueueShufflePref", "" + audioQueueShuffleVal);
				editor.commit();
			}
		});

	}

	/**
	 * Shows the file name after the last '/' (the whole path when there is none) and makes a
	 * MINI_KIND thumbnail that the player uses as the VideoView background between files.
	 * fileNameText must already be bound; initPlayer binds it before the first call.
	 */
	public void showTrackInfo(Context context, String path) {
		String fileName = path;
		if (path.lastIndexOf("/") != -1) {
			fileName = path.substring(path.lastIndexOf("/") + 1, path.length());
		}

		fileNameText.setText(fileName);

		Bitmap bMap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
		thumbnailDrawable = new BitmapDrawable(bMap);
	}

	byte[] embedImage;
	String songTitle;
	MediaGridAdapter adapter;
	LinearLayout loadingLayout;
	RelativeLayout fileBrowserLayout;
	NetworkStatus deviceInfo;
	String[] imagepaths;
	int attemptToConn;
	SeekBar seekerbar;
	TextView emptyText;
	TextView songtime;
	VerticalSeekBar volumebar;
	RelativeLayout selectionBar;
	LinearLayout titleBar;
	View headerIconLeft;
	LinearLayout headerLayout;
	View headerIconMiddle;
	View headerIconRight;
	boolean[] itemcheck;
	int displayStatus = 0;
	String selectedfiles = "";
	boolean allDeselected = true;
	String currentFilePath = null;
	int loadingDone = 0;
	int progressTime = 0;
	/**
	 * Grid position whose thumbnail carries the green frame, -1 for none; tab switches and deletes
	 * reset it.
	 */
	int currentStatus = -1;
	/**
	 * The unframed thumbnail of currentStatus, put back into the cache when the frame moves or
	 * selection starts.
	 */
	Bitmap imgThumb = null;
	String serverip = null;
	/**
	 * rangeFirstItem and rangeLastItem are the inclusive positions the next loadThumbnails fills;
	 * the others record the visible range now and at the last scroll stop.
	 */
	int firstVisibleItem = 0, lastVisibleItem = 0, prevFirstVisibleItem = 0, prevLastVisibleItem = 0,
			rangeFirstItem = 0, rangeLastItem = 0;
	/**
	 * Casting through shareMediaUrl happens only while this is 0.
	 */
	int castDisabled = 0;
	/**
	 * When 1, the next shareMediaUrl sends a fixed file name instead of the path, then clears it.
	 */
	int sharedFromGallery = 0;
	/**
	 * Path under which handleRequest serves the album art of the audio being cast, chosen anew by
	 * shareMediaUrl for each audio cast.
	 */
	String albumArtPath = null;
	int fullLoadFlag = 0;
	int toolbarVisible = 0;
	/**
	 * Step in ms used by seekTime for remote forward and back.
	 */
	int seekBy = 30000;
	/**
	 * The total length seekTime caps forward seeks against.
	 */
	long mediaDuration = 0L;

	// Drops thumbnails that scrolled out of view and loads the newly visible range.
	public void updateVisibleRange() {
		firstVisibleItem = gridView.getFirstVisiblePosition();
		lastVisibleItem = gridView.getLastVisiblePosition();
		int first = firstVisibleItem;
		int prevFirst = prevFirstVisibleItem;
		// Scrolled down. When the new first position is still inside the old range, thumbnails
		// above it are dropped and only the rows below the old last are loaded: from 0–19 to 8–27,
		// positions 0–7 are removed and 20–27 loaded. A jump past the old range clears the whole
		// cache and loads the visible range.
		if (first > prevFirst) {
			if (first < prevLastVisibleItem) {
				for (; prevFirst < firstVisibleItem; prevFirst++) {
					String key = "";
					// An index outside mediaPaths is swallowed so that eviction carries on for the
					// remaining positions.
					try {
						key = mediaPaths[prevFirst];
					} catch (Exception e) {
					}
					thumbnailCache.remove(key);
				}
				rangeFirstItem = prevLastVisibleItem + 1;
				rangeLastItem = lastVisibleItem;
				loadThumbnails("hello");
			} else {
				Map<String, Bitmap> cache = thumbnailCache;
				if (cache != null) {
					cache.clear();
				}
				thumbnailCache = new HashMap<>();
				rangeFirstItem = firstVisibleItem;
				rangeLastItem = lastVisibleItem;
				loadThumbnails("hello");
			}
		} else if (first < prevFirst) {
			int pos = lastVisibleItem;
			if (pos > prevFirst) {
				while (true) {
					pos++;
					if (pos > prevLastVisibleItem) {
						break;
					}
					String key = "";
					try {
						key = mediaPaths[pos];
					} catch (Exception e) {
					}
					thumbnailCache.remove(key);
				}
				rangeFirstItem = firstVisibleItem;
				rangeLastItem = prevFirstVisibleItem - 1;
				loadThumbnails("hello");
			} else {
				Map<String, Bitmap> cache = thumbnailCache;
				if (cache != null) {
					cache.clear();
				}
				thumbnailCache = new HashMap<>();
				rangeFirstItem = firstVisibleItem;
				rangeLastItem = lastVisibleItem;
				loadThumbnails("hello");
			}
		} else if (first == prevFirst) {
			int last = lastVisibleItem;
			int prevLast = prevLastVisibleItem;
			if (last > prevLast) {
				prevLast++;
				rangeFirstItem = prevLast;
				rangeLastItem = last;
				loadThumbnails("hello");
			}
		} else {
			int last = lastVisibleItem;
			int prevLast = prevLastVisibleItem;
			if (last == prevLast) {
				if (last > prevLast) {
					rangeFirstItem = first;
					prevFirst--;
					rangeLastItem = prevFirst;
					loadThumbnails("hello");
				}
			} else if (first == 0) {
				Map<String, Bitmap> cache = thumbnailCache;
				if (cache != null) {
					cache.clear();
				}
				thumbnailCache = new HashMap<>();
				rangeFirstItem = firstVisibleItem;
				rangeLastItem = lastVisibleItem;
				System.out.println("7 --->");
				loadThumbnails("hello");
			}
		}
		// The visible range is remembered for the next comparison.
		prevFirstVisibleItem = firstVisibleItem;
		prevLastVisibleItem = lastVisibleItem;
	}

	/**
	 * Returns the network type, with NetworkStatus's fallback used when the first lookup gives 0.
	 * Type 0 shows a dialog and a toast, and type 1 shows only the toast.
	 */
	public int checkNetworkStatus(Context context) {
		NetworkStatus connManager = new NetworkStatus(context);
		networkType = connManager.getConnectionType();
		if (networkType == 0) {
			networkType = connManager.getActiveConnectionType();
		}
		int result = networkType;
		MainActivity m = new MainActivity();
		if(networkType==0){
			m.showMessageDialog(context, context.getResources().getString(R.string.noInternetTitle),
	        		 context.getResources().getString(R.string.noInternet1),0);
			Toast.makeText(appContext, getResources().getString(R.string.noTvDiscoveryWarning) + "\n", Toast.LENGTH_SHORT).show();
		}
		if (networkType == 1) {
			Toast.makeText(appContext, getResources().getString(R.string.noTvDiscoveryWarning) + "\n", Toast.LENGTH_SHORT).show();
		}
		return result;
	}

	public String formatFileSize(long size) {
		float k = size / 1024.0f;

		if (size < 1024) {
			return size + " Bytes";
		}
		else if (k >= 1048576.0f) {
			return String.format("%.2f", k / 1048576.0f) + " GB";
		}
		else if (k >= 1024.0f) {
			return String.format("%.2f", k / 1024.0f) + " MB";
		}
		else {
			return String.format("%.2f", k) + " KB";
		}
	}

	/**
	 * Enters selection mode with a fresh selectedItems sized itemCount, so position must be below
	 * itemCount. selectedPaths is a list of paths, each followed by ';'.
	 */
	public void startSelection(int position) {
		selectedItems = new boolean[itemCount];
		selectedItems[position] = true;
		selectedCount++;
		mediaTabsBars.setBackgroundColor(Color.parseColor("#404040"));
		selectedCountText.setText(selectedCount + "  Items selected");
		selectionActive = 1;
		if (displayMode == 1) {
			devicesButton.setVisibility(View.GONE);
		}
		selectedPaths = selectedPaths + mediaPaths[position] + ";";
		contentLayout.setVisibility(View.GONE);
		emptyStateLayout.setVisibility(View.VISIBLE);
		CheckBox allSelectBox = (CheckBox) findViewById(R.id.allSelectCheckBox);
		allSelectBox.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.slide_slow_right1));
		TextView countView = (TextView) findViewById(R.id.selectedCount);
		countView.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.come_out_fast));
		actionButton.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.come_out_fast));
		imageTabBarLine.setVisibility(View.INVISIBLE);
		videoTabBarLine.setVisibility(View.INVISIBLE);
		audioTabBarLine.setVisibility(View.INVISIBLE);
		if (currentStatus != -1) {
			thumbnailCache.put(mediaPaths[currentStatus], imgThumb);
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				gridAdapter.notifyDataSetChanged();
			}
		});
	}

	@SuppressLint("NewApi")
	public void shareMediaUrl(final String path) {
		currentMediaPath = path;
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPostExecute(String result) {
				if (!isFinishing() && Integer.parseInt(result) == 1) {
					attemptToConn = 0;
					deviceInfo = new NetworkStatus(appContext);
					networkType = deviceInfo.getConnectionType();
					if (networkType == 0) {
						networkType = deviceInfo.getActiveConnectionType();
					}
					if (networkType == 2 && castDisabled == 0) {
						serverip = getIpAddress();
						String command;
						if (mediaKind == 1) {
							String mediaPath = path;
							if (sharedFromGallery == 1) {
								sharedFromGallery = 0;
								mediaPath = "/Image.jpg";
							}
							String mediaUrl = encodeUrl("http://" + serverip + ":" + serverPort + mediaPath)
									+ "&tr=crossfade";
							command = "/input/15985?t=p&u=" + mediaUrl;
						} else if (mediaKind == 2) {
							String mediaPath = path;
							if (sharedFromGallery == 1) {
								sharedFromGallery = 0;
								mediaPath = "/Video.mp4";
							}
							String mediaUrl = encodeUrl("http://" + serverip + ":" + serverPort + mediaPath)
									+ "&k=(null)&videoName=Gallery+Video&videoFormat=mp4";
							command = "/input/15985?t=v&u=" + mediaUrl;
						} else if (mediaKind == 3) {
							int artNumber = (int) (Math.random() * 500.0);
							albumArtPath = "/albumArt_" + artNumber + ".png";
							String mediaPath = path;
							loadMetadata(currentMediaPath, displayMode);
							songTitle = urlEncode(songTitle);
							artistName = urlEncode(artistName);
							if (sharedFromGallery == 1) {
								songTitle = "Gallery_Audio";
								artistName = "Unknown_Singer";
								sharedFromGallery = 0;
								mediaPath = "/Audio.mp3";
							}
							String mediaUrl = encodeUrl("http://" + serverip + ":" + serverPort + mediaPath)
									+ "&k=(null)&songname=" + songTitle + "&artistname=" + artistName
									+ "&songformat=mp3&albumarturl="
									+ encodeUrl("http://" + serverip + ":" + serverPort + albumArtPath);
							command = "/input/15985?t=a&u=" + mediaUrl;
						} else {
							command = "";
						}
						sendPost(command, appContext);
					}
				}
			}

			@Override
			protected String doInBackground(Void... params) {
				return "1";
			}
		};
		if (Build.VERSION.SDK_INT >= 11) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
		} else {
			task.execute((Void[]) null);
		}
	}

	// Hides the loading indicator once and shows the layout chosen by layoutType.
	public void showLoadingPanel(final int layoutType) {
		// loadingDone makes this run once per cast. layoutType 1 shows the video player and 2 the audio
		// player. Any other value only hides the loading views.
		if (loadingDone == 0) {
			progressTime = 0;
			loadingDone = 1;
			handler.post(new Runnable() {
				@Override
				public void run() {
					bannerText.setVisibility(View.VISIBLE);
					imageProgress.setAnimation(null);
					imageProgress.setVisibility(View.GONE);
					controlsLayout.setVisibility(View.GONE);
					if (layoutType == 1) {
						rootLayout.setVisibility(View.VISIBLE);
					} else if (layoutType == 2) {
						audioLayout.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}

	// Parses "hh:mm:ss#..." and returns the time moved forward (1) or back (2) by seekBy.
	public String seekTime(String time, int direction) {
		String[] parts = time.substring(0, time.indexOf("#")).split(":");
		long position = Integer.parseInt(parts[0]) * 60 * 60 * 1000 + Integer.parseInt(parts[1]) * 60 * 1000
				+ Integer.parseInt(parts[2]) * 1000;
		String result;
		if (direction == 1) {
			long forward = position + seekBy;
			long duration = mediaDuration;
			result = forward < duration - 3000L ? formatTime(forward) : formatTime(duration - 3000L);
		} else if (direction == 2) {
			long back = position - seekBy;
			result = back > 10L ? formatTime(back) : "00:00:00";
		} else {
			result = null;
		}
		return result;
	}

	public void highlightItem(int itemPos) {

		if (currentStatus != -1) {
			thumbnailCache.put(mediaPaths[currentStatus], imgThumb);
		}

		Bitmap imgBitmap = thumbnailCache.get(mediaPaths[itemPos]);
		Bitmap framedBitmap = null;
		if (imgBitmap != null) {
			framedBitmap = makeFramedBitmap(imgBitmap, (float) 3.75,
					Color.parseColor("#00FF00"));
		}
		thumbnailCache.put(mediaPaths[itemPos], framedBitmap);

		currentStatus = itemPos;
		imgThumb = imgBitmap;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				gridAdapter.notifyDataSetChanged();
			}
		});

	}

	/**
	 * Adds the path to the ';'-terminated list or removes it, keeping selectedCount and selectedItems
	 * in step.
	 */
	public void toggleSelection(String path, int position) {
		if (!selectedPaths.contains(path)) {
			selectedItems[position] = true;
			selectedCount++;
			selectedPaths = selectedPaths + path + ";";
		} else {
			selectedItems[position] = false;
			selectedCount--;
			selectedPaths = selectedPaths.replace(path + ";", "");
		}
		selectedCountText.setText(selectedCount + "  Items selected");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				gridAdapter.notifyDataSetChanged();
			}
		});
	}

	public int getVolume(Socket socket) {
		String header = "POST " + MainActivity.AppConfig.renderingControlUrl
				+ " HTTP/1.1\r\nCache-Control: no-cache\r\nConnection: Close\r\nPragma: no-cache\r\nContent-Type: text/xml; charset=\"utf-8\"\r\nUser-Agent: Microsoft-Windows/6.1 UPnP/1.0 Windows-Media-Player-DMC/12.0.7600.16385 DLNADOC/1.50\r\nSOAPAction: \"urn:schemas-upnp-org:service:RenderingControl:1#GetVolume\"\r\nContent-Length: 478\r\nHost: "
				+ MainActivity.AppConfig.rendererHost + ":" + MainActivity.AppConfig.rendererPort + "\r\n\r\n";
		int volume = 0;
		try {
			OutputStream outputStream = socket.getOutputStream();
			InputStream inputStream = socket.getInputStream();
			byte[] buffer = new byte[5000];
			byte[] headerBytes = header.getBytes("UTF-8");
			outputStream.write(headerBytes, 0, headerBytes.length);
			byte[] bodyBytes = "<?xml version=\"1.0\"?>\r\n<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><SOAP-ENV:Body><m:GetVolume xmlns:m=\"urn:schemas-upnp-org:service:RenderingControl:1\"><InstanceID xmlns:dt=\"urn:schemas-microsoft-com:datatypes\" dt:dt=\"ui4\">0</InstanceID><Channel xmlns:dt=\"urn:schemas-microsoft-com:datatypes\" dt:dt=\"string\">Master</Channel></m:GetVolume></SOAP-ENV:Body></SOAP-ENV:Envelope>\r\n"
					.getBytes("UTF-8");
			outputStream.write(bodyBytes, 0, bodyBytes.length);
			String response = "";
			while (true) {
				int read = inputStream.read(buffer);
				if (read == -1) {
					break;
				}
				response = response + new String(buffer).substring(0, read);
			}
			String lowerResponse = response.toLowerCase();
			volume = Integer.parseInt(lowerResponse.substring(lowerResponse.indexOf("<currentvolume>") + 15,
					lowerResponse.indexOf("</currentvolume>")));
			outputStream.flush();
			outputStream.close();
			inputStream.close();
			return volume;
		} catch (Exception e) {
			System.out.println("\nGetVolume Msg Error exception....");
		}
		return volume;
	}

	public void loadMetadata(String filepath, int Pos) {

		try {
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			retriever.setDataSource(appContext, Uri.fromFile((new File(
					filepath))));
			artistName = retriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST);
			if (artistName == null)
				artistName = "Unknown Singer";

			retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR);

			albumName = retriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
			if (albumName == null) {
				int lastSlash = filepath.lastIndexOf("/");
				if (lastSlash == -1) {
					albumName = "No Album";
				} else {
					// falls back to the name of the containing folder
					try {
						String folderPaths = filepath.substring(0, lastSlash);
						albumName = folderPaths
								.substring(folderPaths.lastIndexOf("/") + 1,
										folderPaths.length());

					} catch (Exception e) {
						albumName = "No Album";
					}
				}
			}

			genreName = retriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE);
			if (genreName == null)
				genreName = "No Genre";

			songTitle = retriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
			if (songTitle == null)
				if (filepath.lastIndexOf("/") != -1)
					songTitle = filepath.substring(
							filepath.lastIndexOf("/") + 1, filepath.length());
				else
					songTitle = filepath;

			String artistName2 = retriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
			if (artistName2 == null)
				artistName2 = "Unknown Singer";

			retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_COMPOSER);

			// A known artist is used alone when the album artist is unknown; when both are known,
			// the result is "albumartist  ( artist )".
			if (!artistName2.equals("Unknown Singer")) {
				if (artistName.equals("Unknown Singer")
						&& !artistName2.equals("Unknown Singer")) {
					artistName = artistName2;
				} else if (!artistName.equals("Unknown Singer")
						&& !artistName2.equals("Unknown Singer")) {
					artistName = artistName + "  ( " + artistName2 + " )";
				}
			}

			embedImage = retriever.getEmbeddedPicture();

			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			int compressQuality = 0;
			if (embedImage != null) {
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inSampleSize = 0;

				Bitmap bmp = BitmapFactory.decodeByteArray(embedImage, 0,
						embedImage.length, opt);

				if (bmp != null) {
					long pixelDensity = opt.outHeight * opt.outWidth;
					if (pixelDensity <= (150 * 150))
						compressQuality = 100;
					else if (pixelDensity > (150 * 150)
							&& pixelDensity <= (250 * 250))
						compressQuality = 90;
					else if (pixelDensity > (250 * 250)
							&& pixelDensity <= (600 * 600))
						compressQuality = 85;
					else if (pixelDensity > (600 * 600)
							&& pixelDensity <= (800 * 800))
						compressQuality = 55;
					else if (pixelDensity > (800 * 800))
						compressQuality = 5;

					bmp.compress(Bitmap.CompressFormat.JPEG, compressQuality,
							stream);
					embedImage = stream.toByteArray();
					albumArt = embedImage;

				} else
					loadDefaultImage(stream);

			} else if (embedImage == null)
				loadDefaultImage(stream);

		} catch (Exception e) {

		}

	}

	/**
	 * Both paths clear selectedPaths and selectedItems first. Selecting all then goes through
	 * selectAll behind a progress dialog, while deselecting resets the count at once.
	 */
	public void setSelectAll(boolean selectAll) {
		if (selectAll) {
			allDeselected = !selectAll;
			selectedItems = new boolean[itemCount];
			selectedPaths = "";
			showProgressDialog(appContext);
			selectAll();
		} else {
			allDeselected = !selectAll;
			selectedItems = new boolean[itemCount];
			selectedPaths = "";
			for (int i = 0; i < itemCount; i++) {
				selectedItems[i] = false;
			}
			selectedCount = 0;
			selectedCountText.setText(selectedCount + "  Items selected");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					gridAdapter.notifyDataSetChanged();
				}
			});
		}
	}

	// Reads the maximum volume from the device's service description, 100 on failure.
	public int getMaxVolume(String descriptionUrl) {
		String result;
		try {
			InputStream inputStream = new URL(descriptionUrl).openConnection().getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
			StringBuilder builder = new StringBuilder();
			while (true) {
				String line = reader.readLine();
				if (line == null) {
					break;
				}
				builder.append(line);
			}
			reader.close();
			result = builder.toString();
			int indexOf = result.indexOf("<serviceStateTable>");
			if (indexOf != -1) {
				result = result.substring(indexOf, result.length());
				if (result.indexOf("Volume") != -1) {
					String range = result.substring(result.indexOf("<allowedValueRange>"),
							result.indexOf("</allowedValueRange>") + 20).toLowerCase();
					result = range.substring(range.indexOf("<maximum>") + 9, range.indexOf("</maximum>"));
				}
			}
		} catch (Exception e) {
			System.out.println("!!!! getMaxVolume Error !!!!");
			result = "100";
		}
		// A document without "<serviceStateTable>" or "Volume" leaves raw text here, which gives 100 too.
		try {
			return Integer.parseInt(result);
		} catch (NumberFormatException e) {
			return 100;
		}
	}

	public boolean deleteMediaFile(Context context, File file) {
		String where = MediaStore.MediaColumns.DATA + "=?";
		String[] selectionArgs = new String[] { file.getAbsolutePath() };
		ContentResolver contentResolver = context.getContentResolver();
		Uri filesUri = MediaStore.Files.getContentUri("external");
		contentResolver.delete(filesUri, where, selectionArgs);
		if (file.exists()) {
			contentResolver.delete(filesUri, where, selectionArgs);
		}
		return !file.exists();
	}

	public void sendPause(Socket socket) {
		String header = "POST " + MainActivity.AppConfig.avTransportControlUrl
				+ " HTTP/1.1\r\nCache-Control: no-cache\r\nConnection: Close\r\nPragma: no-cache\r\nContent-Type: text/xml; charset=\"utf-8\"\r\nUser-Agent: Microsoft-Windows/6.1 UPnP/1.0 Windows-Media-Player-DMC/12.0.7600.16385 DLNADOC/1.50\r\nSOAPAction: \"urn:schemas-upnp-org:service:AVTransport:1#Pause\"\r\nContent-Length: "
				+ pauseBody.length() + "\r\nHost: " + MainActivity.AppConfig.rendererHost + ":"
				+ MainActivity.AppConfig.rendererPort + "\r\n\r\n";
		try {
			OutputStream outputStream = socket.getOutputStream();
			InputStream inputStream = socket.getInputStream();
			byte[] buffer = new byte[5000];
			byte[] headerBytes = header.getBytes("UTF-8");
			outputStream.write(headerBytes, 0, headerBytes.length);
			byte[] bodyBytes = pauseBody.getBytes("UTF-8");
			outputStream.write(bodyBytes, 0, bodyBytes.length);
			int read = inputStream.read(buffer);
			if (read != -1) {
				new String(buffer).substring(0, read);
			}
			outputStream.flush();
			outputStream.close();
			inputStream.close();
		} catch (Exception e) {
			System.out.println("\nPause Msg Error exception....");
		}
	}

	TextView volumeLabel;
	int mediaState = 0;
	BottomBarHideTimer bottomBarHideTimer = null;
	int maxVolume = 0;
	long clientLength = 0L;
	byte myBuffer[] = null;
	Bitmap def_Bitmap = null;
	int socketTimeout = 2000;
	int listType = 0;
	int startByte = 0;
	Socket client = null;
	int currentVolume = 0;
	int volumePercent = 0;
	int currentVolume2 = 0;

	/**
	 * Shows the action dialog with delete, share, details and play options. Every option runs its
	 * action and then closes the dialog through animateDismiss.
	 */
	public void showActionDialog(final Context context){

		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		dialog.setContentView(R.layout.action_dlg);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		final int sideMargin = (int)(25 * context.getResources().getDisplayMetrics().density);
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = display.getWidth() - sideMargin;
		dialog.getWindow().setAttributes(lp);
		RelativeLayout delLay=(RelativeLayout) dialog.findViewById(R.id.delLayout);
		RelativeLayout shareLay=(RelativeLayout) dialog.findViewById(R.id.shareLayout);
		RelativeLayout detLay=(RelativeLayout) dialog.findViewById(R.id.detailLayout);
		RelativeLayout playLay=(RelativeLayout) dialog.findViewById(R.id.playLayout);
		ImageButton delImg=(ImageButton) dialog.findViewById(R.id.del);
		ImageButton shareImg=(ImageButton) dialog.findViewById(R.id.share);
		ImageButton detImg=(ImageButton) dialog.findViewById(R.id.detail);
		ImageButton playImg=(ImageButton) dialog.findViewById(R.id.play);
		TextView delLbl=(TextView)dialog.findViewById(R.id.delText);
		TextView shareLbl=(TextView)dialog.findViewById(R.id.shareText);
		TextView detLbl=(TextView)dialog.findViewById(R.id.detailText);
		TextView playLbl=(TextView)dialog.findViewById(R.id.playText);
		final LinearLayout contact = (LinearLayout) dialog.findViewById(R.id.contact);
		AnimationUtils anim=new AnimationUtils();
		final Animation anim2 = AnimationUtils.loadAnimation(context, R.anim.come_down_show);
		contact.startAnimation(anim2);
		Button calcel = (Button) dialog.findViewById(R.id.canbtn);
		View bar1 = dialog.findViewById(R.id.bar1);
		int lblColor = 0;
		if(MainActivity.AppConfig.themeMode.equals("1") || MainActivity.AppConfig.themeMode.equals("2")){
			lblColor = Color.parseColor("#57696F");
			contact.setBackgroundColor(Color.parseColor("#EBF1F5"));
		}else if(MainActivity.AppConfig.themeMode.equals("3") || MainActivity.AppConfig.themeMode.equals("4") || MainActivity.AppConfig.themeMode.equals("5")){
			lblColor = Color.parseColor("#9D9D9D");
			contact.setBackgroundColor(Color.parseColor("#2C2C2C"));
			shareImg.setImageResource(R.drawable.share1);
			detImg.setImageResource(R.drawable.apps1);
			playImg.setImageResource(R.drawable.r_play_pause);
		}
		delLbl.setTextColor(lblColor);
		shareLbl.setTextColor(lblColor);
		detLbl.setTextColor(lblColor);
		playLbl.setTextColor(lblColor);
		if (displayMode != 1) {
			playImg.setVisibility(View.GONE);
			playLbl.setVisibility(View.GONE);
		}
		final MainActivity activity=new MainActivity();
		delLay.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				deleteSelectedFiles();
				activity.animateDismiss(dialog, context, null, contact, 1);
			}
		});
		delImg.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				deleteSelectedFiles();
				activity.animateDismiss(dialog, context, null, contact, 1);
			}
		});
		shareLay.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				shareAttachments();
				activity.animateDismiss(dialog, context, null, contact, 1);
			}
		});
		shareImg.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				shareAttachments();
				activity.animateDismiss(dialog, context, null, contact, 1);
			}
		});
		detLay.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				showFileDetails(appContext);
				activity.animateDismiss(dialog, context, null, contact, 1);
			}
		});
		detImg.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				showFileDetails(appContext);
				activity.animateDismiss(dialog, context, null, contact, 1);
			}
		});
		playLay.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(castMode==1)
					checkWifiAndStart();
				else
					Toast.makeText(appContext, getResources().getString(R.string.notPresentStatus), Toast.LENGTH_SHORT).show();
				activity.animateDismiss(dialog, context, null, contact, 1);
			}
		});
		playImg.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(castMode==1)
					checkWifiAndStart();
				else
					Toast.makeText(appContext, getResources().getString(R.string.notPresentStatus), Toast.LENGTH_SHORT).show();
				activity.animateDismiss(dialog, context, null, contact, 1);
			}
		});
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
		{
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
					activity.animateDismiss(dialog, context, null, contact, 1);
				}
				// Returning true consumes every key, so the dialog closes only through animateDismiss
				// and never through the default back handling.
				return true;
			}
			});
		dialog.show();
	}

	public void handleRequest(Socket sd, String url) {
		byte[] buffer = new byte[1000];
		String line = null;
		String head = "";
		try {
			if (client != null)
				client.close();
			client = sd;
			OutputStream os = sd.getOutputStream();
			InputStream si = sd.getInputStream();
			int count = si.read(buffer);
			if (count > 0) {
				line = new String(buffer).substring(0, count);
			} else {
				Log.d("KAKA","\nClient has closed either in between or files are finished ..");
				return;
			}
			head = line.substring(0, 4);
			String methodString = line.substring(0, 3);
			File file = null;
			file = new File(currentFile);
			String filename = currentFile.substring(currentFile.lastIndexOf("/") + 1, currentFile.length());
			if (displayMode != 1)
				clientLength = file.length();
			String feature = "DLNA.ORG_PN=AVC_MP4_BL_CIF15_AAC_520;DLNA.ORG_OP=01;DLNA.ORG_CI=0;DLNA.ORG_FLAGS=01700000000000000000000000000000";
			if (!head.equals("HEAD") && methodString.equals("GET")) {

				String lower = line.toLowerCase();
				if (mediaKind == 1) {
					String temp = "HTTP/1.1 200 OK\r\n" + "Content-Length: "+ clientLength+ "\r\n"
							+ "Content-Type: image/jpeg\r\n"
							+ "Last-Modified: Sun, 16 Nov 2014 14:01:56 GMT\r\n"
							+ "Server: Microsoft-HTTPAPI/2.0\r\n"
							+ "Accept-Ranges: bytes\r\n"
							+ "TransferMode.DLNA.ORG: Interactive\r\n"
							+ "Connection: close\r\n" + "Date: "
							+ getHttpDate() + "\r\n\r\n";
					byte b[] = temp.getBytes("UTF-8");
					os.write(b, 0, b.length);
					sendFile(file, si, os);
				}
				else if (mediaKind == 2) {
					// start offset of the requested byte range
					int index = lower.indexOf("bytes=");
					startByte = 0;
					if (index != -1) {
						index += 6;
						String temp1 = lower.substring(index, lower.length());
						String start = temp1.substring(0, temp1.indexOf("-"));
						try {
							startByte = Integer.parseInt((start.replaceAll(" ", "")));
						} catch (Exception e) {
							startByte = 0;
						}
					} else
						startByte = 0;
					String temp = "HTTP/1.1 206 Partial Content\r\n"
							+ "Content-Type: "
							+ getMimeType(currentFile)
							+ "\r\n"
							+ "Date: "
							+ getHttpDate()
							+ "\r\n"
							+ "Cache-Control: private, max-age=20000\r\n"
							+ "Content-Range: bytes "
							+ startByte
							+ "-"
							+ (clientLength  - 1)
							+ "/"
							+ clientLength
							+ "\r\n"
							+ "TransferMode.dlna.org: Streaming\r\n"
							+ "ContentFeatures.dlna.org: " + feature + "\r\n"
							+ "Accept-Ranges: bytes\r\n"
							+ "Connection: keep-alive\r\n" + "Content-Length: "
							+ ((clientLength) - (startByte)) + "\r\n\r\n";
					byte b[] = temp.getBytes("UTF-8");
					os.write(b, 0, b.length);

					sendFileData(file, os, startByte, clientLength-startByte, clientLength);
					showLoadingPanel(1);					
				}
				else if (mediaKind==3){

					if(line.contains(albumArtPath)){
						String temp = "HTTP/1.1 200 OK\r\n"+ "Content-Length: "+ albumArt.length+ "\r\n"
								+ "Content-Type: image/jpeg\r\n"+"Last-Modified: Sun, 16 Nov 2014 14:01:56 GMT\r\n"
								+ "Server: Microsoft-HTTPAPI/2.0\r\n"+"Accept-Ranges: bytes\r\n"
								+"TransferMode.DLNA.ORG: Interactive\r\n"
								+ "Date: "+getHttpDate()+"\r\n\r\n";

						byte b[] = temp.getBytes("UTF-8");
						os.write(b,0,b.length);
						sendAlbumArt(si,os);


					}
					else{						
						// start offset of the requested byte range
						int index = lower.indexOf("bytes=");
						startByte = 0;
						if (index != -1) {
							index += 6;
							String temp1 = lower.substring(index, lower.length());
							String start = temp1.substring(0, temp1.indexOf("-"));
							try {
								startByte = Integer.parseInt((start.replaceAll(" ", "")));
							} catch (Exception e) {
								startByte = 0;
							}
						} else
							startByte = 0;
						String temp = "HTTP/1.1 206 Partial Content\r\n"
								+ "Content-Type: "
								+ getMimeType(currentFile)
								+ "\r\n"
								+ "Date: "
								+ getHttpDate()
								+ "\r\n"
								+ "Cache-Control: private, max-age=20000\r\n"
								+ "Content-Range: bytes "
								+ startByte
								+ "-"
								+ (clientLength  - 1)
								+ "/"
								+ clientLength
								+ "\r\n"
								+ "TransferMode.dlna.org: Streaming\r\n"
								+ "ContentFeatures.dlna.org: " + feature + "\r\n"
								+ "Accept-Ranges: bytes\r\n"
								+ "Connection: keep-alive\r\n" + "Content-Length: "
								+ ((clientLength) - (startByte)) + "\r\n\r\n";
						byte b[] = temp.getBytes("UTF-8");
						os.write(b, 0, b.length);

						sendFileData(file, os, startByte, clientLength-startByte, clientLength);
						showLoadingPanel(2);						
					}
				}
			}
		}
		catch (IOException e) {
			Log.d("KAKA", "Server error 2");
			return;
		}
		// the connection is closed once the request has been answered
		try {
			if (sd != null)
				sd.close();
		}
		catch (IOException e) {
			Log.d("KAKA", "Server error 2");
		}
	}

	public static long computeFileSize(File file) {
		long fileLength = 0;
		if (file.canRead()) {
			if (file.isDirectory()) {
				File[] children = file.listFiles();
				if (children != null) {
					for (File child : children) {
						fileLength += computeFileSize(child);
					}
				}
			} else {
				fileLength = file.length();
			}
		}
		return fileLength;
	}

	public void sendFile(File file, InputStream inFile, OutputStream out) {
		byte buf[] = new byte[4096];
		int byteRead;
		try {
			FileInputStream f = new FileInputStream(file);
			BufferedInputStream bf = null;
			if (bufferedMode == 0)
				bf = new BufferedInputStream(f);
			else
				bf = cachedStream;
			while ((byteRead = bf.read(buf, 0, buf.length)) > 0) {

				try {
					out.write(buf, 0, byteRead);
				} catch (SocketException e) {
					Log.d("KAKA","SocketException Exception...");
				}

			}
			out.flush();
			f.close();
			bf.close();
			inFile.close();
		} catch (IOException e) {
			Log.d("KAKA","sendfile Exception...");
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	public void startWorker(final int mode,final String temp,final int seekVolume) {
		AsyncTask<Void, Void, Void> threadWork = new AsyncTask<Void, Void, Void>() {

			@SuppressLint("NewApi")
			@Override
			protected Void doInBackground(Void... params) {
				try {
					if(mode==1){
						if(maxVolume==0){
							maxVolume=getMaxVolume("http://"+MainActivity.AppConfig.rendererHost+":"+Integer.parseInt(MainActivity.AppConfig.rendererPort)+MainActivity.AppConfig.controlPath);

						}
					}
					else if(mode==2){
						if(maxVolume==0){
							maxVolume=getMaxVolume("http://"+MainActivity.AppConfig.rendererHost+":"+Integer.parseInt(MainActivity.AppConfig.rendererPort)+MainActivity.AppConfig.controlPath);
							
						}
						Socket client1=new Socket(MainActivity.AppConfig.rendererHost, Integer.parseInt(MainActivity.AppConfig.rendererPort));
						client1.setSoTimeout(socketTimeout);
						currentVolume=getVolume(client1);
						client1.close();
						volumePercent=Math.round(((float)currentVolume/maxVolume)*100);
						uiHandler.post(new Runnable(){
							public void run() {
								if(currentVolume==0){
									volumeButton.setImageResource(R.drawable.mute_white);
									volumeLabelView.setTextColor(Color.parseColor("#ff0000"));
								}else{
									volumeButton.setImageResource(R.drawable.volume_white);
									volumeLabelView.setTextColor(Color.parseColor("#2090ea"));
								}
								volumeLabelView.setText(currentVolume+"");
								volumeSeekBar.setProgressAndThumb(volumePercent);
								volumeHideTimer=new BottomBarHideTimer(5000,1000);
								volumeHideTimer.start();
							}
						});
					}
					else if(mode==3){
						// Converts the percentage back to a TV level. Example: maxVolume 30 and
						// volumeProgress 50 give 15.
						currentVolume2=Math.round((maxVolume)*volumeProgress/100.0F);
						Socket client1=new Socket(MainActivity.AppConfig.rendererHost, Integer.parseInt(MainActivity.AppConfig.rendererPort));
						client1.setSoTimeout(socketTimeout);
						setRemoteVolume(client1,currentVolume2);
						client1.close();
						uiHandler.post(new Runnable(){
							public void run() {
								volumeLabelView.setText(currentVolume2+"");
								if(currentVolume2==0){
									volumeButton.setImageResource(R.drawable.mute_white);
									volumeLabelView.setTextColor(Color.parseColor("#ff0000"));
								}else{
									volumeButton.setImageResource(R.drawable.volume_white);
									volumeLabelView.setTextColor(Color.parseColor("#2090ea"));
								}
							}
						});
					}
				} catch (Exception e) {
					System.out.println("threadWork failed...");
				}
				return null;
			}

			@SuppressLint("NewApi")
			@Override
			protected void onPostExecute(Void result) {
			}
		};
		if (Build.VERSION.SDK_INT >= 11)
			threadWork.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
		else
			threadWork.execute((Void[]) null);
	}

	public void loadDefaultImage(ByteArrayOutputStream stream){
		if(def_Bitmap==null){
			def_Bitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.audiodefault)).getBitmap(); 
			def_Bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
			myBuffer = stream.toByteArray();
			albumArt = myBuffer;
		}else{
			albumArt = myBuffer;
		}
	}

	public void postToUiThread(final String temp,final Context ctx){
		runOnUiThread(new Runnable(){

			public void run() {
				sendPost(temp,ctx);
			}
		});
	}

	  TextView volumeLabelView,hintView;
	   int counter = 0, volumeProgress = 0;
	   RandomAccessFile fileAccess;
	  
	  public void setupPlayer(String path)
	  {
		  LinearLayout lBar = (LinearLayout)findViewById(R.id.player_footer_bg);
		  RelativeLayout uplayer =(RelativeLayout)findViewById(R.id.upperVideoPanel);
		  uplayer.setVisibility(View.VISIBLE);
		  AnimationUtils animtuils = new AnimationUtils();
		  uplayer.startAnimation(animtuils.loadAnimation(appContext, R.anim.slide_down_slow));
	        
		  lBar.setVisibility(View.VISIBLE);
		  AnimationUtils animutils = new AnimationUtils();  
		  lBar.startAnimation(animutils.loadAnimation(appContext, R.anim.slide_up_slow));
	      
		  volumeLabelView = (TextView)findViewById(R.id.volumeLevelText);
		      Button lastbtn = (Button)findViewById(R.id.savebtn);
		      playButton2 = (ImageButton)findViewById(R.id.btnPlay);
		      playButton2.setImageResource(R.drawable.btn_pause);
		      volumeButton = (ImageButton)findViewById(R.id.volumeBtn);
		      hintView = (TextView) findViewById(R.id.seekLevelText);
		      hintView.setVisibility(View.GONE);
		      TextView warning = (TextView)findViewById(R.id.warningText);
		      ImageButton orientBtn =(ImageButton)findViewById(R.id.orientBtn);
		      
		    TextView songName = (TextView)findViewById(R.id.mediaName);
			ImageButton fwdBtn = (ImageButton)findViewById(R.id.btnForward);
			ImageButton backBtn = (ImageButton)findViewById(R.id.btnBackward);
			ImageButton nxtBtn = (ImageButton)findViewById(R.id.btnNext);
			ImageButton prevBtn = (ImageButton)findViewById(R.id.btnPrevious);
			totalDurationLabel = (TextView)findViewById(R.id.songTotalDurationLabel);
			currentDurationLabel = (TextView)findViewById(R.id.songCurrentDurationLabel);
			seekBar = (SeekBar)findViewById(R.id.seekbar);
			videoView = (VideoView)findViewById(R.id.video_player_view);
			volumeSeekBar=(VerticalSeekBar)findViewById(R.id.VerticalSeekBar);
			volumeBar=(LinearLayout)findViewById(R.id.vbar);
			
		   nxtBtn.setVisibility(View.GONE);
		   prevBtn.setVisibility(View.GONE);
		   seekBar.setVisibility(View.GONE);
		   totalDurationLabel.setVisibility(View.GONE);
		   currentDurationLabel.setVisibility(View.GONE);
		   uplayer.bringToFront();
		   TextView tv = (TextView)findViewById(R.id.mediaName);
		   tv.setSelected(true);
		   String name = path;
		   int i2 = path.lastIndexOf("/");
		   if(i2 != -1)
		   {
			   name = path.substring(i2 + 1,path.length());   
		   }
		   tv.setText(name);
		   
		   volumeUpButton = (ImageButton)findViewById(R.id.btnVolumeUp);
			volumeUpButton.setOnTouchListener(volumeTouchListener);
			volumeUpButton.setOnLongClickListener(volumeLongClickListener);

			volumeDownButton = (ImageButton)findViewById(R.id.btnVolumeDown);
			volumeDownButton.setOnTouchListener(volumeTouchListener);
			volumeDownButton.setOnLongClickListener(volumeLongClickListener);
	   
			volumeUpButton.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					sendPost("/keypress/VolumeUp",appContext);
				}
				
			});
			
			volumeDownButton.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					sendPost("/keypress/VolumeDown",appContext);
				}
				
			});
		   
		   OnClickListener listener = new OnClickListener() {
		         public void onClick(View v) {
		        	 
		     sendPost("/keypress/Play",appContext);
		        	if(playCounter==0){
		        		playCounter=1;
		        		playButton2.setImageResource(R.drawable.btn_play);
		        		 
		        	}
		        	else if(playCounter==1){
		        		playCounter=0;
		        		playButton2.setImageResource(R.drawable.btn_pause);
		        	}
		        	
		        }
		       };

		     playButton2.setOnClickListener(listener);
		     
		    fwdBtn.setOnClickListener( new OnClickListener(){

				@Override
				public void onClick(View v) {
					sendPost("/keypress/Fwd",appContext);
					if(playCounter==0){
		        		playCounter=1;
		        		playButton2.setImageResource(R.drawable.btn_play);
		        		 
		        	}
		        	else if(playCounter==1){
		        		playCounter=0;
		        		playButton2.setImageResource(R.drawable.btn_pause);
		        	}
				}
			   
		     } );
		    
		    backBtn.setOnClickListener( new OnClickListener(){

				@Override
				public void onClick(View v) {
					sendPost("/keypress/Rev",appContext);
					if(playCounter==0){
		        		playCounter=1;
		        		playButton2.setImageResource(R.drawable.btn_play);
		        		 
		        	}
		        	else if(playCounter==1){
		        		playCounter=0;
		        		playButton2.setImageResource(R.drawable.btn_pause);
		        	}
					
				}
			   
		     } );
		   
		   volumeButton.setOnClickListener( new OnClickListener(){

				@Override
				public void onClick(View v) {
					sendPost("/keypress/VolumeMute",appContext);
				if (muteState == 0){
					muteState = 1;
					volumeButton.setImageResource(R.drawable.mute_white_red);
					Toast.makeText(appContext, "Muted", Toast.LENGTH_LONG).show();
				}
				else{
					muteState=0;
					volumeButton.setImageResource(R.drawable.mute_white);
					Toast.makeText(appContext, "Unmuted", Toast.LENGTH_LONG).show();
				}
				}
			   
		     } );
		   
		   volumeSeekBar
			.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
		      @Override
		      public void onProgressChanged(SeekBar bar, int progress, 
		        boolean fromUser) {
		       
		       volumeProgress = progress;
		       currentVolume2=Math.round(maxVolume*volumeProgress/100.0F);
		       volumeLabelView.setText(currentVolume2+"");
				if (currentVolume2==0){
					 volumeButton.setImageResource(R.drawable.mute_white);
					volumeLabelView.setTextColor(Color.parseColor("#ff0000"));
				}
				else{
					 volumeButton.setImageResource(R.drawable.volume_white);
					volumeLabelView.setTextColor(Color.parseColor("#2090ea"));
				}
		      }
		       
		      @Override
		      public void onStartTrackingTouch(SeekBar seekBar) {
		      }
		       
		      @Override
		      public void onStopTrackingTouch(SeekBar seekBar) {
		       startWorker(3,null,0);
		      }
		     });

	   }

	 
	  
  public Bitmap cropToSquare(Bitmap bitmap){
		    int width  = bitmap.getWidth();
		    int height = bitmap.getHeight();
		    return (width >= height) ? Bitmap.createBitmap(bitmap, width / 2 - height / 2, 0, height, height)
		    		: Bitmap.createBitmap(bitmap, 0, height / 2 - width / 2, width, width);
		}
	  
	  
	  
	  
	  public int isHostReachable(String ipAddress, int portNumber, int timeOut)
	    {
	    	int s1= 0;
	    	Socket socket = null;
	    	try
	    	{
	    		 SocketAddress sockaddr = new InetSocketAddress(ipAddress, portNumber);
	    		 socket = new Socket();
	    		 socket.connect(sockaddr, timeOut); // This will block no more than timeOut
	    		 socket.close();
	    		 s1 = 1;
	    	}
	    	catch(Exception e)
	    	{
	    		s1 = 0;
	    		try
	    		{
	    			if(socket != null)
	    				socket.close();
	    		}
	    		catch(IOException exp)
	    		{
	    			exp.printStackTrace();
	    		}
	    	}
	    	return s1;
	    }
		
	  
	  
	  
	  public void showPermissionDialog(final Context context,String title,String message,int permission){
	    	
			 final Dialog dialog = new Dialog(context);
			    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			    
			    dialog.setContentView(R.layout.permission_dlg);
			    int scale = (int) (25 * context.getResources().getDisplayMetrics().density);
			    Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
			    WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
			    params.copyFrom(dialog.getWindow().getAttributes());
			    params.width = display.getWidth()-scale; 
			   
			    dialog.getWindow().setAttributes(params);
			    
			    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			    Button cancelBtn = (Button)dialog.findViewById(R.id.cancelbtn);
			    TextView faqTitle = (TextView)dialog.findViewById(R.id.faq);
			    TextView msg = (TextView)dialog.findViewById(R.id.msg);
			    faqTitle.setText(title);
			    msg.setText(message);
			   
			    // themeMode is set to "3" just before the check, so the second branch always
			    // applies.
			    MainActivity.AppConfig.themeMode=3+"";
			    RelativeLayout v = (RelativeLayout)dialog.findViewById(R.id.contact);
			    if (MainActivity.AppConfig.themeMode.equals("1")||MainActivity.AppConfig.themeMode.equals("2")){
					 int msgTxtClr = Color.parseColor("#57696F");
					 v.setBackgroundColor(Color.parseColor("#EBF1F5"));
					 msg.setTextColor(msgTxtClr);
				 }
				 else if(MainActivity.AppConfig.themeMode.equals("3")||MainActivity.AppConfig.themeMode.equals("4")||MainActivity.AppConfig.themeMode.equals("5")){
					 int msgTxtClr = Color.parseColor("#9D9D9D");
					 v.setBackgroundResource(R.drawable.basic_rect_filled);
					 msg.setTextColor(msgTxtClr);
				 }
			    
			    cancelBtn.setOnClickListener(new OnClickListener() {
					 public void onClick(View v) {
						 ActivityCompat.requestPermissions(ShareMedia.this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
						 dialog.dismiss();
						 
					 }
				 });
			    
	    	    dialog.show();
	    	
	    }
	  
	  
	  
	  public int sendPost( String keyString ,Context context)
		{
		
			String postString = "POST "+ keyString+" HTTP/1.1\r\n";
			String contentId = "Content-Type: application/x-www-form-urlencoded\r\n";
	        
			String userAgentId = "User-Agent: Dalvik/2.1.0 (Linux; U; Android 6.0.1; SM-N9100G Build/MMB29M)\r\n";
			String hostId = "Host: " + MainActivity.AppConfig.serverIp + ":" + MainActivity.AppConfig.serverPort +"\r\n";
			String connectionId = "Connection: Keep-Alive\r\n";
			String acceptEncodingId = "Accept-Encoding: gzip\r\n";
			String contentLengthId = "Content-Length: 0\r\n\r\n";
	        
			String msgString;
			
	        if(MainActivity.AppConfig.connectionMode == 0)
	    	{
	        	if(MainActivity.AppConfig.serverIp!=null && MainActivity.AppConfig.serverIp.length()!=0)
	        	{
	                
	        msgString = postString+contentId+userAgentId+hostId+
	        		connectionId+acceptEncodingId+contentLengthId;
	        
	       int r = loadDeviceInfo(context);
	       if(r!=0){
	        //for posting message
	         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	     	   SocketRequestTask postTask = new SocketRequestTask();
	          	 postTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, msgString,"");
	        }
	        else {
	        	
	           	 new SocketRequestTask().execute(msgString,"");
	        }
   
	       }
	     return r;
	        	}
	    	}
	        return 0;
		}
	  
	  
	  
	  @SuppressLint("NewApi")
		public void handleRequestInBackground(final Socket socket,
				final String msgPayload) {
		  AsyncTask<String, String, String> task = new AsyncTask<String, String, String>(){

			@Override
			protected String doInBackground(String... params) {
				handleRequest(socket, msgPayload);
				return "ok";
			}

			@Override
			protected void onPostExecute(String result) {
			}
		  };
		  
		  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			  task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,null);
		  }
		  else
			  task.execute((String[]) null);
	  }
	  
	  
	  
	  public String getTransportInfo(Socket socket){
		    String hostId = "Host: " + MainActivity.AppConfig.rendererHost + ":"+MainActivity.AppConfig.rendererPort+"\r\n\r\n";
			
			
			String msgString = "POST "+ MainActivity.AppConfig.avTransportControlUrl+" HTTP/1.1\r\n"+
			"Cache-Control: no-cache\r\n"+
			"Connection: Close\r\n"+
			"Pragma: no-cache\r\n"+
			"Content-Type: text/xml; charset=\"utf-8\"\r\n"+
		    "User-Agent: Microsoft-Windows/6.1 UPnP/1.0 Windows-Media-Player-DMC/12.0.7600.16385 DLNADOC/1.50\r\n"+ 
		    "SOAPAction: \"urn:schemas-upnp-org:service:AVTransport:1#GetTransportInfo\"\r\n"+
		    "Content-Length: " + getTransportInfoBody.length() +"\r\n"+
		    hostId;
			

			String result = null;
			
			 try{  
			  OutputStream out = null;
			  InputStream in = null;
			  
			  out = socket.getOutputStream();
			  in = socket.getInputStream();
			  
			  String resp="";

			  final int size = 5000;
			  byte[] acct = new byte[size];

			  byte[] buffer = msgString.getBytes("UTF-8");
			  out.write(buffer, 0, buffer.length);
			  byte[] xml = getTransportInfoBody.getBytes("UTF-8");

			  out.write(xml, 0, xml.length);
			  
			  while (true) {
					int n = in.read(acct);
					if (n == -1)
						break;
					
					 String s = new String(acct).substring(0, n);
					 resp+=s;
				}
			  
			  // extract the value of <currenttransportstate>
			  resp=resp.toLowerCase();
			  int d1=resp.indexOf("<currenttransportstate>");
			  int d2=resp.indexOf("</currenttransportstate>");

			  
			  resp=resp.substring(d1+23, d2);
			  
			  result=resp;
			  
			  out.flush();
			  out.close();
			  in.close();

			 }
			  catch(Exception e)
			 {
				System.out.println("\nTransport Info Msg Error exception....");
			 }
			
			return result;
	   }
	  
	  
	  public void sendAlbumArt(InputStream in, final OutputStream out){	  
		  if (albumArt != null) {
				int len = albumArt.length;
				int limit = 2048;
				int offset = 0;

				while (true) {

					try {
						
						
						if ((len - offset) >= limit) {
							out.write(albumArt, offset, limit);
							offset = offset + limit;
							

						} else {
							int len2 = len - offset;

							out.write(albumArt, offset, len2);
							out.flush();
							in.close();
							break;
						}

					}

					catch (Exception e) {

						try {
							
							if (out != null)
								out.flush();
							
							in.close();
							
						} catch (IOException e1) {
							e1.printStackTrace();
						}
						
						break;

					}

				}

			} else
				System.out.println("Sending AlbumArt is failed...");
	  }
	  
	  
	  public void sendFileData(File mediaFile,OutputStream out,long startPosFrom,long bytesToRead,long totBytes){
		  if (totBytes != 0) {
				byte[] buffer = new byte[1024 * 2];
				int ch = 0, n = 0;
				RandomAccessFile fileAccess = null;

				try {
					// Each call has its own handle: requests are served on pool threads at once.
					fileAccess = new RandomAccessFile(mediaFile.toString(), "r");

					fileAccess.seek(startPosFrom);
					fileAccess.getFilePointer();

					try {

						while ((n = fileAccess.read(buffer, 0, buffer.length)) > 0) {
							out.write(buffer, 0, n);

							ch = ch + n;
							if (ch >= (bytesToRead)) {
								break;
							}
						}

					} catch (SocketException e) {
					}

					out.flush();

					fileAccess.close();
				} catch (IOException e) {

					Log.d("KAKA", "\n**** Send FILE DATA ERROR ***\n");
					
					try {
						out.flush();
						fileAccess.close();
					} catch (Exception e2) {
						Log.d("KAKA", "\n**** Send FILE DATA ERROR ***\n");
					}
					
					e.printStackTrace();
				}

			}
	  }

    public void setRemoteVolume(final Socket socket,int level){
    	String volumeBody="<?xml version=\"1.0\"?>\r\n"+
	"<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">"+
	"<SOAP-ENV:Body><m:SetVolume xmlns:m=\"urn:schemas-upnp-org:service:RenderingControl:1\"><InstanceID xmlns:dt=\"urn:schemas-microsoft-com:datatypes\" dt:dt=\"ui4\">"+
	"0</InstanceID><Channel xmlns:dt=\"urn:schemas-microsoft-com:datatypes\" dt:dt=\"string\">Master</Channel>"+
	"<DesiredVolume xmlns:dt=\"urn:schemas-microsoft-com:datatypes\" dt:dt=\"ui2\">"+ level +"</DesiredVolume></m:SetVolume>"+
	"</SOAP-ENV:Body></SOAP-ENV:Envelope>\r\n";
    	
    	String msgString = "POST "+ MainActivity.AppConfig.renderingControlUrl+" HTTP/1.1\r\n"+
				"Cache-Control: no-cache\r\n"+
				"Connection: Close\r\n"+
				"Pragma: no-cache\r\n"+
				"Content-Type: text/xml; charset=\"utf-8\"\r\n"+
			    "User-Agent: Microsoft-Windows/6.1 UPnP/1.0 Windows-Media-Player-DMC/12.0.7600.16385 DLNADOC/1.50\r\n"+ 
			    "SOAPAction: \"urn:schemas-upnp-org:service:RenderingControl:1#SetVolume\"\r\n"+
			    "Content-Length: " + volumeBody.length() +"\r\n"+
			    "Host: " + MainActivity.AppConfig.rendererHost + ":"+MainActivity.AppConfig.rendererPort+"\r\n\r\n";
    	
    	InputStream in = null;
		OutputStream out = null;
    	
    	try {
  			
  			out = socket.getOutputStream();
  			in = socket.getInputStream();

  				final int size = 5000;
  				byte[] acct = new byte[size];

  				byte[] buffer = msgString.getBytes("UTF-8");
  				out.write(buffer, 0, buffer.length);
  				
  				byte[] xml = volumeBody.getBytes("UTF-8");
  				out.write(xml, 0, xml.length);
  				
  				int n = in.read(acct);
				if (n != -1) {
					new String(acct).substring(0, n);
				}
  				
  				out.flush();
  				out.close();
  				in.close();

  	  }

  	  catch (Exception e) {

  		System.out.println("\nSetVolume Msg Error exception....");

  	 }
    	
    
    }

   Socket controlSocket;
   ImageButton audioVolumeUpButton, playButton2, volumeDownButton;
   int playState = 0;
   String currentTrackPath;
  
   int hintShown;
   int socketTimeoutMs = 2000;

   int muteState = 0;

   @SuppressLint("NewApi")
   public void sendSignal(final int command, final String arg, final int arg3){

      AsyncTask<Void, Void, Void> signallingThread = new AsyncTask<Void, Void, Void>() {

         @Override
         protected Void doInBackground(Void... params) {

            String transportInfoString = "";

            try {
               Socket controlSocket = new Socket(MainActivity.AppConfig.rendererHost, Integer.parseInt(MainActivity.AppConfig.rendererPort));
               controlSocket.setSoTimeout(socketTimeoutMs);

               // toggle play/pause depending on the transport state
               if(command ==1){

                  Socket tempControlSocket = new Socket(MainActivity.AppConfig.rendererHost, Integer.parseInt(MainActivity.AppConfig.rendererPort));
                  tempControlSocket.setSoTimeout(socketTimeoutMs);
                  transportInfoString = getTransportInfo(tempControlSocket);
                  tempControlSocket.close();

                  // Playing
                  if(  transportInfoString.equals("playing") ){
                     sendPause(controlSocket); // it was playing so pause it

                     uiHandler.post( new Runnable(){
                        @Override
                        public void run() {

                           playButton2.setImageResource(R.drawable.btn_play);
                           if(displayMode == 3){
                              audioArtwork.setAnimation(null);
                              audioArtwork.setVisibility(View.VISIBLE);
                           }

                        }
                     }
                     );
                  }

                  // Paused
                  else if( transportInfoString.equals("paused_playback") ){

                     sendPlayCommand(controlSocket); // it was paused so resume playing

                     uiHandler.post( new Runnable(){
                        @Override
                        public void run() {

                           playButton2.setImageResource(R.drawable.btn_pause);

                           if(displayMode == 3){
                              audioArtwork.startAnimation(AnimationUtils.loadAnimation(appContext,R.anim.rotate_clockwise));
                           }

                        }
                     }
                     );
                  }   
                  else if( transportInfoString.equals("stopped") ){
                     // A stopped player is handled on the UI thread by closing the sockets and
                     // sharing currentFile again.
                     uiHandler.post( new Runnable(){
                        @Override
                        public void run() {

                           closeSockets();
                           shareMediaUrl(currentFile);

                        }
                     }
                     );
                  }   

               }

               // get transport info
               else if( command == 2) {
                  transportInfoString = getTransportInfo(controlSocket);
               }

               // get position info
               else if(command ==3){
                  getPositionInfo(controlSocket);
               }

               // seek
               else if(command ==4){
                  seek(controlSocket,arg,arg3);

               }

               // set volume 
               else if(command == 5){
                  setRemoteVolume(controlSocket,arg3);
               }

               // set mute 
               else if(command == 6){
                  setMute(controlSocket,arg3);
               }

               // get volume
               else if(command ==7){
                  getVolume(controlSocket);

               }

               controlSocket.close();

            }

            catch( Exception e) {
               System.out.println("signallingThread failed...");

            }

            return null;
         }

         @Override
         protected void onPostExecute(Void result) {


         }

      };

      if(Build.VERSION.SDK_INT >= 11){
         signallingThread.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void)null);
      }
      else{ signallingThread.execute((Void)null); }
   }


   @SuppressLint("NewApi")
   public void showMediaInfo(Context context, String fileName, String title, String album, String artist, String trackNumber, byte[] albumArtBytes ){
      TextView titleTextView, albumTextView, artistTextView, trackNumberTextView, mediaName;
      ImageView albumArt;
      albumArt = (ImageView) findViewById(R.id.albumArt);
      titleTextView = (TextView) findViewById(R.id.title);
      albumTextView = (TextView) findViewById(R.id.album);
      artistTextView = (TextView) findViewById(R.id.artist);
      trackNumberTextView = (TextView) findViewById(R.id.genre);
      mediaName = (TextView) findViewById(R.id.mediaName1);
      mediaName.setSelected(true);

      try{
         albumBitmap = BitmapFactory.decodeByteArray(albumArtBytes, 0, albumArtBytes.length);
         albumBitmap = Bitmap.createScaledBitmap(albumBitmap, 700, 700, false);
      }
      catch (Exception e) { }
      albumArt.setImageBitmap(albumBitmap);   

      titleTextView.setText(title);
      albumTextView.setText(album);
      artistTextView.setText(artist);
      trackNumberTextView.setText(trackNumber);
      mediaName.setText(fileName.lastIndexOf("/") != -1 ? fileName.substring(fileName.lastIndexOf("/") + 1, fileName.length()) : fileName);
   }

   public void setupAudioPlayer(String url) { setupControls(url); }

   //setup audio controls
   public void setupControls( String url ){


      LinearLayout controlPanel;
      ImageButton fastReverseButton, fastForwardButton, previousButton, nextButton;
      TextView warningText;


      //audio
      controlPanel = (LinearLayout) this.findViewById(R.id.contrlPanel);
      controlPanel.setBackgroundColor(getResources().getColor(android.R.color.transparent));
      playButton2 = (ImageButton) this.findViewById(R.id.btnPlay1);
      volumeButton = (ImageButton) this.findViewById(R.id.volumeBtn1);
      volumeLabelView = (TextView) this.findViewById(R.id.volumeLevelText1);

      fastForwardButton = (ImageButton) this.findViewById(R.id.btnForward1);
      fastReverseButton = (ImageButton) this.findViewById(R.id.btnBackward1);
      previousButton = (ImageButton) this.findViewById(R.id.btnPrevious1);
      nextButton = (ImageButton) this.findViewById(R.id.btnNext1);
      hintView = (TextView) this.findViewById(R.id.seekLevelText1);
      hintView.setVisibility(View.GONE);
      hintView.setVisibility(View.GONE);
      warningText =(TextView) findViewById(R.id.warningText1);   

      audioArtwork = (ImageView) findViewById(R.id.running_cd);
      audioArtwork.startAnimation(AnimationUtils.loadAnimation(appContext,R.anim.rotate_clockwise));
      audioArtwork = (ImageView) findViewById(R.id.running_cd);
      audioArtwork.setVisibility(View.VISIBLE);
      animateLoadingIcon(1,appContext);
      totalDurationLabel =(TextView) findViewById(R.id.songTotalDurationLabel1);
      currentDurationLabel =(TextView) findViewById(R.id.songCurrentDurationLabel1);
      volumeBar = (LinearLayout) findViewById(R.id.vbar1);
      volumeSeekBar = (VerticalSeekBar) findViewById(R.id.VerticalSeekBar1);

      // hide the seek controls
      totalDurationLabel.setVisibility(View.GONE);
      currentDurationLabel.setVisibility(View.GONE);
      seekBar = (SeekBar) findViewById(R.id.seekbar1);
      fastForwardButton.setVisibility(View.GONE);
      fastReverseButton.setVisibility(View.GONE);
      previousButton.setVisibility(View.GONE);
      nextButton.setVisibility(View.GONE);
      seekBar.setVisibility(View.GONE);

      audioPlayButton = (ImageButton) this.findViewById(R.id.btnPlay1);
      audioPlayButton.setImageResource(R.drawable.btn_pause);

      audioVolumeUpButton = (ImageButton) findViewById(R.id.btnVolumeUp1);
      audioVolumeUpButton.setOnTouchListener(volumeTouchListener);
      audioVolumeUpButton.setOnLongClickListener(volumeLongClickListener);

      volumeDownButton = (ImageButton) findViewById(R.id.btnVolumeDown1);
      volumeDownButton.setOnTouchListener(volumeTouchListener);
      volumeDownButton.setOnLongClickListener(volumeLongClickListener);

      audioVolumeUpButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            Log.d("KAKA", "keycode<:");
            sendPost("/keypress/VolumeUp", appContext);
         }
      });

      volumeDownButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            Log.d("KAKA","keycode<<");
            sendPost("/keypress/VolumeDown", appContext);
         }
      });

      // Play/pause
      playButton2.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {

            sendPost("/keypress/Play",appContext);

               if (playState == 0) {
                  playState = 1;
                  audioPlayButton.setImageResource(R.drawable.btn_play);
                  audioArtwork.setAnimation(null);
               } else if (playState == 1) {
                  playState = 0;
                  audioPlayButton.setImageResource(R.drawable.btn_pause);
                  audioArtwork.startAnimation(AnimationUtils.loadAnimation(appContext,R.anim.rotate_clockwise));
               }
         }

      });
      // added to enable album art tp do play/pause
      audioArtwork.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {

            sendPost("/keypress/Play",appContext);

            if (playState == 0) {
               playState = 1;
               audioPlayButton.setImageResource(R.drawable.btn_play);
               audioArtwork.setAnimation(null);
            } else if (playState == 1) {
               playState = 0;
               audioPlayButton.setImageResource(R.drawable.btn_pause);
               audioArtwork.startAnimation(AnimationUtils.loadAnimation(appContext,R.anim.rotate_clockwise));
            }
         }

      });

      // mute
      volumeButton.setOnClickListener(new View.OnClickListener() {

         @Override
         public void onClick(View v) {

            sendPost("/keypress/VolumeMute",appContext);

            if (muteState == 0) {
               muteState = 1;                  
               volumeButton.setImageResource(R.drawable.mute_white_red);
               Toast.makeText(appContext, "Muted",Toast.LENGTH_LONG).show();

            }

            else {
               muteState = 0;                  
               volumeButton.setImageResource(R.drawable.mute_white);
               Toast.makeText(appContext, "Unmuted",Toast.LENGTH_LONG).show();
            }
         }
      }); 

      // Set up volume seek controls
      volumeSeekBar.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener() {
         @Override
         public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {

            volumeProgress = progressValue;
            // maxVolume * volumeProgress is an int product before the float division. Example:
            // maxVolume 30, progress 50 gives 15; progress 1 gives round(0.3) = 0, which shows the
            // mute icon in red.
            currentVolume2 = Math.round(maxVolume * volumeProgress / 100.0F);

            volumeLabelView.setText(""+currentVolume2);

            if (currentVolume2 == 0){
               volumeButton.setImageResource(R.drawable.mute_white);
               volumeLabelView.setTextColor(Color.parseColor("#ff0000"));
            }
            else {
               volumeButton.setImageResource(R.drawable.volume_white);
               volumeLabelView.setTextColor(Color.parseColor("#2090ea"));
            }

         }

         @Override
         public void onStartTrackingTouch(SeekBar seekBar) {      
         }

         @Override
         public void onStopTrackingTouch(SeekBar seekBar) {
            startWorker(3,null,0);
         }
      });   

   }  //setupControls

   // a timer used to hide the seek hint after a few seconds
   public class HintHideTimer extends CountDownTimer {

      public HintHideTimer(long startTime, long interval) {
         super(startTime, interval);
      }

      @Override
      public void onFinish() {
         hintShown = 1;
         hintView.setVisibility(View.GONE);
      }

      @Override
      public void onTick(long millisUntilFinished) {
         // not used
      }
   }

   // this gets the current play position and the track duration in terms of hh:mm:ss
    public String getPositionInfo(Socket mysoc){

       String body, sendMsg, receivedMsg, positionInfo = null;
       OutputStream oos;
       InputStream iis;


       body = getPositionInfoBody;

       sendMsg = "POST " + MainActivity.AppConfig.avTransportControlUrl + " HTTP/1.1\r\n" +
             "Cache-Control: no-cache\r\n" +
             "Connection: Close\r\n" +
             "Pragma: no-cache\r\n" +                           
             "Content-Type: text/xml; charset=\"utf-8\"\r\n" +
             "User-Agent: Microsoft-Windows/6.1 UPnP/1.0 Windows-Media-Player-DMC/12.0.7600.16385 DLNADOC/1.50\r\n" +
             "SOAPAction: \"urn:schemas-upnp-org:service:AVTransport:1#GetPositionInfo\"\r\n" +
             "Content-Length: " + body.length() + "\r\n" +
             "Host: " + MainActivity.AppConfig.rendererHost + ":" + MainActivity.AppConfig.rendererPort + "\r\n\r\n";

       try{
          oos = mysoc.getOutputStream();
          iis = mysoc.getInputStream();

          byte[] sendMsgBuffer = sendMsg.getBytes("UTF-8");
          oos.write(sendMsgBuffer, 0, sendMsgBuffer.length);

          byte[] bodyBuffer = body.getBytes("UTF-8");
          oos.write(bodyBuffer, 0, bodyBuffer.length);

          receivedMsg = "";	 
          byte[] buffer = new byte[5000];
          int bytesRead;

          while ((bytesRead = iis.read(buffer)) != -1) {
             receivedMsg += (new String(buffer)).substring(0, bytesRead);
          }

          receivedMsg=  receivedMsg.toLowerCase();   

          // the result is the relative play position and the track duration joined by '#'
          String transportHoursMinutes =  receivedMsg.substring(  receivedMsg.indexOf("<reltime>") + 9, receivedMsg.indexOf("</reltime>"));
          String trackDuration =  receivedMsg.substring(  receivedMsg.indexOf("<trackduration>") + 15, receivedMsg.indexOf("</trackduration>"));
          positionInfo = transportHoursMinutes + "#" + trackDuration;

          oos.flush();
          oos.close();
          iis.close(); 

       }
       catch(Exception e){
          System.out.println("\nPosition Info Msg Error exception....");
       }

       return positionInfo;
    }

   // a function to display formatted clock in media player
   public String formatTime(long durationMs) {

      long hours, minutes, seconds;
      seconds = durationMs/1000;
      hours = seconds / 3600;
      minutes = (seconds - (hours * 3600) ) / 60;
      seconds = seconds - (hours * 3600 + minutes * 60);

      return ""+String.format("%02d", hours)+":"+String.format("%02d", minutes)+":"+String.format("%02d", seconds);
   }

   // seeks the player; with a non-zero increment the target is computed from the current position
   public void seek(Socket socket, String positionTime, final int positionIncrement){

      String body, sendMsg, receivedMsg;
      OutputStream oos;
      InputStream iis;

      try{
         if( positionIncrement != 0){

            Socket tempControlSocket = new Socket(MainActivity.AppConfig.rendererHost, Integer.parseInt(MainActivity.AppConfig.rendererPort));
            tempControlSocket.setSoTimeout(socketTimeoutMs);
            String positionInfo = getPositionInfo(tempControlSocket);
            tempControlSocket.close();

            positionTime = seekTime(positionInfo, positionIncrement);
            uiHandler.post( new Runnable(){
               @Override
               public void run() {

                  hintShown = 0;
                  new HintHideTimer(2000, 1000).start();
               }
            }
            );
         }

         body = "<?xml version=\"1.0\"?>\r\n"+ 
               "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">"+
               "<SOAP-ENV:Body>"+
               "<m:Seek xmlns:m=\"urn:schemas-upnp-org:service:AVTransport:1\">"+                
               "<InstanceID xmlns:dt=\"urn:schemas-microsoft-com:datatypes\" dt:dt=\"ui4\">0</InstanceID>"+
               "<Unit xmlns:dt=\"urn:schemas-microsoft-com:datatypes\" dt:dt=\"string\">REL_TIME</Unit>"+
               "<Target xmlns:dt=\"urn:schemas-microsoft-com:datatypes\" dt:dt=\"string\">"+positionTime+"</Target>"+
               "</m:Seek>"+ 
               "</SOAP-ENV:Body>"+
               "</SOAP-ENV:Envelope>\r\n";

         sendMsg = "POST " + MainActivity.AppConfig.avTransportControlUrl + " HTTP/1.1\r\n" +
               "Cache-Control: no-cache\r\n" +
               "Connection: Close\r\n" +
               "Pragma: no-cache\r\n" +                           
               "Content-Type: text/xml; charset=\"utf-8\"\r\n" +
               "User-Agent: Microsoft-Windows/6.1 UPnP/1.0 Windows-Media-Player-DMC/12.0.7600.16385 DLNADOC/1.50\r\n" +
               "SOAPAction: \"urn:schemas-upnp-org:service:AVTransport:1#Seek\"\r\n" + 
               "Content-Length: " + body.length() + "\r\n" +
               "Host: " + MainActivity.AppConfig.rendererHost + ":" + MainActivity.AppConfig.rendererPort + "\r\n\r\n";

         oos = socket.getOutputStream();
         iis = socket.getInputStream();
         byte[] buffer = new byte[5000];

         // Convert string into byte
         byte[] sendMsgBuffer = sendMsg.getBytes("UTF-8");
         oos.write(sendMsgBuffer, 0, sendMsgBuffer.length);

         byte[] bodyBuffer = body.getBytes("UTF-8");
         oos.write(bodyBuffer, 0, bodyBuffer.length);         

         receivedMsg = "";

         int bytesRead = iis.read(buffer);
         if( bytesRead != -1 )
            receivedMsg += new String(buffer).substring(0, bytesRead);
         
         oos.flush();
         oos.close();
         iis.close(); 
         
      }
      catch(Exception e){
         System.out.println("\nSeek Msg Error exception....");
      }

   }

   public void setMute(Socket socket, int mute){

      String body, sendMsg, receivedMsg;
      OutputStream oos;
      InputStream iis;

      body =  "<?xml version=\"1.0\"?>\r\n" +
            "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">" +
            "<SOAP-ENV:Body>" +
            "<m:SetMute xmlns:m=\"urn:schemas-upnp-org:service:RenderingControl:1\">" +
            "<InstanceID xmlns:dt=\"urn:schemas-microsoft-com:datatypes\" dt:dt=\"ui4\">0</InstanceID>" +
            "<Channel xmlns:dt=\"urn:schemas-microsoft-com:datatypes\" dt:dt=\"string\">Master</Channel>" +
            "<DesiredMute xmlns:dt=\"urn:schemas-microsoft-com:datatypes\" dt:dt=\"boolean\">" + mute + "</DesiredMute>" +
            "</m:SetMute>" +
            "</SOAP-ENV:Body>" +
            "</SOAP-ENV:Envelope>\r\n";

      // Mute belongs to RenderingControl, so it goes to renderingControlUrl, not avTransportControlUrl like Seek
      // and GetPositionInfo.
      sendMsg = "POST " + MainActivity.AppConfig.renderingControlUrl + " HTTP/1.1\r\n" +
            "Cache-Control: no-cache\r\n" +
            "Connection: Close\r\n" +
            "Pragma: no-cache\r\n" +
            "Content-Type: text/xml; charset=\"utf-8\"\r\n" +
            "User-Agent: Microsoft-Windows/6.1 UPnP/1.0 Windows-Media-Player-DMC/12.0.7600.16385 DLNADOC/1.50\r\n" +
            "SOAPAction: \"urn:schemas-upnp-org:service:RenderingControl:1#SetMute\"\r\n" +
            "Content-Length: " + body.length() + "\r\n" +
            "Host: " + MainActivity.AppConfig.rendererHost + ":" + MainActivity.AppConfig.rendererPort + "\r\n\r\n";

      System.out.println("\n================= SetMute ============================\n");

      try{
         oos = socket.getOutputStream();
         iis = socket.getInputStream();
         byte[] buffer = new byte[5000];

         // Convert string into byte
         byte[] sendMsgBuffer = sendMsg.getBytes("UTF-8");
         oos.write(sendMsgBuffer, 0, sendMsgBuffer.length);

         byte[] bodyBuffer = body.getBytes("UTF-8");
         oos.write(bodyBuffer, 0, bodyBuffer.length);

         int bytesRead = iis.read(buffer);
         receivedMsg = bytesRead != -1 ? new String(buffer).substring(0, bytesRead) : null;
         System.out.println("Response from player for SetMute:-\n" + receivedMsg);

         oos.flush();
         oos.close();
         iis.close();
      }
      catch(Exception e){
         System.out.println("\nSetMute Msg Error exception....");
      }

      System.out.println("\n================= SetMute ============================\n");
   }

	PollTimer slideshowTimer=null;
	
	LinearLayout hideLayout2;
	
	String fileName;
	
	int responseReceived;
	
	
    // Shows the selected images one by one on the TV, one step per tick interval
    public class PollTimer extends CountDownTimer {
	
		public PollTimer(long startTime, long interval) {
			super(startTime, interval);
		}
		@Override
		public void onFinish(){
			
			if(slideIndex<attachmentPaths.length){
				
				counterText.setText(""+(slideIndex+1));
				
				   if(slideIndex==0){
						Bitmap thumb=thumbnailCache.get(attachmentPaths[slideIndex]);
						if(thumb==null){
							Bitmap bitmap=BitmapFactory.decodeFile(attachmentPaths[slideIndex]);
							thumb=ThumbnailUtils.extractThumbnail(bitmap, thumbSize, thumbSize);
						}
					    currentImageView.setImageBitmap(thumb);
					    new AnimationUtils();
					    currentImageView.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.slide_from_left_to_right));
				
				    }else{ 
		        		currentMediaPath=attachmentPaths[slideIndex];
	
				    	currentImageView.startAnimation(slideAnimation);
				    }
				
				String fileNamePart = attachmentPaths[slideIndex];
				fileNamePart=fileNamePart.substring(fileNamePart.lastIndexOf("/")+1,fileNamePart.length());
				fileNameText2.setText(fileNamePart+"   ("+(slideIndex+1)+"/"+attachmentPaths.length+")");
	    		
	    		currentFile=attachmentPaths[slideIndex];
	    		mediaKind=1;
	    		
	    		playMode=1;
	    		
	    		// Tell remote host to show the media
	    	    compressImage(attachmentPaths[slideIndex]); 
	        	shareMediaUrl(attachmentPaths[slideIndex]);
	        	
				slideIndex++;
				slideshowTimer = new PollTimer(slideIntervalMs, 1000);
				slideshowTimer.start();
				
			}else{
				selectedPaths="";
				
				slideIndex=0;
				onSlideshowFinished();

				sendPost("/keypress/Home",appContext);
				slideDialog.dismiss();
			}
	   }
	   @Override
	   public void onTick(long millisUntilFinished){
		   countdownText.setText((millisUntilFinished/1000)+" seconds left...");
	   }
	}
    
    
	public class MediaGridAdapter extends BaseAdapter { 

    	private LayoutInflater inflater=(LayoutInflater)ShareMedia.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         
        int layoutId;

        public MediaGridAdapter(int layoutId,int activeSelect) {
    		this.layoutId=layoutId;
        }

        @Override
        public int getCount() {
             return itemCount;
        }

        @Override
        public Object getItem(int position) {
             return position;
        }

        @Override
        public long getItemId(int pos) {
             return pos;
        }


        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
        	
        	
        	ViewHolder holder;

		     if (convertView == null) {
		            holder = new ViewHolder();
		            convertView = inflater.inflate(layoutId, null);
		            holder.iconImg = (ImageView) convertView.findViewById(R.id.thumbImage);
		            
		            holder.selectiveBox = (ImageView) convertView.findViewById(R.id.selection);
		            holder.videoPlay = (ImageView) convertView.findViewById(R.id.vidPlay);
		            
		            holder.itemName = (TextView) convertView.findViewById(R.id.audioSongName);
		            
		 
		            convertView.setTag(holder);
            
		     }else{
		            holder = (ViewHolder) convertView.getTag();
		     }
		     
		     holder.iconImg.setId(pos);
		     
		     if(mediaPaths!=null){
				  Bitmap thumb=thumbnailCache.get(mediaPaths[pos]);
				  if(thumb!=null){
					  holder.iconImg.setImageBitmap(thumb);
					  if(displayMode==2){
						  holder.videoPlay.setVisibility(View.VISIBLE);
					  }
				  }else{
					  holder.iconImg.setImageBitmap(placeholderBitmap);
				  }
				  
				  if(displayMode==3){
					  String itemName = mediaPaths[pos];
					  if(itemName.lastIndexOf("/")!=-1){
						  itemName = itemName.substring(itemName.lastIndexOf("/")+1,itemName.length());	  
					  }
					  holder.itemName.setText(itemName);
					  holder.itemName.setVisibility(View.VISIBLE);
				  }
					  
				  
			  }else{
				  holder.iconImg.setImageBitmap(placeholderBitmap);
			  }
		     
		    if(selectionActive==1){
		    	holder.selectiveBox.setVisibility(View.VISIBLE);
		    	
			    if(selectedItems[pos]==true) {
			    	holder.selectiveBox.setImageResource(R.drawable.selected);
			    } else {
			    	holder.selectiveBox.setImageResource(R.drawable.not_selected);
			    }
		        
		    }else{
		    	holder.selectiveBox.setVisibility(View.GONE);
		    }
		    convertView.setBackgroundColor(Color.parseColor("#000000"));
		    
		    holder.position=pos;
		    return convertView;

        }

 
    }
	
	
	class ViewHolder{
		ImageView selectiveBox;
		ImageView videoPlay;
		TextView itemName;
        ImageView iconImg;
        int position;
	}
    
    
    
	// Listens for the TV's connections and serves the current file to each one
	public class ServerListenTask extends AsyncTask<String, Void, Void> {
    	
	    @Override
	    protected Void doInBackground(String... strings) {

	    	String taskArgument=(String)strings[0];
	    	
	    	new File(taskArgument);
 
			serverSocket=null;		
			try {
				
				    serverSocket = new ServerSocket(serverPort);
				    
				    while(serverSocket!=null){
				    	clientSocket2 = serverSocket.accept();

				    	if(currentFile==null){
				    		// Nothing to serve: this connection and the listener end here.
				    		clientSocket2.close();
				    		serverSocket.close();
				    		if(abruptCloseCount<=2){
				    			AsyncTask<String, Void, Void> lastThread = new DelayedReturnTask();
					    			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
					    				lastThread.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "shitFile.jpg");
					    				return null;
					    			}
					    			lastThread.execute("shitFile.jpg");
					    	}
					    	return null;
				    	}
				    	
				    	handleRequestInBackground(clientSocket2,taskArgument); 
				      	
				    }
				   
				    
				    Log.d("KAKA", ">> Error: serverSocket was null <<");
				    return null;

				    
			} catch (IOException e) {
			
			}
			
    
			return null;
	    }
	    
	    @Override
	    protected void onPostExecute(Void result) {
	        
	    }
    }    

	
	public class DelayedReturnTask extends AsyncTask<String, Void, Void> {

	    @Override
	    protected Void doInBackground(String... strings) {
	    	try {
	    		Thread.sleep(2000);
	    	} catch (Exception e) {
	    		Log.d("KAKA", "lastThread Exception...0");
	    	}
	    	return null;
	    }

	    @Override
	    protected void onPostExecute(Void result) {
	    	Log.d("KAKA", "<<< onPostExecute().lastThread >>>");
	    	onDelayFinished();
	    }
	}
    

    
    public class SocketRequestTask extends AsyncTask<String, String, String>{
    	
        private String responseString="";
        
        @Override
        protected String doInBackground(String... strings){

        	String postData = (String)strings[0];
        	String responseStatusCode = (String)strings[1];
        	
            Socket socket;
            PrintWriter out;

            try {
            	
            	socket = new Socket(MainActivity.AppConfig.serverIp,MainActivity.AppConfig.serverPort);
            	
                out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true);
                out.print(postData);
                out.flush();

                InputStream inStream = socket.getInputStream();
                byte[] buffer = new byte[1000];
                int read=inStream.read(buffer);
                
                if(read!=-1){
                	responseReceived=1;
                }
                	
                
                if((postData.substring(0, 11)).equals("POST /input")){
                	responseString = new String(buffer, "UTF-8");
                	responseString=responseString.substring(0,read);
                }
                socket.close();
                
                
            }catch(Exception e){
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String result){
        	if(result.length()!=0){
        		handleResponse(result);
        	}
        }
    }

}
