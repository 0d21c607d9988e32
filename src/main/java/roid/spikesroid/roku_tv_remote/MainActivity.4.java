package roid.spikesroid.roku_tv_remote;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.navigation.NavigationView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

	NetworkStatus connectivityChecker;
	TextView actionBarTitle;
	View divider3, divider0;
	RelativeLayout layouts, homepageLayout;
	ImageButton buttonInfo, buttonKeyboard, buttonInput;
	Animation fadeAnimation;
	RelativeLayout mainLayout;
	ImageButton actionButton;
	ListView configList;
	String[] configItems;
	RelativeLayout layout1;
	RelativeLayout contentLayout;
	Dialog activeDialog;
	Context appContext;
	int configNum;
	Animation fadeAnimation2;
	boolean menuOpened = false;
	int columnLimit = 9;
	String deviceName = null;
	String deviceAddress = null;
	int selectedPosition = 0;
	int retryCount = 0;
	String lastCommand = null;
	String lastChannel = null;
	String pendingUrl = null;
	int keyRepeat = 0;
	int gridColumns = 2;
	int screenState = 0;
	int configValue = 0;
	int soundEnabled = 1;
	int maxRetries = 4;
	int vibrateEnabled = 1;
	int adInterval = 5;
	int keyCounter = 0;
	int tapCounter = 0;
	int selectedItem = -1;
	int scrollState = 0;
	String statusText = "";
	int voiceState = 0;
	int autoConnect = 1;
	int irInitialized = 0;
	int connectionState = 0;
	int dialogState = 0;
	String configLabels = "";
	int pendingSwitch = 0;
	int toolTipCount = 0;
	int popupCount = 0;
	int menuState = 0;
	int keyOffset = 70;
	int touchState = 0;
	int animating = 0;
	int adFlowStep = 0;
	int adRequested = 0;
	int timeoutMillis = 7000;
	int adStatus = 0;
	int searchState = 0;
	InterstitialAd interstitialAd = null;
	AdView adView = null;

	public void initViews(){
		layouts = (RelativeLayout) findViewById(R.id.layouts);
		divider3 = findViewById(R.id.view3);
		divider0 = findViewById(R.id.view0);
		ImageView xmasimage = (ImageView) findViewById (R.id.xmas);
    	TextView XmasText =	(TextView) findViewById(R.id.xmasText);
    	TextView textSearch = (TextView) findViewById(R.id.textSearch);
    	TextView companyName = (TextView) findViewById(R.id.companyName);
    	homepageLayout = (RelativeLayout) findViewById(R.id.homepageLayout);
    	
    	layout1 = (RelativeLayout) findViewById (R.id.layout1);

    	Calendar calendar = Calendar.getInstance();
    	int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
		int currentMonth = calendar.get(Calendar.MONTH)+1;
		int currentYear = calendar.get(Calendar.YEAR)+1; 
		
		textSearch.setText(getResources().getString(R.string.str24)+ "...");

		// Holiday greeting from December until January 10th
		if (currentMonth==12||(currentMonth==1&&currentDay<=10))
    	{  
    		xmasimage.setVisibility(View.VISIBLE);
    		xmasimage.setImageResource(R.drawable.ic_launcher);
    		XmasText.setText(getResources().getString(R.string.Christmas1)+" & "
    				  +getResources().getString(R.string.Christmas2)+" "+currentYear);
    		Linkify.addLinks(XmasText, Linkify.WEB_URLS);
    		XmasText.setMovementMethod(LinkMovementMethod.getInstance());
    	} 
		else
		{
			companyName.setVisibility(View.VISIBLE);
			XmasText.setText(getResources().getString(R.string.tryTopApps));
			Linkify.addLinks(XmasText, Linkify.WEB_URLS);
    		XmasText.setMovementMethod(LinkMovementMethod.getInstance());  
		}
		
        // This looks up the action bar title by name in the platform's ids first, then in the
        // app's. actionBarTitle can still be null when neither exists.
        actionBarTitle = (TextView) findViewById(getResources().getIdentifier("action_bar_title", "id", "android"));    
        if (actionBarTitle == null)
        { 
        	actionBarTitle = (TextView) findViewById(getResources().getIdentifier("action_bar_title", "id", AppGlobals.mainContext.getPackageName()));    	
        } 
        
        XmasText.setTextColor(Color.parseColor("#9D9D9D"));
        XmasText.setLinkTextColor(Color.WHITE);
        
        textSearch.setTextColor(Color.parseColor("#9D9D9D"));
        companyName.setTextColor(Color.parseColor("#9D9D9D"));
        
    	homepageLayout.setBackgroundColor(Color.parseColor("#1C1C1C"));
		prepareLayouts();
    	// animating is 1 while fadeAnimation2 runs and 0 after it ends, so other code can tell an
    	// animation is in progress.
    	fadeAnimation2=AnimationUtils.loadAnimation(AppGlobals.mainContext, R.anim.fading);
	    fadeAnimation2.setAnimationListener(new Animation.AnimationListener() 
		{
			public void onAnimationEnd(Animation animation){
				animating=0;
			}
			
			public void onAnimationRepeat(Animation animation){
			}

			public void onAnimationStart(Animation animation) {
				  animating=1;
			}				
		});
			
        bindButtons();
	}//initViews()

