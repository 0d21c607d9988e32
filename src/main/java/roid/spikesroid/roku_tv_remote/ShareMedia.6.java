package roid.spikesroid.roku_tv_remote;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

public class ShareMedia extends Activity {

	byte[] albumArt;
	String currentPath;
	int currentIndex;
	TextView fileNameText;
	String artistName;
	String albumName;
	String genreName;
	String genreName2;
	ImageView audioArtwork;
	SeekBar audioSeekBar;
	TextView durationLabel;
	TextView audioTimeText;
	LinearLayout hideLayout;
	VerticalSeekBar verticalVolumeSeekBar;
	ImageButton audioPlayButton;
	Context appContext;
	ImageView currentImageView;
	MediaGridAdapter gridAdapter;
	LinearLayout rootLayout;
	RelativeLayout containerLayout;
	Dialog progressDialog;
	String[] mediaPaths;
	SeekBar videoSeekBar;
	BitmapDrawable thumbnailDrawable;
	TextView infoText;
	long duration;
	long playDuration;
	TextView selectedCountText;
	String mediaTitle;
	String currentTimeText;
	MediaPlayer mediaPlayer;
	boolean[] selectedItems;
	AudioManager audioManager;
	int maxVolume2;
	int playbackState = 0;
	Handler handler = new Handler();
	int playCounter = 0;
	ControlsHideTimer controlsTimer = null;
	long idleTimeoutMs = 15000L;
	Handler delayHandler = new Handler();
	String selectedPaths = "";
	int selectedCount = 0;
	int itemCount = 0;
	int displayMode = 1;

	/**
	 * This timer hides the volume panel when it finishes; ticks are ignored.
	 */
	public class ControlsHideTimer extends CountDownTimer {

		public ControlsHideTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// While AppSettings.active is nonzero the panel stays up, and the timer re-arms every
			// 4 s until it reads 0.
			if (AppSettings.active == 0) {
				hideLayout.setVisibility(View.GONE);

			} else {
				controlsTimer = new ControlsHideTimer(4000, 1000);
				controlsTimer.start();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	/**
	 * Marks every item selected and appends each path with a trailing ";" to selectedPaths.
	 * selectedItems and mediaPaths must hold at least itemCount entries.
	 */
	public void selectAll() {
		final AsyncTask<Void, Void, Void> resetListData = new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected Void doInBackground(Void... arg0) {

				selectedCount = itemCount;
				for (int i = 0; i < itemCount; i++) {
					selectedItems[i] = true;
					selectedPaths = selectedPaths + mediaPaths[i] + ";";
				}
				// notifyDataSetChanged has to run on the UI thread, not in doInBackground.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						gridAdapter.notifyDataSetChanged();
					}
				});

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {

				// The activity may have closed while the task ran, so views and the dialog are
				// touched only if it is still alive.
				if (!isFinishing()) {
					selectedCountText.setText(selectedCount + "  Items selected");
					currentImageView.setAnimation(null);
					progressDialog.dismiss();
				}
			}
		};

