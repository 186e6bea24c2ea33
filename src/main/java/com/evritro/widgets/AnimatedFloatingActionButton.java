/*
 * A floating action button that animates its own appearance and touches. A change of visibility
 * into or out of VISIBLE plays a 400 ms scale from or to zero about the centre. A touch listener
 * installed in the constructor shrinks the button to 92% on press and springs it back on release
 * or cancel. The four animations are built once per instance and reused.
 */
package com.evritro.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class AnimatedFloatingActionButton extends FloatingActionButton 
{
    public final Animation showAnimation;
    public final Animation hideAnimation;
    public final Animation pressAnimation;
    public final Animation releaseAnimation;

    public AnimatedFloatingActionButton(Context context) 
    {
        this(context, null);
    }

    public AnimatedFloatingActionButton(Context context, AttributeSet attrs) 
    {
        this(context, attrs, 0);
    }

    public AnimatedFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) 
    {
        super(context, attrs, defStyleAttr);
        
        // Scale up animation
        showAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, 
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, 
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        // The arguments above scale from 0 to full size about the view centre (pivots 0.5 relative
        // to self), and the overshoot interpolator briefly passes full size before settling.
        showAnimation.setDuration(400);
        showAnimation.setInterpolator(new OvershootInterpolator());
        
        // Scale down animation
        hideAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, 
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, 
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        hideAnimation.setDuration(400);
        // Decelerate rather than overshoot, so the button does not grow past full size before
        // shrinking away.
        hideAnimation.setInterpolator(new DecelerateInterpolator());
        
        // Press animation (quick scale down)
        pressAnimation = new ScaleAnimation(1.0f, 0.92f, 1.0f, 0.92f, 
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, 
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        pressAnimation.setDuration(300);
        pressAnimation.setInterpolator(new OvershootInterpolator());
        pressAnimation.setFillEnabled(true);
        // Fill-after holds the button at 92% once the 300 ms press ends, until the release
        // animation replaces it.
        pressAnimation.setFillAfter(true);
        
        // Release (snap back)
        releaseAnimation = new ScaleAnimation(0.92f, 1.0f, 0.92f, 1.0f, 
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, 
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        releaseAnimation.setDuration(300);
        releaseAnimation.setInterpolator(new OvershootInterpolator());
        releaseAnimation.setFillEnabled(true);
        // Release starts at 0.92, where press left off, and fill-after holds the final 1.0 scale.
        releaseAnimation.setFillAfter(true);
        
        // The listener is set here; a later setOnTouchListener call replaces it and drops the
        // press effects.
        setOnTouchListener(new TouchAnimationListener());
    }

    @Override
    public void setVisibility(int visibility) 
    {
        // Only real transitions animate. GONE to VISIBLE plays show, while VISIBLE to VISIBLE, or
        // INVISIBLE to GONE, plays nothing.
        if (getVisibility() != VISIBLE && visibility == VISIBLE) 
        {
            startAnimation(showAnimation);
        } 
        else if (getVisibility() == VISIBLE && visibility != VISIBLE) 
        {
            startAnimation(hideAnimation);
        }
        // super is called in every case, so the visibility changes whether or not an animation was
        // started.
        super.setVisibility(visibility);
    }
    
    /**
     * Touch listener for press-and-release animations
     */
    public class TouchAnimationListener implements OnTouchListener 
    {
        @Override
        public boolean onTouch(View v, MotionEvent event) 
        {
            // getAction is compared unmasked, so ACTION_MOVE and multi-pointer actions fall
            // through and leave the current scale as it is.
            switch (event.getAction()) 
            {
                case MotionEvent.ACTION_DOWN:
                    startAnimation(pressAnimation);
                    break;
                    
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    startAnimation(releaseAnimation);
                    break;
            }
            // Leaving the event unconsumed lets the view's own onTouchEvent still run after this
            // listener.
            return false; // Allow click to continue
        }
    }
}
