package roid.spikesroid.roku_tv_remote;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    NetworkStatus networkStatus;
    NetworkStatus internetChecker;
    ImageButton headerButton;
    int[] channelColorsA;
    int[] channelColorsB;
    int[] keyCodesA;
    int[] keyCodesB;
    int[] keyCodesC;
    int[] fourCodes;
    int[] colorKeys;
    ImageButton optionsButton;
    int[] extraCodes;
    ImageButton switchButton;
    int selectedPosition;
    String storeName = "google";
    String searchTitle = null;
    String lastCommand2 = null, deviceName2;
    int previousChannel = 0;
    int configMode = 0, commandCount = 1, displayMode = 4;
    int scrollState = 0, homeShown = 0, deviceIndex = 0, hasRemoteFlag = 0, columnCount = 5, lastResult = 0,
            commandCount2 = 0;
    int retryCount2 = 0;
    String lastSsid = null;
    String lastAddress = null;
    int adsAllowedFlag = 1;
    String storagePermission = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
    List<CharSequence> channelNames = null;
    private final AtomicBoolean adsStarted = new AtomicBoolean(false);
    int adsLoadedFlag = 0;
    int adsShown = 0, adStatus = 0, appExitAdEnabled = 0;
    /**
     * Also the polling interval of the WiFi wait in enableWifiAndWait.
     */
    int playKeyIntervalMs = 6000;

    /**
     * Opens the publisher's listing in the store named by storeName, and only logs when
     * getStoredChoice returns 0. For "samsung" or any name other than "google" and "amazon"
     * nothing is opened, though storeVisitFlag is still set.
     */
    public void openStore(final Context context) {

        if (getStoredChoice(context) != 0) {

            AppConfig.storeVisitFlag = 1;

            if (storeName.equals("google")) {

                // If no store app handles the intent, startActivity throws and the web page is
                // opened instead.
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
     * Keeps the middle 80% of the bitmap's height and passes it to roundBitmapCorners. Returns
     * null on any failure, including a null bitmap, so callers must check.
     */
    public Drawable cropToDrawable(Bitmap _varBitmap) {

        Drawable _varDrawable;

        try {

            int width = _varBitmap.getWidth();
            // For a height of 1000, rows 100 to 899 are kept.
            int height = (int) (_varBitmap.getHeight() * 0.8); // Crop new height as 80% of the original
            int startY = (int) (_varBitmap.getHeight() * 0.1); // Starting from Y=10% of the Original Image height

            // Crop the original bitmap
            Bitmap croppedBitmap = Bitmap.createBitmap(_varBitmap, 0, startY, width, height);
            croppedBitmap = roundBitmapCorners(croppedBitmap, 10);
            _varDrawable = new BitmapDrawable(AppConfig.appContext.getResources(), croppedBitmap);

        } catch (Exception e) {
            Log.d("KAKA", "getChanll Bitmap Failed...");
            _varDrawable = null;
        }

        return _varDrawable;
    }

    @SuppressLint("NewApi")
    public void enableWifiAndWait() {

        // The thread pool executor lets this long wait run alongside other AsyncTasks instead of
        // queuing behind them on the default serial executor.
        new AsyncTask<Void, Void, Void>() {

            int enabled = 0;

            @Override
            protected Void doInBackground(Void... unused) {

                try {

                    WifiManager wifiManager = (WifiManager) AppConfig.appContext.getSystemService(Context.WIFI_SERVICE);
                    if (!wifiManager.isWifiEnabled()) {
                        // Apps can switch WiFi directly only up to API 28; from API 29 the request
                        // goes through the helper.
                        if (Build.VERSION.SDK_INT <= 28) {
                            wifiManager.setWifiEnabled(true);
                        } else {
                            AppConfig.wifiHelper.requestWifi(AppConfig.appContext);
                        }
                    } else {
                        // Returning here still runs onPostExecute, so the ads start at once when
                        // WiFi is already on.
                        return null; // Already Enabled
                    }

                    // Sleep Some Time in the Background Thread until connected
                    do {
                        // The condition is checked only after a sleep, so there is always at least
                        // one wait of playKeyIntervalMs (6000 ms). The loop also ends when the
                        // activity is finishing.
                        Thread.sleep(playKeyIntervalMs);
                    } while (getStoredChoice(AppConfig.appContext) == 0 && !isFinishing());

                    enabled = 1;

                } catch (InterruptedException e) {
                    // An interrupt skips the rest of the wait and still reaches onPostExecute.
                    e.printStackTrace();
                }

                return null;

            }

            @Override
            protected void onPostExecute(Void result) {

                // We are back in the UI thread now

                if (!MainActivity.this.isFinishing()) {
                    // No ads are started for an activity that is finishing.
                    initMobileAds();
                }

            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);

    }

    /**
     * Returns the id of every line that contains "<app" and id=", each followed by '#', or "0"
     * when none is found. The input is lowercased first, so ids come back lowercase, and <app
     * id="12" type="appl"> gives "12#".
     */
    public String parseChannels(String paramString) {

        Object str1 = paramString.toLowerCase();
        String str2 = "";

        try {

            BufferedReader localBufferedReader = new BufferedReader(new StringReader((String) str1));
            while (true) {
                final String str3 = localBufferedReader.readLine();
                if (str3 == null)
                    break;
                if (str3.contains("<app")) {
                    if (!str3.contains("id=\"") || str3.indexOf("id=\"") == -1)
                        continue;
                    // The id ends at the first quote followed by a space in the line. If that
                    // comes before id=", the substring throws, the catch ends the parse, and the
                    // ids gathered so far are returned.
                    str2 = str2 + str3.substring(4 + str3.indexOf("id=\""), str3.indexOf("\" ")) + "#";
                }
            }

        } catch (Exception localException) {
            Log.w("KAKA1", "\n!!! Some error in the parsing. Show Toast msg here !!!");
        }

        Log.w("KAKA1", "!!! getChannels()-->totChannelsStr>>" + str2);

        if (str2.length() == 0) {
            str2 = "0";
        }

        Log.w("KAKA1", "!!! getChannels()-->totChannelsStr>>>" + str2);

        return str2;
    }

    public void initMobileAds() {

        adsShown = 1;

        MobileAds.a(AppConfig.appContext, new v1.c_2() {
            @Override
            public void a(v1.b_2 initializationStatus) {
                // do nothing
            }
        });

        MobileAds.b(true);

        // Every call resets these counters and flags, so a second call starts the counts over.
        AppConfig.adsCounter = 0;
        AppConfig.storeVisitFlag = 0;
        AppConfig.adsState = 0;
        adsLoadedFlag = 0;

        Log.w("AKAK", "HELLO> ");

        // This method only ever sets appExitAdEnabled and adsDateFlag to 1, never back to 0.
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

        // Header timings go first and are skipped when the table is null or empty.
        if (channelColorsA != null && channelColorsA.length != 0)
            for (int i = 0; i < channelColorsA.length; i++)
                codesList.add(channelColorsA[i]);


        // In "raw" mode every space-separated group is hex. All groups but the last expand to four
        // bits per hex digit, keeping leading zeros, so "0A" gives "00001010".
        if (configMode.equals("raw")) {

            String[] codesArray = programCodes.split(" ");
            for (int i = 0; i < codesArray.length; i++) {

                String fullBinCode;

                if (!(i == codesArray.length - 1)) {

                    // A group whose value exceeds the long range throws NumberFormatException,
                    // which this method does not catch.
                    fullBinCode = Long.toBinaryString(Long.parseLong(codesArray[i], 16));
                    fullBinCode = String.format("%" + (codesArray[i].length() * 4) + "s", fullBinCode).replace(' ', '0');

                } else {

                    // the last hex digit of the last group gives the bit width of the digit before it
                    if (codesArray[i].length() > 2) {
                        // With three or more digits, the leading digits expand four bits each. The
                        // second-to-last digit is written in binary, and the last digit sets its
                        // width. So "A53" gives "1010" + "101" = "1010101", and "F12" gives "1111"
                        // + "01".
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
                        // With two digits, the first is written in binary and padded to the width
                        // given by the second, so "34" gives "0011".
                        String start = codesArray[i].substring(0, codesArray[i].length() - 1);
                        String end1 = codesArray[i].substring(codesArray[i].length() - 1, codesArray[i].length());

                        String a = Long.toBinaryString(Long.parseLong(start, 16));
                        fullBinCode = String.format("%" + end1 + "s", a).replace(' ', '0');
                    }
                }

                mainCodes = mainCodes + fullBinCode;
            }
        } else {
            // In any other mode the code string is already a digit string; only whitespace is
            // removed.
            mainCodes = programCodes.replaceAll("\\s", "");
        }

        Log.w("TOTO", "mainCodes Binary (" + programCodes + "):\n" + mainCodes + "\n");

        StringBuffer mainCodes2 = new StringBuffer(mainCodes);

        // Each character 0 to 5 adds the first two values of its table, so a digit may appear only
        // if its table was loaded with at least two values. Any other character adds nothing.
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

        // Trailing timings follow the digits and are skipped when null or empty.
        if (extraCodes != null && extraCodes.length != 0) {

            for (int i = 0; i < extraCodes.length; i++) {
                codesList.add(extraCodes[i]);
            }
        }

        // Added after everything else, so this value is always the last element of the list.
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

        // getAndSet lets this run once per activity instance even when called from several
        // threads. The flag stays set even if the activity was finishing and nothing started.
        if (adsStarted.getAndSet(true)) {
            Log.d("KAKA1", "!!! Duplicate Attemps to call startAds() !!!");
            return;
        }

        Log.d("KAKA1", "!!! Ads Starting !!!");

        AppConfig.adsRequested = 1;

        // A stored choice of 0 is treated as no connection, as in openStore.
        if (getStoredChoice(AppConfig.appContext) != 0 && !isFinishing()) {
            initMobileAds(); // we have net
        } else if (!isFinishing()) {
            enableWifiAndWait();
        }
    }

    /**
     * Each argument is a list of hex values separated by single spaces, and an empty string sets
     * the matching table to null. For irType 3 the values are kept as parsed. For any other type
     * each is divided by 26 and rounded, so "1A0" (416) becomes 16 and "22B" (555) becomes 21.
     */
    public void loadCodeTables(String codesA, String codesB, String codes1, String codes2, String codes3,
                               String codes4, String colorCodes, String extraCodes) {

        if (codesA.length() != 0) {

            // Two spaces in a row leave an empty token, and Integer.parseInt then throws
            // NumberFormatException, as it does for values above 7FFFFFFF.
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
            // The parameter hides the field of the same name, so the field is reached through
            // this.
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

    public void startRokuService() {

        Intent rokuServiceIntent = new Intent(AppConfig.appContext, RokuService.class);

        // From Android O, startForegroundService is used, and the service must then call
        // startForeground within a few seconds.
        if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            //Start service.
            startService(rokuServiceIntent);
        } else {
            //start Foreground service
            startForegroundService(rokuServiceIntent);
        }

    }

    /**
     * flag must be 1 or 2. Any other value leaves the color resource id at 0, and getColor then
     * throws Resources.NotFoundException. The light theme leaves every menu icon id at 0.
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
            drawable = DrawableCompat.r(drawable);
            DrawableCompat.n(drawable.mutate(), primaryColor);
            toolbar.setOverflowIcon(drawable);
        }

        Log.w("QQQ", "---- drawerToggleIconColor ---" + toggleColor);

        // Before API 23 the drawer items keep their default background.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            drawerToggle.e().c(AppConfig.currentActivity.getColor(toggleColor));
            navigationView.setItemBackgroundResource(navigationBackground);
        } else {
            drawerToggle.e().c(getResources().getColor(toggleColor));
        }


        // change statusbar color ----------------------------------------------------------------------
        Window window = AppConfig.currentActivity.getWindow();
        // setStatusBarColor takes effect only when translucent status is cleared and the window
        // draws the system bar backgrounds.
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
        LinearLayout linearLayout = (LinearLayout) navigationView.f(0).findViewById(R.id.header_main);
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


        AppConfig.mainActivity.D().q(new ColorDrawable(scrimColor));

        // Apply the menu theme to the toolbar's context ----------------------------------------------------
        toolbar.getContext().setTheme(themeStyle);
    }

    public void sendCommand(String keyChoice, int ledGlow) {

        Log.w("KAKA1", "########### sending ###########\n" + keyChoice);

        AppConfig.commandClient.send(keyChoice);
    }

    public String buildDeviceInfo(final Context context) {

        String roku_msg = "\n\n\n\n--------------------------------------------------------\nRoku Model:  ";
        String model = AppConfig.prefs.getString("model_name", "notfound");

        // "notfound" is the default read back when model_name was never stored.
        if (model.equals("notfound")) {
            model = "Roku (Unknown Model)";
        }

        roku_msg = roku_msg + model + "\n";
        String phone_msg = "Phone Model:  " + getDeviceName() + "\n";

        int connectionMode = AppConfig.connectionMode;
        // Connection modes other than 0 and 1 print an empty mode name.
        String connectionModeString = "Connection Mode:  " + ((connectionMode == 0) ? context.getResources().getString(R.string.mode0) : ((connectionMode == 1) ? context.getResources().getString(R.string.mode1) : "")) + "\n";

        // The connection status lines are added only in connection mode 0.
        if (AppConfig.connectionMode == 0) {

            if (getStoredChoice(AppConfig.appContext) == 2) {
                // Wifi is connected
                connectionModeString = connectionModeString + "Connection Status: Connected to WiFi\n";

                //SSID Display
                WifiManager wifiManager = (WifiManager) AppConfig.appContext.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                String ssid = wifiInfo.getSSID();
                // Android reports "<unknown ssid>" when the network name is unavailable, for
                // example without location permission, and it is left out then.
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
     * The fallback check runs only when the first returns 0. Each call replaces internetChecker
     * with a new NetworkStatus.
     */
    public int checkInternet(final Context context) {
        internetChecker = new NetworkStatus(context);
        int ret = 0;
        ret = internetChecker.checkConnection();
        if (ret == 0)
            ret = internetChecker.checkFallbackConnection();
        Log.w("KAKA1", "############## isInternetPresent ##################" + " ret: " + ret);
        return ret;
    }

    public String getKeyCodes(int key) {

        int[] firstCodes = {0x83, 0x87, 0xb0, 0x93, 0xbf, 0x87, 0x9a, 0x94, 0xbd, 0x8f, 0x9a, 0x93, 0x79, 0xad,
                0xc0, 0x92, 0x77, 0x97, 0x9a, 0x94, 0x79, 0xa9, 0xb0, 0x93, 0x7a, 0x9b, 0xc0, 0x94, 0x78, 0xa9, 0x9a,
                0x95, 0x78, 0x9b, 0xb0, 0x94, 0x76, 0x76, 0xaf, 0x9f, 0x77, 0x88, 0x9e, 0x92, 0xbd, 0x88, 0x9e, 0x9f,
                0xba, 0x8b, 0x78, 0x9f};

        int[] secondCodes = {0x83, 0xad, 0xc0, 0x93, 0x77, 0x93, 0x9a, 0x93, 0x7b, 0xa9, 0x8a, 0x93, 0x7b, 0x9f,
                0xc0, 0x92, 0x77, 0x97, 0x9a, 0x94, 0x79, 0xa9, 0xb0, 0x93, 0x7a, 0x9b, 0xc0, 0x94, 0x78, 0xa9, 0x9a,
                0x95, 0x78, 0x9b, 0xb0, 0x94, 0x76, 0x76, 0xaf, 0x9f, 0x77, 0x88, 0x9e, 0x92, 0xbd, 0x88, 0x9e, 0x9f,
                0xba, 0x8b, 0x78, 0x9f};


        // Only keys 0 and 1 select a table; any other key passes null to decodeChars.
        int[] codes = null;

        if (key == 0)
            codes = firstCodes;
        else if (key == 1)
            codes = secondCodes;

        String bx = decodeChars(codes);
        return decodeText(bx);
    }

}
