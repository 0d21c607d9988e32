/*
 * Page that shows a list of folders; tapping one switches to a grid of that folder's videos, where
 * a tap can publish a video and open it full screen and a long press starts multi-selection.
 * onCreateView inflates the layout, stores its container, grid and list in the shared AppState
 * statics, wires the listeners, then creates a MediaHelper and loads the content. The listeners
 * only write AppState fields and call MediaHelper and StreamingMedia, so the visible range,
 * selection mode and tab title are shared with those classes through AppState. The grid and list
 * must be in AppState before setupListeners runs, because it attaches listeners to them.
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
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import roid.spikesroid.roku_tv_remote.MainActivity.AppConfig;
import roid.spikesroid.roku_tv_remote.StreamingMedia.AppState;

public class ArchiveFragment extends Fragment {

    // Store instance variables
    View rootView = null;
    /**
     * Created in onCreateView after setupListeners, so the listeners read it only at click or
     * scroll time, once it is set.
     */
    MediaHelper controller;
    /**
     * Host activity cast from AppState.hostActivity; used to publish the tapped video.
     */
    StreamingMedia streamingMedia;
    Activity activity;
    Context appContext;
    /**
     * Stores page, seq and title in the arguments bundle under the keys "param1", "param2" and
     * "param3"; the fragment gets them back through getArguments.
     */
    public static ArchiveFragment newInstance(int page, int seq, String title) {
        ArchiveFragment fragmentFirst = new ArchiveFragment();
        Bundle args = new Bundle();
        args.putInt("param1", page);
        args.putInt("param2", seq);
        args.putString("param3", title);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }


    /**
     * Reads AppState.videoGrid and videoList, so it must run after onCreateView has assigned them;
     * otherwise the setOn... calls fail on null.
     */
    public void setupListeners(){
        streamingMedia= (StreamingMedia) AppState.hostActivity;
        // Header, footer and the two no-media texts are published to AppState here.
        AppState.videoHeader = rootView.findViewById(R.id.mycontainer);
        AppState.videoFooter = rootView.findViewById(R.id.noMediaLayout);
        AppState.videoTitle = rootView.findViewById(R.id.noMediaText1);
        AppState.videoSubtitle = rootView.findViewById(R.id.noMediaText2);
        AppState.videoList.setOnItemClickListener(new ListView.OnItemClickListener() {
            @SuppressLint("ResourceAsColor")
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Haptic feedback is skipped when the vibration setting is "0" (off).
                if (!AppConfig.vibratorOnOff.equals("0")) AppState.vibrator.vibrate(AppState.vibrateMillis);
                // Opening a folder resets the visible range to items 0 up to 21, the same pair the
                // idle-scroll listener updates.
                AppState.videoFlag = 0;
                AppState.videoLimit = 21;
                // Marks that the grid of a folder is showing instead of the folder list.
                AppState.backState = 1;
                AppState.videoGrid.setVisibility(View.VISIBLE);
                AppState.videoList.setVisibility(View.GONE);
                // Clears the loaded flag and records the tapped folder's name before
                // loadAndRefresh reloads the grid for it.
                AppState.videoTabLoaded = 0;
                AppState.videoTabTitle = AppState.folderNames[position];
                controller.loadAndRefresh(1,1);
            }
        });
        AppState.videoGrid.setOnItemLongClickListener(new GridView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
                // Unlike a list tap, this vibrates without checking AppConfig.vibratorOnOff.
                AppState.vibrator.vibrate(AppState.vibrateMillis);
                // Enters selection mode with the tapped cell as the first selected item.
                controller.selectCurrentPaths();
                controller.setSelectionMode(true);
                controller.toggleSelection(pos);
                // Returning true consumes the long press, so the grid's click listener does not
                // also fire for it.
                return true;
            }
        });
        AppState.videoGrid.setOnItemClickListener(new GridView.OnItemClickListener() {
            @SuppressLint("ResourceAsColor")
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Outside selection mode a tap opens the video; in selection mode it only toggles
                // that cell.
                if (AppState.selectionMode==0){
                    String selectedPath = AppState.videoNames[position];
                    if (controller.fileExists(selectedPath)==1){
                        // The file is published to the device only while connected and no slide is
                        // pending. The full-screen player opens without a connection too, but only
                        // once videoDurationTexts and fileLengths exist.
                        if (AppState.serverConnected==1 && AppState.pendingSlide==0){
                            // Switches the toolbar icon to streaming and records the file as the
                            // one being shown before publishing it.
                            AppState.searchItem.setIcon(R.drawable.ic_streaming_on_24);
                            AppState.slideshowActive=1;
                            AppState.currentFilePath = AppState.videoNames[position];
                            streamingMedia.publishMedia(AppState.videoNames[position]);
                        }
                        if (AppState.videoDurationTexts!=null && AppState.fileLengths!=null) {
                            // Loads a missing duration before the player opens, so the player
                            // activity can find it in videoDurationTexts.
                            if (AppState.videoDurationTexts.get(selectedPath)==null){
                                controller.loadDuration(selectedPath, 1);}
                            Intent fullScreenIntent = new Intent(activity, MediaActivity.class);
                            // Extras tell MediaActivity which page ("frag" = 1) and which position
                            // in AppState.videoNames to play.
                            fullScreenIntent.putExtra("frag", 1);
                            fullScreenIntent.putExtra("pos", position);
                            activity.startActivity(fullScreenIntent);
                        }
                    }
                } else {
                    controller.toggleSelection(position);
                }
            }
        });
        // Thumbnails are requested only when scrolling stops, not on every scroll step, so a fling
        // does not start loads for cells that pass by.
        AppState.videoGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Saves the visible range as first index and one past the last; for example,
                    // items 6 to 26 on screen give videoFlag 6 and videoLimit 27.
                    AppState.videoFlag = AppState.videoGrid.getFirstVisiblePosition();
                    AppState.videoLimit = AppState.videoGrid.getLastVisiblePosition() + 1;
                    controller.updateBitmapsAsync(1);

                }
            }
        });
    }

    public ArchiveFragment() {
        // Required empty public constructor
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView =
                inflater.inflate(R.layout.fragment_layout, container, false);
        activity = getActivity();
        appContext = getActivity().getApplicationContext();
        // The container's background takes AppState.textColor.
        AppState.videoContainer = rootView.findViewById(R.id.openedWindows);
        AppState.videoContainer.setBackgroundColor(AppState.textColor);
        AppState.videoGrid = rootView.findViewById(R.id.grid_archive);
        AppState.videoList = rootView.findViewById(R.id.list_archive);
        // Listeners are wired before the controller exists; they use it only when events arrive
        // later.
        setupListeners();
        controller=new MediaHelper(activity, appContext);
        // Initial load of the page's content through the new controller.
        controller.loadAndRefresh(1,1);
        return rootView;
    }
}
