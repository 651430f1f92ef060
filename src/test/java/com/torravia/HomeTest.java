/*
 * Robolectric tests of the Home tab and the activity around it. Rows stored through AppRule.store
 * are shown as folders and links under a breadcrumb path. The FAB and the row menu open the add
 * and edit dialog, and links open through a view intent and are recorded. Back presses, shared
 * text and activity recreation are checked too, and AppRule.rows shows what the dialogs wrote to
 * the database.
 */
package com.torravia;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;



import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void startShowsRootFolderUnderHomeCrumb() throws Exception {
        AppRule.store("Docs", "", "", 0, 0, 0);
        // Parent 5 names no stored folder, so this row does not show at the root and only Docs is
        // listed.
        AppRule.store("Nested", "https://n.example", "", 1, 5, 0);
        app.start();

        assertEquals("Bookmarks", ((TextView) app.view(R.id.tvToolbar)).getText().toString());
        // The action bar title is hidden, and the toolbar's own text view shows the title instead.
        assertEquals(0, app.activity().getSupportActionBar().getDisplayOptions() & androidx.appcompat.app.ActionBar.DISPLAY_SHOW_TITLE);
        LinearLayout crumbs = app.view(R.id.llPathFile);
        assertEquals(1, crumbs.getChildCount());
        assertEquals("Home", ((TextView) crumbs.getChildAt(0).findViewById(R.id.tvNamePath)).getText().toString());
        // One row, plus the header and one more position the adapter adds.
        assertEquals(1 + 2, app.list("HOME").getCount());
        assertEquals("Docs", app.title("HOME", 0));
        assertNotNull(app.view(R.id.rlHome));
    }

    @Test
    public void addFolderAndWebsiteFromFab() throws Exception {
        app.start();
        app.view(R.id.btnFab).performClick();
        Dialog dialog = AppRule.dialog();
        Button ok = dialog.findViewById(R.id.btnOKEdit);
        // OK stays disabled until a title is typed; the dialog starts in folder mode.
        assertFalse(ok.isEnabled());
        AppRule.type(dialog, R.id.edtTitle, "Work");
        assertTrue(ok.isEnabled());
        ok.performClick();
        assertFalse(dialog.isShowing());

        // The FAB shows the same dialog object again, which is why the earlier reference still
        // works below.
        app.view(R.id.btnFab).performClick();
        ((RadioButton) dialog.findViewById(R.id.radioWebSite)).setChecked(true);
        AppRule.type(dialog, R.id.edtTitle, "Example");
        AppRule.type(dialog, R.id.edtLink, "example .com");
        // A link that contains a space keeps OK disabled.
        assertFalse(ok.isEnabled());
        AppRule.type(dialog, R.id.edtLink, "example.com");
        assertTrue(ok.isEnabled());
        ok.performClick();
        AppRule.idle(500);

        assertEquals(Arrays.asList("Work|||0|0|0", "Example|https://example.com||1|0|1"), AppRule.rows(null));
        assertEquals(2 + 2, app.list("HOME").getCount());
        assertEquals("Example", app.title("HOME", 1));
    }

    @Test
    public void addWebsiteNeedsTitle() throws Exception {
        app.start();
        app.view(R.id.btnFab).performClick();
        Dialog dialog = AppRule.dialog();
        ((RadioButton) dialog.findViewById(R.id.radioWebSite)).setChecked(true);
        AppRule.type(dialog, R.id.edtLink, "example.com");
        // A website needs a title as well as a link before OK is enabled.
        assertFalse(dialog.findViewById(R.id.btnOKEdit).isEnabled());
        dialog.findViewById(R.id.btnCancelEdit).performClick();
        assertFalse(dialog.isShowing());
        // Cancel writes nothing to the database.
        assertTrue(AppRule.rows(null).isEmpty());
    }

    @Test
    public void editFromRowMenuUpdatesTitleAndUrl() throws Exception {
        AppRule.store("Old", "https://old.example", "", 1, 0, 0);
        app.start();
        // Adapter position 1 is the first row, and its menu button opens the popup.
        View row = app.list("HOME").getAdapter().getView(1, null, app.list("HOME"));
        row.findViewById(R.id.imgMoreEdited).performClick();
        AppRule.clickPopupItem("Edit");
        Dialog dialog = AppRule.dialog();
        assertEquals("Old", ((EditText) dialog.findViewById(R.id.edtTitle)).getText().toString());
        AppRule.type(dialog, R.id.edtTitle, "New");
        AppRule.type(dialog, R.id.edtLink, "http://new.example");
        dialog.findViewById(R.id.btnOKEdit).performClick();
        AppRule.idle(500);
        assertEquals(Arrays.asList("New|https://new.example||1|0|0"), AppRule.rows(null));
        assertEquals("New", app.title("HOME", 0));
    }

    @Test
    public void folderCrumbsAndBack() throws Exception {
        AppRule.store("Folder", "", "", 0, 0, 0);
        // Folder gets _id 1 and Inner gets _id 2, so Inner sits in Folder and Deep link sits in
        // Inner.
        AppRule.store("Inner", "", "", 0, 1, 0);
        AppRule.store("Deep link", "https://deep.example", "", 1, 2, 0);
        app.start();
        app.tap("HOME", 0);
        assertEquals(Arrays.asList("Home", "Folder"), app.crumbs());
        assertEquals("Inner", app.title("HOME", 0));
        app.tap("HOME", 0);
        assertEquals(Arrays.asList("Home", "Folder", "Inner"), app.crumbs());
        assertEquals("Deep link", app.title("HOME", 0));

        // Back inside a folder climbs one level instead of leaving the app.
        app.activity().onBackPressed();
        AppRule.idle(200);
        assertEquals(Arrays.asList("Home", "Folder"), app.crumbs());
        assertEquals("Inner", app.title("HOME", 0));

        ((LinearLayout) app.view(R.id.llPathFile)).getChildAt(0).performClick();
        // The tap on the Home crumb jumps straight to the root from any depth.
        AppRule.idle(200);
        assertEquals(Arrays.asList("Home"), app.crumbs());
        assertEquals("Folder", app.title("HOME", 0));
        assertFalse(app.activity().isFinishing());
    }

    @Test
    public void openLinkStartsViewerAndRecordsHistory() throws Exception {
        AppRule.store("Site", "https://site.example", "", 1, 0, 0);
        AppRule.store("Ftp", "ftp://files.example", "", 1, 0, 1);
        app.start();
        app.tap("HOME", 0);
        // Opening a link starts an ACTION_VIEW intent that carries its url, and adds an entry to
        // the key_history preferences.
        Intent view = shadowOf(app.activity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://site.example", view.getDataString());
        assertTrue(app.activity().getSharedPreferences("key_history", 0).getAll().containsKey("1"));

        app.tap("HOME", 1);
        assertNull(shadowOf(app.activity()).getNextStartedActivity());
        assertEquals("Url, you not have https:// :( ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOpensPrefilledDialogOnce() throws Exception {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, "Shared page").putExtra(Intent.EXTRA_TEXT, "https://shared.example");
        // A text/plain ACTION_SEND launch opens the add dialog, filled from the subject and text
        // extras.
        app.start(send);
        Dialog dialog = AppRule.dialog();
        assertTrue(dialog.isShowing());
        assertEquals("Shared page", ((EditText) dialog.findViewById(R.id.edtTitle)).getText().toString());
        assertEquals("https://shared.example", ((EditText) dialog.findViewById(R.id.edtLink)).getText().toString());
        dialog.findViewById(R.id.btnOKEdit).performClick();
        AppRule.idle(500);
        assertEquals(Arrays.asList("Shared page|https://shared.example||1|0|0"), AppRule.rows(null));

        // The launch intent is still ACTION_SEND after recreation, yet the dialog must not open a
        // second time, nor when the user returns to Home.
        app.controller.recreate();
        AppRule.idle(1200);
        // The last dialog shown is the Play services one from the new start, not the edit dialog.
        assertNull(AppRule.dialog().findViewById(R.id.edtTitle));
        app.view(R.id.rlHistory).performClick();
        AppRule.idle(500);
        app.view(R.id.rlHome).performClick();
        AppRule.idle(1000);
        assertNull(AppRule.dialog().findViewById(R.id.edtTitle));
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() throws Exception {
        app.start();
        app.activity().onBackPressed();
        assertEquals("Press back again to leave", ShadowToast.getTextOfLatestToast());
        assertFalse(app.activity().isFinishing());
        // Sleeps real time past the two-second window, so the next back only warns again, and the
        // one after it, inside the new window, finishes.
        Thread.sleep(2100);
        app.activity().onBackPressed();
        assertFalse(app.activity().isFinishing());
        app.activity().onBackPressed();
        assertTrue(app.activity().isFinishing());
    }

    @Test
    public void backOnOtherTabsReturnsHome() throws Exception {
        app.start();
        app.view(R.id.rlSetting).performClick();
        AppRule.idle(500);
        // Back from Settings or History shows Home instead of leaving the app.
        app.activity().onBackPressed();
        AppRule.idle(1000);
        assertTrue(app.tab("HOME").isVisible());
        app.view(R.id.rlHistory).performClick();
        AppRule.idle(500);
        app.activity().onBackPressed();
        AppRule.idle(1000);
        assertTrue(app.tab("HOME").isVisible());
        assertFalse(app.activity().isFinishing());
    }

    @Test
    public void recreationRestoresEditDialog() throws Exception {
        AppRule.store("Old", "https://old.example", "", 1, 0, 0);
        app.start();
        app.view(R.id.btnFab).performClick();
        AppRule.type(AppRule.dialog(), R.id.edtTitle, "Draft");
        // Recreation keeps the open dialog with its typed title, as well as the toolbar title and
        // the crumbs.
        app.controller.recreate();
        AppRule.idle(1200);
        Dialog dialog = AppRule.dialog();
        assertTrue(dialog.isShowing());
        assertEquals("Draft", ((EditText) dialog.findViewById(R.id.edtTitle)).getText().toString());
        assertEquals("Bookmarks", ((TextView) app.view(R.id.tvToolbar)).getText().toString());
        assertEquals(Arrays.asList("Home"), app.crumbs());
        dialog.findViewById(R.id.btnOKEdit).performClick();
        AppRule.idle(500);

        app.list("HOME").getAdapter().getView(1, null, app.list("HOME")).findViewById(R.id.imgMoreEdited).performClick();
        AppRule.clickPopupItem("Edit");
        AppRule.type(AppRule.dialog(), R.id.edtTitle, "Harbour office");
        // Recreating in the middle of an edit keeps the dialog tied to the row being edited.
        app.controller.recreate();
        AppRule.idle(1200);
        AppRule.dialog().findViewById(R.id.btnOKEdit).performClick();
        AppRule.idle(500);
        // The edit updated the first row in place and kept its url, while the restored draft
        // became a folder with sort 1.
        assertEquals(Arrays.asList("Harbour office|https://old.example||1|0|0", "Draft|||0|0|1"), AppRule.rows(null));
    }

    @Test
    public void recreationKeepsOtherTab() throws Exception {
        app.start();
        app.view(R.id.rlHistory).performClick();
        AppRule.idle(500);
        // The shown tab survives recreation, along with its toolbar title and the hidden search
        // button.
        app.controller.recreate();
        AppRule.idle(1200);
        assertEquals("History", ((TextView) app.view(R.id.tvToolbar)).getText().toString());
        assertEquals(View.GONE, app.view(R.id.btnSearch).getVisibility());
        assertTrue(app.tab("HISTORY").isVisible());
    }
}
