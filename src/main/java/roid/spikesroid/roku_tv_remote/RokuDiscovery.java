package roid.spikesroid.roku_tv_remote;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedHashMap;

import roid.spikesroid.roku_tv_remote.MainActivity.Global;

public class RokuDiscovery {
	/* START declare classes */

	MainActivity mainActivity;
	/* END declare classes */
	/* START declare general variables */
	String localIp = "";
	/**
	 * Set to 1 by dismissDeviceDialog and back to 0 when startDiscovery begins. While it is 1, a
	 * running search skips its UUID pass and its onPostExecute drops the result.
	 */
	int discoveryStopped = 0;
	/**
	 * The standard SSDP multicast group, used with port 1900 (ssdpPort). initDiscovery can replace
	 * the group with the ssdp_address preference, but the HOST header of both search requests
	 * keeps the fixed text.
	 */
	String multicastAddress = "239.255.255.250";
	int ssdpPort = 1900;

	/**
	 * Counts handled shakes. The hint toast is shown when the count is even before the increment,
	 * which is on the 1st, 3rd, 5th shake and so on.
	 */
	int shakeCount = 0;
	/**
	 * 1 for one second after a handled shake; ShakeCooldownTimer clears it. Shakes that arrive
	 * inside that window are ignored.
	 */
	int shakeBusy = 0;
	int playToggled = 0;
	/**
	 * Serial of the row shown checked in the device list. It is loaded from serial_num when the
	 * dialog opens with trigger 0.
	 */
	String selectedSerial = "";
	/**
	 * Copy of the last startConnectionCheck result. The shared value that other methods read is
	 * Global.connectionStatus.
	 */
	int connectionStatus = 0;
	/**
	 * 1 when the network receiver may act. onReceive sets it to 0 and NetworkDebounceTimer
	 * restores it after 3000 ms, so a burst of connectivity broadcasts is handled once.
	 */
	int networkReceiverReady = 1;
	/* END declare general variables */

	/* START declare general variables for Roku */
	static String foundDevices = "";
	/**
	 * deviceEntries is foundDevices split on ';', one 'ip#port##name###serial' string per row, and
	 * deviceCount is its length. The adapter reads both, so they are reassigned together and
	 * followed by notifyDataSetChanged. Because they are static, they and foundDevices are shared
	 * by every RokuDiscovery instance.
	 */
	static int deviceCount;
	static String[] deviceEntries;
	/**
	 * The dialog's list and its adapter. showDeviceDialog attaches the adapter that initDiscovery
	 * created, so initDiscovery must run before the dialog opens or any list refresh happens.
	 */
	static ListView deviceListView;
	static DeviceListAdapter deviceAdapter;

	/**
	 * Request sent by startDiscovery. lastSsdpResponse holds the text of the latest datagram
	 * received in that loop.
	 */
	static String ssdpRequest;
	static String lastSsdpResponse;
	/**
	 * Bound to the main looper in initDiscovery. refreshDeviceList posts list updates through it
	 * from the search thread.
	 */
	static public Handler mainHandler;

	/**
	 * Set by the constructor. activity.isFinishing() decides whether each dialog here is shown,
	 * and context supplies the adapter's inflater.
	 */
	Context context;
	Activity activity;

	/**
	 * Views of the current device dialog, replaced each time showDeviceDialog builds one.
	 * updateEmptyState and the refresh handler act on whichever dialog was built last.
	 */
	static TextView noDeviceText, availText;
	static ImageView waitIcon;
	static Button refreshButton, saveButton;
	static Dialog deviceDialog;
	/* END declare general variables for Roku */

	public RokuDiscovery(Activity act, Context cont) {
		context = cont;
		activity = act;
	}

	/* START for autodiscovery for TVs other than Roku's */
	public String extractUuid(String findWord) {
		// Pulls a UUID out of an SSDP answer, reading its lowercased text line by line. The first
		// choice is a line holding both 'uuid' and '-': its spaces are removed and the text after
		// 'uuid:' up to '::' (or the end of the line) is taken, so 'usn:
		// uuid:ab-12::upnp:rootdevice' gives 'ab-12'. With no such line, the first 'location' line
		// names a description URL, and the UDN is fetched from it. Returns null when neither works
		// or parsing throws.
		String uuid = null;
		// Lowercasing lets header names match in any case, but it also lowercases the UUID and the
		// location URL used below.
		findWord = findWord.toLowerCase();

		try {
			if (findWord.indexOf("location") != -1
					|| findWord.indexOf("uuid") != -1) {

				BufferedReader readerUuid = new BufferedReader(
						new StringReader(findWord));
				String line1 = "";

				while ((line1 = readerUuid.readLine()) != null) {
					if (line1.contains("uuid") && (line1.contains("-"))) {
						line1 = line1.replaceAll(" ", "");// removing spaces
						if (line1.indexOf("::") != -1) {
							uuid = line1.substring(line1.indexOf("uuid:") + 5,
									line1.indexOf("::"));
						} else {
							uuid = line1.substring(line1.indexOf("uuid:") + 5,
									line1.length());
						}
						break;
					}
				}
				if (uuid == null) {
					// the usn doesnt have it, check the "location"
					BufferedReader readerLsnResp = new BufferedReader(
							new StringReader(findWord));
					String line2 = "";
					while ((line2 = readerLsnResp.readLine()) != null) {
						if (line2.contains("location")) {
							line2 = line2.replaceAll(" ", "");// removing
																// spaces
							line2 = line2.replaceAll("location:", "");
							// This is a network fetch, so it runs on the thread that called
							// extractUuid; in this class that is the background thread of the UUID
							// search.
							uuid = fetchUuidFromLocation(line2, 5000);
							break;
						}
					}
				}
			} else {
				Log.d("OK", "!!! Received response does not contain \"location\"  link !!!\n");
			}
		} catch (Exception e) {
			Log.d("OK",
					"\n!!! Some error in the parsing. Show Toast msg here !!!");
		}
		return uuid;
	}

	/**
	 * Downloads the description document at locationLink and returns its <UDN> value with 'uuid:',
	 * '#', '*' and ';' removed, so '<UDN>uuid:ab-12</UDN>' gives 'ab-12'. The last three
	 * characters are the field separators of the device list and the name mapping. Returns null
	 * when the download fails or the document has no UDN tag.
	 */
	public String fetchUuidFromLocation(String locationLink, int timeoutMs) {
		String linkData = httpGet(locationLink, timeoutMs);
		Log.w("KAKA7", ">>linkData> " + linkData);
		String uuid = null;

		if (linkData != null) {
			uuid = extractTagValue(linkData, "<UDN>", "</UDN>");
		}

		if (uuid != null) {
			uuid = uuid.replaceAll("uuid:", "");
			uuid = uuid.replaceAll("#", "");
			uuid = uuid.replaceAll("\\*", "");
			uuid = uuid.replaceAll(";", "");
		}
		return uuid;
	}

