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
public class AppRule {
    private static final String[] SINGLETONS = {
            "app.bookmarks.util.Settings2", "app.bookmarks.util.ViewRegistry", "app.bookmarks.util.PermissionHelper",
            "app.bookmarks.db.BookmarkManager", "app.model.ItemStore", "app.model.ItemBuffer", "app.model.SelectionStore",
            "app.model.ViewQueue", "app.ui.UrlOpener", "app.ui.ListNotifier", "app.dialog.ProgressDialog",
            "app.dialog.WarningDialog", "app.dialog.MessageDialog", "app.bookmarks.adapter.AnimatedBookmarkAdapter",
            "app.bookmarks.adapter.BookmarkAdapter", "com.torravia.views.HomeToolView", "com.torravia.views.HistoryToolView",
            "com.torravia.views.PasswordView", "com.torravia.views.PathView"};

    public ActivityController<Bookmark> controller;

    public static void resetProcess() throws Exception {
        for (String name : SINGLETONS) {
            for (Field field : Class.forName(name).getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) && !Modifier.isFinal(mod)) {
                    field.setAccessible(true);
                    field.set(null, field.getType() == int.class ? (Object) 0 : null);
                }
            }
        }
    }

    public Bookmark start() throws Exception {
        return start(null);
    }

    public Bookmark start(android.content.Intent intent) throws Exception {
        resetProcess();
        controller = Robolectric.buildActivity(Bookmark.class, intent).setup();
        idle(1200);
        return controller.get();
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public Bookmark activity() {
        return controller.get();
    }

    public <T extends View> T view(int id) {
        return controller.get().findViewById(id);
    }

    public Fragment tab(String tag) {
        return controller.get().getSupportFragmentManager().findFragmentByTag(tag);
    }
}
