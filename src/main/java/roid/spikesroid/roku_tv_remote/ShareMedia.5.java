package roid.spikesroid.roku_tv_remote;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;
import java.io.File;

/**
 * Plays the entries of mediaPaths in a VideoView with overlay controls; the end-of-item behaviour
 * follows the "videoQueueShufflePref" mode, 1 to 4.
 */
public class ShareMedia extends Activity {


	String currentPath;
	int currentIndex;
	ImageButton playButton;
	ImageView audioArtwork;
	TextView mediaName;

	Context appContext;
	LinearLayout bottomLayout;
	String[] mediaPaths;
	VideoView videoView;
	SeekBar seekBar;
	BitmapDrawable thumbnailDrawable;
	TextView totalDurationLabel;
	TextView currentDurationLabel;
	LinearLayout volumeBar;
	VerticalSeekBar volumeSeekBar;
	long duration;
	long playDuration;
	String totalTimeText;
	String currentTimeText;
	MediaPlayer mediaPlayer;
	AudioManager audioManager;
	int maxVolume2;
	int playbackState = 0;
	int connectAttempts = 0;
	Handler handler = new Handler();
	BottomBarHideTimer volumeHideTimer = null;
	long idleTimeoutMs = 15000L;
	int landscapeMode = 0;
	Handler delayHandler = new Handler();
	int itemCount = 0;
	long durationMs = 0L;

