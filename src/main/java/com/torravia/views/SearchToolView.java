/*
 * Shows and hides an animated search bar inside a container. show inflates the search layout,
 * widens it with a WidthAnimation and wires the cancel and clear buttons. Cancel runs the reverse
 * animation, hides the keyboard and, when the animation ends, empties the container. The context
 * must implement SearchListener, which is told when the hiding animation starts. The search field
 * exists only after show, so setSuggestionAdapter, setItemClickListener, setSearchText,
 * updateClearButton and hideKeyboardFromLayout need show to have run.
 */
package com.torravia.views;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.torravia.R;

import app.animation.WidthAnimation;
import app.model.BookmarkItem;

public class SearchToolView implements View.OnClickListener {
	private WidthAnimation widthAnimation;
	private Context context;
	private AutoCompleteTextView searchField;
	private ImageButton clearButton;
	private LinearLayout searchLayout;
	private ViewGroup container;
	private boolean visible = false;
	/**
	 * True from bindViews until the end of the hiding animation.
	 */
	public boolean initialized = false;
	private SearchListener listener;
	
	public SearchToolView(Context context) {
		visible = true;
		this.context = context;
		// Throws ClassCastException unless the context implements SearchListener.
		listener = (SearchListener) context;
	}
	
	private void hideWithAnimation() {
		widthAnimation.setExpanding(false);
		widthAnimation.animateIn();

		Animation.AnimationListener al = new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				container.removeAllViews();
				// visible ends up true after hiding, the same value the constructor sets.
				setVisible(true);
				initialized = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationStart(Animation animation) {
				listener.onSearchAnimationStart();
			}
		};
		widthAnimation.setAnimationListener(al);
	}

	private void inflateSearch() {
		LayoutInflater.from(context).inflate(R.layout.search, container);
	}

	private void bindViews() {
		ImageButton cancelButton = (ImageButton) container.findViewById(R.id.btnCancelSearch);
		searchField = (AutoCompleteTextView) container.findViewById(R.id.autoSearch);
		clearButton = (ImageButton) container.findViewById(R.id.btnCleanEditText);
		searchLayout = (LinearLayout) container.findViewById(R.id.llLayoutSearch);

		// A new animation is built on each show and bound to the freshly inflated layout;
		// hideWithAnimation later reuses it to collapse the same layout.
		widthAnimation = new WidthAnimation(context, searchLayout);
		widthAnimation.setExpanding(true);
		widthAnimation.animateIn();

		cancelButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);

		searchField.setThreshold(3);

		updateDropDown();

		initialized = true;
	}

	private void updateDropDown() {
		int orientation = context.getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			searchField.setDropDownHorizontalOffset(0);
			searchField.setDropDownWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		} else {
			// In portrait the drop-down is as wide as its anchor and
			// shifted 107 px left; in landscape it wraps its content.
			searchField.setDropDownHorizontalOffset(-107);
			searchField.setDropDownWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		}
	}

	public boolean isVisible() {
		return visible;
	}

	public void show() {
		inflateSearch();
		bindViews();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnCancelSearch) {
			hideAnimated();
			// The keyboard is hidden using the cancel button's window token, because that button
			// belongs to the search window.
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}

		if (v.getId() == R.id.btnCleanEditText) {
			// Clearing only empties the text; the clear button's visibility changes only when
			// updateClearButton is called.
			setSearchText("");
		}
	}

	public void setContainer(ViewGroup container) {
		this.container = container;
	}

	public void hideKeyboardFromLayout() {
		hideKeyboard(searchLayout);
	}

	public void hideAnimated() {
		hideWithAnimation();
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setSuggestionAdapter(ArrayAdapter<BookmarkItem> adapter) {
		searchField.setAdapter(adapter);
	}

	public void setItemClickListener(AdapterView.OnItemClickListener listener) {
		searchField.setOnItemClickListener(listener);
	}

	public void updateClearButton(int length) {
		// Any positive length shows the button with the close icon; zero hides it with GONE, so it
		// takes no space.
		if (length > 0) {
			clearButton.setVisibility(View.VISIBLE);
			clearButton.setImageResource(R.drawable.ic_close_black);
		} else {
			clearButton.setVisibility(View.GONE);
		}
	}

	public void setSearchText(String text) {
		searchField.setText(text);
	}

	public void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Implemented by the context passed to the constructor.
	 */
	public static interface SearchListener {
		public void onSearchAnimationStart();
	}
}
