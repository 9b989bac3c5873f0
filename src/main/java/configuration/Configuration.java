/*
 * Holds one global debug switch that other classes read statically.
 */
package configuration;

public class Configuration {
    // When true, the grid also draws its cell centres.
    public static boolean DEBUG = false;
}
