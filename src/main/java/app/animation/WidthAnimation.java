/*
 * Animates a view's layout width between zero and the full screen width, recomputing it on each
 * frame and requesting a new layout. The direction is chosen by setExpanding before animateIn,
 * which starts a 500 ms decelerating run.
 */
package app.animation;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

public class WidthAnimation extends Animation {
    private View target;
    private int fullWidth;
    private boolean expanding;


    public WidthAnimation(Context c, View target) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager)c.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);

        // Screen width in pixels, read once here, so a later rotation does not change it.
        fullWidth = metrics.widthPixels;
        this.target = target;
    }

    public void setExpanding(boolean expanding) {
        this.expanding = expanding;
    }

    public void animateIn(){
        target.getLayoutParams().width = 1;
        target.clearAnimation();
        target.setAnimation(this);
        this.setInterpolator(new DecelerateInterpolator(2f));
        this.setDuration(500);
        this.start();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);

        int value;
        if(this.expanding){
            // E.g. fullWidth 1080 at interpolatedTime 0.5 gives 540; collapsing at the same time
            // gives 1080 - 540 = 540, reaching 0 at time 1.
            value = (int)(fullWidth * interpolatedTime);
        } else {
            value = (int)(fullWidth - (fullWidth * interpolatedTime));
        }
        target.getLayoutParams().width = value;

        // Only a time of 0 hides the view, so a finished collapse leaves it VISIBLE at width 0.
        if(interpolatedTime <= 0) {
            target.setVisibility(View.GONE);
        } else{
            target.setVisibility(View.VISIBLE);
        }
        target.requestLayout();
    }


    @Override
    public boolean willChangeBounds() {
        return true;
    }


}
