/*
 * Runs bookmark export and import as Android AsyncTasks and reports the outcome through a progress
 * dialog, warning dialogs and the abstract onFinished callback. Export builds the whole HTML
 * document off the main thread with an HtmlWriter, then writes it to the export or backup folder
 * in onPostExecute. Import reads a chosen file with an HtmlReader and inserts its entries into the
 * store inside doInBackground. Both tasks share the parser's bookmarkStore, its error strings and
 * the global Settings2 progress field, and each closes the store when it ends. A failed export
 * reaches the user through onCancelled, because doInBackground cancels itself instead of returning
 * a document.
 */
package app.export;

import android.os.AsyncTask;

import app.bookmarks.adapter.AnimatedBookmarkAdapter;
import app.bookmarks.util.FileExporter;
import app.bookmarks.util.Logger;
import app.bookmarks.util.Settings2;
import app.dialog.ProgressDialog;
import app.dialog.WarningDialog;

import com.torravia.R;

import java.io.File;
import java.io.IOException;

/**
 * Subclasses supply only onFinished. Both tasks are inner classes, so each one reads and writes
 * this instance's inherited bookmarkStore, errorMessage and lastError; two tasks running at once
 * on the same importer share them.
 */
public abstract class HtmlImporter extends HtmlParser {
    private static final String TAG = HtmlImporter.class.getName();

    /**
     * Exports the bookmarks to an HTML file
     *
     * @param backup Enables Write to Backup Folder
     */
    public void startExport(boolean backup) {
        // The backup flag must be set before execute, because onPreExecute and onPostExecute both
        // read it to choose the folder and the writer call.
        new ExportTask().setBackup(backup).execute();
    }

    /**
     * Import List of Titles with urls from specified file
     *
     * @param currentFile The HTML file to read.
     */
    public void startImport(String currentFile) {
        // The path is the task's only argument and is read back as strings[0] in doInBackground.
        new ImportTask().execute(currentFile);
    }

    /**
     * Gets run when a task is done: 1 after an import, 2 after an export
     */
    public abstract void onFinished(int type);

    /**
     * Responsible for exporting bookmarks to HTML file.
     */
    public class ExportTask extends AsyncTask<String, Integer, String> {
        private StringBuilder html;
        private boolean backup;

        public ExportTask setBackup(boolean backup) {
            this.backup = backup;
            return this;
        }

        /**
         * AsyncTask calls this instead of onPostExecute once cancel has been called. That is how
         * doInBackground reports each export failure, so for that path this method hides the
         * dialog, shows the failure and closes the store.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            Logger.warn(TAG, " Cancelled FileExport ");

            /** Hide ProgressDialog **/
            ProgressDialog.getCurrent().dismiss();
            ProgressDialog.getCurrent().setProcessing(false);

            /* The export was cancelled */
            WarningDialog.getCurrent().showMessage(R.string.message_not_complete);
            bookmarkStore.close();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            /* Get Export Folder */
            if (backup) {
                FileExporter.getBackupFolder();
            } else {
                FileExporter.getExportFolder();
            }

            Settings2.getInstance().progress = 0;

            /** ProgressDialog **/
            ProgressDialog.getCurrent().show();
            ProgressDialog.getCurrent().reset();
            ProgressDialog.getCurrent().setProcessing(true);
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // The percent is the writer step divided by the store count, using float division
                // and then truncating to int: step 50 with 200 bookmarks gives 25.
                html = new HtmlWriter() {
                    @Override
                    public void onProgress(int index) {
                        publishProgress((int) (((float) index / (float) bookmarkStore.getCount()) * 100));
                    }
                }.buildHtml();

            } catch (OutOfMemoryError outOfMemoryError) {
                Logger.warn(TAG, "Error OutOfMemoryError Export");
                cancel(true);
            }
            Logger.warn(TAG, "mMessageErrorByBuildHtml " + lastError);
            // buildHtml fills lastError when its walk hits a NullPointerException.
            if (!lastError.equalsIgnoreCase("")) {
                cancel(true);
                return "";
            }
            if (html != null) {
                return html.toString();
            } else {
                cancel(true);
                return "";
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            ProgressDialog.getCurrent().setProgress(values[0]);
            ProgressDialog.getCurrent().setPercentText(values[0]);
            ProgressDialog.getCurrent().setCountText(values[0]);
            ProgressDialog.getCurrent().setProcessing(true);
        }