		// On API 11 and later the task runs on the thread pool instead of the serial executor.
		if (Build.VERSION.SDK_INT >= 11) {
			resetListData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
		} else {
			resetListData.execute((Void[]) null);
		}

	}

	/**
	 * Percent-encodes a fixed set of characters and leaves all others as they are. "%" is not
	 * replaced, so the codes added here are never encoded twice. The patterns are regexes, hence
	 * the escapes. × and ÷ become their UTF-8 bytes.
	 */
	public String urlEncode(String url) {
		url = url.replaceAll(":", "%3A");
		url = url.replaceAll("/", "%2F");
		url = url.replaceAll(" ", "%20");
		url = url.replaceAll("\\(", "%28");
		url = url.replaceAll("\\)", "%29");
		url = url.replaceAll("&", "%26");
		url = url.replaceAll(",", "%2C");
		url = url.replaceAll("!", "%21");
		url = url.replaceAll("\\+", "%2B");
		url = url.replaceAll("×", "%C3%97");
		url = url.replaceAll("÷", "%C3%B7");
		url = url.replaceAll("=", "%3D");
		url = url.replaceAll("@", "%40");
		url = url.replaceAll("\\$", "%24");
		url = url.replaceAll("\\^", "%5E");
		url = url.replaceAll("'", "%27");
		url = url.replaceAll("`", "%60");
		url = url.replaceAll("~", "%7E");
		url = url.replaceAll("\\{", "%7B");
		url = url.replaceAll("\\}", "%7D");
		url = url.replaceAll("\\[", "%5B");
		url = url.replaceAll("\\]", "%5D");
		return url;
	}

	public void playTrack(Context context, String path) {
		// loadMetadata fills the fields that showMediaInfo reads, so it must run first.
		loadMetadata(path, displayMode);
		showMediaInfo(appContext, path, genreName2, albumName, artistName, genreName, albumArt);

	}

	public void showFileDetails(Context context) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.file_details_dlg);

		Resources r = context.getResources();
		// The dialog is the screen width minus 25 dp. For example, at density 2.0 that is 50 px,
		// so 1080 becomes 1030.
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, r.getDisplayMetrics());

		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		// Copying the current attributes first keeps everything except the width.
		params.copyFrom(dialog.getWindow().getAttributes());
		params.width = display.getWidth() - px;
		dialog.getWindow().setAttributes(params);

		// To set the transparency of dialog box
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		Button cancelBtn = (Button) dialog.findViewById(R.id.cancelbtn);
		TextView header = (TextView) dialog.findViewById(R.id.faq);
		TextView msg = (TextView) dialog.findViewById(R.id.msg);
		TextView msg1 = (TextView) dialog.findViewById(R.id.msg1);
		TextView msg2 = (TextView) dialog.findViewById(R.id.msg2);
		TextView msg3 = (TextView) dialog.findViewById(R.id.msg3);
		TextView msg4 = (TextView) dialog.findViewById(R.id.msg4);
		TextView msg5 = (TextView) dialog.findViewById(R.id.msg5);
		RelativeLayout contact = (RelativeLayout) dialog.findViewById(R.id.contact);
		int textColor = 0;
		// Only theme ids 1 to 5 are handled. Any other id leaves textColor at 0 and the contact
		// background unchanged.
		if (MainActivity.AppState.themeId.equals("1") || MainActivity.AppState.themeId.equals("2")) {
			textColor = Color.parseColor("#57696F");
			contact.setBackgroundColor(Color.parseColor("#EBF1F5"));
		} else if (MainActivity.AppState.themeId.equals("3") || MainActivity.AppState.themeId.equals("4") || MainActivity.AppState.themeId.equals("5")) {
			textColor = Color.parseColor("#9D9D9D");
			contact.setBackgroundResource(R.drawable.basic_rect_filled);
		}
		msg.setTextColor(textColor);
		msg1.setTextColor(textColor);
		msg2.setTextColor(textColor);
		msg3.setTextColor(textColor);
		msg4.setTextColor(textColor);
		msg5.setTextColor(textColor);

		msg3.setText(formatFileSize(getTotalSize(selectedPaths)));
		// split drops trailing empty strings, so "a;b;" counts as 2. An empty selection gives one
		// empty entry.
		if (selectedPaths.split(";").length > 1) {
			msg.setText("TOTAL FILES");
			msg1.setText("" + selectedPaths.split(";").length);
		} else {
			msg1.setText(selectedPaths.split(";")[0]);
			if (displayMode != 1) {
				msg4.setVisibility(View.VISIBLE);
				msg5.setVisibility(View.VISIBLE);
				String dur = getDurationText(selectedPaths.split(";")[0]);
				msg5.setText(dur);
			}
		}

		cancelBtn.setVisibility(View.VISIBLE);
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	// ================= playback ========================================

	public void togglePlayback(ImageButton playBackBtn) {
		// playbackState 1 means the completion listener has stopped and reset the player. A reset
		// player needs its source set and prepared again before it can play.
		if (mediaPlayer.isPlaying()) {
			playBackBtn.setImageResource(R.drawable.btn_play);
			mediaPlayer.pause();
			audioArtwork.setAnimation(null);
		} else {
			if (playbackState != 1) {
				playBackBtn.setImageResource(R.drawable.btn_pause);
				mediaPlayer.start();
				AnimationUtils animUtils = new AnimationUtils();
				audioArtwork.startAnimation(animUtils.loadAnimation(appContext, R.anim.rotate_clockwise));
				startProgressUpdates(2);
			} else {
				playbackState = 0;
				try {
					// This branch never calls start; starting and progress updates are left to the
					// OnPreparedListener set in bindViews.
					mediaPlayer.setDataSource(currentPath);
					mediaPlayer.prepare();
				} catch (Exception e) {
					System.out.println("Play error...");
					e.printStackTrace();
				}
				AnimationUtils animUtils = new AnimationUtils();
				audioArtwork.startAnimation(animUtils.loadAnimation(appContext, R.anim.rotate_clockwise));
			}
		}
	}

	public void bindViews() {
		final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(appContext);
		final SharedPreferences.Editor editor = sharedPrefs.edit();
		// ============ audio controls binding =============

		audioPlayButton = (ImageButton) findViewById(R.id.btnPlay1);
		final ImageButton volumeButton = (ImageButton) findViewById(R.id.volumeBtn1);
		final TextView volumeLevelText = (TextView) findViewById(R.id.volumeLevelText1);
		final ImageButton audioFwd = (ImageButton) findViewById(R.id.btnForward1);
		final ImageButton audioBack = (ImageButton) findViewById(R.id.btnBackward1);
		final ImageButton audioPrev = (ImageButton) findViewById(R.id.btnPrevious1);
		final ImageButton audioNext = (ImageButton) findViewById(R.id.btnNext1);
		final ImageButton queueShuffleBtn = (ImageButton) findViewById(R.id.queueShuffleBtn1);
		audioArtwork = (ImageView) findViewById(R.id.running_cd);
		audioArtwork.setVisibility(View.INVISIBLE);
		durationLabel = (TextView) findViewById(R.id.songTotalDurationLabel1);
		audioTimeText = (TextView) findViewById(R.id.songCurrentDurationLabel1);
		hideLayout = (LinearLayout) findViewById(R.id.vbar1);
		verticalVolumeSeekBar = (VerticalSeekBar) findViewById(R.id.VerticalSeekBar1);
		ImageButton volumeUpBtn = (ImageButton) findViewById(R.id.btnVolumeUp1);
		ImageButton volumeDnBtn = (ImageButton) findViewById(R.id.btnVolumeDown1);
		volumeUpBtn.setVisibility(View.GONE);
		volumeDnBtn.setVisibility(View.GONE);
		audioSeekBar = (SeekBar) findViewById(R.id.seekbar1);

		audioFwd.setVisibility(View.VISIBLE);
		audioBack.setVisibility(View.VISIBLE);
		audioPrev.setVisibility(View.VISIBLE);
		audioNext.setVisibility(View.VISIBLE);
		audioSeekBar.setVisibility(View.VISIBLE);

		mediaPlayer = new MediaPlayer();

		audioArtwork.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				togglePlayback(audioPlayButton);
			}
		});

		mediaPlayer.setOnPreparedListener(new OnPreparedListener() {

			public void onPrepared(MediaPlayer mp) {
				audioPlayButton.setImageResource(R.drawable.btn_pause);
				mediaPlayer.start();
				setDurationText(mediaPlayer);
				startProgressUpdates(2);
			}
		});

		mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

			public void onCompletion(MediaPlayer mp) {
				audioPlayButton.setImageResource(R.drawable.btn_play);
				audioArtwork.setAnimation(null);
				mediaPlayer.stop();
				mediaPlayer.reset();
				// The reset player is idle, and this flag tells togglePlayback to reload
				// currentPath instead of calling start.
				playbackState = 1;
				audioTimeText.setText(mediaTitle);
				audioTimeText.setText("00:00 / ");
				audioSeekBar.setProgress(0);
				// The stored mode picks what follows the end of a track: 1 stops, 2 repeats the
				// same path, 3 advances until the last item, and 4 always advances. A missing
				// preference counts as 1.
				int audioQueueShuffleVal = Integer.parseInt(sharedPrefs.getString("audioQueueShufflePref", "1"));
				System.out.println("audioQueueShuffleVal:" + audioQueueShuffleVal);
				if (audioQueueShuffleVal == 1) {

				} else if (audioQueueShuffleVal == 2) {
					// single repeat
					playbackState = 0;
					try {
						mediaPlayer.setDataSource(currentPath);
						mediaPlayer.prepare();
					} catch (Exception e) {
						System.out.println("Play error...");
						e.printStackTrace();
					}
					AnimationUtils animUtils = new AnimationUtils();
					audioArtwork.startAnimation(animUtils.loadAnimation(appContext, R.anim.rotate_clockwise));
				} else if (audioQueueShuffleVal == 3) {
					// queue repeat off
					if (currentIndex != itemCount - 1) {
						playNextAudio();
					}
				} else if (audioQueueShuffleVal == 4) {
					// queue repeat on
					playNextAudio();
				}
			}
		});

		volumeButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (hideLayout.getVisibility() == View.GONE) {
					hideLayout.setVisibility(View.VISIBLE);
					hideLayout.bringToFront();
					int volumeLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
					float f1 = maxVolume2;
					float f2 = volumeLevel;
					// Float math turns the stream volume into a percent for the bar. For example,
					// 7 of a max of 15 is 46.67, which rounds to 47. Integer division would give
					// 0.
					int currVol = Math.round(f2 / f1 * 100);
					verticalVolumeSeekBar.setProgressAndThumb(currVol);
					// The panel hides itself 4 s after opening unless the volume button closes it
					// first.
					controlsTimer = new ControlsHideTimer(4000, 1000);
					controlsTimer.start();
				} else if (hideLayout.getVisibility() == View.VISIBLE) {
					hideLayout.setVisibility(View.GONE);
					if (controlsTimer != null) {
						controlsTimer.cancel();
					}

				}
			}
		});

		verticalVolumeSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				float f1 = progress;
				float f2 = maxVolume2;
				// This is the inverse of the percent shown on open. For example, 47 % of 15 is
				// 7.05, which rounds to 7, so opening and closing the panel keeps the volume
				// unchanged.
				int actVol = Math.round(f2 * f1 / 100);
				// Flags 0 set the volume without showing system volume UI or playing a sound.
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, actVol, 0);
				volumeLevelText.setText("" + actVol);
				if (actVol == 0) {
					volumeButton.setImageResource(R.drawable.mute_white);
					volumeLevelText.setTextColor(Color.parseColor("#ff0000"));
				} else {
					volumeButton.setImageResource(R.drawable.volume_white);
					volumeLevelText.setTextColor(Color.parseColor("#2090ea"));
				}
			}
		});

		audioSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
				// Only a pressed bar seeks. Calls to setProgress from the progress updates also
				// land here and must not trigger a seek.
				if (seekBar.isPressed()) {
					// Progress is a percent of duration. For example, 240000 ms at 25 gives 60000.
					// The product is narrowed to int before the divide, so it holds only while
					// duration * progress stays under 2^31, about 5.9 hours at 100.
					int playPositionInMillisecconds = (int) ((duration) * seekBar.getProgress()) / 100;
					mediaPlayer.seekTo(playPositionInMillisecconds);

					delayHandler.post(new Runnable() {

						@Override
						public void run() {
							playDuration = updatePositionText(mediaPlayer);
							if (playDuration <= duration) {
								audioTimeText.setText(currentTimeText + " / ");
								audioSeekBar.setProgress(progress);
							}
						}
					});
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Pending progress updates are removed so they do not move the thumb while the
				// user drags it.
				handler.removeCallbacks(audioProgressRunnable);
				audioArtwork.setAnimation(null);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				int playPositionInMillisecconds = (int) ((duration) * seekBar.getProgress()) / 100;
				mediaPlayer.seekTo(playPositionInMillisecconds);

				if (mediaPlayer.isPlaying()) {
					AnimationUtils animUtils = new AnimationUtils();
					audioArtwork.startAnimation(animUtils.loadAnimation(appContext, R.anim.rotate_clockwise));
				}
				// Updates are restarted even when paused, so the time label follows the new
				// position.
				startProgressUpdates(2);
			}
		});

		audioPlayButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				togglePlayback(audioPlayButton);
			}
		});

		audioFwd.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Forward skip reuses the 15000 ms of idleTimeoutMs as its step. With more than 15
				// s left it jumps 15 s ahead; otherwise it lands 2 s before the end. For example,
				// with a duration of 200000 and a position of 190000, 10000 ms remain, so it seeks
				// to 198000.
				int seekFwd = duration - playDuration > idleTimeoutMs ? (int) (playDuration + idleTimeoutMs) : (int) (duration - 2000);

				mediaPlayer.seekTo(seekFwd);

			}
		});

		audioBack.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Backward skip steps back the same 15000 ms, clamped at 0. For example, a
				// position of 10000 seeks to 0 and a position of 40000 seeks to 25000.
				int seekBack = playDuration > idleTimeoutMs ? (int) (playDuration - idleTimeoutMs) : 0;
				mediaPlayer.seekTo(seekBack);
			}
		});

		audioPrev.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Going back from index 0 wraps to the last item. The check below stays -1 only
				// when itemCount is 0, and then nothing is played.
				currentIndex--;
				if (currentIndex == -1) {
					currentIndex = itemCount - 1;
				}
				// After the wrap above, this is false only when itemCount is 0.
				if (currentIndex != -1) {
					audioPlayButton.setImageResource(R.drawable.btn_play);
					audioArtwork.setAnimation(null);
					mediaPlayer.stop();
					mediaPlayer.reset();
					audioTimeText.setText(mediaTitle);
					audioTimeText.setText("00:00 / ");
					audioSeekBar.setProgress(0);
					playbackState = 0;
					try {
						currentPath = mediaPaths[currentIndex];
						playTrack(appContext, currentPath);
						mediaPlayer.setDataSource(currentPath);
						mediaPlayer.prepare();
					} catch (Exception e) {
						System.out.println("Play error...");
						e.printStackTrace();
					}
					AnimationUtils animUtils = new AnimationUtils();
					audioArtwork.startAnimation(animUtils.loadAnimation(appContext, R.anim.rotate_clockwise));
				}
			}
		});

		audioNext.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				playNextAudio();
			}
		});

		queueShuffleBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				int audioQueueShuffleVal = Integer.parseInt(sharedPrefs.getString("audioQueueShufflePref", "1"));
				// Modes cycle 1, 2, 3, 4, then back to 1. A stored 4 is set to 0 so that the
				// increment gives 1.
				if (audioQueueShuffleVal == 4) {
					audioQueueShuffleVal = 0;
				}
				audioQueueShuffleVal++;
				if (audioQueueShuffleVal == 1) {
					queueShuffleBtn.setImageResource(R.drawable.default_icon);
					Toast.makeText(appContext, getResources().getString(R.string.suffle1), Toast.LENGTH_LONG).show();
				} else if (audioQueueShuffleVal == 2) {
					queueShuffleBtn.setImageResource(R.drawable.single_repeat);
					Toast.makeText(appContext, getResources().getString(R.string.suffle2), Toast.LENGTH_LONG).show();
				} else if (audioQueueShuffleVal == 3) {
					queueShuffleBtn.setImageResource(R.drawable.list_repeat_off);
					Toast.makeText(appContext, getResources().getString(R.string.suffle3), Toast.LENGTH_LONG).show();
				} else if (audioQueueShuffleVal == 4) {
					queueShuffleBtn.setImageResource(R.drawable.list_repeat_on);
					Toast.makeText(appContext, getResources().getString(R.string.suffle4), Toast.LENGTH_LONG).show();
				}
				editor.putString("audioQueueShufflePref", "" + audioQueueShuffleVal);
				// commit writes synchronously, so the completion listener reads the new mode on
				// its next run.
				editor.commit();
			}
		});

	}

	public void showTrackInfo(Context context, String path) {
		String fileName = path;
		// The file name is the part after the last "/". A path with no slash is shown whole.
		if (path.lastIndexOf("/") != -1) {
			fileName = path.substring(path.lastIndexOf("/") + 1, path.length());
		}

		fileNameText.setText(fileName);

		Bitmap bMap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
		thumbnailDrawable = new BitmapDrawable(bMap);
	}

}
