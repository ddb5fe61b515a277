/*
 * Holds endpoint settings as a two-level tree of strings. The outer object keeps one entity per
 * service group. Each entity pairs a base URL string with its own nested PathsEntity of named path
 * strings; AccountEntity is the exception and has only a base URL. Nothing is computed anywhere:
 * every method is a plain getter or setter, so values go in through setters and come out of
 * getters unchanged. No constructor sets defaults, so every reference starts null, and a caller
 * walking from the outer object to a path string must null-check each level. Setters keep the
 * passed reference rather than a copy, so later changes to a stored entity show through this
 * object.
 */
package tv.accedo.nbcu.loud.models.assets;

/**
 * Only the implicit no-argument constructor exists. A new instance therefore has all twelve group
 * references null, and navigation must begin by null-checking whichever group getter is chosen.
 */
public class MPXEndPoints {
    /**
     * Each group field starts with a capital letter, and every setter's parameter uses the same
     * spelling. The setters below must therefore assign through this. Without it, the assignment
     * would write the parameter to itself and leave the field unchanged.
     */
    private DeviceManagementEntity DeviceManagement;
    private PersonFeedEntity PersonFeed;
    private StorefrontEntity Storefront;
    private SocialServicesEntity SocialServices;
    private TrendingFeedEntity TrendingFeed;
    private SeasonFeedEntity SeasonFeed;
    private RegisterDeviceEntity RegisterDevice;
    private ProgramFeedEntity ProgramFeed;
    private UserProfileEntity UserProfile;
    private AccountEntity Account;
    private AuthenticationEntity Authentication;
    private ProductFeedEntity ProductFeed;

    /**
     * Each setter replaces the stored reference outright. Passing null clears the group, and
     * calling twice keeps only the last value. The entity is held by reference, so changes made
     * later to the same object are visible through the matching getter.
     */
    public void setRegisterDevice(RegisterDeviceEntity RegisterDevice) {
        this.RegisterDevice = RegisterDevice;
    }

    public void setDeviceManagement(DeviceManagementEntity DeviceManagement) {
        this.DeviceManagement = DeviceManagement;
    }

    public void setTrendingFeed(TrendingFeedEntity TrendingFeed) {
        this.TrendingFeed = TrendingFeed;
    }

    public void setPersonFeed(PersonFeedEntity PersonFeed) {
        this.PersonFeed = PersonFeed;
    }

    public void setStorefront(StorefrontEntity Storefront) {
        this.Storefront = Storefront;
    }

    public void setSocialServices(SocialServicesEntity SocialServices) {
        this.SocialServices = SocialServices;
    }

    public void setAuthentication(AuthenticationEntity Authentication) {
        this.Authentication = Authentication;
    }

    public void setProductFeed(ProductFeedEntity ProductFeed) {
        this.ProductFeed = ProductFeed;
    }

    public void setProgramFeed(ProgramFeedEntity ProgramFeed) {
        this.ProgramFeed = ProgramFeed;
    }

    public void setAccount(AccountEntity Account) {
        this.Account = Account;
    }

    public void setUserProfile(UserProfileEntity UserProfile) {
        this.UserProfile = UserProfile;
    }

    public void setSeasonFeed(SeasonFeedEntity SeasonFeed) {
        this.SeasonFeed = SeasonFeed;
    }

    /**
     * Each getter returns the stored reference with no default and no copy. It yields null for any
     * group never set. A caller that mutates the returned entity changes this object's contents
     * too.
     */
    public AccountEntity getAccount() {
        return Account;
    }

    public UserProfileEntity getUserProfile() {
        return UserProfile;
    }

    public SeasonFeedEntity getSeasonFeed() {
        return SeasonFeed;
    }

    public DeviceManagementEntity getDeviceManagement() {
        return DeviceManagement;
    }

    public RegisterDeviceEntity getRegisterDevice() {
        return RegisterDevice;
    }

    public TrendingFeedEntity getTrendingFeed() {
        return TrendingFeed;
    }

