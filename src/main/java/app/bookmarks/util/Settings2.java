package app.bookmarks.util;

import android.content.Context;
import android.content.res.TypedArray;

import com.torravia.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Process-wide settings reached through getInstance. It extends EditState, so the same object also
 * carries the edit state. The public constructor creates separate instances.
 */
public class Settings2 extends EditState {

    private static Settings2 instance;

    private boolean enabled, hasHeader, showToolbar,
            syncEnabled;
    /**
     * The constructor assigns these again after the field initializers, so its values are the ones
     * that take effect.
     */
    public boolean
            autoSave = false,
            debugMode = false,
            darkMode = true,
            showIcons = false;
    private String title;
    public String
            homeTab = "HOME",
            historyTab = "HISTORY",
            settingTab = "SETTING";

    private int sortMode, selectedIndex, itemWidth, itemHeight, touchEndIndex;

    public int viewWidth, lastId, offset;

    public Settings2(){
        enabled = true;
        lastId = -1;
        hasHeader = false;
        showToolbar = false;
        syncEnabled = false;
        touchEndIndex = -1;
        sortMode = 0;
        selectedIndex = -1;
        autoSave = false;
        debugMode = false;
        darkMode = true;
        showIcons = false;
        homeTab = "HOME";
        historyTab = "HISTORY";
        settingTab = "SETTING";
        offset = 0;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    /**
     * Does nothing; the argument is discarded.
     */
    public void setReserved(boolean reserved) {
    }

    public void setShowToolbar(boolean showToolbar) {
        this.showToolbar = showToolbar;
    }

    public void setSortMode(int sortMode) {
        this.sortMode = sortMode;
    }

    public void setSyncEnabled(boolean syncEnabled) {
        this.syncEnabled = syncEnabled;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Created lazily on first call, without locking.
     */
    public static Settings2 getInstance() {
        if(instance == null) instance = new Settings2();
        return instance;
    }

    /**
     * Throws if ViewRegistry has no container. A View reports height 0 before layout.
     */
    public int getContainerHeight(){
        return ViewRegistry.getContainer().getHeight();
    }

    public int getTouchEndIndex() {
        return touchEndIndex;
    }

    public int getSortMode() {
        return sortMode;
    }

    public String getTitle() {
        return title;
    }

    public boolean hasHeaderSet() {
        return hasHeader;
    }

    public boolean isShowToolbar() {
        return showToolbar;
    }

    public boolean isSyncEnabled() {
        return syncEnabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setTouchEndIndex(int touchEndIndex) {
        this.touchEndIndex = touchEndIndex;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Written in the yyyy-MM-dd HH:mm:ss form that HistoryStore parses back.
     */
    public String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date);
    }

    /**
     * Returns the theme's actionBarSize in pixels, or 0 when the theme does not define it. The
     * TypedArray must be recycled after reading.
     */
    public int getActionBarSize(Context context) {
        int[] textSizeAttr = new int[] { R.attr.actionBarSize };
        TypedArray a = context.getTheme().obtainStyledAttributes(textSizeAttr);
        int actionBarSize = (int) a.getDimension(0, 0);
        a.recycle();
        return actionBarSize;
    }

}
