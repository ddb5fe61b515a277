/*
 * Shows a vertical list of either episodes or news items passed in the fragment arguments. The
 * "type" argument chooses which parcelable is read and which adapter is built. Row clicks go
 * through a wrapper whose listener is the host activity cast to OnShowClicked, so the host must
 * implement that interface or the cast fails when a click is forwarded.
 */
package tv.accedo.nbcu.loud.fragments.mobile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.adapters.mobile.VerticalGenericAdapter;
import tv.accedo.nbcu.loud.adapters.mobile.VerticalNewsAdapter;
import tv.accedo.nbcu.loud.fragments.base.BaseFragment;
import tv.accedo.nbcu.loud.helper.parcelable.ParcelableMediaItem;
import tv.accedo.nbcu.loud.helper.parcelable.ParcelableNewsItem;
import tv.accedo.nbcu.loud.interfaces.OnShowClicked;
import tv.accedo.nbcu.loud.interfaces.wrappers.OnShowClickedWrapper;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.models.assets.NewsItem;

public class MoreItemsListFragment extends BaseFragment {

    private ListView dataList;
    private String type;
    private ArrayList<EpisodeModel> mediaList=new ArrayList<>();
    private ArrayList<NewsItem> newsList = new ArrayList<>();

    public static MoreItemsListFragment newInstance(){
        return new MoreItemsListFragment();
    }


    public MoreItemsListFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_media_vlist, container, false);
        dataList = (ListView) v.findViewById(R.id.dataListView);
        // Arguments with a "type" string are required; without them this line throws a
        // NullPointerException.
        type = getArguments().getString("type");

        // Matched case-insensitively; any other value leaves the list without an adapter, so it
        // stays empty.
        if(type.equalsIgnoreCase("media")) {
            // Read from the "media_items" argument; if it is absent, no adapter is set.
            ParcelableMediaItem parcelableMediaItem = (ParcelableMediaItem) getArguments().get("media_items");
            if (parcelableMediaItem != null) {
                mediaList = parcelableMediaItem.getMediaItems();
                // The view type comes from the "viewtype" argument and is passed straight to the
                // adapter.
                VerticalGenericAdapter.ViewType viewType = (VerticalGenericAdapter.ViewType) getArguments().get("viewtype");
                VerticalGenericAdapter mediaAdapter = new VerticalGenericAdapter(mediaList, getContext(), -1,
                        viewType, VerticalGenericAdapter.PageType.OTHERS);
                mediaAdapter.setShowClickListener(onShowClicked);
                dataList.setAdapter(mediaAdapter);

            }
        }else if(type.equalsIgnoreCase("news")) {
            // News items come from the "media_news" argument, again with no adapter when absent.
            ParcelableNewsItem parcelableNewsItem = (ParcelableNewsItem) getArguments().get("media_news");
            if (parcelableNewsItem != null) {
                newsList = parcelableNewsItem.getNewsItems();
                VerticalNewsAdapter adapter = new VerticalNewsAdapter(getContext(), newsList, onShowClicked);
                dataList.setAdapter(adapter);
            }
        }
     return v;

    }


    /**
     * A field initializer runs during construction, so this listener already exists when
     * onCreateView hands it to either adapter; the activity is looked up again each time
     * getListener is called.
     */
    private OnShowClicked onShowClicked = new OnShowClickedWrapper() {
        @Override
        public OnShowClicked getListener() {
            return (OnShowClicked) getActivity();
        }
    };
}
