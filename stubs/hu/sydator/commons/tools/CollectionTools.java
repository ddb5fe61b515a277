/* Stand-in for hu.sydator.commons (not served by any registry): collection helpers, only the linear search the app calls. */
package hu.sydator.commons.tools;

import java.util.List;

public final class CollectionTools {

    public interface Matcher<T, K> {
        boolean matches(T item, K key);
    }

    private CollectionTools() {
    }

    /**
     * Index of the first item that the matcher accepts for the key, or -1 (also for a null list).
     */
    public static <T, K> int linearSearch(List<T> items, K key, Matcher<T, K> matcher) {
        if (items == null) {
            return -1;
        }
        for (int i = 0; i < items.size(); i++) {
            if (matcher.matches(items.get(i), key)) {
                return i;
            }
        }
        return -1;
    }
}
