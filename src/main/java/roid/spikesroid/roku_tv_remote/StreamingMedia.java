/*
 * Lists the phone's photos, videos and music in three tabs and casts a chosen file to a TV device
 * on the local network by serving the file over HTTP from this phone. startStreaming stores the
 * path in AppState and sizes the image; publishMedia then sends the device a POST command holding
 * a URL with a fresh random path on mediaServerPort. DataServerTask accepts the device's
 * connections on that port, and serveClient answers only a GET for the published path: a full 200
 * response for photos, or a 206 byte-range response for video and audio. State is shared through
 * the static AppState class, which background server threads and UI code both read. onCreate
 * probes the device before starting the server, and the tab pager is only built once every storage
 * permission is granted.
 */
package roid.spikesroid.roku_tv_remote;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.format.Formatter;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

public class StreamingMedia extends AppCompatActivity {

	/**
	 * Runs work on the UI thread; refreshSelectionUi posts title updates through it so callers on
	 * any thread can ask for one.
	 */
	public Handler mainHandler;
	ViewPager pager;
	MediaPagerAdapter adapter;
	MediaHelper selectionController;
	FancySettings settingsScreen;
	MainActivity mainActivity;
	String[] permissions;
	String lastPublishedPath;
	NetworkStatus connectionDetector;
	String artistName;
	String albumName;
	String genreName;
	String trackTitle;
	String[] slideshowPaths;
	ImageView slideshowImage;
	TextView slideCounterText;
	TextView timerText;
	TextView slideNameText;
	Dialog slideshowDialog;
	Animation slideInAnimation;
	Context appContext;
	Activity hostActivity;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	String[] mTitles = null;
	String[] mTitles2 = null;
	int initialTab = 0;
	int accentColor = 0;
	int permissionRequestCode = 1;
	/**
	 * Storage permissions used when resolvePermissionSet picks the older storage model; each entry
	 * must be granted before setupViewPager runs.
	 */
	String[] permissions_29_0 = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
	/**
	 * Per-type media permissions that resolvePermissionSet uses on devices above API 32 when the
	 * target SDK is 33 or higher.
	 */
	String[] permissions_33_0 = {"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO",
			"android.permission.READ_MEDIA_AUDIO"};
	int scanRound = 0;
	int permissionCount = 0;
	int postAutoAction = 0;
	String musicUrl = null;
	int fetchRound = 0;
	int connectionType = 0;
	int connectionTries = 0;
	String deviceIp = null;
	int tempCount = 0;
	/**
	 * Port that DataServerTask listens on; publishMedia puts it into every media URL it sends, so
	 * the two must match.
	 */
	public int mediaServerPort = 10044;
	/**
	 * Only placed in the h= parameter of the commands built in publishMedia.
	 */
	public int postPort = 10047;
	int responseReceived = 0;
	ServerSocket serverSocket = null;
	Socket clientSocket = null;
	int retryCount = 0;
	Socket currentSocket = null;
	OutputStream currentOutput = null;
	/**
	 * Reset to 0 before each audio range response.
	 */
	int rangeRequestCount = 0;
	SlideshowTimer slideTimer = null;
	/**
	 * Length of each slide's countdown: 12000 ms gives twelve one-second ticks per photo.
	 */
	int slideIntervalMs = 12000;
	int slideIndex = 0;
	/**
	 * Side length in pixels of the square slideshow image; set in showSlideshowDialog before the
	 * first slide is drawn.
	 */
	int thumbnailSize = 0;
	String photoFolderList = "";
	String videoFolderList = "";
	String audioFolderList = "";
	String currentFolderPath = null;
	/**
	 * 0 until scanDirectoryRecursive has checked the root folder once; collectMediaFolders resets
	 * it before each scan.
	 */
	int scanInProgress = 0;
	/**
	 * Amount subtracted from every value in decodeText before the characters are reversed.
	 */
	int charOffset = 70;
	/**
	 * Written on the UI thread by publishMedia and read by server threads in isPublishedTarget,
	 * hence volatile so a new path is seen at once.
	 */
	volatile String servedPath = null;
	/**
	 * Source of the random numbers in each published path, so URLs from earlier casts stop
	 * matching.
	 */
	SecureRandom pathRandom = new SecureRandom();

	/**
	 * nextDouble is in [0, 1), so floor(x * 9E09) runs from 0 to 8999999999; adding 1000000000
	 * keeps every id at exactly ten digits, from 1000000000 to 9999999999.
	 */
	private long randomFileId(){

		return (long) Math.floor(pathRandom.nextDouble() * 9E09) + 1000000000L;
	}

	/**
	 * Takes only the first request line, splits it on spaces and returns its second token without
	 * any query string; "GET /1234567890.jpg?x=1 HTTP/1.1" gives "/1234567890.jpg". A line with
	 * fewer than two tokens gives "".
	 */
	private String requestTarget(String request){

		int lineEnd = request.indexOf("\r\n");
		String line = lineEnd == -1 ? request : request.substring(0, lineEnd);
		String[] parts = line.split(" ");
		if(parts.length < 2){
			return "";
		}
		String target = parts[1];
		int query = target.indexOf('?');
		if(query != -1){
			target = target.substring(0, query);
		}
		return target;
	}

	/**
	 * The volatile field is read once into a local so a concurrent publish cannot change it
	 * between the null test and the comparison. The album art path is only accepted while the
	 * music tab is active.
	 */
	private boolean isPublishedTarget(String target){

		String path = servedPath;
		if(path != null && target.equals(path)){
			return true;
		}
		return AppState.currentTab == 2 && AppState.albumArtPath != null && target.equals(AppState.albumArtPath);
	}