    public PersonFeedEntity getPersonFeed() {
        return PersonFeed;
    }

    public StorefrontEntity getStorefront() {
        return Storefront;
    }

    public SocialServicesEntity getSocialServices() {
        return SocialServices;
    }

    public AuthenticationEntity getAuthentication() {
        return Authentication;
    }

    public ProductFeedEntity getProductFeed() {
        return ProductFeed;
    }

    public ProgramFeedEntity getProgramFeed() {
        return ProgramFeed;
    }

    /**
     * Pairs a base URL with a Paths object, but its PathsEntity declares no members. The base URL
     * string is thus the only value this group carries, and getPaths returns either null or an
     * empty instance.
     */
    public static class DeviceManagementEntity {
        private String BaseURL;
        private PathsEntity Paths;

        public void setBaseURL(String BaseURL) {
            this.BaseURL = BaseURL;
        }

        public void setPaths(PathsEntity Paths) {
            this.Paths = Paths;
        }

        public String getBaseURL() {
            return BaseURL;
        }

        public PathsEntity getPaths() {
            return Paths;
        }

        /**
         * Declares no fields or methods. It is still a type distinct from every other PathsEntity
         * here, so only an instance of this exact nested class is accepted by this entity's
         * setPaths.
         */
        public static class PathsEntity {
        }
    }

    /**
     * Same shape as the other groups: one base URL string and one nested PathsEntity. Both are
     * null until set and both are returned exactly as stored.
     */
    public static class PersonFeedEntity {
        private String BaseURL;
        private PathsEntity Paths;

        public void setBaseURL(String BaseURL) {
            this.BaseURL = BaseURL;
        }

        public void setPaths(PathsEntity Paths) {
            this.Paths = Paths;
        }

        public String getBaseURL() {
            return BaseURL;
        }

        public PathsEntity getPaths() {
            return Paths;
        }

        /**
         * Carries a single path string, reached as getPersonFeed().getPaths().getPersonByGuid().
         * Any of those three calls can yield null when its level or the value itself was never
         * set.
         */
        public static class PathsEntity {
            private String PersonByGuid;

            public void setPersonByGuid(String PersonByGuid) {
                this.PersonByGuid = PersonByGuid;
            }

            public String getPersonByGuid() {
                return PersonByGuid;
            }
        }
    }

    /**
     * Groups a base URL with five path strings under its own PathsEntity. Because each PathsEntity
     * is a static nested class, it can be created on its own, without an instance of this entity
     * or of the outer class.
     */
    public static class StorefrontEntity {
        private String BaseURL;
        private PathsEntity Paths;

        public void setBaseURL(String BaseURL) {
            this.BaseURL = BaseURL;
        }

        public void setPaths(PathsEntity Paths) {
            this.Paths = Paths;
        }

        public String getBaseURL() {
            return BaseURL;
        }

        public PathsEntity getPaths() {
            return Paths;
        }

        /**
         * The five strings are independent of each other. Setting one leaves the rest as they
         * were, so a partly filled instance returns null from each getter whose setter was never
         * called.
         */
        public static class PathsEntity {
            private String Checkout;
            private String OrderSummary;
            private String CreatePaymentInstrument;
            private String PaymentInstrumentInfo;
            private String Contract;

            public void setCheckout(String Checkout) {
                this.Checkout = Checkout;
            }

            public void setOrderSummary(String OrderSummary) {
                this.OrderSummary = OrderSummary;
            }

            public void setCreatePaymentInstrument(String CreatePaymentInstrument) {
                this.CreatePaymentInstrument = CreatePaymentInstrument;
            }

            public void setPaymentInstrumentInfo(String PaymentInstrumentInfo) {
                this.PaymentInstrumentInfo = PaymentInstrumentInfo;
            }

            public void setContract(String Contract) {
                this.Contract = Contract;
            }

            public String getCheckout() {
                return Checkout;
            }

            public String getOrderSummary() {
                return OrderSummary;
            }

            public String getCreatePaymentInstrument() {
                return CreatePaymentInstrument;
            }

