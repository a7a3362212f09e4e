package com.ixtenix.promo.news.manual;

/** Where the game may open manual news: its news button, a pause, a level's end. */
public enum ManualNewsPlacementPolicy {
    DEFAULT("default"), PAUSE("pause"), END("end");

    private final String id;

    ManualNewsPlacementPolicy(String id) {
        this.id = id;
    }

    /** The placement's name, as the config and the engine give it. */
    public String getId() {
        return id;
    }
}
