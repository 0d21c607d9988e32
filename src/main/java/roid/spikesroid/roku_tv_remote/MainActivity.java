/*
 * Main screen of a TV remote: remote keys and the hardware volume keys become JSON key-press
 * requests, and handleStatusResponse routes each one by connectionMode, over the shared WebSocket
 * in Wi-Fi mode (0) or to an infrared pattern in IR mode (1). IR patterns come from the
 * irRemoteCodes table: buildChannelTable expands one row through loadCodeTables and
 * buildCodeSequence, and transmitCode sends them. Shared state lives in the static AppConfig
 * fields, which onCreate fills before views, consent and ads start, so most methods expect
 * onCreate to have run. The class also runs the channel grid and its icons, themes, dialogs,
 * consent-gated ads, and checks on the package name and ad unit ids.
 */
package roid.spikesroid.roku_tv_remote;
import android.app.Dialog;
import android.content.Context;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.hardware.ConsumerIrManager;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import com.google.android.material.navigation.NavigationView;
import java.lang.reflect.Method;
import java.util.List;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import java.util.concurrent.atomic.AtomicBoolean;
import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.Menu;
import android.widget.LinearLayout;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;
import com.google.android.gms.ads.MobileAds;
import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.EditText;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import android.content.DialogInterface;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View.OnClickListener;
import android.widget.ScrollView;
import android.widget.TableRow;
import androidx.core.content.ContextCompat;
import android.content.ActivityNotFoundException;
import android.content.pm.PackageInfo;
import android.text.Html;
import android.view.Gravity;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoOptions;
import android.app.Activity;
import android.view.ContextThemeWrapper;
import android.view.MenuInflater;
import android.widget.PopupMenu;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import java.lang.reflect.Field;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.GridView;
import androidx.core.view.GravityCompat;
import androidx.lifecycle.ProcessLifecycleOwner;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import android.util.Base64;
import androidx.appcompat.widget.AppCompatButton;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.text.DateFormat;
import android.graphics.BitmapFactory;
import android.hardware.SensorManager;
import android.view.LayoutInflater;
import okhttp3.WebSocket;
import java.io.FileInputStream;
import java.net.DatagramSocket;
import java.util.LinkedHashMap;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Deprecation warnings are silenced for the whole class, which relies on AsyncTask,
 * Display.getWidth, PreferenceManager and the one-argument Resources.getColor and getDrawable.
 */
