// Part of the AppLovin MAX stand-in (com.applovin.mediation): why a load or display failed.
package com.applovin.mediation;

public interface MaxError {
    int getCode();

    String getMessage();

    int getMediatedNetworkErrorCode();

    String getMediatedNetworkErrorMessage();
}
