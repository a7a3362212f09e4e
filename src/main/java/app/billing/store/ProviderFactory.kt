/*
 * Builds one object on demand, chosen by requestId: 0 gives shared preferences after a daily reset
 * check, 1 gives a SQLite open helper configured from a FrameworkSQLiteOpenHelper, and any other
 * id gives a BillingDaoImpl. scope is cast to the type each case needs, so a mismatched id and
 * scope throw ClassCastException.
 */
package app.billing.store

import android.content.SharedPreferences
import android.database.sqlite.SQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper
import callbacks.CollectionCallback
import com.ixtenix.felis.billing.core.database.BillingDatabase_Impl
import dagger.Lazy
import dao.BillingDaoImpl
import java.io.File
import java.util.Calendar

class ProviderFactory(val scope: Any?, val requestId: Int) : () -> Any {

    override fun invoke(): Any {
        return when (requestId) {
            0 -> {
                // Resets the wasted amount whenever the stored day differs from today.
                val currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
                val sharedPreferences = (scope as Lazy<SharedPreferences>).get()
                val storedDay = sharedPreferences.getInt("PurchaseGuard.currentMonth", -1)
                // For example, if 14 is stored and today is the 15th, wasted is reset to 0 and 15
                // is stored. On the first run the default of -1 never equals a day of the month,
                // so the reset always happens.
                if (currentDay != storedDay) {
                    val editor = sharedPreferences.edit()
                    editor.putInt("PurchaseGuard.currentMonth", currentDay)
                    editor.putFloat("PurchaseGuard.wasted", 0.0F)
                    // apply writes to disk asynchronously, but the returned preferences already
                    // show the new values in memory.
                    editor.apply()
                }
                sharedPreferences
            }

            1 -> {
                val openHelper = scope as FrameworkSQLiteOpenHelper
                val helper: SQLiteOpenHelper
                // A named database with useNoBackupDirectory set gets an absolute path under
                // noBackupFilesDir. Otherwise the name is passed as it is, and a null name gives
                // an in-memory database.
                if (openHelper.name != null && openHelper.useNoBackupDirectory) {
                    val context = openHelper.context
                    val noBackupFilesDir = context.noBackupFilesDir
                    val absolutePath = File(noBackupFilesDir, openHelper.name).absolutePath
                    helper = FrameworkSQLiteOpenHelper.OpenHelper(
                        openHelper.context,
                        absolutePath,
                        CollectionCallback(17),
                        openHelper.callback,
                        openHelper.allowDataLossOnRecovery
                    )
                } else {
                    helper = FrameworkSQLiteOpenHelper.OpenHelper(
                        openHelper.context,
                        openHelper.name,
                        CollectionCallback(17),
                        openHelper.callback,
                        openHelper.allowDataLossOnRecovery
                    )
                }
                // Copies the write-ahead logging setting onto the new helper.
                helper.setWriteAheadLoggingEnabled(openHelper.writeAheadLoggingEnabled)
                helper
            }

            else -> BillingDaoImpl(scope as BillingDatabase_Impl)
        }
    }
}
