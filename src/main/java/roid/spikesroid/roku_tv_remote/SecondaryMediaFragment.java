/*
 * Does the same job as PrimaryMediaFragment for the audio entries. It inflates the same layout,
 * stores its views in the audio fields of AppState and loads with MediaHelper kind 2. Its grid and
 * list must be assigned before setupViews wires the listeners, and the MediaHelper those listeners
 * call is created right after. A tap on a file may both publish it to a connected server and open
 * MediaActivity; the activity opens only once the duration maps exist. On creation it also shows
 * the floating action button, and it skips the hint and the tapped-photo reset.
 */
package roid.spikesroid.roku_tv_remote;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import roid.spikesroid.roku_tv_remote.StreamingMedia.AppState;

public class SecondaryMediaFragment extends Fragment {


    /**
     * Bundle keys used by newInstance.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    View rootView=null;
    MediaHelper controller;
    StreamingMedia streamingMedia;
    public SecondaryMediaFragment() {
        // Required empty public constructor
    }




    Activity activity;
    Context context;

    /**
     * Stores the three values in the argument bundle, which the fragment manager keeps when it
     * recreates the fragment.
     */
    public static SecondaryMediaFragment newInstance(int param1, int param2,String param3) {
        SecondaryMediaFragment fragment = new SecondaryMediaFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        args.putInt(ARG_PARAM2, param2);
        args.putString(ARG_PARAM3, param3);
        fragment.setArguments(args);
        return fragment;
    }
    public void setupViews(){
        // The host activity kept in AppState must be a StreamingMedia, or this cast throws
        // ClassCastException.
        streamingMedia = (StreamingMedia) AppState.hostActivity;
        AppState.audioHeader = (RelativeLayout) rootView.findViewById(R.id.mycontainer);
        AppState.audioFooter = (RelativeLayout) rootView.findViewById(R.id.noMediaLayout);
        AppState.audioTitle = (TextView) rootView.findViewById(R.id.noMediaText1);
        AppState.audioSubtitle = (TextView) rootView.findViewById(R.id.noMediaText2);
        AppState.audioList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onItemClick(AdapterView<?> arg0, final View arg1, final int arg2, long arg3) {
                // A vibration setting of "0" (off) skips the tap vibration.
                if (!MainActivity.AppConfig.vibratorOnOff.equals("0"))
                {
                    AppState.vibrator.vibrate(AppState.vibrateMillis);
                }
                // Opening a folder resets the window to the first 21 entries, hides the list and
                // shows the grid. It takes the title from folderNames and reloads kind 2.
                AppState.audioFlag = 0;
                AppState.audioLimit = 21;
                AppState.backState = 1;
                AppState.audioGrid.setVisibility(View.VISIBLE );
                AppState.audioList.setVisibility(View.GONE);
                AppState.audioTabLoaded = 0;
                AppState.audioTabTitle = AppState.folderNames[arg2];
                controller.loadAndRefresh(2, 1);
            }
        });
        // A long press vibrates whatever the vibration setting, enters selection mode and toggles
        // the item. Returning true stops a click from also firing.
        AppState.audioGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View v, int position, long id) {
                AppState.vibrator.vibrate(AppState.vibrateMillis);
                controller.selectCurrentPaths();
                controller.setSelectionMode(true);
                controller.toggleSelection(position);
                return true;
            }
        });

        AppState.audioGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onItemClick(AdapterView<?> arg0, final View arg1, final int position, long arg3) {
                if (AppState.selectionMode == 0) {
                    String filePath = AppState.audioNames[position];
                    int exists = controller.fileExists(filePath);
                    // A file that fileExists does not report as 1 is ignored.
                    if (exists == 1) {
                        // Publishing does not stop the block below. With a server connected and
                        // nothing pending, the file is recorded as currentFilePath and published,
                        // and MediaActivity can still open afterwards.
                        if (AppState.serverConnected == 1 && AppState.pendingSlide == 0) {
                            AppState.searchItem.setIcon(R.drawable.ic_streaming_on_24);
                            AppState.slideshowActive = 1;
                            AppState.currentFilePath = AppState.audioNames[position];
                            streamingMedia.publishMedia(AppState.audioNames[position]);
                        }
                        // The activity opens only when both duration maps exist. If this file has
                        // no duration text yet, it is requested first with kind 2.
                        if (AppState.audioDurationTexts != null && AppState.durations != null) {
                            if (AppState.audioDurationTexts.get(filePath) == null) {
                                controller.loadDuration(filePath, 2);
                            }
                            Intent i = new Intent(activity, MediaActivity.class);
                            i.putExtra("frag", 2);
                            i.putExtra("pos", position);
                            activity.startActivity(i);
                        }
                    }
                } else {
                    // In selection mode a tap only toggles the item's membership.
                    controller.toggleSelection(position);
                }

            }
        });

        AppState.audioGrid.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only an idle scroll updates the range. The limit is one past the last visible
                // item, so positions 0 to 20 give audioFlag 0 and audioLimit 21.
                if(scrollState== GridView.OnScrollListener.SCROLL_STATE_IDLE){
                    AppState.audioFlag = AppState.audioGrid.getFirstVisiblePosition();
                    AppState.audioLimit = AppState.audioGrid.getLastVisiblePosition() + 1;
                    controller.updateBitmapsAsync(2);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_layout, container, false);
        activity=getActivity();
        context=getActivity().getApplicationContext();
        AppState.audioContainer = rootView.findViewById(R.id.openedWindows);
        AppState.audioContainer.setBackgroundColor(AppState.textColor);
        AppState.audioGrid = rootView.findViewById(R.id.grid_archive);
        AppState.audioList = rootView.findViewById(R.id.list_archive);
        setupViews();
        controller=new MediaHelper(activity,context);
        AppState.backState=0;
        // The floating action button is made visible every time this view is created.
        AppState.fab.setVisibility(View.VISIBLE);
        controller.loadAndRefresh(2,1);
        return rootView;
    }
}
