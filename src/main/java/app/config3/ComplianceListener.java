/*
 * Callbacks for consent outcomes: accepted, declined, dismissed, or a changed consent list.
 */
package app.config3;

import java.util.ArrayList;

public interface ComplianceListener {

    void onAccepted();

    void onConsentChanged(ArrayList arrayList);

    void onDeclined();

    void onDismissed();
}
