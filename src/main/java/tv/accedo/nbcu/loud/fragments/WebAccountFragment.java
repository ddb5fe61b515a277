package tv.accedo.nbcu.loud.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import tv.accedo.nbcu.loud.activities.UserManagerActivity;
import tv.accedo.nbcu.loud.activities.base.BaseFilePickerActivity;
import tv.accedo.nbcu.loud.fragments.base.BaseFragment;
import tv.accedo.nbcu.loud.helper.GigyaHelper;
import tv.accedo.nbcu.loud.interfaces.OnLoginEventListener;
import tv.accedo.nbcu.loud.interfaces.OnRefreshMPXTokenListener;
import tv.accedo.nbcu.loud.interfaces.OnUserEventsListener;
import tv.accedo.nbcu.loud.managers.MPXAuthManager;
import tv.accedo.nbcu.loud.models.assets.User;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;

/**
 * A web page of the account site (account settings, set / forgot PIN) or of the help and info
 * pages, in a WebView. Pages that belong to the signed-in user are opened with the user's MPX
 * token as the "token" query parameter, as the middleware calls send it, after a refresh when it is
 * near expiry.
 * <p>
 * The page talks back through the JavaScript object "Android" (see PageInterface): "close" closes
 * the page (the close listener, or Back), "logout" signs the user out from the account page,
 * "contactSupport" opens the customer-support form, asking for a sign-in first. A file input
 * opens the system picker; BaseFilePickerActivity hands the result back through receiveFileValues.
 */
public class WebAccountFragment extends BaseFragment {

    private static final String ARG_URL = "url";
    private static final String ARG_IS_ACCOUNT_PAGE = "is_account_page";
    private static final String ARG_WITH_SESSION = "with_session";

    public interface OnWebAccountCloseListener {
        void onWebAccountClosed();
    }

    private WebView mWebView;
    private OnWebAccountCloseListener mOnWebAccountCloseListener;
    private ValueCallback<Uri[]> mFilePathCallback;

    /**
     * A page of the signed-in user's account, opened with the user's session.
     *
     * @param isAccountPage true for the account settings page, which may sign the user out
     */
    public static WebAccountFragment newInstance(String url, boolean isAccountPage) {
        return newInstance(url, isAccountPage, true);
    }

    /**
     * @param withSession false for public pages (help, about), which are opened without the token
     */
    public static WebAccountFragment newInstance(String url, boolean isAccountPage, boolean withSession) {
        WebAccountFragment fragment = new WebAccountFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putBoolean(ARG_IS_ACCOUNT_PAGE, isAccountPage);
        args.putBoolean(ARG_WITH_SESSION, withSession);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnWebAccountListener(OnWebAccountCloseListener onWebAccountCloseListener) {
        mOnWebAccountCloseListener = onWebAccountCloseListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mWebView = new WebView(getActivity());
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        }
        // Links stay in this view.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new FileChooserClient());
        mWebView.addJavascriptInterface(new PageInterface(), "Android");

        load(getArguments().getString(ARG_URL), getArguments().getBoolean(ARG_WITH_SESSION));
        return mWebView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mWebView != null) {
            mWebView.destroy();
        }
        mWebView = null;
    }

    /**
     * Opens the customer-support contact form with the user's session; the hosts call it once the
     * sign-in that contactSupport() asked for has succeeded.
     */
    public void openCustomerSupportRedirect() {
        load(AppGridConfigModule.appGridConfig().getHelpAndSupportContactRedirectURL(), true);
    }

    /**
     * The file picked for the page's file input; a null element means the pick was cancelled.
     */
    public void receiveFileValues(Uri[] result) {
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(result != null && result.length > 0 && result[0] != null ? result : null);
            mFilePathCallback = null;
        }
    }

    private void load(final String url, boolean withSession) {
        if (url == null || mWebView == null) {
            return;
        }
        if (!withSession || !GigyaHelper.isLoggedIn()) {
            mWebView.loadUrl(url);
            return;
        }
        MPXAuthManager.refreshToken(getActivity(), new OnRefreshMPXTokenListener() {
            @Override
            public void refreshNotRequired() {
                loadWithToken(url);
            }

            @Override
            public void refreshSuccess() {
                loadWithToken(url);
            }

            @Override
            public void refreshOnError(String message) {
                // The page then asks for a sign-in itself.
                if (mWebView != null) {
                    mWebView.loadUrl(url);
                }
            }
        });
    }

    private void loadWithToken(String url) {
        if (mWebView == null) {
            return;
        }
        User user = GigyaHelper.getUser(getActivity());
        if (user != null && user.getMpxToken() != null) {
            url = Uri.parse(url).buildUpon().appendQueryParameter("token", user.getMpxToken()).build().toString();
        }
        mWebView.loadUrl(url);
    }

    private void close() {
        if (mOnWebAccountCloseListener != null) {
            mOnWebAccountCloseListener.onWebAccountClosed();
        } else if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    private void contactSupport() {
        if (GigyaHelper.isLoggedIn()) {
            openCustomerSupportRedirect();
        } else if (getActivity() instanceof OnLoginEventListener) {
            ((OnLoginEventListener) getActivity()).openLogin(UserManagerActivity.LMode.MODE_EXPLICIT);
        }
    }

    private void logout() {
        if (getArguments().getBoolean(ARG_IS_ACCOUNT_PAGE) && getActivity() instanceof OnUserEventsListener) {
            ((OnUserEventsListener) getActivity()).logoutUser();
        }
    }

    /**
     * The page calls Android.onPageAction("close" | "logout" | "contactSupport"); the call arrives
     * on a WebView thread and is run on the main thread.
     */
    private class PageInterface {

        @JavascriptInterface
        public void onPageAction(final String action) {
            WebView webView = mWebView;
            if (webView == null) {
                return;
            }
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if ("close".equals(action)) {
                        close();
                    } else if ("logout".equals(action)) {
                        logout();
                    } else if ("contactSupport".equals(action)) {
                        contactSupport();
                    }
                }
            });
        }
    }

    /**
     * A file input opens the system picker for an image through the host activity, with the
     * request code that BaseFilePickerActivity answers; other hosts get no picker.
     */
    private class FileChooserClient extends WebChromeClient {

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            if (!(getActivity() instanceof BaseFilePickerActivity)) {
                return false;
            }
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
            }
            mFilePathCallback = filePathCallback;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            getActivity().startActivityForResult(intent, BaseFilePickerActivity.PICK_IMAGE_REQUEST_CODE);
            return true;
        }
    }
}
