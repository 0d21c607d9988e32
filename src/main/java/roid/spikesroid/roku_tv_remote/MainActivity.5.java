package roid.spikesroid.roku_tv_remote;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import ads.AdManager;
import com.google.android.material.navigation.NavigationView;
import java.util.List;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    static Dialog aboutDialog;
    static Context aboutContext;
    ImageButton buttonKeyboard;
    RelativeLayout mainLayout;
    DrawerLayout drawerLayout;
    int[] channelColorsA;
    ImageButton backButton2;
    Context appContext;
    String storeName = "google";
    int configType = 9;
    int installFlag = 1;
    String listenEnabledFlag = null;
    String pendingName = null;
    String pendingUrl = null;
    int counter = 0;
    AdManager adManager = null;
    int firstDelayMs = 3000;
    int requestTimeoutMs = 6000;
    String connectionHelpText = null;
    int lastSentMode = 0;
    int defaultMode = 2;
    int connectionType = 0;
    int displayMode = 4;
    int homeShown = 0;
    int selectedIndex = -1;
    int clickCount = 0;
    List<CharSequence> channelNames = null;
    int pairingState = 0;
    int adStatus = 0;

    /**
     * Switches from the home page to the remote: it hides the home layout, shows the control rows
     * and the ad placeholder, and marks homeShown.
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

        // A stored value that is not an integer makes this throw NumberFormatException, and the
        // main screen setup stops here. A missing key reads as "2", which takes the same branch as
        // 0.
        int firstTimeinstallDetection = Integer.valueOf(AppConfig.prefs.getString("firstTimeInstallDetection", "2"));
        // connectionType is stored on the instance, so later code sees the result of whichever
        // check answered.
        NetworkStatus checkStatus = new NetworkStatus(AppConfig.appContext);
        // Fall back to the second check when the first one reports no connection
        if ((connectionType = checkStatus.getConnectionType()) == 0){
            connectionType = checkStatus.getActiveConnectionType();
        }
        // Values 0 and 2 set up the defaults and show the notice dialog in mode 0. Value 1 runs
        // the version check only while installFlag is 1. Any other value does neither.
        if (firstTimeinstallDetection == 0 || firstTimeinstallDetection == 2) {
            AppConfig.configState = 1;
            setupDefaults();
            loadNativeAd(AppConfig.appContext, 0);
        }
        if (firstTimeinstallDetection == 1 && installFlag == 1) {
            checkAppVersion();
        }
        Integer.parseInt(AppConfig.prefs.getString("show_popup_interval_flag", "1"));
        int showPopupMessageFlag = Integer.parseInt(AppConfig.prefs.getString("show_pop_up_flag", "1"));
        // adStatus starts at 0 and configType at 9, so the popup timer starts only after adStatus
        // has been set to 9 and the stored popup flag is "1".
        if (adStatus == configType && showPopupMessageFlag == 1) {
            // finishPopup runs once, about 4000 ms from now. The 1000 ms ticks do nothing.
            new PopupTimer(4000, 1000).start();
        }

    }
    /**
     * Countdown whose only effect is to call finishPopup when it ends. Starting two instances
     * calls it twice.
     */
    public class PopupTimer extends CountDownTimer {

        public PopupTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
        @Override
        public void onFinish() {
            finishPopup();
        }
    }
    /**
     * One-button dialog sized to the screen width minus 25 dp. Its button only dismisses it.
     */
    public void showSingleButtonDialog(final Context context, String oneText , String info, final int task) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.single_btn_dlg);
        float scale = AppConfig.appContext.getResources().getDisplayMetrics().density;
        // For example, density 3.0 gives a = 75 px, so on a 1080 px wide display the dialog is
        // 1005 px wide.
        int a = (int)(25 * scale);
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        Display display = wm.getDefaultDisplay();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // Copying the window's current attributes first keeps its gravity and flags, so only the
        // width is overridden.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = display.getWidth()-a;

        dialog.getWindow().setAttributes(lp);
        // A transparent window background leaves only the layout's own background visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        RelativeLayout contact = (RelativeLayout) dialog.findViewById(R.id.contact);
        Button buttonCancel = (Button)dialog.findViewById(R.id.cancelbtn);
        TextView txtHead = (TextView) dialog.findViewById(R.id.faq);
        TextView txtFilename1 = (TextView) dialog.findViewById(R.id.msg);
        txtHead.setText(oneText);
        txtFilename1.setText(info);

        // Theme codes 1 and 2 get flat colours, codes 3 to 5 get the filled drawable. Any other
        // code keeps the layout's defaults.
        if (AppConfig.themeCode.equals("1") || AppConfig.themeCode.equals("2")) {
            int fontColor = Color.parseColor("#57696F");
            contact.setBackgroundColor(Color.parseColor("#EBF1F5"));
            txtFilename1.setTextColor(fontColor);

        }else if (AppConfig.themeCode.equals("3") || AppConfig.themeCode.equals("4") || AppConfig.themeCode.equals("5")){
            int fontColor = Color.parseColor("#9D9D9D");
            contact.setBackgroundResource(R.drawable.basic_rect_filled);
            txtFilename1.setTextColor(fontColor);
        }

        buttonCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view3) {
                dialog.dismiss();
            }
        });

        // The dialog is shown only while the activity is not finishing. Any exception from show is
        // swallowed, so the dialog may just not appear.
        try {
            if(!isFinishing()){
                dialog.show();
            }
        }catch (Exception e){}
    }
    /**
     * Same layout as the one-button dialog, but its button first runs an action: 2 opens the mode
     * dialog, 3 opens the Wi-Fi settings, and any other value only dismisses.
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
        TextView txtFilename1 = (TextView) dialog.findViewById(R.id.msg);
        txtHead.setText(oneText);
        txtFilename1.setText(info);
        RelativeLayout contact = (RelativeLayout) dialog.findViewById(R.id.contact);

        if (AppConfig.themeCode.equals("1") || AppConfig.themeCode.equals("2")) {
            int fontColor = Color.parseColor("#57696F");
            contact.setBackgroundColor(Color.parseColor("#EBF1F5"));
            txtFilename1.setTextColor(fontColor);
        }else if (AppConfig.themeCode.equals("3") || AppConfig.themeCode.equals("4") || AppConfig.themeCode.equals("5")){
            int fontColor = Color.parseColor("#9D9D9D");
            contact.setBackgroundResource(R.drawable.basic_rect_filled);
            txtFilename1.setTextColor(fontColor);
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
     * Yes/no dialog. OK sends the Power key press only when state is 1; otherwise both buttons
     * just dismiss it.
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
        // Unlike the other dialogs, this margin is 100 raw pixels, not 25 dp, so it does not scale
        // with density.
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
                    // The request carries the current AppConfig.requestId, read at click time, not
                    // when the dialog was built.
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
     * The new type is written to AppConfig and committed synchronously before initIr runs, so
     * initIr and later reads see the new value. The toast shows the mode1 string whatever the type
     * is.
     */
    public void changeIrConfigType(Context context, int type, Dialog dialog) {
        String deviceNamex = context.getResources().getString(R.string.mode1) ;
        Toast.makeText(context,"Changed to " + deviceNamex + "...", Toast.LENGTH_LONG).show();
        Log.w("TOTO1","Global.irConfigType:-"+AppConfig.irConfigType);
        AppConfig.irConfigType = type;
        // Stored as a string, for example type 2 becomes "2", so readers of "ir_config_type" must
        // parse it back.
        AppConfig.prefsEditor.putString("ir_config_type",  Integer.toString(type));
        AppConfig.prefsEditor.commit();
        Log.w("TOTO1","Global.irConfigType:-"+AppConfig.irConfigType);
        dialog.dismiss();
        initIr(context, type);
    }

    /**
     * Views are looked up through AppConfig.activity, not this instance, so that field must point
     * at a created activity holding the toolbar, drawer and nav view.
     */
    public void initNavigationMenu(int mode){
        Log.w("QQQ", "---- _initMenu ---" + mode);
        Toolbar toolbar = (Toolbar) AppConfig.activity.findViewById(R.id.toolbar);
        AppConfig.compatActivity.setSupportActionBar(toolbar);
        drawerLayout = (DrawerLayout) AppConfig.activity.findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(
                AppConfig.activity, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        // syncState after adding the listener makes the toolbar icon match the drawer's current
        // open or closed state.
        drawerToggle.syncState();
        NavigationView navigationView = (NavigationView) AppConfig.activity.findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        applyTheme(mode, navigationView, toolbar, drawerToggle);
    }

    /**
     * In codes 1 and 2 only the help icon changes; in codes 3 to 5 only the two play icons change.
     * Other codes leave the dialog untouched.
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
        if (AppConfig.themeCode.equals("1") || AppConfig.themeCode.equals("2")) {
            int fontColor = Color.parseColor("#57696F");
            contact1.setBackgroundColor(Color.parseColor("#EBF1F5"));
            txtFilename1.setTextColor(fontColor);
            txtFilename2.setTextColor(fontColor);
            view1.setBackgroundColor(Color.parseColor("#D0D0D0"));
            view2.setBackgroundColor(Color.parseColor("#D0D0D0"));
            ques.setImageResource(R.drawable.help33_white);
        }else if (AppConfig.themeCode.equals("3") || AppConfig.themeCode.equals("4") || AppConfig.themeCode.equals("5")){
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
     * Builds and shows the notice dialog. The dialog and its context go into static fields, so
     * each call replaces the ones from the previous call.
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
        // Clearing FLAG_DIM_BEHIND leaves the screen behind the dialog at full brightness.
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


        // Mode 0 shows the "important" text, mode 1 the update notes. Any other mode keeps the
        // layout's default title and text.
        if (mode == 0) {
            String title = getResources().getString(R.string.important);
            String content = getResources().getString(R.string.text1);
            txtContent.setText(content);
            txtTitle.setText(title);
        }else if (mode == 1) {
            String cont = "- CONNECTION BREAK ISSUE IS FIXED\n\n- Private Listening Supported\n- Streaming Bugs Fixed\n- Screen Mirroring Supported\n- Roku Device Name Can be Edited\n- Choose Desired Folder for Photos\n\n* Update is thoroughly tested. Let us know at helpdesk@example.com if anything is broken with this update.";
            Spannable str = new SpannableString(cont);
            // The span end of 292 must stay within the length of cont, or setSpan throws
            // IndexOutOfBoundsException; shorten the text and this index, and the one on the next
            // line, must shrink with it.
            str.setSpan(new ForegroundColorSpan(Color.parseColor("#36B4E7")), 0, 292, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            str.setSpan(new RelativeSizeSpan(1.2f), 0, 292, 0);
            String title = (getResources().getString(R.string.updatedFetD)).toUpperCase();
            txtContent.setText(str);
            txtTitle.setText(title);
        }

        if (AppConfig.themeCode.equals("1") || AppConfig.themeCode.equals("2")) {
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
        }else if (AppConfig.themeCode.equals("3") || AppConfig.themeCode.equals("4") || AppConfig.themeCode.equals("5")){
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
        // mainLayout now points at this dialog's layout. It is handed to showAboutPanel when the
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
        // Highlights on ACTION_DOWN and returns false, so the click listener still fires and
        // clears the highlight. The same pattern is used for the three links below.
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
                Intent email = new Intent(Intent.ACTION_SEND);
                email.setType("plain/text");
                String[] to = {"helpdesk@example.com"};
                email.putExtra(Intent.EXTRA_EMAIL, to);
                // The subject is the app name plus the upper-cased store name, for example
                // "google" gives "... (GOOGLE STORE)".
                email.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.app_name) + "  (" + storeName.toUpperCase() + " STORE)");
                // The mail body is the text returned by buildDeviceInfo for this context.
                String emailText = buildDeviceInfo(context);
                email.putExtra(Intent.EXTRA_TEXT, emailText);
                // The chooser lets the user pick any app that handles the send intent.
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
                showAboutPanel(aboutDialog, context, mainLayout, null, 1);
            }
        });

        // Returning true for every key means the dialog consumes all key events. Back never
        // cancels it by default and goes through showAboutPanel with mode 1 instead, the same path
        // as the save button.
        aboutDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    showAboutPanel(aboutDialog, context, mainLayout, null, 1);
                }
                // The return value is true even for keys other than back, so those keys do nothing
                // while the dialog is up.
                return true;
            }

        });
        try {
            if(!isFinishing()){
                aboutDialog.show();
            }
        }catch (Exception e){}
    }

}