	/**
	 * Wires toolbar1 as the action bar, makes its up arrow finish this activity, then colours it
	 * through applyTheme with the same layout id.
	 */
	private void setupToolbar(int layoutId){

		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar1);

		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("KAKA", "WHOLA.....");
				finish();
			}
		});

		applyTheme(layoutId, toolbar);
	}

	/**
	 * A new formatter is built on each call, so server threads calling this at once share no
	 * formatter state; the zone is forced to GMT as HTTP Date headers expect.
	 */
	public static String getHttpDate() {
		DateFormat simpleDateFormat = new SimpleDateFormat(
				"EEE, dd MMM yyyy HH:mm:ss zzz");
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		return simpleDateFormat.format(new Date());
	}

	/**
	 * The path must be stored first: prepareImageForServing sets the size and scaled bytes that
	 * serveClient sends, and all of that must be ready before publishMedia tells the device to
	 * fetch the file.
	 */
	public void startStreaming(String filePath){

		AppState.currentFilePath = filePath;
		prepareImageForServing(filePath);
		publishMedia(AppState.currentFilePath);
	}

	/**
	 * Used by onBackPressed when backState is 1, to bring the folder list back over the active
	 * tab's grid.
	 */
	public void showActiveTabView(){

		// The current tab's folder list is shown again over its grid.
		if(AppState.currentTab == 0){
			AppState.photoList.setVisibility(View.VISIBLE);
			AppState.photoGrid.setVisibility(View.GONE);
		}else if(AppState.currentTab == 1){
			AppState.videoList.setVisibility(View.VISIBLE);
			AppState.videoGrid.setVisibility(View.GONE);
		}else if(AppState.currentTab == 2){
			AppState.audioList.setVisibility(View.VISIBLE);
			AppState.audioGrid.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds a full-screen translucent dialog for a photo slideshow and starts its timer chain.
	 * The first SlideshowTimer runs only 1 ms, so the first photo is published almost at once;
	 * each later photo waits slideIntervalMs.
	 */
	public void showSlideshowDialog(String[] fileNames){

		slideshowDialog = new Dialog(appContext, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		slideshowDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		slideshowDialog.setContentView(R.layout.transparent_dialog);

		Button exitBtn = (Button) slideshowDialog.findViewById(R.id.exitBtn);

		slideshowDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		slideshowImage = (ImageView) slideshowDialog.findViewById(R.id.currentImageBitmap);

		slideCounterText = (TextView) slideshowDialog.findViewById(R.id.currentImageCount);
		timerText = (TextView) slideshowDialog.findViewById(R.id.timerValueText);
		slideNameText = (TextView) slideshowDialog.findViewById(R.id.currentImageName);

		float scale = appContext.getResources().getDisplayMetrics().density;
		// One third of the screen width less about 2 dp; a 1080 px wide screen at density 3 gives
		// 360 - 6 = 354 px.
		thumbnailSize = (appContext.getResources().getDisplayMetrics().widthPixels / 3) - (int) (scale * 2.1);

		AnimationUtils myAnimationUtils = new AnimationUtils();
		slideInAnimation = myAnimationUtils.loadAnimation(appContext, R.anim.slide_from_left_to_right_1);

		// Show the next slide once the slide-in animation has finished
		slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {

				showCurrentSlide();
				// slideIndex is advanced here, after showCurrentSlide, so the next
				// SlideshowTimer.onFinish publishes the following path while this round's image
				// and its published file share one index.
				slideIndex++;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});

		slideshowPaths = fileNames;
		// A 1 ms timer with a 2 ms interval finishes before it ticks, so onFinish shows and casts
		// the first photo without the 12-second wait.
		slideTimer = new SlideshowTimer(1L, 2L);
		slideTimer.start();

		exitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				dismissSlideshow();

			}
		});

		slideshowDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
		{
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode,
					KeyEvent event) {

				// Only the key-up of Back closes the slideshow, so one press does not fire twice.
				if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

					dismissSlideshow();

				}

				// Every key is reported as handled, so no key reaches the dialog's default
				// handling while the slideshow is open.
				return true;
			}
		});

		slideshowDialog.show();
	}

	/**
	 * Fills the shared AppState palette for layout 1 (light) or 3 (dark); any other id leaves the
	 * AppState colours as they were and tints the back arrow with colour 0. Only layout 3 sets the
	 * menu and checkbox icon resources, which onCreateOptionsMenu and toggleSelectionMode read
	 * later.
	 */
	public void applyTheme(int layoutID, Toolbar toolbar){

		int iconColor;

		if(layoutID == 1){

			AppState.primaryColor = Color.parseColor("#656565");
			AppState.secondaryColor = Color.parseColor("#FFFFFF");
			AppState.statusBarColor = Color.parseColor("#054A42");
			AppState.toolbarColor = Color.parseColor("#055C53");
			Color.parseColor("#055C53");
			iconColor = Color.parseColor("#FFFFFF");
			Color.parseColor("#FFFFFF");
			Color.parseColor("#AAC4C4C4");
			Color.parseColor("#FFFFFF");
			Color.parseColor("#055C53");
			AppState.headerTextColor = Color.parseColor("#FFFFFF");
			AppState.iconTintColor = Color.parseColor("#AADDDDDD");
			Color.parseColor("#FFFFFF");
			AppState.primaryTextColor = Color.parseColor("#57696F");
			AppState.textColor = Color.parseColor("#FFFFFF");
			AppState.hintColor = Color.parseColor("#ee606060");
			AppState.dividerColor = Color.parseColor("#ff808080");
			AppState.iconColor = Color.parseColor("#FFFFFF");
			AppState.buttonTextColor = Color.parseColor("#008678");
			AppState.panelColor = Color.parseColor("#FFFFFF");
			AppState.secondaryTextColor = Color.parseColor("#57696F");
			AppState.selectedDrawable = R.drawable.selected_round_24;
			AppState.overlayColor = Color.parseColor("#91D0D0D0");
			accentColor = Color.parseColor("#5C5CFF");
			AppState.backIconRes = R.drawable.arrow_back_24;
			AppState.highlightColor = Color.parseColor("#5C5CFF");

		}else if(layoutID == 3){

			AppState.primaryColor = Color.parseColor("#BBBEC3");
			AppState.secondaryColor = Color.parseColor("#1E2B33");
			AppState.statusBarColor = Color.parseColor("#1C1C1C");
			AppState.toolbarColor = Color.parseColor("#232323");
			Color.parseColor("#232323");
			AppState.textColor = Color.parseColor("#1C1C1C");
			iconColor = Color.parseColor("#9DA0A5");
			Color.parseColor("#846bfd");
			Color.parseColor("#846bfd");
			Color.parseColor("#9DA0A5");
			Color.parseColor("#212B34");
			AppState.headerTextColor = Color.parseColor("#9DA0A5");
			AppState.iconTintColor = Color.parseColor("#77DDDDDD");
			Color.parseColor("#0E1B23");
			AppState.primaryTextColor = Color.parseColor("#9DA0A5");
			AppState.hintColor = Color.parseColor("#9DA0A5");
			AppState.dividerColor = Color.parseColor("#9DA0A5");
			AppState.iconColor = Color.parseColor("#CCCCCC");
			AppState.buttonTextColor = Color.parseColor("#00B7A3");
			AppState.panelColor = Color.parseColor("#343F45");
			AppState.secondaryTextColor = Color.parseColor("#BBBEC3");
			AppState.selectedDrawable = R.drawable.selected_round_24_bt;
			AppState.overlayColor = Color.parseColor("#61404040");
			accentColor = Color.parseColor("#33B5E5");
			AppState.highlightColor = Color.parseColor("#33B5E5");

			AppState.streamingOffIcon = R.drawable.ic_streaming_off_24;
			AppState.appsIcon = R.drawable.ic_apps_black_30dp_bt;
			AppState.settingsIcon = R.drawable.ic_settings_black_30dp_bt;
			AppState.helpIcon = R.drawable.ic_help_24;

			AppState.deleteIcon = R.drawable.ic_delete_white_24dp;
			AppState.shareIcon = R.drawable.ic_share_black_24dp;

			AppState.uncheckedIcon = R.drawable.ic_check_box_outline_40dp;
			AppState.checkedIcon = R.drawable.ic_check_box_40dp;

		}else{
			iconColor = 0;
		}

		// Runs after the palette is set so the title picks up the new colours.
		selectionController.updateTitle();

		setupActionBarIcon(appContext, iconColor);

		Window window = this.getWindow();

		// The status bar colour only shows once the translucent flag is cleared and the window is
		// allowed to draw system bar backgrounds.
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(AppState.statusBarColor);

		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(AppState.toolbarColor));
	}

	/**
	 * buildTabLabels must run first because the adapter takes mTitles2 as its tab labels. An
	 * offscreen limit of 3 keeps all three tab pages alive while switching.
	 */
	public void setupViewPager(){

		buildTabLabels();

		adapter = new MediaPagerAdapter(this, getSupportFragmentManager(), mTitles2);

		pager = (ViewPager) findViewById(R.id.view_pager);

		pager.setAdapter(adapter);

		AppState.tabLayout.setupWithViewPager(pager);

		pager.setCurrentItem(initialTab);

		pager.setOffscreenPageLimit(3);

		AppState.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {

				// currentTab drives which file type serveClient, publishMedia and the menu actions
				// handle, so it is updated before anything else here.
				AppState.currentTab = AppState.tabLayout.getSelectedTabPosition();

				// Switching tabs always leaves selection mode, so a selection never carries over
				// to another tab's files.
				if(AppState.selectionMode == 1){
					selectionController.setSelectionMode(false);
				}

				refreshSelectionUi();

				if (AppState.currentTab == 0) {
					Log.w("KAKA", "Selected Tab 0");

					clearTabNotification(0);

				}else if (AppState.currentTab == 1) {

					Log.w("KAKA", "Selected Tab 1");

					clearTabNotification(1);

				}else if (AppState.currentTab == 2) {

					Log.w("KAKA", "Selected Tab 2");

					clearTabNotification(2);
				}
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}
		});
	}

	/**
	 * Serves each accepted connection on the thread pool, so the accept loop in DataServerTask can
	 * take the device's next request while one is still streaming.
	 */
	@SuppressLint("NewApi")
	public void serveClientAsync(final Socket clientSocket2,
			final String fileName) {

		class HttpServerTask extends AsyncTask<String, String, String> {

			@Override
			protected String doInBackground(String... data) {

				serveClient(clientSocket2, fileName);
				return "ok";
			}

			@Override
			protected void onPostExecute(String result){

			}
		}

		new HttpServerTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
	}

	/**
	 * Answers one HTTP request on the given socket and then closes it. Only the first read of up
	 * to 1000 bytes is parsed, which holds the request line and usually the Range header.
	 */
	public void serveClient(Socket clientSocket2, String fileName) {

		byte[] b = new byte[1000];

		try {

			// Closing the previous connection makes its serving thread hit a SocketException in
			// streamFileRange and stop, so at most the newest request keeps streaming.
			if(currentSocket != null){

				try{
					currentSocket.close();
				}catch(Exception e){
					Log.d("KAKA", ">>>>>> EXCEPTION >>>>>> ");
				}
			}

			currentSocket = clientSocket2;
			OutputStream out = clientSocket2.getOutputStream();
			InputStream instream = clientSocket2.getInputStream();

			currentOutput = out;

			int count = instream.read(b);

			if (count <= 0) {
				return;
			}
			String myInputString = new String(b).substring(0, count);

			String temp = myInputString.substring(0, 4);

			String shorterString = myInputString.substring(0, 3);

			File file = new File(AppState.currentFilePath);

			// For photos the size comes from prepareImageForServing, which may be the size of the
			// scaled bytes; for video and audio it is read from the file on each request.
			if(AppState.currentTab == 0){
				Log.d("KAKA" , "++++++++++++ IF");
			}
			else{
				Log.d("KAKA" , "++++++++++++ ELSE");
				AppState.currentFileSize = file.length();
			}

			// Only a GET whose path equals the current published path is answered; HEAD and any
			// other request get no response and the socket is just closed.
			if(!temp.equals("HEAD") && shorterString.equals("GET") && isPublishedTarget(requestTarget(myInputString))){

				myInputString.toLowerCase();

				if(AppState.currentTab == 0){

					// Photos are sent whole with a 200 status; Content-Length must match what
					// streamFileToClient writes, the scaled byte count when isScaled is 1.
					String okStr =  "HTTP/1.1 200 OK\r\n" +
							"Connection: Keep-Alive\r\n" +
							"Access-Control-Allow-Origin: *\r\n" +
							decodeHeaderText(MainActivity.AppConfig.encodedRequest) + "\r\n" +
							"TransferMode.DLNA.ORG: Interactive\r\n" +
							"DAAP-Server: iTunes/11.0.5 (OS X)\r\n" +
							"Date: " + getHttpDate() +"\r\n" +
							"Last-Modified: 2013-08-18T20:16:55Z\r\n" +
							"Content-Type: image/jpeg\r\n" +
							"Content-Length: " + AppState.currentFileSize + "\r\n" +
							"Accept-Ranges: bytes\r\n" +
							"\r\n";

					byte[] okResponse = okStr.getBytes("UTF-8");
					out.write(okResponse, 0, okResponse.length);

					streamFileToClient(file, instream, out);

				}else if(AppState.currentTab == 1){

					if(AppState.loadingDialog != null && AppState.loadingDialog.isShowing()){
						AppState.loadingDialog.dismiss();
					}

					String data2 = myInputString.toLowerCase();

					// The start offset comes from the Range header: "Range: bytes=1000-" is
					// lowercased, cut after "bytes=" and up to '-', and gives 1000. No header, or
					// a value that fails to parse, gives 0.
					int beginIndex = data2.indexOf("bytes=");
					int rangeStart = 0;

					if(beginIndex != -1){

						beginIndex += 6;
						data2 = data2.substring(beginIndex, data2.length());
						data2 = data2.substring(0, data2.indexOf("-")).replaceAll(" ", "");

						try{
							rangeStart = Integer.parseInt(data2);
						}catch(Exception e){rangeStart = 0;}

					}else{ rangeStart = 0;}

					// For a 5000-byte file and start 1000 this sends "Content-Range: bytes
					// 1000-4999/5000" and Content-Length 4000, which streamFileRange then writes
					// from offset 1000.
					String okStr = "HTTP/1.1 206 Partial Content\r\n" +
							"Content-Type: " + getMimeType(AppState.currentFilePath) + "\r\n" +
							"Date: " + getHttpDate() +"\r\n" +
							"Cache-Control: private, max-age=20000\r\n" +
							"Content-Range: bytes " + rangeStart + "-" + (AppState.currentFileSize - 1L) + "/" + AppState.currentFileSize + "\r\n" +
							"TransferMode.dlna.org: Streaming\r\n" +
							decodeHeaderText(MainActivity.AppConfig.encodedExtendedRequest) + "\r\n" +
							"Accept-Ranges: bytes\r\n" +
							"Connection: keep-alive\r\n" +
							"Content-Length: " + (AppState.currentFileSize - rangeStart) + "\r\n" +
							"\r\n";

					byte[] okResponse = okStr.getBytes("UTF-8");
					out.write(okResponse, 0, okResponse.length);

					streamFileRange(file, out, rangeStart, AppState.currentFileSize - rangeStart, AppState.currentFileSize);

				}else if(AppState.currentTab == 2){

					try{

						// On the music tab the same port serves two paths: the album art path
						// published with the track, or the audio file itself.
						if(myInputString.contains(AppState.albumArtPath)){

							String okStr = "HTTP/1.1 200 OK\r\n" +
									"Content-Length: " + AppState.albumArtBytes.length + "\r\n" +
									"Content-Type: image/jpeg\r\n" +
									"Last-Modified: Sun, 16 Nov 2014 14:01:56 GMT\r\n" +
									"Server: Microsoft-HTTPAPI/2.0\r\n" +
									"Accept-Ranges: bytes\r\n" +
									"TransferMode.DLNA.ORG: Interactive\r\n" +
									"Date: " + getHttpDate() +"\r\n" +
									"\r\n";

							byte[] okResponse = okStr.getBytes("UTF-8");
							out.write(okResponse, 0, okResponse.length);

							// writeAlbumArt writes the bytes set by extractTrackMetadata or
							// loadDefaultAlbumArt, so Content-Length above is taken from the same
							// array.
							writeAlbumArt(instream, out);

						}else{

							if(AppState.loadingDialog != null && AppState.loadingDialog.isShowing()){
								AppState.loadingDialog.dismiss();
							}

							rangeRequestCount = 0;
							String data2 = myInputString.toLowerCase();

							int beginIndex = data2.indexOf("bytes=");
							int rangeStart = 0;

							if(beginIndex != -1){

								beginIndex += 6;
								data2 = data2.substring(beginIndex, data2.length());
								// Unlike the video branch, a Range value that fails to parse
								// throws here and is caught below, so no body is sent.
								rangeStart = Integer.parseInt(data2.substring(0, data2.indexOf("-")).replaceAll(" ", ""));

							}else{
								rangeStart = 0;
							}

							String okStr = "HTTP/1.1 206 Partial Content\r\n" +
									"Content-Type: " + getMimeType(AppState.currentFilePath) + "\r\n" +
									"Date: " + getHttpDate() +"\r\n" +
									"Cache-Control: private, max-age=20000\r\n" +
									"Content-Range: bytes " + rangeStart + "-" + (AppState.currentFileSize - 1L) + "/" + AppState.currentFileSize + "\r\n" +
									"TransferMode.dlna.org: Streaming\r\n" +
									decodeHeaderText(MainActivity.AppConfig.encodedExtendedRequest) + "\r\n" +
									"Accept-Ranges: bytes\r\n" +
									"Connection: keep-alive\r\n" +
									"Content-Length: " + (AppState.currentFileSize - rangeStart) + "\r\n" +
									"\r\n";

							byte[] okResponse = okStr.getBytes("UTF-8");
							out.write(okResponse, 0, okResponse.length);

							streamFileRange(file, out, rangeStart, AppState.currentFileSize - rangeStart, AppState.currentFileSize);
						}

					}catch(Exception e){

						Log.w("KAKA1", "!!! NULL EXCEPTION !!!");
					}
				}
			}

			// Each response ends by closing the connection, whatever the branch wrote.
			clientSocket2.close();

		} catch (IOException e) {
			Log.d("KAKA", "error 2");
		}
	}

	/**
	 * Stores the detected connection type, falling back to the active connection type when the
	 * first check gives 0. It returns 1 in every case, which sendDeviceCommand takes as leave to
	 * send.
	 */
	public int initConnectionType(Context context){

		NetworkStatus connectionDetector = new NetworkStatus(context);

		connectionType = connectionDetector.getConnectionType();

		if(connectionType == 0){
			connectionType = connectionDetector.getActiveConnectionType();
		}

		return 1;
	}

	/**
	 * option follows onOptionsItemSelected: 0 for etc, 1 for Search, 2 for Sorting, 3 for Select.
	 * Outside selection mode, 1 stops casting, 2 shows help and 3 opens settings; in selection
	 * mode 0 starts a slideshow or a confirm dialog, 1 a confirm dialog of the other kind, 2
	 * shares and 3 toggles select-all.
	 */
	public void handleMenuAction(MenuItem item, int option, int tabType){

		String[] selectedNames = null;

		if(AppState.selectionMode == 0){

			if(option == 1){

				// Casting is only stopped when the device answered the probe and a slideshow has
				// published a photo; otherwise the user is asked to tap a file first.
				if(AppState.serverConnected == 1 && AppState.slideshowActive == 1){

					AppState.searchItem.setIcon(R.drawable.ic_streaming_off_24);

					AppState.slideshowActive = 0;

					// Sends a Home key press to the device through the main screen's request
					// handler, which takes the device off the cast picture.
					mainActivity.handleStatusResponse("{\"request\":\"key-press\",\"request-id\":\""
							+ MainActivity.AppConfig.requestId
							+ "\",\"param-key\":\"Home\"}");

					// Clear the tapped photo's highlight
					if(MainActivity.AppConfig.tempH != -1 && AppState.currentTab == 0){

						// tempH indexes photoNames; putting the blank bitmap in the cache for that
						// name removes the tapped highlight.
						AppState.thumbnailCache.put(AppState.photoNames[MainActivity.AppConfig.tempH], MainActivity.AppConfig.blankBitmap);

						MainActivity.AppConfig.tempH = -1;

						AppState.gridAdapter.notifyDataSetChanged();
					}

				}else{

					new MainActivity().showMessageToast(appContext, "Click on Photo/Video", "");
				}

			}else if(option == 2){
				selectionController.showHow(appContext, hostActivity);

			}else if(option == 3){

				Intent themeActivity = new Intent(appContext, FancySettings.class);
				appContext.startActivity(themeActivity);

			}

		}else if(option == 0){

			selectedNames = getSelectedItemNames(tabType);

			// Only photos can run as a slideshow, and only with a reachable device; otherwise the
			// same selection goes to the confirm dialog as action 2.
			if(AppState.serverConnected == 1 && AppState.currentTab == 0){
				showSlideshowDialog(selectedNames);
				selectionController.setSelectionMode(false);
			}else{
				selectionController.showConfirmDialog(appContext, selectedNames, tabType, 2);
			}

		}else if(option == 1){

			selectedNames = getSelectedItemNames(tabType);

			selectionController.showConfirmDialog(appContext, selectedNames, tabType, 1);

		}else if(option == 2){

			selectedNames = getSelectedItemNames(tabType);
			selectionController.shareFiles(selectedNames);
			selectionController.setSelectionMode(false);

		}else if(option == 3){

			toggleSelectionMode(item, tabType);
		}
	}

	/**
	 * On first use compresses the launcher icon to JPEG at quality 80 into the given stream and
	 * caches those bytes; later calls reuse the cached bytes and leave the stream untouched.
	 * Either way albumArtBytes ends up holding the default art.
	 */
	public void loadDefaultAlbumArt(ByteArrayOutputStream stream){

		if(AppState.defaultAlbumArt == null){

			AppState.defaultAlbumArt = ((BitmapDrawable)AppState.globalContext.getResources().getDrawable(R.drawable.ic_launcher)).getBitmap();
			AppState.defaultAlbumArt.compress(Bitmap.CompressFormat.JPEG, 80, stream);
			AppState.defaultArtBytes = stream.toByteArray();

			AppState.albumArtBytes = AppState.defaultArtBytes;

		}else{

			AppState.albumArtBytes = AppState.defaultArtBytes;
		}
	}

	/**
	 * Replaces the action bar's up arrow with the standard back arrow tinted in iconColor;
	 * SRC_ATOP keeps the arrow's shape and swaps its colour.
	 */
	public void setupActionBarIcon(Context context, int iconColor) {

		Drawable backIcon = ContextCompat.getDrawable(context, R.drawable.abc_ic_ab_back_material);

		backIcon.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);

		ActionBar actionBar = getSupportActionBar();

		actionBar.setHomeAsUpIndicator(backIcon);

		actionBar.setHomeButtonEnabled(true);

		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * Explains why storage access is needed; its button then requests the whole permissions array
	 * chosen by resolvePermissionSet. The dialog is 25 dp narrower than the display: 1080 px at
	 * density 3 gives 1005 px.
	 */
	public void showPermissionDialog(final Context context, String title, String msg, int forceExit){

		final Dialog alert = new Dialog(context);
		alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alert.setContentView(R.layout.permission_dlg);

		int padding_in_px = (int) (25 * context.getResources().getDisplayMetrics().density);

		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		lp.copyFrom(alert.getWindow().getAttributes());
		lp.width = display.getWidth() - padding_in_px;

		alert.getWindow().setAttributes(lp);
		alert.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		Button cancel = (Button) alert.findViewById(R.id.cancelbtn);

		TextView technicalIssues = (TextView) alert.findViewById(R.id.faq);
		TextView extraMessage = (TextView) alert.findViewById(R.id.msg);

		technicalIssues.setText(title);
		extraMessage.setText(msg);

		((RelativeLayout) alert.findViewById(R.id.contact)).setBackgroundColor(AppState.panelColor);
		technicalIssues.setTextColor(AppState.secondaryTextColor);
		extraMessage.setTextColor(AppState.secondaryTextColor);
		cancel.setTextColor(AppState.buttonTextColor);
		cancel.setText("I UNDERSTAND");

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				ActivityCompat.requestPermissions(StreamingMedia.this, permissions, permissionRequestCode);

				alert.dismiss();
			}
		});

		// No dialog is shown while this activity is finishing.
		if(!isFinishing()){
			alert.show();}
	}

	// 0 = not allowed, 1 = all files (API <= 29), 2 = scoped storage (API >= 30)
	public int resolvePermissionSet(){

		// Also sets the permissions field as a side effect, which requestStoragePermissions and
		// onRequestPermissionsResult then loop over. Traces: target 32 on API 31 gives 2 with the
		// storage pair; target 29 on API 31 gives 1; target 34 on API 34 gives 2 with the media
		// trio; target 34 on API 28 gives 1 with the storage pair.
		Log.w("KAKA" , "TARGET SDK API:- " + getApplicationContext().getApplicationInfo().targetSdkVersion);

		int sdk = Build.VERSION.SDK_INT;

		Log.w("KAKA" , "CURRENT DEVICE API:- " + sdk);

		int targetSdk = getApplicationContext().getApplicationInfo().targetSdkVersion;

		if(targetSdk <= 32){

			permissions = permissions_29_0;

			if(sdk > 29 && (sdk < 30 || targetSdk > 29)){

				if(sdk >= 30 && targetSdk >= 30){
					return 2;
				}
				return 0;
			}

		}else{

			if(targetSdk < 33){
				return 0;
			}

			if(sdk > 32){

				if(sdk > 32){
					permissions = permissions_33_0;
					return 2;
				}
				return 0;
			}

			permissions = permissions_29_0;

			if(sdk > 29){

				if(sdk >= 30 && sdk <= 32){
					return 2;
				}
				return 0;
			}
		}

		return 1;
	}

	/**
	 * Returns 1 when a TCP connection opens within timeout milliseconds and 0 on any failure, such
	 * as a refused connection, an unknown host or a timeout; the socket is closed either way.
	 */
	public int isHostReachable(String address, int port, int timeout) {
		int isReachable = 0;
		Socket socket = null;
		try {
			InetSocketAddress socketAddress = new InetSocketAddress(address, port);
			socket = new Socket();
			socket.connect(socketAddress, timeout);
			socket.close();
			isReachable = 1;
		} catch (Exception exception) {
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			isReachable = 0;
		}
		return isReachable;
	}

	/**
	 * Blanks the highlight of the last tapped photo and clears tempH; any exception, for example
	 * from an empty cache, is only logged.
	 */
	public void clearTappedPhotos(){

		try{

			if(MainActivity.AppConfig.tempH != -1){

				AppState.thumbnailCache.put(AppState.photoNames[MainActivity.AppConfig.tempH], MainActivity.AppConfig.blankBitmap);
				MainActivity.AppConfig.tempH = -1;

			}
		}catch(Exception e){	Log.d("KAKA", "clearTappedPhotos Exception...");}
	}

	/**
	 * Closing the server socket makes a blocked accept in DataServerTask throw, which ends that
	 * accept loop and frees the port; nulling it also stops the loop at its next null check.
	 */
	public void closeSockets(){

		try{

			if(clientSocket != null){
				clientSocket.close();
			}

			if(serverSocket != null){
				serverSocket.close();
				serverSocket = null;
			}

		}catch(IOException e){ Log.d("KAKA", "Exception...");}

	}

	/**
	 * Probes the device with a 3-second TCP connect on a background thread, then on the UI thread
	 * records the result as 1 or 0 in serverConnected.
	 */
	public void checkServerAndStart(){

		AsyncTask<String, String, String> bgTask;

		bgTask = new AsyncTask<String, String, String>() {

			@Override
			protected String doInBackground(String... data) {

				return "" + isHostReachable(MainActivity.AppConfig.serverIp, MainActivity.AppConfig.serverPort, 3000);
			}

			@Override
			protected void onPostExecute(String result1){

				AppState.serverConnected = Integer.parseInt(result1);

				// A screen destroyed before the probe answered must not start a server that
				// onDestroy can no longer close.
				if(AppState.serverConnected == 1 && !isDestroyed()){
					new DataServerTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"shitFile.jpg"});
				}
			}
		};

		bgTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
	}

	// 1 between 07:00 and 18:59, otherwise 0
	public int isDaytime(){

		Date time = Calendar.getInstance().getTime();
		// "kk" gives hours 1 to 24, so midnight reads as 24 and still falls outside 7 to 18.
		int hour = Integer.parseInt(new SimpleDateFormat("kk").format(time));

		return hour < 19 && hour >= 7 ? 1 : 0;
	}

	/**
	 * Undoes the stored header encoding in three steps: decodeText shifts and reverses the ints,
	 * the result is Base64-decoded, and the decoded text is reversed again.
	 */
	public String decodeHeaderText(int[] response){

		byte[] decodedBytes = Base64.decode(decodeText(response).getBytes(), Base64.DEFAULT);
		String decoded = new String(decodedBytes);

		String line = "";

		// Reverse the decoded text
		for(int ix2 = 0; ix2 < decoded.length(); ix2++){
			line = decoded.charAt(ix2) + line;
		}

		return line;
	}

	/**
	 * The background part only returns "1"; all the work runs in onPostExecute on the UI thread,
	 * where servedPath and the AppState fields are read. A command is sent only on connection type
	 * 2 while connectionTries is 0, and each publish draws a new random path so requests for an
	 * earlier URL no longer match.
	 */
	@SuppressLint("NewApi")
	public void publishMedia(final String filePath){

		lastPublishedPath = filePath;

		AsyncTask<Void, Void, String> bgTask;

		bgTask = new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPostExecute(String result){

				if(!isFinishing() && Integer.parseInt(result) == 1){

					fetchRound = 0;

					connectionDetector = new NetworkStatus(AppState.globalContext);
					connectionType = connectionDetector.getConnectionType();

					if(connectionType == 0){
						connectionType = connectionDetector.getActiveConnectionType();
					}

					// Leaves servedPath unchanged when no command is sent, so the previously
					// published path stays the one being served.
					if(connectionType == 2 && connectionTries == 0){

						deviceIp = getLocalIpAddress();

						String postCommand;

						if(AppState.currentTab == 0){

							String fileExtension = "/" + randomFileId() + ".jpg";
							servedPath = fileExtension;

							postCommand = decodeHeaderText(MainActivity.AppConfig.encodedShortPath)
									+ urlEncode(deviceIp + ":" + postPort)
									+ "&u=" + urlEncode("http://" + deviceIp + ":" + mediaServerPort + fileExtension);

						}else if(AppState.currentTab == 1){

							String fileExtension = "/" + randomFileId() + ".mp4";
							servedPath = fileExtension;

							postCommand = decodeHeaderText(MainActivity.AppConfig.encodedLongPath)
									+ urlEncode(deviceIp + ":" + postPort)
									+ "&u=" + urlEncode("http://" + deviceIp + ":" + mediaServerPort + fileExtension);

						}else if(AppState.currentTab == 2){

							// The album art path is set before the track path and sent as
							// albumarturl, so the device can fetch the cover on the same port.
							AppState.albumArtPath = "/albumArt_" + randomFileId() + ".png";

							// Fills trackTitle and artistName and leaves the album art bytes in
							// AppState, all before the command below names them.
							extractTrackMetadata(appContext, AppState.currentFilePath);

							// urlEncodeSafe encodes a space once as "%20", while urlEncode writes
							// "%2520" so that a URL nested in a query value still reads "%20"
							// after one decode.
							trackTitle = trackTitle != null ? urlEncodeSafe(trackTitle) : "Gallery_Audio";

							artistName = urlEncodeSafe(artistName);

							String fileExtension = "/" + randomFileId() + ".mp3";
							servedPath = fileExtension;

							postCommand = decodeHeaderText(MainActivity.AppConfig.encodedMediumPath) + trackTitle
									+ "&artistname=" + artistName
									+ "&albumarturl=" + urlEncode("http://" + deviceIp + ":" + mediaServerPort + AppState.albumArtPath)
									+ "&a=sta&h=" + urlEncode(deviceIp + ":" + postPort)
									+ "&u=" + urlEncode("http://" + deviceIp + ":" + mediaServerPort + fileExtension);

						}else{
							postCommand = "";
						}

						sendDeviceCommand(postCommand, appContext);
					}
				}
			}

			@Override
			protected String doInBackground(Void... params) {

				return "1";
			}
		};

		bgTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
	}

	/**
	 * Rebuilds the tab's folder list from folderPaths, dropping any folder with an entry whose
	 * path contains ".nomedia" and any folder whose listing fails. Each kept folder is appended
	 * with a trailing '*'.
	 */
	public void appendFolderList(String[] folderPaths, int tabType){

		for(int ij = 0; ij < folderPaths.length; ij++){

			File[] fileArr = (new File(folderPaths[ij])).listFiles();

			boolean hasJunk = false;

			if(fileArr != null){

				for(int ij2 = 0; ij2 < fileArr.length; ij2++){

					if(fileArr[ij2].toString().contains(".nomedia")){

						hasJunk = true;
						break;

					}
				}

				if(hasJunk == false){
					if(tabType == 0){	photoFolderList += folderPaths[ij] + "*";}
					else if(tabType == 1){	videoFolderList += folderPaths[ij] + "*"; }
					else if(tabType == 2){	audioFolderList += folderPaths[ij] + "*";  }
				}

			}
		}
	}

	/**
	 * Returns 1 when a post was queued and 0 otherwise. It only sends in connectionMode 0 with a
	 * non-empty host address.
	 */
	public int sendDeviceCommand(String data, Context context){

		int ret = 0;

		if(MainActivity.AppConfig.connectionMode == 0){

			if(MainActivity.AppConfig.serverIp != null && MainActivity.AppConfig.serverIp.length() != 0){

				// initConnectionType returns 1 in every case, so the post is queued whenever the
				// two checks above pass.
				ret = initConnectionType(context);

				if(ret != 0){

					new PostCommandTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{data, ""});

				}

			}

		}

		return ret;
	}

	/**
	 * Appends folderPath once, on the first file whose extension matches the tab, and then
	 * returns. The extension runs from the last '.' of the full path, so "/sdcard/DCIM/IMG_1.JPG"
	 * gives ".jpg".
	 */
	public void scanFolderForMedia(String folderPath, int tabType, int src) {

		String ext;

		File dir = new File(folderPath);
		File[] filesList = dir.listFiles();
		if (filesList != null) {
			for (int i = 0; i < filesList.length; i++) {
				String itemPath = filesList[i].toString();
				if (itemPath.indexOf(".") != -1) {
					ext = itemPath.substring(itemPath.lastIndexOf("."), itemPath.length()).toLowerCase();
					if (tabType == 0) {
						if (ext.equals(".jpg") || ext.equals(".png") || ext.equals(".bmp") || ext.equals(".gif") || ext.equals(".jpeg")) {
							photoFolderList += folderPath + "*";
							return;
						}
					} else if (tabType == 1) {
						if (ext.equals(".mp4") || ext.equals(".3gp") || ext.equals(".avi") || ext.equals(".wmv") || ext.equals(".mov") || ext.equals(".mpeg") || ext.equals(".flv")) {
							videoFolderList += folderPath + "*";
							return;
						}
					} else if (tabType == 2) {
						if (ext.equals(".mp3") || ext.equals(".aac") || ext.equals(".wav") || ext.equals(".wma") || ext.equals(".m4p") || ext.equals(".m4a") || ext.equals(".amr") || ext.equals(".ogg") || ext.equals(".mmf") || ext.equals(".ra") || ext.equals(".rm") || ext.equals(".mid") || ext.equals(".dcf")) {
							audioFolderList += folderPath + "*";
							return;
						}
					}
				}
			}
		}
	}

	/**
	 * Fills artistName, albumName, genreName and trackTitle for the audio cast and leaves album
	 * art bytes in AppState. If the retriever fails in the first block it returns early, so those
	 * fields keep whatever the previous call set.
	 */
	public void extractTrackMetadata(Context context, String mediaPath){

		MediaMetadataRetriever mmr;
		int jpegQuality = 0;

		try{

			mmr = new MediaMetadataRetriever();

			mmr.setDataSource(appContext, Uri.fromFile(new File(mediaPath)));

			artistName = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST);
			if(artistName == null){
				artistName = "Unknown Singer";
			}

			mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR);

			albumName = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
			if(albumName == null)
			{
				// Without album tags the parent folder's name is used:
				// "/sdcard/Music/Band/song.mp3" gives album "Band".
				int lastIndex = mediaPath.lastIndexOf("/");

				if(lastIndex == -1){
					albumName = "No Album";
				}
				else{
					// Use the parent folder's name as the album name
					try{
						String parentPath = mediaPath.substring(0, lastIndex);
						albumName = parentPath.substring(parentPath.lastIndexOf("/") + 1, parentPath.length());
					}catch(Exception e){
						albumName = "No Album";
					}
				}
			}

		}catch(Exception e){
			return;
		}

		try{

			genreName = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE);
			if(genreName == null){
				genreName = "No Genre";
			}

			trackTitle = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);

			// Without a title tag the file name is used: "/sdcard/Music/song.mp3" gives
			// "song.mp3".
			if(trackTitle == null){

				if(mediaPath.lastIndexOf("/") != -1){
					trackTitle = mediaPath.substring(mediaPath.lastIndexOf("/") + 1, mediaPath.length());
				}else{
					trackTitle = mediaPath;
				}
			}

			String artistName1 = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);

			if(artistName1 == null){
				artistName1 = "Unknown Singer";
			}

			mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_COMPOSER);

			// Album artist and artist are merged: "A" and "B" give "A  ( B )"; a missing album
			// artist gives "B"; a missing artist keeps "A".
			if(artistName.equals("Unknown Singer") && !artistName1.equals("Unknown Singer")){

				artistName = artistName1;

			}else if(!artistName.equals("Unknown Singer") && !artistName1.equals("Unknown Singer")){

				artistName = artistName + "  ( " + artistName1 + " )";

			}

			AppState.albumArtBytes = mmr.getEmbeddedPicture();

			ByteArrayOutputStream stream = new ByteArrayOutputStream();

			byte[] albumArt = AppState.albumArtBytes;

			if(albumArt != null){

				BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 0 is treated by BitmapFactory as 1, so the art is decoded at
				// full size and outWidth/outHeight are the real dimensions.
				options.inSampleSize = 0;

				Bitmap bitmap = BitmapFactory.decodeByteArray(AppState.albumArtBytes, 0, AppState.albumArtBytes.length, options);

				if(bitmap != null){

					// Lower the JPEG quality as the album art gets larger
					long actualSize = options.outHeight * options.outWidth;

					// A 150x150 picture (22500 pixels) keeps quality 100; 200x200 gives 90,
					// 600x600 gives 85, 800x800 gives 55 and 1000x1000 gives 5.
					if(actualSize <= 22500L){
						jpegQuality = 100;
					}else if(actualSize > 22500L && actualSize <= 62500L){
						jpegQuality = 90;
					}else if(actualSize > 62500L && actualSize <= 360000L){
						jpegQuality = 85;
					}else if(actualSize > 360000L && actualSize <= 640000L){
						jpegQuality = 55;
					}else if(actualSize > 640000L){
						jpegQuality = 5;
					}

					bitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, stream);
					AppState.albumArtBytes = stream.toByteArray();

				}else{

					loadDefaultAlbumArt(stream);
				}

			}else{

				loadDefaultAlbumArt(stream);
			}

		}catch(Exception e){ }
	}

	/**
	 * Formats the Wi-Fi DHCP address as a dotted IPv4 string; publishMedia uses it as the host in
	 * media URLs, so it must be the address the device can reach.
	 */
	public String getLocalIpAddress() {
		WifiManager wifiManager = (WifiManager) AppState.globalContext.getSystemService(WIFI_SERVICE);
		int ipAddress = wifiManager.getDhcpInfo().ipAddress;
		return Formatter.formatIpAddress(ipAddress);
	}

	/**
	 * Scans all of external storage for folders holding the tab's media. With src 0 the result is
	 * then filtered through appendFolderList to drop .nomedia folders; with src 1, as from the
	 * floating button, hidden folders are scanned and no such filter runs.
	 */
	public void collectMediaFolders(int tabType, int src){

		try{

			if(tabType == 0){photoFolderList = "";}
			else if(tabType == 1){videoFolderList = "";}
			else if(tabType == 2){audioFolderList = "";}

			String[] folderPaths = null;

			// Each scan checks the root folder itself once.
			scanInProgress = 0;
			// Fills the tab's list string as a side effect; nothing is returned.
			scanDirectoryRecursive(Environment.getExternalStorageDirectory().toString(), tabType, src);

			if(src == 0){

				if(tabType == 0){

					folderPaths = photoFolderList.split("\\*");
					photoFolderList = "";

				}else if(tabType == 1){

					folderPaths = videoFolderList.split("\\*");
					videoFolderList = "";

				}else if(tabType == 2){

					folderPaths = audioFolderList.split("\\*");
					audioFolderList = "";
				}

				// Drop folders that contain a .nomedia file
				appendFolderList(folderPaths, tabType);
			}

		}catch(Exception e){
			Log.d("KAKA", "!!! Filtering error !!!");}
	}

	/**
	 * Runs collectMediaFolders off the UI thread, then on the UI thread closes the loading dialog
	 * and swaps the tab's grid for a folder list. folderTabIndex records which tab shows the list,
	 * for onBackPressed.
	 */
	@SuppressLint("NewApi")
	public void showFolderList(final int tabType, final int src){

		AsyncTask<Void, Void, Void> t2 = new AsyncTask<Void, Void, Void>(){

			@Override
			protected void onPostExecute(Void paramT) {

				if(!hostActivity.isFinishing()){

					if(AppState.loadingDialog.isShowing()){
						AppState.loadingDialog.dismiss();}

					// Recorded even when no folders were found, so back handling still knows which
					// tab asked.
					AppState.folderTabIndex = tabType;

					if(tabType == 0){

						if(photoFolderList.length() != 0){

							AppState.folderNames = photoFolderList.split("\\*");

							if(AppState.photoGrid != null){
								AppState.photoGrid.setVisibility(View.GONE);}
							AppState.photoList.setVisibility(View.VISIBLE);

							AppState.folderAdapter = new FolderListAdapter(appContext, hostActivity, R.layout.folderitem_list, AppState.folderNames, R.drawable.ic_photo_library);
							AppState.photoList.setAdapter(AppState.folderAdapter);
							AppState.folderAdapter.notifyDataSetChanged();
						}else{

							Toast.makeText(appContext, "Photo Folders does not exist...", Toast.LENGTH_SHORT).show();

						}
					}else if(tabType == 1){
						if(videoFolderList.length() != 0){

							AppState.folderNames = videoFolderList.split("\\*");

							AppState.videoGrid.setVisibility(View.GONE);
							AppState.videoList.setVisibility(View.VISIBLE);

							AppState.folderAdapter = new FolderListAdapter(appContext, hostActivity, R.layout.folderitem_list, AppState.folderNames, R.drawable.ic_video_library);
							AppState.videoList.setAdapter(AppState.folderAdapter);
							AppState.folderAdapter.notifyDataSetChanged();

						}else{

							Toast.makeText(appContext, "Video Folders does not exist...", Toast.LENGTH_SHORT).show();
						}
					}else if(tabType == 2){
						if(audioFolderList.length() != 0){

							AppState.folderNames = audioFolderList.split("\\*");

							AppState.audioGrid.setVisibility(View.GONE);
							AppState.audioList.setVisibility(View.VISIBLE);
							AppState.folderAdapter = new FolderListAdapter(appContext, hostActivity, R.layout.folderitem_list, AppState.folderNames, R.drawable.ic_music_library);
							AppState.audioList.setAdapter(AppState.folderAdapter);
							AppState.folderAdapter.notifyDataSetChanged();
						}else{

							Toast.makeText(appContext, "Audio Folders does not exist...", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}

			@Override
			protected Void doInBackground(Void... voids) {

				collectMediaFolders(tabType, src);

				return null;
			}
		};

		t2.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
	}

	/**
	 * Looks the type up from the extension, so "/sdcard/Music/a.mp3" gives "audio/mpeg"; a missing
	 * or unknown extension falls back to "video/mp4".
	 */
	public String getMimeType(String urlStr) {

		String val = null;

		String type = MimeTypeMap.getFileExtensionFromUrl(urlStr);

		if (type != null) {
			val = MimeTypeMap.getSingleton().getMimeTypeFromExtension(type);
		}

		if (val == null) { val = "video/mp4";}

		return val;
	}

	/**
	 * Subtracts charOffset from each int and then reverses the characters: with offset 70, {170,
	 * 171} gives "de" and then "ed".
	 */
	public String decodeText(int[] response){

		int lengthTemp = response.length;

		StringBuffer decryptedText = new StringBuffer();
		decryptedText.setLength(lengthTemp);

		for(int ix = 0; ix < lengthTemp; ix++){

			decryptedText.setCharAt(ix, (char) (response[ix] - charOffset));
		}

		StringBuffer decryptedText2 = new StringBuffer();
		decryptedText2.setLength(lengthTemp);

		// Reverse the shifted text
		for(int ix1 = 0, ix2 = (lengthTemp - 1); ix1 < lengthTemp; ix1++, ix2--){

			decryptedText2.setCharAt(ix1, decryptedText.charAt(ix2));
		}

		return decryptedText2.toString();
	}

	/**
	 * Gives 0 for any tab other than 0, 1 or 2.
	 */
	public int getItemCount(int tabType){

		int length = 0;

		if(tabType == 0){

			length = AppState.photoNames.length;
		}else if(tabType == 1){

			length = AppState.videoNames.length;
		}else if(tabType == 2){

			length = AppState.audioNames.length;
		}

		return length;
	}

	/**
	 * Runs on the DataServerTask thread, so the 2-second sleep holds only that background thread.
	 * It counts the retry, sends Home to the device, closes the sockets and starts a fresh server;
	 * the accept loop only calls this while retryCount is at most 2, so at most three restarts
	 * happen over this activity's life.
	 */
	public void restartServerAfterDelay(){

		try{
			Thread.sleep(2000L);
		}catch(Exception e){
			Log.d("KAKA", "lastThread Exception...0");}

		retryCount++;

		mainActivity.handleStatusResponse("{\"request\":\"key-press\",\"request-id\":\""
				+ MainActivity.AppConfig.requestId
				+ "\",\"param-key\":\"Home\"}");

		closeSockets();

		new DataServerTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"shitFile.jpg"});
	}

	/**
	 * When the tab's badge preference is "1", puts back the plain title from mTitles and stores
	 * "0" so buildTabLabels drops the badge next time. The editor is committed on every call, even
	 * when nothing changed.
	 */
	public void clearTabNotification(int pos){

		if(pos == 0){

			if(Integer.parseInt(AppState.settingsPrefs.getString("wa_photos_noti", "0")) == 1){

				AppState.tabLayout.getTabAt(pos).setText(mTitles[0]);

				AppState.settingsEditor.putString("wa_photos_noti", "0");
			}

		}else if(pos == 1){

			if(Integer.parseInt(AppState.settingsPrefs.getString("wa_videos_noti", "0")) == 1){

				AppState.tabLayout.getTabAt(pos).setText(mTitles[1]);

				AppState.settingsEditor.putString("wa_videos_noti", "0");
			}

		}else if(pos == 2 && Integer.parseInt(AppState.settingsPrefs.getString("wa_downloads_noti", "0")) == 1){

			AppState.tabLayout.getTabAt(pos).setText(mTitles[2]);

			AppState.settingsEditor.putString("wa_downloads_noti", "0");
		}

		AppState.settingsEditor.commit();
	}

	/**
	 * Walks every subfolder depth-first, checking each with scanFolderForMedia. It skips paths
	 * under /Android/data/ and /Android/media/, and hidden folders unless src is 1; the root
	 * itself is checked only on the first call of a scan.
	 */
	public void scanDirectoryRecursive(String dirPath, int tabType, int src) {

		// The root folder itself is only checked once
		if(scanInProgress == 0){
			scanInProgress = 1;
			scanFolderForMedia(dirPath, tabType, src);
		}

		File dir = new File(dirPath);
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory() && !(currentFolderPath = file.getAbsoluteFile().toString()).contains("/Android/data/")
						&& !currentFolderPath.contains("/Android/media/") && (!file.isHidden() || src == 1)) {
					scanFolderForMedia(file.getAbsoluteFile().toString(), tabType, src);
					scanDirectoryRecursive(file.getAbsoluteFile().toString(), tabType, src);
				}
			}
		}
	}

	@SuppressLint("SuspiciousIndentation")
	public void requestStoragePermissions(){

		// Reset so only permissions found granted in this pass are counted toward building the
		// pager.
		permissionCount = 0;

		AppState.storageAccessType = resolvePermissionSet();

		Log.w("KAKA", "Access Type>> " + AppState.storageAccessType +  " (1 = All Files(API <= 29), 2 = SCOPED STORAGE(API >= 30))");

		if (Build.VERSION.SDK_INT >= 23) {

			// The first permission not yet granted ends the loop: a rationale dialog is shown or
			// the whole set is requested, and onRequestPermissionsResult finishes the check.
			for(int ij = 0; ij < permissions.length; ij++){

				Log.w("KAKA", "Permissions For>> " + permissions[ij]);

				if (ContextCompat.checkSelfPermission(this, permissions[ij]) == PackageManager.PERMISSION_GRANTED) {

					Log.w("KAKA", "Already given for>> " + permissions[ij]);

					// The pager is only built when every permission in the set was already
					// granted.
					if(++permissionCount == permissions.length){

						setupViewPager();
					}

					continue;
				}

				if(ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[ij])){

					Log.w("KAKA", "Detailing about the Desired permission>> " + permissions[ij]);

					showPermissionDialog(this, "INFO", "1. This Feature needs Media permissions.\n\n2. This is required to display your Images/Audio/Video on this page.\n\n* Neither we SAVE nor we SHARE the files. It is only used within the app for mentioned features.", 0);

					return;
				}

				Log.w("KAKA", "Requesting Permissions For>> " + permissions[ij]);
				ActivityCompat.requestPermissions(this, permissions, permissionRequestCode);

				return;
			}
		}
	}

	/**
	 * mTitles keeps the plain labels that clearTabNotification restores; mTitles2 adds badgeSuffix
	 * to each tab whose preference is "1", e.g. "PHOTOS ●".
	 */
	public void buildTabLabels() {

		mTitles = new String[]{"PHOTOS", "VIDEOS", "MUSIC"};

		mTitles2 = new String[3];

		if(Integer.parseInt(AppState.settingsPrefs.getString("wa_photos_noti", "0")) == 1){

			mTitles2[0] = mTitles[0] + AppState.badgeSuffix;
		}
		else{

			mTitles2[0] = mTitles[0];
		}

		if(Integer.parseInt(AppState.settingsPrefs.getString("wa_videos_noti", "0")) == 1){

			mTitles2[1] = mTitles[1] + AppState.badgeSuffix;
		}
		else{

			mTitles2[1] = mTitles[1];
		}

		if(Integer.parseInt(AppState.settingsPrefs.getString("wa_downloads_noti", "0")) == 1){

			mTitles2[2] = mTitles[2] + AppState.badgeSuffix;
		}
		else{

			mTitles2[2] = mTitles[2];
		}
	}

	/**
	 * Handles back in priority order: leave selection mode; close an open folder list on the tab
	 * that opened it; bring the folder list back when backState is 1; otherwise close the sockets,
	 * send Home if a slideshow is casting, and leave.
	 */
	@Override
	public void onBackPressed() {

		clearTappedPhotos();

		if(AppState.selectionMode == 1){

			selectionController.setSelectionMode(false);

		}else if(AppState.folderAdapter != null && AppState.backState == 0){

			// A folder list opened on another tab is not closed here; back then leaves the screen.
			if(AppState.currentTab == AppState.folderTabIndex){

				AppState.folderAdapter = null;

				restoreTabVisibility();

			}else{

				super.onBackPressed();
			}

		}else if(AppState.backState == 1){

			if(AppState.currentTab == AppState.folderTabIndex){

				AppState.backState = 0;

				showActiveTabView();
			}else{

				super.onBackPressed();
			}

		}else{

			closeSockets();

			if(AppState.serverConnected == 1 && AppState.slideshowActive == 1){

				mainActivity.handleStatusResponse("{\"request\":\"key-press\",\"request-id\":\""
						+ MainActivity.AppConfig.requestId
						+ "\",\"param-key\":\"Home\"}");
			}

			super.onBackPressed();
		}
	}

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Created before anything else because applyTheme, reached through setupToolbar below,
		// calls its updateTitle.
		selectionController = new MediaHelper(this, this);

		selectionController.applyLocale(this, this);

		setContentView(R.layout.streaming_media_layout);
		appContext = this;
		hostActivity = this;

		// Static references let MediaHelper, the adapters and MainActivity reach this screen.
		AppState.hostContext = this;
		AppState.hostActivity = this;
		MainActivity.AppConfig.toolbarHost = this;

		AppState.currentTab = 0;

		int theme = 1;

		AppState.photoTabLoaded = 1;
		AppState.videoTabLoaded = 1;
		AppState.audioTabLoaded = 1;
		AppState.photoTabTitle = "Phone Photos";
		AppState.videoTabTitle = "Phone Videos";
		AppState.audioTabTitle = "Phone Music";

		AppState.backState = 0;

		mainHandler = new Handler(Looper.getMainLooper());

		PreferenceManager.setDefaultValues(this, R.xml.preference_settings, true);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefsEditor = prefs.edit();
		// Shared through AppState before setupToolbar and buildTabLabels, which read preferences
		// from there.
		AppState.settingsPrefs = prefs;
		AppState.settingsEditor = prefsEditor;

		AppState.layoutSetting = AppState.settingsPrefs.getString("layoutSelction", "1");

		AppState.spannedTitles = null;
		AppState.selectionMode = 0;
		AppState.selectionActive = 0;
		AppState.tabOffset = 0;
		settingsScreen = new FancySettings();
		AppState.vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		AppState.vibrateMillis = MainActivity.AppConfig.vibrateMillis;

		AppState.sortMode = 0;
		AppState.viewMode = 2;

		AppState.vibratorSetting = prefs.getString("vibrator_on_off", "NULL");
		MainActivity.AppConfig.vibratorOnOff = AppState.vibratorSetting;
		AppState.bottomNotiSetting = prefs.getString("bottom_noti_on_off", "NULL");

		AppState.photoFlag = 0;
		AppState.photoLimit = 21;

		AppState.videoFlag = 0;
		AppState.videoLimit = 21;

		AppState.audioFlag = 0;
		AppState.audioLimit = 21;

		int tempValue = Integer.parseInt(prefs.getString("sorting_pref", "3"));

		// Preference values pair up: 1 or 2 give sort mode 1, 3 or 4 give 2, 5 or 6 give 3; the
		// default "3" gives 2, and any other value leaves 0.
		if(tempValue == 1 || tempValue == 2){
			AppState.sortMode = 1;
		}else if(tempValue == 3 || tempValue == 4){
			AppState.sortMode = 2;
		}else if(tempValue == 5 || tempValue == 6){
			AppState.sortMode = 3;
		}

		AppState.viewMode = Integer.parseInt(prefs.getString("list_or_grid_pref", "2"));

		// Looked up before requestStoragePermissions, which may call setupViewPager at once and
		// attach the pager to this tab layout.
		AppState.tabLayout = (TabLayout) findViewById(R.id.tabs);

		int sel = Integer.parseInt(AppState.settingsPrefs.getString("theme_radio_botton_pref", "1"));

		// Forces layout 3, so every theme choice except the automatic one (4) uses the dark
		// palette.
		AppState.layoutSetting = "3";

		if(sel != 4){
			setupToolbar(Integer.parseInt(AppState.layoutSetting));
		}else{

			// Automatic theme: dark at night, light during the day
			if(isDaytime() == 0){
				theme = 3;
			}else if(isDaytime() != 1){
				theme = 0;
			}
			setupToolbar(theme);
		}

		requestStoragePermissions();

		FloatingActionButton fab = (FloatingActionButton) this.findViewById(R.id.fab);
		fab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				MediaActivity mediaActivity = new MediaActivity();

				// Music gets loading text 2; photos and videos get 1.
				int progressText = AppState.currentTab != 2 ? 1 : 2;

				mediaActivity.showLoadingDialog(appContext, progressText);

				clearTappedPhotos();

				selectionController.setSelectionMode(false);
				// Source 1 scans hidden folders as well and skips the .nomedia filter.
				showFolderList(AppState.currentTab, 1);
			}
		});

		AppState.fab = fab;

		AppState.pendingSlide = 0;

		// Starts at 0 until the probe in checkServerAndStart reports back, so menu actions treat
		// the device as unreachable until then.
		AppState.serverConnected = 0;

		if(MainActivity.AppConfig.connectionMode == 0){
			checkServerAndStart();
		}

		// Set last; the Home key presses from the menu, back and slideshow go through this
		// reference.
		mainActivity = MainActivity.AppConfig.mainActivity;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.fragment_menu, menu);

		// Stored statically so handleMenuAction can later swap the icon when casting stops.
		AppState.searchItem = menu.findItem(R.id.Search);

		if(AppState.searchItem == null)
			return true;

		AppState.sortingItem = menu.findItem(R.id.Sorting);
		AppState.selectItem = menu.findItem(R.id.Select);
		AppState.etcItem = menu.findItem(R.id.etc);

		AppState.searchItem.setIcon(AppState.streamingOffIcon);
		AppState.sortingItem.setIcon(AppState.appsIcon);
		AppState.selectItem.setIcon(AppState.settingsIcon);

		return true;
	}

	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);
		// Keeps getIntent pointing at the latest intent when this activity is brought back rather
		// than recreated.
		setIntent(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();

		if (id == R.id.etc) {

			selectionController.vibrate(0);

			handleMenuAction(item, 0, AppState.currentTab);

			return true;
		}
		if (id == R.id.Search) {

			selectionController.vibrate(0);

			handleMenuAction(item, 1, AppState.currentTab);

			return true;
		}
		if (id == R.id.Sorting) {

			selectionController.vibrate(0);

			handleMenuAction(item, 2, AppState.currentTab);
			return true;
		}
		if (id == R.id.Select) {

			selectionController.vibrate(0);

			handleMenuAction(item, 3, AppState.currentTab);

			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Recounts every permission in the set instead of reading grantResults, so the pager is built
	 * only when all are granted, however the request ended.
	 */
	@Override
	public void onRequestPermissionsResult(int permsRequestCode, String[] requestedPermissions, int[] grantResults){

		super.onRequestPermissionsResult(permsRequestCode, requestedPermissions, grantResults);

		if(permsRequestCode == permissionRequestCode){

			Log.w("KAKA", "permissionCount>> " + permissionCount);

			permissionCount = 0;

			for(int ix = 0; ix < permissions.length; ix++){

				if(ContextCompat.checkSelfPermission(appContext, permissions[ix]) == PackageManager.PERMISSION_GRANTED){
					permissionCount++;
				}
			}

			Log.w("KAKA", "permissionCount>> " + permissionCount + " : " + permissions.length);

			if(permissionCount == permissions.length){
				setupViewPager();
			}
		}
	}

	public String urlEncode(String text){

		return text.replaceAll(":", "%3A").replaceAll("/", "%2F").replaceAll(" ", "%2520").replaceAll("\\(", "%28")
				.replaceAll("\\)", "%29").replaceAll("&", "%26").replaceAll(",", "%2C").replaceAll("!", "%21")
				.replaceAll("\\+", "%2B").replaceAll("\u00d7", "%C3%97").replaceAll("\u00f7", "%C3%B7")
				.replaceAll("=", "%3D").replaceAll("@", "%40").replaceAll("\\$", "%24").replaceAll("\\^", "%5E")
				.replaceAll("'", "%27").replaceAll("`", "%60").replaceAll("~", "%7E").replaceAll("\\{", "%7B")
				.replaceAll("\\}", "%7D").replaceAll("\\[", "%5B").replaceAll("\\]", "%5D");
	}

	/**
	 * Same mapping as urlEncode except a space becomes "%20"; a null input is returned unchanged.
	 */
	public String urlEncodeSafe(String text){

		if(text != null){
			try{
				text = text.replaceAll(":", "%3A");
				text = text.replaceAll("/", "%2F");
				text = text.replaceAll(" ", "%20");
				text = text.replaceAll("\\(", "%28");
				text = text.replaceAll("\\)", "%29");
				text = text.replaceAll("&", "%26");
				text = text.replaceAll(",", "%2C");
				text = text.replaceAll("!", "%21");
				text = text.replaceAll("\\+", "%2B");
				text = text.replaceAll("\u00d7", "%C3%97");
				text = text.replaceAll("\u00f7", "%C3%B7");
				text = text.replaceAll("=", "%3D");
				text = text.replaceAll("@", "%40");
				text = text.replaceAll("\\$", "%24");
				text = text.replaceAll("\\^", "%5E");
				text = text.replaceAll("'", "%27");
				text = text.replaceAll("`", "%60");
				text = text.replaceAll("~", "%7E");
				text = text.replaceAll("\\{", "%7B");
				text = text.replaceAll("\\}", "%7D");
				text = text.replaceAll("\\[", "%5B");
				text = text.replaceAll("\\]", "%5D");
			}catch(Exception e){
				Log.w("KAKA1", "!!! Replace Char Null Exception !!!");
			}
		}
		return text;
	}

	/**
	 * Ends the slideshow: stops the timer chain, rewinds slideIndex for the next run, sends Home
	 * to the device and closes the dialog.
	 */
	public void dismissSlideshow(){

		if(slideTimer != null){
			slideTimer.cancel();}

		slideIndex = 0;

		mainActivity.handleStatusResponse("{\"request\":\"key-press\",\"request-id\":\""
				+ MainActivity.AppConfig.requestId
				+ "\",\"param-key\":\"Home\"}");

		slideshowDialog.dismiss();
	}

	/**
	 * Files over 1572864 bytes (1.5 MB) are scaled so the longer side is 1800 px and re-encoded as
	 * JPEG; 4000x3000 becomes 1800x1350 and 3000x4000 becomes 1350x1800. Any exception leaves
	 * currentFileSize and isScaled as the last call set them.
	 */
	public void prepareImageForServing(String filePath){

		try {

			File file = new File(filePath);

			BitmapFactory.Options options = new BitmapFactory.Options();

			Bitmap sourceBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);

			// Images larger than 1.5 MB are scaled down before serving
			if(file.length() > 1572864L){

				AppState.isScaled = 1;

				float ratio = (float)sourceBitmap.getWidth() / sourceBitmap.getHeight();

				int width = 1800;
				int height;

				if(ratio > 1.0F) {
					height = (int)(1800 / ratio);
				} else {
					width = (int)(1800 * ratio);
					height = 1800;
				}

				Bitmap scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, width, height, true);

				ByteArrayOutputStream boas = new ByteArrayOutputStream();

				scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, boas);

				byte[] scaledBytes = boas.toByteArray();

				AppState.currentFileSize = scaledBytes.length;

				// These bytes are read by streamFileToClient, through a new stream for each request,
				// in place of the file while isScaled is 1.
				AppState.scaledBytes = scaledBytes;

				boas.flush();
				boas.close();

			}else{

				AppState.currentFileSize = file.length();
				AppState.isScaled = 0;
			}

		} catch (Exception e) {}
	}

	/**
	 * Toggles select-all: turning it on records every position of the tab through updateSelection
	 * and shows the count; turning it off clears the selection and leaves selection mode. The
	 * adapter is refreshed either way.
	 */
	public void toggleSelectionMode(MenuItem item, int tabType){

		if(AppState.selectionActive == 0){

			AppState.selectionActive = 1;
			item.setIcon(AppState.checkedIcon);

			AppState.selectedPositions = new ArrayList<Integer>();
			AppState.selectedIndices = null;

			int itemCount = getItemCount(tabType);

			for(int pos = 0; pos < itemCount; pos++){

				selectionController.updateSelection(AppState.selectedPositions, pos, 0, 0);
			}

			String subTitle = AppState.selectedPositions.size() + " selected";

			selectionController.setSelectionTitle(subTitle);

		}else if(AppState.selectionActive == 1){

			AppState.selectionActive = 0;
			item.setIcon(AppState.uncheckedIcon);

			AppState.selectedPositions = null;
			AppState.selectedIndices = null;
			AppState.selectedPositions = new ArrayList<Integer>();
			selectionController.setSelectionTitle("0 selected");

			selectionController.setSelectionMode(false);
		}

		selectionController.notifyAdapter(tabType);
	}

	/**
	 * Joins the chosen names with "***" and splits them again: indices {0, 2} over names a, b, c
	 * give "a***c***" and then {"a", "c"}, since split drops trailing empty strings. With nothing
	 * selected a toast is shown and the result is a single empty string.
	 */
	public String[] getSelectedItemNames(int tabType){

		String selectedNames = "";

		if(AppState.selectedIndices != null){

			if(AppState.selectedIndices.length != 0){

				for(int indx = 0; indx < AppState.selectedIndices.length; indx++){

					selectedNames += AppState.currentFileNames[AppState.selectedIndices[indx]] + "***";

				}
			}else{

				Toast.makeText(appContext, "Select Items", Toast.LENGTH_LONG).show();

			}
		}else{

			Toast.makeText(appContext, "Select Items", Toast.LENGTH_LONG).show();
		}

		return selectedNames.split("\\*\\*\\*");
	}

	/**
	 * Writes the album art in 2048-byte pieces; 5000 bytes go out as 2048, 2048 and 904, then the
	 * stream is flushed. Closing the socket's input stream at the end also closes the socket.
	 */
	public void writeAlbumArt(InputStream instream, OutputStream out){

		if(AppState.albumArtBytes != null){

			int bufferSize = AppState.albumArtBytes.length;

			int offset = 0;

			while(true){

				int remaining = bufferSize - offset;

				try {

					if(remaining >= 2048){

						out.write(AppState.albumArtBytes, offset, 2048);
						offset += 2048;
						continue;
					}

					out.write(AppState.albumArtBytes, offset, remaining);
					out.flush();

					instream.close();
					return;

				}catch (Exception e) {

					try{

						if(out != null){
							out.flush();}

						instream.close();
					}catch(IOException i){
						i.printStackTrace();
					}

					return;
				}
			}
		}

		Log.d("KAKA", "!!!! Failed !!!");
	}

	/**
	 * Copies the photo to the socket in 4096-byte reads, from the scaled bytes when isScaled is 1
	 * and from the file otherwise, so the total matches the Content-Length sent. Closing the input
	 * stream at the end closes the socket as well.
	 */
	public void streamFileToClient(File file, InputStream in, OutputStream out){

		BufferedInputStream html;

		byte[] buff = new byte[4096];

		try {

			FileInputStream localstream = new FileInputStream(file);

			if(AppState.isScaled == 0){

				html = new BufferedInputStream(localstream);
			}
			else{
				html = new BufferedInputStream(new ByteArrayInputStream(AppState.scaledBytes));
			}

			int totalLength = 0;

			if(html != null){

				int len;

				while ((len = html.read(buff, 0, 4096)) > 0){

					try{
						out.write(buff, 0, len);
						totalLength += len;
					}catch(SocketException s){
						Log.d("KAKA", "Exception...");
					}
				}
			}

			out.flush();
			localstream.close();

			if(html != null){
				html.close();}

			in.close();
			Log.d("KAKA", ">>>> Ends here >>>>>> " + totalLength);
		}
		catch(IOException e)
		{Log.d("KAKA", "Exception...");
		e.printStackTrace();
		}
	}

	/**
	 * Seeks to start and writes 2048-byte chunks until at least length bytes are sent or the file
	 * ends; start 1000 of a 5000-byte file sends the remaining 4000. A total of 0 sends no body. A
	 * SocketException, as when serveClient closes this connection for a newer request, ends the
	 * loop.
	 */
	public void streamFileRange(File sendFile, OutputStream out, long start, long length, long total){

		if(total != 0L){

			byte[] buff = new byte[2048];
			RandomAccessFile f = null;

			try {

				f = new RandomAccessFile(sendFile.toString(), "r");
				f.seek(start);

				f.getFilePointer();

				int sentCount = 0;
				int read;

				while((read = f.read(buff, 0, 2048)) > 0) {

					try{

						out.write(buff, 0, read);
						sentCount += read;

						if(sentCount >= length)
							break;

					}catch (SocketException e) {
						Log.d("KAKA", "error...");

						break;
					}
				}

				out.flush();

				f.close();

			} catch(IOException ex) {

				try {
					out.flush();
					f.close();
				} catch (Exception e) {
					Log.d("KAKA", "\n**** Send DATA ERROR ***\n");
				}
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Hides the folder list and shows the grid again for the current tab; a tab marked as not
	 * loaded gets its title reset and is reloaded through loadAndRefresh.
	 */
	public void restoreTabVisibility(){

		if(AppState.currentTab == 0){

			AppState.photoList.setVisibility(View.GONE);
			AppState.photoGrid.setVisibility(View.VISIBLE);

			if(AppState.photoTabLoaded == 0){
				AppState.photoTabTitle = "Phone Photos";
				AppState.photoTabLoaded = 1;
				selectionController.loadAndRefresh(0, 1);
			}

		}else if(AppState.currentTab == 1){

			AppState.videoList.setVisibility(View.GONE);
			AppState.videoGrid.setVisibility(View.VISIBLE);

			if(AppState.videoTabLoaded == 0){

				AppState.videoTabTitle = "Phone Videos";

				AppState.videoTabLoaded = 1;

				selectionController.loadAndRefresh(1, 1);
			}
		}

		if(AppState.currentTab == 2){

			AppState.audioList.setVisibility(View.GONE);

			AppState.audioGrid.setVisibility(View.VISIBLE);

			if(AppState.audioTabLoaded == 0){

				AppState.audioTabTitle = "Phone Music";

				AppState.audioTabLoaded = 1;

				selectionController.loadAndRefresh(2, 1);
			}
		}
	}

	/**
	 * Shows the cached thumbnail for the current path, or decodes the file and crops a centred
	 * square of thumbnailSize; the TV still receives the full file through publishMedia.
	 */
	public void showCurrentSlide(){

		Bitmap myBitmap = AppState.thumbnailCache.get(slideshowPaths[slideIndex]);

		if(myBitmap == null){

			Bitmap unScaledBitmap = BitmapFactory.decodeFile(slideshowPaths[slideIndex]);

			myBitmap = ThumbnailUtils.extractThumbnail(unScaledBitmap, thumbnailSize, thumbnailSize);
		}

		slideshowImage.setImageBitmap(myBitmap);

		AnimationUtils myAnimationUtils = new AnimationUtils();
		Animation slide = myAnimationUtils.loadAnimation(appContext, R.anim.slide_from_left_to_right);
		slideshowImage.startAnimation(slide);
	}

	/**
	 * Posts the title update to the main looper so it can be asked for from the tab listener or
	 * any thread.
	 */
	public void refreshSelectionUi(){

		mainHandler.post(new Runnable() {
			@Override
			public void run() {

				selectionController.updateTitle();

			}
		});
	}

	@Override
	public void onDestroy() {
		// Closing the server socket here ends the accept loop and frees the port for the next
		// instance of this screen.
		closeSockets();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * One link in the slideshow chain: onFinish shows and publishes the photo at slideIndex,
	 * starts the slide-in animation and a new 12-second timer; the animation's end advances
	 * slideIndex. Once the index passes the last path the slideshow is dismissed.
	 */
	public class SlideshowTimer extends CountDownTimer {

		public SlideshowTimer(long startTime, long interval) {
			super(startTime, interval);
		}

		@Override
		public void onFinish() {

			// The animation from the previous round has already advanced slideIndex, so this is
			// the next photo, or the end.
			if(slideIndex < slideshowPaths.length){

				slideCounterText.setText("" + (slideIndex + 1));
				slideshowImage.startAnimation(slideInAnimation);
				String temp = slideshowPaths[slideIndex];
				temp = temp.substring(temp.lastIndexOf("/") + 1, temp.length());
				slideNameText.setText(temp + "   (" + (slideIndex + 1) + "/" + slideshowPaths.length + ")");

				AppState.slideshowActive = 1;

				// Stream the image from here
				AppState.currentFilePath = slideshowPaths[slideIndex];

				prepareImageForServing(AppState.currentFilePath);

				publishMedia(slideshowPaths[slideIndex]);

				// Each slide gets a fresh timer with one-second ticks that count down on screen.
				slideTimer = new SlideshowTimer(slideIntervalMs, 1000L);
				slideTimer.start();

			}else{
				dismissSlideshow();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {

			// Integer division rounds down: 11999 ms left shows "11 seconds left...".
			timerText.setText(millisUntilFinished / 1000L + " seconds left...");
		}
	}

	/** The name under which MediaHelper reads AppState. */
	public static AppState appState;

	/**
	 * Static state shared by this screen, its adapters and helpers, and the server threads; it
	 * outlives any one activity instance and onCreate resets much of it. Flags are ints holding 0
	 * or 1.
	 */
	public static class AppState {

		public static GridView audioGrid;
		public static int secondaryTextColor;
		public static ListView photoList;
		public static int highlightColor;
		public static ListView videoList;
		public static int statusBarColor;
		public static ListView audioList;
		public static int toolbarColor;
		public static ThumbnailListAdapter gridAdapter;
		public static int headerTextColor;
		public static ThumbnailHelper videoAdapter;
		public static int iconTintColor;
		public static ThumbnailGridAdapter audioAdapter;
		public static int backIconRes;
		public static FolderListAdapter folderAdapter;
		public static int overlayColor;
		public static String[] photoNames;
		public static String[] sortLabels;
		public static String[] videoNames;
		public static String[] lastSelectedNames;
		public static String[] audioNames;
		public static int thumbCount;
		public static int mediaCount;
		public static String bottomNotiSetting;
		public static int folderCount;
		public static int photoTabLoaded;
		public static int countBackgroundRes;
		public static int videoTabLoaded;
		public static Map<String, Bitmap> thumbnailCache;
		public static int audioTabLoaded;
		public static Map<String, Bitmap> audioArtCache;
		public static String photoTabTitle;
		public static Map<String, Bitmap> videoThumbCache;
		public static String videoTabTitle;
		public static Map<String, Integer> photoIds;
		public static String audioTabTitle;
		public static Map<String, Integer> videoIds;
		public static Map<String, Long> fileLengths;
		public static RelativeLayout photoHeader;
		public static Map<String, String> videoDurationTexts;
		public static RelativeLayout videoHeader;
		public static Map<String, Long> durations;
		public static RelativeLayout audioHeader;
		public static Map<String, String> audioDurationTexts;
		public static RelativeLayout photoFooter;
		public static int photoFlag;
		public static RelativeLayout videoFooter;
		public static int photoLimit;
		public static RelativeLayout audioFooter;
		public static int videoFlag;
		public static TextView photoTitle;
		public static int videoLimit;
		public static int primaryColor;
		public static TextView photoSubtitle;
		public static int audioFlag;
		public static int secondaryColor;
		public static TextView videoTitle;
		public static int audioLimit;
		public static String layoutSetting;
		public static TextView videoSubtitle;
		public static Context globalContext;
		public static String vibratorSetting;
		public static TextView audioTitle;
		/**
		 * Set before each cast; serveClient and DataServerTask read it on server threads.
		 */
		public static String currentFilePath;
		public static int sortMode;
		public static TextView audioSubtitle;
		/**
		 * 1 while scaledBytes stand in for the file in photo responses; set by
		 * prepareImageForServing.
		 */
		public static int isScaled;
		public static int viewMode;
		public static int tabOffset;
		/**
		 * Byte count used in Content-Length and Content-Range headers.
		 */
		public static long currentFileSize;
		public static MenuItem sortingItem;
		/**
		 * Appended to a tab's title while its badge preference is "1".
		 */
		public static String badgeSuffix = " \u25cf";
		public static byte[] scaledBytes;
		public static MenuItem selectItem;
		public static int streamingOffIcon;
		/**
		 * 1 when the device answered the reachability probe; gates the server start, casting stop
		 * and slideshows.
		 */
		public static int serverConnected;
		public static MenuItem searchItem;
		public static int appsIcon;
		public static int pendingSlide;
		public static MenuItem etcItem;
		public static int settingsIcon;
		/**
		 * Random path of the current track's cover art; isPublishedTarget accepts it only on the
		 * music tab.
		 */
		public static String albumArtPath;
		public static SharedPreferences settingsPrefs;
		public static int helpIcon;
		public static byte[] albumArtBytes;
		public static SharedPreferences.Editor settingsEditor;
		public static int deleteIcon;
		public static Bitmap defaultAlbumArt;
		/**
		 * 0 for photos, 1 for videos, 2 for music; picks which response serveClient builds.
		 */
		public static int currentTab;
		public static int shareIcon;
		public static byte[] defaultArtBytes;
		public static ArrayList<Integer> selectedPositions;
		public static int uncheckedIcon;
		/**
		 * Set to 1 once a slideshow publishes a photo; casting stop and back handling send Home
		 * only while it is 1.
		 */
		public static int slideshowActive;
		/**
		 * Indexes into currentFileNames; read by getSelectedItemNames.
		 */
		public static int[] selectedIndices;
		public static int checkedIcon;
		public static Dialog loadingDialog;
		public static String[] currentFileNames;
		public static LinearLayout photoContainer;
		public static String[] folderNames;
		public static SpannableString[] spannedTitles;
		public static LinearLayout videoContainer;
		/**
		 * 1 makes back bring the folder list back over the grid of the tab in folderTabIndex.
		 */
		public static int backState;
		public static Vibrator vibrator;
		public static LinearLayout audioContainer;
		public static int folderTabIndex;
		public static int selectionMode;
		public static int textColor;
		public static FloatingActionButton fab;
		public static int selectionTab;
		public static int hintColor;
		public static int vibrateMillis;
		public static int selectionActive;
		public static int dividerColor;
		/**
		 * Value from resolvePermissionSet: 0 not allowed, 1 all files, 2 scoped storage.
		 */
		public static int storageAccessType;
		public static TabLayout tabLayout;
		public static int iconColor;
		public static Context hostContext;
		public static int buttonTextColor;
		public static Activity hostActivity;
		public static int primaryTextColor;
		public static GridView photoGrid;
		public static int panelColor;
		public static GridView videoGrid;
		public static int selectedDrawable;
	}

	/**
	 * Sends one command to the device at serverIp:serverPort as a bare POST whose request target
	 * is data[0], with an empty body. Any failure is swallowed and gives an empty result.
	 */
	public class PostCommandTask extends AsyncTask<String, String, String> {

		private String micStatus = "";

		@Override
		protected String doInBackground(String... data) {

			String postMethod =
					"POST " + data[0] + " HTTP/1.1\r\n" +
							"Content-Type: application/x-www-form-urlencoded\r\n" +
							"User-Agent: Dalvik/2.1.0 (Linux; U; Android 6.0.1; SM-N9100G Build/MMB29M)\r\n" +
							"Host: " + MainActivity.AppConfig.serverIp + ":" + MainActivity.AppConfig.serverPort + "\r\n" +
							"Connection: Keep-Alive\r\n" +
							"Accept-Encoding: gzip\r\n" +
							"Content-Length: 0\r\n" +
							"\r\n";

			Log.w("KAKA1", "!!!<<postMethod>>" + postMethod);

			try {
				Socket socket = new Socket(MainActivity.AppConfig.serverIp, MainActivity.AppConfig.serverPort);
				PrintWriter printWriter = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true);
				printWriter.print(postMethod);
				printWriter.flush();

				InputStream instream = socket.getInputStream();
				byte[] b = new byte[1000];
				// A response of any length sets responseReceived; its text is kept only for a
				// target beginning with "/input".
				int count = instream.read(b);

				if (count != -1) {
					responseReceived = 1;
				}

				if (postMethod.substring(0, 11).equals("POST /input")) {
					micStatus = new String(b, "UTF-8");
					micStatus = micStatus.substring(0, count);
				}
				socket.close();
			} catch (Exception e) {
			}
			return micStatus;
		}

		@Override
		protected void onPostExecute(String result) {

			if (result.length() == 0) {

				Log.d("KAKA", "====>SUCCESSFULLY");

			}
		}
	}

	/**
	 * Listens on mediaServerPort and hands each accepted connection to serveClientAsync until the
	 * server socket is closed. If the port cannot be bound, or accept fails after closeSockets,
	 * the IOException is logged and the task ends.
	 */
	public class DataServerTask extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {

			String fileName = params[0];

			serverSocket = null;

			try {

				serverSocket = new ServerSocket(mediaServerPort);

				while(true){

					// The field is read into a local on each pass, so closeSockets nulling it ends
					// the loop.
					ServerSocket server = serverSocket;

					if(server == null){
						Log.d("KAKA", ">> Error: was null <<");
						return null;
					}

					clientSocket = server.accept();

					// With no file chosen yet, the server is restarted after a delay, while
					// retries remain, instead of answering the request.
					if(AppState.currentFilePath == null){

						if(retryCount <= 2){
							restartServerAfterDelay();
						}

						return null;
					}

					serveClientAsync(clientSocket, fileName);
				}

			} catch (IOException e) {Log.d("KAKA", "Data Server error....");}
			return null;
		}

		@Override
		protected void onPostExecute(Void page) {

			Log.d("KAKA", "onPostExecute");
		}
	}
}
