/*
 * Drives the settings tab through the running app under Robolectric. Each test seeds rows with
 * AppRule.store, opens the tab with showSettings and clicks a row. It then answers the file picker
 * or dialog the app shows, and pickFile and warning read back the outcome. Rows are compared as
 * six fields joined by "|": title, url, password, 1 for a link or 0 for a folder, the parent
 * folder's id (0 at top level), and the position within that folder.
 */
package com.torravia;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Setting tab: rows, import, export, backup and restore, storage permission (jobs 10 to 14). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Rule
    public final AppRule app = new AppRule();

    /**
     * A small bookmark file in Netscape format. Its Dev folder holds Docs and a Tools subfolder
     * with Git, and News sits at the top level; tests read it as is or splice extra entries into
     * it.
     */
    private static final String NETSCAPE = "<!DOCTYPE NETSCAPE-Bookmark-file-1>\n<TITLE>Bookmarks</TITLE>\n<H1>Bookmarks</H1>\n"
            + "<DL><p>\n    <DT><H3 ADD_DATE=\"1\">Dev</H3>\n    <DL><p>\n        <DT><A HREF=\"https://docs.example\" ADD_DATE=\"2\">Docs</A>\n"
            + "        <DT><H3>Tools</H3>\n        <DL><p>\n            <DT><A HREF=\"https://git.example\">Git</A>\n        </DL><p>\n    </DL><p>\n"
            + "    <DT><A HREF=\"https://news.example\">News</A>\n</DL><p>\n";

    /**
     * With false, nothing is granted, so the tab has to ask for both permissions; the denied test
     * relies on this.
     */
    private void showSettings(boolean granted) throws Exception {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        app.start();
        app.view(R.id.rlSetting).performClick();
        AppRule.idle(500);
    }

    private void pickFile(File file) throws Exception {
        // getNextStartedActivity takes the intent off the shadow's queue, so this must follow the
        // click that launched the picker; if no activity was started it is null and the next line
        // fails.
        Intent picker = shadowOf(app.activity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("text/html", picker.getType());
        // Answers as the picker would, with RESULT_OK and a file URI, so the app reads the file
        // through its usual result handling.
        shadowOf(app.activity()).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        AppRule.waitForTasks();
    }

    private static String warning() {
        Dialog dialog = AppRule.dialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.tvWarning)).getText().toString();
    }

    private static File write(String name, String text) throws Exception {
        // Writes into the app's cache directory, replacing any earlier file of the same name.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void listsImportExportBackup() throws Exception {
        showSettings(true);
        assertEquals("Import", rowTitle(0));
        assertEquals("Export", rowTitle(1));
        assertEquals("Backup / Restore", rowTitle(2));
    }

    private String rowTitle(int position) {
        // getView with a null convertView inflates a fresh row, so the title can be read even if
        // the list has not laid that row out.
        return ((TextView) app.list("SETTING").getAdapter().getView(position, null, app.list("SETTING"))
                .findViewById(R.id.setting_title)).getText().toString();
    }

    /** Touches the centre of a row where it shows on screen, through the activity's window. */
    private void touchRow(int position) {
        View row = app.list("SETTING").getChildAt(position);
        int[] at = new int[2];
        row.getLocationInWindow(at);
        // A row at window offset (0, 200) sized 1080 by 150 gives the point (540, 275).
        float x = at[0] + row.getWidth() / 2f, y = at[1] + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        app.activity().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        app.activity().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppRule.idle(500);
    }

    @Test
    public void importStoresNestedFoldersAndSkipsStoredPairs() throws Exception {
        AppRule.store("News", "https://news.example", "", 1, 0, 0);
        showSettings(true);
        touchRow(0);
        // Adds a Single link with a single-quoted HREF inside Dev, ahead of Tools. The expected
        // rows hold no Single and Tools still sits at position 1, so that link is not stored.
        pickFile(write("bookmarks.html", NETSCAPE.replace("<DT><H3>Tools", "<DT><A HREF='https://single.example'>Single</A>\n<DT><H3>Tools")));
        assertEquals("Completed", warning());
        // News from the file matches the stored title and url, so it is skipped. Dev, stored next
        // as id 2, is the parent of Docs and Tools, and Tools, id 4, is the parent of Git.
        assertEquals(Arrays.asList("News|https://news.example||1|0|0", "Dev|||0|0|1", "Docs|https://docs.example||1|2|0",
                "Tools|||0|2|1", "Git|https://git.example||1|4|0"), AppRule.rows(null));
    }

    @Test
    public void importRefusesOtherExtensionsAndUnreadableFiles() throws Exception {
        showSettings(true);
        shadowOf(app.list("SETTING")).performItemClick(0);
        // The .txt name is refused even though its content is the same valid file.
        pickFile(write("bookmarks.txt", NETSCAPE));
        assertEquals("Only .html or .htm files can be imported", warning());

        shadowOf(app.list("SETTING")).performItemClick(0);
        // missing.htm passes the extension check but does not exist, so reading fails, the dialog
        // says "Not completed" and nothing is stored.
        pickFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.htm"));
        assertEquals("Not completed", warning());
        assertTrue(AppRule.rows(null).isEmpty());
    }

    @Test
    public void exportWritesTreeThatImportReadsBack() throws Exception {
        AppRule.store("Dev", "", "", 0, 0, 0);
        AppRule.store("Docs", "https://docs.example", "", 1, 1, 0);
        AppRule.store("Tools", "", "", 0, 1, 1);
        AppRule.store("Git", "https://git.example", "", 1, 3, 0);
        AppRule.store("News", "https://news.example", "", 1, 0, 1);
        showSettings(true);
        File file = new File(Environment.getExternalStorageDirectory(), "Bookmarks/Export/BookMarks.html");
        // mkdirs makes the export path itself a directory, so the first export can't write its
        // file there.
        assertTrue(file.mkdirs());
        shadowOf(app.list("SETTING")).performItemClick(1);
        AppRule.dialog().findViewById(R.id.btnRightSide).performClick();
        AppRule.waitForTasks();
        assertEquals("Not completed", warning());
        // Removes only that empty directory and keeps its parents, so the second export can write
        // the file.
        assertTrue(file.delete());
        shadowOf(app.list("SETTING")).performItemClick(1);
        AppRule.dialog().findViewById(R.id.btnRightSide).performClick();
        AppRule.waitForTasks();
        assertEquals("Completed", warning());
        String html = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("<DT><H3>Dev</H3>") && html.contains("<A HREF=\"https://git.example\">Git</A>"));

        List<String> before = AppRule.rows(null);
        // With the database file gone, reimporting the export must rebuild every field of every
        // row, ids and positions included, to equal the snapshot.
        app.activity().getDatabasePath("bookmarks.db").delete();
        AppRule.resetProcess();
        showSettings(true);
        shadowOf(app.list("SETTING")).performItemClick(0);
        pickFile(file);
        assertEquals(before, AppRule.rows(null));
    }

    @Test
    public void backupThenRestorePickedFile() throws Exception {
        AppRule.store("News", "https://news.example", "", 1, 0, 0);
        showSettings(true);
        shadowOf(app.list("SETTING")).performItemClick(2);
        // The left button makes the backup; the right button, used below, leads to the file picker
        // for restore.
        AppRule.dialog().findViewById(R.id.btnLeftSide).performClick();
        AppRule.waitForTasks();
        File backup = new File(Environment.getExternalStorageDirectory(), "Bookmarks/Restore & Backup/BookMarks.html");
        assertTrue(backup.exists());

        shadowOf(app.list("SETTING")).performItemClick(2);
        AppRule.dialog().findViewById(R.id.btnRightSide).performClick();
        pickFile(write("restore.html", NETSCAPE));
        // The file holds five entries, one of them the same News pair stored earlier, and the
        // table ends with five rows.
        assertEquals(5, AppRule.rows(null).size());
    }

    @Test
    public void deniedStoragePermissionToastsAndReturnsHome() throws Exception {
        showSettings(false);
        // The tab asks with request code 7854, and it asks again after the recreate.
        assertEquals(7854, shadowOf(app.activity()).getLastRequestedPermission().requestCode);
        app.controller.recreate();
        AppRule.idle(1200);
        assertEquals(7854, shadowOf(app.activity()).getLastRequestedPermission().requestCode);
        // Answers the request as a user refusing both would; the call goes straight to the
        // activity's handler.
        app.activity().onRequestPermissionsResult(7854,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AppRule.idle(1200);
        assertEquals("Permission Denied.", ShadowToast.getTextOfLatestToast());
        assertTrue(app.tab("HOME").isVisible());
    }
}
