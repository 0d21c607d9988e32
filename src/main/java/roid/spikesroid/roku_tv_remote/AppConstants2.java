/*
 * Empty final class that declares no fields, methods or constructors.
 */
package roid.spikesroid.roku_tv_remote;

public final class AppConstants2 {
}
