// Part of the Fyber Marketplace SDK stand-in (com.fyber.inneractive.sdk.external): why a request
// failed.
package com.fyber.inneractive.sdk.external;

public enum InneractiveErrorCode { NO_FILL, SDK_NOT_INITIALIZED, INVALID_INPUT, CONNECTION_ERROR, SERVER_INVALID_RESPONSE, UNSPECIFIED }
