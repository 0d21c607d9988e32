package roid.spikesroid.roku_tv_remote;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;

// Shares local media with the TV through a small built-in HTTP server and controls the TV's volume.
public class ShareMedia extends Activity {

	Handler uiHandler;
	byte albumArt[];
	int currentIndex;
	TextView statusText;
	TextView volumeLabel;
	ImageButton volumeButton;
	Context appContext;
	LinearLayout controlsLayout;
	RelativeLayout rootLayout;
	VideoView videoView;
	SeekBar seekBar;
	VerticalSeekBar volumeBar;
	MediaPlayer mediaPlayer;
	AudioManager audioManager;
	int mediaState = 0;
	int playCounter = 0;
	BottomBarHideTimer bottomBarHideTimer = null;
	int maxVolume = 0;
	/**
	 * 15000 ms is 15 s.
	 */
	long idleTimeoutMs = 15000L;
	String currentFile = null;
	int castMode = 0;
	int mediaKind = 1;
	long clientLength = 0L;
	int bufferedMode = 0;
	BufferedInputStream cachedStream = null;
	byte myBuffer[] = null;
	Bitmap def_Bitmap = null;
	/**
	 * Read timeout, in milliseconds, for the sockets used for volume control.
	 */
	int socketTimeout = 2000;
	String albumArtPath = null;
	int listType = 0;
	int displayMode = 1;
	int startByte = 0;
	Socket client = null;
	int currentVolume = 0;
	int dialogTheme = 0;
	int currentVolume2 = 0;

    /**
     * Hides the volume bar when it fires, but only if AppSettings.active is 0; otherwise it starts
     * a new 4 s timer, so the bar stays up for as long as the app is active.
     */
    public class BottomBarHideTimer extends CountDownTimer{
         
        public BottomBarHideTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onTick(long millisUntilFinished) {
        }
        @Override
        public void onFinish() { 
        	if(AppSettings.active==0){
        		volumeLayout.setVisibility(View.GONE);
        	}
        	else{
        		bottomBarHideTimer=new BottomBarHideTimer(4000,1000);
        		bottomBarHideTimer.start();
        	}
        }
    }
    
