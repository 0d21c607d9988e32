package roid.spikesroid.roku_tv_remote;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class ShareMedia extends Activity {

   Socket controlSocket;
   RelativeLayout rootLayout;
   ImageButton menuButton, playButton2, volumeDownButton, audioPlayButton, volumeButton;
   TextView statusText;
   TextView currentDurationLabel, totalDurationLabel, volumeLabelView, hintView;
   /**
    * 0 while playing (pause icon), 1 while paused.
    */
   int playState = 0;
   int playCounter = 0;
   Context appContext;
   String[] mediaPaths;
   String currentTrackPath;
  
   VideoView videoView;
   ImageView audioArtwork;
   SlideshowTimer volumeHideTimer = null;
   HideTimer hideTimer = null;
   VerticalSeekBar volumeSeekBar;
   String mediaTitle;
   Bitmap albumBitmap;
   int maxVolume = 0;
   Handler uiHandler;
   int hintShown;
   MediaPlayer mediaPlayer;
   /**
    * Read timeout in milliseconds applied to every control socket.
    */
   int socketTimeoutMs = 2000;
   int displayMode = 1;
   int currentVolume2 = 0;
   SeekBar seekBar;
   LinearLayout controlsLayout, volumeBar;

   int commandDelayMs = 0;
   /**
    * 1 while a repeat key is held; RepeatCommandTask stops when it is 0.
    */
   int keyDown = 0;
   int muteState = 0;

   @SuppressLint("NewApi")
   public void sendSignal(final int command, final String arg, final int arg3){

      AsyncTask<Void, Void, Void> signallingThread = new AsyncTask<Void, Void, Void>() {

         @Override
         protected Void doInBackground(Void... params) {

            String transportInfoString = "";

            try {
               // Every command opens a fresh connection, since each request asks the device to
               // close it after replying.
               controlSocket = new Socket(MainActivity.appState.host, Integer.parseInt(MainActivity.appState.port));
               controlSocket.setSoTimeout(socketTimeoutMs);

               // toggle play/pause depending on the transport state
               if(command ==1){

                  // The state query gets its own socket, because each request method closes the
                  // streams of the socket it is given, which closes that socket; controlSocket
                  // must stay open for the pause or play that follows.
                  Socket tempControlSocket = new Socket(MainActivity.appState.host, Integer.parseInt(MainActivity.appState.port));
                  tempControlSocket.setSoTimeout(socketTimeoutMs);
                  transportInfoString = getTransportInfo(tempControlSocket);
                  tempControlSocket.close();

                  // Playing
                  if(  transportInfoString.equals("playing") ){
                     // Only "playing", "paused_playback" and "stopped" are acted on; any other
                     // state sends nothing and leaves the UI as it is.
                     sendPause(controlSocket); // it was playing so pause it

                     uiHandler.post( new Runnable(){
                        @Override
                        public void run() {

                           playButton2.setImageResource(R.drawable.btn_play);
                           // In display mode 3 the spinning artwork follows the play state: it
                           // stops on pause and spins on resume.
                           if(displayMode == 3){
                              audioArtwork.setAnimation(null);
                              audioArtwork.setVisibility(View.VISIBLE);
                           }

                        }
                     }
                     );
                  }

                  // Paused
                  else if( transportInfoString.equals("paused_playback") ){

                     sendPlayCommand(controlSocket); // it was paused so resume playing

                     uiHandler.post( new Runnable(){
                        @Override
                        public void run() {

                           playButton2.setImageResource(R.drawable.btn_pause);

                           if(displayMode == 3){
                              audioArtwork.startAnimation(AnimationUtils.loadAnimation(appContext,R.anim.rotate_clockwise));
                           }

                        }
                     }
                     );
                  }   
                  else if( transportInfoString.equals("stopped") ){
                     // A stopped player is handled on the UI thread by closing the sockets and
                     // sharing currentTrackPath again.
                     uiHandler.post( new Runnable(){
                        @Override
                        public void run() {

                           closeSockets();
                           shareMediaUrl(currentTrackPath);

                        }
                     }
                     );
                  }   

               }

               // get transport info
               else if( command == 2) {
                  transportInfoString = getTransportInfo(controlSocket);
               }

               // get position info
               else if(command ==3){
                  getPositionInfo(controlSocket);
               }

               // seek
               else if(command ==4){
                  seek(controlSocket,arg,arg3);

               }

               // set volume 
               else if(command == 5){
                  setRemoteVolume(controlSocket,arg3);
               }

               // set mute 
               else if(command == 6){
                  setMute(controlSocket,arg3);
               }

               // get volume
               else if(command ==7){
                  getVolume(controlSocket);

               }

               controlSocket.close();

            }

            catch( Exception e) {
               System.out.println("signallingThread failed...");

            }

            return null;
         }

         @Override
         protected void onPostExecute(Void result) {


         }

      };

      // From API 11 on, tasks go to the thread pool so a signal is not held behind other tasks on
      // the default serial executor.
      if(Build.VERSION.SDK_INT >= 11){
         signallingThread.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void)null);
      }
      else{ signallingThread.execute((Void)null); }
   }


   // a task to send repeated key presses at a slower rate when up/down key is held
   public class RepeatCommandTask extends AsyncTask<String, String, String> {

      @Override
      protected String doInBackground(String... params) {

         String key;
         key = params[0];

         // Loops until keyDown becomes 0, sending one key per pass. commandDelayMs starts at 0, so
         // keys go out back to back unless slowMode has set it to 300; nothing here sets it back.
         do {

            if(keyDown == 1){

               if(MainActivity.appState.slowMode == 1)
                  commandDelayMs = 300;

               postToUiThread(key,appContext);

               try { Thread.sleep(commandDelayMs); } 
               catch (InterruptedException e) { }
            }

            else if(keyDown == 0){
               return "ok";                    
            }

         } while( true );           
      }

      @Override        
      protected void onPostExecute(String result) {

      }

      @Override        
      protected void onPreExecute() {

      }

      @Override        
      protected void onProgressUpdate(String... text) { 

      }         


   }

   @SuppressLint("NewApi")
   public void showMediaInfo(Context context, String fileName, String title, String album, String artist, String trackNumber, byte[] albumArtBytes ){
      TextView titleTextView, albumTextView, artistTextView, trackNumberTextView, mediaName;
      ImageView albumArt;
      albumArt = (ImageView) findViewById(R.id.albumArt);
      titleTextView = (TextView) findViewById(R.id.title);
      albumTextView = (TextView) findViewById(R.id.album);
      artistTextView = (TextView) findViewById(R.id.artist);
      trackNumberTextView = (TextView) findViewById(R.id.genre);
      mediaName = (TextView) findViewById(R.id.mediaName1);
      // A selected TextView is needed for marquee scrolling of long names.
      mediaName.setSelected(true);

      try{
         // Null bytes throw before albumBitmap is assigned, so the previous art stays; undecodable
         // bytes give null, scaling then throws, and albumBitmap is left null. The 700x700 scale
         // ignores aspect ratio.
         albumBitmap = BitmapFactory.decodeByteArray(albumArtBytes, 0, albumArtBytes.length);
         albumBitmap = Bitmap.createScaledBitmap(albumBitmap, 700, 700, false);
      }
      catch (Exception e) { }
      albumArt.setImageBitmap(albumBitmap);   

      titleTextView.setText(title);
      albumTextView.setText(album);
      artistTextView.setText(artist);
      trackNumberTextView.setText(trackNumber);
      // Shows only the last path segment, e.g. "/music/a.mp3" becomes "a.mp3"; a name without "/"
      // is shown whole.
      mediaName.setText(fileName.lastIndexOf("/") != -1 ? fileName.substring(fileName.lastIndexOf("/") + 1, fileName.length()) : fileName);
   }

   //setup audio controls
   public void setupControls( String url ){


      LinearLayout controlPanel;
      ImageButton fastReverseButton, fastForwardButton, previousButton, nextButton;
      TextView warningText;


      //audio
      controlPanel = (LinearLayout) this.findViewById(R.id.contrlPanel);
      controlPanel.setBackgroundColor(getResources().getColor(android.R.color.transparent));
      playButton2 = (ImageButton) this.findViewById(R.id.btnPlay1);
      volumeButton = (ImageButton) this.findViewById(R.id.volumeBtn1);
      volumeLabelView = (TextView) this.findViewById(R.id.volumeLevelText1);

      fastForwardButton = (ImageButton) this.findViewById(R.id.btnForward1);
      fastReverseButton = (ImageButton) this.findViewById(R.id.btnBackward1);
      previousButton = (ImageButton) this.findViewById(R.id.btnPrevious1);
      nextButton = (ImageButton) this.findViewById(R.id.btnNext1);
      hintView = (TextView) this.findViewById(R.id.seekLevelText1);
      hintView.setVisibility(View.GONE);
      hintView.setVisibility(View.GONE);
      warningText =(TextView) findViewById(R.id.warningText1);   

      audioArtwork = (ImageView) findViewById(R.id.running_cd);
      audioArtwork.startAnimation(AnimationUtils.loadAnimation(appContext,R.anim.rotate_clockwise));
      audioArtwork = (ImageView) findViewById(R.id.running_cd);
      audioArtwork.setVisibility(View.VISIBLE);
      animateLoadingIcon(1,appContext);
      totalDurationLabel =(TextView) findViewById(R.id.songTotalDurationLabel1);
      currentDurationLabel =(TextView) findViewById(R.id.songCurrentDurationLabel1);
      volumeBar = (LinearLayout) findViewById(R.id.vbar1);
      volumeSeekBar = (VerticalSeekBar) findViewById(R.id.VerticalSeekBar1);

      // hide the seek controls
      totalDurationLabel.setVisibility(View.GONE);
      currentDurationLabel.setVisibility(View.GONE);
      seekBar = (SeekBar) findViewById(R.id.seekbar1);
      fastForwardButton.setVisibility(View.GONE);
      fastReverseButton.setVisibility(View.GONE);
      previousButton.setVisibility(View.GONE);
      nextButton.setVisibility(View.GONE);
      seekBar.setVisibility(View.GONE);

      audioPlayButton = (ImageButton) this.findViewById(R.id.btnPlay1);
      audioPlayButton.setImageResource(R.drawable.btn_pause);

      menuButton = (ImageButton) findViewById(R.id.btnVolumeUp1);
      // The volume buttons send one keypress per click; holding them is handled by the shared
      // touch and long-click listeners.
      menuButton.setOnTouchListener(volumeTouchListener);
      menuButton.setOnLongClickListener(volumeLongClickListener);

      volumeDownButton = (ImageButton) findViewById(R.id.btnVolumeDown1);
      volumeDownButton.setOnTouchListener(volumeTouchListener);
      volumeDownButton.setOnLongClickListener(volumeLongClickListener);

      menuButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            Log.d("KAKA", "keycode<:");
            sendPost("/keypress/VolumeUp", appContext);
         }
      });

      volumeDownButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            Log.d("KAKA","keycode<<");
            sendPost("/keypress/VolumeDown", appContext);
         }
      });

      // Play/pause
      playButton2.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {

            sendPost("/keypress/Play",appContext);

               // playState is toggled locally without asking the device: 0 means playing with the
               // pause icon shown, 1 means paused. A missed keypress leaves the icon out of step.
               if (playState == 0) {
                  playState = 1;
                  audioPlayButton.setImageResource(R.drawable.btn_play);
                  audioArtwork.setAnimation(null);
               } else if (playState == 1) {
                  playState = 0;
                  audioPlayButton.setImageResource(R.drawable.btn_pause);
                  audioArtwork.startAnimation(AnimationUtils.loadAnimation(appContext,R.anim.rotate_clockwise));
               }
         }

      });
      // added to enable album art tp do play/pause
      audioArtwork.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {

            sendPost("/keypress/Play",appContext);

            if (playState == 0) {
               playState = 1;
               audioPlayButton.setImageResource(R.drawable.btn_play);
               audioArtwork.setAnimation(null);
            } else if (playState == 1) {
               playState = 0;
               audioPlayButton.setImageResource(R.drawable.btn_pause);
               audioArtwork.startAnimation(AnimationUtils.loadAnimation(appContext,R.anim.rotate_clockwise));
            }
         }

      });

      // mute
      volumeButton.setOnClickListener(new View.OnClickListener() {

         @Override
         public void onClick(View v) {

            sendPost("/keypress/VolumeMute",appContext);

            // Mute state is also tracked only locally and flips on every tap whatever the device
            // reports.
            if (muteState == 0) {
               muteState = 1;                  
               volumeButton.setImageResource(R.drawable.mute_white_red);
               Toast.makeText(appContext, "Muted",Toast.LENGTH_LONG).show();

            }

            else {
               muteState = 0;                  
               volumeButton.setImageResource(R.drawable.mute_white);
               Toast.makeText(appContext, "Unmuted",Toast.LENGTH_LONG).show();
            }
         }
      }); 

      // Set up volume seek controls
      volumeSeekBar.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener() {
         @Override
         public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {

            playCounter = progressValue;
            // maxVolume * playCounter is an int product before the float division. Example:
            // maxVolume 30, progress 50 gives 15; progress 1 gives round(0.3) = 0, which shows the
            // mute icon in red.
            currentVolume2 = Math.round(maxVolume * playCounter / 100.0F);

            volumeLabelView.setText(""+currentVolume2);

            if (currentVolume2 == 0){
               volumeButton.setImageResource(R.drawable.mute_white);
               volumeLabelView.setTextColor(Color.parseColor("#ff0000"));
            }
            else {
               volumeButton.setImageResource(R.drawable.volume_white);
               volumeLabelView.setTextColor(Color.parseColor("#2090ea"));
            }

         }

         @Override
         public void onStartTrackingTouch(SeekBar seekBar) {      
         }

         @Override
         public void onStopTrackingTouch(SeekBar seekBar) {
            startWorker(3,null,0);
         }
      });   

   }  //setupControls

   // a timer used to hide the seek hint after a few seconds
   public class HintHideTimer extends CountDownTimer {

      public HintHideTimer(long startTime, long interval) {
         super(startTime, interval);
      }

      /**
       * hintShown = 1 marks the seek hint as hidden again; seek sets it to 0 when it starts this
       * timer.
       */
      @Override
      public void onFinish() {
         hintShown = 1;
         hintView.setVisibility(View.GONE);
      }

      @Override
      public void onTick(long millisUntilFinished) {
         // not used
      }
   }

   // this gets the current play position and the track duration in terms of hh:mm:ss
    public String getPositionInfo(Socket mysoc){

       String body, sendMsg, receivedMsg, positionInfo = null;
       OutputStream oos;
       InputStream iis;


       body = getPositionInfoBody;

       sendMsg = "POST " + MainActivity.appState.transportPath + " HTTP/1.1\r\n" +
             "Cache-Control: no-cache\r\n" +
             "Connection: Close\r\n" +
             "Pragma: no-cache\r\n" +                           
             "Content-Type: text/xml; charset=\"utf-8\"\r\n" +
             "User-Agent: Microsoft-Windows/6.1 UPnP/1.0 Windows-Media-Player-DMC/12.0.7600.16385 DLNADOC/1.50\r\n" +
             "SOAPAction: \"urn:schemas-upnp-org:service:AVTransport:1#GetPositionInfo\"\r\n" +
             "Content-Length: " + body.length() + "\r\n" +
             "Host: " + MainActivity.appState.host + ":" + MainActivity.appState.port + "\r\n\r\n";

       try{
          oos = mysoc.getOutputStream();
          iis = mysoc.getInputStream();

          byte[] sendMsgBuffer = sendMsg.getBytes("UTF-8");
          oos.write(sendMsgBuffer, 0, sendMsgBuffer.length);

          byte[] bodyBuffer = body.getBytes("UTF-8");
          oos.write(bodyBuffer, 0, bodyBuffer.length);

          receivedMsg = "";	 
          byte[] buffer = new byte[5000];
          int bytesRead;

          // Reads until the device closes the connection, which the "Connection: Close" header
          // asks for; if it never does, the read timeout ends the loop with an exception and null
          // is returned.
          while ((bytesRead = iis.read(buffer)) != -1) {
             receivedMsg += (new String(buffer)).substring(0, bytesRead);
          }

          receivedMsg=  receivedMsg.toLowerCase();   

          // the result is the relative play position and the track duration joined by '#'
          String transportHoursMinutes =  receivedMsg.substring(  receivedMsg.indexOf("<reltime>") + 9, receivedMsg.indexOf("</reltime>"));
          String trackDuration =  receivedMsg.substring(  receivedMsg.indexOf("<trackduration>") + 15, receivedMsg.indexOf("</trackduration>"));
          positionInfo = transportHoursMinutes + "#" + trackDuration;

          oos.flush();
          oos.close();
          iis.close(); 

       }
       catch(Exception e){
          System.out.println("\nPosition Info Msg Error exception....");
       }

       return positionInfo;
    }

   // a function to display formatted clock in media player
   public String formatDuration(long durationMs) {

      long hours, minutes, seconds;
      seconds = durationMs/1000;
      hours = seconds / 3600;
      minutes = (seconds - (hours * 3600) ) / 60;
      seconds = seconds - (hours * 3600 + minutes * 60);

      return ""+String.format("%02d", hours)+":"+String.format("%02d", minutes)+":"+String.format("%02d", seconds);
   }

   // seeks the player; with a non-zero increment the target is computed from the current position
   public void seek(Socket socket, String positionTime, final int positionIncrement){

      String body, sendMsg, receivedMsg;
      OutputStream oos;
      InputStream iis;

      try{
         if( positionIncrement != 0){

            // Same reason as in sendSignal: getPositionInfo closes its socket, so the current
            // position is read on a separate one and the passed socket is kept for the Seek
            // request.
            Socket tempControlSocket = new Socket(MainActivity.appState.host, Integer.parseInt(MainActivity.appState.port));
            tempControlSocket.setSoTimeout(socketTimeoutMs);
            String positionInfo = getPositionInfo(tempControlSocket);
            tempControlSocket.close();

            positionTime = computeSeekTime(positionInfo, positionIncrement);
            // CountDownTimer delivers its callbacks through a Handler, so the hint timer is
            // created and started on the UI thread rather than this background thread.
            uiHandler.post( new Runnable(){
               @Override
               public void run() {

                  hintShown = 0;
                  new HintHideTimer(2000, 1000).start();
               }
            }
            );
         }

         body = "<?xml version=\"1.0\"?>\r\n"+ 
               "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">"+
               "<SOAP-ENV:Body>"+
               "<m:Seek xmlns:m=\"urn:schemas-upnp-org:service:AVTransport:1\">"+                
               "<InstanceID xmlns:dt=\"urn:schemas-microsoft-com:datatypes\" dt:dt=\"ui4\">0</InstanceID>"+
               "<Unit xmlns:dt=\"urn:schemas-microsoft-com:datatypes\" dt:dt=\"string\">REL_TIME</Unit>"+
               "<Target xmlns:dt=\"urn:schemas-microsoft-com:datatypes\" dt:dt=\"string\">"+positionTime+"</Target>"+
               "</m:Seek>"+ 
               "</SOAP-ENV:Body>"+
               "</SOAP-ENV:Envelope>\r\n";

         sendMsg = "POST " + MainActivity.appState.transportPath + " HTTP/1.1\r\n" +
               "Cache-Control: no-cache\r\n" +
               "Connection: Close\r\n" +
               "Pragma: no-cache\r\n" +                           
               "Content-Type: text/xml; charset=\"utf-8\"\r\n" +
               "User-Agent: Microsoft-Windows/6.1 UPnP/1.0 Windows-Media-Player-DMC/12.0.7600.16385 DLNADOC/1.50\r\n" +
               "SOAPAction: \"urn:schemas-upnp-org:service:AVTransport:1#Seek\"\r\n" + 
               "Content-Length: " + body.length() + "\r\n" +
               "Host: " + MainActivity.appState.host + ":" + MainActivity.appState.port + "\r\n\r\n";

         oos = socket.getOutputStream();
         iis = socket.getInputStream();
         byte[] buffer = new byte[5000];

         // Convert string into byte
         byte[] sendMsgBuffer = sendMsg.getBytes("UTF-8");
         oos.write(sendMsgBuffer, 0, sendMsgBuffer.length);

         byte[] bodyBuffer = body.getBytes("UTF-8");
         oos.write(bodyBuffer, 0, bodyBuffer.length);         

         receivedMsg = "";

         // Only the first chunk of the Seek reply is read, and it is not inspected.
         int bytesRead = iis.read(buffer);
         if( bytesRead != -1 )
            receivedMsg += new String(buffer).substring(0, bytesRead);
         
         oos.flush();
         oos.close();
         iis.close(); 
         
      }
      catch(Exception e){
         System.out.println("\nSeek Msg Error exception....");
      }

   }

   public void setMute(Socket socket, int mute){

      String body, sendMsg, receivedMsg;
      OutputStream oos;
      InputStream iis;

      body =  "<?xml version=\"1.0\"?>\r\n" +
            "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">" +
            "<SOAP-ENV:Body>" +
            "<m:SetMute xmlns:m=\"urn:schemas-upnp-org:service:RenderingControl:1\">" +
            "<InstanceID xmlns:dt=\"urn:schemas-microsoft-com:datatypes\" dt:dt=\"ui4\">0</InstanceID>" +
            "<Channel xmlns:dt=\"urn:schemas-microsoft-com:datatypes\" dt:dt=\"string\">Master</Channel>" +
            "<DesiredMute xmlns:dt=\"urn:schemas-microsoft-com:datatypes\" dt:dt=\"boolean\">" + mute + "</DesiredMute>" +
            "</m:SetMute>" +
            "</SOAP-ENV:Body>" +
            "</SOAP-ENV:Envelope>\r\n";

      // Mute belongs to RenderingControl, so it goes to renderPath, not transportPath like Seek
      // and GetPositionInfo.
      sendMsg = "POST " + MainActivity.appState.renderPath + " HTTP/1.1\r\n" +
            "Cache-Control: no-cache\r\n" +
            "Connection: Close\r\n" +
            "Pragma: no-cache\r\n" +
            "Content-Type: text/xml; charset=\"utf-8\"\r\n" +
            "User-Agent: Microsoft-Windows/6.1 UPnP/1.0 Windows-Media-Player-DMC/12.0.7600.16385 DLNADOC/1.50\r\n" +
            "SOAPAction: \"urn:schemas-upnp-org:service:RenderingControl:1#SetMute\"\r\n" +
            "Content-Length: " + body.length() + "\r\n" +
            "Host: " + MainActivity.appState.host + ":" + MainActivity.appState.port + "\r\n\r\n";

      System.out.println("\n================= SetMute ============================\n");

      try{
         oos = socket.getOutputStream();
         iis = socket.getInputStream();
         byte[] buffer = new byte[5000];

         // Convert string into byte
         byte[] sendMsgBuffer = sendMsg.getBytes("UTF-8");
         oos.write(sendMsgBuffer, 0, sendMsgBuffer.length);

         byte[] bodyBuffer = body.getBytes("UTF-8");
         oos.write(bodyBuffer, 0, bodyBuffer.length);

         int bytesRead = iis.read(buffer);
         receivedMsg = bytesRead != -1 ? new String(buffer).substring(0, bytesRead) : null;
         System.out.println("Response from player for SetMute:-\n" + receivedMsg);

         oos.flush();
         oos.close();
         iis.close();
      }
      catch(Exception e){
         System.out.println("\nSetMute Msg Error exception....");
      }

      System.out.println("\n================= SetMute ============================\n");
   }

}   // mediaplayer