//=========================================================================================
public Bitmap roundBitmapCorners (Bitmap bitmap, int pixels) {
    Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
            .getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(output);

    final Paint paint = new Paint();
    final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    final RectF rectF = new RectF(rect);
    final float roundPx = pixels;

    paint.setAntiAlias(true);
    canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

    // SRC_IN keeps source pixels only where the rounded rectangle drawn above is opaque, so the
    // output's corners stay transparent. ARGB_8888 is needed to hold that alpha.
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    canvas.drawBitmap(bitmap, rect, rect, paint);

    // The input bitmap is recycled here, so callers must not draw or read it after this call.
    bitmap.recycle();

    return output;
}
//============================================================================================

void checkAppVersion()
{
	// The stored version is kept as a string, and a non-numeric value makes Integer.valueOf throw
	// NumberFormatException. "-1" means no version has been recorded yet.
	final String versionDetectionPref =	 AppGlobals.prefs.getString("versionDetection", "-1");
	int versionDetection =	Integer.valueOf(versionDetectionPref);  
	int versionCode=0;
	boolean AppNotUpgraded=false;
	
	try 
	{
		// If the package lookup fails, versionCode stays 0.
		versionCode = getPackageManager().getPackageInfo(AppGlobals.mainContext.getPackageName(), 0).versionCode;
	} 
	catch (PackageManager.NameNotFoundException e) 
	{
	}

	// A first run or a newer installed build resets the flags below. An equal version does
	// nothing, and a stored version above the installed one asks for an update.
	if(versionDetection==-1||versionDetection<versionCode)
	    AppNotUpgraded=true;
    
	if(AppNotUpgraded==true)
	{ 
			// The new version is written first, so the reset runs once per upgrade.
			AppGlobals.prefsEditor.putString("versionDetection", String.valueOf(versionCode));
		    AppGlobals.prefsEditor.commit();
		    AppGlobals.prefsEditor.putString("show_popup_interval_flag", "1");
		    AppGlobals.prefsEditor.putString("apps_adver_popup_interval_flag", "1");
		    AppGlobals.prefsEditor.putString("showFullScreenAd", "1");
		    AppGlobals.prefsEditor.putString("show_apps_adver_flag", "1");
	        AppGlobals.prefsEditor.putString("total_apps_adver_count", "1");
		    AppGlobals.prefsEditor.putString("toolTipCountPref", "0");
		    AppGlobals.prefsEditor.putString("VoiceGuide_Pref", "0");
		    AppGlobals.prefsEditor.commit(); 
		    Log.w("KAKA1", "--- We are here to show the update DLG ---"); 

		    startDelayedAction();
	}
	else if(versionDetection>versionCode)
	{	
		runOnUiThread
	    (
	      new Runnable() 
	      {	       	     
    	     public void run() 
    	     {   
    	    	 showMessageDialog(AppGlobals.mainContext, "Please update to new version...","");	    	    		
    		 }
    	  });
		
	}// else if(versionDetection>versionCode)
	
}//void checkAppVersion()

//===========================================================================================
// Subtracts keyOffset from each code and returns the characters in reverse order.
public String decodeChars(int[] eText)
{
	   StringBuffer bAddr=null;
	   int eSz=eText.length, i=0, s=eSz-1;
	   bAddr = new StringBuffer();
	   bAddr.setLength(eSz);
	   for(int  k=0; k<eSz; k++)
	   {
	      bAddr.setCharAt(k, (char)(eText[k]-keyOffset));
	   }
		
	   StringBuffer cAddr = new StringBuffer();
	   cAddr.setLength(eSz);
	   while(i<eSz)
	   {
	     cAddr.setCharAt(i, bAddr.charAt(s)); i++; s--;
	   }
	   
	   return cAddr.toString();

}//public String decodeChars


