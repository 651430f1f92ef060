/*
 * Robolectric tests of the search field. It opens from the search button and filters stored rows
 * as text is typed. Picking a result opens its link, moves into its folder with rebuilt crumbs, or
 * asks for the row's password first. Both helpers alternate real sleeps with looper idles, because
 * the field and its filtering appear asynchronously.
 */
package com.torravia;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;


import com.torravia.views.AutoCompleteTextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search (job 8). */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Rule
    public final AppRule app = new AppRule();

    private AutoCompleteTextView openSearch() throws InterruptedException {
        app.view(R.id.btnSearch).performClick();
        // Polls up to 100 times, with 20 ms of real time and 20 ms of looper time each round,
        // until the field is added; returns null if it never is.
        for (int i = 0; i < 100 && app.view(R.id.autoSearch) == null; i++) {
            Thread.sleep(20);
            AppRule.idle(20);
        }
        return app.view(R.id.autoSearch);
    }

    private List<String> type(AutoCompleteTextView field, String text) throws InterruptedException {
        field.setText(text);
        // Twenty rounds of sleep and idle let the filter finish before the adapter is read.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            AppRule.idle(20);
        }
        ListAdapter adapter = field.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // rlMain only serves as the parent for inflating each result row.
            titles.add(((TextView) adapter.getView(i, null, app.view(R.id.rlMain)).findViewById(R.id.tvTitle)).getText().toString());
        }
        return titles;
    }

    @Test
    public void typeThreeCharsAndOpenLink() throws Exception {
        // A row with a null title must not break the filtering.
        AppRule.store(null, "https://untitled.example", "", 1, 0, 0);
        AppRule.store("News Site", "https://news.example", "", 1, 0, 1);
        AppRule.store("Other", "https://other.example", "", 1, 0, 2);
        app.start();
        AutoCompleteTextView field = openSearch();
        assertNotNull(field);
        // Two characters give no results; from three on, matching ignores case and titles are
        // listed in lower case.
        assertEquals(Arrays.asList(), type(field, "ne"));
        assertEquals(Arrays.asList("news site"), type(field, "NEW"));
        // The clear button shows once the field holds text.
        assertEquals(View.VISIBLE, app.view(R.id.btnCleanEditText).getVisibility());
        field.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertEquals("https://news.example", shadowOf(app.activity()).getNextStartedActivity().getDataString());
    }

    @Test
    public void pickFolderRebuildsCrumbsAndClosesSearch() throws Exception {
        AppRule.store("Work", "", "", 0, 0, 0);
        AppRule.store("Projects", "", "", 0, 1, 0);
        AppRule.store("Plan", "https://plan.example", "", 1, 2, 0);
        app.start();
        app.tap("HOME", 0);
        AutoCompleteTextView field = openSearch();
        // Searching from inside Work still finds the Projects folder.
        assertEquals(Arrays.asList("projects"), type(field, "proj"));
        field.getOnItemClickListener().onItemClick(null, null, 0, 0);
        // Picking a folder rebuilds the crumbs as the full path to it and lists its contents;
        // frames lets the closing animation finish and remove the search views.
        app.frames(1000);
        assertEquals(Arrays.asList("Home", "Work", "Projects"), app.crumbs());
        assertEquals("Plan", app.title("HOME", 0));
        assertNull(app.view(R.id.autoSearch));
        assertNull(app.view(R.id.backgroundSearchView));

        ((android.widget.LinearLayout) app.view(R.id.llPathFile)).getChildAt(0).performClick();
        // The tap on the Home crumb goes back to the root, where Work is listed first.
        AppRule.idle(200);
        assertEquals("Work", app.title("HOME", 0));
    }

    @Test
    public void backClosesSearch() throws Exception {
        app.start();
        openSearch();
        assertNotNull(app.view(R.id.backgroundSearchView));
        // Back closes search instead of acting on the activity, and search can be opened again
        // afterwards.
        app.activity().onBackPressed();
        app.frames(1000);
        assertNull(app.view(R.id.autoSearch));
        assertNull(app.view(R.id.backgroundSearchView));
        assertTrue(!app.activity().isFinishing());
        assertNotNull(openSearch());
        assertNotNull(app.view(R.id.backgroundSearchView));
    }

    @Test
    public void lockedLinkAsksPasswordFirst() throws Exception {
        AppRule.store("Bank", "https://bank.example", "secret1", 1, 0, 0);
        app.start();
        AutoCompleteTextView field = openSearch();
        type(field, "ban");
        // Picking a row that has a password shows the password dialog and starts nothing; the
        // right password then opens the link.
        field.getOnItemClickListener().onItemClick(null, null, 0, 0);
        android.app.Dialog dialog = AppRule.dialog();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(app.activity()).getNextStartedActivity());
        AppRule.type(dialog, R.id.editPassword, "secret1");
        dialog.findViewById(R.id.btnOKEditPassword).performClick();
        assertEquals("https://bank.example", shadowOf(app.activity()).getNextStartedActivity().getDataString());
    }
}
