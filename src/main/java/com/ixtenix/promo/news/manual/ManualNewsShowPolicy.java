package com.ixtenix.promo.news.manual;

/** Which creative manual news opens on: the one after the last shown (ROLL_RIGHT), or the first. */
public enum ManualNewsShowPolicy {
    ROLL_RIGHT, NONE
}
