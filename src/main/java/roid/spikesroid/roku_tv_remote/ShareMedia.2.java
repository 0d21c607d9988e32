package roid.spikesroid.roku_tv_remote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;
import java.io.File;
import java.util.Map;

public class ShareMedia extends Activity
{
	/**
	 * Shared by every instance because it is static; every tab switch and every reload after
	 * deletion clears it.
	 */
	public static Map<String, Bitmap> imageCache;
	String mediaPath;
	ImageView loadingClip;
	int currentIndex;
	int clickedPosition;
	TextView infoText;
	ImageView vidLayoutP;
	String[] deletePaths;
	Context appContext;
	GridView gridView;
	MediaGridAdapter gridAdapter;
	Bitmap placeholderBitmap;
	LinearLayout vidLayoutL;
	RelativeLayout changemeMedia;
	RelativeLayout audioPlayerLayout;
	String[] PATHS;
	VideoView vidv;
	ImageView bufferSpinner;
	SeekBar song_progress_bar;
	TextView bufferText;
	BitmapDrawable videoThumbDrawable;
	TextView durationLabel;
	TextView totalDuration;
	LinearLayout audioLL;
	VerticalSeekBar volSeek;
	long playDuration;
	long songVideoPosition;
	TextView selectCount;
	String vidUrl;
	CheckBox cb;
	Button actionButton;
	RelativeLayout emptyStateLayout;
	ImageButton infoMedia;
	LinearLayout gridLL;
	View imageTabBarLine;
	View videoTabBarLine;
	ImageButton backButton;
	View audioTabBarLine;
	ImageButton slideshowButton;
	boolean[] imageSel;
	Cursor videocursor;
	PlayerTimer playerTimer = null;
	ProgressTimer progressTimer = null;
	StatusTimer statusTimer = null;
	int retryCount = 0;
	long timeoutMillis = 15000L;
	/**
	 * Full paths of the selected items joined with ';'. An empty string means nothing is selected,
	 * and the action button checks for that.
	 */
	String selectedPaths = "";
	boolean isFirstRun = true;
	String currentFile = null;
	int immState = 0;
	int clickGuard = 0;
	/**
	 * Like displayMode, 1 is image, 2 is video and 3 is audio. It is set only when an item is
	 * cast.
	 */
	int mediaKind = 1;
	int castMode = 0;
	/**
	 * -1 means no grid item is highlighted.
	 */
	int highlightedPosition = -1;
	int loadedCount = 0;
	int itemCount = 0;
	int thumbSize = 0;
	int selectionActive = 0;
	/**
	 * 1 is the images tab, 2 is videos and 3 is audio. The tab handlers reload only when this
	 * value changes.
	 */
	int displayMode = 1;
	int dismissCount = 0;

