package roid.spikesroid.roku_tv_remote;
import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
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
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

public class ShareMedia extends Activity
{

    public static class AppSettings{
        public static int active;
    };

    boolean[] selectedItems;

    String[] mediaPaths;
    int landscapeMode = 0;
    RelativeLayout rootLayout;
    Context appContext;
    ImageButton homeButton;
    ImageView imageProgress;
    String mediaDirPath = "";
    Handler uiHandler;
    TextView bannerText;
    String currentTimeText;
    int castMode = 0;
    ServerSocket serverSocket = null;
    String currentPath;
    VideoView videoView;
    MediaPlayer mediaPlayer;
    int currentIndex;
    GridView gridView;
    int playbackState = 0;
    int pollCounter = 0;
    BitmapDrawable thumbnailDrawable;
    MediaGridAdapter gridAdapter;
    RelativeLayout emptyStateLayout;
    LinearLayout contentLayout;
    LinearLayout controlsLayout;
    LinearLayout mediaTabsBars;

    View audioTab;
    View imageTab;
    ImageButton playButton;
    SeekBar seekBar,audioSeekBar;
    ImageButton audioPlayButton;
    View audioIndicator;
    TextView currentDurationLabel;
    RelativeLayout audioLayout;
    ImageView audioArtwork;
    int displayMode = 1;
    TextView audioTimeText;
    ImageButton backButton;
    String mediaTitle;
    ImageButton devicesButton;
    SharedPreferences prefs;
    int clickGuard = 0;
    Bitmap placeholderBitmap;
    int selectionActive = 0;
    int selectedCount = 0;
    String selectedPaths = "";
    int abruptCloseCount = 0;
    CheckBox muteCheck;
    Handler handler = new Handler();
    AudioManager audioManager;
    int maxVolume2;

    StatusTimer statusTimer = null;
    SeekTimer seekTimer = null;
    PollTimer pollTimer = null;

    int firstVisible = 0;
    int lastVisible = 0;
    int rangeStart = 0;
    int endIndex = 0;
    int itemCount = 0;
    int thumbSize = 0;

    public static Handler mainHandler;
    public static Map<String, Bitmap> thumbnailCache;

    public static Map<String, String> audioMimeTypes;
    public static Map<String, String> pathCache;

    int sentBytes = 0;

    SensorListener motionListener;

    SensorManager sensorManager = null;
    int pendingAction = 0;
    int permissionRequestCode = 2;
    long playDuration;
    long playPosition;

    int connectAttempts = 0;


    /**
     * Debounce timer for shakes. Clearing pendingAction in onFinish lets the next shake through.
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
     * Back unwinds one layer at a time. It first leaves selection mode, then closes an open video
     * or audio player, and only when the media list is showing does it release resources and leave
     * the activity.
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

                   if(videoView!=null){

                       handler.removeCallbacks(videoProgressRunnable);

                       if(videoView.isPlaying()){

                           videoView.stopPlayback();
                           videoView=null;
                       }
                   }

                   // Leaving the video player returns the screen to portrait if it was turned to
                   // landscape.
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

               // The local player is touched only when nothing is being cast (castMode 0).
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


            releaseResources();
            super.onBackPressed();


        }
    }

    /**
     * Leaves selection mode by clearing the selected paths and count and highlighting only the tab
     * for displayMode 1, 2 or 3.
     */
    public void resetTabs(){

        selectedPaths = "";
        selectionActive = 0;
        selectedCount = 0;
        muteCheck.setChecked(false);

        backButton.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        emptyStateLayout.setVisibility(View.GONE);

        mediaTabsBars.setBackgroundColor(Color.parseColor("#252525"));

        if(displayMode==1){

            audioTab.setVisibility(View.VISIBLE);
            audioTab.setBackgroundColor(Color.parseColor("#30B9E2"));
            imageTab.setVisibility(View.INVISIBLE);
            audioIndicator.setVisibility(View.INVISIBLE);


        }else if(displayMode==2){

            imageTab.setVisibility(View.VISIBLE);
            imageTab.setBackgroundColor(Color.parseColor("#30B9E2"));
            audioTab.setVisibility(View.INVISIBLE);
            audioIndicator.setVisibility(View.INVISIBLE);

        }else if(displayMode==3){

            audioIndicator.setVisibility(View.VISIBLE);
            audioIndicator.setBackgroundColor(Color.parseColor("#30B9E2"));
            audioTab.setVisibility(View.INVISIBLE);
            imageTab.setVisibility(View.INVISIBLE);

        }

        // The array is reallocated so no earlier selection flags survive, sized to the current
        // itemCount.
        selectedItems = new boolean[itemCount];

        // Posted to the UI thread so this method can be called from a background thread.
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



    public void showWaitSpinner(){

        // Sets clickGuard and resets overlayShown before the spinner is shown.
        clickGuard = 1;
        overlayShown = 0;
        imageProgress = (ImageView)findViewById(R.id.myWait);
        imageProgress.setVisibility(View.VISIBLE);
        AnimationUtils myAni = new AnimationUtils();
        imageProgress.startAnimation(myAni.loadAnimation(appContext, R.anim.rotate));
        bannerText = (TextView) findViewById(R.id.MedButtonSS);
        bannerText.setVisibility(View.GONE);
    }

    int overlayShown = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_media_layout);

