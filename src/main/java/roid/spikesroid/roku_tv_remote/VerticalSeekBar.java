/*
 * A seek bar drawn and measured on its side so that it runs vertically, with progress rising from
 * bottom to top. Measurement and size callbacks swap width and height before reaching the
 * superclass, onDraw rotates the canvas to match, and onTouchEvent computes progress from the
 * touch's y position itself. Listener calls go only to the listener stored by
 * setOnSeekBarChangeListener. That listener must be set before any touch or setProgressAndThumb
 * call, since it is used without a null check.
 */
package roid.spikesroid.roku_tv_remote;

import android.content.Context;
import android.graphics.Canvas;
import androidx.appcompat.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class VerticalSeekBar extends AppCompatSeekBar
{
    /**
     * Last progress reported to the listener; new values are compared against it so that
     * onProgressChanged fires only on a change.
     */
    private int lastProgress = 0;
    private SeekBar.OnSeekBarChangeListener progressListener;
    
    public VerticalSeekBar(Context context)
    {
        super(context);
    }
    
    public VerticalSeekBar(Context context, AttributeSet attrs) 
    {
         super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) 
    {
         super(context, attrs, defStyle);
    }
    
    public synchronized int getMaximum() 
    {
        return getMax();
    }
 
    protected void onDraw(Canvas c) 
    {
        // Rotating by -90 degrees and then shifting by the height maps the superclass's horizontal
        // drawing onto the vertical view, with its start at the bottom.
        c.rotate(-90);
        c.translate(-getHeight(), 0);

        super.onDraw(c);
    }

    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
    {
        // The specs go in swapped and the result is swapped back, so the superclass lays out along
        // the view's height.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }
    
    protected void onSizeChanged(int w, int h, int oldw, int oldh) 
    {
        super.onSizeChanged(h, w, oldh, oldw);
    }
    
    public synchronized void setMaximum(int maximum)
    {
        setMax(maximum);
    }
    
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener onChange)
    {
        // The listener is not passed to super, so the superclass sends no callbacks; only this
        // class calls progressListener.
        progressListener = onChange;
    }
    
    public synchronized void setProgressAndThumb(int progress)
    {
        setProgress(progress);
        // Re-applies the current size through the swapped onSizeChanged so the superclass places
        // its thumb for the new progress.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
        if (progress != lastProgress) 
        {
            lastProgress = progress;
            progressListener.onProgressChanged(this, lastProgress, true);
        }
    }

   @Override
   public boolean onTouchEvent(MotionEvent event) 
   {
        if (!isEnabled()) 
        {
            return false;
        }
    
        switch (event.getAction()) 
        {
            case MotionEvent.ACTION_DOWN:
                // The shared flag in ShareMedia.AppSettings is 1 while a finger is down and is
                // reset to 0 on ACTION_UP.
                ShareMedia.AppSettings.active = 1;
                progressListener.onStartTrackingTouch(this);
                setPressed(true);
                setSelected(true);
                break;
            
            case MotionEvent.ACTION_MOVE:
                super.onTouchEvent(event);
            
                // Map the touch position to a progress value
                int val = (int) (getMax() * event.getY() / getHeight());
                // Inverting makes the top of the view the maximum. For example, max 100, height
                // 400 and y 100 give val 25 and progress 75. A y above or below the view is
                // clamped to max or 0.
                int newProgress = getMax()-val;
            
                if (newProgress < 0)
                    newProgress = 0;
                if (newProgress > getMax())
                    newProgress = getMax();
                
                setProgress(newProgress);
                if (newProgress != lastProgress) 
                {
                    lastProgress = newProgress;
                    progressListener.onProgressChanged(this, lastProgress, true);
                }
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                
                // Set properties
                setPressed(true);
                setSelected(true);
                // lastProgress already equals newProgress here, so this call only re-applies
                // progress and thumb and triggers no second callback.
                setProgressAndThumb(lastProgress);
                break;
            
            case MotionEvent.ACTION_UP:
                ShareMedia.AppSettings.active = 0;
                progressListener.onStopTrackingTouch(this);
                setPressed(false);
                setSelected(false);
                break;
            
            case MotionEvent.ACTION_CANCEL:
                super.onTouchEvent(event);
                setPressed(false);
                setSelected(false);
                break;
        }
        
        // Returning true for every action on an enabled bar keeps the rest of the gesture coming
        // to this view.
        return true;
   }
}
