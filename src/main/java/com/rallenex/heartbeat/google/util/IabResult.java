package com.rallenex.heartbeat.google.util;

/**
 * Outcome of an in-app billing call: the billing service's response code and a message that can
 * be shown to the user.
 */
public class IabResult {
  int mResponse;
  String mMessage;

  public IabResult(int response, String message) {
    mResponse = response;
    mMessage = message;
  }

  public String getMessage() {
    return mMessage;
  }

  public boolean isSuccess() {
    return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
  }
}
