/*
 * Abstract base for a banner that subclasses describe by a stub id, a layout id, a setup step and
 * a show condition. showInStub inflates the layout into a ViewStub of an activity. inflateView
 * creates a detached view, which showAnimated adds to a given ViewGroup and may later slide out of
 * sight. The three activity lifecycle hooks do nothing by default and are there for subclasses to
 * override.
 */
package com.mivorio.dev128364.app179053;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public abstract class BannerView {

    boolean inflated = false;

    ViewHost host;

    protected void onActivityResumed(Activity activity) {
    }

    protected void onActivityPaused(Activity activity) {
    }

    protected void onActivityDestroyed(Activity activity) {
    }

    protected abstract int getStubId();

    protected abstract int getLayoutId();

    protected abstract boolean setupView(View view);

    protected abstract boolean canShow();

    /**
     * Returns false without touching the stub when canShow is false, the activity is null or no
     * view has the stub id; a ViewStub can be inflated only once.
     */
    public boolean showInStub(Activity activity) {
        if (!canShow() || activity == null) {
            return false;
        }

        ViewStub stub = (ViewStub) activity.findViewById(getStubId());
        if (activity == null || stub == null) {
            return false;
        }

        boolean success = false;
        if (ActivityUtils.isBannerAllowed(activity)) {
            // Converts 50dp to pixels with rounding: at density 2.0 this is 2.0 * 50 + 0.5 =
            // 100.5, truncated to 100.
            final int minHeight = (int) ((activity != null ? activity.getResources().getDisplayMetrics().density : 1.0f) * 50 + 0.5f);
            stub.setLayoutResource(getLayoutId());
            // With NO_ID the inflated root keeps the id declared in its own layout instead of
            // taking one from the stub.
            stub.setInflatedId(View.NO_ID);
            View bannerView = stub.inflate();
            if (bannerView != null) {
                if (minHeight > 0) {
                    bannerView.setMinimumHeight(minHeight);
                }
                success = setupView(bannerView);
            } else {
                success = false;
            }
        }

        // Hides the stub when banners are not allowed or setup failed, so it takes no space in the
        // layout.
        if (!success) {
            stub.setVisibility(View.GONE);
        }

        return success;
    }


    /**
     * Inflates without a parent, so layout attributes on the root are not applied until a parent
     * adds it; setupView's result does not change the return value, and only canShow or a null
     * inflater give null.
     */
    public View inflateView(LayoutInflater inflater) {
        int layoutId = getLayoutId();
        if (!canShow() || inflater == null) {
            return null;
        }

        View view = inflater.inflate(layoutId, null);

        if (view != null) {
            setupView(view);
        }

        return view;
    }


    /**
     * Returns true once the view is added, whether or not a hide is scheduled; positions other
     * than DOWN and UP get no animation.
     */
    public boolean showAnimated(Activity activity, ViewGroup layout, BannerPosition position) {


        if (activity == null || layout == null) {
            return false;
        }

        View view = inflateView(activity.getLayoutInflater());


        if (view != null) {
            layout.addView(view);
        } else {
            return false;
        }

        // Slide the banner out of sight after 20 seconds
        switch (position) {
            case DOWN:
                if (ActivityChecks.isAutoHideEnabled(activity)) {
                    Handler handler = new Handler();
                    // Moves the view from its place to one full own height lower (Y from 0 to 1
                    // relative to itself) over 500 ms, speeding up as it goes; the Handler binds
                    // to the calling thread's looper, which must exist.
                    TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
                    translateAnimation.setDuration(500);
                    translateAnimation.setInterpolator(new AccelerateInterpolator(1.0f));
                    translateAnimation.setAnimationListener(new ViewHideListener(view));
                    handler.postDelayed(new AnimationStarter(view, translateAnimation), 20000);

                }
                break;
            case UP:
                if (ActivityChecks.isAutoHideEnabled(activity)) {
                    Handler upHandler = new Handler();
                    // Same as DOWN, but the end Y is -1 times its own height, so the banner leaves
                    // upward.
                    TranslateAnimation upAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1f * -1f);
                    upAnimation.setDuration(500);
                    upAnimation.setInterpolator(new AccelerateInterpolator(1.0f));
                    upAnimation.setAnimationListener(new ViewHideListener(view));
                    upHandler.postDelayed(new AnimationStarter(view, upAnimation), 20000);
                }
                break;

        }
        return true;
    }

}
