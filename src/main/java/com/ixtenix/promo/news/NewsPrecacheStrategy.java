package com.ixtenix.promo.news;

/** Which creatives of a news are downloaded ahead of its showing, and when. */
public enum NewsPrecacheStrategy {
    ALL, ALL_ON_OPEN, FIRST_THEN_ALL, FIRST, FIRST_THEN_OPEN, NONE
}
