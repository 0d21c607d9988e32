package roid.spikesroid.roku_tv_remote;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ProcessLifecycleOwner;
import com.google.android.material.navigation.NavigationView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Each onCreate writes its context, preferences and views into static AppConfig fields, replacing
 * whatever an earlier instance left there.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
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
	 */
	static int[][] channelIndexTable;
	static int carrierFrequency;
	/**
	 * Comma-separated text per key with the carrier value first, null for empty columns.
	 */
	static String[] channelEntries;
	static int channelCount;
	static String[] channelRow;

	NetworkStatus connectivityChecker;
	ImageButton buttonInfo;
	Animation fadeAnimation;
	DrawerLayout drawerLayout;
	FancySettings fancySettings;
	MediaHelper deviceFinder;
	MenuItem menuItem;
	int[] codeValues;
	int[] codeOffsets;
	int[] codeLengths;
	int[] codeIndices;
	int[] codeCounts;
	int[] codeBuffer;
	RelativeLayout rootLayout;
	Dialog activeDialog;
	int currentIndex;
	boolean connected = false;

	int maxAttempts = 10;
	int mode = 1;
	String hexPayload = "0013006970686f6e652e696170702e73616d73756e674400640014004d546b794c6a45324f4334784c6a45774d673d3d140055324674633356755a315257556d56746233526c140055324674633356755a315257556d56746233526c";
	String hexHeader = "0114006970686f6e652e2e696170702e73616d73756e67";
	int installFlag = 1;
	int firstLaunch = 1;

	/**
	 * Bound to the looper of the thread that constructs the activity, which is the main thread.
	 */
	private Handler uiHandler = new Handler();
	int monitor = 4;
	String lastAddress = null;
	int rokuCommandStatus = 2;
	String rokuPutMsg = null;
	String rokuUrl = null;
	String deviceAddr2 = null;
	String fullLocation1 = null;

	int tTime = 3000;
	String searchTitle = null;
	List<CharSequence> listItems = null;
	int itemIndex = 0;
	String conWrongMsg = null;
	String conRightMsg = null;
	String manualTitle = null;
	String noInternetTitle = null;
	String noInternetMsg = null;
	String noResMsg = null;
	int discoveryCount = 0;
	String okText = null;
	String conListTitle = null;
	int connectAttempts = 0;
	int selectedDevice = 0;
	String conListMsg = null;
	int discoveryMode = 2;
	int pendingCount = 0;
	int soundEnabled = 1;
	int gridColumns = 4;
	int vibrateEnabled = 1;
	int keyboardState = 0;
	int dialogState = 0;
	int menuState = 0;
	int pageIndex = 0;
	int samSungConnect = 0;
	int clickCount = 0;
	int longPressCount = 0;
	int retryCount = 0;
	int adShownCount = 0;
	int timerState = 0;
	int adFlowStep = 0;
	int adLoadFailures = 0;
	int adStatus = 0;
	int appExitAdEnabled = 0;
	int refreshInterval = 60000;

	/**
	 * One-shot timer that reveals and fades R.id.hola when it ends.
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
	 * returns findChannelIndex(END_DATE) instead of 1.
	 */
	public int checkExpiry(String END_DATE, int intent) {
		int returnVal = 0;
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		try {
			Date date = dateFormat.parse(END_DATE);
			Date currentDate = new Date();
			returnVal = 0;
			if (currentDate.after(date)) {
				returnVal = 1;
			} else {
				returnVal = 0;
			}
		} catch (Exception e) {
		}
		if (returnVal == 1) {
			if (intent == 1) {
				returnVal = findChannelIndex(END_DATE);
			}
		}
		return returnVal;
	}

	/**
	 * Sends one command over AppConfig.rokuSocket on the shared thread pool. Several calls may run
	 * at once and reach the socket in any order. Failures are only logged, and the caller gets no
	 * result.
	 */
	public void sendAsync(String pending_command) {
		new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				// Pre-increment then wrap keeps the counter within 0..100: 100 becomes 101 and is
				// reset to 0.
				if (++AppConfig.messageCounter == 101)
					AppConfig.messageCounter = 0;

				try {
					Log.w("KAKA1", "<<< Before Send >>>");

					AppConfig.rokuSocket.send(pending_command);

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
	 * Row layout: column 0 is the name, and only the text before '#' is compared. Column 1 goes to
	 * buildCodeSequence, columns 2..9 go to loadCodeTables, and each column from 10 on is one key.
	 * A row of 25 columns yields 15 keys.
	 */
	public void buildChannelTable(int nameIndex) {
		List<Integer> dat = new ArrayList<>();
		carrierFrequency = 38029;
		channelRow = remoteCodeRows[nameIndex];
		// The first 10 columns of a row are header data; the rest are key codes
		channelCount = channelRow.length - 10;
		String sno = channelRow[0].split("#")[0];
		if (sno.equals("philips1") || sno.equals("philips3")) {
			samSungConnect = 1;
		} else {
			samSungConnect = 0;
		}
		channelEntries = new String[channelCount];
		channelIndexTable = new int[channelEntries.length][];
		int j = 0;
		Arrays.fill(channelEntries, "");
		loadCodeTables(channelRow[2], channelRow[3], channelRow[4], channelRow[5], channelRow[6], channelRow[7], channelRow[8], channelRow[9]);
		// j advances for empty columns too, so key index j always equals column i - 10.
		for (int i = 10; i < channelRow.length; i++) {
			if (channelRow[i].length() != 0) {
				dat = buildCodeSequence(channelRow[1], channelRow[i]);
				channelIndexTable[j] = new int[dat.size()];
				for (int k = 0; k < dat.size(); k++) {
					channelIndexTable[j][k] = dat.get(k);
				}
				// The text form is built only when irStringMode is 1. Otherwise non-empty keys
				// keep the "" set by Arrays.fill.
				if (AppConfig.irStringMode == 1) {
					for (int p = 0; p < channelIndexTable[j].length; p++) {
						channelEntries[j] = channelEntries[j] + channelIndexTable[j][p] + ",";
					}
					// Drops the trailing comma and puts the carrier value first, so codes 1,2,3
					// become "38029,1,2,3".
					channelEntries[j] = carrierFrequency + "," + channelEntries[j].substring(0, channelEntries[j].length() - 1);
				}
			} else {
				// An empty column leaves null in both arrays, so readers must check before use.
				channelIndexTable[j] = null;
				channelEntries[j] = null;
			}
			j++;
		}
	}

	// Cycles the stored full-screen ad counter through 1..10, once per launch
	public void bumpAdCounter() {
		// AppConfig.adCounterBumped makes this run once until it is cleared. onCreate clears it
		// right after the call, so every onCreate advances the counter, including when the
		// activity is recreated. The stored value must be an integer string: a missing value ("0")
		// becomes 1, and 10 wraps to 1.
		if (AppConfig.adCounterBumped == 0) {
			AppConfig.adCounterBumped = 1;
			adStatus = Integer.parseInt(AppConfig.prefs.getString("showFullScreenAd", "0"));
			if (adStatus == 10) {
				adStatus = 1;
			} else {
				adStatus += 1;
			}
			AppConfig.prefsEditor.putString("showFullScreenAd", String.valueOf(adStatus));
			// commit writes synchronously, so the new value is stored before onCreate continues.
			AppConfig.prefsEditor.commit();
		}
	}

	@Override
	public void onBackPressed() {
		// Back presses are ignored while the activity is finishing.
		if (!isFinishing()) {
			// Order matters: close the drawer first, then leave the channel grid, and only from
			// the main view start the exit flow.
			if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
				drawerLayout.closeDrawer(GravityCompat.START);
			} else If_FrameLayoutVisible: {
				if (AppConfig.mainScrollView.getVisibility() == View.GONE) {
					AppConfig.mainScrollView.setVisibility(View.VISIBLE);
					AppConfig.channelGrid.setVisibility(View.GONE);
					AppConfig.noChannelsLayout.setVisibility(View.GONE);
				} else {
					// Back never reaches super.onBackPressed, so leaving the app depends on
					// showExitAd and the branches below. A value of 2 resumes, 3 opens the store,
					// and any other value does neither.
					adFlowStep = 1;
					showExitAd(AppConfig.appContext);

					if (appExitAdEnabled == 2) {
						resumeMainFlow();
					} else {
						if (appExitAdEnabled == 3) {
							openStore(AppConfig.appContext);
						}
					}
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		Log.w("TAKA1", "##################################onCreate");

		super.onCreate(savedInstanceState);

		// Fixed to "3", so the menu check further down always calls initNavigationMenu(2).
		AppConfig.BUILDNAME = "3";

		deviceFinder = new MediaHelper(this, MainActivity.this);
		deviceFinder.applyLocale(this, MainActivity.this);

		setContentView(R.layout.activity_main);

		AppConfig.searchState = 0;
		AppConfig.connectState = 0;
		AppConfig.pairState = 0;

		AppConfig.appContext = MainActivity.this;
		AppConfig.currentActivity = MainActivity.this;
		AppConfig.mainActivity = MainActivity.this;

		// The preferences and editor must exist before bumpAdCounter and the reads below use them.
		AppConfig.prefs = PreferenceManager.getDefaultSharedPreferences(this);
		AppConfig.prefsEditor = AppConfig.prefs.edit();
		AppConfig.legacyFlag = 0;

		AppConfig.deviceList = null;
		AppConfig.appList = null;

		AppConfig.discovery = new RokuDiscovery(this, this);

		AppConfig.discoveryStatus = 0;
		AppConfig.deviceAddress = null;
		resetPrefsIfOldVersion();
		AppLifecycleObserver appLifecycleObserver = new AppLifecycleObserver();
		ProcessLifecycleOwner.get().getLifecycle().addObserver(appLifecycleObserver);
		verifyPackage();
		AppConfig.shortDelay = 50;
		AppConfig.longDelay = 200;
		AppConfig.connectionType = 2;
		AppConfig.remoteMode = 1;
		fancySettings = new FancySettings();
		// Must follow the preference setup. The adStatus it sets is later copied to
		// AppConfig.fullScreenAdCount.
		bumpAdCounter();

		initViews();
		// Cleared here so the next onCreate bumps the counter again.
		AppConfig.adCounterBumped = 0;
		AppConfig.pendingKeys = 0;
		AppConfig.pendingApps = 0;
		AppConfig.customerSiteId = -1;
		AppConfig.channelListLimit = null;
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

		// With readAgain true the XML defaults are re-read on every launch, but values already
		// stored are kept.
		PreferenceManager.setDefaultValues(this, R.xml.preference_settings,true);

		AppConfig.prefsState = 0;
		final SharedPreferences.Editor edApps = AppConfig.prefs.edit();
		// Reset to "0" on every launch, whatever was stored.
		edApps.putString("RemoveAds_Pref12", "0");
		edApps.commit();

		AppConfig.retTvMsg = AppConfig.prefs.getString("ret_tv_msg", "NULL");
		AppConfig.vibratorOnOff = AppConfig.prefs.getString("vibrator_on_off", "1");
		AppConfig.sideKeyVolCntrl = AppConfig.prefs.getString("sideKeyVolCntrl_on_off", "NULL");
		AppConfig.notiShortcut = AppConfig.prefs.getString("notiShort_on_off", "NULL");
		AppConfig.shakingOnOff = AppConfig.prefs.getString("shaking_on_off", "NULL");
		// parseInt throws if the stored value is not an integer string. The same holds for the
		// side_buttons_flag and layout_tool_tip reads below.
		AppConfig.paidFeaturesExpiry = Integer.parseInt(AppConfig.prefs.getString("paidFeaturesExpiry_on_off", "0"));
		AppConfig.checkbox1 = AppConfig.prefs.getBoolean("checkbox1", false);
		AppConfig.checkbox3 = AppConfig.prefs.getBoolean("checkbox3", false);
		AppConfig.checkbox2 = AppConfig.prefs.getBoolean("checkbox2", false);
		AppConfig.checkbox4 = AppConfig.prefs.getBoolean("checkbox4", false);

		Log.w("TOTO1", "Global.ir_avail:> " + AppConfig.irAvail);
		Log.w("TOTO1", "Global.ir_avail:>> " + AppConfig.irAvail);

		AppConfig.sideButtonsFlag = Integer.parseInt(AppConfig.prefs.getString("side_buttons_flag", "1"));
		AppConfig.warningOnOff = AppConfig.prefs.getString("warning_on_off", "2");
		adLoadFailures = Integer.parseInt(AppConfig.prefs.getString("layout_tool_tip", "0"));
		AppConfig.dlnaIp = AppConfig.prefs.getString("dlna_ip", "0");

		AppConfig.setTopBoxConfig = AppConfig.prefs.getString("set_top_Box_config", "0");

		Log.w("KAKA1", "*****************>>>>" + AppConfig.vibratorOnOff);

		editBoxBackground = getResources().getDrawable(
				android.R.drawable.editbox_background);

		if (AppConfig.BUILDNAME.equals("1") || AppConfig.BUILDNAME.equals("2")) {
			initNavigationMenu(1);
		} else if (AppConfig.BUILDNAME.equals("3") || AppConfig.BUILDNAME.equals("4") || AppConfig.BUILDNAME.equals("5")) {
			initNavigationMenu(2);
		}

		AnimationUtils animationUtils = new AnimationUtils();
		fadeAnimation = animationUtils.loadAnimation(AppConfig.appContext,
				R.anim.go_in_slow1);
		fadeAnimation
				.setAnimationListener(new Animation.AnimationListener() {
					// activeDialog must be set before this animation plays, since its end
					// dismisses that dialog.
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
		imageWait.bringToFront();

		AnimationUtils animationUtils2 = new AnimationUtils();

		imageWait.startAnimation(animationUtils2.loadAnimation(this, R.anim.rotate));

		// Fires once after 2000 ms; the ticks do nothing.
		new ImageRevealTimer(2000, 1000).start();

		// onBackPressed reads these three views, so they must be set before back can be handled.
		AppConfig.noChannelsLayout = (RelativeLayout) findViewById(R.id.NoChannels);
		AppConfig.channelGrid = (GridView) findViewById(R.id.grid);
		AppConfig.mainScrollView = (ScrollView) findViewById(R.id.myTest);
		AppConfig.gridState = 0;

		setupApkAd();

		AppConfig.isVolumeSupported = AppConfig.prefs.getString("isVolumeSupported", "false");
		AppConfig.isPrivateListenSupported = AppConfig.prefs.getString("isPrivateListenSupported", "false");
		AppConfig.fullScreenAdCount = adStatus;
		deviceFinder.showPromptsIfDue(AppConfig.appContext, AppConfig.currentActivity);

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
		// Kept so the moreApps item can be reached after inflation.
		menuItem = menu.findItem(R.id.moreApps);
		return true;

	}

	@Override
	public void onDestroy() {
		// The static discovery is shut down before super.onDestroy; the next onCreate creates a
		// new one.
		AppConfig.discovery.shutdown();

		super.onDestroy();
	}

}
