/*
 * Sits between an episode detail tab view and EpisodeDetailRequestManager. It starts requests,
 * shows a progress indicator, and on each listener callback passes the result to the view. The tab
 * indicator covers content and collection loads, and a separate indicator covers watch list
 * changes. It keeps its own episode model in step with the manager when watch list results or
 * updateEpisodeModel change it.
 */
package tv.accedo.nbcu.loud.api.presenters;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;

import tv.accedo.nbcu.loud.api.EpisodeDetailRequestManager;
import tv.accedo.nbcu.loud.interfaces.episodeDetail.EpisodeDetailTabView;
import tv.accedo.nbcu.loud.interfaces.episodeDetail.OnEpisodeTabDetailRequestFinishedListener;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;

public class EpisodeDetailTabPresenter implements  OnEpisodeTabDetailRequestFinishedListener{

    private EpisodeDetailTabView mDetailTabView;
    private EpisodeDetailRequestManager mEpisodeDetailRequestManager;
    private Activity activity;
    private EpisodeModel episodeModel;

    public EpisodeDetailTabPresenter(Activity activity ,EpisodeModel model , EpisodeDetailTabView view , ArrayList<String> getMethods , String countryCode) {
        mDetailTabView  = view;
        episodeModel = model;
        this.activity  = activity;
        // Passes itself as the manager's listener, so every manager result comes back through the
        // callbacks below.
        mEpisodeDetailRequestManager = EpisodeDetailRequestManager.newInstance(activity , this , model , getMethods, countryCode);
    }

    //getEpisode details of given show
    public void updateEpisodes() {
        // Shows no progress. The result arrives through onFinished only if the manager's chain is
        // at its last name when the fetch completes.
        mEpisodeDetailRequestManager.getEpisode();
    }

    //get show details related to episode
    public void startFetchContent(EpisodeModel model) {
        mDetailTabView.showEpisodeTabProgress();
        mEpisodeDetailRequestManager.fetchContent(model);
    }

    public void fetchEpisodeShow() {
        mEpisodeDetailRequestManager.fetchEpisodeShow();
    }

    public void fetchCollectionDetails(String collectionGUId) {
        mDetailTabView.showEpisodeTabProgress();
        mEpisodeDetailRequestManager.fetchVideosRelatedToCollection(collectionGUId);
    }

    @Override
    public void onFinished(HashMap<String, Object> models) {
        mDetailTabView.hideEpisodeTabProgress();
        mDetailTabView.setEpisodeTabListItems(models);
    }

    /**
     * The flag is the current state, so false adds and true removes. The outcome arrives at
     * onAddedToWatchList, onRemoveFromWatchList or onFailed.
     */
    public void updateShowToWatchList(boolean isInWatchList) {
        mDetailTabView.showEpisodeTabWatchListProgress();
        if (!isInWatchList) {
            mEpisodeDetailRequestManager.addToWatchList();
        } else {
            mEpisodeDetailRequestManager.removeFromWatchList();
        }
    }

    @Override
    public void onAddedToWatchList(EpisodeModel model) {
        this.episodeModel = model;
        mDetailTabView.setAddToWatchList(model);
        mDetailTabView.hideEpisodeTabWatchListProgress();
    }

    @Override
    public void onRemoveFromWatchList(EpisodeModel model) {
        this.episodeModel = model;
        mDetailTabView.setRemoveFromWatchList(model);
        mDetailTabView.hideEpisodeTabWatchListProgress();
    }

    @Override
    public void onEpisodeShowFinished(EpisodeModel model) {
        // The model is null when the show request failed or returned nothing, and it is passed on
        // as is.
        mDetailTabView.setEpisodeShow(model);
    }

    @Override
    public void onEpisodeCollectionFinished(ArrayList<EpisodeModel> models) {
        // The models are null when the collection request failed, and undecorated when only
        // decoration failed.
        mDetailTabView.hideEpisodeTabProgress();
        mDetailTabView.setCollectionTabItems(models);
    }

    @Override
    public void onFailed() {
        // Only the watch list calls report this, so only that progress indicator is hidden.
        mDetailTabView.hideEpisodeTabWatchListProgress();
    }

    public void updateEpisodeModel(EpisodeModel model) {
        // Updates the manager too, so later watch list calls act on this model.
        this.episodeModel = model;
        mEpisodeDetailRequestManager.updateEpisodeModel(model);
    }

    public ArrayList<String> getAvailableSeassons(){
        return mEpisodeDetailRequestManager.getAvailableSeasons();
    }

    public ArrayList<EpisodeModel> getPlayListItems() {
        return mEpisodeDetailRequestManager.getPlayListItems();
    }
}
