/*
 * Marker interface that adds no members of its own to SdkComponent.
 */
package app.listener;

import sdk.SdkComponent;

public interface Callback extends SdkComponent {}
