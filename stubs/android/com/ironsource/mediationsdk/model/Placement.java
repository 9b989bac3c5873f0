/* Stand-in for the ironSource mediation SDK (not served here): the placement passed to the reward and click callbacks. */
package com.ironsource.mediationsdk.model;

public class Placement {
}