            public String getPaymentInstrumentInfo() {
                return PaymentInstrumentInfo;
            }

            public String getContract() {
                return Contract;
            }
        }
    }

    /**
     * Base URL plus a two-string PathsEntity. TotalRating and Rating are separate fields: each
     * must be set on its own, and neither falls back to the other when it is null.
     */
    public static class SocialServicesEntity {
        private String BaseURL;
        private PathsEntity Paths;

        public void setBaseURL(String BaseURL) {
            this.BaseURL = BaseURL;
        }

        public void setPaths(PathsEntity Paths) {
            this.Paths = Paths;
        }

        public String getBaseURL() {
            return BaseURL;
        }

        public PathsEntity getPaths() {
            return Paths;
        }

        /**
         * Both path strings start null. Replacing one through its setter never touches the other.
         */
        public static class PathsEntity {
            private String TotalRating;
            private String Rating;

            public void setTotalRating(String TotalRating) {
                this.TotalRating = TotalRating;
            }

            public void setRating(String Rating) {
                this.Rating = Rating;
            }

            public String getTotalRating() {
                return TotalRating;
            }

            public String getRating() {
                return Rating;
            }
        }
    }

    /**
     * Base URL plus five trending path strings. The group is held by the outer object exactly as
     * passed to setTrendingFeed.
     */
    public static class TrendingFeedEntity {
        private String BaseURL;
        private PathsEntity Paths;

        public void setBaseURL(String BaseURL) {
            this.BaseURL = BaseURL;
        }

        public void setPaths(PathsEntity Paths) {
            this.Paths = Paths;
        }

        public String getBaseURL() {
            return BaseURL;
        }

        public PathsEntity getPaths() {
            return Paths;
        }

        /**
         * The accessors below follow a different order from the fields, which changes nothing.
         * Each accessor touches only the field of its own name, so the five values are fully
         * independent.
         */
        public static class PathsEntity {
            private String TrendingEpisodesToday;
            private String TrendingSnippetsToday;
            private String TrendingEpisodesThisWeek;
            private String TrendingEpisodesThisYear;
            private String TrendingSnippetsThisWeek;

            public void setTrendingSnippetsToday(String TrendingSnippetsToday) {
                this.TrendingSnippetsToday = TrendingSnippetsToday;
            }

            public void setTrendingEpisodesThisYear(String TrendingEpisodesThisYear) {
                this.TrendingEpisodesThisYear = TrendingEpisodesThisYear;
            }

            public void setTrendingEpisodesToday(String TrendingEpisodesToday) {
                this.TrendingEpisodesToday = TrendingEpisodesToday;
            }

            public void setTrendingEpisodesThisWeek(String TrendingEpisodesThisWeek) {
                this.TrendingEpisodesThisWeek = TrendingEpisodesThisWeek;
            }

            public void setTrendingSnippetsThisWeek(String TrendingSnippetsThisWeek) {
                this.TrendingSnippetsThisWeek = TrendingSnippetsThisWeek;
            }

            public String getTrendingSnippetsToday() {
                return TrendingSnippetsToday;
            }

            public String getTrendingEpisodesThisYear() {
                return TrendingEpisodesThisYear;
            }

            public String getTrendingEpisodesToday() {
                return TrendingEpisodesToday;
            }

            public String getTrendingEpisodesThisWeek() {
                return TrendingEpisodesThisWeek;
            }

            public String getTrendingSnippetsThisWeek() {
                return TrendingSnippetsThisWeek;
            }
        }
    }

    /**
     * Base URL plus two season path strings. Like every group here, it is reachable only through
     * the outer getter and starts with both members null.
     */
    public static class SeasonFeedEntity {
        private String BaseURL;
        private PathsEntity Paths;

        public void setBaseURL(String BaseURL) {
            this.BaseURL = BaseURL;
        }

        public void setPaths(PathsEntity Paths) {
            this.Paths = Paths;
        }

        public String getBaseURL() {
            return BaseURL;
        }

