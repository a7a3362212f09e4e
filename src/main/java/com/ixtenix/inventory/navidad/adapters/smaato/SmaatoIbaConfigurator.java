/*
 * Writes IAB consent flags to the app's default shared preferences and sets age and gender
 * targeting on SmaatoProxy, based on the legislation service's jurisdiction and IBA settings.
 * getInstance creates one instance lazily. updateGDPR always sets both targeting values and falls
 * back to defaults when IBA is off.
 */
package com.ixtenix.inventory.navidad.adapters.smaato;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ixtenix.inventory.api.o7.legislation.IbaInfo;
import com.ixtenix.inventory.api.o7.legislation.JurisdictionZones;
import com.ixtenix.inventory.navidad.AppServices;
import com.smaato.sdk.core.Gender;

public class SmaatoIbaConfigurator
{
    private static final String IAB_CONSENT_SUBJECT_TO_GDPR = "IABConsent_SubjectToGDPR";

    private static final String IAB_CONSENT_CONSENT_STRING = "IABConsent_ConsentString";

    private static final String CONSENT_STRING = "1";

    private static SmaatoIbaConfigurator instance;


    private SmaatoIbaConfigurator()
    {

    }

    private void addGdprToPreferences(Activity activity, JurisdictionZones jurisdiction)
    {
        // "1" is written only for the GDPR jurisdiction and "0" for every other zone, while the
        // consent string is always the same constant.
        String isSubjectToGdpr = jurisdiction.equals(JurisdictionZones.GDPR) ? "1" : "0";
        SharedPreferences prefs = getSharedPreferences(activity);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(IAB_CONSENT_SUBJECT_TO_GDPR, isSubjectToGdpr);
        editor.putString(IAB_CONSENT_CONSENT_STRING, CONSENT_STRING);
        // apply() updates the in-memory preferences at once and writes them to disk in the
        // background.
        editor.apply();
    }

    public static SmaatoIbaConfigurator getInstance()
    {
        if (instance == null)
        {
            instance = new SmaatoIbaConfigurator();
        }
        return instance;
    }

    public SharedPreferences getSharedPreferences(Activity activity)
    {
        return PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
    }

    public void updateGDPR(Activity activity, AppServices appServices, SmaatoProxy smaatoProxy, boolean isIba, String adNetworkName)
    {
        JurisdictionZones jurisdiction = appServices.getLegislationService().getJurisdiction();

        IbaInfo ibaInfo = appServices.getLegislationService().getIbaInfo(adNetworkName);
        addGdprToPreferences(activity, jurisdiction);

        // Defaults used when IBA is off for the caller or for this network: age 0 and
        // Gender.OTHER, which also replace any earlier targeting set on the proxy.
        int age = 0;
        Gender gender = Gender.OTHER;
        // Short-circuit evaluation means ibaInfo is read only when isIba is true.
        if (isIba && ibaInfo.isIbaEnabled())
        {
            String userAge = appServices.getLegislationService().getLegislationUserData().getAge();
            String userGender = appServices.getLegislationService().getLegislationUserData().getGender();
            if (userAge != null)
            {
                // An age string that is not numeric makes Integer.parseInt throw
                // NumberFormatException.
                age = Integer.parseInt(userAge);
            }

            if (userGender != null)
            {
                // Only lowercase "m" and "f" are recognised; any other value, such as "M", leaves
                // Gender.OTHER.
                gender = userGender.equals("m") ? Gender.MALE : userGender.equals("f") ? Gender.FEMALE : gender;
            }

        }
        smaatoProxy.setAge(age);
        smaatoProxy.setGender(gender);
    }
}