	public void setupControls() {
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
		final SharedPreferences.Editor editor = preferences.edit();

		final LinearLayout footerLayout=(LinearLayout) findViewById(R.id.player_footer_bg);

		final TextView volumeTextValue=(TextView) findViewById(R.id.volumeLevelText);

		Button saveButton=(Button) findViewById(R.id.savebtn);

		playButton=(ImageButton) findViewById(R.id.btnPlay);

		ImageButton volumeButton=(ImageButton) findViewById(R.id.volumeBtn);

		ImageButton orientButton=(ImageButton) findViewById(R.id.orientBtn);

		final RelativeLayout upperVideoPanel=(RelativeLayout) findViewById(R.id.upperVideoPanel);

		final TextView mediaNameView=(TextView) findViewById(R.id.mediaName);

		ImageButton forwardButton=(ImageButton) findViewById(R.id.btnForward);
		ImageButton backwardButton=(ImageButton) findViewById(R.id.btnBackward);
		ImageButton nextButton=(ImageButton) findViewById(R.id.btnNext);
		ImageButton previousButton=(ImageButton) findViewById(R.id.btnPrevious);
		final ImageButton queueShuffleBtn=(ImageButton) findViewById(R.id.queueShuffleBtn);

		totalDurationLabel = (TextView) findViewById(R.id.songTotalDurationLabel);
		currentDurationLabel = (TextView) findViewById(R.id.songCurrentDurationLabel);
		seekBar = (SeekBar) findViewById(R.id.seekbar);

		videoView=(VideoView) findViewById(R.id.video_player_view);

		volumeSeekBar=(VerticalSeekBar) findViewById(R.id.VerticalSeekBar);

		volumeBar=(LinearLayout) findViewById(R.id.vbar);

		nextButton.setVisibility(View.VISIBLE);
		previousButton.setVisibility(View.VISIBLE);
		seekBar.setVisibility(View.VISIBLE);

		ImageButton volumeUp=(ImageButton) findViewById(R.id.btnVolumeUp);
		ImageButton volumeDwon=(ImageButton) findViewById(R.id.btnVolumeDown);

		volumeUp.setVisibility(View.GONE);
		volumeDwon.setVisibility(View.GONE);





		// A tap toggles the player panels
		videoView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					// connectAttempts 0 means the panels are shown. A tap hides them and sets it
					// to 1, and the next tap slides them back and resets it to 0.
					if(connectAttempts==0) {
						connectAttempts=1;
						footerLayout.setVisibility(View.INVISIBLE);
						upperVideoPanel.setVisibility(View.INVISIBLE);
						if(volumeBar.getVisibility()==View.VISIBLE){
							volumeBar.setVisibility(View.INVISIBLE);
						}
					}
					else if(connectAttempts==1){
						connectAttempts=0;

						footerLayout.setVisibility(View.VISIBLE);
						AnimationUtils animationutils = new AnimationUtils() ;
						footerLayout.startAnimation(animationutils.loadAnimation(appContext, R.anim.slide_up_slow));

						upperVideoPanel.setVisibility(View.VISIBLE);
						AnimationUtils animationutils1 = new AnimationUtils() ;
						upperVideoPanel.startAnimation(animationutils1.loadAnimation(appContext, R.anim.slide_down_slow));


					}

					break;
				}
				return true;
			}
		});

		// Runs after every setVideoPath, so the play button, single repeat and track changes all
		// start playback here rather than calling start themselves. Clearing the background
		// removes the thumbnail so video frames are visible.
		videoView.setOnPreparedListener( new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared( MediaPlayer mp ) {
				if(videoView!=null){
					videoView.setBackgroundDrawable(null);
					if(footerLayout.getVisibility()==View.INVISIBLE){
						footerLayout.setVisibility(View.VISIBLE);
						mediaNameView.setVisibility(View.VISIBLE);
						volumeButton.setVisibility(View.VISIBLE);
					}
					videoView.start();
					playButton.setImageResource(R.drawable.btn_pause);
					setVideoDurationText(videoView);
					startProgressUpdates(1);
					upperVideoPanel.bringToFront();
				}
			}
		});

		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				// State 1 means the item ended and stopPlayback ran, so the play button must
				// reload currentPath instead of calling start.
				playbackState=1;//Video has stopped

				videoView.stopPlayback();
				playButton.setImageResource(R.drawable.btn_play);
				videoView.setBackgroundDrawable(thumbnailDrawable);
				currentDurationLabel.setText(totalTimeText);
				currentDurationLabel.setText("00:00 / ");
				seekBar.setProgress(0);

				// Mode 1 does nothing, 2 reloads the same path so onPrepared restarts it, 3
				// advances until the last item, and 4 always advances. A non-numeric stored value
				// makes parseInt throw.
				int videoQueueShuffleVal=Integer.parseInt(preferences.getString("videoQueueShufflePref", "1"));
				System.out.println("videoQueueShuffleVal:"+videoQueueShuffleVal);
				if(videoQueueShuffleVal==1){

					//List Once (play list once)
				}
				else if(videoQueueShuffleVal==2){

					//Single Once Repeat
					playbackState=0;
					videoView.setVideoPath(currentPath);

				}
				else if(videoQueueShuffleVal==3){

					//List Once (stop when list complete)
					if(currentIndex==itemCount-1){
					}
					else{

						playNextVideo();		

					}
				}
				else if(videoQueueShuffleVal==4){

					//List Repeat
					playNextVideo();
				}

			}
		});



		orientButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each press flips between forced landscape and forced portrait.
				if(landscapeMode==0)
				{
					landscapeMode=1;
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
				else if(landscapeMode==1)
				{
					landscapeMode=0;
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}

			}
		});





		volumeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if(volumeBar.getVisibility()==View.GONE){
					volumeBar.setVisibility(View.VISIBLE);
					volumeBar.bringToFront();

					int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
					// Converts the stream volume to a percentage for the bar: volume 7 of 15 gives
					// 46.67, which rounds to 47.
					float fVolume = (float) currentVolume / maxVolume2 * 100;
					float percentage_value = Math.round(fVolume);
					volumeSeekBar.setProgressAndThumb((int)percentage_value);

					// Hides the volume bar after 4 s. Closing it by hand cancels the timer.
					volumeHideTimer =new BottomBarHideTimer(4000, 1000);
					volumeHideTimer.start();
				}

				else if(volumeBar.getVisibility()==View.VISIBLE){
					volumeBar.setVisibility(View.GONE);
					if(volumeHideTimer!=null)
						volumeHideTimer.cancel();
				}
			}
		});

		volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Reverse mapping from percentage to stream volume: 47 of max 15 gives 7.05, which
				// rounds to 7. A result of 0 shows the mute icon in red.
				float percentage_value = (float) progress * maxVolume2 / 100;
				int new_volume_float = Math.round(percentage_value);
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, new_volume_float, 0);
				volumeTextValue.setText(""+new_volume_float);
				if(new_volume_float==0){
					volumeButton.setImageResource(R.drawable.mute_white);
					volumeTextValue.setTextColor(Color.parseColor("#ff0000"));
				}
				else{
					volumeButton.setImageResource(R.drawable.volume_white);
					volumeTextValue.setTextColor(Color.parseColor("#2090ea"));
				}
			}

			public void onStartTrackingTouch(SeekBar seekBar) {


			}
			public void onStopTrackingTouch(SeekBar seekBar) {


			}
		});





		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {

				// setProgress calls from the progress updates also reach this listener, so only a
				// pressed bar (a user drag) seeks.
				if (seekBar.isPressed()) {
					// The cast applies to duration alone, and the product is computed in int
					// milliseconds. With duration 200000 and progress 25 this gives 50000.
					int currentPosition=(int) duration * progress /100;

					videoView.seekTo(currentPosition);

					// update timer progress again
					delayHandler.post(new Runnable() {
						public void run() {
							playDuration=updateTimeText(videoView);
							currentDurationLabel.setText(currentTimeText + " / ");    		            
							seekBar.setProgress(progress);
						}
					});


				}
			}

			public void onStartTrackingTouch(SeekBar seekBar) {

				// Periodic updates stop while dragging so they cannot pull the thumb back;
				// onStopTrackingTouch restarts them.
				handler.removeCallbacks(videoProgressRunnable);
			}
			public void onStopTrackingTouch(SeekBar seekBar) {

				int seekValue = seekBar.getProgress();

				int currentPosition=(int) duration * seekValue /100;
				videoView.seekTo(currentPosition);
				startProgressUpdates(1);
			}
		});

		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if(videoView.isPlaying()){

					playButton.setImageResource(R.drawable.btn_play);
					videoView.pause();

				}
				else{
					// After a pause the same player resumes. After completion it is reloaded, and
					// onPrepared starts it.
					if(playbackState!=1){
						//from Pause
						playButton.setImageResource(R.drawable.btn_pause);
						videoView.start();
						startProgressUpdates(1);

					}else{
						playbackState=0;
						videoView.setVideoPath(currentPath);	
					}	
				}
			}
		});


		forwardButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				int currentPosition;
				// idleTimeoutMs serves as the 15 s skip step. Near the end the seek lands 2 s
				// before the end: with duration 60000 and position 50000, it goes to 58000.
				if((duration - playDuration)>idleTimeoutMs)
				{
					currentPosition=(int) (playDuration+idleTimeoutMs);
				}else{
					currentPosition=(int) (duration-2000);
				}
				videoView.seekTo(currentPosition);
			}
		});

		backwardButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int currentPosition;
				// Skipping back clamps at the start: a position of 9000 seeks to 0.
				if(playDuration>idleTimeoutMs)
				{
					currentPosition=(int) (playDuration-idleTimeoutMs);
				}else{
					currentPosition=0;
				}
				videoView.seekTo(currentPosition);			    	 

			}
		});


		previousButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Index 0 wraps to the last item. With itemCount 0 the index stays -1, so the
				// block below is skipped.
				currentIndex=currentIndex-1;


				if(currentIndex==-1)
				{
					currentIndex=itemCount-1;
				}

				if(currentIndex!=-1)
				{
					videoView.stopPlayback();
					playButton.setImageResource(R.drawable.btn_play);

					videoView.setBackgroundDrawable(thumbnailDrawable);
					currentDurationLabel.setText(totalTimeText);
					currentDurationLabel.setText("00:00 / ");
					seekBar.setProgress(0);

					playbackState=0;
					currentPath=mediaPaths[currentIndex];
					showTrackInfo(appContext, currentPath);
					videoView.setVideoPath(currentPath);

				}

			}
		});

		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				playNextVideo();
			}
		});


		queueShuffleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				int videoQueueShuffleVal=Integer.parseInt(preferences.getString("videoQueueShufflePref", "1"));
				// Cycles 1→2→3→4→1 and shows the icon and message for the new mode.
				if(videoQueueShuffleVal==4)
				{
					videoQueueShuffleVal=0;
				}
				videoQueueShuffleVal=videoQueueShuffleVal+1;

				if(videoQueueShuffleVal==1){
					queueShuffleBtn.setImageResource(R.drawable.default_icon);
					Toast.makeText(appContext, getResources().getString(R.string.suffle1), Toast.LENGTH_LONG).show();
				}
				else if(videoQueueShuffleVal==2){
					queueShuffleBtn.setImageResource(R.drawable.single_repeat);
					Toast.makeText(appContext, getResources().getString(R.string.suffle2), Toast.LENGTH_LONG).show();
				}
				else if(videoQueueShuffleVal==3){
					queueShuffleBtn.setImageResource(R.drawable.list_repeat_off);
					Toast.makeText(appContext, getResources().getString(R.string.suffle3), Toast.LENGTH_LONG).show();
				}
				else if(videoQueueShuffleVal==4){
					queueShuffleBtn.setImageResource(R.drawable.list_repeat_on);
					Toast.makeText(appContext, getResources().getString(R.string.suffle4), Toast.LENGTH_LONG).show();
				}

				// commit writes synchronously, so the next onCompletion reads the new mode.
				editor.putString("videoQueueShufflePref", ""+videoQueueShuffleVal);
				editor.commit();
			}
		});




	}


	/**
	 * Formats the current position as mm:ss, or hh:mm:ss when at least an hour in, and returns the
	 * raw milliseconds. 125000 gives 02:05; 3725000 gives 01:02:05.
	 */
	public long updateTimeText(android.widget.VideoView videoView){

		long duration = videoView.getCurrentPosition();
		long duration2 = duration / 1000;
		long hours = duration2 / 3600;
		long minutes = (duration2 - hours * 3600) / 60;
		long seconds = duration2 - (hours * 3600+ minutes * 60);
		if(hours==0)
		{
			currentTimeText=String.format("%02d",minutes)+":"
					+String.format("%02d",seconds);
		}
		else
		{
			currentTimeText=String.format("%02d",hours)+":"
					+String.format("%02d",minutes)+":"
					+String.format("%02d",seconds);
		}

		return duration;
	}


	public void showMediaInfoDialog(Context context){

		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.media_info_dlg);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent); 

		// Leaves a 25 dp margin: at density 2 the dialog is 50 px narrower than the display.
		final float scale = context.getResources().getDisplayMetrics().density;
		int widthPixel = (int) (25 * scale);

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		int width=display.getWidth()-widthPixel;
		WindowManager.LayoutParams dialogParam = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		dialogParam.copyFrom(dialog.getWindow().getAttributes());
		dialogParam.width = width;
		dialog.getWindow().setAttributes(dialogParam);

		final ImageButton delBtn=(ImageButton) dialog.findViewById(R.id.del);
		final ImageButton shareBtn=(ImageButton) dialog.findViewById(R.id.share);
		final ImageButton detailBtn=(ImageButton) dialog.findViewById(R.id.detail);
		final ImageButton playBtn=(ImageButton) dialog.findViewById(R.id.play);

		final TextView delText=(TextView) dialog.findViewById(R.id.delText);
		final TextView shareText=(TextView) dialog.findViewById(R.id.shareText);
		final TextView detailText=(TextView) dialog.findViewById(R.id.detailText);
		final TextView playText=(TextView) dialog.findViewById(R.id.playText);

		LinearLayout contactLayout=(LinearLayout) dialog.findViewById(R.id.contact);

		AnimationUtils animationutils = new AnimationUtils() ;
		contactLayout.startAnimation(animationutils.loadAnimation(context, R.anim.come_down_show));

		final Button cancelBtn=(Button) dialog.findViewById(R.id.cancelbtn);
		MainActivity.AppState.colorScheme="3";
		String selectedColorScheme=MainActivity.AppState.colorScheme;

		dialog.findViewById(R.id.bar1);
		int color = 0;

		if(selectedColorScheme.equals("1") || selectedColorScheme.equals("2"))
		{
			color=Color.parseColor("#57696F");
			contactLayout.setBackgroundColor(Color.parseColor("#EBF1F5"));
		}
		else if(selectedColorScheme.equals("3") || selectedColorScheme.equals("4") || selectedColorScheme.equals("5")) 
		{
			color = Color.parseColor("#9D9D9D");

			contactLayout.setBackgroundColor(Color.parseColor("#2C2C2C"));
		}

		delText.setTextColor(color);
		shareText.setTextColor(color);
		detailText.setTextColor(color);
		playText.setTextColor(color);


		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});

		dialog.show();
	}


	public void enableWifi() {

		WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
	}


	/**
	 * One-shot 4 s countdown; onTick does nothing.
	 */
	public class BottomBarHideTimer extends CountDownTimer {
		public BottomBarHideTimer(long startTime, long interval) {
			super(startTime, interval);
		}

		@Override
		public void onFinish() {


			// While AppSettings.active is nonzero, a fresh timer replaces this one in
			// volumeHideTimer, so the volume button's cancel reaches the live timer.
			if(AppSettings.active==0){
				volumeBar.setVisibility(View.GONE);
			}
			else{
				volumeHideTimer = new BottomBarHideTimer(4000, 1000);

				volumeHideTimer.start();
			}


		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	/**
	 * Always formats as hh:mm:ss, and stores the raw length in durationMs as a side effect. When
	 * the file has no duration key, extractMetadata returns null and parseLong throws.
	 */
	@SuppressLint("NewApi")
	public String getDurationText(String path){
		MediaMetadataRetriever metaRetriver = new MediaMetadataRetriever();
		metaRetriver.setDataSource(appContext, Uri.fromFile(new File(path)));

		durationMs=Long.parseLong(metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

		long durationInSec=durationMs/1000;

		long hours = durationInSec / 3600;
		long minutes = (durationInSec - hours * 3600) / 60;
		long seconds = durationInSec - (hours * 3600+ minutes * 60);

		return String.format("%02d",hours)+":"
				+String.format("%02d",minutes)+":"
				+String.format("%02d",seconds);
	}

	/**
	 * Mode 1 waits 110 ms, slides the artwork in, then chains mode 2, which waits 700 ms and
	 * starts the rotation. Any other mode only returns. onPostExecute runs on the UI thread, so
	 * the views can be touched there.
	 */
	public void animateLoadingIcon(final int mode,final Context context){
		AsyncTask<Void, Void, Void> mTask=new AsyncTask<Void, Void, Void>() {



			@Override
			protected void onPreExecute() {

			}



			@Override
			protected Void doInBackground(Void... voids) {
				try {

					if(mode==1){Thread.sleep(110);}
					else if(mode==2){Thread.sleep(700);}

				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {



				if(mode==1)
				{
					audioArtwork.setVisibility(View.VISIBLE);

					AnimationUtils animationutils3 = new AnimationUtils();
					audioArtwork.startAnimation(animationutils3.loadAnimation(context, R.anim.slide_slow_right));
					animateLoadingIcon(2,context);

				}
				else if(mode==2){

					AnimationUtils animationutils4 = new AnimationUtils();
					audioArtwork.startAnimation(animationutils4.loadAnimation(context, R.anim.rotate_clockwise));

				}
			}

		};
		// The thread pool keeps these short sleeps from queuing behind other AsyncTasks on the
		// serial default executor.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
		}else{
			mTask.execute((Void[])null);
		}

	}
}
