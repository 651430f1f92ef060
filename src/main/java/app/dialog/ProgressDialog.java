/*
 * Shows a non-cancellable progress dialog with a green bar, a percentage label and a count out of
 * 100, each set separately by the caller. The constructor inflates the layout and binds the views,
 * and the newest instance is reachable through a static field.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.bookmarks.util.Settings2;

import com.torravia.R;

import androidx.core.content.ContextCompat;

public class ProgressDialog extends Dialog {
    private TextView percentText, countText;
    private ProgressBar progressBar;
    private Context context;
    private static ProgressDialog current;


    public ProgressDialog(Context context) {
        super(context);
        this.context = context;
        current = this;
        init();
    }

    public static ProgressDialog getCurrent() {
        return current;
    }

    private void bindViews(){
        // Back presses and outside touches do not dismiss it; only code can.
        setCancelable(false);
        percentText = (TextView)findViewById(R.id.tvPercent);
        countText  = (TextView)findViewById(R.id.tvPercentage);
        progressBar = (ProgressBar)findViewById(R.id.progress);
        // SRC_IN keeps the bar's shape and replaces its colour with the green resource.
        progressBar.getProgressDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.green_600), PorterDuff.Mode.SRC_IN);
    }

    private void adjustLayout(){
        if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        } else{
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    public void init(){
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.progress);
        adjustLayout();
        bindViews();
    }

    public void setPercentText(int value){
        // E.g. 45 shows "45%".
        percentText.setText(value+"%");
    }

    public void setCountText(int value){
        // The label assumes 100 steps: 45 shows "45/100" whatever the bar's maximum is.
        countText.setText(value+"/100");
    }

    public void setProgress(int value){
        // The three setters are independent, so the caller must keep bar, percent and count in
        // step.
        progressBar.setProgress(value);
    }

    // The processing flag is kept in the shared settings instance
    public boolean isProcessing(){
      return  Settings2.getInstance().processing;
    }

    public void setProcessing(boolean val){
        Settings2.getInstance().processing = val;
    }

    public void reset(){
        // Returns all three displays to their zero state without touching the processing flag.
        progressBar.setProgress(0);
        percentText.setText("0%");
        countText.setText("0/100");
    }

}
