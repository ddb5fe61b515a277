/*
 * Bundles one episode with the lists for its page tabs (cast, snippets, episodes, extras and
 * gossip) into one object. The nested builder takes the episode in its constructor and collects
 * each list through chained setters. build() hands the builder to the outer constructor, which
 * copies its six references across, so any list whose setter was never called arrives as null.
 */
package tv.accedo.nbcu.loud.models.assets;

import java.util.ArrayList;

public class EpisodePageItems {

  private EpisodeModel episodeModel;
  private ArrayList<CastItem> castTabList;
  private ArrayList<EpisodeModel> snippetsTabList;
  private ArrayList<EpisodeModel> episodeTabList;
  private ArrayList<EpisodeModel> extraTabList;
  private ArrayList<NewsItem> gossipTabList;

  /**
   * Reads the builder's private fields directly, which the language allows because the builder is
   * nested in this class; the lists are shared rather than copied, so later changes to a list
   * passed to the builder also show up here.
   */
  public EpisodePageItems(EpisodePageItemBuilder builder) {
    this.episodeModel = builder.episodeModel;
    this.castTabList = builder.castTabList;
    this.snippetsTabList = builder.snippetsTabList;
    this.episodeTabList = builder.episodeTabList;
    this.extraTabList = builder.extraTabList;
    this.gossipTabList = builder.gossipTabList;
  }

  public static class EpisodePageItemBuilder {

    private EpisodeModel episodeModel;
    private ArrayList<CastItem> castTabList;
    private ArrayList<EpisodeModel> snippetsTabList;
    private ArrayList<EpisodeModel> episodeTabList;
    private ArrayList<EpisodeModel> extraTabList;
    private ArrayList<NewsItem> gossipTabList;

    public EpisodePageItemBuilder setCastTabList(ArrayList<CastItem> castTabList) {
      this.castTabList = castTabList;
      return this;
    }

    public EpisodePageItemBuilder setSnippetsTabList(ArrayList<EpisodeModel> snippetsTabList) {
      this.snippetsTabList = snippetsTabList;
      return this;
    }

    public EpisodePageItemBuilder setEpisodeTabList(ArrayList<EpisodeModel> episodeTabList) {
      this.episodeTabList = episodeTabList;
      return this;
    }

    public EpisodePageItemBuilder setExtraTabList(ArrayList<EpisodeModel> extraTabList) {
      this.extraTabList = extraTabList;
      return this;
    }

    public EpisodePageItemBuilder setGossipTabList(ArrayList<NewsItem> gossipTabList) {
      this.gossipTabList = gossipTabList;
      return this;
    }

    /**
     * The episode is the only value the builder requires; every tab list is optional and stays
     * null unless its setter is called before build().
     */
    public EpisodePageItemBuilder(EpisodeModel episodeModel) {
      this.episodeModel = episodeModel;
    }

    public EpisodePageItems build() {
      return new EpisodePageItems(this);
    }
  }
}
