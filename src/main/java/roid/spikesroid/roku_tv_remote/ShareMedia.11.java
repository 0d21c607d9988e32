package roid.spikesroid.roku_tv_remote;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;

public class ShareMedia extends Activity {
	
	Handler handler = new Handler();
	
	LinearLayout contentLayout;
	
	ImageView currentImageView;
	TextView fileNameText2;
	Animation slideAnimation;
	
	TextView infoText;
	
	LinearLayout volumeBar;
	
	int playbackState=0;
	
	public class ShakeTimer extends CountDownTimer {
	
		public ShakeTimer(long startTime, long interval) {
			super(startTime, interval);
		}
		@Override
		public void onFinish(){
			pendingAction=0;
			System.out.println("shakeTimerFlag EXPIRED...");  

		}
		@Override
		public void onTick(long millisUntilFinished){ }
	}
	
	BottomBarHideTimer volumeHideTimer=null;
	ControlsHideTimer controlsTimer=null;
	PollTimer hideTimer=null;
	
	int connectTimeout=10000;
	
	int slideIndex=0;
	
	
	int landscapeMode=0;
	
	String selectedPaths="";
	
	String currentFile=null;
	int mediaKind=1;
	int playMode=0;
	
	Dialog slideDialog;
	
	int serverPort=10044;

	int abruptCloseCount=0;
	
	ServerSocket serverSocket=null;
	Socket clientSocket2=null;
	
	int itemCount=0;
	boolean[] selectedItems;
	
	String[] attachmentPaths;
	String[] mediaPaths;
	
	TextView counterText;
	
	Context appContext;
	
	TextView hintView;
	int hintShown;
	
	RelativeLayout rootLayout;
	
	LinearLayout hideLayout2;
	
	String fileName;
	String currentMediaPath;
	
	TextView countdownText;
	
	Bitmap placeholderBitmap;
	
	BitmapDrawable thumbnailDrawable;
	
	int thumbSize=0;
	
	public static Map<String,Bitmap> thumbnailCache;
	
	int responseReceived;
	
	
    // Shows the selected images one by one on the TV, one step per tick interval
    public class PollTimer extends CountDownTimer {
	
		public PollTimer(long startTime, long interval) {
			super(startTime, interval);
		}
		@Override
		public void onFinish(){
			
			if(slideIndex<attachmentPaths.length){
				
				counterText.setText(""+(slideIndex+1));
				
				   if(slideIndex==0){
						Bitmap thumb=thumbnailCache.get(attachmentPaths[slideIndex]);
						if(thumb==null){
							Bitmap bitmap=BitmapFactory.decodeFile(attachmentPaths[slideIndex]);
							thumb=ThumbnailUtils.extractThumbnail(bitmap, thumbSize, thumbSize);
						}
					    currentImageView.setImageBitmap(thumb);
					    new AnimationUtils();
					    currentImageView.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.slide_from_left_to_right));
				
				    }else{ 
		        		currentMediaPath=attachmentPaths[slideIndex];
	
				    	currentImageView.startAnimation(slideAnimation);
				    }
				
				String fileNamePart = attachmentPaths[slideIndex];
				fileNamePart=fileNamePart.substring(fileNamePart.lastIndexOf("/")+1,fileNamePart.length());
				fileNameText2.setText(fileNamePart+"   ("+(slideIndex+1)+"/"+attachmentPaths.length+")");
	    		
	    		currentFile=attachmentPaths[slideIndex];
	    		mediaKind=1;
	    		
	    		playMode=1;
	    		
	    		// Tell remote host to show the media
	    	    compressImage(attachmentPaths[slideIndex]); 
	        	shareMediaUrl(attachmentPaths[slideIndex]);
	        	
