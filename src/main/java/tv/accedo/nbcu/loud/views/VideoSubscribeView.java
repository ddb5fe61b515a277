/*
 * Shows a subscribe-to-watch prompt whose texts and click actions depend on the catalogue mode and
 * on whether a user is logged in. Each constructor calls init, which inflates the layout, finds
 * the three child views and calls setViewContent to fill them. When the catalogue is the default
 * one and nobody is logged in, only a sign-in button is shown, and it forwards to the listener.
 * Otherwise a title and login link appear, and the button opens registration or a not-allowed
 * dialog. updateViews re-checks whether the login link is visible after setup, after registration
 * events and whenever the window regains focus.
 */
package tv.accedo.nbcu.loud.views;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import hu.sydator.commons.tools.ComponentTools;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.fragments.RegisterFragment;
import tv.accedo.nbcu.loud.helper.GigyaHelper;
import tv.accedo.nbcu.loud.models.assets.User;

import static tv.accedo.nbcu.loud.module.AppGridConfigModule.appGridConfig;

public class VideoSubscribeView extends FrameLayout {
    /**
     * May stay null; every callback checks it first, so clicks before setOnVideoSubscribeListener
     * reach no host.
     */
    private OnVideoSubscribeListener onVideoSubscribeListener;
    private View rootView;
    private TextView textViewTitle;
    private TextView textViewLogin;
    private Button buttonStart;

    /**
     * Returns this so the call can be chained right after construction.
     */
    public VideoSubscribeView setOnVideoSubscribeListener(OnVideoSubscribeListener onVideoSubscribeListener) {
        this.onVideoSubscribeListener = onVideoSubscribeListener;
        return this;
    }

    public interface OnVideoSubscribeListener {
        void onLoginClicked();

        void onRegisterSucceeded();
    }

    public VideoSubscribeView(Context context) {
        super(context);

        // Skips init in the layout editor preview, so the preview shows an empty frame instead of
        // reading app config and login state.
        if (!isInEditMode()) {
            init(context, null);
        }
    }

    public VideoSubscribeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            init(context, attrs);
        }
    }

    public VideoSubscribeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (!isInEditMode()) {
            init(context, attrs);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VideoSubscribeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflated with attachToRoot false and then added explicitly, so the layout root becomes
        // this frame's only child.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_subscribe_to_watch, this, false);
        addView(rootView);

        textViewTitle = (TextView) rootView.findViewById(R.id.textViewTitle);
        textViewLogin = (TextView) rootView.findViewById(R.id.textViewLogin);
        buttonStart = (Button) rootView.findViewById(R.id.buttonStart);

        setViewContent();
    }

    /**
     * Public so it can be re-run after login or catalogue changes; each run replaces the button's
     * click listener.
     */
    public void setViewContent() {
        // One instance serves the sign-in button in one branch and the login link in the other, so
        // both reach onLoginClicked.
        final View.OnClickListener onLoginClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onVideoSubscribeListener != null) {
                    onVideoSubscribeListener.onLoginClicked();
                }
            }
        };

        // Default catalogue and logged out gives a sign-in-only button; any other combination
        // shows the full subscribe prompt.
        if (appGridConfig().isDefaultCatalogue() && !GigyaHelper.isLoggedIn()) {
            buttonStart.setText(appGridConfig().getTranslation(R.string.SUBSCRIPTION_BUTTON_SIGN_IN));
            buttonStart.setOnClickListener(onLoginClickListener);

            textViewTitle.setVisibility(GONE);
            textViewLogin.setVisibility(GONE);
        } else {
            textViewTitle.setVisibility(VISIBLE);
            textViewLogin.setVisibility(VISIBLE);

            textViewTitle.setText(appGridConfig().getTranslation(R.string.SUBSCRIBE_VIDEO_TITLE));
            textViewLogin.setText(appGridConfig().getTranslation(R.string.SUBSCRIBE_VIDEO_BUTTON_LOGIN));

            final User loggedIn = GigyaHelper.getUser(getContext());
            // The returning-user label needs a stored user with an expired subscription; a null
            // user gets the plain start label.
            buttonStart.setText(appGridConfig().getTranslation(loggedIn != null && loggedIn.isHasExpiredSubscription() ? R.string.SUBSCRIBE_VIDEO_BUTTON_START_RETURNING : R.string.SUBSCRIBE_VIDEO_BUTTON_START));

            textViewLogin.setOnClickListener(onLoginClickListener);

            buttonStart.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Resolves the hosting Activity from the view's context; if none is found the
                    // click does nothing.
                    Activity activity = ComponentTools.getActivityFromContext(getContext());
                    if (activity != null) {
                        // Checked again at click time, so a logged-in user in the default
                        // catalogue sees this dialog instead of registration.
                        if (appGridConfig().isDefaultCatalogue()) {
                            // Default catalogue: tell the user subscribing is not allowed here
                            final AlertDialog dialog = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT).create();
                            dialog.setMessage(appGridConfig().getTranslation(R.string.PORTABILITY_SUBSCRIPTION_NOT_ALLOWED));
                            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, appGridConfig().getTranslation(R.string.OK), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        } else {
                            // Registration is shown through the support fragment manager, so a
                            // host that is not a FragmentActivity gets no response.
                            if (activity instanceof FragmentActivity) {
                                RegisterFragment registerFragment = RegisterFragment.newInstance();
                                registerFragment.setOnRegisterFinishListener(new RegisterFragment.OnRegisterFinishListener() {
                                    @Override
                                    public void onLoginClicked(RegisterFragment registerFragment) {
                                        if (onVideoSubscribeListener != null) {
                                            onVideoSubscribeListener.onLoginClicked();
                                        }
                                        registerFragment.dismiss();
                                    }

                                    @Override
                                    public void onRegisterSucceeded(RegisterFragment registerFragment) {
                                        if (onVideoSubscribeListener != null) {
                                            onVideoSubscribeListener.onRegisterSucceeded();
                                        }
                                        // Re-evaluates the login link against the newly stored
                                        // user before the fragment is dismissed.
                                        updateViews();
                                        registerFragment.dismiss();
                                    }

                                    @Override
                                    public void onRegisterCancelled(RegisterFragment registerFragment) {
                                        // Cancelling only refreshes the login link; the fragment
                                        // is not dismissed from here.
                                        updateViews();
                                    }
                                }).show(((FragmentActivity) activity).getSupportFragmentManager(), null);
                            }
                        }
                    }
                }
            });
        }

        // Runs last and overrides the VISIBLE set above: for example, a non-default catalogue with
        // a stored user ends with the login link hidden.
        updateViews();
    }

    /**
     * Regaining focus, for example after a dialog closes, re-checks login state so the link is up
     * to date.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            updateViews();
        }
    }

    public void updateViews() {
        // VISIBLE only outside the default catalogue with no stored user; in the default catalogue
        // the link is always hidden.
        textViewLogin.setVisibility((!appGridConfig().isDefaultCatalogue() && GigyaHelper.getUser(getContext()) == null ? VISIBLE : GONE));
    }

    /**
     * Uses the login link if it has a listener, which only the full-prompt branch sets; otherwise
     * it clicks the start button, which is the sign-in button when logged out in the default
     * catalogue.
     */
    public void clickOnLogin() {
        if (textViewLogin != null && textViewLogin.hasOnClickListeners()) {
            textViewLogin.callOnClick();
        } else if (buttonStart != null) {
            buttonStart.callOnClick();
        }
    }
}
