package roid.spikesroid.roku_tv_remote;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

	Button buttonChannels,buttonKeyboard,buttonStreaming,buttonEnter;
	ImageButton backButton,buttonHome,buttonReplay,buttonInfo,buttonRewind,buttonPlayPause,buttonFwd,
			buttonPower,buttonPlisten,buttonInput,buttonVolDown,buttonMute,buttonVolUp,
			buttonUp,buttonDown,buttonLeft,buttonRight;
	ImageButton menuButton;
	RelativeLayout footerLayout,mainLayout;
	Context appContext;

	int[] keyCodesB;
	int[] channelColorsA;
	Animation fadeAnimation;

	private ConsentInformation consentInformation;

	String storeName="google";
	// Expected publisher id digits of the ad unit ids, as character codes
	byte[] publisherIdBytes={48,48,48,48,48,48,48,48,48,48,48,48,48,48,48,48};
	
	String strMacAddrs=null,pendingCommand=null,lastCommand=null,channelLabel=null,noInternetSubtitle = null;
	int tries=0,lastSentMode=0,defaultMode=2,periodsCount=0,lastKeyAction=4;
	int firstFlag=1,secondFlag=1,thirdFlag=0;
	int primaryWidth=0,primaryHeight=0;
	int fifthFlag=0;
	String statusMessage="";
	int channelCount2=0;
	int retryCount2=0;
	int adCheckCount=0;
	int lastPlayed=0;
	int adsAllowedFlag=1;
	int popupShownCount=0;
	int infoDialogFlag=0;
	c2.a_2 interstitialAd=null;
	AdView adView=null;



	public void rateApp(){
		// Both pop-up flags are cleared before leaving for the store, so the rating prompt is
		// reset whichever store opens.
		popupShownCount=0;
		AppGlobals.prefsEditor.putString("show_pop_up_flag", "0");
		AppGlobals.prefsEditor.putString("show_popup_interval_flag", "0");
		AppGlobals.prefsEditor.commit();

		if(storeName.equals("google")){
			try{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// Pinned to the Play Store package. If that package is absent,
				// ActivityNotFoundException falls through to the web link.
				intent.setPackage("com.android.vending");
				// The value from getStoreLink mode 3 is appended to the store scheme, while mode 1
				// is opened as a complete URL.
				intent.setData(Uri.parse("market://details?id=" + getStoreLink(3, AppGlobals.mainContext)));
				startActivity(intent);
			}catch(ActivityNotFoundException e){
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getStoreLink(1, AppGlobals.mainContext))));
			}
		}else if(storeName.equals("samsung")){
			try{
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("samsungapps://ProductDetail/" + getStoreLink(3, AppGlobals.mainContext))));
			}catch(ActivityNotFoundException e){
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getStoreLink(1, AppGlobals.mainContext))));
			}
		}else if(storeName.equals("amazon")){
			try{
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("amzn://apps/android?p=" + getStoreLink(3, AppGlobals.mainContext))));
			}catch(ActivityNotFoundException e){
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getStoreLink(1, AppGlobals.mainContext))));
			}
		}else{
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getStoreLink(1, AppGlobals.mainContext))));
		}
	}

	/**
	 * Must run after the content view is set, or findViewById returns null and setOnClickListener
	 * throws. The listener fields are read at call time, so they must already be assigned.
	 */
	public void bindButtons(){
		{
			backButton = (ImageButton)findViewById(roid.spikesroid.roku_tv_remote.R.id.r_back);
			backButton.setOnClickListener(clickListener);


		}
		{
			buttonHome = (ImageButton)findViewById(roid.spikesroid.roku_tv_remote.R.id.r_home);
			buttonHome.setOnClickListener(clickListener);

		}

		{
		buttonReplay = (ImageButton)findViewById(roid.spikesroid.roku_tv_remote.R.id.r_replay);
		buttonReplay.setOnClickListener(clickListener);

		}

		{
		buttonInfo = (ImageButton)findViewById(roid.spikesroid.roku_tv_remote.R.id.r_info);
		buttonInfo.setOnClickListener(clickListener);



		}
		{
			buttonRewind = (ImageButton)findViewById(roid.spikesroid.roku_tv_remote.R.id.r_rewind);
			buttonRewind.setOnClickListener(clickListener);


		}

		{
			buttonPlayPause = (ImageButton)findViewById(roid.spikesroid.roku_tv_remote.R.id.r_playpause);
			buttonPlayPause.setOnClickListener(clickListener);

		}

		{
			buttonFwd = (ImageButton)findViewById(roid.spikesroid.roku_tv_remote.R.id.r_forward);
			buttonFwd.setOnClickListener(clickListener);
		}

		{
			buttonPower = (ImageButton)findViewById(roid.spikesroid.roku_tv_remote.R.id.r_power);
			buttonPower.setOnClickListener(clickListener);

		}

		{
			buttonPlisten = (ImageButton)findViewById(roid.spikesroid.roku_tv_remote.R.id.r_plisten);
			buttonPlisten.setOnClickListener(clickListener);

		}

		{
			buttonChannels = (Button)findViewById(roid.spikesroid.roku_tv_remote.R.id.r_channels);
			buttonChannels.setOnClickListener(clickListener);
		}


		{
			buttonInput = (ImageButton)findViewById(roid.spikesroid.roku_tv_remote.R.id.r_input);

				buttonInput.setOnClickListener(clickListener);


		}

		{
			// Volume and direction buttons also get touch and long-press listeners. The other
			// buttons get only the click listener.
			buttonVolDown = (ImageButton)findViewById(roid.spikesroid.roku_tv_remote.R.id.r_voldown);
			buttonVolDown.setOnClickListener(clickListener);
			buttonVolDown.setOnTouchListener(MainActivity.this.touchListener);
			buttonVolDown.setOnLongClickListener(longPressListener);


		}

		{
			buttonMute = (ImageButton)findViewById(roid.spikesroid.roku_tv_remote.R.id.r_mute);
			buttonMute.setOnClickListener(clickListener);



		}
		{
			buttonVolUp = (ImageButton)findViewById(roid.spikesroid.roku_tv_remote.R.id.r_volup);
			buttonVolUp.setOnClickListener(clickListener);
			buttonVolUp.setOnTouchListener(MainActivity.this.touchListener);
			buttonVolUp.setOnLongClickListener(longPressListener);

		}

		{
			buttonKeyboard = (Button)findViewById(roid.spikesroid.roku_tv_remote.R.id.r_keyboard);
			buttonKeyboard.setOnClickListener(clickListener);
		}
		{
			buttonStreaming = (Button)findViewById(roid.spikesroid.roku_tv_remote.R.id.r_streaming);

			buttonStreaming.setOnClickListener(clickListener);



		}

		{
			buttonEnter = (Button)findViewById(roid.spikesroid.roku_tv_remote.R.id.r_enter);
			buttonEnter.setOnClickListener(clickListener);




		}



		footerLayout = findViewById(roid.spikesroid.roku_tv_remote.R.id.l1_panel_1);

				/*** BIND DIRECTIONAL PAD - STARTS ***/
				{
					buttonUp = (ImageButton)findViewById(roid.spikesroid.roku_tv_remote.R.id.r_up);
					buttonUp.setOnClickListener(clickListener);
					buttonUp.setOnTouchListener(MainActivity.this.touchListener);
					buttonUp.setOnLongClickListener(longPressListener);



				}
				{
					buttonDown = (ImageButton)findViewById(roid.spikesroid.roku_tv_remote.R.id.r_down);
					buttonDown.setOnClickListener(clickListener);
					buttonDown.setOnTouchListener(MainActivity.this.touchListener);
					buttonDown.setOnLongClickListener(longPressListener);


				}
				{
					buttonLeft = (ImageButton)findViewById(roid.spikesroid.roku_tv_remote.R.id.r_left);
					buttonLeft.setOnClickListener(clickListener);
					buttonLeft.setOnTouchListener(MainActivity.this.touchListener);
					buttonLeft.setOnLongClickListener(longPressListener);


				}
				{
					buttonRight = (ImageButton)findViewById(roid.spikesroid.roku_tv_remote.R.id.r_right);
					buttonRight.setOnClickListener(clickListener);
					buttonRight.setOnTouchListener(MainActivity.this.touchListener);
					buttonRight.setOnLongClickListener(longPressListener);



				}
				/*** BIND DIRECTIONAL PAD - END ***/

            }

    public void applyRatingStyle(Dialog d){
    		TextView rateText = d.findViewById(roid.spikesroid.roku_tv_remote.R.id.rateText);
    		TextView msgView = d.findViewById(roid.spikesroid.roku_tv_remote.R.id.info);
    		RelativeLayout ratingPanel = d.findViewById(roid.spikesroid.roku_tv_remote.R.id.ratingPopUp) ;

    		// Themes 1 and 2 get flat light colours, and themes 3 to 5 get the filled drawable
    		// plus an accent on rateText. Any other theme keeps the layout defaults.
    		if(AppGlobals.themeChoice.equals("1") || AppGlobals.themeChoice.equals("2")){
    			int textColor = Color.parseColor("#57696F");
    			
    			int backColor = Color.parseColor("#EBF1F5"); 

    			ratingPanel.setBackgroundColor(backColor);
    			
    			msgView.setTextColor(textColor);
				}else if(AppGlobals.themeChoice.equals("3") || AppGlobals.themeChoice.equals("4") || AppGlobals.themeChoice.equals("5")){
					int textColor = Color.parseColor("#AAAAAA");
					
					ratingPanel.setBackgroundResource(roid.spikesroid.roku_tv_remote.R.drawable.basic_rect_filled);

					msgView.setTextColor(textColor);

					
					int rateTextColor = Color.parseColor("#846bfd");
					rateText.setTextColor(rateTextColor);
						}
	}

 

    public void showModeDialog(final Context c){
    	
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(roid.spikesroid.roku_tv_remote.R.layout.mode_dialog_new1);

	
		// 40dp converted to pixels and used as the side margin. At density 2.0 that is 80px, so a
		// 1080px-wide screen gives a 1000px dialog.
		int pxWidth = (int)((40* (AppGlobals.mainContext.getResources().getDisplayMetrics().density)));
		Display display = ((WindowManager) c.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = display.getWidth() - pxWidth;
		dialog.getWindow().setAttributes(lp);
		
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
		RelativeLayout contact1 = (RelativeLayout) dialog.findViewById(R.id.contact1);
		Animation bounceAnimation =
				AnimationUtils.loadAnimation(this, R.anim.bounce_slow);
		contact1.startAnimation(bounceAnimation);
		
		applyDialogTheme(dialog);
		
		// Only modes 0 and 1 pre-check a radio button. Any other stored value leaves both
		// unchecked.
		AppGlobals.connectionMode=Integer.parseInt(AppGlobals.prefs.getString("my_mode", "0")); 
		
		
		Button accept = (Button) dialog.findViewById(R.id.canbtn);
		ImageButton helpbtn = (ImageButton) dialog.findViewById(R.id.ques);
		
		final RadioButton r00 = (RadioButton) dialog.findViewById(R.id.mode00);
		final RadioButton r11 = (RadioButton) dialog.findViewById(R.id.mode11);
		final RelativeLayout btnpanel1 = (RelativeLayout) dialog.findViewById(R.id.btnpanel1);
		final RelativeLayout btnpanel2 = (RelativeLayout) dialog.findViewById(R.id.btnpanel2);
		
	
		if(AppGlobals.connectionMode == 0)
				r00.setChecked(true);
			else if(AppGlobals.connectionMode == 1)
				r11.setChecked(true);
				
				
			
			
			// Each radio button and its row panel share the same handler, so tapping either one
			// has the same effect.
			r00.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					selectNormalMode(r00, r11, dialog, AppGlobals.prefsEditor, c);
				}
	        });
			
			
			r11.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					selectIrMode(r00, r11, dialog, c);
				}
	        });
			
			
			btnpanel1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					selectNormalMode(r00, r11, dialog, AppGlobals.prefsEditor, c);
				}
	        });
			
			btnpanel2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					selectIrMode(r00, r11, dialog, c);
				}
	        });
			
			accept.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					// Re-read on close so connectionMode matches the mode stored by the selection
					// handlers.
					AppGlobals.connectionMode=Integer.parseInt(AppGlobals.prefs.getString("my_mode", "0"));
					
					dialog.dismiss(); 
				}
	        });
			
			helpbtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showModesInfoDialog(c);
				}
	        });
		

		dialog.show(); 
		
		}

	public void inputPopupMenu(View v){
		ContextThemeWrapper w = new ContextThemeWrapper(AppGlobals.mainContext, roid.spikesroid.roku_tv_remote.R.style.CustomPopUpStyle);
		PopupMenu popup = new PopupMenu(w, v);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(roid.spikesroid.roku_tv_remote.R.menu.input_menu_with_icons, popup.getMenu());

		  // force the popup to show the menu item icons
			try {
				// The field named "mPopup" is looked up among PopupMenu's own declared fields. If
				// it is absent, or the setForceShowIcon call fails, the error is only printed and
				// the menu still shows, without icons.
				Field[] fields = popup.getClass().getDeclaredFields();
				for (Field field : fields) {
					if ("mPopup".equals(field.getName())) {
						field.setAccessible(true);
						Object menuPopupHelper = field.get(popup);
						Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
						Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
						setForceIcons.invoke(menuPopupHelper, true);
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		
		
		// highlight the last chosen input
		int lastInputCode= Integer.parseInt(AppGlobals.prefs.getString("input_choice", "-1"));
			// Menu positions are compared with the stored choice. The handlers store "0" to "5"
			// for option1 to option6, so the highlight is right only while those items keep that
			// order in the menu. The default -1 highlights nothing. A non-numeric stored value
			// makes parseInt throw.
			for(int m=0;m<popup.getMenu().size();m++){
				if(m == lastInputCode){
					MenuItem item = popup.getMenu().getItem(m);

						SpannableString s = new SpannableString(item.getTitle());
						s.setSpan(new ForegroundColorSpan(Color.parseColor("#846BFD")), 0, s.length(), 0);

						item.setTitle(s);
				}

			}

	                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
	                        @Override
	                            public boolean onMenuItemClick(MenuItem item) {
									switch (item.getItemId()) {
										case R.id.option1:
											// Each input choice sends its key-press, then stores
											// its position, which is used for the highlight the
											// next time.
											sendCommand("{\"request\":\"key-press\",\"request-id\":\""+ AppGlobals.requestId+"\",\"param-key\":\"InputHDMI1\"}");
											Toast.makeText(AppGlobals.mainContext, "HDMI 1 Selected", Toast.LENGTH_SHORT).show();
											AppGlobals.prefsEditor.putString("input_choice", "0");
											AppGlobals.prefsEditor.commit();
			                                return true;

			                            case R.id.option2:
											sendCommand("{\"request\":\"key-press\",\"request-id\":\""+ AppGlobals.requestId+"\",\"param-key\":\"InputHDMI2\"}");
			                                Toast.makeText(AppGlobals.mainContext, "HDMI 2 Selected", Toast.LENGTH_SHORT).show();
											AppGlobals.prefsEditor.putString("input_choice", "1");
											AppGlobals.prefsEditor.commit();
												return true;

											case R.id.option3:
												sendCommand("{\"request\":\"key-press\",\"request-id\":\""+ AppGlobals.requestId+"\",\"param-key\":\"InputHDMI3\"}");
												Toast.makeText(AppGlobals.mainContext, "HDMI 3 Selected", Toast.LENGTH_SHORT).show();
												AppGlobals.prefsEditor.putString("input_choice", "2");
												AppGlobals.prefsEditor.commit();
												return true;

											case R.id.option4:
												sendCommand("{\"request\":\"key-press\",\"request-id\":\""+ AppGlobals.requestId+"\",\"param-key\":\"InputHDMI4\"}");
												Toast.makeText(AppGlobals.mainContext, "HDMI 4 Selected", Toast.LENGTH_SHORT).show();
												AppGlobals.prefsEditor.putString("input_choice", "3");
												AppGlobals.prefsEditor.commit();
												return true;
	
											case R.id.option5:
												sendCommand("{\"request\":\"key-press\",\"request-id\":\""+ AppGlobals.requestId+"\",\"param-key\":\"InputTuner\"}");
												Toast.makeText(AppGlobals.mainContext, "TV Tuner Selected", Toast.LENGTH_SHORT).show();
												AppGlobals.prefsEditor.putString("input_choice", "4");
												AppGlobals.prefsEditor.commit();
												return true;
	
											case R.id.option6:
												sendCommand("{\"request\":\"key-press\",\"request-id\":\""+ AppGlobals.requestId+"\",\"param-key\":\"InputAV1\"}");
												Toast.makeText(AppGlobals.mainContext, "AV 1 Selected", Toast.LENGTH_SHORT).show();
												AppGlobals.prefsEditor.putString("input_choice", "5");
												AppGlobals.prefsEditor.commit();
												return true;
	
	
											default:
			                                return false;
			                        }
			                    }
			                });
			popup.show();

	}

    public int changeChannelLayout(String channel){
		int lcChoice = 0;

		// Returns 1 when exactly one of the layout choice and the channel is "0". Choice "0" with
		// channel "2" gives 1. Choice "3" with channel "5" gives 0. Choice "0" with channel "0"
		// gives 0. A null channel throws.
		if((AppGlobals.channelLayoutChoice.equals("0") && !channel.equals("0"))
				|| (!AppGlobals.channelLayoutChoice.equals("0") && channel.equals("0")))
					lcChoice = 1;

		Log.w("KAKA1","<<< changeChannelLayout>>> " + lcChoice);

		return lcChoice;
	}


    public void showModesInfoDialog(final Context c){
		
		final Dialog dialog = new Dialog(c);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		 
		
		dialog.setContentView(roid.spikesroid.roku_tv_remote.R.layout.modes_info);
		Button btn = (Button) dialog.findViewById(R.id.savebtn);
		final ImageView HandImage = (ImageView) dialog.findViewById(R.id.pointingHand);
		 
		Animation shakeAnimation = 
		AnimationUtils.loadAnimation(c, R.anim.shake_slow_y);
		HandImage.startAnimation(shakeAnimation);


		// 28dp margin. At density 3.0 this is 84px.
		int px = (int) (28 * (c.getResources().getDisplayMetrics().density));
	    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
		Display display = ((WindowManager) c.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = display.getWidth() - px;
		dialog.getWindow().setAttributes(lp);
		
			 
		
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		
		// The dialog is not shown on a finishing activity, and any failure to show it is ignored.
		try{ 
			if(!isFinishing())
				dialog.show();  
			}catch(Exception e){}

}
	


    /**
     * The adapter is set up before the list is loaded into it.
     */
    public void channelFunction(){
		Log.w("KAKA1", ">>>channelFunction");
    	initChannelAdapter();
				loadChannelList();
    }

    public void requestConsentInfo() {
		// users are not tagged as under the age of consent
		 ConsentRequestParameters params = new ConsentRequestParameters.Builder()
				.setTagForUnderAgeOfConsent(false)
				.build();

    	consentInformation = UserMessagingPlatform.getConsentInformation(this);

		consentInformation.requestConsentInfoUpdate(this, params, () -> onConsentInfoUpdated(), formError ->
				 onConsentError(formError) );

		// consent from a previous session can already allow ads
    	if (consentInformation.canRequestAds()) {
    		Log.d("KAKA1", "!!! Previous Consent was Available !!!");
			startAds2();}
    	else
    		Log.d("KAKA1", "!!! Previous Consent was NOT Available !!!");
    }

    public int getStoredChoice(Context c){

    	NetworkStatus connectionStatus = new NetworkStatus(c);

	    	int storedValue= connectionStatus.getConnectionType();

	    	// A connection type of 0 falls back to the active connection type.
	    	if(storedValue==0)
	    		storedValue= connectionStatus.getActiveConnectionType();

		return storedValue;
    }

    public void resetPrefsIfOldVersion(){

    	int RESET=Integer.parseInt(AppGlobals.prefs.getString("pref_reset", "0"));
    	int currVerCode=0;
    	
		try {

			currVerCode = MainActivity.this.getPackageManager().getPackageInfo(AppGlobals.mainContext.getPackageName(), 0).versionCode;

		} catch (Exception e) {
		}

    	Log.w("KAKA3","currVerCode:"+currVerCode);
		Log.w("KAKA3","pref_reset:"+RESET);

		// If the version lookup fails, currVerCode stays 0 and passes this test. The reset then
		// still runs once.
		if((currVerCode<=51)
				&&(RESET==0)){

			Log.w("KAKA3","!!! RESET SUCCESSFULLY !!!");

			// The flag is committed before resetSettings, so the reset happens at most once even
			// if resetSettings fails.
			AppGlobals.prefsEditor.putString("pref_reset", "1");
			AppGlobals.prefsEditor.commit();

			AppGlobals.settingsManager.resetSettings();
    	}
    	
		
	}

    public void showInfoDialog(final Context c, final int caller){
		// Cleared only by the button or by cancel. If the dialog is never shown because the
		// activity is finishing, the flag stays 1.
		infoDialogFlag=1;

		final Dialog dialog = new Dialog(c);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		
		dialog.setContentView(roid.spikesroid.roku_tv_remote.R.layout.common_dlg);
	
		Display display = ((WindowManager) c.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		lp.copyFrom(dialog.getWindow().getAttributes());
		// 100 raw pixels, not dp, so the margin looks smaller on denser screens.
		lp.width = display.getWidth() - 100;
		dialog.getWindow().setAttributes(lp);
		
    	
	    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
		Button btn = (Button) dialog.findViewById(R.id.enterbtn);
		TextView titleText = (TextView)dialog.findViewById(R.id.title);
		String titleData = c.getResources().getString(R.string.information);
		String Caps = titleData.toUpperCase();
		titleText.setText(Caps);

		String msgText = "";
		// Callers 1, 2 and 4 name the feature the device lacks, and caller 3 gives power-source
		// advice. Any other caller shows an empty message.
		if(caller == 1)
		{
			msgText = "- Your ROKU device does not support this feature." +
					   "\n\n- " + "Volume and Mute" +
					   " function is supported by ROKU TVs and Selective ROKU Devices only." +
					   "\n";
		}else if(caller == 2){
			msgText = "- Your ROKU device does not support this feature." +
					  "\n\n- " + "Power" +
					  " function is supported by ROKU TVs and Selective ROKU Devices only." +
					  "\n";

		}else if(caller == 3){
			msgText="- Connect your ROKU Device to External power source and Restart your TV,ROKU and WiFi\n\n" +
					"- ROKU Device must NOT be connected to your TV USB power source." +
					"\n\n\nWHY?  When TV is switched OFF, ROKU is switched off too and can not receive commands anymore.";
		}else if(caller == 4){
			msgText="- Your ROKU device does not support this feature." +
					"\n\n- " + "Private Listening" +
					" function is supported by ROKU TVs and Selective ROKU Devices only." +
					"\n";
		}

		TextView msgView = (TextView)dialog.findViewById(R.id.msg);

		msgView.setText(msgText);
		
		RelativeLayout ratingPanel = (RelativeLayout) dialog.findViewById(R.id.contact);
		
		ratingPanel.setBackgroundResource(roid.spikesroid.roku_tv_remote.R.drawable.basic_rect_filled);

					
		
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				infoDialogFlag=0;

				dialog.dismiss();
			}
        });

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog)   {
				infoDialogFlag=0;
				dialog.dismiss();

			}
		});

		try{ 
			if(!isFinishing())
				dialog.show();  
			}catch(Exception e){}

	
	
}


