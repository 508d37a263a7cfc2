package com.lanrilor.sdk.shareddevice;

/**
 * CheckoutResponse of a shared device as the agent hands it over in JSON (read with Gson).
 */
public class CheckoutResponse {
}