				slideIndex++;
				hideTimer = new PollTimer(connectTimeout, 1000);
				hideTimer.start();
				
			}else{
				selectedPaths="";
				
				slideIndex=0;
				onSlideshowFinished();

				sendPost("/keypress/Home",appContext);
				slideDialog.dismiss();
			}
	   }
	   @Override
	   public void onTick(long millisUntilFinished){
		   countdownText.setText((millisUntilFinished/1000)+" seconds left...");
	   }
	}
    
    
    public class ControlsHideTimer extends CountDownTimer {
		public ControlsHideTimer(long startTime, long interval) {
			super(startTime, interval);
		}
		@Override
		public void onFinish(){
			if(AppSettings.active==0){
				hideLayout2.setVisibility(View.GONE);
			}else{
				controlsTimer= new ControlsHideTimer(4000,1000);
				controlsTimer.start();
			}
	   }
	   @Override
	   public void onTick(long millisUntilFinished){ }
	}

	
	int pendingAction=0;
	
	
	public static class AppSettings{
    	public static int active;
    }
    
    
	int selectionActive=0;
    
	int displayMode=1;
	
	public class BottomBarHideTimer extends CountDownTimer {
		public BottomBarHideTimer(long startTime, long interval) {
			super(startTime, interval);
		}
		@Override
		public void onFinish(){
			if(AppSettings.active==0){
				volumeBar.setVisibility(View.GONE);
			}else{
				volumeHideTimer=new BottomBarHideTimer(4000,1000);
				volumeHideTimer.start();
			}
	   }
	   @Override
	   public void onTick(long millisUntilFinished){ }
	}
	
	
	public class HintHideTimer extends CountDownTimer {
		public HintHideTimer(long startTime, long interval) {
			super(startTime, interval);
		}
		@Override
		public void onFinish(){
			hintShown=1;
			hintView.setVisibility(View.GONE);
	   }
	   @Override
	   public void onTick(long millisUntilFinished){ }
	}
	
	
	public class MediaGridAdapter extends BaseAdapter { 

    	private LayoutInflater inflater=(LayoutInflater)ShareMedia.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         
        int layoutId;

        public MediaGridAdapter(int layoutId,int activeSelect) {
    		this.layoutId=layoutId;
        }

        @Override
        public int getCount() {
             return itemCount;
        }

        @Override
        public Object getItem(int position) {
             return position;
        }

        @Override
        public long getItemId(int pos) {
             return pos;
        }


        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
        	
        	
        	ViewHolder holder;

		     if (convertView == null) {
		            holder = new ViewHolder();
		            convertView = inflater.inflate(layoutId, null);
		            holder.iconImg = (ImageView) convertView.findViewById(R.id.thumbImage);
		            
		            holder.selectiveBox = (ImageView) convertView.findViewById(R.id.selection);
		            holder.videoPlay = (ImageView) convertView.findViewById(R.id.vidPlay);
		            
		            holder.itemName = (TextView) convertView.findViewById(R.id.audioSongName);
		            
		 
		            convertView.setTag(holder);
            
		     }else{
		            holder = (ViewHolder) convertView.getTag();
		     }
		     
		     holder.iconImg.setId(pos);
		     
		     if(mediaPaths!=null){
				  Bitmap thumb=thumbnailCache.get(mediaPaths[pos]);
				  if(thumb!=null){
					  holder.iconImg.setImageBitmap(thumb);
					  if(displayMode==2){
						  holder.videoPlay.setVisibility(View.VISIBLE);
					  }
				  }else{
					  holder.iconImg.setImageBitmap(placeholderBitmap);
				  }
				  
				  if(displayMode==3){
					  String itemName = mediaPaths[pos];
					  if(itemName.lastIndexOf("/")!=-1){
						  itemName = itemName.substring(itemName.lastIndexOf("/")+1,itemName.length());	  
					  }
					  holder.itemName.setText(itemName);
					  holder.itemName.setVisibility(View.VISIBLE);
				  }
					  
				  
			  }else{
				  holder.iconImg.setImageBitmap(placeholderBitmap);
			  }
		     
		    if(selectionActive==1){
		    	holder.selectiveBox.setVisibility(View.VISIBLE);
		    	
			    if(selectedItems[pos]==true) {
			    	holder.selectiveBox.setImageResource(R.drawable.selected);
			    } else {
			    	holder.selectiveBox.setImageResource(R.drawable.not_selected);
			    }
		        
		    }else{
		    	holder.selectiveBox.setVisibility(View.GONE);
		    }
		    convertView.setBackgroundColor(Color.parseColor("#000000"));
		    
		    holder.position=pos;
		    return convertView;

        }

 
    }
	
	
	class ViewHolder{
		ImageView selectiveBox;
		ImageView videoPlay;
		TextView itemName;
        ImageView iconImg;
        int position;
	}
    
    
    
	// Listens for the TV's connections and serves the current file to each one
	public class ServerListenTask extends AsyncTask<String, Void, Void> {
    	
	    @Override
	    protected Void doInBackground(String... strings) {

	    	String soapAction=(String)strings[0];
	    	
	    	new File(soapAction);
 
			serverSocket=null;		
			try {
				
				    serverSocket = new ServerSocket(serverPort);
				    
				    while(serverSocket!=null){
				    	clientSocket2 = serverSocket.accept();

				    	if(currentFile==null){
				    		if(abruptCloseCount<=2){
				    			AsyncTask<String, Void, Void> lastThread = new DelayedReturnTask();
					    			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
					    				lastThread.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "shitFile.jpg");
					    				return null;
					    			}
					    			lastThread.execute("shitFile.jpg");
					    	}
					    	return null;
				    	}
				    	
				    	sendSoapInBackground(clientSocket2,soapAction); 
				      	
				    }
				   
				    
				    Log.d("KAKA", ">> Error: serverSocket was null <<");
				    return null;

				    
			} catch (IOException e) {
			
			}
			
    
			return null;
	    }
	    
	    @Override
	    protected void onPostExecute(Void result) {
	        
	    }
    }    

	
	public class DelayedReturnTask extends AsyncTask<String, Void, Void> {

	    @Override
	    protected Void doInBackground(String... strings) {
	    	try {
	    		Thread.sleep(2000);
	    	} catch (Exception e) {
	    		Log.d("KAKA", "lastThread Exception...0");
	    	}
	    	return null;
	    }

	    @Override
	    protected void onPostExecute(Void result) {
	    	Log.d("KAKA", "<<< onPostExecute().lastThread >>>");
	    	onDelayFinished();
	    }
	}
    

    
    public class SocketRequestTask extends AsyncTask<String, String, String>{
    	
        private String responseString="";
        
        @Override
        protected String doInBackground(String... strings){

        	String postData = (String)strings[0];
        	String responseStatusCode = (String)strings[1];
        	
            Socket socket;
            PrintWriter out;

            try {
            	
            	socket = new Socket(MainActivity.appState.host,MainActivity.appState.port);
            	
                out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true);
                out.print(postData);
                out.flush();

                InputStream inStream = socket.getInputStream();
                byte[] buffer = new byte[1000];
                int read=inStream.read(buffer);
                
                if(read!=-1){
                	responseReceived=1;
                }
                	
                
                if((postData.substring(0, 11)).equals("POST /input")){
                	responseString = new String(buffer, "UTF-8");
                	responseString=responseString.substring(0,read);
                }
                socket.close();
                
                
            }catch(Exception e){
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String result){
        	if(result.length()!=0){
        		handleResponse(result);
        	}
        }
    }
    

}
