// Stand-in for the Bugsnag Android SDK's breadcrumb kinds (see Bugsnag.java).
package com.bugsnag.android;

public enum BreadcrumbType { ERROR, LOG, MANUAL, NAVIGATION, PROCESS, REQUEST, STATE, USER }
