/*
 * Holds static references to views of the main screen so other classes can reach them without
 * passing them around. Each setter replaces one reference, and each getter returns it, or null if
 * its setter has not run. Settings2.getContainerHeight reads the container this way.
 */
package app.bookmarks.util;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ViewRegistry {

    private static ImageButton searchButton;
    private static ImageButton fab;

    private static ImageView shadowView;

    private static HorizontalScrollView scrollView;

    /**
     * container is the view whose height Settings2 reports; tabLayout is held beside it.
     */
    private static LinearLayout container, tabLayout;

    private static RelativeLayout navigationView;

    private static TextView titleView;

    private static View pathFileView;

    /**
     * Static fields outlive any one screen, so a stored view and whatever it references stay
     * reachable until the next setter call replaces it.
     */
    public static void setShadowView(ImageView shadowView) {
        ViewRegistry.shadowView = shadowView;
    }

    public static void setFab(ImageButton fab) {
        ViewRegistry.fab = fab;
    }

    public static ImageButton getFab() {
        return fab;
    }

    public static View getPathFileView() { return pathFileView; }

    public static LinearLayout getContainer() {
        return container;
    }

    public static RelativeLayout getNavigationView() {
        return navigationView;
    }

    public static HorizontalScrollView getScrollView() {
        return scrollView;
    }

    public static ImageView getShadowView() {
        return shadowView;
    }

    public static TextView getTitleView() {
        return titleView;
    }

    public static void setPathFileView(View pathFileView) { ViewRegistry.pathFileView = pathFileView; }

    public static LinearLayout getTabLayout() {
        return tabLayout;
    }

    public static ImageButton getSearchButton() {
        return searchButton;
    }

    /**
     * Must be called before Settings2.getContainerHeight.
     */
    public static void setContainer(LinearLayout container) {
        ViewRegistry.container = container;
    }

    public static void setSearchButton(ImageButton searchButton) {
        ViewRegistry.searchButton = searchButton;
    }

    public static void setTitleView(TextView titleView) {
        ViewRegistry.titleView = titleView;
    }

    public static void setNavigationView(RelativeLayout navigationView) {
        ViewRegistry.navigationView = navigationView;
    }

    public static void setTabLayout(LinearLayout tabLayout) {
        ViewRegistry.tabLayout = tabLayout;
    }

    /**
     * Like the other views, the scroll view stays registered until this setter is called again.
     */
    public static void setScrollView(HorizontalScrollView scrollView) {
        ViewRegistry.scrollView = scrollView;
    }
}
