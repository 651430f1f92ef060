/*
 * Shows the bookmarks of the current folder in a list, with a breadcrumb path above it, a dialog
 * to add or edit bookmarks and folders, a password dialog per bookmark, and a select mode started
 * by long press. onCreateView builds the dialogs and the path manager. onActivityCreated adds the
 * list header and footer, posts the adapter load 500 ms later and restores the breadcrumbs. Every
 * change follows one pattern: BookmarkManager.loadSortedByDataId for the current folder, then
 * AnimatedBookmarkAdapter.refresh. List rows index into ItemStore.getItems() shifted by one for
 * the header. State shared across calls, such as current folder, mode, action and reload and
 * shared-link flags, lives in the Settings2 singleton. The open edit dialog is saved and restored
 * through the instance-state bundle.
 */
package app.history;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.ListFragment;

import app.bookmarks.adapter.AnimatedBookmarkAdapter;
import app.animation.TranslateHelper;
import app.bookmarks.db.BookmarkManager;
import app.model.BookmarkItem;
import app.model.ItemStore;
import app.model.SelectionStore;
import app.model.ViewItem;
import app.model.ViewQueue;
import app.ui.GlobalLayoutCallback;
import app.ui.ListNotifier;
import app.ui.ScrollDirectionListener;
import app.ui.UrlOpener;
import app.bookmarks.util.HistoryStore;
import app.bookmarks.util.Logger;
import app.bookmarks.util.Settings2;
import app.bookmarks.util.ViewRegistry;
import app.bookmarks.util.EditState.EditAction;
import app.bookmarks.util.EditState.SelectionMode;

import com.torravia.R;
import com.torravia.activity.Bookmark;
import com.torravia.google.AnalyticsApplication;
import com.torravia.views.EditBookView;
import com.torravia.views.HomeToolView;
import com.torravia.views.PasswordView;
import com.torravia.views.PathFileListener;
import com.torravia.views.PathView;
import com.torravia.views.ToolView;
import com.google.android.gms.analytics.Tracker;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Date;

