/*
 * Restores a file through the standard FileBackupHelper and then moves it from its backed-up name
 * to a new name in the app's files directory. The move runs after each restored entity. renameFile
 * can also be called on its own and does nothing when the source file is absent.
 */
package com.ixtenix.funnetworks.backup;

import android.app.backup.BackupDataInputStream;
import android.app.backup.FileBackupHelper;
import android.content.Context;

import com.ixtenix.funnetworks.util.Logger;

import java.io.File;

class RenameFileBackupHelper extends FileBackupHelper {

    private static final String TAG = RenameFileBackupHelper.class.getSimpleName();

    private Context mContext;
    private String mFileName;
    private String mRenamedFileName;

    RenameFileBackupHelper(Context context, String fileNames, String renamedFileName) {
        super(context, fileNames);
        mContext = context;
        mFileName = fileNames;
        mRenamedFileName = renamedFileName;
    }

    void renameFile() {
        // Old file created with FileBackupHelper.
        File fileToRename = new File(mContext.getFilesDir(), mFileName);
        // Renamed file.
        File renamedFile = new File(mContext.getFilesDir(), mRenamedFileName);

        if (fileToRename.exists()) {
            // Success needs renameTo to return true, the source to be gone and the target to exist
            // afterwards. Any other outcome is only logged, and no exception reaches the restore.
            if (fileToRename.renameTo(renamedFile) && !fileToRename.exists() && renamedFile.exists()) {
                Logger.debug(TAG, "File '%s' renamed to '%s' successfully", mFileName, mRenamedFileName);
            } else {
                Logger.debug(TAG, "Unable to rename file '%s' to '%s'", mFileName, mRenamedFileName);
            }
        }
    }

    @Override
    public void restoreEntity(BackupDataInputStream data) {
        // The superclass writes the entity under mFileName first, so the rename has to come after
        // it.
        super.restoreEntity(data);

        renameFile();
    }

}