	public void deleteSelectedFiles()
	{
		String pathti = Environment.getExternalStorageDirectory().toString();

		// Splitting "a;b;c" gives three paths. Each one is checked on its own.
		deletePaths = selectedPaths.split(";");
		Log.d("KAKA", "--->" + deletePaths[0]);

		int deletedCount = 0;
		// only files on the primary external storage are deleted
		for (int i = 0; i < deletePaths.length; i++)
		{
			if (deletePaths[i].contains(pathti))
			{
				File f1 = new File(deletePaths[i]);
				deleteMediaFile(appContext, f1);
				deletedCount++;
			}
		}

		// deletedCount counts the paths handed to deleteMediaFile, so any shortfall is the paths
		// outside primary storage.
		if (deletedCount == deletePaths.length)
		{
			Toast.makeText(appContext, "Files Deleted: " + deletedCount, Toast.LENGTH_LONG).show();
			Toast.makeText(appContext, "Files Deleted: " + deletedCount, Toast.LENGTH_LONG).show();
		} else
		{
			Toast.makeText(appContext, "Selected Files: " + deletePaths.length + "\n\n" + "Deleted Files: " + deletedCount + "\n" + "NOT Deleted Files: " + (deletePaths.length - deletedCount), Toast.LENGTH_LONG).show();
			Toast.makeText(appContext, "Selected Files: " + deletePaths.length + "\n\n" + "Deleted Files: " + deletedCount + "\n" + "NOT Deleted Files: " + (deletePaths.length - deletedCount), Toast.LENGTH_LONG).show();
			Toast.makeText(appContext, "SD Card files can not be deleted by this app !!!", Toast.LENGTH_LONG).show();
			Toast.makeText(appContext, "SD Card files can not be deleted by this app !!!", Toast.LENGTH_LONG).show();
		}

		// This is the same reset the tab handlers do. The selection array is sized from the count
		// of the list still shown, then itemCount drops to 0 before the adapter is re-attached so
		// the reload counts from zero.
		resetTabs();
		imageSel = new boolean[itemCount];
		selectedPaths = "";
		selectionActive = 0;
		gridLL.setVisibility(View.VISIBLE);
		emptyStateLayout.setVisibility(View.GONE);
		loadedCount = 0;
		highlightedPosition = -1;
		placeholderBitmap = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.ic_launcher);
		// thumbSize must be positive before this runs, because createScaledBitmap rejects a width
		// or height of 0.
		placeholderBitmap = Bitmap.createScaledBitmap(placeholderBitmap, thumbSize, thumbSize, false);
		if (imageCache != null)
		{
			imageCache.clear();
		}
		itemCount = 0;
		gridView.setAdapter(gridAdapter);
		loadThumbnails("hello");
	}

	public void refreshSlideshowButton()
	{
		MainActivity mothername22 = new MainActivity();
		checkNetworkStatus(appContext);
		if (mothername22.slideshowState == 0)
		{
			TextView basicText = (TextView) findViewById(R.id.MedButtonSS);
		}
		else
		{
			mothername22.slideshowState = 0;
		}
	}

	/**
	 * Sums the sizes of the ';'-separated paths. For example, "a;b" with files of 100 and 250
	 * bytes returns 350.
	 */
	public long getTotalSize(String settingPath)
	{
		String[] allPaths = settingPath.split(";");
		File file;
		long ts = 0;

		for (String path : allPaths)
		{
			file = new File(path);

			ts += computeFileSize(file);
		}

		return ts;
	}

	public void loadImagePaths()
	{
		try{
			String[] projection = {
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATE_TAKEN + " DESC"
			};
			// Rows are ordered newest _ID first. PATHS follows the same order, so a grid position
			// indexes straight into PATHS.
			videocursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media._ID + " DESC");
			// On a null or empty result, itemCount and PATHS keep their previous values.
			if(videocursor != null && videocursor.getCount() > 0)
			{
				itemCount = videocursor.getCount();
				PATHS = new String[itemCount];
			int jx=0;
			while (videocursor.moveToNext())
			{
			int pathindex = videocursor.getColumnIndex(MediaStore.Images.Media.DATA);
			String didiPath = videocursor.getString(pathindex);
			PATHS[jx] = didiPath;
			jx++;
			}
		}
		}catch(Exception e)
		{
			System.out.println("ERROR HERE...");
			e.printStackTrace();	
		}

	}
	
	public void loadVideoPaths()
	{
		try{
			String[] projection = {
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATE_TAKEN + " DESC"
};
	// Fills PATHS the same way as loadImagePaths, but from the video store.
	videocursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Video.Media._ID + " DESC");
		if(videocursor != null && videocursor.getCount() > 0)
		{
			itemCount = videocursor.getCount();
			PATHS = new String[itemCount];
		int jx=0;
		while (videocursor.moveToNext())
		{
			int pathindex = videocursor.getColumnIndex(MediaStore.Video.Media.DATA);
			String didiPath = videocursor.getString(pathindex);
			PATHS[jx] = didiPath;
			jx++;
		}
	}
	}catch(Exception p)
	{
		p.printStackTrace();	
	}
}

	public String getIpAddress()
	{
		WifiManager wifiManager = (WifiManager) appContext.getSystemService(WIFI_SERVICE);
		DhcpInfo wifii = wifiManager.getDhcpInfo();
		int ipAddress = wifii.ipAddress;
		String ip = Formatter.formatIpAddress(ipAddress);
		return ip;
	}

	/**
	 * backButton, slideshowButton, gridView, gridLL and emptyStateLayout are used here without
	 * being looked up, so they must already be assigned before this runs.
	 */
	public void setupViews()
	{
		imageTabBarLine = findViewById(R.id.bar1);
		videoTabBarLine = findViewById(R.id.bar2);
		audioTabBarLine = findViewById(R.id.bar3);

		final ImageButton imagesTab = (ImageButton) findViewById(R.id.imagesTab);
		final ImageButton videoTab = (ImageButton) findViewById(R.id.videoTab);
		final ImageButton audioTab = (ImageButton) findViewById(R.id.audioTab);
		cb = (CheckBox) findViewById(R.id.allSelectCheckBox);

		ImageButton exitMedia = (ImageButton) findViewById(R.id.exitMedia);
		final ImageButton orientBtn = (ImageButton) findViewById(R.id.orientBtn);

		selectCount = (TextView) findViewById(R.id.selectedCount);
		actionButton = (Button) findViewById(R.id.actions);
		infoMedia = (ImageButton) findViewById(R.id.infoMedia);

		imagesTab.setBackgroundColor(Color.parseColor("#00000000"));
		imagesTab.setImageResource(R.drawable.imagetab_sel);

		videoTab.setImageResource(R.drawable.videotab);
		audioTab.setImageResource(R.drawable.audiotab);
		imageTabBarLine.setVisibility(View.VISIBLE);
		imageTabBarLine.setBackgroundColor(Color.parseColor("#30B9E2"));
		videoTabBarLine.setVisibility(View.INVISIBLE);
		audioTabBarLine.setVisibility(View.INVISIBLE);

		exitMedia.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{

					// Clearing clickGuard lets the next video or audio tap be cast again.
					dismissCount = 0;
					clickGuard = 0;
					bufferText.setVisibility(View.VISIBLE);
					bufferSpinner.setAnimation(null);
					bufferSpinner.setVisibility(View.GONE);
					// Any failure here, including unset views, is swallowed so the exit button can
					// never crash the screen.
					sendPost("/keypress/Home", appContext);

				} catch (Exception t)
				{

				}
			}
		});

		selectCount.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// setChecked only notifies the listener below when the state actually changes.
				cb.setChecked(isFirstRun);

			}
		});

		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				setSelectMode(isChecked);
			}
		});

		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				checkWifiAndStart();
			}
		});

		slideshowButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				refreshSlideshowButton();
			}
		});

		actionButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Actions need at least one selected path.
				if (selectedPaths.length() != 0)
				{
					showActionDialog(appContext);
				} else
				{

					Toast.makeText(appContext, "Select Atleast 1 File...", Toast.LENGTH_LONG).show();

				}

			}
		});

		infoMedia.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showMediaInfoDialog(appContext);
			}
		});

		imagesTab.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
						// Tapping the tab that is already active does nothing, which keeps the
						// loaded grid and selection.
						if (displayMode != 1)
						{
							imageSel = new boolean[itemCount];
							selectedPaths = "";
							selectionActive = 0;
							gridLL.setVisibility(View.VISIBLE);
							emptyStateLayout.setVisibility(View.GONE);
							displayMode = 1;
							loadedCount = 0;
							highlightedPosition = -1;
							placeholderBitmap = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.ic_launcher);
							placeholderBitmap = Bitmap.createScaledBitmap(placeholderBitmap, thumbSize, thumbSize, false);
							if (imageCache != null)
							{
								imageCache.clear();
							}
							itemCount = 0;
							gridView.setAdapter(gridAdapter);
							loadThumbnails("hello");
							imagesTab.setBackgroundColor(Color.parseColor("#00000000"));
							imagesTab.setImageResource(R.drawable.imagetab_sel);
							videoTab.setImageResource(R.drawable.videotab);
							audioTab.setImageResource(R.drawable.audiotab);
							imageTabBarLine.setVisibility(View.VISIBLE);
							imageTabBarLine.setBackgroundColor(Color.parseColor("#30B9E2"));
							videoTabBarLine.setVisibility(View.INVISIBLE);
							audioTabBarLine.setVisibility(View.INVISIBLE);
						}

					}
				});
		
		imagesTab.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1)
			{
				// The grey set on ACTION_DOWN is a pressed look. The click handler sets the
				// background back to transparent.
				if (arg1.getAction() == MotionEvent.ACTION_DOWN)
				{
					imagesTab.setBackgroundColor(Color.parseColor("#44BFBFBF"));
				}
				// Returning false lets the click listener still receive the tap.
				return false;
			}
		});		
		
		videoTab.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
						// Same reset as the images tab, but it also hides backButton and then
						// loads the video list.
						if (displayMode != 2)
						{
							loadingClip = (ImageView)findViewById(R.id.loadClip);
							loadingClip.setVisibility(View.GONE);
							loadingClip.setVisibility(View.GONE);
							imageSel = new boolean[itemCount];
							selectedPaths = "";
							selectionActive = 0;
							backButton.setVisibility(View.GONE);
							gridLL.setVisibility(View.VISIBLE);
							emptyStateLayout.setVisibility(View.GONE);
							displayMode = 2;
							loadedCount = 0;
							highlightedPosition = -1;
							placeholderBitmap = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.ic_launcher);
							placeholderBitmap = Bitmap.createScaledBitmap(placeholderBitmap, thumbSize, thumbSize, false);
							if (imageCache != null)
							{
								imageCache.clear();
							}
							itemCount = 0;
							gridView.setAdapter(gridAdapter);
							loadThumbnails("hello");
							videoTab.setBackgroundColor(Color.parseColor("#00000000"));
							videoTab.setImageResource(R.drawable.videotab_sel);
							imagesTab.setImageResource(R.drawable.imagetab);
							audioTab.setImageResource(R.drawable.audiotab);
							videoTabBarLine.setVisibility(View.VISIBLE);
							videoTabBarLine.setBackgroundColor(Color.parseColor("#30B9E2"));
							imageTabBarLine.setVisibility(View.INVISIBLE);
							audioTabBarLine.setVisibility(View.INVISIBLE);
							loadVideoTab();
						}

					}
				});
		
		videoTab.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1)
			{
				if (arg1.getAction() == MotionEvent.ACTION_DOWN)
				{
					videoTab.setBackgroundColor(Color.parseColor("#44BFBFBF"));
				}
				return false;
			}
		});
		
		audioTab.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
						if (displayMode != 3)
						{
							loadingClip = (ImageView)findViewById(R.id.loadClip1);
							loadingClip.setVisibility(View.GONE);
							loadingClip.setVisibility(View.GONE);
							imageSel = new boolean[itemCount];
							selectedPaths = "";
							selectionActive = 0;
							backButton.setVisibility(View.GONE);
							gridLL.setVisibility(View.VISIBLE);
							emptyStateLayout.setVisibility(View.GONE);
							displayMode = 3;
							loadedCount = 0;
							highlightedPosition = -1;
							// Audio items use their own placeholder instead of the launcher icon.
							placeholderBitmap = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.audiodefault);
							placeholderBitmap = Bitmap.createScaledBitmap(placeholderBitmap, thumbSize, thumbSize, false);
							if (imageCache != null)
							{
								imageCache.clear();
							}
							itemCount = 0;
							gridView.setAdapter(gridAdapter);
							loadThumbnails("hello");
							audioTab.setBackgroundColor(Color.parseColor("#00000000"));
							audioTab.setImageResource(R.drawable.audiotab_sel);
							videoTab.setImageResource(R.drawable.videotab);
							imagesTab.setImageResource(R.drawable.imagetab);
							audioTabBarLine.setVisibility(View.VISIBLE);
							audioTabBarLine.setBackgroundColor(Color.parseColor("#30B9E2"));
							imageTabBarLine.setVisibility(View.INVISIBLE);
							videoTabBarLine.setVisibility(View.INVISIBLE);
							loadAudioTab();
						}

					}
				});
		
		audioTab.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1)
			{
				if (arg1.getAction() == MotionEvent.ACTION_DOWN)
				{
					audioTab.setBackgroundColor(Color.parseColor("#44BFBFBF"));
				}
				return false;
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				clickedPosition = position;
				// The port is re-read on every tap so a changed setting applies right away. "NULL"
				// is stored when the preference is absent.
				MainActivity.appState.allsharePort = PreferenceManager.getDefaultSharedPreferences(appContext).getString("allshare_port", "NULL");
				// While selection mode is on, a tap toggles the item instead of opening or casting
				// it.
				if (selectionActive != 1)
				{
					if (displayMode == 1)
					{
						highlightItem(position);
						currentFile = PATHS[position];
						// immState 1 sends the item to the TV, and any other value opens it on the
						// phone.
						if (immState == 1)
						{
							mediaKind = 1;
							castMode = 1;
							compressImage(PATHS[position]);
							shareMediaUrl(PATHS[position]);

						}
						else
						{
							// The image viewer receives the whole list and the position through
							// the shared appState, so it can move between images.
							MainActivity.appState.imageCount = itemCount;
							MainActivity.appState.imagePaths = PATHS;
							MainActivity.appState.imagePosition = position;
							Intent sih = new Intent(appContext, showImage.class);
							appContext.startActivity(sih);
						}
					}
					else if (displayMode == 2)
					{
						highlightItem(position);
						currentFile = PATHS[position];
						currentIndex = position;
						
						if (immState == 1)
						{
							// A nonzero clickGuard makes the tap be logged and ignored rather than
							// starting a second cast.
							if(clickGuard == 0)
							{
								dismissCount = 0;
								mediaKind = 2;
								showWaitSpinner();
								castMode = 1;
								orientBtn.setVisibility(View.GONE);
								setupPlayer(PATHS[position]);
								shareMediaUrl(PATHS[position]);
								// During a cast the phone shows a still frame in place of the
								// VideoView, since playback happens on the TV.
								Bitmap thumbSmall = ThumbnailUtils.createVideoThumbnail(PATHS[position], MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
								videoThumbDrawable = new BitmapDrawable(thumbSmall);
								vidv = (VideoView) findViewById(R.id.video_player_view);
								vidv.setVisibility(View.GONE);
								vidLayoutP = (ImageView) findViewById(R.id.videoThumbNail);
								vidLayoutP.setVisibility(View.VISIBLE);
	
								vidLayoutP.setImageDrawable(videoThumbDrawable);
							}
							else
							{
								Log.d("KAKA","TOO FAST..");
							}
						}
						else
						{
							dismissCount = 0;
							vidLayoutL.setVisibility(View.GONE);
							changemeMedia.setVisibility(View.VISIBLE);
							vidv = (VideoView) findViewById(R.id.video_player_view);
							vidv.setVisibility(View.VISIBLE);
							vidLayoutP = (ImageView) findViewById(R.id.videoThumbNail);
							vidLayoutP.setVisibility(View.GONE);
							orientBtn.setVisibility(View.VISIBLE);
							loadingClip.setAnimation(null);
							loadingClip.setVisibility(View.INVISIBLE);
							// Local playback shows the VideoView and the orientation button, and
							// hides the cast thumbnail.
							initPlayer(appContext, PATHS[position]);
						}

					}
					else if (displayMode == 3)
					{
							highlightItem(position);
							currentFile = PATHS[position];
							currentIndex = position;
							if(immState == 1)
							{
							if(clickGuard == 0)
							{
								dismissCount = 0;
								mediaKind = 3;
								showWaitSpinner();
								castMode = 1;
								// Audio casting works like video casting but has no thumbnail or
								// orientation handling.
								setupControls(PATHS[position]);
								shareMediaUrl(PATHS[position]);
							}
							else
							{
								Log.d("KAKA","TOO FAST..");
							}
						}
							else
							{
								dismissCount = 0;
								vidLayoutL.setVisibility(View.GONE);
								audioPlayerLayout.setVisibility(View.VISIBLE);
								loadingClip.setVisibility(View.INVISIBLE);
								playAudio(appContext,PATHS[position]);
							}
					}

				}
				else
				{
					toggleSelection(PATHS[position], position);
				}
			}
		});

		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				// A long press only starts selection. Once selection is active, items are toggled
				// by normal taps.
				if (selectionActive != 1)
				{
					selectItem(position);
				}
				// Returning true consumes the press, so no item click follows it.
				return true;
			}
		});

		gridView.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{

				// Thumbnails are refreshed only when scrolling stops, not on every scroll frame.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
				{
					refreshThumbnailCache();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
			}
		});
	}


}
