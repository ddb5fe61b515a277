/*
 * Holds a content module made of a title, a type and an untyped list of items, and lets Android
 * pass it between components as a Parcelable. Only the title and the type travel through the
 * parcel, title first. Items are never written, so a module rebuilt from a parcel has null items
 * until setItems is called again.
 */
package tv.accedo.nbcu.loud.models.assets;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Module implements Parcelable {
    private String title;
    private String type;
    /**
     * These constants are plain strings; nothing in this class compares them with type or limits
     * type to them.
     */
    public static final String TYPE_HERO = "hero";
    public static final String TYPE_CAROUSEL = "carousel";
    public static final String TYPE_GRID = "grid";
    public static final String TYPE_VIEWPAGER = "viewpager";
    public static final String TYPE_VIEWPAGER_GRID = "viewpagergrid";
    public static final String TYPE_CATEGORY_VIEW = "categoryview";
    public static final String TYPE_VIDEO_VIEW = "videoview";

    /**
     * Declared as List<?>, so any element type can be stored; callers must know what they put in
     * before they cast elements.
     */
    private List<?> items;

    public Module(String title, String type) {
        this.title = title;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public List<?> getItems() {
        return items;
    }

    /**
     * Returns this so the call can chain right after the constructor.
     */
    public Module setItems(List<?> items) {
        this.items = items;
        return this;
    }

    public static final Parcelable.Creator<Module> CREATOR
            = new Parcelable.Creator<Module>() {
        public Module createFromParcel(Parcel in) {
            // Reads the title and then the type, the same order writeToParcel uses; changing the
            // order on one side only would swap the two fields.
            return new Module(in.readString(), in.readString());
        }

        public Module[] newArray(int size) {
            return new Module[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(type);
    }
}
