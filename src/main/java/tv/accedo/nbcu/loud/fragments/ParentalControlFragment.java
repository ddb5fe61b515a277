/*
 * Runs a full-screen dialog that lets the user turn parental PIN protection on or off, change or
 * reset the PIN, or enter the PIN before an episode plays. The mode arrives in the fragment
 * arguments. Online, the user account is fetched first and its parental control setting steers the
 * CHECKPIN path; offline, the PIN and enable flag stored in AppPrefManager are used instead. Each
 * PIN typed into PinEntryView is counted in submit_counter and routed by mode, so two-step flows
 * take a first entry and then a confirmation before MPXPinManager is called. Outcomes reach the
 * host activity through its listener interfaces, and successful server changes are copied into the
 * preferences and the saved account, while the screen switches between a PIN entry panel and a
 * message board with up to two action buttons.
 */
package tv.accedo.nbcu.loud.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import tv.accedo.nbcu.loud.interfaces.OnPinResetListener;
import tv.accedo.nbcu.loud.interfaces.OnPinWindowToggle;
import tv.accedo.nbcu.loud.interfaces.OnUserAccountFetched;
import tv.accedo.nbcu.loud.interfaces.pinmanager.OnPGListener;
import tv.accedo.nbcu.loud.interfaces.pinmanager.OnPinSetListener;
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
 * Dialog fragment to show Parental Pin entry window.
 */
public class ParentalControlFragment extends HayuDialogFragment implements View.OnClickListener, IParentalControlFragment {
    private View rootView;
    /**
     * Set in onCreateView from the arguments. When true, PIN checks compare against the locally
     * stored value instead of the server, and the no-network dialog is suppressed.
     */
    public boolean isOffline;
    /**
     * Argument key for offline mode; if the key is absent or maps to false, the fragment runs
     * online.
     */
    public static final String ARGUMENT_IS_OFFLINE = "is_offline";
    /**
     * Assigned only in setupPinManagementUI. That call must come before any PIN submission,
     * because the entry listener and every success callback read it.
     */
    private AppPrefManager prefManager;
    /**
     * Read from the arguments only in CHECKPIN mode and handed back through onPinMatched; in other
     * modes it stays null.
     */
    private EpisodeModel episodeModel;
    /**
     * First PIN entry of a two-step flow, parsed to int so it can be compared with temp_pin.
     * Leading zeros are dropped, e.g. "0420" becomes 420, but two identical strings still give
     * equal ints. resetPINEntry sets it back to 0.
     */
    private int pin;
    /**
     * Second (confirming) entry, parsed the same way as pin and compared with it.
     */
    private int temp_pin;
    private PinEntryView pinEntryView;
    /**
     * Shared manager that performs the server calls for setting, resetting and verifying the PIN
     * and for toggling parental control.
     */
    private MPXPinManager mpxPinManager = MPXPinManager.getInstance();

    /*
    * ======== CONTENT INFLATOR VIEWS (controls) ===========
    * */
    private StyledTextView message_header, message_subheader;
    /**
     * Panel for result and confirmation messages; showMessageBoard and showParentalPINBoard keep
     * it and pin_control_ui from being visible together.
     */
    private RelativeLayout message_board;
    /**
     * Holds the message board's action buttons; activatePGControls and showPINDeactivationMessage
     * move it below the subheader.
     */
    private LinearLayout msg_btn_holder;
    /**
     * Container of the PIN entry controls; each step gives it new size, anchor and margin rules.
     */
    private LinearLayout pin_controllers;

    /**
     * Margins in whole pixels, read from dimen resources in onCreateView and reused by every
     * layout-param builder below.
     */
    int smallPadding;
    int largePadding;
    int verySmallPadding;

    /**
     * Forwards a PIN reset request to the activity only if it implements OnPinResetListener;
     * otherwise the request is silently dropped.
     */
    private OnPinResetListener onPinResetListener = new OnPinResetListener() {
        @Override
        public void onPINReset() {
            if (getActivity() != null && getActivity() instanceof OnPinResetListener) {
                ((OnPinResetListener) getActivity()).onPINReset();
            }
        }
    };

    /**
     * Relays close and verified events to the activity when it implements OnPinWindowToggle; if it
     * does not, or the fragment is detached, nothing happens.
     */
    private OnPinWindowToggle onPinWindowToggle = new OnPinWindowToggle() {
        @Override
        public void onParentalPINFrameClosed(Fragment fragment) {
            if (getActivity() != null && getActivity() instanceof OnPinWindowToggle) {
                ((OnPinWindowToggle) getActivity()).onParentalPINFrameClosed(fragment);
            }
        }

        @Override
        public void onParentalPINVerified(Fragment fragment) {
            if (getActivity() != null && getActivity() instanceof OnPinWindowToggle) {
                ((OnPinWindowToggle) getActivity()).onParentalPINVerified(fragment);
            }
        }
    };

    /**
     * Offline mode can work without a connection, so the inherited no-network dialog is only shown
     * online.
     */
    @Override
    public void showNoNetworkDialog() {
        if (!isOffline)
            super.showNoNetworkDialog();
    }

    /**
     * Values of mode, read from the arguments under UserManagerActivity.KEY_PG_MODE.
     * ACTIVATE_FIRST_TIME is also assigned internally when CHECKPIN finds the account setting is
     * neither "on" nor "off".
     */
    public class PINEntryModes {
        public static final int ACTIVATE = 1;
        public static final int DEACTIVATE = 2;
        public static final int CHANGE = 3;
        public static final int RESET = 4;
        public static final int CHECKPIN = 5;
        public static final int ACTIVATE_FIRST_TIME = 6;
    }

    /**
     * Stays -1 until setupPinManagementUI reads the arguments; a value matching no constant makes
     * the entry listener ignore submissions.
     */
    int mode = -1;

