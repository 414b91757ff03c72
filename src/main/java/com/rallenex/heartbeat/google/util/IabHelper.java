package com.rallenex.heartbeat.google.util;

import android.content.Context;
import android.os.Bundle;
import android.util.Base64;

import com.android.vending.billing.InAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Buys an item through the store's billing service. A purchase counts only when its signature
 * verifies against the app's public key.
 */
public class IabHelper {
  public static final int BILLING_RESPONSE_RESULT_OK = 0;
  public static final int IABHELPER_VERIFICATION_FAILED = -1003;

  Context mContext;
  String mSignatureBase64;

  public IabHelper(Context context, String base64PublicKey) {
    mContext = context;
    mSignatureBase64 = base64PublicKey;
  }

  /**
   * Returns the outcome of the purchase; throws IabException when the store says it is bought but
   * its signature does not verify.
   */
  public IabResult purchase(String sku) throws IabException {
    Bundle response = InAppBillingService.buy(mContext.getPackageName(), sku);
    int responseCode = response.getInt(InAppBillingService.RESPONSE_CODE);
    if (responseCode != BILLING_RESPONSE_RESULT_OK) {
      return new IabResult(responseCode, "Not bought: the purchase was not paid (response " + responseCode + ")");
    }
    String purchaseData = response.getString(InAppBillingService.INAPP_PURCHASE_DATA);
    String signature = response.getString(InAppBillingService.INAPP_DATA_SIGNATURE);
    if (!verifyPurchase(purchaseData, signature)) {
      throw new IabException(IABHELPER_VERIFICATION_FAILED, "Not bought: the purchase's signature does not verify");
    }
    return new IabResult(responseCode, "Bought: the ads are removed");
  }

  /** A key, data or signature that can't be read does not verify. */
  boolean verifyPurchase(String purchaseData, String signature) {
    try {
      PublicKey key = KeyFactory.getInstance("RSA")
          .generatePublic(new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
      Signature sig = Signature.getInstance("SHA1withRSA");
      sig.initVerify(key);
      sig.update(purchaseData.getBytes("UTF-8"));
      return sig.verify(Base64.decode(signature, Base64.DEFAULT));
    } catch (Exception e) {
      return false;
    }
  }
}
