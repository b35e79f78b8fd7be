// Stand-in for Google Analytics' Tracker type (the analytics service is not rebuilt): the app only declares a field of it.
package com.google.android.gms.analytics;

public class Tracker {
}