	/**
	 * Shows the action dialog with delete, share, details and play options. Every option runs its
	 * action and then closes the dialog through closeDialog.
	 */
	public void showActionDialog(final Context context){

		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		dialog.setContentView(R.layout.action_dlg);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// The dialog is the screen width less 25 dp. Example: density 2 on a 1080 px screen gives
		// 1080 - 50 = 1030 px.
		final int sideMargin = (int)(25 * context.getResources().getDisplayMetrics().density);
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = display.getWidth() - sideMargin;
		dialog.getWindow().setAttributes(lp);
		RelativeLayout delLay=(RelativeLayout) dialog.findViewById(R.id.delLayout);
		RelativeLayout shareLay=(RelativeLayout) dialog.findViewById(R.id.shareLayout);
		RelativeLayout detLay=(RelativeLayout) dialog.findViewById(R.id.detailLayout);
		RelativeLayout playLay=(RelativeLayout) dialog.findViewById(R.id.playLayout);
		ImageButton delImg=(ImageButton) dialog.findViewById(R.id.del);
		ImageButton shareImg=(ImageButton) dialog.findViewById(R.id.share);
		ImageButton detImg=(ImageButton) dialog.findViewById(R.id.detail);
		ImageButton playImg=(ImageButton) dialog.findViewById(R.id.play);
		TextView delLbl=(TextView)dialog.findViewById(R.id.delText);
		TextView shareLbl=(TextView)dialog.findViewById(R.id.shareText);
		TextView detLbl=(TextView)dialog.findViewById(R.id.detailText);
		TextView playLbl=(TextView)dialog.findViewById(R.id.playText);
		final LinearLayout contact = (LinearLayout) dialog.findViewById(R.id.contact);
		AnimationUtils anim=new AnimationUtils();
		final Animation anim2 = AnimationUtils.loadAnimation(context, R.anim.come_down_show);
		contact.startAnimation(anim2);
		Button calcel = (Button) dialog.findViewById(R.id.canbtn);
		View bar1 = dialog.findViewById(R.id.bar1);
		// Themes "1" and "2" get light colours, and "3" to "5" get dark colours and icons. Any
		// other theme leaves the labels at colour 0, which is fully transparent.
		int lblColor = 0;
		if(MainActivity.AppState.theme.equals("1") || MainActivity.AppState.theme.equals("2")){
			lblColor = Color.parseColor("#57696F");
			contact.setBackgroundColor(Color.parseColor("#EBF1F5"));
		}else if(MainActivity.AppState.theme.equals("3") || MainActivity.AppState.theme.equals("4") || MainActivity.AppState.theme.equals("5")){
			lblColor = Color.parseColor("#9D9D9D");
			contact.setBackgroundColor(Color.parseColor("#2C2C2C"));
			shareImg.setImageResource(R.drawable.share1);
			detImg.setImageResource(R.drawable.apps1);
			playImg.setImageResource(R.drawable.r_play_pause);
		}
		delLbl.setTextColor(lblColor);
		shareLbl.setTextColor(lblColor);
		detLbl.setTextColor(lblColor);
		playLbl.setTextColor(lblColor);
		// The play option is offered only when displayMode is 1.
		if (displayMode != 1) {
			playImg.setVisibility(View.GONE);
			playLbl.setVisibility(View.GONE);
		}
		final MainActivity activity=new MainActivity();
		delLay.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				deleteSelectedFiles();
				activity.closeDialog(dialog, context, null, contact, 1);
			}
		});
		delImg.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				deleteSelectedFiles();
				activity.closeDialog(dialog, context, null, contact, 1);
			}
		});
		shareLay.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				shareAttachments();
				activity.closeDialog(dialog, context, null, contact, 1);
			}
		});
		shareImg.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				shareAttachments();
				activity.closeDialog(dialog, context, null, contact, 1);
			}
		});
		detLay.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				showFileDetails(appContext);
				activity.closeDialog(dialog, context, null, contact, 1);
			}
		});
		detImg.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				showFileDetails(appContext);
				activity.closeDialog(dialog, context, null, contact, 1);
			}
		});
		playLay.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Playback starts only when castMode is 1; otherwise a status toast is shown.
				if(castMode==1)
					checkWifiAndStart();
				else
					Toast.makeText(appContext, getResources().getString(R.string.notPresentStatus), Toast.LENGTH_SHORT).show();
				activity.closeDialog(dialog, context, null, contact, 1);
			}
		});
		playImg.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(castMode==1)
					checkWifiAndStart();
				else
					Toast.makeText(appContext, getResources().getString(R.string.notPresentStatus), Toast.LENGTH_SHORT).show();
				activity.closeDialog(dialog, context, null, contact, 1);
			}
		});
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
		{
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
					activity.closeDialog(dialog, context, null, contact, 1);
				}
				// Returning true consumes every key, so the dialog closes only through closeDialog
				// and never through the default back handling.
				return true;
			}
			});
		dialog.show();
	}

	/**
	 * Serves one HTTP request from the TV on the given socket, using only the first read of up to
	 * 1000 bytes. mediaKind 1 sends the whole file as image/jpeg, 2 sends a ranged stream, and 3
	 * sends a ranged stream or the album art.
	 */
	public void handleRequest(Socket sd, String url) {
		byte[] buffer = new byte[1000];
		String line = null;
		String head = "";
		try {
			// Only one client socket is kept at a time, so a new request closes the connection of
			// the previous one.
			if (client != null)
				client.close();
			client = sd;
			OutputStream os = sd.getOutputStream();
			InputStream si = sd.getInputStream();
			int count = si.read(buffer);
			if (count > 0) {
				// The whole 1000-byte buffer is decoded, then cut to count characters; anything
				// past the first read is never looked at.
				line = new String(buffer).substring(0, count);
			} else {
				Log.d("KAKA","\nClient has closed either in between or files are finished ..");
				return;
			}
			head = line.substring(0, 4);
			String methodString = line.substring(0, 3);
			File file = null;
			file = new File(currentFile);
			String filename = currentFile.substring(currentFile.lastIndexOf("/") + 1, currentFile.length());
			// When displayMode is 1, clientLength keeps whatever value was set before; otherwise
			// it is taken from the file on disk.
			if (displayMode != 1)
				clientLength = file.length();
			String feature = "DLNA.ORG_PN=AVC_MP4_BL_CIF15_AAC_520;DLNA.ORG_OP=01;DLNA.ORG_CI=0;DLNA.ORG_FLAGS=01700000000000000000000000000000";
			// HEAD and every method other than GET get no reply at all and the socket is just
			// closed.
			if (!head.equals("HEAD") && methodString.equals("GET")) {

				String lower = line.toLowerCase();
				if (mediaKind == 1) {
					String temp = "HTTP/1.1 200 OK\r\n" + "Content-Length: "+ clientLength+ "\r\n"
							+ "Content-Type: image/jpeg\r\n"
							+ "Last-Modified: Sun, 16 Nov 2014 14:01:56 GMT\r\n"
							+ "Server: Microsoft-HTTPAPI/2.0\r\n"
							+ "Accept-Ranges: bytes\r\n"
							+ "TransferMode.DLNA.ORG: Interactive\r\n"
							+ "Connection: close\r\n" + "Date: "
							+ getHttpDate() + "\r\n\r\n";
					byte b[] = temp.getBytes("UTF-8");
					os.write(b, 0, b.length);
					sendFile(file, si, os);
				}
				else if (mediaKind == 2) {
					// start offset of the requested byte range
					int index = lower.indexOf("bytes=");
					startByte = 0;
					if (index != -1) {
						index += 6;
						String temp1 = lower.substring(index, lower.length());
						String start = temp1.substring(0, temp1.indexOf("-"));
						try {
							// A start value that does not parse falls back to 0, so the whole file
							// is sent.
							startByte = Integer.parseInt((start.replaceAll(" ", "")));
						} catch (Exception e) {
							startByte = 0;
						}
					} else
						startByte = 0;
					String temp = "HTTP/1.1 206 Partial Content\r\n"
							+ "Content-Type: "
							+ getMimeType(currentFile)
							+ "\r\n"
							+ "Date: "
							+ getHttpDate()
							+ "\r\n"
							+ "Cache-Control: private, max-age=20000\r\n"
							+ "Content-Range: bytes "
							+ startByte
							+ "-"
							+ (clientLength  - 1)
							+ "/"
							+ clientLength
							+ "\r\n"
							+ "TransferMode.dlna.org: Streaming\r\n"
							+ "ContentFeatures.dlna.org: " + feature + "\r\n"
							+ "Accept-Ranges: bytes\r\n"
							+ "Connection: keep-alive\r\n" + "Content-Length: "
							+ ((clientLength) - (startByte)) + "\r\n\r\n";
					byte b[] = temp.getBytes("UTF-8");
					os.write(b, 0, b.length);

					sendFileData(file, os, startByte, clientLength-startByte, clientLength);
					showLoadingPanel(1);					
				}
				else if (mediaKind==3){

					// A request whose text contains albumArtPath gets the album art bytes; any
					// other request gets the media file.
					if(line.contains(albumArtPath)){
						String temp = "HTTP/1.1 200 OK\r\n"+ "Content-Length: "+ albumArt.length+ "\r\n"
								+ "Content-Type: image/jpeg\r\n"+"Last-Modified: Sun, 16 Nov 2014 14:01:56 GMT\r\n"
								+ "Server: Microsoft-HTTPAPI/2.0\r\n"+"Accept-Ranges: bytes\r\n"
								+"TransferMode.DLNA.ORG: Interactive\r\n"
								+ "Date: "+getHttpDate()+"\r\n\r\n";

						byte b[] = temp.getBytes("UTF-8");
						os.write(b,0,b.length);
						sendAlbumArt(si,os);


					}
					else{						
						// start offset of the requested byte range
						int index = lower.indexOf("bytes=");
						startByte = 0;
						if (index != -1) {
							index += 6;
							String temp1 = lower.substring(index, lower.length());
							String start = temp1.substring(0, temp1.indexOf("-"));
							startByte = Integer.parseInt((start.replaceAll(" ", "")));
						} else
							startByte = 0;
						String temp = "HTTP/1.1 206 Partial Content\r\n"
								+ "Content-Type: "
								+ getMimeType(currentFile)
								+ "\r\n"
								+ "Date: "
								+ getHttpDate()
								+ "\r\n"
								+ "Cache-Control: private, max-age=20000\r\n"
								+ "Content-Range: bytes "
								+ startByte
								+ "-"
								+ (clientLength  - 1)
								+ "/"
								+ clientLength
								+ "\r\n"
								+ "TransferMode.dlna.org: Streaming\r\n"
								+ "ContentFeatures.dlna.org: " + feature + "\r\n"
								+ "Accept-Ranges: bytes\r\n"
								+ "Connection: keep-alive\r\n" + "Content-Length: "
								+ ((clientLength) - (startByte)) + "\r\n\r\n";
						byte b[] = temp.getBytes("UTF-8");
						os.write(b, 0, b.length);

						sendFileData(file, os, startByte, clientLength-startByte, clientLength);
						showLoadingPanel(2);						
					}
				}
			}
		}
		catch (IOException e) {
			Log.d("KAKA", "Server error 2");
			return;
		}
		// the connection is closed once the request has been answered
		try {
			if (sd != null)
				sd.close();
		}
		catch (IOException e) {
			Log.d("KAKA", "Server error 2");
		}
	}

	/**
	 * Sums the sizes of all files under a directory, recursing into subdirectories. Unreadable
	 * entries count as 0, and so does a directory whose listing returns null.
	 */
	public static long computeFileSize(File file) {
		long fileLength = 0;
		if (file.canRead()) {
			if (file.isDirectory()) {
				File[] children = file.listFiles();
				if (children != null) {
					for (File child : children) {
						fileLength += computeFileSize(child);
					}
				}
			} else {
				fileLength = file.length();
			}
		}
		return fileLength;
	}

	/**
	 * Copies the file to the socket in 4 KB chunks. With bufferedMode 0 it opens the file afresh;
	 * otherwise it reads from cachedStream and the freshly opened stream goes unread.
	 */
	public void sendFile(File file, InputStream inFile, OutputStream out) {
		byte buf[] = new byte[4096];
		int byteRead;
		try {
			FileInputStream f = new FileInputStream(file);
			BufferedInputStream bf = null;
			if (bufferedMode == 0)
				bf = new BufferedInputStream(f);
			else
				bf = cachedStream;
			// read returns -1 only at the end of the stream, because the buffer length is never 0.
			while ((byteRead = bf.read(buf, 0, buf.length)) > 0) {

				try {
					out.write(buf, 0, byteRead);
				} catch (SocketException e) {
					Log.d("KAKA","SocketException Exception...");
				}

			}
			out.flush();
			f.close();
			bf.close();
			// Closing a socket's input stream also closes the socket itself.
			inFile.close();
		} catch (IOException e) {
			Log.d("KAKA","sendfile Exception...");
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	public void startWorker(final int mode,final String temp,final int seekVolume) {
		AsyncTask<Void, Void, Void> threadWork = new AsyncTask<Void, Void, Void>() {

			@SuppressLint("NewApi")
			@Override
			protected Void doInBackground(Void... params) {
				try {
					if(mode==1){
						if(maxVolume==0){
							maxVolume=getMaxVolume("http://"+MainActivity.AppState.host+":"+Integer.parseInt(MainActivity.AppState.port)+MainActivity.AppState.controlPath);

						}
					}
					else if(mode==2){
						if(maxVolume==0){
							maxVolume=getMaxVolume("http://"+MainActivity.AppState.host+":"+Integer.parseInt(MainActivity.AppState.port)+MainActivity.AppState.controlPath);
							
						}
						Socket client1=new Socket(MainActivity.AppState.host, Integer.parseInt(MainActivity.AppState.port));
						client1.setSoTimeout(socketTimeout);
						currentVolume=getVolume(client1);
						client1.close();
						// Converts the volume to a percentage for the bar. Example: 15 of 30 gives
						// 50. If maxVolume is still 0, a current volume of 0 gives NaN, which
						// rounds to 0.
						dialogTheme=Math.round(((float)currentVolume/maxVolume)*100);
						// Views may only be changed on the main thread, so UI updates are posted
						// to uiHandler.
						uiHandler.post(new Runnable(){
							public void run() {
								if(currentVolume==0){
									volumeButton.setImageResource(R.drawable.mute_white);
									volumeLabel.setTextColor(Color.parseColor("#ff0000"));
								}else{
									volumeButton.setImageResource(R.drawable.volume_white);
									volumeLabel.setTextColor(Color.parseColor("#2090ea"));
								}
								volumeLabel.setText(currentVolume+"");
								volumeBar.setProgressAndThumb(dialogTheme);
								// Each volume read starts a 5 s timer that hides the bar.
								bottomBarHideTimer=new BottomBarHideTimer(5000,1000);
								bottomBarHideTimer.start();
							}
						});
					}
					else if(mode==3){
						// Converts the percentage back to a TV level. Example: maxVolume 30 and
						// playCounter 50 give 15.
						currentVolume2=Math.round((maxVolume)*playCounter/100.0F);
						Socket client1=new Socket(MainActivity.AppState.host, Integer.parseInt(MainActivity.AppState.port));
						client1.setSoTimeout(socketTimeout);
						setRemoteVolume(client1,currentVolume2);
						client1.close();
						uiHandler.post(new Runnable(){
							public void run() {
								volumeLabel.setText(currentVolume2+"");
								if(currentVolume2==0){
									volumeButton.setImageResource(R.drawable.mute_white);
									volumeLabel.setTextColor(Color.parseColor("#ff0000"));
								}else{
									volumeButton.setImageResource(R.drawable.volume_white);
									volumeLabel.setTextColor(Color.parseColor("#2090ea"));
								}
							}
						});
					}
				} catch (Exception e) {
					System.out.println("threadWork failed...");
				}
				return null;
			}

			@SuppressLint("NewApi")
			@Override
			protected void onPostExecute(Void result) {
			}
		};
		// From API 11 on, tasks run one after another unless a pool executor is given. The pool
		// lets this task run alongside others.
		if (Build.VERSION.SDK_INT >= 11)
			threadWork.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
		else
			threadWork.execute(null);
	}

	/**
	 * Encodes the default artwork as JPEG at quality 80 only once and caches the bytes in
	 * myBuffer. Later calls reuse those bytes and leave the stream untouched.
	 */
	public void loadDefaultImage(ByteArrayOutputStream stream){
		if(def_Bitmap==null){
			def_Bitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.audiodefault)).getBitmap(); 
			// toByteArray also includes any bytes the stream already held.
			def_Bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
			myBuffer = stream.toByteArray();
			albumArt = myBuffer;
		}else{
			albumArt = myBuffer;
		}
	}

	/**
	 * sendPost always runs on the UI thread, whatever thread calls this.
	 */
	public void postToUiThread(final String temp,final Context ctx){
		runOnUiThread(new Runnable(){

			public void run() {
				sendPost(temp,ctx);
			}
		});
	}
}
