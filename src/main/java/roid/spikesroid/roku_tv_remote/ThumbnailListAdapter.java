/*
 * Renders list rows counted by AppState.folderCount. The image for row i is the thumbnailCache
 * bitmap of AppState.photoNames[i], or the default image when none is cached. While selection mode
 * is on, each row also shows a select button, and positions found in selectedIndices get a dark
 * tint. Rows are recycled through a holder kept in the view tag.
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

import roid.spikesroid.roku_tv_remote.StreamingMedia.AppState;

public class ThumbnailListAdapter extends BaseAdapter{
    private LayoutInflater inflater;
    int layoutResId,columns;
    MediaHelper controller;
    Activity activity;
    Context context;

    public ThumbnailListAdapter(Context c,Activity a, int layoutResId,int columns)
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
        // The count is folderCount, while images are looked up through photoNames at the same
        // position.
        return AppState.folderCount;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewHolder holder;
        String filePath=null;
        if (convertView == null) {
            holder = new ListViewHolder();
            convertView = inflater.inflate(layoutResId, null);
            holder.thumbImage = convertView.findViewById(R.id.thumbImage);
            holder.playButton = convertView.findViewById(R.id.playBtn);
            holder.selectButton = convertView.findViewById(R.id.selectBtn);
            convertView.setTag(holder);
        }
        else {
            holder = (ListViewHolder) convertView.getTag();
        }
        // A position outside photoNames leaves filePath null, so the row is returned without being
        // updated.
        try{
            filePath=AppState.photoNames[position];
        }catch (Exception e){}

        if(filePath!=null){
            // A null cache and a missing entry both show ic_default_image.
            if(AppState.thumbnailCache!=null ){
                Bitmap photoThumb=AppState.thumbnailCache.get(filePath);
                if (photoThumb == null) {
                    holder.thumbImage.setImageResource(R.drawable.ic_default_image);
                }
                else{
                    holder.thumbImage.setImageBitmap(photoThumb);
                }

            }
            else{
                holder.thumbImage.setImageResource(R.drawable.ic_default_image);
            }

            // Tint and button are reset for reused rows before any selection highlight is applied.
            // A selected position gets the darker filter with alpha 0x6F (111 of 255).
            if(AppState.selectionMode==0){
                holder.selectButton.setVisibility(View.GONE);
                holder.thumbImage.setColorFilter(Color.parseColor("#00000000"));
            }
            else{
                holder.selectButton.setVisibility(View.VISIBLE);
                holder.selectButton.setImageResource(R.drawable.not_selected_round_24);
                holder.thumbImage.setColorFilter(Color.parseColor("#00000000"));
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

    class ListViewHolder {
        ImageView thumbImage,playButton,selectButton;
        int position;
    }
}
