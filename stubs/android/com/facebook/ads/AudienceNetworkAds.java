/* Stand-in for the Facebook Audience Network SDK (not served here): SDK initialisation; nothing to set up. */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder();
    }

    public static class InitSettingsBuilder {
        public void initialize() {
        }
    }
}
