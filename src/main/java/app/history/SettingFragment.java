/*
 * Shows the settings list and turns its three rows into import, export, and backup-or-restore
 * actions on bookmark HTML files. The rows come from two parallel string arrays, and a click opens
 * either a document picker or a two-button MessageDialog. Export and backup go straight to the
 * HtmlImporter created in onCreateView. Import and restore both use request code 0, so the picked
 * file comes back through onActivityResult, where only .html or .htm names reach startImport. The
 * importer's onFinished shows the same completion message for import and export and differs only
 * in how the dialog is dismissed.
 */
package app.history;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import app.bookmarks.adapter.SettingsAdapter;
import app.bookmarks.util.FileExporter;
import app.bookmarks.util.Logger;
import app.bookmarks.util.PermissionHelper;
import app.bookmarks.util.Settings2;
import app.dialog.MessageDialog;
import app.dialog.WarningDialog;
import app.export.HtmlImporter;
import app.model.StringPair;

import com.torravia.R;
import com.torravia.google.AnalyticsApplication;
import com.google.android.gms.analytics.Tracker;

import java.io.File;

public class SettingFragment extends ListFragment {
    private static final String TAG = "Fragment " + SettingFragment.class.getName();
    private Tracker tracker;
    /**
     * Created in onCreateView, so the click handlers and onActivityResult use it only after the
     * view exists.
     */
    private HtmlImporter importer;

