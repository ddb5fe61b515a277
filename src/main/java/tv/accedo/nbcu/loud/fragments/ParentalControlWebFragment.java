/*
 * Gates playback of an episode behind a parental PIN, shown as a full-screen dialog that switches
 * between a PIN-entry panel and a message panel. Online, onActivityCreated fetches the user
 * account behind a progress dialog, and setupPinManagementUI uses the account's parental control
 * setting to pick one of three paths: pass straight through, ask for the PIN, or offer first-time
 * setup. Offline skips the fetch and reads the enable flag and stored PIN from AppPrefManager
 * instead. An entered PIN goes to verifyPINForMedia, which compares it locally when offline or
 * asks MPXPinManager when online. Results reach the host activity through OnGetPinMatchedListener
 * and OnPinWindowToggle, and only if the activity implements them.
 */
package tv.accedo.nbcu.loud.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.activities.UserManagerActivity;
import tv.accedo.nbcu.loud.fragments.base.HayuDialogFragment;
import tv.accedo.nbcu.loud.interfaces.IParentalControlFragment;
import tv.accedo.nbcu.loud.interfaces.OnGetPinMatchedListener;
import tv.accedo.nbcu.loud.interfaces.OnPinWindowToggle;
import tv.accedo.nbcu.loud.interfaces.OnUserAccountFetched;
import tv.accedo.nbcu.loud.interfaces.pinmanager.OnPGListener;
import tv.accedo.nbcu.loud.interfaces.pinmanager.OnPinVerifyListener;
import tv.accedo.nbcu.loud.managers.AppPrefManager;
import tv.accedo.nbcu.loud.managers.MPXAuthManager;
import tv.accedo.nbcu.loud.managers.MPXPinManager;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.models.assets.NBCUserAccount;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.module.ApplicationModule;
import tv.accedo.nbcu.loud.utils.DeviceUtils;
import tv.accedo.nbcu.loud.utils.PinEntryView;
import tv.accedo.nbcu.loud.views.StyledTextView;

/**
 * Fragment for setting parental controls. This includes both online and offline settings.
 */

public class ParentalControlWebFragment extends HayuDialogFragment implements View.OnClickListener, IParentalControlFragment {

    /**
     * Bundle key for the offline switch. Only a stored value of true selects offline mode, and it
     * is read once in onCreateView.
     */
    public static final String ARGUMENT_IS_OFFLINE = "is_offline";
    private View rootView;
    private RelativeLayout pin_control_ui;
    private RelativeLayout message_board;
    private StyledTextView parental_pin_header;
    private StyledTextView parental_pin_subheader;
    private PinEntryView pinEntryView;
    private Button setlater_pin_button;
    private Button close_parental_pin_ui;
    private StyledTextView parental_pin_message;
    private StyledTextView forgot_pin_label;
    private StyledTextView parental_pin_hint;
    private LinearLayout pin_controllers;
    private LinearLayout msg_btn_holder;

    /**
     * Taken from the arguments in setupPinManagementUI and handed back unchanged to onPinMatched.
     * It stays null until then, or if the arguments carry none.
     */
    private EpisodeModel episodeModel;
    private MPXPinManager mpxPinManager = MPXPinManager.getInstance();
    /**
     * Set only when the online account setting is neither "on" nor "off". It turns action_1, close
     * and set-later into a pass-through, and makes the forgot label open the set-PIN page instead
     * of the forgot-PIN page.
     */
    private boolean setPINForTheFirstTime = false;
    private StyledTextView message_header, message_subheader;
    private Button action_1, action_2;
    private Typeface MEDIUM_BOLD;
    private AppPrefManager prefManager;
    /**
     * Public. It comes from the arguments in onCreateView, so it reads false until the view has
     * been created.
     */
    public boolean isOffline;

    /**
     * Holds the progress dialog shown most recently. The account fetch and PIN verification both
     * overwrite it, and each callback dismisses whichever one is current.
     */
    private ProgressHUDContainerFragment progressHUD;

    /**
     * Pixel sizes read in onCreateView and used as margins whenever pin_controllers is laid out
     * again.
     */
    int smallPadding;
    int largePadding;
    int verySmallPadding;

