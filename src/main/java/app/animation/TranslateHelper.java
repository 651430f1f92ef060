/*
 * Slides a view vertically between two translationY offsets over 400 ms with a caller-chosen
 * interpolator, either at once or from a message posted to the current thread's looper.
 */
package app.animation;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.os.Handler;
import android.view.View;

public class TranslateHelper {
    public static void translateYDelayed(final View view, final TimeInterpolator interpolator,final float from,final float to){
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                translateY(view,interpolator,from,to);
            }
        });
    }

    public static void translateY(View view, TimeInterpolator interpolator, float from, float to){
        // from and to are pixel offsets from the view's laid-out position.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y,from,to);
        animator.setInterpolator(interpolator);
        animator.setDuration(400).start();
    }
}
