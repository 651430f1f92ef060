/*
 * Robolectric tests of the History tab. Each test stores links, taps them on HOME so they are
 * recorded, then switches to History. The tests check that rows run newest first and reopen their
 * link, that rows can be selected and deleted, that selection mode survives recreation, and that
 * the tab bar stays put while selecting but slides away on scroll afterwards.
 */
package com.torravia;

import android.widget.AbsListView;
import android.widget.TextView;

import app.bookmarks.util.Settings2;
import app.bookmarks.util.ViewRegistry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** History tab (job 9). */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    @Rule
    public final AppRule app = new AppRule();

    /** Opens rows 0 and 1 from home, a second apart, then shows the History tab. */
    private void openTwoThenShowHistory() throws Exception {
        AppRule.store("Tides, times and charts", "https://first.example", "", 1, 0, 0);
        AppRule.store("Second", "https://second.example", "", 1, 0, 1);
        app.start();
        app.tap("HOME", 0);
        // Real time passes between the two opens, so the second is recorded later and sorts first.
        Thread.sleep(1100);
        app.tap("HOME", 1);
        app.view(R.id.rlHistory).performClick();
        AppRule.idle(500);
    }

    private String counter() {
        return ((TextView) app.view(R.id.tvCounter_in_tool_history)).getText().toString();
    }

    @Test
    public void listsOpenedLinksNewestFirstAndDeletesSelected() throws Exception {
        openTwoThenShowHistory();
        assertEquals("Second", app.title("HISTORY", 0));
        assertEquals("Tides, times and charts", app.title("HISTORY", 1));
        // Adapter position 1 is the first row after the header, and its date is today's.
        TextView date = app.list("HISTORY").getAdapter().getView(1, null, app.list("HISTORY")).findViewById(R.id.tvDate);
        assertEquals(new SimpleDateFormat("yyyy MM dd", Locale.getDefault()).format(new Date()), date.getText().toString());

        // Drains the two view intents from the HOME taps, so the next one read comes from the
        // history tap.
        shadowOf(app.activity()).getNextStartedActivity();
        shadowOf(app.activity()).getNextStartedActivity();
        app.tap("HISTORY", 1);
        assertEquals("https://first.example", shadowOf(app.activity()).getNextStartedActivity().getDataString());

        app.longPress("HISTORY", 1);
        assertEquals("1", counter());
        app.view(R.id.deleteItem_history).performClick();
        AppRule.waitForTasks();
        // The adapter holds the rows plus two extra positions, so a count of 3 means one row is
        // left.
        assertEquals(1, app.list("HISTORY").getAdapter().getCount() - 2);
        assertEquals("Second", app.title("HISTORY", 0));
        // Selection mode has ended, so its toolbar counter is gone from the layout.
        assertNull(app.view(R.id.tvCounter_in_tool_history));
    }

    @Test
    public void selectAllTogglesAndCancelCloses() throws Exception {
        openTwoThenShowHistory();
        app.controller.recreate();
        AppRule.idle(1200);
        app.longPress("HISTORY", 0);
        // After recreation the selection bar must be built on the new activity, not the destroyed
        // one.
        assertSame(app.activity(), app.view(R.id.selectItemAll_history).getContext());
        app.view(R.id.selectItemAll_history).performClick();
        AppRule.waitForTasks();
        // Select all picks both rows, and a second press clears them all.
        assertEquals("2", counter());
        app.view(R.id.selectItemAll_history).performClick();
        AppRule.waitForTasks();
        assertEquals("0", counter());
        app.view(R.id.imgBack_in_tool_history).performClick();
        assertNull(app.view(R.id.tvCounter_in_tool_history));
        app.tap("HISTORY", 0);
        assertEquals("https://second.example", shadowOf(app.activity()).getNextStartedActivity().getDataString());
    }

    @Test
    public void barsStayWhileSelectingAndSlideAfterCancel() throws Exception {
        // Fourteen opened links give a history list long enough to scroll.
        for (int i = 0; i < 14; i++) AppRule.store("Link " + i, "https://l" + i + ".example", "", 1, 0, i);
        app.start();
        for (int i = 0; i < 14; i++) app.tap("HOME", i);
        app.view(R.id.rlHistory).performClick();
        AppRule.idle(500);
        AbsListView list = app.list("HISTORY");
        // Fires the touch-scroll state directly, so the list's listener treats the selection jumps
        // below as a user scroll.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);

        app.longPress("HISTORY", 0);
        list.setSelection(6);
        app.frames(600);
        assertEquals(0f, ViewRegistry.getTabLayout().getTranslationY(), 0f);

        app.view(R.id.imgBack_in_tool_history).performClick();
        list.setSelection(10);
        app.frames(600);
        // Once selection is cancelled, scrolling to row 10 slides the tab layout up by exactly one
        // action bar height.
        assertEquals(-Settings2.getInstance().getActionBarSize(app.activity()), ViewRegistry.getTabLayout().getTranslationY(), 0f);
    }
}
