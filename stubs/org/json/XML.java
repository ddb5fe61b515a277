/* Small working replacement for org.json's XML.toJSONObject (the served org.json:json clashes with
 * Android's own org.json under Robolectric): converts an XML document to a JSONObject the way org.json
 * does — each element becomes a key of its parent, repeated elements become a JSONArray, attributes
 * become keys of the element's object, text goes under "content" (or is the element's value when it
 * has no attributes or children, "" when empty). Values are kept as text. No DTD is fetched. */
package org.json;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class XML {

    public static JSONObject toJSONObject(String string) throws JSONException {
        final JSONObject root = new JSONObject();
        final Deque<Element> stack = new ArrayDeque<>();
        DefaultHandler handler = new DefaultHandler() {
            @Override
            public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
                Element element = new Element(qName);
                try {
                    if (!stack.isEmpty()) {
                        stack.peek().flushContent();
                    }
                    for (int i = 0; i < attributes.getLength(); i++) {
                        element.mObject.accumulate(attributes.getQName(i), attributes.getValue(i));
                    }
                } catch (JSONException e) {
                    throw new SAXException(e);
                }
                stack.push(element);
            }

            @Override
            public void characters(char[] ch, int start, int length) {
                stack.peek().mText.append(ch, start, length);
            }

            @Override
            public void endElement(String uri, String localName, String qName) throws SAXException {
                Element element = stack.pop();
                try {
                    Object value;
                    if (element.mObject.length() == 0) {
                        value = element.mText.toString().trim();
                    } else {
                        element.flushContent();
                        value = element.mObject;
                    }
                    (stack.isEmpty() ? root : stack.peek().mObject).accumulate(element.mName, value);
                } catch (JSONException e) {
                    throw new SAXException(e);
                }
            }
        };
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            try {
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            } catch (Exception e) {
                // A parser without this feature fetches no DTD anyway.
            }
            SAXParser parser = factory.newSAXParser();
            parser.parse(new InputSource(new StringReader(string)), handler);
        } catch (Exception e) {
            JSONException jsonException = new JSONException("Invalid XML: " + e.getMessage());
            jsonException.initCause(e);
            throw jsonException;
        }
        return root;
    }

    private static class Element {

        final String mName;
        final JSONObject mObject = new JSONObject();
        final StringBuilder mText = new StringBuilder();

        Element(String name) {
            mName = name;
        }

        /**
         * Puts the text read since the last child under "content"; text between children gives
         * several "content" values.
         */
        void flushContent() throws JSONException {
            String text = mText.toString().trim();
            if (text.length() > 0) {
                mObject.accumulate("content", text);
            }
            mText.setLength(0);
        }
    }
}
