package roid.spikesroid.roku_tv_remote;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.material.navigation.NavigationView;

import j5.d0_2;
import java.io.FileInputStream;
import java.net.DatagramSocket;
import java.util.LinkedHashMap;

public class MainActivity extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener {

    /**
     * The counter is static, so it is shared by every instance and outlives activity recreation
     * within the same process.
     */
    static int irIndex;
    roid.spikesroid.roku_tv_remote.RemoteController remoteController;
    ImageButton buttonHome;
    ImageButton buttonInfo;
    ImageButton buttonInput;
    ImageButton buttonKeyboard;
    ImageButton buttonLeft;
    ImageButton bounceButton;
    int[] buttonCodes;
    int[] altCodes;
    ImageButton backButton;
    int[] irCodes;
    ImageButton backButton2;
    ImageButton buttonFwd;
    Button buttonSettings;
    ListView configList;
    String[] configItems;
    RelativeLayout adLayout;
    Dialog activeDialog;
    private RadioButton radioWifi;
    Context appContext;
    int configCount;
    boolean connected = false;
    int configType = 9;
    String pendingName = null;
    String pendingLabel = null;
    int requestTimeoutMs = 6000;
    int adCounter = 0;
    final String[] promptTexts = {" Click Find TV "};
    String searchTitle = null;
    String pendingCommand = null;
    String deviceLabel2 = null;
    String channelLabel = null;
    String noInternetSubtitle = null;
    String lastCommand2 = null;
    int connectionTries = 0;
    String deviceName2 = null;
    String connectionListText = null;
    int selectedChannel = 0;
    int previousChannel = 0;
    String connectionHelpText = null;
    int pressState = 0;
    int lastSentMode = 0;
    int defaultMode = 2;
    int lastKeyAction = 0;
    int commandCount = 1;
    int displayMode = 4;
    int startMode = 1;
    int deviceIndex = 0;
    int hasRemoteFlag = 0;
    int lastResult = 0;
    int activeMode = 0;
    int adsReadyFlag = 1;
    int secondFlag = 1;
    int thirdFlag = 0;
    String lastSentText = "";
    int commandCount2 = 0;
    int fifthFlag = 0;
    /**
     * -1 means no row has been picked yet. Otherwise the value is an index among the visible rows,
     * not an adapter position.
     */
    private int selectedRowPosition = -1;
    public View.OnClickListener formatClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The handler receives AppConfig.self, not the clicked view.
            MainActivity.this.handleFormatClick(AppConfig.self);
        }
    };
    int keyCounter = 0;
    String pendingTitle = null;
    String pendingBody = null;
    int ratingValue = 0;
    int clickCount = 0;
    int popupShownCount = 0;
    int playKeyIntervalMs = 6000;
    ExitAdTimer exitAdTimer = null;
    NativeAdTimer nativeAdTimer = null;

    void showRatingDialog() {
        // A dialog cannot be shown once the activity is finishing, so nothing is built in that
        // case.
        if (!isFinishing()) {
            appContext = MainActivity.this;

            activeDialog = new Dialog(MainActivity.this);

            activeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            activeDialog.setContentView(roid.spikesroid.roku_tv_remote.R.layout.rating_dialog);
            activeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            adLayout = (RelativeLayout) activeDialog.findViewById(roid.spikesroid.roku_tv_remote.R.id.ratingPopUp);
            new AnimationUtils();
            Animation aniImg3 = AnimationUtils.loadAnimation(MainActivity.this, roid.spikesroid.roku_tv_remote.R.anim.bounce_slow);
            adLayout.startAnimation(aniImg3);

            // The dialog width is the screen width minus 40 dp converted to pixels. At density 2.0
            // that is 80 px, so a 1080 px wide display gives a 1000 px wide dialog.
            int paddingPixel = 40;
            float density = AppConfig.self.getResources().getDisplayMetrics().density;
            int paddingDp = (int) (paddingPixel * density);
            Display display = ((WindowManager) AppConfig.self.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();


            WindowManager.LayoutParams params2 = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            // Copying the current window attributes first keeps everything the dialog already has;
            // only the width is changed.
            params2.copyFrom(activeDialog.getWindow().getAttributes());
            params2.width = display.getWidth() - paddingDp;
            activeDialog.getWindow().setAttributes(params2);
            applyRatingStyle(activeDialog);
            buttonHome = (ImageButton) activeDialog.findViewById(roid.spikesroid.roku_tv_remote.R.id.star1);
            buttonInfo = (ImageButton) activeDialog.findViewById(roid.spikesroid.roku_tv_remote.R.id.star2);
            buttonInput = (ImageButton) activeDialog.findViewById(roid.spikesroid.roku_tv_remote.R.id.star3);
            buttonKeyboard = (ImageButton) activeDialog.findViewById(roid.spikesroid.roku_tv_remote.R.id.star4);
            buttonLeft = (ImageButton) activeDialog.findViewById(roid.spikesroid.roku_tv_remote.R.id.star5);

            buttonHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ratingValue = 1;
                    // Each of the five slots marks one star, with "1" filled up to the chosen
                    // star; for example, three stars give "1:1:1:0:0".
                    saveRating("1:0:0:0:0");
                    Toast.makeText(AppConfig.self, AppConfig.self.getResources().getString(roid.spikesroid.roku_tv_remote.R.string.supportSuccess),
                            Toast.LENGTH_SHORT).show();
                    activeDialog.dismiss();
                }
            });

            buttonInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ratingValue = 2;
                    saveRating("1:1:0:0:0");
                    Toast.makeText(AppConfig.self, AppConfig.self.getResources().getString(roid.spikesroid.roku_tv_remote.R.string.supportSuccess),
                            Toast.LENGTH_SHORT).show();
                    activeDialog.dismiss();

                }
            });

            buttonInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ratingValue = 3;
                    saveRating("1:1:1:0:0");
                    // Ratings of three or more do not dismiss the dialog here. A RatingTimer does
                    // it after 600 ms and then asks for a review. One and two stars dismiss
                    // immediately with a thank-you toast.
                    new RatingTimer(600, 100).start();
                }
            });

            buttonKeyboard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ratingValue = 4;
                    saveRating("1:1:1:1:0");
                    new RatingTimer(600, 100).start();
                }
            });

            buttonLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ratingValue = 5;
                    saveRating("1:1:1:1:1");
                    new RatingTimer(600, 100).start();
                }
            });

            activeDialog.show();
        }
    }

    public void markInstalled() {
        // Both values are stored as strings. commit writes synchronously, so the flags are on disk
        // before the method returns.
        AppConfig.prefsEditor.putString("firstTimeInstallDetection","1");
        AppConfig.prefsEditor.commit();

        // If the package lookup fails, versionCode stays 0, and "0" is stored as the detected
        // version.
        int versionCode = 0;
        try
        {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(AppConfig.self.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        }
        catch(PackageManager.NameNotFoundException e)
        {
        }

        AppConfig.prefsEditor.putString("versionDetection", String.valueOf(versionCode));
        AppConfig.prefsEditor.commit();
    }

    public void showMessageToast(Context context, String message, String detail) {
        if (!isFinishing()) {
            // detail must not be null. An empty detail shows the message alone; otherwise detail
            // goes on a second line.
            if (detail.length() != 0) {
                Toast.makeText(context, message + "\n" + detail, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        }
    }

    public String loadInterId() {
        String loadedId = AppConfig.prefs.getString("InterIdPref", "notSetYet");
        // "notSetYet" is the sentinel for a value that has never been stored.
        if (loadedId.equals("notSetYet")) {
            // the id is kept encoded and decoded on first use
            loadedId = transformId(decodeChars(new int[]{131, 139, 192, 148, 118, 155, 154, 149, 120, 173, 138, 149, 123, 173, 192, 146,
                    119, 151, 154, 148, 121, 169, 176, 147, 122, 155, 192, 148, 120, 169, 154, 149, 120, 155, 176, 148,
                    118, 118, 175, 159, 119, 136, 158, 146, 189, 136, 158, 159, 186, 139, 120, 159}));
            // The decoded id is cached under "InterIdPref", so later calls return the stored value
            // without decoding again.
            AppConfig.prefsEditor.putString("InterIdPref", loadedId);
            AppConfig.prefsEditor.commit();
        }
        return loadedId;
    }

    // warns on every fifth unanswered command
    public void checkIrCounter(){
        irIndex++;

        // The toast additionally needs prefs to be loaded. The counter still resets at 5 either
        // way, so the next warning comes five calls later.
        if(irIndex==5 && AppConfig.prefs!=null) {
            showMessageToast(AppConfig.self,AppConfig.self.getResources().getString(roid.spikesroid.roku_tv_remote.R.string.deviceNotConnected),"");
        }
        if(irIndex==5) {
            irIndex = 0;
        }
    }

    private void requestConsent() {
        MainActivity activity = this;
        // The consent callback forwards any form error to handleConsentError.
        i4.f_2.b(this, formError -> activity.handleConsentError(formError));
    }

    private static void logConsentError(i4.e_2 formError) {
        // The log shows the error code, then the message.
        Log.d("KAKA1", "---->>" + String.format("%s: %s", Integer.valueOf(formError.a()), formError.b()));
    }

    public void showInstallHelp() {
        // The message is the pending command, a blank line, "OR", then the device label in quotes.
        showSingleButtonDialog(AppConfig.self, searchTitle,
                pendingCommand + "\n\nOR\n\n\"" + deviceLabel2 + "\"\n\n", 1);
    }

    public void resetMode() {
        AppConfig.mode = 3;
    }

    public void updateChannelAdapter() {
        // notifyDataSetChanged has to run on the UI thread. It is also called after channelFiles
        // and channelCount are replaced, so the adapter never sees one updated without the other.
        AppConfig.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The channel list is stored as a single '#'-joined string under "roku_channels".
                // "a#b" gives two entries. The default "0" gives one entry, "0", so channelCount
                // is at least 1 even before any channels are saved.
                AppConfig.channelFiles = AppConfig.prefs.getString("roku_channels", "0").split("#");
                AppConfig.channelCount = AppConfig.channelFiles.length;
                AppConfig.channelAdapter.notifyDataSetChanged();
                Log.w("KAKA1",
                        "#####updateChAdapter>> Entries> " + AppConfig.prefs.getString("roku_channels", "0")
                        + ", Global.channelCount> " + AppConfig.channelCount);
            }
        });
    }

    public void showDebugInfo(){
        Toast.makeText(AppConfig.self, new String(debugInfo) + "\n\n" + new String(debugDetail), Toast.LENGTH_LONG).show();
    }

    /**
     * sendRequest always runs on the UI thread, whichever thread calls this; the context argument
     * is not used.
     */
    public void postRequest(final String command, final Context context) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.this.sendRequest(command);
            }
        });
    }

    public class PlayStartTimer extends CountDownTimer {

        public PlayStartTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Play is sent once here. The state is marked as playing only if the service reports a
            // connection, and PlayKeyTimer sends Play again after 6 s.
            MainActivity.this.sendRequest("{\"request\":\"key-press\",\"request-id\":\"" + AppConfig.requestId + "\",\"param-key\":\"Play\"}");
            if (RokuService.Status.connected == 1) {
                MainActivity.this.updatePlayState(1);
            }
            new PlayKeyTimer(6000L, 500L).start();
        }

        @Override
        public void onTick(long millisUntilFinished) {}
    }

    public class ExitAdTimer extends CountDownTimer {

        public ExitAdTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {

            // The exit-ad flow runs with 1 here. NativeAdTimer runs the same flow with 0.
            if (AppConfig.appState == 1 || AppConfig.mainActivity.isFinishing()) {
                MainActivity.this.showExitAdFlow(AppConfig.self, 1);
            }

            else {
                Log.d("KAKA", "APP Has been closed...");
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The timer cancels itself on the first tick after the app state drops to 0 or the
            // activity starts finishing, and it clears the field so a new timer can be created.
            if (AppConfig.appState == 0 || AppConfig.mainActivity.isFinishing()) {
                CountDownTimer timer = MainActivity.this.exitAdTimer;
                if (timer != null) {
                    timer.cancel();
                    MainActivity.this.exitAdTimer = null;
                }
            }
        }
    }

    public class NativeAdTimer extends CountDownTimer {

        public NativeAdTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {

            // The same checks as ExitAdTimer apply, but the flow receives 0.
            if (AppConfig.appState == 1 || AppConfig.mainActivity.isFinishing()) {
                MainActivity.this.showExitAdFlow(AppConfig.self, 0);
            }

            else {
                Log.d("KAKA", "APP Has been closed...");
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (AppConfig.appState == 0 || AppConfig.mainActivity.isFinishing()) {
                CountDownTimer timer = MainActivity.this.nativeAdTimer;
                if (timer != null) {
                    timer.cancel();
                    MainActivity.this.nativeAdTimer = null;
                }
            }
        }
    }

    /**
     * Process-wide static state read and written from the activity, its timers, its adapters and
     * other classes. Values here outlive any single activity instance.
     */
    public static class AppConfig {
        public static int adStatus;
        public static int adClicks;
        public static int fastRepeat;
        public static String[] deviceNames;
        public static int connectionState;
        public static int channelIndex;
        public static int discoveryState;
        public static Activity mainActivity;
        public static int mode;
        public static Context self;
        public static String deviceModel;
        public static ScrollView scrollView;
        public static int gridColumns;
        public static GridView channelGrid;
        public static int headerHeight;
        public static RelativeLayout mainLayout;
        public static int selectedConfig;
        public static String[] channelFiles;
        public static int keyboardState;
        public static int channelCount;
        public static int keyRepeat;
        public static ChannelAdapter channelAdapter;
        public static int launchCount;
        public static String lastLaunched;
        public static int menuState;
        public static RokuSession session;
        public static String networkName;
        public static DeviceConnection.Listener deviceListener;
        public static boolean overlayShown;
        public static AppCompatActivity activity;
        public static int playState;
        public static int powerState;
        public static int queueSize;
        public static int queryCount;
        public static int retryCount;
        public static int remoteType;
        public static TextView statusText;
        public static DatagramSocket multicastSocket;
        public static String tvName;
        public static Dialog dialog;
        public static String deviceUuid;
        public static int updateCount;
        public static int volumeState;
        public static SensorManager sensorManager;
        public static int wifiState;
        public static EventHandler eventHandler;
        public static int xPosition;
        public static LinkedHashMap<String, String> deviceMap;
        public static int yPosition;
        public static LinkedHashMap<String, String> channelMap;
        public static int zoomLevel;
        public static int adsLoaded;
        public static int versionCode;
        public static int adCounter;
        public static int attempts;
        public static int buttonCount;
        public static r1.a_2 service;
        public static int backCount;
        public static int clickCount;
        public static int appState;
        public static DatagramSocket udpSocket;
        public static int deviceCount;
        public static int dialogCount;
        public static int discoveryCount;
        public static int errorCount;
        public static Bitmap placeholderBitmap;
        public static int eventCount;
        public static int firstRun;
        public static int focusIndex;
        public static int failCount;
        public static int gestureState;
        public static int gridIndex;
        public static DeviceConnection device;
        public static int historyCount;
        public static int homeCount;
        public static int inputState;
        public static int[] keyCodes;
        public static String pushPrefix;
        public static int[] powerCodes;
        public static String versionName;
        public static int[] volumeCodes;
        public static String rokuAppFolder;
        public static int[] channelCodes;
        public static String rokuEventsDir;
        public static int[] menuCodes;
        public static String sharedPrefsName;
        public static int[] navCodes;
        public static String lastCommand;
        public static int[] playCodes;
        public static String deviceIp;
        public static int[] inputCodes;
        public static String modelName;
        public static int[] numberCodes;
        public static boolean adsEnabled;
        public static int[] colorCodes;
        public static boolean soundEnabled;
        public static int[] extraCodes;
        public static boolean vibrationEnabled;
        public static int textSize;
        public static boolean debugEnabled;
        public static int uiMode;
        public static String languageCode;
        public static d0_2 webSocketClient;
        public static int widthPixels;
        public static int waitTime;
        public static int statusRegistration;
        public static int requestId;
        public static int heightPixels;
        public static SharedPreferences prefs;
        public static int ratingVal;
        public static SharedPreferences.Editor prefsEditor;
    }

    public class PopupTimer extends CountDownTimer {

        public PopupTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            MainActivity.this.showRatingDialog();
        }

        @Override
        public void onTick(long millisUntilFinished) {}
    }

    public class ConfigListAdapter extends BaseAdapter {
        private LayoutInflater inflater = (LayoutInflater) MainActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int layoutId;
        Dialog dialog;

        public ConfigListAdapter(int layoutId, Dialog dialog) {
            this.layoutId = layoutId;
            this.dialog = dialog;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ConfigViewHolder holder;
            View row;
            if (convertView == null) {
                holder = new ConfigViewHolder();
                row = this.inflater.inflate(this.layoutId, null);
                holder.layout = (RelativeLayout) row.findViewById(roid.spikesroid.roku_tv_remote.R.id.contentLayout);
                holder.name = (TextView) row.findViewById(roid.spikesroid.roku_tv_remote.R.id.nameConfig);
                holder.radio = (RadioButton) row.findViewById(roid.spikesroid.roku_tv_remote.R.id.radioConfig);
                row.setTag(holder);
            } else {
                holder = (ConfigViewHolder) convertView.getTag();
                row = convertView;
            }
            // Each name view takes its row position as its view id.
            holder.name.setId(position);
            String itemName = MainActivity.this.configItems[position];
            holder.name.setText(itemName);
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getChildAt indexes only the rows currently on screen, not adapter positions.
                    // The position is shifted by the first visible row: position 7 with row 5 at
                    // the top gives child 2.
                    int visibleIndex = position - MainActivity.this.configList.getFirstVisiblePosition();
                    // The previously checked radio is cleared only when a different row is tapped,
                    // so tapping the same row again leaves it checked.
                    if (visibleIndex != MainActivity.this.selectedRowPosition && MainActivity.this.radioWifi != null) {
                        MainActivity.this.radioWifi.setChecked(false);
                    }
                    MainActivity.this.selectedRowPosition = visibleIndex;
                    MainActivity.this.radioWifi = (RadioButton) MainActivity.this.configList.getChildAt(visibleIndex)
                            .findViewById(roid.spikesroid.roku_tv_remote.R.id.radioConfig);
                    MainActivity.this.radioWifi.setChecked(true);
                    MainActivity.this.changeIrConfigType(AppConfig.self, position, ConfigListAdapter.this.dialog);
                    holder.layout.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                }
            });
            if (MainActivity.this.selectedRowPosition != position) {
                holder.radio.setChecked(false);
            } else {
                holder.radio.setChecked(true);
                if (MainActivity.this.radioWifi != null && holder.radio != MainActivity.this.radioWifi) {
                    MainActivity.this.radioWifi = holder.radio;
                }
            }
            // The radio's final state is set by AppConfig.selectedConfig and overrides the checked
            // state chosen just above. The selectedRowPosition branch still matters because it can
            // repoint radioWifi.
            if (position == AppConfig.selectedConfig) {
                holder.radio.setChecked(true);
            } else {
                holder.radio.setChecked(false);
            }
            holder.position = position;
            return row;
        }

        @Override
        public int getCount() {
            // configCount must not exceed configItems.length, since getView indexes configItems by
            // position.
            return MainActivity.this.configCount;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    public class AdTimer extends CountDownTimer {

        public AdTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            MainActivity.this.showAd(AppConfig.self, 1);
        }

        @Override
        public void onTick(long millisUntilFinished) {}
    }

    public class WakeUpImageTimer extends CountDownTimer {

        public WakeUpImageTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // The image is made visible first so the fade-out has something to animate.
            ImageView view = (ImageView) MainActivity.this.findViewById(roid.spikesroid.roku_tv_remote.R.id.hola);
            view.setVisibility(View.VISIBLE);
            MainActivity.this.fadeOutView(view, AppConfig.self);
        }

        @Override
        public void onTick(long millisUntilFinished) {}
    }

    public class ChannelAdapter extends BaseAdapter {
        /**
         * The inflater comes from AppConfig.mainActivity, so that field must be set before a
         * ChannelAdapter is constructed.
         */
        private LayoutInflater inflater = (LayoutInflater) AppConfig.mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int layoutId;
        int itemSize;

        public ChannelAdapter(int layoutId, int itemSize) {
            this.layoutId = layoutId;
            this.itemSize = itemSize;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ChannelViewHolder holder;
            View cell;
            if (convertView == null) {
                holder = new ChannelViewHolder();
                cell = this.inflater.inflate(layoutId, null);
                holder.button = (ImageButton) cell.findViewById(roid.spikesroid.roku_tv_remote.R.id.channelImageBtn);
                cell.setTag(holder);
            } else {
                holder = (ChannelViewHolder) convertView.getTag();
                cell = convertView;
            }
            holder.button.setId(position);
            FileInputStream stream;
            try {
                // Each channel entry is also the name of a private app file holding its icon. If
                // the file is missing or cannot be opened, the stream is null and bitmapToDrawable
                // receives a null bitmap.
                stream = AppConfig.self.openFileInput(AppConfig.channelFiles[position]);
            } catch (Exception e) {
                Log.w("KAKA1", "&&&&&&&&&&&&&&&&&&&&&&&&& file not found in adapter exception ");
                e.printStackTrace();
                stream = null;
            }
            Bitmap bitmap = stream != null ? BitmapFactory.decodeStream(stream) : null;
            Drawable drawable = MainActivity.this.bitmapToDrawable(bitmap);
            holder.button.setImageDrawable(drawable);
            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same entry becomes the launch path; for example, entry "12" sends
                    // "/launch/12".
                    new StreamingMedia().sendCommand("/launch/" + AppConfig.channelFiles[position], AppConfig.self);
                }
            });
            holder.position = position;
            return cell;
        }

        @Override
        public int getCount() {
            // This must equal channelFiles.length, because getView and the click handler index
            // channelFiles by position.
            return AppConfig.channelCount;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    public class BounceTimer extends CountDownTimer {

        public BounceTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // The button is made visible before the bounce animation starts, so the animation is
            // seen.
            MainActivity.this.bounceButton.setVisibility(View.VISIBLE);
            View view = MainActivity.this.bounceButton;
            new AnimationUtils();
            view.startAnimation(AnimationUtils.loadAnimation(AppConfig.self, roid.spikesroid.roku_tv_remote.R.anim.bounce));
        }

        @Override
        public void onTick(long millisUntilFinished) {}
    }

    public class PlayKeyTimer extends CountDownTimer {

        public PlayKeyTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // This second Play is sent, and the state is marked as playing, whenever the activity
            // is not finishing, regardless of the connection state.
            if (!AppConfig.mainActivity.isFinishing()) {
                MainActivity.this.sendRequest("{\"request\":\"key-press\",\"request-id\":\"" + AppConfig.requestId
                        + "\",\"param-key\":\"Play\"}");
                MainActivity.this.updatePlayState(1);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {}
    }

    // resends the request while pressState stays 1
    public class RepeatRequestTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            String request = params[0];
            // The loop ends only when pressState reads 0. While it reads 1, each pass posts the
            // request to the UI thread and then sleeps lastSentMode milliseconds, so that field
            // sets the repeat interval. An interrupt only cuts the current sleep short and goes on
            // to the next pass.
            while (true) {
                MainActivity activity = MainActivity.this;
                int state = activity.pressState;
                if (state == 1) {
                    // With fastRepeat set to 1, the interval is forced to 300 ms on every pass,
                    // replacing whatever lastSentMode held.
                    if (AppConfig.fastRepeat == 1) {
                        activity.lastSentMode = 300;
                    }
                    // The request is not sent from this background thread; postRequest hands it to
                    // the UI thread through runOnUiThread.
                    activity.postRequest(request, AppConfig.self);
                    try {
                        Thread.sleep(MainActivity.this.lastSentMode);
                        continue;
                    } catch (InterruptedException e) {
                        continue;
                    }
                }
                if (state == 0) {
                    return "ok";
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {}

        @Override
        protected void onProgressUpdate(String... values) {}

        @Override
        protected void onPreExecute() {}
    }

    public class RatingTimer extends CountDownTimer {

        public RatingTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // The same long toast is queued twice, so the message stays up for two long toast
            // durations.
            Toast.makeText(AppConfig.self,
                    MainActivity.this.getResources().getString(roid.spikesroid.roku_tv_remote.R.string.sameRatingStars)
                    + "  :-) :-) :-) ", Toast.LENGTH_LONG).show();
            Toast.makeText(AppConfig.self,
                    MainActivity.this.getResources().getString(roid.spikesroid.roku_tv_remote.R.string.sameRatingStars)
                    + "  :-) :-) :-) ", Toast.LENGTH_LONG).show();
            // activeDialog is the rating dialog created in showRatingDialog; this timer is only
            // started from its star buttons.
            MainActivity.this.activeDialog.dismiss();
            MainActivity.this.askForReview();
        }

        @Override
        public void onTick(long millisUntilFinished) {}
    }

    class ConfigViewHolder {
        RelativeLayout layout;
        TextView name;
        RadioButton radio;
        int position;
    }

    class ChannelViewHolder {
        ImageButton button;
        int position;
    }
}
