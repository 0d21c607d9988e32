/*
 * Runs the remote's settings screen. onCreate inflates the layout and copies stored preferences
 * into the shared MainActivity.appConfig. It then wires each settings row to one click listener
 * through bindViews and mirrors stored values into the checkboxes with syncCheckboxes. Row clicks
 * toggle string preferences, open the language, column-count and manual-address dialogs, or reset
 * defaults. The manual-address dialog hands a typed address to connect, which probes the host's
 * port on a background task and then stores the address and reports the result through
 * MainActivity. Volume key presses are intercepted and sent to the TV as key-press requests
 * through the main activity.
 */
package roid.spikesroid.roku_tv_remote;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.Locale;

/**
 * Holds per-screen state shared between methods. connect and its background task write sCode,
 * hostReachable, probeResult, loopTxtDone and the status strings. onPostExecute and the dialogs
 * read those fields afterwards.
 */
public class FancySettings extends Activity {
    /**
     * appName and storeLink are static and are filled in as side effects of getShareLink. shareApp
     * calls getShareLink first and then reads both fields to build its message.
     */
    static String appName;
    static MainActivity mainActivityRef;
    static String storeLink;
    static String[] strArray1 = {"SMS", "WhatsApp", "Gmail", "Facebook", "twitter"};
    /**
     * w is a static reference to this activity's window and is replaced on each onCreate.
     */
    static Window w;
    Activity activity;
    Context appContext;
    private Context context;
    AutoCompleteTextView actx;
    CheckBox checkboxShaking;
    CheckBox checkboxVibrator;
    CheckBox checkboxWarning;
    Context ctx;
    /**
     * Created in onCreate, where it applies the saved locale. After every settings button click it
     * vibrates once.
     */
    MediaHelper mediaHelper;
    Dialog dialog;
    ImageButton ib1;
    ImageButton ib2;
    ImageButton ib3;
    ImageButton ib4;
    ImageButton ib44;
    ImageButton ib5;
    ImageButton ib7;
    ImageButton ib77;
    ImageButton ib8;
    ImageButton ib9;
    MainActivity mainAct;
    NetworkStatus ns;
    RokuDiscovery rd;
    TextView text5;
    TextView text7;
    TextView text77;
    private ProgressDialog progress;
    String storeName = "google";
    int defaultMode = 1;
    int connected = 0;
    int connectionType = 1;
    int socTimeOutConnect = 20;
    String SSDP_IP = "239.255.255.250";
    int SSDP_PORT = 1900;
    String locationDesc = null;
    String UUID = null;
    String friendlyName = null;
    String modName = null;
    String location = null;
    int wifiStatusOld = 0;
    int retryConnectCnt = 0;
    int doneOnce = 0;
    Handler connectHandler = new Handler();
    int SOCKETCONNECTWAITMS = 3000;
    int SOCKETREADWAITMS = 6000;
    int actCtrl = 0;
    int volUpButtonFlag = 0;
    int channelColumnNum = 10;
    int langSelection = 0;
    int needToReStartApp = 0;
    int selectedRad = 0;
    int someActionCode = 0;
    int manualDlgFlag = 0;
    /**
     * sCode caches the network type from NetworkStatus. getConnectionType is tried first, and
     * getActiveConnectionType only when that returns 0. connect uses a 4000 ms probe timeout for
     * 2, a 5000 ms timeout for 1, and no probe for any other value.
     */
    int sCode = 0;
    String target = null;
    String ipB = null;
    int funcCallCtrl = 0;
    /**
     * probeResult copies the latest probe's 1 or 0 in connect's background step and decides
     * whether the recent-address list is rebuilt.
     */
    int probeResult = 0;
    /**
     * str1, str2 and str3 are the source characters that checkCodeEntry picks from by index to
     * build both its expected code and its dialog text. Editing any of them changes that output.
     */
    StringBuffer str1 = new StringBuffer("Doalrpevts i");
    StringBuffer str2 = new StringBuffer("39742106");
    StringBuffer str3 = new StringBuffer("o.uaiRJHSNl@)cem\nMdnjEA:vgl r-");
    int retryCount = 0;
    int myTempBuildNum = 0;
    List<CharSequence> listOrig = null;
    int shouldExitFlag = 0;
    String[] listTest = {"One", "Two", "Three", "Four", "Five", "Six", "Seven", "Eight", "Nine", "Ten"};
    final String[] myTxt = {" Click Find TV "};
    final String[] myTxt99 = {" Click to Connect "};
    String loopTxtDone = null;
    String preExecuteTxt = null;
    /**
     * Set to 1 only by a successful probe in connect. onPostExecute reads it to choose between the
     * success path and the failure dialog.
     */
    int hostReachable = 0;
    String cancelText = null;
    String r1Text = null;
    String conList1Text = null;
    String conList2Text = null;
    String conList3Text = null;
    String conList4Text = null;
    String presentStatus = null;
    String notPresentStatus = null;
    String ok1Text = null;
    String loopTxt = null;
    int mobileOn1 = 0;
    int myShowCount = 0;
    int limitValue = 70;
    int delayMs = 60000;
    int mMode = 1;
    int firsTimeDetect = 0;
    /**
     * Starts at 0, so the first back press leaves the screen.
     */
    int ignoreNextBack = 0;

    /**
     * Returns 1 when a TCP connection to host:port opens within timeout milliseconds. It returns 0
     * when connecting or closing throws any IOException, so a refused port and an expired 4000 ms
     * wait both give 0. Errors that are not IOExceptions, such as an out-of-range port rejected by
     * InetSocketAddress, are not caught here and reach the caller.
     */
    public static int isHostReachable(String host, int port, int timeout) {
        Socket socket = null;
        try {
            InetSocketAddress socketAddress = new InetSocketAddress(host, port);
            socket = new Socket();
            // A close that throws after a successful connect also lands in the IOException branch,
            // so the result is 1 only when both connect and close succeed.
            socket.connect(socketAddress, timeout);
            socket.close();
            return 1;
        } catch (SocketTimeoutException e) {
            try {
                socket.close();
            } catch (IOException e2) {
            }
        } catch (SocketException e) {
            try {
                socket.close();
            } catch (IOException e2) {
            }
        } catch (IOException e) {
            try {
                socket.close();
            } catch (IOException e2) {
            }
        }
        return 0;
    }

