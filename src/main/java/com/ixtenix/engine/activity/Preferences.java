/*
 * Builds an Android settings screen from an XML preference resource and adjusts it to launch
 * extras, remote config and build type. onCreate reads the extras first, then inflates the XML.
 * After that it removes the notification and development entries that don't apply and fills a
 * debug-info summary. Clicks are dispatched by preference key in onPreferenceTreeClick. Some keys
 * hand a flag back to the caller and finish the activity, while others toggle push registration or
 * the development backend, or start a data report. The isSharingData field is shared between the
 * "allReport" click, which sets it, and onActivityResult, which clears it, so only one report runs
 * at a time.
 */
package com.ixtenix.engine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.widget.Toast;

import com.ixtenix.engine.R;
import com.ixtenix.felis.core.FelisCore;
import com.ixtenix.funnetworks.AppConfig;
import com.ixtenix.funnetworks.FunNetworks;
import com.ixtenix.funnetworks.exceptions.TopExceptionHandler;
import com.ixtenix.funnetworks.push.PushHandler;
import com.ixtenix.funnetworks.remoteconfig.domain.model.ServiceUrls;
import com.ixtenix.funnetworks.remoteconfig.domain.model.ServiceUrlsKt;
import com.ixtenix.funnetworks.servicelocator.ServiceLocator;
import com.ixtenix.funnetworks.util.DebugUtils;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.UiUtils;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.inventory.bridge.InventoryBridge;

public class Preferences extends PreferenceActivity {

    private static final String TAG = Preferences.class.getSimpleName();

    private static final String PREF_USE_DEV_BACKEND = "devBackend";
    private static final String CLEAR_DATA = "clearData";
    private static final String NOTIFICATIONS = "notifications";
    private static final String EXCEPTION = "exception";
    private static final String CONSUME = "consume";
    private static final String FETCH_GRID = "fetchGrid";
    private static final String INVENTORY_DEBUG_MENU = "inventory_debug_menu";

    private static final String DEVELOPMENT_CATEGORY = "development";
    private static final String VIBRATE = "vibrate";

    /**
     * Key of the preference whose summary from the XML is kept as the third line of the generated
     * debug text.
     */
    public static final String DEBUG_INFO = "debugInfo";

    /**
     * Read from the "allowPush" extra; when true, the notifications toggle is removed from the
     * screen.
     */
    private boolean allowPush;
    /**
     * Set when a data report starts and cleared when the matching activity result arrives, so
     * repeated clicks start only one report.
     */
    private boolean isSharingData;
    /**
     * Used only for the "is purchased" line of the debug summary.
     */
    private boolean isPaidUser;
    /**
     * When false in a non-release build, the vibrate entry is removed from the development
     * category.
     */
    private boolean hasSystemFeatureVibrate;