//==================================================================================

public void fadeOutView(final ImageView view, final Context context){
	
    view.setVisibility(View.VISIBLE);
       // The fade-in runs 800 ms, and its end listener starts the 2000 ms fade-out.
       final Animation fadeOut = AnimationUtils.loadAnimation(context, R.anim.fading_out);
       fadeOut.setDuration(2000);
       final Animation  fadeIn = AnimationUtils.loadAnimation(context, R.anim.fading_in);
 	   fadeIn.setDuration(800);
 	   fadeIn.setAnimationListener(new Animation.AnimationListener() 
 	    {
			public void onAnimationEnd(Animation animation) 
			{
				view.startAnimation(fadeOut);
                 view.setVisibility(View.GONE);
 			}
 			
 			public void onAnimationRepeat(Animation animation){
 			}

 			public void onAnimationStart(Animation animation) 
 			{
 			}				
 		});
								
	   view.startAnimation(fadeIn);	
}

//=====================================================================================

public void showTextInputDialog(Context context)
{  	
	  // The dialog is built only when checkIrAvailability returns non-zero.
	  if(checkIrAvailability(context)!=0)
		{  		
		    final Dialog dialog;

		      dialog = new Dialog(context);
			  dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			  dialog.setContentView(R.layout.text_to_tv_dlg);  

			Button enterBtn;
			enterBtn = (Button) dialog.findViewById(R.id.enterbtn);

			Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		    	TextView faq = (TextView) dialog.findViewById(R.id.faq);
		    	TextView warning = (TextView) dialog.findViewById(R.id.warning);
		    	faq.setText(getResources().getString(R.string.input_text).toUpperCase());
		    	
		    	warning.setText("* YouTube only supports onscreen soft keyboard.");
		    	RelativeLayout contact = (RelativeLayout) dialog.findViewById(R.id.contact);
		    	
		    	contact.setBackgroundResource(R.drawable.basic_rect_filled);
			// copyFrom keeps the dialog's other window attributes, so only the width changes.
			lp.copyFrom(dialog.getWindow().getAttributes()); 
			// The width is the display width less 100 raw pixels, not density-scaled.
			lp.width=display.getWidth()-100;
			dialog.getWindow().setAttributes(lp); 
		    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
			final EditText text = (EditText) dialog.findViewById(R.id.input);

			text.addTextChangedListener(new TextWatcher()
			{
		        public void afterTextChanged(Editable arg0){            
		        }
		 
		        public void beforeTextChanged(CharSequence s, 
		                int start, int count, 
		                int after) {
		        }

		        // Sends the typed character, or a backspace when one character was removed;
		        // any other kind of edit clears the field.
		        public void onTextChanged(CharSequence s, 
		                int start, int before, 
		                int count) {           
		            int lgth =  s.length();
		            // The edit ends at the end of the text only when start plus count equals the
		            // new length. Typing "c" after "ab" gives start 2, count 1 and length 3, so
		            // "Lit_c" is sent.
		            int cnt = start+count;
		            if (lgth==cnt)
		            {
		            	// Only the last inserted character is sent, so pasting "xyz" at the end
		            	// sends just "Lit_z".
		            	if(before<count)
		            	{
		            		char c = s.charAt(cnt-1);
			            	String command="{"+
			                   "\"request\":"+"\"key-press\","+
				    	       "\"request-id\":"+"\""+AppGlobals.requestId+"\","+
				    	        "\"param-key\":"+"\"Lit_"+c+"\""+"}";

				    		    sendRawCommand(command);
		            	}
		            	else
		            	{
			            	// Here the size of the change decides. Deleting "c" from "abc" gives
			            	// before 1 and count 0, so one Backspace goes out. A change of two or
			            	// more characters, or a same-length replacement, sends nothing.
			            	int cnt1=before;
		            		cnt1-=count;
		            		if(cnt1<0)cnt1=-cnt1;
		            		if(cnt1==1)
		            		{
					    	   String command="{"+
					                   "\"request\":"+"\"key-press\","+
						    	       "\"request-id\":"+"\""+AppGlobals.requestId+"\","+
						    	        "\"param-key\":"+"\"Backspace\""+"}";

					    		    sendRawCommand(command);		            			
		            		}
		            	}  
		            }
		            else
		            {
		            	// Setting the text fires this listener again with start 0 and count 0.
		            	// That matches the empty length, so the call goes through the branch
		            	// above.
		            	text.setText("");		            	
		            }
		        }// public void onTextChanged
			});
			
			text.setOnKeyListener(new View.OnKeyListener(){
	            public boolean onKey(View view, int keyCode, KeyEvent event) {
	                // Deleting in an empty field changes no text, so onTextChanged never runs.
	                // This listener covers that case on key-down only, giving one Backspace per
	                // press.
	                if (((text.getText().toString()).length() == 0) && 
	                		(keyCode == KeyEvent.KEYCODE_DEL)){
	                	   if(event.getAction() == KeyEvent.ACTION_DOWN) {
					    	   String command="{"+
					                   "\"request\":"+"\"key-press\","+
						    	       "\"request-id\":"+"\""+AppGlobals.requestId+"\","+
						    	        "\"param-key\":"+"\"Backspace\""+"}";
							   sendRawCommand(command);
				    	   }
	                }
					// Returning false leaves the key to the EditText's default handling.
					return false;	            	
	            }//public boolean onKey(View view, int keyCode, KeyEvent event) 
	        });

    	    enterBtn.setOnClickListener(new View.OnClickListener()
    	    {
    	 		public void onClick(View v)
    	 		{
    	 			String command="{"+
		                   "\"request\":"+"\"key-press\","+
			    	       "\"request-id\":"+"\""+AppGlobals.requestId+"\","+
			    	        "\"param-key\":"+"\"Enter\""+"}";

			    		    sendRawCommand(command);
			    		    // Enter is sent before the dialog closes.
			    		    dialog.dismiss();

    	 		};
    	    });

			try
			{
				// Showing a dialog for a finishing activity can throw. The check and the empty
				// catch keep that from ending the app.
				if (!isFinishing()) 
			       dialog.show();
			}
			catch(Exception e)
			{		
			}	
		}// if(checkIrAvailability(context)!=0)
}// public void showTextInputDialog
//==============================================================================================

