/* Stand-in for the Facebook Audience Network SDK (not served here): SDK settings; errors are reported through callbacks anyway. */
package com.facebook.ads;

public class AdSettings {

    public enum IntegrationErrorMode {
        INTEGRATION_ERROR_CALLBACK_MODE
    }

    public static void setIntegrationErrorMode(IntegrationErrorMode mode) {
    }
}
