package roid.spikesroid.roku_tv_remote;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;

public class ShareMedia extends Activity{
	  int playCounter = 0,maxVolume=0;
	  
	  ImageButton playButton2, prevButton, volumeButton, volumeDownButton;
	  TextView volumeLabelView,hintView;
	  SeekBar seekBar;
	  TextView currentDurationLabel, totalDurationLabel;
	  VideoView videoView;
	  byte[] albumArt;
	   Context appContext;
	   LinearLayout volumeBar,controlsLayout;
	   VerticalSeekBar volumeSeekBar; 
	   int permissionRequestCode = 2;
	   int counter = 0, volumeProgress = 0, currentVolume2 = 0, muteState = 0;
	   RandomAccessFile fileAccess;
	   TextView statusText;
	  
	  /**
	   * Reveals the player panels with slide animations and wires every remote control. appContext
	   * must already be set, since animations, posts and toasts all use it.
	   */
	  public void setupPlayer(String path)
	  {
		  LinearLayout lBar = (LinearLayout)findViewById(R.id.player_footer_bg);
		  RelativeLayout uplayer =(RelativeLayout)findViewById(R.id.upperVideoPanel);
		  uplayer.setVisibility(View.VISIBLE);
		  AnimationUtils animtuils = new AnimationUtils();
		  uplayer.startAnimation(animtuils.loadAnimation(appContext, R.anim.slide_down_slow));
	        
		  lBar.setVisibility(View.VISIBLE);
		  AnimationUtils animutils = new AnimationUtils();  
		  lBar.startAnimation(animutils.loadAnimation(appContext, R.anim.slide_up_slow));
	      
		  volumeLabelView = (TextView)findViewById(R.id.volumeLevelText);
		      Button lastbtn = (Button)findViewById(R.id.savebtn);
		      playButton2 = (ImageButton)findViewById(R.id.btnPlay);
		      playButton2.setImageResource(R.drawable.btn_pause);
		      volumeButton = (ImageButton)findViewById(R.id.volumeBtn);
		      hintView = (TextView) findViewById(R.id.seekLevelText);
		      hintView.setVisibility(View.GONE);
		      TextView warning = (TextView)findViewById(R.id.warningText);
		      ImageButton orientBtn =(ImageButton)findViewById(R.id.orientBtn);
		      
		    TextView songName = (TextView)findViewById(R.id.mediaName);
			ImageButton fwdBtn = (ImageButton)findViewById(R.id.btnForward);
			ImageButton backBtn = (ImageButton)findViewById(R.id.btnBackward);
			ImageButton nxtBtn = (ImageButton)findViewById(R.id.btnNext);
			ImageButton prevBtn = (ImageButton)findViewById(R.id.btnPrevious);
			totalDurationLabel = (TextView)findViewById(R.id.songTotalDurationLabel);
			currentDurationLabel = (TextView)findViewById(R.id.songCurrentDurationLabel);
			seekBar = (SeekBar)findViewById(R.id.seekbar);
			videoView = (VideoView)findViewById(R.id.video_player_view);
			volumeSeekBar=(VerticalSeekBar)findViewById(R.id.VerticalSeekBar);
			volumeBar=(LinearLayout)findViewById(R.id.vbar);
			
		   nxtBtn.setVisibility(View.GONE);
		   prevBtn.setVisibility(View.GONE);
		   seekBar.setVisibility(View.GONE);
		   totalDurationLabel.setVisibility(View.GONE);
		   currentDurationLabel.setVisibility(View.GONE);
		   // Keeps the top panel drawn above the video view.
		   uplayer.bringToFront();
		   TextView tv = (TextView)findViewById(R.id.mediaName);
		   // Selecting the view lets a marquee scroll long names.
		   tv.setSelected(true);
		   String name = path;
		   // Only the part after the last '/' is shown. A path without '/' is shown whole, and a
		   // trailing '/' leaves an empty name.
		   int i2 = path.lastIndexOf("/");
		   if(i2 != -1)
		   {
			   name = path.substring(i2 + 1,path.length());   
		   }
		   tv.setText(name);
		   
		   prevButton = (ImageButton)findViewById(R.id.btnVolumeUp);
			prevButton.setOnTouchListener(volumeTouchListener);
			prevButton.setOnLongClickListener(volumeLongClickListener);

			volumeDownButton = (ImageButton)findViewById(R.id.btnVolumeDown);
			volumeDownButton.setOnTouchListener(volumeTouchListener);
			volumeDownButton.setOnLongClickListener(volumeLongClickListener);
	   
			prevButton.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					sendPost("/keypress/VolumeUp",appContext);
				}
				
			});
			
			volumeDownButton.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					sendPost("/keypress/VolumeDown",appContext);
				}
				
			});
		   
		   OnClickListener listener = new OnClickListener() {
		         public void onClick(View v) {
		        	 
		     sendPost("/keypress/Play",appContext);
		        	// playCounter 1 means the play icon is showing and 0 the pause icon. It tracks
		        	// taps only, not the device's actual state.
		        	if(playCounter==0){
		        		playCounter=1;
		        		playButton2.setImageResource(R.drawable.btn_play);
		        		 
		        	}
		        	else if(playCounter==1){
		        		playCounter=0;
		        		playButton2.setImageResource(R.drawable.btn_pause);
		        	}
		        	
		        }
		       };

		     playButton2.setOnClickListener(listener);
		     
		    fwdBtn.setOnClickListener( new OnClickListener(){

				@Override
				public void onClick(View v) {
					sendPost("/keypress/Fwd",appContext);
					// Forward and rewind flip the same icon as Play does.
					if(playCounter==0){
		        		playCounter=1;
		        		playButton2.setImageResource(R.drawable.btn_play);
		        		 
		        	}
		        	else if(playCounter==1){
		        		playCounter=0;
		        		playButton2.setImageResource(R.drawable.btn_pause);
		        	}
				}
			   
		     } );
		    
		    backBtn.setOnClickListener( new OnClickListener(){

				@Override
				public void onClick(View v) {
					sendPost("/keypress/Rev",appContext);
					if(playCounter==0){
		        		playCounter=1;
		        		playButton2.setImageResource(R.drawable.btn_play);
		        		 
		        	}
		        	else if(playCounter==1){
		        		playCounter=0;
		        		playButton2.setImageResource(R.drawable.btn_pause);
		        	}
					
				}
			   
		     } );
		   
		   volumeButton.setOnClickListener( new OnClickListener(){

				@Override
				public void onClick(View v) {
					sendPost("/keypress/VolumeMute",appContext);
				// muteState is local and toggles on every tap, and it is never read back from the
				// device.
				if (muteState == 0){
					muteState = 1;
					volumeButton.setImageResource(R.drawable.mute_white_red);
					Toast.makeText(appContext, "Muted", Toast.LENGTH_LONG).show();
				}
				else{
					muteState=0;
					volumeButton.setImageResource(R.drawable.mute_white);
					Toast.makeText(appContext, "Unmuted", Toast.LENGTH_LONG).show();
				}
				}
			   
		     } );
		   
		   volumeSeekBar
			.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
		      @Override
		      public void onProgressChanged(SeekBar bar, int progress, 
		        boolean fromUser) {
		       
		       volumeProgress = progress;
		       // The integer product comes first, then float division and rounding. For example,
		       // maxVolume 15 at progress 50 gives 750/100.0 = 7.5, which rounds to 8. With
		       // maxVolume 0 the label always shows 0 in red.
		       currentVolume2=Math.round(maxVolume*volumeProgress/100.0F);
		       volumeLabelView.setText(currentVolume2+"");
				if (currentVolume2==0){
					 volumeButton.setImageResource(R.drawable.mute_white);
					volumeLabelView.setTextColor(Color.parseColor("#ff0000"));
				}
				else{
					 volumeButton.setImageResource(R.drawable.volume_white);
					volumeLabelView.setTextColor(Color.parseColor("#2090ea"));
				}
		      }
		       
		      @Override
		      public void onStartTrackingTouch(SeekBar seekBar) {
		      }
		       
		      @Override
		      public void onStopTrackingTouch(SeekBar seekBar) {
		       // The level is handed off only when the user releases the bar, not on each change.
		       startWorker(3,null,0);
		      }
		     });

	   }

	 
	  
  /**
   * Center crop to the shorter side. For example, 1920x1080 gives an x offset of 960-540=420 and a
   * 1080x1080 square.
   */
  public Bitmap cropToSquare(Bitmap bitmap){
		    int width  = bitmap.getWidth();
		    int height = bitmap.getHeight();
		    return (width >= height) ? Bitmap.createBitmap(bitmap, width / 2 - height / 2, 0, height, height)
		    		: Bitmap.createBitmap(bitmap, 0, height / 2 - width / 2, width, width);
		}
	  
	  
	  
	  
	  /**
	   * Returns 1 if a TCP connect succeeds within timeOut milliseconds and 0 otherwise, and any
	   * exception counts as unreachable. The call blocks, so it must run off the main thread.
	   */
	  public int isHostReachable(String ipAddress, int portNumber, int timeOut)
	    {
	    	int s1= 0;
	    	Socket socket = null;
	    	try
	    	{
	    		 SocketAddress sockaddr = new InetSocketAddress(ipAddress, portNumber);
	    		 socket = new Socket();
	    		 socket.connect(sockaddr, timeOut); // This will block no more than timeOut
	    		 socket.close();
	    		 s1 = 1;
	    	}
	    	catch(Exception e)
	    	{
	    		s1 = 0;
	    		try
	    		{
	    			if(socket != null)
	    				socket.close();
	    		}
	    		catch(IOException exp)
	    		{
	    			exp.printStackTrace();
	    		}
	    	}
	    	return s1;
	    }
		
	  
	  
	  
	  public void showPermissionDialog(final Context context,String title,String message,int permission){
	    	
			 final Dialog dialog = new Dialog(context);
			    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			    
			    dialog.setContentView(R.layout.permission_dlg);
			    int scale = (int) (25 * context.getResources().getDisplayMetrics().density);
			    Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
			    WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
			    params.copyFrom(dialog.getWindow().getAttributes());
			    // The dialog is the screen width less 25dp. For example, density 2.0 on a 1080 px
			    // screen gives 1030 px.
			    params.width = display.getWidth()-scale; 
			   
			    dialog.getWindow().setAttributes(params);
			    
			    // The transparent window lets only the layout's own background show.
			    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			    Button cancelBtn = (Button)dialog.findViewById(R.id.cancelbtn);
			    TextView faqTitle = (TextView)dialog.findViewById(R.id.faq);
			    TextView msg = (TextView)dialog.findViewById(R.id.msg);
			    faqTitle.setText(title);
			    msg.setText(message);
			   
			    // themeId is set to "3" just before the check, so the second branch always
			    // applies.
			    MainActivity.appState.themeId=3+"";
			    RelativeLayout v = (RelativeLayout)dialog.findViewById(R.id.contact);
			    if (MainActivity.appState.themeId.equals("1")||MainActivity.appState.themeId.equals("2")){
					 int msgTxtClr = Color.parseColor("#57696F");
					 v.setBackgroundColor(Color.parseColor("#EBF1F5"));
					 msg.setTextColor(msgTxtClr);
				 }
				 else if(MainActivity.appState.themeId.equals("3")||MainActivity.appState.themeId.equals("4")||MainActivity.appState.themeId.equals("5")){
					 int msgTxtClr = Color.parseColor("#9D9D9D");
					 v.setBackgroundResource(R.drawable.basic_rect_filled);
					 msg.setTextColor(msgTxtClr);
				 }
			    
			    cancelBtn.setOnClickListener(new OnClickListener() {
					 public void onClick(View v) {
						 // The answer reaches the activity's permission callback with
						 // permissionRequestCode, which is 2.
						 ActivityCompat.requestPermissions(ShareMedia.this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
						 dialog.dismiss();
						 
					 }
				 });
			    
	    	    dialog.show();
	    	
	    }
	  
	  
	  
	  /**
	   * Returns 0 when the connection mode is not 0 or no device IP is set. Otherwise it returns
	   * loadDeviceInfo's result, and the key is posted only if that result is nonzero.
	   */
	  public int sendPost( String keyString ,Context context)
		{
		
			String postString = "POST "+ keyString+" HTTP/1.1\r\n";
			String contentId = "Content-Type: application/x-www-form-urlencoded\r\n";
	        
			String userAgentId = "User-Agent: Dalvik/2.1.0 (Linux; U; Android 6.0.1; SM-N9100G Build/MMB29M)\r\n";
			String hostId = "Host: " + MainActivity.appState.deviceIp + ":" + MainActivity.appState.devicePort +"\r\n";
			String connectionId = "Connection: Keep-Alive\r\n";
			String acceptEncodingId = "Accept-Encoding: gzip\r\n";
			// The blank line after Content-Length: 0 ends the request, and no body follows.
			String contentLengthId = "Content-Length: 0\r\n\r\n";
	        
			String msgString;
			
	        if(MainActivity.appState.connectionMode == 0)
	    	{
	        	if(MainActivity.appState.deviceIp!=null && MainActivity.appState.deviceIp.length()!=0)
	        	{
	                
	        msgString = postString+contentId+userAgentId+hostId+
	        		connectionId+acceptEncodingId+contentLengthId;
	        
	       int r = loadDeviceInfo(context);
	       if(r!=0){
	        //for posting message
	         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	     	   // The thread pool sends presses in parallel rather than queuing them on the default
	     	   // serial executor, so their arrival order is not fixed.
	     	   HttpPostTask postTask = new HttpPostTask();
	          	 postTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, msgString,"");
	        }
	        else {
	        	
	           	 new HttpPostTask().execute(msgString,"");
	        }
   
	       }
	     return r;
	        	}
	    	}
	        return 0;
		}
	  
	  
	  
	  @SuppressLint("NewApi")
		public void sendSoapInBackground(final Socket socket,
				final String msgPayload) {
		  AsyncTask<String, String, String> task = new AsyncTask<String, String, String>(){

			@Override
			protected String doInBackground(String... params) {
				handleRequest(socket, msgPayload);
				return "ok";
			}

			@Override
			protected void onPostExecute(String result) {
			}
		  };
		  
		  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			  task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,null);
		  }
		  else
			  task.execute(null);
	  }
	  
	  
	  
	  public String getTransportInfo(Socket socket){
		    // This Host line ends with the blank line that closes the header block, so it must
		    // stay the last header. The SOAP body is written right after it.
		    String hostId = "Host: " + MainActivity.appState.rendererHost + ":"+MainActivity.appState.rendererPort+"\r\n\r\n";
			
			
			// Content-Length is the body string's char count, which equals its UTF-8 byte count
			// only while the body is ASCII.
			String msgString = "POST "+ MainActivity.appState.avTransportControlUrl+" HTTP/1.1\r\n"+
			"Cache-Control: no-cache\r\n"+
			"Connection: Close\r\n"+
			"Pragma: no-cache\r\n"+
			"Content-Type: text/xml; charset=\"utf-8\"\r\n"+
		    "User-Agent: Microsoft-Windows/6.1 UPnP/1.0 Windows-Media-Player-DMC/12.0.7600.16385 DLNADOC/1.50\r\n"+ 
		    "SOAPAction: \"urn:schemas-upnp-org:service:AVTransport:1#GetTransportInfo\"\r\n"+
		    "Content-Length: " + getTransportInfoBody.length() +"\r\n"+
		    hostId;
			

			String result = null;
			
			 try{  
			  OutputStream out = null;
			  InputStream in = null;
			  
			  out = socket.getOutputStream();
			  in = socket.getInputStream();
			  
			  String resp="";

			  final int size = 5000;
			  byte[] acct = new byte[size];

			  byte[] buffer = msgString.getBytes("UTF-8");
			  out.write(buffer, 0, buffer.length);
			  byte[] xml = getTransportInfoBody.getBytes("UTF-8");

			  out.write(xml, 0, xml.length);
			  
			  // Reads until the peer closes the stream. This ends only because the request sends
			  // Connection: Close; a server that keeps the socket open blocks here.
			  while (true) {
					int n = in.read(acct);
					if (n == -1)
						break;
					
					 String s = new String(acct).substring(0, n);
					 resp+=s;
				}
			  
			  // extract the value of <currenttransportstate>
			  resp=resp.toLowerCase();
			  // The search runs on the lowercased response, so the tag matches in any case and the
			  // returned state is lowercase too.
			  int d1=resp.indexOf("<currenttransportstate>");
			  int d2=resp.indexOf("</currenttransportstate>");

			  
			  // Offset 23 is the length of "<currenttransportstate>", so the cut starts right
			  // after the opening tag. If either tag is absent, indexOf gives -1, substring
			  // throws, and the catch leaves the result null.
			  resp=resp.substring(d1+23, d2);
			  
			  result=resp;
			  
			  out.flush();
			  out.close();
			  in.close();

			 }
			  catch(Exception e)
			 {
				System.out.println("\nTransport Info Msg Error exception....");
			 }
			
			return result;
	   }
	  
	  
	  public void sendAlbumArt(InputStream in, final OutputStream out){	  
		  // With no album art nothing is sent and both streams stay open.
		  if (albumArt != null) {
				int len = albumArt.length;
				int limit = 2048;
				int offset = 0;

				while (true) {

					try {
						
						
						// Sends the art in 2048-byte writes. For example, 5000 bytes go out as
						// 2048, 2048 and 904, and a length that is an exact multiple of 2048 ends
						// with a zero-byte write. The input stream is closed after the last piece,
						// while the output stays open.
						if ((len - offset) >= limit) {
							out.write(albumArt, offset, limit);
							offset = offset + limit;
							

						} else {
							int len2 = len - offset;

							out.write(albumArt, offset, len2);
							out.flush();
							in.close();
							break;
						}

					}

					catch (Exception e) {

						// On any write failure the output is flushed and the input closed, then
						// sending stops. Nothing is reported to the caller.
						try {
							
							if (out != null)
								out.flush();
							
							in.close();
							
						} catch (IOException e1) {
							e1.printStackTrace();
						}
						
						break;

					}

				}

			} else
				System.out.println("Sending AlbumArt is failed...");
	  }
	  
	  
	  public void sendFileData(File mediaFile,OutputStream out,long startPosFrom,long bytesToRead,long totBytes){
		  // A total size of zero sends nothing.
		  if (totBytes != 0) {
				byte[] buffer = new byte[1024 * 2];
				int ch = 0, n = 0;

				try {
					// The handle is kept in a field, so each call replaces the one from the
					// previous call.
					fileAccess = new RandomAccessFile(mediaFile.toString(), "r");

					// Starting at startPosFrom lets a byte range begin mid-file.
					fileAccess.seek(startPosFrom);
					fileAccess.getFilePointer();

					try {

						// Stops at end of file or once the running count reaches bytesToRead.
						while ((n = fileAccess.read(buffer, 0, buffer.length)) > 0) {
							out.write(buffer, 0, n);

							ch = ch + n;
							if (ch >= (bytesToRead)) {
								break;
							}
						}

					} catch (SocketException e) {
					}

					// A SocketException, such as the receiver hanging up, only ends the loop, and
					// flush and close still run here.
					out.flush();

					fileAccess.close();
				} catch (IOException e) {

					Log.d("KAKA", "\n**** Send FILE DATA ERROR ***\n");
					
					try {
						out.flush();
						fileAccess.close();
					} catch (Exception e2) {
						Log.d("KAKA", "\n**** Send FILE DATA ERROR ***\n");
					}
					
					e.printStackTrace();
				}

			}
	  }

    public void setRemoteVolume(final Socket socket,int level){
    	// level goes into DesiredVolume unchecked, as a decimal string.
    	String volumeBody="<?xml version=\"1.0\"?>\r\n"+
	"<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">"+
	"<SOAP-ENV:Body><m:SetVolume xmlns:m=\"urn:schemas-upnp-org:service:RenderingControl:1\"><InstanceID xmlns:dt=\"urn:schemas-microsoft-com:datatypes\" dt:dt=\"ui4\">"+
	"0</InstanceID><Channel xmlns:dt=\"urn:schemas-microsoft-com:datatypes\" dt:dt=\"string\">Master</Channel>"+
	"<DesiredVolume xmlns:dt=\"urn:schemas-microsoft-com:datatypes\" dt:dt=\"ui2\">"+ level +"</DesiredVolume></m:SetVolume>"+
	"</SOAP-ENV:Body></SOAP-ENV:Envelope>\r\n";
    	
    	String msgString = "POST "+ MainActivity.appState.renderingControlUrl+" HTTP/1.1\r\n"+
				"Cache-Control: no-cache\r\n"+
				"Connection: Close\r\n"+
				"Pragma: no-cache\r\n"+
				"Content-Type: text/xml; charset=\"utf-8\"\r\n"+
			    "User-Agent: Microsoft-Windows/6.1 UPnP/1.0 Windows-Media-Player-DMC/12.0.7600.16385 DLNADOC/1.50\r\n"+ 
			    "SOAPAction: \"urn:schemas-upnp-org:service:RenderingControl:1#SetVolume\"\r\n"+
			    "Content-Length: " + volumeBody.length() +"\r\n"+
			    "Host: " + MainActivity.appState.rendererHost + ":"+MainActivity.appState.rendererPort+"\r\n\r\n";
    	
    	InputStream in = null;
		OutputStream out = null;
    	
    	try {
  			
  			out = socket.getOutputStream();
  			in = socket.getInputStream();

  				final int size = 5000;
  				byte[] acct = new byte[size];

  				byte[] buffer = msgString.getBytes("UTF-8");
  				out.write(buffer, 0, buffer.length);
  				
  				byte[] xml = volumeBody.getBytes("UTF-8");
  				out.write(xml, 0, xml.length);
  				
  				// Reads a single response chunk and discards it. With Connection: Close nothing
  				// more is awaited.
  				int n = in.read(acct);
				if (n != -1) {
					new String(acct).substring(0, n);
				}
  				
  				out.flush();
  				out.close();
  				in.close();

  	  }

  	  catch (Exception e) {

  		System.out.println("\nSetVolume Msg Error exception....");

  	 }
    	
    
    }

}
