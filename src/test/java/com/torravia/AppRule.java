/*
 * JUnit rule for the Robolectric tests: before each test it clears the static fields of the app's
 * singleton classes, and start then launches the Bookmark activity. Every instance helper reads
 * the controller that start sets, so start must come first. The main looper stays paused, so each
 * action is followed by idle to move its clock. Row helpers skip the list's header row, and rows
 * reads the database file itself.
 */
package com.torravia;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.torravia.activity.Bookmark;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app as its launcher does, after clearing the process-wide state of an earlier test. */
public class AppRule extends org.junit.rules.ExternalResource {
    /**
     * Class.forName throws if any name here cannot be loaded, and that fails every test at setup.
     */
    private static final String[] SINGLETONS = {
            "app.bookmarks.util.Settings2", "app.bookmarks.util.ViewRegistry", "app.bookmarks.util.PermissionHelper",
            "app.bookmarks.db.BookmarkManager", "app.model.ItemStore", "app.model.ItemBuffer", "app.model.SelectionStore",
            "app.model.ViewQueue", "app.ui.UrlOpener", "app.ui.ListNotifier", "app.dialog.ProgressDialog",
            "app.dialog.WarningDialog", "app.dialog.MessageDialog", "app.bookmarks.adapter.AnimatedBookmarkAdapter",
            "app.bookmarks.adapter.BookmarkAdapter", "com.torravia.views.HomeToolView", "com.torravia.views.HistoryToolView",
            "com.torravia.views.PasswordView", "com.torravia.views.PathView",
            "androidx.localbroadcastmanager.content.LocalBroadcastManager"};

    public ActivityController<Bookmark> controller;

    @Override
    protected void before() throws Exception {
        resetProcess();
    }

    public static void resetProcess() throws Exception {
        for (String name : SINGLETONS) {
            for (Field field : Class.forName(name).getDeclaredFields()) {
                int mod = field.getModifiers();
                // Finals are skipped because Field.set throws on a static final field even after
                // setAccessible.
                if (Modifier.isStatic(mod) && !Modifier.isFinal(mod)) {
                    field.setAccessible(true);
                    // Ints get 0 because null cannot be set into a primitive, so the non-final
                    // statics of the listed classes have to be int or reference types.
                    field.set(null, field.getType() == int.class ? (Object) 0 : null);
                }
            }
        }
    }

    public Bookmark start() throws Exception {
        return start(null);
    }

    public Bookmark start(android.content.Intent intent) throws Exception {
        // setup runs create, start and resume and makes the activity visible; the idle then runs
        // the work the activity posted during startup.
        controller = Robolectric.buildActivity(Bookmark.class, intent).setup();
        idle(1200);
        return controller.get();
    }

