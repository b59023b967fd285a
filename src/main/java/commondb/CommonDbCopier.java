/*
 * Replaces the local common database file with the copy bundled as a raw resource, at most once
 * per preference key. A boolean in the "CommonDB" shared preferences records whether the copy has
 * been done. Calling ensureCommonDb checks that flag and, when it is unset or true, calls
 * copyFromRawResource and then markCopyDone. A failed copy deletes the partial file and leaves the
 * flag set, so the next call tries again.
 */
package commondb;

import android.content.Context;
import android.content.SharedPreferences;

import ctrip.business.orm.DbManage;
import ctrip.common.CommonResourceIds;
import ctrip.foundation.FoundationContextHolder;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CommonDbCopier extends DbConfig{
    private static final String parentTag = "CommonDB";
    /**
     * Changing this key makes needsCopy read the default true again, which forces one more copy.
     */
    private static final String currentTag = "CommonDBCopy_841.006";
    public CommonDbCopier(DbManage.DBType dbType, String dbName) {
        super(dbType, dbName);
    }

    private void deleteDbFile() {
        File file = FoundationContextHolder.getApplication().getDatabasePath("ctrip_common.db");
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    private boolean tryCopyDatabase() {
        try {
            copyFromRawResource();
            // Runs only after the copy returned without an IOException, so the flag never records
            // a half-written file.
            markCopyDone();
        } catch (IOException e) {
            e.printStackTrace();
            deleteDbFile();
            return false;
        }
        return true;
    }

    /**
     * The default true means a fresh install, or one with cleared preferences, copies.
     */
    private boolean needsCopy() {
        return FoundationContextHolder.getApplication().getSharedPreferences(parentTag,Context.MODE_PRIVATE).getBoolean(currentTag, true);
    }

    private void markCopyDone() {
        SharedPreferences prfs = FoundationContextHolder.getApplication().getSharedPreferences(parentTag,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prfs.edit();
        editor.putBoolean(currentTag, false);
        editor.commit();
    }

    /**
     * The existing file is removed first, so the new file is built from scratch rather than partly
     * overwritten.
     */
    private void copyFromRawResource() throws IOException {
        File file = FoundationContextHolder.getApplication().getDatabasePath("ctrip_common.db");
        if (file != null && file.exists()) {
            file.delete();
        }
        // Only reached when no file is present; if the delete above did not remove it, no copy
        // happens and no exception is raised.
        if (!file.exists()) {
            // Closes the common database handle before its file is replaced underneath it.
            DbManage.getInstance(FoundationContextHolder.getApplication(), DbManage.DBType.DB_Common).close();
            InputStream inStrem = FoundationContextHolder.getApplication().getResources().openRawResource(CommonResourceIds.ctrip_common);
            BufferedInputStream in = new BufferedInputStream(inStrem);
            try {
                // The whole resource is read into one buffer sized by available() and written out
                // in a single call.
                int length = in.available();
                byte[] bytes = new byte[length];
                in.read(bytes);
                FileOutputStream out = new FileOutputStream(file);
                try {
                    out.write(bytes);
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        }
    }

    /**
     * Returns true when no copy is needed or the copy succeeded, and false when the copy failed.
     */
    public boolean ensureCommonDb(Context context) {
        if (this.needsCopy()) {
            return this.tryCopyDatabase();
        }
        return true;
    }
}
