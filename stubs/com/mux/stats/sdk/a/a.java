/* Stand-in for the Mux data SDK's internal list class (not served by any registry; the name is the
 * SDK's own), which src/main/java/com/mux/stats/sdk/a/JsonBuilder.java calls: a() is the size,
 * a(int) the item at an index, a(Object) appends an item. */
package com.mux.stats.sdk.a;

import java.util.ArrayList;
import java.util.List;

public class a {

    private final List<Object> mItems = new ArrayList<>();

    public int a() {
        return mItems.size();
    }

    public Object a(int index) {
        return mItems.get(index);
    }

    public void a(Object item) {
        mItems.add(item);
    }
}
