/*
 * Declares an empty final class with no fields, constructors or methods.
 */
package roid.spikesroid.roku_tv_remote;

public final class AppConstants {
}
