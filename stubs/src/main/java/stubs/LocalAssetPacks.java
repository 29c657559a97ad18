/*
 * Stand-in for Play asset delivery: a requested pack is a folder made under the app's files and is
 * reported completed at once; nothing is downloaded.
 */
package stubs;

import android.content.Context;

import java.io.File;

public class LocalAssetPacks {
    private static File folder(Context context, String packName) {
        return new File(context.getFilesDir(), "asset_packs/" + packName);
    }

    public static String request(Context context, String packName) {
        File folder = folder(context, packName);
        return folder.mkdirs() || folder.isDirectory() ? "COMPLETED" : "FAILED";
    }

    /**
     * The pack's folder, or "" when the pack is not there.
     */
    public static String getPath(Context context, String packName) {
        File folder = folder(context, packName);
        return folder.isDirectory() ? folder.getAbsolutePath() : "";
    }

    public static String remove(Context context, String packName) {
        // File.delete removes only an empty folder, so files left in the pack keep it on disk.
        // Play's removePack deletes them.
        folder(context, packName).delete();
        return "REMOVED";
    }

    public static String cancel(String packName) {
        return "CANCELED";
    }
}
