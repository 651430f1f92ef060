/*
 * Keeps screen state shared across the app in one lazily created instance. That state covers the
 * open folder and whether it is the root, the tab index, scroll and animation positions, the
 * search query, and cut or paste flags, on top of the selection mode and edit action inherited
 * from EditState. It also formats dates for history entries and reads sizes from the theme and
 * from the view held by ViewRegistry.
 */
package app.bookmarks.util;

import android.content.Context;
import android.content.res.TypedArray;

import com.torravia.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Settings2 extends EditState {

    private static Settings2 instance;

    /**
     * The constructor sets atRoot to true and the other three to false.
     */
    private boolean atRoot, sharedLinkHandled, reloadPending,
            tabPlaced;
    public boolean
            barsHidden = false,
            cutMode = false,
            pasteSnapshotPending = true,
            processing = false;
    private String searchQuery;
    public String
            homeTab = "HOME",
            historyTab = "HISTORY",
            settingTab = "SETTING";

    /**
     * currentFolder starts at 0, and tabIndex and lastAnimatedPosition at -1. lastVisiblePosition
     * and rowAnimationDuration stay 0 until set.
     */
    private int currentFolder, lastAnimatedPosition, lastVisiblePosition, rowAnimationDuration, tabIndex;

    /**
     * cutSourceFolder starts at -1 and progress at 0.
     */
    public int previousFirstVisibleItem, cutSourceFolder, progress;

    public Settings2(){
        atRoot = true;
        cutSourceFolder = -1;
        sharedLinkHandled = false;
        reloadPending = false;
        tabPlaced = false;
        tabIndex = -1;
        currentFolder = 0;
        lastAnimatedPosition = -1;
        barsHidden = false;
        cutMode = false;
        pasteSnapshotPending = true;
        processing = false;
        homeTab = "HOME";
        historyTab = "HISTORY";
        settingTab = "SETTING";
        progress = 0;
    }

    public void setLastVisiblePosition(int lastVisiblePosition) {
        this.lastVisiblePosition = lastVisiblePosition;
    }

    public void setRowAnimationDuration(int rowAnimationDuration) {
        this.rowAnimationDuration = rowAnimationDuration;
    }

    public void setSharedLinkHandled(boolean sharedLinkHandled) {
        this.sharedLinkHandled = sharedLinkHandled;
    }

    public void setReserved(boolean reserved) {
    }

    public void setReloadPending(boolean reloadPending) {
        this.reloadPending = reloadPending;
    }

    public void setCurrentFolder(int currentFolder) {
        this.currentFolder = currentFolder;
    }

    public void setTabPlaced(boolean tabPlaced) {
        this.tabPlaced = tabPlaced;
    }

    public int getLastVisiblePosition() {
        return lastVisiblePosition;
    }

    public int getRowAnimationDuration() {
        return rowAnimationDuration;
    }

    public int getLastAnimatedPosition() {
        return lastAnimatedPosition;
    }

    /**
     * Created on the first call; every later call returns that same object.
     */
    public static Settings2 getInstance() {
        if(instance == null) instance = new Settings2();
        return instance;
    }

    /**
     * Reads the container registered through ViewRegistry.setContainer, so that call must come
     * first or this fails on null.
     */
    public int getContainerHeight(){
        return ViewRegistry.getContainer().getHeight();
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public int getCurrentFolder() {
        return currentFolder;
    }

    /**
     * Null until setSearchQuery runs.
     */
    public String getSearchQuery() {
        return searchQuery;
    }

    public boolean isSharedLinkHandled() {
        return sharedLinkHandled;
    }

    public boolean isReloadPending() {
        return reloadPending;
    }

    public boolean isTabPlaced() {
        return tabPlaced;
    }

    public boolean isAtRoot() {
        return atRoot;
    }

    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    public void setLastAnimatedPosition(int lastAnimatedPosition) {
        this.lastAnimatedPosition = lastAnimatedPosition;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public void setAtRoot(boolean atRoot) {
        this.atRoot = atRoot;
    }

    /**
     * Written in the yyyy-MM-dd HH:mm:ss form that HistoryStore parses back.
     */
    public String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date);
    }

    /**
     * Resolves actionBarSize from the context's theme into pixels, cut to an int, and gives 0 when
     * the theme does not define it. recycle hands the TypedArray back once the value is read.
     */
    public int getActionBarSize(Context context) {
        int[] textSizeAttr = new int[] { R.attr.actionBarSize };
        TypedArray a = context.getTheme().obtainStyledAttributes(textSizeAttr);
        int actionBarSize = (int) a.getDimension(0, 0);
        a.recycle();
        return actionBarSize;
    }

}