@SuppressWarnings("deprecation")
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    // One observer for the process: a second MainActivity must not bring discovery up twice.
    static final AppLifecycleObserver appLifecycleObserver = new AppLifecycleObserver();
    static int sSelectedIndex;
    static String sLabel;
    static String sTitle;
    static String sMessage;
    static String sDeviceName;
    static String sDeviceModel;
    static String sDeviceAddress;
    static String sDevicePort;
    static String sDeviceUuid;
    static String sLocation;
    static String sServer;
    static String sFriendlyName;
    static String sSerialNumber;
    static String sSoftwareVersion;
    static Drawable sIcon;
    static Dialog sDialog;
    static Context sContext;
    static int[][] sIrPatterns;
    static int sIrFrequency;
    static String[] sIrCodes;
    static Object sIrService;
    static ConsumerIrManager sIrManager;
    static Method sTransmitMethod;
    static int sIrMode;
    static String[] sDeviceNames;
    static int sDeviceCount;
    TextView statusText;
    View headerView;
    View footerView;
    RelativeLayout keypadLayout;
    RelativeLayout navigationLayout;
    ImageButton backButton;
    ImageButton channelsButton;
    ImageButton downButton;
    ImageButton enterButton;
    ImageButton forwardButton;
    Animation clickAnimation;
    RelativeLayout rootLayout;
    DrawerLayout drawerLayout;
    FancySettings fancySettings;
    ImageButton homeButton;
    ImageButton infoButton;
    ImageButton inputButton;
    ImageButton keyboardButton;
    MenuItem menuItem;
    ImageButton leftButton;
    ImageButton muteButton;
    ImageButton menuButton;
    int[] powerPattern;
    ImageButton playPauseButton;
    int[] volumeUpPattern;
    ImageButton listenButton;
    int[] volumeDownPattern;
    ImageButton powerButton;
    int[] mutePattern;
    ImageButton replayButton;
    int[] homePattern;
    ImageButton rewindButton;
    int[] backPattern;
    ImageButton rightButton;
    int[] selectPattern;
    ImageButton streamingButton;
    int[] inputPattern;
    ImageButton upButton;
    ImageButton volumeDownButton;
    ImageButton volumeUpButton;
    ImageButton searchButton;
    Button okButton;
    Button cancelButton;
    Button connectButton;
    Button scanButton;
    RelativeLayout remoteLayout;
    ListView deviceListView;
    String[] deviceEntries;
    RelativeLayout adLayout;
    RelativeLayout splashLayout;
    Dialog progressDialog;
    private RadioButton wifiRadioButton;
    Context appContext;
    int selectedDevice;
    RelativeLayout bannerLayout;
    Animation fadeAnimation;
    boolean initialized = false;
    String storeName = "google";
    byte[] packageNameBytes = {114, 111, 105, 100, 46, 115, 112, 105, 107, 101, 115, 114, 111, 105, 100, 46, 114, 111, 107, 117, 95,
            116, 118, 95, 114, 101, 109, 111, 116, 101};
    // Expected publisher id digits of the ad unit ids, as character codes
    byte[] publisherIdBytes = {48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48};
    /**
     * Character codes turned into text by showDebugInfo, which shows this text first in its toast,
     * then a blank line, then the text of violationWarningBytes.
     */
    byte[] policyWarningBytes = {71, 111, 111, 103, 108, 101, 32, 80, 111, 108, 105, 99, 121, 32, 86, 105, 111, 108, 97, 116, 105, 111,
            110, 32, 58, 32, 71, 111, 111, 103, 108, 101, 32, 83, 101, 114, 118, 101, 114, 32, 83, 105, 103, 110, 97,
            108, 108, 105, 110, 103, 46};
    /**
     * Second part of the showDebugInfo toast. verifyPackage and checkAdUnit both show that toast
     * just before they finish the activity.
     */
    byte[] violationWarningBytes = {82, 101, 112, 101, 97, 116, 101, 100, 32, 118, 105, 111, 108, 97, 116, 105, 111, 110, 115, 32, 119, 105,
            108, 108, 32, 116, 97, 107, 101, 32, 97, 99, 116, 105, 111, 110, 32, 111, 110, 32, 112, 117, 98, 108, 105,
            115, 104, 101, 100, 32, 97, 99, 99, 111, 117, 110, 116, 32, 97, 110, 100, 32, 105, 115, 115, 117, 101, 32,
            97, 32, 68, 77, 67, 65, 46};
    int maxRetries = 10;
    int sendCount = 1;
    String encodedPayload = "0013006970686f6e652e696170702e73616d73756e674400640014004d546b794c6a45324f4334784c6a45774d673d3d140055324674633356755a315257556d56746233526c140055324674633356755a315257556d56746233526c";
    String encodedPrefix = "0114006970686f6e652e2e696170702e73616d73756e67";
    String encodedHeader = "0013006970686f6e652e696170702e73616d73756e67";
    int stepSize = 1;
    int maxChannelDigits = 9;
    int pageIndex = 1;
    private Handler handler = new Handler();
    int deviceType = 4;
    String deviceId = null;
    int protocolVersion = 2;
    // SSDP multicast group and port used for device discovery
    String ssdpAddress = "239.255.255.250";
    int ssdpPort = 1900;
    String serverHeader = null;
    String locationHeader = null;
    String usnHeader = null;
    String modelName = null;
    String friendlyName = null;
    int discoveryCount = 0;
    Handler discoveryHandler = new Handler();
    int discoveryTimeout = 3000;
    int scanTimeout = 6000;
    int foundCount = 0;
    int scanCount = 0;
    final String[] findTvHint = {" Click Find TV "};
    String selectedAddress = null;
    List<CharSequence> deviceLabels = null;
    int selectedPosition = 0;
    String deviceIp = null;
    String deviceMac = null;
    String deviceName = null;
    String deviceModel = null;
    String deviceSerial = null;
    String deviceVersion = null;
    int connectAttempts = 0;
    String clientKey = null;
    String clientId = null;
    int screenWidth = 0;
    int screenHeight = 0;
    String lastCommand = null;
    int vibrateEnabled = 1;
    int clickCount = 0;
    int launchCount = 0;
    int rateInterval = 2;
    int adCount = 0;
    int errorCount = 0;
    int volumeStep = 1;
    int maxAttempts = 4;
    int keyboardMode = 1;
    int pressCount = 0;
    int releaseCount = 0;
    int longPressCount = 0;
    int repeatCount = 0;
    int retryLimit = 5;
    int timerCount = 0;
    int pollCount = 0;
    int selectedIndex = -1;
    int inputIndex = 0;
    String inputName = "";
    int themeIndex = 0;
    int beepEnabled = 1;
    int vibrationEnabled = 1;
    int autoConnect = 1;
    int launchMode = 0;
    String savedAddress = "";
    // Per-remote IR code table: name, encoding ("raw" or "rc"), timing entries, then one code per key
    String[][] irRemoteCodes = {{"Roku Remote1", "raw", "22FF 11BF", "215 23F", "215 6AA", "", "", "", "", "215", "574366994",
            "5743C03F4", "574378874", "5743B44B4", "574398674", "5743CC334", "574354AB4", "57431EE14", "574386794",
            "57432CD34", "574332CD4", "5743AA554", "", "", "", "", ""},
            {"Roku Remote2", "rc", "2295 1195", "1EA 255", "1FF 67F", "1EA 91EA", "22BF 117F", "", "", "1EA",
            "01010111111000110110011010011001230101011111100011011001101001100123010101111110001101100111100110002301010111111000110110011110011000",
            "01010111111000111100000000111111230101011111100011110000000011111123010101111110001111000001001111102301010111111000111100000100111110",
            "01010111111000110111100010000111230101011111100011011110001000011123010101111110001101111001100001102301010111111000110111100110000110",
            "01010111111000111011010001001011230101011111100011101101000100101123010101111110001110110101010010102301010111111000111011010101001010",
            "01010111111000111001100001100111230101011111100011100110000110011123010101111110001110011001011001102301010111111000111001100101100110",
            "01010111111000111100110000110011230101011111100011110011000011001123010101111110001111001101001100102301010111111000111100110100110010",
            "01010111111000110101010010101011230101011111100011010101001010101123010101111110001101010101101010102301010111111000110101010110101010",
            "010101111110001100011110111000012301010111111000110001111111100000",
            "01010111111000111000011001111001230101011111100011100001100111100123010101111110001110000111011110002301010111111000111000011101111000",
            "01010111111000110010110011010011230101011111100011001011001101001123010101111110001100101101110100102301010111111000110010110111010010",
            "01010111111000110011001011001101230101011111100011001100101100110123010101111110001100110011110011002301010111111000110011001111001100",
            "01010111111000111010101001010101230101011111100011101010100101010123010101111110001110101011010101002301010111111000111010101101010100",
            "01010111111000111110100000010111230101011111100011111010000001011123010101111110001111101001000101102301010111111000111110100100010110",
            "01010111111000110111010010001011230101011111100011011101001000101123010101111110001101110101100010102301010111111000110111010110001010",
            "01010111111000110000100011110111230101011111100011000010001111011123010101111110001100001001111101102301010111111000110000100111110110",
            "01010111111000110000010011111011230101011111100011000001001111101123010101111110001100000101111110102301010111111000110000010111111010",
            "01010111111000111111000000001111230101011111100011111100000000111123010101111110001111110001000011102301010111111000111111000100001110"},
            {"Roku Remote3", "rc", "2295 117F", "215 22A", "1EA 6AA", "215 9215", "2295 1195", "", "", "215",
            "010101111110001101100110100110012301010111111000110110011110011000",
            "010101111110001111000000001111112301010111111000111100000100111110",
            "010101111110001101111000100001112301010111111000110111100110000110",
            "010101111110001110110100010010112301010111111000111011010101001010",
            "010101111110001110011000011001112301010111111000111001100101100110",
            "010101111110001111001100001100112301010111111000111100110100110010",
            "010101111110001101010100101010112301010111111000110101010110101010",
            "010101111110001100011110111000012301010111111000110001111111100000",
            "010101111110001110000110011110012301010111111000111000011101111000",
            "01010111111000110010110011010011230101011111100011001011001101001123010101111110001100101101110100102301010111111000110010110111010010",
            "010101111110001100110010110011012301010111111000110011001111001100",
            "01010111111000111010101001010101230101011111100011101010100101010123010101111110001110101011010101002301010111111000111010101101010100",
            "010101111110001111101000000101112301010111111000111110100100010110",
            "010101111110001101110100100010112301010111111000110111010110001010",
            "010101111110001100001000111101112301010111111000110000100111110110",
            "010101111110001100000100111110112301010111111000110000010111111010",
            "010101111110001111110000000011112301010111111000111111000100001110"},
            {"Roku Remote4", "raw", "", "FF 2FF", "FF 715", "", "", "", "", "FF", "867D81813", "802587D53", "857D82813",
            "837D84813", "875580A53", "80D587253", "877D80813", "", "88A58F553", "891D8EE13", "8A1D8DE13", "8D1D8AE13",
            "834584B53", "", "854582B53", "874580B53", "814586B53"},
            {"Roku Remote5", "raw", "22FF 11BF", "215 23F", "215 6AA", "", "", "", "", "215", "574366994", "7DF700FF4",
            "7DF740BF4", "7DF720DF4", "7DF7807F4", "7DF7A05F4", "7DF7C03F4", "", "", "7DF7609F4", "7DF7E01F4",
            "7DF710EF4", "", "", "", "", ""},
            {"Roku Remote6", "rc", "", "1FF 23F", "1FF 67F", "1FF 9AD5", "2295 1195", "", "", "1FF",
            "3010101110100001101100110100110012301010111010000110110011110011000",
            "3010101110100001111000000001111112301010111010000111100000100111110",
            "3010101110100001101111000100001112301010111010000110111100110000110",
            "3010101110100001110110100010010112301010111010000111011010101001010",
            "3010101110100001110011000011001112301010111010000111001100101100110",
            "3010101110100001111001100001100112301010111010000111100110100110010",
            "3010101110100001101010100101010112301010111010000110101010110101010",
            "3010101110100001100100000110111112301010111010000110010000111011110",
            "3010101110100001110000110011110012301010111010000111000011101111000",
            "3010101110100001100101100110100112301010111010000110010110111010010",
            "3010101110100001100110010110011012301010111010000110011001111001100",
            "3010101110100001110101010010101012301010111010000111010101101010100", "",
            "3010101110100001111101000000101112301010111010000111110100100010110", "", "", ""},
            {"Roku Remote7", "rc", "", "EA 355", "D5 515", "EA 82A", "D5 AD5", "EA 34EA", "D5 13B6A", "D5", "",
            "02031112400000200502031112400000200502031112402200200502031112402200200",
            "02031112402000100502031112402000100502031112400200100502031112400200100",
            "02031112400000200502031112400000200502031112402200200502031112402200200",
            "02031112402000100502031112402000100502031112400200100502031112400200100",
            "02031112402000100502031112402000100502031112400200100502031112400200100",
            "02031112402001000502031112402001000502031112400201000502031112400201000", "",
            "02031112401000200502031112401000200502031112402200200502031112402200200", "", "", "",
            "02031112403000300502031112403000300502031112402200300502031112402200300",
            "02031112400000200502031112400000200502031112402200200502031112402200200",
            "02031112402000100502031112402000100502031112400200100502031112400200100",
            "02031112402000000502031112402000000502031112400200000502031112400200000",
            "02031112400000200502031112400000200502031112402200200502031112402200200"}};
    int remoteIndex = 0;
    int codeIndex = 0;
    int commandIndex = 0;
    String codeName = "";
    int pulseCount = 0;
    int frameCount = 0;
    int repeatDelay = 0;
    int toggleBit = 0;
    int codeFormat = 0;
    String rawCode = "";
    private int checkedRadioId = -1;
    int dialogState = 0;
    /**
     * Opens the device picker through AppConfig.discovery with mode 0. Unlike the drawer's search
     * item, it does not check the connection mode, the network or discoveryBusy first.
     */
    public View.OnClickListener findTvClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The shared AppConfig.appContext is passed rather than this activity, so the dialog works
            // against whatever context AppConfig currently holds.
            AppConfig.discovery.showDeviceDialog(AppConfig.appContext, 0);
        }
    };
    int menuState = 0;
    String titleText = null;
    String messageText = null;
    String positiveText = null;
    String negativeText = null;
    int permissionRequestCode = 1;
    String storagePermission = "android.permission.WRITE_EXTERNAL_STORAGE";
    List<CharSequence> inputLabels = null;
    int inputCount = 0;
    int buttonState = 0;
    int vibrateMillis = 70;
    int touchX = 0;
    int touchY = 0;
    int swipeDistance = 0;
    int layoutMode = 0;
    int orientation = 0;
    int fontSize = 0;
    int toastCount = 0;
    int dialogCount = 0;
    Toast toast = null;
    int backPressCount = 0;
    // Handles every remote key: sends the matching ECP key-press request or opens the related screen
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each key-press JSON embeds AppState.requestId as read at click time. AppState,
            // AppGlobals and Global all extend AppConfig, so this is the same static counter that
            // sendAsync advances after the text has been built.
            switch (view.getId()) {
                case roid.spikesroid.roku_tv_remote.R.id.r_back:
                    {
                        // sendRequest only forwards to handleStatusResponse. In Wi-Fi mode the
                        // text goes out over the WebSocket; in IR mode parseButtonAndSend finds
                        // the quoted name "Back" and transmits IR key 0.
                        MainActivity.this.sendRequest("{\"request\":\"key-press\",\"request-id\":\"" + AppState.requestId
                                + "\",\"param-key\":\"Back\"}");
                        break;
                    }
                case roid.spikesroid.roku_tv_remote.R.id.r_channels:
                    // All three conditions must hold before the channel list opens.
                    // AppConfig.serverIp must be non-null here because length() is called on
                    // it. If any check fails, the tap sends nothing, though the key feedback below
                    // still plays.
                    if (AppConfig.connectionMode == 0 && AppConfig.serverIp.length() != 0 && MainActivity.this.getConnectionState(AppConfig.appContext) == 2) {
                        RokuWebSocketListener connection = AppConfig.remoteSender;
                        if (connection != null && connection.isConnected() && AppConfig.webSocket != null) {
                            MainActivity.this.showChannels();
                        }
                    }
                    break;
                case roid.spikesroid.roku_tv_remote.R.id.r_down:
                    {
                        MainActivity.this.sendRequest("{\"request\":\"key-press\",\"request-id\":\"" + AppState.requestId
                                + "\",\"param-key\":\"Down\"}");
                        break;
                    }
                case roid.spikesroid.roku_tv_remote.R.id.r_enter:
                    {
                        MainActivity.this.sendRequest("{\"request\":\"key-press\",\"request-id\":\"" + AppState.requestId
                                + "\",\"param-key\":\"Select\"}");
                        break;
                    }
                case roid.spikesroid.roku_tv_remote.R.id.r_forward:
                    {
                        MainActivity.this.sendRequest("{\"request\":\"key-press\",\"request-id\":\"" + AppState.requestId
                                + "\",\"param-key\":\"Fwd\"}");
                        break;
                    }
                case roid.spikesroid.roku_tv_remote.R.id.r_home:
                    {
                        MainActivity.this.sendRequest("{\"request\":\"key-press\",\"request-id\":\"" + AppState.requestId
                                + "\",\"param-key\":\"Home\"}");
                        break;
                    }
                case roid.spikesroid.roku_tv_remote.R.id.r_info:
                    {
                        MainActivity.this.sendRequest("{\"request\":\"key-press\",\"request-id\":\"" + AppState.requestId
                                + "\",\"param-key\":\"Info\"}");
                        break;
                    }
                // The input key sends nothing itself; the popup built by inputPopupMenu sends the
                // chosen input and remembers the choice in the "input_choice" preference.
                case roid.spikesroid.roku_tv_remote.R.id.r_input:
                    MainActivity.this.inputPopupMenu(view);
                    break;
                case roid.spikesroid.roku_tv_remote.R.id.r_keyboard:
                    {
                        // The text dialog is offered in Wi-Fi mode only. In IR mode the message
                        // dialog gets action 2, so its button opens the mode dialog where the user
                        // can switch modes.
                        if (AppConfig.connectionMode == 0) {
                            MainActivity.this.showKeyboard(AppConfig.appContext);
                            break;
                        }
                        MainActivity activity = MainActivity.this;
                        Context context = AppConfig.appContext;
                        activity.showMessageDialog(context,
                                context.getResources()
                                .getString(roid.spikesroid.roku_tv_remote.R.string.ns_menu_snippet2),
                                AppConfig.appContext.getResources().getString(roid.spikesroid.roku_tv_remote.R.string.selectWiFiMode),
                                2);
                        break;
                    }
                case roid.spikesroid.roku_tv_remote.R.id.r_left:
                    {
                        MainActivity.this.sendRequest("{\"request\":\"key-press\",\"request-id\":\"" + AppState.requestId
                                + "\",\"param-key\":\"Left\"}");
                        break;
                    }
                case roid.spikesroid.roku_tv_remote.R.id.r_mute:
                    // While RokuService.ServiceState.started is 1, the mute key sends nothing, and
                    // so do the two volume keys below; dispatchKeyEvent also stops acting on
                    // hardware volume keys in that state.
                    if (RokuService.ServiceState.started != 1) {
                        MainActivity.this.sendRequest("{\"request\":\"key-press\",\"request-id\":\"" + AppState.requestId
                                + "\",\"param-key\":\"VolumeMute\"}");
                    }
                    break;
                case roid.spikesroid.roku_tv_remote.R.id.r_playpause:
                    {
                        MainActivity.this.sendRequest("{\"request\":\"key-press\",\"request-id\":\"" + AppState.requestId
                                + "\",\"param-key\":\"Play\"}");
                        break;
                    }
                case roid.spikesroid.roku_tv_remote.R.id.r_plisten:
                    // The headphone key toggles. With the listening service started,
                    // stopPrivateListening(1) runs handleListenOrCast(1), which stops it;
                    // otherwise the options dialog offers listening or screen mirroring.
                    if (RokuService.ServiceState.started == 1) {
                        MainActivity.this.stopPrivateListening(1);
                        break;
                    }
                    MainActivity.this.startPrivateListening(AppConfig.appContext);
                    break;
                case roid.spikesroid.roku_tv_remote.R.id.r_power:
                    // Power is not sent directly. This overload opens showPowerConfirmDialog, and
                    // state 1 makes its OK button send the Power key-press.
                    MainActivity.this.sendCommand(AppConfig.appContext, "Power On/Off", 1);
                    break;
                case roid.spikesroid.roku_tv_remote.R.id.r_replay:
                    {
                        MainActivity.this.sendRequest("{\"request\":\"key-press\",\"request-id\":\"" + AppState.requestId
                                + "\",\"param-key\":\"InstantReplay\"}");
                        break;
                    }
                case roid.spikesroid.roku_tv_remote.R.id.r_rewind:
                    {
                        MainActivity.this.sendRequest("{\"request\":\"key-press\",\"request-id\":\"" + AppState.requestId
                                + "\",\"param-key\":\"Rev\"}");
                        break;
                    }
                case roid.spikesroid.roku_tv_remote.R.id.r_right:
                    {
                        MainActivity.this.sendRequest("{\"request\":\"key-press\",\"request-id\":\"" + AppState.requestId
                                + "\",\"param-key\":\"Right\"}");
                        break;
                    }
                case roid.spikesroid.roku_tv_remote.R.id.r_streaming:
                    {
                        // AppConfig.appContext is this activity, so this start goes through the
                        // class's startActivity override, which skips VIEW intents marked as
                        // opened by this app and drops start failures.
                        Intent intent = new Intent(AppConfig.appContext, StreamingMedia.class);
                        AppConfig.appContext.startActivity(intent);
                        break;
                    }
                case roid.spikesroid.roku_tv_remote.R.id.r_up:
                    {
                        MainActivity.this.sendRequest("{\"request\":\"key-press\",\"request-id\":\"" + AppState.requestId
                                + "\",\"param-key\":\"Up\"}");
                        break;
                    }
                case roid.spikesroid.roku_tv_remote.R.id.r_voldown:
                    if (RokuService.ServiceState.started != 1) {
                        MainActivity.this.sendRequest("{\"request\":\"key-press\",\"request-id\":\"" + AppState.requestId
                                + "\",\"param-key\":\"VolumeDown\"}");
                    }
                    break;
                case roid.spikesroid.roku_tv_remote.R.id.r_volup:
                    if (RokuService.ServiceState.started != 1) {
                        MainActivity.this.sendRequest("{\"request\":\"key-press\",\"request-id\":\"" + AppState.requestId
                                + "\",\"param-key\":\"VolumeUp\"}");
                    }
                    break;
                default:
                    break;
            }
            try {
                // Haptic feedback runs after every tap, including taps whose checks above sent
                // nothing. Any exception from the vibration helper is caught, so a failed
                // vibration does not escape this listener.
                MainActivity.this.deviceFinder.vibrate(0);
            } catch (Exception e2) {}
        }
    };

    static NetworkStatus irHelper;
    static int irStatus;
    static String deviceUsn;
    static String deviceHost;
    static ConsumerIrManager irManager;
    private ConsentInformation consentInformation;
    String pendingCommand = null;
    String deviceLabel2 = null;
    int pressState = 0;
    int repeatIntervalMs = 0;
    int hasRemoteFlag = 0;
    int touchCount = 0;
    int adsReadyFlag = 1;
    int adsAllowedFlag = 1;
    int irSupportedFlag = 0;

    private View.OnLongClickListener longPressListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            int buttonId = v.getId();
            Log.d("KAKA", "Entered Long Click...");
            String commandJson = null;

            // Volume keys start repeating only while listening is off. Arrow keys always set
            // pressState to 1 and a 90 ms interval. In Wi-Fi mode they send one key-down now and
            // rely on the touch listener's key-up, so commandJson stays null and no repeat task
            // starts; in IR mode the key-down text is repeated instead, and parseButtonAndSend
            // maps it to the arrow's IR key.
            switch (buttonId) {
                case R.id.r_voldown:
                    if (RokuService.ServiceState.started != 1) {
                        pressState = 1;
                        repeatIntervalMs = 90;
                        commandJson = "{\"request\":\"key-down\",\"request-id\":\"" + AppGlobals.requestId + "\",\"param-key\":\"VolumeDown\"}";
                    }
                    break;
                case R.id.r_volup:
                    if (RokuService.ServiceState.started != 1) {
                        pressState = 1;
                        repeatIntervalMs = 90;
                        commandJson = "{\"request\":\"key-down\",\"request-id\":\"" + AppGlobals.requestId + "\",\"param-key\":\"VolumeUp\"}";
                    }
                    break;
                case R.id.r_up:
                    pressState = 1;
                    repeatIntervalMs = 90;
                    if (AppGlobals.connectionMode == 0) {
                        handleStatusResponse("{\"request\":\"key-down\",\"request-id\":\"" + AppConfig.requestId + "\",\"param-key\":\"Up\"}");
                    } else {
                        commandJson = "{\"request\":\"key-down\",\"request-id\":\"" + AppGlobals.requestId + "\",\"param-key\":\"Up\"}";
                    }
                    break;
                case R.id.r_down:
                    pressState = 1;
                    repeatIntervalMs = 90;
                    if (AppGlobals.connectionMode == 0) {
                        handleStatusResponse("{\"request\":\"key-down\",\"request-id\":\"" + AppConfig.requestId + "\",\"param-key\":\"Down\"}");
                    } else {
                        commandJson = "{\"request\":\"key-down\",\"request-id\":\"" + AppGlobals.requestId + "\",\"param-key\":\"Down\"}";
                    }
                    break;
                case R.id.r_left:
                    pressState = 1;
                    repeatIntervalMs = 90;
                    if (AppGlobals.connectionMode == 0) {
                        handleStatusResponse("{\"request\":\"key-down\",\"request-id\":\"" + AppConfig.requestId + "\",\"param-key\":\"Left\"}");
                    } else {
                        commandJson = "{\"request\":\"key-down\",\"request-id\":\"" + AppGlobals.requestId + "\",\"param-key\":\"Left\"}";
                    }
                    break;
                case R.id.r_right:
                    pressState = 1;
                    repeatIntervalMs = 90;
                    if (AppGlobals.connectionMode == 0) {
                        handleStatusResponse("{\"request\":\"key-down\",\"request-id\":\"" + AppConfig.requestId + "\",\"param-key\":\"Right\"}");
                    } else {
                        commandJson = "{\"request\":\"key-down\",\"request-id\":\"" + AppGlobals.requestId + "\",\"param-key\":\"Right\"}";
                    }
                    break;
                default:
                    // Any other button gets an empty command; the task started for it returns as
                    // soon as it reads pressState 0.
                    commandJson = "";
                    break;
            }

            // A command left here is resent by the repeat task while the key is held
            if (commandJson != null) {
                Log.d("KAKA", "Longpress fun called");
                // THREAD_POOL_EXECUTOR lets this loop run beside other AsyncTasks such as
                // sendAsync. On the default serial executor, a held key would hold up every later
                // task until release.
                new RepeatKeyTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, commandJson);
            }
            // Returning true consumes the long click, so the click listener does not also fire
            // when the finger lifts.
            return true;
        }
    };

    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            // Action 1 is MotionEvent.ACTION_UP. For the arrows, lifting the finger clears
            // pressState, which ends the repeat loop, and in Wi-Fi mode sends the key-up that
            // pairs with the key-down sent on the long press. A release with pressState already 0,
            // after a short tap, sends nothing.
            switch (v.getId()) {
                case R.id.r_up:
                    if (event.getAction() == 1 && pressState == 1) {
                        pressState = 0;
                        if (AppGlobals.connectionMode == 0) {
                            handleStatusResponse("{\"request\":\"key-up\",\"request-id\":\"" + AppConfig.requestId + "\",\"param-key\":\"Up\"}");
                        }
                    }
                    break;
                case R.id.r_down:
                    if (event.getAction() == 1 && pressState == 1) {
                        pressState = 0;
                        if (AppGlobals.connectionMode == 0) {
                            handleStatusResponse("{\"request\":\"key-up\",\"request-id\":\"" + AppConfig.requestId + "\",\"param-key\":\"Down\"}");
                        }
                    }
                    break;
                case R.id.r_left:
                    if (event.getAction() == 1 && pressState == 1) {
                        pressState = 0;
                        if (AppGlobals.connectionMode == 0) {
                            handleStatusResponse("{\"request\":\"key-up\",\"request-id\":\"" + AppConfig.requestId + "\",\"param-key\":\"Left\"}");
                        }
                    }
                    break;
                case R.id.r_right:
                    if (event.getAction() == 1 && pressState == 1) {
                        pressState = 0;
                        if (AppGlobals.connectionMode == 0) {
                            handleStatusResponse("{\"request\":\"key-up\",\"request-id\":\"" + AppConfig.requestId + "\",\"param-key\":\"Right\"}");
                        }
                    }
                    break;
                // Volume keys only stop the repeat loop on release; no key-up is sent for them.
                case R.id.r_volup:
                    if (event.getAction() == 1) {
                        if (pressState == 1) pressState = 0;
                    }
                    break;
                case R.id.r_voldown:
                    if (event.getAction() == 1) {
                        if (pressState == 1) pressState = 0;
                    }
                    break;
            }
            // Returning false leaves the event to the button, so click and long-press detection
            // still work.
            return false;
        }
    };

    int sendSwitchMode = 1;
    int adFlowStep = 0;
    String[] defaultPackageNames = {
            "roid.spikesroid.sam_voice_remote",
            "roid.spikesroid.sonyy_wifi_remote",
            "roid.spikesroid.wifi_mouse_remote",
            "roid.spikesroid.quick_file_transfer",
            "roid.spikesroid.tv_remote_for_lg",
            "roid.spikesroid.apk_app_share",
            "roid.spikesroid.computer_file_browser",
            "roid.spikesroid.tv_remote_for_panasonic",
            "roid.spikesroid.tv_remote_for_philips",
            "roid.spikesroid.tv_remote_for_toshiba",
            "roid.spikesroid.tv_remote_for_tcl",
            "roid.spikesroid.tv_remote_for_hisense",
            "roid.spikesroid.tv_remote_for_vizio",
            "roid.spikesroid.tv_remote_for_sharp",
            "roid.spikesroid.roku_tv_remote"
    };
    String[] amazonPackageNames = {
            "roid.spikesroid.sam_voice_remote",
            "roid.spikesroid.amazon_sonyy_wifi_remote",
            "roid.spikesroid.amazon_wifi_mouse_remote",
            "roid.spikesroid.amazon_quick_file_transfer",
            "roid.spikesroid.amazon_tv_remote_for_lg",
            "roid.spikesroid.amazon_apk_app_share",
            "roid.spikesroid.amazon_computer_file_browser",
            "roid.spikesroid.amazon_tv_remote_for_panasonic",
            "roid.spikesroid.amazon_tv_remote_for_philips",
            "roid.spikesroid.tv_remote_for_toshiba",
            "roid.spikesroid.amazon_tv_remote_for_tcl",
            "roid.spikesroid.amazon_tv_remote_for_hisense",
            "roid.spikesroid.amazon_tv_remote_for_vizio",
            "roid.spikesroid.amazon_tv_remote_for_sharp"
    };
    String[] operaPackageNames = {
            "roid.spikesroid.sam_voice_remote",
            "roid.spikesroid.opera_sonyy_wifi_remote",
            "roid.spikesroid.opera_wifi_mouse_remote",
            "roid.spikesroid.opera_quick_file_transfer",
            "roid.spikesroid.opera_tv_remote_for_lg",
            "roid.spikesroid.opera_apk_app_share",
            "roid.spikesroid.opera_computer_file_browser",
            "roid.spikesroid.opera_tv_remote_for_panasonic",
            "roid.spikesroid.opera_tv_remote_for_philips",
            "roid.spikesroid.opera_tv_remote_for_toshiba",
            "roid.spikesroid.opera_tv_remote_for_tcl",
            "roid.spikesroid.opera_tv_remote_for_hisense",
            "roid.spikesroid.opera_tv_remote_for_vizio",
            "roid.spikesroid.opera_tv_remote_for_sharp"
    };
    String[] slidemePackageNames = {
            "roid.spikesroid.sam_voice_remote",
            "roid.spikesroid.slideme_sonyy_wifi_remote",
            "roid.spikesroid.slideme_wifi_mouse_remote",
            "roid.spikesroid.slideme_quick_file_transfer",
            "roid.spikesroid.slideme_tv_remote_for_lg",
            "roid.spikesroid.slideme_apk_app_share",
            "roid.spikesroid.slideme_computer_file_browser",
            "roid.spikesroid.slideme_tv_remote_for_panasonic",
            "roid.spikesroid.slideme_tv_remote_for_philips",
            "roid.spikesroid.slideme_tv_remote_for_toshiba",
            "roid.spikesroid.slideme_tv_remote_for_tcl",
            "roid.spikesroid.slideme_tv_remote_for_hisense",
            "roid.spikesroid.slideme_tv_remote_for_vizio",
            "roid.spikesroid.slideme_tv_remote_for_sharp"
    };
    String[] samsungPackageNames = {
            "roid.spikesroid.sam_voice_remote",
            "roid.spikesroid.samsung_sonyy_wifi_remote",
            "roid.spikesroid.samsung_wifi_mouse_remote",
            "roid.spikesroid.samsung_quick_file_transfer",
            "roid.spikesroid.samsung_tv_remote_for_lg",
            "roid.spikesroid.samsung_apk_app_share",
            "roid.spikesroid.samsung_computer_file_browser",
            "roid.spikesroid.samsung_tv_remote_for_panasonic",
            "roid.spikesroid.samsung_tv_remote_for_philips",
            "roid.spikesroid.samsung_tv_remote_for_toshiba",
            "roid.spikesroid.samsung_tv_remote_for_tcl",
            "roid.spikesroid.samsung_tv_remote_for_hisense",
            "roid.spikesroid.samsung_tv_remote_for_vizio",
            "roid.spikesroid.samsung_tv_remote_for_sharp"
    };

    int adRetryCount = 0;
    int interstitialShownCount = 0;
    int bannerShownCount = 0;
    int nativeLoadCount = 0;
    private final AtomicBoolean adsStarted = new AtomicBoolean(false);
    int adLoadAttempts = 0;
    Dialog adDialog = null;
    PListenTimer pListenTimer = null;
    int listenActivated = 0;
    int adsLoadedFlag = 0;
    int adRequested = 0;
    int tickCountD = 0;
    int adTimeoutMs = 7000;
    int adLoadFailures = 0;
    int adsShown = 0;
    int adStatus = 0;
    int appExitAdEnabled = 0;
    int nativeCount = 0;
    int bannerCount = 0;
    int playKeyIntervalMs = 6000;
    NativeAd nativeAdPrimary = null;
    NativeAd nativeAdSecondary = null;
    AdView adView = null;
    AdView bannerAdSecondary = null;
    int interstitialDelayMs = 5000;
    int nativeAdRefreshMs = 60000;
    int adSessionLengthMs = 1800000;
    ExitAdTimer exitAdTimer = null;
    NativeAdTimer nativeAdTimer = null;
    FrameLayout adContainer = null;
    Dialog exitDialog = null;
    int adDisplayCount = 0;
    int adClickCount = 0;

    // Resends the held key until the press state is cleared
    public class RepeatKeyTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            String command = params[0];
            while (true) {
                // pressState is read fresh on each pass. The touch listener writes it on the UI
                // thread while this loop runs on a pool thread.
                int state = pressState;
                if (state == 1) {
                    // In IR mode the interval is raised to 300 ms on every pass, replacing the 90
                    // ms set by the long-press listener. The next long press sets 90 again before
                    // this check runs.
                    if (AppGlobals.connectionMode == 1) {
                        repeatIntervalMs = 300;
                    }
                    // postRequest hands the text to the UI thread, where handleStatusResponse may
                    // show toasts or dialogs; the loop only posts and sleeps.
                    postRequest(command, AppConfig.appContext);
                    try {
                        // Each pass sends the held command once and then sleeps repeatIntervalMs
                        // milliseconds, so 90 gives about 11 sends a second and 300 about 3. The
                        // loop ends only when the touch listener sets pressState back to 0 on
                        // release.
                        Thread.sleep(repeatIntervalMs);
                    } catch (InterruptedException e) {

                    }
                } else if (state == 0) {
                    return "ok";
                }
            }
        }

        @Override
        protected void onPostExecute(String o) {
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(String... text) {
        }
    }

    int[] colorKeys;
    int minPadding = 16;

    /**
     * Despite the IR wording, this checks network connectivity. NetworkStatus.getConnectionType is
     * tried first, and getActiveConnectionType only when it returns 0. Any non-zero type returns
     * 1. The helper and the type are also kept in the static irHelper and irStatus fields.
     */
    public static int checkIrAvailability(Context context) {
        irHelper = new NetworkStatus(context);
        irStatus = irHelper.getConnectionType();
        if (irStatus == 0) {
            irStatus = irHelper.getActiveConnectionType();
        }

        if (irStatus != 0) {
            return 1;
        }

        // On failure it shows the no-internet title and message loaded in onCreate.
        // Value 0 makes the button only dismiss the dialog.
        showSingleButtonDialog2(context, noInternetTitleText, noInternetText, 0);
        return 0;
    }

    /**
     * Example: manufacturer "acme" with model "acme x1" gives "Acme X1". With model "x1" the
     * result is "Acme x1", because the model is appended unchanged. startsWith is case-sensitive,
     * so model "ACME X1" gives "Acme ACME X1".
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalizeWords(model);
        }
        return capitalizeWords(manufacturer) + " " + model;
    }

    public static void initIrManager(Context context) {
        // "consumer_ir" is the value of Context.CONSUMER_IR_SERVICE. AppGlobals.irAvailable
        // becomes 1 only when the manager exists and reports an emitter. initIr and selectIrMode
        // both call this before they read the flag.
        irManager = (ConsumerIrManager) context.getSystemService("consumer_ir");
        if (irManager != null) {
            if (irManager.hasIrEmitter()) {
                AppGlobals.irAvailable = 1;
            } else {
                AppGlobals.irAvailable = 0;
            }
        } else {
            AppGlobals.irAvailable = 0;
        }
    }

    public static void showIrConfigInfo(Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ir_config_info);
        Button ok = dialog.findViewById(R.id.savebtn);
        // The dialog is 28 dp narrower than the screen. At density 2.0 that is 56 px, so a 1080 px
        // wide display gives a 1024 px dialog.
        float logicalDensity = context.getResources().getDisplayMetrics().density;
        int padding = (int) (28 * logicalDensity);

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = d.getWidth() - padding;
        dialog.getWindow().setAttributes(lp);

        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Called from the consent form callback. A form error is only logged and does not stop the
     * flow. Ads start only when the consent status now allows requests, and startAds2 ignores the
     * call if requestConsentInfo already started them.
     */
    private void onConsentGathered(FormError consentError) {
        if (consentError != null) {
            String message = String.format("%s: %s", consentError.getErrorCode(), consentError.getMessage());
            Log.d("KAKA1", "---->" + message);
        }
        Log.d("KAKA1", "!!! Consent has been gathered !!!");
        if (consentInformation.canRequestAds()) {
            Log.d("KAKA1", "!!! Starting Ads from here !!!");
            startAds2();
        }
    }

    public static void showSingleButtonDialog2(final Context context, String title, String message, final int value) {
        // Static so that checkIrAvailability can use it without an instance. Every view comes from
        // the context passed in, and the dialog is shown without the isFinishing guard that the
        // instance dialogs use. value 1 opens settings before dismissing; other values only
        // dismiss.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.single_btn_dlg);
        float logicalDensity = context.getResources().getDisplayMetrics().density;
        int padding = (int) (25 * logicalDensity);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = d.getWidth() - padding;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Button buttondisablealert = (Button) dialog
                .findViewById(R.id.cancelbtn);
        TextView titletxt = (TextView) dialog.findViewById(R.id.faq);
        TextView messageT = (TextView) dialog.findViewById(R.id.msg);

        titletxt.setText(title);
        messageT.setText(message);

        buttondisablealert.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v3) {
                // Value 1 opens FancySettings. The extra "key" is "0" for themeMode 1 or 2 and
                // "1" for 3, 4 or 5; any other mode starts it with no extra. themeMode must be
                // non-null here.
                if (value == 1) {
                    Intent intent2 = new Intent(context, FancySettings.class);
                    if (AppConfig.themeMode.equals("1") || AppConfig.themeMode.equals("2")) {
                        intent2.putExtra("key", "0");
                    } else if (AppConfig.themeMode.equals("3") || AppConfig.themeMode.equals("4") || AppConfig.themeMode.equals("5")) {
                        intent2.putExtra("key", "1");
                    }
                    context.startActivity(intent2);
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Slot 0 is the small banner-style layout, which has a price view; slot 1 is the exit dialog
     * layout, which has icon and advertiser views. Each optional view is registered and later
     * filled under the same id check, so a view is read back only when it was registered for that
     * slot.
     */
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView, int id) {
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        if (id == 1) {
            adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        }
        if (id == 0) {
            adView.setPriceView(adView.findViewById(R.id.ad_price));
        }
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        if (id == 1) {
            adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        }

        // Populate the views with ad content
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        // A missing body, call to action, price, rating or advertiser is hidden with INVISIBLE,
        // which keeps its space; a missing icon uses GONE, which collapses it.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        if (id == 1) {
            if (nativeAd.getIcon() == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(
                        nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }
        }

        if (id == 0) {
            if (nativeAd.getPrice() == null) {
                adView.getPriceView().setVisibility(View.INVISIBLE);
            } else {
                adView.getPriceView().setVisibility(View.VISIBLE);
                ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
            }
        }
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (id == 1) {
            if (nativeAd.getAdvertiser() == null) {
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad. The SDK will populate the adView's MediaView
        // with the media content from this native ad.
        adView.setNativeAd(nativeAd);

        // Get the video controller for the ad. One will always be provided, even if the ad doesn't
        // have a video asset.
        nativeAd.getMediaContent().getVideoController().hasVideoContent();
    }

    /**
     * Upper-cases the first letter of each whitespace-separated word and leaves everything else as
     * given. A word starting with a non-letter keeps capNext set, so "1abc def" becomes "1Abc
     * Def". Null or empty input is returned unchanged.
     */
    private static String capitalizeWords(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        char[] arr = str.toCharArray();
        boolean capNext = true;
        String phrase = "";
        for (char c : arr) {
            if (capNext && Character.isLetter(c)) {
                phrase += Character.toUpperCase(c);
                capNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capNext = true;
            }
            phrase += c;
        }
        return phrase;
    }


    NetworkStatus networkStatus;
    NetworkStatus internetChecker;
    ImageButton headerButton;
    int[] channelColorsA;
    int[] channelColorsB;
    int[] keyCodesA;
    int[] keyCodesB;
    int[] keyCodesC;
    int[] fourCodes;
    ImageButton optionsButton;
    int[] extraCodes;
    ImageButton switchButton;
    String searchTitle = null;
    String lastCommand2 = null, deviceName2;
    int previousChannel = 0;
    int configMode = 0, commandCount = 1, displayMode = 4;
    int scrollState = 0, homeShown = 0, deviceIndex = 0, columnCount = 5, lastResult = 0,
            commandCount2 = 0;
    int retryCount2 = 0;
    String lastSsid = null;
    String lastAddress = null;
    List<CharSequence> channelNames = null;

    /**
     * Opens the publisher's store page only when getStoredChoice reports a connection;
     * storeVisitFlag is set first. Only the "google" and "amazon" store names lead anywhere.
     * "google" tries the store app's publisher search and falls back to a web page; "amazon" tries
     * its app scheme with the package name and falls back to a web link. Every start goes through
     * this class's startActivity override.
     */
    public void openStore(final Context context) {

        if (getStoredChoice(context) != 0) {

            AppConfig.storeVisitFlag = 1;

            if (storeName.equals("google")) {

                try {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setPackage("com.android.vending");
                    intent.setData(Uri.parse("market://search?q=pub:Sample Studio"));
                    context.startActivity(intent);
                } catch (Exception e) {
                    context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(
                            "https://play.google.com/store/apps/developer?id=Sample Studio")));
                }

            } else if (!storeName.equals("samsung") && storeName.equals("amazon")) {
                try {
                    context.startActivity(new Intent("android.intent.action.VIEW",
                            Uri.parse("amzn://apps/android?p=" + getStoreLink(3, context))));
                } catch (Exception e) {
                    context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(
                            "http://www.amazon.com/gp/mas/dl/android?p=" + getStoreLink(3, context))));
                }
            }
        } else {
            Log.d("KAKA", "--------> NOT CONNECTED TO NET");
        }
    }

    /**
     * Keeps the middle 80% of the height and drops 10% at the top and bottom: a 200 px tall icon
     * is cut from row 20 for 160 rows. The crop is then rounded with a 10 px radius. A null
     * bitmap, from a missing icon file, throws inside the try and yields null. So does a bitmap 1
     * px tall, whose crop height rounds down to 0.
     */
    public Drawable cropToDrawable(Bitmap bitmap) {

        Drawable drawable;

        try {

            int width = bitmap.getWidth();
            int height = (int) (bitmap.getHeight() * 0.8); // Crop new height as 80% of the original
            int startY = (int) (bitmap.getHeight() * 0.1); // Starting from Y=10% of the Original Image height

            // Crop the original bitmap
            Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, 0, startY, width, height);
            croppedBitmap = roundBitmapCorners(croppedBitmap, 10);
            drawable = new BitmapDrawable(AppConfig.appContext.getResources(), croppedBitmap);

        } catch (Exception e) {
            Log.d("KAKA", "getChanll Bitmap Failed...");
            drawable = null;
        }

        return drawable;
    }

    @SuppressLint("NewApi")
    public void enableWifiAndWait() {

        // Runs off the UI thread because it sleeps. If Wi-Fi is already on it returns at once, and
        // onPostExecute still starts the ads. Otherwise it turns Wi-Fi on directly up to API 28,
        // and from API 29, where apps can no longer switch it, asks through discovery's Wi-Fi
        // dialog. It then polls every playKeyIntervalMs (6000 ms) until a connection appears or
        // the activity is finishing.
        new AsyncTask<Void, Void, Void>() {

            int enabled = 0;

            @Override
            protected Void doInBackground(Void... unused) {

                try {

                    WifiManager wifiManager = (WifiManager) AppConfig.appContext.getSystemService(Context.WIFI_SERVICE);
                    if (!wifiManager.isWifiEnabled()) {
                        if (Build.VERSION.SDK_INT <= 28) {
                            wifiManager.setWifiEnabled(true);
                        } else {
                            AppConfig.discovery.postWifiDialog(AppConfig.appContext);
                        }
                    } else {
                        return null; // Already Enabled
                    }

                    // Sleep Some Time in the Background Thread until connected
                    do {
                        Thread.sleep(playKeyIntervalMs);
                    } while (getStoredChoice(AppConfig.appContext) == 0 && !isFinishing());

                    enabled = 1;

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                return null;

            }

            @Override
            protected void onPostExecute(Void result) {

                // We are back in the UI thread now

                if (!MainActivity.this.isFinishing()) {
                    // isFinishing is checked again here because the wait can last long enough for
                    // the activity to close. An interrupted wait also reaches this point.
                    initMobileAds();
                }

            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);

    }

    /**
     * Lower-cases the whole reply first, so the IDs come back lower-cased. For each line holding
     * "<app" and id=", the ID is the text after id=" up to the first quote followed by a space on
     * that line: <app id="12" type="appl"> gives "12#", and two such lines give "12#34#". If an
     * attribute before id ends first, the end index falls before the start, substring throws, and
     * parsing stops with the IDs gathered so far.
     */
    public String parseChannels(String channelXml) {

        String lowerXml = channelXml.toLowerCase();
        String channelIds = "";

        try {

            BufferedReader localBufferedReader = new BufferedReader(new StringReader(lowerXml));
            while (true) {
                final String line = localBufferedReader.readLine();
                if (line == null)
                    break;
                if (line.contains("<app")) {
                    if (!line.contains("id=\"") || line.indexOf("id=\"") == -1)
                        continue;
                    channelIds = channelIds + line.substring(4 + line.indexOf("id=\""), line.indexOf("\" ")) + "#";
                }
            }

        } catch (Exception localException) {
            Log.w("KAKA1", "\n!!! Some error in the parsing. Show Toast msg here !!!");
        }

        Log.w("KAKA1", "!!! getChannels()-->totChannelsStr>>" + channelIds);

        // An empty result becomes "0", the value the rest of the class reads as no channels;
        // changeChannelLayout, enableDisableBlankChannelLayout and handleChannelQueryResponse all
        // compare against it.
        if (channelIds.length() == 0) {
            channelIds = "0";
        }

        Log.w("KAKA1", "!!! getChannels()-->totChannelsStr>>>" + channelIds);

        return channelIds;
    }

    /**
     * Starts the Mobile Ads SDK without waiting for its completion callback and mutes ad audio.
     * adsShown = 1 is what lets onStart load the native ad on later starts. The two checkExpiry
     * calls with intent 0 set appExitAdEnabled to 1 once the first fixed day has passed, so
     * showExitDialog loads a native exit ad, and set adsDateFlag once the second has passed.
     */
    public void initMobileAds() {

        adsShown = 1;

        MobileAds.initialize(AppConfig.appContext, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // do nothing
            }
        });

        MobileAds.setAppMuted(true);

        AppConfig.adsCounter = 0;
        AppConfig.storeVisitFlag = 0;
        AppConfig.adsState = 0;
        adsLoadedFlag = 0;

        Log.w("AKAK", "HELLO> ");

        if (checkExpiry("10/01/2022", 0) == 1) {
            Log.w("AKAK", "showFullScreenAddVar> " + adStatus);
            Log.w("AKAK", "onAppExitAdOption> " + appExitAdEnabled);
            appExitAdEnabled = 1;
        }

        if (checkExpiry("28/01/2022", 0) == 1) {
            AppConfig.adsDateFlag = 1;
        }
    }

    /**
     * Builds the list of IR timings for the given codes: the header timings, a pair of timings for each
     * digit of the code, the trailing timings and finally the frequency value.
     */
    public List<Integer> buildCodeSequence(String configMode, String programCodes) {

        List codesList = new ArrayList<Integer>();
        String mainCodes = "";

        // The lead-in timings from column 2 of the code row come first; a row whose column 2 is
        // empty has no lead-in.
        if (channelColorsA != null && channelColorsA.length != 0)
            for (int i = 0; i < channelColorsA.length; i++)
                codesList.add(channelColorsA[i]);


        // In "raw" mode the code is hex. Each space-separated group except the last becomes binary
        // padded to four bits per hex digit, so "5743" gives 16 bits.
        if (configMode.equals("raw")) {

            String[] codesArray = programCodes.split(" ");
            for (int i = 0; i < codesArray.length; i++) {

                String fullBinCode;

                if (!(i == codesArray.length - 1)) {

                    fullBinCode = Long.toBinaryString(Long.parseLong(codesArray[i], 16));
                    fullBinCode = String.format("%" + (codesArray[i].length() * 4) + "s", fullBinCode).replace(' ', '0');

                } else {

                    // the last hex digit of the last group gives the bit width of the digit before it
                    if (codesArray[i].length() > 2) {
                        // Example "574366994": "5743669" becomes 28 bits, then "9" is written as
                        // 1001, padded to the width 4 taken from the final digit, giving 32 bits
                        // in all. Padding only widens, so a value longer than the width is kept
                        // whole. Groups of one or two characters take the else branch below: "13"
                        // gives "1" padded to width 3, "001".
                        String start = codesArray[i].substring(0, codesArray[i].length() - 2);
                        String end1 = codesArray[i].substring(codesArray[i].length() - 2, codesArray[i].length() - 1);
                        String end2 = codesArray[i].substring(codesArray[i].length() - 1, codesArray[i].length());

                        String a, b;
                        a = Long.toBinaryString(Long.parseLong(start, 16));
                        a = String.format("%" + (start.length() * 4) + "s", a).replace(' ', '0');
                        b = Long.toBinaryString(Long.parseLong(end1, 16));
                        b = String.format("%" + end2 + "s", b).replace(' ', '0');

                        fullBinCode = a + b;
                    } else {
                        String start = codesArray[i].substring(0, codesArray[i].length() - 1);
                        String end1 = codesArray[i].substring(codesArray[i].length() - 1, codesArray[i].length());

                        String a = Long.toBinaryString(Long.parseLong(start, 16));
                        fullBinCode = String.format("%" + end1 + "s", a).replace(' ', '0');
                    }
                }

                mainCodes = mainCodes + fullBinCode;
            }
        } else {
            // In "rc" mode the code is already a digit string; whitespace is removed and each
            // digit picks a timing pair below.
            mainCodes = programCodes.replaceAll("\\s", "");
        }

        Log.w("TOTO", "mainCodes Binary (" + programCodes + "):\n" + mainCodes + "\n");

        StringBuffer mainCodes2 = new StringBuffer(mainCodes);

        // Each digit adds two values: 0 from column 3, 1 from column 4, 2 from column 5, 3 from
        // column 6, 4 from column 7 and 5 from column 8 of the row. Any other character adds
        // nothing. For row 0 with irType 3, a 0 adds 533 and 575, the hex values 215 and 23F.
        for (int i = 0; i < mainCodes.length(); i++) {

            if (mainCodes2.charAt(i) == '0') {
                codesList.add(channelColorsB[0]);
                codesList.add(channelColorsB[1]);
            } else if (mainCodes2.charAt(i) == '1') {
                codesList.add(keyCodesA[0]);
                codesList.add(keyCodesA[1]);
            } else if (mainCodes2.charAt(i) == '2') {
                codesList.add(keyCodesB[0]);
                codesList.add(keyCodesB[1]);
            } else if (mainCodes2.charAt(i) == '3') {
                codesList.add(keyCodesC[0]);
                codesList.add(keyCodesC[1]);
            } else if (mainCodes2.charAt(i) == '4') {
                codesList.add(fourCodes[0]);
                codesList.add(fourCodes[1]);
            } else if (mainCodes2.charAt(i) == '5') {
                codesList.add(colorKeys[0]);
                codesList.add(colorKeys[1]);
            }
        }

        // Column 9 closes the sequence, and the fixed value 96954 is then appended as the last
        // element.
        if (extraCodes != null && extraCodes.length != 0) {

            for (int i = 0; i < extraCodes.length; i++) {
                codesList.add(extraCodes[i]);
            }
        }

        codesList.add(96954);

        String codeBlock = "";
        for (int i = 0; i < codesList.size(); i++) {
            codeBlock = codeBlock + codesList.get(i) + ",";
        }

        return codesList;

    }

    /**
     * Starts the ads only once; when there is no connection, WiFi is turned on first.
     **/
    public void startAds2() {

        // getAndSet(true) lets only the first caller through, even when requestConsentInfo and the
        // consent callback both ask. Nothing in this activity clears the flag, so ads start at
        // most once per instance.
        if (adsStarted.getAndSet(true)) {
            Log.d("KAKA1", "!!! Duplicate Attemps to call startAds() !!!");
            return;
        }

        Log.d("KAKA1", "!!! Ads Starting !!!");

        AppConfig.adsRequested = 1;

        // With a connection the SDK starts now; without one, enableWifiAndWait starts it after
        // Wi-Fi comes up.
        if (getStoredChoice(AppConfig.appContext) != 0 && !isFinishing()) {
            initMobileAds(); // we have net
        } else if (!isFinishing()) {
            enableWifiAndWait();
        }
    }

    /**
     * Fills the timing tables that buildCodeSequence reads, one per argument, in the order of
     * columns 2 to 9 of a code row. Each string is split on single spaces and parsed as hex. With
     * irType 3 the value is kept; otherwise it is divided by 26 and rounded, so 215 hex (533)
     * becomes 21 and 23F (575) becomes 22. An empty string sets that table to null. irType must
     * already be set, which is why initIr calls startIrService before buildChannelTable.
     */
    public void loadCodeTables(String codesA, String codesB, String codes1, String codes2, String codes3,
                               String codes4, String colorCodes, String extraCodes) {

        if (codesA.length() != 0) {

            String[] codesArray = codesA.split(" ");
            channelColorsA = new int[codesArray.length];

            for (int i = 0; i < codesArray.length; i++) {

                if (AppConfig.irType == 3) {
                    channelColorsA[i] = Integer.parseInt(codesArray[i], 16);
                } else {

                    channelColorsA[i] = Integer.parseInt(codesArray[i], 16);
                    channelColorsA[i] = Math.round((float) channelColorsA[i] / 26);
                }
            }
        } else {
            channelColorsA = null;
        }

        if (codesB.length() != 0) {
            String[] codesArray = codesB.split(" ");
            channelColorsB = new int[codesArray.length];

            for (int i = 0; i < codesArray.length; i++) {
                if (AppConfig.irType == 3) {
                    channelColorsB[i] = Integer.parseInt(codesArray[i], 16);
                } else {
                    channelColorsB[i] = Integer.parseInt(codesArray[i], 16);
                    channelColorsB[i] = Math.round((float) channelColorsB[i] / 26);
                }
            }
        } else {
            channelColorsB = null;
        }

        if (codes1.length() != 0) {
            String[] codesArray = codes1.split(" ");
            keyCodesA = new int[codesArray.length];

            for (int i = 0; i < codesArray.length; i++) {
                if (AppConfig.irType == 3) {
                    keyCodesA[i] = Integer.parseInt(codesArray[i], 16);
                } else {
                    keyCodesA[i] = Integer.parseInt(codesArray[i], 16);
                    keyCodesA[i] = Math.round((float) keyCodesA[i] / 26);
                }
            }
        } else {
            keyCodesA = null;
        }

        if (codes2.length() != 0) {
            String[] codesArray = codes2.split(" ");
            keyCodesB = new int[codesArray.length];

            for (int i = 0; i < codesArray.length; i++) {
                if (AppConfig.irType == 3) {
                    keyCodesB[i] = Integer.parseInt(codesArray[i], 16);
                } else {
                    keyCodesB[i] = Integer.parseInt(codesArray[i], 16);
                    keyCodesB[i] = Math.round((float) keyCodesB[i] / 26);
                }
            }
        } else {
            keyCodesB = null;
        }

        if (codes3.length() != 0) {
            String[] codesArray = codes3.split(" ");
            keyCodesC = new int[codesArray.length];

            for (int i = 0; i < codesArray.length; i++) {

                if (AppConfig.irType == 3) {
                    keyCodesC[i] = Integer.parseInt(codesArray[i], 16);
                } else {
                    keyCodesC[i] = Integer.parseInt(codesArray[i], 16);
                    keyCodesC[i] = Math.round((float) keyCodesC[i] / 26);
                }
            }
        } else {
            keyCodesC = null;
        }

        if (codes4.length() != 0) {
            String[] codesArray = codes4.split(" ");
            fourCodes = new int[codesArray.length];

            for (int i = 0; i < codesArray.length; i++) {

                if (AppConfig.irType == 3) {
                    fourCodes[i] = Integer.parseInt(codesArray[i], 16);
                } else {
                    fourCodes[i] = Integer.parseInt(codesArray[i], 16);
                    fourCodes[i] = Math.round((float) fourCodes[i] / 26);
                }
            }
        } else {
            fourCodes = null;
        }

        if (colorCodes.length() != 0) {
            String[] codesArray = colorCodes.split(" ");
            colorKeys = new int[codesArray.length];

            for (int i = 0; i < codesArray.length; i++) {

                if (AppConfig.irType == 3) {
                    colorKeys[i] = Integer.parseInt(codesArray[i], 16);
                } else {
                    colorKeys[i] = Integer.parseInt(codesArray[i], 16);
                    colorKeys[i] = Math.round((float) colorKeys[i] / 26);
                }
            }

        } else {
            colorKeys = null;
        }

        if (extraCodes.length() != 0) {
            String[] codesArray = extraCodes.split(" ");
            this.extraCodes = new int[codesArray.length];

            for (int i = 0; i < codesArray.length; i++) {

                if (AppConfig.irType == 3) {
                    this.extraCodes[i] = Integer.parseInt(codesArray[i], 16);
                } else {
                    this.extraCodes[i] = Integer.parseInt(codesArray[i], 16);
                    this.extraCodes[i] = Math.round((float) this.extraCodes[i] / 26);
                }
            }

        } else {
            this.extraCodes = null;
        }
    }

    /**
     * RokuService reads RokuService.ServiceState.command, set by handleListenOrCast just before
     * each call, to decide whether to start or stop listening. From VERSION_CODES.O on, such a
     * start must use startForegroundService, and the service then has to call startForeground
     * promptly.
     */
    public void startRokuService() {

        Intent rokuServiceIntent = new Intent(AppConfig.appContext, RokuService.class);

        if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            //Start service.
            startService(rokuServiceIntent);
        } else {
            //start Foreground service
            startForegroundService(rokuServiceIntent);
        }

    }

    /**
     * Flag 1 gives the light colors, flag 2 the dark colors and drawer icons; any other flag
     * leaves every value 0. The light branch assigns no icon resources, so its menu items receive
     * 0. Views come from the arguments and from AppConfig.mainActivity, whose window gets the
     * status bar color, so that field must be set first, as onCreate does.
     */
    public void applyTheme(int flag, NavigationView navigationView, Toolbar toolbar, ActionBarDrawerToggle drawerToggle) {

        Log.w("kaka2", "==>themeFlag==>" + flag);

        int primaryColor = 0, statusBarColor = 0, toggleColor = 0, drawerMenuDividerColor, drawerMenuTextColor = 0,
                drawerMenuBgColor = 0, scrimColor = 0, sideNav = 0,
                themeStyle = 0, navigationBackground = 0, searchDrawable = 0, filterDrawable = 0, apps = 0, rate = 0,
                share = 0, help = 0, others = 0;

        if (flag == 1) { //WHITE THEME
            primaryColor = Color.parseColor("#5A6C72");
            toggleColor = R.color.toggleforwhitetheme;
            statusBarColor = Color.parseColor("#008577");
            drawerMenuTextColor = Color.parseColor("#57696F"); //TEXT COLOR
            drawerMenuBgColor = Color.parseColor("#EBF1F5"); //MAIN BACKGROUND COLOR
            drawerMenuDividerColor = Color.parseColor("#57696F"); //SAME COLOR AS TEXT COLOR
            scrimColor = Color.parseColor("#FFFFFF");
            sideNav = R.drawable.side_nav_bar;
            themeStyle = R.style.MenuThemeLight;
            navigationBackground = R.drawable.navigation_background_white;

        } else if (flag == 2) { //BLACK THEME
            primaryColor = Color.parseColor("#ACACAC");
            toggleColor = R.color.toggleforblacktheme;
            statusBarColor = Color.parseColor("#1C1C1C");
            drawerMenuTextColor = Color.parseColor("#9D9D9D"); //TEXT COLOR
            drawerMenuBgColor = Color.parseColor("#282828"); //MAIN BACKGROUND COLOR
            drawerMenuDividerColor = Color.parseColor("#9D9D9D");
            scrimColor = Color.parseColor("#1C1C1C");
            sideNav = R.drawable.side_nav_bar1;
            themeStyle = R.style.MenuThemeDark;
            navigationBackground = R.drawable.navigation_background_black;

            searchDrawable = R.drawable.search;
            filterDrawable = R.drawable.filter;
            apps = R.drawable.apps1;
            rate = R.drawable.rate;
            share = R.drawable.share1;
            help = R.drawable.help1;
            others = R.drawable.ic_policy_24;
        }

        Drawable drawable = toolbar.getOverflowIcon();
        if (drawable != null) {
            drawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(drawable.mutate(), primaryColor);
            toolbar.setOverflowIcon(drawable);
        }

        Log.w("QQQ", "---- drawerToggleIconColor ---" + toggleColor);

        // Below API 23 the toggle color comes from the deprecated one-argument getColor, and the
        // item background is not changed.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            drawerToggle.getDrawerArrowDrawable().setColor(AppConfig.mainActivity.getColor(toggleColor));
            navigationView.setItemBackgroundResource(navigationBackground);
        } else {
            drawerToggle.getDrawerArrowDrawable().setColor(getResources().getColor(toggleColor));
        }


        // change statusbar color ----------------------------------------------------------------------
        Window window = AppConfig.mainActivity.getWindow();
        // Clearing the translucent status flag and enabling system bar backgrounds are both needed
        // for setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusBarColor);

        // Change the Text Color of Drawer menu ---------------------------------------------------------
        navigationView.setItemTextColor(ColorStateList.valueOf(drawerMenuTextColor));

        // Change the background color of Drawer menu ---------------------------------------------------
        navigationView.setBackgroundColor(drawerMenuBgColor);

        // remove default icon tint(grey color) to bring our drawables without any tint ------------------
        navigationView.setItemIconTintList(null);

        // Set the background of the drawer header ---------------------------------------------------------
        LinearLayout linearLayout = (LinearLayout) navigationView.getHeaderView(0).findViewById(R.id.header_main);
        linearLayout.setBackgroundResource(sideNav);

        // Set the icons of the Drawer menu -----------------------------------------------------------------
        Menu menu = navigationView.getMenu();
        menu.findItem(R.id.nav_searchTv).setIcon(searchDrawable);

        menu.findItem(R.id.nav_modes).setIcon(filterDrawable);

        menu.findItem(R.id.nav_apps).setIcon(apps);

        menu.findItem(R.id.nav_rate).setIcon(rate);

        menu.findItem(R.id.nav_share).setIcon(share);

        menu.findItem(R.id.nav_help).setIcon(help);

        menu.findItem(R.id.nav_others).setIcon(others);


        // The action bar background uses scrimColor: white for the light flag, near black for the
        // dark one.
        AppConfig.mainActivity.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(scrimColor));

        // Apply the menu theme to the toolbar's context ----------------------------------------------------
        toolbar.getContext().setTheme(themeStyle);
    }

    /**
     * Writes straight to AppConfig.webSocket on the calling thread, without sendAsync and without
     * advancing AppConfig.requestId; saveIconData and findNewChannels use it with their own
     * request ids.
     */
    public void sendCommand(String keyChoice, int ledGlow) {

        Log.w("KAKA1", "########### sending ###########\n" + keyChoice);

        AppConfig.webSocket.send(keyChoice);
    }

    /**
     * Builds the plain-text body of the support mail: device model from the "model_name"
     * preference, phone model, connection mode label, Wi-Fi state and SSID (in Wi-Fi mode only),
     * IR availability and type, Android release and app version, then a FAQ line. A missing model
     * preference prints as an unknown model.
     */
    public String buildDeviceInfo(final Context context) {

        String roku_msg = "\n\n\n\n--------------------------------------------------------\nRoku Model:  ";
        String model = AppConfig.prefs.getString("model_name", "notfound");

        if (model.equals("notfound")) {
            model = "Roku (Unknown Model)";
        }

        roku_msg = roku_msg + model + "\n";
        String phone_msg = "Phone Model:  " + getDeviceName() + "\n";

        int connectionMode = AppConfig.connectionMode;
        String connectionModeString = "Connection Mode:  " + ((connectionMode == 0) ? context.getResources().getString(R.string.mode0) : ((connectionMode == 1) ? context.getResources().getString(R.string.mode1) : "")) + "\n";

        if (AppConfig.connectionMode == 0) {

            if (getStoredChoice(AppConfig.appContext) == 2) {
                // Wifi is connected
                connectionModeString = connectionModeString + "Connection Status: Connected to WiFi\n";

                //SSID Display
                WifiManager wifiManager = (WifiManager) AppConfig.appContext.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                // getSSID returns the placeholder "<unknown ssid>" when the name is not available
                // to the app, for example without location permission; that case adds no SSID
                // line.
                String ssid = wifiInfo.getSSID();
                if (!ssid.equals("<unknown ssid>")) {
                    connectionModeString = connectionModeString + " (" + ssid + ")\n";
                }
            } else {
                connectionModeString = connectionModeString + "Connection Status: Not Connected to WiFi\n";
            }


        }

        if (AppConfig.irAvailable == 1) {
            connectionModeString = connectionModeString + "Infrared IR:  Available (Type:" + AppConfig.irType + ")\n";
        } else {
            connectionModeString = connectionModeString + "Infrared IR:  Not Available\n";
        }

        String android_msg = "Android Version:  " + android.os.Build.VERSION.RELEASE + "\n";

        String app_msg;
        try {
            app_msg = "App Version:  " + getPackageManager().getPackageInfo(AppConfig.appContext.getPackageName(), 0).versionName + "\n";
        } catch (Exception e) {
            app_msg = "App Version:  Not Found\n";
        }

        String final_msg = roku_msg + phone_msg + connectionModeString + android_msg + app_msg + "--------------------------------------------------------\n\n\n";

        final_msg = final_msg + "FAQs:-\nwww.remoteapps.example/RokuRemote.html#faq\n\n\n";

        return final_msg;

    }

    /**
     * Same check as getStoredChoice, but the NetworkStatus is kept in internetChecker and the
     * result is logged. handleStatusResponse treats 2 as Wi-Fi and any other value as no usable
     * network.
     */
    public int checkInternet(final Context context) {
        internetChecker = new NetworkStatus(context);
        int ret = 0;
        ret = internetChecker.getConnectionType();
        if (ret == 0)
            ret = internetChecker.getActiveConnectionType();
        Log.w("KAKA1", "############## isInternetPresent ##################" + " ret: " + ret);
        return ret;
    }

    /**
     * Picks one of two encoded tables by key and runs decodeChars and then decodeBase64Utf8 on it.
     * loadAdvanceNativeAd passes its slot, 0 for the main screen ad and 1 for the exit ad, and
     * hands the decoded text to AdLoader.Builder as the ad unit id.
     */
    public String getKeyCodes(int key) {

        int[] firstCodes = {0x83, 0x87, 0xb0, 0x93, 0xbf, 0x87, 0x9a, 0x94, 0xbd, 0x8f, 0x9a, 0x93, 0x79, 0xad,
                0xc0, 0x92, 0x77, 0x97, 0x9a, 0x94, 0x79, 0xa9, 0xb0, 0x93, 0x7a, 0x9b, 0xc0, 0x94, 0x78, 0xa9, 0x9a,
                0x95, 0x78, 0x9b, 0xb0, 0x94, 0x76, 0x76, 0xaf, 0x9f, 0x77, 0x88, 0x9e, 0x92, 0xbd, 0x88, 0x9e, 0x9f,
                0xba, 0x8b, 0x78, 0x9f};

        int[] secondCodes = {0x83, 0xad, 0xc0, 0x93, 0x77, 0x93, 0x9a, 0x93, 0x7b, 0xa9, 0x8a, 0x93, 0x7b, 0x9f,
                0xc0, 0x92, 0x77, 0x97, 0x9a, 0x94, 0x79, 0xa9, 0xb0, 0x93, 0x7a, 0x9b, 0xc0, 0x94, 0x78, 0xa9, 0x9a,
                0x95, 0x78, 0x9b, 0xb0, 0x94, 0x76, 0x76, 0xaf, 0x9f, 0x77, 0x88, 0x9e, 0x92, 0xbd, 0x88, 0x9e, 0x9f,
                0xba, 0x8b, 0x78, 0x9f};


        int[] codes = null;

        if (key == 0)
            codes = firstCodes;
        else if (key == 1)
            codes = secondCodes;

        String bx = decodeChars(codes);
        return decodeBase64Utf8(bx);
    }


	NetworkStatus connectivityChecker;
	TextView actionBarTitle;
	View divider3, divider0;
	RelativeLayout layouts, homepageLayout;
	ImageButton buttonInfo, buttonKeyboard, buttonInput;
	RelativeLayout mainLayout;
	ImageButton actionButton;
	ListView configList;
	String[] configItems;
	RelativeLayout layout1;
	RelativeLayout contentLayout;
	Dialog activeDialog;
	int configNum;
	Animation fadeAnimation2;
	boolean menuOpened = false;
	int columnLimit = 9;
	String deviceAddress = null;
	int retryCount = 0;
	String lastChannel = null;
	String pendingUrl = null;
	int keyRepeat = 0;
	int gridColumns = 2;
	int screenState = 0;
	int configValue = 0;
	int soundEnabled = 1;
	int adInterval = 5;
	int keyCounter = 0;
	int tapCounter = 0;
	int selectedItem = -1;
	int voiceState = 0;
	int irInitialized = 0;
	int connectionState = 0;
	String configLabels = "";
	int pendingSwitch = 0;
	int toolTipCount = 0;
	int popupCount = 0;
	int keyOffset = 70;
	int touchState = 0;
	int animating = 0;
	int timeoutMillis = 7000;
	int searchState = 0;
	InterstitialAd interstitialAd = null;

	/**
	 * Looks up the home page views, fills the greeting, applies the color scheme and binds every
	 * remote key. It must run after setContentView and after AppConfig.appContext is set, because
	 * the animation and the fallback title lookup read that field.
	 */
	public void initViews(){
		layouts = (RelativeLayout) findViewById(R.id.layouts);
		divider3 = findViewById(R.id.view3);
		divider0 = findViewById(R.id.view0);
		ImageView xmasimage = (ImageView) findViewById (R.id.xmas);
    	TextView XmasText =	(TextView) findViewById(R.id.xmasText);
    	TextView textSearch = (TextView) findViewById(R.id.textSearch);
    	TextView companyName = (TextView) findViewById(R.id.companyName);
    	homepageLayout = (RelativeLayout) findViewById(R.id.homepageLayout);
    	
    	layout1 = (RelativeLayout) findViewById (R.id.layout1);

    	Calendar calendar = Calendar.getInstance();
    	int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
		int currentMonth = calendar.get(Calendar.MONTH)+1;
		// In December the shown year is the coming one, so the greeting shown from December
		// through January 10 always names the same new year.
		int currentYear = calendar.get(Calendar.YEAR)+(currentMonth==12?1:0);
		
		textSearch.setText(getResources().getString(R.string.str24)+ "...");

		// Holiday greeting from December until January 10th
		if (currentMonth==12||(currentMonth==1&&currentDay<=10))
    	{  
    		xmasimage.setVisibility(View.VISIBLE);
    		xmasimage.setImageResource(R.drawable.ic_launcher);
    		XmasText.setText(getResources().getString(R.string.Christmas1)+" & "
    				  +getResources().getString(R.string.Christmas2)+" "+currentYear);
    		Linkify.addLinks(XmasText, Linkify.WEB_URLS);
    		XmasText.setMovementMethod(LinkMovementMethod.getInstance());
    	} 
		else
		{
			companyName.setVisibility(View.VISIBLE);
			XmasText.setText(getResources().getString(R.string.tryTopApps));
			Linkify.addLinks(XmasText, Linkify.WEB_URLS);
    		XmasText.setMovementMethod(LinkMovementMethod.getInstance());  
		}
		
        // The title id is looked up in the framework package, then in the app's own; if neither
        // has it, actionBarTitle stays null.
        actionBarTitle = (TextView) findViewById(getResources().getIdentifier("action_bar_title", "id", "android"));    
        if (actionBarTitle == null)
        { 
        	actionBarTitle = (TextView) findViewById(getResources().getIdentifier("action_bar_title", "id", AppConfig.appContext.getPackageName()));    	
        } 
        
        XmasText.setTextColor(Color.parseColor("#9D9D9D"));
        XmasText.setLinkTextColor(Color.WHITE);
        
        textSearch.setTextColor(Color.parseColor("#9D9D9D"));
        companyName.setTextColor(Color.parseColor("#9D9D9D"));
        
    	homepageLayout.setBackgroundColor(Color.parseColor("#1C1C1C"));
		// applyColorScheme needs layouts, divider3 and divider0, which are found at the top of
		// this method, so it must stay after those lookups.
		applyColorScheme();
    	fadeAnimation2=AnimationUtils.loadAnimation(AppConfig.appContext, R.anim.fading);
	    // animating is 1 only while fadeAnimation2 is playing.
	    fadeAnimation2.setAnimationListener(new Animation.AnimationListener() 
		{
			public void onAnimationEnd(Animation animation){
				animating=0;
			}
			
			public void onAnimationRepeat(Animation animation){
			}

			public void onAnimationStart(Animation animation) {
				  animating=1;
			}				
		});
			
        // bindButtons looks the keys up in the activity layout and attaches the shared listeners
        // to them.
        bindButtons();
	}//initViews()

