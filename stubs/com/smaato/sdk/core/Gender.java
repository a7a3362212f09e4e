// Part of the Smaato SDK stand-in (com.smaato.sdk.core): the user's gender for targeting.
package com.smaato.sdk.core;

public enum Gender { MALE, FEMALE, OTHER }