        @Override
        protected void onPostExecute(String string) {
            // Only a non-empty document is written. The backup flag picks either the backup file
            // or the export file, both under the name BookMarks.
            if (!string.equalsIgnoreCase("")) {
                try {
				/* Save Export or Backup */
                    if (backup) {
                        FileExporter.writeBackupFile(string, "BookMarks");
                    } else {
                        FileExporter.writeExportFile(string, "BookMarks");
                    }
                    // Reached only when the file was written; an IOException shows the failure.
                    onFinished(2);
                } catch (IOException e) {
                    e.printStackTrace();
                    Logger.debug(TAG, " -> " + e.toString());
                    WarningDialog.getCurrent().showMessage(R.string.message_not_complete);
                } finally {
                    /** ProgressDialog **/
                    ProgressDialog.getCurrent().dismiss();
                    ProgressDialog.getCurrent().setProcessing(false);
                }
            } else {
                /** Hide ProgressDialog **/
                ProgressDialog.getCurrent().dismiss();
                ProgressDialog.getCurrent().setProcessing(false);
                Logger.warn(TAG, " Error  String Export = null ");

				/* The export was not completed */
                WarningDialog.getCurrent().showMessage(R.string.message_not_complete);
            }

            html.setLength(0);
            // The store is closed on every path of this method: after a successful write, after an
            // IOException, or when there was nothing to write.
            bookmarkStore.close();
            Logger.warn(TAG, " Finish ExportFile ");
        }
    }

    public class ImportTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Settings2.getInstance().progress = 0;

            /** ProgressDialog mDialog **/
            ProgressDialog.getCurrent().show();
            ProgressDialog.getCurrent().reset();
            ProgressDialog.getCurrent().setProcessing(true);
        }

        @Override
        protected String doInBackground(String... strings) {
            File file = null;


            // A null or empty path skips reading. The task then returns null with errorMessage
            // unchanged, so onPostExecute takes its success branch.
            if (strings[0] != null && !strings[0].matches("")) {
                file = new File(strings[0]);
            }

            if (file != null) {
                HtmlReader htmlReader = new HtmlReader() {
                    @Override
                    public void onProgress(int index) {
                        publishProgress((int) (((float) index / (float) itemCount) * 100));
                    }
                };
                // readFile must run first because it fills the parser's buffer, which
                // importBookmarks consumes. importBookmarks still runs after a read failure, on
                // whatever lines reached the buffer.
                htmlReader.readFile(file.getPath());
                htmlReader.importBookmarks();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Each update sets the shared progress counter back to zero before the dialog shows
            // the new percent.
            Settings2.getInstance().progress = 0;
            ProgressDialog.getCurrent().setProgress(values[0]);
            ProgressDialog.getCurrent().setPercentText(values[0]);
            ProgressDialog.getCurrent().setCountText(values[0]);
            ProgressDialog.getCurrent().setProcessing(true);
        }

        @Override
        protected void onPostExecute(String s) {
            // Only readFile sets errorMessage, on IOException or OutOfMemoryError. When it is
            // empty, the current folder is reloaded so the new entries show before onFinished(1)
            // runs.
            if (errorMessage.isEmpty()) {
                bookmarkStore.loadSortedByDataId(Settings2.getInstance().getCurrentFolder());
                ProgressDialog.getCurrent().dismiss();
                ProgressDialog.getCurrent().setProcessing(false);
                onFinished(1);
            } else {
                /** Hide ProgressDialog **/
                ProgressDialog.getCurrent().dismiss();
                ProgressDialog.getCurrent().setProcessing(false);
                Logger.debug(TAG, "Error Import Html");
                WarningDialog.getCurrent().showMessage(R.string.message_not_complete);
            }
            bookmarkStore.close();
            AnimatedBookmarkAdapter.refresh();
        }
    }
}