//=========================================================================================
public Bitmap roundBitmapCorners (Bitmap bitmap, int pixels) {
    // Draws an anti-aliased rounded rectangle as a mask, then draws the source with SRC_IN so that
    // only pixels inside the mask survive; the corners stay transparent in the ARGB_8888 result.
    // The input bitmap is recycled, so the caller must not use it afterwards; cropToDrawable
    // passes the fresh crop it owns.
    Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
            .getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(output);

    final Paint paint = new Paint();
    final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    final RectF rectF = new RectF(rect);
    final float roundPx = pixels;

    paint.setAntiAlias(true);
    canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    canvas.drawBitmap(bitmap, rect, rect, paint);

    bitmap.recycle();

    return output;
}
//============================================================================================

void checkAppVersion()
{
	// Compares the stored "versionDetection" with the installed versionCode. A missing value (-1)
	// or a smaller one counts as an upgrade: the new code is saved, the popup and ad flags are
	// reset, and four seconds later DelayedActionTimer shows the what's-new dialog. Stored 50 with
	// installed 52 takes that path; stored 52 with installed 50 only shows the update toast; equal
	// values do nothing.
	final String versionDetectionPref =	 AppGlobals.prefs.getString("versionDetection", "-1");
	int versionDetection =	Integer.valueOf(versionDetectionPref);  
	int versionCode=0;
	boolean AppNotUpgraded=false;
	
	try 
	{
		// If the package lookup fails, versionCode stays 0, so any stored value above 0 leads to
		// the update toast.
		versionCode = getPackageManager().getPackageInfo(AppConfig.appContext.getPackageName(), 0).versionCode;
	} 
	catch (PackageManager.NameNotFoundException e) 
	{
	}

	if(versionDetection==-1||versionDetection<versionCode)
	    AppNotUpgraded=true;
    
	if(AppNotUpgraded==true)
	{ 
			AppGlobals.prefsEditor.putString("versionDetection", String.valueOf(versionCode));
		    // The version is committed on its own before the flag writes, which are committed
		    // together below.
		    AppGlobals.prefsEditor.commit();
		    AppGlobals.prefsEditor.putString("show_popup_interval_flag", "1");
		    AppGlobals.prefsEditor.putString("apps_adver_popup_interval_flag", "1");
		    AppGlobals.prefsEditor.putString("showFullScreenAd", "1");
		    AppGlobals.prefsEditor.putString("show_apps_adver_flag", "1");
	        AppGlobals.prefsEditor.putString("total_apps_adver_count", "1");
		    AppGlobals.prefsEditor.putString("toolTipCountPref", "0");
		    AppGlobals.prefsEditor.putString("VoiceGuide_Pref", "0");
		    AppGlobals.prefsEditor.commit();
		    Log.w("KAKA1", "--- We are here to show the update DLG ---"); 

		    startDelayedAdTimer();
	}
	else if(versionDetection>versionCode)
	{	
		runOnUiThread
	    (
	      new Runnable() 
	      {	       	     
    	     public void run() 
    	     {   
    	    	 showMessageToast(AppConfig.appContext, "Please update to new version...","");	    	    		
    		 }
    	  });
		
	}// else if(versionDetection>versionCode)
	
}//void checkAppVersion()

//===========================================================================================
// Subtracts keyOffset from each code and returns the characters in reverse order.
public String decodeChars(int[] eText)
{
	   StringBuffer bAddr=null;
	   int eSz=eText.length, i=0, s=eSz-1;
	   bAddr = new StringBuffer();
	   bAddr.setLength(eSz);
	   // Each code is lowered by keyOffset (70), then the order is reversed: {170, 171} becomes
	   // "de" and is returned as "ed". The result is always as long as the input array.
	   for(int  k=0; k<eSz; k++)
	   {
	      bAddr.setCharAt(k, (char)(eText[k]-keyOffset));
	   }
		
	   StringBuffer cAddr = new StringBuffer();
	   cAddr.setLength(eSz);
	   while(i<eSz)
	   {
	     cAddr.setCharAt(i, bAddr.charAt(s)); i++; s--;
	   }
	   
	   return cAddr.toString();

}//public String decodeChars


//==================================================================================

public void fadeOutView(final ImageView view, final Context context){
	
    // Shows the view, fades it in over 800 ms, then starts the 2000 ms fade-out and at the same
    // moment marks the view GONE. ImageRevealTimer and WakeUpImageTimer use it on the hola image.
    view.setVisibility(View.VISIBLE);
       final Animation fadeOut = AnimationUtils.loadAnimation(context, R.anim.fading_out);
       fadeOut.setDuration(2000);
       final Animation  fadeIn = AnimationUtils.loadAnimation(context, R.anim.fading_in);
 	   fadeIn.setDuration(800);
 	   fadeIn.setAnimationListener(new Animation.AnimationListener() 
 	    {
			public void onAnimationEnd(Animation animation) 
			{
				view.startAnimation(fadeOut);
                 view.setVisibility(View.GONE);
 			}
 			
 			public void onAnimationRepeat(Animation animation){
 			}

 			public void onAnimationStart(Animation animation) 
 			{
 			}				
 		});
								
	   view.startAnimation(fadeIn);	
}

//=====================================================================================

public void showTextInputDialog(Context context)
{  	
	  // Shows the text dialog only when checkIrAvailability finds a network; otherwise that call
	  // has already shown the no-internet dialog. Each keystroke is sent as it happens, not when
	  // Enter is pressed. The width is the screen minus a fixed 100 px, not a density-scaled
	  // margin.
	  if(checkIrAvailability(context)!=0)
		{  		
		    final Dialog dialog;

		      dialog = new Dialog(context);
			  dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			  dialog.setContentView(R.layout.text_to_tv_dlg);  

			Button enterBtn;
			enterBtn = (Button) dialog.findViewById(R.id.enterbtn);

			Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		    	TextView faq = (TextView) dialog.findViewById(R.id.faq);
		    	TextView warning = (TextView) dialog.findViewById(R.id.warning);
		    	faq.setText(getResources().getString(R.string.input_text).toUpperCase());
		    	
		    	warning.setText("* YouTube only supports onscreen soft keyboard.");
		    	RelativeLayout contact = (RelativeLayout) dialog.findViewById(R.id.contact);
		    	
		    	contact.setBackgroundResource(R.drawable.basic_rect_filled);
			lp.copyFrom(dialog.getWindow().getAttributes()); 
			lp.width=display.getWidth()-100;
			dialog.getWindow().setAttributes(lp); 
		    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
			final EditText text = (EditText) dialog.findViewById(R.id.input);

			text.addTextChangedListener(new TextWatcher()
			{
		        public void afterTextChanged(Editable arg0){            
		        }
		 
		        public void beforeTextChanged(CharSequence s, 
		                int start, int count, 
		                int after) {
		        }

		        // Sends the typed character, or a backspace when one character was removed;
		        // any other kind of edit clears the field.
		        public void onTextChanged(CharSequence s, 
		                int start, int before, 
		                int count) {           
		            // Only edits that end at the end of the text are sent. Typing "a" into an
		            // empty field gives start 0, count 1 and length 1, so Lit_a is sent. Deleting
		            // the last character of "ab" gives start 1, before 1, count 0 and length 1, so
		            // the difference of 1 sends Backspace. A paste of several characters sends
		            // only the last one.
		            int lgth =  s.length();
		            int cnt = start+count;
		            if (lgth==cnt)
		            {
		            	if(before<count)
		            	{
		            		char c = s.charAt(cnt-1);
			            	String command="{"+
			                   "\"request\":"+"\"key-press\","+
				    	       "\"request-id\":"+"\""+AppGlobals.requestId+"\","+
				    	        "\"param-key\":"+"\"Lit_"+c+"\""+"}";

				    		    handleStatusResponse(command);
		            	}
		            	else
		            	{
			            	// Deleting or replacing several characters at once sends nothing,
			            	// because only a difference of exactly one counts.
			            	int cnt1=before;
		            		cnt1-=count;
		            		if(cnt1<0)cnt1=-cnt1;
		            		if(cnt1==1)
		            		{
					    	   String command="{"+
					                   "\"request\":"+"\"key-press\","+
						    	       "\"request-id\":"+"\""+AppGlobals.requestId+"\","+
						    	        "\"param-key\":"+"\"Backspace\""+"}";

					    		    handleStatusResponse(command);		            			
		            		}
		            	}  
		            }
		            else
		            {
		            	// An edit in the middle clears the field. setText re-enters onTextChanged
		            	// with the old length as before and count 0, so a Backspace follows only
		            	// when that old length was 1.
		            	text.setText("");		            	
		            }
		        }// public void onTextChanged
			});
			
			text.setOnKeyListener(new View.OnKeyListener(){
	            public boolean onKey(View view, int keyCode, KeyEvent event) {
	                // On an empty field the delete key changes no text, so the TextWatcher sees
	                // nothing. This key listener sends the Backspace instead, once per
	                // ACTION_DOWN, and returns false so the key still reaches the field.
	                if (((text.getText().toString()).length() == 0) && 
	                		(keyCode == KeyEvent.KEYCODE_DEL)){
	                	   if(event.getAction() == KeyEvent.ACTION_DOWN) {
					    	   String command="{"+
					                   "\"request\":"+"\"key-press\","+
						    	       "\"request-id\":"+"\""+AppGlobals.requestId+"\","+
						    	        "\"param-key\":"+"\"Backspace\""+"}";
							   handleStatusResponse(command);
				    	   }
	                }
					return false;	            	
	            }//public boolean onKey(View view, int keyCode, KeyEvent event) 
	        });

    	    enterBtn.setOnClickListener(new View.OnClickListener()
    	    {
    	 		public void onClick(View v)
    	 		{
    	 			String command="{"+
		                   "\"request\":"+"\"key-press\","+
			    	       "\"request-id\":"+"\""+AppGlobals.requestId+"\","+
			    	        "\"param-key\":"+"\"Enter\""+"}";

			    		    handleStatusResponse(command);
			    		    dialog.dismiss();

    	 		};
    	    });

			// show is skipped while finishing, and any failure from showing is dropped, so a late
			// call from a closing activity does not crash.
			try
			{
				if (!isFinishing()) 
			       dialog.show();
			}
			catch(Exception e)
			{		
			}	
		}// if(checkIrAvailability(context)!=0)
}// public void showTextInputDialog
//==============================================================================================

