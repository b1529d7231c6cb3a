/*
 * Linear layout that reads an animationDuration attribute, defaulting to 300, and loads the fade
 * animation once at construction.
 */
package com.mivorio.dev128364.app179053;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

public class SlidingPanel extends LinearLayout {

    private int animationDuration = 300;

    private boolean isOpen = false;

    private Animation animation = null;

    public SlidingPanel(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SlidingPanel, 0, 0);
        animationDuration = typedArray.getInt(R.styleable.SlidingPanel_animationDuration, 300);

        // Recycled once the value is read, as TypedArray instances are pooled and must be
        // returned.
        typedArray.recycle();

        animation = AnimationUtils.loadAnimation(context, R.anim.fade);
    }

    /**
     * Listener built with a reference to this panel.
     */
    Animation.AnimationListener animationListener = new PanelAnimationListener(this);

}
