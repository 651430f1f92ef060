/*
 * Main activity that builds the toolbar, bottom navigation, tool views and path bar, then swaps
 * the fragment in the container between home, history and settings as navigation items are
 * clicked. State shared across methods lives in the Settings2 singleton: the tab index (0 home, 1
 * history, 2 settings, 3 search, -1 before the first load) decides what back does, and tabPlaced
 * records whether a home fragment is placed. onCreate registers views in ViewRegistry and
 * schedules a delayed home click, while onSaveInstanceState and onRestoreInstanceState carry tool,
 * search and progress state across recreation. An attached HomeFragment becomes the listener that
 * back presses notify.
 */
package com.torravia.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.animation.FadeHelper;
import app.bookmarks.db.BookmarkManager;
import app.bookmarks.util.EditState;
import app.bookmarks.util.Logger;
import app.bookmarks.util.PermissionHelper;
import app.bookmarks.util.Settings2;
import app.bookmarks.util.ViewRegistry;
import app.dialog.MessageDialog;
import app.dialog.ProgressDialog;
import app.dialog.WarningDialog;
import app.history.HistoryFragment;
import app.history.HomeFragment;
import app.history.SettingFragment;
import app.model.ViewItem;
import app.model.ViewQueue;
import app.ui.AbstractBookmarkBrowser;
import app.ui.GcmRegistrationReceiver;
import app.ui.UrlOpener;