public void initIr(Context context, int config_type) 
{   
	// Marks IR as initialized and checks the emitter. When one exists, it sets irType 3 and then
	// builds the code table for row config_type of irRemoteCodes; loadCodeTables reads irType, so
	// that order matters. Availability and type are saved to preferences even when no emitter
	// exists.
	Log.w("TOTO1", "****** init_IR ****** >"+config_type);
	irInitialized=1;

		  initIrManager(context);
		  
		  if(AppConfig.irAvailable==1)
		  { 
			startIrService();
			
			buildChannelTable(config_type);
		  }
		  
		  AppConfig.prefsEditor.putString("ir_availability", Integer.toString(AppConfig.irAvailable));
		  AppGlobals.prefsEditor.putString("ir_type", Integer.toString(AppGlobals.irType));
		  AppGlobals.prefsEditor.commit();
}
//=========================================================================================
// ConsumerIrManager.transmit takes the pattern in microseconds, the form loadCodeTables keeps
// for irType 3.
public void startIrService()
{
	if(irManager!=null)
		AppConfig.irType=3;
}
//=========================================================================================
public void selectWifiMode(RadioButton wifiModeRadio, RadioButton irModeRadio, Dialog dlg, SharedPreferences.Editor prefsEditor1, Context context)
{
	// Switching to Wi-Fi mode needs connection type 2, the value that buildDeviceInfo reports as
	// Wi-Fi; any other type falls to the refusal branch.
	connectivityChecker = new NetworkStatus(context);
	configValue=connectivityChecker.getConnectionType();
	if(configValue==0)
	   configValue=connectivityChecker.getActiveConnectionType();
			   
	if(configValue==2)
	{
		 // With a saved server address, the mode is saved and announced at once, or silently when
		 // a refused attempt left pendingSwitch at 1.
		 if(!AppConfig.serverIp.equals(""))
		 {
			 prefsEditor1.putString("my_mode","0");
			 prefsEditor1.commit();
			 AppConfig.connectionMode=0;
			 if(pendingSwitch==0)
			 {
				String s=context.getResources().getString(R.string.mode0);
				Toast.makeText(context,"Changed to "+s+"...", Toast.LENGTH_LONG).show();
			}
			else
				pendingSwitch=0; 
			
			AppConfig.connectionMode=0;
		 } 
		 else
		 {
			 prefsEditor1.putString("my_mode","0");
			 prefsEditor1.commit();
			 AppConfig.connectionMode=0;
			 AppConfig.connectionMode=0;
			 // With an empty saved host, startDiscovery is called instead of showing a toast.
			 AppConfig.discovery.startDiscovery(AppConfig.appContext, 1);
		 }
		 
		 dlg.dismiss();
		 
	}//if(configValue==2) 
    else
    {
    	
    	 // The switch is refused, so the radio buttons go back to the mode in connectionMode. The next
    	 // successful switch then shows no toast.
    	 pendingSwitch=1;
		 if(AppConfig.connectionMode==0)
		    wifiModeRadio.setChecked(true);
		 else if(AppConfig.connectionMode==1)
		     irModeRadio.setChecked(true);
			 
		 showActionDialog(AppConfig.appContext, AppConfig.appContext.getResources().getString(R.string.ns_menu_snippet2), 
				                               AppConfig.appContext.getResources().getString(R.string.str43), 3);
		 dlg.dismiss();
    	
    }// else
 	
}//public void selectWifiMode


//==========================================================================================
void loadBannerAd()
{
		// checkAdUnit(1) reads the ad unit id configured on this view and finishes the activity on
		// a mismatch, before any request is made. The listener makes the view visible only after a
		// load succeeds.
		adView = (AdView)findViewById(R.id.ad);
		checkAdUnit(1, AppConfig.mainActivity);
		AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);
	    AdListener listener = new AdListener(){

	    	@Override
	    	public void onAdLoaded()
	    	{
	    		 adView.setVisibility(View.VISIBLE);
	    		 super.onAdLoaded();
	    	}

	    };
        adView.setAdListener(listener);
	
}//void loadBannerAd

//===============================================================================
public void writeDecodedBytesToFile(byte[] bytes, File file)
{
	// The stream is closed in finally even when write throws. Any failure is only logged, and a
	// partly written file may remain for ChannelAdapter to read.
	try
	{
		FileOutputStream stream = new FileOutputStream(file);
		try
		{
			stream.write(bytes);
		}
		finally
		{
			stream.close();
		}
	}
	catch (Exception e)
	{
		Log.w("KAKA1", "<<< writeDecodedBytesToFile Exception>>>");
	}
}//public void writeDecodedBytesToFile

//===============================================================================
public void initializeChannelAdapter()
{
	// Hides the loading spinner and shows either the grid or the no-channels panel from the saved
	// list. It then builds a fresh adapter with the column count from "channel_col_num" (default
	// 2). getCount reads AppConfig.channelCount, which updateChannelAdapter sets, so the grid
	// fills once that posted refresh runs. The saved list is also cached in rokuChannels for
	// changeChannelLayout.
	Log.w("KAKA1", ">>>initializeChannelAdapter");
	View view = AppGlobals.loadingView;
	view.startAnimation(AnimationUtils.loadAnimation(AppConfig.appContext, R.anim.fading_out));
	AppGlobals.loadingView.setVisibility(View.GONE);
	enableDisableBlankChannelLayout();
	ChannelAdapter adapter = AppGlobals.channelAdapter = new ChannelAdapter(R.layout.channels_item_grid, 0);
	AppGlobals.channelGrid.setAdapter(adapter);
	AppGlobals.channelGrid.setNumColumns(Integer.parseInt(AppGlobals.prefs.getString("channel_col_num", "2")));
	updateChannelAdapter();
	AppGlobals.rokuChannels = AppGlobals.prefs.getString("roku_channels", "0");
}//public void initializeChannelAdapter

//=====================================================================================

public void showInterstitialAd()
{  
	// Only loads the ad; requestAdLoad shows it later. adRequested = 1 stops showExitDialog from
	// loading a second one. A failed load clears interstitialAd, so requestAdLoad then shows
	// nothing.
	adRequested=1;
    AdRequest adRequest = new AdRequest.Builder().build();
	InterstitialAd.load(AppConfig.appContext, loadInterId(), adRequest, new InterstitialAdLoadCallback() {
        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            interstitialAd = null;
            String error =
                    String.format(
                            "domain: %s, code: %d, message: %s",
                            loadAdError.getDomain(), Integer.valueOf(loadAdError.getCode()), loadAdError.getMessage());
        }

        @Override
        public void onAdLoaded(InterstitialAd ad) 
        {
            interstitialAd = ad;
            // checkAdUnit(2) reads interstitialAd, assigned on the line above, and can finish the
            // activity.
            checkAdUnit(2,AppConfig.mainActivity);
		          ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        interstitialAd = null;
                        // adFlowStep stays 0 until onBackPressed sets it to 1. At 0, a dismissed
                        // ad triggers the next load when there is a connection; at 1, during exit,
                        // adStatus 7 or 10 opens the store page instead.
                        if(adFlowStep==0)
                        {
	                        if (!AppConfig.mainActivity.isFinishing())
	                        {
	                        	int selectedChoice = getStoredChoice(AppConfig.appContext);
	                            if(selectedChoice!=0)
	                              showInterstitialAd();
	                        }  
                        }
                        else
                        {
                           if(adStatus==7||adStatus==10)
                           {
                              openStore(AppConfig.appContext);
                           }

                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        interstitialAd = null;
                        Log.d("KAKA", "The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                    	Log.d("KAKA", "The ad was shown.");
                    }
                });
	    }// public void onAdLoaded(InterstitialAd ad)
    });  
	
}//public void showInterstitialAd()

//=======================================================================================
public void showIrConfigDialog(final Context context)
{
		 // Lists the IR configurations, one per row of irRemoteCodes, and lets a tap pick one
		 // through ConfigListAdapter. configLabels is a field that is not cleared here, so each
		 // call appends seven more labels; the adapter reads only the first configNum entries,
		 // which stay the same. The dialog is 20 dp narrower than the screen.
		 final Dialog dialog1 = new Dialog(this);
     	 dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	 dialog1.setContentView(R.layout.ir_config_dialog_new);
   		 
   	     int margin=(int)(20*AppConfig.appContext.getResources().getDisplayMetrics().density); 
   	     Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    	 WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    	 lp.copyFrom(dialog1.getWindow().getAttributes()); 
    	 lp.width=display.getWidth()-margin;

    	 dialog1.getWindow().setAttributes(lp); 
   		 
    	    configNum=irRemoteCodes.length;
    		AppGlobals.irConfigType=Integer.parseInt(AppGlobals.prefs.getString("ir_config_type", "0"));
    		
            for(int i=0;i<configNum;i++)
            {
                     // Labels are joined with ":" and split again below; rows 5 and 6 get extra
                     // suffixes.
                     if(i<=4)
    	     	 	  configLabels=configLabels+"Configuration "+i+":";
   	                 else if(i==5)
   	                  configLabels=configLabels+"Configuration "+i+" (Now TV 1)"+":"; 
   	                 else if(i==6)
                      configLabels=configLabels+"Configuration "+i+" (Now TV 2)"+":"; 
     	       }


           configItems=configLabels.split(":");
     	   configList=(ListView)dialog1.findViewById(R.id.configList);        
        
           final BaseAdapter adapter1 = new ConfigListAdapter(R.layout.config_list_item, dialog1);  
           configList.setAdapter(adapter1); 
           adapter1.notifyDataSetChanged();    

   		Button canBtn = (Button) dialog1.findViewById(R.id.canbtn);  
   		// The bottom button re-applies the saved configuration, which also shows the change toast,
   		// closes the dialog and rebuilds the IR table.
   		canBtn.setOnClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View v) {
	                  AppGlobals.irConfigType=Integer.parseInt(AppGlobals.prefs.getString("ir_config_type", "0"));
	   				  changeIrConfigType(context, AppGlobals.irConfigType, dialog1);
			  }

			});
   		
   		ImageButton ques_btn = (ImageButton)dialog1.findViewById(R.id.ques);   
	    ques_btn.setOnClickListener(new View.OnClickListener() {      
		  @Override
		  public void onClick(View v) {
		      MainActivity.showIrConfigInfo(context);
		  }
	  });
   		
   	dialog1.show(); 
}//public void showIrConfigDialog

//======================================================================================
public void selectIrMode(RadioButton wifiModeRadio, RadioButton irModeRadio, Dialog dlg, Context context)
{
	 // IR mode is entered only when initIrManager finds an emitter. The mode is written to
	 // "my_mode", and the configuration picker opens unless a refused Wi-Fi switch left
	 // pendingSwitch at 1, in which case the flag is cleared instead.
	 Log.w("TOTO", "Global.ir_avail:- "+AppConfig.irAvailable);
	 initIrManager(context);

	 if(AppConfig.irAvailable==1)
	 {    
		 AppGlobals.prefsEditor.putString("my_mode","1");
		 AppConfig.connectionMode=1;
		 
		 if(pendingSwitch==0)
		 {
				 showIrConfigDialog(AppConfig.appContext);
		 }
		 else
			 pendingSwitch=0;
		 AppGlobals.prefsEditor.commit();
		 // Re-reading my_mode after the commit makes connectionMode 1.
		 AppConfig.connectionMode=Integer.parseInt(AppConfig.prefs.getString("my_mode", "0"));
	     dlg.dismiss();  
	 }
	 else// IR is not available: restore the previous selection
	 {        
			   // IR mode was not entered, so pendingSwitch is cleared and the radio buttons return
			   // to connectionMode.
			   pendingSwitch=0;
			   int temp=AppConfig.connectionMode;
			   if(temp==0)
		          wifiModeRadio.setChecked(true);
			  else if(temp==1)
				  irModeRadio.setChecked(true);
			 
			   showActionDialog(AppConfig.appContext, AppConfig.appContext.getResources().getString(R.string.ns_menu_snippet2), 
					                                 AppConfig.appContext.getResources().getString(R.string.noIR), 0);
			   dlg.dismiss();
	 }// else
	 
}//public void selectIrMode

