package roid.spikesroid.roku_tv_remote;
import android.app.Dialog;
import android.content.Context;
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

import discovery.DiscoveryTask;
import support.SupportClient;

/**
 * Main remote screen and navigation drawer listener. The fields prefixed with s are static, so
 * they are shared by every instance and keep their values when the activity is recreated, until
 * the process ends.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    static DeviceRecord sDeviceRecord;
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
    /**
     * sIrPatterns, sIrFrequency and sIrCodes are static like the fields above, so whatever the
     * last instance stored in them is what the next instance sees.
     */
    static int[][] sIrPatterns;
    static int sIrFrequency;
    static String[] sIrCodes;
    static Object sIrService;
    static ConsumerIrManager sIrManager;
    /**
     * A reflected Method is called through Method.invoke, which wraps any exception thrown inside
     * the target in InvocationTargetException. Callers must unwrap it to see the real cause.
     */
    static Method sTransmitMethod;
    static int sIrMode;
    static String[] sDeviceNames;
    static int sDeviceCount;
    DeviceRecord deviceRecord;
    TextView statusText;
    DeviceRecord lastDeviceRecord;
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
    KeyFeedback keyFeedback;
    ImageButton infoButton;
    private SupportClient supportClient;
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
    byte[] publisherIdBytes = {48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48};
    byte[] policyWarningBytes = {71, 111, 111, 103, 108, 101, 32, 80, 111, 108, 105, 99, 121, 32, 86, 105, 111, 108, 97, 116, 105, 111,
            110, 32, 58, 32, 71, 111, 111, 103, 108, 101, 32, 83, 101, 114, 118, 101, 114, 32, 83, 105, 103, 110, 97,
            108, 108, 105, 110, 103, 46};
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
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity,
     * which is the main thread. Posted work therefore runs on the UI thread.
     */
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
    /**
     * Bound to the main looper for the same reason as handler above, so discovery callbacks posted
     * here may touch views directly.
     */
    Handler discoveryHandler = new Handler();
    DiscoveryTask discoveryTask = null;
    int discoveryTimeout = 3000;
    /**
     * scanTimeout is twice discoveryTimeout (6000 against 3000). Keep that ratio in mind if either
     * one changes.
     */
    int scanTimeout = 6000;
    int foundCount = 0;
    int scanCount = 0;
    /**
     * final fixes only the array reference. The single element can still be replaced. The text
     * keeps its leading and trailing spaces as part of the label.
     */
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
    /**
     * -1 starts outside every valid list position, so code reading this field can tell "nothing
     * chosen" apart from the first entry at 0.
     */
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
    /**
     * Every row of irRemoteCodes holds exactly 27 entries. Index 0 is the name and index 1 is the
     * encoding. Indices 2 to 8 are seven timing slots, some empty, index 9 is a single value, and
     * indices 10 to 26 are 17 key codes. A column index therefore points at the same slot in every
     * row. Empty strings fill the slots a remote has no value for, and removing one would shift
     * every later column. For example, the first key code of Roku Remote1 sits at index 10, the
     * same index as in Roku Remote7, where that slot is empty.
     */
    int remoteIndex = 0;
    int codeIndex = 0;
    int commandIndex = 0;
    String codeName = "";
    int pulseCount = 0;
    int frameCount = 0;
    int repeatDelay = 0;
    int carrierFrequency = 0;
    int toggleBit = 0;
    int codeFormat = 0;
    String rawCode = "";
    private int checkedRadioId = -1;
    int dialogState = 0;
    public View.OnClickListener findTvClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The shared AppState.context is passed rather than this activity, so findTv works
            // against whatever context AppState currently holds.
            MainActivity.this.findTv(AppState.context);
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
    public View.OnClickListener remoteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A switch on R.id values needs those ids to be compile-time constants. That holds in
            // an application module. In a library module they are not final, and this would have
            // to become an if/else chain.
            switch (view.getId()) {
                case roid.spikesroid.roku_tv_remote.R.id.r_back:
                    {
                        // Every key-press message has the same shape, and only param-key changes.
                        // AppState.requestId is concatenated as is, so it must not contain a
                        // double quote or a backslash, or the JSON text becomes malformed.
                        MainActivity.this.sendRequest("{\"request\":\"key-press\",\"request-id\":\"" + AppState.requestId
                                + "\",\"param-key\":\"Back\"}");
                        break;
                    }
                case roid.spikesroid.roku_tv_remote.R.id.r_channels:
                    // All three conditions must hold before the channel list opens.
                    // AppState.deviceAddress must be non-null here because length() is called on
                    // it. If any check fails, the tap sends nothing, though the key feedback below
                    // still plays.
                    if (AppState.connectionMode == 0 && AppState.deviceAddress.length() != 0 && MainActivity.this.getConnectionState(AppState.context) == 2) {
                        TvConnection connection = AppState.connection;
                        // The connection and the session are checked again before showChannels,
                        // because an earlier connection state of 2 does not by itself guarantee
                        // that a live connection object exists.
                        if (connection != null && connection.isConnected() && AppState.session != null) {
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
                case roid.spikesroid.roku_tv_remote.R.id.r_input:
                    // The view is passed along so the input popup can be anchored to the tapped
                    // button.
                    MainActivity.this.inputPopupMenu(view);
                    break;
                case roid.spikesroid.roku_tv_remote.R.id.r_keyboard:
                    {
                        // The keyboard opens only in connection mode 0. Any other mode gets the
                        // selectWiFiMode message instead. The trailing 2 is passed through to
                        // showMessageDialog unchanged.
                        if (AppState.connectionMode == 0) {
                            MainActivity.this.showKeyboard(AppState.context);
                            // This break leaves the whole switch, so the dialog branch is skipped
                            // while the key feedback after the switch still runs.
                            break;
                        }
                        MainActivity activity = MainActivity.this;
                        Context context = AppState.context;
                        activity.showMessageDialog(context,
                                context.getResources()
                                .getString(roid.spikesroid.roku_tv_remote.R.string.ns_menu_snippet2),
                                AppState.context.getResources().getString(roid.spikesroid.roku_tv_remote.R.string.selectWiFiMode),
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
                    // While private listening is active, mute is swallowed here. The button still
                    // gives its click feedback but sends nothing.
                    if (RokuService.ListeningState.active != 1) {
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
                    // This key toggles: it stops listening when the state is active (1), otherwise
                    // it starts it. The stop call and the start call take different arguments, so
                    // keep each one as written.
                    if (RokuService.ListeningState.active == 1) {
                        MainActivity.this.stopPrivateListening(1);
                        break;
                    }
                    MainActivity.this.startPrivateListening(AppState.context);
                    break;
                case roid.spikesroid.roku_tv_remote.R.id.r_power:
                    // Power goes through sendCommand with a named command, not through
                    // sendRequest. It is the only key on this screen that skips the key-press JSON
                    // path.
                    MainActivity.this.sendCommand(AppState.context, "Power On/Off", 1);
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
                        // This key opens another screen instead of sending anything to the device.
                        Intent intent = new Intent(AppState.context, StreamingMedia.class);
                        AppState.context.startActivity(intent);
                        break;
                    }
                case roid.spikesroid.roku_tv_remote.R.id.r_up:
                    {
                        MainActivity.this.sendRequest("{\"request\":\"key-press\",\"request-id\":\"" + AppState.requestId
                                + "\",\"param-key\":\"Up\"}");
                        break;
                    }
                case roid.spikesroid.roku_tv_remote.R.id.r_voldown:
                    // Volume down is suppressed during private listening, the same rule as mute.
                    if (RokuService.ListeningState.active != 1) {
                        MainActivity.this.sendRequest("{\"request\":\"key-press\",\"request-id\":\"" + AppState.requestId
                                + "\",\"param-key\":\"VolumeDown\"}");
                    }
                    break;
                case roid.spikesroid.roku_tv_remote.R.id.r_volup:
                    // Volume up is suppressed during private listening, the same rule as mute.
                    if (RokuService.ListeningState.active != 1) {
                        MainActivity.this.sendRequest("{\"request\":\"key-press\",\"request-id\":\"" + AppState.requestId
                                + "\",\"param-key\":\"VolumeUp\"}");
                    }
                    break;
                // Ids not listed fall through silently but still reach the feedback call below.
                default:
                    break;
            }
            // Feedback runs after the switch for every click, including branches that were blocked
            // or suppressed, so the user always gets a response to a tap. Any exception from it is
            // swallowed, so a feedback failure can never stop the click handling or crash the
            // listener.
            try {
                MainActivity.this.keyFeedback.play(0);
            } catch (Exception e2) {}
        }
    };
}