public void initIr(Context context, int config_type) 
{   
	Log.w("TOTO1", "****** init_IR ****** >"+config_type);
	// irInitialized is set before the availability check, so it is 1 whether or not IR turns out
	// to be present.
	irInitialized=1;

		  refreshIrState(context);
		  
		  if(AppGlobals.irAvailability==1)
		  { 
			startIrService();
			
			buildChannelTable(config_type);
		  }
		  
		  // Availability and type are saved even when IR is unavailable.
		  AppGlobals.prefsEditor.putString("ir_availability", Integer.toString(AppGlobals.irAvailability));
		  AppGlobals.prefsEditor.putString("ir_type", Integer.toString(AppGlobals.irType));
		  AppGlobals.prefsEditor.commit();
}
//=========================================================================================
public void selectNormalMode(RadioButton rb2, RadioButton rb3, Dialog dlg, SharedPreferences.Editor prefsEditor1, Context context)
{
	connectivityChecker = new NetworkStatus(context);
	configValue=connectivityChecker.getConnectionType();
	// A zero from getConnectionType falls back to getActiveConnectionType. Only a value of 2
	// switches to mode 0 here.
	if(configValue==0)
	   configValue=connectivityChecker.getActiveConnectionType();
			   
	if(configValue==2)
	{
		 if(!AppGlobals.savedHost.equals(""))
		 {
			 prefsEditor1.putString("my_mode","0");
			 prefsEditor1.commit();
			 AppGlobals.myMode=0;
			 // A pendingSwitch of 1, left by a refused switch, suppresses this confirmation toast
			 // once and is then cleared.
			 if(pendingSwitch==0)
			 {
				String s=context.getResources().getString(R.string.mode0);
				Toast.makeText(context,"Changed to "+s+"...", Toast.LENGTH_LONG).show();
			}
			else
				pendingSwitch=0; 
			
			AppGlobals.modeChoice=0;
		 } 
		 else
		 {
			 prefsEditor1.putString("my_mode","0");
			 prefsEditor1.commit();
			 AppGlobals.myMode=0;
			 AppGlobals.modeChoice=0;
			 // With an empty saved host, switchMode is called instead of showing a toast.
			 AppGlobals.modeSwitcher.switchMode(AppGlobals.mainContext, 1);
		 }
		 
		 dlg.dismiss();
		 
	}//if(configValue==2) 
    else
    {
    	
    	 // The switch is refused, so the radio buttons go back to the mode in modeChoice. The next
    	 // successful switch then shows no toast.
    	 pendingSwitch=1;
		 if(AppGlobals.modeChoice==0)
		    rb2.setChecked(true);
		 else if(AppGlobals.modeChoice==1)
		     rb3.setChecked(true);
			 
		 showActionDialog(AppGlobals.mainContext, AppGlobals.mainContext.getResources().getString(R.string.ns_menu_snippet2), 
				                               AppGlobals.mainContext.getResources().getString(R.string.str43), 3);
		 dlg.dismiss();
    	
    }// else
 	
}//public void selectNormalMode


