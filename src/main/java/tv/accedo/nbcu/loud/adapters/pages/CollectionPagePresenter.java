/*
 * Builds a collection page by running, in order, a caller-supplied list of method names on this
 * class through reflection. Each named method takes the feed URL String. Each task calls
 * startNextTask when it finishes, which either runs the next name or builds the
 * CollectionPageItems and passes them to the listener. The counters are reset after the build, so
 * the same presenter can be reused by calling fetchInfo again.
 */
package tv.accedo.nbcu.loud.adapters.pages;

import android.content.Context;

import java.lang.reflect.Method;
import java.util.ArrayList;

import tv.accedo.nbcu.loud.interfaces.OnCollectionInfoPresenterListener;
import tv.accedo.nbcu.loud.interfaces.feedmanager.OnMediaListFetchListener;
import tv.accedo.nbcu.loud.managers.FeedManager;
import tv.accedo.nbcu.loud.models.assets.CollectionPageItems;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;

/**
 * MPX-CALL
 */
public class CollectionPagePresenter {

    private  FeedManager feedManager;
    private OnCollectionInfoPresenterListener onPageInfoPresenterListener;
    CollectionPageItems collectionPageItems ;
    /**
     * Reset to null on each fetchInfo; it stays null if getEpisodes is not among the modules or
     * its fetch fails.
     */
    private  ArrayList<EpisodeModel> InThisCollectionList ;
    private  EpisodeModel mCollectionItem;
    // list to hold the modules which will be used to build the page
    private ArrayList<String> modules = new ArrayList<>();
    /**
     * Index of the module that is running, compared against maxCounter, which is the number of
     * modules.
     */
    private int indexCounter = 0;
    private int maxCounter = 0;

    String mpxFeedURL =null;


    public void fetchInfo(Context context, ArrayList<String> modules,EpisodeModel collectionItem, OnCollectionInfoPresenterListener pageInfoPresenterListener) {
        InThisCollectionList=null;
        this.modules= modules;
        this.feedManager= FeedManager.newInstance(context);
        this.onPageInfoPresenterListener=pageInfoPresenterListener;
        mpxFeedURL=collectionItem.getNbculoudprogrammpxFeed();
        mCollectionItem = collectionItem;
        // A null or empty module list reports an error and builds nothing.
        if (this.modules != null && this.modules.size() > 0) {
            maxCounter = this.modules.size();
            invokeMethod(this.modules.get(0));
        } else {
            pageInfoPresenterListener.onError("No Modules available");
        }
    }
    /**
     * Fetches nothing and just moves on to the next module; its parameter is not read.
     */
    public synchronized void getCollectionPageBanner(String mpxFeedURL) {
        startNextTask();
    }

    public synchronized void getEpisodes(String mpxFeedURL) {
        // Uses the field set in fetchInfo; invokeMethod passes that same value as the argument.
        feedManager.getVideosRelatedToCollection(this.mpxFeedURL, new OnMediaListFetchListener() {
            @Override
            public void onSuccess(final ArrayList<EpisodeModel> modelList) {
                feedManager.getPlaybackDecoration(modelList, new OnMediaListFetchListener() {
                    @Override
                    public void onSuccess(ArrayList<EpisodeModel> modelList) {
                        InThisCollectionList = modelList;
                        startNextTask();
                    }

                    @Override
                    public void onError(String error) {
                        // If decoration fails, the undecorated videos are still used.
                        InThisCollectionList = modelList;
                        startNextTask();
                    }
                });
            }

            @Override
            public void onError(String error) {
                // A failed fetch leaves the list null and moves on.
                startNextTask();
            }
        });
    }

    /**
     * this method will invoke a method with the name
     * @param taskName
     */
    public void invokeMethod(String taskName) {

        Class c = getClass();
        try {
            Class[] paramTypes = {String.class};
            // getMethod finds only public methods, so a module name must match a public one-String
            // method such as "getEpisodes". An unknown name throws, lands in the catch and is
            // skipped.
            Method m = c.getMethod(taskName, paramTypes);
            m.invoke(this, mpxFeedURL);
        } catch (Exception e) {
            //go to next task in case of failure,
            startNextTask();
        }
    }

    /**
     * method to start the sequence of tasks
     */
    private void startNextTask() {
        // With 3 modules, maxCounter is 3 and fetchInfo runs index 0. The next calls advance to
        // index 1 and then 2, and once 2 < 2 fails the page is built.
        if(indexCounter < maxCounter-1) {
            indexCounter++;
            invokeMethod(modules.get(indexCounter));
        } else {
            buildShowPageItemsAndExit();
        }
    }

    private void buildShowPageItemsAndExit(){
        // Clears the counters so the next fetchInfo starts again from the first module.
        indexCounter=0;
        maxCounter=0;
        collectionPageItems =new CollectionPageItems.CollectionPageItemBuilder(mCollectionItem)
                .setInThisCollectionItems(InThisCollectionList)
                .build();
        onPageInfoPresenterListener.onSuccess(collectionPageItems);
    }
}
