/*
 * Shows the subscription offer screen, filling its texts from AppGridConfig translations and
 * choosing what the main button does from two things: whether the default catalogue is active and
 * whether a user is logged in. Outcomes go to the caller through OnSubscribeFinishListener.
 * Starting a purchase hands this fragment to the hosting BillingBaseActivity as its
 * PostPurchaseWorker, and a successful result opens SubscribeSuccessFragment, whose closing
 * finishes the flow. Network monitoring is wired up in onCreate and the listener is removed in
 * onDetach. updateState runs on every resume and after a cancelled registration, refreshing the
 * greeting and the sign-in button from the current login state.
 */
package tv.accedo.nbcu.loud.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.analytics.FacebookTracking;
import tv.accedo.nbcu.loud.analytics.MediaCom;
import tv.accedo.nbcu.loud.fragments.base.NonNavigationFragment;
import tv.accedo.nbcu.loud.helper.GigyaHelper;
import tv.accedo.nbcu.loud.iab.BillingBaseActivity;
import tv.accedo.nbcu.loud.iab.PostPurchaseWorker;
import tv.accedo.nbcu.loud.interfaces.OnNetworkListener;
import tv.accedo.nbcu.loud.managers.network.NetworkManager;
import tv.accedo.nbcu.loud.models.assets.User;
import tv.accedo.nbcu.loud.models.provider.AppGridConfig;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.utils.DeviceUtils;
import tv.accedo.nbcu.loud.utils.FontHolder;

public class SubscribeFragment extends NonNavigationFragment implements PostPurchaseWorker {
    private TextView textViewPromo1, textViewPromo2, textViewPromo3;
    private LinearLayout linearLayoutPersonalized;
    private TextView textViewPersonalized, textViewLegal;
    private Button buttonStartSubscription, buttonLater, buttonSignin;
    /**
     * Receives the flow's outcome; it is set through the setter and may stay null, which the Later
     * button and the shared login handler check before calling it.
     */
    private OnSubscribeFinishListener onSubscribeFinishListener;

    /**
     * Only a lost connection reacts, by showing the inherited no-network dialog; established and
     * in-progress events are ignored.
     */
    private OnNetworkListener onNetworkListener = new OnNetworkListener() {
        @Override
        public void connectionLost() {
            showNoNetworkDialog();
        }

        @Override
        public void connectionEstablished() {

        }

        @Override
        public void connectionCheckInProgress() {

        }
    };

    /**
     * Must be set before the user taps a button for clicks to reach the caller, since the click
     * handlers read this field at click time.
     */
    public void setOnSubscribeFinishListener(OnSubscribeFinishListener onSubscribeFinishListener) {
        this.onSubscribeFinishListener = onSubscribeFinishListener;
    }

    public SubscribeFragment() {

    }

    public static SubscribeFragment newInstance() {
        SubscribeFragment fragment = new SubscribeFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared monitor is configured with the hosting activity first, and the listener is
        // added before the monitor starts.
        NetworkManager.sharedNetworkConnectivity().configure(getActivity());
        NetworkManager.sharedNetworkConnectivity().addNetworkMonitorListener(onNetworkListener);
        NetworkManager.sharedNetworkConnectivity().startNetworkMonitor();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subscribe, container, false);

        linearLayoutPersonalized = (LinearLayout) view.findViewById(R.id.linearLayoutPersonalized);
        textViewPersonalized = (TextView) view.findViewById(R.id.textViewPersonalized);
        textViewPromo1 = (TextView) view.findViewById(R.id.textViewPromo1);
        textViewPromo2 = (TextView) view.findViewById(R.id.textViewPromo2);
        textViewPromo3 = (TextView) view.findViewById(R.id.textViewPromo3);
        textViewLegal = (TextView) view.findViewById(R.id.app_legal_description_text);
        buttonStartSubscription = (Button) view.findViewById(R.id.buttonStartSubscription);
        buttonSignin = (Button) view.findViewById(R.id.buttonSignin);
        buttonLater = (Button) view.findViewById(R.id.buttonLater);

        AppGridConfig appGridConfig = AppGridConfigModule.appGridConfig();
        textViewPromo1.setText(appGridConfig.getTranslation(R.string.SUBSCRIPTION_PROMO_1));
        // INVISIBLE rather than GONE keeps the two promo lines' space in the layout, so the
        // default catalogue shows only the first promo without the rest shifting.
        if (appGridConfig.isDefaultCatalogue()) {
            textViewPromo2.setVisibility(View.INVISIBLE);
            textViewPromo3.setVisibility(View.INVISIBLE);
        } else {
            textViewPromo2.setText(appGridConfig.getMonthlySubscriptionPrice());
            textViewPromo3.setText(appGridConfig.getTranslation(R.string.SUBSCRIPTION_PROMO_3));
        }

        textViewLegal.setText(appGridConfig.getTranslation(R.string.SPLASH_LEGAL_TEXT_TITLE));

