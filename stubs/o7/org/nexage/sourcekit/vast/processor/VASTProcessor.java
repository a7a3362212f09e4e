// Stand-in for the repackaged Nexage SourceKit (o7.org.nexage): turns VAST XML into a VASTModel,
// following <Wrapper><VASTAdTagURI> up to MAX_WRAPPER_DEPTH levels and merging every level into
// one document, so the wrappers' trackers fire with the inline ad's.
package o7.org.nexage.sourcekit.vast.processor;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import o7.org.nexage.sourcekit.vast.model.VASTModel;

public class VASTProcessor {
    public static final int MAX_WRAPPER_DEPTH = 5;

    // VAST error codes
    public static final int OK = 0;
    public static final int XML_PARSING_ERROR = 100;
    public static final int WRAPPER_LIMIT_REACHED = 302;
    public static final int NO_ADS = 303;
    public static final int WRAPPER_FETCH_ERROR = 301;

    private VASTModel model;

    public VASTModel getModel() {
        return model;
    }

    /** Returns OK with the model set, or a VAST error code. */
    public int process(String xml) {
        model = null;
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document merged = builder.newDocument();
            merged.appendChild(merged.createElement("VASTS"));
            String current = xml;
            for (int depth = 0; ; depth++) {
                Document doc = builder.parse(new org.xml.sax.InputSource(new StringReader(current.trim())));
                merged.getDocumentElement().appendChild(merged.importNode(doc.getDocumentElement(), true));
                NodeList tagUri = doc.getElementsByTagName("VASTAdTagURI");
                if (tagUri.getLength() == 0) break;
                if (depth + 1 >= MAX_WRAPPER_DEPTH) return WRAPPER_LIMIT_REACHED;
                current = get(tagUri.item(0).getTextContent().trim());
                if (current == null) return WRAPPER_FETCH_ERROR;
            }
            if (merged.getElementsByTagName("MediaFile").getLength() == 0) return NO_ADS;
            model = new VASTModel(merged);
            return OK;
        } catch (Exception e) {
            return XML_PARSING_ERROR;
        }
    }

    private static String get(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                return out.toString("UTF-8");
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
