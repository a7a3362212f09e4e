/*
 * Marker interface combining BaseContract and SdkComponent, adding no members.
 */
package app.ads2;

import core.BaseContract;

import sdk.SdkComponent;

public interface ExtendedPlayer extends BaseContract, SdkComponent {
}
