/*
 * One migration step applied to given SharedPreferences, with a context and a long now value.
 */
package app.bootstrap;

import android.content.Context;
import android.content.SharedPreferences;

public interface PreferenceMigration {
   /**
    * Performs the migration.
    */
   void migrate(Context context, SharedPreferences prefs, long now);
}