        public PathsEntity getPaths() {
            return Paths;
        }

        /**
         * SeasonsById and ShowSeasons are separate strings. A caller needing both must set both,
         * since nothing here derives one from the other.
         */
        public static class PathsEntity {
            private String SeasonsById;
            private String ShowSeasons;

            public void setShowSeasons(String ShowSeasons) {
                this.ShowSeasons = ShowSeasons;
            }

            public String getShowSeasons() {
                return ShowSeasons;
            }

            public String getSeasonsById() {
                return SeasonsById;
            }

            /**
             * Unlike the other setters, this parameter starts with a lower-case letter, so it does
             * not shadow the field and the bare assignment still reaches SeasonsById. Renaming the
             * parameter to SeasonsById would make this line a self-assignment unless this is
             * added.
             */
            public void setSeasonsById(String seasonsById) {
                SeasonsById = seasonsById;
            }
        }
    }

    /**
     * Same layout as DeviceManagementEntity, with its own empty PathsEntity. Again only the base
     * URL holds data.
     */
    public static class RegisterDeviceEntity {
        private String BaseURL;
        private PathsEntity Paths;

        public void setBaseURL(String BaseURL) {
            this.BaseURL = BaseURL;
        }

        public void setPaths(PathsEntity Paths) {
            this.Paths = Paths;
        }

        public String getBaseURL() {
            return BaseURL;
        }

        public PathsEntity getPaths() {
            return Paths;
        }

        /**
         * Has no members. getPaths on this group can return nothing beyond null or an empty
         * object.
         */
        public static class PathsEntity {
        }
    }

    /**
     * The largest group: a base URL plus a PathsEntity of forty-one path strings. All of it is
     * reached through getProgramFeed on the outer object.
     */
    public static class ProgramFeedEntity {
        private String BaseURL;
        private PathsEntity Paths;

        public void setBaseURL(String BaseURL) {
            this.BaseURL = BaseURL;
        }

        public void setPaths(PathsEntity Paths) {
            this.Paths = Paths;
        }

        public String getBaseURL() {
            return BaseURL;
        }

        public PathsEntity getPaths() {
            return Paths;
        }

        /**
         * Each of the forty-one fields is a plain String with exactly one setter and one getter.
         * None is derived from another, so, for example, Shows and OrderedShows stay unrelated
         * unless a caller sets both.
         */
        public static class PathsEntity {
            private String WhatsHot;
            private String Featured;
            private String TrendingThisMonth;
            /**
             * Six fields carry character ranges in their names (0to9, AtoE, FtoJ, KtoO, PtoT,
             * UtoZ). Each is stored separately, and this class performs no selection among them
             * based on any input.
             */
            private String Shows0to9;
            private String ShowsAtoE;
            private String ShowsFtoJ;
            private String ShowsKtoO;
            private String ShowsPtoT;
            private String ShowsUtoZ;
            private String ShowsComingSoon;
            private String BoxSets;
            private String Collections;
            private String Collection;
            private String ShowExtras;
            private String Extras;
            private String SeasonExtras;
            private String EpisodeById;
            private String Episodes;
            private String SeasonEpisodes;
            private String SearchBySnippet;
            private String OrderedShows;
            private String Shows;
            private String Snippets;
            private String SearchSnippetPrediction;
            private String SearchInAll;
            private String SearchInTitles;
            private String SearchByShow;
            private String SearchByShowComingSoon;
            private String SearchByExtra;
            private String SearchByEpisode;
            private String SearchByCollection;
            private String FullSearchBySnippet;
            private String AllVideos;
            private String LatestVideosByType;
            private String ShowVideosByType;
            private String SeasonVideosByType;
            private String ShowTrailer;
            private String ShowById;
            private String ShowSnippets;
            private String SeasonSnippets;
            private String MostViewedEpisodesOfShow;

            /**
             * Setters appear in an order unrelated to the field list. Adding a path means adding a
             * field plus its own setter and getter, because no shared map or lookup by name exists
             * here.
             */
            public void setSeasonExtras(String SeasonExtras) {
                this.SeasonExtras = SeasonExtras;
            }