        appContext = this;
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = prefs.edit();

        int color = 0;

        if(MainActivity.Globals.themeMode!=null){

            if(MainActivity.Globals.themeMode.equals("1") || MainActivity.Globals.themeMode.equals("2")){
                color = Color.parseColor("#008577");
            }else if(MainActivity.Globals.themeMode.equals("3") || MainActivity.Globals.themeMode.equals("4") || MainActivity.Globals.themeMode.equals("5")){
                color = Color.parseColor("#1C1C1C");
            }
        }

        // setStatusBarColor exists only from API 21. color stays 0 (transparent) when themeMode is
        // null or not 1 to 5.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }

        float scale = appContext.getResources().getDisplayMetrics().density;
        mainHandler = new Handler(Looper.getMainLooper());

        AsyncTask task = new ServerListenTask();
        // On API 11 and later, the listener goes on the thread pool executor so it cannot be held
        // up behind other AsyncTasks, which run one at a time on the default executor.
        if (Build.VERSION.SDK_INT >= 11)
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"shitFile.jpg"});
        else
            task.execute(new String[]{"shitFile.jpg"});

        Vibrator vibr = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        enableWifi();

        if(MainActivity.Globals.volumeInitialized==0){
            loadVolumeLevel();
        }

        emptyStateLayout = (RelativeLayout) findViewById(R.id.longClickFunctionGrid);
        contentLayout = (LinearLayout) findViewById(R.id.mediaTabs);
        mediaTabsBars = (LinearLayout) findViewById(R.id.mediaTabsBars);
        DisplayMetrics displaymetrics = appContext.getResources().getDisplayMetrics();
        int width = displaymetrics.widthPixels;
        int height = displaymetrics.heightPixels;
        // Each thumbnail is a third of the screen width minus about 2.1dp. For example, 1080px at
        // density 3 gives 360 - 6 = 354px.
        int columnWidth = ((width / 3));
        thumbSize = columnWidth - (int) (2.1*scale);

        Log.d("KAKA", "bitmapWidth:"+thumbSize);

        backButton = (ImageButton) findViewById(R.id.transbtn);
        devicesButton = (ImageButton) findViewById(R.id.devicesbtn);
        placeholderBitmap = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.ic_launcher);
        // The placeholder is scaled once to a thumbSize square so grid items share one size.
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

        // The static cache is replaced on every create, so it never holds bitmaps from an earlier
        // instance.
        thumbnailCache = new HashMap<String, Bitmap>();
        gridView = (GridView) findViewById(R.id.grid);
        DisplayMetrics displaymetrics2 = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics2);

        // The column count comes from the window metrics: 4 columns up to 1800px wide, 5 above
        // that.
        if (displaymetrics2.widthPixels <= 1800) {

            gridView.setNumColumns(4);

        } else {

            gridView.setNumColumns(5);
        }

        itemCount = 0;
        gridAdapter = new MediaGridAdapter(R.layout.dlna_item_grid, R.drawable.ic_launcher);
        gridView.setAdapter(gridAdapter);

        // From API 23 storage access must be granted at runtime, so thumbnails load only after the
        // permission check. Older versions load them straight away.
        if(Build.VERSION.SDK_INT>=23){

            requestStoragePermission();

        }else{

            loadThumbnails(mediaDirPath);
        }


        setupViews();

        AnimationUtils ani = new AnimationUtils();
        homeButton.startAnimation(ani.loadAnimation(this, R.anim.shake_slow));
        uiHandler = new Handler(Looper.getMainLooper());
        MainActivity.Globals.shakeListenerOn =0;
        MainActivity.Globals.refreshPending = 0;


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Sends Home to the device and closes the sockets, then starts a fresh listener task in place
     * of the old connection.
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
     * The visible range is stored in rangeStart and endIndex before the cache is replaced and the
     * thumbnails reloaded.
     */
    public void saveGridPositionAndClearCache() {

        firstVisible = gridView.getFirstVisiblePosition();
        lastVisible = gridView.getLastVisiblePosition();

        if (thumbnailCache != null)
            thumbnailCache.clear();

        thumbnailCache = new HashMap<String, Bitmap>();

        rangeStart = firstVisible;
        endIndex = lastVisible;

        loadThumbnails("hello");
    }

    public void playNextAudio() {

        // Moving past the last item wraps to the first, so the list loops.
        currentIndex++;

        if (currentIndex == (itemCount)) {

            currentIndex = 0;
        }

        if (currentIndex != (itemCount)) {

            audioPlayButton.setImageResource(R.drawable.btn_play);
            audioArtwork.setAnimation(null);

            // reset returns the player to its idle state, which setDataSource requires. stop and
            // reset must therefore come before the new source is set.
            mediaPlayer.stop();
            mediaPlayer.reset();


            audioTimeText.setText(mediaTitle);
            audioTimeText.setText("00:00" + " / ");
            audioSeekBar.setProgress(0);
            playbackState = 0;

            // A bad path or prepare failure is only logged. The UI then stays at 00:00 with the
            // play icon.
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

    public void playNextVideo() {

        currentIndex++;

        // Same wrap-around as for audio. The next video is loaded but not started here, and the
        // button is left on the play icon.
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
    }

    @TargetApi(23)
    public void requestStoragePermission() {

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // A rationale dialog is shown when the user has already declined once. Otherwise the
            // system prompt is shown directly.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                showPermissionDialog(this, "INFO", "1. This Feature needs WRITE_EXTERNAL_STORAGE permission.\n\n2. This is required to display your Images/Audio/Video on this page.", 0);

            } else {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode);
            }

        } else {

            // If the permission is already granted, no callback will come, so loading happens
            // here.
            loadThumbnails(mediaDirPath);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // The literal 2 must match permissionRequestCode. grantResults is empty when the request
        // is cancelled, and in that case, or on denial, nothing is loaded.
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

        String typesString = "3adp:adpcm#au:basic#snd:basic#mid:midi#midi:midi#kar:midi#rmi:midi" +
                "#m4a:mp4#mp4a:mp4#mpga:mpeg#mp2:mpeg#mp2a:mpeg#mp3:mpeg#m2a:mpeg#m3a:mpeg#oga:ogg#ogg:ogg#spx:ogg#s3m:s3m" +
                "#uva:vnd.dece.audio#uvva:vnd.dece.audio#dra:vnd.dra#dts:vnd.dts#dtshd:vnd.dts.hd#rip:vnd.rip#weba:webm#aac:x-aac" +
                "#aif:x-aiff#aiff:x-aiff#aifc:x-aiff#caf:x-caf#flac:x-flac#mka:x-matroska#m3u:x-mpegurl#wax:x-ms-wax#wma:x-ms-wma" +
                "#ram:x-pn-realaudio#ra:x-pn-realaudio#rmp:x-pn-realaudio-plugin#wav:x-wav#xm:xm";

        // Each '#'-separated entry must be "extension:subtype". For example, "mp3:mpeg" becomes
        // the key "mp3" with the value "audio/mpeg". Keys are case-sensitive, and a repeated key
        // keeps the later value.
        String[] typesArray = typesString.split("#");

        // The map is static and built only once per process. Later calls leave it as it is, even
        // from another instance.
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

        String typesString = "3gp:3gpp#3g2:3gpp2#h261:h261#h263:h263#h264:h264#jpgv:jpeg#jpm:jpm#jpgm:jpm#mj2:mj2#mjp2:mj2#mp4:mp4#mp4v:mp4#mpg4:mp4#mpeg:mpeg#mpg:mpeg#mpe:mpeg#m1v:mpeg#m2v:mpeg#ogv:ogg#qt:quicktime#mov:quicktime" +
                "#uvh:vnd.dece.hd#uvvh:vnd.dece.hd#uvm:vnd.dece.mobile#uvvm:vnd.dece.mobile#uvp:vnd.dece.pd#uvvp:vnd.dece.pd#uvs:vnd.dece.sd#uvvs:vnd.dece.sd" +
                "#uvv:vnd.dece.video#uvvv:vnd.dece.video#dvb:vnd.dvb.file#fvt:vnd.fvt#mxu:vnd.mpegurl#m4u:vnd.mpegurl#pyv:vnd.ms-playready.media.pyv#uvu:vnd.uvvu.mp4" +
                "#uvvu:vnd.uvvu.mp4#viv:vnd.vivo#webm:webm#f4v:x-f4v#fli:x-fli#flv:x-flv#m4v:x-m4v#mkv:x-matroska#mk3d:x-matroska#mks:x-matroska#mng:x-mng" +
                "#asf:x-ms-asf#asx:x-ms-asf#vob:x-ms-vob#wm:x-ms-wm#wmv:x-ms-wmv#wmx:x-ms-wmx#wvx:x-ms-wvx#avi:x-msvideo#movie:x-sgi-movie#smv:x-smv" +
                "#3gp2:3gpp2#3gpp:3gpp#asr:x-ms-asf#dif:x-dv#dv:x-dv#IVF:x-ivf#lsf:x-la-asf#lsx:x-la-asf#m2t:vnd.dlna.mpeg-tts#m2ts:vnd.dlna.mpeg-tts" +
                "#mod:mpeg#mp2:mpeg#mp2v:mpeg#mpa:mpeg#mpv2:mpeg#mqv:quicktime#mts:vnd.dlna.mpeg-tts#nsc:x-ms-asf#ts:vnd.dlna.mpeg-tts#tts:vnd.dlna.mpeg-tts#vbk:mpeg#wmp:x-ms-wmp#";

        // String.split drops trailing empty strings, so the final '#' adds no entry. An empty or
        // colon-less entry elsewhere would make indexOf return -1 and substring(0, -1) throw
        // StringIndexOutOfBoundsException.
        String[] typesArray = typesString.split("#");

        // The video map is kept in pathCache and built only once, like the audio map. Values are
        // "video/" plus the subtype, so "mov:quicktime" maps to "video/quicktime".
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
        MainActivity.Globals.shakingOnOff = prefs.getString("shaking_on_off", "NULL");

        // Globals.shakeListenerOn stops the listener from being registered again on every resume.
        // The rate 2 is SensorManager.SENSOR_DELAY_UI.
        if(Integer.valueOf(MainActivity.Globals.shakingOnOff)==1 && MainActivity.Globals.shakeListenerOn ==0){

            MainActivity.Globals.shakeListenerOn =1;
            startShakeDetection();
            sensorManager.registerListener(motionListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), 2);

        }

        // The flag is consumed before the refresh so that the refresh runs once per request.
        if(MainActivity.Globals.refreshPending == 1){

            MainActivity.Globals.refreshPending = 0;
            refreshSlideshowButton();

        }
    }

    public void startShakeDetection() {

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        motionListener = new SensorListener();

        motionListener.setCallback(new SensorListener.SensorCallback() {
            @Override
            public void onShake() {

                // Ignore further shakes until the timer clears the flag.
                if (pendingAction == 0) {

                    pendingAction = 1;
                    // With 1000 ms total and a 1000 ms interval, the flag clears after about one
                    // second, so shakes toggle playback at most once a second.
                    new ShakeTimer(1000, 1000).start();
                    // Counts accepted shakes only.
                    sentBytes++;
                    togglePlayPause();
                }
            }
        });

    }



    @Override
    public void onStart() {
        super.onStart();

        // Paired with reportActivityStop in onStop, so analytics sees each visible period.
        com.google.android.gms.analytics.GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        com.google.android.gms.analytics.GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    public void togglePlayPause() {

        // Acts on whichever player is visible. In phoneMode it plays locally. Otherwise it sends a
        // signal to the device, but only while a server socket exists.
        if (audioLayout.getVisibility() == View.VISIBLE) {

            if (MainActivity.Globals.outputMode.equals("phoneMode")) {

                if (mediaPlayer.isPlaying()) {

                    audioPlayButton.setImageResource(R.drawable.btn_play);
                    mediaPlayer.pause();
                    audioArtwork.setAnimation(null);

                } else {

                    // When playbackState is 1, the source is loaded again instead of resumed, and
                    // playbackState goes back to 0.
                    if(playbackState!=1){

                        audioPlayButton.setImageResource(R.drawable.btn_pause);
                        mediaPlayer.start();

                        ImageView iView2 = audioArtwork;
                        AnimationUtils dAni2 = new AnimationUtils();
                        iView2.startAnimation(dAni2.loadAnimation(appContext, R.anim.rotate_clockwise));
                        // 2 starts audio progress updates and 1 starts video progress updates.
                        startProgressUpdates(2);

                    }else{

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

                if (!MainActivity.Globals.outputMode.equals("phoneMode")) {

                    if (serverSocket != null) sendSignal(1, null, 0);
                }
            }

        }else if(rootLayout.getVisibility() == View.VISIBLE){

            if (MainActivity.Globals.outputMode.equals("phoneMode")) {

                if (videoView.isPlaying()) {

                    playButton.setImageResource(R.drawable.btn_play);
                    videoView.pause();

                } else {

                    // As with audio, playbackState 1 reloads currentPath instead of resuming.
                    if(playbackState!=1){

                        playButton.setImageResource(R.drawable.btn_pause);
                        videoView.start();
                        startProgressUpdates(1);

                    }else{

                        playbackState = 0;
                        videoView.setVideoPath(currentPath);
                    }
                }

            } else {

                if (!MainActivity.Globals.outputMode.equals("phoneMode")) {

                    if (serverSocket != null) sendSignal(1, null, 0);
                }
            }

        }
    }

    public Bitmap makeFramedBitmap(Bitmap src, float strokeDp, int strokeColor) {

        float scale = appContext.getResources().getDisplayMetrics().density;

        int strokePx = (int) (strokeDp * scale);
        // The stroke is drawn around the image, not over it. With thumbSize 354, strokeDp 2 and
        // density 3, strokePx is 6, the image shrinks to 342x342 and the frame stays 354x354.
        // thumbSize must exceed 2 * strokePx, or createScaledBitmap gets a size of zero or less
        // and throws.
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
        // A stroke is centred on its path. Insetting by half the width keeps the whole 6px stroke
        // inside the canvas, from 0 to 6 on each edge.
        int inset = strokePx / 2;
        Rect rect = new Rect(inset, inset, canvas.getWidth() - inset, canvas.getHeight() - inset);
        canvas.drawRect(rect, paint);
        canvas.drawBitmap(scaled, strokePx, strokePx, null);
        return framed;
    }
}
