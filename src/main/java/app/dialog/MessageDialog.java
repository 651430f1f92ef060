/*
 * Builds a borderless two-button dialog with a heading, inflating its layout in the constructor
 * and exposing setters for each button's text and click handler. The most recently constructed
 * instance is kept in a static field for later lookup. Window width follows the screen orientation
 * at construction time.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.torravia.R;

public class MessageDialog extends Dialog {
    /**
     * Overwritten by each constructor call and never cleared here, including on dismiss.
     */
    private static MessageDialog current;
    private Button leftButton, rightButton;
    private TextView titleView;
    private Context context;

    public MessageDialog(Context context) {
        super(context);
        current = this;
        this.context = context;
        initWindow();
    }

    public static MessageDialog getCurrent() {
        return current;
    }

    private void initWindow(){
        // requestFeature must precede setContentView or Android throws, and bindViews must follow
        // it since the buttons exist only once the layout is inflated.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog);
        adjustLayout();
        bindViews();
    }

    private void bindViews(){
        leftButton = (Button)findViewById(R.id.btnLeftSide);
        rightButton = (Button)findViewById(R.id.btnRightSide);
        titleView = (TextView)findViewById(R.id.tvTitle);
    }

    private void adjustLayout(){
        // Landscape wraps the dialog to its content; portrait stretches it to the full window
        // width.
        if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        } else{
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setLeftText(String text){
        // String.valueOf turns a null argument into the text "null" rather than failing.
        leftButton.setText(String.valueOf(text));
    }

    public void setLeftClickListener(View.OnClickListener onClickListener){
        leftButton.setOnClickListener(onClickListener);
    }

    public void setRightText(String text){
        rightButton.setText(String.valueOf(text));
    }

    public void setRightClickListener(View.OnClickListener onClickListener){
        rightButton.setOnClickListener(onClickListener);
    }

    public void setHeading(String text){
        titleView.setText(String.valueOf(text));
    }

}
