/*
 * Marker interface extending SdkComponent and declaring no members of its own.
 */
package app.config;

import sdk.SdkComponent;

public interface ConfigReader extends SdkComponent {
}
