/*
 * List adapter that shows each entry of a folder path array as one row with a fixed icon and the
 * text after the path's last slash, reusing row views through a tagged holder.
 */
package roid.spikesroid.roku_tv_remote;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class FolderListAdapter extends BaseAdapter
{

    private LayoutInflater inflater;
    int itemLayout;
    Activity activity;
    String[] folderPaths;
    int iconRes;
    Context context;

    /**
     * The inflater comes from the activity; the folder paths array is kept as passed, and getCount
     * reads its length.
     */
    public FolderListAdapter(Context applicationContext, Activity activity, int itemLayout, String[] folderPaths, int iconRes)
    {
        inflater = (LayoutInflater)activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        this.itemLayout = itemLayout;
        this.activity = activity;
        this.context = applicationContext;
        this.folderPaths=folderPaths;
        this.iconRes = iconRes;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {

        final FolderViewHolder fileViewHolder;
        // A new holder is created only when no view is recycled; a recycled view brings its holder
        // back through its tag.
        if(v == null) fileViewHolder = new FolderViewHolder();
        else fileViewHolder = (FolderViewHolder)v.getTag();
        if(v == null) {
            v = inflater.inflate(itemLayout, null);
            fileViewHolder.icon = (ImageView) v.findViewById(R.id.mediaFolderIcon);
            fileViewHolder.nameText = (TextView)v.findViewById(R.id.mediaFolderName);
            v.setTag(fileViewHolder);
        }

        String path = folderPaths[position];
        // Keeps the text after the last '/'; for example "/a/b/Movies" shows "Movies", and a path
        // with no '/' shows whole since −1 + 1 is 0.
        String name = path.substring(path.lastIndexOf("/") + 1, path.length());
        fileViewHolder.nameText.setText(name);


        fileViewHolder.icon.setImageResource(iconRes);
        fileViewHolder.position = position;

        return v;
    }

    @Override
    public int getCount() {
        return folderPaths.length;
    }

    @Override
    public Object getItem(int arg0) {
        // The item is the position itself, matching getItemId.
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    class FolderViewHolder {
        ImageView icon;
        TextView nameText;
        int position;

    }

}
