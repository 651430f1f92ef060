package com.torravia;

import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;
import org.robolectric.RuntimeEnvironment;

import app.bookmarks.db.BookmarkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private final AppRule app = new AppRule();

    private ListView homeList() {
        return ((ListFragment) app.tab("HOME")).getListView();
    }

    private String row(int index) {
        return ((TextView) homeList().getAdapter().getView(index + 1, null, homeList()).findViewById(R.id.tvTitle)).getText().toString();
    }

    @Test
    public void startShowsRootFolderUnderHomeCrumb() throws Exception {
        BookmarkManager store = BookmarkManager.getInstance(RuntimeEnvironment.getApplication());
        store.insertBookmark("Docs", "", "", "0", "", "0", "0");
        store.insertBookmark("Nested", "https://n.example", "", "1", "", "5", "0");
        app.start();

        assertEquals("Bookmarks", ((TextView) app.view(R.id.tvToolbar)).getText().toString());
        LinearLayout crumbs = app.view(R.id.llPathFile);
        assertEquals(1, crumbs.getChildCount());
        assertEquals("Home", ((TextView) crumbs.getChildAt(0).findViewById(R.id.tvNamePath)).getText().toString());
        assertEquals(1 + 2, homeList().getCount());
        assertEquals("Docs", row(0));
        assertNotNull(app.view(R.id.rlHome));
    }
}
