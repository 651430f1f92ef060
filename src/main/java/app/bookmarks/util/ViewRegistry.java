package app.bookmarks.util;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Process-wide static view holders. Getters return null until the matching setter runs. Nothing
 * here clears a holder, so it keeps the last view set.
 */
public class ViewRegistry {

    private static ImageButton backButton;
    private static ImageButton menuButton;

    private static ImageView iconView;

    private static HorizontalScrollView scrollView;

    /**
     * Settings2.getContainerHeight reads container, so it throws if setContainer was never called.
     */
    private static LinearLayout container, tabLayout;

    private static RelativeLayout toolbar;

    private static TextView titleView;

    private static View rootView;

    public static void setIconView(ImageView iconView) {
        ViewRegistry.iconView = iconView;
    }

    public static void setMenuButton(ImageButton menuButton) {
        ViewRegistry.menuButton = menuButton;
    }

    public static ImageButton getMenuButton() {
        return menuButton;
    }

    public static View getRootView() { return rootView; }

    public static LinearLayout getContainer() {
        return container;
    }

    public static RelativeLayout getToolbar() {
        return toolbar;
    }

    public static HorizontalScrollView getScrollView() {
        return scrollView;
    }

    public static ImageView getIconView() {
        return iconView;
    }

    public static TextView getTitleView() {
        return titleView;
    }

    public static void setRootView(View rootView) { ViewRegistry.rootView = rootView; }

    public static LinearLayout getTabLayout() {
        return tabLayout;
    }

    public static ImageButton getBackButton() {
        return backButton;
    }

    public static void setContainer(LinearLayout container) {
        ViewRegistry.container = container;
    }

    public static void setBackButton(ImageButton backButton) {
        ViewRegistry.backButton = backButton;
    }

    public static void setTitleView(TextView titleView) {
        ViewRegistry.titleView = titleView;
    }

    public static void setToolbar(RelativeLayout toolbar) {
        ViewRegistry.toolbar = toolbar;
    }

    public static void setTabLayout(LinearLayout tabLayout) {
        ViewRegistry.tabLayout = tabLayout;
    }

    public static void setScrollView(HorizontalScrollView scrollView) {
        ViewRegistry.scrollView = scrollView;
    }
}
