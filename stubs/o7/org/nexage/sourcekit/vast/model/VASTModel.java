// Stand-in for the repackaged Nexage SourceKit (o7.org.nexage): a parsed VAST document. The
// getters collect from the whole document, so the trackers of wrappers merged into it count too.
package o7.org.nexage.sourcekit.vast.model;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VASTModel {
    private final Document vastsDocument;

    public VASTModel(Document vastsDocument) {
        this.vastsDocument = vastsDocument;
    }

    public Document getVastsDocument() {
        return vastsDocument;
    }

    private List<String> texts(String tag) {
        List<String> out = new ArrayList<>();
        NodeList nodes = vastsDocument.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++) {
            String s = nodes.item(i).getTextContent().trim();
            if (!s.isEmpty()) out.add(s);
        }
        return out;
    }

    /** Tracking URLs by event; events with an unknown name are skipped. */
    public HashMap<TRACKING_EVENTS_TYPE, List<String>> getTrackingUrls() {
        Map<TRACKING_EVENTS_TYPE, List<String>> map = new EnumMap<>(TRACKING_EVENTS_TYPE.class);
        NodeList nodes = vastsDocument.getElementsByTagName("Tracking");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element e = (Element) nodes.item(i);
            String url = e.getTextContent().trim();
            if (url.isEmpty()) continue;
            TRACKING_EVENTS_TYPE type;
            try {
                type = TRACKING_EVENTS_TYPE.valueOf(e.getAttribute("event"));
            } catch (IllegalArgumentException ex) {
                continue;
            }
            List<String> list = map.get(type);
            if (list == null) map.put(type, list = new ArrayList<>());
            list.add(url);
        }
        return new HashMap<>(map);
    }

    /** The last ClickThrough (the inline one comes after its wrappers) and every ClickTracking. */
    public VideoClicks getVideoClicks() {
        VideoClicks clicks = new VideoClicks();
        for (String s : texts("ClickThrough")) clicks.setClickThrough(s);
        clicks.getClickTracking().addAll(texts("ClickTracking"));
        return clicks;
    }

    public List<String> getImpressions() {
        return texts("Impression");
    }

    public List<String> getErrorUrl() {
        return texts("Error");
    }

    /** The MediaFile URLs with their type attribute, in document order. */
    public List<String[]> getMediaFiles() {
        List<String[]> out = new ArrayList<>();
        NodeList nodes = vastsDocument.getElementsByTagName("MediaFile");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element e = (Element) nodes.item(i);
            String url = e.getTextContent().trim();
            if (!url.isEmpty()) out.add(new String[] {url, e.getAttribute("type")});
        }
        return out;
    }
}
