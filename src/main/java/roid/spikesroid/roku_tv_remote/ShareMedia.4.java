package roid.spikesroid.roku_tv_remote;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Map;

public class ShareMedia extends Activity {

	int playbackState = 0;
	int connectAttempts = 0;
	TextView totalDurationLabel;
	TextView currentDurationLabel;
	TextView durationLabel;
	String currentTimeText;
	long duration;
	String mediaTitle;
	LinearLayout volumeBar;
	TextView fileNameText;
	LinearLayout controlsLayout;
	AudioManager audioManager;
	String[] mediaPaths;

	//--------------------------------------//
	public void setDurationText(MediaPlayer player){
		// A duration of -1 (unknown) divides to 0 seconds and shows "00:00".
		duration = player.getDuration();
    	
		// Integer division drops the milliseconds. For example, 3725000 ms is 3725 s, which is 1
		// h, 2 min and 5 s and prints "01:02:05". Under an hour, the format is "MM:SS".
		long seconds = duration / 1000;
		long hours = seconds / 3600;
		long minutes = ((seconds - hours * 3600) / 60);
		long remainingSeconds = seconds - (hours * 3600 + minutes * 60);
    	  
		if (hours == 0){
    		mediaTitle = String.format("%02d", minutes) + ":" + String.format("%02d", remainingSeconds);
    	} else {
    		mediaTitle = String.format("%02d", hours)+":"+String.format("%02d", minutes)+":"+String.format("%02d", remainingSeconds);
    	}
    	durationLabel.setText(mediaTitle);
	}
	//--------------------------------------//
	String currentFile = null;
    //--------------------------------------//
	RelativeLayout rootLayout;
    //-------------- Player Method ---------------//
	VideoView videoView;
    SeekBar seekBar;
    String currentPath;
    int castMode = 0;
    int playMode = 0;
    public void initPlayer(Context context, String path){
    	setupControls();
    	currentPath = path;
    	fileNameText = (TextView)findViewById(R.id.mediaName);
    	TextView volumeText = (TextView)findViewById(R.id.volumeLevelText);
    	ImageButton volumeButton = (ImageButton)findViewById(R.id.volumeBtn);
    	
    	showTrackInfo(context, currentPath);
    	
        // set media controller
        MediaController mc = new MediaController(context);        
        // Passing null keeps VideoView from showing its default controls, because this screen
        // supplies its own.
        videoView.setMediaController(null);
        videoView.setVideoPath(path);
        playbackState = 0;
        connectAttempts = 0;
        seekBar.setProgress(0);
        // With a maximum of 100, seek bar progress is a percentage of the media.
        seekBar.setMax(100);
        audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        maxVolume2 = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int curVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Volume 0 shows the mute icon and red text. Any other level shows the normal icon and
        // blue text.
        if (curVol == 0){
        	volumeButton.setImageResource(R.drawable.mute_white);
        	volumeText.setTextColor(Color.parseColor("#ff0000"));
        } else {
        	volumeButton.setImageResource(R.drawable.volume_white);
        	volumeText.setTextColor(Color.parseColor("#2090ea"));
        }
        volumeText.setText(""+curVol);
    }
    //-------------- Load Audio Method -----------------//
	Cursor mediaCursor;
	int maxVolume2;
	public String encodeUrl(String strPath){
		String newStrPath = "";
		// encode special chars for use in a URL
		newStrPath = strPath.replaceAll(":", "%3A");
		newStrPath = newStrPath.replaceAll("/", "%2F");
		// A space becomes "%2520", an already escaped "%20", so one decode on the receiving side
		// leaves "%20" rather than a space. A "%" already in the path is not escaped and passes
		// through as it is.
		newStrPath = newStrPath.replaceAll(" ", "%2520");
		newStrPath = newStrPath.replaceAll("\\(", "%28");
		newStrPath = newStrPath.replaceAll("\\)", "%29");
		newStrPath = newStrPath.replaceAll("&", "%26");
		newStrPath = newStrPath.replaceAll(",", "%2C");
		newStrPath = newStrPath.replaceAll("!", "%21");
		newStrPath = newStrPath.replaceAll("\\+", "%2B");
		newStrPath = newStrPath.replaceAll("\u00d7", "%C3%97");
		newStrPath = newStrPath.replaceAll("\u00f7", "%C3%B7");
		newStrPath = newStrPath.replaceAll("=", "%3D");
		newStrPath = newStrPath.replaceAll("@", "%40");
		newStrPath = newStrPath.replaceAll("\\$", "%24");
		newStrPath = newStrPath.replaceAll("\\^", "%5E");
		newStrPath = newStrPath.replaceAll("'", "%27");
		newStrPath = newStrPath.replaceAll("`", "%60");
		newStrPath = newStrPath.replaceAll("~", "%7E");
		newStrPath = newStrPath.replaceAll("\\{", "%7B");
		newStrPath = newStrPath.replaceAll("\\}", "%7D");
		newStrPath = newStrPath.replaceAll("\\[", "%5B");
		newStrPath = newStrPath.replaceAll("\\]", "%5D");
		return newStrPath;
	}
    public void loadAudioPaths(){
    	String data = MediaStore.Audio.Media.DATA;
    	try{
    		String[] projection = {data, BaseColumns._ID};
    		String selection = null;
    		String[] selectionArgs = null;
    		
    		// Newest media first (_ID descending). The cursor stays open, because loadThumbnails
    		// reads it later.
    		mediaCursor = getContentResolver().query( MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, BaseColumns._ID + " DESC");
    		// With no rows, itemCount and mediaPaths keep their previous values.
    		if(( mediaCursor != null ) && ( mediaCursor.getCount(  ) > 0 )) {
    			itemCount = mediaCursor.getCount();
    			// The array is sized from the row count, so index i stays within bounds while the
    			// loop walks every row once.
    			mediaPaths = new String[mediaCursor.getCount()]; 
    			int i = 0;
    			while(mediaCursor.moveToNext()) {
    				int dataColumnIndex = mediaCursor.getColumnIndex( data );
    				String path = mediaCursor.getString(dataColumnIndex);
    				mediaPaths[i] = path;
    				i++;
    			} // while  
    		} // if 
    	} catch(Exception ex){
    		ex.printStackTrace();
    	}//catch 
    }
  //-------------- Thumbnail cache -------------------//
    public static Map<String,Bitmap> thumbnailCache;
    //--------------------------------------//
    String lastGenre;
	//--------------------------------------//
	int rangeStart = 0;
	int endIndex = 0;
	int loopCount = 0;
	int itemCount = 0;
	int thumbSize = 0;
	int displayMode = 1;
	MediaGridAdapter gridAdapter;
	BitmapDrawable thumbnailDrawable;
	Dialog progressDialog;
    
