/*
 * An AppCompat auto-complete field that changes only how the back key is handled. While the field
 * has focus, back hides the soft keyboard and is consumed before the input method or the window
 * sees it.
 */
package com.torravia.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

public class AutoCompleteTextView extends androidx.appcompat.widget.AppCompatAutoCompleteTextView {

    public AutoCompleteTextView(Context context) {
        super(context);
    }

    public AutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // The event action is not checked, so both the press and the release are consumed, and
        // back never reaches the activity while this view is focused.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
            return true;
        } else {
            return super.onKeyPreIme(keyCode, event);
        }
    }

    @Override
    public void setDropDownBackgroundResource(int id) {
        super.setDropDownBackgroundResource(id);
    }
}
