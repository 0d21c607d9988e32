package roid.spikesroid.roku_tv_remote;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.navigation.NavigationView;

@SuppressWarnings("deprecation")
public class MainActivity extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener {

	ImageButton backButton2;
	DrawerLayout drawerLayout;

	int keyCodesA[];
	int keyCodesB[];
	int fourCodes[];
	int keyCodesC[];
	int extraCodes[];
	int colorKeys[];
	int channelColorsB[];

	ImageButton buttonLeft;
	ImageButton buttonFwd;
	ImageButton buttonRight;
	ImageButton buttonBack;

	Context appContext;

	boolean connected = false;

	String storeName = "google";

	// expected application package name
	byte verificationBytes[] = { 0x72, 0x6F, 0x69, 0x64, 0x2E, 0x73,
			0x70, 0x69, 0x6B, 0x65, 0x73, 0x72, 0x6F, 0x69, 0x64, 0x2E,
			0x72, 0x6F, 0x6B, 0x75, 0x5F, 0x74, 0x76, 0x5F, 0x72, 0x65, 0x6D,
			0x6F, 0x74, 0x65 };

	int configType = 9;

	int discoveryPort = 1900;

	String sessionHost = null;

	String listenEnabledFlag = null;

	int deviceIndex = 0;
	int requestTimeoutMs = 6000;
	int adCounter = 0;
	String pendingCommand = null;
	String pendingParam = null;
	int connectionTries = 0;
	int defaultMode = 2;
	int ownerMode = 0;
	int commandCount = 1;
	int displayMode = 4;
	int lastErrorCode = 0;
	int irInitialized = 0;
	int clickCount = 0;
	int bannerShownCount = 0;
	int lastKeyAction = 0;

