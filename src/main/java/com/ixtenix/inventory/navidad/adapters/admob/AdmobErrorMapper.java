/*
 * Translates AdMob numeric load error codes, passed as strings, into the app's load error
 * categories, keeping the message unchanged.
 */
package com.ixtenix.inventory.navidad.adapters.admob;

import com.ixtenix.inventory.api.core.AdAdapterLoadErrors;
import com.ixtenix.inventory.navidad.core.common.AdAdapterErrorMapper;
import com.ixtenix.inventory.navidad.core.common.AdRequestError;

public class AdmobErrorMapper implements AdAdapterErrorMapper {

	@Override
	public AdRequestError mapError(String errorCodeStr, String errorMessage) {

		AdAdapterLoadErrors errorId = AdAdapterLoadErrors.OTHER;

		if (errorCodeStr == null) {
			return new AdRequestError(errorId, errorMessage);
		}

		// A non-numeric code throws NumberFormatException here, while numeric codes outside 0 to
		// 3, such as 9, keep the default OTHER.
		int errorCode = Integer.parseInt(errorCodeStr);
		switch (errorCode) {
			case 0 -> errorId = AdAdapterLoadErrors.SDK_INTERNAL_ERROR;
			case 1 -> errorId = AdAdapterLoadErrors.SDK_INVALID_REQUEST;
			case 2 -> errorId = AdAdapterLoadErrors.SDK_NETWORK_ERROR;
			case 3 -> errorId = AdAdapterLoadErrors.NO_FILL;
		}

		return new AdRequestError(errorId, errorMessage);
	}

}