    /**
     * Adds a plain clickable entry keyed INVENTORY_DEBUG_MENU to the development category, and
     * onPreferenceTreeClick opens the inventory settings for that key. If the category is absent,
     * the method logs a warning and adds nothing.
     */
    private void createInventoryDebugPreferences() {

        Preference inventoryDebugMenu = new Preference(this);
        inventoryDebugMenu.setTitle("Inventory Debug Menu");
        inventoryDebugMenu.setKey(INVENTORY_DEBUG_MENU);

        PreferenceCategory preferenceCategory = (PreferenceCategory) findPreference(DEVELOPMENT_CATEGORY);
        if (preferenceCategory == null) {
            Logger.warning("Unable to find preference category: " + DEVELOPMENT_CATEGORY);
            return;
        }

        preferenceCategory.addPreference(inventoryDebugMenu);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // This request code is the one passed to TopExceptionHandler.sendAllData in the
        // "allReport" click. Matching it hides the progress bar and lets another report start.
        if (requestCode == 2469465) {
            UiUtils.hideProgressBar(this);
            isSharingData = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent().getExtras() != null) {
            // With an "error" extra, the method shows the installation error dialog and returns
            // before the XML is inflated, so no preferences are added.
            if (getIntent().getExtras().containsKey("error")) {
                Util.showDialog(this, -1, R.string.installation_error, true);
                return;
            } else {
                // allowPush is overwritten only when the key is present; otherwise it keeps its
                // default of false.
                if (getIntent().getExtras().containsKey("allowPush")) {
                    allowPush = getIntent().getExtras().getBoolean("allowPush");
                }
                // Both flags are assigned only when their extra reads true, so a missing or false
                // extra leaves them false.
                if (getIntent().getExtras().getBoolean("hasSystemFeatureVibrate")) {
                    hasSystemFeatureVibrate = getIntent().getExtras().getBoolean("hasSystemFeatureVibrate");
                }
                if (getIntent().getExtras().getBoolean("isPaidUser")) {
                    isPaidUser = getIntent().getExtras().getBoolean("isPaidUser");
                }
            }
        }

        // Must run before any findPreference call, because the lookups return null until the
        // hierarchy exists.
        addPreferencesFromResource(R.xml.common_preferences);

        CheckBoxPreference useDevBackend = (CheckBoxPreference) findPreference(PREF_USE_DEV_BACKEND);
        // The null check tolerates an XML without this checkbox. Its checked state mirrors the
        // current DebugUtils setting.
        if (useDevBackend != null) {
            boolean isDevBeOn = DebugUtils.useDevelBeConfiguration(this);
            useDevBackend.setChecked(isDevBeOn);
            useDevBackend.setSummary("be.backend.example");
        }

        ServiceUrls serviceUrls = ServiceLocator.getRemoteConfigManager().getServiceUrls();

        // The notifications toggle is dropped when push is already allowed or the remote service
        // URLs have no push provider. Its category is dropped too once it has no entries left.
        if (allowPush || !ServiceUrlsKt.hasPushNotificationProvider(serviceUrls)) {
            CheckBoxPreference pref = (CheckBoxPreference) findPreference(NOTIFICATIONS);
            PreferenceCategory category = (PreferenceCategory) findPreference("notifications_category");
            category.removePreference(pref);

            if (category.getPreferenceCount() == 0) {
                getPreferenceScreen().removePreference(category);
            }
        }

        // With build type 2, the whole development category is removed. Any other value keeps it,
        // prunes vibrate when needed and appends the inventory debug entry.
        if (AppConfig.getO7BuildType() == 2) {
            Logger.debug(TAG, "RELEASE BUILD, removing debug development preference category");
            PreferenceCategory category = (PreferenceCategory) findPreference(DEVELOPMENT_CATEGORY);
            getPreferenceScreen().removePreference(category);
        } else {
            Logger.debug(TAG, "DEBUG BUILD, adding debug development preference category");
            if (!hasSystemFeatureVibrate) {
                PreferenceCategory category = (PreferenceCategory) findPreference(DEVELOPMENT_CATEGORY);
                Preference preference = findPreference(VIBRATE);
                category.removePreference(preference);
            }

            createInventoryDebugPreferences();

        }
        // update debug info
        Preference debugInfo = findPreference(DEBUG_INFO);
        if (debugInfo != null) {

            // Produces six lines. For example, an XML summary "Build 5" becomes the third line,
            // between the AdManager info and "is purchased: false".
            debugInfo.setSummary(String.format(
                    "Sabretooth version: %s\n" +
                            "Is AdManager being used: %s\n" +
                            "%s\n" +
                            "is purchased: %s\n" +
                            "App locale: %s\n" +
                            "App language: %s",
                    AppConfig.getLibraryVersion(),
                    FunNetworks.getContainerDebugInfo(this),
                    debugInfo.getSummary(),
                    isPaidUser,
                    FelisCore.appDeviceContext.getLocaleCode(),
                    FelisCore.appDeviceContext.getAppLanguage()
            ));
        }
    }

    /**
     * Returns true for every key, so each click counts as handled by this activity.
     */
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
                                         Preference preference) {

        String key = preference.getKey();

        // A click on CLEAR_DATA does nothing here except return true.
        if (!key.equals(CLEAR_DATA)) {
            // The launch intent is reused as the result, so the caller gets its original extras
            // back with the added boolean flag.
            Intent intent = getIntent();
            switch (key) {
                case CONSUME:
                    Logger.debug(TAG, "Consume the non-consumable!");

                    intent.putExtra(CONSUME, true);
                    setResult(RESULT_OK, intent);
                    // finish() follows setResult, so the caller receives RESULT_OK with the
                    // CONSUME or FETCH_GRID extra set to true.
                    finish();
                    break;
                case FETCH_GRID:
                    Toast.makeText(getApplicationContext(), "Fetch grid", Toast.LENGTH_SHORT).show();

                    intent.putExtra(FETCH_GRID, true);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case NOTIFICATIONS:
                    // In android.preference, the checkbox toggles before this callback runs, so
                    // isChecked gives the new state that drives register or unregister.
                    if (((CheckBoxPreference) preference).isChecked()) {
                        PushHandler.register(this);
                    } else {
                        PushHandler.unregister(this);
                    }
                    break;
                case EXCEPTION:
                    // The exception is thrown on the UI thread from the click, so this entry
                    // crashes the activity.
                    throw new RuntimeException("Test exception - IGNORE THIS");
                case PREF_USE_DEV_BACKEND:
                    // Stores the override through DebugUtils. onCreate reads it back to set the
                    // checkbox the next time the screen opens.
                    DebugUtils.setDevelBeOverride(this, ((CheckBoxPreference) preference).isChecked());
                    break;
                case "allReport":
                    // avoids multiple data sharing attempts together
                    if (!isSharingData) {
                        // Cleared in onActivityResult when request code 2469465 comes back.
                        isSharingData = true;
                        UiUtils.showProgressBar(this);
                        // starts to collect all data and send it
                        TopExceptionHandler.sendAllData("", "All data", 2469465, this);
                    }
                    break;
                case INVENTORY_DEBUG_MENU: {
                    InventoryBridge inventoryBridge = InventoryBridge.getInstance();
                    // Does nothing until the inventory bridge reports itself initialised.
                    if (inventoryBridge.isInitialised()) {
                        inventoryBridge.showInventorySettingsActivity(this);
                    }
                    break;
                }
            }
        }

        return true;

    }


}
