/*
 * Adds nothing to ImageView: its only constructor, the two-argument one that layout inflation
 * calls, passes straight to the superclass.
 */
package roid.spikesroid.roku_tv_remote;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The photo page's image view (media_pager_layout). Its callers use ImageView's own members: the
 * bitmap, the visibility and a click listener.
 */
public class TouchImageView extends ImageView {

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
