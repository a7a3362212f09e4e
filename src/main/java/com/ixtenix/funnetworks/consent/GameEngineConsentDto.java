/*
 * Carries one consent's id, display name and approval to and from the engine; no setters exist, so
 * the fields change only through the constructors.
 */
package com.ixtenix.funnetworks.consent;

import com.ixtenix.funnetworks.util.NonObfuscatable;

/** A consent as the engine shows and answers it. */
public class GameEngineConsentDto implements NonObfuscatable {
    private String id;
    private String displayName;
    private boolean approved;

    GameEngineConsentDto() {
    }

    public GameEngineConsentDto(String id, String displayName, boolean approved) {
        this.id = id;
        this.displayName = displayName;
        this.approved = approved;
    }

    public String getId() { return id; }

    public String getDisplayName() { return displayName; }

    public boolean isApproved() { return approved; }

    @Override
    public String toString() {
        // The display name is left out of this string.
        return "GameEngineConsentDto{id=" + id + ", approved=" + approved + "}";
    }
}
