/*
 * Declares a consent-management component that is set up through init with a Context and a
 * ComplianceConfig. It answers readiness, consent-requirement, country and consent-data queries.
 * It shows consent or privacy UI, notifies registered listeners or a callback holder, and exposes
 * per-vendor checks through getChecker.
 */
package app.config3;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.ixtenix.compliance.api.data.ConsentData;

import components.SdkComponent;

import consent.CallbackHolder;

import consentdialog.ConsentCallback;

public interface ComplianceManager extends SdkComponent {

    void addListener(ComplianceListener complianceListener);

    void clear();

    /**
     * ComplianceDefaults.collectPreferencesWithDefaults calls this with "all" as str when the
     * caller omits the scope.
     */
    void collectPreferences(Activity activity, String str);

    ComplianceChecker getChecker();

    ConsentData getConsentData();

    String getCountryCode();

    void init(Context context, ComplianceConfig complianceConfig);

    boolean isConsentRequired();

    boolean isReady();

    void removeListener(ComplianceListener complianceListener);

    void setCallback(CallbackHolder callbackHolder);

    void setStatus(int status);

    void showConsentDialog(FragmentActivity fragmentActivity, ConsentCallback consentCallback);

    void showPrivacyOptions(Activity activity);
}