    /** Lets time pass while the window is drawn, so that view animations run and end. */
    public void frames(long millis) {
        View root = controller.get().getWindow().getDecorView();
        // The bitmap is at least 1 by 1 because createBitmap throws on a zero size, which the
        // decor view has before layout.
        android.graphics.Canvas canvas = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), android.graphics.Bitmap.Config.ARGB_8888));
        try {
            Field info = View.class.getDeclaredField("mAttachInfo");
            info.setAccessible(true);
            Object attachInfo = info.get(root);
            // View animations take their time from the attach info's drawing time, so it is set to
            // the advanced uptime before each draw.
            Field drawingTime = attachInfo.getClass().getDeclaredField("mDrawingTime");
            drawingTime.setAccessible(true);
            // frames(600) draws 12 times at 50 ms steps and, with the last idle, advances the
            // looper 650 ms in all.
            for (long t = 0; t < millis; t += 50) {
                idle(50);
                drawingTime.setLong(attachInfo, android.os.SystemClock.uptimeMillis());
                root.draw(canvas);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        idle(50);
    }

    public static void idle(long millis) {
        // Advances the paused main looper's clock by millis and runs every task due by then, on
        // the test thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the app's background tasks finish and hand back to the UI thread. */
    public static void waitForTasks() throws InterruptedException {
        // Each round idles 50 ms of looper time so results posted back can run, then sleeps 20 ms
        // of real time for the worker thread. It returns once the current progress dialog is not
        // showing, and fails after 200 rounds, which is 10 s of looper time.
        for (int i = 0; i < 200; i++) {
            idle(50);
            if (!app.dialog.ProgressDialog.getCurrent().isShowing()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("task still running");
    }

    public android.widget.ListView list(String tag) {
        return ((androidx.fragment.app.ListFragment) tab(tag)).getListView();
    }

    /** The title shown in row index (header excluded) of a tab's list. */
    public String title(String tag, int index) {
        android.widget.ListView list = list(tag);
        // Index 0 reads adapter position 1, past the header; getView builds a fresh row instead of
        // reading the one on screen.
        return ((android.widget.TextView) list.getAdapter().getView(index + 1, null, list).findViewById(R.id.tvTitle)).getText().toString();
    }

    public void tap(String tag, int index) {
        shadowOf(list(tag)).performItemClick(index + 1);
        idle(200);
    }

    public void longPress(String tag, int index) {
        android.widget.ListView list = list(tag);
        // Calls the listener directly with a null view and the position as id, so the listener can
        // rely on neither.
        list.getOnItemLongClickListener().onItemLongClick(list, null, index + 1, index + 1);
        idle(200);
    }

    public Bookmark activity() {
        return controller.get();
    }

    public <T extends View> T view(int id) {
        return controller.get().findViewById(id);
    }

    /** The last dialog shown, as the user sees it. */
    public static android.app.Dialog dialog() {
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    /**
     * setText fires the field's TextWatchers, so the dialog enables or disables its buttons as if
     * the user had typed.
     */
    public static void type(android.app.Dialog dialog, int id, String text) {
        ((android.widget.EditText) dialog.findViewById(id)).setText(text);
    }

    /** Taps the item with this title in the popup menu that is showing. */
    @SuppressWarnings("unchecked")
    public static void clickPopupItem(String title) throws Exception {
        // Popup menus sit in their own window, not under the activity's decor, so every window
        // root is taken from WindowManagerGlobal's private list.
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        Field views = global.getClass().getDeclaredField("mViews");
        views.setAccessible(true);
        // Iterates a copy, since the click can add or remove windows while the loop is running.
        for (View root : new java.util.ArrayList<>((java.util.List<View>) views.get(global))) {
            android.widget.ListView list = find(root, android.widget.ListView.class);
            if (list == null) continue;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                // contentEquals compares against the CharSequence title; only the first ListView
                // found in each window is searched.
                if (item instanceof android.view.MenuItem && title.contentEquals(((android.view.MenuItem) item).getTitle())) {
                    list.performItemClick(null, i, list.getAdapter().getItemId(i));
                    idle(100);
                    return;
                }
            }
        }
        throw new AssertionError("no popup item " + title);
    }

    static <T extends View> T find(View view, Class<T> type) {
        // Searches depth-first with the view itself first, and returns the first match in child
        // order, or null.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Stores a row through the app's own BookmarkManager, as the app's dialogs do. */
    public static void store(String title, String url, String pass, int type, int parent, int sort) {
        // Numbers go in as strings. Parent is the _id of the containing folder row, 0 for the
        // root, so storing Folder and then Inner with parent 1 puts Inner inside Folder.
        app.bookmarks.db.BookmarkManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).insertBookmark(
                title, url, pass, String.valueOf(type), "", String.valueOf(parent), String.valueOf(sort));
    }

    /** The breadcrumb names, Home first. */
    public java.util.List<String> crumbs() {
        android.widget.LinearLayout crumbs = view(R.id.llPathFile);
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < crumbs.getChildCount(); i++) {
            names.add(((android.widget.TextView) crumbs.getChildAt(i).findViewById(R.id.tvNamePath)).getText().toString());
        }
        return names;
    }

    /** Rows of bookmarks.db as "title|url|pass|type|id_data|sort_data", in _id order. */
    public static java.util.List<String> rows(String where) {
        java.util.List<String> out = new java.util.ArrayList<>();
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        // Opens the file read-only alongside the app's own connection; where is appended as raw
        // SQL.
        try (android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(
                context.getDatabasePath("bookmarks.db").getPath(), null, android.database.sqlite.SQLiteDatabase.OPEN_READONLY);
             android.database.Cursor c = db.rawQuery("SELECT title, url, pass, type, id_data, sort_data FROM bookmarks"
                     + (where == null ? "" : " WHERE " + where) + " ORDER BY _id", null)) {
            while (c.moveToNext()) {
                // A root folder titled Work with no url or password reads Work|||0|0|0; a null
                // column prints as null.
                out.add(c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2) + "|" + c.getString(3) + "|" + c.getString(4) + "|" + c.getString(5));
            }
        }
        return out;
    }

    public Fragment tab(String tag) {
        return controller.get().getSupportFragmentManager().findFragmentByTag(tag);
    }
}