public class HomeFragment extends ListFragment
        implements View.OnClickListener,
        Bookmark.BookmarkListener,
        AdapterView.OnItemLongClickListener {
    /**
     * Tag passed to every Logger call in this class.
     */
    private static final String TAG = "Fragment " + HomeFragment.class.getName();

    /**
     * homeLayout is the root of the inflated fragment_home layout, and progressLayout is its
     * loading panel. The panel is removed from the root when the load runnable runs or when the
     * view is destroyed.
     */
    private RelativeLayout homeLayout;
    private LinearLayout progressLayout;

    /**
     * Built in onCreateView, so any code that runs before then sees null.
     */
    private EditBookView editDialog;

    private PasswordView passwordView;
    private PathFileListener pathFileNavigator;
    private PathView pathFileManager;
    private ToolView toolManager;
    /**
     * These three bars are taken from ViewRegistry in onActivityCreated and slide in and out with
     * the list scroll. The local fab in onCreateView is a different variable that hides this field
     * there.
     */
    private View navigationView, fab, tabLayout;
    /**
     * True while the edit dialog should be open. It is saved under "dialog" so a recreated view
     * can reopen the dialog.
     */
    private boolean editing = false;
    private Tracker tracker;
    /**
     * delayHandler runs loadRunnable after a delay, and postHandler posts the list notifier. Both
     * are kept in fields so onDestroyView can cancel what is still queued.
     */
    private Handler delayHandler;
    private Handler postHandler;
    private Runnable loadRunnable;
    /**
     * The action bar size, used as the distance the tab layout slides and as part of the header
     * height.
     */
    private int toolbarHeight;
    /**
     * isEditingExisting decides whether the edit dialog's OK button updates the bookmark with
     * editBookmarkId or inserts a new one. The popup menu's edit item sets both fields, and OK
     * clears the id to "".
     */
    private boolean isEditingExisting = false;
    private String editBookmarkId;

    /**
     * Empties the shared selection and item stores and removes every breadcrumb view. It is called
     * from onExit.
     */
    private void resetState() {
        SelectionStore.getSelected().clear();
        ItemStore.getItems().clear();
        pathFileManager.getViewGroupPathFile().removeAllViews();
    }

    /**
     * The arguments bundle is empty; the fragment reads all its state from singletons and the
     * saved instance state.
     */
    public static HomeFragment newInstance() {
        Bundle args = new Bundle();

        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Switches the edit dialog between folder and website entry. Both cases clear the inputs and
     * mark the form invalid, so switching type never carries old text across. Any other checked id
     * is ignored.
     */
    private RadioGroup.OnCheckedChangeListener createCheckedChangeListener() {
        return new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radioFolder) {
                    AnalyticsApplication.sendEvent(tracker, "Home", "Edit Bookmark ~ Select Folder");
                    editDialog.clearInputs();
                    editDialog.setValid(false);
                    editDialog.hideLinkFields();
                    editDialog.setFolderMode(true);
                } else if (checkedId == R.id.radioWebSite) {
                    AnalyticsApplication.sendEvent(tracker, "Home", "Edit Bookmark ~ Select WebSite");
                    editDialog.clearInputs();
                    editDialog.setValid(false);
                    editDialog.setFolderMode(false);
                    editDialog.showLinkFields();
                }
            }
        };
    }

    /**
     * Each queued entry re-adds its crumb and sets the current folder, so the last entry's index
     * becomes the current folder. An empty queue leaves the single "Home" crumb.
     */
    private void restorePathFiles() {
        // Each queued entry adds one crumb and moves the current folder, so the entries must be
        // applied in queue order.
        ArrayList<ViewItem> list = ViewQueue.drainAll();
        if (list.size() != 0 && !list.isEmpty()) {
            for (ViewItem item : list) {
                Settings2.getInstance().setCurrentFolder(item.getIndex());
                pathFileManager.addPathFile(getContext(), item.getLabel());
            }
        } else {
            pathFileManager.addPath("Home");
        }

        // Empties the returned list once the crumbs are built.
        list.clear();
    }

    /**
     * Attaches the adapter, shows the shadow and removes the progress layout
     * once loading is done.
     */
    private Runnable createLoadRunnable() {
        // Kept in a field so that onDestroyView can remove this runnable from delayHandler if it
        // has not run yet.
        loadRunnable = new Runnable() {
            @Override
            public void run() {
                // Each row's bookmark button opens a popup with the edit-book menu. The item and
                // row position are captured for createItemMenuListener.
                setListAdapter(
                        new AnimatedBookmarkAdapter(getContext()) {
                            @Override
                            public void onBookmarkClick(View view, BookmarkItem bookmarkItem, int position) {
                                PopupMenu menu = new PopupMenu(HomeFragment.this.getActivity(), view);
                                MenuInflater inflater = menu.getMenuInflater();
                                Menu menuItem = menu.getMenu();
                                inflater.inflate(R.menu.manu_edit_book, menuItem);
                                menu.setOnMenuItemClickListener(createItemMenuListener(bookmarkItem, position));
                                menu.show();
                            }
                        }
                );

                AnimatedBookmarkAdapter.refresh();

                // The handler is kept in a field so the posted notifier can be removed in
                // onDestroyView.
                postHandler = new Handler();
                postHandler.post(ListNotifier.getInstance().createNotifier());

                // The shadow hidden in onCreateView is shown again, and the loading panel is
                // dropped, only once the adapter is in place.
                ViewRegistry.getShadowView().setVisibility(View.VISIBLE);
                homeLayout.removeView(progressLayout);
            }
        };

        return loadRunnable;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.debug(TAG, "onDestroyView");

        // Detaches the adapter and drops the loading panel in case loadRunnable never ran. The two
        // pending callbacks are then cancelled so neither touches the list after its view is gone.
        setListAdapter(null);
        homeLayout.removeView(progressLayout);

        if (delayHandler != null) {
            delayHandler.removeCallbacks(loadRunnable);
        }

        if (postHandler != null) {
            postHandler.removeCallbacks(ListNotifier.getInstance().getNotifier());
        }

        // Hides the keyboard before dismissing an open edit dialog. This runs after
        // onSaveInstanceState, so the dialog's title and link are saved before getDialog clears them.
        if (editDialog.getDialog().isShowing()) {
            editDialog.hideKeyboard(editDialog);
            editDialog.getDialog().dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug(TAG, "onResume");

        if (ItemStore.getItems().size() >= 0) {
            // Redraws the list from the shared item store on each resume.
            AnimatedBookmarkAdapter.refresh();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.debug(TAG, "onStop");
    }

    /**
     * Handles clicks for several views, chosen by id: the fab, the edit dialog's OK and Cancel
     * buttons, and the password dialog's OK and delete buttons.
     */
    @Override
    public void onClick(View view) {
        // Fab click
        if (view.getId() == R.id.btnFab) {
            AnalyticsApplication.sendEvent(tracker, "Home", "Edit Bookmark");
            // The fab always starts a new bookmark, so isEditingExisting is cleared and OK will
            // insert.
            editing = true;
            isEditingExisting = false;
            editDialog.getDialog().show();
        } else if (view.getId() == R.id.btnOKEdit) {
            AnalyticsApplication.sendEvent(tracker, "Home", "Edit Bookmark ~ OK");
            int pos = 0;
            if (!ItemStore.getItems().isEmpty()) {
                int lastIndex = ItemStore.getItems().size() - 1;
                // A new bookmark is placed after the last loaded item: a last sort order of 4 gives 5.
                // An empty folder gives 0.
                pos = ItemStore.getItems().get(lastIndex).getSortOrder() + 1;
            }

            Logger.debug(TAG, " = sort 1 " + pos);

            // In folder mode the link stays "" and folderStatus stays 0. A website takes the
            // dialog's link and status 1, which matches type 0 meaning folder elsewhere in this
            // class.
            String link = "";
            int folderStatus = 0;
            if (!editDialog.isFolderMode()) {
                link = editDialog.getLink();
                folderStatus = 1;
            }

            if (isEditingExisting) {
                // Updates the bookmark chosen from the popup menu in place; its sort position and
                // folder are left alone.
                BookmarkManager.peekInstance().updateTitleAndUrl(
                        editBookmarkId,
                        editDialog.getTitle(),
                        editDialog.getLink()
                );
            } else {
                // Inserts into the current folder with the computed pos. The current folder and
                // pos are passed as strings, alongside the title, the link and the folder status.
                BookmarkManager.peekInstance().insertBookmark(
                        editDialog.getTitle(),
                        link,
                        "",
                        String.valueOf(folderStatus),
                        "",
                        String.valueOf(Settings2.getInstance().getCurrentFolder()),
                        String.valueOf(pos)
                );
            }

            // Reloads the current folder after the write so the item store matches the database
            // before the adapter redraws.
            BookmarkManager.peekInstance().loadSortedByDataId(Settings2.getInstance().getCurrentFolder());
            AnimatedBookmarkAdapter.refresh();

            editDialog.hideKeyboard(editDialog);
            editDialog.getDialog().dismiss();
            editing = false;
            editBookmarkId = "";

            // Posted so the scroll runs after the list has taken the new data. getCount includes
            // the header and footer rows, so count - 1 is the last row, the footer.
            getListView().post(
                    new Runnable() {
                        @Override
                        public void run() {
                            getListView().smoothScrollToPosition(getListView().getCount() - 1);
                        }
                    }
            );
        } else if (view.getId() == R.id.btnCancelEdit) {
            AnalyticsApplication.sendEvent(tracker, "Home", "Edit Bookmark ~ Cancel");
            // Cancel only closes the dialog; editBookmarkId and isEditingExisting are left as they
            // are until the next fab click or menu edit.
            editDialog.hideKeyboard(editDialog);
            editDialog.getDialog().dismiss();
            editing = false;
        } else if (view.getId() == R.id.btnOKEditPassword) {
            // dataPassword keeps "" unless one of the fields below passes. isPasswordValid ends
            // false when the chosen field is empty or fails the length check.
            String dataPassword = "";
            boolean isPasswordValid = true;

            // If the field to be read is empty, checkPasswordLength(0) is called first, so the
            // length check below runs with zero length. The change field is checked when a
            // password already exists, and the pass field otherwise.
            if (passwordView.isDataPasswordValid()) {
                if (passwordView.getTextForEditChange().equalsIgnoreCase("")) {
                    passwordView.checkPasswordLength(0);
                }
            } else if (passwordView.getTextForEditPass().equalsIgnoreCase("")) {
                passwordView.checkPasswordLength(0);
            }

            // When the entry matches the stored password, the new value comes from the change
            // field; otherwise it comes from the main pass field.
            if (passwordView.isPasswordMatchesDefault()) {
                if (passwordView.isPasswordLengthValid()
                        && !passwordView.getTextForEditChange().equalsIgnoreCase("")) {
                    dataPassword = passwordView.getTextForEditChange();
                } else {
                    isPasswordValid = false;
                }
            } else if (passwordView.isPasswordLengthValid()
                    && !passwordView.getTextForEditPass().equalsIgnoreCase("")) {
                dataPassword = passwordView.getTextForEditPass();
            } else {
                isPasswordValid = false;
            }

            // Writes the value both to the in-memory item at the dialog's saved row and to the
            // database record by id, so the list and storage agree without a reload. On invalid
            // input nothing is stored, but the dialog is still reset and closed.
            if (isPasswordValid) {
                ItemStore.getItems().get(passwordView.getPosition()).setPassword(dataPassword);
                BookmarkManager.peekInstance().updatePass(passwordView.getIdData(), dataPassword);
            }

            AnimatedBookmarkAdapter.refresh();

            passwordView.reset();
            passwordView.dismissDialog();
        } else if (view.getId() == R.id.btnDeletePassword) {
            // Clears the password in memory and in the database. The dialog stays open with the
            // change fields hidden, so a new password can be entered at once.
            ItemStore.getItems().get(passwordView.getPosition()).setPassword("");
            BookmarkManager.peekInstance().updatePass(passwordView.getIdData(), "");

            passwordView.reset();
            passwordView.hideChangeFields();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // Row 0 is the header, so list position 1 maps to item 0.
        BookmarkItem item = ItemStore.getItems().get(pos - 1);

        SelectionMode currentMode = Settings2.getInstance().getMode();
        SelectionMode newMode;
        // A long press toggles select mode: SELECT goes back to DEFAULT, and any other mode enters
        // SELECT.
        if (currentMode.equals(SelectionMode.SELECT)) {
            newMode = SelectionMode.DEFAULT;
        } else {
            newMode = SelectionMode.SELECT;
        }

        // Entering select mode resets the action and reserved flags. If the toolbar has been slid
        // away, the bars are brought back and barsHidden is turned off.
        if (newMode == SelectionMode.SELECT) {
            AnalyticsApplication.sendEvent(tracker, "Home", "Open Tool");

            Settings2.getInstance().setMode(SelectionMode.SELECT);
            Settings2.getInstance().setAction(EditAction.DEFAULT);
            Settings2.getInstance().setReserved(false);
            Settings2.getInstance().setSelecting(true);

            toolManager.showViewTool();
            toolManager.onSelectionChanged(item.isSelected());
            // The tool view is told the item's selection state before the toggle, then the item is
            // toggled in the shared selection store.
            SelectionStore.toggleSelection(item);

            if (tabLayout.getY() != 0) {
                animateHeadersIn(fab, navigationView, tabLayout, toolbarHeight);
                Settings2.getInstance().barsHidden = false;
            }
        } else {
            // Leaving select mode is handed to the home tool view's reset.
            HomeToolView.peekInstance().reset();
        }

        AnimatedBookmarkAdapter.refresh();
        // Returning true consumes the long press, so no normal item click follows it.
        return true;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Logger.debug(TAG, "onCreate");

        // Restores the shared-link flag so a recreated fragment does not open the share dialog a
        // second time for the same intent.
        if (bundle != null) {
            Settings2.getInstance().setSharedLinkHandled(bundle.getBoolean("actionSend"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.debug(TAG, "onSaveInstanceState");

        // Marks a reload as pending so the view-restore step reloads the current folder's items.
        // The same flag is also saved under "build".
        Settings2.getInstance().setReloadPending(true);

        outState.putBoolean("actionSend", Settings2.getInstance().isSharedLinkHandled());
        outState.putBoolean("build", Settings2.getInstance().isReloadPending());
        outState.putBoolean("dialog", editing);
        outState.putString("idEditBook", editBookmarkId);
        outState.putBoolean("editExisting", isEditingExisting);

        // The dialog's type, title and link are saved only when the dialog exists. A restore then
        // reads false and null for missing keys.
        if (editDialog != null) {
            outState.putBoolean("radio", editDialog.isFolderMode());
            outState.putString("title", editDialog.getTitle());
            outState.putString("link", editDialog.getLink());
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Logger.debug(TAG, "onViewStateRestored");

        if (savedInstanceState != null) {
            // Reloads when either the saved flag or the live flag is set, then clears the live
            // flag so the check below does not load twice.
            if (savedInstanceState.getBoolean("build") || Settings2.getInstance().isReloadPending()) {
                BookmarkManager.peekInstance().loadSortedByDataId(Settings2.getInstance().getCurrentFolder());
                Settings2.getInstance().setReloadPending(false);
            }

            boolean hasFolderSelected = savedInstanceState.getBoolean("radio");
            boolean isDialogShowing = savedInstanceState.getBoolean("dialog");
            String title = savedInstanceState.getString("title");
            String link = savedInstanceState.getString("link");

            // Reopens the dialog in the saved mode and refills its fields. Folder mode uses
            // selectFolder and website mode uses reset, the same pair used by the popup's edit
            // item.
            if (isDialogShowing) {
                editDialog.getDialog().show();
                if (hasFolderSelected) {
                    editDialog.selectFolder();
                } else {
                    editDialog.reset();
                }

                editDialog.setTitle(title);
                editDialog.setLink(link);
                editing = true;
            }

            String idBook = savedInstanceState.getString("idEditBook");
            // A missing saved id leaves the current editBookmarkId untouched.
            if (idBook != null) {
                editBookmarkId = idBook;
            }
            isEditingExisting = savedInstanceState.getBoolean("editExisting");
        }

        // Covers a first start with no saved state, where onSaveInstanceState may still have left
        // the flag set on the singleton.
        if (Settings2.getInstance().isReloadPending()) {
            BookmarkManager.peekInstance().loadSortedByDataId(Settings2.getInstance().getCurrentFolder());
            Settings2.getInstance().setReloadPending(false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.debug(TAG, "onActivityCreated");

        LayoutInflater layoutInflater = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        // Header and footer are added as non-selectable rows. setupScrollAnimation sets their
        // heights later, once the path container has been laid out.
        View header = layoutInflater.inflate(R.layout.header, getListView(), false);
        View footer = layoutInflater.inflate(R.layout.footer, getListView(), false);
        getListView().addHeaderView(header, null, false);
        getListView().addFooterView(footer, null, false);

        fab = ViewRegistry.getFab();
        navigationView = ViewRegistry.getNavigationView();
        tabLayout = ViewRegistry.getTabLayout();
        toolbarHeight = Settings2.getInstance().getActionBarSize(getContext());

        // If the tab layout is not at its rest position, the bars are slid back in and barsHidden
        // is cleared, as in the long-press path.
        if (tabLayout.getY() != 0) {
            animateHeadersIn(fab, navigationView, tabLayout, toolbarHeight);
            Settings2.getInstance().barsHidden = false;
        }

        getListView().setOnItemLongClickListener(this);
        // Built on this list before loadRunnable, removeLastPathFile and openBookmark call
        // ListNotifier.getInstance().
        new ListNotifier(getListView());
        setupScrollAnimation(header, footer);

        delayHandler = new Handler();
        // The adapter is attached 500 ms later by loadRunnable, while the loading panel stays
        // visible.
        delayHandler.postDelayed(createLoadRunnable(), 500);

        // Runs after onCreateView has set pathFileManager, which restorePathFiles needs.
        restorePathFiles();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Logger.debug(TAG, "onAttach");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, parent, false);

        AnalyticsApplication application = ((AnalyticsApplication) getActivity().getApplication());
        // The app tracker receives this screen name and every sendEvent call in the class.
        tracker = application.getTracker(AnalyticsApplication.TrackerType.APP_TRACKER);
        AnalyticsApplication.sendScreenName(tracker, Settings2.getInstance().homeTab);

        Logger.debug(TAG, "onCreateView");

        // Row animation duration 400 and tab index 0 are reset each time the view is built.
        Settings2.getInstance().setTabIndex(0);
        Settings2.getInstance().setRowAnimationDuration(400);

        // The path bar is hidden and the breadcrumb container is emptied;
        // restorePathFiles refills it later.
        ViewRegistry.getPathFileView().setVisibility(View.INVISIBLE);
        ViewRegistry.getContainer().removeAllViews();

        ViewRegistry.getSearchButton().setVisibility(View.VISIBLE);

        TextView textViewTitle = ViewRegistry.getTitleView();
        textViewTitle.setText(getResources().getString(R.string.toolbar_home));

        ViewRegistry.getShadowView().setVisibility(View.INVISIBLE);

        homeLayout = (RelativeLayout) view.findViewById(R.id.fragment_Home);
        // Both views are looked up now so loadRunnable and onDestroyView can remove the panel from
        // the root later.
        progressLayout = (LinearLayout) view.findViewById(R.id.llProgressGetFile);

        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressGetFile);
        // Tints the indeterminate spinner with the pink_300 colour.
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.pink_300), PorterDuff.Mode.SRC_IN);

        ImageButton fab = (ImageButton) view.findViewById(R.id.btnFab);

        // The path manager is given the shared scroll view and crumb container and starts at
        // position 0. The same object also serves as pathFileNavigator.
        pathFileManager = PathView.create(getContext());
        pathFileManager.setScrollView(ViewRegistry.getScrollView());
        pathFileManager.setViewGroupPathFile(ViewRegistry.getContainer());
        pathFileManager.setPosition(0);
        pathFileNavigator = pathFileManager;

        toolManager = HomeToolView.peekInstance();

        editDialog = new EditBookView(getContext());
        // The dialog's buttons call back into onClick, which handles btnOKEdit and btnCancelEdit.
        editDialog.setOnClickListenerDialogEditData(this);
        editDialog.setOnCheckedChangeListener(createCheckedChangeListener());

        // The password dialog is a shared instance; its delete button also routes to onClick.
        passwordView = PasswordView.getInstance();
        passwordView.setOnClickListenerDelete(this);

        fab.setOnClickListener(this);
        ViewRegistry.setFab(fab);

        Intent intent = getActivity().getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // A typed ACTION_SEND intent opens the edit dialog filled with the subject as title and
        // the text as link. The flag set afterwards, and saved in the bundle, stops the same
        // intent from reopening the dialog when the view is rebuilt.
        if (Intent.ACTION_SEND.equals(action) && type != null && !Settings2.getInstance().isSharedLinkHandled()) {
            String title = intent.getStringExtra(Intent.EXTRA_SUBJECT);
            String url = intent.getStringExtra(Intent.EXTRA_TEXT);

            editing = true;
            editDialog.getDialog().show();

            editDialog.reset();
            editDialog.setTitle(title);
            editDialog.setLink(url);

            Logger.debug(TAG, "onCreateView - Title = " + title);
            Logger.debug(TAG, "onCreateView - Link = " + url);

            Settings2.getInstance().setSharedLinkHandled(true);
        }

        return view;
    }

    @Override
    public void onExit() {
        resetState();
    }

    /**
     * Expects at least two path entries, because after the removal data.get(newLastIndex) must
     * still exist. For example, with three crumbs index 2 is removed, index 1 becomes current, and
     * the position drops by one. Only a return to the root entry (index 0) sets atRoot again.
     */
    private void removeLastPathFile(ArrayList<ViewItem> data) {
        AnalyticsApplication.sendEvent(tracker, "Home", "BackPressed ~ Remove Path File");
        int lastIndex = data.size() - 1;
        Logger.info(TAG, "PathFileView remove " + data.size());
        View pathView = data.get(lastIndex).getView();
        pathFileManager.getViewGroupPathFile().removeView(pathView);
        data.remove(lastIndex);

        int newLastIndex = data.size() - 1;
        // The path manager's position is lowered by one to match the crumb just removed.
        int position = pathFileManager.getPosition() - 1;
        pathFileManager.setPosition(position);

        Settings2.getInstance().setAtRoot(newLastIndex == 0);
        Settings2.getInstance().setCurrentFolder(data.get(newLastIndex).getIndex());
        // The folder under the new last crumb is made current and its items are loaded before the
        // adapter redraws.
        BookmarkManager.peekInstance().loadSortedByDataId(data.get(newLastIndex).getIndex());

        AnimatedBookmarkAdapter.refresh();

        // Hides the list, then posts a fresh notifier from createNotifier on a new main-thread
        // handler.
        getListView().setVisibility(View.INVISIBLE);
        new Handler().post(ListNotifier.getInstance().createNotifier());
    }

    /**
     * Installs an OK listener that opens the item only when isPasswordMatchesDefault is true.
     * Otherwise it shows a toast and leaves the dialog open, so the user can try again.
     */
    private void bindPasswordCheck(final BookmarkItem item) {
        View.OnClickListener okListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (passwordView.isPasswordMatchesDefault()) {
                    passwordView.dismissDialog();
                    openBookmark(item);
                    passwordView.reset();
                } else {
                    Toast.makeText(HomeFragment.this.getContext(), "Password is incorrect", Toast.LENGTH_SHORT).show();
                }
            }
        };

        passwordView.setOnClickListenerOK(okListener);
    }

    /**
     * The layout params are captured so their heights can be set once the crumb container's layout
     * is known. The scroll listener is attached only at that point too.
     */
    private void setupScrollAnimation(View header, View footer) {
        final AbsListView.LayoutParams headerParams = (AbsListView.LayoutParams) header.getLayoutParams();
        final AbsListView.LayoutParams footerParams = (AbsListView.LayoutParams) footer.getLayoutParams();

        final ScrollDirectionListener scrollListener = new ScrollDirectionListener() {
            @Override
            public void onScrollDown() {
                // Scrolling down slides the bars off screen: the fab moves down by its own plus
                // the navigation bar's height, the tab layout moves up by toolbarHeight, and the
                // navigation bar moves down by its own height. Nothing moves while selecting, so
                // the tool bar stays reachable.
                int fabOffset = fab.getHeight() + navigationView.getHeight();

                AccelerateInterpolator interp = new AccelerateInterpolator(2);
                if (!Settings2.getInstance().isSelecting()) {
                    TranslateHelper.translateYDelayed(fab, interp, 0, fabOffset);
                    TranslateHelper.translateYDelayed(tabLayout, interp, 0, -toolbarHeight);
                    TranslateHelper.translateYDelayed(navigationView, interp, 0, navigationView.getHeight());
                }
            }

            @Override
            public void onScrollUp() {
                if (!Settings2.getInstance().isSelecting()) {
                    animateHeadersIn(fab, navigationView, tabLayout, toolbarHeight);
                }
            }
        };

        View group = ViewRegistry.getContainer();
        ViewTreeObserver observer = group.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(
                new GlobalLayoutCallback(group) {
                    @Override
                    public void onLayoutReady() {
                        Logger.warn(HomeFragment.TAG, "Height PathFile = " + Settings2.getInstance().getContainerHeight());

                        // The header height is the container height plus toolbarHeight, and the
                        // footer height is the navigation bar plus the fab. For example, a 48 px
                        // container with a 56 px toolbar gives a 104 px header, and a 56 px bar
                        // with a 72 px fab gives a 128 px footer.
                        int contentHeight = Settings2.getInstance().getContainerHeight();
                        int headerFooterHeight = navigationView.getHeight() + fab.getHeight();
                        HomeFragment.this.getListView().setOnScrollListener(scrollListener);
                        headerParams.height = contentHeight + toolbarHeight;
                        footerParams.height = headerFooterHeight;
                    }
                }
        );
    }

    /**
     * The edit item opens the edit dialog filled from the bookmark. Any other item opens the
     * password dialog for it. The listener returns false in both cases.
     */
    private PopupMenu.OnMenuItemClickListener createItemMenuListener(final BookmarkItem item, final int position) {
        return new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.edit) {
                    // Marks this as an edit of an existing bookmark, so the dialog's OK updates it
                    // by this id rather than inserting.
                    isEditingExisting = true;
                    editing = true;
                    editBookmarkId = String.valueOf(item.getId());
                    editDialog.getDialog().show();
                    // Type 0 marks a folder, the same test openBookmark uses.
                    if (item.getType() == 0) {
                        editDialog.selectFolder();
                    } else {
                        editDialog.reset();
                    }
                    editDialog.setTitle(item.getTitle());
                    editDialog.setLink(item.getUrl());
                } else {
                    // The password dialog gets the item's stored password, id and row position.
                    // Its OK button is routed to onClick's btnOKEditPassword branch, which writes
                    // to that same row and id.
                    passwordView.reset();
                    passwordView.setAccuracyOpenBrowser(false);
                    passwordView.setDefaultPass(item.getPassword());
                    passwordView.setIdData(item.getId());
                    passwordView.show();
                    passwordView.setPosition(position);
                    passwordView.setOnClickListenerOK(HomeFragment.this);
                    if (!item.getPassword().equalsIgnoreCase("")) {
                        // Bookmark already has a password: show it locked
                        passwordView.setAccuracyByClickLockPass(false);
                        passwordView.setOnClickListenerLockPass(passwordView);
                        passwordView.setOnTouchListenerViewPass(null);
                        passwordView.setText(item.getPassword());
                        passwordView.showChangeFields();
                        passwordView.disablePassword();
                        passwordView.setImageDrawableLockPass(R.drawable.ic_lock_white);
                        passwordView.setBackgroundResourceLockPass(R.drawable.toggle_bg_lock);
                        passwordView.setAccuracyDataPassword(true);
                    } else {
                        // With no password yet, the lock toggle is disabled, touch is handed to
                        // the view-pass control, and the entry field is open.
                        passwordView.setOnClickListenerLockPass(null);
                        passwordView.setOnTouchListenerViewPass(passwordView);
                        passwordView.hideChangeFields();
                        passwordView.enablePassword();
                        passwordView.setAccuracyDataPassword(false);
                    }
                }
                return false;
            }
        };
    }

    private void openBookmark(BookmarkItem item) {
        // A folder becomes the current folder, gets a crumb and is loaded, and the list scrolls
        // to its top.
        if (item.getType() == 0) {
            // Moves into the folder: atRoot is cleared, the folder becomes current and gets a
            // breadcrumb, and its items are loaded.
            Settings2.getInstance().setAtRoot(false);
            Settings2.getInstance().setCurrentFolder(item.getId());

            pathFileNavigator.addPathFile(getContext(), item.getTitle());
            BookmarkManager.peekInstance().loadSortedByDataId(item.getId());

            AnimatedBookmarkAdapter.refresh();

            ListView listView = getListView();
            listView.setVisibility(View.INVISIBLE);

            new Handler().post(ListNotifier.getInstance().createNotifier());
            // Jumps back to the first row so the new folder is shown from its top.
            getListView().setSelection(0);
        } else {
            // Only the default action records a history entry, in the order id, title, url,
            // password, date.
            if (Settings2.getInstance().getAction().equals(EditAction.DEFAULT)) {
                Date currentDate = new Date();
                String[] values = new String[]{String.valueOf(item.getId()),
                        item.getTitle(), item.getUrl(), item.getPassword(),
                        Settings2.getInstance().formatDate(currentDate)};
                HistoryStore.saveEntry(getContext(), values);
            }

            // A URL is opened whether or not a history entry was saved.
            UrlOpener.getExistingInstance().openUrl(item.getUrl());
        }
    }

    /**
     * Reverses onScrollDown: each bar starts at the offset that slide-out used and moves back to
     * 0. For example, with a 72 px fab and a 56 px navigation bar, the fab moves from 128 to 0,
     * the navigation bar from 56 to 0, and the tab layout from -toolbarHeight to 0.
     */
    private void animateHeadersIn(View fab, View navigation, View tabLayout, int toolbarHeight) {
        // Animate the fab, the navigation bar and the tab layout into view.
        int fabHeight = fab.getHeight();
        int navigationHeight = navigation.getHeight();
        int totalHeight = fabHeight + navigationHeight;

        DecelerateInterpolator interp = new DecelerateInterpolator(2);
        TranslateHelper.translateYDelayed(fab, interp, totalHeight, 0);
        TranslateHelper.translateYDelayed(navigation, interp, navigationHeight, 0);
        TranslateHelper.translateYDelayed(tabLayout, interp, -toolbarHeight, 0);
    }

    @Override
    public void onListReady(ArrayList<ViewItem> list) {
        removeLastPathFile(list);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // In DEFAULT mode a password-protected item goes through the password check, and an
        // unprotected one opens at once. In SELECT mode the tap toggles selection. Any other mode
        // does nothing.
        super.onListItemClick(l, v, position, id);

        // Offset by one for the list header
        BookmarkItem item = ItemStore.getItems().get(position - 1);
        SelectionMode currentMode = Settings2.getInstance().getMode();

        if (currentMode.equals(SelectionMode.DEFAULT)) {
            if (!item.getPassword().equalsIgnoreCase("")) {
                passwordView.setDefaultPass(item.getPassword());
                // Prepares the dialog's lock state for the stored password before
                // bindPasswordCheck installs the OK handler.
                passwordView.initLockState();
                bindPasswordCheck(item);
            } else {
                openBookmark(item);
            }
        } else if (currentMode.equals(SelectionMode.SELECT)) {
            toolManager.onSelectionChanged(item.isSelected());
            SelectionStore.toggleSelection(item);
            AnimatedBookmarkAdapter.refresh();
        }
    }
}
