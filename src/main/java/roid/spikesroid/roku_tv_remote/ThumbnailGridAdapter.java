/*
 * Renders the audio entries in AppState as grid tiles, counted by AppState.thumbCount and indexed
 * into AppState.audioNames. A tile shows cached artwork from audioArtCache. Without artwork, it
 * shows a drawable and a text label picked from the file extension. It adds the file name, a
 * duration text when one is cached, and a selection overlay while selection mode is on. Views are
 * recycled through a holder stored as each view's tag, so one inflation serves many positions.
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

public class ThumbnailGridAdapter extends BaseAdapter{
    private LayoutInflater inflater;
    int layoutResId;
    MediaHelper controller;
    Activity activity;
    Context context;
    int columns;

    public ThumbnailGridAdapter(Context c,Activity a, int layoutResId,int columns)
    {
        inflater = (LayoutInflater)a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layoutResId = layoutResId;
        this.columns = columns;
        this.activity=a;
        this.context=c;
        this.controller=new MediaHelper(a,c);
    }

    @Override
    public int getCount()
    {
        // The row count comes from thumbCount, not from audioNames.length; positions past the
        // array end are caught in getView.
        return AppState.thumbCount;
    }

    @Override
    public Object getItem(int arg0)
    {
        return arg0;
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }
    /**
     * Maps the text after the last dot, lowercased, to an icon; for example, "/a/Song.MP3" gives
     * "mp3" and mp3_pink. Unknown extensions fall back to ogg_blue. So does a path with no dot,
     * where lastIndexOf gives -1 and the whole path is compared.
     */
    public int getFileIconRes(String filePath) {
        int iconResId = R.drawable.ogg_blue;

        String extension = filePath.substring(filePath.lastIndexOf(".")+1, filePath.length());
        extension=extension.toLowerCase();
        if (extension.equals("mp3")){
            iconResId = R.drawable.mp3_pink;
        }
        else if (extension.equals("m4a")){
            iconResId = R.drawable.m4a_blue;
        }
        else if (extension.equals("ogg")){
            iconResId = R.drawable.ogg_blue;
        }
        else if (extension.equals("wav")){
            iconResId = R.drawable.wav_orng;
        }
        else if (extension.equals("aac")){
            iconResId = R.drawable.acc_orng;
        }
        else if (extension.equals("opus")){
            iconResId = R.drawable.opus_green;
        }
        
        return iconResId;
    }
    /**
     * Parses the extension the same way as getFileIconRes, but an unknown extension is labelled
     * "MP3" while its icon is ogg_blue.
     */
    public void setFormatLabel(TextView docLabelView,String filePath){
        String extension = filePath.substring(filePath.lastIndexOf(".")+1, filePath.length());
        extension=extension.toLowerCase();
        if (extension.equals("mp3")){
            docLabelView.setText("MP3");
        }
        else if (extension.equals("m4a")){
            docLabelView.setText("M4A");
        }
        else if (extension.equals("ogg")) {
            docLabelView.setText("OGG");
        }
        else if (extension.equals("wav")){
            docLabelView.setText("WAV");
        }
        else if (extension.equals("aac")){
            docLabelView.setText("AAC");
        }
        else if (extension.equals("opus")){
            docLabelView.setText("OPUS");
        }
        else{
            docLabelView.setText("MP3");
        }
        
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridViewHolder holder;
        String filePath=null;

        if (convertView == null) {
            holder = new GridViewHolder();
            // On first use a view is inflated once and its children are cached in a holder, so
            // reuse skips findViewById.
            convertView = inflater.inflate(layoutResId, null);
            holder.thumbImage = convertView.findViewById(R.id.thumbImage);
            holder.playButton = convertView.findViewById(R.id.playBtn);
        
            holder.selectButton = convertView.findViewById(R.id.selectBtn);
            holder.durationView = convertView.findViewById(R.id.videoDuration);
            holder.docLabelView=convertView.findViewById(R.id.docLabel);
            holder.fileNameView=convertView.findViewById(R.id.fileName);
            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();

        }
        // An index outside audioNames, or a null array, leaves filePath null. The view is then
        // returned with whatever a reused view last showed.
        try{
            filePath=AppState.audioNames[position];
        }catch (Exception e){}

        if(filePath!=null){
            if(AppState.audioArtCache!=null ){
                Bitmap audioIcon=AppState.audioArtCache.get(filePath);
                // With no artwork yet, the tile shows the extension icon and makes the format
                // label visible. With artwork, the label is hidden.
                if (audioIcon == null) {
                    holder.thumbImage.setImageResource(getFileIconRes(filePath));
                    holder.docLabelView.setVisibility(View.VISIBLE);
                    setFormatLabel(holder.docLabelView,filePath);
                } else {
                    holder.thumbImage.setImageBitmap(audioIcon);
                    holder.docLabelView.setVisibility(View.GONE);
                }

            }
            else{
                // Without an art cache, the default image is used.
                holder.thumbImage.setImageResource(R.drawable.ic_default_image);
            }
            holder.fileNameView.setVisibility(View.VISIBLE);
            // Shows only the part after the last slash; a path with no slash is shown whole.
            holder.fileNameView.setText(filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length()));
            if(AppState.audioDurationTexts!=null){
                String duration = AppState.audioDurationTexts.get(filePath);
                if (duration != null) {
                    holder.durationView.setVisibility(View.VISIBLE);
                    holder.durationView.setText(duration);
                } else {
                    holder.durationView.setVisibility(View.GONE);
                }
            }
            // The transparent filter clears any tint left on a reused view. In selection mode
            // every tile first gets the unselected icon.
            if(AppState.selectionMode==0){
                holder.selectButton.setVisibility(View.GONE);
                holder.thumbImage.setColorFilter(Color.parseColor("#00000000"));
            }
            else{
                holder.selectButton.setVisibility(View.VISIBLE);
                holder.selectButton.setImageResource(R.drawable.not_selected_round_24);
                holder.thumbImage.setColorFilter(Color.parseColor("#00000000"));
                // A linear scan of selectedIndices. A match applies a translucent black tint
                // (alpha 0x6F, 111 of 255) and the selected drawable.
                if(AppState.selectedIndices!=null){
                    for (int i = 0; i < AppState.selectedIndices.length; i++) {
                        if(AppState.selectedIndices[i]==position){
                            holder.thumbImage.setColorFilter(Color.parseColor("#6F000000"));
                            holder.selectButton.setImageResource(AppState.selectedDrawable);
                        }
                    }
                }


            }


        }

        holder.position = position;
        return convertView;
    }

    // Holder pattern to avoid findViewById on every scroll
    class GridViewHolder {
        ImageView thumbImage,playButton,selectButton;
        TextView durationView,docLabelView,fileNameView;
        int position;
    }
}
