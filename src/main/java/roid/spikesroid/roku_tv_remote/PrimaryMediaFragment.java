/*
 * Shows a folder list and a thumbnail grid from one inflated layout, and publishes its views into
 * static AppState fields shared with the rest of the app. onCreateView must fill photoGrid and
 * photoList before setupViews attaches listeners to them. It then builds the MediaHelper those
 * listeners call and loads content with loadAndRefresh(0, 1). Tapping a folder swaps the list for
 * the grid. Tapping a photo either streams it with its tile dimmed, when a server is connected and
 * no slide is pending, or opens MediaActivity at that position. Long presses start
 * multi-selection, and each idle scroll records the visible range and asks for its bitmaps.
 */
package roid.spikesroid.roku_tv_remote;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import roid.spikesroid.roku_tv_remote.MainActivity.AppConfig;
import roid.spikesroid.roku_tv_remote.StreamingMedia.AppState;

public class PrimaryMediaFragment extends Fragment {

    /**
     * Bundle keys for the three values newInstance stores in the fragment's arguments.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    View rootView=null;
    MediaHelper controller;
    StreamingMedia streamingMedia;
    public PrimaryMediaFragment() {
    }
    Activity activity;
    Context context;
    /**
     * Packs two ints and a string into the argument bundle, which the fragment manager keeps when
     * it recreates the fragment.
     */
    public static PrimaryMediaFragment newInstance(int param1, int param2,String param3) {
        PrimaryMediaFragment fragment = new PrimaryMediaFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        args.putInt(ARG_PARAM2, param2);
        args.putString(ARG_PARAM3, param3);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Keeps one grid tile dimmed at a time. AppConfig.tempH holds the last highlighted index (-1
     * for none) and AppConfig.blankBitmap holds its undimmed bitmap. For taps on 3 then 5, the
     * first call dims entry 3 and saves its original. The second call puts that original back
     * under entry 3, dims entry 5 and saves the original of 5.
     */
    public void updateHighlight(int clickedIndex) {
        // Restore the previously tapped photo's bitmap if it exists
        if (AppConfig.tempH != -1) {
            AppState.thumbnailCache.put(AppState.photoNames[AppConfig.tempH], AppConfig.blankBitmap);
        }

        Bitmap currentBitmap = AppState.thumbnailCache.get(AppState.photoNames[clickedIndex]);
        Bitmap dim = null;

        // When no bitmap is cached, null is written to the cache and saved as blankBitmap, so the
        // next restore writes null back.
        if (currentBitmap != null) {
            dim = dimBitmap(currentBitmap);
        }

        AppState.thumbnailCache.put(AppState.photoNames[clickedIndex], dim);
        AppConfig.tempH = clickedIndex;
        AppConfig.blankBitmap = currentBitmap;
        // Redraws the grid so the swapped cache entries appear.
        AppState.gridAdapter.notifyDataSetChanged();
    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size with the input drawn at alpha 70 of 255
     * (about 27% opaque) over transparent pixels, so the tile looks faded. The input bitmap is not
     * drawn on.
     */
    public Bitmap dimBitmap(Bitmap bitmap) {
        Bitmap dimmedBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(dimmedBitmap);
        Paint paint = new Paint();

        paint.setAlpha(70);

        canvas.drawBitmap(bitmap, 0, 0, paint);
        return dimmedBitmap;
    }
    public void setupViews(){

        // The host activity kept in AppState must be a StreamingMedia, or this cast throws
        // ClassCastException.
        streamingMedia = (StreamingMedia) AppState.hostActivity;
        AppState.photoHeader = (RelativeLayout) rootView.findViewById(R.id.mycontainer);
        AppState.photoFooter = (RelativeLayout) rootView.findViewById(R.id.noMediaLayout);
        AppState.photoTitle = (TextView) rootView.findViewById(R.id.noMediaText1);
        AppState.photoSubtitle = (TextView) rootView.findViewById(R.id.noMediaText2);

        // A folder tap resets the window to the first 21 items (flag 0, exclusive limit 21) and
        // switches from list to grid. It takes the folder name as the tab title and reloads with
        // kind 0.
        AppState.photoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onItemClick(AdapterView<?> arg0, final View arg1, final int arg2, long arg3) {
                if (!AppConfig.vibratorOnOff.equals("0"))
                {
                    AppState.vibrator.vibrate(AppState.vibrateMillis);
                }
                AppState.photoFlag = 0;
                AppState.photoLimit = 21;
                // backState goes to 1 here and is set back to 0 each time the view is created.
                AppState.backState = 1;
                AppState.photoGrid.setVisibility(View.VISIBLE );
                AppState.photoList.setVisibility(View.GONE);
                AppState.photoTabLoaded = 0;
                AppState.photoTabTitle = AppState.folderNames[arg2];
                controller.loadAndRefresh(0, 1);
            }
        });
        // A long press vibrates without checking vibratorOnOff, turns on selection mode and
        // toggles the pressed item. Returning true consumes the event, so no item click follows.
        AppState.photoGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View v, int position, long id) {
                AppState.vibrator.vibrate(AppState.vibrateMillis);
                controller.selectCurrentPaths();
                controller.setSelectionMode(true);
                controller.toggleSelection(position);
                return true;
            }
        });

        AppState.photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onItemClick(AdapterView<?> arg0, final View arg1, final int arg2, long arg3) {
                 // selectionMode 0 is normal browsing. Otherwise a tap only toggles the item's
                 // selection.
                 if (AppState.selectionMode == 0) {
                    String filePath = AppState.photoNames[arg2];
                    int exists = controller.fileExists(filePath);
                    // Only files that fileExists reports as 1 react; other taps do nothing.
                    if (exists == 1) {
                        // Streaming needs both a connected server and no pending slide. Otherwise
                        // MediaActivity opens with frag 0 and the tapped position.
                        if(AppState.serverConnected==1&&AppState.pendingSlide==0){
                            // The tile is dimmed before streaming starts, so the grid marks the
                            // photo being streamed.
                            updateHighlight(arg2);
                            AppState.searchItem.setIcon(R.drawable.ic_streaming_on_24);
                            AppState.slideshowActive=1;
                            streamingMedia.startStreaming(AppState.photoNames[arg2]);
                        }
                        else{
                            Intent i = new Intent(activity, MediaActivity.class);
                            i.putExtra("frag", 0);
                            i.putExtra("pos", arg2);
                            activity.startActivity(i);
                        }
                    }
                  }
                 else {
                    controller.toggleSelection(arg2);
                  }
    }
        });

        AppState.photoGrid.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Work waits for SCROLL_STATE_IDLE, so bitmaps are not requested for every frame
                // of a fling. The limit is exclusive: with items 12 to 32 visible, photoFlag
                // becomes 12 and photoLimit 33.
                if(scrollState== GridView.OnScrollListener.SCROLL_STATE_IDLE){
                    AppState.photoFlag=AppState.photoGrid.getFirstVisiblePosition();
                    AppState.photoLimit=AppState.photoGrid.getLastVisiblePosition()+1;
                    controller.updateBitmapsAsync(0);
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
        AppState.globalContext = context;
        AppState.photoContainer = rootView.findViewById(R.id.openedWindows);
        AppState.photoContainer.setBackgroundColor(AppState.textColor);
        AppState.photoGrid = rootView.findViewById(R.id.grid_archive);
        AppState.photoList = rootView.findViewById(R.id.list_archive);

        setupViews();
        controller=new MediaHelper(activity,context);
        // A tempM of 1 or 2 shows the hint countdown. Resetting it to -1 first keeps later view
        // creations from showing it again.
        if(AppConfig.tempM==1||AppConfig.tempM==2){
            AppConfig.tempM=-1;
            Button mGotItBtn=rootView.findViewById(R.id.understandBtn);
            controller.startHintCountdown(mGotItBtn,1);
        }
        AppState.backState=0;

        streamingMedia.clearTappedPhotos();
        controller.loadAndRefresh(0,1);

        return rootView;
    }
}