//==========================================================================================
void loadBannerAd()
{
		adView = (AdView)findViewById(R.id.ad);
		checkAdUnit(1, AppGlobals.currentActivity);
		AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);
	    AdListener listener = new AdListener(){

	    	@Override
	    	public void onAdLoaded()
	    	{
	    		 // The banner stays hidden until an ad loads.
	    		 adView.setVisibility(View.VISIBLE);
	    		 super.onAdLoaded();
	    	}

	    };
        adView.setAdListener(listener);
	
}//void loadBannerAd

//===============================================================================
public void writeDecodedBytesToFile(byte[] bytes, File file)
{
	try
	{
		// FileOutputStream replaces any existing file content. The finally block closes the stream
		// even when write fails.
		FileOutputStream stream = new FileOutputStream(file);
		try
		{
			stream.write(bytes);
		}
		finally
		{
			stream.close();
		}
	}
	catch (Exception e)
	{
		// Any failure, including opening the file, is only logged. The caller cannot tell, and the
		// file may be left partial.
		Log.w("KAKA1", "<<< writeDecodedBytesToFile Exception>>>");
	}
}//public void writeDecodedBytesToFile

//===============================================================================
public void initializeChannelAdapter()
{
	Log.w("KAKA1", ">>>initializeChannelAdapter");
	View view = AppGlobals.loadingView;
	view.startAnimation(AnimationUtils.loadAnimation(AppGlobals.mainContext, R.anim.fading_out));
	AppGlobals.loadingView.setVisibility(View.GONE);
	resetChannelView();
	ChannelAdapter adapter = AppGlobals.channelAdapter = new ChannelAdapter(R.layout.channels_item_grid, 0);
	AppGlobals.channelGrid.setAdapter(adapter);
	// channel_col_num must hold an integer string, or parseInt throws. The default is 2 columns.
	AppGlobals.channelGrid.setNumColumns(Integer.parseInt(AppGlobals.prefs.getString("channel_col_num", "2")));
	refreshChannelGrid();
	AppGlobals.rokuChannels = AppGlobals.prefs.getString("roku_channels", "0");
}//public void initializeChannelAdapter

//=====================================================================================

public void showInterstitialAd()
{  
	// This starts an asynchronous load and marks adRequested. The loaded ad is kept in
	// interstitialAd and is not shown by this method.
	adRequested=1;
    AdRequest adRequest = new AdRequest.Builder().build();
	InterstitialAd.load(AppGlobals.mainContext, getAdUnitId(), adRequest, new InterstitialAdLoadCallback() {
        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            interstitialAd = null;
            String error =
                    String.format(
                            "domain: %s, code: %d, message: %s",
                            loadAdError.getDomain(), Integer.valueOf(loadAdError.getCode()), loadAdError.getMessage());
        }

        @Override
        public void onAdLoaded(InterstitialAd ad) 
        {
            interstitialAd = ad;
            checkAdUnit(2,AppGlobals.currentActivity);
		          ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Clearing the reference after dismissal keeps a used ad from being
                        // reused.
                        interstitialAd = null;
                        // With adFlowStep 0, a dismissed ad starts another load, but only while
                        // the activity is alive and getStoredChoice returns non-zero. With any
                        // other step, only adStatus 7 or 10 opens the store.
                        if(adFlowStep==0)
                        {
	                        if (!AppGlobals.currentActivity.isFinishing())
	                        {
	                        	int selectedChoice = getStoredChoice(AppGlobals.mainContext);
	                            if(selectedChoice!=0)
	                              showInterstitialAd();
	                        }  
                        }
                        else
                        {
                           if(adStatus==7||adStatus==10)
                           {
                              openStore(AppGlobals.mainContext);
                           }

                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // A failed show also drops the ad, so the next call must load a new one.
                        interstitialAd = null;
                        Log.d("KAKA", "The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                    	Log.d("KAKA", "The ad was shown.");
                    }
                });
	    }// public void onAdLoaded(InterstitialAd ad)
    });  
	
}//public void showInterstitialAd()

