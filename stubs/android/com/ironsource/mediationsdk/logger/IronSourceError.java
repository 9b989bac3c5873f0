/* Stand-in for the ironSource mediation SDK (not served here): the error passed to onRewardedVideoAdShowFailed. */
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
}
