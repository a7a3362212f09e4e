// Stand-in for Meta Audience Network's ad interface (com.facebook.ads), which no registry serves.
package com.facebook.ads;

public interface Ad {
    String getPlacementId();

    void destroy();
}