        // Shared by the main button, when it acts as sign-in, and by the separate Sign in button;
        // it does nothing while no finish listener is set.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSubscribeFinishListener != null) {
                    onSubscribeFinishListener.onLoginClicked();
                }
            }
        };
        // Default catalogue and not logged in
        if (appGridConfig.isDefaultCatalogue() && !GigyaHelper.isLoggedIn()) {
            // Here the main button itself signs in, and the separate Sign in button gets no
            // handler; updateState keeps that button GONE in the default catalogue.
            buttonStartSubscription.setText(appGridConfig.getTranslation(R.string.SUBSCRIPTION_BUTTON_SIGN_IN));
            buttonStartSubscription.setOnClickListener(onClickListener);
        } else {
            // The returning-subscriber label is chosen only for a stored user whose subscription
            // has expired; a null user gets the standard start label.
            User user = GigyaHelper.getUser(getContext());
            buttonStartSubscription.setText(AppGridConfigModule.appGridConfig().getTranslation(
                    (user != null && user.isHasExpiredSubscription()) ? R.string.SUBSCRIPTION_BUTTON_START_RETURNING : R.string.SUBSCRIPTION_BUTTON_START
            ));
            buttonSignin.setText(appGridConfig.getTranslation(R.string.SUBSCRIPTION_BUTTON_SIGN_IN));
            buttonSignin.setOnClickListener(onClickListener);
            // The user is read again at click time, so a login made after the view was built
            // counts. A logged-in user goes straight to purchase, which requires the hosting
            // activity to be a BillingBaseActivity or the cast fails. Anyone else first gets the
            // registration dialog.
            buttonStartSubscription.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (GigyaHelper.getUser(getActivity()) != null) {
                        ((BillingBaseActivity) getActivity()).startPurchase(SubscribeFragment.this);
                    } else {
                        // Registration outcomes map onto this flow: a login request is forwarded,
                        // success ends the subscribe flow, and cancelling refreshes this screen
                        // through updateState.
                        RegisterFragment
                                .newInstance()
                                .setOnRegisterFinishListener(new RegisterFragment.OnRegisterFinishListener() {
                                    @Override
                                    public void onLoginClicked(RegisterFragment registerFragment) {
                                        onSubscribeFinishListener.onLoginClicked();
                                    }

                                    @Override
                                    public void onRegisterSucceeded(RegisterFragment registerFragment) {
                                        onSubscribeFinishListener.onSubscribeFinished();
                                    }

                                    @Override
                                    public void onRegisterCancelled(RegisterFragment registerFragment) {
                                        updateState();
                                    }
                                })
                                .show(getFragmentManager(), null);
                    }
                }
            });
        }

        buttonLater.setText(appGridConfig.getTranslation(R.string.SUBSCRIPTION_BUTTON_LATER));

        buttonSignin.setTypeface(FontHolder.getTypefaceById(getActivity(), R.string.sharp_sans_bold));
        buttonLater.setTypeface(FontHolder.getTypefaceById(getActivity(), R.string.sharp_sans_bold));
        buttonStartSubscription.setTypeface(FontHolder.getTypefaceById(getActivity(), R.string.sharp_sans_bold));

        // Later ends the flow without any purchase.
        buttonLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSubscribeFinishListener != null) {
                    onSubscribeFinishListener.onSubscribeFinished();
                }
            }
        });

        // The logo is only ever made visible here; when the flag is off it keeps whatever
        // visibility the layout gives it.
        if (appGridConfig.displayNBCLogo()) {
            View peacockLogo = view.findViewById(R.id.peacock_logo);
            peacockLogo.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public void onResume() {
        // Running updateState on every resume picks up login changes made while another screen was
        // on top.
        super.onResume();
        updateState();
    }

    /**
     * Logged in: the greeting shows the user's first name, unless there is none or the device is
     * the sw600dp tablet type, and Sign in is hidden. Not logged in: the greeting is hidden, and
     * Sign in shows only outside the default catalogue.
     */
    private void updateState() {
        if (GigyaHelper.isLoggedIn()) {
            // Show Content
            AppGridConfig appGridConfig = AppGridConfigModule.appGridConfig();
            // Assemble Name
            User user = GigyaHelper.getUser(getActivity());
            // Assemble Additional Text
            if (user.getFirstName() == null || DeviceUtils.getTabletType() == DeviceUtils.TabletType.sw600dp) {
                linearLayoutPersonalized.setVisibility(View.GONE);
            } else {
                linearLayoutPersonalized.setVisibility(View.VISIBLE);
                String welcome = appGridConfig.getTranslation(R.string.SUBSCRIPTION_WELCOMEBACK);
                // The translated text is a format pattern; for a logged-in first name of Ann, each
                // %s in it is replaced by Ann.
                textViewPersonalized.setText(String.format(welcome, user.getFirstName()));
            }
            // Sign in Button
            buttonSignin.setVisibility(View.GONE);
        } else {
            // Hide Additional Content
            linearLayoutPersonalized.setVisibility(View.GONE);
            // Signin button if necessary
            buttonSignin.setVisibility(AppGridConfigModule.appGridConfig().isDefaultCatalogue() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each attach records a splash page view; the second tracker is wrapped so that any
        // exception it throws is only logged and does not stop the attach.
        MediaCom.getInstance().splashPage();
        try {
            FacebookTracking.getInstance().splashPage("", "", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Only the listener is removed here; the shared monitor started in onCreate is left
        // running.
        NetworkManager.sharedNetworkConnectivity().removeNetworkMonitorListener(onNetworkListener);
    }

    /**
     * Called back for a purchase started from the main button. Only a true status reacts; false
     * leaves the screen as it is. On success the confirmation dialog opens, and closing it
     * finishes the subscribe flow.
     */
    @Override
    public void doPostPurchaseWork(boolean status) {
        if (status) {
            SubscribeSuccessFragment.newInstance()
                    .setOnDialogClosedListener(new SubscribeSuccessFragment.OnDialogClosedListener() {
                        @Override
                        public void onDialogClosed() {
                            onSubscribeFinishListener.onSubscribeFinished();
                        }
                    })
                    .show(getFragmentManager(), null);
        }
    }

    /**
     * Two outcomes: the flow is over, whether after purchase, registration or Later, or the user
     * asked to log in.
     */
    public interface OnSubscribeFinishListener {
        public void onSubscribeFinished();

        public void onLoginClicked();
    }
}