    //-------------- Resize image-----------
	public void compressImage(String path){
		try{
			File f = new File(path);
			float maxSize = Float.parseFloat("1.5");
        	Log.d("KAKA", "OLD SIZE:> "+f.length());
        	BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        	 Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath(),bmOptions);
        	// 1.5 MiB is 1572864 bytes. Files at or below this size are sent as they are, with
        	// contentLength set to the file size.
        	float maxBytes = maxSize * 1024 * 1024;
        	
        	 if (f.length() > maxBytes){
        		 bufferedMode = 1;
        		 // The longer side is scaled to 1800 and the aspect ratio is kept. For example,
        		 // 4000x3000 gives a ratio of 1.333 and a size of 1800x1350.
        		 float ratio = (float)bitmap.getWidth()/(float)bitmap.getHeight();
        		 int newHeight = 1800;
        		 int newWidth = 1800;
        		 if (ratio > 1){
        			 newHeight = (int) (1800/ratio);
        		 } else {
        			 newWidth = (int) ((1800)*ratio);
        		 }
        		 bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
        		 ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
        		 bitmap.compress(Bitmap.CompressFormat.JPEG,100,baos2);
        		 byte[] b = baos2.toByteArray();
        		 // contentLength must equal the number of bytes in cachedStream, because both
        		 // describe the same re-encoded JPEG.
        		 contentLength = b.length;
        		 // This is the content stream for cropped image
        		 ByteArrayInputStream croppedStream = new ByteArrayInputStream(b);
        		 cachedStream = new BufferedInputStream(croppedStream);
        		 baos2.flush();
        		 baos2.close();
        		 Log.d("KAKA", "New Size:> "+b.length);
        	 } else {
        		 contentLength = f.length();
        		 bufferedMode = 0;
        	 }
		} catch (Exception e){
			
		}
	}
	//----------------- Bitmap image -----------------//
	Bitmap placeholderBitmap;
	//--------------------------------------//
	int networkType = 0;
	public int loadDeviceInfo(Context mContext){
        DeviceInfo deviceINFO = new DeviceInfo(mContext);
        this.networkType = deviceINFO.getNetworkType();
        // A network type of 0 falls back to the secondary lookup. The method always returns 1.
        if (this.networkType == 0){
        	this.networkType = deviceINFO.getFallbackNetworkType();
        }
        return 1;
	}
	//---------------- Reply -------------------//
	long contentLength = 0;
    int bufferedMode = 0;
    BufferedInputStream cachedStream = null;
	int errorFlag = 0;
	public void handleResponse(final String reply){
		// A "400 Bad Request" reply in cast mode 1 triggers one retry with playMode 1. The retry
		// prepares the current file according to displayMode (1 image, 2 video, 3 audio) and then
		// shares it again.
		if (reply.contains("400 Bad Request")){
			// Video/image is not playing successfully
			errorFlag = 1;
			
			if (this.castMode == 1){
				if (this.displayMode == 1){
					this.playMode = 1;
					compressImage(currentFile);
					shareMediaUrl(currentFile);
				} else if (this.displayMode == 2){
					this.playMode = 1;
					setupPlayer(currentFile);
					shareMediaUrl(currentFile);
				} else if (this.displayMode == 3){
					Log.d("KAKA", "TRIGGERED...");
					this.playMode = 1;
					setupAudioPlayer(currentFile);
					shareMediaUrl(currentFile);
				}
			}
		} else {
			errorFlag = 0;
		}
	}
  //------------------------------//
    public void setVideoDurationText(VideoView vp){
		duration = vp.getDuration();
    	
		long seconds = duration / 1000;
		long hours = seconds / 3600;
		long minutes = ((seconds - hours * 3600) / 60);
		long remainingSeconds = seconds - (hours * 3600 + minutes * 60);
    	  
		if (hours == 0){
    		mediaTitle = String.format("%02d", minutes) + ":" + String.format("%02d", remainingSeconds);
    	} else {
    		mediaTitle = String.format("%02d", hours)+":"+String.format("%02d", minutes)+":"+String.format("%02d", remainingSeconds);
    	}
    	// Same formatting as setDurationText, but for a VideoView, and the result goes to
    	// totalDurationLabel instead.
    	totalDurationLabel.setText(mediaTitle);    	
    }
  //--------------------------------------------//
    ImageView currentImageView;
    //----------------------------------------------------//
    void sendPlayCommand(Socket s){
    	 lastGenre = "" + 
 		         "<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?>" +
 				 "<s:Envelope s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
 		         "<s:Body>" +
 			 	 "<u:Play xmlns:u=\"urn:schemas-upnp-org:service:AVTransport:1\">" +
 			     "<InstanceID>0</InstanceID>" + 
 			     "<Speed>1</Speed>" + "</u:Play>" +
 			     "</s:Body>" +
 			     "</s:Envelope>";
 	 			
	  	  StringBuffer request = new StringBuffer();
	  	  request.append("POST "+MainActivity.appState.controlUrl+" HTTP/1.1\r\n");
	  	  request.append("Cache-Control: no-cache\r\n");
	  	  request.append("Connection: Close\r\n");
	  	  request.append("Pragma: no-cache\r\n");
	  	  request.append("Content-Type: text/xml; charset=\"utf-8\"\r\n");
	  	  request.append("User-Agent: Microsoft-Windows/6.1 UPnP/1.0 Windows-Media-Player-DMC/12.0.7600.16385 DLNADOC/1.50\r\n");
	  	  request.append("SOAPAction: \"urn:schemas-upnp-org:service:AVTransport:1#Play\"\r\n");
	  	  // lastGenre.length() counts chars, not bytes. It matches the UTF-8 byte count only while
	  	  // the envelope stays plain ASCII; non-ASCII text added to the body would need the byte
	  	  // length here.
	  	  request.append("Content-Length: " + lastGenre.length()+ "\r\n");
	  	  // The blank line ending the Host header separates the headers from the SOAP body written
	  	  // next.
	  	  request.append("Host: " + MainActivity.appState.host+":"+MainActivity.appState.port + "\r\n\r\n");
	  	
	  	  try{
	  	  	 OutputStream output = s.getOutputStream();
	  	  	 InputStream responseStream = s.getInputStream();
	  	  	 byte [] bArray = new byte[1000];
	  	  	 output.write(request.toString().getBytes("UTF-8"), 0,request.toString().getBytes("UTF-8").length);
	  	  	 output.write(lastGenre.getBytes("UTF-8"), 0,lastGenre.getBytes("UTF-8").length);
	  	  	 // Only the first read of up to 1000 bytes is taken. The reply text is not used
	  	  	 // afterwards.
	  	  	 int read = responseStream.read(bArray);
	  	  	 if(read != -1 ){
	  	  		 String s1 = new String(bArray);
	  	  		 String s2 = s1.substring(0, read);
	  	  	 }
	  	  	 output.flush();
	  	  	 // Closing a socket's output stream closes the socket as well, so the caller cannot
	  	  	 // reuse s after this call.
	  	  	 output.close();
	  	  	 responseStream.close();
	  	  } catch(Exception e){
	  		  System.out.println("\nPlay Msg Error exception....");
	  	  }
    }
    //---------------------------------------------//
    public String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        // An unknown or missing extension falls back to "video/mp4".
        if (type == null){
        	type = "video/mp4";
        }
        return type;
    }
    
    @SuppressLint("NewApi") public void loadThumbnails(String path){
    	AsyncTask<Void, Void, Void> loadThumbs = new AsyncTask<Void, Void, Void>() {
	    	
	    	protected void onPreExecute(){
	    		 
	    	};
			@Override
			protected Void doInBackground(Void... params) {
				try{
					
					// Paths are queried only on the first run (loopCount 0 to 1). Later runs reuse
					// mediaCursor and only move rangeStart and endIndex.
					if (loopCount == 0){
						loopCount = 1;
						rangeStart = 0;
						endIndex = 45;
						if (displayMode == 1){
							loadImagePaths();
						} else if (displayMode == 2){
							loadVideoPaths();
						} else if (displayMode == 3){
							loadAudioPaths();
						}
						
						if(itemCount != 0 ) {
							runOnUiThread(new Runnable(){
								@Override
								public void run() {
									gridAdapter.notifyDataSetChanged();
								}
							});
						} // if 		
					}
					
					if(( mediaCursor != null ) && ( mediaCursor.getCount(  ) > 0 )) {
						int dataColumnIndex, idColumnIndex;
						String data, path;
						idColumnIndex = mediaCursor.getColumnIndex(BaseColumns._ID);
						Bitmap thumbBmp = null;
						Bitmap croppedBitmap = null;
						BitmapFactory.Options options = new BitmapFactory.Options();
						// Decodes at half width and half height, a quarter of the pixels, before
						// cropping and scaling to thumbSize.
						options.inSampleSize = 2;
						byte[] albumThumbData = null;
						if (displayMode == 1){

							// endIndex is inclusive, so the first pass covers 46 items (0 to 45).
							// If fewer rows exist, the out-of-range read throws, and the outer
							// catch ends the pass.
							for (int i = rangeStart; i <= endIndex; i++){
								// Stops the pass if the cursor was closed while this background
								// task was running.
								if(!mediaCursor.isClosed()){
									mediaCursor.moveToPosition(i);
									int imageID = mediaCursor.getInt(idColumnIndex);
									dataColumnIndex = mediaCursor.getColumnIndex( MediaStore.Images.Media.DATA );
									path = mediaCursor.getString(dataColumnIndex);
									data = mediaCursor.getString(dataColumnIndex);
						        	File fl = new File(data);
						        	if(fl.isFile()){
							        	thumbBmp = MediaStore.Images.Thumbnails.getThumbnail(getApplicationContext().getContentResolver(), imageID,MediaStore.Images.Thumbnails.MINI_KIND, options);
							        	croppedBitmap = cropToSquare(thumbBmp);
							        	try{
							        		croppedBitmap = Bitmap.createScaledBitmap(croppedBitmap, thumbSize,thumbSize, false);
										} catch (Exception e1){
											Log.d("KAKA", "Bitmap icon error...");
										}
							        	// Thumbnails are cached by file path, so a later run over
							        	// the same file replaces its entry.
							        	thumbnailCache.put(path, croppedBitmap);
						        	}

									// The grid is refreshed after every item, so thumbnails appear
									// one at a time rather than after the whole range.
									runOnUiThread(new Runnable(){
										@Override
										public void run() {
											gridAdapter.notifyDataSetChanged();
										}
									});						
								} else {
									break;
								}
							}
						} else if (displayMode == 2){
							for (int i = rangeStart; i <= endIndex; i++){
								if(!mediaCursor.isClosed()){
									mediaCursor.moveToPosition(i);
									int imageID = mediaCursor.getInt(idColumnIndex);
									dataColumnIndex = mediaCursor.getColumnIndex( MediaStore.Video.Media.DATA);
									path = mediaCursor.getString(dataColumnIndex);
									data = mediaCursor.getString(dataColumnIndex);
									File vFile = new File(data);
									try{
										if(vFile.isFile()){
											thumbBmp = MediaStore.Video.Thumbnails.getThumbnail(getApplicationContext().getContentResolver(), imageID,MediaStore.Video.Thumbnails.MINI_KIND, options );
											croppedBitmap = cropToSquare(thumbBmp);
											croppedBitmap = Bitmap.createScaledBitmap(croppedBitmap, thumbSize,thumbSize, false);
											thumbnailCache.put(path, croppedBitmap);
										}
									} catch (Exception e){
										System.out.println("\nHELLO----------------------->2\n");
									}
									runOnUiThread(new Runnable(){
										@Override
										public void run() {
											gridAdapter.notifyDataSetChanged();
										}
									});						
								} else {
									break;
								}
							}
						} else if (displayMode == 3){
							Bitmap findBitmap;
							MediaMetadataRetriever mmr;
							String album = null;
							String artist = null;
							String genre = null;
							for (int i = rangeStart; i <= endIndex; i++){ 
								// Audio reads from mediaPaths instead of the cursor, so it relies
								// on loadAudioPaths having filled the array in the same order.
								String pathToFile = mediaPaths[i];
						         File pFile = new File(pathToFile);
								  if(pFile.isFile()){
								     mmr = new MediaMetadataRetriever();
								     mmr.setDataSource(pathToFile);
								     albumThumbData = mmr.getEmbeddedPicture();
								      try{
								    	 // With no embedded picture, albumThumbData is null and
								    	 // decoding throws. The catch then uses placeholderBitmap,
								    	 // so each audio file still gets a cache entry.
								    	 findBitmap = BitmapFactory.decodeByteArray(albumThumbData, 0, albumThumbData.length);
								         findBitmap = cropToSquare(findBitmap);
								         findBitmap = Bitmap.createScaledBitmap(findBitmap, thumbSize,thumbSize, false);
								         album = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
								         artist = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
								         genre = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE);
								         
								         if (album == null) album = "Unknown Album";
								         if (artist == null) artist = "Unknown Artist";
								         if (genre == null) genre = "Unknown Genre";
									  } catch (Exception e) { 
								    	  findBitmap = placeholderBitmap;
								    	  if (album == null) album = "Unknown Album";
								    	  if (artist == null) artist = "Unknown Artist";
								    	  if (genre == null) genre = "Unknown Genre";
									  }
								  
								  thumbnailCache.put(pathToFile, findBitmap);
								  }
								  runOnUiThread(new Runnable(){
										@Override
										public void run() {
											gridAdapter.notifyDataSetChanged();
										}
								  });
							}
						} 
					}
				} catch(Exception ex){
					ex.printStackTrace();
				}//catch
				return null;
			}
			
	    	protected void onPostExecute(Void params) {		
	    		// Skips dialog handling once the activity is finishing, so nothing touches a
	    		// window being torn down.
	    		if (isFinishing()){
	    			return;
	    		}
	    		
	    		if (progressDialog != null && progressDialog.isShowing()){
	    			currentImageView.setAnimation(null);
	    			progressDialog.dismiss();
	    		}
	    		
	    	};
    	};
    	
    	// From API 11, plain execute() runs tasks one at a time on a shared serial executor. The
    	// thread pool keeps this load from waiting behind other tasks.
    	if (Build.VERSION.SDK_INT >= 11){
    		loadThumbs.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
    	} else {
    		loadThumbs.execute((Void[])null);
    	}
    }
	//------- Position conversion-----------------//
   public long updatePositionText(MediaPlayer mp){
	   long duration = mp.getCurrentPosition();
		
		long seconds = duration / 1000;
		long hours = seconds / 3600;
		long minutes = ((seconds - hours * 3600) / 60);
		long remainingSeconds = seconds - (hours * 3600 + minutes * 60);
    	  
		if (hours == 0){
			currentTimeText = String.format("%02d", minutes) + ":" + String.format("%02d", remainingSeconds);
    	} else {
    		currentTimeText = String.format("%02d", hours)+":"+String.format("%02d", minutes)+":"+String.format("%02d", remainingSeconds);
    	}
		
		return duration;
   }
}
