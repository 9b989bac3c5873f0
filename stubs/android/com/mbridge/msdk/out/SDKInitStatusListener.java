/* Stand-in for the Mintegral SDK (not served here): SDK init callbacks. */
package com.mbridge.msdk.out;

public interface SDKInitStatusListener {

    void onInitSuccess();

    void onInitFail(String errorMessage);
}
