/*
 * Stand-in for the Crashlytics kit (a crash-report service, not served here): a kit to hand to
 * Fabric.with, which reports nothing.
 */
package com.crashlytics.android;

public class Crashlytics {
}
