/*
 * Writes HTML text into files under two folders of external storage, Bookmarks/Export and
 * Bookmarks/Restore & Backup. Each folder getter creates its folder when missing and stores its
 * path in a static field that the matching file helper reads. So getExportFolder must run before
 * writeExportFile, and getBackupFolder before writeBackupFile.
 */
package app.bookmarks.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileExporter {

    private final static String TAG = FileExporter.class.getName();

    private static String
            exportPath = "",
            restorePath = "";

    public static File getExportFolder(){
        File externalStorage = new File(Environment.getExternalStorageDirectory()+File.separator+"/Bookmarks/Export");
        if(!externalStorage.exists()) externalStorage.mkdir();
        // mkdirs returns false when the folder already exists, including right after mkdir made
        // it, so a false in this log does not by itself mean failure.
        if(externalStorage.mkdirs()) Logger.info(TAG, "create FolderExport true");
        else Logger.info(TAG, "mkdirs FolderExport false");
        exportPath = externalStorage.getPath();
        return externalStorage;
    }

    public static File getBackupFolder(){
        File externalStorage = new File(Environment.getExternalStorageDirectory()+File.separator+"/Bookmarks/Restore & Backup");
        if(!externalStorage.exists()) externalStorage.mkdir();
        if (externalStorage.mkdirs()) Logger.info(TAG, "create Restore & Backup true");
        else Logger.info(TAG, "mkdirs Restore & Backup false");
        restorePath = externalStorage.getPath();
        return externalStorage;
    }

    /**
     * Creates an empty file when none exists. An IOException here is only logged, and opening the
     * stream afterwards still creates or truncates the file.
     */
    private static File htmlFile(String fileName) {
        File file = new File(exportPath + File.separator + "/" + fileName + ".html");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                Logger.error(TAG, "  Error createFileHtml -> " + e.toString());
            }
        }
        if (file.mkdirs()) Logger.info(TAG, "create Html true");
        else Logger.info(TAG, "create Html false");
        return file;
    }

    private static File backupHtmlFile(String fileName) {
        File file = new File(restorePath + File.separator + "/" + fileName + ".html");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                Logger.error(TAG, "  Error createFileHtml -> " + e.toString());
            }
        }
        if (file.mkdirs()) Logger.info(TAG, "create FileHtml true");
        else Logger.info(TAG, "create FileHtml false");
        return file;
    }

    /**
     * Replaces any earlier content, since the stream is opened without append. The bytes use the
     * platform default charset. The stream is closed even when write throws, and the IOException
     * reaches the caller.
     */
    public static void writeExportFile(String data, String fileName) throws IOException {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(htmlFile(fileName));
            fos.write(data.getBytes());
        } finally {
            if(fos != null) fos.close();
            Logger.error(TAG, " -> Close of writeToFile");
        }
    }

    public static void writeBackupFile(String data, String fileName) throws IOException {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(backupHtmlFile(fileName));
            fos.write(data.getBytes());
        } finally {
            if(fos != null) fos.close();
            Logger.error(TAG, " -> Close of writeToFile RestoreAndBackup");
        }
    }
}
