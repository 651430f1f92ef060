/*
 * Runs onLayoutReady once, after the next layout pass of the given view, by removing itself first.
 */
package app.ui;

import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

public abstract class GlobalLayoutCallback implements ViewTreeObserver.OnGlobalLayoutListener {

    private View view;

    public GlobalLayoutCallback(View view){
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        // removeOnGlobalLayoutListener exists from Jelly Bean on; older releases only have the
        // older method name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        else
            view.getViewTreeObserver().removeGlobalOnLayoutListener(this);

        onLayoutReady();
    }

    public abstract void onLayoutReady();
}
