/*
 * Runs a search against a query URL template read from AppGridConfigModule and turns the reply
 * into a list of EpisodeModel objects. getSearchResultFeedCore fills the template with the encoded
 * search term and sends a GET asynchronously. It then parses either an "entries" array through
 * ContentParser.getContent or an "articles" array through ContentParser.getNewsFromJSON. Results
 * and errors reach the caller only through OnSearchResultCallListener, once the reply arrives.
 */
package tv.accedo.nbcu.loud.managers;

import android.content.Context;

import hu.sydator.commons.net.restclient.Response;
import hu.sydator.commons.net.restclient.RestClient;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.accedo.nbcu.loud.NBCULoudApp;
import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.helper.ContentParser;
import tv.accedo.nbcu.loud.interfaces.OnSearchResultCallListener;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;

public class SearchResultManager {
    private static SearchResultManager searchResultManager;

    /**
     * Creates one shared instance on the first call and returns that same instance on every later
     * call.
     */
    public static SearchResultManager newInstance(Context context) {
        if (searchResultManager == null) {
            searchResultManager = new SearchResultManager();
        }
        return searchResultManager;
    }


    private static final String ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%";
    public void getSearchResultFeedCore(final String searchTerm, String searchPath,
                                        final int page,
                                        final OnSearchResultCallListener onSearchResultCallListener) {

        // searchPath selects which configured template is used; a null template is reported as the
        // literal "QUERY URL NULL" and nothing is sent.
        String queryURLTemplate = AppGridConfigModule.appGridConfig().getSearchQueryURL(searchPath);
        if (queryURLTemplate == null) {
            onSearchResultCallListener.onError("QUERY URL NULL");
            return;
        }
        try {
            // URLEncoder encodes spaces as "+", so the term "the office" is placed in the URL as
            // "the+office".
            queryURLTemplate = queryURLTemplate.replace("{searchTerm}", URLEncoder.encode(searchTerm, "UTF-8"));
            // The page index is always filled with "0"; the page argument is not placed in the URL
            // and is only passed back with onSuccess.
            if (queryURLTemplate.contains("{pageIndex}")) {
                queryURLTemplate = queryURLTemplate.replace("{pageIndex}", "0");
            }
        } catch (Exception e) {
            // If encoding fails, the error is only logged and the template is sent with its
            // placeholders unreplaced.
            e.printStackTrace();
        }

        // Each run of whitespace left in the template becomes a single %20, e.g. "a  b" becomes
        // "a%20b"; the encoded term contains no whitespace by this point.
        queryURLTemplate = queryURLTemplate.replaceAll("\\s+", "%20");
        // The client is given a directory named "http" inside the app cache directory, while the
        // Cache-Control header below asks that the response be neither served from nor stored in a
        // cache.
        RestClient restclient = new RestClient(queryURLTemplate, new File(NBCULoudApp.getContext().getCacheDir(), "http"));
        restclient.addHeader("Content-Type", "application/json");
        restclient.addHeader("Cache-Control", "no-cache, no-store");
        restclient.setMethod(RestClient.Method.GET);

        restclient.async().connect(new RestClient.OnResponseListener() {
            @Override
            public void onResponse(Response response) {

                if (response != null) {

                    try {
                        String strResult = response.getText();
                        JSONObject jsonArrayEpisodes = new JSONObject(strResult);
                        // isNull is true for both a missing key and a JSON null, so an "entries"
                        // key holding null falls through to the "articles" check; an empty
                        // "entries" array still succeeds with an empty list.
                        if (!jsonArrayEpisodes.isNull("entries")) {
                            ArrayList<EpisodeModel> searchResultList = new ArrayList<>();
                            for (int i = 0; i < jsonArrayEpisodes.getJSONArray("entries").length(); i++) {
                                searchResultList.add(ContentParser.getContent(jsonArrayEpisodes.getJSONArray("entries").getJSONObject(i)));
                            }
                            if (onSearchResultCallListener != null) {
                                onSearchResultCallListener.onSuccess(searchResultList, page);
                            }
                        } else if (!jsonArrayEpisodes.isNull("articles")) {
                            ArrayList<EpisodeModel> searchResultList = new ArrayList<>();
                            JSONArray jsonArrayEntries = jsonArrayEpisodes.getJSONArray("articles");
                            for (int i = 0; i < jsonArrayEntries.length(); i++) {
                                // Each "articles" element wraps its item in an "article" object;
                                // an element without one throws, and the whole reply is then
                                // reported as ERROR_INVALID_RESPONSE.
                                JSONObject jsonObjectEntry = jsonArrayEntries.getJSONObject(i);
                                // get the json object of NBC news and loudproduct
                                jsonObjectEntry = jsonObjectEntry.getJSONObject("article");
                                searchResultList.add(ContentParser.getNewsFromJSON(jsonObjectEntry));
                            }
                            if (onSearchResultCallListener != null) {
                                onSearchResultCallListener.onSuccess(searchResultList, page);
                            }
                        } else {
                            // A reply with neither array is reported the same way as a null
                            // response.
                            if (onSearchResultCallListener != null) {
                                onSearchResultCallListener.onError(AppGridConfigModule.appGridConfig().
                                        getTranslation(R.string.ERROR_NO_RESPONSE));
                            }
                        }
                    } catch (Exception e) {
                        // Any failure, including one thrown inside ContentParser, discards the
                        // partly built list, so the caller gets either the full list or an error.
                        if (onSearchResultCallListener != null) {
                            onSearchResultCallListener.onError(AppGridConfigModule.appGridConfig().
                                    getTranslation(R.string.ERROR_INVALID_RESPONSE));
                        }
                    }
                } else {
                    if (onSearchResultCallListener != null) {
                        onSearchResultCallListener.onError(AppGridConfigModule.appGridConfig().
                                getTranslation(R.string.ERROR_NO_RESPONSE));
                    }
                }
            }
        });

    }


}
