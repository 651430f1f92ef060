/*
 * Drives the home list under Robolectric for the password lock on each row and the selection
 * tools. Each test seeds rows with AppRule.store, starts the app, and acts through row menus,
 * taps, long presses and tool buttons. A long press enters select mode, whose tool bar shows a
 * selected count. Copy and move then show a paste button, which is used after tapping into the
 * target folder. Results are checked on stored rows in the six-field form title|url|password|link
 * flag|parent id|position.
 */
package com.torravia;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Password lock (job 6) and the home selection tools (job 7). */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    @Rule
    public final AppRule app = new AppRule();

    private Dialog openPasswordDialog(int row) throws Exception {
        // Adapter positions run one ahead of row indexes, so stored row 0 is drawn at position 1;
        // lockShown uses the same offset.
        app.list("HOME").getAdapter().getView(row + 1, null, app.list("HOME")).findViewById(R.id.imgMoreEdited).performClick();
        AppRule.clickPopupItem("Password");
        return AppRule.dialog();
    }

    private boolean lockShown(int row) {
        return app.list("HOME").getAdapter().getView(row + 1, null, app.list("HOME")).findViewById(R.id.imgLock).getVisibility() == View.VISIBLE;
    }

    private String counter() {
        return ((TextView) app.view(R.id.tvCountItem_in_tool_home)).getText().toString();
    }

    private void tool(int id) throws InterruptedException {
        app.view(id).performClick();
        AppRule.waitForTasks();
    }

    @Test
    public void setChangeAndDeletePassword() throws Exception {
        AppRule.store("Bank", "https://bank.example", "", 1, 0, 0);
        app.start();
        Dialog dialog = openPasswordDialog(0);
        AppRule.type(dialog, R.id.editPassword, "12345");
        // A five-character password is not stored: the row keeps an empty password and shows no
        // lock icon.
        dialog.findViewById(R.id.btnOKEditPassword).performClick();
        assertEquals("Bank|https://bank.example||1|0|0", AppRule.rows(null).get(0));
        assertFalse(lockShown(0));

        dialog = openPasswordDialog(0);
        // Eleven characters are refused as well. The seven-character secret1 below and the
        // eight-character newpass1 later are both kept.
        AppRule.type(dialog, R.id.editPassword, "12345678901");
        dialog.findViewById(R.id.btnOKEditPassword).performClick();
        assertEquals("Bank|https://bank.example||1|0|0", AppRule.rows(null).get(0));

        dialog = openPasswordDialog(0);
        AppRule.type(dialog, R.id.editPassword, "secret1");
        dialog.findViewById(R.id.btnOKEditPassword).performClick();
        assertEquals("Bank|https://bank.example|secret1|1|0|0", AppRule.rows(null).get(0));
        assertTrue(lockShown(0));

        dialog = openPasswordDialog(0);
        // Once a password is set, both fields start disabled; the lock button and the current
        // password must come first.
        assertFalse(dialog.findViewById(R.id.editPassword).isEnabled());
        assertFalse(dialog.findViewById(R.id.editChangePassword).isEnabled());
        dialog.findViewById(R.id.btnLockPassword).performClick();
        AppRule.type(dialog, R.id.editPassword, "secret1");
        // Typing the right current password is what enables the new-password field.
        assertTrue(dialog.findViewById(R.id.editChangePassword).isEnabled());
        dialog.findViewById(R.id.editChangePassword).requestFocus();
        AppRule.type(dialog, R.id.editChangePassword, "newpass1");
        dialog.findViewById(R.id.btnOKEditPassword).performClick();
        assertEquals("Bank|https://bank.example|newpass1|1|0|0", AppRule.rows(null).get(0));

        dialog = openPasswordDialog(0);
        dialog.findViewById(R.id.btnLockPassword).performClick();
        AppRule.type(dialog, R.id.editPassword, "newpass1");
        // After the lock button and the right password, delete is enabled and clears the stored
        // password to empty.
        assertTrue(dialog.findViewById(R.id.btnDeletePassword).isEnabled());
        dialog.findViewById(R.id.btnDeletePassword).performClick();
        assertEquals("Bank|https://bank.example||1|0|0", AppRule.rows(null).get(0));
    }

    @Test
    public void lockedRowOpensOnlyWithRightPassword() throws Exception {
        AppRule.store("Bank", "https://bank.example", "secret1", 1, 0, 0);
        app.start();
        app.tap("HOME", 0);
        Dialog dialog = AppRule.dialog();
        assertTrue(dialog.isShowing());
        // A wrong password shows a toast, launches nothing and leaves the dialog up, so the same
        // dialog takes the second try.
        AppRule.type(dialog, R.id.editPassword, "wrong12");
        dialog.findViewById(R.id.btnOKEditPassword).performClick();
        assertEquals("Password is incorrect", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app.activity()).getNextStartedActivity());

        AppRule.type(dialog, R.id.editPassword, "secret1");
        dialog.findViewById(R.id.btnOKEditPassword).performClick();
        Intent view = shadowOf(app.activity()).getNextStartedActivity();
        assertEquals("https://bank.example", view.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void copyFolderWithContentsIntoAnotherFolder() throws Exception {
        AppRule.store("A", "", "", 0, 0, 0);
        AppRule.store("Link", "https://l.example", "", 1, 1, 0);
        // A is row 1 with Link inside it (parent 1); B is row 3 at top-level position 1.
        AppRule.store("B", "", "", 0, 0, 1);
        app.start();
        app.longPress("HOME", 0);
        assertEquals("1", counter());
        tool(R.id.copyItem);
        assertTrue(app.view(R.id.imgPaste_in_tool_paste) != null);
        // Tapping B while a copy is pending enters the folder, and the path bar's second entry
        // names it.
        app.tap("HOME", 1);
        assertEquals("B", ((TextView) ((android.view.ViewGroup) app.view(R.id.llPathFile)).getChildAt(1).findViewById(R.id.tvNamePath)).getText());
        tool(R.id.imgPaste_in_tool_paste);
        // The copy of A becomes row 4 inside B. The copy of Link lands in that new row 4, not in
        // the original A, so the contents follow the copied folder.
        assertEquals(Arrays.asList("A|||0|3|0"), AppRule.rows("id_data = 3"));
        assertEquals(Arrays.asList("Link|https://l.example||1|4|0"), AppRule.rows("id_data = 4"));
        assertEquals("A", app.title("HOME", 0));
        assertEquals(5, AppRule.rows(null).size());
    }

    @Test
    public void cutMovesRowsAndPasteInSameFolderOnlyReorders() throws Exception {
        AppRule.store("One", "https://1.example", "", 1, 0, 0);
        AppRule.store("Two", "https://2.example", "", 1, 0, 1);
        AppRule.store("Box", "", "", 0, 0, 2);
        app.start();
        app.longPress("HOME", 0);
        tool(R.id.moveItem);
        tool(R.id.imgPaste_in_tool_paste);
        // Pasting into the same folder moves One to the end, position 2, and the others close up
        // to positions 0 and 1.
        assertEquals(Arrays.asList("One|https://1.example||1|0|2", "Two|https://2.example||1|0|0", "Box|||0|0|1"), AppRule.rows(null));

        // After that reorder, screen row 0 is Two and screen row 1 is Box, row 3.
        app.longPress("HOME", 0);
        tool(R.id.moveItem);
        app.tap("HOME", 1);
        tool(R.id.imgPaste_in_tool_paste);
        assertEquals(Arrays.asList("Two|https://2.example||1|3|0"), AppRule.rows("id_data = 3"));
        // Unlike copying, moving leaves no Two at the top level.
        assertEquals(Collections.emptyList(), AppRule.rows("title = 'Two' AND id_data = 0"));
    }

    @Test
    public void deleteRemovesSelectedFolderWithContents() throws Exception {
        AppRule.store("A", "", "", 0, 0, 0);
        AppRule.store("Inside", "https://i.example", "", 1, 1, 0);
        AppRule.store("Keep", "https://k.example", "", 1, 0, 1);
        app.start();
        app.longPress("HOME", 0);
        tool(R.id.deleteItem);
        // Inside is removed along with its folder A, and Keep stays at position 1 instead of being
        // renumbered.
        assertEquals(Arrays.asList("Keep|https://k.example||1|0|1"), AppRule.rows(null));
        assertEquals("Keep", app.title("HOME", 0));
        assertNull(app.view(R.id.deleteItem));
    }

    @Test
    public void selectAllTogglesAndCancelLeavesSelectMode() throws Exception {
        AppRule.store("One", "https://1.example", "", 1, 0, 0);
        AppRule.store("Two", "https://2.example", "", 1, 0, 1);
        app.start();
        app.longPress("HOME", 0);
        // In select mode a tap toggles a row instead of opening it: the count goes from 1 to 2,
        // then back to 1.
        app.tap("HOME", 1);
        assertEquals("2", counter());
        app.tap("HOME", 1);
        assertEquals("1", counter());
        // Select-all selects every row when any are unselected, and clears them all when all are
        // selected.
        tool(R.id.selectItemAll);
        assertEquals("2", counter());
        tool(R.id.selectItemAll);
        assertEquals("0", counter());
        app.view(R.id.imgBack_in_tool_home).performClick();
        assertNull(app.view(R.id.tvCountItem_in_tool_home));
        // Back leaves select mode, so a tap opens the link again.
        app.tap("HOME", 0);
        assertEquals("https://1.example", shadowOf(app.activity()).getNextStartedActivity().getDataString());
    }

    @Test
    public void recreationKeepsHomeTool() throws Exception {
        AppRule.store("One", "https://1.example", "", 1, 0, 0);
        app.start();
        app.longPress("HOME", 0);
        app.controller.recreate();
        AppRule.idle(1200);
        assertEquals("1", counter());
        // The tool button belongs to the activity the rule now returns, so the tool bar was
        // rebuilt on the recreated activity.
        assertSame(app.activity(), app.view(R.id.copyItem).getContext());
    }
}
