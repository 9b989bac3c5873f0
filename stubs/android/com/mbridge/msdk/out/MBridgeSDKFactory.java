/* Stand-in for the Mintegral SDK (not served here): hands out the SDK object. */
package com.mbridge.msdk.out;

import com.mbridge.msdk.MBridgeSDK;

public class MBridgeSDKFactory {

    public static MBridgeSDK getMBridgeSDK() {
        return new MBridgeSDK();
    }
}
