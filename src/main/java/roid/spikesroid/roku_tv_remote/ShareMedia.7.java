package roid.spikesroid.roku_tv_remote;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class ShareMedia extends Activity  {

	public static Map<String, Bitmap> thumbnailCache;
	public static Handler handler;

	byte[] embedImage;
	String artistName;
	String albumName;
	String genreName;
	String songTitle;
	TextView statusText;
	Context appContext;
	GridView gridView;
	MediaGridAdapter adapter;
	LinearLayout loadingLayout;
	RelativeLayout emptyStateLayout;
	RelativeLayout fileBrowserLayout;
	DeviceInfo deviceInfo;
	String[] imagepaths;
	int attemptToConn;
	ImageView imageProgress;
	SeekBar seekerbar;
	TextView emptyText;
	TextView songtime;
	VerticalSeekBar volumebar;
	TextView selectedCountText;
	Button actionButton;
	RelativeLayout selectionBar;
	LinearLayout titleBar;
	View headerIconLeft;
	LinearLayout headerLayout;
	View headerIconMiddle;
	View headerIconRight;
	ImageButton devicesButton;
	boolean[] itemcheck;
	String currentMediaPath;
	int displayStatus = 0;
	String selectedfiles = "";
	boolean allDeselected = true;
	String currentFilePath = null;
	int loadingDone = 0;
	int progressTime = 0;
	int currentStatus = -1;
	Bitmap imgThumb = null;
	int selectedCount = 0;
	int serverPort = 10044;
	String serverip = null;
	int networkType = 0;
	int firstVisibleItem = 0, lastVisibleItem = 0, prevFirstVisibleItem = 0, prevLastVisibleItem = 0,
			rangeFirstItem = 0, rangeLastItem = 0;
	int itemCount = 0;
	int castDisabled = 0;
	int sharedFromGallery = 0;
	String albumArtPath = null;
	int fullLoadFlag = 0;
	int toolbarVisible = 0;
	int mediaType = 1;
	int seekBy = 30000;
	long mediaDuration = 0L;

	// Drops thumbnails that scrolled out of view and loads the newly visible range.
	public void updateVisibleRange() {
		firstVisibleItem = gridView.getFirstVisiblePosition();
		lastVisibleItem = gridView.getLastVisiblePosition();
		int first = firstVisibleItem;
		int prevFirst = prevFirstVisibleItem;
		// Scrolling down with overlap. Thumbnails that left the top are evicted and only the rows
		// below the old range are loaded. For example, previous 0..11 and now 4..15 evicts 0..3
		// and loads 12..15.
		if (first > prevFirst) {
			if (first < prevLastVisibleItem) {
				for (; prevFirst < firstVisibleItem; prevFirst++) {
					String key = "";
					// An index outside imagepaths is swallowed so that eviction carries on for the
					// remaining positions.
					try {
						key = imagepaths[prevFirst];
					} catch (Exception e) {
					}
					thumbnailCache.remove(key);
				}
				rangeFirstItem = prevLastVisibleItem + 1;
				rangeLastItem = lastVisibleItem;
				loadThumbnails("hello");
			} else {
				Map<String, Bitmap> cache = thumbnailCache;
				if (cache != null) {
					cache.clear();
				}
				thumbnailCache = new HashMap<>();
				rangeFirstItem = firstVisibleItem;
				rangeLastItem = lastVisibleItem;
				loadThumbnails("hello");
			}
		} else if (first < prevFirst) {
			// Scrolling up with overlap. Items below the new last position are evicted and only
			// the rows above the old first are loaded. For example, previous 8..19 and now 4..15
			// evicts 16..19 and loads 4..7.
			int pos = lastVisibleItem;
			if (pos > prevFirst) {
				while (true) {
					pos++;
					if (pos > prevLastVisibleItem) {
						break;
					}
					String key = "";
					try {
						key = imagepaths[pos];
					} catch (Exception e) {
					}
					thumbnailCache.remove(key);
				}
				rangeFirstItem = firstVisibleItem;
				rangeLastItem = prevFirstVisibleItem - 1;
				loadThumbnails("hello");
			} else {
				Map<String, Bitmap> cache = thumbnailCache;
				if (cache != null) {
					cache.clear();
				}
				thumbnailCache = new HashMap<>();
				rangeFirstItem = firstVisibleItem;
				rangeLastItem = lastVisibleItem;
				loadThumbnails("hello");
			}
		} else if (first == prevFirst) {
			// Same top row but more rows visible: only the newly revealed tail is loaded.
			int last = lastVisibleItem;
			int prevLast = prevLastVisibleItem;
			if (last > prevLast) {
				prevLast++;
				rangeFirstItem = prevLast;
				rangeLastItem = last;
				loadThumbnails("hello");
			}
		} else {
			int last = lastVisibleItem;
			int prevLast = prevLastVisibleItem;
			if (last == prevLast) {
				if (last > prevLast) {
					rangeFirstItem = first;
					prevFirst--;
					rangeLastItem = prevFirst;
					loadThumbnails("hello");
				}
			} else if (first == 0) {
				Map<String, Bitmap> cache = thumbnailCache;
				if (cache != null) {
					cache.clear();
				}
				thumbnailCache = new HashMap<>();
				rangeFirstItem = firstVisibleItem;
				rangeLastItem = lastVisibleItem;
				System.out.println("7 --->");
				loadThumbnails("hello");
			}
		}
		// The next call compares against this range, so it must be stored after every branch.
		prevFirstVisibleItem = firstVisibleItem;
		prevLastVisibleItem = lastVisibleItem;
	}

	/**
	 * Returns the network type, with DeviceInfo's fallback used when the first lookup gives 0.
	 * Type 0 shows a dialog and a toast, and type 1 shows only the toast.
	 */
	public int checkNetworkStatus(Context context) {
		DeviceInfo connManager = new DeviceInfo(context);
		networkType = connManager.getNetworkType();
		if (networkType == 0) {
			networkType = connManager.getFallbackNetworkType();
		}
		int result = networkType;
		MainActivity m = new MainActivity();
		if(networkType==0){
			m.showMessageDialog(context, context.getResources().getString(R.string.noInternetTitle),
	        		 context.getResources().getString(R.string.noInternet1),0);
			Toast.makeText(appContext, getResources().getString(R.string.noTvDiscoveryWarning) + "\n", Toast.LENGTH_SHORT).show();
		}
		if (networkType == 1) {
			Toast.makeText(appContext, getResources().getString(R.string.noTvDiscoveryWarning) + "\n", Toast.LENGTH_SHORT).show();
		}
		return result;
	}

	/**
	 * k is the size in KB, so 1048576 KB is 1 GB. For example, 1536 gives "1.50 KB" and 5242880
	 * gives "5.00 MB". String.format uses the default locale, so the decimal separator can be a
	 * comma.
	 */
	public String formatFileSize(long size) {
		float k = size / 1024.0f;

		if (size < 1024) {
			return size + " Bytes";
		}
		else if (k >= 1048576.0f) {
			return String.format("%.2f", k / 1048576.0f) + " GB";
		}
		else if (k >= 1024.0f) {
			return String.format("%.2f", k / 1024.0f) + " MB";
		}
		else {
			return String.format("%.2f", k) + " KB";
		}
	}

	/**
	 * Enters selection mode with a fresh itemcheck sized itemCount, so position must be below
	 * itemCount. selectedfiles is a list of paths, each followed by ';'.
	 */
	public void startSelection(int position) {
		itemcheck = new boolean[itemCount];
		itemcheck[position] = true;
		selectedCount++;
		headerLayout.setBackgroundColor(Color.parseColor("#404040"));
		selectedCountText.setText(selectedCount + "  Items selected");
		toolbarVisible = 1;
		if (mediaType == 1) {
			devicesButton.setVisibility(View.GONE);
		}
		selectedfiles = selectedfiles + imagepaths[position] + ";";
		titleBar.setVisibility(View.GONE);
		selectionBar.setVisibility(View.VISIBLE);
		CheckBox allSelectBox = (CheckBox) findViewById(R.id.allSelectCheckBox);
		allSelectBox.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.slide_slow_right1));
		TextView countView = (TextView) findViewById(R.id.selectedCount);
		countView.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.come_out_fast));
		actionButton.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.come_out_fast));
		headerIconLeft.setVisibility(View.INVISIBLE);
		headerIconMiddle.setVisibility(View.INVISIBLE);
		headerIconRight.setVisibility(View.INVISIBLE);
		// Restores the unframed thumbnail left by highlightItem so no item shows the highlight
		// frame during selection.
		if (currentStatus != -1) {
			thumbnailCache.put(imagepaths[currentStatus], imgThumb);
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
			}
		});
	}

	@SuppressLint("NewApi")
	public void castMedia(final String path) {
		currentMediaPath = path;
		// doInBackground always returns "1", so onPostExecute only skips sending when the activity
		// is finishing.
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPostExecute(String result) {
				if (!isFinishing() && Integer.parseInt(result) == 1) {
					attemptToConn = 0;
					deviceInfo = new DeviceInfo(appContext);
					networkType = deviceInfo.getNetworkType();
					if (networkType == 0) {
						networkType = deviceInfo.getFallbackNetworkType();
					}
					// Sending only happens on network type 2 and while casting is enabled.
					if (networkType == 2 && castDisabled == 0) {
						serverip = getIpAddress();
						String command;
						if (mediaType == 1) {
							String mediaPath = path;
							// Gallery-shared media is served under a fixed path, and the flag is
							// cleared so only this cast uses it.
							if (sharedFromGallery == 1) {
								sharedFromGallery = 0;
								mediaPath = "/Image.jpg";
							}
							String mediaUrl = encodeUrl("http://" + serverip + ":" + serverPort + mediaPath)
									+ "&tr=crossfade";
							command = "/input/15985?t=p&u=" + mediaUrl;
						} else if (mediaType == 2) {
							String mediaPath = path;
							if (sharedFromGallery == 1) {
								sharedFromGallery = 0;
								mediaPath = "/Video.mp4";
							}
							String mediaUrl = encodeUrl("http://" + serverip + ":" + serverPort + mediaPath)
									+ "&k=(null)&videoName=Gallery+Video&videoFormat=mp4";
							command = "/input/15985?t=v&u=" + mediaUrl;
						} else if (mediaType == 3) {
							// A new album art path from 0 to 499 is picked for every audio cast.
							int artNumber = (int) (Math.random() * 500.0);
							albumArtPath = "/albumArt_" + artNumber + ".png";
							String mediaPath = path;
							readAudioInfo(appContext, currentFilePath);
							// Title and artist are URL-encoded before the gallery override, so the
							// override values are sent as written.
							songTitle = urlEncode(songTitle);
							artistName = urlEncode(artistName);
							if (sharedFromGallery == 1) {
								songTitle = "Gallery_Audio";
								artistName = "Unknown_Singer";
								sharedFromGallery = 0;
								mediaPath = "/Audio.mp3";
							}
							String mediaUrl = encodeUrl("http://" + serverip + ":" + serverPort + mediaPath)
									+ "&k=(null)&songname=" + songTitle + "&artistname=" + artistName
									+ "&songformat=mp3&albumarturl="
									+ encodeUrl("http://" + serverip + ":" + serverPort + albumArtPath);
							command = "/input/15985?t=a&u=" + mediaUrl;
						} else {
							command = "";
						}
						sendCommand(command, appContext);
					}
				}
			}

			@Override
			protected String doInBackground(Void... params) {
				return "1";
			}
		};
		// From API 11 plain execute runs tasks one after another, so the thread pool lets this
		// task run alongside others.
		if (Build.VERSION.SDK_INT >= 11) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
		} else {
			task.execute((Void[]) null);
		}
	}

	// Hides the loading indicator once and shows the layout chosen by layoutType.
	public void showLoadingResult(final int layoutType) {
		// loadingDone makes this run only once. layoutType 1 shows the empty state and 2 the file
		// browser. Any other value only hides the loading views.
		if (loadingDone == 0) {
			progressTime = 0;
			loadingDone = 1;
			handler.post(new Runnable() {
				@Override
				public void run() {
					emptyText.setVisibility(View.VISIBLE);
					imageProgress.setAnimation(null);
					imageProgress.setVisibility(View.GONE);
					loadingLayout.setVisibility(View.GONE);
					if (layoutType == 1) {
						emptyStateLayout.setVisibility(View.VISIBLE);
					} else if (layoutType == 2) {
						fileBrowserLayout.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}

	// Parses "hh:mm:ss#..." and returns the time moved forward (1) or back (2) by seekBy.
	public String seekTime(String time, int direction) {
		String[] parts = time.substring(0, time.indexOf("#")).split(":");
		long position = Integer.parseInt(parts[0]) * 60 * 60 * 1000 + Integer.parseInt(parts[1]) * 60 * 1000
				+ Integer.parseInt(parts[2]) * 1000;
		String result;
		if (direction == 1) {
			long forward = position + seekBy;
			long duration = mediaDuration;
			result = forward < duration - 3000L ? formatTime(forward) : formatTime(duration - 3000L);
		} else if (direction == 2) {
			long back = position - seekBy;
			result = back > 10L ? formatTime(back) : "00:00:00";
		} else {
			result = null;
		}
		return result;
	}

	/**
	 * Puts the previous item's unframed bitmap back before framing the new one. The original is
	 * kept in imgThumb so the next call or startSelection can restore it. If the item has no
	 * cached thumbnail, null is stored under its path.
	 */
	public void highlightItem(int itemPos) {

		if (currentStatus != -1) {
			thumbnailCache.put(imagepaths[currentStatus], imgThumb);
		}

		Bitmap imgBitmap = thumbnailCache.get(imagepaths[itemPos]);
		Bitmap framedBitmap = null;
		if (imgBitmap != null) {
			framedBitmap = makeFramedBitmap(imgBitmap, (float) 3.75,
					Color.parseColor("#00FF00"));
		}
		thumbnailCache.put(imagepaths[itemPos], framedBitmap);

		currentStatus = itemPos;
		imgThumb = imgBitmap;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
			}
		});

	}

	/**
	 * Adds the path to the ';'-terminated list or removes it, keeping selectedCount and itemcheck
	 * in step.
	 */
	public void toggleSelection(String path, int position) {
		if (!selectedfiles.contains(path)) {
			itemcheck[position] = true;
			selectedCount++;
			selectedfiles = selectedfiles + path + ";";
		} else {
			itemcheck[position] = false;
			selectedCount--;
			selectedfiles = selectedfiles.replace(path + ";", "");
		}
		selectedCountText.setText(selectedCount + "  Items selected");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Sends a SOAP GetVolume request and reads until the device closes the connection, as asked by
	 * "Connection: Close". The fixed Content-Length must match the byte length of the body below
	 * whenever either is edited.
	 */
	public int getVolume(Socket socket) {
		String header = "POST " + MainActivity.connectedDevice.renderingControlUrl
				+ " HTTP/1.1\r\nCache-Control: no-cache\r\nConnection: Close\r\nPragma: no-cache\r\nContent-Type: text/xml; charset=\"utf-8\"\r\nUser-Agent: Microsoft-Windows/6.1 UPnP/1.0 Windows-Media-Player-DMC/12.0.7600.16385 DLNADOC/1.50\r\nSOAPAction: \"urn:schemas-upnp-org:service:RenderingControl:1#GetVolume\"\r\nContent-Length: 478\r\nHost: "
				+ MainActivity.connectedDevice.host + ":" + MainActivity.connectedDevice.port + "\r\n\r\n";
		int volume = 0;
		try {
			OutputStream outputStream = socket.getOutputStream();
			InputStream inputStream = socket.getInputStream();
			byte[] buffer = new byte[5000];
			byte[] headerBytes = header.getBytes("UTF-8");
			outputStream.write(headerBytes, 0, headerBytes.length);
			byte[] bodyBytes = "<?xml version=\"1.0\"?>\r\n<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><SOAP-ENV:Body><m:GetVolume xmlns:m=\"urn:schemas-upnp-org:service:RenderingControl:1\"><InstanceID xmlns:dt=\"urn:schemas-microsoft-com:datatypes\" dt:dt=\"ui4\">0</InstanceID><Channel xmlns:dt=\"urn:schemas-microsoft-com:datatypes\" dt:dt=\"string\">Master</Channel></m:GetVolume></SOAP-ENV:Body></SOAP-ENV:Envelope>\r\n"
					.getBytes("UTF-8");
			outputStream.write(bodyBytes, 0, bodyBytes.length);
			String response = "";
			while (true) {
				int read = inputStream.read(buffer);
				if (read == -1) {
					break;
				}
				response = response + new String(buffer).substring(0, read);
			}
			String lowerResponse = response.toLowerCase();
			// The offset 15 is the length of "<currentvolume>". The response is lowercased so the
			// tag matches in any case. Any failure returns 0.
			volume = Integer.parseInt(lowerResponse.substring(lowerResponse.indexOf("<currentvolume>") + 15,
					lowerResponse.indexOf("</currentvolume>")));
			outputStream.flush();
			outputStream.close();
			inputStream.close();
			return volume;
		} catch (Exception e) {
			System.out.println("\nGetVolume Msg Error exception....");
		}
		return volume;
	}

	/**
	 * Exceptions are swallowed, so the fields keep whatever was set before the failure.
	 */
	public void loadMetadata(String filepath, int Pos) {

		try {
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			retriever.setDataSource(appContext, Uri.fromFile((new File(
					filepath))));
			artistName = retriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST);
			if (artistName == null)
				artistName = "Unknown Singer";

			retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR);

			albumName = retriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
			// Without an album tag the name of the containing folder is used. For example,
			// "/music/Live/a.mp3" gives "Live".
			if (albumName == null) {
				int lastSlash = filepath.lastIndexOf("/");
				if (lastSlash == -1) {
					albumName = "No Album";
				} else {
					// falls back to the name of the containing folder
					try {
						String folderPaths = filepath.substring(0, lastSlash);
						albumName = folderPaths
								.substring(folderPaths.lastIndexOf("/") + 1,
										folderPaths.length());

					} catch (Exception e) {
						albumName = "No Album";
					}
				}
			}

			genreName = retriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE);
			if (genreName == null)
				genreName = "No Genre";

			songTitle = retriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
			if (songTitle == null)
				if (filepath.lastIndexOf("/") != -1)
					songTitle = filepath.substring(
							filepath.lastIndexOf("/") + 1, filepath.length());
				else
					songTitle = filepath;

			String artistName2 = retriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
			if (artistName2 == null)
				artistName2 = "Unknown Singer";

			retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_COMPOSER);

			// When both album artist and artist are known, the result is "albumartist  ( artist
			// )".
			if ((!artistName.equals("Unknown Singer"))
					&& (!artistName2.equals("Unknown Singer"))) {
				if (artistName.equals("Unknown Singer")
						&& !artistName2.equals("Unknown Singer")) {
					artistName = artistName2;
				} else if (!artistName.equals("Unknown Singer")
						&& !artistName2.equals("Unknown Singer")) {
					artistName = artistName + "  ( " + artistName2 + " )";
				}
			}

			embedImage = retriever.getEmbeddedPicture();

			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			int compressQuality = 0;
			if (embedImage != null) {
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inSampleSize = 0;

				Bitmap bmp = BitmapFactory.decodeByteArray(embedImage, 0,
						embedImage.length, opt);

				if (bmp != null) {
					// The JPEG quality drops as the pixel count grows. For example, 500x500 =
					// 250000 falls in the range up to 600*600 and gets quality 85.
					long pixelDensity = opt.outHeight * opt.outWidth;
					if (pixelDensity <= (150 * 150))
						compressQuality = 100;
					else if (pixelDensity > (150 * 150)
							&& pixelDensity <= (250 * 250))
						compressQuality = 90;
					else if (pixelDensity > (250 * 250)
							&& pixelDensity <= (600 * 600))
						compressQuality = 85;
					else if (pixelDensity > (600 * 600)
							&& pixelDensity <= (800 * 800))
						compressQuality = 55;
					else if (pixelDensity > (800 * 800))
						compressQuality = 5;

					bmp.compress(Bitmap.CompressFormat.JPEG, compressQuality,
							stream);
					embedImage = stream.toByteArray();

				} else
					loadDefaultImage(stream);

			} else if (embedImage == null)
				loadDefaultImage(stream);

		} catch (Exception e) {

		}

	}

	/**
	 * Both paths clear selectedfiles and itemcheck first. Selecting all then goes through
	 * selectAll behind a progress dialog, while deselecting resets the count at once.
	 */
	public void setSelectAll(boolean selectAll) {
		if (selectAll) {
			allDeselected = !selectAll;
			itemcheck = new boolean[itemCount];
			selectedfiles = "";
			showProgressDialog(appContext);
			selectAll();
		} else {
			allDeselected = !selectAll;
			itemcheck = new boolean[itemCount];
			selectedfiles = "";
			for (int i = 0; i < itemCount; i++) {
				itemcheck[i] = false;
			}
			selectedCount = 0;
			selectedCountText.setText(selectedCount + "  Items selected");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					adapter.notifyDataSetChanged();
				}
			});
		}
	}

	// Reads the maximum volume from the device's service description, 100 on failure.
	public int getMaxVolume(String descriptionUrl) {
		String result;
		try {
			InputStream inputStream = new URL(descriptionUrl).openConnection().getInputStream();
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
			result = builder.toString();
			int indexOf = result.indexOf("<serviceStateTable>");
			if (indexOf != -1) {
				result = result.substring(indexOf, result.length());
				if (result.indexOf("Volume") != -1) {
					String range = result.substring(result.indexOf("<allowedValueRange>"),
							result.indexOf("</allowedValueRange>") + 20).toLowerCase();
					result = range.substring(range.indexOf("<maximum>") + 9, range.indexOf("</maximum>"));
				}
			}
		} catch (Exception e) {
			System.out.println("!!!! getMaxVolume Error !!!!");
			result = "100";
		}
		// parseInt runs outside the try. A document without "<serviceStateTable>" or "Volume"
		// reaches it as raw text, and NumberFormatException goes to the caller.
		return Integer.parseInt(result);
	}

	/**
	 * Deletes the MediaStore row for this path and retries once if the file is still there. The
	 * result reports whether the file is gone afterwards.
	 */
	public boolean deleteMediaFile(Context context, File file) {
		String where = MediaStore.MediaColumns.DATA + "=?";
		String[] selectionArgs = new String[] { file.getAbsolutePath() };
		ContentResolver contentResolver = context.getContentResolver();
		Uri filesUri = MediaStore.Files.getContentUri("external");
		contentResolver.delete(filesUri, where, selectionArgs);
		if (file.exists()) {
			contentResolver.delete(filesUri, where, selectionArgs);
		}
		return !file.exists();
	}

	public void sendPause(Socket socket) {
		// Content-Length uses the character count of pauseBody, which equals its UTF-8 byte count
		// only while the body is ASCII.
		String header = "POST " + MainActivity.connectedDevice.avTransportUrl
				+ " HTTP/1.1\r\nCache-Control: no-cache\r\nConnection: Close\r\nPragma: no-cache\r\nContent-Type: text/xml; charset=\"utf-8\"\r\nUser-Agent: Microsoft-Windows/6.1 UPnP/1.0 Windows-Media-Player-DMC/12.0.7600.16385 DLNADOC/1.50\r\nSOAPAction: \"urn:schemas-upnp-org:service:AVTransport:1#Pause\"\r\nContent-Length: "
				+ pauseBody.length() + "\r\nHost: " + MainActivity.connectedDevice.host + ":"
				+ MainActivity.connectedDevice.port + "\r\n\r\n";
		try {
			OutputStream outputStream = socket.getOutputStream();
			InputStream inputStream = socket.getInputStream();
			byte[] buffer = new byte[5000];
			byte[] headerBytes = header.getBytes("UTF-8");
			outputStream.write(headerBytes, 0, headerBytes.length);
			byte[] bodyBytes = pauseBody.getBytes("UTF-8");
			outputStream.write(bodyBytes, 0, bodyBytes.length);
			// Only one read of the response is made and its text is not used.
			int read = inputStream.read(buffer);
			if (read != -1) {
				new String(buffer).substring(0, read);
			}
			outputStream.flush();
			outputStream.close();
			inputStream.close();
		} catch (Exception e) {
			System.out.println("\nPause Msg Error exception....");
		}
	}
}
