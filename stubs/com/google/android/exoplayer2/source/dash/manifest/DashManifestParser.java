/* Stand-in for ExoPlayer 2.9 (working replacement): parses a DASH manifest (MPD) into its periods, adaptation sets
 * and representations, with each representation's id, bandwidth, mime type, language and resolved BaseURL. */
package com.google.android.exoplayer2.source.dash.manifest;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

public class DashManifestParser {

    private static final Pattern XS_DURATION = Pattern.compile(
            "^(-)?P(([0-9]*)Y)?(([0-9]*)M)?(([0-9]*)D)?(T(([0-9]*)H)?(([0-9]*)M)?(([0-9.]*)S)?)?$");

    private final String mContentId;

    public DashManifestParser(String contentId) {
        mContentId = contentId;
    }

    public DashManifest parse(Uri uri, InputStream inputStream) throws IOException {
        Element mpd;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.setExpandEntityReferences(false);
            mpd = factory.newDocumentBuilder().parse(inputStream).getDocumentElement();
        } catch (ParserConfigurationException | SAXException e) {
            // Parse failures surface as a plain IOException here; ExoPlayer throws
            // ParserException, a subclass of IOException.
            throw new IOException("Invalid DASH manifest", e);
        }
        if (!"MPD".equals(name(mpd))) {
            throw new IOException("inputStream does not contain a valid media presentation description");
        }
        String mpdBaseUrl = baseUrl(mpd, uri.toString());
        List<Period> periods = new ArrayList<>();
        boolean encrypted = false;
        for (Element period : children(mpd, "Period")) {
            String periodBaseUrl = baseUrl(period, mpdBaseUrl);
            List<AdaptationSet> adaptationSets = new ArrayList<>();
            for (Element set : children(period, "AdaptationSet")) {
                String setBaseUrl = baseUrl(set, periodBaseUrl);
                String setMimeType = attribute(set, "mimeType", null);
                // ContentProtection only sets a flag here; ExoPlayer's parser reads it into the
                // DrmInitData of each format.
                encrypted |= !children(set, "ContentProtection").isEmpty();
                int type = trackType(attribute(set, "contentType", setMimeType));
                List<Representation> representations = new ArrayList<>();
                for (Element representation : children(set, "Representation")) {
                    String mimeType = attribute(representation, "mimeType", setMimeType);
                    String bandwidth = attribute(representation, "bandwidth", null);
                    // The sample mime type stays null, and codecs, size and frame rate are not
                    // read, whereas ExoPlayer's parser reads them and derives the sample mime type
                    // from the codecs attribute.
                    Format format = new Format(attribute(representation, "id", null), mimeType, null,
                            bandwidth == null ? Format.NO_VALUE : Integer.parseInt(bandwidth), 0,
                            attribute(representation, "lang", attribute(set, "lang", null)));
                    representations.add(new Representation(mContentId, format, baseUrl(representation, setBaseUrl)));
                    if (type == C.TRACK_TYPE_UNKNOWN) {
                        type = trackType(mimeType);
                    }
                }
                adaptationSets.add(new AdaptationSet(type, representations));
            }
            periods.add(new Period(adaptationSets));
        }
        return new DashManifest(parseXsDuration(attribute(mpd, "mediaPresentationDuration", null)), periods, encrypted);
    }

    private static int trackType(String contentOrMimeType) {
        if (contentOrMimeType == null) {
            return C.TRACK_TYPE_UNKNOWN;
        } else if (contentOrMimeType.startsWith("video")) {
            return C.TRACK_TYPE_VIDEO;
        } else if (contentOrMimeType.startsWith("audio")) {
            return C.TRACK_TYPE_AUDIO;
        } else if (contentOrMimeType.startsWith("text") || contentOrMimeType.equals("application/ttml+xml")) {
            return C.TRACK_TYPE_TEXT;
        }
        return C.TRACK_TYPE_UNKNOWN;
    }

    /** The element's own BaseURL resolved against its parent's, or the parent's when it has none. */
    private static String baseUrl(Element element, String parentBaseUrl) {
        List<Element> baseUrls = children(element, "BaseURL");
        if (baseUrls.isEmpty()) {
            return parentBaseUrl;
        }
        String relative = baseUrls.get(0).getTextContent().trim();
        try {
            return new URI(parentBaseUrl).resolve(relative).toString();
        } catch (URISyntaxException | IllegalArgumentException e) {
            return relative;
        }
    }

    private static long parseXsDuration(String value) {
        if (value == null) {
            return C.TIME_UNSET;
        }
        Matcher matcher = XS_DURATION.matcher(value.trim());
        if (!matcher.matches()) {
            // A value the pattern rejects gives C.TIME_UNSET here, whereas ExoPlayer's
            // Util.parseXsDuration reads it as a plain number of hours.
            return C.TIME_UNSET;
        }
        double seconds = number(matcher.group(3)) * 31556908 + number(matcher.group(5)) * 2629739
                + number(matcher.group(7)) * 86400 + number(matcher.group(10)) * 3600
                + number(matcher.group(12)) * 60 + number(matcher.group(14));
        long ms = (long) (seconds * 1000);
        return matcher.group(1) != null ? -ms : ms;
    }

    private static double number(String group) {
        return group == null || group.isEmpty() ? 0 : Double.parseDouble(group);
    }

    private static String attribute(Element element, String name, String defaultValue) {
        return element.hasAttribute(name) ? element.getAttribute(name) : defaultValue;
    }

    private static String name(Node node) {
        return node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
    }

    private static List<Element> children(Element parent, String name) {
        List<Element> result = new ArrayList<>();
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE && name.equals(name(child))) {
                result.add((Element) child);
            }
        }
        return result;
    }
}