//===========================================================================================

    static Dialog aboutDialog;
    static Context aboutContext;
    ImageButton backButton2;
    int configType = 9;
    int installFlag = 1;
    String listenEnabledFlag = null;
    String pendingName = null;
    int counter = 0;
    InterstitialAd adManager = null;
    int firstDelayMs = 3000;
    int requestTimeoutMs = 6000;
    String connectionHelpText = null;
    int defaultMode = 2;
    int connectionType = 0;
    int pairingState = 0;

    /**
     * Switches from the home page to the remote panel and runs the first-launch and upgrade
     * checks. firstTimeInstallDetection reads "2" when unset, and 0 or 2 counts as a first launch,
     * which records the install and version through markInstalled and shows the information
     * dialog. Because markInstalled stores the current version, checkAppVersion on later launches
     * finds no upgrade until the version code rises.
     */
    public void showMainScreen(){
        homeShown = 1;
        RelativeLayout homeLayout = (RelativeLayout) findViewById(R.id.homepageLayout);
        homeLayout.setVisibility(View.GONE);
        findViewById(R.id.view3);
        final TableRow row2 = (TableRow) findViewById(R.id.tableRow2);
        final ScrollView insideTable = (ScrollView) findViewById(R.id.myTest);
        row2.setVisibility(View.VISIBLE);
        insideTable.setVisibility(View.VISIBLE);
        FrameLayout adplaceholder = (FrameLayout) findViewById(R.id.fl_adplaceholder);
        adplaceholder.setVisibility(View.VISIBLE);

        int firstTimeinstallDetection = Integer.valueOf(AppConfig.prefs.getString("firstTimeInstallDetection", "2"));
        NetworkStatus checkStatus = new NetworkStatus(AppConfig.appContext);
        // Fall back to the second check when the first one reports no connection
        if ((connectionType = checkStatus.getConnectionType()) == 0){
            connectionType = checkStatus.getActiveConnectionType();
        }
        // After markInstalled the stored value is "1", so later launches take the branch below.
        if (firstTimeinstallDetection == 0 || firstTimeinstallDetection == 2) {
            AppConfig.configState = 1;
            markInstalled();
            loadNativeAd(AppConfig.appContext, 0);
        }
        // installFlag is 1 from its field initializer and is not changed anywhere in this class.
        if (firstTimeinstallDetection == 1 && installFlag == 1) {
            checkAppVersion();
        }
        Integer.parseInt(AppConfig.prefs.getString("show_popup_interval_flag", "1"));
        int showPopupMessageFlag = Integer.parseInt(AppConfig.prefs.getString("show_pop_up_flag", "1"));
        // adStatus cycles from 1 to 10, one step per launch in bumpAdCounter, and configType is 9,
        // so the rating popup can appear on one launch in ten while "show_pop_up_flag" is still 1;
        // rateApp clears that flag.
        if (adStatus == configType && showPopupMessageFlag == 1) {
            // showRatingDialog runs once, about 4000 ms from now. The 1000 ms ticks do nothing.
            new PopupTimer(4000, 1000).start();
        }

    }
    /**
     * Light themes (1, 2) get a pale panel and gray text; dark themes (3 to 5) get the filled
     * rectangle background. The button only dismisses. show is skipped while finishing, and show
     * failures are dropped.
     */
    public void showSingleButtonDialog(final Context context, String oneText , String info, final int task) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.single_btn_dlg);
        float scale = AppConfig.appContext.getResources().getDisplayMetrics().density;
        int a = (int)(25 * scale);
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        Display display = wm.getDefaultDisplay();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = display.getWidth()-a;

        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        RelativeLayout contact = (RelativeLayout) dialog.findViewById(R.id.contact);
        Button buttonCancel = (Button)dialog.findViewById(R.id.cancelbtn);
        TextView txtHead = (TextView) dialog.findViewById(R.id.faq);
        TextView txtMessage = (TextView) dialog.findViewById(R.id.msg);
        txtHead.setText(oneText);
        txtMessage.setText(info);

        if (AppConfig.themeMode.equals("1") || AppConfig.themeMode.equals("2")) {
            int fontColor = Color.parseColor("#57696F");
            contact.setBackgroundColor(Color.parseColor("#EBF1F5"));
            txtMessage.setTextColor(fontColor);

        }else if (AppConfig.themeMode.equals("3") || AppConfig.themeMode.equals("4") || AppConfig.themeMode.equals("5")){
            int fontColor = Color.parseColor("#9D9D9D");
            contact.setBackgroundResource(R.drawable.basic_rect_filled);
            txtMessage.setTextColor(fontColor);
        }

        buttonCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view3) {
                dialog.dismiss();
            }
        });

        try {
            if(!isFinishing()){
                dialog.show();
            }
        }catch (Exception e){}
    }
    /**
     * Same layout as showSingleButtonDialog, but the button acts before it dismisses: action 2
     * opens the mode dialog, action 3 opens the system Wi-Fi settings through this class's
     * startActivity override, and any other value only dismisses.
     */
    public void showActionDialog(final Context context, String oneText , String info, final int action) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.single_btn_dlg);
        float scale = context.getResources().getDisplayMetrics().density;
        int a = (int)(25 * scale);
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        Display display = wm.getDefaultDisplay();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = display.getWidth()-a;

        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Button buttonCancel = (Button)dialog.findViewById(R.id.cancelbtn);
        TextView txtHead = (TextView) dialog.findViewById(R.id.faq);
        TextView txtMessage = (TextView) dialog.findViewById(R.id.msg);
        txtHead.setText(oneText);
        txtMessage.setText(info);
        RelativeLayout contact = (RelativeLayout) dialog.findViewById(R.id.contact);

        if (AppConfig.themeMode.equals("1") || AppConfig.themeMode.equals("2")) {
            int fontColor = Color.parseColor("#57696F");
            contact.setBackgroundColor(Color.parseColor("#EBF1F5"));
            txtMessage.setTextColor(fontColor);
        }else if (AppConfig.themeMode.equals("3") || AppConfig.themeMode.equals("4") || AppConfig.themeMode.equals("5")){
            int fontColor = Color.parseColor("#9D9D9D");
            contact.setBackgroundResource(R.drawable.basic_rect_filled);
            txtMessage.setTextColor(fontColor);
        }

        buttonCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view3) {
                if (action == 2) {
                    showModeDialog(context);
                }else if (action == 3){
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                }
                dialog.dismiss();
            }
        });

        try {
            if(!isFinishing()){
                dialog.show();
            }
        }catch (Exception e){}
    }
    /**
     * Yes/no prompt. OK sends the Power key-press only when state is 1; both buttons dismiss. The
     * width is the screen minus a fixed 100 px.
     */
    public void showPowerConfirmDialog(final Context context, final String title , final int state) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.yes_no_dlg);

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        Display display = wm.getDefaultDisplay();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = display.getWidth()-100;

        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        RelativeLayout myContactLayout = (RelativeLayout) dialog.findViewById(R.id.contact);
        myContactLayout.setBackgroundResource(R.drawable.basic_rect_filled);
        Button buttonCancel = (Button)dialog.findViewById(R.id.cancelbtn);
        Button buttonOK = (Button)dialog.findViewById(R.id.okbtn1);
        TextView txtMsg = (TextView) dialog.findViewById(R.id.txtMsg);
        txtMsg.setText(title);

        buttonOK.setOnClickListener(new OnClickListener() {
            public void onClick(View view2) {
                if (state == 1) {
                    sendRequest("{\"request\":\"key-press\",\"request-id\":\"" + AppConfig.requestId + "\",\"param-key\":\"Power\"}");
                }
                dialog.dismiss();
            }
        });
        buttonCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view3) {
                dialog.dismiss();
            }
        });
        try {
            if(!isFinishing()){
                dialog.show();
            }
        }catch (Exception e){}
    }

    /**
     * Saves the chosen IR configuration row and rebuilds the IR table for it through initIr. The
     * toast appears on every call, including the bottom-button path of showIrConfigDialog that
     * re-applies the saved value.
     */
    public void changeIrConfigType(Context context, int type, Dialog dialog) {
        String deviceNamex = context.getResources().getString(R.string.mode1) ;
        Toast.makeText(context,"Changed to " + deviceNamex + "...", Toast.LENGTH_LONG).show();
        Log.w("TOTO1","Global.irConfigType:-"+AppConfig.irConfigType);
        AppConfig.irConfigType = type;
        AppConfig.prefsEditor.putString("ir_config_type",  Integer.toString(type));
        AppConfig.prefsEditor.commit();
        Log.w("TOTO1","Global.irConfigType:-"+AppConfig.irConfigType);
        dialog.dismiss();
        initIr(context, type);
    }

    /**
     * Views are looked up through AppConfig.mainActivity, not this instance, so that field must point
     * at a created activity holding the toolbar, drawer and nav view.
     */
    public void initNavigationMenu(int mode){
        Log.w("QQQ", "---- _initMenu ---" + mode);
        Toolbar toolbar = (Toolbar) AppConfig.mainActivity.findViewById(R.id.toolbar);
        AppConfig.mainActivity.setSupportActionBar(toolbar);
        drawerLayout = (DrawerLayout) AppConfig.mainActivity.findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(
                AppConfig.mainActivity, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        NavigationView navigationView = (NavigationView) AppConfig.mainActivity.findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        applyTheme(mode, navigationView, toolbar, drawerToggle);
    }

    /**
     * Styles the mode dialog. Light themes change the help icon; dark themes change the Wi-Fi and
     * IR row icons.
     */
    public void applyDialogTheme(Dialog dialog) {
        TextView txtInfo = (TextView) dialog.findViewById(R.id.info);
        TextView txtFilename1 = (TextView) dialog.findViewById(R.id.filename1);
        TextView txtFilename2 = (TextView) dialog.findViewById(R.id.filename2);
        Button buttonCancel = (Button) dialog.findViewById(R.id.canbtn);
        ImageView ques = (ImageButton) dialog.findViewById(R.id.ques);
        ImageView identify_btn1 = (ImageView) dialog.findViewById(R.id.play1);
        ImageView identify_btn2 = (ImageView) dialog.findViewById(R.id.play2);
        View view1 = (View) dialog.findViewById(R.id.line1);
        View view2 = (View) dialog.findViewById(R.id.line2);
        RelativeLayout btnPanel2 = (RelativeLayout) dialog.findViewById(R.id.btnpanel2);
        RelativeLayout contact1 = (RelativeLayout) dialog.findViewById(R.id.contact1);
        if (AppConfig.themeMode.equals("1") || AppConfig.themeMode.equals("2")) {
            int fontColor = Color.parseColor("#57696F");
            contact1.setBackgroundColor(Color.parseColor("#EBF1F5"));
            txtFilename1.setTextColor(fontColor);
            txtFilename2.setTextColor(fontColor);
            view1.setBackgroundColor(Color.parseColor("#D0D0D0"));
            view2.setBackgroundColor(Color.parseColor("#D0D0D0"));
            ques.setImageResource(R.drawable.help33_white);
        }else if (AppConfig.themeMode.equals("3") || AppConfig.themeMode.equals("4") || AppConfig.themeMode.equals("5")){
            int fontColor = Color.parseColor("#9D9D9D");
            contact1.setBackgroundResource(R.drawable.basic_rect_filled);
            txtFilename1.setTextColor(fontColor);
            txtFilename2.setTextColor(fontColor);
            view1.setBackgroundColor(Color.parseColor("#444444"));
            view2.setBackgroundColor(Color.parseColor("#444444"));
            identify_btn1.setImageResource(R.drawable.wifi_icon_white);
            identify_btn2.setImageResource(R.drawable.ir_icon_white);
        }

    }

    /**
     * Despite its name, this builds and shows the information dialog, not an ad. Mode 0 shows the
     * important-information text and mode 1 the what's-new list. The dialog and its context are
     * kept in static fields, and mainLayout is repointed to its panel for the closing animation.
     */
    public void loadNativeAd(final Context context, int mode) {
        aboutContext = context;
        aboutDialog = new Dialog(context);
        aboutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        aboutDialog.setContentView(R.layout.about_fun);

        Button btnSave = (Button)aboutDialog.findViewById(R.id.savebtn);
        float scale = AppConfig.appContext.getResources().getDisplayMetrics().density;
        int a = (int)(25 * scale);
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        Display display = wm.getDefaultDisplay();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        lp.copyFrom(aboutDialog.getWindow().getAttributes());
        lp.width = display.getWidth()-a;
        aboutDialog.getWindow().setAttributes(lp);
        aboutDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ImageView pointingHand = (ImageView) aboutDialog.findViewById(R.id.pointingHand);
        AnimationUtils anim999 = new AnimationUtils();
        Animation shake = AnimationUtils.loadAnimation(context,R.anim.shake_slow_y);
        pointingHand.startAnimation(shake);

        TextView txtContent = (TextView) aboutDialog.findViewById(R.id.text1);
        TextView txtWriteToUs = (TextView) aboutDialog.findViewById(R.id.writeToUs00);
        TextView pairFrosty = (TextView) aboutDialog.findViewById(R.id.pairingTxt44);
        TextView pairRoku = (TextView) aboutDialog.findViewById(R.id.pairingTxt55);
        TextView txtWriteToUs000 = (TextView) aboutDialog.findViewById(R.id.writeToUs000);
        RelativeLayout myContactLayout = (RelativeLayout) aboutDialog.findViewById(R.id.about);
        TextView txtTitle = (TextView) aboutDialog.findViewById(R.id.faq);
        TextView txtTitle2 = (TextView) aboutDialog.findViewById(R.id.writeToUs);
        TextView pairingTxt1 = (TextView) aboutDialog.findViewById(R.id.one00);
        TextView pairingTxt2 = (TextView) aboutDialog.findViewById(R.id.one000);
        TextView pairingTxt3 = (TextView) aboutDialog.findViewById(R.id.two00);
        TextView pairingTxt4 = (TextView) aboutDialog.findViewById(R.id.two11);


        if (mode == 0) {
            String title = getResources().getString(R.string.important);
            String content = getResources().getString(R.string.text1);
            txtContent.setText(content);
            txtTitle.setText(title);
        }else if (mode == 1) {
            String cont = "- CONNECTION BREAK ISSUE IS FIXED\n\n- Private Listening Supported\n- Streaming Bugs Fixed\n- Screen Mirroring Supported\n- Roku Device Name Can be Edited\n- Choose Desired Folder for Photos\n\n* Update is thoroughly tested. Let us know at helpdesk@example.com if anything is broken with this update.";
            Spannable str = new SpannableString(cont);
            // The end index 292 equals the length of cont, so both spans cover the whole text.
            // setSpan throws when the end passes the length, so this number must follow any edit
            // to cont.
            str.setSpan(new ForegroundColorSpan(Color.parseColor("#36B4E7")), 0, 292, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            str.setSpan(new RelativeSizeSpan(1.2f), 0, 292, 0);
            String title = (getResources().getString(R.string.updatedFetD)).toUpperCase();
            txtContent.setText(str);
            txtTitle.setText(title);
        }

        if (AppConfig.themeMode.equals("1") || AppConfig.themeMode.equals("2")) {
            int fontColor = Color.parseColor("#57696F");
            myContactLayout.setBackgroundColor(Color.parseColor("#EBF1F5"));
            txtTitle.setTextColor(fontColor);
            txtTitle2.setTextColor(fontColor);
            txtContent.setTextColor(fontColor);
            pairingTxt1.setTextColor(fontColor);
            pairingTxt2.setTextColor(fontColor);
            pairingTxt3.setTextColor(fontColor);
            pairingTxt4.setTextColor(fontColor);
            btnSave.setTextColor(fontColor);
        }else if (AppConfig.themeMode.equals("3") || AppConfig.themeMode.equals("4") || AppConfig.themeMode.equals("5")){
            int fontColor = Color.parseColor("#BEBEBE");
            int linkColor = Color.parseColor("#33B5E5");
            myContactLayout.setBackgroundResource(R.drawable.basic_rect_filled);
            txtTitle.setTextColor(fontColor);
            txtTitle2.setTextColor(fontColor);
            txtContent.setTextColor(fontColor);
            pairingTxt1.setTextColor(fontColor);
            pairingTxt2.setTextColor(fontColor);
            pairingTxt3.setTextColor(fontColor);
            pairingTxt4.setTextColor(fontColor);
            btnSave.setTextColor(fontColor);
            txtWriteToUs.setTextColor(linkColor);
            pairFrosty.setTextColor(linkColor);
            pairRoku.setTextColor(linkColor);
            txtWriteToUs000.setTextColor(linkColor);
        }

        aboutDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // mainLayout now points at this dialog's layout. It is handed to animateDismiss when the
        // dialog closes, so a later call repoints it.
        mainLayout = (RelativeLayout) aboutDialog.findViewById(R.id.about);
        AnimationUtils anim112 = new AnimationUtils();
        Animation animSlideDown1234 = AnimationUtils.loadAnimation(context,R.anim.come_down_show);
        mainLayout.startAnimation(animSlideDown1234);

        txtWriteToUs.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view1) {
                txtWriteToUs.setBackgroundColor(ContextCompat.getColor(AppConfig.appContext , android.R.color.transparent));
                final Intent viewTutorialIntent = new Intent(Intent.ACTION_VIEW);
                viewTutorialIntent.setData(Uri.parse("https://www.youtube.com/watch?v=92WBpWAo0Cg/"));
                context.startActivity(viewTutorialIntent);
            }
        });
        // Each link highlights on touch-down and returns false so that the click still fires; the
        // click clears the highlight and opens the target.
        txtWriteToUs.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    txtWriteToUs.setBackgroundColor(Color.parseColor("#778080FF"));
                }
                return false;
            }
        });
        txtWriteToUs000.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view1) {
                txtWriteToUs000.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                final Intent viewTutorialIntent = new Intent(Intent.ACTION_VIEW);
                viewTutorialIntent.setData(Uri.parse("https://www.tvremote.example/RokuRemote.html#faq"));
                context.startActivity(viewTutorialIntent);
            }
        });
        txtWriteToUs000.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    txtWriteToUs000.setBackgroundColor(Color.parseColor("#778080FF"));
                }
                return false;
            }
        });
        pairFrosty.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view1) {
                pairFrosty.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                final Intent viewTutorialIntent = new Intent(Intent.ACTION_VIEW);
                viewTutorialIntent.setData(Uri.parse("https://www.tvremote.example/"));
                context.startActivity(viewTutorialIntent);
            }
        });
        pairFrosty.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    pairFrosty.setBackgroundColor(Color.parseColor("#778080FF"));
                }
                return false;
            }
        });
        pairRoku.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view1) {
                pairRoku.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                // Support mail: the subject adds the store name in upper case, and buildDeviceInfo
                // supplies the body.
                Intent email = new Intent(Intent.ACTION_SEND);
                email.setType("plain/text");
                String[] to = {"helpdesk@example.com"};
                email.putExtra(Intent.EXTRA_EMAIL, to);
                email.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.app_name) + "  (" + storeName.toUpperCase() + " STORE)");
                String emailText = buildDeviceInfo(context);
                email.putExtra(Intent.EXTRA_TEXT, emailText);
                context.startActivity(Intent.createChooser(email, "Choose an Email client"));
            }
        });
        pairRoku.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    pairRoku.setBackgroundColor(Color.parseColor("#778080FF"));
                }
                return false;
            }
        });
        btnSave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                animateDismiss(aboutDialog, context, mainLayout, null, 1);
            }
        });

        // Returning true for every key means the dialog consumes all key events. Back never
        // cancels it by default and goes through animateDismiss with mode 1 instead, the same path
        // as the save button.
        aboutDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    animateDismiss(aboutDialog, context, mainLayout, null, 1);
                }
                return true;
            }

        });
        try {
            if(!isFinishing()){
                aboutDialog.show();
            }
        }catch (Exception e){}
    }




	ImageButton buttonLeft;
	ImageButton buttonFwd;
	ImageButton buttonRight;
	ImageButton buttonBack;


	boolean connected = false;


	// expected application package name
	byte verificationBytes[] = { 0x72, 0x6F, 0x69, 0x64, 0x2E, 0x73,
			0x70, 0x69, 0x6B, 0x65, 0x73, 0x72, 0x6F, 0x69, 0x64, 0x2E,
			0x72, 0x6F, 0x6B, 0x75, 0x5F, 0x74, 0x76, 0x5F, 0x72, 0x65, 0x6D,
			0x6F, 0x74, 0x65 };


	int discoveryPort = 1900;

	String sessionHost = null;


	int adCounter = 0;
	String pendingParam = null;
	int connectionTries = 0;
	int ownerMode = 0;
	int lastErrorCode = 0;
	int lastKeyAction = 0;

	public View.OnClickListener modeButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			showModeDialog(AppConfig.appContext);
		}
	};

	int permissionState = 0;
	int listenRequestFlag = 0;

	Dialog listenOptionsDialog = null;

	int adSlotIndex = 0;



	public ImageButton apkAddButton;

	/**
	 * handleListenOrCast starts it for 3,360,000 ms, 56 minutes, and its ticks do nothing. On
	 * finish it sends Play and, if the service still reports started, toggles listening through
	 * handleListenOrCast(1); six seconds later PlayKeyTimer sends Play and toggles again.
	 */
	public class PListenTimer extends CountDownTimer {

		public PListenTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {

			String pData = "{\"request\":\"key-press\",\"request-id\":\""
					+ AppGlobals.requestId + "\",\"param-key\":\"Play\"}";

			handleStatusResponse(pData);

			if (RokuService.ServiceState.started == 1) {
				handleListenOrCast(1);
			}

			new PlayKeyTimer(6000L, 500L).start();
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	/**
	 * Reloads the exit native ad when its time runs out (adSessionLengthMs, 30 minutes). Each
	 * one-second tick checks appActive and isFinishing and cancels the timer once the app is in
	 * the background or closing, so a stopped app does not reload ads.
	 */
	public class ExitAdTimer extends CountDownTimer {

		public ExitAdTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {

			if (AppConfig.appActive == 1
					&& !AppConfig.mainActivity.isFinishing()) {

				loadAdvanceNativeAd(AppConfig.appContext, 1);
			} else {
				Log.d("KAKA", "APP Has been closed...");
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {

			if (AppConfig.appActive == 0
					|| AppConfig.mainActivity.isFinishing()) {
				if (exitAdTimer != null) {
					exitAdTimer.cancel();
					exitAdTimer = null;
				}
			}
		}
	}

	/**
	 * Same pattern for the small native ad on the main screen, refreshed every nativeAdRefreshMs
	 * (60 seconds); loadAdvanceNativeAd restarts it after each successful load.
	 */
	public class NativeAdTimer extends CountDownTimer {

		public NativeAdTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {

			if (AppConfig.appActive == 1
					&& !AppConfig.mainActivity.isFinishing()) {

				loadAdvanceNativeAd(AppConfig.appContext, 0);
			} else {
				Log.d("KAKA", "APP Has been closed...");
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {

			if (AppConfig.appActive == 0
					|| AppConfig.mainActivity.isFinishing()) {
				if (nativeAdTimer != null) {
					nativeAdTimer.cancel();
					nativeAdTimer = null;
				}
			}
		}
	}

	/**
	 * Shows the what's-new dialog (loadNativeAd mode 1) four seconds after checkAppVersion detects
	 * an upgrade.
	 */
	public class DelayedActionTimer extends CountDownTimer {

		public DelayedActionTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {

			loadNativeAd(AppConfig.appContext, 1);
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	/**
	 * Reveals apkAddButton with a bounce when the countdown ends. setupApkAd assigns the button
	 * right after starting this timer, well before the five seconds pass.
	 */
	public class ApkAdAnimationTimer extends CountDownTimer {

		public ApkAdAnimationTimer(long startTime, long interval) {
			super(startTime, interval);
		}

		@Override
		public void onFinish() {

			apkAddButton.setVisibility(View.VISIBLE);
			AnimationUtils ack = new AnimationUtils();

			apkAddButton.startAnimation(ack.loadAnimation(
					AppConfig.appContext, R.anim.bounce));

		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	/**
	 * Loads one native ad with the unit id from getKeyCodes(adSlot). Slot 0 goes into the main
	 * screen's fl_adplaceholder using the theme's small layout; slot 1 goes into exitDialog. Each
	 * success destroys the previous ad of that slot, cancels and restarts its refresh timer, fills
	 * the view, and replaces the container's children.
	 */
	public void loadAdvanceNativeAd(Context context, int adSlot) {
		Log.w("AKAK", "1. >>>>>>>>>>>>>>>> nativeAdvanceAds called >>>>>>>>>>>>>>>> "
				+ adSlot);

		AdLoader.Builder builder = new AdLoader.Builder(context,
				getKeyCodes(adSlot));

		builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
			@Override
			public void onNativeAdLoaded(NativeAd nativeAd) {

				Log.w("AKAK",
						">>>>>>>>>>>>>>>> onNativeAdLoaded >>>>>>>>>>>>>>>> "
								+ adSlot);

				NativeAdView adView = null;
				if (adSlot == 0) {

					int adLayoutId = 0;

					if (AppConfig.themeMode.equals("1")
							|| AppConfig.themeMode.equals("2")) {
						adLayoutId = R.layout.ad_native_small_white;
					} else if (AppConfig.themeMode.equals("3")
							|| AppConfig.themeMode.equals("4")
							|| AppConfig.themeMode.equals("5")) {
						adLayoutId = R.layout.ad_native_small_black;
					}

					if (nativeAdPrimary != null) {
						nativeAdPrimary.destroy();
						nativeAdPrimary = null;
					}

					if (nativeAdTimer != null) {
						// Cancelling before the new timer starts keeps one refresh timer for this
						// slot.
						nativeAdTimer.cancel();
						nativeAdTimer = null;
					}

					nativeAdPrimary = nativeAd;
					adContainer = (FrameLayout) AppConfig.mainActivity
							.findViewById(R.id.fl_adplaceholder);

					adView = (NativeAdView) AppConfig.mainActivity
							.getLayoutInflater().inflate(adLayoutId, null);

					// reload the banner-sized native ad periodically
					if (!AppConfig.mainActivity.isFinishing()) {
						nativeAdTimer = new NativeAdTimer(nativeAdRefreshMs,
								1000);
						nativeAdTimer.start();
					}

				} else if (adSlot == 1) {

					if (nativeAdSecondary != null) {
						nativeAdSecondary.destroy();
						nativeAdSecondary = null;
					}

					if (exitAdTimer != null) {
						exitAdTimer.cancel();
						exitAdTimer = null;
					}

					nativeAdSecondary = nativeAd;
					// exitDialog must exist here. showExitDialog creates it before it asks for
					// slot 1, and ExitAdTimer only reloads an ad that was shown before.
					adContainer = (FrameLayout) exitDialog
							.findViewById(R.id.fl_adplaceholder);

					adView = (NativeAdView) exitDialog.getLayoutInflater()
							.inflate(R.layout.exit_native_ad_layout, null);

					if (AppConfig.themeMode.equals("3")
							|| AppConfig.themeMode.equals("4")) {
					} else if (AppConfig.themeMode.equals("5")) {
					}

					if (!AppConfig.mainActivity.isFinishing()) {
						exitAdTimer = new ExitAdTimer(adSessionLengthMs, 1000);
						exitAdTimer.start();
					}
				}

				populateNativeAdView(nativeAd, adView, adSlot);

				// removeAllViews drops the previous ad view before the new one is added.
				adContainer.removeAllViews();
				adContainer.addView(adView);
			}
		});

		// Video ads start muted, matching MobileAds.setAppMuted in initMobileAds.
		VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

		builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).build());

		AdLoader adLoader = builder
				.withAdListener(new AdListener() {
					@Override
					public void onAdFailedToLoad(LoadAdError adError) {
						Log.d("AKAK",
								"2_. >>>>>>>>>>>>>>>> onAdFailedToLoad >>>>>>>>>>>>>>>> "
										+ adSlot);

						// A failed slot 0 load stops the refresh timer and falls back to the
						// banner; a failed exit ad leaves the exit dialog without one.
						if (adSlot == 0) {

							if (nativeAdTimer != null) {
								nativeAdTimer.cancel();
								nativeAdTimer = null;
							}
							loadBannerAd();
						}
					}
				}).build();

		adLoader.loadAd(new AdRequest.Builder().build());
	}

	public void startDelayedAdTimer() {
		new DelayedActionTimer(4000L, 500L).start();
	}

	/**
	 * requestWindowFeature(1) is FEATURE_NO_TITLE. handleListenOrCast shows this dialog once per
	 * activity through its listenActivated check; it tells the user how to turn listening off, and
	 * its button only dismisses.
	 */
	public void showListenActivationDialog(Context context) {

		final Dialog d = new Dialog(context);
		d.requestWindowFeature(1);
		d.setContentView(R.layout.p_listen_activation_dlg);

		float deviceDensity = context.getResources().getDisplayMetrics().density;
		int margin = (int) (40 * deviceDensity);

		Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		Window window = d.getWindow();

		int width = display.getWidth() - margin;

		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.copyFrom(d.getWindow().getAttributes());
		params.width = width;

		window.setAttributes(params);

		RelativeLayout mainLayout = (RelativeLayout) d
				.findViewById(R.id.pListenActivationLayout);

		Button cancel = (Button) d.findViewById(R.id.cancelbtn);

		TextView title1 = (TextView) d.findViewById(R.id.title1);
		TextView title2 = (TextView) d.findViewById(R.id.title2);

		mainLayout.setBackgroundColor(Color.parseColor("#343F45"));

		title2.setText(Html.fromHtml("To turn off, Press <b>Headphone</b> button."));
		d.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);

		AnimationUtils it = new AnimationUtils();
		mainLayout.startAnimation(it.loadAnimation(context,
				R.anim.slide_left_android));

		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				d.dismiss();
			}
		});

		d.show();
	}

	/**
	 * Returns by paramInt: 1 gives the store web link, 2 the app label and 3 the package name. Any
	 * other value returns null, as does 1 for a store name with no link. The opera link uses the
	 * label with spaces turned into underscores, so "TV Remote" becomes "TV_Remote".
	 */
	public String getStoreLink(int paramInt, Context paramContext) {

		String str2 = null;

		String apkName = null;

		PackageInfo packageInfo = null;
		try {

			packageInfo = paramContext.getPackageManager().getPackageInfo(
					paramContext.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException localNameNotFoundException) {
		}

		String appName = packageInfo.applicationInfo.loadLabel(
				paramContext.getPackageManager()).toString();
		String packageName = packageInfo.packageName;

		if (storeName.equals("google")) {
			str2 = "https://play.google.com/store/apps/details?id="
					+ packageName;
		} else {

			if (storeName.equals("slideme")) {
				str2 = "http://slideme.org/app/" + packageName;

			} else {

				if (storeName.equals("amazon")) {
					str2 = "http://www.amazon.com/gp/mas/dl/android?p="
							+ packageName;

				} else {

					if (storeName.equals("opera")) {
						str2 = "http://apps.opera.com/cs_us/"
								+ appName.replaceAll(" ", "_") + ".html";

					} else {

						if (storeName.equals("samsung")) {
							str2 = "http://www.samsungapps.com/appquery/appDetail.as?appId="
									+ packageName;

						} else {
							str2 = null;

						}
					}
				}
			}
		}

		if (paramInt == 1) {
			apkName = str2;

		} else {
			if (paramInt == 2) {
				apkName = appName;

			} else {
				if (paramInt == 3) {
					apkName = packageName;
				}
			}
		}
		return apkName;

	}

	/**
	 * Compares this app's package name, read through getStoreLink(3), with the text of
	 * verificationBytes. On a mismatch gateState becomes 1, the warning toast is shown and the
	 * activity finishes; finish only schedules the close, so the caller carries on.
	 */
	public void verifyPackage() {

		String packageString = getStoreLink(3, AppConfig.appContext);

		String validatePackage = new String(verificationBytes);

		AppGlobals.gateState = 0;

		// close the app when it runs under another package name
		if (!validatePackage.equals(packageString)) {

			AppGlobals.gateState = 1;

			showDebugInfo();

			finish();
		}
	}

	/**
	 * Search TV needs Wi-Fi mode, connection type 2 and an idle discovery; otherwise it explains
	 * why, with dialogs whose buttons open the Wi-Fi settings or the mode dialog. Help opens the
	 * information dialog, and the last item opens the policy web page.
	 */
	@Override
	public boolean onNavigationItemSelected(final MenuItem menuItem) {

		int itemId = menuItem.getItemId();

		if (itemId == R.id.nav_searchTv) {

			if (AppGlobals.connectionMode == 0) {

				if (getStoredChoice(AppConfig.appContext) == 2) {

					if (AppConfig.discoveryBusy == 0) {
						AppConfig.discovery.showDeviceDialog(
								AppConfig.appContext, 0);
					} else {
						showMessageToast(
								AppConfig.appContext,
								AppConfig.appContext.getResources()
										.getString(R.string.deviceBusy), "");
					}
				} else {
					showActionDialog(AppConfig.appContext, AppConfig.appContext.getResources().getString(R.string.ns_menu_snippet1), AppConfig.appContext.getResources().getString(R.string.str43),
							3);
				}
			} else {
				showActionDialog(AppConfig.appContext, AppConfig.appContext.getResources().getString(R.string.ns_menu_snippet1), AppConfig.appContext.getResources().getString(R.string.selectWiFiMode),
						2);
			}
		}
		else if (itemId == R.id.nav_modes) {

			showModeDialog(AppConfig.appContext);
		}

		else if (itemId == R.id.nav_settings) {
			Intent i = new Intent(AppConfig.appContext, FancySettings.class);
			i.putExtra("key", "1");
			AppConfig.appContext.startActivity(i);
		}

		else if (itemId == R.id.nav_apps) {

			MediaHelper media = new MediaHelper(AppConfig.mainActivity,
					AppConfig.appContext);
			media.showHow(AppConfig.appContext, AppConfig.mainActivity);
		}else if (itemId == R.id.nav_rate) {
			rateApp();
		}

		else if (itemId == R.id.nav_share) {

			FancySettings fs = new FancySettings();
			fs.shareApp(AppConfig.appContext, this, 0);
		}
		else if (itemId == R.id.nav_help) {

			loadNativeAd(AppConfig.appContext, 0);
		}

		else if (itemId == R.id.nav_others) {
			Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.remote-apps.example/privacy-policy/remotes/policy.html"));
			startActivity(in);
		}

		// Every item ends here; the drawer is closed through drawerLayout, assigned in
		// initNavigationMenu.
		drawerLayout.closeDrawer(Gravity.START);
		return true;
	}

	/**
	 * Bottom sheet with two choices: listening calls handleListenOrCast(1) and mirroring
	 * handleListenOrCast(2). It spans the full screen width, sits at the bottom and does not dim
	 * the screen behind it.
	 */
	public void showListenOptionsDialog(Context context) {

		(listenOptionsDialog = new Dialog(context)).requestWindowFeature(1);
		listenOptionsDialog.setContentView(R.layout.plisten_dlg);

		RelativeLayout listenButton = (RelativeLayout) listenOptionsDialog
				.findViewById(R.id.plistenbtn);
		RelativeLayout mirroringButton = (RelativeLayout) listenOptionsDialog
				.findViewById(R.id.mirroringbtn);

		float deviceDensity = context.getResources().getDisplayMetrics().density;

		Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.copyFrom(listenOptionsDialog.getWindow().getAttributes());
		params.width = display.getWidth();
		params.gravity = Gravity.BOTTOM;

		listenOptionsDialog.getWindow().setAttributes(params);
		listenOptionsDialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		RelativeLayout mainLayout = (RelativeLayout) listenOptionsDialog
				.findViewById(R.id.plistenLayout);

		if (!AppConfig.themeMode.equals("1") && !AppConfig.themeMode.equals("2")
				&& (AppConfig.themeMode.equals("3")
						|| AppConfig.themeMode.equals("4")
						|| AppConfig.themeMode.equals("5"))) {
			Color.parseColor("#101010");
			mainLayout.setBackgroundResource(R.drawable.basic_rect_filled);
		}

		listenOptionsDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);

		AnimationUtils it = new AnimationUtils();
		mainLayout.startAnimation(it.loadAnimation(context,
				R.anim.come_up_disappear1));

		listenButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				handleListenOrCast(1);
				listenOptionsDialog.dismiss();
			}
		});

		mirroringButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				handleListenOrCast(2);
				listenOptionsDialog.dismiss();
			}
		});

		try {
			if (!isFinishing()) {
				listenOptionsDialog.show();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		boolean isKeyPressed = false;

		// With sideKeyMode "2" no key is intercepted and every event goes to the default dispatch.
		if (!AppConfig.sideKeyMode.equals("2")) {

			int keyCode = event.getKeyCode();

			int action = event.getAction();

			String pData = null;

			// Only ACTION_DOWN is acted on; the matching ACTION_UP is not marked handled and goes
			// to super.dispatchKeyEvent.
			if (action == KeyEvent.ACTION_DOWN) {
				switch (keyCode) {

				// sideButtonsFlag 1 sends VolumeUp/VolumeDown and sideButtonsFlag 0 turns both volume
				// keys into Play. Any other value still consumes the key without sending anything.
				case KeyEvent.KEYCODE_VOLUME_UP:
					isKeyPressed = true;
					if (AppConfig.sideButtonsFlag == 1) {

						// let the system handle the key while listening
						if (RokuService.ServiceState.started == 1) {

							return false;
						}

						pData = "{\"request\":\"key-press\",\"request-id\":\""
								+ AppGlobals.requestId
								+ "\",\"param-key\":\"VolumeUp\"}";

						handleStatusResponse(pData);

					} else if (AppConfig.sideButtonsFlag == 0) {

						pData = "{\"request\":\"key-press\",\"request-id\":\""
								+ AppGlobals.requestId
								+ "\",\"param-key\":\"Play\"}";

						handleStatusResponse(pData);
					}
					break;

				case KeyEvent.KEYCODE_VOLUME_DOWN:
					isKeyPressed = true;
					if (AppConfig.sideButtonsFlag == 1) {

						if (RokuService.ServiceState.started == 1) {

							return false;
						}

						pData = "{\"request\":\"key-press\",\"request-id\":\""
								+ AppGlobals.requestId
								+ "\",\"param-key\":\"VolumeDown\"}";

						handleStatusResponse(pData);

					} else if (AppConfig.sideButtonsFlag == 0) {

						pData = "{\"request\":\"key-press\",\"request-id\":\""
								+ AppGlobals.requestId
								+ "\",\"param-key\":\"Play\"}";

						handleStatusResponse(pData);
					}

					break;
				default:
					break;
				}
			}
		}

		if (isKeyPressed) {
			return true;
		}

		return super.dispatchKeyEvent(event);
	}

	/**
	 * Checks on a pool thread that serverIp:serverPort answers within 4000 ms. isPortReachable's
	 * result is turned into text and parsed back, and 1 means reachable. Mode 1 toggles listening
	 * and mode 2 opens a screen-casting settings page; an unreachable device only gets a toast.
	 * listenRequestFlag is set on every call.
	 */
	public void handleListenOrCast(int i) {

		listenRequestFlag = 1;

		final int mode = i;

		new AsyncTask<String, String, String>() {

			@Override
			protected String doInBackground(String... args) {
				String stat = "" + AppConfig.discovery.isPortReachable(
						AppConfig.serverIp, AppConfig.serverPort, 4000);
				return stat;
			}

			@Override
			protected void onPostExecute(String result) {

				int r = Integer.parseInt(result);

				if (r == 1) {

					if (mode == 1) {

						// Listening needs the "isPrivateListenSupported" preference to read
						// "true"; otherwise info dialog 4 explains it. Starting shows the
						// activation dialog once per activity, starts the 56-minute PListenTimer
						// and sets command 0; stopping cancels that timer and sets command 1. The
						// icon changes before the service call.
						if (AppConfig.isPrivateListenSupported.equals("true")) {

							// pendingCode 370 is stored on AppGlobals before the service starts or
							// stops.
							AppGlobals.pendingCode = 370;

							int started = RokuService.ServiceState.started;

							if (started == 0) {

								if (listenActivated == 0) {
									listenActivated = 1;
									showListenActivationDialog(AppConfig.appContext);
								}
								pListenTimer = new PListenTimer(3360000L, 1000L);
								pListenTimer.start();

								buttonPlisten
										.setImageResource(R.drawable.p_listen_on);

								// 0 starts the listening service
								RokuService.ServiceState.command = 0;
								startRokuService();
							} else if (started == 1) {

								if (pListenTimer != null) {
									pListenTimer.cancel();
									pListenTimer = null;
								}

								buttonPlisten
										.setImageResource(R.drawable.p_listen_off);
								// 1 stops the listening service
								RokuService.ServiceState.command = 1;
								startRokuService();
							}
						} else {

							showInfoDialog(AppConfig.appContext, 4);
						}

					} else if (mode == 2) {

						try {
							startActivity(new Intent(
									"android.settings.CAST_SETTINGS"));

						} catch (Exception e) {
							e.printStackTrace();

							try {
								Intent intent = new Intent(
										"com.samsung.wfd.LAUNCH_WFD_PICKER_DLG");
								startActivity(intent);

							} catch (Exception e1) {
								Intent intentt = new Intent(
										"android.settings.WIFI_DISPLAY_SETTINGS");
								try {
									startActivity(intentt);

								} catch (Exception e3) {
									Toast.makeText(getApplicationContext(),
											"Device not supported",
											Toast.LENGTH_LONG).show();
								}
							}
						}
					}

				}else{

					showMessageToast(AppConfig.appContext,AppConfig.appContext.getResources().getString(R.string.str43),"");
				}

			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
	}

	/**
	 * Schedules the bouncing apps button when adStatus is 3 to 8, the version code is at least 17
	 * and "apk_ad_flag" is still 0. A tap stores 1, so the button is not scheduled on later
	 * launches, and opens the apps screen.
	 */
	public void setupApkAd() {

		int apk_ad_used_flag = Integer.parseInt(AppGlobals.prefs.getString(
				"apk_ad_flag", "0"));

		int versionCode = 0;

		try {
			versionCode = getPackageManager().getPackageInfo(
					AppConfig.appContext.getPackageName(), 0).versionCode;
		} catch (Exception k) {
		}

		if (adStatus > 2 && adStatus < 9) {

			if (versionCode >= 17) {
				if (apk_ad_used_flag == 0) {
					new ApkAdAnimationTimer(5000L, 1000L).start();
					apkAddButton = (ImageButton) findViewById(R.id.apkAdd);
					apkAddButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {

							AppGlobals.prefsEditor.putString("apk_ad_flag", "1");
							AppGlobals.prefsEditor.commit();

							try {

								MediaHelper media = new MediaHelper(
										AppConfig.mainActivity,
										AppConfig.appContext);
								media.showHow(AppConfig.appContext,
										AppConfig.mainActivity);

							} catch (ActivityNotFoundException ex) {
								startActivity(new Intent(Intent.ACTION_VIEW,
										Uri.parse("https://play.google.com/"
												+ "store/apps/developer?id="
												+ "Example Developer")));
							}
						}
					});
				}
			}
		}
	}


	Button buttonChannels,buttonKeyboardKey,buttonStreaming,buttonEnter;
	ImageButton buttonHome,buttonReplay,buttonRewind,buttonPlayPause,
			buttonPower,buttonPlisten,buttonVolDown,buttonMute,buttonVolUp,
			buttonUp,buttonDown;
	RelativeLayout footerLayout;



	
	String strMacAddrs=null,channelLabel=null,noInternetSubtitle = null;
	int tries=0,periodsCount=0;
	int firstFlag=1,secondFlag=1,thirdFlag=0;
	int primaryWidth=0,primaryHeight=0;
	int fifthFlag=0;
	String statusMessage="";
	int channelCount2=0;
	int adCheckCount=0;
	int lastPlayed=0;
	int popupShownCount=0;
	int infoDialogFlag=0;



	/**
	 * Clears the rating prompt flags first, so showMainScreen stops scheduling the popup, then
	 * opens this app's store page. For google, samsung and amazon it tries the store app, with the
	 * web link from getStoreLink(1) as the fallback; other stores get only the web link.
	 */
	public void rateApp(){
		popupShownCount=0;
		AppGlobals.prefsEditor.putString("show_pop_up_flag", "0");
		AppGlobals.prefsEditor.putString("show_popup_interval_flag", "0");
		AppGlobals.prefsEditor.commit();

		if(storeName.equals("google")){
			try{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setPackage("com.android.vending");
				intent.setData(Uri.parse("market://details?id=" + getStoreLink(3, AppConfig.appContext)));
				startActivity(intent);
			}catch(ActivityNotFoundException e){
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getStoreLink(1, AppConfig.appContext))));
			}
		}else if(storeName.equals("samsung")){
			try{
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("samsungapps://ProductDetail/" + getStoreLink(3, AppConfig.appContext))));
			}catch(ActivityNotFoundException e){
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getStoreLink(1, AppConfig.appContext))));
			}
		}else if(storeName.equals("amazon")){
			try{
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("amzn://apps/android?p=" + getStoreLink(3, AppConfig.appContext))));
			}catch(ActivityNotFoundException e){
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getStoreLink(1, AppConfig.appContext))));
			}
		}else{
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getStoreLink(1, AppConfig.appContext))));
		}
	}

	/**
	 * Every key shares clickListener. Only the four arrows and the two volume keys also get
	 * touchListener and longPressListener, which together drive held-key repeat.
	 */
	public void bindButtons(){
		{
			backButton = (ImageButton)findViewById(roid.spikesroid.roku_tv_remote.R.id.r_back);
			backButton.setOnClickListener(clickListener);


		}
		{
			buttonHome = (ImageButton)findViewById(roid.spikesroid.roku_tv_remote.R.id.r_home);
			buttonHome.setOnClickListener(clickListener);

		}

		{
		buttonReplay = (ImageButton)findViewById(roid.spikesroid.roku_tv_remote.R.id.r_replay);
		buttonReplay.setOnClickListener(clickListener);

		}

		{
		buttonInfo = (ImageButton)findViewById(roid.spikesroid.roku_tv_remote.R.id.r_info);
		buttonInfo.setOnClickListener(clickListener);



		}
		{
			buttonRewind = (ImageButton)findViewById(roid.spikesroid.roku_tv_remote.R.id.r_rewind);
			buttonRewind.setOnClickListener(clickListener);


		}

		{
			buttonPlayPause = (ImageButton)findViewById(roid.spikesroid.roku_tv_remote.R.id.r_playpause);
			buttonPlayPause.setOnClickListener(clickListener);

		}

		{
			buttonFwd = (ImageButton)findViewById(roid.spikesroid.roku_tv_remote.R.id.r_forward);
			buttonFwd.setOnClickListener(clickListener);
		}

		{
			buttonPower = (ImageButton)findViewById(roid.spikesroid.roku_tv_remote.R.id.r_power);
			buttonPower.setOnClickListener(clickListener);

		}

		{
			buttonPlisten = (ImageButton)findViewById(roid.spikesroid.roku_tv_remote.R.id.r_plisten);
			buttonPlisten.setOnClickListener(clickListener);

		}

		{
			buttonChannels = (Button)findViewById(roid.spikesroid.roku_tv_remote.R.id.r_channels);
			buttonChannels.setOnClickListener(clickListener);
		}


		{
			buttonInput = (ImageButton)findViewById(roid.spikesroid.roku_tv_remote.R.id.r_input);

				buttonInput.setOnClickListener(clickListener);


		}

		{
			buttonVolDown = (ImageButton)findViewById(roid.spikesroid.roku_tv_remote.R.id.r_voldown);
			buttonVolDown.setOnClickListener(clickListener);
			buttonVolDown.setOnTouchListener(MainActivity.this.touchListener);
			buttonVolDown.setOnLongClickListener(longPressListener);


		}

		{
			buttonMute = (ImageButton)findViewById(roid.spikesroid.roku_tv_remote.R.id.r_mute);
			buttonMute.setOnClickListener(clickListener);



		}
		{
			buttonVolUp = (ImageButton)findViewById(roid.spikesroid.roku_tv_remote.R.id.r_volup);
			buttonVolUp.setOnClickListener(clickListener);
			buttonVolUp.setOnTouchListener(MainActivity.this.touchListener);
			buttonVolUp.setOnLongClickListener(longPressListener);

		}

		{
			buttonKeyboardKey = (Button)findViewById(roid.spikesroid.roku_tv_remote.R.id.r_keyboard);
			buttonKeyboardKey.setOnClickListener(clickListener);
		}
		{
			buttonStreaming = (Button)findViewById(roid.spikesroid.roku_tv_remote.R.id.r_streaming);

			buttonStreaming.setOnClickListener(clickListener);



		}

		{
			buttonEnter = (Button)findViewById(roid.spikesroid.roku_tv_remote.R.id.r_enter);
			buttonEnter.setOnClickListener(clickListener);




		}



		footerLayout = findViewById(roid.spikesroid.roku_tv_remote.R.id.l1_panel_1);

				/*** BIND DIRECTIONAL PAD - STARTS ***/
				{
					buttonUp = (ImageButton)findViewById(roid.spikesroid.roku_tv_remote.R.id.r_up);
					buttonUp.setOnClickListener(clickListener);
					buttonUp.setOnTouchListener(MainActivity.this.touchListener);
					buttonUp.setOnLongClickListener(longPressListener);



				}
				{
					buttonDown = (ImageButton)findViewById(roid.spikesroid.roku_tv_remote.R.id.r_down);
					buttonDown.setOnClickListener(clickListener);
					buttonDown.setOnTouchListener(MainActivity.this.touchListener);
					buttonDown.setOnLongClickListener(longPressListener);


				}
				{
					buttonLeft = (ImageButton)findViewById(roid.spikesroid.roku_tv_remote.R.id.r_left);
					buttonLeft.setOnClickListener(clickListener);
					buttonLeft.setOnTouchListener(MainActivity.this.touchListener);
					buttonLeft.setOnLongClickListener(longPressListener);


				}
				{
					buttonRight = (ImageButton)findViewById(roid.spikesroid.roku_tv_remote.R.id.r_right);
					buttonRight.setOnClickListener(clickListener);
					buttonRight.setOnTouchListener(MainActivity.this.touchListener);
					buttonRight.setOnLongClickListener(longPressListener);



				}
				/*** BIND DIRECTIONAL PAD - END ***/

            }

    /**
     * Styles the rating dialog by theme; rateText gets its accent color in the dark themes only.
     */
    public void applyRatingStyle(Dialog d){
    		TextView rateText = d.findViewById(roid.spikesroid.roku_tv_remote.R.id.rateText);
    		TextView msgView = d.findViewById(roid.spikesroid.roku_tv_remote.R.id.info);
    		RelativeLayout ratingPanel = d.findViewById(roid.spikesroid.roku_tv_remote.R.id.ratingPopUp) ;

    		if(AppConfig.themeMode.equals("1") || AppConfig.themeMode.equals("2")){
    			int textColor = Color.parseColor("#57696F");
    			
    			int backColor = Color.parseColor("#EBF1F5"); 

    			ratingPanel.setBackgroundColor(backColor);
    			
    			msgView.setTextColor(textColor);
				}else if(AppConfig.themeMode.equals("3") || AppConfig.themeMode.equals("4") || AppConfig.themeMode.equals("5")){
					int textColor = Color.parseColor("#AAAAAA");
					
					ratingPanel.setBackgroundResource(roid.spikesroid.roku_tv_remote.R.drawable.basic_rect_filled);

					msgView.setTextColor(textColor);

					
					int rateTextColor = Color.parseColor("#846bfd");
					rateText.setTextColor(rateTextColor);
						}
	}

 

    /**
     * Reloads connectionMode from "my_mode" first, so the radio buttons show the saved mode. A
     * radio button and its row panel share one handler, selectWifiMode or selectIrMode, which may
     * revert the radios and close this dialog. The accept button re-reads the mode before closing.
     */
    public void showModeDialog(final Context c){
    	
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(roid.spikesroid.roku_tv_remote.R.layout.mode_dialog_new1);

	
		int pxWidth = (int)((40* (AppConfig.appContext.getResources().getDisplayMetrics().density)));
		Display display = ((WindowManager) c.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = display.getWidth() - pxWidth;
		dialog.getWindow().setAttributes(lp);
		
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
		RelativeLayout contact1 = (RelativeLayout) dialog.findViewById(R.id.contact1);
		Animation bounceAnimation =
				AnimationUtils.loadAnimation(this, R.anim.bounce_slow);
		contact1.startAnimation(bounceAnimation);
		
		applyDialogTheme(dialog);
		
		AppGlobals.connectionMode=Integer.parseInt(AppGlobals.prefs.getString("my_mode", "0"));
		
		
		Button accept = (Button) dialog.findViewById(R.id.canbtn);
		ImageButton helpbtn = (ImageButton) dialog.findViewById(R.id.ques);
		
		final RadioButton wifiModeRadio = dialog.findViewById(R.id.mode00);
		final RadioButton irModeRadio = dialog.findViewById(R.id.mode11);
		final RelativeLayout btnpanel1 = (RelativeLayout) dialog.findViewById(R.id.btnpanel1);
		final RelativeLayout btnpanel2 = (RelativeLayout) dialog.findViewById(R.id.btnpanel2);
		
	
		if(AppGlobals.connectionMode == 0)
				wifiModeRadio.setChecked(true);
			else if(AppGlobals.connectionMode == 1)
				irModeRadio.setChecked(true);
				
				
			
			
			wifiModeRadio.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					selectWifiMode(wifiModeRadio, irModeRadio, dialog, AppGlobals.prefsEditor, c);
				}
	        });
			
			
			irModeRadio.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					selectIrMode(wifiModeRadio, irModeRadio, dialog, c);
				}
	        });
			
			
			btnpanel1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					selectWifiMode(wifiModeRadio, irModeRadio, dialog, AppGlobals.prefsEditor, c);
				}
	        });
			
			btnpanel2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					selectIrMode(wifiModeRadio, irModeRadio, dialog, c);
				}
	        });
			
			accept.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					AppGlobals.connectionMode=Integer.parseInt(AppGlobals.prefs.getString("my_mode", "0"));
					
					dialog.dismiss(); 
				}
	        });
			
			helpbtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showModesInfoDialog(c);
				}
	        });
		

		dialog.show(); 
		
		}

	/**
	 * Input menu anchored to the input key. Reflection on the private mPopup field forces icons to
	 * show; if that fails, the error is logged and the menu shows without icons.
	 */
	public void inputPopupMenu(View v){
		ContextThemeWrapper w = new ContextThemeWrapper(AppConfig.appContext, roid.spikesroid.roku_tv_remote.R.style.CustomPopUpStyle);
		PopupMenu popup = new PopupMenu(w, v);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(roid.spikesroid.roku_tv_remote.R.menu.input_menu_with_icons, popup.getMenu());

		  // force the popup to show the menu item icons
			try {
				Field[] fields = popup.getClass().getDeclaredFields();
				for (Field field : fields) {
					if ("mPopup".equals(field.getName())) {
						field.setAccessible(true);
						Object menuPopupHelper = field.get(popup);
						Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
						Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
						setForceIcons.invoke(menuPopupHelper, true);
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		
		
		// highlight the last chosen input
		int lastInputCode= Integer.parseInt(AppGlobals.prefs.getString("input_choice", "-1"));
			// "input_choice" stores the menu position of the last choice, 0 to 5 in option order;
			// the default -1 highlights nothing.
			for(int m=0;m<popup.getMenu().size();m++){
				if(m == lastInputCode){
					MenuItem item = popup.getMenu().getItem(m);

						SpannableString s = new SpannableString(item.getTitle());
						s.setSpan(new ForegroundColorSpan(Color.parseColor("#846BFD")), 0, s.length(), 0);

						item.setTitle(s);
				}

			}

	                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
	                        @Override
	                            public boolean onMenuItemClick(MenuItem item) {
									// Choices go through sendCommand(String). In IR mode
									// parseButtonAndSend maps every HDMI choice to the same IR key
									// 13 through the "InputHDMI prefix, and the tuner and AV
									// choices send no IR code.
									switch (item.getItemId()) {
										case R.id.option1:
											sendCommand("{\"request\":\"key-press\",\"request-id\":\""+ AppGlobals.requestId+"\",\"param-key\":\"InputHDMI1\"}");
											Toast.makeText(AppConfig.appContext, "HDMI 1 Selected", Toast.LENGTH_SHORT).show();
											AppGlobals.prefsEditor.putString("input_choice", "0");
											AppGlobals.prefsEditor.commit();
			                                return true;

			                            case R.id.option2:
											sendCommand("{\"request\":\"key-press\",\"request-id\":\""+ AppGlobals.requestId+"\",\"param-key\":\"InputHDMI2\"}");
			                                Toast.makeText(AppConfig.appContext, "HDMI 2 Selected", Toast.LENGTH_SHORT).show();
											AppGlobals.prefsEditor.putString("input_choice", "1");
											AppGlobals.prefsEditor.commit();
												return true;

											case R.id.option3:
												sendCommand("{\"request\":\"key-press\",\"request-id\":\""+ AppGlobals.requestId+"\",\"param-key\":\"InputHDMI3\"}");
												Toast.makeText(AppConfig.appContext, "HDMI 3 Selected", Toast.LENGTH_SHORT).show();
												AppGlobals.prefsEditor.putString("input_choice", "2");
												AppGlobals.prefsEditor.commit();
												return true;

											case R.id.option4:
												sendCommand("{\"request\":\"key-press\",\"request-id\":\""+ AppGlobals.requestId+"\",\"param-key\":\"InputHDMI4\"}");
												Toast.makeText(AppConfig.appContext, "HDMI 4 Selected", Toast.LENGTH_SHORT).show();
												AppGlobals.prefsEditor.putString("input_choice", "3");
												AppGlobals.prefsEditor.commit();
												return true;
	
											case R.id.option5:
												sendCommand("{\"request\":\"key-press\",\"request-id\":\""+ AppGlobals.requestId+"\",\"param-key\":\"InputTuner\"}");
												Toast.makeText(AppConfig.appContext, "TV Tuner Selected", Toast.LENGTH_SHORT).show();
												AppGlobals.prefsEditor.putString("input_choice", "4");
												AppGlobals.prefsEditor.commit();
												return true;
	
											case R.id.option6:
												sendCommand("{\"request\":\"key-press\",\"request-id\":\""+ AppGlobals.requestId+"\",\"param-key\":\"InputAV1\"}");
												Toast.makeText(AppConfig.appContext, "AV 1 Selected", Toast.LENGTH_SHORT).show();
												AppGlobals.prefsEditor.putString("input_choice", "5");
												AppGlobals.prefsEditor.commit();
												return true;
	
	
											default:
			                                return false;
			                        }
			                    }
			                });
			popup.show();

	}

    /**
     * Returns 1 when the channel list changes between none ("0") and some, and 0 otherwise. With a
     * cached "0" and a new "12#" the result is 1; with a cached "12#" and a new "34#" it is 0. The
     * cached value is AppConfig.rokuChannels, set in initializeChannelAdapter.
     */
    public int changeChannelLayout(String channel){
		int lcChoice = 0;

		if((AppConfig.rokuChannels.equals("0") && !channel.equals("0"))
				|| (!AppConfig.rokuChannels.equals("0") && channel.equals("0")))
					lcChoice = 1;

		Log.w("KAKA1","<<< changeChannelLayout>>> " + lcChoice);

		return lcChoice;
	}


    /**
     * Help for the mode dialog: 28 dp narrower than the screen, with an animated pointer and a
     * button that only dismisses.
     */
    public void showModesInfoDialog(final Context c){
		
		final Dialog dialog = new Dialog(c);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		 
		
		dialog.setContentView(roid.spikesroid.roku_tv_remote.R.layout.modes_info);
		Button btn = (Button) dialog.findViewById(R.id.savebtn);
		final ImageView HandImage = (ImageView) dialog.findViewById(R.id.pointingHand);
		 
		Animation shakeAnimation = 
		AnimationUtils.loadAnimation(c, R.anim.shake_slow_y);
		HandImage.startAnimation(shakeAnimation);


		int px = (int) (28 * (c.getResources().getDisplayMetrics().density));
	    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
		Display display = ((WindowManager) c.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = display.getWidth() - px;
		dialog.getWindow().setAttributes(lp);
		
			 
		
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		
		try{ 
			if(!isFinishing())
				dialog.show();  
			}catch(Exception e){}

}
	


    /**
     * The grid adapter is created before the query-apps request goes out, so updateChannelAdapter
     * has an adapter to notify when the reply and the icons arrive.
     */
    public void channelFunction(){
		Log.w("KAKA1", ">>>channelFunction");
    	AppConfig.mainScrollView.setVisibility(View.GONE);
    	initializeChannelAdapter();
				findNewChannels();
    }

    /**
     * requestConsentInfoUpdate answers later: success leads to requestConsent, then to
     * onConsentGathered and startAds2, and failure is only logged. The canRequestAds check below
     * runs at once on the status kept from an earlier session, so ads can start before the update
     * returns; startAds2's guard keeps the second path from starting them again.
     */
    public void requestConsentInfo() {
		// users are not tagged as under the age of consent
		 ConsentRequestParameters params = new ConsentRequestParameters.Builder()
				.setTagForUnderAgeOfConsent(false)
				.build();

    	consentInformation = UserMessagingPlatform.getConsentInformation(this);

		consentInformation.requestConsentInfoUpdate(this, params, () -> requestConsent(), formError ->
				 logConsentError(formError) );

		// consent from a previous session can already allow ads
    	if (consentInformation.canRequestAds()) {
    		Log.d("KAKA1", "!!! Previous Consent was Available !!!");
			startAds2();}
    	else
    		Log.d("KAKA1", "!!! Previous Consent was NOT Available !!!");
    }

    /**
     * Returns the NetworkStatus connection type, falling back to getActiveConnectionType when the
     * first check reports 0. 0 means no connection, and 2 is what the callers treat as Wi-Fi.
     */
    public int getStoredChoice(Context c){

    	NetworkStatus connectionStatus = new NetworkStatus(c);

	    	int storedValue= connectionStatus.getConnectionType();

	    	if(storedValue==0)
	    		storedValue= connectionStatus.getActiveConnectionType();

		return storedValue;
    }

    /**
     * One-time reset for installs at version code 51 or lower. "pref_reset" is set to 1 before
     * discovery's settings are reset, so the reset runs once. A failed package lookup leaves the
     * code at 0, which also qualifies. onCreate calls this after creating AppConfig.discovery,
     * which it needs.
     */
    public void resetPrefsIfOldVersion(){

    	int RESET=Integer.parseInt(AppGlobals.prefs.getString("pref_reset", "0"));
    	int currVerCode=0;
    	
		try {

			currVerCode = MainActivity.this.getPackageManager().getPackageInfo(AppConfig.appContext.getPackageName(), 0).versionCode;

		} catch (Exception e) {
		}

    	Log.w("KAKA3","currVerCode:"+currVerCode);
		Log.w("KAKA3","pref_reset:"+RESET);

		if((currVerCode<=51)
				&&(RESET==0)){

			Log.w("KAKA3","!!! RESET SUCCESSFULLY !!!");

			AppGlobals.prefsEditor.putString("pref_reset", "1");
			AppGlobals.prefsEditor.commit();

			AppConfig.discovery.resetSettings();
    	}
    	
		
	}

    /**
     * Callers 1 to 4 pick the volume, power, power-source and listening texts; any other caller
     * gets an empty message. infoDialogFlag is 1 while the dialog is up and is cleared by the
     * button or by cancelling.
     */
    public void showInfoDialog(final Context c, final int caller){
		infoDialogFlag=1;

		final Dialog dialog = new Dialog(c);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		
		dialog.setContentView(roid.spikesroid.roku_tv_remote.R.layout.common_dlg);
	
		Display display = ((WindowManager) c.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = display.getWidth() - 100;
		dialog.getWindow().setAttributes(lp);
		
    	
	    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
		Button btn = (Button) dialog.findViewById(R.id.enterbtn);
		TextView titleText = (TextView)dialog.findViewById(R.id.title);
		String titleData = c.getResources().getString(R.string.information);
		String Caps = titleData.toUpperCase();
		titleText.setText(Caps);

		String msgText = "";
		if(caller == 1)
		{
			msgText = "- Your ROKU device does not support this feature." +
					   "\n\n- " + "Volume and Mute" +
					   " function is supported by ROKU TVs and Selective ROKU Devices only." +
					   "\n";
		}else if(caller == 2){
			msgText = "- Your ROKU device does not support this feature." +
					  "\n\n- " + "Power" +
					  " function is supported by ROKU TVs and Selective ROKU Devices only." +
					  "\n";

		}else if(caller == 3){
			msgText="- Connect your ROKU Device to External power source and Restart your TV,ROKU and WiFi\n\n" +
					"- ROKU Device must NOT be connected to your TV USB power source." +
					"\n\n\nWHY?  When TV is switched OFF, ROKU is switched off too and can not receive commands anymore.";
		}else if(caller == 4){
			msgText="- Your ROKU device does not support this feature." +
					"\n\n- " + "Private Listening" +
					" function is supported by ROKU TVs and Selective ROKU Devices only." +
					"\n";
		}

		TextView msgView = (TextView)dialog.findViewById(R.id.msg);

		msgView.setText(msgText);
		
		RelativeLayout ratingPanel = (RelativeLayout) dialog.findViewById(R.id.contact);
		
		ratingPanel.setBackgroundResource(roid.spikesroid.roku_tv_remote.R.drawable.basic_rect_filled);

					
		
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				infoDialogFlag=0;

				dialog.dismiss();
			}
        });

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog)   {
				infoDialogFlag=0;
				dialog.dismiss();

			}
		});

		try{ 
			if(!isFinishing())
				dialog.show();  
			}catch(Exception e){}

	
	
}


