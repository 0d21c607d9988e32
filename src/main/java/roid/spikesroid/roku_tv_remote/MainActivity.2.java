package roid.spikesroid.roku_tv_remote;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.ConsumerIrManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import java.util.concurrent.atomic.AtomicBoolean;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    public class PListenTimer extends CountDownTimer {
        public PListenTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Only the end of the countdown matters, so ticks do nothing.
         */
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // When the countdown ends it sends Play as a single key-press. If the service has
            // started it then calls handleListenOrCast(1). Last, it starts a ResumeKeyTimer of 6 s
            // with 500 ms ticks.
            String serialRequest = "{\"request\":\"key-press\",\"request-id\":\"" + AppGlobals.requestId + "\",\"param-key\":\"Play\"}";
            sendJsonRequest(serialRequest);

            if (RokuService.ServiceState.started == 1) {
                handleListenOrCast(1);
            }

            new ResumeKeyTimer(6000L, 500L).start();
        }
    }

    /**
     * These fields are static, so every instance and the static helpers share them.
     */
    static NetworkStatus irHelper;
    static int irStatus;
    static String deviceUsn;
    static String deviceHost;
    static ConsumerIrManager irManager;
    private ConsentInformation consentInformation;
    Context appContext;
    String pendingCommand = null;
    /**
     * Created with the constructor's thread Looper, so posted work runs on the thread that built
     * the activity.
     */
    Handler handler = new Handler();
    String deviceLabel2 = null;
    int pressState = 0;
    int lastSentMode = 0;
    int hasRemoteFlag = 0;
    int touchCount = 0;
    int adsReadyFlag = 1;
    int adsAllowedFlag = 1;
    int irSupportedFlag = 0;
    int clickCount = 0;

    private View.OnLongClickListener longPressListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            int buttonId = v.getId();
            Log.d("KAKA", "Entered Long Click...");
            String commandJson = null;

            switch (buttonId) {
                case R.id.r_voldown:
                    // Volume keys repeat only while the service has not started. Otherwise
                    // commandJson stays null and nothing is sent.
                    if (RokuService.ServiceState.started != 1) {
                        pressState = 1;
                        lastSentMode = 90;
                        commandJson = "{\"request\":\"key-down\",\"request-id\":\"" + AppGlobals.requestId + "\",\"param-key\":\"VolumeDown\"}";
                    }
                    break;
                case R.id.r_volup:
                    if (RokuService.ServiceState.started != 1) {
                        pressState = 1;
                        lastSentMode = 90;
                        commandJson = "{\"request\":\"key-down\",\"request-id\":\"" + AppGlobals.requestId + "\",\"param-key\":\"VolumeUp\"}";
                    }
                    break;
                case R.id.r_up:
                    pressState = 1;
                    lastSentMode = 90;
                    // In mode 0 the key-down goes out once and commandJson stays null, so no
                    // repeat task starts. The key-up is sent when the finger lifts. Other modes
                    // leave the command for the repeat task.
                    if (AppGlobals.connectionMode == 0) {
                        sendJsonRequest("{\"request\":\"key-down\",\"request-id\":\"" + AppGlobals.requestId + "\",\"param-key\":\"Up\"}");
                    } else {
                        commandJson = "{\"request\":\"key-down\",\"request-id\":\"" + AppGlobals.requestId + "\",\"param-key\":\"Up\"}";
                    }
                    break;
                case R.id.r_down:
                    pressState = 1;
                    lastSentMode = 90;
                    if (AppGlobals.connectionMode == 0) {
                        sendJsonRequest("{\"request\":\"key-down\",\"request-id\":\"" + AppGlobals.requestId + "\",\"param-key\":\"Down\"}");
                    } else {
                        commandJson = "{\"request\":\"key-down\",\"request-id\":\"" + AppGlobals.requestId + "\",\"param-key\":\"Down\"}";
                    }
                    break;
                case R.id.r_left:
                    pressState = 1;
                    lastSentMode = 90;
                    if (AppGlobals.connectionMode == 0) {
                        sendJsonRequest("{\"request\":\"key-down\",\"request-id\":\"" + AppGlobals.requestId + "\",\"param-key\":\"Left\"}");
                    } else {
                        commandJson = "{\"request\":\"key-down\",\"request-id\":\"" + AppGlobals.requestId + "\",\"param-key\":\"Left\"}";
                    }
                    break;
                case R.id.r_right:
                    pressState = 1;
                    lastSentMode = 90;
                    if (AppGlobals.connectionMode == 0) {
                        sendJsonRequest("{\"request\":\"key-down\",\"request-id\":\"" + AppGlobals.requestId + "\",\"param-key\":\"Right\"}");
                    } else {
                        commandJson = "{\"request\":\"key-down\",\"request-id\":\"" + AppGlobals.requestId + "\",\"param-key\":\"Right\"}";
                    }
                    break;
                default:
                    commandJson = "";
                    break;
            }

            // A command left here is resent by the repeat task while the key is held
            if (commandJson != null) {
                Log.d("KAKA", "Longpress fun called");
                new RepeatKeyTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, commandJson);
            }
            // Returning true consumes the long click, so the plain click handler does not also
            // fire for the same press.
            return true;
        }
    };

    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            switch (v.getId()) {
                case R.id.r_up:
                    // Action 1 is MotionEvent.ACTION_UP. Clearing pressState stops the repeat task
                    // for this key. In mode 0 it also sends the key-up that matches the single
                    // key-down sent on long press.
                    if (event.getAction() == 1 && pressState == 1) {
                        pressState = 0;
                        if (AppGlobals.connectionMode == 0) {
                            sendJsonRequest("{\"request\":\"key-up\",\"request-id\":\"" + AppGlobals.requestId + "\",\"param-key\":\"Up\"}");
                        }
                    }
                    break;
                case R.id.r_down:
                    if (event.getAction() == 1 && pressState == 1) {
                        pressState = 0;
                        if (AppGlobals.connectionMode == 0) {
                            sendJsonRequest("{\"request\":\"key-up\",\"request-id\":\"" + AppGlobals.requestId + "\",\"param-key\":\"Down\"}");
                        }
                    }
                    break;
                case R.id.r_left:
                    if (event.getAction() == 1 && pressState == 1) {
                        pressState = 0;
                        if (AppGlobals.connectionMode == 0) {
                            sendJsonRequest("{\"request\":\"key-up\",\"request-id\":\"" + AppGlobals.requestId + "\",\"param-key\":\"Left\"}");
                        }
                    }
                    break;
                case R.id.r_right:
                    if (event.getAction() == 1 && pressState == 1) {
                        pressState = 0;
                        if (AppGlobals.connectionMode == 0) {
                            sendJsonRequest("{\"request\":\"key-up\",\"request-id\":\"" + AppGlobals.requestId + "\",\"param-key\":\"Right\"}");
                        }
                    }
                    break;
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
            // Returning false leaves the event to the normal click and long-click handling.
            // Consuming ACTION_DOWN here would stop the long press, and with it the repeat, from
            // ever starting.
            return false;
        }
    };

    int sendSwitchMode = 1;
    int adFlowStep = 0;
    /**
     * This list has 15 entries and ends with this app's own package. The store-specific lists
     * below have 14.
     */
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
    ads.AdManager interstitialAd = null;
    NativeAd nativeAdPrimary = null;
    NativeAd nativeAdSecondary = null;
    AdView adView = null;
    AdView bannerAdSecondary = null;
    int interstitialDelayMs = 5000;
    int nativeAdRefreshMs = 60000;
    /**
     * 1800000 ms is 30 minutes, and nativeAdRefreshMs of 60000 is one minute.
     */
    int adSessionLengthMs = 1800000;
    ExitAdTimer exitAdTimer = null;
    NativeAdTimer nativeAdTimer = null;
    FrameLayout adContainer = null;
    Dialog exitDialog = null;
    int adDisplayCount = 0;
    int adClickCount = 0;

    public class ExitAdTimer extends CountDownTimer {
        public ExitAdTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Cancelling from inside onTick stops the countdown before onFinish, so no ad is
            // requested once the app is inactive or the activity is finishing. The field is
            // cleared so the timer can be created again later.
            if (AppGlobals.appActive == 0 || AppGlobals.activity.isFinishing()) {
                if (exitAdTimer != null) {
                    exitAdTimer.cancel();
                    exitAdTimer = null;
                }
            }
        }

        @Override
        public void onFinish() {
            if (((AppGlobals.appActive == 1)) || ((AppGlobals.activity.isFinishing()))) {
                // Mode 1 is passed here; the native ad timer passes 0.
                showAdByMode(AppGlobals.context, 1);
            } else {
                Log.d("KAKA", "APP Has been closed...");
            }
        }
    }

    public class NativeAdTimer extends CountDownTimer {
        public NativeAdTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Same cancel-on-tick rule as ExitAdTimer, applied to the native ad timer field.
            if (AppGlobals.appActive == 0 || AppGlobals.activity.isFinishing()) {
                if (nativeAdTimer != null) {
                    nativeAdTimer.cancel();
                    nativeAdTimer = null;
                }
            }
        }

        @Override
        public void onFinish() {
            if ((AppGlobals.appActive == 1) || (AppGlobals.activity.isFinishing())) {
                showAdByMode(AppGlobals.context, 0);
            } else {
                Log.d("KAKA", "APP Has been closed...");
            }
        }
    }

    // Resends the held key until the press state is cleared
    public class RepeatKeyTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            String command = params[0];
            while (true) {
                // pressState is written on the UI thread by the touch listener and read here on a
                // pool thread, so each pass reads it once into state.
                int state = pressState;
                if (state == 1) {
                    // Mode 1 repeats more slowly, at 300 ms instead of the 90 ms the long-press
                    // listener set.
                    if (AppGlobals.connectionMode == 1) {
                        lastSentMode = 300;
                    }
                    sendKeyCommand(command, AppGlobals.context);
                    try {
                        // Each pass sends the held command once and then sleeps lastSentMode
                        // milliseconds, so 90 gives about 11 sends a second and 300 about 3. The
                        // loop ends only when the touch listener sets pressState back to 0 on
                        // release.
                        Thread.sleep(lastSentMode);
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
     * Returns 1 when NetworkStatus reports a connection type other than 0. If the first call
     * reports 0, the active connection type is tried before giving up.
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

        // On failure it shows the static deviceUsn and deviceHost as the dialog title and message.
        // Value 0 makes the button only dismiss the dialog.
        showSingleButtonDialog2(context, deviceUsn, deviceHost, 0);
        return 0;
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The startsWith check is case-sensitive. For example, manufacturer "Google" and model
        // "Pixel 7" give "Google Pixel 7". A model that already starts with the manufacturer is
        // used alone. The model is never passed through capitalizeWords in the joined case.
        if (model.startsWith(manufacturer)) {
            return capitalizeWords(model);
        }
        return capitalizeWords(manufacturer) + " " + model;
    }

    public static void initIrManager(Context context) {
        // "consumer_ir" is Context.CONSUMER_IR_SERVICE. The call returns null where the device has
        // no such service, and irAvailable is 1 only when an emitter is present.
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

    public static void showIrConfigDialog(Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ir_config_info);
        Button ok = dialog.findViewById(R.id.savebtn);
        float logicalDensity = context.getResources().getDisplayMetrics().density;
        // The dialog width is the screen width minus 28 dp. At density 3.0 on a 1080 px wide
        // screen that is 1080 - 84 = 996 px.
        int padding = (int) (28 * logicalDensity);

        // A transparent window background lets the layout's own background and shape show through.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // The attributes are copied first so that only the width is overridden and the window
        // keeps its other settings.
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

    private void onConsentGathered(FormError consentError) {
        // A consent error is only logged. Ads still start whenever canRequestAds() allows it,
        // which can be based on consent gathered earlier.
        if (consentError != null) {
            String message = String.format("%s: %s", consentError.getErrorCode(), consentError.getMessage());
            Log.d("KAKA1", "---->" + message);
        }
        Log.d("KAKA1", "!!! Consent has been gathered !!!");
        // consentInformation must be assigned before this callback runs, or this line throws.
        if (consentInformation.canRequestAds()) {
            Log.d("KAKA1", "!!! Starting Ads from here !!!");
            startAds2();
        }
    }

    public static void showSingleButtonDialog2(final Context context, String title, String message, final int value) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.single_btn_dlg);
        float logicalDensity = context.getResources().getDisplayMetrics().density;
        // This dialog uses a 25 dp margin. At density 2.0 on a 720 px wide screen it is 670 px
        // wide.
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
                // Value 1 opens FancySettings. The extra "key" is "0" for settingsMode 1 or 2 and
                // "1" for 3, 4 or 5; any other mode starts it with no extra. settingsMode must be
                // non-null here.
                if (value == 1) {
                    Intent intent2 = new Intent(context, FancySettings.class);
                    if (AppGlobals.settingsMode.equals("1") || AppGlobals.settingsMode.equals("2")) {
                        intent2.putExtra("key", "0");
                    } else if (AppGlobals.settingsMode.equals("3") || AppGlobals.settingsMode.equals("4") || AppGlobals.settingsMode.equals("5")) {
                        intent2.putExtra("key", "1");
                    }
                    context.startActivity(intent2);
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView, int id) {
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        // id 1 binds the icon and advertiser views and id 0 binds the price view. Any other id
        // binds neither, and the later blocks skip those views for the same ids.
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

        // A missing body or call to action becomes INVISIBLE, so its space in the layout is kept.
        // A missing icon below uses GONE and gives up its space.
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
        nativeAd.getMediaContent().getVideoController().a();
    }

    private static String capitalizeWords(String str) {
        // A null or empty string is returned unchanged.
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        char[] arr = str.toCharArray();
        boolean capNext = true;
        String phrase = "";
        for (char c : arr) {
            // The first letter at the start and after each whitespace character is upper-cased,
            // and other characters are left as they are. "lg electronics" gives "Lg Electronics",
            // and "(abc" gives "(Abc" because capNext stays set until a letter arrives.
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

}
