/*
 * A dialog form for a bookmark entry that is either a folder (title only) or a website (title plus
 * link). The view inflates edit_book into itself, adds text watchers that enable OK only for valid
 * input, and wraps itself in a non-cancelable Dialog that callers get through getDialog. Callers
 * attach the radio and button listeners, show or hide the link fields themselves, and read the
 * values through getTitle and getLink.
 */
package com.torravia.views;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torravia.R;

public class EditBookView extends RelativeLayout {

    /**
     * folderMode changes only through setFolderMode, reset and selectFolder. Checking a radio
     * button directly does not change it, so isFolderMode can differ from the checked button.
     */
    private boolean valid = false, folderMode = true;

    private EditText titleEdit, linkEdit;

    private RadioButton folderRadio, websiteRadio;

    private Dialog dialog;

    private RadioGroup radioGroup;

    private Button okButton, cancelButton;

    private TextView linkLabel;

    /**
     * The layout must be inflated before findViews runs, because findViews looks up children of
     * that layout.
     */
    public EditBookView(Context context) {
        super(context);
        inflateLayout();
        findViews();
    }

    /**
     * The dialog takes this view as its content. Back and an outside touch do not close it, and
     * the keyboard is asked to show when it opens.
     */
    private Dialog createDialog() {
        dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.setContentView(this);
        dialog.setCancelable(false);
        return dialog;
    }

    private void inflateLayout() {
        inflate(getContext(), R.layout.edit_book, this);
    }

    private void findViews() {
        radioGroup = (RadioGroup) findViewById(R.id.radioGroupView);
        okButton = (Button) findViewById(R.id.btnOKEdit);
        cancelButton = (Button) findViewById(R.id.btnCancelEdit);

        folderRadio = (RadioButton) radioGroup
                .findViewById(R.id.radioFolder);
        websiteRadio = (RadioButton) radioGroup
                .findViewById(R.id.radioWebSite);
        titleEdit = (EditText) findViewById(R.id.edtTitle);
        linkEdit = (EditText) findViewById(R.id.edtLink);

        linkLabel = (TextView) findViewById(R.id.tvLink);
        // OK starts disabled and is enabled only by the text watchers. setValid changes valid but
        // does not touch the button until the next edit.
        okButton.setEnabled(false);

        titleEdit.addTextChangedListener(createTextWatcher());
        linkEdit.addTextChangedListener(createTextWatcher());

        // The form starts with the link fields hidden, matching the initial folderMode of true.
        // The dialog is built last, once every child has been found.
        hideLinkFields();
        createDialog();
    }

    private TextWatcher createTextWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This reads the checked radio button, not folderMode. In folder mode only the
                // field that just changed is tested, so a non-empty title is enough. In website
                // mode both fields must be filled and the link may not contain a space, so title
                // "News" with link "a b" stays invalid.
                if (folderRadio.isChecked()) {
                    valid = !s.toString().equalsIgnoreCase("");
                } else {
                    valid = !(titleEdit.getText()
                            .toString().equalsIgnoreCase("") ||
                            linkEdit.getText().toString()
                                    .equalsIgnoreCase(
                                            "")
                            |
                            linkEdit.getText().toString().contains(" "));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after each edit, so OK follows the valid value just computed.
                okButton.setEnabled(valid);
            }
        };
    }

    public void clearInputs() {
        titleEdit.setText(null);
        linkEdit.setText(null);
    }

    public void showLinkFields() {
        linkLabel.setVisibility(VISIBLE);
        linkEdit.setVisibility(VISIBLE);
    }

    public String getLink() {
        String link = linkEdit.getText().toString().trim();
        if (!link.equalsIgnoreCase("")) {
            if (link.contains("https://") || link.contains("http://")) {
                if (link.contains("http://")) {
                    link = link.replace("http://", "https://");
                }
            } else if (!link.contains("https://")) {
                return "https://" + link;
            } else if (!link.contains("http://")) {
                return "https://" + link;
            }
            return link;
        }
        return "";
    }

    public String getTitle() {
        return titleEdit.getText().toString().trim();
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public void setLink(String link) {
        linkEdit.setText(link);
    }

    public void setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener listener) {
        radioGroup.setOnCheckedChangeListener(listener);
    }

    public void setOnClickListenerDialogEditData(OnClickListener listener) {
        okButton.setOnClickListener(listener);
        cancelButton.setOnClickListener(listener);
    }

    public void setFolderMode(boolean folderMode) {
        this.folderMode = folderMode;
    }

    public void setTitle(String title) {
        titleEdit.setText(title);
    }

    public void reset() {
        // Switches to website mode. Checking the radio button also fires any listener set through
        // setOnCheckedChangeListener.
        setFolderMode(false);
        websiteRadio.setChecked(true);

    }

    public Dialog getDialog() {
        // Each fetch empties both fields, which runs the text watchers with empty text and so
        // disables OK.
        clearInputs();
        return dialog;
    }

    public void hideLinkFields() {
        linkLabel.setVisibility(GONE);
        linkEdit.setVisibility(GONE);
    }

    public boolean isFolderMode()
    {
        return folderMode;
    }

    public void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED on screen.
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void selectFolder() {
        setFolderMode(true);
        folderRadio.setChecked(true);
    }
}
