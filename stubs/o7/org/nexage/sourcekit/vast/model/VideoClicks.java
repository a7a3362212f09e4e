// Stand-in for the repackaged Nexage SourceKit (o7.org.nexage): a linear creative's VideoClicks.
package o7.org.nexage.sourcekit.vast.model;

import java.util.ArrayList;
import java.util.List;

public class VideoClicks {
    private String clickThrough;
    private final List<String> clickTracking = new ArrayList<>();

    public String getClickThrough() {
        return clickThrough;
    }

    void setClickThrough(String clickThrough) {
        this.clickThrough = clickThrough;
    }

    public List<String> getClickTracking() {
        return clickTracking;
    }
}