            public void setSeasonVideosByType(String SeasonVideosByType) {
                this.SeasonVideosByType = SeasonVideosByType;
            }

            public void setFullSearchBySnippet(String FullSearchBySnippet) {
                this.FullSearchBySnippet = FullSearchBySnippet;
            }

            public void setFeatured(String Featured) {
                this.Featured = Featured;
            }

            public void setTrendingThisMonth(String TrendingThisMonth) {
                this.TrendingThisMonth = TrendingThisMonth;
            }

            public void setSearchByCollection(String SearchByCollection) {
                this.SearchByCollection = SearchByCollection;
            }

            public void setShowsUtoZ(String ShowsUtoZ) {
                this.ShowsUtoZ = ShowsUtoZ;
            }

            public void setSearchBySnippet(String SearchBySnippet) {
                this.SearchBySnippet = SearchBySnippet;
            }

            public void setExtras(String Extras) {
                this.Extras = Extras;
            }

            public void setShowVideosByType(String ShowVideosByType) {
                this.ShowVideosByType = ShowVideosByType;
            }

            public void setAllVideos(String AllVideos) {
                this.AllVideos = AllVideos;
            }

            public void setSearchByShowComingSoon(String SearchByShowComingSoon) {
                this.SearchByShowComingSoon = SearchByShowComingSoon;
            }

            public void setShowSnippets(String ShowSnippets) {
                this.ShowSnippets = ShowSnippets;
            }

            public void setWhatsHot(String WhatsHot) {
                this.WhatsHot = WhatsHot;
            }

            public void setOrderedShows(String OrderedShows) {
                this.OrderedShows = OrderedShows;
            }

            public void setSearchByEpisode(String SearchByEpisode) {
                this.SearchByEpisode = SearchByEpisode;
            }

            public void setShowsPtoT(String ShowsPtoT) {
                this.ShowsPtoT = ShowsPtoT;
            }

            public void setSearchInAll(String SearchInAll) {
                this.SearchInAll = SearchInAll;
            }

            public void setEpisodes(String Episodes) {
                this.Episodes = Episodes;
            }

            public void setBoxSets(String BoxSets) {
                this.BoxSets = BoxSets;
            }

            public void setShowsFtoJ(String ShowsFtoJ) {
                this.ShowsFtoJ = ShowsFtoJ;
            }

            public void setCollections(String Collections) {
                this.Collections = Collections;
            }

            public void setShows0to9(String Shows0to9) {
                this.Shows0to9 = Shows0to9;
            }

            public void setSearchInTitles(String SearchInTitles) {
                this.SearchInTitles = SearchInTitles;
            }

            public void setShowTrailer(String ShowTrailer) {
                this.ShowTrailer = ShowTrailer;
            }

            public void setEpisodeById(String EpisodeById) {
                this.EpisodeById = EpisodeById;
            }

            public void setSearchByExtra(String SearchByExtra) {
                this.SearchByExtra = SearchByExtra;
            }

            public void setShowsComingSoon(String ShowsComingSoon) {
                this.ShowsComingSoon = ShowsComingSoon;
            }

            public void setMostViewedEpisodesOfShow(String MostViewedEpisodesOfShow) {
                this.MostViewedEpisodesOfShow = MostViewedEpisodesOfShow;
            }

            public void setSnippets(String Snippets) {
                this.Snippets = Snippets;
            }

            public void setShowById(String ShowById) {
                this.ShowById = ShowById;
            }

            public void setLatestVideosByType(String LatestVideosByType) {
                this.LatestVideosByType = LatestVideosByType;
            }

            public void setSearchByShow(String SearchByShow) {
                this.SearchByShow = SearchByShow;
            }

            public void setShowExtras(String ShowExtras) {
                this.ShowExtras = ShowExtras;
            }

            public void setShows(String Shows) {
                this.Shows = Shows;
            }

            public void setShowsKtoO(String ShowsKtoO) {
                this.ShowsKtoO = ShowsKtoO;
            }

