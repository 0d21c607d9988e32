package roid.spikesroid.roku_tv_remote;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.ConsumerIrManager;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import com.google.android.material.navigation.NavigationView;
import ads.AdManager;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MainActivity extends AppCompatActivity
		implements NavigationView.OnNavigationItemSelectedListener

{

	View divider3, divider0;
	static String[] channelEntries;
	static int channelCount;
	/**
	 * This table is indexed by key code and parallel to channelEntries. channelCount bounds both.
	 */
	static int[][] channelIndexTable;
	int irAvailable = 1;
	static ConsumerIrManager irManager;
	ImageButton buttonHome, buttonInfo, buttonInput, buttonKeyboard, buttonLeft, buttonFwd;
	static int codePrefix;
	static Object irLock;
	static Method irTransmitMethod;
	private RadioButton radioWifi;
	RelativeLayout panelLayout;
	RelativeLayout adLayout;
	String[] itemLabels;
	Context mainContext;
	int currentIndex;
	MediaHelper deviceFinder;

    ListView configList;
    String lastRequest = null;
    int firstDelayMs   = 3000;
    int requestTimeoutMs = 6000;
    String channelLabel = null;
    int retryCount = 0;
    int stepCount = 0;
    String lastResponse = null;
    int remoteMode  = 1;
    int pressState = 0;
    int lastSentMode = 0;
    int queryCount = 0;
    int syncCount = 0;
    String pendingText = "";
    int commandCount2 = 0;
    int channelCount2 = 0;
    int adCount = 0;
    int lastErrorCode = 0;
    String configLabels = "";
    int pendingSwitch = 0;
    int pressCount = 0;
    String lastHost = null;
    String lastAddress = null;
    int defaultLevel = 70;
    int adsLoadedFlag = 0;
    int adRequested = 0;
    int adStatus = 0;
    int appExitAdEnabled = 0;
    AdManager interstitialAd = null;
    com.google.android.gms.ads.nativead.a_2 nativeAdSecondary = null;
    Dialog exitDialog = null;

    private int pendingIndex = -1;


 	@Override
	protected void onResume() {
		Log.w("TAKA1", ">----------- Main: MainActivity.onResume() ----------->");
		super.onResume();
        Log.w("TOTO1", "Global.remoteMode:- "+AppGlobals.remoteMode);
		AppGlobals.resumeFlag = 0;
        // The channel list is rebuilt only while the channel overlay is hidden.
        if(AppGlobals.channelOverlay.getVisibility() == View.GONE){
            Log.w("KAKA1", "--- CHANNEL ADAPTER IS VISIBLE ------");
            initChannelAdapter();
        }else Log.w("KAKA1", "--- CHANNEL ADAPTER IS NOT VISIBLE ------");
	}

	@Override
	public void onStart() {
		Log.w("TAKA1", ">----------- Main: MainActivity.onStart() ----------->");
        // The activity is marked started before the ad and startup task run, and super.onStart
        // comes after them.
        AppGlobals.activityStarted = 1;
        if (adsLoadedFlag == 1)
            showAdBanner(AppGlobals.context, 0);
        runStartupTask(AppGlobals.context, AppGlobals.activity);
        super.onStart();
	}

	@Override
	public void onStop() {
        AppGlobals.activityStarted = 0;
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
            // Formatting today and parsing it back drops the time of day, so both dates sit at
            // midnight and the difference is in whole days.
            Date date2 = simpleDate.parse(simpleDate.format(Calendar.getInstance().getTime()));
            difference = date2.getTime() - date1.getTime();
            // Milliseconds become days in two steps. For example, 864000000 ms / 3600000 = 240
            // hours, and 240 / 24 = 10 days. A parse failure leaves days at 0, so the first rule
            // applies.
            days = (difference / (1000 * 60 * 60)) / 24;
        } catch (Exception e) {
        }
        if(days >= 0 && days <= 7 && (adStatus == 1 ||  adStatus == 3 || adStatus == 5))
            return status;

        if(days >= 8 && days <= 14 && (adStatus >= 1 &&  adStatus <= 6))
            return status;

        // Outside the two windows, any days below 15 gives 0, and that includes negative values
        // from a future date. Fifteen or more days gives 1 whatever adStatus is. For example, 10
        // days with adStatus 6 gives 1, but with adStatus 0 it gives 0.
        if(days < 15)
            status = 0;

        return status;
    }

    public void saveIconData(String data, String chName, int flag){
		try{
			if(flag == 2){
                Log.w("KAKA1", "####################<< ICON DATA RCVD >>>");
				Log.w("KAKA1", "####################<< saveBase64IntoIcon called from Websocket --> onMessage() >>>");
				File filesDir = AppGlobals.context.getFilesDir();
				// chName comes from the incoming message and is used as a file name, which is why
				// the containment check below is needed.
				File iconFile = new File(filesDir, chName);
				if (isInsideDir(filesDir, iconFile))
					writeBytesToFile(Base64.decode(data, Base64.NO_WRAP), iconFile);
				else
					Log.w("KAKA1", "###### ICON: invalid channel name, icon not written ######");
				refreshChannelList();
			}else if(flag == 1){
                if(data.equals("calledFirstTime")){
                    Log.w("KAKA1", "####################<< saveBase64IntoIcon called from saveChannelNamesInSharedPrefNew() >>>");
                    AppGlobals.channelIds = AppGlobals.prefs.getString("roku_channels", "0").split("#");
                    AppGlobals.channelIdCount = AppGlobals.channelIds.length;
                    AppGlobals.iconIndex=0;
                }
            }

            // request the icons one by one, this method is called again for each channel
            if(AppGlobals.iconIndex < AppGlobals.channelIdCount) {
                // The index is read and advanced before the query goes out. The next call, whether
                // from the recursion below or a later flag 2 call after an icon arrives, therefore
                // moves on to the following channel.
                int index = AppGlobals.iconIndex;
                AppGlobals.iconIndex++;
                File file2Check = new File(AppGlobals.context.getFilesDir(), AppGlobals.channelIds[index]);
                // A cached icon skips the query and recurses at once, so a run of N cached icons
                // adds N stack frames before the next query or the final refreshChannelList.
                if (!file2Check.exists()){
                    Log.w("KAKA1", "<<< Icon for Channel "+AppGlobals.channelIds[index]+" does not exist, Send Query >>>");
                    sendCommand("{\"request\":\"query-icon\",\"request-id\":\""+AppGlobals.channelIds[index]+"\",\"param-channel-id\":\""+AppGlobals.channelIds[index]+"\"}", 3);
                }else{
                    if (file2Check.exists())
                        saveIconData("", "",1);
                }
            }else{
                Log.w("KAKA1", "%%%%%%%%%% updateChannelAdapter Finally here %%%%%%%%%%%%%%%%%%");
                refreshChannelList();
            }

		}catch (Exception e){
            Log.w("KAKA1", "###### ICON: ERROR: File writing failed... ######");
            e.printStackTrace();
        }
	}


	/**
	 * Canonical paths resolve ".." segments and links, so a channel name such as "../x" cannot
	 * place the icon outside the files directory.
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		String path = file.getCanonicalPath();
		// Appending the separator stops a sibling prefix from passing. With base "/data/files",
		// "/data/files/x" is accepted but "/data/files2/x" is rejected. A name that resolves to
		// the directory itself is rejected too.
		return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}

	/**
	 * Returns null only when UTF-8 is reported as unsupported.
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

	public void handleChannelQueryResponse(String channelQueryResponse) {

		// The decoded bytes become a String in the platform default charset, not the explicit
		// UTF-8 used by decodeBase64Utf8.
		String channelQueryResponseDecoded = new String(Base64.decode(channelQueryResponse, Base64.NO_WRAP));
		Log.w("KAKA1", "<<< channelQueryResponseDecoded >>>\n"+channelQueryResponseDecoded);

		String channelsSeparatedWithTokens = parseChannels(channelQueryResponseDecoded);
        Log.w("KAKA1", "<<< saveChannelNamesInSharedPrefNew()-->channelsSeparatedWithTokens >>> "+channelsSeparatedWithTokens);

		AppGlobals.prefsEditor.putString("roku_channels", channelsSeparatedWithTokens);
		// This commits synchronously before the icon walk starts, because saveIconData re-reads
		// "roku_channels" from the preferences on its first call.
		AppGlobals.prefsEditor.commit();

		// "0" is the empty-list marker, the same default that enableDisableBlankChannelLayout
		// reads, so no icon walk starts for it.
		if (!channelsSeparatedWithTokens.equals("0"))
			saveIconData("calledFirstTime","",1);
		if (changeChannelLayout(channelsSeparatedWithTokens) == 1)
            enableDisableBlankChannelLayout();
	}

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

		// Exactly one of the two layouts is expected to be null. The other one is animated, and
		// the dialog is dismissed when that animation ends. If both layouts are non-null, or count
		// is neither 1 nor 2, no animation starts and the dialog stays open.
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
		// irMode 1 sends the string entry through the reflected method on irLock. Modes 2 and 3
		// pass the int pattern to ConsumerIrManager at carrier frequency codePrefix. Any other
		// mode sends nothing.
		switch (AppGlobals.irMode) {
		case 1:
			// Only the upper bound is checked, so code must be non-negative. parseButtonAndSend
			// supplies 0 to 16.
			if (code >= channelCount) {
				break;
			}
			// Mode 1 tests channelIndexTable but sends channelEntries, so both arrays must be
			// filled for the same indexes.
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
				irManager.transmit(codePrefix, codes);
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
				irManager.transmit(codePrefix, channelIndexTable[code]);
			} else {
				System.out.println("Codes are not intialized...");
			}
			break;
		}
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_settings) {
            deviceFinder.vibrate(0);
            Intent startactivity = new Intent(AppGlobals.context, FancySettings.class);
            // key is "0" for light themes and "1" for dark ones. Other theme values add no extra.
            if (AppGlobals.themeMode.equals("1") || AppGlobals.themeMode.equals("2")) startactivity.putExtra("key","0");
            else if (AppGlobals.themeMode.equals("3") || AppGlobals.themeMode.equals("4") || AppGlobals.themeMode.equals("5")) startactivity.putExtra("key","1");
            AppGlobals.context.startActivity(startactivity);
            return true;
        }
        if (id == R.id.about) {
            deviceFinder.vibrate(0);
            loadNativeAd(AppGlobals.context, 0);
            return true;
        }
        if (id == R.id.moreApps) {
            deviceFinder.vibrate(0);
            deviceFinder.showHow(AppGlobals.context, AppGlobals.activity);
            return true;
        }
         return super.onOptionsItemSelected(item);
    }

    public void applyColorScheme() {
        // Themes "1" and "2" are light, and "3" to "5" are dark. Any other value leaves the
        // colours unchanged.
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

	public void parseButtonAndSend(String btn) {
		int press = -1;  // index of the IR code to send
		// The quotes make each test match a whole key name, not part of a longer one. If several
		// names appear, the first in this order wins. Indexes 0 to 16 must follow the order of the
		// IR code tables.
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
		else if (btn.contains("\"InputHDMI\""))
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
        if (!opendByMyApplication ){
            try{
                super.startActivity(intent);
            }catch (Exception e) {
            }
        }

    }

    RelativeLayout bottomLayout;
    RelativeLayout layouts;

	public void enableDisableBlankChannelLayout() {
        Log.w("KAKA1", ">>>enableDisableBlankChannelLayout");
        // "0" is both the preference default and the empty marker, so a missing list shows the
        // blank layout.
        if(!AppGlobals.prefs.getString("roku_channels", "0").equals("0")){
            AppGlobals.channelLayout.setVisibility(View.VISIBLE);
            AnimationUtils animUtils = new AnimationUtils();
            Animation fadeEffect = animUtils.loadAnimation(AppGlobals.context, R.anim.fading_in);
            AppGlobals.channelLayout.startAnimation(fadeEffect);
            AppGlobals.blankChannelLayout.setVisibility(View.GONE);

        }else{
            AppGlobals.channelLayout.setVisibility(View.GONE);
            AppGlobals.blankChannelLayout.setVisibility(View.VISIBLE);
        }
	}

    /**
     * Expects at least five colon-separated integers. For example, "1:0:0:1:0" fills the stars on
     * buttonHome and buttonKeyboard. Fewer fields throw ArrayIndexOutOfBoundsException and
     * non-numbers throw NumberFormatException, and neither is caught here.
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

    public int handleStatusResponse(String response) {
        // In remoteMode 0 the key text is sent over the WebSocket. In mode 1 the same text goes
        // through parseButtonAndSend as IR, and 0 is returned.
        if (AppGlobals.remoteMode == 0) {
            if (AppGlobals.tvAddress.length() != 0) {
                int connCode = checkInternet(AppGlobals.context);
                // Only connectivity code 2 leads to sending. Any other code shows the no-network
                // dialog, and the code is returned to the caller.
                if (connCode == 2) {
                    RokuWebSocketListener socket = AppGlobals.webSocket;
                    // Code 2 without a connected socket shows an error dialog instead of sending.
                    if (socket != null && socket.isConnected()) {
                        sendAsync(response);
                        return connCode;
                    }
                    showStatusDialog(AppGlobals.context,
                            AppGlobals.context.getResources().getString(R.string.wentWrong1), "");
                } else {
                    showNoNetworkDialog();
                }
                return connCode;
            }
            channelCount2++;
            // The test is equality, not >=, so within this method the reset fires only on the call
            // that brings the counter to 5.
            if (channelCount2 == 5) {
				resetConnection();
            }
        }
        else if (AppGlobals.remoteMode == 1) {
            parseButtonAndSend(response);
        }
        return 0;
    }


 	public void handlePresentStatus(int fromApi, String deviceNameLocal, Context ctx){
		String deviceModel  = AppGlobals.prefs.getString("deviceName", "notfound");
		String presentStatus  = ctx.getResources().getString(R.string.presentStatus);
		if(fromApi == 1){
			showStatusDialog(ctx, ctx.getResources().getString(R.string.presentStatus), deviceNameLocal);
			AppGlobals.statusShown       = 1;
			// Later key presses use the WebSocket path (mode 0) in handleStatusResponse.
			AppGlobals.remoteMode = 0;
		}
	}

	/**
	 * Builds and styles the exit dialog without showing it. showExitAd shows it and relies on
	 * bottomLayout, which is set at the end of this method.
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
        // Value 1 shows the banner. Value 2 shows the interstitial only while adRequested is still
        // 0.
        if(appExitAdEnabled == 1){
           showAdBanner(ctx, 1);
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
                AppGlobals.adController.release();
                if(nativeAdSecondary != null)
                    nativeAdSecondary.a();
				exitDialog.dismiss();
				act.finish();
			}
		});
		exitDialog.getWindow()
		.setBackgroundDrawableResource(android.R.color.transparent);
		bottomLayout = ((RelativeLayout) exitDialog.findViewById(R.id.exitNativeRelative));


	}


	public void showExitAd(Context ctx){
		try{
			// If no dialog has been built, or the activity is already finishing, the activity
			// simply finishes instead.
			if(!AppGlobals.activity.isFinishing() && (exitDialog != null)){
				AnimationUtils animUtils = new AnimationUtils();
				Animation anim = AnimationUtils.loadAnimation(ctx, R.anim.come_up_disappear1);
				bottomLayout.startAnimation(anim);
				exitDialog.show();
			}
			else AppGlobals.activity.finish();
		} catch (Exception e){
			Log.d("KAKA", "DLG PANEL EXCEPTION....");

		}
	}

    public void runStartupTask(Context context, Activity activity){
        // THREAD_POOL_EXECUTOR lets the task run in parallel instead of queuing behind other
        // AsyncTasks on the default serial executor.
        new RunOnUiTask(this, activity, context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void requestAdLoad(){
        if(interstitialAd != null)
            interstitialAd.show(AppGlobals.activity);

    }

    public void findNewChannels() {
        Log.w("KAKA1", ">>findNewChannels");
        String SSDP_REQUEST = "{\"request\":\"query-apps\",\"request-id\":\"101\",\"param-key\":\"\"}";
        sendCommand(SSDP_REQUEST, 2);

    }
}
