/*
 * Builds signature strings by concatenating a uid, a timestamp and a per-type value read once from
 * the asset signature.json. The file is parsed with Jackson into Signatures and cached in a static
 * volatile field. A non-empty shared "signatureMagic" overrides every per-type value; otherwise
 * each SignatureType maps to its own value. Loading throws if the asset cannot be read, or if
 * neither the shared value nor all nine per-type values are present.
 */
package com.ixtenix.funnetworks.signature;

import android.content.Context;
import android.text.TextUtils;

import com.ixtenix.felis.core.FelisCore;

import java.io.IOException;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.map.ObjectMapper;

public class Signature {
  private static final Object writeLock = new Object();
  private static final String CONFIG_FILE_NAME = "signature.json";
  /**
   * Stays null until a file passes validation. It is volatile so other threads see the fully
   * published instance.
   */
  private static volatile Signatures signatures;

  public static String getSignature(SignatureType signatureType, long time, Context context) {
    return getSignature(signatureType, FelisCore.appDeviceContext.getUid(), time, context);
  }

  public static String getSignature(SignatureType signatureType,
      String uid,
      long time,
      Context context) {
    // Plain concatenation, no hashing here: uid "abc" with time 1700 gives "abc1700" followed by
    // the type's value.
    return uid + time + getSignatureMagic(signatureType, context);
  }

  public static String getSignatureMagic(SignatureType signatureType, Context context) {
    Signatures signatures = getSignatureMagics(context);
    // A non-empty shared value wins regardless of signatureType.
    if (!TextUtils.isEmpty(signatures.getSignatureMagic())) {
      return signatures.getSignatureMagic();
    }
    switch (signatureType) {

      case IAP:
        return signatures.getIapSignatureMagic();
      case EVENT:
        return signatures.getEventSignatureMagic();
      case EXCEPTION:
        return signatures.getExceptionSignatureMagic();
      case PLAYER_ID:
        return signatures.getPlayerIdSignatureMagic();
      case PUSH_NOTIFICATION:
        return signatures.getPushSignatureMagic();
      case USER_SUPPORT:
        return signatures.getUserSupportSignatureMagic();
      case GRID:
        return signatures.getGridSignatureMagic();
      case ADS:
        return signatures.getAdsSignatureMagic();
      case LEGACY_ADJUSTER:
        return signatures.getLegacyAdjusterSignatureMagic();
    }

    // Reached only when signatureType matches none of the listed cases.
    return null;
  }

  /**
   * Uses double-checked loading: the fast path returns the cached value, and under writeLock the
   * check repeats so only one thread reads the file. Validation runs before the value is
   * published, so a bad file is never cached and every later call retries and throws again.
   */
  private static synchronized Signatures getSignatureMagics(Context context) {
    if (signatures != null) {
      return signatures;
    }
    synchronized (writeLock) {
      if (signatures != null) {
        return signatures;
      }
      // This local shadows the static field until validation passes.
      Signatures signatures = readSignaturesFromFile(context);
      boolean signatureMagics =
          (!TextUtils.isEmpty(signatures.getSignatureMagic())) ? true : false;
      boolean allSignatureMagics =
          (!TextUtils.isEmpty(signatures.getExceptionSignatureMagic())
              && !TextUtils.isEmpty(signatures.getIapSignatureMagic())
              && !TextUtils.isEmpty(signatures.getPlayerIdSignatureMagic())
              && !TextUtils.isEmpty(signatures.getPushSignatureMagic())
              && !TextUtils.isEmpty(signatures.getEventSignatureMagic())
              && !TextUtils.isEmpty(signatures.getUserSupportSignatureMagic())
              && !TextUtils.isEmpty(signatures.getGridSignatureMagic())
              && !TextUtils.isEmpty(signatures.getAdsSignatureMagic())
              && !TextUtils.isEmpty(signatures.getLegacyAdjusterSignatureMagic())) ? true : false;
      if (!signatureMagics && !allSignatureMagics) {
        throw new IllegalArgumentException(
            "Either 'signatureMagic' or all of the ['eventSignatureMagic', 'exceptionSignatureMagic', 'iapSignatureMagic', 'playerIdSignatureMagic', 'pushSignatureMagic', 'userSupportSignatureMagic', 'gridSignatureMagic', 'adsSignatureMagic', 'legacyAdjusterSignatureMagic'] should be defined in 'assets/signatures.json'");
      }
      Signature.signatures = signatures;
    }
    return signatures;
  }

  private static Signatures readSignaturesFromFile(Context context) {
    try {
      ObjectMapper mapper = new ObjectMapper();
      // Letting Jackson see fields of any visibility fills Signatures' fields directly, without
      // setters.
      mapper.setVisibility(JsonMethod.FIELD, JsonAutoDetect.Visibility.ANY);
      return mapper.readValue(context.getAssets().open(CONFIG_FILE_NAME), Signatures.class);
    } catch (IOException e) {
      // Jackson 1's parse errors are IOExceptions too, so malformed JSON also ends up in this
      // unchecked exception.
      throw new IllegalStateException(
          String.format("Failed reading signature file: '%s'", CONFIG_FILE_NAME), e);
    }
  }
}
