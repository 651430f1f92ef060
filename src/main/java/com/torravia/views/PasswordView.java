/*
 * A password dialog with two modes: setting a new password, and unlocking an existing one, after
 * which the change field and delete button can be enabled. The view inflates edit_passeword into
 * itself and hosts itself in a non-cancelable Dialog. It keeps its progress in boolean flags that
 * a private TextWatcher reads and updates on every edit, swapping the lock and change icons.
 * Callers set the default password, listeners and flags before showing it, read results through
 * the getters, and the cancel button or reset clears the state for the next use.
 */
package com.torravia.views;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.bookmarks.util.Logger;

import com.torravia.R;

public class PasswordView extends RelativeLayout implements
		View.OnTouchListener, View.OnClickListener
{

	private EditText passwordEdit, changePasswordEdit;

	private TextView changePasswordLabel;

	private ImageButton viewPassButton, viewChangePassButton, lockButton, changeButton;

	private Button okButton, deleteButton;

	private String defaultPass;

	private Dialog dialog;

	/**
	 * passwordLengthValid holds the result of the last length check, for whichever field changed
	 * last. lockClicked and dataPasswordValid put the watcher into unlock mode. openBrowser stops
	 * a successful unlock from enabling the change fields, and changeFocused turns on icon updates
	 * for the change field.
	 */
	private boolean passwordLengthValid = false,
			dataPasswordValid = false,
			lockClicked = false, passwordMatchesDefault = false, openBrowser = false,
            changeFocused = false;

	private int position, idData;

	/**
	 * Holds the most recently constructed view; getInstance returns null until one has been built.
	 */
	private static PasswordView instance;

	private final static String TAG = PasswordView.class.getName();

	public PasswordView(Context context)
	{
		super(context);
		inflateLayout();
		findViews();
		instance = this;
	}

	public static PasswordView getInstance() {
		return instance;
	}

	private Dialog createDialog()
	{
		dialog = new Dialog(getContext());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow()
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		dialog.setContentView(this);
		dialog.setCancelable(false);
		return dialog;
	}

	private void inflateLayout()
	{
		inflate(getContext(), R.layout.edit_passeword, this);
	}

	private void findViews()
	{
		Button cancelButton;
		passwordEdit = (EditText) findViewById(R.id.editPassword);
		changePasswordEdit = (EditText) findViewById(R.id.editChangePassword);
		changePasswordLabel = (TextView) findViewById(R.id.tvChangePassword);
		lockButton = (ImageButton) findViewById(R.id.btnLockPassword);
		changeButton = (ImageButton) findViewById(R.id.btnChangePassword);
		viewPassButton = (ImageButton) findViewById(R.id.view_pass);
		viewChangePassButton = (ImageButton) findViewById(R.id.view_change_pass);
		okButton = (Button) findViewById(R.id.btnOKEditPassword);
		cancelButton = (Button) findViewById(R.id.btnCancelEditPassword);
		deleteButton = (Button) findViewById(R.id.btnDeletePassword);
		// Only cancel is wired here. The lock button reaches onClick only if a caller passes this
		// view to setOnClickListenerLockPass.
		cancelButton.setOnClickListener(this);

		createDialog();
		// Both icon buttons start hidden and become visible once an icon is set on them.
		lockButton.setVisibility(INVISIBLE);
		changeButton.setVisibility(INVISIBLE);
        changePasswordEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The flag is not cleared when focus is lost, only by reset, so once focused
                    // the change field keeps updating its icon.
                    changeFocused = true;
                }
            }
        });
	}

	private void setImageDrawableChangePass(int id) {
		// Setting an icon also makes the button visible, which is how the watcher reveals it.
		changeButton.setVisibility(VISIBLE);
        changeButton.setImageDrawable(
                androidx.core.content.ContextCompat.getDrawable(getContext(),
                        id));
	}

	public String getDefaultPass() {
		return defaultPass;
	}

	public int getIdData() {
		return idData;
	}

	public int getPosition()
	{
		return position;
	}

	public String getTextForEditChange() {
		return changePasswordEdit.getText().toString().trim();
	}

	public String getTextForEditPass() {
		return passwordEdit.getText().toString().trim();
	}

	public void hideChangeFields()
	{
		changePasswordEdit.setVisibility(GONE);
		changePasswordLabel.setVisibility(GONE);
		deleteButton.setVisibility(GONE);
		viewChangePassButton.setVisibility(GONE);
        changeButton.setVisibility(GONE);
	}

	public boolean isPasswordMatchesDefault() {
		return passwordMatchesDefault;
	}

	public boolean isDataPasswordValid()
	{
		return dataPasswordValid;
	}

	public boolean isPasswordLengthValid() {
		return passwordLengthValid;
	}

	public void show()
	{
		dialog.show();
	}

	public void showChangeFields()
	{
		// changeButton is not shown here; it appears once the watcher sets an icon on it.
		changePasswordEdit.setVisibility(VISIBLE);
		changePasswordLabel.setVisibility(VISIBLE);
		deleteButton.setVisibility(VISIBLE);
		viewChangePassButton.setVisibility(VISIBLE);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btnCancelEditPassword:
				dialog.dismiss();
				reset();
				break;
            case R.id.btnLockPassword:
            	lockClicked =true;
                // Clearing the field makes the user retype the password. The lock listener is then
                // removed so that a second click cannot attach another watcher to the change
                // field.
                setText("");
                enablePassword();
                setOnClickListenerLockPass(null);
                setOnTouchListenerViewPass(this);
                changePasswordEdit.
						addTextChangedListener(new PasswordTextWatcher(changePasswordEdit));
                break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Pressing an eye button shows the text and releasing it masks the text again. Returning
		// true consumes every touch, so these buttons never produce clicks.
		if (v.getId() == R.id.view_pass)
		{
			if (event.getAction() == MotionEvent.ACTION_DOWN)
            {
                passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }

			if (event.getAction() == MotionEvent.ACTION_UP)
            {
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
		} else if (v.getId() == R.id.view_change_pass)
		{
			if (event.getAction() == MotionEvent.ACTION_DOWN)
            {
                changePasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }


			if (event.getAction() == MotionEvent.ACTION_UP)
            {
                changePasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
		}
		return true;
	}

	public void setAccuracyByClickLockPass(boolean clicked) {
		this.lockClicked = clicked;
	}

    public void setAccuracyDataPassword(boolean accuracy) {
        this.dataPasswordValid = accuracy;
        // Each call attaches another watcher to the password field, so calling this twice runs the
        // checks twice per edit. This watcher is what drives the lock icon updates.
        passwordEdit.addTextChangedListener(new PasswordTextWatcher(passwordEdit));
    }

	public void setAccuracyOpenBrowser(boolean accuracy) {
		this.openBrowser = accuracy;
	}

	public void setBackgroundResourceChangePass(int id) {
		changeButton.setBackgroundResource(id);
	}

    public void setBackgroundResourceLockPass(int id) {
        lockButton.setBackgroundResource(id);
    }

	public void setDefaultPass(String defaultPass) {
		this.defaultPass = defaultPass;
	}

	public void setIdData(int idData) {
		this.idData = idData;
	}

	public void setImageDrawableLockPass(int id)
	{
		lockButton.setVisibility(VISIBLE);
        lockButton.setImageDrawable(
                androidx.core.content.ContextCompat.getDrawable(getContext(),
                        id));
	}

	public void setOnClickListenerDelete(OnClickListener listener) {
		deleteButton.setOnClickListener(listener);
	}

    public void setOnClickListenerLockPass(OnClickListener listener) {
        lockButton.setOnClickListener(listener);
    }

	public void setOnClickListenerOK(OnClickListener listener)
	{
		okButton.setOnClickListener(listener);
	}

	public void setOnTouchListenerViewPass(OnTouchListener listener)
	{
		viewPassButton.setOnTouchListener(listener);
		viewChangePassButton.setOnTouchListener(listener);
	}

	public void setPosition(int position)
	{
		this.position = position;
	}

	public void setText(String string)
	{
		// String.valueOf turns null into the text "null".
		passwordEdit.setText(String.valueOf(string));
	}

	public void reset()
	{
		// Clearing the fields runs any attached watchers while the flags are still set, and those
		// can show the lock and change buttons, so the buttons are hidden last. openBrowser,
		// position and idData are kept, and the watchers stay attached.
		changePasswordEdit.setText("");
		passwordEdit.setText("");
		passwordLengthValid = false;
		dataPasswordValid = false;
		lockClicked = false;
		passwordMatchesDefault = false;
        changeFocused = false;
        defaultPass = "";
		lockButton.setVisibility(INVISIBLE);
        changeButton.setVisibility(INVISIBLE);
	}

	public void disableChangeFields()
	{
		changePasswordEdit.setEnabled(false);
		deleteButton.setEnabled(false);
	}

    public void disablePassword() {
        passwordEdit.setEnabled(false);
        disableChangeFields();
    }

	public void dismissDialog()
	{
		// Unlike the cancel button, this hides the keyboard but does not reset state. The keyboard
		// is hidden while the view still has its window token.
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		dialog.dismiss();
	}

	public void enableChangeFields()
	{
		changePasswordEdit.setEnabled(true);
		deleteButton.setEnabled(true);
	}

    public void enablePassword() {
        passwordEdit.setEnabled(true);
    }

	public boolean checkPasswordLength(int length)
	{
		// The range is inclusive: 6 and 10 characters pass, while 5 and 11 fail.
		passwordLengthValid = length >= 6 && length <=10;
		return passwordLengthValid;
	}

	public void comparePasswords(String pass2, String pass1) {
		// The comparison ignores case, so "abc123" matches "ABC123".
		this.passwordMatchesDefault = pass2.equalsIgnoreCase(pass1);
	}

	private class PasswordTextWatcher implements TextWatcher {

		private View view ;

		public PasswordTextWatcher(View view) {
			this.view = view;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String pass = s.toString();
			switch (view.getId()) {
				case R.id.editPassword:
					Logger.info(TAG, " Pass length " + pass.length() + " = " + dataPasswordValid);
					checkPasswordLength(pass.length());
                    Logger.info(TAG, " accuracyPassword " + passwordLengthValid);
					// The lock shows complete only when creating a password, that is a length of 6
					// to 10 with neither unlock flag set.
					if (!passwordLengthValid || lockClicked || dataPasswordValid) {
                        setImageDrawableLockPass(R.drawable.ic_not_complete);
                        setBackgroundResourceLockPass( R.drawable.bg_lock);
					} else {
                        setImageDrawableLockPass(R.drawable.ic_complete);
                        setBackgroundResourceLockPass( R.drawable.bg_unlock);
                    }

					// Unlock succeeds when the lock was clicked and the text equals the default
					// password, ignoring case. With openBrowser set, only passwordMatchesDefault
					// and the lock icon change.
					if (lockClicked && getDefaultPass().length() == s.length() &&
							getDefaultPass().equalsIgnoreCase(pass)) {
						comparePasswords(getDefaultPass(), pass);
                        setImageDrawableLockPass(R.drawable.ic_unlock);
                        setBackgroundResourceLockPass( R.drawable.bg_unlock);
                        if (!openBrowser) {
                            enableChangeFields();
                            setImageDrawableChangePass(R.drawable.ic_complete);
                            setBackgroundResourceChangePass(R.drawable.bg_unlock);
                        }
					} else {
						// A non-matching entry in unlock mode relocks the form.
						// passwordMatchesDefault is recomputed and, unless openBrowser is set, the
						// change field is disabled and emptied.
						if(dataPasswordValid) {
							comparePasswords(getDefaultPass(), pass);
							setImageDrawableLockPass(R.drawable.ic_lock_white);
                            setBackgroundResourceLockPass( R.drawable.toggle_bg_lock);
                            if (!openBrowser) {
                                disableChangeFields();
                                setImageDrawableChangePass(R.drawable.ic_not_complete);
                                setBackgroundResourceChangePass(R.drawable.bg_lock);
                                // Emptying the change field runs its watcher, which can make
                                // changeButton visible, so the button is hidden afterwards.
                                changePasswordEdit.setText("");
                                changeButton.setVisibility(INVISIBLE);
                            }
						}
					}
					break;
                case R.id.editChangePassword:
                    Logger.info(TAG, " Change length " + pass.length());
                    // This shares passwordLengthValid with the main field, so
                    // isPasswordLengthValid reports on the field edited last. The icon changes
                    // only after the change field has been focused; before that, neither branch
                    // runs.
                    checkPasswordLength(pass.length());
                    if (passwordLengthValid && changeFocused) {
                        setImageDrawableChangePass(R.drawable.ic_complete);
                        setBackgroundResourceChangePass(R.drawable.bg_unlock);
                    } else if (!passwordLengthValid && changeFocused) {
                        setImageDrawableChangePass( R.drawable.ic_not_complete);
                        setBackgroundResourceChangePass( R.drawable.bg_lock);
                    }
                    break;
			}
		}
	}

	public void initLockState() {
        // Sets up unlock-only mode: the change fields are hidden, openBrowser keeps a correct
        // password from enabling them, the lock already counts as clicked, and the watcher is
        // attached last. The caller supplies the password to match through setDefaultPass.
        setAccuracyOpenBrowser(true);
        enablePassword();
        show();
        hideChangeFields();
        setAccuracyByClickLockPass(true);
        setOnClickListenerLockPass(null);
        setOnTouchListenerViewPass(this);
        setImageDrawableLockPass(R.drawable.ic_lock_white);
        setBackgroundResourceLockPass( R.drawable.toggle_bg_lock);
        setAccuracyDataPassword(true);
    }
}
