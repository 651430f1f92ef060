/*
 * Builds a borderless single-button warning dialog with an icon and a message, inflated in the
 * constructor, with the newest instance kept in a static field. showMessage fills that newest
 * instance with a message, the incomplete icon and a lock background, and shows it with an OK that
 * only dismisses. bindDefaultAction instead makes OK dismiss and then swap the home tab fragment,
 * looked up by a tag held in Settings2, into the activity's container.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.bookmarks.util.Logger;
import app.bookmarks.util.Settings2;

import com.torravia.R;
import com.torravia.activity.Bookmark;

import androidx.core.content.ContextCompat;

public class WarningDialog extends Dialog {
    private TextView messageView;
    private ImageView iconView;
    private Button okButton;
    private Context context;
    private static WarningDialog current;

    public WarningDialog(Context context) {
        super(context);
        this.context = context;
        current = this;
        initWindow();
    }

    public static WarningDialog getCurrent() {
        return current;
    }

    private void initWindow(){
        // requestFeature must run before setContentView, and bindViews after it, since the views
        // exist only once the layout is inflated.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_warning);
        adjustLayout();
        bindViews();
    }

    private void adjustLayout(){
        if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        } else{
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setIconDrawable(int id){
        // id is a drawable resource, such as the values returned by getCompleteIcon or
        // getIncompleteIcon.
        iconView.setImageDrawable(ContextCompat.getDrawable(context,id));
    }

    public void setMessageRes(int id){
        messageView.setText(String.valueOf(context.getResources().getString(id)));
    }

    // Shows the message on the most recently created warning dialog
    public void showMessage(int resId){
        // May differ from this instance, so the listener below dismisses that dialog, not this
        // one.
        WarningDialog dialog = WarningDialog.getCurrent();
        dialog.setMessageRes(resId);
        dialog.setIconDrawable(getIncompleteIcon());
        dialog.setBackgroundRes(R.drawable.bg_lock);
        dialog.setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void bindViews(){
        messageView = (TextView)findViewById(R.id.tvWarning);
        okButton = (Button)findViewById(R.id.btnOKDialogWarning);
        iconView = (ImageView)findViewById(R.id.imgDialogWarning);
    }



    public void setOkClickListener(View.OnClickListener clickListener){
        okButton.setOnClickListener(clickListener);
    }

    public void setBackgroundRes(int id){
        // Sets the icon view's background, drawn behind the image set by setIconDrawable.
        iconView.setBackgroundResource(id);
    }


    public void bindDefaultAction(){
        setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The dialog's context must be the Bookmark activity; any other Context makes this
                // cast throw ClassCastException.
                Bookmark act = ((Bookmark) context);
                FragmentManager fm = act.getSupportFragmentManager();
                // Only a fragment already known to this FragmentManager under the stored tag is
                // found; a tag never added yields null.
                Fragment tab = fm.findFragmentByTag(Settings2.getInstance().homeTab);
                FragmentTransaction ft = fm.beginTransaction();
                if (tab != null) {
                    // replace removes whatever fragments sit in the container and shows the found
                    // tab there.
                    ft.replace(R.id.container, tab);
                    ft.commit();
                } else{
                    // When no fragment matches the stored home tab tag, this only logs it.
                    Logger.log("DialogWaring","Null Fragment Back Home");
                }
            }
        });
    }

    public int getCompleteIcon(){
        return R.drawable.ic_complete;
    }

    public int getIncompleteIcon(){
        return R.drawable.ic_not_complete;
    }

}