	/**
	 * Returns the text between the first startTag and the endTag that follows it, with '#'
	 * removed. The tags match in any case, but the value keeps its original case:
	 * '<A><UDN>Id-1</UDN>' with '<UDN>' and '</UDN>' gives 'Id-1'. Returns null when startTag is
	 * absent. If no endTag follows, endIndex is -1 and substring throws.
	 */
	public String extractTagValue(String response, String startTag,
			String endTag) {
		String lowerResponse = response.toLowerCase();
		startTag = startTag.toLowerCase();
		endTag = endTag.toLowerCase();

		// An index found in the lowercase copy is used on the original text. This relies on
		// lowercasing keeping the length, as it does for ASCII text.
		int startTagIndex = lowerResponse.indexOf(startTag);
		if (startTagIndex != -1) {
			// tags are matched case-insensitively, the value keeps its original case
			String subStr = lowerResponse.substring(startTagIndex, lowerResponse.length());
			String subStrOrg = response.substring(startTagIndex,
					response.length());

			// subStr begins at the start tag, so checkIndex is 0 here and the value starts right
			// after the tag.
			int checkIndex = subStr.indexOf(startTag);

			if (checkIndex != -1) {
				int endIndex = subStr.indexOf(endTag);
				String tagValue = subStrOrg.substring(checkIndex
						+ startTag.length(), endIndex);
				tagValue = tagValue.replaceAll("#", "");
				return tagValue;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/* END for autodiscovery for TVs other than Roku's */

	/* START for handling Background and Foreground events */
	public void stopBackgroundTasks() {
		// Winds down work when the app leaves the foreground. Flags stop the loops, closing the
		// SSDP socket ends a receive in progress, the websocket is closed, and the network
		// receiver and shake listener are removed. Each removal has its own try, so one failure
		// does not skip the others.
		Log.w("KAKA5",
				"!!!!!!!!!!!!!!!!!!!!! App is in the foreground Function Called !!!!!!!!!!!!!!!!!!!!!");

		Log.w("KAKA7",
				"!!!!!!!!!!!!!!!!!!!!! App is in the foreground Function Called !!!!!!!!!!!!!!!!!!!!!");

		// backgroundStopped 1 stops the discovery task and ends the loop in monitorTvPower. tempE and
		// shakeRegistered go back to 0, so handleForeground and startShakeIfEnabled run again on the
		// next resume.
		Global.backgroundStopped = 1;
		Global.discoveryBusy = 0;
		Global.tempE = 0;
		Global.shakeRegistered = 0;

		// Closing makes a thread blocked in receive throw, and that ends the discovery loop
		// through its catch.
		if (Global.ssdpSocket != null && !Global.ssdpSocket.isClosed()) {
			Global.ssdpSocket.close();
		}

		new RokuWebSocketListener().closeSocket(Global.webSocket);

		// Code for Unregister of receiver
		try {
			if (Global.networkReceiver != null) {
				Global.mainActivity.unregisterReceiver(Global.networkReceiver);
				Log.d("KAKA", "!!! Network Monitor Unregistered !!!");
			}
		} catch (Exception e) {
			Log.w("KAKA1", "!!! Network Monitor unregister exception !!!");
		}

		// Shaking unregistration
		try {
			// The shake listener is removed only when the setting reads 1. A preference that is
			// not a number makes valueOf throw, and the catch only logs it.
			if (Integer.valueOf(Global.prefs.getString(
					"shaking_on_off", "2")) == 1) {
				if (Global.sensorManager != null) {
					Global.sensorManager
							.unregisterListener(Global.shakeDetector);
					Log.d("KAKA", "!!! Shaker Unregistered !!!");
				}
			}
		} catch (Exception e) {
			Log.d("KAKA", "Shaker Unregister exception");
		}
	}

	/**
	 * Runs initDiscovery and the shake setup once per tempE cycle. initDiscovery sets tempE to 1,
	 * so later calls do nothing until stopBackgroundTasks or onAppInForeground sets it back to 0.
	 */
	public void handleForeground() {
		// Function to handle what is to be executed when app is resumed in
		// foreground

		if (Global.tempE == 0) {
			Log.w("KAKA5",
					"!!!!!!!!!!!!!!!!!!!!! handleAppInForeground() Function Called !!!!!!!!!!!!!!!!!!!!!");

			Log.w("KAKA7",
					"!!!!!!!!!!!!!!!!!!!!! handleAppInForeground() Function Called !!!!!!!!!!!!!!!!!!!!!");

			initDiscovery();

			startShakeIfEnabled();
		}
	}

	/* END for handling Background and Foreground events */

	/* START for Network state change actions */

	public class NetworkChangeReceiver extends BroadcastReceiver {
		/**
		 * Reacts to connectivity broadcasts. It skips the sticky broadcast delivered at
		 * registration and any broadcast within 3000 ms of one it handled. When getWifiState
		 * returns 2, it either searches (no saved IP) or rechecks the saved device, then closes
		 * the Wi-Fi prompt. In any other state it calls enableWifi.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (isInitialStickyBroadcast()
					|| networkReceiverReady != 1) {
				return;
			}

			Log.w("KAKA1",
					"*************** OnReceive ********************");
			networkReceiverReady = 0;
			new NetworkDebounceTimer(3000, 500).start();

			if (getWifiState(Global.appContext) == 2) {
				Log.w("TOTO1",
						"*************** CONNECTED TO WIFI ********************");

				// The search runs asynchronously, and serverIp changes only later in selectDevice
				// on the UI thread. So when this branch runs, the next check still sees an empty
				// serverIp and skips.
				if (Global.serverIp.length() == 0) {
					startDiscovery(Global.appContext, 1);
				}

				if (Global.serverIp.length() != 0) {
					startConnectionCheck();
				}

				// Global.wifiDialog is null until showWifiDialog has run. The exception that
				// results is caught and only logged.
				try {
					Global.wifiDialog.dismiss();
					Log.w("KAKA1", "######### WiFi Dlg closed #########");
				} catch (Exception ee) {
					Log.w("KAKA1", "!!! WiFi Dlg close exception !!!");
				}

			} else {
				Log.w("KAKA1",
						"******************** NOT CONNECTED TO WIFI ********************");
				enableWifi();
			}

		}
	}

	/* END for Network state change actions */

	/* START handling shake sensor events */
	public void startShakeIfEnabled() {
		// Registers the shake listener only when the shaking_on_off preference reads 1; the
		// default 2 does not register it. The value is kept in Global.shakeSetting, and text that
		// is not a number makes valueOf throw out of this method.
		Global.shakeSetting = Global.prefs.getString(
				"shaking_on_off", "2");
		if (Integer.valueOf(Global.shakeSetting) == 1) {
			// shakeRegistered keeps the shaker from being registered twice; stopBackgroundTasks sets it
			// back to 0.
			if (Global.shakeRegistered == 0) {
				Global.shakeRegistered = 1;

				registerShaker();

				Log.w("KAKA123", "!!! Shaker is registered !!!");
			} else {
				Log.w("KAKA123", "!!! Shaker is NOT registered !!!");

			}

		}
	}

	/**
	 * Creates a new ShakeDetector and stores it, together with the sensor manager, in Global so
	 * stopBackgroundTasks can unregister it. It listens to the default accelerometer at
	 * SENSOR_DELAY_UI. A handled shake vibrates, may show a hint toast, and calls togglePlayPause.
	 * shakeBusy and a 1000 ms ShakeCooldownTimer let at most one shake through per second.
	 */
	public void registerShaker() {
		Global.sensorManager = (SensorManager) Global.appContext
				.getSystemService(Context.SENSOR_SERVICE);

		Global.shakeDetector = new ShakeDetector();

		Global.shakeDetector
				.setListener(new ShakeDetector.ShakeListener() {
					@Override
					public void onShake() {
						if (shakeBusy == 0) {
							Log.w("KAKA123", ">>Shake processed..");
							shakeBusy = 1;
							new ShakeCooldownTimer(1000, 1000).start();

							new MediaHelper(activity, context)
									.vibrate(1);
							// shakeCount is checked before it grows, so the toast shows at counts
							// 0, 2, 4, which are shakes 1, 3, 5.
							if (shakeCount % 2 == 0) {
								Toast.makeText(
										Global.appContext,
										Global.appContext.getResources()
												.getString(R.string.str61),
										Toast.LENGTH_LONG).show();
							}

							shakeCount++;
							togglePlayPause();

						} else {
							Log.w("KAKA123", ">> Shake not processed..");
						}

					}
				});
		Global.sensorManager.registerListener(Global.shakeDetector,
				Global.sensorManager
						.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_UI);
	}

	/**
	 * Each call flips playToggled and sends, through mainActivity, a key-press request naming the
	 * Play key, with Global.requestId as the request id. mainActivity is set in initDiscovery, so
	 * that must have run first.
	 */
	public void togglePlayPause() {
		if (playToggled == 0) {
			playToggled = 1;
			mainActivity
					.sendRequest("{\"request\":\"key-press\",\"request-id\":\""
							+ Global.requestId + "\",\"param-key\":\"Play\"}");
		} else if (playToggled == 1) {
			playToggled = 0;
			mainActivity
					.sendRequest("{\"request\":\"key-press\",\"request-id\":\""
							+ Global.requestId + "\",\"param-key\":\"Play\"}");
		}

	}

	/* START to show the toast */
	public void showToast(Context context, String title, String msg, int color,
			int type) {
		// Shows a long toast unless the main activity is finishing. The toast holds the title
		// alone, or the title and msg on two lines when msg is not empty.
		if (!Global.mainActivity.isFinishing()) {
			Log.w("KAKA7", "=====>banahchod1234");
			if (msg.length() == 0) {
				Toast.makeText(context, title, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(context, title + "\n" + msg, Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	/* END to show the toast */

	public class ShakeCooldownTimer extends CountDownTimer {

		/**
		 * A single-shot timer: onTick does nothing, and onFinish clears shakeBusy, which reopens
		 * shake handling once millisInFuture has passed. CountDownTimer delivers its callbacks on
		 * the thread that started it.
		 */
		public ShakeCooldownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			shakeBusy = 0;
		}

		@Override
		public void onTick(long arg0) {

		}
	}

	/**
	 * Delays a toast. After millisInFuture it calls showToast with the stored title, msg and
	 * context. fetchDeviceInfoAndShow starts one with 800 ms for purpose 3.
	 */
	public class ToastTimer extends CountDownTimer {
		String title, msg;
		Context context;

		public ToastTimer(long millisInFuture, long countDownInterval,
				String title, String msg, Context context) {
			super(millisInFuture, countDownInterval);
			this.title = title;
			this.msg = msg;
			this.context = context;
		}

		@Override
		public void onFinish() {
			showToast(context, title, msg, Color.parseColor("#59D0F3"), 1);
		}

		@Override
		public void onTick(long arg0) {

		}
	}

	/**
	 * Sets networkReceiverReady back to 1 when it finishes. NetworkChangeReceiver starts one with
	 * 3000 ms each time it handles a broadcast.
	 */
	public class NetworkDebounceTimer extends CountDownTimer {

		public NetworkDebounceTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			networkReceiverReady = 1;
		}

		@Override
		public void onTick(long arg0) {

		}
	}

	/* END handling shake sensor events */

	/* START handle whole Roku DISCOVERY events */

	public void initDiscovery() {

		// Rebuilds the session from saved preferences and starts connecting. The order matters:
		// the adapter and the main-thread handler exist before any search posts list updates,
		// mainActivity is set before loadIrSettings uses it, and the receiver is registered before
		// startDiscoveryProcess may open a search. server_port and my_mode go through parseInt, so
		// a value that is not a number throws out of this method.
		Log.w("KAKA5", "<discoveryInit>");
		Global.tempE = 1;

		Global.themeMode = "3";

		Global.backgroundStopped = 0;
		Global.senderCount = 0;

		Global.toastHasShownOnce = 0;
		Global.tempC = 0;
		Global.serverIp = Global.prefs.getString("server_ip", "");
		Global.serverPort = Integer.parseInt(Global.prefs.getString(
				"server_port", "8060"));
		Global.connectionMode = Integer.parseInt(Global.prefs
				.getString("my_mode", "0"));
		multicastAddress = Global.prefs.getString("ssdp_address", multicastAddress);

		// The 4000 ms timeout used by checkConnection for both its reachability test and its
		// websocket wait, and by selectDevice's websocket.
		Global.timeoutMs = 4000;
		Global.webSocket = null;
		Global.requestId = 0;

		deviceAdapter = new DeviceListAdapter();

		mainHandler = new Handler(Looper.getMainLooper());

		mainActivity = Global.mainActivity;

		// Mode 0 is the Wi-Fi search path and mode 1 the IR path, matching the branches of
		// startDiscoveryProcess. The second argument only picks the title colours.
		if (Global.connectionMode == 0) {
			setTitleAndSubtitle(
					Global.prefs
							.getString("friendly_name", "My TV"), 0);
		} else if (Global.connectionMode == 1) {
			setTitleAndSubtitle(
					Global.prefs
							.getString("friendly_name", "My TV"), 1);
		}

		registerNetworkReceiver();
		startDiscoveryProcess();
	}

	/**
	 * In mode 0, when getWifiState returns 2, a saved server IP leads to startConnectionCheck and
	 * an empty one to a search with trigger 1. Otherwise enableWifi is called. Mode 1 loads the IR
	 * settings instead, and any other mode does nothing.
	 */
	public void startDiscoveryProcess() {
		Log.w("LALA", "discoveryProcess");
		Log.w("LALA", "Global.remoteMode" + Global.connectionMode);

		if (Global.connectionMode == 0) {
			int wifiState = getWifiState(Global.appContext);
			WifiManager wifiManager = (WifiManager) Global.appContext
					.getSystemService(Context.WIFI_SERVICE);
			Log.w("KAKA5", "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@Global.ServerIp:- " + Global.serverIp);

			if (wifiState == 2) {
				if (Global.serverIp != null) {
					if (Global.serverIp.length() != 0) {
						startConnectionCheck();
					} else if (Global.serverIp.length() == 0) {
						startDiscovery(Global.appContext, 1);
					}
				}
			} else if (!wifiManager.isWifiEnabled() || wifiState != 2) {
				Log.w("KAKA1", "******************** discoveryProcess ********************");
				enableWifi();
			}
		} else if (Global.connectionMode == 1) {
			loadIrSettings();
		}
	}

	/**
	 * Clears tempE and calls handleForeground, which forces a full initDiscovery. monitorTvPower
	 * uses this to restart after the TV turns on or off.
	 */
	public void onAppInForeground() {
		Log.w("KAKA10", "!!!!!!!!!!!!!!!!!!!!! Function callAppInForeGroundFun() Called !!!!!!!!!!!!!!!!!!!!!");

		Global.tempE = 0;

		handleForeground();
	}

	/* END handle whole Roku DISCOVERY events */

	public int getWifiState(Context context) {
		// Returns NetworkStatus.getConnectionType(), or getActiveConnectionType() when that gives
		// 0. Callers treat 2 as the state that allows searches and connection checks.
		NetworkStatus ns = new NetworkStatus(context);
		int wifiState = ns.getConnectionType();

		if (wifiState == 0) {
			wifiState = ns.getActiveConnectionType();
		}
		return wifiState;
	}

	/**
	 * Reads the IR preferences with parseInt, which throws on text that is not a number. When IR
	 * is available and the mode is 1, it starts IR on mainActivity and schedules the connection
	 * toast. connectAttempts takes the current mode; the device dialog's save button and back key
	 * write it to my_mode.
	 */
	public void loadIrSettings() {
		Global.irConfigType = Integer.parseInt(Global.prefs
				.getString("ir_config_type", "0"));
		Global.irAvailable = Integer.parseInt(Global.prefs
				.getString("ir_availability", "0"));
		Global.irType = Integer.parseInt(Global.prefs
				.getString("ir_type", "0"));

		Log.w("KAKA5", "Global.remoteMode:>> " + Global.connectionMode);

		Log.w("KAKA5", "Global.ServerIp:>> " + Global.serverIp);

		Log.w("KAKA5", "Global.remoteMode:>> " + Global.serverPort);

		if (Global.irAvailable == 1 && Global.connectionMode == 1) { // IR remote enabled
			Log.w("TOTO1", "**** Before Init_IR() ****");
			mainActivity.initIr(Global.appContext, Global.irConfigType);
			Log.w("KAKA5", "******************** CALLED FROM HERE ********************");
			scheduleAppLaunchNotice();
		}

		Global.connectAttempts = Global.connectionMode;

		// With IR unavailable, the connected flag is cleared whatever the mode.
		if (Global.irAvailable != 1) { // IR remote disabled
			Global.connected = false;
		}
	}

	/**
	 * Returns 1 as soon as one entry's IP (the text before its first '#') has no UUID in
	 * Global.channelMap, else 0. Every entry must contain '#', because substring(0, -1) throws. An
	 * empty list splits into one empty entry and throws as well, so callers pass a list that is
	 * not empty.
	 */
	public int hasMissingUuid(String deviceListFromDiscovery) {
		int uuidsNeeded = 0;
		String[] subDeviceEntries = deviceListFromDiscovery.split(";");

		for (int i = 0; i < subDeviceEntries.length; i++) {
			String device = subDeviceEntries[i];

			String mapUuid = Global.channelMap.get(device.substring(0,
					device.indexOf("#")));

			if (mapUuid == null) {
				uuidsNeeded = 1;
				break;
			}

		}

		return uuidsNeeded;

	}

	/**
	 * Runs an SSDP search on a pool thread. It resets foundDevices and both maps, multicasts the
	 * M-SEARCH, then receives answers until the 5000 ms socket timeout or, for trigger 2, until
	 * the saved device answers. Each new IPv4 answer from another host becomes a list entry and,
	 * for trigger 0, appears at once. Devices still lacking a UUID get a second search.
	 * onPostExecute then drops those still without one and hands the list on: trigger 0 to the
	 * dialog, 1 to handleBlankDiscovery, 2 to handleFoundDevices.
	 */
	public void startDiscovery(Context context, final int triggerSrc) {

		Log.w("KAKA5",
				"$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ mDiscoveryThread START $$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$");
		Log.w("KAKA7",
				"$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ mDiscoveryThread START $$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$");

		// discoveryBusy stays 1 while a discovery runs, and rename and refresh then show the busy
		// message instead. It goes back to 0 at the end of onPostExecute or in
		// dismissDeviceDialog.
		Global.discoveryBusy = 1;

		foundDevices = "";
		discoveryStopped = 0;

		Global.channelMap = new LinkedHashMap<String, String>();
		Global.configMap = new LinkedHashMap<String, String>();

		// This device's own address, used below to skip the echo of its own multicast request.
		localIp = Formatter.formatIpAddress(((WifiManager) Global.appContext
				.getSystemService(Context.WIFI_SERVICE)).getDhcpInfo().ipAddress);

		ssdpRequest = "M-SEARCH * HTTP/1.1\r\n" + "HOST: 239.255.255.250:1900\r\n"
				+ "MAN:\"ssdp:discover\"\r\n" + "ST:roku:ecp" + "\r\n" + "\r\n";

		new AsyncTask<String, String, String>() {

			@Override
			protected String doInBackground(String... params) {
				// stopBackgroundTasks sets backgroundStopped to 1, and then this task does nothing. The
				// same check after the loop keeps it from fetching UUIDs once the app has left the
				// foreground.
				if (Global.backgroundStopped == 0) {
					DatagramPacket packetD = null;
					byte[] message = null;

					try {
						String roku_ssdp = ssdpRequest;

						// The socket is kept in Global so closeDiscoverySocket and
						// stopBackgroundTasks can close it from other threads, which ends the
						// blocking receive.
						Global.ssdpSocket = new DatagramSocket();
						// Each receive waits at most 5000 ms. A timeout throws and ends the loop
						// through the catch below; for triggers 0 and 1 this is how the search
						// normally ends.
						Global.ssdpSocket.setSoTimeout(5000);
						DatagramPacket packet = new DatagramPacket(roku_ssdp.getBytes(),
								roku_ssdp.length(),
								InetAddress.getByName(multicastAddress), ssdpPort);
						Global.ssdpSocket.send(packet);

						// An answer longer than 5000 bytes is cut to the buffer size.
						message = new byte[5000];

						packetD = new DatagramPacket(message, 5000);

					} catch (Exception e) {
						Log.d("KAKA", "INIT ERROR..");
					}
					try {
						String incomingIpAddress;
						// receive until the socket times out or the saved device answers
						do {
							Log.w("KAKA1", "%%%%%%%%%%%%%%%%%%% BEFORE RECEIVE %%%%%%%%%%%%%%%%");
							Global.ssdpSocket.receive(packetD);
							lastSsdpResponse = new String(message, 0, packetD.getLength());

							// getAddress().toString() gives the address with a leading '/'.
							// Removing the slash leaves the bare address compared below.
							incomingIpAddress = packetD.getAddress().toString()
									.replace("/", "");
							Log.w("KAKA1", "IncomingIpAddress_Roku:- " + incomingIpAddress);

							if (!incomingIpAddress
									.equals(localIp)
									&& !foundDevices.contains(incomingIpAddress + "#")
									&& isValidIp(incomingIpAddress) == 1) { // own ip, duplicate ips and non IPv4 addresses are skipped

								// parseSsdpResponse fetches the device description over HTTP
								// before appending the entry, so each new device delays the next
								// receive by those fetches.
								parseSsdpResponse(lastSsdpResponse, "roku:ecp", 0);

								Log.w("KAKA1", "%%%%%%%%%%%%%%%%%%% findWord %%%%%%%%%%%%%%%%>" + foundDevices);
								refreshDeviceList(triggerSrc);
							} else {
								Log.e("LALA", ". [ROKU: OWN_BRODCAST/DUPLICATE_ROKU_IP/IPV6]");
							}
						} while (isDeviceFound(triggerSrc, incomingIpAddress) != 1);
					} catch (Exception e) {
						// A timeout, or a close from another thread, arrives here.
						// closeDiscoverySocket closes and clears the socket, and does nothing if
						// the socket is already closed.
						Log.w("KAKA1", "ROKU Exception CAUSE:-\n" + stackTraceToString(e));
						closeDiscoverySocket();
					}

					// The UUID search blocks this background thread for up to 8000 ms per receive,
					// and onPostExecute waits until it is done.
					if (Global.backgroundStopped == 0) {
						if (discoveryStopped == 0) {
							if (foundDevices.length() != 0) {
								fetchMissingUuids(foundDevices, triggerSrc);
							}
						}
					}

				}
				return "ok";
			}

			@Override
			protected void onPostExecute(String dummy) {
				Log.w("KAKA7", "====> mDiscovery");

				// onPostExecute runs on the UI thread. A stop from stopBackgroundTasks or
				// dismissDeviceDialog, or a finishing activity, discards the result, but
				// discoveryBusy is cleared in every case.
				if (Global.backgroundStopped == 0) {
					if (!activity.isFinishing() && discoveryStopped == 0) {

						Log.w("KAKA7", ">>>Inside Discovery: Device Search Data(Null UUIDs included): <" + foundDevices + ">");

						// devices without a UUID are dropped
						if (foundDevices.length() != 0) {

							foundDevices = filterKnownDevices(foundDevices);
						}

						Log.w("KAKA7", ">>>Inside Discovery: Device Search Data(Null UUIDs excluded): <" + foundDevices + ">");

						String deviceListFromDiscovery = foundDevices;

						Log.w("KAKA5",
								"$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ mDiscoveryThread END $$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$");
						Log.w("KAKA7",
								"$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ mDiscoveryThread END $$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$");
						// which caller started the discovery decides what is done with the result
						if (triggerSrc == 0) {
							updateEmptyState(deviceListFromDiscovery);
						} else if (triggerSrc == 1) {
							handleBlankDiscovery(deviceListFromDiscovery);
						} else if (triggerSrc == 2) {
							handleFoundDevices(deviceListFromDiscovery);
						}

					}

				}
				Global.discoveryBusy = 0;

			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
	}

	/**
	 * Holds one row's views, so getView looks them up once per inflated row. position records the
	 * row last bound to it.
	 */
	class DeviceViewHolder {
		TextView fileName, fileDetails;
		ImageView playIcon, editIcon;
		RadioButton checkBox;
		int position;
	}

	/**
	 * Serves the static deviceEntries and deviceCount to the dialog's list. getItem and getItemId
	 * return the position itself, so row data is read back from deviceEntries by index.
	 */
	public class DeviceListAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public DeviceListAdapter() {

			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		@Override
		public int getCount() {
			return deviceCount;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Inflates deviceitem on first use and afterwards reuses the row's holder through the
			// view tag. Each bind replaces the click listeners, so they act on the current
			// position. The name and details come from 'ip#port##name###rest': 'ip#8060##Den###S1'
			// shows 'Den' above 'S1'. An entry without '#' shows empty text, and a parsing
			// exception leaves the row as it was last bound.
			DeviceViewHolder holder;
			if (convertView == null) {

				holder = new DeviceViewHolder();
				convertView = inflater.inflate(R.layout.deviceitem, null);

				holder.playIcon = (ImageView) convertView
						.findViewById(R.id.play);
				holder.fileName = (TextView) convertView
						.findViewById(R.id.filename);
				holder.fileDetails = (TextView) convertView
						.findViewById(R.id.filedetails);
				holder.checkBox = (RadioButton) convertView
						.findViewById(R.id.itemCheckBox);
				holder.editIcon = (ImageView) convertView
						.findViewById(R.id.editDevice);

				convertView.setTag(holder);
			} else {
				holder = (DeviceViewHolder) convertView.getTag();
			}
			// The radio button's view id becomes the row position.
			holder.checkBox.setId(position);
			final DeviceViewHolder finalHolder = holder;
			holder.checkBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Picking a row saves and connects that device through selectDevice, then
					// closes the dialog.
					finalHolder.checkBox.setChecked(true);
					selectDevice(Global.appContext, position);

					deviceDialog.dismiss();
				}
			});

			try {
				String str = deviceEntries[position];

				final String newDevice = str;
				holder.editIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (newDevice.indexOf("#") != -1) {
							// A rename is refused while discoveryBusy is 1, because a running
							// search rewrites foundDevices and the maps that renameDevice reads.
							if (Global.discoveryBusy != 1) {
								showRenameDialog(Global.appContext,
										position,
										newDevice.substring(
												newDevice.indexOf("##") + 2,
												newDevice.indexOf("###")));
							} else {
								showToast(Global.appContext,
										Global.appContext.getResources().getString(R.string.deviceBusy), "", Color.parseColor("#59D0F3"), 0);
							}
						}
					}
				});

				String str1, str2;
				str1 = "";
				str2 = "";

				if (str.indexOf("#") != -1) {
					String org = deviceEntries[position];
					String uuid = Global.channelMap.get(org.substring(0,
							str.indexOf("#")));

					str1 = str.substring(str.indexOf("##") + 2, str.indexOf("###"));
					str2 = str.substring(str.indexOf("###") + 3, str.length());
					// The check mark is set only when the row's UUID is known; it is compared with
					// selectedSerial.
					if (uuid != null) {
						if (uuid.equals(selectedSerial)) {
							holder.checkBox.setChecked(true);
						} else {
							holder.checkBox.setChecked(false);
						}
					}

				}
				holder.fileName.setText(str1);
				holder.fileDetails.setText(str2);
				holder.position = position;
			}

			catch (Exception e) {
				Log.w("KAKA1", "!!! Adapter exception !!!");
			}

			return convertView;
		}

	}

	/**
	 * Builds and shows the device picker. Trigger 0 starts a fresh search behind a spinning wait
	 * icon and fills the list as answers arrive. Trigger 1 shows the list already held in
	 * foundDevices. The width is the display width less 25 dp, colours follow themeMode, and the
	 * save, back and refresh actions are wired here. The static view fields are replaced, so later
	 * updates reach the latest dialog.
	 */
	public void showDeviceDialog(Context context, final int triggerSrc) {
		deviceCount = 0;

		deviceDialog = new Dialog(context);
		deviceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		deviceDialog.setContentView(R.layout.devices_dlg);

		saveButton = (Button) deviceDialog.findViewById(R.id.savebtn);
		refreshButton = (Button) deviceDialog.findViewById(R.id.refbtn);
		noDeviceText = (TextView) deviceDialog.findViewById(R.id.noDevFound);
		availText = (TextView) deviceDialog.findViewById(R.id.avail);

		waitIcon = (ImageView) deviceDialog.findViewById(R.id.wait123);

		deviceListView = (ListView) deviceDialog
				.findViewById(R.id.deviceView);
		deviceListView.setAdapter(deviceAdapter);

		if (triggerSrc == 0) {

			// Only trigger 0 reloads the saved serial that marks the checked row; trigger 1 keeps
			// the previous value.
			selectedSerial = Global.prefs.getString("serial_num", "");

			waitIcon.setVisibility(ImageView.VISIBLE);
			waitIcon.bringToFront();

			//showSpinner
			View viewObj = waitIcon;
			Animation rotate = new AnimationUtils().loadAnimation(context, R.anim.rotate);

			viewObj.startAnimation(rotate);

			startDiscovery(context, 0);

		} else if (triggerSrc == 1) {
			waitIcon.setVisibility(ImageView.INVISIBLE);

			// For trigger 1, foundDevices holds the list already filtered by the finished search,
			// so each of its rows has a UUID.
			deviceEntries = foundDevices.split(";");
			deviceCount = deviceEntries.length;

			deviceAdapter.notifyDataSetChanged();
		}

		deviceDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		// 25 dp in pixels. With density 2.0 this is 50 px, so a 1080 px wide display gives a 1030
		// px wide dialog.
		int sideMarginInPixels = (int) (25 * Global.appContext
				.getResources().getDisplayMetrics().density);

		Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		lp.copyFrom(deviceDialog.getWindow().getAttributes());
		lp.width = (display.getWidth()) - sideMarginInPixels;
		deviceDialog.getWindow().setAttributes(lp);

		RelativeLayout llt2 = (RelativeLayout) deviceDialog
				.findViewById(R.id.contact);

		// Dialog box color
		if (Global.themeMode.equals("1")
				|| Global.themeMode.equals("2")) {
			int color = Color.parseColor("#57696F");
			llt2.setBackgroundColor(Color.parseColor("#EBF1F5"));
			noDeviceText.setTextColor(color);
			availText.setTextColor(color);
		} else if (Global.themeMode.equals("3")
				|| Global.themeMode.equals("4")
				|| Global.themeMode.equals("5")) {
			int color = Color.parseColor("#9D9D9D");
			llt2.setBackgroundResource(R.drawable.basic_rect_filled);
			noDeviceText.setTextColor(color);
			availText.setTextColor(color);
		}

		deviceListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {

						// selectDevice closes the dialog itself when the row has a UUID. A row
						// without one does nothing.
						selectDevice(context, position);
					}
				});

		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Saves connectAttempts, which loadIrSettings set from the mode, as my_mode.
				Global.prefsEditor.putString(
						"my_mode", "" + Global.connectAttempts);
				Global.prefsEditor.commit();

				dismissDeviceDialog();
			}
		});

		deviceDialog
				.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog,
							int keyCode, KeyEvent event) {
						// The listener returns true for every key, so keys other than a back
						// release are consumed with no effect.
						if (keyCode == KeyEvent.KEYCODE_BACK
								&& event.getAction() == KeyEvent.ACTION_UP) {

							Global.prefsEditor.putString(
									"my_mode",
									"" + Global.connectAttempts);
							Global.prefsEditor.commit();
							dismissDeviceDialog();
						}

						return true;
					}
				});

		refreshButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				refreshButton.setBackgroundColor(context.getResources()
						.getColor(android.R.color.transparent));

				// Refresh reopens the dialog with trigger 0, which starts a new search. While a
				// search is running, it only shows the busy toast.
				if (Global.discoveryBusy == 0) {
					deviceDialog.dismiss();
					showDeviceDialog(context, 0);

				} else {
					showToast(context, context.getResources().getString(R.string.deviceBusy), "", Color.parseColor("#59D0F3"), 0);

				}

			}
		});

		try {
			// Showing a dialog for a finishing activity can throw, so show is skipped in that case
			// and any other failure is swallowed.
			if (!activity.isFinishing()) {
				deviceDialog.show();
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Handles a trigger 2 search, which runs after the saved device failed its check. If an
	 * entry's UUID equals the saved serial_num, that entry is selected when its IP differs from
	 * serverIp or the last status was 0, which reconnects to the device at its new address. If no
	 * entry matches, the picker opens with trigger 1. Unless a device was selected, monitorTvPower
	 * then watches the saved IP with the current status.
	 */
	public void handleFoundDevices(String deviceListFromDiscovery) {
		Log.w("KAKA5",
				"$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ nonBlankIPHandeling START $$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$");
		Log.w("KAKA7",
				"$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ nonBlankIPHandeling START $$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$");
		Log.w("KAKA5",
				"@@@@@@@@@@ deviceListFromDiscovery >" + deviceListFromDiscovery + ", Global.connectionStatus: " + Global.connectionStatus);
		Log.w("KAKA7",
				"@@@@@@@@@@ deviceListFromDiscovery >" + deviceListFromDiscovery + ", Global.connectionStatus: " + Global.connectionStatus);

		int ipChanged = 0;
		if (deviceListFromDiscovery.length() != 0) {
			Log.w("KAKA7", "<<<<<< SOME DEVICES FOUND >>>>>>");
			deviceEntries = deviceListFromDiscovery.split(";");
			deviceCount = deviceEntries.length;

			String savedSerial = Global.prefs.getString("serial_num", "SerialNumber");
			Log.w("KAKA7", "Previously Saved ID: " + savedSerial);

			String matchedEntry = null;
			int matchedIndex = 0;
			int idFound = 0;
			for (int i = 0; i < deviceEntries.length; i++) {
				String entry = deviceEntries[i];
				String newUuid = Global.channelMap.get(entry.substring(0, entry.indexOf("#")));
				Log.w("KAKA7", ">>IP: " + entry.substring(0, entry.indexOf("#")) + ", newUuid: " + newUuid);
				// The match uses the UUID in Global.channelMap, not the serial text inside the
				// entry.
				if (newUuid != null && newUuid.equals(savedSerial)) {
					matchedEntry = entry;
					matchedIndex = i;
					idFound = 1;
					break;
				}
			}

			Log.w("KAKA7",
					"!!! Previously Saved ID Found or Not(0:1:2 :: <Not_Found>:<Found>:<Null_Uuid>): " + idFound + " !!!");
			if (idFound == 1) {
				Log.w("KAKA7", "<<<<<< ID FOUND >>>>>>");
				String newIp = matchedEntry.substring(0, matchedEntry.indexOf("#"));
				Log.w("KAKA5", "!!! NEW IP: " + newIp);
				Log.w("KAKA1", "!!! PREVIOUS SAVED IP: " + Global.serverIp + " !!!");
				if (!Global.serverIp.equals(newIp) || Global.connectionStatus == 0) {
					Log.w("KAKA7", "!!!! FOUND IP ADDRESS CHANGE !!!!");
					selectDevice(Global.appContext, matchedIndex);
					ipChanged = 1;
				}
			} else if (idFound == 0) {
				Log.w("KAKA7", "<<<<<< ID NOT FOUND >>>>>>");
				showDeviceDialog(Global.appContext, 1);
			}
		} else {
			Log.w("KAKA7", "<<<<<< NONE OF THE DEVICES ARE FOUND >>>>>>");
		}

		Log.w("KAKA5",
				"$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ nonBlankIPHandeling END $$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$");
		Log.w("KAKA7",
				"$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ nonBlankIPHandeling END $$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$");
		if (ipChanged == 0) {
			monitorTvPower(Global.connectionStatus);
		}
	}

	/**
	 * Saves the entry at position in deviceEntries as the current device and connects to it;
	 * nothing happens unless its IP has a UUID in Global.channelMap. For 'ip#8060##Den###S1' it
	 * stores server_ip 'ip', server_port '8060', friendly_name 'Den' and model_name 'S1', plus the
	 * UUID as serial_num and the link from configMap. It then sets mode 0, shows the connected
	 * toast, fetches device info with purpose 1 and opens the websocket. The port goes through
	 * parseInt.
	 */
	public void selectDevice(Context context, int position) {
		String selected = deviceEntries[position];
		Log.w("KAKA1", "Saved Details: " + selected);

		if (Global.channelMap.get(selected.substring(0, selected.indexOf("#"))) != null) {
			// The dialog closes first, and dismissDeviceDialog also stops any search that is
			// running.
			dismissDeviceDialog();

			if (selected.contains("#")) {
				String ip = selected.substring(0, selected.indexOf("#"));
				String port = selected.substring(selected.indexOf("#") + 1, selected.indexOf("##"));
				String friendlyName = selected.substring(selected.indexOf("##") + 2, selected.indexOf("###"));
				String serial = Global.channelMap.get(ip);
				String locationLink = Global.configMap.get(ip);
				String modelName = selected.substring(selected.indexOf("###") + 3, selected.length());

				Global.prefsEditor.putString("server_ip", ip);
				Global.prefsEditor.putString("server_port", port);
				Global.prefsEditor.putString("friendly_name", friendlyName);
				Global.prefsEditor.putString("serial_num", serial);
				Global.prefsEditor.putString("location_link", locationLink);
				Global.prefsEditor.putString("model_name", modelName);
				Global.prefsEditor.putString("my_mode", "0");
				Global.prefsEditor.commit();

				Global.connectionMode = 0;
				Global.serverIp = ip;
				Global.serverPort = Integer.parseInt(port);
				Log.w("KAKA9", "==>>" + connectionStatus);
				// Global.connectionStatus 1 together with toastHasShownOnce 0 makes showConnectionToast
				// show the "Connected" toast for this device.
				Global.connectionStatus = 1;
				Global.toastHasShownOnce = 0;
				showConnectionToast();
				Log.w("KAKA9", "==>>CAME HERE=====>>>>>");
				fetchDeviceInfoAndShow(Global.appContext, 1);
				connectWebSocket(Global.serverIp, Global.serverPort, Global.timeoutMs);
			}
		}
	}

	public String stackTraceToString(Exception e) {
		StringWriter writer = new StringWriter();
		e.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}

	/**
	 * Removes one 'serial###name;' record from the mapping string: 'A###Den;B###Hall;' with serial
	 * 'B' gives 'A###Den;'. With no record for the serial, the mapping comes back unchanged.
	 */
	public String removeSerialMapping(String mapping, String serial) {
		if (mapping.contains(serial + "###")) {
			int start = mapping.indexOf(serial + "###");
			int end = mapping.indexOf(";", start) + 1;
			mapping = mapping.substring(0, start) + mapping.substring(end, mapping.length());
		}
		return mapping;
	}

	// Puts the settings of R.xml.preference_settings back to their defaults
	public void resetSettings() {
		Global.prefsEditor.remove("vibrator_on_off").remove("warning_on_off").remove("shaking_on_off")
				.remove("channel_col_num").remove("side_buttons_flag").remove("sideKeyVolCntrl_on_off").commit();
		// With readAgain true, setDefaultValues re-reads the XML defaults, but it only fills keys
		// that have no value, which is why the keys are removed first.
		PreferenceManager.setDefaultValues(Global.appContext, R.xml.preference_settings, true);
		// The copies that the keys and the shaker read follow the restored defaults.
		Global.vibratorOnOff = Global.prefs.getString("vibrator_on_off", "1");
		Global.warningOnOff = Global.prefs.getString("warning_on_off", "2");
		Global.shakingOnOff = Global.prefs.getString("shaking_on_off", "2");
		Global.sideKeyMode = Global.prefs.getString("sideKeyVolCntrl_on_off", "1");
		Global.sideButtonsFlag = Integer.parseInt(Global.prefs.getString("side_buttons_flag", "1"));
	}

	/**
	 * Forgets the saved device. The preferences go back to placeholder values, custom names are
	 * cleared, and serverIp becomes empty, so the next startDiscoveryProcess searches with trigger
	 * 1 instead of checking a saved device.
	 */
	public void resetSavedDevice() {
		foundDevices = "";
		Global.prefsEditor.putString("server_ip", "");
		Global.prefsEditor.putString("server_port", "8060");
		Global.prefsEditor.putString("friendly_name", "My Roku");
		Global.prefsEditor.putString("serial_num", "SerialNumber");
		Global.prefsEditor.putString("model_name", "notfound");
		Global.prefsEditor.putString("serialNumMapping", "");
		Global.prefsEditor.putString("my_mode", "0");
		Global.prefsEditor.commit();
		Global.serverIp = "";
		Global.serverPort = Integer.parseInt("8060");
	}

	/**
	 * Fills Global.channelMap for entries of devicesWhichNeedUuid that lack a UUID, and returns 1
	 * at once when none are missing. Otherwise it multicasts an ssdp:all search with MX 5 and
	 * reads answers with an 8000 ms timeout, taking a UUID and a location link from each answer
	 * sent by a listed IP. It returns 1 once no entry is missing, and 0 on a timeout, a failed
	 * setup or a null channelMap. monitorTvPower reads the 1 as a sign that the TV answered.
	 */
	public int fetchMissingUuids(String devicesWhichNeedUuid, int triggerSrc) {
		Log.w("KAKA7", "####### retreiveLeftOverUUIDs() Called, devicesWhichNeedUuid> " + devicesWhichNeedUuid);

		if (Global.channelMap != null) {
			if (hasMissingUuid(devicesWhichNeedUuid) != 1) {
				Log.w("KAKA7", "!!! ALL THE UUIDs ARE PRESENT !!!");
				return 1;
			}
			Log.w("KAKA5", "!!! FUNCTION mSearchForUuid() FIRED TO FETCH THE MISSING UUIDs !!!");

			DatagramPacket receivePacket = null;
			byte[] buffer = null;
			try {
				Global.udpSocket = new DatagramSocket();
				Global.udpSocket.setSoTimeout(8000);
				byte[] request = ("M-SEARCH * HTTP/1.1\r\n" + "HOST: 239.255.255.250:1900\r\n"
						+ "MAN:\"ssdp:discover\"\r\n" + "MX:5\r\n" + "ST:ssdp:all\r\n" + "\r\n").getBytes();
				DatagramPacket sendPacket = new DatagramPacket(request, 91,
						InetAddress.getByName(multicastAddress), ssdpPort);
				Global.udpSocket.send(sendPacket);
				buffer = new byte[5000];
				receivePacket = new DatagramPacket(buffer, 5000);
			} catch (Exception e) {
				Log.d("OK", "mSearchForUuid ERROR..");
			}

			try {
				do {
					Global.udpSocket.receive(receivePacket);
					String response = new String(buffer, 0, receivePacket.getLength());
					String incomingIpAddress = receivePacket.getAddress().toString().replace("/", "");
					Log.w("KAKA7", ">incomingIpAddress: " + incomingIpAddress);

					// Answers from IPs outside the list, or from IPs whose UUID is already known,
					// are skipped. Checking for the '#' after the IP keeps one address from
					// matching a longer address that starts with it.
					if (Global.channelMap.get(incomingIpAddress) == null
							&& devicesWhichNeedUuid.contains(incomingIpAddress + "#")) {
						String uuid = extractUuid(response);
						if (uuid != null) {
							Global.channelMap.put(incomingIpAddress, uuid);
							Log.w("KAKA7",
									"############### [UUID UPDATED] Incoming IpAddress: " + incomingIpAddress + ", UUID: " + uuid
											+ " ###############");
						}
						// The location link is stored only when none is present, so a link
						// recorded earlier by the description fetch is kept.
						if (Global.configMap.get(incomingIpAddress) == null) {
							String locationLink = extractLocation(response);
							if (locationLink != null) {
								Global.configMap.put(incomingIpAddress, locationLink);
							}
							Log.w("KAKA7",
									"############### [LOCATION LINK UPDATED]: Incoming IpAddress : " + incomingIpAddress
											+ ", Location Link: " + Global.configMap.get(incomingIpAddress) + " ###############");
						}
					} else {
						Log.w("KAKA7",
								"############### [DUPLICATE/NOT_NEEDED] EITHER UUID HAS BEEN UPDATED ALREADY OR IP IS NOT IN OUR DEVICE LIST ############### ");
					}
					// For trigger 0 this reposts the open dialog's list; for other triggers it
					// does nothing.
					refreshDeviceList(triggerSrc);
				} while (hasMissingUuid(devicesWhichNeedUuid) != 0);

				Log.w("KAKA7", "!!!! DESIRED UUIDs ARE FOUND, NOW BREAKING !!!!");
				closeUuidSocket();
				return 1;
			} catch (Exception e) {
				Log.w("KAKA7", "!!! Exception :: retreiveLeftOverUUIDs !!!\n" + stackTraceToString(e));
				closeUuidSocket();
			}
		}
		return 0;
	}

	/**
	 * Colours the action bar title and subtitle. Status 1 uses the lighter pair, status 0 the
	 * darker pair, and any other value uses colour 0, which is fully transparent. Any failure,
	 * such as a missing action bar, is only logged.
	 */
	public void setTitleAndSubtitle(String subtitle, int status) {
		try {
			int titleColor;
			int subtitleColor;
			if (status == 1) {
				titleColor = Color.parseColor("#9D9D9D");
				subtitleColor = Color.parseColor("#787878");
			} else if (status == 0) {
				titleColor = Color.parseColor("#343434");
				subtitleColor = Color.parseColor("#303030");
			} else {
				titleColor = 0;
				subtitleColor = 0;
			}
			Log.w("KAKA3", "-->Discovery()-->setTitleAndSubTitle()> " + status);

			String title = Global.appContext.getResources().getString(R.string.tvBrandName) + " Remote";
			SpannableString titleSpan = new SpannableString(title);
			titleSpan.setSpan(new ForegroundColorSpan(titleColor), 0, title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			Global.mainActivity.getSupportActionBar().setTitle(titleSpan);

			SpannableString subtitleSpan = new SpannableString(subtitle);
			subtitleSpan.setSpan(new ForegroundColorSpan(subtitleColor), 0, subtitle.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			Global.mainActivity.getSupportActionBar().setSubtitle(subtitleSpan);
		} catch (Exception e) {
			Log.w("KAKA7", "-->Discovery()-->setTitleAndSubTitle() Exception");
		}
	}

	/**
	 * On a pool thread, fetches /query/device-info from the saved server_ip and server_port, but
	 * only when getWifiState returns 2 and an IP is saved. fetchTvInfo turns the reply into
	 * 'isTv#privateListening##uptime###'. For purpose 1, the first field is stored as
	 * isVolumeSupported and the second as isPrivateListenSupported, both in Global and in the
	 * preferences. An empty reply does nothing.
	 */
	@SuppressLint("NewApi")
	public void fetchDeviceInfoAndShow(final Context context, final int purpose) {
		// 1: store the volume and private listening support
		// 2 and 3: show the device uptime

		new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				int wifiState = getWifiState(RokuDiscovery.this.context);
				String uptimeString = "";

				if (wifiState == 2) {
					try {
						String roku_ip = Global.prefs.getString(
								"server_ip", "");
						String roku_port = Global.prefs.getString(
								"server_port", "8060");

						if (roku_ip.length() != 0) {
							String cgiString = "http://" + roku_ip + ":"
									+ roku_port + "/query/device-info";
							uptimeString = fetchTvInfo(cgiString);
						}

					} catch (Exception e) {
						Log.d("KAKA", "Error123");
					}

				}
				return uptimeString;
			}

			@Override
			protected void onPostExecute(String uptimeString) {

				if (uptimeString.length() != 0) {

					if (purpose == 1) {
						String isVolumeSupported = uptimeString.substring(0,
								uptimeString.indexOf("#"));
						String isPrivateListenSupported = uptimeString
								.substring(uptimeString.indexOf("#") + 1,
										uptimeString.indexOf("##"));

						Global.isVolumeSupported = isVolumeSupported;
						Global.isPrivateListenSupported = isPrivateListenSupported;

						Global.prefsEditor.putString(
								"isVolumeSupported",
								"" + isVolumeSupported);
						Global.prefsEditor.putString(
								"isPrivateListenSupported",
								"" + isPrivateListenSupported);
						Global.prefsEditor.commit();

					} else if (purpose == 2 || purpose == 3) {
						// 90061 seconds splits into 1 day (86400), 1 hour (3600), 1 minute and 1
						// second, shown as 01:01:01:01. parseInt throws if the uptime field is not
						// a number, for example the text 'null' left by a missing tag.
						long seconds = Integer.parseInt(uptimeString
								.substring(
										uptimeString.indexOf("##") + 2,
										uptimeString.indexOf("###")));
						long day = seconds / (24 * 3600);
						long modSec = seconds % (24 * 3600);
						long hour = modSec / 3600;
						modSec = modSec % 3600;
						long mn = modSec / 60;
						modSec = modSec % 60;
						long sec = modSec;

						String toastTitle = "Roku is Switched ON since";
						String toastMsg = day + " Days, " + hour + " Hours, "
								+ mn + " Minutes";

						String dayPrefix = String.format("%02d", day);
						String hourPrefix = String.format("%02d", hour);
						String minPrefix = String.format("%02d", mn);
						String secPrefix = String.format("%02d", sec);

						String uptimeText = "Device UpTime  (DD:HH:MM:SS :: "
								+ dayPrefix + ":" + hourPrefix + ":"
								+ minPrefix + ":" + secPrefix + ")";

						Global.statusView.setText(uptimeText);

						// Purpose 2 shows the toast now; purpose 3 delays it by 800 ms through
						// ToastTimer.
						if (purpose == 2) {
							showToast(context, "Roku is Switched ON since", day + " Days, " + hour + " Hours, " + mn + " Minutes", Color.parseColor("#59D0F3"), 1);
						} else if (purpose == 3) {
							new ToastTimer(800, 100, toastTitle,
									toastMsg, context).start();
						}
					}
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
	}

	/**
	 * Opens a dialog to rename the device at position, prefilled with prevName. It reuses
	 * settings_dlg with its dropdown hidden and a width of the display less 20 dp. Saving requires
	 * a known UUID for the row's IP and a name of 1 to 18 characters after ';', '#' and '*' are
	 * turned into spaces. Those characters separate fields in the device list and the name
	 * mapping.
	 */
	public void showRenameDialog(Context context, final int position,
			String prevName) {

		final Dialog saveDialog = new Dialog(context);
		saveDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		saveDialog.setContentView(R.layout.settings_dlg);

		int sideMarginInPixels = (int) (20 * context.getResources()
				.getDisplayMetrics().density);

		Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		lp.copyFrom(saveDialog.getWindow().getAttributes());
		lp.width = (display.getWidth()) - sideMarginInPixels;
		saveDialog.getWindow().setAttributes(lp);

		final Button cancelButton = (Button) saveDialog
				.findViewById(R.id.cancelbtn);
		final Button saveButton = (Button) saveDialog
				.findViewById(R.id.savebtn);

		TextView text = (TextView) saveDialog.findViewById(R.id.faq);

		final AutoCompleteTextView dropdown = (AutoCompleteTextView) saveDialog
				.findViewById(R.id.autocompletetextviewConect);

		dropdown.setVisibility(View.GONE);

		final EditText editDeviceNameEditText = (EditText) saveDialog
				.findViewById(R.id.editDeviceName);
		editDeviceNameEditText.setVisibility(View.VISIBLE);
		editDeviceNameEditText.setHint(context.getResources().getString(
				R.string.renameDevice));
		editDeviceNameEditText.setText(prevName);

		text.setText(context.getResources().getString(R.string.renameDevice));

		RelativeLayout llt2 = (RelativeLayout) saveDialog
				.findViewById(R.id.contact);

		// Dialog box color
		if (Global.themeMode.equals("1")
				|| Global.themeMode.equals("2")) {
			int color = Color.parseColor("#57696F");
			llt2.setBackgroundColor(Color.parseColor("#EBF1F5"));
		} else if (Global.themeMode.equals("3")
				|| Global.themeMode.equals("4")
				|| Global.themeMode.equals("5")) {
			int color = Color.parseColor("#9D9D9D");
			llt2.setBackgroundResource(R.drawable.basic_rect_filled);
		}

		saveButton.setText(context.getResources().getString(R.string.ok1));

		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				String current, uuid;
				current = deviceEntries[position];
				String ip = current.substring(0, current.indexOf("#"));

				uuid = Global.channelMap.get(ip);

				if (uuid != null) {

					String str = editDeviceNameEditText.getText()
							.toString().replaceAll(";", " ")
							.replaceAll("#", " ")
							.replaceAll("\\*", " ");
					Log.w("KAKA1", "###str:" + str + ", len: " + str.length());

					String nameError = "";
					// The length is checked after the replacement, so the spaces count: ';;'
					// becomes a two-space name that passes.
					if (str.length() == 0 || str.length() > 18) {
						if (str.length() == 0) {
							nameError = "Blank Name is not Allowed";
						} else {
							nameError = "Can not exceed more than 18";
						}

						Toast.makeText(
								Global.appContext,
								nameError,
								Toast.LENGTH_LONG)
								.show();

					} else {
						Toast.makeText(
								Global.appContext,
								context
										.getResources()
										.getString(
												R.string.deviceRenamed),
								Toast.LENGTH_LONG)
								.show();

						renameDevice(position, str);

						saveDialog.dismiss();
					}
				} else {
					Toast.makeText(
							Global.appContext,
							Global.appContext
									.getResources()
									.getString(
											R.string.deviceNotRenamed),
							Toast.LENGTH_LONG)
							.show();

				}

			}

		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				saveDialog.dismiss();
			}
		});

		try {
			if (!activity.isFinishing()) {
				saveDialog.show();
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Closes the search socket and clears the field; a thread blocked in receive then throws and
	 * leaves its loop. Does nothing when the socket is already null or closed.
	 */
	public void closeDiscoverySocket() {
		if (Global.ssdpSocket != null && !Global.ssdpSocket.isClosed()) {
			Global.ssdpSocket.close();
			Global.ssdpSocket = null;

			Log.w("KAKA1", "!!! Roku Discovery socket < ssdpSocket > Closed !!!");
		}
	}

	/**
	 * Works like closeDiscoverySocket, for the UUID search socket in Global.udpSocket.
	 */
	public void closeUuidSocket() {
		if (Global.udpSocket != null && !Global.udpSocket.isClosed()) {
			Global.udpSocket.close();
			Global.udpSocket = null;

			Log.w("KAKA1", "!!! socket < uuidSoc > for getting uuid closed !!!");
		}
	}

	/**
	 * Shows a full-width prompt at the bottom of the screen, without dimming, whose button opens
	 * the system Wi-Fi settings. The dialog is stored in Global.wifiDialog even when it was not
	 * shown, so NetworkChangeReceiver can dismiss it once getWifiState returns 2.
	 */
	public void showWifiDialog(Context context) {

		Log.d("KAKA", "!!!!!!!!!!!!!!! cont:-" + context);

		final Dialog saveDialog = new Dialog(context);
		saveDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		saveDialog.setContentView(R.layout.wifi_toggle_dlg);

		final Button wifiSettingsButton = (Button) saveDialog
				.findViewById(R.id.savebtn);

		float factor = context.getResources().getDisplayMetrics().density;

		Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		lp.copyFrom(saveDialog.getWindow().getAttributes());
		lp.width = display.getWidth();
		lp.gravity = Gravity.BOTTOM;
		saveDialog.getWindow().setAttributes(lp);
		saveDialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		TextView messageText = (TextView) saveDialog.findViewById(R.id.text1);

		RelativeLayout llt1 = (RelativeLayout) saveDialog
				.findViewById(R.id.about);

		if (Global.themeMode.equals("1")
				|| Global.themeMode.equals("2")) {

		} else if (Global.themeMode.equals("3")
				|| Global.themeMode.equals("4")
				|| Global.themeMode.equals("5")) {
			int textColor = Color.parseColor("#101010");
			messageText.setTextColor(textColor);
		}

		saveDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);

		RelativeLayout llt = (RelativeLayout) saveDialog
				.findViewById(R.id.about);

		Animation enterAnim = new AnimationUtils().loadAnimation(context,
				R.anim.come_up_disappear1);
		llt.startAnimation(enterAnim);

		wifiSettingsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
				context.startActivity(intent);
				saveDialog.dismiss();
			}
		});

		try {
			if (!activity.isFinishing()) {
				saveDialog.show();
			}
		} catch (Exception e) {
		}

		Global.wifiDialog = saveDialog;

	}

	/**
	 * Posts showWifiDialog to the main looper, so the dialog is built on the UI thread whatever
	 * thread calls this.
	 */
	public void postWifiDialog(final Context context) {

		new Handler(Looper.getMainLooper()).post(
				new Runnable() {
					@Override
					public void run() {
						showWifiDialog(context);

					}
				});

	}

	/**
	 * Tests the saved device in two steps: an InetAddress reachability check within timeoutMs,
	 * then a websocket connection whose outcome waitForWebSocket waits for. Returns
	 * Global.websocketStatus at the end of that wait, or 0 when the host is unreachable or the
	 * lookup fails. It can block for about twice timeoutMs plus 500 ms, so it runs on a background
	 * thread.
	 */
	public int checkConnection(String roku_ip, int roku_port, int timeoutMs) {
		int status = 0;
		Log.w("KAKA1", "!!! checkConnection Called !!!");
		// The flags are cleared first, so a result left by an earlier attempt is not read as this
		// one's.
		Global.connectionStatus = 0;
		Global.websocketDone = 0; // set to 1 only when the websocket connection attempt is complete
		Global.websocketStatus = 0;
		Log.w("KAKA1", ">>Global.websocket (BEFORE): " + Global.webSocket);
		try {
			InetAddress inet = InetAddress.getByName(roku_ip);
			if (inet.isReachable(timeoutMs)) {
				Log.w("KAKA1", "--- Host is Reachable ----");
				connectWebSocket(roku_ip, roku_port, timeoutMs);

				status = waitForWebSocket(timeoutMs);

			} else {
				Log.w("KAKA1", "--- Host is not Reachable ----");
			}
		} catch (Exception e) {
			Log.w("KAKA1", ">>>>websocketRoku-->WebSocketConnection Exception...");
			e.printStackTrace();
		}
		Log.w("KAKA1", ">>Global.websocket (AFTER): " + Global.webSocket);
		return status;
	}

	/**
	 * On a pool thread, first uses verifyUuid to confirm that the saved IP still serves the saved
	 * UUID, then runs checkConnection; a mismatch counts as status 0 without trying to connect.
	 * The result goes into both status fields. Back on the UI thread it shows the connection
	 * toast, then starts monitorTvPower on status 1 or, on status 0, a trigger 2 search for the
	 * device at a new address.
	 */
	public void startConnectionCheck() {
		Log.w("KAKA7", "Inside checkConnectionThread>>>");
		new AsyncTask<String, String, Integer>() {
			@Override
			protected Integer doInBackground(String... params) {
				int status;
				if (verifyUuid() == 1) {
					status = checkConnection(Global.serverIp, Global.serverPort, Global.timeoutMs);
				} else {
					status = 0;
				}
				Log.w("KAKA7", ">>>checkConnectionThread:status>>> " + status);
				connectionStatus = status;
				Global.connectionStatus = status;
				return status;
			}

			@Override
			protected void onPostExecute(Integer status) {
				Log.w("KAKA7", "TvConnectionStatusToast() called from checkConnectionThread()");
				showConnectionToast();
				if (status.intValue() == 1) {
					monitorTvPower(Global.connectionStatus);
				} else if (status.intValue() == 0) {
					startDiscovery(Global.appContext, 2);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
	}

	/**
	 * Returns 1 when a TCP connection to host and port opens within timeoutMs, else 0.
	 */
	public int isPortReachable(String host, int port, int timeoutMs) {
		int status;
		try {
			InetSocketAddress address = new InetSocketAddress(host, port);
			Socket socket = new Socket();
			socket.connect(address, timeoutMs);
			socket.close();
			status = 1;
		} catch (Exception e) {
			Log.d("KAKA", "Connection exception...");
			status = 0;
		}
		return status;
	}

	// returns "1*<custom name>" when the serial has a saved name, else "0*0"
	public String getCustomName(String serial) {
		// For mapping 'S1###Den;S2###Hall;' and serial 'S2', the name runs from after 'S2###' to
		// the next ';', giving '1*Hall'. A null serial looks up the text 'null###'.
		String mapping = Global.prefs.getString("serialNumMapping", "");
		String key = serial + "###";
		return mapping.contains(key)
				? "1*" + mapping.substring(mapping.indexOf(key) + key.length(),
						mapping.indexOf(";", mapping.indexOf(key) + key.length()))
				: "0*0";
	}

	/**
	 * Accepts text with exactly four dot-separated parts, which skips IPv6 senders: 'a.b.c.d'
	 * gives 1, while 'fe80::1' and '1.2.3' give 0.
	 */
	public int isValidIp(String ip) {
		return !ip.contains(".") || ip.split("\\.").length != 4 ? 0 : 1;
	}

	public void connectWebSocket(String ip, int port1, int timeoutMs) {
		Global.remoteSender = new RokuWebSocketListener();
		Global.remoteSender.openConnection("http://" + ip + ":" + port1, timeoutMs);
	}

	/**
	 * Loop condition for startDiscovery. It returns 1 only for trigger 2 when the IP's UUID in
	 * channelMap equals the saved serial_num, so a trigger 2 search stops at the saved device. For
	 * triggers 0 and 1 it returns 0, and the loop runs until the receive timeout.
	 */
	public int isDeviceFound(int triggerSrc, String ip) {
		int found = 1;
		if (triggerSrc == 2 && Global.channelMap.get(ip) != null
				&& Global.channelMap.get(ip).equals(Global.prefs.getString("serial_num", "SerialNumber"))) {
			Log.w("KAKA5", "###### Exit mDiscovery() when desired IP is received ######");
			Log.w("KAKA7", "###### Exit mDiscovery() when desired IP is received ######");
		} else {
			found = 0;
		}
		return found;
	}

	/**
	 * Polls every 10 ms until Global.websocketDone is 1 or (timeoutMs + 500) / 10 checks have
	 * passed, then returns Global.websocketStatus as it stands. With timeoutMs 4000 that is 450
	 * checks, about 4.5 s. An interrupted sleep returns 0.
	 */
	public int waitForWebSocket(int timeoutMs) {
		int maxWait = (timeoutMs + 500) / 10;
		Log.w("KAKA1", "===> Started waiting for Websocket respons at waitForWebsocketConComplete() ==>");
		int status = 0;
		int waitCount = 0;
		try {
			for (; Global.websocketDone != 1 && waitCount != maxWait; waitCount++) {
				Thread.sleep(10);
			}

			Log.w("KAKA1", "===> Global.websocketProCompleted: " + Global.websocketDone
					+ ", Global.websocketConStatus: " + Global.websocketStatus
					+ ", waitCount: " + waitCount);

			status = Global.websocketStatus;
		} catch (Exception e) {
			Log.w("KAKA1", "===> Thread Exception ==>");
		}
		return status;
	}

	public int verifyUuid() {
		String previouslySavedUuid = Global.prefs.getString("serial_num", "previouslySavedUuid");
		String locationLink = Global.prefs.getString("location_link", "previouslySavedLocationLink")
				.replaceAll("http://(\\d+\\.\\d+\\.\\d+\\.\\d+)", "http://" + Global.serverIp);
		String currentUuid = fetchUuidFromLocation(locationLink, 4000);
		int status = 1;
		if (currentUuid == null || !previouslySavedUuid.equals(currentUuid)) {
			status = 0;
		}
		Log.w("KAKA7", ">>>verifyUuid:currentUuid>>> " + currentUuid + ", previouslySavedUuid> " + previouslySavedUuid);
		Log.w("KAKA7", ">>>verifyUuid:locationLink>>> " + locationLink);
		Log.w("KAKA7", ">>>verifyUuid:status>>> " + status);
		return status;
	}

	/**
	 * Acts only when Wi-Fi is off or getWifiState does not return 2. Up to API 28 it switches
	 * Wi-Fi on directly; from API 29 apps can no longer turn Wi-Fi on this way, so it posts the
	 * settings prompt instead. Failures are only logged.
	 */
	public void enableWifi() {

		try {
			WifiManager wifiManager = (WifiManager) Global.appContext
					.getSystemService(Context.WIFI_SERVICE);

			if (!wifiManager.isWifiEnabled() || getWifiState(Global.appContext) != 2) {
				if (Build.VERSION.SDK_INT <= 28) {
					wifiManager.setWifiEnabled(true);
				} else {
					postWifiDialog(Global.appContext);
				}
			}

		} catch (Exception e1) {
			Log.d("OK", "EXCEPTION_11");
		}
	}

	/**
	 * In mode 0, status 1 shows the device name as connected, with serverIp, and lightens the
	 * title; status 0 shows the offline warning and darkens the title. Mode 1 shows the IR toast.
	 * In mode 0, a status other than 0 or 1 shows nothing and leaves toastHasShownOnce at 0.
	 */
	public void showConnectionToast() {

		Log.w("KAKA7", "!!!!!!!!!!!!!!Global.appLaunchAdBeingShown: " + Global.senderCount +
				", Global.toastHasShownOnce: " + Global.toastHasShownOnce +
				", Global.remoteMode: " + Global.connectionMode +
				", Global.connectionStatus: " + Global.connectionStatus);

		// The toast shows once per init. toastHasShownOnce goes to 1 here and back to 0 only in
		// initDiscovery and selectDevice. Nothing shows while senderCount is not 0.
		if (Global.senderCount == 0 && Global.toastHasShownOnce == 0
				&& Global.connectionMode == 0) {
			Log.w("KAKA7", "=====>banahchod");

			if (Global.connectionStatus == 1) {
				Log.w("KAKA7", "=====>banahchod123");
				Global.toastHasShownOnce = 1;
				showToast(Global.appContext, "\"" + Global.prefs.getString("friendly_name", "My Tv") + "\"" + " Connected", Global.serverIp, Color.parseColor("#59D0F3"), 0);
				setTitleAndSubtitle(Global.prefs
						.getString("friendly_name", "My Roku"), 1);

			} else if (Global.connectionStatus == 0) {
				Global.toastHasShownOnce = 1;
				Toast.makeText(
						Global.appContext,
						Global.appContext.getResources().getString(
								R.string.offOrNoWiFi)
								+ "\n"
								+ Global.appContext.getResources()
										.getString(
												R.string.noTvDiscoveryWarning1),
						Toast.LENGTH_LONG).show();
				setTitleAndSubtitle(Global.prefs
						.getString("friendly_name", "My Roku"), 0);

			}

		} else if (Global.senderCount == 0 && Global.toastHasShownOnce == 0
				&& Global.connectionMode == 1) {

			Global.toastHasShownOnce = 1;
			showToast(Global.appContext, "IR Connected", "", Color.parseColor("#59D0F3"), 0);
			setTitleAndSubtitle(Global.prefs
					.getString("friendly_name", "My Roku"), 1);

		}
	}

	/**
	 * Waits 2000 ms on a pool thread, then runs showConnectionToast on the UI thread through
	 * runOnUiThread.
	 */
	@SuppressLint("NewApi")
	public void scheduleAppLaunchNotice() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... voids) {

				try {
					Thread.sleep(2000);
					Global.mainActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showConnectionToast();
						}
					});
				} catch (Exception e) {
					Log.w("KAKA5", "Crashed:>> ");
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				Global.mainActivity.isFinishing();
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
	}

	/**
	 * On a pool thread, watches the saved IP for a change from lastState. With lastState 0 it
	 * waits until the host is reachable and fetchMissingUuids returns 1; with lastState 1 it waits
	 * until the host is unreachable, then closes the websocket. Each round tests reachability for
	 * 3000 ms and then sleeps 8000 ms. It stops and returns 0 when server_ip changes or
	 * backgroundStopped becomes 1. A detected change reruns the whole init through
	 * onAppInForeground.
	 */
	public void monitorTvPower(final int lastState) {
		Log.w("KAKA7", "@@@@@ ENTRY: ====================>>Function tvOnOffStateToggleThread()> " + Global.tempC);

		final String givenIp = Global.prefs.getString("server_ip", "");
		// tempC lets only one watcher run at a time. onPostExecute clears it, and initDiscovery
		// resets it as well.
		if (Global.tempC == 0) {

			Global.tempC = 1;

			new AsyncTask<String, String, Integer>() {

				@Override
				protected Integer doInBackground(String... params) {
					String entry = null;

					// polls until the TV changes its on/off state, the saved ip changes or the app goes to background
					while (givenIp.equals(Global.prefs.getString("server_ip", ""))
							&& Global.backgroundStopped != 1) {
						try {
							if (InetAddress.getByName(givenIp).isReachable(3000)) {
								Log.w("KAKA7", "%%%%%%%% tvOnOffStateToggleThread : TV IS REACHABLE> lastState: " + lastState);
								if (lastState == 0) {
									// fetchMissingUuids matches entries by 'ip#', so only the IP
									// and the '#' after it matter here and the other fields are
									// placeholders. It returns 1 at once if channelMap already
									// holds a UUID for this IP.
									if (entry == null) {
										entry = givenIp + "#port##device_name###protocol;";
									}
									if (fetchMissingUuids(entry, 1) == 1) {
										Log.w("KAKA7", "Trigger Detected: TV TURNED ON");
										return 1;
									}
								}
							} else {
								Log.w("KAKA7", "%%%%%%%% tvOnOffStateToggleThread : TV IS NOT REACHABLE> lastState: " + lastState);
								if (lastState == 1) {
									Log.w("KAKA7", "Trigger Detected: TV TURNED OFF");
									new RokuWebSocketListener().closeSocket(Global.webSocket);
									return 1;
								}
							}

							Log.w("KAKA7", "#### Waiting at ON/OFF Watcher Loop ####> ");
							Thread.sleep(8000);

						} catch (Exception e) {
							Log.w("KAKA7", "!!! tvOnOffStateToggleThread Exception !!!" + stackTraceToString(e));
							return 0;
						}
					}

					return 0;
				}

				@Override
				protected void onPostExecute(Integer status) {

					Global.tempC = 0;

					if (status.intValue() == 1) {
						Log.w("KAKA7", ">>><<<<<< Fun handleAppInForeground() is called from nonBlankIPHandling()-->tvOnOffStateToggleThread() >>>>>>");
						onAppInForeground();
					} else {
						Log.w("KAKA7", "@@@@@@@@@>>><<<<<< Fun handleAppInForeground() is NOT called from nonBlankIPHandling()-->tvOnOffStateToggleThread() >>>>>>");
					}
					Log.w("KAKA7", "@@@@@ EXIT: ====================>>Function tvOnOffStateToggleThread()");
				}

			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					null);
		}
	}

	/**
	 * Ends a trigger 0 search in the dialog. With devices it refreshes the list. With none it
	 * shows the not-found text and moves two buttons below it: save centred, refresh on the right
	 * with a 5 dp end margin. In both cases the wait icon stops spinning and is hidden.
	 */
	public void updateEmptyState(String deviceListFromDiscovery) {
		if (deviceListFromDiscovery.length() != 0) {
			refreshDeviceList(0);
		} else {
			availText.setVisibility(TextView.GONE);
			noDeviceText.setVisibility(TextView.VISIBLE);
			noDeviceText.setText("!!! "
					+ Global.appContext.getResources().getString(R.string.noDevFound) + " !!!" + "\n" + Global.appContext.getResources().getString(R.string.noTvDiscoveryWarning) + "\n");
			final RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams1.addRule(RelativeLayout.BELOW, R.id.noDevFound);
			layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layoutParams1.setMargins(0, 25, 0, 0);

			final RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams2.addRule(RelativeLayout.BELOW, R.id.noDevFound);
			layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layoutParams2.setMargins(0, 25, (int) TypedValue.applyDimension
					(TypedValue.COMPLEX_UNIT_DIP, 5, refreshButton.getResources().getDisplayMetrics()), 0);

			saveButton.setLayoutParams(layoutParams1);
			refreshButton.setLayoutParams(layoutParams2);
		}

		waitIcon.setAnimation(null);
		waitIcon.setVisibility(ImageView.INVISIBLE);

	}

	/**
	 * Handles a trigger 1 search, which runs when no device is saved. A single device is selected
	 * directly, several open the picker with trigger 1, and none leads to the connection toast for
	 * the current status.
	 */
	public void handleBlankDiscovery(String deviceListFromDiscovery) {
		Log.d("KAKA5", "@@@@@@@@@@ blankIPHandeling Called @@@@@@@@@");
		if (deviceListFromDiscovery.length() != 0) {
			deviceEntries = deviceListFromDiscovery.split(";");
			deviceCount = deviceEntries.length;
			if (deviceCount == 1) {
				selectDevice(Global.appContext, 0);
			} else {
				showDeviceDialog(Global.appContext, 1);
			}
		} else {
			showConnectionToast();
		}
	}

	public void registerNetworkReceiver() {
		// Only mode 0 listens for CONNECTIVITY_ACTION; in IR mode no receiver is registered.
		if (Global.connectionMode == 0) {
			// The receiver of an earlier init goes first.
			try {
				if (Global.networkReceiver != null) {
					Global.mainActivity.unregisterReceiver(Global.networkReceiver);
				}
			} catch (Exception e) {
				// stopBackgroundTasks has removed it already
			}
			Global.networkReceiver = new NetworkChangeReceiver(); // Network State Change Listener registration
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
			Global.mainActivity.registerReceiver(Global.networkReceiver, intentFilter);
		}
	}

	/**
	 * Only trigger 0 has a dialog to update. The update is posted to the main thread because
	 * callers run on search threads. It reads foundDevices when it runs, not when it is posted, so
	 * several posts all show the latest list. An empty foundDevices leaves the rows as they are.
	 */
	public void refreshDeviceList(int triggerSrc) {
		if (triggerSrc == 0) {

			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					// runs on the UI thread
					if (foundDevices.length() != 0) {
						deviceEntries = foundDevices.split(";");
						deviceCount = deviceEntries.length;
						deviceAdapter.notifyDataSetChanged();
					}
				}
			});
		}
	}

	/**
	 * Rebuilds foundDevices with the entry at position renamed and refreshes the list:
	 * 'ip#8060##Den###S1' renamed to 'Hall' becomes 'ip#8060##Hall###S1'. It also replaces the
	 * serial's record in serialNumMapping, so fetchDeviceDescription uses the new name on later
	 * searches. If the renamed device is the saved one, the subtitle and friendly_name change to
	 * match.
	 */
	public void renameDevice(int position, String newName) {
		foundDevices = "";
		String serial = "";
		for (int i = 0; i < deviceEntries.length; i++) {
			if (position == i) {
				String entry = deviceEntries[i];
				try {
					String renamed = entry.substring(0, entry.indexOf("##") + 2) + newName
							+ entry.substring(entry.indexOf("###"), entry.length());
					foundDevices = foundDevices + renamed + ";";
					serial = Global.channelMap.get(entry.substring(0, entry.indexOf("#")));
					// The old record is removed before the new one is appended, so each serial
					// keeps a single record.
					String mapping = removeSerialMapping(Global.prefs.getString("serialNumMapping", ""), serial)
							+ serial + "###" + newName + ";";
					Global.prefsEditor.putString("serialNumMapping", mapping);
					Global.prefsEditor.commit();
				} catch (Exception e) {
					Log.w("KAKA1", "!!! editDeviceNameFun !!!");
				}
			} else {
				foundDevices = foundDevices + deviceEntries[i] + ";";
			}
		}
		deviceEntries = foundDevices.split(";");
		deviceCount = deviceEntries.length;
		deviceAdapter.notifyDataSetChanged();

		String savedSerial = Global.prefs.getString("serial_num", "Serial Number");
		if (savedSerial != null && serial.equals(savedSerial)) {
			setTitleAndSubtitle(newName, 1);
			Global.prefsEditor.putString("friendly_name", newName);
			Global.prefsEditor.commit();
		}
	}

	/**
	 * discoveryStopped 1 makes a running discovery drop its result. Closing the socket ends its
	 * receive loop, and discoveryBusy 0 allows a new one.
	 */
	public void dismissDeviceDialog() {
		discoveryStopped = 1;
		Global.discoveryBusy = 0;
		closeDiscoverySocket();
		try {
			if (deviceDialog != null && deviceDialog.isShowing()) {
				deviceDialog.dismiss();
			}
		} catch (Exception e) {
			Log.d("OK", "onRemoteModesListTask...");
		}
	}

	/**
	 * Returns the UDN of a description document with 'uuid:', '#', '*' and ';' removed, or null
	 * when there is no UDN tag.
	 */
	public String parseUuidFromDescription(String description) {
		String uuid = extractTagValue(description, "<UDN>", "</UDN>");
		return uuid != null ? uuid.replaceAll("uuid:", "").replaceAll("#", "").replaceAll("\\*", "").replaceAll(";", "")
				: uuid;
	}

	public void parseSsdpResponse(String response, String searchTarget, int mode) {
		String target = searchTarget.toLowerCase();
		String lowerResponse = response.toLowerCase();
		try {
			if (lowerResponse.indexOf(target) != -1) {
				if (lowerResponse.indexOf("location") != -1) {
					Log.w("KAKA1", ">>findWord>>0\n" + lowerResponse);
					BufferedReader reader = new BufferedReader(new StringReader(lowerResponse));
					String line;
					do {
						line = reader.readLine().replaceAll(" ", "");
						Log.w("KAKA1", "-->" + line + "<<");
					} while (!line.contains("location:") || line.contains("127.0.0"));

					// The link is lowercased and has no spaces, because the whole response was
					// lowercased and each line stripped of spaces above.
					String locationLink = line.replaceAll("location:", "");
					String hostPart;
					if (locationLink.indexOf("http://") != -1) {
						hostPart = locationLink.substring(locationLink.indexOf("http://") + 7, locationLink.length());
					} else if (locationLink.indexOf("https://") != -1) {
						hostPart = locationLink.substring(locationLink.indexOf("https://") + 8, locationLink.length());
					} else {
						hostPart = locationLink;
					}
					String ip = hostPart.substring(0, hostPart.indexOf(":"));
					String port = hostPart.substring(hostPart.indexOf(":") + 1, hostPart.indexOf("/"));
					hostPart.substring(hostPart.indexOf("/"), hostPart.length());

					Log.w("KAKA1", ">> YAHAN <<");
					String details = fetchDeviceDescription(locationLink, ip);
					Log.w("KAKA1", ">> WAHAN <<");
					if (details.length() == 0) {
						details = fetchDeviceDescription(locationLink, ip);
					}
					// When mode is not 1, a failed description fetch still adds the device under
					// placeholder text. It has no UUID then, so filterKnownDevices drops it unless
					// fetchMissingUuids finds one.
					String deviceDetails = details.length() == 0 && mode != 1 ? "MyBedroom###SerialNumber" : details;
					foundDevices = foundDevices + ip + "#" + port + "##" + deviceDetails + ";";
					Log.w("KAKA1", ">>totDlnaDevices: " + foundDevices);
				} else {
					Log.w("KAKA1", "!!! Received response does not contain \"location\"  link !!!\n");
				}
			} else {
				Log.w("KAKA1", "\n" + target + " is NOT found !!!\n");
			}
		} catch (Exception e) {
			Log.w("KAKA1", "!!! Some error in the parsing. Show Toast msg here !!!");
		}
	}

	// returns "<name>###<serial number>" read from the device description, or "" on failure
	public String fetchDeviceDescription(String locationLink, String ip) {
		// Downloads the description with 3000 ms connect and read timeouts, joining its lines with
		// no separator. Its UDN and the link are recorded in channelMap and configMap for this IP
		// unless a value is already there, and the UUID stored may be null. The name is the saved
		// custom name when getCustomName finds one, else friendlyName, and separators are stripped
		// from both fields. A missing friendlyName or serialNumber tag throws from here into
		// parseSsdpResponse's catch.
		String description = null;
		try {
			URLConnection connection = (HttpURLConnection) new URL(locationLink).openConnection();
			connection.setConnectTimeout(3000);
			connection.setReadTimeout(3000);
			connection.connect();
			InputStream inputStream = connection.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
			StringBuilder builder = new StringBuilder();
			while (true) {
				String line = reader.readLine();
				if (line == null) {
					break;
				}
				builder.append(line);
			}
			reader.close();
			description = builder.toString();
		} catch (Exception e) {
		}

		String details = "";
		if (description != null) {
			description.toLowerCase();
			String uuid = parseUuidFromDescription(description);
			if (Global.channelMap.get(ip) == null) {
				Global.channelMap.put(ip, uuid);
				Global.configMap.put(ip, locationLink);
			}
			String customName = getCustomName(uuid);
			details = (Integer.parseInt(customName.split("\\*")[0]) == 1 ? customName.split("\\*")[1] + "###"
					: extractTagValue(description, "<friendlyname>", "</friendlyname>").replaceAll("#", "").replaceAll("\\*", "")
							.replaceAll(";", "") + "###")
					+ extractTagValue(description, "<serialnumber>", "</serialnumber>").replaceAll("#", "")
							.replaceAll("\\*", "").replaceAll(";", "");
		}
		return details;
	}

	// returns "<is-tv>#<supports-private-listening>##<uptime>###", or "" on failure
	public String fetchTvInfo(String link) {
		// Downloads link the same way as fetchDeviceDescription and joins the is-tv,
		// supports-private-listening and uptime values. A missing tag puts the text 'null' in its
		// field.
		String info = null;
		try {
			URLConnection connection = (HttpURLConnection) new URL(link).openConnection();
			connection.setConnectTimeout(3000);
			connection.setReadTimeout(3000);
			connection.connect();
			InputStream inputStream = connection.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
			StringBuilder builder = new StringBuilder();
			while (true) {
				String line = reader.readLine();
				if (line == null) {
					break;
				}
				builder.append(line);
			}
			reader.close();
			info = builder.toString();
		} catch (Exception e) {
		}

		String result = "";
		if (info != null) {
			info.toLowerCase();
			String isTv = extractTagValue(info, "<is-tv>", "</is-tv>") + "#";
			String privateListening = isTv + extractTagValue(info, "<supports-private-listening>", "</supports-private-listening>") + "##";
			result = privateListening + extractTagValue(info, "<uptime>", "</uptime>") + "###";
		}
		return result;
	}

	/**
	 * Returns the body at link with the line breaks removed, or null on any failure. Connect and
	 * read each time out after 3000 ms.
	 */
	public String httpGet(String link, int timeoutMs) {
		String data;
		try {
			URLConnection connection = (HttpURLConnection) new URL(link).openConnection();
			connection.setConnectTimeout(3000);
			connection.setReadTimeout(3000);
			connection.connect();
			InputStream inputStream = connection.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
			StringBuilder builder = new StringBuilder();
			while (true) {
				String line = reader.readLine();
				if (line == null) {
					break;
				}
				builder.append(line);
			}
			reader.close();
			return builder.toString();
		} catch (Exception e) {
			Log.d("OK", "No response from the TV");
			Log.w("KAKA5", "!!! Exception : getHttpLinkData !!!\n" + stackTraceToString(e));
			Log.w("KAKA7", "!!! Exception : getHttpLinkData !!!\n" + stackTraceToString(e));
			data = null;
		}
		return data;
	}

	/**
	 * Returns the first 'location:' value of a response that does not contain 127.0.0, lowercased
	 * and without spaces. Returns null when there is none; running out of lines throws inside the
	 * try and also yields null.
	 */
	public String extractLocation(String response) {
		String lowerResponse = response.toLowerCase();
		String location = null;
		try {
			if (lowerResponse.indexOf("location") != -1) {
				BufferedReader reader = new BufferedReader(new StringReader(lowerResponse));
				String line;
				do {
					line = reader.readLine().replaceAll(" ", "");
					if (line == null) {
						return location;
					}
				} while (!line.contains("location:") || line.contains("127.0.0"));
				location = line.replaceAll("location:", "");
			}
		} catch (Exception e) {
		}
		return location;
	}

	/**
	 * Keeps the entries whose IP has a UUID in channelMap, in their original order:
	 * 'a#1##X###1;b#1##Y###2;' with only 'a' known gives 'a#1##X###1;'. With no known entries the
	 * result is ''.
	 */
	public String filterKnownDevices(String deviceList) {
		String[] entries = deviceList.split(";");
		String knownDevices = "";
		for (int i = 0; i < entries.length; i++) {
			String entry = entries[i];
			if (Global.channelMap.get(entry.substring(0, entry.indexOf("#"))) != null) {
				knownDevices = knownDevices + entries[i] + ";";
			}
		}
		return knownDevices;
	}

}