    /**
     * Builds the store link for this app's package. It returns the link for type 1, the package
     * name for type 2 and null for any other type. storeName is read from a new MainActivity
     * instance, so the link follows that class's field value, not this activity's storeName. When
     * storeName matches none of the five known names, the static storeLink keeps whatever an
     * earlier call left. appName is set to the app's display label on every call.
     */
    public static String getShareLink(int type, Context context1) {
        PackageInfo packageInfo = null;
        try {
            // Flags 0 request only the basic package info, which is enough for the package name
            // and the application label used below.
            packageInfo = context1.getPackageManager().getPackageInfo(context1.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        String appNameLocal = packageInfo.applicationInfo.loadLabel(context1.getPackageManager()).toString();
        String packName = packageInfo.packageName;
        MainActivity ma = new MainActivity();
        if (ma.storeName.equals("google")) {
            storeLink = "https://play.google.com/store/apps/details?id=" + packName;
        } else if (ma.storeName.equals("slideme")) {
            storeLink = "http://slideme.org/app/" + packName;
        } else if (ma.storeName.equals("amazon")) {
            storeLink = "http://www.amazon.com/gp/mas/dl/android?p=" + packName;
        } else if (ma.storeName.equals("opera")) {
            // This store form is keyed by the app label with spaces replaced by underscores, not
            // by the package name. A label such as "My Remote" becomes My_Remote.
            storeLink = "http://apps.opera.com/cs_us/" + appNameLocal.replaceAll(" ", "_") + ".html";
        } else if (ma.storeName.equals("samsung")) {
            storeLink = "http://www.samsungapps.com/appquery/appDetail.as?appId=" + packName;
        }
        appName = appNameLocal;
        if (type == 1) {
            return storeLink;
        }
        if (type == 2) {
            return packName;
        }
        return null;
    }

    /**
     * Shows a title-less, one-button dialog with menuItem as the heading and messageText as the
     * body. Its width is the screen width less 25 dp: at density 2.0 on a 1080 px wide screen that
     * is 1080 - 50 = 1030 px. When menuMode is 1, the close button also starts a new FancySettings
     * through ctx before dismissing, so ctx must already be set by onCreate. Showing is skipped
     * while this activity is finishing.
     */
    public void showInfoDialog(Context dialogContext, String menuItem, String messageText, int menuMode) {
        final Dialog dialog1 = new Dialog(dialogContext);
        // Feature 1 is Window.FEATURE_NO_TITLE. It has to be requested before setContentView, or
        // the call throws.
        dialog1.requestWindowFeature(1);
        dialog1.setContentView(R.layout.single_btn_dlg);
        int padding = (int) (25.0f * dialogContext.getResources().getDisplayMetrics().density);
        WindowManager wm = (WindowManager) dialogContext.getSystemService("window");
        Display display = wm.getDefaultDisplay();
        // -2 is WRAP_CONTENT. copyFrom then takes over the dialog's current attributes, so only
        // the width is changed.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(-2, -2);
        lp.copyFrom(dialog1.getWindow().getAttributes());
        lp.width = display.getWidth() - padding;
        dialog1.getWindow().setAttributes(lp);
        Button buttonClose = (Button) dialog1.findViewById(R.id.cancelbtn);
        TextView dialogTitle = (TextView) dialog1.findViewById(R.id.faq);
        TextView dialogMessage = (TextView) dialog1.findViewById(R.id.msg);
        RelativeLayout headerLayout = (RelativeLayout) dialog1.findViewById(R.id.contact);
        int textColor = 0;
        // themeMode is set to "3" here, so the dark colour branch below is the one applied.
        // appConfig keeps "3" afterwards, which other dialogs also read.
        MainActivity.appConfig.themeMode = "3";
        if ("3".equals("1") || MainActivity.appConfig.themeMode.equals("2")) {
            textColor = Color.parseColor("#57696F");
            headerLayout.setBackgroundColor(Color.parseColor("#EBF1F5"));
            dialogTitle.setTextColor(Color.parseColor("#2d8df1"));
            dialogMessage.setTextColor(textColor);
        } else if (MainActivity.appConfig.themeMode.equals("3") || MainActivity.appConfig.themeMode.equals("4") || MainActivity.appConfig.themeMode.equals("5")) {
            textColor = Color.parseColor("#9D9D9D");
            headerLayout.setBackgroundColor(Color.parseColor("#1C1C1C"));
            dialogTitle.setTextColor(Color.parseColor("#2d8df1"));
            dialogMessage.setTextColor(textColor);
        }
        dialogTitle.setText(menuItem);
        dialogMessage.setText(messageText);
        // menuMode is captured by the listener, so the value passed when the dialog was built
        // decides whether closing reopens the settings screen.
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuMode == 1) {
                    Intent intent = new Intent(FancySettings.this.ctx, (Class<?>) FancySettings.class);
                    FancySettings.this.ctx.startActivity(intent);
                }
                dialog1.dismiss();
            }
        });
        if (!isFinishing()) {
            dialog1.show();
        }
    }

    /**
     * Shows a popup anchored to v that lists column counts, and stores the chosen count as a
     * string under channel_col_num. The stored value, default "2", picks the item to tint: "3"
     * tints the item at index 2, and a value outside the menu's range tints nothing. Each option
     * commits at once, so the choice is saved even if the screen closes right after.
     */
    public void channelColumnPopupMenu(View v) {
        ContextThemeWrapper ctw = new ContextThemeWrapper(this.ctx, R.style.CustomPopUpStyle);
        PopupMenu popup = new PopupMenu(ctw, v);
        popup.getMenuInflater().inflate(R.menu.channel_column_menu, popup.getMenu());
        int chColNum = Integer.parseInt(MainActivity.appConfig.prefs.getString("channel_col_num", "2"));
        for (int i = 0; i < popup.getMenu().size(); i++) {
            if (i == chColNum - 1) {
                MenuItem item = popup.getMenu().getItem(i);
                SpannableString s = new SpannableString(item.getTitle());
                s.setSpan(new ForegroundColorSpan(Color.parseColor("#846BFD")), 0, s.length(), 0);
                item.setTitle(s);
            }
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item2) {
                // Option ids map to counts 1 to 6 in order. Any other id returns false, so the
                // menu treats the click as unhandled.
                switch (item2.getItemId()) {
                    case R.id.option1:
                        // Toast length 0 is LENGTH_SHORT.
                        Toast.makeText(FancySettings.this.ctx, "1 Channel Column per row is Selected", 0).show();
                        MainActivity.appConfig.prefsEditor.putString("channel_col_num", "1");
                        MainActivity.appConfig.prefsEditor.commit();
                        return true;
                    case R.id.option2:
                        Toast.makeText(FancySettings.this.ctx, "2 Channel Columns per row is Selected", 0).show();
                        MainActivity.appConfig.prefsEditor.putString("channel_col_num", "2");
                        MainActivity.appConfig.prefsEditor.commit();
                        return true;
                    case R.id.option3:
                        Toast.makeText(FancySettings.this.ctx, "3 Channel Columns per row is Selected", 0).show();
                        MainActivity.appConfig.prefsEditor.putString("channel_col_num", "3");
                        MainActivity.appConfig.prefsEditor.commit();
                        return true;
                    case R.id.option4:
                        Toast.makeText(FancySettings.this.ctx, "4 Channel Columns per row is Selected", 0).show();
                        MainActivity.appConfig.prefsEditor.putString("channel_col_num", "4");
                        MainActivity.appConfig.prefsEditor.commit();
                        return true;
                    case R.id.option5:
                        Toast.makeText(FancySettings.this.ctx, "5 Channel Columns per row is Selected", 0).show();
                        MainActivity.appConfig.prefsEditor.putString("channel_col_num", "5");
                        MainActivity.appConfig.prefsEditor.commit();
                        return true;
                    case R.id.option6:
                        Toast.makeText(FancySettings.this.ctx, "6 Channel Columns per row is Selected", 0).show();
                        MainActivity.appConfig.prefsEditor.putString("channel_col_num", "6");
                        MainActivity.appConfig.prefsEditor.commit();
                        return true;
                    default:
                        return false;
                }
            }
        });
        popup.show();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // When sideKeyMode is "2", the hardware volume keys keep their normal system
        // behaviour.
        if (!MainActivity.appConfig.sideKeyMode.equals("2")) {
            // Action 0 is ACTION_DOWN, so only presses are handled here. The matching key-up
            // events go on to the superclass.
            if (event.getAction() == 0) {
                // Key code 24 is KEYCODE_VOLUME_UP and 25 is KEYCODE_VOLUME_DOWN.
                if (event.getKeyCode() == 24) {
                    // sideButtonsFlag mirrors side_buttons_flag. 1 forwards volume keys to the TV, and 0
                    // turns both keys into Play.
                    if (MainActivity.appConfig.sideButtonsFlag == 1) {
                        // The main activity's handleStatusResponse receives the key press as a
                        // JSON string tagged with appConfig.requestId.
                        this.mainAct.handleStatusResponse("{\"request\":\"key-press\",\"request-id\":\"" + MainActivity.appConfig.requestId + "\",\"param-key\":\"VolumeUp\"}");
                    } else if (MainActivity.appConfig.sideButtonsFlag == 0) {
                        this.mainAct.handleStatusResponse("{\"request\":\"key-press\",\"request-id\":\"" + MainActivity.appConfig.requestId + "\",\"param-key\":\"Play\"}");
                    }
                    // The key is consumed even when sideButtonsFlag is neither 0 nor 1. In that case nothing
                    // is sent and the phone volume does not change either.
                    return true;
                } else if (event.getKeyCode() == 25) {
                    if (MainActivity.appConfig.sideButtonsFlag == 1) {
                        this.mainAct.handleStatusResponse("{\"request\":\"key-press\",\"request-id\":\"" + MainActivity.appConfig.requestId + "\",\"param-key\":\"VolumeDown\"}");
                    } else if (MainActivity.appConfig.sideButtonsFlag == 0) {
                        this.mainAct.handleStatusResponse("{\"request\":\"key-press\",\"request-id\":\"" + MainActivity.appConfig.requestId + "\",\"param-key\":\"Play\"}");
                    }
                    return true;
                }
            }
            return super.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Looks up the three checkboxes, tints them grey, and routes each settings button to
     * buttonsClickListener. That listener tells buttons apart by view id, so the ibN field names
     * need not match the layout ids. This must run after setContentView and before syncCheckboxes,
     * which reads the checkbox fields.
     */
    public void bindViews() {
        this.checkboxVibrator = (CheckBox) findViewById(R.id.vibratorCheckbox);
        // CompoundButtonCompat applies the box tint through the support library on each API level.
        androidx.core.widget.CompoundButtonCompat.setButtonTintList(this.checkboxVibrator, ColorStateList.valueOf(Color.parseColor("#9D9D9D")));
        this.checkboxShaking = (CheckBox) findViewById(R.id.shakingCheckbox);
        androidx.core.widget.CompoundButtonCompat.setButtonTintList(this.checkboxShaking, ColorStateList.valueOf(Color.parseColor("#9D9D9D")));
        this.checkboxWarning = (CheckBox) findViewById(R.id.warningCheckbox);
        androidx.core.widget.CompoundButtonCompat.setButtonTintList(this.checkboxWarning, ColorStateList.valueOf(Color.parseColor("#9D9D9D")));
        this.ib77 = (ImageButton) findViewById(R.id.settings77Btn);
        this.ib77.setOnClickListener(this.buttonsClickListener);
        this.ib1 = (ImageButton) findViewById(R.id.settings5Btn);
        this.ib1.setOnClickListener(this.buttonsClickListener);
        this.ib3 = (ImageButton) findViewById(R.id.settings7Btn);
        this.ib3.setOnClickListener(this.buttonsClickListener);
        this.ib9 = (ImageButton) findViewById(R.id.settings66Btn);
        this.ib9.setOnClickListener(this.buttonsClickListener);
        this.ib5 = (ImageButton) findViewById(R.id.settings2Btn);
        this.ib5.setOnClickListener(this.buttonsClickListener);
        this.ib7 = (ImageButton) findViewById(R.id.settings3extBtn);
        this.ib7.setOnClickListener(this.buttonsClickListener);
        this.ib8 = (ImageButton) findViewById(R.id.settings33extBtn);
        this.ib8.setOnClickListener(this.buttonsClickListener);
        this.ib4 = (ImageButton) findViewById(R.id.settings4extBtn);
        this.ib4.setOnClickListener(this.buttonsClickListener);
        this.ib44 = (ImageButton) findViewById(R.id.settings44extBtn);
        this.ib44.setOnClickListener(this.buttonsClickListener);
        this.ib2 = (ImageButton) findViewById(R.id.settingsBackBtn);
        this.ib2.setOnClickListener(this.buttonsClickListener);
        this.text77 = (TextView) findViewById(R.id.settings77);
        this.text7 = (TextView) findViewById(R.id.settings7);
    }

    /**
     * Handles every settings row. Most branches flip a string preference, mirror it in appConfig
     * and the matching checkbox, and then commit synchronously. After the switch, each click
     * triggers one vibration through mediaHelper.
     */
    public View.OnClickListener buttonsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SharedPreferences prefWithListener = PreferenceManager.getDefaultSharedPreferences(FancySettings.this.appContext);
            SharedPreferences.Editor editLocal = prefWithListener.edit();
            switch (v.getId()) {
                case R.id.settings2Btn:
                    // vibrator_on_off toggles between "1" (checked) and "0". Any other stored
                    // value matches neither branch, so the current appConfig.vibratorOnOff is
                    // written back unchanged.
                    if (Integer.valueOf(prefWithListener.getString("vibrator_on_off", "1")).intValue() == 1) {
                        FancySettings.this.checkboxVibrator.setChecked(false);
                        MainActivity.appConfig.vibratorOnOff = "0";
                    } else if (Integer.valueOf(prefWithListener.getString("vibrator_on_off", "1")).intValue() == 0) {
                        FancySettings.this.checkboxVibrator.setChecked(true);
                        MainActivity.appConfig.vibratorOnOff = "1";
                    }
                    editLocal.putString("vibrator_on_off", MainActivity.appConfig.vibratorOnOff);
                    editLocal.commit();
                    break;
                case R.id.settings33extBtn:
                    // warning_on_off uses "1" for on and "2" for off, with off as the default.
                    // Tapping while the default "2" is stored saves "1" and checks the box.
                    if (Integer.valueOf(prefWithListener.getString("warning_on_off", "2")).intValue() == 1) {
                        FancySettings.this.checkboxWarning.setChecked(false);
                        MainActivity.appConfig.warningOnOff = "2";
                    } else if (Integer.valueOf(prefWithListener.getString("warning_on_off", "2")).intValue() == 2) {
                        FancySettings.this.checkboxWarning.setChecked(true);
                        MainActivity.appConfig.warningOnOff = "1";
                    }
                    editLocal.putString("warning_on_off", MainActivity.appConfig.warningOnOff);
                    editLocal.commit();
                    break;
                case R.id.settings3extBtn:
                    // shaking_on_off follows the same 1/2 scheme. Each tap also shows the
                    // restartApp message in an info dialog.
                    if (Integer.valueOf(prefWithListener.getString("shaking_on_off", "2")).intValue() == 1) {
                        FancySettings.this.checkboxShaking.setChecked(false);
                        MainActivity.appConfig.shakingOnOff = "2";
                    } else if (Integer.valueOf(prefWithListener.getString("shaking_on_off", "2")).intValue() == 2) {
                        FancySettings.this.checkboxShaking.setChecked(true);
                        MainActivity.appConfig.shakingOnOff = "1";
                    }
                    editLocal.putString("shaking_on_off", MainActivity.appConfig.shakingOnOff);
                    editLocal.commit();
                    Context context1 = FancySettings.this.ctx;
                    FancySettings.this.showInfoDialog(context1, "", FancySettings.this.getResources().getString(R.string.restartApp), 0);
                    break;
                case R.id.settings44extBtn:
                    FancySettings.this.channelColumnPopupMenu(v);
                    break;
                case R.id.settings4extBtn:
                    // firstTimeInstallDetection is set to "2" before resetSettings runs.
                    // syncCheckboxes then re-reads the preferences, so the checkboxes show
                    // whatever the reset left.
                    editLocal.putString("firstTimeInstallDetection", "2");
                    editLocal.commit();
                    MainActivity.appConfig.discovery.resetSettings();
                    FancySettings.this.syncCheckboxes();
                    Toast.makeText(FancySettings.this.ctx, "!!! Default Settings applied !!!", 1).show();
                    break;
                case R.id.settings5Btn:
                    // Both toast1 and myFlag1 are 1, so connect shows its progress dialog, reports
                    // the result and stores the typed address.
                    FancySettings.this.showManualIpDialog(FancySettings.this.text5, FancySettings.this.ctx, 1, 1);
                    break;
                case R.id.settings66Btn:
                    TextView sideButtonsLabel = (TextView) FancySettings.this.findViewById(R.id.settings66);
                    // side_buttons_flag "1" means Vol+/Vol- and "0" means Play/Pause. sideButtonsFlag is
                    // updated at the same time because dispatchKeyEvent reads sideButtonsFlag, not the
                    // preference.
                    if (Integer.valueOf(prefWithListener.getString("side_buttons_flag", "1")).intValue() == 1) {
                        MainActivity.appConfig.sideButtonsFlag = 0;
                        editLocal.putString("side_buttons_flag", "0");
                        Context context = FancySettings.this.ctx;
                        FancySettings fancySettings = FancySettings.this;
                        // The str40 message with the new mode name is shown, and the row label is
                        // updated in place, so the screen matches without calling syncCheckboxes.
                        fancySettings.showInfoDialog(context, fancySettings.getResources().getString(R.string.str41), FancySettings.this.getResources().getString(R.string.str40) + "  Play/Pause", 0);
                        sideButtonsLabel.setText(FancySettings.this.getResources().getString(R.string.str41) + " (Play/Pause)");
                    } else if (Integer.valueOf(prefWithListener.getString("side_buttons_flag", "1")).intValue() == 0) {
                        MainActivity.appConfig.sideButtonsFlag = 1;
                        editLocal.putString("side_buttons_flag", "1");
                        Context context2 = FancySettings.this.ctx;
                        FancySettings fancySettings2 = FancySettings.this;
                        fancySettings2.showInfoDialog(context2, fancySettings2.getResources().getString(R.string.str41), FancySettings.this.getResources().getString(R.string.str40) + "  Vol+/Vol-", 0);
                        sideButtonsLabel.setText(FancySettings.this.getResources().getString(R.string.str41) + " (Vol+/Vol-)");
                    }
                    editLocal.commit();
                    break;
                case R.id.settings77Btn:
                    // Asks RokuDiscovery for device info with mode 2, using the app-wide context
                    // held in appConfig. onCreate makes the same call with mode 3.
                    FancySettings.this.rd.fetchDeviceInfoAndShow(MainActivity.appConfig.appContext, 2);
                    break;
                case R.id.settings7Btn:
                    FancySettings.this.showLanguageDialog();
                    break;
                case R.id.settingsBackBtn:
                    FancySettings.this.finish();
                    break;
            }
            // The vibration runs for every id, including settingsBackBtn after finish has been
            // requested and ids the switch does not list.
            FancySettings.this.mediaHelper.vibrate(0);
        }
    };

    // Shows a hidden info dialog when the entered text matches the scrambled code
    public int checkCodeEntry(String codeVal) {
        // Each table holds positions into one source buffer: codeArray4 indexes str2, codeArray3
        // indexes str1 and codeArray5 indexes str3. Every index is below its source's length, so
        // shortening a source string requires checking its table.
        int[] codeArray3 = {0, 6, 7, 6, 3, 1, 5, 6, 4, 10, 0, 6, 8, 2, 11, 3, 9};
        int[] codeArray4 = {6, 5, 1, 2, 4, 4, 3, 4, 5, 0, 7};
        int[] codeArray5 = {9, 3, 15, 14, 23, 27, 5, 22, 6, 27, 8, 7, 22, 5, 17, 22, 16, 21, 15, 3, 4, 26, 23, 27, 26, 2, 24, 28, 3, 20, 4, 19, 18, 11, 25, 15, 3, 4, 26, 1, 13, 0, 15, 16, 16, 23, 29, 12, 27, 23, 29, 12, 27, 23, 29, 12};
        StringBuffer stringBuffer = new StringBuffer();
        // setLength pads the buffer with null characters. The loop then overwrites all 11
        // positions, so no padding remains.
        stringBuffer.setLength(11);
        for (int x = 0; x < 11; x++) {
            stringBuffer.setCharAt(x, this.str2.charAt(codeArray4[x]));
        }
        StringBuffer stringBuffer2 = new StringBuffer();
        stringBuffer2.setLength(17);
        for (int x2 = 0; x2 < 17; x2++) {
            stringBuffer2.setCharAt(x2, this.str1.charAt(codeArray3[x2]));
        }
        StringBuffer stringBuffer3 = new StringBuffer();
        stringBuffer3.setLength(56);
        for (int x3 = 0; x3 < 56; x3++) {
            stringBuffer3.setCharAt(x3, this.str3.charAt(codeArray5[x3]));
        }
        // The comparison is exact and case-sensitive against the 11-character string. Any other
        // input, including an empty one, returns 0 without showing anything.
        if (!codeVal.equals(stringBuffer.toString())) {
            return 0;
        }
        Context context1 = this.ctx;
        // On a match, the 17-character string is the title and the 56-character string the
        // message. showManualIpDialog checks for the returned 1 and then does not connect.
        showInfoDialog(context1, stringBuffer2.toString(), stringBuffer3.toString(), 0);
        return 1;
    }

    /**
     * Opens a dialog of eleven language radio buttons with the saved choice pre-checked, and
     * applies the picked locale to this activity's resources when its button is pressed.
     * manualLangSelection defaults to "100", which checks no button. If nothing is picked, the
     * button leaves the locale as it was.
     */
    public void showLanguageDialog() {
        SharedPreferences prefLocal = PreferenceManager.getDefaultSharedPreferences(this);
        prefLocal.edit();
        this.dialog = new Dialog(this);
        this.dialog.requestWindowFeature(1);
        this.dialog.setContentView(R.layout.language_dialog);
        int padding = (int) (25.0f * this.ctx.getResources().getDisplayMetrics().density);
        WindowManager wm = (WindowManager) this.appContext.getSystemService("window");
        Display display = wm.getDefaultDisplay();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(-2, -2);
        lp.copyFrom(this.dialog.getWindow().getAttributes());
        lp.width = display.getWidth() - padding;
        this.dialog.getWindow().setAttributes(lp);
        // langSelection is captured when the dialog opens. The click handler compares the new
        // index with it to decide whether to show the restart notice.
        this.langSelection = Integer.parseInt(prefLocal.getString("manualLangSelection", "100"));
        RadioButton rb0 = (RadioButton) this.dialog.findViewById(R.id.lang0);
        RadioButton rb1 = (RadioButton) this.dialog.findViewById(R.id.lang1);
        RadioButton rb2 = (RadioButton) this.dialog.findViewById(R.id.lang2);
        RadioButton rb3 = (RadioButton) this.dialog.findViewById(R.id.lang3);
        RadioButton rb4 = (RadioButton) this.dialog.findViewById(R.id.lang4);
        RadioButton rb5 = (RadioButton) this.dialog.findViewById(R.id.lang5);
        RadioButton rb6 = (RadioButton) this.dialog.findViewById(R.id.lang6);
        RadioButton rb7 = (RadioButton) this.dialog.findViewById(R.id.lang7);
        RadioButton rb8 = (RadioButton) this.dialog.findViewById(R.id.lang8);
        RadioButton rb9 = (RadioButton) this.dialog.findViewById(R.id.lang9);
        RadioButton rb10 = (RadioButton) this.dialog.findViewById(R.id.lang10);
        LinearLayout ll = (LinearLayout) this.dialog.findViewById(R.id.features);
        TextView textInfo = (TextView) this.dialog.findViewById(R.id.info1);
        View view1 = this.dialog.findViewById(R.id.topbar);
        View view2 = this.dialog.findViewById(R.id.bar1);
        // btn3 and btn1 below resolve the same canbtn view: btn3 gets the theme colour and btn1
        // the click handler.
        Button btn3 = (Button) this.dialog.findViewById(R.id.canbtn);
        int textColor = 0;
        // A themeMode outside 1 to 5 leaves textColor at 0, which is fully transparent, and that
        // value is applied to every radio button below.
        if (MainActivity.appConfig.themeMode.equals("1") || MainActivity.appConfig.themeMode.equals("2")) {
            textColor = Color.parseColor("#57696F");
            ll.setBackgroundColor(Color.parseColor("#EBF1F5"));
            textInfo.setTextColor(textColor);
            btn3.setTextColor(textColor);
            view1.setBackgroundColor(Color.parseColor("#D0D0D0"));
            view2.setBackgroundColor(Color.parseColor("#D0D0D0"));
        } else if (MainActivity.appConfig.themeMode.equals("3") || MainActivity.appConfig.themeMode.equals("4") || MainActivity.appConfig.themeMode.equals("5")) {
            textColor = Color.parseColor("#9D9D9D");
            ll.setBackgroundColor(Color.parseColor("#1C1C1C"));
            textInfo.setTextColor(textColor);
            btn3.setTextColor(textColor);
            view1.setBackgroundColor(Color.parseColor("#444444"));
            view2.setBackgroundColor(Color.parseColor("#444444"));
        }
        rb0.setTextColor(textColor);
        rb1.setTextColor(textColor);
        rb2.setTextColor(textColor);
        rb3.setTextColor(textColor);
        rb4.setTextColor(textColor);
        rb5.setTextColor(textColor);
        rb6.setTextColor(textColor);
        rb7.setTextColor(textColor);
        rb8.setTextColor(textColor);
        rb9.setTextColor(textColor);
        rb10.setTextColor(textColor);
        // Indices 0 to 10 check the matching button. The default 100 or any other value leaves all
        // buttons unchecked.
        switch (this.langSelection) {
            case 0:
                rb0.setChecked(true);
                break;
            case 1:
                rb1.setChecked(true);
                break;
            case 2:
                rb2.setChecked(true);
                break;
            case 3:
                rb3.setChecked(true);
                break;
            case 4:
                rb4.setChecked(true);
                break;
            case 5:
                rb5.setChecked(true);
                break;
            case 6:
                rb6.setChecked(true);
                break;
            case 7:
                rb7.setChecked(true);
                break;
            case 8:
                rb8.setChecked(true);
                break;
            case 9:
                rb9.setChecked(true);
                break;
            case 10:
                rb10.setChecked(true);
                break;
            default:
                break;
        }
        Button btn1 = (Button) this.dialog.findViewById(R.id.canbtn);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tempStr1;
                SharedPreferences prefLocal2 = PreferenceManager.getDefaultSharedPreferences(FancySettings.this);
                SharedPreferences.Editor editLocal2 = prefLocal2.edit();
                // getCheckedRadioButtonId returns -1 when nothing is checked. In that case no
                // index is written, and the re-read below finds the previously stored value.
                int selectedId = ((RadioGroup) FancySettings.this.dialog.findViewById(R.id.radioSex)).getCheckedRadioButtonId();
                if (selectedId == R.id.lang0) {
                    editLocal2.putString("manualLangSelection", "0");
                } else if (selectedId == R.id.lang1) {
                    editLocal2.putString("manualLangSelection", "1");
                } else if (selectedId == R.id.lang2) {
                    editLocal2.putString("manualLangSelection", "2");
                } else if (selectedId == R.id.lang3) {
                    editLocal2.putString("manualLangSelection", "3");
                } else if (selectedId == R.id.lang4) {
                    editLocal2.putString("manualLangSelection", "4");
                } else if (selectedId == R.id.lang5) {
                    editLocal2.putString("manualLangSelection", "5");
                } else if (selectedId == R.id.lang6) {
                    editLocal2.putString("manualLangSelection", "6");
                } else if (selectedId == R.id.lang7) {
                    editLocal2.putString("manualLangSelection", "7");
                } else if (selectedId == R.id.lang8) {
                    editLocal2.putString("manualLangSelection", "8");
                } else if (selectedId == R.id.lang9) {
                    editLocal2.putString("manualLangSelection", "9");
                } else if (selectedId == R.id.lang10) {
                    editLocal2.putString("manualLangSelection", "10");
                }
                editLocal2.commit();
                // The index is read back from preferences rather than from selectedId. With
                // nothing selected, the previously stored index is applied again.
                int tempN = Integer.parseInt(prefLocal2.getString("manualLangSelection", "100"));
                // Indices map to ISO 639 language codes in radio order, so 5 gives "fr". Any value
                // outside 0 to 10 leaves tempStr1 null, and the locale is not touched.
                if (tempN == 0) {
                    tempStr1 = "ar";
                } else if (tempN == 1) {
                    tempStr1 = "zh";
                } else if (tempN == 2) {
                    tempStr1 = "de";
                } else if (tempN == 3) {
                    tempStr1 = "en";
                } else if (tempN == 4) {
                    tempStr1 = "es";
                } else if (tempN == 5) {
                    tempStr1 = "fr";
                } else if (tempN == 6) {
                    tempStr1 = "it";
                } else if (tempN == 7) {
                    tempStr1 = "ja";
                } else if (tempN == 8) {
                    tempStr1 = "ko";
                } else if (tempN == 9) {
                    tempStr1 = "pt";
                } else {
                    tempStr1 = tempN == 10 ? "ru" : null;
                }
                if (tempStr1 != null) {
                    Resources res = FancySettings.this.context.getResources();
                    DisplayMetrics dm = res.getDisplayMetrics();
                    Configuration conf = res.getConfiguration();
                    // updateConfiguration changes the resources of this.context, which is this
                    // activity. Views that are already inflated keep their current text until they
                    // are recreated.
                    conf.locale = new Locale(tempStr1);
                    res.updateConfiguration(conf, dm);
                    // Example: opened with 3, then confirmed with lang5, stores "5" and sets "fr".
                    // Because 5 differs from 3, the restart notice appears; confirming the same
                    // language shows nothing.
                    if (tempN != FancySettings.this.langSelection) {
                        Context context = FancySettings.this.ctx;
                        FancySettings.this.showInfoDialog(context, FancySettings.this.getResources().getString(R.string.langChanged), FancySettings.this.getResources().getString(R.string.restartApp), 0);
                    }
                }
                FancySettings.this.dialog.dismiss();
            }
        });
        this.dialog.show();
    }

    /**
     * Shows a dialog for typing the TV address, pre-filled with server_ip and offering earlier
     * addresses as suggestions. OK records that a manual attempt was made, checks for a network
     * and tests the entry with checkCodeEntry. Otherwise it hands a non-empty entry to connect
     * with the server_ip key. The dialog closes in every case, and myView, toast1 and myFlag1 pass
     * unchanged to connect.
     */
    public void showManualIpDialog(final TextView myView, Context ctxLocal, final int toast1, final int myFlag1) {
        final Dialog dialog = new Dialog(ctxLocal);
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.settings_dlg);
        // The side margin here is 20 dp, narrower than the 25 dp used by the other dialogs in this
        // class.
        int padding = (int) (20.0f * ctxLocal.getResources().getDisplayMetrics().density);
        WindowManager wm = (WindowManager) ctxLocal.getSystemService("window");
        Display display = wm.getDefaultDisplay();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(-2, -2);
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = display.getWidth() - padding;
        dialog.getWindow().setAttributes(lp);
        Button buttonClose = (Button) dialog.findViewById(R.id.cancelbtn);
        Button buttonOK = (Button) dialog.findViewById(R.id.savebtn);
        TextView textHeader = (TextView) dialog.findViewById(R.id.faq);
        this.actx = (AutoCompleteTextView) dialog.findViewById(R.id.autocompletetextviewConect);
        textHeader.setText(ctxLocal.getResources().getString(R.string.manualTitle));
        RelativeLayout layout1 = (RelativeLayout) dialog.findViewById(R.id.contact);
        // themeMode is forced to "3" again, so the rounded dark background is the one used.
        MainActivity.appConfig.themeMode = "3";
        if ("3".equals("1") || MainActivity.appConfig.themeMode.equals("2")) {
            Color.parseColor("#57696F");
            layout1.setBackgroundColor(Color.parseColor("#EBF1F5"));
        } else if (MainActivity.appConfig.themeMode.equals("3") || MainActivity.appConfig.themeMode.equals("4") || MainActivity.appConfig.themeMode.equals("5")) {
            Color.parseColor("#9D9D9D");
            layout1.setBackgroundResource(R.drawable.basic_rect_filled);
        }
        final SharedPreferences prefLocal = PreferenceManager.getDefaultSharedPreferences(ctxLocal);
        final SharedPreferences.Editor editLocal = prefLocal.edit();
        String tmpSt = prefLocal.getString("server_ip", "");
        if (tmpSt.length() != 0) {
            this.actx.setText(prefLocal.getString("server_ip", "NULL"));
        } else {
            this.actx.setText("");
        }
        // Suggestions come from the part after the first comma, split on '*'. With no comma,
        // indexOf gives -1 and the whole value is used, so "A*B" gives A and B. "X,A*B" also gives
        // A and B, and an empty value gives one empty suggestion.
        int startIndex = tmpSt.indexOf(",") + 1;
        int endIndex = tmpSt.length();
        String str11 = tmpSt.substring(startIndex, endIndex);
        String[] strArray = str11.length() != 0 ? str11.split("\\*") : new String[]{""};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(ctxLocal, android.R.layout.select_dialog_item, strArray);
        // Threshold 1 lists suggestions after the first typed character.
        this.actx.setThreshold(1);
        this.actx.setAdapter(adapter);
        buttonOK.setText(ctxLocal.getResources().getString(R.string.ok1));
        final Context finalCtx = ctxLocal;
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // manualIpTried is committed before any check, so it is set even when no network
                // is found or the entry is empty.
                editLocal.putString("manualIpTried", "1");
                editLocal.commit();
                FancySettings.this.ns = new NetworkStatus(finalCtx);
                FancySettings.this.sCode = FancySettings.this.ns.getConnectionType();
                // A type of 0 from both lookups leads to the noInternet1 dialog instead of a
                // probe.
                if (FancySettings.this.sCode == 0) {
                    FancySettings.this.sCode = FancySettings.this.ns.getActiveConnectionType();
                }
                if (FancySettings.this.sCode != 0) {
                    String addrInternal = FancySettings.this.actx.getText().toString();
                    // The hidden code is tested first; a matching entry shows its own dialog and
                    // is never sent to connect.
                    if (FancySettings.this.checkCodeEntry(addrInternal) != 1) {
                        if (addrInternal.equals("")) {
                            Context context = finalCtx;
                            FancySettings fancySettings = FancySettings.this;
                            // An empty entry reports notPresentStatus, set in onCreate, as the
                            // title together with the new8 message.
                            fancySettings.showInfoDialog(context, fancySettings.notPresentStatus, finalCtx.getResources().getString(R.string.new8), 0);
                        } else {
                            // The typed text is both the probe target and the value stored under
                            // server_ip, and it is put back into the field afterwards.
                            FancySettings.this.manualDlgFlag = 1;
                            FancySettings.this.connect(myView, finalCtx, addrInternal, toast1, myFlag1, "server_ip", addrInternal);
                            FancySettings.this.actx.setText(addrInternal);
                        }
                    }
                } else {
                    Context context2 = finalCtx;
                    FancySettings fancySettings2 = FancySettings.this;
                    fancySettings2.showInfoDialog(context2, finalCtx.getResources().getString(R.string.manual), finalCtx.getResources().getString(R.string.noInternet1), 0);
                }
                // The dialog is dismissed at once. The progress dialog from connect and any result
                // dialog appear separately.
                dialog.dismiss();
            }
        });
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Showing is guarded both by isFinishing and by discarding any exception from show, so a
        // failed show only leaves the dialog unseen.
        try {
            if (!isFinishing()) {
                dialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Probes ip1 on appConfig.serverPort in the background, optionally stores the address, then
     * reports. toast1 1 enables the success toast or failure dialog, and myFlag1 1 shows a
     * progress dialog. Any non-zero myFlag1 saves strIpAddress under the preference key str and in
     * appConfig.serverIp, whether or not the probe succeeded. The task runs on the thread pool, so
     * overlapping calls share the progress, hostReachable, sCode and probeResult fields.
     */
    public void connect(final TextView myView, final Context ctx1, final String ip1, final int toast1, final int myFlag1, final String str, final String strIpAddress) {
        // hostReachable is reset so that an earlier success cannot mark this attempt as reachable.
        // The connection type is read on the UI thread before the task starts.
        this.hostReachable = 0;
        this.ns = new NetworkStatus(ctx1);
        this.sCode = this.ns.getConnectionType();
        if (this.sCode == 0) {
            this.sCode = this.ns.getActiveConnectionType();
        }
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                // The progress dialog is always created, so the null check in onPostExecute passes
                // even when myFlag1 is 0 and the dialog is never shown.
                FancySettings.this.progress = new ProgressDialog(ctx1, 3);
                FancySettings.this.progress.setTitle(ctx1.getResources().getString(R.string.new1) + "..");
                FancySettings.this.progress.setMessage(ctx1.getResources().getString(R.string.new2) + " (" + ip1 + ")\n" + ctx1.getResources().getString(R.string.processingWait) + "..");
                // Cancelling hides only the dialog. The background probe keeps running, and its
                // report still follows.
                FancySettings.this.progress.setCancelable(true);
                FancySettings.this.progress.setIndeterminate(true);
                if (myFlag1 == 1) {
                    FancySettings.this.progress.show();
                }
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    String strE = "";
                    // The sleep is the only call that throws InterruptedException. An interrupt
                    // here skips both the probe and the save below.
                    Thread.sleep(1L);
                    int pTargetPort = MainActivity.appConfig.serverPort;
                    SharedPreferences pTzLocal = PreferenceManager.getDefaultSharedPreferences(ctx1);
                    SharedPreferences.Editor eTzLocal = pTzLocal.edit();
                    FancySettings.this.presentStatus = ctx1.getResources().getString(R.string.presentStatus);
                    FancySettings.this.notPresentStatus = ctx1.getResources().getString(R.string.notPresentStatus);
                    int reachable;
                    // Any sCode other than 0, 1 or 2 probes nothing and leaves loopTxtDone
                    // unchanged.
                    if (FancySettings.this.sCode == 2) {
                        reachable = FancySettings.isHostReachable(ip1, pTargetPort, 4000);
                        if (reachable == 1) {
                            FancySettings.this.loopTxtDone = FancySettings.this.presentStatus;
                            FancySettings.this.hostReachable = reachable;
                        } else if (reachable == 0) {
                            FancySettings.this.loopTxtDone = FancySettings.this.notPresentStatus;
                        }
                    } else if (FancySettings.this.sCode == 1) {
                        reachable = FancySettings.isHostReachable(ip1, pTargetPort, 5000);
                        if (reachable == 1) {
                            FancySettings.this.loopTxtDone = FancySettings.this.presentStatus;
                            FancySettings.this.hostReachable = reachable;
                        } else if (reachable == 0) {
                            FancySettings.this.loopTxtDone = FancySettings.this.notPresentStatus;
                        }
                    } else {
                        if (FancySettings.this.sCode == 0) {
                            FancySettings.this.loopTxtDone = FancySettings.this.notPresentStatus;
                        }
                        reachable = 0;
                    }
                    // probeResult keeps this attempt's 1 or 0 for the list handling below.
                    FancySettings.this.probeResult = reachable;
                    if (myFlag1 != 0) {
                        String listTz = pTzLocal.getString(str, "");
                        // With no comma, indexOf is -1, so tmpTz is the whole stored value.
                        String tmpTz = listTz.substring(listTz.indexOf(",") + 1, listTz.length());
                        if (listTz.length() != 0) {
                            if (FancySettings.this.probeResult == 1) {
                                // Builds the recent address list; the trimmed list is not stored
                                String[] splitValTz = tmpTz.split("\\*");
                                for (int m = 0; m < splitValTz.length; m++) {
                                    if (splitValTz[m].length() != 0 && !strIpAddress.equals(splitValTz[m])) {
                                        strE = strE + splitValTz[m] + "*";
                                    }
                                }
                                String listT1z = strIpAddress + "*" + strE;
                                // Above seven entries, the loop counts the characters of the last
                                // entry, moving back from the trailing '*'. For "A*B*C*" it starts
                                // at 'C', counts 1 and stops at the '*' before it. substring(0, 6
                                // - 1 - 2) then gives "A*B", the list without its last entry.
                                if (listT1z.split("\\*").length > 7) {
                                    int i = 0;
                                    for (int i2 = listT1z.length() - 2; i2 >= 0 && listT1z.charAt(i2) != '*'; i2--) {
                                        i++;
                                    }
                                    listT1z.substring(0, (listT1z.length() - i) - 2);
                                }
                            }
                        }
                        // This write runs for any non-zero myFlag1, so an unreachable address
                        // still replaces server_ip.
                        eTzLocal.putString("server_ip", strIpAddress);
                        eTzLocal.commit();
                        MainActivity.appConfig.serverIp = strIpAddress;
                    }
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // progress is cleared after it is dismissed. When two attempts overlap, the one
                // that finishes second can find it null and then reports nothing.
                if (FancySettings.this.progress == null) {
                    return;
                }
                try {
                    FancySettings.this.progress.dismiss();
                    FancySettings.this.progress = null;
                } catch (Exception e) {
                }
                SharedPreferences prefLocal = PreferenceManager.getDefaultSharedPreferences(ctx1);
                SharedPreferences.Editor editLocal = prefLocal.edit();
                FancySettings.this.presentStatus = ctx1.getResources().getString(R.string.presentStatus);
                FancySettings.this.notPresentStatus = ctx1.getResources().getString(R.string.notPresentStatus);
                FancySettings.this.conList3Text = ctx1.getResources().getString(R.string.conList3S);
                FancySettings.this.conList4Text = "1. " + ctx1.getResources().getString(R.string.conList4S_1) + "\n\n2. " + ctx1.getResources().getString(R.string.conWrongMsgS2) + "\n\n3. " + ctx1.getResources().getString(R.string.conWrongMsgS3);
                // Only toast1 1 gives feedback. On success the main activity shows a toast and
                // handlePresentStatus receives the address. On failure, conList3Text, the address
                // and the three numbered hints make up the dialog body.
                if (toast1 == 1) {
                    prefLocal.getString("deviceName", "notfound");
                    if (FancySettings.this.hostReachable == 1) {
                        MainActivity.appConfig.mainActivity.showMessageToast(ctx1, ctx1.getResources().getString(R.string.presentStatus), ip1);
                        MainActivity.appConfig.tempG = 1;
                        MainActivity.appConfig.mainActivity.handlePresentStatus(1, ip1, ctx1);
                    } else {
                        FancySettings fancySettings = FancySettings.this;
                        Context context = ctx1;
                        String str2 = FancySettings.this.notPresentStatus;
                        String str3 = "!!! " + FancySettings.this.conList3Text + " (" + ip1 + ") !!!\n\n" + FancySettings.this.conList4Text + "\n";
                        fancySettings.showInfoDialog(context, str2, str3, 0);
                    }
                    // A reachable host also commits my_mode "0" and sets connectAttempts and
                    // connectionMode in appConfig to 0. onCreate loads connectionMode from that
                    // same my_mode key.
                    if (FancySettings.this.hostReachable == 1) {
                        editLocal.putString("my_mode", "0");
                        editLocal.commit();
                        MainActivity.appConfig.connectAttempts = 0;
                        MainActivity.appConfig.connectionMode = 0;
                        MainActivity.appConfig.tempG = 1;
                    }
                }
            }
        };
        try {
            // THREAD_POOL_EXECUTOR lets this task run alongside others instead of queuing on
            // AsyncTask's serial default. If execution is rejected, the exception is discarded, so
            // no probe runs and no message appears.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        } catch (Exception e) {
        }
    }

    /**
     * Sets the three checkboxes and the side-button label to match the stored switches, using the
     * encodings that buttonsClickListener writes. The vibrator uses 1/0, warning and shaking use
     * 1/2, and side buttons use 1 for Vol+/Vol- and 0 for Play/Pause. A value outside those leaves
     * the view as it was. It relies on bindViews having filled the checkbox fields.
     */
    public void syncCheckboxes() {
        SharedPreferences prefLocal = PreferenceManager.getDefaultSharedPreferences(this);
        prefLocal.edit();
        // The log line reads vibrator_on_off with default "0", while the checks below use "1". The
        // difference only shows in the log when the key is missing.
        Log.w("KAKA1", "*****************>>" + Integer.valueOf(prefLocal.getString("vibrator_on_off", "0")));
        if (Integer.valueOf(prefLocal.getString("vibrator_on_off", "1")).intValue() == 1) {
            Log.w("KAKA1", "*****************>>true");
            this.checkboxVibrator.setChecked(true);
        } else if (Integer.valueOf(prefLocal.getString("vibrator_on_off", "1")).intValue() == 0) {
            Log.w("KAKA1", "*****************>>false");
            this.checkboxVibrator.setChecked(false);
        }
        if (Integer.valueOf(prefLocal.getString("warning_on_off", "2")).intValue() == 1) {
            this.checkboxWarning.setChecked(true);
        } else if (Integer.valueOf(prefLocal.getString("warning_on_off", "2")).intValue() == 2) {
            this.checkboxWarning.setChecked(false);
        }
        if (Integer.valueOf(prefLocal.getString("shaking_on_off", "2")).intValue() == 1) {
            this.checkboxShaking.setChecked(true);
        } else if (Integer.valueOf(prefLocal.getString("shaking_on_off", "2")).intValue() == 2) {
            this.checkboxShaking.setChecked(false);
        }
        TextView sideButtonsLabel = (TextView) findViewById(R.id.settings66);
        if (Integer.valueOf(prefLocal.getString("side_buttons_flag", "1")).intValue() == 1) {
            sideButtonsLabel.setText(getResources().getString(R.string.str41) + " (Vol+/Vol-)");
        } else if (Integer.valueOf(prefLocal.getString("side_buttons_flag", "1")).intValue() == 0) {
            sideButtonsLabel.setText(getResources().getString(R.string.str41) + " (Play/Pause)");
        }
    }

    /**
     * Opens a share chooser with a plain-text message. getShareLink is called only for its side
     * effect of setting the static appName and storeLink, which the message then uses. Any
     * non-zero appNumZ restricts the intent to one fixed messaging package. A value of 3 also
     * replaces the text with a general apps message that has no store link. The subject always
     * carries the app_name string.
     */
    public void shareApp(Context ctx2, Activity ac1, int appNumZ) {
        getShareLink(1, ctx2);
        Intent sendIntent = new Intent("android.intent.action.SEND");
        // With a package set, the chooser offers only that app. If the app is not installed, the
        // chooser finds no target.
        if (appNumZ != 0) {
            sendIntent.setPackage("com.whatsapp");
        }
        sendIntent.setType("text/plain");
        if (appNumZ != 3) {
            sendIntent.putExtra("android.intent.extra.TEXT", "*" + appName + " (Store Link)*\n\nDownload Best Roku TV Remote Now\n\ud83d\udc47\ud83c\udffb \ud83d\udc47\ud83c\udffb \ud83d\udc47\ud83c\udffb\n\n" + storeLink + "\n");
        } else {
            sendIntent.putExtra("android.intent.extra.TEXT", "*Best Free Android Apps*\n\n\ud83d\udc47\ud83c\udffb Visit Now \ud83d\udc47\ud83c\udffb\n\nwww.devstudio.example\n");
        }
        sendIntent.putExtra("android.intent.extra.SUBJECT", "Best TV Remote for Roku   \"" + ctx2.getResources().getString(R.string.app_name) + "\"");
        ctx2.startActivity(Intent.createChooser(sendIntent, "Share via"));
    }

    /**
     * Colours the settings rows with a light (0) or dark (1) palette. mainColor goes to the row
     * texts, textColor to the divider bars and iconColor to the status bar. After that, the title
     * text is set to white and the header to near-black in both modes. onCreate passes 1.
     */
    public void applyThemeColors(int myNum) {
        int iconColor;
        int mainColor;
        String textColor;
        findViewById(R.id.view1);
        findViewById(R.id.view2);
        findViewById(R.id.view3);
        View category1bar = findViewById(R.id.settingsCategory1bar);
        View settings2bar = findViewById(R.id.settings2bar);
        View settings3extBar = findViewById(R.id.settings3extbar);
        View settings33extBar = findViewById(R.id.settings33extbar);
        View settings44extBar = findViewById(R.id.settings44extbar);
        View settings4extBar = findViewById(R.id.settings4extbar);
        View settings5bar = findViewById(R.id.settings5bar);
        View category2bar = findViewById(R.id.settingsCategory2bar);
        View settings66bar = findViewById(R.id.settings66bar);
        View settings7bar = findViewById(R.id.settings7bar);
        View settings77bar = findViewById(R.id.settings77bar);
        LinearLayout layoutSettings = (LinearLayout) findViewById(R.id.SettingsLayout);
        RelativeLayout layoutSettings1 = (RelativeLayout) findViewById(R.id.relativeLayout);
        ImageView gbb = (ImageView) findViewById(R.id.goback);
        TextView textMy2 = (TextView) findViewById(R.id.settings2);
        TextView textMy2z = (TextView) findViewById(R.id.settings5);
        TextView textMy77 = (TextView) findViewById(R.id.settings77);
        TextView textMy33 = (TextView) findViewById(R.id.settings3ext);
        TextView textMy44 = (TextView) findViewById(R.id.settings33ext);
        TextView textMy55 = (TextView) findViewById(R.id.settings4ext);
        TextView textMyYY = (TextView) findViewById(R.id.settings44ext);
        TextView textMyOn = (TextView) findViewById(R.id.settings66);
        TextView textLang = (TextView) findViewById(R.id.settings7);
        TextView textMyN = (TextView) findViewById(R.id.settingsTitle);
        if (myNum == 0) {
            iconColor = Color.parseColor("#008577");
            mainColor = Color.parseColor("#57696F");
            layoutSettings.setBackgroundColor(Color.parseColor("#EBF1F5"));
            textColor = "#D0D0D0";
        } else if (myNum == 1) {
            iconColor = Color.parseColor("#1C1C1C");
            mainColor = Color.parseColor("#9D9D9D");
            layoutSettings.setBackgroundColor(Color.parseColor("#272727"));
            textColor = "#404040";
        } else {
            textColor = null;
            iconColor = 0;
            mainColor = 0;
        }
        textMy2.setTextColor(mainColor);
        textMy33.setTextColor(mainColor);
        textMy44.setTextColor(mainColor);
        textMyOn.setTextColor(mainColor);
        textLang.setTextColor(mainColor);
        textMyN.setTextColor(mainColor);
        textMy55.setTextColor(mainColor);
        textMyYY.setTextColor(mainColor);
        textMy2z.setTextColor(mainColor);
        textMy77.setTextColor(mainColor);
        category1bar.setBackgroundColor(Color.parseColor(textColor));
        settings2bar.setBackgroundColor(Color.parseColor(textColor));
        settings3extBar.setBackgroundColor(Color.parseColor(textColor));
        settings33extBar.setBackgroundColor(Color.parseColor(textColor));
        category2bar.setBackgroundColor(Color.parseColor(textColor));
        settings66bar.setBackgroundColor(Color.parseColor(textColor));
        settings7bar.setBackgroundColor(Color.parseColor(textColor));
        settings44extBar.setBackgroundColor(Color.parseColor(textColor));
        settings4extBar.setBackgroundColor(Color.parseColor(textColor));
        settings5bar.setBackgroundColor(Color.parseColor(textColor));
        settings77bar.setBackgroundColor(Color.parseColor(textColor));
        gbb.setImageResource(R.drawable.arrow_back_24);
        textMyN.setTextColor(Color.parseColor("#FFFFFF"));
        layoutSettings1.setBackgroundColor(Color.parseColor("#1C1C1C"));
        Window window = getWindow();
        // 67108864 is FLAG_TRANSLUCENT_STATUS and Integer.MIN_VALUE is
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS. Clearing the first and adding the second is what lets
        // setStatusBarColor take effect.
        window.clearFlags(67108864);
        window.addFlags(Integer.MIN_VALUE);
        window.setStatusBarColor(iconColor);
    }

    @Override
    public void onBackPressed() {
        // Back presses alternate. A press when ignoreNextBack is 0 goes back, and the next press
        // only resets ignoreNextBack.
        if (this.ignoreNextBack == 0) {
            this.ignoreNextBack = 1;
            super.onBackPressed();
        } else if (this.ignoreNextBack == 1) {
            this.ignoreNextBack = 0;
        }
    }

    /**
     * Sets up the screen in a fixed order: locale before inflation, views bound before
     * syncCheckboxes, and stored preferences copied into appConfig before the device info request
     * at the end. When extras exist, the intent's "key" extra is parsed into mMode, and mMode is
     * then set to 1 either way.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mediaHelper = new MediaHelper(this, this);
        // The locale step comes before setContentView, so strings resolved during inflation use
        // whatever configuration it sets.
        this.mediaHelper.applyLocale(this, this);
        setContentView(R.layout.fancy_settings);
        this.ns = new NetworkStatus(getApplicationContext());
        // appContext, activity, context and ctx all refer to this activity. Dialogs and preference
        // lookups elsewhere in the class go through whichever of them they name.
        this.appContext = this;
        this.activity = this;
        this.context = this;
        this.ctx = this;
        // mainAct is taken from appConfig, so volume-key forwarding goes to the running main
        // activity, not to the new MainActivity instance stored in mainActivityRef.
        this.mainAct = MainActivity.appConfig.mainActivity;
        mainActivityRef = new MainActivity();
        this.rd = new RokuDiscovery(this.activity, this.ctx);
        this.ctx = this;
        BaseBundle extras = getIntent().getExtras();
        if (extras != null) {
            this.mMode = Integer.parseInt(extras.getString("key"));
        }
        this.mMode = 1;
        applyThemeColors(1);
        // With readAgain true, defaults from preference_settings are applied to keys that have no
        // value yet. Existing values are kept.
        PreferenceManager.setDefaultValues(this, R.xml.preference_settings, true);
        SharedPreferences prefLocal2 = PreferenceManager.getDefaultSharedPreferences(this);
        w = getWindow();
        this.needToReStartApp = 1;
        // These keys default to "", which matches no mode. dispatchKeyEvent compares sideKeyMode
        // with "2", so a missing value keeps the volume keys intercepted.
        MainActivity.appConfig.fullScreenFlag = prefLocal2.getString("full_screen_on_off", "");
        MainActivity.appConfig.sideKeyMode = prefLocal2.getString("sideKeyVolCntrl_on_off", "");
        MainActivity.appConfig.notiShortcut = prefLocal2.getString("notiShort_on_off", "NULL");
        this.cancelText = getResources().getString(R.string.myCancelS);
        this.conList1Text = getResources().getString(R.string.conList1S);
        this.conList1Text = " " + this.conList1Text;
        this.conList2Text = getResources().getString(R.string.conList2S);
        this.conList3Text = getResources().getString(R.string.conList3S);
        // The connection hint strings are cached here. connect rebuilds conList3Text and
        // conList4Text from the caller's context before it uses them.
        this.conList4Text = "1. " + getResources().getString(R.string.conList4S_1) + "\n\n2. " + getResources().getString(R.string.conWrongMsgS2) + "\n\n3. " + getResources().getString(R.string.conWrongMsgS3);
        this.r1Text = "!!! " + getResources().getString(R.string.conWrongMsgS1) + " !!!\n\n1. " + getResources().getString(R.string.conWrongMsgS2) + "\n\n2. " + getResources().getString(R.string.conWrongMsgS3) + "\n\n3. " + getResources().getString(R.string.conWrongMsgS4);
        this.presentStatus = getResources().getString(R.string.presentStatus);
        this.notPresentStatus = getResources().getString(R.string.notPresentStatus);
        this.ok1Text = getResources().getString(R.string.ok1);
        SharedPreferences prefLocal = PreferenceManager.getDefaultSharedPreferences(this);
        MainActivity.appConfig.notiShortcut = prefLocal.getString("notiShort_on_off", "NULL");
        // Each flag is stored as a string and parsed to an int. All default to "0" except
        // featureCanBeUsedOrNot, which defaults to "1".
        MainActivity.appConfig.paidFeaturesExpiry = Integer.parseInt(prefLocal.getString("paidFeaturesExpiry_on_off", "0"));
        MainActivity.appConfig.purchasedFlagAppeared = Integer.parseInt(prefLocal.getString("purchasedFlagAppeared", "0"));
        MainActivity.appConfig.purchasedOrNot = Integer.parseInt(prefLocal.getString("purchasedOrNot", "0"));
        MainActivity.appConfig.featureCanBeUsedOrNot = Integer.parseInt(prefLocal.getString("featureCanBeUsedOrNot", "1"));
        MainActivity.appConfig.connectionMode = Integer.parseInt(prefLocal.getString("my_mode", "0"));
        bindViews();
        syncCheckboxes();
        // statusView is pointed at the settings77 label before fetchDeviceInfoAndShow runs with
        // mode 3.
        MainActivity.appConfig.statusView = (TextView) findViewById(R.id.settings77);
        this.rd.fetchDeviceInfoAndShow(MainActivity.appConfig.appContext, 3);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Window window = getWindow();
        // "blank" is returned only when server_ip was never saved. An empty saved value does not
        // trigger the shake.
        String searchValue = PreferenceManager.getDefaultSharedPreferences(this).getString("server_ip", "blank");
        if (searchValue.equals("blank")) {
            TextView textMyYY = (TextView) window.findViewById(R.id.settings5);
            new AnimationUtils();
            textMyYY.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake_slow));
        }
        // The count is reset as soon as it is seen, so the side-button row shakes once each time
        // the count is found at 1.
        if (MainActivity.appConfig.pendingRequestCount == 1) {
            MainActivity.appConfig.pendingRequestCount = 0;
            TextView textMyN = (TextView) window.findViewById(R.id.settings66);
            new AnimationUtils();
            textMyN.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake_slow));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