            public void setSeasonSnippets(String SeasonSnippets) {
                this.SeasonSnippets = SeasonSnippets;
            }

            public void setCollection(String Collection) {
                this.Collection = Collection;
            }

            public void setSearchSnippetPrediction(String SearchSnippetPrediction) {
                this.SearchSnippetPrediction = SearchSnippetPrediction;
            }

            public void setShowsAtoE(String ShowsAtoE) {
                this.ShowsAtoE = ShowsAtoE;
            }

            public void setSeasonEpisodes(String SeasonEpisodes) {
                this.SeasonEpisodes = SeasonEpisodes;
            }

            /**
             * Getters return the stored strings unchanged. A path never set therefore reads as
             * null rather than as an empty string, and callers building requests must handle that
             * case.
             */
            public String getSeasonExtras() {
                return SeasonExtras;
            }

            public String getSeasonVideosByType() {
                return SeasonVideosByType;
            }

            public String getFullSearchBySnippet() {
                return FullSearchBySnippet;
            }

            public String getFeatured() {
                return Featured;
            }

            public String getTrendingThisMonth() {
                return TrendingThisMonth;
            }

            public String getSearchByCollection() {
                return SearchByCollection;
            }

            public String getShowsUtoZ() {
                return ShowsUtoZ;
            }

            public String getSearchBySnippet() {
                return SearchBySnippet;
            }

            public String getExtras() {
                return Extras;
            }

            public String getShowVideosByType() {
                return ShowVideosByType;
            }

            public String getAllVideos() {
                return AllVideos;
            }

            public String getSearchByShowComingSoon() {
                return SearchByShowComingSoon;
            }

            public String getShowSnippets() {
                return ShowSnippets;
            }

            public String getWhatsHot() {
                return WhatsHot;
            }

            public String getOrderedShows() {
                return OrderedShows;
            }

            public String getSearchByEpisode() {
                return SearchByEpisode;
            }

            public String getShowsPtoT() {
                return ShowsPtoT;
            }

            public String getSearchInAll() {
                return SearchInAll;
            }

            public String getEpisodes() {
                return Episodes;
            }

            public String getBoxSets() {
                return BoxSets;
            }

            public String getShowsFtoJ() {
                return ShowsFtoJ;
            }

            public String getCollections() {
                return Collections;
            }

            public String getShows0to9() {
                return Shows0to9;
            }

            public String getSearchInTitles() {
                return SearchInTitles;
            }

            public String getShowTrailer() {
                return ShowTrailer;
            }

            public String getEpisodeById() {
                return EpisodeById;
            }

            public String getSearchByExtra() {
                return SearchByExtra;
            }

            public String getShowsComingSoon() {
                return ShowsComingSoon;
            }

            public String getMostViewedEpisodesOfShow() {
                return MostViewedEpisodesOfShow;
            }

            public String getSnippets() {
                return Snippets;
            }

            public String getShowById() {
                return ShowById;
            }

            public String getLatestVideosByType() {
                return LatestVideosByType;
            }

            public String getSearchByShow() {
                return SearchByShow;
            }

            public String getShowExtras() {
                return ShowExtras;
            }

            public String getShows() {
                return Shows;
            }

            public String getShowsKtoO() {
                return ShowsKtoO;
            }

            public String getSeasonSnippets() {
                return SeasonSnippets;
            }

            public String getCollection() {
                return Collection;
            }

            public String getSearchSnippetPrediction() {
                return SearchSnippetPrediction;
            }

            public String getShowsAtoE() {
                return ShowsAtoE;
            }

            public String getSeasonEpisodes() {
                return SeasonEpisodes;
            }
        }
    }

    /**
     * Base URL plus two path strings for user lists. Both start null and are set independently.
     */
    public static class UserProfileEntity {
        private String BaseURL;
        private PathsEntity Paths;

        public void setBaseURL(String BaseURL) {
            this.BaseURL = BaseURL;
        }

        public void setPaths(PathsEntity Paths) {
            this.Paths = Paths;
        }

