/*
 * Lists module kinds as lowercase constants, so name() and valueOf() convert to and from those
 * exact strings; valueOf throws IllegalArgumentException for any other string, including different
 * casing.
 */
package tv.accedo.nbcu.loud.constants;

public enum ModuleTypes {
    featured,
    where_you_left,
    snippets,
    whats_hot,
    collections,
    latest_episodes,
    boxsets,
    in_the_news,
    where_you_left_my_beyu,
    watch_later,
    my_favourites,
    viewing_history,
    trending_today,
    trending_week,
    trending_month,
    collection_single,
    in_this_collections,

    collections_item,

    show_main_item,
    show_episodes,
    show_news,
    show_cast,
    show_snippet,
    show_extras,
    show_mostViewed,
    show_collections,

    twitter_module,
    instagram_module,

    downloads,
    none,
    coming_soon,

    custom_carousel_1,
    custom_carousel_2,
    recommendation_carousel,
}