    public static SettingFragment newInstance() {
        Bundle args = new Bundle();
        SettingFragment fragment = new SettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Logger.debug(TAG, "onAttach");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.debug(TAG, "onActivityCreated");
        PermissionHelper.getInstance().checkStoragePermissions();
        StringPair column;
        ArrayAdapter<StringPair> mAdapter = new SettingsAdapter(getContext());
        String[] mTitle = getResources().getStringArray(R.array.title_arraySetting);
        String[] mSummary = getResources().getStringArray(R.array.summary_arraySetting);

        // Titles and summaries are paired by index, so the summary array needs at least as many
        // items as the title array.
        for (int i = 0; i < mTitle.length; i++) {
            column = new StringPair();
            column.setFirst(mTitle[i]);
            column.setSecond(mSummary[i]);
            mAdapter.add(column);
        }
        setListAdapter(mAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView");
        Settings2.getInstance().setTabIndex(2);
        AnalyticsApplication application = (AnalyticsApplication) getActivity().getApplication();
        tracker = application.getTracker(AnalyticsApplication.TrackerType.APP_TRACKER);
        AnalyticsApplication.sendScreenName(tracker, Settings2.getInstance().settingTab);
        /* Initialize HtmlImporter */
        importer = new HtmlImporter() {
            @Override
            public void onFinished(int type) {
                WarningDialog dialog = WarningDialog.getCurrent();
                // Type 1 is the import result and uses the dialog's default action. Any other
                // value, such as the export result 2, gets an OK button that only dismisses the
                // dialog.
                if (type == 1) {
                    dialog.setMessageRes(R.string.message_complete);
                    dialog.setIconDrawable(dialog.getCompleteIcon());
                    dialog.setBackgroundRes(R.drawable.bg_unlock);
                    dialog.bindDefaultAction();
                } else {
                    dialog.setMessageRes(R.string.message_complete);
                    dialog.setIconDrawable(dialog.getCompleteIcon());
                    dialog.setBackgroundRes(R.drawable.bg_unlock);
                    dialog.setOkClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                }
                dialog.show();
            }
        };
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        Logger.debug(TAG, "Position = " + position);
        MessageDialog dialog = MessageDialog.getCurrent();
        // Positions follow the order of the title array: 0 is import, 1 is export, 2 is backup or
        // restore.
        switch (position) {
            case 0: // Import
                openFilePicker();
                break;
            case 1: // Export
                // The back key cannot dismiss the export prompt, so only its buttons close it.
                // Only the right button starts an export, to the export folder.
                dialog.setCancelable(false);
                dialog.setHeading(getResources().getString(R.string.title_export_file));
                dialog.setLeftText(getResources().getString(R.string.cancel));
                dialog.setRightText(getResources().getString(R.string.ok));
                dialog.setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AnalyticsApplication.sendEvent(tracker, "Setting", "Export - Cancel");
                        dialog.dismiss();
                    }
                });
                dialog.setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        importer.startExport(false);
                        AnalyticsApplication.sendEvent(tracker, "Setting", "Export");
                    }
                });
                dialog.show();
                break;
            case 2: // Backup / Restore
                // The left button writes a backup through the same export path with the backup
                // flag set. The right button opens a picker aimed at the backup folder.
                dialog.setCancelable(true);
                dialog.setHeading(getResources().getString(R.string.title_restore_backup));
                dialog.setLeftText(getResources().getString(R.string.backup));
                dialog.setRightText(getResources().getString(R.string.restore));
                dialog.setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AnalyticsApplication.sendEvent(tracker, "Setting", "Backup File");
                        dialog.dismiss();
                        /** Save the file in Backup Folder. **/
                        importer.startExport(true);
                    }
                });
                dialog.setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AnalyticsApplication.sendEvent(tracker, "Setting", "Restore File");
                        dialog.dismiss();
                        try {
                            // The backup folder path plus a separator becomes the picker's
                            // starting Uri. Request code 0 sends the pick through the same
                            // handling as a plain import.
                            Uri path = Uri.parse(FileExporter.getBackupFolder().getPath() + File.separator);
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setDataAndType(path, "text/html");
                            SettingFragment.this.startActivityForResult(intent, 0);
                        } catch (ActivityNotFoundException ex) {
                            WarningDialog.getCurrent().showMessage(R.string.no_app_action_open_file);
                        }
                    }
                });
                dialog.show();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.debug(TAG, "onDestroyView");
        // The list adapter is released together with the view.
        setListAdapter(null);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Logger.debug(TAG, "onViewStateRestored");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.debug(TAG, "onSaveInstanceState");
        outState.putString("dialogMessageImport", getActivity().getResources().getString(R.string.message_complete));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                // The path and the last segment both come from the picked Uri. The path is what
                // gets passed on to the import.
                String path = data.getData().getPath();
                String lastSegment = data.getData().getLastPathSegment();
                String extension = "";
                // The extension starts at the last dot of the last segment. "bookmarks.html" has
                // its dot at index 9, giving ".html", and "a.b.html" gives ".html" too. A name whose
                // only dot is at index 0 gives an empty extension.
                int index = lastSegment.lastIndexOf(".");
                if (index > 0)
                    extension = lastSegment.substring(index);
                importFile(path, extension);
                Logger.debug(TAG, "Path = " + path);
                Logger.debug(TAG, "Extension = " + extension);
            } else {
                Logger.debug(TAG, "Error Not File ");
            }
        }
    }

    private void importFile(String path, String extension) {
        // The extension test ignores case, so .HTML and .Htm pass. Anything else, including an
        // empty extension, shows the import failure message.
        if (!extension.equalsIgnoreCase(".html")
                && !extension.equalsIgnoreCase(".htm")) {
            WarningDialog.getCurrent().showMessage(R.string.import_fail);
            Logger.debug(TAG, "This file can not import");
        } else {
            // An empty path is dropped without any message.
            if (!path.matches("")) {
                importer.startImport(path);
            }
        }
    }

    private void openFilePicker() {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("text/html");
            // The Import analytics event is sent only when a picker activity was found. Otherwise
            // ActivityNotFoundException skips it and a warning is shown.
            startActivityForResult(intent, 0);
            AnalyticsApplication.sendEvent(tracker, "Setting", "Import");
        } catch (ActivityNotFoundException ex) {
            WarningDialog.getCurrent().showMessage(R.string.no_app_action_open_file);
        }
    }
}