import com.torravia.R;
import com.torravia.google.GcmIntentService;
import com.torravia.views.HistoryToolView;
import com.torravia.views.HomeToolView;
import com.torravia.views.NavigationBottomView;
import com.torravia.views.PasswordView;
import com.torravia.views.SearchToolView;
import com.firebase.client.Firebase;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Bookmark extends AppCompatActivity implements View.OnClickListener, SearchToolView.SearchListener {
    private static final String TAG = Bookmark.class.getName();
    /**
     * Set by setListenerFragment when a HomeFragment attaches, and null until then.
     */
    private BookmarkListener listener;
    private GcmRegistrationReceiver registrationReceiver;
    private NavigationBottomView navigationView;
    private HomeToolView homeTool;
    private HistoryToolView historyTool;
    private SearchToolView searchTool;
    private TextView toolbarTitle;
    private View pathFileView;
    private ImageView shadowView;
    private ImageButton searchButton;
    private Context context;
    /**
     * Time of the previous back press in milliseconds, used by handleBackExit for its 2000 ms
     * double-press window.
     */
    private long lastBackPressTime;
    /**
     * Created in scheduleHomeLoad; onPause and onDestroy remove homeLoadTask through it so the
     * delayed home click cannot run after the activity leaves.
     */
    private Handler handler;
    private Runnable homeLoadTask;
    /**
     * searchBackground is detached from mainLayout in onCreate and attached only while a search
     * load is shown.
     */
    private RelativeLayout mainLayout, searchBackground;

    /**
     * Fades the fragment container in after back returns to home or closes search.
     */
    private void fadeInContainer() {
        FrameLayout container = (FrameLayout) findViewById(R.id.container);
        FadeHelper.fadeIn(container);
    }

    /**
     * Exits only when the previous press was under 2000 ms ago: presses at 10000 and 11500 exit
     * because 12000 is greater than 11500, while a press at 12500 after 10000 only shows the
     * toast. Before finishing, it notifies the listener, removes the fragment registered under the
     * home tag and clears tabPlaced. The timestamp is updated on every call, so each toast
     * restarts the window.
     */
    private void handleBackExit() {

        if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
            if (listener != null)
                listener.onExit();
            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment fragment = fragmentManager.findFragmentByTag(Settings2.getInstance().homeTab);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(fragment);
            fragmentTransaction.commit();
            Settings2.getInstance().setTabPlaced(false);
            finish();
        } else {
            Toast.makeText(context, "Press back again to leave", Toast.LENGTH_SHORT).show();
        }
        lastBackPressTime = System.currentTimeMillis();
    }

    /**
     * Returns true only when resultCode is SUCCESS. A resolvable error shows the library dialog with
     * request code 9000, and any other error logs and finishes the activity; both return false, so
     * the GCM service is not started.
     */
    private boolean checkPlayServices() {
        int resultCode;
        GoogleApiAvailability googleApi = GoogleApiAvailability.getInstance();
        resultCode = googleApi.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (googleApi.isUserResolvableError(resultCode)) {

                googleApi.getErrorDialog(this, resultCode, 9000).show();
            } else {
                Logger.log(TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Installs the toolbar as action bar only when none is set, hiding the up button and built-in
     * title because tvToolbar shows the title; content insets are zeroed in both cases.
     */
    private Toolbar setupToolbar() {
        Toolbar toolbarView = (Toolbar) findViewById(R.id.toolbar_main);
        if (getSupportActionBar() == null) {
            setSupportActionBar(toolbarView);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbarView.setContentInsetsAbsolute(0, 0);
        return toolbarView;
    }

    /**
     * Puts the fragment already registered under the home tag back into the container and shows
     * the toolbar shadow; it needs that fragment to exist in the manager.
     */
    private void showHomeFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(Settings2.getInstance().homeTab);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.commit();
        shadowView.setVisibility(View.VISIBLE);
    }

    /**
     * Simulates a home navigation click 500 ms later. Setting the tab index to -1 first makes
     * onClick see a tab different from home's 0, so its fragment transaction runs.
     */
    private void scheduleHomeLoad() {
        handler = new Handler();
        homeLoadTask = new Runnable() {
            @Override
            public void run() {
                Settings2.getInstance().setTabIndex(-1);
                navigationView.clickHome();
            }
        };
        handler.postDelayed(homeLoadTask, 500);
    }

    /**
     * Called back by SearchToolView: marks home as the current tab and detaches the search
     * backdrop that the search button attached.
     */
    @Override
    public void onSearchAnimationStart() {
        Settings2.getInstance().setTabIndex(0);
        mainLayout.removeView(searchBackground);
        searchBackground.setVisibility(View.GONE);
    }

    /**
     * Dispatches on the Settings2 tab index. On home in default mode, more than one pending
     * ViewQueue item goes to the listener, a pending copy, cut or select-all resets the home tool,
     * and otherwise the double-press exit runs; in select mode the home tool resets. On history an
     * open selection closes first, otherwise home returns; settings returns to home, and search
     * (3) hides the search tool. Any other index, such as -1, does nothing.
     */
    @Override
    public void onBackPressed() {
        Logger.log(TAG, "onBackPressed");
        if (Settings2.getInstance().getTabIndex() == 0) {
            if (Settings2.getInstance().getMode().equals(EditState.SelectionMode.DEFAULT)) {
                final ArrayList<ViewItem> list = ViewQueue.getPending();
                if (list.size() > 1) {
                    listener.onListReady(list);
                } else if (Settings2.getInstance().getAction().equals(EditState.EditAction.COPY)
                        || Settings2.getInstance().getAction().equals(EditState.EditAction.CUT)
                        || Settings2.getInstance().getAction().equals(EditState.EditAction.SELECT_ALL)) {
                    Logger.log(TAG, "onBackPressed - Tool Default");
                    homeTool.reset();
                } else {
                    Logger.log(TAG, "onBackPressed - Finish");
                    handleBackExit();
                }
            } else if (Settings2.getInstance().getMode().equals(EditState.SelectionMode.SELECT)) {
                homeTool.reset();
                Logger.log(TAG, "onBackPressed - Mode Default");
            }
        } else if (Settings2.getInstance().getTabIndex() == 1) {
            if (Settings2.getInstance().getPendingMode().equals(EditState.SelectionMode.SELECT)) {
                historyTool.close();
            } else {
                showHomeFragment();
                fadeInContainer();
            }
        } else if (Settings2.getInstance().getTabIndex() == 2) {
            showHomeFragment();
            fadeInContainer();
        } else if (Settings2.getInstance().getTabIndex() == 3) {
            searchTool.hideAnimated();
            fadeInContainer();
        }
    }

    /**
     * The first branch sets title, search-button visibility and tool state for the clicked view
     * and picks a tag and tab index; the search button instead starts a background bookmark load.
     * A fragment transaction follows only when a tag was picked and its index differs from the
     * current tab, so clicking the active tab or the search button changes no fragment.
     */
    @Override
    public void onClick(View view) {
        Logger.log(TAG, "onClick");
        String placeText = "";
        Fragment fragment = null;
        int tabIndex = -1;
        int id = view.getId();
        if (id == R.id.rlHome) {
            toolbarTitle.setText(R.string.toolbar_home);
            placeText = Settings2.getInstance().homeTab;
            tabIndex = 0;
            searchButton.setVisibility(View.VISIBLE);
            historyTool.close();
        } else if (id == R.id.rlHistory) {
            toolbarTitle.setText(R.string.toolbar_history);
            placeText = Settings2.getInstance().historyTab;
            tabIndex = 1;
            searchButton.setVisibility(View.GONE);
            homeTool.reset();
            // With initialized cleared, onSaveInstanceState stores dialog as false, so a restore
            // does not reopen search.
            searchTool.initialized = false;
            // Animates the tab layout back to translationY 0 with a decelerating interpolator.
            ViewRegistry.getTabLayout().animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
        } else if (id == R.id.rlSetting) {
            toolbarTitle.setText(R.string.toolbar_setting);
            placeText = Settings2.getInstance().settingTab;
            tabIndex = 2;
            searchButton.setVisibility(View.GONE);
            homeTool.reset();
            historyTool.close();
            searchTool.initialized = false;
            ViewRegistry.getTabLayout().animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
        } else if (id == R.id.btnSearch) {
            if (searchTool.isVisible()) {
                mainLayout.addView(searchBackground);
                searchBackground.setVisibility(View.VISIBLE);
                searchBackground.setOnClickListener(null);
                final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressSearchView);
                // When the loader finishes a folder, detaching and reattaching the home fragment
                // makes it rebuild its view.
                AbstractBookmarkBrowser browser = new AbstractBookmarkBrowser(context, searchTool) {
                    @Override
                    public void onFolderLoaded() {
                        FragmentManager fragmentManager = Bookmark.this.getSupportFragmentManager();
                        Fragment fragment = fragmentManager.findFragmentByTag(Settings2.getInstance().homeTab);
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.detach(fragment);
                        fragmentTransaction.attach(fragment);
                        fragmentTransaction.commit();
                    }
                };
                browser.attachLayout(searchBackground, progressBar);
                searchTool.setVisible(false);
                Settings2.getInstance().setTabIndex(3);
                // The loader Runnable runs on its own new thread, not on the UI thread.
                new Thread(browser.createLoader()).start();
            }
        }

        if (Settings2.getInstance().getTabIndex() != tabIndex && (!placeText.equalsIgnoreCase(""))) {
            pathFileView.setVisibility(View.GONE);
            shadowView.setVisibility(View.VISIBLE);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Case-insensitive tag matches pick the fragment: home reuses the one already
            // registered under its tag, while history and settings get new instances.
            if (placeText.equalsIgnoreCase(Settings2.getInstance().homeTab)) {
                fragment = fragmentManager.findFragmentByTag(Settings2.getInstance().homeTab);
            } else if (placeText.equalsIgnoreCase(Settings2.getInstance().historyTab)) {
                fragment = HistoryFragment.newInstance();
            } else if (placeText.equalsIgnoreCase(Settings2.getInstance().settingTab)) {
                fragment = SettingFragment.newInstance();
            }
            if (fragment != null) {
                fragmentTransaction.replace(R.id.container, fragment, placeText);
                fragmentTransaction.commit();
            } else {
                // Reached when no home fragment is registered yet, as on the first scheduled home
                // click: a new HomeFragment is placed, added to the back stack and executed at
                // once, so later lookups by the home tag find it.
                fragmentTransaction.replace(R.id.container, placeText.equalsIgnoreCase(Settings2.getInstance().homeTab) ?
                        HomeFragment.newInstance() : fragment, placeText);
                fragmentTransaction.addToBackStack(placeText);
                fragmentTransaction.commit();
                fragmentManager.executePendingTransactions();
            }
            // tabPlaced is saved in onSaveInstanceState and decides whether a recreated activity
            // schedules the home load again.
            Settings2.getInstance().setTabPlaced(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Firebase.setAndroidContext(this);
        setContentView(R.layout.main);
        context = this;
        Logger.log(TAG, "onCreate");
        PermissionHelper.create(this);
        mainLayout = (RelativeLayout) findViewById(R.id.rlMain);
        searchBackground = (RelativeLayout) findViewById(R.id.backgroundSearchView);
        // The search backdrop starts detached and hidden; the search button attaches it while a
        // search loads.
        mainLayout.removeView(searchBackground);
        searchBackground.setVisibility(View.GONE);
        setupToolbar();
        // Built without keeping references; ProgressDialog.getCurrent is read just below, so these
        // constructors run before that read.
        new ProgressDialog(context);
        new WarningDialog(context);
        new MessageDialog(context);
        new PasswordView(context);
        UrlOpener.getInstance(context);
        BookmarkManager.getInstance(context);
        // Bookmarks are loaded only when the current progress dialog reports no work in progress.
        if (!ProgressDialog.getCurrent().isProcessing()) {
            BookmarkManager.peekInstance().loadSortedByDataId(0);
        }
        LinearLayout tabLayout = (LinearLayout) findViewById(R.id.containerToolbar);
        ViewRegistry.setTabLayout(tabLayout);
        shadowView = (ImageView) findViewById(R.id.imgShadow_below_toolbar);
        ViewGroup group = (ViewGroup) findViewById(R.id.rlGroupTools);
        homeTool = HomeToolView.getInstance(context);
        homeTool.setContainer(group);
        historyTool = HistoryToolView.getInstance(context);
        historyTool.setContainer(group);
        searchTool = new SearchToolView(context);
        searchTool.setContainer(group);
        toolbarTitle = (TextView) findViewById(R.id.tvToolbar);
        searchButton = (ImageButton) findViewById(R.id.btnSearch);
        if (searchButton != null) {
            searchButton.setOnClickListener(this);
        }
        navigationView = (NavigationBottomView) findViewById(R.id.viewNavigation);
        if (navigationView != null) {
            navigationView.setOnClickListener(this);
        }
        ViewRegistry.setNavigationView(navigationView);
        // The path bar stub is inflated now and kept invisible, like the shadow, until a tab is
        // placed.
        ViewStub stub_path_file = (ViewStub) findViewById(R.id.stub_PathFile);
        pathFileView = stub_path_file.inflate();
        pathFileView.setVisibility(View.INVISIBLE);
        shadowView.setVisibility(View.INVISIBLE);
        HorizontalScrollView scrollView = (HorizontalScrollView) pathFileView.findViewById(R.id.scrollPathFile);
        LinearLayout container = (LinearLayout) pathFileView.findViewById(R.id.llPathFile);
        ViewRegistry.setScrollView(scrollView);
        ViewRegistry.setContainer(container);
        ViewRegistry.setPathFileView(pathFileView);
        ViewRegistry.setSearchButton(searchButton);
        ViewRegistry.setTitleView(toolbarTitle);
        ViewRegistry.setShadowView(shadowView);
        // Registered here and in onResume, and unregistered in onPause.
        registrationReceiver = new GcmRegistrationReceiver();
        registrationReceiver.register(this);
        // A fresh start always schedules the home load; a recreated activity does so only when its
        // saved state says no home fragment was placed.
        if (savedInstanceState == null) scheduleHomeLoad();
        else {
            boolean fragmentHome = savedInstanceState.getBoolean("stateFragmentHome");
            Settings2.getInstance().setTabPlaced(fragmentHome);
            if (!Settings2.getInstance().isTabPlaced()) scheduleHomeLoad();
        }
        // The GCM intent service starts only when checkPlayServices returns true.
        if (checkPlayServices()) {
            Intent itg = new Intent(this, GcmIntentService.class);
            startService(itg);
        }
    }

    /**
     * Closes the BookmarkManager unless progress work is still running, dismisses any current
     * progress dialog and cancels a pending home load.
     */
    @Override
    protected void onDestroy() {
        System.gc();
        if (!ProgressDialog.getCurrent().isProcessing()) BookmarkManager.peekInstance().close();
        super.onDestroy();
        if (ProgressDialog.getCurrent() != null) ProgressDialog.getCurrent().dismiss();
        if (handler != null) handler.removeCallbacks(homeLoadTask);
    }

    @Override
    protected void onPause() {
        registrationReceiver.unregister(this);
        super.onPause();
        // A pause within the first 500 ms cancels the home load, and onResume does not schedule it
        // again.
        if (handler != null) handler.removeCallbacks(homeLoadTask);
        Logger.log(TAG, "onPause");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Both storage permissions default to granted and are overwritten by the result of
            // each permission actually returned. The toast and the posted showHomeFragment follow
            // only when write and read are both denied; one granted permission is enough to skip
            // them.
            case 7854:
                Map<String, Integer> perms = new HashMap<>();
                perms.put(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(android.Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                if (perms.get(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        && perms.get(android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context, "Permission Denied.", Toast.LENGTH_SHORT).show();
                    Handler handler = new Handler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showHomeFragment();
                        }
                    });
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Reapplies saved UI state: reopens search by clicking the search button, restores the home
     * tool's main or paste view by enum name, refreshes the history tool and shows the progress
     * dialog again. Then, from the tab index kept in Settings2, it sets the title, leaving it
     * empty for indexes other than 0 to 2, and shows the search button and path bar only on home.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Logger.log(TAG, "onRestoreInstanceState");
        if (savedInstanceState != null) {
            if (savedInstanceState.getBoolean("dialog")) searchButton.performClick();
            String viewHomeTool = savedInstanceState.getString("viewHomeTool");
            if (viewHomeTool.equalsIgnoreCase(HomeToolView.ViewState.VIEW_MAIN.name())) {
                homeTool.showMain();
            } else if (viewHomeTool.equalsIgnoreCase(HomeToolView.ViewState.VIEW_SECONDARY.name())) {
                homeTool.showPasteTool();
            }
            if (savedInstanceState.getBoolean("viewHistoryTool")) {
                historyTool.refresh();
            }
            if (savedInstanceState.getBoolean("KeyProgressDialog")) {
                ProgressDialog.getCurrent().show();
                // The same Settings2 progress drives the bar, the percent text and the count text.
                ProgressDialog.getCurrent().setProgress(Settings2.getInstance().progress);
                ProgressDialog.getCurrent().setPercentText(Settings2.getInstance().progress);
                ProgressDialog.getCurrent().setCountText(Settings2.getInstance().progress);
            }
        }
        boolean isVisible = false;
        String title = "";
        if (Settings2.getInstance().getTabIndex() == 0) {
            title = getResources().getString(R.string.toolbar_home);
            isVisible = true;
        } else if (Settings2.getInstance().getTabIndex() == 1) {
            title = getResources().getString(R.string.toolbar_history);
        } else if (Settings2.getInstance().getTabIndex() == 2) {
            title = getResources().getString(R.string.toolbar_setting);
        }
        searchButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        pathFileView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        toolbarTitle.setText(title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.log(TAG, "onResume");
        // Registers again the receiver that onPause unregistered.
        registrationReceiver.register(this);

    }

    /**
     * onCreate reads stateFragmentHome, and onRestoreInstanceState reads the other keys; Settings2
     * is also flagged as having a reload pending.
     */
    @Override
    protected void onSaveInstanceState(final Bundle outstate) {
        super.onSaveInstanceState(outstate);
        Logger.log(TAG, "onSaveInstanceState");
        outstate.putBoolean("stateFragmentHome", Settings2.getInstance().isTabPlaced());
        outstate.putBoolean("dialog", searchTool.initialized);
        outstate.putBoolean("KeyProgressDialog", ProgressDialog.getCurrent().isProcessing());
        outstate.putString("viewHomeTool", homeTool.viewState.name());
        outstate.putBoolean("viewHistoryTool", historyTool.isToolShown());
        Settings2.getInstance().setReloadPending(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.log(TAG, "onStop");
        // Kept across a rotation, so the saved state still marks a shared link as handled.
        if (!isChangingConfigurations()) Settings2.getInstance().setSharedLinkHandled(false);
        // The progress dialog is dismissed on every stop, rotation included.
        if (ProgressDialog.getCurrent() != null) ProgressDialog.getCurrent().dismiss();
    }

    /**
     * Every attached fragment goes through setListenerFragment, which keeps only a HomeFragment as
     * the listener.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        Logger.log(TAG, "onAttachFragment");
        setListenerFragment(fragment);
    }

    /**
     * The cast is tried only for HomeFragment instances; a failing cast is printed and leaves the
     * previous listener in place.
     */
    public void setListenerFragment(Fragment fragment) {
        try {
            if (fragment instanceof HomeFragment) listener = (BookmarkListener) fragment;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    /**
     * Implemented by the home fragment: onExit comes just before a double-back finish, and
     * onListReady receives the pending list when it holds more than one item on back.
     */
    public interface BookmarkListener {
        void onExit();

        void onListReady(ArrayList<ViewItem> list);
    }
}
