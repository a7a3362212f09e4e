/*
 * Parses VAST XML into a VastResponse and follows wrapper ads by fetching their ad tag URIs and
 * parsing the results recursively. parseDataAsync runs parseData on the shared
 * AsyncRunnableExecutor and turns its result pair into exactly one callback. parseData builds a
 * DOM document and returns at once if any ad is inline. Otherwise it tries wrapper ads in order
 * and merges the outer response into the first nested response that parses. MAX_VAST_LEVELS bounds
 * the recursion depth.
 */
package com.ixtenix.inventory.renderer.plugins.impl.vast.parser;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.ixtenix.inventory.renderer.plugins.impl.vast.parser.model.VastAd;
import com.ixtenix.inventory.renderer.plugins.impl.vast.parser.model.VastResponse;
import com.ixtenix.inventory.renderer.plugins.impl.vast.parser.model.VastWrapper;
import com.ixtenix.inventory.renderer.plugins.utils.AsyncRunnableExecutor;
import com.ixtenix.inventory.renderer.plugins.utils.HttpResponse;
import com.ixtenix.inventory.renderer.plugins.utils.SimpleHttpClient;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class VastXmlContentParser {

    // maximum depth of nested wrapper responses
    private static final int MAX_VAST_LEVELS = 5;

    private static final Logger log = LoggerFactory.getLogger("O7InvRen");

    /**
     * Returns null after logging any failure, and parseData treats null as missing VAST content.
     * External general and parameter entities are switched off when the factory supports those
     * features; if it does not, parsing goes on with the factory defaults. normalize merges
     * adjacent text nodes, so element text is not read in pieces.
     */
    private Document createDoc(InputStream in) {

        log.debug("createDoc");

        Document doc = null;
        try{
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            try {
                documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException ignored) {
                // parser does not support these features
            }
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            doc = documentBuilder.parse(in);
            doc.getDocumentElement().normalize();

            log.debug("createDoc - created successfully");
        }
        catch (Exception ex){
            log.error(ex.getMessage(), ex);
        }

        return doc;
    }

    /**
     * Collects the non-null wrappers of all ads. parseData uses this list only to test whether any
     * wrapper exists.
     */
    private@NonNull List<VastWrapper> getWrappers(@NonNull VastResponse inVastResponse){

        List<VastWrapper> wrappers = new ArrayList<>();

        List<VastAd> ads = inVastResponse.getAds();
        for (VastAd ad : ads){
            VastWrapper wrapper = ad.getVastWrapper();
            if(wrapper != null) wrappers.add(wrapper);
        }

        return wrappers;
    }

    private boolean isInlineAdPresent(@NonNull VastResponse inVastResponse){

        boolean isInlineAd = false;

        List<VastAd> ads = inVastResponse.getAds();
        for (VastAd ad : ads) {
            if (ad.getVastInline() != null) {
                isInlineAd = true;
                break;
            }
        }

        return isInlineAd;
    }

    /**
     * first holds the response and second holds the error message. Every return in parseData sets
     * exactly one of them.
     */
    private Pair<VastResponse, String>parseResponse(VastResponse outVastResponse, String error){
        return new Pair<>(outVastResponse, error);
    }

    @NonNull
    protected Pair<VastResponse, String> parseData(@NonNull String data, int currentVastLevel){

        // The top-level call passes 0, so the root and up to five nested wrapper documents are
        // parsed. A document reached at level 6 yields this error.
        if(currentVastLevel > MAX_VAST_LEVELS){
            return parseResponse(null, "Vast wrapper max levels");
        }

        VastResponse vastResponse = null;

        InputStream in = null;
        try {
            in = new ByteArrayInputStream(data.getBytes(Charset.defaultCharset().name()));
        } catch (UnsupportedEncodingException e) {
            log.error(e.getMessage(), e);
            return parseResponse(null, "Vast content malfunctioned");
        }

        Document doc = createDoc(in);

        if(doc != null && doc.getElementsByTagName("VAST").getLength() > 0){
            Node vastNode = doc.getElementsByTagName("VAST").item(0);
            vastResponse = new VastResponse(vastNode);

            // Inline ads take priority. If any ad is inline, the response is returned as is and no
            // wrapper is fetched, even when other ads are wrappers.
            if(isInlineAdPresent(vastResponse)){
                return parseResponse(vastResponse, null);
            }

            List<VastWrapper> wrappers = getWrappers(vastResponse);

            if(!wrappers.isEmpty()){

                for(VastAd ad : vastResponse.getAds()){

                    String url = ad.getVastWrapper().getVastAdTagUri();

                    HttpResponse wrapperResponse;
                    try {
                        // The GET runs synchronously on the calling thread. An IOException ends
                        // the whole parse instead of moving on to the next wrapper.
                        wrapperResponse = SimpleHttpClient.makeGetRequest(url);
                    } catch (IOException e) {
                        e.printStackTrace();
                        return parseResponse(null, "Wrapper http error");
                    }

                    // A null body, or a nested parse that returns no response, moves on to the
                    // next ad, and the nested error message is dropped.
                    if(wrapperResponse.getResponse() != null){
                        String wrapperContent = wrapperResponse.getResponse();

                        // Each sibling wrapper is parsed exactly one level below this response.
                        int childVastLevel = currentVastLevel + 1;
                        Pair<VastResponse, String> parsedResponse = parseData(wrapperContent, childVastLevel);
                        VastResponse wrapperData = parsedResponse.first;
                        if(wrapperData != null){
                            // The outer response's data is appended into the nested response,
                            // which is then returned in place of the outer one. With several
                            // wrapper levels this happens at each step back up the recursion.
                            wrapperData.appendDataFromOtherVastResponse(vastResponse);
                            return parseResponse(wrapperData, null);
                        }
                    }
                }
            }
        }
        else{
            return parseResponse(null, "Vast content missing VAST tag");
        }

        // Reached when no ad is a wrapper, or when no wrapper yields a response.
        return parseResponse(null, "No ad present");
    }

    public void parseDataAsync(@NonNull String data, @NonNull VastXmlContentParserCallback callback){

        // The callback is invoked from inside the executor's runnable, not on the thread that
        // called parseDataAsync.
        AsyncRunnableExecutor.getInstance().executeRunnableAsync(() -> {

            Pair<VastResponse, String> parsedData = parseData(data, 0);

            VastResponse vastResponse = parsedData.first;

            if (vastResponse != null) {

                callback.onParsingComplete(vastResponse);
            } else {

                callback.onParsingError(parsedData.second);
            }
        });
    }
}
