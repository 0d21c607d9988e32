package roid.spikesroid.roku_tv_remote;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

public class ShareMedia extends Activity {

    public class RepeatCommandTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute(){

        }
        @Override
        protected String doInBackground(String... params) {
            // params[0] is the path posted on every pass, for example "/keypress/VolumeUp" from
            // the long-click listener.
            String urlPath = params[0];

            // Repeat posting the command while the key is pressed and held...
            while (true) {
                // keyDown is read once per pass so both checks below see the same value. The touch
                // listener sets it to 1 on ACTION_DOWN and to 0 on ACTION_UP or ACTION_CANCEL.
                int keyState = keyDown;
                if(keyState==1){
                    // slower repeat rate when the app state asks for it
                    if(MainActivity.appState.repeatMode==1){
                        // This overrides the 90 ms set by the long-click listener, and the field
                        // keeps 300 until another long click resets it.
                        commandDelayMs=300;
                    }
                    // At 90 ms spacing, a hold of about 900 ms sends roughly ten posts of the same
                    // path.
                    postToUiThread(urlPath, appContext);
                    try {
                        // An interrupted sleep is ignored. Only keyDown returning to 0 ends the
                        // loop.
                        Thread.sleep(commandDelayMs);
                    } catch (InterruptedException e) {
                        // keep repeating
                    }
                    continue;
                }
                if(keyState==0){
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
            if(TouchState.active==0){
                hideLayout.setVisibility(View.GONE);
            }else{
                // onTick does nothing, so the 1000 ms interval has no effect and only onFinish
                // matters.
                controlsTimer = new ControlsHideTimer(4000, 1000);
                controlsTimer.start();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

    /**
     * Uses the same scheme as ControlsHideTimer, but for volumeBar and the volumeHideTimer field.
     */
    public class BottomBarHideTimer extends CountDownTimer {

        public BottomBarHideTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if(TouchState.active==0){
                volumeBar.setVisibility(View.GONE);
            }else{
                volumeHideTimer = new BottomBarHideTimer(4000, 1000);
                volumeHideTimer.start();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

    /**
     * Created when the activity is constructed, so the progress runnables run on that thread's
     * looper and may update views.
     */
    Handler handler = new Handler();
    /**
     * Polls every 100 ms while the player plays. Once playback stops it is not reposted, and
     * startProgressUpdates(2) must be called again.
     */
    private Runnable audioProgressRunnable = new Runnable() {
        @Override
        public void run() {
            currentPosition = getAudioPosition(mediaPlayer);
            // The time text changes only while the position has not passed totalDuration.
            if (currentPosition <= totalDuration) {
                audioTimeText.setText(currentTimeString + " / ");
            }
            // Gives percent of the track, e.g. 45000 of 180000 ms gives 25, matching the seek bar
            // max of 100. A totalDuration of 0 makes the float division NaN or infinity, which
            // Math.round turns into 0 or Integer.MAX_VALUE.
            progressPercent = Math.round((float) currentPosition / totalDuration * 100.0F);
            audioSeekBar.setProgress(progressPercent);
            if (mediaPlayer.isPlaying()) {
                handler.postDelayed(this, 100);
            }
        }
    };
    /**
     * Video counterpart with the same 100 ms polling, but the time text is set without comparing
     * against totalDuration.
     */
    private Runnable videoProgressRunnable = new Runnable() {
        @Override
        public void run() {
            currentPosition = getVideoPosition(videoView);
            videoTimeText.setText(currentTimeString + " / ");
            progressPercent = Math.round((float) currentPosition / totalDuration * 100.0F);
            videoSeekBar.setProgress(progressPercent);
            if (videoView.isPlaying()) {
                handler.postDelayed(this, 100);
            }
        }
    };
    /**
     * A long press on any of the four volume buttons starts a task that repeats the matching
     * keypress every 90 ms until keyDown drops to 0.
     */
    private View.OnLongClickListener volumeLongClickListener  = new View.OnLongClickListener() {
        public boolean onLongClick(View v) {
            String postParam1="";
            // An unmatched id leaves postParam1 empty, and the task still starts with "".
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
            RepeatCommandTask repeatCommand = new RepeatCommandTask();
            // From API 11 AsyncTask runs serially by default. The thread pool executor keeps this
            // endless loop from blocking other tasks, such as the one in loadVolumeLevel.
            if (Build.VERSION.SDK_INT >= 11)
                repeatCommand.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postParam1);
            else
                repeatCommand.execute(postParam1);

            // Returning true consumes the long click, so no ordinary click follows the release.
            return true;
        }
    };

    /**
     * Written on the UI thread by the touch listener and read by the background repeat task. It is
     * 1 while a volume button is held and 0 after release or cancel.
     */
    int keyDown=0;
    public View.OnTouchListener volumeTouchListener = new View.OnTouchListener(){
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only records the press state. Returning false leaves the event unconsumed, so the
            // long-click listener still fires on the same button.
            switch (v.getId()) {
                case R.id.btnVolumeUp:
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
            return false;
        }
    };
    public static Map<String, Bitmap> thumbnailCache;
    public static Map<String, String> pathCache;
    public static Map<String, String> audioMimeTypes;
    public static Handler mainHandler;
    SharedPreferences prefs;

    Handler uiHandler;
    byte[] dataBuffer;
    String currentPath;
    ImageView previewImage;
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
    String mediaDuration;
    SeekBar audioSeekBar;
    int repeatCount;
    TextView audioDurationText;
    ImageView thumbImage;
    TextView audioTimeText;
    ImageButton prevButton;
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
    NetworkState networkInfo;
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
    MotionListener motionListener;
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
    ImageButton backButton;
    View tabIndicator3;
    ImageButton playSlideButton;
    boolean[] selectedItems;
    AudioManager audioManager;
    Cursor mediaCursor;
    int maxVolume2;
    String mediaType;
    int playbackState = 0;
    int connectAttempts = 0;
    int progressPercent = 0;
    BottomBarHideTimer volumeHideTimer = null;
    ControlsHideTimer controlsTimer = null;
    HideTimer hideTimer = null;
    int seekState = 0;
    long seekStepMs = 15000L;
    int connectTimeout = 10000;
    int itemCount = 0;
    int selectedCount = 0;
    Handler delayHandler = new Handler();
    String selectedPaths = "";
    boolean firstLaunch = true;
    String lastPath = null;
    int castMode = 0;
    int gridPosition = 0;
    int gridOffset = 0;
    int mediaKind = 1;
    int playMode = 0;
    int selectedPosition = -1;
    Bitmap currentBitmap = null;
    int tabIndex = 0;
    int loadedCount = 0;
    int serverPort = 10044;
    String localIp = null;
    int networkType = 0;
    long bytesSent = 0L;
    int streamState = 0;
    BufferedInputStream fileInput = null;
    int streamPosition = 0;
    ServerSocket serverSocket = null;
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
    int selectionActive = 0;
    int displayMode = 1;
    int videoState = 0;
    int readTimeout = 30000;
    long lastShakeTime = 0L;
    Socket commandSocket = null;
    int sensorX = 0;
    int sensorY = 0;
    int sensorZ = 0;
    int commandDelayMs = 0;
    int touchState = 0;
    int scrollState = 0;
    int firstVisible = 0;
    /**
     * UPnP AVTransport SOAP bodies, all addressed to InstanceID 0. Only pauseSoap carries CRLF
     * line ends.
     */
    String transportInfoSoap = "<?xml version=\"1.0\"?><SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><SOAP-ENV:Body><m:GetTransportInfo xmlns:m=\"urn:schemas-upnp-org:service:AVTransport:1\"><InstanceID xmlns:dt=\"urn:schemas-microsoft-com:datatypes\" dt:dt=\"ui4\">0</InstanceID></m:GetTransportInfo></SOAP-ENV:Body></SOAP-ENV:Envelope>";
    String positionInfoSoap = "<?xml version=\"1.0\"?><SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><SOAP-ENV:Body><m:GetPositionInfo xmlns:m=\"urn:schemas-upnp-org:service:AVTransport:1\"><InstanceID xmlns:dt=\"urn:schemas-microsoft-com:datatypes\" dt:dt=\"ui4\">0</InstanceID></m:GetPositionInfo></SOAP-ENV:Body></SOAP-ENV:Envelope>";
    String pauseSoap = "<?xml version=\"1.0\"?>\r\n<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><SOAP-ENV:Body><m:Pause xmlns:m=\"urn:schemas-upnp-org:service:AVTransport:1\"><InstanceID xmlns:dt=\"urn:schemas-microsoft-com:datatypes\" dt:dt=\"ui4\">0</InstanceID></m:Pause></SOAP-ENV:Body></SOAP-ENV:Envelope>\r\n";

    /**
     * Formats the current time in GMT using the HTTP date pattern. Day and month names follow the
     * default locale because no Locale is passed. A new formatter per call means no formatter
     * state is shared between threads.
     */
    public static String getHttpDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sdf.format(new Date());
    }

    /**
     * Shares every ';'-separated path in one ACTION_SEND_MULTIPLE chooser with request code 2000.
     * An empty selectedPaths still yields one entry, the empty path, because split returns a
     * one-element array.
     */
    public void shareAttachments(){
        try {
            attachmentPaths = selectedPaths.split(";");
            String authority = "";
            Intent slideshowIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            slideshowIntent.setType("*/*");
            // Lets the receiving app read the content Uris built below.
            slideshowIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            slideshowIntent.putExtra(Intent.EXTRA_SUBJECT, "\"" +getResources().getString(R.string.app_name) + "\" sent app attachments");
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
            slideshowIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

            startActivityForResult(Intent.createChooser(slideshowIntent, "Share via"), 2000);

            // The chooser returns at once, so tabs and thumbnails reload before anything is
            // shared.
            resetTabs();
            loadThumbnails("hello");

        }catch (Exception e) {
        }
    }
    public void checkWifiAndStart(){
        networkInfo = new NetworkState(appContext);
        networkType = networkInfo.getConnectionType();
        // A type of 0 triggers the fallback query. Only type 2 with a non-empty selection goes on.
        if (networkType == 0) {
            networkType = networkInfo.getFallbackConnectionType();
        }
        if (selectedPaths.length() != 0 && networkType == 2) {
            // start the slideshow only with a selection and a WiFi connection
            if(displayMode==1) {
                mediaKind = 1;
                showSlideshowDialog();
            }
        } else {
            // An empty selection also lands here and shows the WiFi toast.
            selectedPaths="";
            backButton.setVisibility(View.GONE);
            selectionActive = 0;
            saveGridPositionAndClearCache();
            Toast.makeText(appContext, "Please switch ON your WiFi connection", Toast.LENGTH_LONG).show();

        }

        // Runs on every path, including after the slideshow dialog is shown.
        resetTabs();
        loadThumbnails("hello");
    }
    /**
     * Moves selectedPaths into attachmentPaths and clears the selection before any slide is shown.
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
        slideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Prefers the cached thumbnail. Otherwise it decodes the full file and fits it to
                // a thumbSize square.
                Bitmap bitmap =
                        thumbnailCache.get(currentMediaPath);
                if(bitmap==null){
                    Bitmap Thumbailbitmap = BitmapFactory.decodeFile(currentMediaPath);
                    bitmap = ThumbnailUtils.extractThumbnail(Thumbailbitmap, thumbSize, thumbSize);
                }
                currentImageView.setImageBitmap(bitmap);
                // The first animation ending starts the second one, so the image is swapped
                // between the two halves.
                currentImageView.startAnimation(new AnimationUtils().loadAnimation(appContext,R.anim.slide_from_left_to_right));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                System.out.println("ON REPEAT ANIMATION");
            }
        });
        attachmentPaths = selectedPaths.split(";");
        selectedPaths="";
        backButton.setVisibility(View.GONE);
        hideTimer = new HideTimer(1, 2);
        hideTimer.start();

        selectionActive = 0;

        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit and Back run the same teardown in the same order. Keep the two in step.
                if (hideTimer != null)
                    hideTimer.cancel();

                selectedPaths="";
                itemCount = 0;
                saveGridPositionAndClearCache();
                sendPost("/keypress/Home",appContext);
                slideDialog.dismiss();
            }

        });

        exitBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()== MotionEvent.ACTION_DOWN){
                    exitBtn.setBackgroundColor(Color.parseColor("#77BFBFBF"));
                }

                return false;
            }
        });

        slideDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    if (hideTimer != null)
                        hideTimer.cancel();

                    selectedPaths="";
                    itemCount = 0;
                    saveGridPositionAndClearCache();
                    sendPost("/keypress/Home",appContext);
                    slideDialog.dismiss();

                }
                // Returning true for every key means the dialog consumes all keys, including Back
                // on ACTION_DOWN.
                return true;
            }
        });

        slideDialog.show();

    }
    public void playAudio(Context context,String file){
        bindViews();
        currentPath = file;
        animateLoadingIcon(1,context);
        final TextView musicLevelText = (TextView)findViewById(R.id.volumeLevelText1);
        final ImageButton musicLevelBtn = (ImageButton)findViewById(R.id.volumeBtn1);
        final ImageView albumArt = (ImageView)findViewById(R.id.albumArt);
        final TextView albumText = (TextView)findViewById(R.id.album);
        final TextView artistText = (TextView)findViewById(R.id.artist);
        final TextView geners = (TextView)findViewById(R.id.genre);
        final TextView mediaName = (TextView)findViewById(R.id.mediaName1);

        // Errors from setDataSource or prepare are only printed. The seek bar and volume display
        // are still set up.
        playTrack(context, currentPath);
        try{
            mediaPlayer.setDataSource(file);
            // prepare() is synchronous and runs on the calling thread.
            mediaPlayer.prepare();
        }
        catch(Exception e){
            System.out.println("Play error...");
            e.printStackTrace();
        }
        playbackState = 0;
        connectAttempts = 0;//reset connectattempts

        audioSeekBar.setProgress(0);
        // A max of 100 matches the percent values written by the progress runnable.
        audioSeekBar.setMax(100);

        // the volume text shows the system's music stream volume
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolume2 = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // A volume of 0 shows the mute icon with red text.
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
     * 1 means video and 2 means audio. Other values start nothing. Each call starts another chain
     * that reposts itself while playing.
     */
    public void startProgressUpdates(int type){
            if(type==1) {
                handler.postDelayed(videoProgressRunnable, 100);
            }else if(type==2){
                handler.postDelayed(audioProgressRunnable, 100);
            }
    }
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
     * clientSocket2 is closed but keeps its reference, while serverSocket is nulled. An
     * IOException from the first close skips closing the server socket.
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
     * Order is sockets, sensor listener, cursor, then a Home keypress, which is sent only when
     * both castMode and playMode are 1.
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

    public void loadVolumeLevel(){
        AsyncTask<String, String, String> volStopTask = new AsyncTask<String, String, String>() {

            @Override
            protected String doInBackground(String... params) {

                return ""+isHostReachable(MainActivity.appState.deviceIp, MainActivity.appState.devicePort, 3000);

            }
            @Override
            protected void onPostExecute(String result) {
                // castMode comes from the string form of isHostReachable's result, so that result
                // must print as an integer. onPostExecute runs on the UI thread.
                castMode = Integer.parseInt(result);
            }

        };
        if (Build.VERSION.SDK_INT >= 11)
            volStopTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[])null);
        else
            volStopTask.execute((String[])null);

    }

}