//=======================================================================================
public void showIrConfigDialog2(final Context context)
{
		 final Dialog dialog1 = new Dialog(this);
     	 dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	 dialog1.setContentView(R.layout.ir_config_dialog_new);
   		 
   	     // This is 20 dp in pixels; at density 2.0 the margin is 40 px.
   	     int margin=(int)(20*AppGlobals.mainContext.getResources().getDisplayMetrics().density); 
   	     Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    	 WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    	 lp.copyFrom(dialog1.getWindow().getAttributes()); 
    	 lp.width=display.getWidth()-margin;

    	 dialog1.getWindow().setAttributes(lp); 
   		 
    	    configNum=configEntries.length;
    		AppGlobals.irConfigType=Integer.parseInt(AppGlobals.prefs.getString("ir_config_type", "0"));
    		
            for(int i=0;i<configNum;i++)
            {
                     // Only indices 0 to 6 get a label. Labels are appended to the configLabels
                     // field.
                     if(i<=4)
    	     	 	  configLabels=configLabels+"Configuration "+i+":";
   	                 else if(i==5)
   	                  configLabels=configLabels+"Configuration "+i+" (Now TV 1)"+":"; 
   	                 else if(i==6)
                      configLabels=configLabels+"Configuration "+i+" (Now TV 2)"+":"; 
     	       }


           // split drops trailing empty strings, so "Configuration 0:Configuration 1:" yields two
           // items, not three.
           configItems=configLabels.split(":");
     	   configList=(ListView)dialog1.findViewById(R.id.configList);        
        
           final BaseAdapter adapter1 = new ConfigListAdapter(R.layout.config_list_item, dialog1);  
           configList.setAdapter(adapter1); 
           adapter1.notifyDataSetChanged();    

   		Button canBtn = (Button) dialog1.findViewById(R.id.canbtn);  
   		canBtn.setOnClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View v) {
	                  // Cancel reapplies the type stored under ir_config_type through
	                  // changeIrConfigType.
	                  AppGlobals.irConfigType=Integer.parseInt(AppGlobals.prefs.getString("ir_config_type", "0"));
	   				  changeIrConfigType(context, AppGlobals.irConfigType, dialog1);
			  }

			});
   		
   		ImageButton ques_btn = (ImageButton)dialog1.findViewById(R.id.ques);   
	    ques_btn.setOnClickListener(new View.OnClickListener() {      
		  @Override
		  public void onClick(View v) {
		      MainActivity.showIrConfigDialog(context);
		  }
	  });
   		
   	dialog1.show(); 
}//public void showIrConfigDialog2

//======================================================================================
public void selectIrMode(RadioButton rb2, RadioButton rb3, Dialog dlg, Context context)
{
	 Log.w("TOTO", "Global.ir_avail:- "+AppGlobals.irAvailability);
	 refreshIrState(context);

	 if(AppGlobals.irAvailability==1)
	 {    
		 AppGlobals.prefsEditor.putString("my_mode","1");
		 AppGlobals.myMode=1;
		 
		 // A pending switch skips the configuration dialog once and is cleared.
		 if(pendingSwitch==0)
		 {
				 showIrConfigDialog2(AppGlobals.mainContext);
		 }
		 else
			 pendingSwitch=0;
		 AppGlobals.prefsEditor.commit();
		 // Re-reading my_mode after the commit makes modeChoice 1.
		 AppGlobals.modeChoice=Integer.parseInt(AppGlobals.prefs.getString("my_mode", "0"));
	     dlg.dismiss();  
	 }
	 else// IR is not available: restore the previous selection
	 {        
			   // IR mode was not entered, so pendingSwitch is cleared and the radio buttons return
			   // to modeChoice.
			   pendingSwitch=0;
			   int temp=AppGlobals.modeChoice;
			   if(temp==0)
		          rb2.setChecked(true);
			  else if(temp==1)
				  rb3.setChecked(true);
			 
			   showActionDialog(AppGlobals.mainContext, AppGlobals.mainContext.getResources().getString(R.string.ns_menu_snippet2), 
					                                 AppGlobals.mainContext.getResources().getString(R.string.noIR), 0);
			   dlg.dismiss();
	 }// else
	 
}//public void selectIrMode

//===========================================================================================
}