// Closes the app when the loaded ad unit does not belong to the expected publisher id
public void checkAdUnit(int request,Activity aX){
	
	
	String adUnitID2 = new String(publisherIdBytes);
	String fromAd = "";
	
	// request 1 reads the banner view, 2 the loaded interstitial and 3 AppConfig.appOpenAd; each
	// must be non-null when it is asked for.
	if(request==1){
		
		fromAd= adView.getAdUnitId();
	}else if(request==2){
		fromAd= interstitialAd.getAdUnitId();
	}else if(request==3){
		fromAd = AppConfig.appOpenAd.getAdUnitId();
	}
		
	
	String AdUnitID =null;
	
		
		try{
			
			
			
 	// The part compared lies between the last "-" and the first "/": for ca-app-pub-1234/5678 it
 	// is 1234. An id without that shape throws here, AdUnitID stays null and no comparison is
 	// made.
 	AdUnitID= fromAd.substring(fromAd.lastIndexOf("-")+1, fromAd.indexOf("/"));
 	
 	
		}catch(Exception e){}
	
	
	
	if(AdUnitID!=null){
		
		// showDebugInfo runs before finish, while the activity is still alive.
		if(!AdUnitID.equals(adUnitID2)){
			showDebugInfo();
			finish();
		}
	}

 }


	static String inputTextLabel;
	static String inputTextHint;
	static String cancelLabel;
	static String presentStatusText;
	static String notPresentStatusText;
	static String noInternetTitleText;
	static String noInternetText;
	static String processingWaitText;
	static String processingText;
	static String okLabel;
	static String settingsLabel;
	static String updatedFeaturesText;
	static String appTitle;
	static Drawable editBoxBackground;
	/**
	 * One row per key column, null where the column is empty.
	 * This table is indexed by key code and parallel to channelEntries. channelCount bounds both.
	 */
	static int[][] channelIndexTable;
	static int carrierFrequency;
	static String[] channelEntries;
	static int channelCount;
	static String[] channelRow;

	/**
	 * Helper created first in onCreate; it handles the locale, vibration, the prompts and the apps
	 * screen.
	 */
	MediaHelper deviceFinder;
	int[] codeValues;
	int[] codeOffsets;
	int[] codeLengths;
	int[] codeIndices;
	int[] codeCounts;
	int[] codeBuffer;
	int currentIndex;

	int mode = 1;
	String hexPayload = "0013006970686f6e652e696170702e73616d73756e674400640014004d546b794c6a45324f4334784c6a45774d673d3d140055324674633356755a315257556d56746233526c140055324674633356755a315257556d56746233526c";
	String hexHeader = "0114006970686f6e652e2e696170702e73616d73756e67";
	int firstLaunch = 1;

	private Handler uiHandler = new Handler();
	int monitor = 4;
	int rokuCommandStatus = 2;
	String rokuPutMsg = null;
	String rokuUrl = null;
	String deviceAddr2 = null;
	String fullLocation1 = null;

	int tTime = 3000;
	List<CharSequence> listItems = null;
	int itemIndex = 0;
	String conWrongMsg = null;
	String conRightMsg = null;
	String manualTitle = null;
	String noInternetTitle = null;
	String noInternetMsg = null;
	String noResMsg = null;
	String okText = null;
	String conListTitle = null;
	String conListMsg = null;
	int discoveryMode = 2;
	int pendingCount = 0;
	int keyboardState = 0;
	int samSungConnect = 0;
	int adShownCount = 0;
	int timerState = 0;
	int refreshInterval = 60000;

	/**
	 * Two seconds after onCreate it reveals the hola image and fades it through fadeOutView.
	 */
	public class ImageRevealTimer extends CountDownTimer {
		public ImageRevealTimer(long startTime, long interval) {
			super(startTime, interval);
		}

		@Override
		public void onFinish() {
			ImageView imageWait = (ImageView) findViewById(R.id.hola);
			imageWait.setVisibility(View.VISIBLE);
			fadeOutView(imageWait, AppConfig.appContext);
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	/**
	 * Returns 1 once the current time is past the start of END_DATE, else 0. The date is
	 * dd/MM/yyyy and parses to local midnight, so "05/03/2030" counts as expired from 00:00 that
	 * day. An unparsable date leaves 0, which reads as not expired. With intent 1, an expired date
	 * returns isDateEligible(END_DATE) instead of 1.
	 */
	public int checkExpiry(String END_DATE, int intent) {
		int returnVal = 0;
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		try {
			Date date = dateFormat.parse(END_DATE);
			Date currentDate = new Date();
			returnVal = 0;
			// Date.after is strict, so the exact midnight instant still counts as not expired.
			if (currentDate.after(date)) {
				returnVal = 1;
			} else {
				returnVal = 0;
			}
		} catch (Exception e) {
		}
		if (returnVal == 1) {
			if (intent == 1) {
				returnVal = isDateEligible(END_DATE);
			}
		}
		return returnVal;
	}

	/**
	 * Sends one command over AppConfig.webSocket on the shared thread pool. Several calls may run
	 * at once and reach the socket in any order. Failures are only logged, and the caller gets no
	 * result.
	 */
	public void sendAsync(String pending_command) {
		new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				// Pre-increment then wrap keeps the counter within 0..100: 100 becomes 101 and is
				// reset to 0. The tasks run on the pool at once, so they take turns here.
				synchronized (AppConfig.class) {
					if (++AppConfig.requestId == 101)
						AppConfig.requestId = 0;
				}

				try {
					Log.w("KAKA1", "<<< Before Send >>>");

					// The command text already carries the id read when it was built, so the
					// increment above changes the id of the next command built, not this one.
					AppConfig.webSocket.send(pending_command);

					Log.w("KAKA1", "<<< After Send >>>");

					Log.w("KAKA1",
							"<<< Receiving inside rokuWebSocket() --> onMessage()>>>");

				} catch (Exception e) {
					Log.w("KAKA1", "<<< sTTC Exception >>>");
				}

				return pending_command;
			}

			@Override
			protected void onPostExecute(String result) {
				Log.w("KAKA1", "=====> sTTC_new()==>onPostExecute ======> ");
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
	}

	/**
	 * Builds the IR patterns for row nameIndex of irRemoteCodes, which must be within its length.
	 * Columns 2 to 9 go to loadCodeTables, and each later column becomes key index column minus
	 * 10, the index that parseButtonAndSend and transmitCode use. Every row has 27 columns, so
	 * channelCount is 17. Empty columns leave a null pattern, which transmitCode skips.
	 */
	public void buildChannelTable(int nameIndex) {
		List<Integer> dat = new ArrayList<>();
		// carrierFrequency is the first argument of ConsumerIrManager.transmit and, for irType 1,
		// leads the text form.
		carrierFrequency = 38029;
		channelRow = irRemoteCodes[nameIndex];
		// The first 10 columns of a row are header data; the rest are key codes
		channelCount = channelRow.length - 10;
		String sno = channelRow[0].split("#")[0];
		if (sno.equals("philips1") || sno.equals("philips3")) {
			samSungConnect = 1;
		} else {
			samSungConnect = 0;
		}
		channelEntries = new String[channelCount];
		// Both tables are replaced whole, so rebuilding for another row discards the old patterns.
		channelIndexTable = new int[channelEntries.length][];
		int j = 0;
		Arrays.fill(channelEntries, "");
		loadCodeTables(channelRow[2], channelRow[3], channelRow[4], channelRow[5], channelRow[6], channelRow[7], channelRow[8], channelRow[9]);
		// j counts every key column, empty ones included, so a key's index stays column minus 10
		// even after gaps.
		for (int i = 10; i < channelRow.length; i++) {
			if (channelRow[i].length() != 0) {
				dat = buildCodeSequence(channelRow[1], channelRow[i]);
				channelIndexTable[j] = new int[dat.size()];
				for (int k = 0; k < dat.size(); k++) {
					channelIndexTable[j][k] = dat.get(k);
				}
				// The text form is built only when irType is 1. Otherwise non-empty keys
				// keep the "" set by Arrays.fill.
				if (AppConfig.irType == 1) {
					for (int p = 0; p < channelIndexTable[j].length; p++) {
						channelEntries[j] = channelEntries[j] + channelIndexTable[j][p] + ",";
					}
					// Example: the pattern 21, 22 gives "21,22," which is trimmed and prefixed to
					// "38029,21,22".
					channelEntries[j] = carrierFrequency + "," + channelEntries[j].substring(0, channelEntries[j].length() - 1);
				}
			} else {
				channelIndexTable[j] = null;
				channelEntries[j] = null;
			}
			j++;
		}
	}

	// Cycles the stored full-screen ad counter through 1..10, once per launch
	public void bumpAdCounter() {
		// AppConfig.adCounterBumped stops a second bump, and onCreate clears it again after
		// initViews, so each creation bumps once. A stored "10" becomes 1, "4" becomes 5, and a
		// missing value reads "0" and becomes 1.
		if (AppConfig.adCounterBumped == 0) {
			AppConfig.adCounterBumped = 1;
			adStatus = Integer.parseInt(AppConfig.prefs.getString("showFullScreenAd", "0"));
			if (adStatus == 10) {
				adStatus = 1;
			} else {
				adStatus += 1;
			}
			AppConfig.prefsEditor.putString("showFullScreenAd", String.valueOf(adStatus));
			AppConfig.prefsEditor.commit();
		}
	}

	/**
	 * Back closes an open drawer first, then leaves the channel grid for the remote panel, and
	 * only from the remote panel starts the exit flow. adFlowStep 1 switches the interstitial's
	 * dismissal to its exit behaviour, and showExitAd shows the exit sheet, or finishes the
	 * activity when the sheet was never built.
	 */
	@Override
	public void onBackPressed() {
		if (!isFinishing()) {
			if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
				drawerLayout.closeDrawer(GravityCompat.START);
			} else If_FrameLayoutVisible: {
				if (AppConfig.mainScrollView.getVisibility() == View.GONE) {
					AppConfig.mainScrollView.setVisibility(View.VISIBLE);
					AppConfig.channelGrid.setVisibility(View.GONE);
					AppConfig.noChannelsLayout.setVisibility(View.GONE);
				} else {
					adFlowStep = 1;
					showExitAd(AppConfig.appContext);

					// appExitAdEnabled 2 also shows a loaded interstitial over the sheet; 3 opens
					// the store page.
					if (appExitAdEnabled == 2) {
						requestAdLoad();
					} else {
						if (appExitAdEnabled == 3) {
							openStore(AppConfig.appContext);
						}
					}
				}
			}
		}
	}

	/**
	 * Order matters here: the AppConfig context, activity and preferences are set before anything
	 * reads them, discovery exists before resetPrefsIfOldVersion uses it, and bumpAdCounter runs
	 * before showMainScreen compares adStatus.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		Log.w("TAKA1", "##################################onCreate");

		super.onCreate(savedInstanceState);

		// The theme is forced to the dark value "3" on every creation, so the light branches
		// across the class are not taken unless something later changes it.
		AppConfig.themeMode = "3";

		deviceFinder = new MediaHelper(this, MainActivity.this);
		deviceFinder.applyLocale(this, MainActivity.this);

		setContentView(R.layout.activity_main);

		AppConfig.searchState = 0;
		AppConfig.connectState = 0;
		AppConfig.pairState = 0;

		// appContext and mainActivity both point at this activity; nearly every dialog and toast
		// in the class reads them.
		AppConfig.appContext = MainActivity.this;
		AppConfig.mainActivity = MainActivity.this;

		// The editor is shared through AppConfig.prefsEditor, and callers commit through it.
		AppConfig.prefs = PreferenceManager.getDefaultSharedPreferences(this);
		AppConfig.prefsEditor = AppConfig.prefs.edit();
		AppConfig.legacyFlag = 0;

		AppConfig.deviceList = null;
		AppConfig.appList = null;

		AppConfig.discovery = new RokuDiscovery(this, this);

		AppConfig.discoveryStatus = 0;
		AppConfig.serverIp = AppConfig.prefs.getString("server_ip", "");
		resetPrefsIfOldVersion();
		ProcessLifecycleOwner.get().getLifecycle().addObserver(appLifecycleObserver);
		// If verifyPackage finishes the activity, the rest of onCreate still runs; finish only
		// marks the activity to close.
		verifyPackage();
		AppConfig.shortDelay = 50;
		AppConfig.longDelay = 200;
		AppConfig.connectionType = 2;
		// The saved mode, 0 by default, is loaded before the views so that the first keys already
		// use it.
		AppConfig.connectionMode = Integer.parseInt(AppConfig.prefs.getString("my_mode", "0"));
		fancySettings = new FancySettings();
		bumpAdCounter();

		initViews();
		AppConfig.adCounterBumped = 0;
		AppConfig.pendingKeys = 0;
		AppConfig.pendingApps = 0;
		AppConfig.customerSiteId = -1;
		AppConfig.channelListLimit = null;
		// Consent and ads start here, before the static strings below are loaded; the ad path does
		// not read them.
		requestConsentInfo();
		AppConfig.inputCount = 0;
		AppConfig.failCount = 0;
		AppConfig.sentCount = 0;
		AppConfig.commandCount = 0;
		AppConfig.appCount = 0;

		inputTextLabel = getResources().getString(
				R.string.input_text);
		inputTextHint = getResources().getString(
				R.string.inputTextHint);
		cancelLabel = getResources().getString(R.string.cancel1);
		presentStatusText = getResources()
				.getString(R.string.presentStatus);
		notPresentStatusText = getResources().getString(
				R.string.notPresentStatus);
		noInternetTitleText = getResources().getString(R.string.noInternetTitle);
		noInternetText = getResources()
				.getString(R.string.noInternet1);
		processingText = getResources()
				.getString(R.string.processing);
		processingWaitText = getResources().getString(R.string.processingWait);
		okLabel = getResources().getString(R.string.ok1);
		settingsLabel = getResources().getString(R.string.menu_settings);
		updatedFeaturesText = getResources().getString(R.string.updatedFetD);

		appTitle = getResources().getString(R.string.app_name);

		searchTitle = getResources().getString(R.string.findTVTitleS);
		conWrongMsg = "!!! " + getResources().getString(R.string.conWrongMsgS1) + " !!!\n\n1. " + getResources().getString(R.string.conWrongMsgS2) + "\n\n2. " + getResources().getString(R.string.conWrongMsgS3) + "\n\n3. " + getResources().getString(R.string.conWrongMsgS4);
		conRightMsg = getResources().getString(R.string.conRightMsg1S);
		noResMsg = getResources().getString(R.string.noTvDiscoveryWarning) + "\n";
		noInternetTitle = getResources().getString(R.string.noInternet);
		noInternetMsg = getResources().getString(R.string.noInternet1);
		okText = getResources().getString(R.string.ok1);
		conListTitle = getResources().getString(R.string.conList3S);
		conListMsg = "1. " + getResources().getString(R.string.conList4S_1) + "\n\n2. " + getResources().getString(R.string.conWrongMsgS2) + "\n\n3. " + getResources().getString(R.string.conWrongMsgS3);
		manualTitle = getResources().getString(R.string.manualTitle);

		AppConfig.promptState = 0;

		// setDefaultValues fills only keys that have no value yet, so user settings survive even
		// with readAgain set to true.
		PreferenceManager.setDefaultValues(this, R.xml.preference_settings,true);

		AppConfig.prefsState = 0;
		final SharedPreferences.Editor edApps = AppConfig.prefs.edit();
		// RemoveAds_Pref12 is reset to "0" on every creation.
		edApps.putString("RemoveAds_Pref12", "0");
		edApps.commit();

		AppConfig.retTvMsg = AppConfig.prefs.getString("ret_tv_msg", "NULL");
		AppConfig.vibratorOnOff = AppConfig.prefs.getString("vibrator_on_off", "1");
		AppConfig.vibrateMillis = vibrateMillis;
		// sideKeyMode defaults to "NULL", which dispatchKeyEvent treats like any value other than
		// "2", so the volume keys are intercepted.
		AppConfig.sideKeyMode = AppConfig.prefs.getString("sideKeyVolCntrl_on_off", "NULL");
		AppConfig.notiShortcut = AppConfig.prefs.getString("notiShort_on_off", "NULL");
		AppConfig.shakingOnOff = AppConfig.prefs.getString("shaking_on_off", "NULL");
		AppConfig.paidFeaturesExpiry = Integer.parseInt(AppConfig.prefs.getString("paidFeaturesExpiry_on_off", "0"));
		AppConfig.checkbox1 = AppConfig.prefs.getBoolean("checkbox1", false);
		AppConfig.checkbox3 = AppConfig.prefs.getBoolean("checkbox3", false);
		AppConfig.checkbox2 = AppConfig.prefs.getBoolean("checkbox2", false);
		AppConfig.checkbox4 = AppConfig.prefs.getBoolean("checkbox4", false);

		Log.w("TOTO1", "Global.ir_avail:> " + AppConfig.irAvailable);
		Log.w("TOTO1", "Global.ir_avail:>> " + AppConfig.irAvailable);

		// side_buttons_flag defaults to 1, which makes the hardware volume keys send VolumeUp and
		// VolumeDown.
		AppConfig.sideButtonsFlag = Integer.parseInt(AppConfig.prefs.getString("side_buttons_flag", "1"));
		AppConfig.warningOnOff = AppConfig.prefs.getString("warning_on_off", "2");
		adLoadFailures = Integer.parseInt(AppConfig.prefs.getString("layout_tool_tip", "0"));
		AppConfig.dlnaIp = AppConfig.prefs.getString("dlna_ip", "0");

		AppConfig.setTopBoxConfig = AppConfig.prefs.getString("set_top_Box_config", "0");

		Log.w("KAKA1", "*****************>>>>" + AppConfig.vibratorOnOff);

		editBoxBackground = getResources().getDrawable(
				android.R.drawable.editbox_background);

		if (AppConfig.themeMode.equals("1") || AppConfig.themeMode.equals("2")) {
			initNavigationMenu(1);
		} else if (AppConfig.themeMode.equals("3") || AppConfig.themeMode.equals("4") || AppConfig.themeMode.equals("5")) {
			initNavigationMenu(2);
		}

		AnimationUtils animationUtils = new AnimationUtils();
		fadeAnimation = animationUtils.loadAnimation(AppConfig.appContext,
				R.anim.go_in_slow1);
		// fadeAnimation dismisses activeDialog when it ends, so it may run only after
		// showRatingDialog has created that dialog.
		fadeAnimation
				.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationEnd(Animation animation) {
						activeDialog.dismiss();
					}

					public void onAnimationRepeat(Animation animation) {
					}

					public void onAnimationStart(Animation animation) {
					}
				});

		showMainScreen();

		ImageView imageWait = (ImageView) findViewById(R.id.imagewait12);
		// loadingView is the spinner that initializeChannelAdapter later hides.
		AppConfig.loadingView = imageWait;
		imageWait.bringToFront();

		AnimationUtils animationUtils2 = new AnimationUtils();

		imageWait.startAnimation(animationUtils2.loadAnimation(this, R.anim.rotate));

		new ImageRevealTimer(2000, 1000).start();

		AppConfig.noChannelsLayout = (RelativeLayout) findViewById(R.id.NoChannels);
		AppConfig.channelGrid = (GridView) findViewById(R.id.grid);
		// mainScrollView is assigned only here, after showMainScreen; onResume, onBackPressed and
		// channelFunction read it, and they run later.
		AppConfig.mainScrollView = (ScrollView) findViewById(R.id.myTest);
		AppConfig.gridState = 0;

		setupApkAd();

		AppConfig.isVolumeSupported = AppConfig.prefs.getString("isVolumeSupported", "false");
		AppConfig.isPrivateListenSupported = AppConfig.prefs.getString("isPrivateListenSupported", "false");
		// fullScreenAdCount keeps this launch's adStatus in AppConfig.
		AppConfig.fullScreenAdCount = adStatus;
		deviceFinder.showPromptsIfDue(AppConfig.appContext, AppConfig.mainActivity);

		// Integer tables stored on AppConfig, where any class can reach them; nothing in this
		// activity reads them back.
		AppConfig.encodedHeader = new int[]{131, 173, 138, 147, 176, 148, 141, 147, 189, 135, 192, 147, 189, 135, 138, 147, 189, 135,
				138, 147, 189, 135, 154, 148, 120, 151, 138, 148, 118, 147, 157, 148, 123, 135, 138, 147, 189, 169, 154,
				159, 190, 143, 138, 147};

		AppConfig.encodedAltHeader = new int[]{131, 173, 138, 147, 176, 148, 141, 147, 189, 135, 192, 147, 189, 135, 138, 147, 189, 135,
				138, 147, 189, 135, 138, 148, 192, 155, 176, 148, 118, 155, 154, 148, 191, 147, 138, 147, 192, 135, 192,
				147, 189, 147, 176, 147};

		AppConfig.encodedPaddedBlock = new int[]{131, 131, 135, 149, 190, 147, 157, 149, 189, 135, 138, 147, 121, 135, 138, 147, 189, 135,
				138, 147, 189, 135, 138, 147, 189, 135, 138, 147, 189, 135, 138, 147, 189, 135, 138, 147, 189, 135, 138,
				147, 189, 135, 138, 147, 189, 135, 138, 147, 189, 135, 138, 147, 189, 135, 138, 147, 189, 135, 138, 147,
				189, 135, 138, 147, 189, 135, 138, 147, 189, 135, 138, 147, 189, 135, 138, 147, 189, 135, 138, 147, 189,
				135, 138, 147, 189, 135, 138, 147};

		AppConfig.encodedShortBlock = new int[]{131, 131, 135, 149, 190, 147, 179, 159, 189, 135, 138, 147, 190, 135, 138, 147, 189, 135,
				138, 147, 189, 135, 138, 147};

		AppConfig.encodedToken = new int[]{131, 135, 178, 169, 182, 160, 158, 159, 118, 156, 141, 143, 147, 178, 120, 169, 118, 156,
				179, 168, 182, 123, 120, 160};

		AppConfig.encodedPrefixedToken = new int[]{131, 131, 173, 155, 188, 186, 157, 170, 173, 135, 178, 169, 182, 160, 158, 159, 118, 156,
				141, 143, 147, 178, 120, 169, 118, 156, 179, 168, 182, 123, 120, 160};

		AppConfig.encodedShortPath = new int[]{131, 126, 153, 167, 187, 136, 158, 170, 118, 127, 153, 147, 119, 177, 138, 149, 119, 126,
				138, 170, 127, 135, 180, 144, 118, 144, 158, 150, 176, 144, 121, 168, 192, 148, 180, 160, 174, 152, 157,
				160, 179, 139, 157, 150, 192, 152, 158, 159, 179, 173, 157, 150};

		AppConfig.encodedLongPath = new int[]{131, 126, 153, 167, 187, 136, 158, 170, 118, 127, 153, 147, 119, 177, 138, 149, 119, 126,
				138, 170, 127, 159, 180, 144, 120, 178, 141, 160, 178, 127, 179, 160, 188, 144, 158, 168, 174, 152, 158,
				150, 186, 136, 142, 148, 179, 159, 158, 167, 177, 156, 120, 168, 187, 140, 157, 168, 178, 119, 176, 156,
				144, 152, 155, 146, 191, 135, 176, 147, 191, 139, 154, 147, 190, 155, 154, 146, 158, 140, 139, 147, 189,
				139, 192, 147, 179, 159, 158, 167, 177, 156, 120, 168, 191, 156, 120, 169, 188, 190, 157, 170, 118, 178,
				120, 168, 187, 119, 154, 148, 118, 135, 176, 144, 179, 144, 158, 159, 186, 156, 179, 169, 174, 152, 158,
				160, 127, 143, 154, 148, 179, 185, 157, 150, 181, 122, 157, 170, 185, 190, 157, 145, 179, 139, 157, 150,
				192, 152, 158, 159, 179, 173, 157, 150};

		AppConfig.encodedMediumPath = new int[]{131, 126, 153, 167, 187, 136, 158, 170, 118, 127, 153, 147, 119, 177, 138, 149, 119, 126,
				138, 170, 127, 139, 179, 144, 192, 127, 179, 168, 180, 160, 118, 168, 191, 119, 157, 159, 118, 119, 154,
				168, 189, 148, 176, 144, 192, 127, 179, 168, 180, 123, 157, 159, 186, 156, 157, 150};

		AppConfig.encodedRequest = new int[]{131, 131, 189, 159, 188, 123, 141, 170, 178, 123, 141, 170, 141, 156, 157, 159, 118, 156,
				180, 169, 178, 148, 180, 146, 177, 190, 179, 168, 174, 123, 191, 168, 191, 170, 179, 149, 173, 151, 139,
				154, 149, 140, 177, 146, 150, 144, 119, 152, 172, 136, 178, 154, 127, 181, 139, 155, 140, 170, 118, 158,
				148, 156, 139, 152, 125, 151, 139, 154, 149, 140, 177, 146, 150, 144, 119, 152, 172, 127, 139, 155, 127,
				135, 154, 147, 125, 151, 139, 154, 149, 140, 177, 146, 150, 144, 119, 152, 172, 160, 139, 154, 136, 170,
				118, 155, 127, 135, 138, 147, 177, 136, 138, 147, 189, 135, 138, 147, 189, 135, 138, 147, 189, 135, 138,
				147, 189, 135, 138, 147, 189, 135, 138, 147, 189, 135, 138, 147, 189, 135, 138, 147, 189, 135, 138, 147,
				189, 135, 138, 147};

		AppConfig.encodedExtendedRequest = new int[]{131, 131, 189, 151, 188, 123, 141, 170, 178, 123, 141, 170, 141, 156, 157, 159, 118, 156,
				180, 169, 178, 148, 180, 146, 177, 190, 179, 168, 174, 123, 191, 168, 191, 170, 179, 149, 173, 151, 139,
				154, 149, 140, 177, 146, 150, 144, 119, 152, 172, 136, 178, 154, 127, 139, 177, 156, 138, 127, 156, 154,
				151, 152, 192, 158, 137, 190, 118, 158, 138, 178, 177, 152, 190, 155, 192, 158, 136, 140, 118, 151, 172,
				156, 176, 147, 189, 185, 138, 152, 147, 123, 155, 151, 187, 126, 177, 155, 142, 127, 119, 154, 151, 119,
				138, 147, 190, 185, 138, 152, 147, 123, 155, 151, 187, 126, 177, 155, 142, 127, 119, 151, 144, 119, 138,
				147, 125, 151, 139, 154, 149, 140, 177, 146, 150, 144, 119, 152, 172, 160, 139, 154, 136, 170, 118, 155,
				127, 135, 154, 147, 121, 135, 138, 147, 189, 135, 138, 147, 189, 135, 138, 147, 189, 135, 138, 147, 189,
				135, 138, 147, 189, 135, 138, 147, 189, 135, 138, 147, 189, 135, 138, 147, 189, 135, 138, 147, 189, 135,
				138, 147};
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		menuItem = menu.findItem(R.id.moreApps);
		return true;

	}

	@Override
	public void onDestroy() {
		// Discovery background work is stopped before the activity is torn down.
		AppConfig.discovery.stopBackgroundTasks();

		super.onDestroy();
	}


	int irAvailable = 1;
	static int codePrefix;
	static Object irLock;
	static Method irTransmitMethod;
	private RadioButton radioWifi;
	RelativeLayout panelLayout;
	String[] itemLabels;
	Context mainContext;

    String lastRequest = null;
    int stepCount = 0;
    String lastResponse = null;
    int remoteMode  = 1;
    int queryCount = 0;
    int syncCount = 0;
    String pendingText = "";
    String lastHost = null;
    int defaultLevel = 70;

    private int pendingIndex = -1;


 	@Override
	protected void onResume() {
		Log.w("TAKA1", ">----------- Main: MainActivity.onResume() ----------->");
		super.onResume();
        Log.w("TOTO1", "Global.remoteMode:- "+AppConfig.connectionMode);
		AppGlobals.resumeFlag = 0;
        // When the channel grid was showing (the main scroll view hidden), the adapter is rebuilt
        // so that icons saved while away are drawn.
        if(AppConfig.mainScrollView.getVisibility() == View.GONE){
            Log.w("KAKA1", "--- CHANNEL ADAPTER IS VISIBLE ------");
            initializeChannelAdapter();
        }else Log.w("KAKA1", "--- CHANNEL ADAPTER IS NOT VISIBLE ------");
	}

	@Override
	public void onStart() {
		Log.w("TAKA1", ">----------- Main: MainActivity.onStart() ----------->");
        // appActive 1 lets the ad refresh timers keep running; onStop sets 0, and their next tick
        // cancels them. The native ad is reloaded only once initMobileAds has set adsShown, so a
        // start before the ads have started loads nothing here.
        AppConfig.appActive = 1;
        if (adsShown == 1)
            loadAdvanceNativeAd(AppConfig.appContext, 0);
        runStartupTask(AppConfig.appContext, AppConfig.mainActivity);
        super.onStart();
	}

	@Override
	public void onStop() {
        AppConfig.appActive = 0;
        super.onStop();
	}


    // Returns 1 when the number of days since the given date and the ad status allow it, else 0
    public int isDateEligible(String s) {
        int status = 1;
        DateFormat simpleDate = new SimpleDateFormat("dd/MM/yyyy");
        long difference = 0;
        long days = 0;
        try {
            Date date1 = simpleDate.parse(s);
            Date date2 = simpleDate.parse(simpleDate.format(Calendar.getInstance().getTime()));
            difference = date2.getTime() - date1.getTime();
            days = (difference / (1000 * 60 * 60)) / 24;
        } catch (Exception e) {
        }
        // Days are counted between midnights, so the time of day does not matter. Within 0 to 7
        // days only adStatus 1, 3 or 5 returns 1; within 8 to 14 days adStatus 1 to 6 returns 1;
        // any other case under 15 days returns 0, and 15 days or more returns 1. A future date
        // gives negative days and 0, and a parse failure leaves days at 0.
        if(days >= 0 && days <= 7 && (adStatus == 1 ||  adStatus == 3 || adStatus == 5))
            return status;

        if(days >= 8 && days <= 14 && (adStatus >= 1 &&  adStatus <= 6))
            return status;

        if(days < 15)
            status = 0;

        return status;
    }

    /**
     * Fetches channel icons one at a time. Flag 1 with "calledFirstTime" reloads the channel list
     * and rewinds iconIndex; flag 2 writes a received icon. Each call then moves to the next
     * channel: a missing icon sends a query-icon request, and the chain waits for that reply to
     * call again with flag 2, while a cached icon recurses at once. Past the last channel the grid
     * is refreshed.
     */
    public void saveIconData(String data, String chName, int flag){
		try{
			if(flag == 2){
                Log.w("KAKA1", "####################<< ICON DATA RCVD >>>");
				Log.w("KAKA1", "####################<< saveBase64IntoIcon called from Websocket --> onMessage() >>>");
				File filesDir = AppConfig.appContext.getFilesDir();
				// chName comes from the reply; the icon is written only if its canonical path
				// stays inside the files directory.
				File iconFile = new File(filesDir, chName);
				if (isInsideDir(filesDir, iconFile))
					writeDecodedBytesToFile(Base64.decode(data, Base64.NO_WRAP), iconFile);
				else
					Log.w("KAKA1", "###### ICON: invalid channel name, icon not written ######");
				updateChannelAdapter();
			}else if(flag == 1){
                if(data.equals("calledFirstTime")){
                    Log.w("KAKA1", "####################<< saveBase64IntoIcon called from saveChannelNamesInSharedPrefNew() >>>");
                    AppConfig.channelFiles = AppConfig.prefs.getString("roku_channels", "0").split("#");
                    AppConfig.channelCount = AppConfig.channelFiles.length;
                    AppGlobals.iconIndex=0;
                }
            }

            // request the icons one by one, this method is called again for each channel
            if(AppConfig.iconIndex < AppConfig.channelCount) {
                // Example "12#34#" with 12 cached: index 0 recurses, and index 1 queries 34 and
                // stops. The reply for 34 is written, the index is now 2, equal to the count, so
                // the grid refreshes.
                int index = AppGlobals.iconIndex;
                AppGlobals.iconIndex++;
                File file2Check = new File(AppConfig.appContext.getFilesDir(), AppConfig.channelFiles[index]);
                // A cached icon skips the query and recurses at once, so a run of N cached icons
                // adds N stack frames before the next query or the final updateChannelAdapter.
                if (!file2Check.exists()){
                    Log.w("KAKA1", "<<< Icon for Channel "+AppConfig.channelFiles[index]+" does not exist, Send Query >>>");
                    sendCommand("{\"request\":\"query-icon\",\"request-id\":\""+AppConfig.channelFiles[index]+"\",\"param-channel-id\":\""+AppConfig.channelFiles[index]+"\"}", 3);
                }else{
                    if (file2Check.exists())
                        saveIconData("", "",1);
                }
            }else{
                Log.w("KAKA1", "%%%%%%%%%% updateChannelAdapter Finally here %%%%%%%%%%%%%%%%%%");
                updateChannelAdapter();
            }

		}catch (Exception e){
            Log.w("KAKA1", "###### ICON: ERROR: File writing failed... ######");
            e.printStackTrace();
        }
	}


	/**
	 * Canonical paths resolve ".." and symbolic links. The separator is appended so that a sibling
	 * such as "files2" does not pass as inside "files". With base /d/files, the name "../x"
	 * resolves to /d/x and is rejected, and the name "a" resolves to /d/files/a and is accepted.
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		String path = file.getCanonicalPath();
		return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}

	/**
	 * Base64.DEFAULT accepts line breaks in the input; text that is not valid Base64 makes
	 * Base64.decode throw IllegalArgumentException to the caller.
	 */
	public String decodeBase64Utf8(String str) {
		String text = null;
		byte[] data = Base64.decode(str.getBytes(), Base64.DEFAULT);
		try {
			text = new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e){
			e.printStackTrace();
		}
		return text;
	}

	/**
	 * Decodes the Base64 reply, extracts the channel IDs and saves them as "roku_channels". A
	 * non-empty list starts the icon chain. The layout check compares with the cached
	 * rokuChannels, and enableDisableBlankChannelLayout reads the saved value, so it must follow
	 * the commit.
	 */
	public void handleChannelQueryResponse(String channelQueryResponse) {

		String channelQueryResponseDecoded = new String(Base64.decode(channelQueryResponse, Base64.NO_WRAP));
		Log.w("KAKA1", "<<< channelQueryResponseDecoded >>>\n"+channelQueryResponseDecoded);

		String channelsSeparatedWithTokens = parseChannels(channelQueryResponseDecoded);
        Log.w("KAKA1", "<<< saveChannelNamesInSharedPrefNew()-->channelsSeparatedWithTokens >>> "+channelsSeparatedWithTokens);

		AppGlobals.prefsEditor.putString("roku_channels", channelsSeparatedWithTokens);
		AppGlobals.prefsEditor.commit();

		if (!channelsSeparatedWithTokens.equals("0"))
			saveIconData("calledFirstTime","",1);
		if (changeChannelLayout(channelsSeparatedWithTokens) == 1)
            enableDisableBlankChannelLayout();
	}

 	/**
 	 * Exactly one of relativeLayoutBanner and linearLayoutCore should be null. The other one is
 	 * animated, with a drop for count 1 and a raise for count 2, and the dialog is dismissed when
 	 * the animation ends. With both views given, or any other count, nothing animates and the
 	 * dialog stays open.
 	 */
 	public void animateDismiss(final Dialog dlg, final Context ctx, final RelativeLayout relativeLayoutBanner, final LinearLayout linearLayoutCore, int count) {
		//dismising dialog with animation
		final AnimationUtils animUtils, animUtils1;
		final Animation animDrop, animRaise;

		animUtils = new AnimationUtils();
		animDrop = animUtils.loadAnimation(ctx, R.anim.come_up_disappear);
		animDrop.setAnimationListener(new Animation.AnimationListener() {

			@Override public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				dlg.dismiss();
			}
		});


		animUtils1 = new AnimationUtils();
		animRaise = animUtils.loadAnimation(ctx, R.anim.come_out_back);
		animRaise.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				dlg.dismiss();
			}
		});

		if(count == 1) {
			if (relativeLayoutBanner == null)
				linearLayoutCore.startAnimation(animDrop);
			else if(linearLayoutCore == null)
				relativeLayoutBanner.startAnimation(animDrop);
		}
		if(count == 2){
			if (relativeLayoutBanner == null)
				linearLayoutCore.startAnimation(animRaise);
			else if(linearLayoutCore == null)
				relativeLayoutBanner.startAnimation(animRaise);
		}
 	}

	public void transmitCode(int code) {
		// irType 1 sends the string entry through the reflected method on irLock. Modes 2 and 3
		// pass the int pattern to ConsumerIrManager at carrier frequency carrierFrequency. Any other
		// mode sends nothing.
		switch (AppConfig.irType) {
		case 1:
			// Indices at or past channelCount, and empty key columns, send nothing;
			// parseButtonAndSend passes 0 to 16.
			if (code >= channelCount) {
				break;
			}
			if (channelIndexTable[code] == null) {
				break;
			}
			try {
				irTransmitMethod.invoke(irLock, channelEntries[code]);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			break;

		case 2:
			if (code >= channelCount) {
				break;
			}
			int[] codes = channelIndexTable[code];
			if (codes != null) {
				irManager.transmit(carrierFrequency, codes);
			} else {
				// Hex values are missing
				System.out.println("Codes are not intialized...");
			}
			break;

		case 3:
			if (code >= channelCount) {
				break;
			}
			if (channelIndexTable[code] != null) {
				irManager.transmit(carrierFrequency, channelIndexTable[code]);
			} else {
				System.out.println("Codes are not intialized...");
			}
			break;
		}
	}

    /**
     * Settings receive "key" "0" for light themes and "1" for dark ones. Each handled item
     * vibrates first and returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_settings) {
            deviceFinder.vibrate(0);
            Intent startactivity = new Intent(AppConfig.appContext, FancySettings.class);
            if (AppGlobals.themeMode.equals("1") || AppGlobals.themeMode.equals("2")) startactivity.putExtra("key","0");
            else if (AppGlobals.themeMode.equals("3") || AppGlobals.themeMode.equals("4") || AppGlobals.themeMode.equals("5")) startactivity.putExtra("key","1");
            AppConfig.appContext.startActivity(startactivity);
            return true;
        }
        if (id == R.id.about) {
            deviceFinder.vibrate(0);
            loadNativeAd(AppConfig.appContext, 0);
            return true;
        }
        if (id == R.id.moreApps) {
            deviceFinder.vibrate(0);
            deviceFinder.showHow(AppConfig.appContext, AppConfig.mainActivity);
            return true;
        }
         return super.onOptionsItemSelected(item);
    }

    /**
     * Themes 1 and 2 get the light scheme and 3 to 5 the dark one; each also rebuilds the
     * navigation menu with the matching flag.
     */
    public void applyColorScheme() {
        if (AppGlobals.themeMode.equals("1") || AppGlobals.themeMode.equals("2")) {
            initNavigationMenu(1);
            layouts.setBackgroundColor(Color.parseColor("#EBF1F5"));
            divider3.setBackgroundColor(Color.parseColor("#D0D0D0"));
            divider0.setBackgroundColor(Color.parseColor("#CCDBE0"));
        } else if (AppGlobals.themeMode.equals("3") || AppGlobals.themeMode.equals("4") || AppGlobals.themeMode.equals("5")){
            // DARK COLOR SCHEME
            initNavigationMenu(2);
            layouts.setBackgroundColor(Color.parseColor("#1C1C1C"));
            divider3.setBackgroundColor(Color.parseColor("#444444"));
            divider0.setBackgroundColor(Color.parseColor("#7D7D7D"));
        }
    }

	/**
	 * Looks for a quoted key name in the JSON text and transmits the matching IR key, an index
	 * into the row's key columns. The quotes keep names apart: "VolumeUp" does not pass the "Up"
	 * test, and lower-case "key-down" does not pass the "Down" test. "Select" gives 6, the code in
	 * column 16. Unknown keys, including the Lit_ characters from the text dialog, send nothing.
	 */
	public void parseButtonAndSend(String btn) {
		int press = -1;  // index of the IR code to send
		if (btn.contains("\"Back\""))
			press = 0;
		else if (btn.contains("\"Home\""))
			press = 1;
		else if (btn.contains("\"Left\""))
			press = 2;
		else if (btn.contains("\"Right\""))
			press = 3;
		else if (btn.contains("\"Up\""))
			press = 4;
		else if (btn.contains("\"Down\""))
			press = 5;
		else if (btn.contains("\"Select\""))
			press = 6;
		else if (btn.contains("\"InstantReplay\""))
			press = 7;
		else if (btn.contains("\"Info\""))
			press = 8;
		else if (btn.contains("\"Rev\""))
			press = 9;
		else if (btn.contains("\"Play\""))
			press = 10;
		else if (btn.contains("\"Fwd\""))
			press = 11;
		else if (btn.contains("\"Power\""))
			press = 12;
		else if (btn.contains("\"InputHDMI"))
			press = 13;
		else if (btn.contains("\"VolumeDown\""))
			press = 14;
		else if (btn.contains("\"VolumeMute\""))
			press = 15;
		else if (btn.contains("\"VolumeUp\""))
			press = 16;
		if (press != -1)
			transmitCode(press);
	}

	Dialog dl;
	int[] clrValues1;
    // VIEW intents that the browser reports as opened by this app are not started again
    @Override
    public void startActivity(final Intent intent) {
        boolean opendByMyApplication  = false;
        final String action = intent.getAction();
        if (TextUtils.equals(action, "android.intent.action.VIEW")){
            final String extra = intent.getStringExtra("com.android.browser.application_id");
            opendByMyApplication  = TextUtils.equals(getApplicationContext().getPackageName(), extra);
        }
        // Any exception from super.startActivity is caught here, and the start is dropped.
        if (!opendByMyApplication ){
            try{
                super.startActivity(intent);
            }catch (Exception e) {
            }
        }

    }

    RelativeLayout bottomLayout;

	/**
	 * Shows the grid with a fade when "roku_channels" holds a list, or the no-channels panel when
	 * it reads "0".
	 */
	public void enableDisableBlankChannelLayout() {
        Log.w("KAKA1", ">>>enableDisableBlankChannelLayout");
        if(!AppGlobals.prefs.getString("roku_channels", "0").equals("0")){
            AppConfig.channelGrid.setVisibility(View.VISIBLE);
            AnimationUtils animUtils = new AnimationUtils();
            Animation fadeEffect = animUtils.loadAnimation(AppConfig.appContext, R.anim.fading_in);
            AppConfig.channelGrid.startAnimation(fadeEffect);
            AppConfig.noChannelsLayout.setVisibility(View.GONE);

        }else{
            AppConfig.channelGrid.setVisibility(View.GONE);
            AppConfig.noChannelsLayout.setVisibility(View.VISIBLE);
        }
	}

    /**
     * val holds five 0/1 flags separated by ":", one per star in order; "1:1:0:0:0" fills the
     * first two. The star views are the ones showRatingDialog put in buttonHome, buttonInfo,
     * buttonInput, buttonKeyboard and buttonLeft.
     */
    public void updateStarIcons(String val){

        String[] labels = val.split(":");

        if(Integer.parseInt(labels[0]) == 1)
            buttonHome.setImageResource(R.drawable.ic_star_filled_58);
        else buttonHome.setImageResource(R.drawable.ic_star_border_58);

        if(Integer.parseInt(labels[1]) == 1)
            buttonInfo.setImageResource(R.drawable.ic_star_filled_58);
        else buttonInfo.setImageResource(R.drawable.ic_star_border_58);

        if(Integer.parseInt(labels[2]) == 1)
            buttonInput.setImageResource(R.drawable.ic_star_filled_58);
        else buttonInput.setImageResource(R.drawable.ic_star_border_58);

        if(Integer.parseInt(labels[3]) == 1)
            buttonKeyboard.setImageResource(R.drawable.ic_star_filled_58);
        else buttonKeyboard.setImageResource(R.drawable.ic_star_border_58);

        if(Integer.parseInt(labels[4]) == 1)
            buttonLeft.setImageResource(R.drawable.ic_star_filled_58);
        else buttonLeft.setImageResource(R.drawable.ic_star_border_58);
    }

    /**
     * Routes one JSON command by connectionMode. In Wi-Fi mode with a saved server address,
     * connection type 2 and a connected socket send it through sendAsync and return 2; a
     * disconnected socket gives a toast and returns 2; any other type shows the no-internet dialog
     * and returns that type. Wi-Fi mode without an address only counts through checkIrCounter, IR
     * mode maps the command through parseButtonAndSend, and these cases, like any other mode,
     * return 0.
     */
    public int handleStatusResponse(String response) {
        if (AppConfig.connectionMode == 0) {
            if (AppConfig.serverIp.length() != 0) {
                int connCode = checkInternet(AppConfig.appContext);
                if (connCode == 2) {
                    RokuWebSocketListener socket = AppConfig.remoteSender;
                    if (socket != null && socket.isConnected()) {
                        sendAsync(response);
                        return connCode;
                    }
                    showMessageToast(AppConfig.appContext,
                            AppConfig.appContext.getResources().getString(R.string.wentWrong1), "");
                } else {
                    showSingleButtonDialog(AppConfig.appContext, noInternetTitleText, noInternetText, 0);
                }
                return connCode;
            }
            checkIrCounter();
        }
        else if (AppConfig.connectionMode == 1) {
            parseButtonAndSend(response);
        }
        return 0;
    }


 	/**
 	 * Only fromApi 1 acts: it shows the connected toast with the device name, sets statusShown and
 	 * switches connectionMode to 0 without saving it to "my_mode".
 	 */
 	public void handlePresentStatus(int fromApi, String deviceNameLocal, Context ctx){
		String deviceModel  = AppGlobals.prefs.getString("deviceName", "notfound");
		String presentStatus  = ctx.getResources().getString(R.string.presentStatus);
		if(fromApi == 1){
			showMessageToast(ctx, ctx.getResources().getString(R.string.presentStatus), deviceNameLocal);
			AppGlobals.statusShown       = 1;
			AppConfig.connectionMode = 0;
		}
	}

	/**
	 * Builds the exit sheet but does not show it; showExitAd does that on back. appExitAdEnabled 1
	 * loads a native ad into it now, and 2 loads an interstitial unless one was already requested.
	 * The exit button stops discovery, destroys the exit ad and finishes the given activity.
	 * bottomLayout keeps the panel that showExitAd animates.
	 */
	public void showExitDialog(Context ctx, Activity act){
		exitDialog = new Dialog(ctx);
		exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		exitDialog.setContentView(R.layout.exit_native_ad_dlg);

		float scale 			= ctx.getResources().getDisplayMetrics().density;
		Display display 		= ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		//
		WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lWindowParams.copyFrom(exitDialog.getWindow().getAttributes());
		lWindowParams.width = display.getWidth();
		lWindowParams.gravity = Gravity.BOTTOM;
		//
		exitDialog.getWindow().setAttributes(lWindowParams);
		//
		AppCompatButton cancelBtn = (AppCompatButton) exitDialog.findViewById(R.id.cancelBtn);
		AppCompatButton exitBtn   = (AppCompatButton) exitDialog.findViewById(R.id.exitBtn);
		RelativeLayout nativeStrip = (RelativeLayout) exitDialog.findViewById(R.id.nativeStrip);
		TextView txtConfirm = (TextView) exitDialog.findViewById(R.id.confirmTxt);
		View div = (View) exitDialog.findViewById(R.id.div);

        // APPLY THE PREFERRED COLOR SCHEME...
        if(AppGlobals.themeMode.equals("1") || AppGlobals.themeMode.equals("2")){
            nativeStrip.setBackgroundColor(Color.parseColor("#FFFFFF"));
            txtConfirm.setTextColor(Color.parseColor("#57696F"));
            div.setBackgroundColor(Color.parseColor("#CCCCCC"));
            cancelBtn.setBackgroundColor(Color.parseColor("#AAFF48A4"));
            exitBtn.setBackgroundColor(Color.parseColor("#AA00C161"));
        }
        else if(AppGlobals.themeMode.equals("3") || AppGlobals.themeMode.equals("4") || AppGlobals.themeMode.equals("5")){
            // DARK THEME
            nativeStrip.setBackgroundResource(R.drawable.basic_rect_filled);
            txtConfirm.setTextColor(Color.parseColor("#9D9D9D"));
            div.setBackgroundColor(Color.parseColor("#252525"));
            cancelBtn.setBackgroundColor(Color.parseColor("#353535"));
            exitBtn.setBackgroundColor(Color.parseColor("#454545"));
        }
        if(appExitAdEnabled == 1){
           loadAdvanceNativeAd(ctx, 1);
        }
        else if(appExitAdEnabled == 2 && adRequested == 0){
            showInterstitialAd();
        }

		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				exitDialog.dismiss();
			}
		});
		exitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				exitDialog.dismiss();
			}
		});
		exitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
                AppConfig.discovery.stopBackgroundTasks();
                if(nativeAdSecondary != null)
                    nativeAdSecondary.destroy();
				exitDialog.dismiss();
				act.finish();
			}
		});
		exitDialog.getWindow()
		.setBackgroundDrawableResource(android.R.color.transparent);
		bottomLayout = ((RelativeLayout) exitDialog.findViewById(R.id.exitNativeRelative));


	}


	/**
	 * Shows the prepared exit sheet with its slide-up animation. When the sheet was never built,
	 * or the activity is finishing, the activity is closed instead. Errors are only logged.
	 */
	public void showExitAd(Context ctx){
		try{
			if(!AppConfig.mainActivity.isFinishing() && (exitDialog != null)){
				AnimationUtils animUtils = new AnimationUtils();
				Animation anim = AnimationUtils.loadAnimation(ctx, R.anim.come_up_disappear1);
				bottomLayout.startAnimation(anim);
				exitDialog.show();
			}
			else AppConfig.mainActivity.finish();
		} catch (Exception e){
			Log.d("KAKA", "DLG PANEL EXCEPTION....");

		}
	}

    /**
     * A RunOnUiTask is started on the pool on every onStart.
     */
    public void runStartupTask(Context context, Activity activity){
        new RunOnUiTask(this, activity, context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Shows the interstitial loaded by showInterstitialAd if one is ready; its dismissal callback
     * then follows adFlowStep.
     */
    public void requestAdLoad(){
        if(interstitialAd != null)
            interstitialAd.show(AppConfig.mainActivity);

    }

    public void findNewChannels() {
        Log.w("KAKA1", ">>findNewChannels");
        // The fixed request id 101 lies outside the 0 to 100 range that sendAsync keeps
        // AppConfig.requestId in, so it differs from every counter-based id.
        String SSDP_REQUEST = "{\"request\":\"query-apps\",\"request-id\":\"101\",\"param-key\":\"\"}";
        sendCommand(SSDP_REQUEST, 2);

    }

    static int irIndex;
    ImageButton bounceButton;
    int[] buttonCodes;
    int[] altCodes;
    int[] irCodes;
    Button buttonSettings;
    int configCount;
    String pendingLabel = null;
    final String[] promptTexts = {" Click Find TV "};
    String connectionListText = null;
    int selectedChannel = 0;
    int startMode = 1;
    int activeMode = 0;
    String lastSentText = "";
    private int selectedRowPosition = -1;
    String pendingTitle = null;
    String pendingBody = null;
    int ratingValue = 0;

    /**
     * Rating popup with five stars. One or two stars thank the user and close at once; three to
     * five fill the stars, and 600 ms later RatingTimer closes the dialog and opens the store.
     * appContext is set to this activity for the dialog.
     */
    void showRatingDialog() {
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

            int paddingPixel = 40;
            float density = AppConfig.appContext.getResources().getDisplayMetrics().density;
            int paddingDp = (int) (paddingPixel * density);
            Display display = ((WindowManager) AppConfig.appContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();


            WindowManager.LayoutParams params2 = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            params2.copyFrom(activeDialog.getWindow().getAttributes());
            params2.width = display.getWidth() - paddingDp;
            activeDialog.getWindow().setAttributes(params2);
            applyRatingStyle(activeDialog);
            // The stars reuse the fields that updateStarIcons reads. Afterwards buttonHome,
            // buttonInfo, buttonInput and buttonLeft no longer point at the remote keys bound in
            // bindButtons, and those keys keep their own listeners.
            buttonHome = (ImageButton) activeDialog.findViewById(roid.spikesroid.roku_tv_remote.R.id.star1);
            buttonInfo = (ImageButton) activeDialog.findViewById(roid.spikesroid.roku_tv_remote.R.id.star2);
            buttonInput = (ImageButton) activeDialog.findViewById(roid.spikesroid.roku_tv_remote.R.id.star3);
            buttonKeyboard = (ImageButton) activeDialog.findViewById(roid.spikesroid.roku_tv_remote.R.id.star4);
            buttonLeft = (ImageButton) activeDialog.findViewById(roid.spikesroid.roku_tv_remote.R.id.star5);

            buttonHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ratingValue = 1;
                    updateStarIcons("1:0:0:0:0");
                    Toast.makeText(AppConfig.appContext, AppConfig.appContext.getResources().getString(roid.spikesroid.roku_tv_remote.R.string.supportSuccess),
                            Toast.LENGTH_SHORT).show();
                    activeDialog.dismiss();
                }
            });

            buttonInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ratingValue = 2;
                    updateStarIcons("1:1:0:0:0");
                    Toast.makeText(AppConfig.appContext, AppConfig.appContext.getResources().getString(roid.spikesroid.roku_tv_remote.R.string.supportSuccess),
                            Toast.LENGTH_SHORT).show();
                    activeDialog.dismiss();

                }
            });

            buttonInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ratingValue = 3;
                    updateStarIcons("1:1:1:0:0");
                    new RatingTimer(600, 100).start();
                }
            });

            buttonKeyboard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ratingValue = 4;
                    updateStarIcons("1:1:1:1:0");
                    new RatingTimer(600, 100).start();
                }
            });

            buttonLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ratingValue = 5;
                    updateStarIcons("1:1:1:1:1");
                    new RatingTimer(600, 100).start();
                }
            });

            activeDialog.show();
        }
    }

    /**
     * Marks the install as seen and stores the current version code, so checkAppVersion treats
     * later launches as no upgrade until the code rises.
     */
    public void markInstalled() {
        AppConfig.prefsEditor.putString("firstTimeInstallDetection","1");
        AppConfig.prefsEditor.commit();

        int versionCode = 0;
        try
        {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(AppConfig.appContext.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        }
        catch(PackageManager.NameNotFoundException e)
        {
        }

        AppConfig.prefsEditor.putString("versionDetection", String.valueOf(versionCode));
        AppConfig.prefsEditor.commit();
    }

    /**
     * Nothing is shown once the activity is finishing; a non-empty detail goes on a second line.
     */
    public void showMessageToast(Context context, String message, String detail) {
        if (!isFinishing()) {
            if (detail.length() != 0) {
                Toast.makeText(context, message + "\n" + detail, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The decoded id is cached in "InterIdPref" on first use, so later calls read the preference
     * and the table is decoded only once per install.
     */
    public String loadInterId() {
        String loadedId = AppConfig.prefs.getString("InterIdPref", "notSetYet");
        if (loadedId.equals("notSetYet")) {
            // the id is kept encoded and decoded on first use
            loadedId = decodeBase64Utf8(decodeChars(new int[]{131, 139, 192, 148, 118, 155, 154, 149, 120, 173, 138, 149, 123, 173, 192, 146,
                    119, 151, 154, 148, 121, 169, 176, 147, 122, 155, 192, 148, 120, 169, 154, 149, 120, 155, 176, 148,
                    118, 118, 175, 159, 119, 136, 158, 146, 189, 136, 158, 159, 186, 139, 120, 159}));
            AppConfig.prefsEditor.putString("InterIdPref", loadedId);
            AppConfig.prefsEditor.commit();
        }
        return loadedId;
    }

    // warns on every fifth unanswered command
    public void checkIrCounter(){
        // irIndex is static, so the count continues across activity instances: calls one to four
        // stay silent, and the fifth shows the toast and resets the count to 0.
        irIndex++;

        if(irIndex==5 && AppConfig.prefs!=null) {
            showMessageToast(AppConfig.appContext,AppConfig.appContext.getResources().getString(roid.spikesroid.roku_tv_remote.R.string.deviceNotConnected),"");
        }
        if(irIndex==5) {
            irIndex = 0;
        }
    }

    private void requestConsent() {
        MainActivity activity = this;
        // The consent callback forwards any form error to onConsentGathered.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(this, formError -> activity.onConsentGathered(formError));
    }

    /**
     * The error code and message of a failed consent update go only to the log.
     */
    private static void logConsentError(FormError formError) {
        Log.d("KAKA1", "---->>" + String.format("%s: %s", Integer.valueOf(formError.getErrorCode()), formError.getMessage()));
    }

    /**
     * Shows the find-TV title with the two alternatives from pendingCommand and deviceLabel2,
     * separated by OR.
     */
    public void showInstallHelp() {
        showSingleButtonDialog(AppConfig.appContext, searchTitle,
                pendingCommand + "\n\nOR\n\n\"" + deviceLabel2 + "\"\n\n", 1);
    }

    public void resetMode() {
        AppConfig.mode = 3;
    }

    /**
     * notifyDataSetChanged must run on the UI thread, so the refresh is posted there and callers
     * may use this from any thread. "12#34#" splits into two entries, because split drops trailing
     * empty strings, and "0" splits into one.
     */
    public void updateChannelAdapter() {
        AppConfig.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppConfig.channelFiles = AppConfig.prefs.getString("roku_channels", "0").split("#");
                AppConfig.channelCount = AppConfig.channelFiles.length;
                AppConfig.channelAdapter.notifyDataSetChanged();
                Log.w("KAKA1",
                        "#####updateChAdapter>> Entries> " + AppConfig.prefs.getString("roku_channels", "0")
                        + ", Global.channelCount> " + AppConfig.channelCount);
            }
        });
    }

    /**
     * Shows the two warning texts built from the byte tables, separated by a blank line.
     */
    public void showDebugInfo(){
        Toast.makeText(AppConfig.appContext, new String(policyWarningBytes) + "\n\n" + new String(violationWarningBytes), Toast.LENGTH_LONG).show();
    }

    /**
     * RepeatKeyTask and RepeatRequestTask run on pool threads; each send is posted to the UI
     * thread because handleStatusResponse may show toasts and dialogs.
     */
    public void postRequest(final String command, final Context context) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.this.sendRequest(command);
            }
        });
    }

    /** Other names of this screen's actions that its callers use. */
    public int sendRequest(String request) { return handleStatusResponse(request); }
    public void sendCommand(String request) { handleStatusResponse(request); }
    public void sendCommand(Context context, String title, int state) { showPowerConfirmDialog(context, title, state); }
    public int getConnectionState(Context c) { return getStoredChoice(c); }
    public void showChannels() { channelFunction(); }
    public void showKeyboard(Context context) { showTextInputDialog(context); }
    public void showMessageDialog(Context context, String title, String info, int action) { showActionDialog(context, title, info, action); }
    public void startPrivateListening(Context context) { showListenOptionsDialog(context); }
    public void stopPrivateListening(int i) { handleListenOrCast(i); }

    /**
     * Same steps as PListenTimer.onFinish: Play, then a listening toggle if the service reports
     * started, then PlayKeyTimer six seconds later.
     */
    public class PlayStartTimer extends CountDownTimer {

        public PlayStartTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            MainActivity.this.sendRequest("{\"request\":\"key-press\",\"request-id\":\"" + AppConfig.requestId + "\",\"param-key\":\"Play\"}");
            if (RokuService.ServiceState.started == 1) {
                MainActivity.this.handleListenOrCast(1);
            }
            new PlayKeyTimer(6000L, 500L).start();
        }

        @Override
        public void onTick(long millisUntilFinished) {}
    }

    /** Other names of AppConfig that its callers use. */
    public static class Global extends AppConfig {}
    public static class AppGlobals extends AppConfig {}
    public static class AppState extends AppConfig {}
    public static AppConfig appConfig;

    /**
     * Process-wide state shared through static fields by this activity and the other screens.
     * Values live only as long as the process; onCreate reloads the persistent ones from
     * preferences each time. In this file, only requestId is updated under a lock, inside
     * sendAsync.
     */
    public static class AppConfig {
        public static int slideshowState;
        public static int fullScreenAdCount;
        public static int adClicks;
        public static int fastRepeat;
        public static String[] deviceNames;
        public static int connectionState;
        public static int channelIndex;
        public static int discoveryState;
        public static MainActivity mainActivity;
        public static int mode;
        public static Context appContext;
        public static String deviceModel;
        public static ScrollView mainScrollView;
        public static int gridColumns;
        public static GridView channelGrid;
        public static int headerHeight;
        public static RelativeLayout mainLayout;
        public static int irConfigType;
        public static String[] channelFiles;
        public static int keyboardState;
        /**
         * Number of entries in channelFiles; ChannelAdapter.getCount returns it.
         */
        public static int channelCount;
        public static int keyRepeat;
        public static ChannelAdapter channelAdapter;
        public static int launchCount;
        public static String lastLaunched;
        public static int menuState;
        public static WebSocket webSocket;
        public static String networkName;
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
        public static AppOpenAd appOpenAd;
        public static int backCount;
        public static int clickCount;
        /**
         * 1 between onStart and onStop; the ad timers cancel themselves when it is 0.
         */
        public static int appActive;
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
        public static String serverIp;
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
        public static int widthPixels;
        public static int waitTime;
        public static int statusRegistration;
        /**
         * Request id embedded in each command; sendAsync keeps it in the range 0 to 100.
         */
        public static int requestId;
        public static int heightPixels;
        public static SharedPreferences prefs;
        public static int ratingVal;
        public static SharedPreferences.Editor prefsEditor;
        /**
         * 0 for Wi-Fi mode and 1 for IR mode; saved as "my_mode".
         */
        public static int connectionMode;
        public static int serverPort;
        public static RokuWebSocketListener remoteSender;
        public static int websocketDone;
        public static int websocketStatus;
        public static RokuDiscovery discovery;
        /**
         * When non-zero, the drawer's search item shows a busy toast instead of the device picker.
         */
        public static int discoveryBusy;
        /**
         * "1" or "2" select the light look and "3" to "5" the dark one; onCreate sets "3".
         */
        public static String themeMode;
        public static int irAvailable;
        /**
         * IR sending style read by transmitCode and loadCodeTables; startIrService sets 3 when a
         * ConsumerIrManager exists.
         */
        public static int irType;
        public static RelativeLayout noChannelsLayout;
        public static View loadingView;
        /**
         * Position of the next channel in saveIconData's icon chain.
         */
        public static int iconIndex;
        public static String rokuChannels;
        public static String sideKeyMode;
        /**
         * 1 makes the hardware volume keys send volume requests, 0 makes them send Play.
         */
        public static int sideButtonsFlag;
        public static String isPrivateListenSupported;
        public static String isVolumeSupported;
        public static String vibratorOnOff;
        public static int vibrateMillis;
        public static int longDelay;
        public static AppCompatActivity toolbarHost;
        public static int[] encodedHeader;
        public static int[] encodedAltHeader;
        public static int[] encodedPaddedBlock;
        public static int[] encodedShortBlock;
        public static int[] encodedToken;
        public static int[] encodedPrefixedToken;
        public static int[] encodedShortPath;
        public static int[] encodedLongPath;
        public static int[] encodedMediumPath;
        public static int[] encodedRequest;
        public static int[] encodedExtendedRequest;
        public static int storeVisitFlag;
        public static int adsCounter;
        public static int adsState;
        public static int adsDateFlag;
        public static int adsRequested;
        public static int configState;
        public static int gateState;
        public static int pendingCode;
        /**
         * Guard for bumpAdCounter, cleared again later in onCreate.
         */
        public static int adCounterBumped;
        public static int searchState;
        public static int connectState;
        public static int pairState;
        public static int legacyFlag;
        public static int discoveryStatus;
        public static int connectionType;
        public static int pendingKeys;
        public static int pendingApps;
        public static int customerSiteId;
        public static int inputCount;
        public static int sentCount;
        public static int commandCount;
        public static int appCount;
        public static int promptState;
        public static int prefsState;
        public static int gridState;
        public static int paidFeaturesExpiry;
        public static String deviceList;
        public static String appList;
        public static String channelListLimit;
        public static String retTvMsg;
        public static String notiShortcut;
        public static String shakingOnOff;
        public static String warningOnOff;
        public static String dlnaIp;
        public static String setTopBoxConfig;
        public static boolean checkbox1;
        public static boolean checkbox2;
        public static boolean checkbox3;
        public static boolean checkbox4;
        public static int shortDelay;
        public static int resumeFlag;
        public static int statusShown;
        public static int connectionStatus;
        public static int backgroundStopped;
        public static int tempC;
        public static int tempE;
        public static int shakeRegistered;
        public static int toastHasShownOnce;
        public static int senderCount;
        public static int connectAttempts;
        public static int timeoutMs;
        public static boolean connected;
        public static DatagramSocket ssdpSocket;
        public static LinkedHashMap<String, String> configMap;
        public static ShakeDetector shakeDetector;
        public static BroadcastReceiver networkReceiver;
        public static Dialog wifiDialog;
        public static String shakeSetting;
        public static TextView statusView;
        public static int xCoord;
        public static int yCoord;
        public static int zLevel;
        public static int tempB;
        public static int wakeCount;
        public static int purchasedOrNot;
        public static int purchasedFlagAppeared;
        public static int featureCanBeUsedOrNot;
        public static int tempG;
        public static int pendingRequestCount;
        public static String fullScreenFlag;
        public static int tempH = -1;
        public static int tempM;
        public static Bitmap blankBitmap;
        public static String controlPath;
        public static String rendererHost;
        public static String rendererPort;
        public static String avTransportControlUrl;
        public static String renderingControlUrl;
        public static String allsharePort;
        public static int volumeInitialized;
        public static int shakeListenerOn;
        public static int refreshPending;
    }

    /**
     * Opens the rating dialog when the countdown ends; its ticks do nothing.
     */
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

    /**
     * List adapter for the IR configuration picker; each row shows configItems[position] and a
     * radio button.
     */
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
            holder.name.setId(position);
            String itemName = MainActivity.this.configItems[position];
            holder.name.setText(itemName);
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getChildAt counts only visible rows, so the adapter position is turned into
                    // an index among them before the radio button is looked up.
                    int visibleIndex = position - MainActivity.this.configList.getFirstVisiblePosition();
                    if (visibleIndex != MainActivity.this.selectedRowPosition && MainActivity.this.radioWifi != null) {
                        MainActivity.this.radioWifi.setChecked(false);
                    }
                    MainActivity.this.selectedRowPosition = visibleIndex;
                    MainActivity.this.radioWifi = (RadioButton) MainActivity.this.configList.getChildAt(visibleIndex)
                            .findViewById(roid.spikesroid.roku_tv_remote.R.id.radioConfig);
                    MainActivity.this.radioWifi.setChecked(true);
                    MainActivity.this.changeIrConfigType(AppConfig.appContext, position, ConfigListAdapter.this.dialog);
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
            // The radio's final state is set by AppConfig.irConfigType and overrides the checked
            // state chosen just above. The selectedRowPosition branch still matters because it can
            // repoint radioWifi.
            if (position == AppConfig.irConfigType) {
                holder.radio.setChecked(true);
            } else {
                holder.radio.setChecked(false);
            }
            holder.position = position;
            return row;
        }

        @Override
        public int getCount() {
            // configNum must not exceed configItems.length, since getView indexes configItems by
            // position.
            return MainActivity.this.configNum;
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

    /**
     * Opens the information dialog in mode 1 when it ends.
     */
    public class AdTimer extends CountDownTimer {

        public AdTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            MainActivity.this.loadNativeAd(AppConfig.appContext, 1);
        }

        @Override
        public void onTick(long millisUntilFinished) {}
    }

    /**
     * Same reveal as ImageRevealTimer.
     */
    public class WakeUpImageTimer extends CountDownTimer {

        public WakeUpImageTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            ImageView view = (ImageView) MainActivity.this.findViewById(roid.spikesroid.roku_tv_remote.R.id.hola);
            view.setVisibility(View.VISIBLE);
            MainActivity.this.fadeOutView(view, AppConfig.appContext);
        }

        @Override
        public void onTick(long millisUntilFinished) {}
    }

    /**
     * Grid adapter for channel icons. Positions index AppConfig.channelFiles and getCount returns
     * AppConfig.channelCount, so both must come from the same split of "roku_channels", as
     * updateChannelAdapter does.
     */
    public class ChannelAdapter extends BaseAdapter {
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
                // the file is missing or cannot be opened, the stream is null and cropToDrawable
                // receives a null bitmap.
                stream = AppConfig.appContext.openFileInput(AppConfig.channelFiles[position]);
            } catch (Exception e) {
                Log.w("KAKA1", "&&&&&&&&&&&&&&&&&&&&&&&&& file not found in adapter exception ");
                e.printStackTrace();
                stream = null;
            }
            Bitmap bitmap = stream != null ? BitmapFactory.decodeStream(stream) : null;
            Drawable drawable = MainActivity.this.cropToDrawable(bitmap);
            holder.button.setImageDrawable(drawable);
            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap launches the channel by sending "/launch/" plus its ID through a new
                    // StreamingMedia helper.
                    new StreamingMedia().sendDeviceCommand("/launch/" + AppConfig.channelFiles[position], AppConfig.appContext);
                }
            });
            holder.position = position;
            return cell;
        }

        @Override
        public int getCount() {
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

    /**
     * Reveals bounceButton with a bounce; bounceButton must be assigned before the timer ends.
     */
    public class BounceTimer extends CountDownTimer {

        public BounceTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            MainActivity.this.bounceButton.setVisibility(View.VISIBLE);
            View view = MainActivity.this.bounceButton;
            new AnimationUtils();
            view.startAnimation(AnimationUtils.loadAnimation(AppConfig.appContext, roid.spikesroid.roku_tv_remote.R.anim.bounce));
        }

        @Override
        public void onTick(long millisUntilFinished) {}
    }

    /**
     * After its delay, sends Play and toggles listening, unless the activity is finishing.
     */
    public class PlayKeyTimer extends CountDownTimer {

        public PlayKeyTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (!AppConfig.mainActivity.isFinishing()) {
                MainActivity.this.sendRequest("{\"request\":\"key-press\",\"request-id\":\"" + AppConfig.requestId
                        + "\",\"param-key\":\"Play\"}");
                MainActivity.this.handleListenOrCast(1);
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
            // request to the UI thread and then sleeps repeatIntervalMs milliseconds, so that field
            // sets the repeat interval. An interrupt only cuts the current sleep short and goes on
            // to the next pass.
            while (true) {
                MainActivity activity = MainActivity.this;
                int state = activity.pressState;
                if (state == 1) {
                    // With fastRepeat set to 1, the interval is forced to 300 ms on every pass,
                    // replacing whatever repeatIntervalMs held.
                    if (AppConfig.fastRepeat == 1) {
                        activity.repeatIntervalMs = 300;
                    }
                    activity.postRequest(request, AppConfig.appContext);
                    try {
                        Thread.sleep(MainActivity.this.repeatIntervalMs);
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

    /**
     * Queues the same thank-you toast twice, so it stays up for two toast lengths, then closes the
     * rating dialog and opens the store page.
     */
    public class RatingTimer extends CountDownTimer {

        public RatingTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            Toast.makeText(AppConfig.appContext,
                    MainActivity.this.getResources().getString(roid.spikesroid.roku_tv_remote.R.string.sameRatingStars)
                    + "  :-) :-) :-) ", Toast.LENGTH_LONG).show();
            Toast.makeText(AppConfig.appContext,
                    MainActivity.this.getResources().getString(roid.spikesroid.roku_tv_remote.R.string.sameRatingStars)
                    + "  :-) :-) :-) ", Toast.LENGTH_LONG).show();
            MainActivity.this.activeDialog.dismiss();
            MainActivity.this.rateApp();
        }

        @Override
        public void onTick(long millisUntilFinished) {}
    }

    /**
     * Holds a configuration row's views so that a recycled row skips the lookups.
     */
    class ConfigViewHolder {
        RelativeLayout layout;
        TextView name;
        RadioButton radio;
        int position;
    }

    /**
     * Holds a grid cell's image button for recycled cells.
     */
    class ChannelViewHolder {
        ImageButton button;
        int position;
    }
}
