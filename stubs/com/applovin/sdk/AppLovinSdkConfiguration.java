// Part of the AppLovin SDK stand-in (com.applovin.sdk): what a started SDK reports.
package com.applovin.sdk;

public final class AppLovinSdkConfiguration {
}
