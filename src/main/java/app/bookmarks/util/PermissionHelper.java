/*
 * Checks that the activity held by the shared helper has both external storage permissions, and
 * asks Android for whichever are missing. If Android advises explaining any of them first, a
 * dialog that cannot be cancelled shows a message, and its OK button starts the request. The
 * answer arrives at the activity with request code 7854. A false result means a request is under
 * way, not that access was refused.
 */
package app.bookmarks.util;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the last activity passed to create. getInstance returns null until create runs, and later
 * create calls return the helper with the new activity.
 */
public class PermissionHelper {

    private static PermissionHelper instance;
    private AppCompatActivity activity;

    public PermissionHelper(AppCompatActivity activity) {
        this.activity = activity;
    }

    public static PermissionHelper getInstance() {
        return instance;
    }

    /**
     * Reuses the one instance and swaps in the given activity, so the helper works against the
     * activity from the latest call.
     */
    public static PermissionHelper create(AppCompatActivity activity) {
        if(instance == null) instance = new PermissionHelper(activity);
        instance.activity = activity;
        return instance;
    }

    public boolean checkStoragePermissions() {
        final List<String> missingPermissions = new ArrayList<>();
        collectMissing(missingPermissions, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        collectMissing(missingPermissions, Manifest.permission.READ_EXTERNAL_STORAGE);

        // For example, with neither permission granted and no rationale advised, both are
        // requested at once and the method returns false. It returns true only when both are
        // granted.
        if (missingPermissions.size() > 0) {
            boolean showRationaleDialog = false;
            for (String p : missingPermissions) {
                if (hasPermission(p)) { showRationaleDialog = true; break; }
            }
            if ( showRationaleDialog ) {
                showRationale("Mini Bookmark would like to use your storage for import and export HTML file.", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermissions(missingPermissions);
                    }
                });
            } else requestPermissions(missingPermissions);
            return false;
        } else return true;
    }

    /**
     * True when Android advises showing a reason before asking again, not when the permission is
     * held.
     */
    private boolean hasPermission(String permission){
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    private void requestPermissions(List<String> missingPermissions){
        ActivityCompat.requestPermissions(activity, missingPermissions.toArray(new String[missingPermissions.size()]), 7854);
    }

    @SuppressWarnings("all")
    private void showRationale(String message, DialogInterface.OnClickListener onClickListener){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setMessage(String.valueOf(message));
        builder.setPositiveButton("OK", onClickListener);
        builder.create().show();
    }

    /**
     * Adds the permission to the list when it is not granted. Returns false only when it is
     * missing and a rationale is advised.
     */
    private boolean collectMissing(final List<String> permissionsList, final String permission){
        if(ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED){
            permissionsList.add(permission);
            if (hasPermission(permission)) return false;
        }
        return true;
    }
}
