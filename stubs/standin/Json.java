/* Stand-in backend (see BackendServer): the small JSON reader and writer it needs, so that it runs on the JDK alone.
 * Objects read as LinkedHashMap, arrays as ArrayList, numbers as Long or Double. */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads JSON text by moving one position, mPos, through it with recursive descent, and writes
 * maps, lists, strings and other values back out as JSON text.
 */
final class Json {

    private final String mText;
    private int mPos;

    private Json(String text) {
        mText = text;
    }

    /** The value in the text, or null when the text is not JSON. */
    static Object parse(String text) {
        try {
            Json json = new Json(text);
            Object value = json.value();
            json.space();
            return json.mPos == text.length() ? value : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> object(String text) {
        Object value = text == null ? null : parse(text);
        return value instanceof Map ? (Map<String, Object>) value : new LinkedHashMap<String, Object>();
    }

    private Object value() {
        space();
        char c = mText.charAt(mPos);
        if (c == '{') {
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            mPos++;
            space();
            if (mText.charAt(mPos) == '}') {
                mPos++;
                return map;
            }
            do {
                space();
                String key = string();
                space();
                expect(':');
                map.put(key, value());
                space();
            } while (mText.charAt(mPos++) == ',');
            check(mText.charAt(mPos - 1) == '}');
            return map;
        }
        if (c == '[') {
            List<Object> list = new ArrayList<Object>();
            mPos++;
            space();
            if (mText.charAt(mPos) == ']') {
                mPos++;
                return list;
            }
            do {
                list.add(value());
                space();
            } while (mText.charAt(mPos++) == ',');
            check(mText.charAt(mPos - 1) == ']');
            return list;
        }
        if (c == '"') {
            return string();
        }
        for (String word : new String[]{"true", "false", "null"}) {
            if (mText.startsWith(word, mPos)) {
                mPos += word.length();
                return word.equals("null") ? null : Boolean.valueOf(word);
            }
        }
        int start = mPos;
        while (mPos < mText.length() && "+-0123456789.eE".indexOf(mText.charAt(mPos)) >= 0) {
            mPos++;
        }
        String number = mText.substring(start, mPos);
        check(number.length() > 0);
        // Unlike strict JSON, this accepts a leading plus sign or leading zeros ("+1" gives Double
        // 1.0, "01" gives Long 1), and a whole number too big for a long makes parse return null.
        return number.matches("-?\\d+") ? (Object) Long.valueOf(number) : (Object) Double.valueOf(number);
    }

    private String string() {
        expect('"');
        StringBuilder out = new StringBuilder();
        char c;
        while ((c = mText.charAt(mPos++)) != '"') {
            if (c == '\\') {
                c = mText.charAt(mPos++);
                if (c == 'u') {
                    c = (char) Integer.parseInt(mText.substring(mPos, mPos + 4), 16);
                    mPos += 4;
                } else {
                    int escape = "bfnrt".indexOf(c);
                    // An escape letter outside this set stands for itself here (backslash x gives
                    // x), where JSON rejects it.
                    c = escape >= 0 ? "\b\f\n\r\t".charAt(escape) : c;
                }
            }
            out.append(c);
        }
        return out.toString();
    }

    private void space() {
        while (mPos < mText.length() && Character.isWhitespace(mText.charAt(mPos))) {
            mPos++;
        }
    }

    private void expect(char c) {
        check(mText.charAt(mPos++) == c);
    }

    private static void check(boolean ok) {
        if (!ok) {
            throw new IllegalArgumentException("Not JSON");
        }
    }

    static String write(Object value) {
        StringBuilder out = new StringBuilder();
        write(out, value);
        return out.toString();
    }

    private static void write(StringBuilder out, Object value) {
        if (value instanceof Map) {
            out.append('{');
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                out.append(out.charAt(out.length() - 1) == '{' ? "" : ",");
                write(out, String.valueOf(entry.getKey()));
                out.append(':');
                write(out, entry.getValue());
            }
            out.append('}');
        } else if (value instanceof List) {
            out.append('[');
            for (Object item : (List<?>) value) {
                out.append(out.charAt(out.length() - 1) == '[' ? "" : ",");
                write(out, item);
            }
            out.append(']');
        } else if (value instanceof String) {
            out.append('"');
            for (char c : ((String) value).toCharArray()) {
                if (c == '"' || c == '\\') {
                    out.append('\\').append(c);
                } else if (c < 0x20) {
                    out.append(String.format("\\u%04x", (int) c));
                } else {
                    out.append(c);
                }
            }
            out.append('"');
        } else {
            // Other values go out as their string form, so a Double NaN is written as NaN, which
            // JSON does not allow.
            out.append(value);
        }
    }
}