// Closes the app when the loaded ad unit does not belong to the expected publisher id
public void checkAdUnit(int request,Activity aX){
	
	
	// Built from character codes with the platform default charset. It is compared as text with
	// the id cut out of the ad unit string.
	String adUnitID2 = new String(publisherIdBytes);
	String fromAd = "";
	
	// Request 1 needs adView set and request 2 needs interstitialAd set. These reads are outside
	// the try, so a null here throws. Any other request value leaves fromAd empty.
	if(request==1){
		
		fromAd= adView.getAdUnitId();
	}else if(request==2){
		fromAd= interstitialAd.a();
	}else if(request==3){
		fromAd = AppGlobals.globalAd.a();
	}
		
	
	String AdUnitID =null;
	
		
		try{
			
			
			
 	// The id is the text between the last '-' and the first '/'. For example, "xx-yy-12345/678"
 	// gives "12345". With no '/', with a '-' after the '/', or with an empty fromAd, substring
 	// throws, AdUnitID stays null and nothing is closed.
 	AdUnitID= fromAd.substring(fromAd.lastIndexOf("-")+1, fromAd.indexOf("/"));
 	
 	
		}catch(Exception e){}
	
	
	
	if(AdUnitID!=null){
		
		// onInvalidAdUnit runs before finish, while the activity is still alive.
		if(!AdUnitID.equals(adUnitID2)){
			onInvalidAdUnit();
			finish();
		}
	}

 }


}
