/*
 * Fades a view in from alpha 0 to 1 over 300 ms at constant speed, starting the animator from a
 * posted message rather than inline.
 */
package app.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class FadeHelper {
    public static void fadeIn(View view){
        // A no-argument Handler binds to the calling thread's Looper, so fadeIn needs a thread
        // that has one, usually the main thread.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                Animator fadeIn = ObjectAnimator.ofFloat(view, View.ALPHA, 0f,1f);
                fadeIn.setInterpolator(new LinearInterpolator());
                fadeIn.setDuration(300).start();
            }
        });
    }
}