	public View.OnClickListener modeButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The dialog uses the global active context, not the clicked view's context.
			showModeDialog(AppGlobals.activeContext);
		}
	};

	int appExitAdEnabled = 0;
	String storagePermission = "android.permission.WRITE_EXTERNAL_STORAGE";
	int permissionState = 0;
	int listenRequestFlag = 0;

	Dialog listenOptionsDialog = null;

	PListenTimer pListenTimer = null;
	int listenActivated = 0;
	int adStatus = 0;
	int adSlotIndex = 0;

	NativeAd nativeAdPrimary = null;
	NativeAd nativeAdSecondary = null;

	int nativeAdRefreshMs = 60000;
	int adSessionLengthMs = 1800000;
	ExitAdTimer exitAdTimer = null;
	NativeAdTimer nativeAdTimer = null;
	FrameLayout adContainer = null;
	Dialog exitDialog = null;

	public ImageButton apkAddButton;

	public class PListenTimer extends CountDownTimer {

		public PListenTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {

			// When the 56 minutes run out, this sends Play. If the service still runs,
			// handleListenOrCast(1) then takes its stop branch, which cancels this timer and sends
			// command 1.
			String pData = "{\"request\":\"key-press\",\"request-id\":\""
					+ AppGlobals.requestId + "\",\"param-key\":\"Play\"}";

			sendKeyRequest(pData);

			if (RokuService.ServiceState.started == 1) {
				handleListenOrCast(1);
			}

			new KeyRepeatTimer(6000L, 500L).start();
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	public class ExitAdTimer extends CountDownTimer {

		public ExitAdTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {

			if (AppGlobals.adState == 1
					|| !AppGlobals.activeActivity.isFinishing()) {

				loadAdvanceNativeAd(AppGlobals.activeContext, 1);
			} else {
				Log.d("KAKA", "APP Has been closed...");
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {

			// Cancelling here prevents onFinish from ever running, so no reload happens after ads
			// are switched off or the activity closes.
			if (AppGlobals.adState == 0
					|| AppGlobals.activeActivity.isFinishing()) {
				if (exitAdTimer != null) {
					exitAdTimer.cancel();
					exitAdTimer = null;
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

			if (AppGlobals.adState == 1
					|| !AppGlobals.activeActivity.isFinishing()) {

				loadAdvanceNativeAd(AppGlobals.activeContext, 0);
			} else {
				Log.d("KAKA", "APP Has been closed...");
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {

			if (AppGlobals.adState == 0
					|| AppGlobals.activeActivity.isFinishing()) {
				if (nativeAdTimer != null) {
					nativeAdTimer.cancel();
					nativeAdTimer = null;
				}
			}
		}
	}

	/**
	 * Four seconds after startDelayedAdTimer this loads slot 1 through loadNativeAd.
	 */
	public class DelayedActionTimer extends CountDownTimer {

		public DelayedActionTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {

			loadNativeAd(AppGlobals.activeContext, 1);
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	/**
	 * The button is shown and animated 5 s after start. apkAddButton is assigned right after
	 * start(), well before this runs on the main thread.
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
					AppGlobals.activeContext, R.anim.bounce));

		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	/**
	 * adSlot 0 fills the main screen placeholder and refreshes every nativeAdRefreshMs. adSlot 1
	 * fills the exit dialog. getKeyCodes(adSlot) supplies the ad unit id for the loader.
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

					if (AppGlobals.adTier.equals("1")
							|| AppGlobals.adTier.equals("2")) {
						adLayoutId = R.layout.ad_native_small_white;
					} else if (AppGlobals.adTier.equals("3")
							|| AppGlobals.adTier.equals("4")
							|| AppGlobals.adTier.equals("5")) {
						adLayoutId = R.layout.ad_native_small_black;
					}

					// The old ad is destroyed and the refresh timer cancelled before the new ad is
					// stored, so at most one ad and one timer stay alive per slot.
					if (nativeAdPrimary != null) {
						nativeAdPrimary.destroy();
						nativeAdPrimary = null;
					}

					if (nativeAdTimer != null) {
						nativeAdTimer.cancel();
						nativeAdTimer = null;
					}

					nativeAdPrimary = nativeAd;
					adContainer = (FrameLayout) AppGlobals.activeActivity
							.findViewById(R.id.fl_adplaceholder);

					adView = (NativeAdView) AppGlobals.activeActivity
							.getLayoutInflater().inflate(adLayoutId, null);

					// reload the banner-sized native ad periodically
					if (!AppGlobals.activeActivity.isFinishing()) {
						// 60000 ms means the main screen ad reloads once a minute. No timer is
						// started once the activity is finishing.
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
					// Slot 1 requires exitDialog to be created with its content set before the ad
					// arrives, because the placeholder is looked up inside it.
					adContainer = (FrameLayout) exitDialog
							.findViewById(R.id.fl_adplaceholder);

					adView = (NativeAdView) exitDialog.getLayoutInflater()
							.inflate(R.layout.exit_native_ad_layout, null);

					if (AppGlobals.adTier.equals("3")
							|| AppGlobals.adTier.equals("4")) {
					} else if (AppGlobals.adTier.equals("5")) {
					}

					if (!AppGlobals.activeActivity.isFinishing()) {
						// 1800000 ms is 30 minutes before the exit dialog ad reloads.
						exitAdTimer = new ExitAdTimer(adSessionLengthMs, 1000);
						exitAdTimer.start();
					}
				}

				populateNativeAdView(nativeAd, adView, adSlot);

				// Clearing first keeps exactly one ad view in the placeholder after each reload.
				adContainer.removeAllViews();
				adContainer.addView(adView);
			}
		});

		// Video ads in these native ads start muted.
		VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

		builder.withNativeAdOptions(new g2.b_2.a_2().h(videoOptions).a());

		AdLoader adLoader = builder
				.withAdListener(new AdListener() {
					@Override
					public void onAdFailedToLoad(LoadAdError adError) {
						Log.d("AKAK",
								"2_. >>>>>>>>>>>>>>>> onAdFailedToLoad >>>>>>>>>>>>>>>> "
										+ adSlot);

						// Only slot 0 falls back to a banner. A failed slot 1 load leaves the exit
						// dialog untouched and starts no new timer.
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

	public void showListenActivationDialog(Context context) {

		final Dialog d = new Dialog(context);
		// Feature 1 is Window.FEATURE_NO_TITLE. It must be requested before setContentView.
		d.requestWindowFeature(1);
		d.setContentView(R.layout.p_listen_activation_dlg);

		float deviceDensity = context.getResources().getDisplayMetrics().density;
		// The dialog is 40 dp narrower than the display. For example, at density 2.0 the margin is
		// 80 px, so a 1080 px display gives a 1000 px dialog.
		int margin = (int) (40 * deviceDensity);

		Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		Window window = d.getWindow();

		int width = display.getWidth() - margin;

		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Copying first keeps the dialog's other window attributes; only the width is overridden.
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
	 * paramInt 1 returns the store link, 2 the app label, 3 the package name, and any other value
	 * null. An unknown storeName makes mode 1 return null.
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
						// Spaces in the label become underscores, so "My App" gives "My_App.html".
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
	 * The package name from getStoreLink mode 3 is compared with verificationBytes, decoded with
	 * the platform default charset.
	 */
	public void verifyPackage() {

		String packageString = getStoreLink(3, AppGlobals.activeContext);

		String validatePackage = new String(verificationBytes);

		// gateState is reset to 0 on every check and becomes 1 only on a mismatch.
		AppGlobals.gateState = 0;

		// close the app when it runs under another package name
		if (!validatePackage.equals(packageString)) {

			AppGlobals.gateState = 1;

			showUpdatePrompt();

			finish();
		}
	}

	@Override
	public boolean onNavigationItemSelected(final MenuItem menuItem) {

		int itemId = menuItem.getItemId();

		if (itemId == R.id.nav_searchTv) {

			// A connection starts only with connectionMode 0, stored choice 2 and no busy device.
			// Otherwise a dialog is shown with code 3 or 2.
			if (AppGlobals.connectionMode == 0) {

				if (getStoredChoice(AppGlobals.activeContext) == 2) {

					if (AppGlobals.busyState == 0) {
						AppGlobals.networkHelper.connectDevice(
								AppGlobals.activeContext, 0);
					} else {
						showMessageDialog(
								AppGlobals.activeContext,
								AppGlobals.activeContext.getResources()
										.getString(R.string.deviceBusy), "");
					}
				} else {
					showActionDialog(AppGlobals.activeContext, AppGlobals.activeContext.getResources().getString(R.string.ns_menu_snippet1), AppGlobals.activeContext.getResources().getString(R.string.str43),
							3);
				}
			} else {
				showActionDialog(AppGlobals.activeContext, AppGlobals.activeContext.getResources().getString(R.string.ns_menu_snippet1), AppGlobals.activeContext.getResources().getString(R.string.selectWiFiMode),
						2);
			}
		}
		else if (itemId == R.id.nav_modes) {

			showModeDialog(AppGlobals.activeContext);
		}

		else if (itemId == R.id.nav_settings) {
			Intent i = new Intent(AppGlobals.activeContext, FancySettings.class);
			i.putExtra("key", "1");
			AppGlobals.activeContext.startActivity(i);
		}

		else if (itemId == R.id.nav_apps) {

			MediaHelper media = new MediaHelper(AppGlobals.activeActivity,
					AppGlobals.activeContext);
			media.showHow(AppGlobals.activeContext, AppGlobals.activeActivity);
		}else if (itemId == R.id.nav_rate) {
			rateApp();
		}

		else if (itemId == R.id.nav_share) {

			FancySettings fs = new FancySettings();
			fs.shareApp(AppGlobals.activeContext, this, 0);
		}
		else if (itemId == R.id.nav_help) {

			loadNativeAd(AppGlobals.activeContext, 0);
		}

		else if (itemId == R.id.nav_others) {
			Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.remote-apps.example/privacy-policy/remotes/policy.html"));
			startActivity(in);
		}

		// The drawer closes for every item, and returning true marks the item as handled.
		drawerLayout.closeDrawer(Gravity.START);
		return true;
	}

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
		// Clearing the dim flag leaves the screen behind this bottom sheet undarkened.
		listenOptionsDialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		RelativeLayout mainLayout = (RelativeLayout) listenOptionsDialog
				.findViewById(R.id.plistenLayout);

		// In effect this branch runs only for tiers 3, 4 and 5.
		if (!AppGlobals.adTier.equals("1") && !AppGlobals.adTier.equals("2")
				&& (AppGlobals.adTier.equals("3")
						|| AppGlobals.adTier.equals("4")
						|| AppGlobals.adTier.equals("5"))) {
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

		// The dialog is shown only while the activity is alive, since a finishing activity's
		// window cannot host it. Exceptions from show are ignored.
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

		// With keyMode "2" no key is intercepted and every event goes to the default dispatch.
		if (!AppGlobals.keyMode.equals("2")) {

			int keyCode = event.getKeyCode();

			int action = event.getAction();

			String pData = null;

			// Only ACTION_DOWN is handled. The matching ACTION_UP still reaches
			// super.dispatchKeyEvent because isKeyPressed stays false for it.
			if (action == KeyEvent.ACTION_DOWN) {
				switch (keyCode) {

				// volumeTarget 1 sends VolumeUp/VolumeDown and volumeTarget 0 turns both volume
				// keys into Play. Any other value still consumes the key without sending anything.
				case KeyEvent.KEYCODE_VOLUME_UP:
					isKeyPressed = true;
					if (AppGlobals.volumeTarget == 1) {

						// let the system handle the key while listening
						if (RokuService.ServiceState.started == 1) {

							// Returning false here also skips super.dispatchKeyEvent, so no other
							// handler of this activity sees the key.
							return false;
						}

						pData = "{\"request\":\"key-press\",\"request-id\":\""
								+ AppGlobals.requestId
								+ "\",\"param-key\":\"VolumeUp\"}";

						sendKeyRequest(pData);

					} else if (AppGlobals.volumeTarget == 0) {

						pData = "{\"request\":\"key-press\",\"request-id\":\""
								+ AppGlobals.requestId
								+ "\",\"param-key\":\"Play\"}";

						sendKeyRequest(pData);
					}
					break;

				case KeyEvent.KEYCODE_VOLUME_DOWN:
					isKeyPressed = true;
					if (AppGlobals.volumeTarget == 1) {

						if (RokuService.ServiceState.started == 1) {

							return false;
						}

						pData = "{\"request\":\"key-press\",\"request-id\":\""
								+ AppGlobals.requestId
								+ "\",\"param-key\":\"VolumeDown\"}";

						sendKeyRequest(pData);

					} else if (AppGlobals.volumeTarget == 0) {

						pData = "{\"request\":\"key-press\",\"request-id\":\""
								+ AppGlobals.requestId
								+ "\",\"param-key\":\"Play\"}";

						sendKeyRequest(pData);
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

	public void handleListenOrCast(int i) {

		// Set on every call, before reachability is known, so it stays 1 even when the host cannot
		// be reached.
		listenRequestFlag = 1;

		final int mode = i;

		new AsyncTask<String, String, String>() {

			@Override
			protected String doInBackground(String... args) {
				String stat = "" + AppGlobals.networkHelper.isHostReachable(
						AppGlobals.remoteHost, AppGlobals.remotePort, 4000);
				return stat;
			}

			@Override
			protected void onPostExecute(String result) {

				// The reachability result comes back from the background thread as text. Only 1
				// counts as reachable; any other number shows the str43 message instead.
				int r = Integer.parseInt(result);

				if (r == 1) {

					if (mode == 1) {

						if (AppGlobals.listenSetting.equals("true")) {

							AppGlobals.pendingCode = 370;

							int started = RokuService.ServiceState.started;

							if (started == 0) {

								// The activation dialog appears only on the first start per
								// activity instance. Later starts only restart the timer and the
								// service.
								if (listenActivated == 0) {
									listenActivated = 1;
									showListenActivationDialog(AppGlobals.activeContext);
								}
								// 3360000 ms is 56 minutes at 1 s ticks. The timer only exists
								// while listening runs; the "started == 1" branch below cancels it
								// when listening is switched off.
								pListenTimer = new PListenTimer(3360000L, 1000L);
								pListenTimer.start();

								buttonBack
										.setImageResource(R.drawable.p_listen_on);

								// 0 starts the listening service
								RokuService.ServiceState.command = 0;
								startRokuService();
							} else if (started == 1) {

								if (pListenTimer != null) {
									pListenTimer.cancel();
									pListenTimer = null;
								}

								buttonBack
										.setImageResource(R.drawable.p_listen_off);
								// 1 stops the listening service
								RokuService.ServiceState.command = 1;
								startRokuService();
							}
						} else {

							showInfoDialog(AppGlobals.activeContext, 4);
						}

					} else if (mode == 2) {

						// The three settings screens are tried in order. The toast appears only
						// when none of them can be launched.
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

					showMessageDialog(AppGlobals.activeContext,AppGlobals.activeContext.getResources().getString(R.string.str43),"");
				}

			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
	}

	public void setupApkAd() {

		int apk_ad_used_flag = Integer.parseInt(AppGlobals.prefs.getString(
				"apk_ad_flag", "0"));

		int versionCode = 0;

		try {
			versionCode = getPackageManager().getPackageInfo(
					AppGlobals.activeContext.getPackageName(), 0).versionCode;
		} catch (Exception k) {
		}

		// The shortcut shows only for adStatus 3 to 8, versionCode 17 or higher, and an
		// apk_ad_flag of "0".
		if (adStatus > 2 && adStatus < 9) {

			if (versionCode >= 17) {
				if (apk_ad_used_flag == 0) {
					new ApkAdAnimationTimer(5000L, 1000L).start();
					apkAddButton = (ImageButton) findViewById(R.id.apkAdd);
					apkAddButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {

							// The flag is committed before the screen opens, so the shortcut does
							// not come back even if opening fails.
							AppGlobals.prefsEditor.putString("apk_ad_flag", "1");
							AppGlobals.prefsEditor.commit();

							try {

								MediaHelper media = new MediaHelper(
										AppGlobals.activeActivity,
										AppGlobals.activeContext);
								media.showHow(AppGlobals.activeContext,
										AppGlobals.activeActivity);

							} catch (ActivityNotFoundException ex) {
								// This fallback runs only for ActivityNotFoundException; other
								// exceptions from showHow are not caught.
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

}