        public String getBaseURL() {
            return BaseURL;
        }

        public PathsEntity getPaths() {
            return Paths;
        }

        /**
         * UserList and UserListItem are separate fields. Setting the item path does not fill in
         * the list path, and the reverse is also true.
         */
        public static class PathsEntity {
            private String UserList;
            private String UserListItem;

            public void setUserListItem(String UserListItem) {
                this.UserListItem = UserListItem;
            }

            public void setUserList(String UserList) {
                this.UserList = UserList;
            }

            public String getUserListItem() {
                return UserListItem;
            }

            public String getUserList() {
                return UserList;
            }
        }
    }

    /**
     * Base URL plus three path strings. Each is independent, and each is null until its own setter
     * runs.
     */
    public static class AuthenticationEntity {
        private String BaseURL;
        private PathsEntity Paths;

        public void setBaseURL(String BaseURL) {
            this.BaseURL = BaseURL;
        }

        public void setPaths(PathsEntity Paths) {
            this.Paths = Paths;
        }

        public String getBaseURL() {
            return BaseURL;
        }

        public PathsEntity getPaths() {
            return Paths;
        }

        /**
         * Holds SignOut, SignIn and GetSelf as plain strings. Nothing here orders or links them.
         */
        public static class PathsEntity {
            private String SignOut;
            private String SignIn;
            private String GetSelf;

            public void setSignOut(String SignOut) {
                this.SignOut = SignOut;
            }

            public void setSignIn(String SignIn) {
                this.SignIn = SignIn;
            }

            public void setGetSelf(String GetSelf) {
                this.GetSelf = GetSelf;
            }

            public String getSignOut() {
                return SignOut;
            }

            public String getSignIn() {
                return SignIn;
            }

            /**
             * The field is named GetSelf, so the usual get-prefix naming yields the doubled
             * getGetSelf. A tool that maps accessor names to properties would see a property
             * called GetSelf.
             */
            public String getGetSelf() {
                return GetSelf;
            }
        }
    }

    /**
     * Base URL plus three subscription path strings. The group is held by reference in the outer
     * object.
     */
    public static class ProductFeedEntity {
        private String BaseURL;
        private PathsEntity Paths;

        public void setBaseURL(String BaseURL) {
            this.BaseURL = BaseURL;
        }

        public void setPaths(PathsEntity Paths) {
            this.Paths = Paths;
        }

        public String getBaseURL() {
            return BaseURL;
        }

        public PathsEntity getPaths() {
            return Paths;
        }

        /**
         * The three subscription strings are independent. A null in one, for example
         * SubscriptionsGooglePlayLite, does not fall back to Subscriptions or to any other field.
         */
        public static class PathsEntity {
            private String SubscriptionsGooglePlay;
            private String Subscriptions;
            private String SubscriptionsGooglePlayLite;

            public void setSubscriptionsGooglePlay(String SubscriptionsGooglePlay) {
                this.SubscriptionsGooglePlay = SubscriptionsGooglePlay;
            }

            public void setSubscriptions(String Subscriptions) {
                this.Subscriptions = Subscriptions;
            }

            public void setSubscriptionsGooglePlayLite(String SubscriptionsGooglePlayLite) {
                this.SubscriptionsGooglePlayLite = SubscriptionsGooglePlayLite;
            }

            public String getSubscriptions() {
                return Subscriptions;
            }

            public String getSubscriptionsGooglePlay() {
                return SubscriptionsGooglePlay;
            }

            public String getSubscriptionsGooglePlayLite() {
                return SubscriptionsGooglePlayLite;
            }
        }
    }

    /**
     * Unlike the other groups, it has no Paths field and no PathsEntity class. getAccount() on the
     * outer object therefore leads to a base URL string and nothing further.
     */
    public static class AccountEntity {
        private String BaseURL;

        public void setBaseURL(String BaseURL) {
            this.BaseURL = BaseURL;
        }

        public String getBaseURL() {
            return BaseURL;
        }
    }
}