    /**
     * Forwards both events to the host activity only if it implements OnPinWindowToggle. With no
     * activity, or an activity of another type, the event is dropped.
     */
    private OnPinWindowToggle onPinWindowToggle = new OnPinWindowToggle() {
        @Override
        public void onParentalPINFrameClosed(Fragment context) {

            if(getActivity()!=null && getActivity() instanceof OnPinWindowToggle) {

                ((OnPinWindowToggle)getActivity()).onParentalPINFrameClosed(context);
            }

        }

        @Override
        public void onParentalPINVerified(Fragment context) {
            if(getActivity()!=null && getActivity() instanceof OnPinWindowToggle) {

                ((OnPinWindowToggle)getActivity()).onParentalPINVerified(context);
            }
        }
    };

    /**
     * Sets no arguments. Without them the fragment runs online, and setupPinManagementUI makes the
     * PIN panel invisible once the account arrives.
     */
    public static ParentalControlWebFragment newInstance() {

        ParentalControlWebFragment fragment = new ParentalControlWebFragment();

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A full-screen theme with no title bar, so the dialog covers the whole screen.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        prefManager = AppPrefManager.getInstance(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_parental_control, container, false);
        // A clickable root consumes touches, so they do not fall through to views behind the
        // dialog.
        rootView.setClickable(true);
        // Missing arguments or a missing key both fall back to online mode.
        isOffline = getArguments()!=null &&  getArguments().containsKey(ARGUMENT_IS_OFFLINE) && getArguments().getBoolean(ARGUMENT_IS_OFFLINE, false);

        // The bold typeface is loaded from an asset whose path comes from a string resource. It is
        // applied to the action and set-later buttons.
        MEDIUM_BOLD=Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.sharp_sans_bold));

        pin_control_ui = (RelativeLayout) rootView.findViewById(R.id.pin_control_ui);

        message_board = (RelativeLayout) rootView.findViewById(R.id.message_board);
        message_header = (StyledTextView) rootView.findViewById(R.id.message_header);
        message_subheader = (StyledTextView) rootView.findViewById(R.id.message_subheader);
        action_1 = (Button) rootView.findViewById(R.id.action_1);
        action_2 = (Button) rootView.findViewById(R.id.action_2);
        action_1.setTypeface(MEDIUM_BOLD);
        action_2.setTypeface(MEDIUM_BOLD);
        action_1.setOnClickListener(this);
        action_2.setOnClickListener(this);
        msg_btn_holder = (LinearLayout) rootView.findViewById(R.id.btn_holder);

        pin_controllers = (LinearLayout) rootView.findViewById(R.id.pin_controllers);

        parental_pin_header = (StyledTextView) rootView.findViewById(R.id.parental_pin_header);
        parental_pin_subheader = (StyledTextView) rootView.findViewById(R.id.parental_pin_subheader);
        parental_pin_hint = (StyledTextView) rootView.findViewById(R.id.parental_pin_hint);
        close_parental_pin_ui = (Button) rootView.findViewById(R.id.close_parental_pin_ui);
        close_parental_pin_ui.setOnClickListener(this);
        setlater_pin_button = (Button) rootView.findViewById(R.id.setlater_pin_button);
        setlater_pin_button.setOnClickListener(this);
        setlater_pin_button.setTypeface(MEDIUM_BOLD);
        forgot_pin_label = (StyledTextView) rootView.findViewById(R.id.forgot_pin_label);
        forgot_pin_label.setOnClickListener(this);
        pinEntryView = (PinEntryView) rootView.findViewById(R.id.pin_entry_view);
        parental_pin_message = (StyledTextView) rootView.findViewById(R.id.parental_pin_message);

        smallPadding = (int) getActivity().getResources().getDimension(R.dimen.parental_control_small_padding);
        largePadding = (int) getActivity().getResources().getDimension(R.dimen.parental_control_large_padding);
        verySmallPadding = (int) getActivity().getResources().getDimension(R.dimen.parental_control_very_small_padding);

        // Any touch on the entry field hides the last mismatch message. Returning false lets the
        // field still handle the touch itself.
        pinEntryView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                parental_pin_message.setVisibility(View.INVISIBLE);
                return false;
            }
        });

        pinEntryView.setOnPinEnteredListener(new PinEntryView.OnPinEnteredListener() {
            @Override
            public void onPinEntered(String str) {

                // Length is checked on the field's current text, not on the str argument. For
                // example, "123" shows the empty-PIN toast and nothing is verified.
                if (pinEntryView.getText().toString().length() < 4) {

                    Toast.makeText(getActivity(), AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_EMPTY_PARENTAL_PIN), Toast.LENGTH_SHORT).show();
                    return;
                }

                String enteredPin= pinEntryView.getText().toString();

                // prefManager may be null if onCreate ran without an activity, so it is fetched
                // again here. If it is still null, the entered PIN is not verified at all.
                if(prefManager == null && getActivity() !=null) {
                    prefManager = AppPrefManager.getInstance(getActivity());
                }

                if(prefManager!= null) {

                    // The stored PIN is only compared in offline mode. The online path passes it
                    // along, but verification there goes through MPXPinManager.
                    String existingPIN = prefManager.getPinValue();

                    verifyPINForMedia(enteredPin, existingPIN);

                }
            }
        });

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both panels and the forgot link start hidden, and setupPinManagementUI decides which of
        // them to show.
        pin_control_ui.setVisibility(View.GONE);
        message_board.setVisibility(View.GONE);
        forgot_pin_label.setVisibility(View.GONE);
        // Offline mode skips the account fetch and its progress dialog entirely.
        if(isOffline){
            setupPinManagementUI(null);
            return;
        }
        progressHUD = ProgressHUDContainerFragment.newInstance (AppGridConfigModule.appGridConfig().getTranslation(R.string.FETCH_ACCOUNT_INFO));
        progressHUD.show(getChildFragmentManager(), ProgressHUDContainerFragment.class.getSimpleName());

        // On success, the account is saved and drives the UI. On error, a toast is shown, the
        // keyboard is hidden and the frame is closed through onParentalPINFrameClosed.
        MPXAuthManager.newInstance().fetchUserAcount(getContext(), new OnUserAccountFetched() {
            @Override
            public void onSuccess(NBCUserAccount account) {
                if (progressHUD != null) {
                    progressHUD.dismissAllowingStateLoss();
                }
                MPXAuthManager.saveNBCUserAccount(account);
                setupPinManagementUI(account);

            }

            @Override
            public void onError(String error) {
                if (progressHUD != null) {
                    progressHUD.dismissAllowingStateLoss();
                }
                if (getContext() != null) {
                    // The toast is wrapped in a try block, so a failure to show it does not stop
                    // the keyboard hide and the frame close below.
                    try {
                        Toast.makeText(getContext(), AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_FETCHING_ACCOUNT), Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                hideKeyboard(getActivity());
                if (onPinWindowToggle!= null) {
                    onPinWindowToggle.onParentalPINFrameClosed(ParentalControlWebFragment.this);
                }
            }
        });

    }

    /**
     * The account is only needed online. There, a null account or a null account entity returns
     * early and leaves both panels hidden. Offline callers pass null.
     */
    private void setupPinManagementUI(NBCUserAccount account) {
        NBCUserAccount.AccountEntity accountEntity=null;
        if(!isOffline){
            if(account==null){
                return;
            }
            accountEntity = account.getAccount();
            if(accountEntity==null){
                return;
            }
        }
        prefManager = AppPrefManager.getInstance(getActivity());
        Bundle args = getArguments();
        // Without arguments no episode is known, and the PIN panel is made invisible rather than
        // gone.
        if (args != null) {

            episodeModel = (EpisodeModel) args.getSerializable(UserManagerActivity.KEY_EPISODE_MODEL);
            if(isOffline){
                // Offline, the enabled flag leads to PIN entry. Otherwise the episode is passed
                // through at once, but only if the context implements OnGetPinMatchedListener.
                if(prefManager.getPinEnableFlag()){
                    showLabelsForPINEntry();
                }else {
                    if (getContext() instanceof OnGetPinMatchedListener) {
                        ((OnGetPinMatchedListener) getContext()).onPinMatched(episodeModel);
                    }
                }
            }else {
                // The setting is compared exactly. "off" passes through and "on" asks for the PIN.
                // Anything else, including null or "ON", is treated as no PIN set yet and starts
                // first-time setup.
                if (TextUtils.equals("off", accountEntity.getData().getParental_control_setting())) {
                    if (getActivity() instanceof OnGetPinMatchedListener) {
                        ((OnGetPinMatchedListener) getActivity()).onPinMatched(episodeModel);
                    }
                } else if (TextUtils.equals("on", accountEntity.getData().getParental_control_setting())) {
                    showLabelsForPINEntry();
                } else {
                    setPINForTheFirstTime = true;
                    setupPIN();
                }
            }
        } else {
            pin_control_ui.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Configures the PIN panel for entering an existing PIN, with no subheader and no set-later
     * button, and shows the forgot link. The controls are then pinned to the bottom centre using
     * the confirm-size dimensions.
     */
    private void showLabelsForPINEntry() {
        showParentalPINBoard();
        parental_pin_header.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.PARENTAL_PIN_ENTER_TITLE));
        parental_pin_header.setVisibility(View.VISIBLE);
        parental_pin_subheader.setVisibility(View.INVISIBLE);
        parental_pin_message.setVisibility(View.INVISIBLE);
        parental_pin_hint.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.PARENTAL_PIN_ENTRY_HINT_TEXT_TITLE));
        setlater_pin_button.setVisibility(View.GONE);

        int containerWidth = (int) getActivity().getResources().getDimension(R.dimen.parental_pin_confirm_container_width);
        int containerHeight = (int) getActivity().getResources().getDimension(R.dimen.parental_pin_confirm_container_height);
        RelativeLayout.LayoutParams params;
        if (DeviceUtils.isTablet()) {
            params = new RelativeLayout.LayoutParams(containerWidth, containerHeight);
        } else {
            params = new RelativeLayout.LayoutParams(containerWidth, containerHeight);
        }

        forgot_pin_label.setVisibility(View.VISIBLE);

        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Small side margins and a large top margin, with no bottom margin, since the block sits
        // on the parent's bottom edge.
        params.setMargins(smallPadding, largePadding, smallPadding, 0);
        pin_controllers.setLayoutParams(params);
    }

    /**
     * Configures the panel for first-time setup. The header and description are shown, the digit
     * field is hidden, a set-later button appears, and forgot_pin_label is relabelled as the
     * affirmative action that opens the set-PIN web page.
     */
    private void setupPIN() {
        showParentalPINBoard();
        parental_pin_header.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.SET_PARENTAL_PIN_TITLE));
        parental_pin_header.setVisibility(View.VISIBLE);
        parental_pin_subheader.setText(AppGridConfigModule.appGridConfig().getTranslation( R.string.SET_PARENTAL_PIN_DESCRIPTION_TITLE));
        parental_pin_subheader.setVisibility(View.VISIBLE);
        pinEntryView.setVisibility(View.GONE);
        setlater_pin_button.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.SET_LATER_TITLE));
        setlater_pin_button.setVisibility(View.VISIBLE);

        parental_pin_message.setVisibility(View.INVISIBLE);
        parental_pin_hint.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.SET_PARENTAL_PIN_NEW_DIGIT_TITLE));

        forgot_pin_label.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.SET_PARENTAL_PIN_AFFIRMATIVE));
        forgot_pin_label.setVisibility(View.VISIBLE);


        int containerWidth = (int) getActivity().getResources().getDimension(R.dimen.parental_pin_setup_container_width);
        int containerHeight = (int) getActivity().getResources().getDimension(R.dimen.parental_pin_setup_container_height);
        RelativeLayout.LayoutParams params;
        if (DeviceUtils.isTablet()) {
            params = new RelativeLayout.LayoutParams(containerWidth, containerHeight);
        } else {
            params = new RelativeLayout.LayoutParams(containerWidth, containerHeight);
        }

        // Placed above forgot_pin_label, so the setup controls stack over the affirmative link
        // rather than over the bottom edge.
        params.addRule(RelativeLayout.ABOVE, R.id.forgot_pin_label);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.setMargins(verySmallPadding, largePadding, verySmallPadding, 0);
        pin_controllers.setLayoutParams(params);

    }

    /**
     * Offline has no web flow for a forgotten PIN, so this only shows a message with a single OK
     * button. OK goes to action_1, which reruns setupPinManagementUI(null) and returns to PIN
     * entry.
     */
    private void showOfflinePinResetUI() {
        hideKeyboard(getActivity()); //Making sure the keyboard is hidden.
        showMessageBoard();
        message_header.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.PARENTAL_FORGOTTEN_PIN_TITLE));
        message_subheader.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.PARENTAL_FORGOTTEN_PIN_MESSAGE));
        action_1.setVisibility(View.VISIBLE);
        action_2.setVisibility(View.GONE);
        action_1.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.OK).toUpperCase());

        // OK is styled as the primary action with coral fill and white text.
        action_1.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.beyu_coral));
        action_1.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
    }

    /**
     * Switches to the message panel and clears any stale mismatch text left from the PIN panel.
     */
    private void showMessageBoard(){

        message_board.setVisibility(View.VISIBLE);
        pin_control_ui.setVisibility(View.GONE);
        parental_pin_message.setVisibility(View.INVISIBLE);
        message_header.setVisibility(View.VISIBLE);
        message_subheader.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves the inner views as they were. Callers set headers, hints and visibility afterwards.
     */
    private void showParentalPINBoard(){

        message_board.setVisibility(View.GONE);
        pin_control_ui.setVisibility(View.VISIBLE);
    }

    @Override

    public void onClick(View view) {

        switch (view.getId()){

            // During first-time setup, action_1 passes the episode through. Offline, it returns
            // from the forgotten-PIN message to PIN entry. Online, it reports the PIN as verified
            // to the host.
            case R.id.action_1:
                if(setPINForTheFirstTime){

                    if(getActivity() instanceof OnGetPinMatchedListener) {
                        ((OnGetPinMatchedListener)getActivity()).onPinMatched(episodeModel);
                    }
                    return;
                }
                if(isOffline){
                    setupPinManagementUI(null);
                }
                else if(onPinWindowToggle!=null){
                    onPinWindowToggle.onParentalPINVerified(ParentalControlWebFragment.this);
                }
                break;
            // Close and set-later share one path. During first-time setup, the episode is passed
            // through and, unless accounts are web-managed, parental control is switched OFF
            // through MPXPinManager without waiting for the result. Otherwise the frame is closed.
            case R.id.close_parental_pin_ui:
            case R.id.setlater_pin_button:
                hideKeyboard(getActivity()); //Making sure the keyboard is hidden.
                if(setPINForTheFirstTime){
                    if(getActivity() instanceof OnGetPinMatchedListener) {
                        ((OnGetPinMatchedListener)getActivity()).onPinMatched(episodeModel);
                    }
                    if(!AppGridConfigModule.appGridConfig().isUserAcountWeb()) {
                        mpxPinManager.setParentalControl(MPXPinManager.PGToggle.OFF, new OnPGListener() {
                            @Override
                            public void onSuccess(MPXPinManager.PGToggle state) {

                            }

                            @Override
                            public void onError(String err) {

                            }
                        });
                    }
                    return;
                }
                if(onPinWindowToggle!=null){
                    onPinWindowToggle.onParentalPINFrameClosed(ParentalControlWebFragment.this);
                }
                break;
            // Offline shows the reset message. Online opens the set-PIN or forgot-PIN web page in
            // root_pg_holder, chosen by setPINForTheFirstTime.
            case R.id.forgot_pin_label:
                if(isOffline){
                    showOfflinePinResetUI();
                    break;
                }
                WebAccountFragment webAccountFragment=WebAccountFragment.newInstance(setPINForTheFirstTime? AppGridConfigModule.appGridConfig().getUserAccountSetPinURL():AppGridConfigModule.appGridConfig().getUserAccountForgotPinURL(), false);
                webAccountFragment.setOnWebAccountListener(new WebAccountFragment.OnWebAccountCloseListener() {
                    @Override
                    public void onWebAccountClosed() {

                        // callOnClick runs the close path above. In setup mode, closing the web
                        // page therefore also passes the episode through.
                        close_parental_pin_ui.callOnClick();
                    }
                });
                getChildFragmentManager().beginTransaction().replace(R.id.root_pg_holder, webAccountFragment, WebAccountFragment.class.getSimpleName()).commit();

                break;

        }

    }

    /**
     * Shows a progress dialog, then checks the PIN: offline by string equality with the stored
     * value, online through MPXPinManager. A match passes the episode on and closes the frame. A
     * mismatch clears the field, shows an error and notifies the host through onPinError.
     */
    private void verifyPINForMedia(final String enteredPIN, String existingPIN) {

        progressHUD = ProgressHUDContainerFragment.newInstance(AppGridConfigModule.appGridConfig().getTranslation(R.string.PARENTAL_PIN_VERIFYING_PIN));
        progressHUD.show(getChildFragmentManager(), ProgressHUDContainerFragment.class.getSimpleName());
        if(isOffline){
            // Exact string equality: "0123" does not match "123", and a null stored PIN never
            // matches.
            if (enteredPIN.equals(existingPIN)) {

                if (progressHUD != null) {
                    progressHUD.dismissAllowingStateLoss();
                }
                // The frame is closed only when the activity implements OnGetPinMatchedListener.
                // Otherwise neither callback fires.
                if(getActivity() instanceof OnGetPinMatchedListener) {
                    ((OnGetPinMatchedListener)getActivity()).onPinMatched(episodeModel);
                    if(onPinWindowToggle!=null){
                        onPinWindowToggle.onParentalPINFrameClosed(ParentalControlWebFragment.this);
                    }
                }
            } else {

                if (progressHUD != null) {
                    progressHUD.dismissAllowingStateLoss();
                }
                pinEntryView.clearText();
                parental_pin_message.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_PARENTAL_PIN_MISMATCH));
                parental_pin_message.setVisibility(View.VISIBLE);
                if(getActivity() instanceof OnGetPinMatchedListener) {
                    ((OnGetPinMatchedListener)getActivity()).onPinError();
                }
            }
        }else {
            mpxPinManager.verifyPin(enteredPIN, new OnPinVerifyListener() {
                @Override
                public void onPinVerified() {

                    if (progressHUD != null) {
                        progressHUD.dismissAllowingStateLoss();
                    }
                    if(getActivity() instanceof OnGetPinMatchedListener) {
                        ((OnGetPinMatchedListener)getActivity()).onPinMatched(episodeModel);
                        if(onPinWindowToggle!=null){
                            onPinWindowToggle.onParentalPINFrameClosed(ParentalControlWebFragment.this);
                        }
                    }

                }

                @Override
                public void onPinError() {

                    if (progressHUD != null) {
                        progressHUD.dismissAllowingStateLoss();
                    }
                    pinEntryView.clearText();
                    parental_pin_message.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_PARENTAL_PIN_MISMATCH));
                    parental_pin_message.setVisibility(View.VISIBLE);
                    if(getActivity() instanceof OnGetPinMatchedListener) {
                        ((OnGetPinMatchedListener)getActivity()).onPinError();
                    }
                }

                @Override
                public void onError(String error) {

                    if (progressHUD != null) {
                        progressHUD.dismissAllowingStateLoss();
                    }
                    // A request failure, as distinct from a wrong PIN, shows the translated prefix
                    // followed by the raw error text. The entered PIN stays in the field, and the
                    // host is not told.
                    Toast.makeText(ApplicationModule.applicationContext(), AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_PARENTAL_PIN_VERIFY) + error, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Hides the keyboard before the base teardown runs.
        hideKeyboard(getActivity());
        super.onDestroy();
    }

    /**
     * Offline mode never shows the no-network dialog, because that path makes no account or PIN
     * requests.
     */
    @Override
    public void showNoNetworkDialog() {
        if(!isOffline){
            super.showNoNetworkDialog();
        }
    }

}