    /**
     * action_1 and action_2 mean different things per screen (Cancel/turn off, OK, Done); onClick
     * decides what they do from mode and isOffline.
     */
    private Button action_1, action_2;
    private Button setlater_pin_button;
    private RelativeLayout pin_control_ui;
    private Button close_parental_pin_ui;
    private StyledTextView parental_pin_header, parental_pin_subheader, parental_pin_message, parental_pin_hint, forgot_pin_label;
    /**
     * Single HUD reference; each flow replaces it before showing a new one, and callbacks dismiss
     * whichever instance is current.
     */
    private ProgressHUDContainerFragment progressHUD;
    /**
     * Accepted submissions in the current flow: 1 means first entry, 2 means confirmation.
     * Handlers decrement it on mismatch or failure so the same step repeats, and resetPINEntry
     * sets it to 0.
     */
    private int submit_counter = 0;


    /**
     * Bold typeface loaded from assets in onCreateView and applied to the three buttons.
     */
    private Typeface MEDIUM_BOLD;


    /**
     * Sets no arguments. The caller must supply the mode, offline flag and, for CHECKPIN, the
     * episode; without arguments setupPinManagementUI only makes the PIN panel invisible.
     */
    public static ParentalControlFragment newInstance() {
        ParentalControlFragment frag = new ParentalControlFragment();
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen light theme without a title bar, so the dialog covers the whole screen.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Light_NoTitleBar_Fullscreen);

    }

    @Override
    public void onDestroy() {
        // Hides the keyboard before teardown, as the other exit paths in this class also do.
        hideKeyboard(getActivity());
        super.onDestroy();
    }

    /*
    * onCreateView of the Fragment
    * Initialization of views is done here
    * */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_parental_control, container, false);
        // A clickable root consumes touches so they do not pass through to views behind the
        // dialog.
        rootView.setClickable(true);
        // True only when the key is present and holds true; missing arguments mean online.
        isOffline = getArguments() != null &&
                getArguments().containsKey(ARGUMENT_IS_OFFLINE) &&
                getArguments().getBoolean(ARGUMENT_IS_OFFLINE, false);
        MEDIUM_BOLD = Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.sharp_sans_bold));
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

        message_header.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string
                .SET_PARENTAL_PIN_TITLE));
        message_subheader.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string
                .SET_PARENTAL_PIN_DESCRIPTION_TITLE));
        setlater_pin_button.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string
                .SET_LATER_TITLE));
        parental_pin_hint.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string
                .SET_PARENTAL_PIN_DIGIT_TITLE));
        forgot_pin_label.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string
                .ERROR_PARENTAL_PIN_FORGOT));

        // getDimension returns pixels as a float; the cast truncates, e.g. 12.75 becomes 12.
        smallPadding = (int) getActivity().getResources().getDimension(R.dimen
                .parental_control_small_padding);
        largePadding = (int) getActivity().getResources().getDimension(R.dimen
                .parental_control_large_padding);
        verySmallPadding = (int) getActivity().getResources().getDimension(R.dimen
                .parental_control_very_small_padding);


        // Hides a previous error as soon as the user touches the entry field. Returning false lets
        // PinEntryView still handle the touch itself.
        pinEntryView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                parental_pin_message.setVisibility(View.INVISIBLE);
                return false;
            }
        });

        pinEntryView.setOnPinEnteredListener(new PinEntryView.OnPinEnteredListener() {
            @Override 
            public void onPinEntered(String pin) {
                // Checks the length of the view's current text rather than the callback argument.
                // Entries shorter than 4 characters only show a toast and are not counted.
                if (pinEntryView.getText().toString().length() < 4) {
                    Toast.makeText(getActivity(), AppGridConfigModule.appGridConfig().getTranslation(R
                            .string.ERROR_EMPTY_PARENTAL_PIN), Toast.LENGTH_SHORT).show();
                } else {
                    String pinDigit = pinEntryView.getText().toString();
                    // Counted before dispatch, so the handlers see 1 for a first entry and 2 for a
                    // confirmation.
                    submit_counter++;
                    // Stored PIN, used for the offline media check and for the first step of
                    // CHANGE.
                    String secretPin = prefManager.getPinValue();
                    switch (mode) {
                        case PINEntryModes.ACTIVATE:
                            activatePIN(pinDigit);
                            break;
                        case PINEntryModes.DEACTIVATE:
                            deactivatePIN(pinDigit);
                            break;
                        case PINEntryModes.CHANGE:
                            // CHANGE trace: with "1234" stored, typing "1234" makes the counter 1,
                            // the check passes, and changePIN records it and asks for a new PIN.
                            // Typing "5678" makes the counter 2, and changePIN sends it. A wrong
                            // first entry shows the mismatch error and returns the counter to 0.
                            if (submit_counter == 2) {
                                changePIN(pinDigit);
                            } else {
                                if (secretPin.equals(pinDigit)) {
                                    changePIN(pinDigit);
                                } else {
                                    parental_pin_message.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_PARENTAL_PIN_MISMATCH));
                                    parental_pin_message.setVisibility(View.VISIBLE);
                                    submit_counter--;
                                }

                            }
                            break;
                        case PINEntryModes.RESET:
                            // Re enter new Pin and confirm;
                            resetUserPIN(pinDigit);

                            break;
                        // Media check: compares locally offline, or asks the server online.
                        case PINEntryModes.CHECKPIN:
                            verifyPINForMedia(pinDigit, secretPin);
                            break;
                        // Runs the same two-step entry as ACTIVATE.
                        case PINEntryModes.ACTIVATE_FIRST_TIME:
                            activatePIN(pinDigit);
                            break;
                    }
                }
            }
        });

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both panels and the forgot label stay hidden until setupPinManagementUI decides which
        // screen applies.
        pin_control_ui.setVisibility(View.GONE);
        message_board.setVisibility(View.GONE);
        forgot_pin_label.setVisibility(View.GONE);

        // Offline Mode support
        if (isOffline) {
            // Offline needs no account, so the UI is set up at once from stored preferences.
            setupPinManagementUI(null);
        } else {
            // Online mode support
            progressHUD = ProgressHUDContainerFragment.newInstance(AppGridConfigModule
                    .appGridConfig().getTranslation(R.string
                    .FETCH_ACCOUNT_INFO));
            progressHUD.show(getChildFragmentManager(), ProgressHUDContainerFragment.class.getSimpleName());
            // Online, the account is fetched before anything is shown. Success saves it and builds
            // the UI from it; failure shows a toast and closes the window through
            // onParentalPINFrameClosed.
            MPXAuthManager.newInstance().fetchUserAcount(getContext(), new OnUserAccountFetched() {
                @Override
                public void onSuccess(NBCUserAccount userAccount) {
                    if (progressHUD != null)
                        progressHUD.dismiss();
                    // Saved before setup so the success callbacks that later read
                    // getNBCUserAccount update this fresh copy.
                    MPXAuthManager.saveNBCUserAccount(userAccount);
                    setupPinManagementUI(userAccount);
                }

                @Override
                public void onError(String error) {
                    if (progressHUD != null)
                        progressHUD.dismiss();
                    // Any exception from the toast is printed and swallowed, so the keyboard is
                    // still hidden and the close callback still runs.
                    try {
                        if (getContext() != null) {
                            Toast.makeText(getContext(), AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_FETCHING_ACCOUNT), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    hideKeyboard(getActivity());
                    if (onPinWindowToggle != null) {
                        onPinWindowToggle.onParentalPINFrameClosed(ParentalControlFragment.this);
                    }
                }
            });
        }

    }

    /*
    * Pin Management UI setup is done here.
    * */
    private void setupPinManagementUI(NBCUserAccount nbcUserAccount) {
        // Online, both the account and its AccountEntity are required; if either is null the
        // method returns and both panels stay hidden. Offline passes null and skips these checks.
        NBCUserAccount.AccountEntity accountEntity = null;
        if (!isOffline) {
            // Online mode support
            if (nbcUserAccount == null)
                return;
            accountEntity = nbcUserAccount.getAccount();
            if (accountEntity == null)
                return;
        }
        prefManager = AppPrefManager.getInstance(getActivity());
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt returns 0 when the key is missing, and 0 matches no mode, so no screen is set
            // up.
            mode = bundle.getInt(UserManagerActivity.KEY_PG_MODE);
            // RESET shows the new-PIN layout, ACTIVATE the setup layout, and DEACTIVATE a
            // confirmation message first; CHECKPIN decides below whether a PIN is needed at all.
            if (mode == PINEntryModes.RESET) {
                resetPIN();
            } else if (mode == PINEntryModes.ACTIVATE) {
                setupPIN();
            } else if (mode == PINEntryModes.DEACTIVATE) {
                //Show the homepage and pre deactivate message
                showPreDeactivationMessage();
            } else if (mode == PINEntryModes.CHANGE) {

            } else if (mode == PINEntryModes.CHECKPIN) {
                episodeModel = (EpisodeModel) bundle.getSerializable(UserManagerActivity.KEY_EPISODE_MODEL);
                // Offline, the stored enable flag decides. When enabled, the PIN is asked for;
                // otherwise the episode is released at once through the context's listener.
                if (isOffline) {
                    if (prefManager.getPinEnableFlag()) {
                        showLabelsForPINEntry();
                    } else {
                        if (getContext() instanceof OnGetPinMatchedListener)
                            ((OnGetPinMatchedListener) getContext()).onPinMatched(episodeModel);
                    }
                } else {
                    // Online, the account setting decides. TextUtils.equals is false for null, so
                    // "off" passes through, "on" asks for the PIN, and anything else, including
                    // null, starts the first-time setup.
                    if (TextUtils.equals("off", accountEntity.getData().getParental_control_setting())) {
                        if (getActivity() instanceof OnGetPinMatchedListener) {
                            ((OnGetPinMatchedListener) getActivity()).onPinMatched(episodeModel);
                        }
                    } else {
                        if (TextUtils.equals("on", accountEntity.getData().getParental_control_setting())) {
                            showLabelsForPINEntry();
                        } else {
                            // No setting yet: show the first-time set up PIN flow.
                            mode = PINEntryModes.ACTIVATE_FIRST_TIME;
                            setupPIN();
                        }
                    }
                }
            }
        } else {
            // Without arguments no mode is known, so the PIN panel is left invisible.
            pin_control_ui.setVisibility(View.INVISIBLE);
        }
    }

    /*
    * Turn off parental control pre-deactivation message.
    * */
    private void showPreDeactivationMessage() {
        // Confirmation screen before turning parental control off. action_2 leads to PIN entry;
        // action_1 (Cancel) falls into onClick's last branch, which sends onParentalPINVerified to
        // the activity.
        showMessageBoard();
        action_1.setVisibility(View.VISIBLE);
        action_2.setVisibility(View.VISIBLE);
        message_header.setText(AppGridConfigModule.appGridConfig()
                .getTranslation(R.string
                .PARENTAL_PIN_TURN_OFF_TITLE));
        message_subheader.setText(AppGridConfigModule.appGridConfig()
                .getTranslation(R.string
                .PARENTAL_PIN_TURN_OFF_DESCRIPTION_TITLE));
        action_1.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string
                .CANCEL).toUpperCase());
        // The Cancel button uses an outlined drawable, while the confirm button gets a solid coral
        // background color.
        action_1.setBackgroundResource(R.drawable.beyu_coral_rect_shape);
        action_1.setTextColor(ContextCompat.getColor(getActivity(), R.color.beyu_coral));
        action_2.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.PARENTAL_PIN_TURN_OFF_BUTTON_TITLE).toUpperCase());
        action_2.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.beyu_coral));
        action_2.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
    }

    /*
    * Before entry of previous parental control pin, following methods are called/
    * */
    private void showLabelsForPINEntry() {
        // PIN entry screen for CHECKPIN and for confirming a turn-off. It hides the subheader, the
        // error and set-later, shows the forgot label, and anchors the controls at the bottom
        // center using the confirm-size dimens.
        showParentalPINBoard();
        parental_pin_header.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string
                .PARENTAL_PIN_ENTER_TITLE));
        parental_pin_header.setVisibility(View.VISIBLE);
        parental_pin_subheader.setVisibility(View.INVISIBLE);
        parental_pin_message.setVisibility(View.INVISIBLE);
        parental_pin_hint.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.PARENTAL_PIN_ENTRY_HINT_TEXT_TITLE));
        setlater_pin_button.setVisibility(View.GONE);
        int w = (int) getActivity().getResources().getDimension(R.dimen
                .parental_pin_confirm_container_width);
        int h = (int) getActivity().getResources().getDimension(R.dimen
                .parental_pin_confirm_container_height);

        RelativeLayout.LayoutParams layoutParams;
        if (DeviceUtils.isTablet()) {
            layoutParams = new RelativeLayout.LayoutParams(w, h);
        } else {
            layoutParams = new RelativeLayout.LayoutParams(w, h);
        }
        forgot_pin_label.setVisibility(View.VISIBLE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.setMargins(smallPadding, largePadding, smallPadding, 0);
        pin_controllers.setLayoutParams(layoutParams);
    }

    /**
     * Layout for the RESET flow. The forgot label is hidden here, and the controls are positioned
     * relative to it with the forgot-pin dimens.
     */
    private void resetPIN() {
        showParentalPINBoard();
        forgot_pin_label.setVisibility(View.GONE);
        int w = (int) getActivity().getResources().getDimension(R.dimen
                .forgot_pin_container_width);
        int h = (int) getActivity().getResources().getDimension(R.dimen
                .forgot_pin_container_height);

        RelativeLayout.LayoutParams layoutParams;
        if (DeviceUtils.isTablet()) {
            layoutParams = new RelativeLayout.LayoutParams(w, h);
        } else {
            layoutParams = new RelativeLayout.LayoutParams(w, h);
        }
        layoutParams.addRule(RelativeLayout.BELOW, R.id.forgot_pin_label);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.setMargins(smallPadding, largePadding, smallPadding, 0);
        pin_controllers.setLayoutParams(layoutParams);
    }


    /**
     * Setup screen for ACTIVATE and ACTIVATE_FIRST_TIME. In first-time mode the entry field is
     * hidden and set-later is shown, so the user either postpones or taps the forgot label. That
     * tap switches mode to ACTIVATE and calls this again, which now shows the field.
     */
    private void setupPIN() {
        showParentalPINBoard();
        parental_pin_header.setVisibility(View.VISIBLE);
        parental_pin_subheader.setVisibility(View.VISIBLE);
        if (mode == PINEntryModes.ACTIVATE_FIRST_TIME) {
            pinEntryView.setVisibility(View.GONE);
            setlater_pin_button.setVisibility(View.VISIBLE);
        } else {
            pinEntryView.setVisibility(View.VISIBLE);
            setlater_pin_button.setVisibility(View.GONE);
        }
        parental_pin_header.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string
                .SET_PARENTAL_PIN_TITLE));
        parental_pin_subheader.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string
                .SET_PARENTAL_PIN_DESCRIPTION_TITLE));
        parental_pin_message.setVisibility(View.INVISIBLE);
        parental_pin_hint.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string
                .SET_PARENTAL_PIN_NEW_DIGIT_TITLE));
        forgot_pin_label.setVisibility(View.VISIBLE);

        int w = (int) getActivity().getResources().getDimension(R.dimen
                .parental_pin_setup_container_width);
        int h = (int) getActivity().getResources().getDimension(R.dimen
                .parental_pin_setup_container_height);

        RelativeLayout.LayoutParams layoutParams;
        if (DeviceUtils.isTablet()) {
            layoutParams = new RelativeLayout.LayoutParams(w, h);
        } else {
            layoutParams = new RelativeLayout.LayoutParams(w, h);
        }
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.forgot_pin_label);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // The setup layout uses the very small horizontal margin instead of smallPadding.
        layoutParams.setMargins(verySmallPadding, largePadding, verySmallPadding, 0);
        pin_controllers.setLayoutParams(layoutParams);
    }


    /*
    * Forgotten PIN message, shown only in offline mode.
    * */
    private void showOfflinePinResetUI() {
        // Reached only from the forgot label in offline mode. In offline CHECKPIN mode, OK reruns
        // setupPinManagementUI(null) and returns to PIN entry; in other modes action_1 reports
        // onParentalPINVerified.
        hideKeyboard(getActivity());
        showMessageBoard();
        message_header.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.PARENTAL_FORGOTTEN_PIN_TITLE));
        message_subheader.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.PARENTAL_FORGOTTEN_PIN_MESSAGE));
        action_1.setVisibility(View.VISIBLE);
        action_2.setVisibility(View.GONE);


        action_1.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.OK).toUpperCase());
        action_1.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.beyu_coral));
        action_1.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));


    }

    /*
    * Method to reset pins entry layout state.
    * */
    private void resetPINEntry() {
        // The header goes back to "enter PIN" when a PIN is stored, and to "set PIN" otherwise.
        if (prefManager.getPinValue() != null)
            parental_pin_header.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.PARENTAL_PIN_ENTER_TITLE));
        else
            parental_pin_header.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.SET_PARENTAL_PIN_TITLE));
        // Hides the entry panel and clears all two-step state, so the next flow starts again at
        // submission 1. It runs after each successful activate, change, reset or turn-off.
        pin_control_ui.setVisibility(View.INVISIBLE);
        submit_counter = 0;
        temp_pin = 0;
        pin = 0;
        pinEntryView.clearText();
    }

    /**
     * Switches to the message board, hiding the PIN panel and any stale error text.
     */
    private void showMessageBoard() {
        message_board.setVisibility(View.VISIBLE);
        pin_control_ui.setVisibility(View.GONE);
        parental_pin_message.setVisibility(View.INVISIBLE);
        message_header.setVisibility(View.VISIBLE);
        message_subheader.setVisibility(View.VISIBLE);
    }

    /**
     * Opposite of showMessageBoard: shows the PIN panel and hides the message board.
     */
    private void showParentalPINBoard() {
        message_board.setVisibility(View.GONE);
        pin_control_ui.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_1:
                // In first-time mode, action_1 releases the episode to the activity without a PIN.
                if (mode == PINEntryModes.ACTIVATE_FIRST_TIME) {
                    if (getActivity() instanceof OnGetPinMatchedListener) {
                        ((OnGetPinMatchedListener) getActivity()).onPinMatched(episodeModel);
                    }
                } else if (isOffline && mode == PINEntryModes.CHECKPIN) {
                    // Handling the OPTION 1 event for offline Mode
                    setupPinManagementUI(null);
                } else {
                    // All other action_1 presses, such as Done after activation, OK after
                    // turn-off, or Cancel before turn-off, report onParentalPINVerified.
                    if (onPinWindowToggle != null)
                        onPinWindowToggle.onParentalPINVerified(this);
                }
                break;
            case R.id.action_2:
                // Handling the OPTION 2 event for various Modes
                switch (mode) {
                    case PINEntryModes.DEACTIVATE:
                        showLabelsForPINEntry();
                        break;
                }
                break;
            case R.id.close_parental_pin_ui:
            case R.id.setlater_pin_button:
                /*
                * Handling the close on page event.
                * */
                hideKeyboard(getActivity());
                // Set-later in first-time mode releases the episode first, then asks the server to
                // switch parental control off. Both callbacks are empty, so the result of that
                // call changes nothing here.
                if (mode == PINEntryModes.ACTIVATE_FIRST_TIME) {
                    // Set up later -> Turning off the pg by default; Pass the callback to Activity....
                    if (getActivity() instanceof OnGetPinMatchedListener) {
                        ((OnGetPinMatchedListener) getActivity()).onPinMatched(episodeModel);
                    }
                    mpxPinManager.setParentalControl(MPXPinManager.PGToggle.OFF, new OnPGListener() {
                        @Override
                        public void onSuccess(MPXPinManager.PGToggle state) {
                        }

                        @Override
                        public void onError(String error) {
                        }
                    });
                } else {
                    // In every other mode, closing or set-later just closes the window.
                    if (onPinWindowToggle != null) {
                        onPinWindowToggle.onParentalPINFrameClosed(this);
                    }
                }

                break;
            case R.id.forgot_pin_label:
                // Offline only shows the forgotten-PIN message. Online, in first-time mode, the
                // label starts PIN setup by switching to ACTIVATE; in any other online mode it
                // asks the activity to start a reset.
                if (isOffline) {
                    showOfflinePinResetUI();
                } else {
                    // FIRST TIME Activation : SETUP PIN
                    if (mode == PINEntryModes.ACTIVATE_FIRST_TIME) {
                        mode = PINEntryModes.ACTIVATE;
                        setupPIN();
                    } else {
                        if (onPinResetListener != null)
                            onPinResetListener.onPINReset();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows a HUD for both paths. A match sends onPinMatched followed by onParentalPINFrameClosed,
     * both only when the activity implements OnGetPinMatchedListener. A mismatch clears the field,
     * shows the error and sends onPinError.
     */
    private void verifyPINForMedia(String pinDigit, String secretPin) {
        progressHUD = ProgressHUDContainerFragment.newInstance(AppGridConfigModule.appGridConfig().getTranslation(R.string.PARENTAL_PIN_VERIFYING_PIN));
        progressHUD.show(getChildFragmentManager(), ProgressHUDContainerFragment.class.getSimpleName());

        if (isOffline) {
            // String.equals returns false for a null stored PIN, so having no stored PIN counts as
            // a mismatch.
            if (pinDigit.equals(secretPin)) {
                if (progressHUD != null)
                    progressHUD.dismiss();
                if (getActivity() instanceof OnGetPinMatchedListener) {
                    ((OnGetPinMatchedListener) getActivity()).onPinMatched(episodeModel);
                    if (onPinWindowToggle != null) {
                        onPinWindowToggle.onParentalPINFrameClosed(this);
                    }
                }
            } else {
                if (progressHUD != null)
                    progressHUD.dismiss();
                pinEntryView.clearText();
                parental_pin_message.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_PARENTAL_PIN_MISMATCH));
                parental_pin_message.setVisibility(View.VISIBLE);
                if (getActivity() instanceof OnGetPinMatchedListener) {
                    ((OnGetPinMatchedListener) getActivity()).onPinError();
                }
            }
        } else {
            mpxPinManager.verifyPin(pinDigit, new OnPinVerifyListener() {
                @Override
                public void onPinVerified() {
                    if (progressHUD != null)
                        progressHUD.dismiss();
                    if (getActivity() instanceof OnGetPinMatchedListener) {
                        ((OnGetPinMatchedListener) getActivity()).onPinMatched(episodeModel);
                        if (onPinWindowToggle != null)
                            onPinWindowToggle.onParentalPINFrameClosed(ParentalControlFragment.this);
                    }
                }

                @Override
                public void onPinError() {
                    if (progressHUD != null)
                        progressHUD.dismiss();
                    pinEntryView.clearText();
                    parental_pin_message.setText(AppGridConfigModule.appGridConfig().getTranslation(R
                            .string.ERROR_PARENTAL_PIN_MISMATCH));
                    parental_pin_message.setVisibility(View.VISIBLE);
                    if (getActivity() instanceof OnGetPinMatchedListener) {
                        ((OnGetPinMatchedListener) getActivity()).onPinError();
                    }
                }

                // A request failure only shows a toast with the error appended; the field keeps
                // its text and the window stays open for another try.
                @Override
                public void onError(String error) {
                    if (progressHUD != null)
                        progressHUD.dismiss();
                    // Uses the application context rather than getActivity(), so the toast does
                    // not depend on the fragment still being attached.
                    Toast.makeText(ApplicationModule.applicationContext(), AppGridConfigModule.appGridConfig().getTranslation(R
                            .string.ERROR_PARENTAL_PIN_VERIFY) + error, Toast.LENGTH_LONG).show();
                }
            });
        }

    }

    /*
    * This method is called during de activation flow, once the PG setting is turned off.
    * */
    private void showPINDeactivationMessage() {
        // Shown after a successful turn-off. The single OK button reaches onClick's last branch
        // and reports onParentalPINVerified.
        showMessageBoard();
        message_header.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string
                .PARENTAL_PIN_TURN_OFF_HEADER_TITLE));
        message_subheader.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.PARENTAL_PIN_TURN_ON_DESCRIPTION_TITLE));
        action_1.setVisibility(View.VISIBLE);
        action_2.setVisibility(View.GONE);

        String OKLabel = AppGridConfigModule.appGridConfig().getTranslation(R.string.OK).toUpperCase();

        action_1.setText(OKLabel);
        action_1.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.beyu_coral));
        action_1.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        // setTextSize(float) takes scaled pixels, so this is 13.5sp.
        action_1.setTextSize(13.5F);


        int w = (int) getActivity().getResources().getDimension(R.dimen
                .activate_pg_container_width);
        int h = (int) getActivity().getResources().getDimension(R.dimen
                .activate_pg_container_height);

        RelativeLayout.LayoutParams layoutParams;
        if (DeviceUtils.isTablet()) {
            layoutParams = new RelativeLayout.LayoutParams(w, h);
        } else {
            layoutParams = new RelativeLayout.LayoutParams(w, h);
        }
        // Places the button holder just below the subheader text.
        layoutParams.addRule(RelativeLayout.BELOW, R.id.message_subheader);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.setMargins(smallPadding, largePadding, smallPadding, 0);
        msg_btn_holder.setLayoutParams(layoutParams);
    }

    /*
    * RESET SEQUENCE
    * The new PIN is entered twice and, if both entries match, reset on the server.
    * */
    private void resetUserPIN(String pinDigit) {
        // Two-step new PIN, then a server reset. Trace: "1111" makes the counter 1 and stores pin
        // 1111. Then "1112" makes it 2, mismatches and drops back to 1, so the next entry is again
        // compared against 1111.
        if (submit_counter == 1) {
            pin = Integer.parseInt(pinDigit);
            createReEntryUI();
            pinEntryView.clearText();
        } else if (submit_counter == 2) {
            temp_pin = Integer.parseInt(pinDigit);
            if (pin == temp_pin) {
                progressHUD = ProgressHUDContainerFragment.newInstance(AppGridConfigModule
                        .appGridConfig().getTranslation(R.string.PIN_SET_PROGRESS));
                progressHUD.show(getChildFragmentManager(), ProgressHUDContainerFragment.class
                        .getSimpleName());
                // On success, the flag and PIN are stored locally, the saved account is marked
                // "on" so it matches the server, and the success message board is shown.
                mpxPinManager.resetPin(pinDigit, new OnPinSetListener() {
                    @Override
                    public void onSuccess() {
                        if (progressHUD != null)
                            progressHUD.dismiss();
                        prefManager.setPinEnableFlag(true);
                        prefManager.setPinValue(pinDigit);
                        NBCUserAccount nbcUserAccount = MPXAuthManager.getNBCUserAccount(getContext());
                        if (nbcUserAccount != null) {
                            NBCUserAccount.AccountEntity accountEntity = nbcUserAccount
                                    .getAccount();
                            accountEntity.getData().setParental_control_setting("on");
                            nbcUserAccount.setAccount(accountEntity);
                            MPXAuthManager.saveNBCUserAccount(nbcUserAccount);
                        }
                        resetPINEntry();
                        activatePGControls();
                    }

                    @Override
                    public void onError(String error) {
                        if (progressHUD != null)
                            progressHUD.dismiss();
                        // Back to 1, so resubmitting the confirmation retries against the same
                        // first entry.
                        submit_counter--;
                        Toast.makeText(ApplicationModule.applicationContext(),
                                AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_PARENTAL_PIN_RESET)
                                        + error, Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                parental_pin_message.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_PARENTAL_PIN_MISMATCH));
                parental_pin_message.setVisibility(View.VISIBLE);
                submit_counter--;
            }
        } else {
            // A submission while a request is pending raises the counter to 3; this returns it to
            // 2 so the step is not skipped.
            submit_counter--;
        }
    }

    /**
     * Uses the field's onPINReset, which forwards to the activity only if it implements
     * OnPinResetListener.
     */
    private void openReAuthUI() {
        onPinResetListener.onPINReset();
    }

    /*
    * Start - Change pin flow.
    * */
    private void changePIN(String pinDigit) {
        // The stored PIN was already checked in the entry listener. Step 1 records the entry and
        // asks for a new PIN; step 2 sends its entry directly as the new PIN through resetPin.
        if (submit_counter == 1) {
            pin = Integer.parseInt(pinDigit);
            parental_pin_header.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string
                    .PARENTAL_PIN_ENTER_NEW_TITLE));
            // enter new pin
            pinEntryView.clearText();
        } else if (submit_counter == 2) {

            progressHUD = ProgressHUDContainerFragment.newInstance(AppGridConfigModule
                    .appGridConfig().getTranslation(R.string.PARENTAL_PIN_SET_PROGRESS_TITLE));
            progressHUD.show(getChildFragmentManager(), ProgressHUDContainerFragment.class
                    .getSimpleName());
            mpxPinManager.resetPin(pinDigit, new OnPinSetListener() {
                @Override
                public void onSuccess() {
                    if (progressHUD != null)
                        progressHUD.dismiss();
                    // Stores the new PIN locally, shows a toast and clears the two-step state
                    // through resetPINEntry.
                    prefManager.setPinEnableFlag(true);
                    prefManager.setPinValue(pinDigit);
                    Toast.makeText(getActivity(),
                            AppGridConfigModule.appGridConfig().getTranslation(R.string
                                    .PARENTAL_PIN_SUCCESS_CHANGED_PIN), Toast.LENGTH_SHORT).show();
                    pinEntryView.clearText();
                    resetPINEntry();
                }

                @Override
                public void onError(String error) {
                    if (progressHUD != null)
                        progressHUD.dismiss();
                    // The counter returns to 1, so the next entry is sent again as the new PIN.
                    submit_counter--;
                    Toast.makeText(getActivity(), AppGridConfigModule.appGridConfig()
                            .getTranslation(R.string.ERROR_PARENTAL_PIN_CHANGE) + error, Toast
                            .LENGTH_SHORT).show();
                }
            });
        } else {
            submit_counter--;
        }
    }
    /*
    * End - Change pin flow.
    * */

    private void deactivatePIN(String pinDigit) {
        // Verifies the entered PIN with the server. On success, disablePG runs with the HUD still
        // showing and dismisses it once the toggle call returns. A wrong PIN shows the error and
        // clears the field without changing submit_counter.
        progressHUD = ProgressHUDContainerFragment.newInstance(AppGridConfigModule
                .appGridConfig().getTranslation(R.string.PARENTAL_PIN_VERIFYING_PIN));
        progressHUD.show(getChildFragmentManager(), ProgressHUDContainerFragment.class
                .getSimpleName());
        mpxPinManager.verifyPin(pinDigit, new OnPinVerifyListener() {
            @Override
            public void onPinVerified() {
                disablePG(pinDigit);
            }

            @Override
            public void onPinError() {
                if (progressHUD != null)
                    progressHUD.dismiss();
                parental_pin_message.setText(AppGridConfigModule.appGridConfig().getTranslation(R
                        .string.ERROR_PARENTAL_PIN_MISMATCH));
                parental_pin_message.setVisibility(View.VISIBLE);
                pinEntryView.clearText();
            }

            @Override
            public void onError(String error) {
                if (progressHUD != null)
                    progressHUD.dismiss();
                Toast.makeText(ApplicationModule.applicationContext(),
                        AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_PARENTAL_PIN_VERIFY),
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    private void activatePIN(final String pinDigit) {
        // Matching the pin from here, checking if matched, if yes, then set it and enable PG, else reset UI(reset counter)
        if (submit_counter == 1) {
            // Trace: "4321" makes the counter 1 and shows the re-entry layout. A second "4321"
            // matches, so setPin is called, and on success enablePG switches parental control on.
            pin = Integer.parseInt(pinDigit);
            createReEntryUI();
            pinEntryView.clearText();
        } else if (submit_counter == 2) {
            temp_pin = Integer.parseInt(pinDigit);
            if (pin == temp_pin) {
                progressHUD = ProgressHUDContainerFragment.newInstance(AppGridConfigModule.appGridConfig().getTranslation(R.string.PARENTAL_PIN_SET_PROGRESS_TITLE));
                progressHUD.show(getChildFragmentManager(), ProgressHUDContainerFragment.class.getSimpleName());
                mpxPinManager.setPin(pinDigit, new OnPinSetListener() {
                    @Override
                    public void onSuccess() {
                        // ON SUCCESS
                        enablePG(pinDigit);
                    }

                    @Override
                    public void onError(String error) {
                        if (progressHUD != null)
                            progressHUD.dismiss();
                        // ON FAILURE
                        submit_counter--;
                        // Concatenating with "" turns a null error into the text "null" instead of
                        // failing.
                        Toast.makeText(getActivity(), error + "", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                pinEntryView.clearText();
                parental_pin_message.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_PARENTAL_PIN_MISMATCH));
                parental_pin_message.setVisibility(View.VISIBLE);
                submit_counter--;
            }
        } else {
            submit_counter--;
        }
    }

    /**
     * Perform PG setting disable, invoke mpx api call to switch account object
     */
    private void disablePG(final String pinDigit) {
        // Runs after a successful verify. Only a reported OFF state updates the preferences, marks
        // the saved account "off", clears the entry state and shows the turn-off message. Any
        // other state, or an error, keeps the local flag true.
        mpxPinManager.setParentalControl(MPXPinManager.PGToggle.OFF, new OnPGListener() {
            @Override
            public void onSuccess(MPXPinManager.PGToggle state) {
                // UI interactions
                if (progressHUD != null)
                    progressHUD.dismiss();
                if (state == MPXPinManager.PGToggle.OFF) {
                    deactivePGControls();
                    prefManager.setPinEnableFlag(false);
                    // The verified PIN is kept as the stored value even though protection is now
                    // off.
                    prefManager.setPinValue(pinDigit);
                    NBCUserAccount nbcUserAccount = MPXAuthManager.getNBCUserAccount(getContext());
                    if (nbcUserAccount != null) {
                        NBCUserAccount.AccountEntity accountEntity = nbcUserAccount.getAccount();
                        accountEntity.getData().setParental_control_setting("off");
                        nbcUserAccount.setAccount(accountEntity);
                        MPXAuthManager.saveNBCUserAccount(nbcUserAccount);
                    }
                    resetPINEntry();
                    showPINDeactivationMessage();
                    prefManager.setPinEnableFlag(false);
                } else {
                    // Pin is failed to disable so, keeping the toggle state on..
                    prefManager.setPinEnableFlag(true);
                }
            }

            @Override
            public void onError(String error) {
                // UI interactions
                if (progressHUD != null)
                    progressHUD.dismiss();
                // Pin is failed to disable so, keeping the toggle state on..
                prefManager.setPinEnableFlag(true);
                Toast.makeText(ApplicationModule.applicationContext(),
                        AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_PG_DISABLE_FAILED),
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    private void enablePG(final String pinDigit) {
        // Runs after setPin succeeds. Only a reported ON state stores the flag and PIN, marks the
        // saved account "on", clears the entry state and shows the success board and toast. Any
        // other state, or an error, keeps the flag false.
        mpxPinManager.setParentalControl(MPXPinManager.PGToggle.ON, new OnPGListener() {
            @Override
            public void onSuccess(MPXPinManager.PGToggle state) {
                // UI interactions
                if (progressHUD != null)
                    progressHUD.dismiss();
                if (state == MPXPinManager.PGToggle.ON) {
                    prefManager.setPinEnableFlag(true);
                    prefManager.setPinValue(pinDigit);
                    NBCUserAccount nbcUserAccount = MPXAuthManager.getNBCUserAccount(getContext());
                    if (nbcUserAccount != null) {
                        NBCUserAccount.AccountEntity accountEntity = nbcUserAccount.getAccount();
                        accountEntity.getData().setParental_control_setting("on");
                        nbcUserAccount.setAccount(accountEntity);
                        MPXAuthManager.saveNBCUserAccount(nbcUserAccount);
                    }
                    resetPINEntry();
                    activatePGControls();
                    Toast.makeText(getActivity(), AppGridConfigModule.appGridConfig().getTranslation(R.string.PARENTAL_PIN_SUCCESS_MESSAGE_TITLE), Toast.LENGTH_SHORT).show();
                } else {
                    // Pin is failed to enable so, keeping the toggle state off..
                    prefManager.setPinEnableFlag(false);
                }
            }

            @Override
            public void onError(String error) {
                // UI interactions
                if (progressHUD != null)
                    progressHUD.dismiss();
                // Pin is failed to enable so, keeping the toggle state off..
                prefManager.setPinEnableFlag(false);
                // pin is kept on error, so after this decrement the next entry is compared with
                // the first one again.
                submit_counter--;
                Toast.makeText(ApplicationModule.applicationContext(),
                        AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_PG_ENABLE_FAILED),
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    private void createReEntryUI() {
        // Confirmation step: hides both headers and set-later, shows the re-enter hint, and
        // positions the controls below the forgot label.
        parental_pin_header.setVisibility(View.INVISIBLE);
        parental_pin_subheader.setVisibility(View.INVISIBLE);
        parental_pin_hint.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string
                .RE_ENTER_NEW_PIN_TITLE));
        setlater_pin_button.setVisibility(View.GONE);
        int w = (int) getActivity().getResources().getDimension(R.dimen
                .parental_pin_re_entry_container_width);
        int h = (int) getActivity().getResources().getDimension(R.dimen
                .parental_pin_re_entry_container_height);

        RelativeLayout.LayoutParams layoutParams;
        if (DeviceUtils.isTablet()) {
            layoutParams = new RelativeLayout.LayoutParams(w, h);
        } else {
            layoutParams = new RelativeLayout.LayoutParams(w, h);
        }
        layoutParams.addRule(RelativeLayout.BELOW, R.id.forgot_pin_label);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.setMargins(smallPadding, largePadding, smallPadding, 0);
        pin_controllers.setLayoutParams(layoutParams);
    }

    private void activatePGControls() {
        showMessageBoard();
        // ACTIVATE gets the set-success title; any other mode, such as RESET, gets the
        // reset-success title. Done is action_1, which reports onParentalPINVerified.
        message_header.setText(AppGridConfigModule.appGridConfig().getTranslation(mode == PINEntryModes.ACTIVATE
                ? R.string.SET_PARENTAL_PIN_SUCCESS_TITLE
                : R.string.PARENTAL_PIN_RESSET_SUCCESS_HEADER_TITLE));
        message_subheader.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.PARENTAL_PIN_TURN_OFF_DESCRIPTION_TITLE));
        action_1.setVisibility(View.VISIBLE);
        action_2.setVisibility(View.GONE);

        String DONE_TITLE = AppGridConfigModule.appGridConfig().getTranslation(R.string.DONE_TITLE).toUpperCase();

        action_1.setText(DONE_TITLE);
        action_1.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.beyu_coral));
        action_1.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        action_1.setTextSize(13.5F);

        int w = (int) getActivity().getResources().getDimension(R.dimen
                .activate_pg_container_width);
        int h = (int) getActivity().getResources().getDimension(R.dimen
                .activate_pg_container_height);

        RelativeLayout.LayoutParams layoutParams;
        if (DeviceUtils.isTablet()) {
            layoutParams = new RelativeLayout.LayoutParams(w, h);
        } else {
            layoutParams = new RelativeLayout.LayoutParams(w, h);
        }
        layoutParams.addRule(RelativeLayout.BELOW, R.id.message_subheader);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.setMargins(smallPadding, largePadding, smallPadding, 0);
        msg_btn_holder.setLayoutParams(layoutParams);
    }

    private void deactivePGControls() {
    }

 

}
