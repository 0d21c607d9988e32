/*
 * Builds each cell of a video grid: a thumbnail or default image, a play icon, an optional
 * duration label and, in selection mode, a select marker with a dark tint on chosen cells. The
 * adapter keeps no copy of the data, so a cell shows whatever the AppState fields hold when
 * getView runs. Cells are recycled through a holder stored as the view's tag.
 */
package roid.spikesroid.roku_tv_remote;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import roid.spikesroid.roku_tv_remote.StreamingMedia.AppState;

/**
 * Grid adapter that reads everything from AppState: count from mediaCount, paths from videoNames,
 * thumbnails from videoThumbCache, durations from videoDurationTexts.
 */
public class ThumbnailHelper extends BaseAdapter
{

    private LayoutInflater inflater;
    int columns;
    int itemLayout;
    Activity activity;
    MediaHelper controller;
    Context context;

    public ThumbnailHelper(Context applicationContext, Activity activity, int itemLayout, int columns)
    {
        inflater = (LayoutInflater)activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        this.itemLayout = itemLayout;
        this.columns = columns;
        this.activity = activity;
        this.context = applicationContext;
        // Builds its own MediaHelper from the same activity and context.
        controller = new MediaHelper(activity, applicationContext);
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {

        final ThumbnailViewHolder thumbViewHolder;
        if(v == null) thumbViewHolder = new ThumbnailViewHolder();
        else thumbViewHolder = (ThumbnailViewHolder)v.getTag();
        if(v == null) {
            v = inflater.inflate(itemLayout, null);
            thumbViewHolder.thumbImage = (ImageView)v.findViewById(R.id.thumbImage);
            thumbViewHolder.playButton = (ImageView)v.findViewById(R.id.playBtn);
            thumbViewHolder.selectButton = (ImageView)v.findViewById(R.id.selectBtn);
            thumbViewHolder.durationText = (TextView) v.findViewById(R.id.videoDuration);
            v.setTag(thumbViewHolder);
        }


        String filePath=null;
        // The count comes from mediaCount, so the position can be past the end of videoNames or
        // the array can be null; the exception leaves filePath null.
        try {
            filePath = AppState.videoNames[position];
        } catch (Exception e) {
        }
        // With no path the cell is not updated and keeps what the recycled view last showed.
        if (filePath!=null) {
            if (AppState.videoThumbCache!=null) {
                Bitmap thumb = AppState.videoThumbCache.get(filePath);
                if (thumb == null) {
                    thumbViewHolder.thumbImage.setImageResource(R.drawable.ic_default_video);
                } else {
                    thumbViewHolder.thumbImage.setImageBitmap(thumb);
                }
            } else {
                thumbViewHolder.thumbImage.setImageResource(R.drawable.ic_default_video);
            }
            thumbViewHolder.playButton.setVisibility(View.VISIBLE);
            // When videoDurationTexts is null the duration text is left as the recycled view had it.
            if (AppState.videoDurationTexts!=null) {
                String duration = AppState.videoDurationTexts.get(filePath);
                if (duration != null) {
                    thumbViewHolder.durationText.setVisibility(View.VISIBLE);
                    thumbViewHolder.durationText.setText(duration);
                } else thumbViewHolder.durationText.setVisibility(View.GONE);
            }
            // Every cell first gets a clear (fully transparent) filter, so a recycled cell loses
            // any tint from an earlier selection.
            if (AppState.selectionMode==0) {
                thumbViewHolder.selectButton.setVisibility(View.GONE);
                thumbViewHolder.thumbImage.setColorFilter(Color.parseColor("#00000000"));
            }
            else {
                thumbViewHolder.selectButton.setVisibility(View.VISIBLE);
                // Each cell starts as not selected; the scan below marks it when its position is
                // in selectedIndices.
                thumbViewHolder.selectButton.setImageResource(R.drawable.not_selected_round_24);
                thumbViewHolder.thumbImage.setColorFilter(Color.parseColor("#00000000"));
                if (AppState.selectedIndices!=null) {
                    // Linear scan over all selected indices for each cell drawn.
                    for (int i = 0; i< AppState.selectedIndices.length; i++){
                        if (AppState.selectedIndices[i]==position) {
                            // Partly transparent black darkens a selected thumbnail, and the
                            // marker changes to AppState.selectedDrawable.
                            thumbViewHolder.thumbImage.setColorFilter(Color.parseColor("#6F000000"));
                            thumbViewHolder.selectButton.setImageResource(AppState.selectedDrawable);
                        }
                    }
                }
            }

        }

        thumbViewHolder.position = position;

        return v;
    }

    @Override
    public int getCount() {
        // Read on each call, so a change to mediaCount shows once the grid refreshes.
        return AppState.mediaCount;
    }

    @Override
    public Object getItem(int arg0) {
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    class ThumbnailViewHolder {
        ImageView thumbImage;
        ImageView playButton;
        ImageView selectButton;
        TextView durationText;
        int position;

    }

}
