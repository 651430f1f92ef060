/*
 * A bottom bar that inflates navigation_bottom into itself and holds home, history and settings
 * items. One click listener serves all three items, and clickHome fires the home item's click from
 * code.
 */
package com.torravia.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.torravia.R;

public class NavigationBottomView extends RelativeLayout{

    private RelativeLayout homeButton, historyButton, settingButton;

    public NavigationBottomView(Context context) {
        super(context);
        inflateLayout();
        findViews();
    }

    private void inflateLayout() {
        inflate(getContext(), R.layout.navigation_bottom, this);
        // Layouts skip onDraw by default, so drawing is turned back on here to make the onDraw
        // override run.
        setWillNotDraw(false);
    }

    private void findViews() {
        homeButton = (RelativeLayout) findViewById(R.id.rlHome);
        historyButton = (RelativeLayout) findViewById(R.id.rlHistory);
        settingButton = (RelativeLayout) findViewById(R.id.rlSetting);
    }

    public void clickHome() {
        // Runs the listener given to setOnClickListener with the home item as the clicked view, as
        // if it were tapped.
        homeButton.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        homeButton.setOnClickListener(listener);
        historyButton.setOnClickListener(listener);
        settingButton.setOnClickListener(listener);
    }

    public NavigationBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
        findViews();
    }

    public NavigationBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
        findViews();
    }

}
