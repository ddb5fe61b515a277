/*
 * Builds the app's navigation chrome on top of the billing base activity and routes every
 * menu-driven screen change. On tablets it fills a side button bar with config-driven menu items;
 * on phones it sets up a toolbar and a drawer list backed by the inner DrawerAdapter. Selection
 * state is shared across all instances through two statics: `selected` holds the tablet item's
 * class name, and `indexStack` gets one drawer index pushed per phone resume or launch and popped
 * on back. All launches go through launchActivity, which updates that state, may finish the
 * current activity, and starts the target with a fade. Login callbacks restore purchases and the
 * profile, rebuild the navigation, and dismiss the login and parental-control dialogs.
 */
package tv.accedo.nbcu.loud.activities.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.google.android.gms.cast.framework.CastButtonFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import hu.sydator.commons.tools.Callback;
import tv.accedo.nbcu.loud.NBCULoudApp;
import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.activities.DownloadsActivity;
import tv.accedo.nbcu.loud.activities.HomeActivity;
import tv.accedo.nbcu.loud.activities.InfoActivity;
import tv.accedo.nbcu.loud.activities.MyVODActivity;
import tv.accedo.nbcu.loud.activities.SearchActivity;
import tv.accedo.nbcu.loud.activities.UserManagerActivity;
import tv.accedo.nbcu.loud.analytics.AcquisitionAnalyticsWrapper;
import tv.accedo.nbcu.loud.analytics.SwrveTracker;
import tv.accedo.nbcu.loud.constants.EnumActivity;
import tv.accedo.nbcu.loud.fragments.EpisodeDetailsFragment;
import tv.accedo.nbcu.loud.fragments.LogInFragment;
import tv.accedo.nbcu.loud.fragments.ParentalControlFragment;
import tv.accedo.nbcu.loud.fragments.base.NonFunctionalFragment;
import tv.accedo.nbcu.loud.fragments.base.NonNavigationFragment;
import tv.accedo.nbcu.loud.helper.GigyaHelper;
import tv.accedo.nbcu.loud.helper.ImgLoadTask;
import tv.accedo.nbcu.loud.iab.BillingBaseActivity;
import tv.accedo.nbcu.loud.interfaces.OnLoginEventListener;
import tv.accedo.nbcu.loud.interfaces.ToolbarSetter;
import tv.accedo.nbcu.loud.managers.appgrid.InitializationManager;
import tv.accedo.nbcu.loud.managers.network.NetworkManager;
import tv.accedo.nbcu.loud.models.NavigationStage;
import tv.accedo.nbcu.loud.models.assets.SideMenuItem;
import tv.accedo.nbcu.loud.models.assets.User;
import tv.accedo.nbcu.loud.models.provider.AppGridConfig;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.module.ApplicationModule;
import tv.accedo.nbcu.loud.utils.DeviceUtils;
import tv.accedo.nbcu.loud.views.HackyDrawerLayout;
import tv.accedo.nbcu.loud.views.StyledTextView;
import tv.accedo.nbcu.loud.views.TintableImageView;

public abstract class BaseNavigationActivity extends BillingBaseActivity implements ToolbarSetter, OnLoginEventListener {

    /**
     * Cast button from the tablet layout; it is wired to the cast framework only when the layout
     * contains it.
     */
    private MediaRouteButton mediaRouteButton;

    /**
     * basePkg is the prefix that turns a simple class name into the fully qualified names stored
     * in menu config. sideMenuVisible starts true, so onResume shows the tablet bar unless a
     * subclass clears it.
     */
    public BaseNavigationActivity() {
        basePkg = "tv.accedo.nbcu.loud.activities.";
        sideMenuVisible = true;
    }

    // We'll use this to share our selected index across the instances of this class
    private static final Stack<Integer> indexStack = new Stack<Integer>();

    /**
     * Static, so every instance sees the same value. It holds the fully qualified class name of
     * the active tablet menu item, and "" means none. Any instance's onDestroy and
     * clearNavigationFlags reset it.
     */
    private static String selected = "";
    private RelativeLayout navigation_root_layout;
    private RelativeLayout menu_root;
    private View profile_info_header;
    private StyledTextView usr_name;
    /**
     * One receiver per activity instance, registered only between onResume and onPause, so name
     * updates arrive only while this screen is in front.
     */
    private final LoginBroadcast mLoginBroadcast = new LoginBroadcast();
    /**
     * Counts taps on the version label. Reset to zero each time the phone navigation is built.
     */
    private int versionClickedCount;
    private final String basePkg;
    /**
     * Remembered so onResume can reapply it. It only changes through setSideMenuVisible once the
     * tablet bar exists.
     */
    protected boolean sideMenuVisible;
    @Override
    protected void onResume() {
        super.onResume();
        // The action string must match the one used by whoever broadcasts login changes locally.
        LocalBroadcastManager.getInstance(this).registerReceiver(mLoginBroadcast, new IntentFilter("login-changed"));
        setSideMenuVisible(sideMenuVisible);
        updateUserInfo();
        updateStackAndMenuIndicator(getClass());
    }

    @Override
    protected void onPause() {
        // Unregistered before super, pairing with the registration in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mLoginBroadcast);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Clears the shared static, so destroying any navigation activity forgets the tablet
        // selection for all of them.
        selected = "";
        super.onDestroy();
    }

    /**
     * Resets both pieces of shared navigation state at once: the tablet selection and the phone
     * index history.
     */
    public static void clearNavigationFlags() {
        selected = "";
        if (indexStack != null && indexStack.size() > 0) {
            indexStack.clear();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);

        // Wrapping the drawable lets it be tinted on older platform versions through
        // DrawableCompat.
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(this, R.drawable.ic_action_name));
        menu.findItem(R.id.action_search).setIcon(drawable);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        if (isStaleFragment()) {
            shutDownScheduler();
            finish();
        } else {
            if (!(indexStack == null || indexStack.isEmpty()) && !isNonNavigationFragment()) {
                indexStack.pop();
            }
            super.onBackPressed();
        }
    }



    private boolean isStaleFragment() {
        Fragment fragment = getCurrentFragment();
        return fragment != null && fragment instanceof NonFunctionalFragment && fragment.isVisible();
    }

    private boolean isNonNavigationFragment() {
        Fragment fragment = getCurrentFragment();
        return fragment != null && fragment instanceof NonNavigationFragment && fragment.isVisible();
    }

    /**
     * Resolves the fragment of the newest back-stack entry by using the entry's name as a fragment
     * tag. This only finds fragments whose back-stack name equals their tag, as openLogin and
     * onReAuthenticationSuccess arrange. It returns null for an empty back stack or when no tag
     * matches.
     */
    private Fragment getCurrentFragment() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            String fragmentTag = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName();
            return getSupportFragmentManager().findFragmentByTag(fragmentTag);
        }
        return null;
    }

    /**
     * Subclasses supply the toolbar title. It is read once, in initializeAppNavigation.
     */
    protected abstract String getSectionTitle();
    /**
     * Set in initializeAppNavigation. updateUserInfo and updatePageTitle dereference it, so they
     * must run after that call.
     */
    private AppGridConfig cfg;
    /**
     * Tablet menu item views in config order. updateTabletSideMenu walks this list to refresh
     * highlighting.
     */
    private List<View> viewList = new ArrayList<View>();
    /**
     * Does nothing, and leaves the flag untouched, until the tablet bar has been found. That
     * covers phones and any call made before initializeAppNavigation.
     */
    public void setSideMenuVisible(boolean visible){
        if(tabletSideMenu == null){
            return;
        }
        sideMenuVisible = visible;
        if(visible){
            tabletSideMenu.setVisibility(View.VISIBLE);
        }else{
            tabletSideMenu.setVisibility(View.GONE);
        }
    }

    public boolean isSideMenuVisible(){
        return tabletSideMenu != null && tabletSideMenu.getVisibility() == View.VISIBLE;
    }


    /**
     * Phone-only header text. A logged-in user with a profile shows "First Last"; logged in
     * without a profile gives the NO_NAME_TITLE translation; logged out gives SIGN_IN_TITLE. It
     * depends on usr_name and cfg from the phone branch of initializeAppNavigation.
     */
    protected void updateUserInfo() {
        if(DeviceUtils.isTablet()){
            return;
        }

        if (GigyaHelper.isLoggedIn()) {
            User user = GigyaHelper.getUser(ApplicationModule.applicationContext());
            if (user != null) {
                User usr = user;
                usr_name.setText(usr.getFirstName() + " " + usr.getLastName());
            } else {
                usr_name.setText(cfg.getTranslation(R.string.NO_NAME_TITLE));
            }
        } else {
            usr_name.setText(cfg.getTranslation(R.string.SIGN_IN_TITLE));
        }
    }

    /**
     * Builds the fully qualified name from basePkg and the simple name; for example, HomeActivity
     * becomes "tv.accedo.nbcu.loud.activities.HomeActivity". It then highlights and pushes the
     * drawer index matching that name. A class absent from the menu still pushes -1. Without an
     * adapter, as on tablets, nothing is pushed.
     */
    private void updateStackAndMenuIndicator(Class activityClass) {
        String cls = basePkg + activityClass.getSimpleName();
        if(mDrawerAdapter != null && cls != null){
            int selectIndex = mDrawerAdapter.getSelectorPosition(cls);
            mDrawerAdapter.setSelectedIndex(selectIndex);
            indexStack.push(selectIndex);
        }else{
            return;
        }

        try {
            mDrawerAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Must run after setToolBar on phones. It may run again, because completeLoginSuccess calls it
     * to rebuild the menus after a login.
     */
    protected void initializeAppNavigation() {
        cfg = AppGridConfigModule.appGridConfig();
        mToolbarTitle = getSectionTitle();


        // Setup IDs here
        // Nothing can be done if the values are null so just wrap the calls up in couple of try-catch.
        try {
            // The Facebook app id is only filled from config when the SDK is initialized but has
            // no id yet. Any failure is printed and navigation setup continues.
            if (FacebookSdk.isInitialized() && FacebookSdk.getApplicationId() == null) {
                FacebookSdk.setApplicationId(cfg.getFaceBookId());
                Crashlytics.setString("FacebookID", cfg.getFaceBookId());
                Crashlytics.log(Log.INFO, "Facebook", "Set ID " + cfg.getFaceBookId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        /*which device the app is running on?*/
        if(DeviceUtils.isTablet()){
            // If the layout has no button bar, tablet setup stops here, and the menu, the cast
            // button and setSideMenuVisible all stay inactive.
            tabletSideMenu = findViewById(R.id.main_button_bar);
            if(tabletSideMenu == null){
                return;
            }

            home_button = (ImageButton) tabletSideMenu.findViewById(R.id.home_button);
            ImgLoadTask.loadImage(cfg.getHomeLogo(), home_button);
            // Clears the tablet selection first. There are three outcomes: from another activity,
            // Home opens and this activity finishes; inside Home with fragments stacked, the whole
            // back stack is popped; inside Home with nothing stacked, a new Home is started with
            // reset, so this one stays underneath.
            home_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selected = "";
                    updateTabletSideMenu();
                    int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
                    if (!getActivity(home_button).getClass().getCanonicalName().equalsIgnoreCase(HomeActivity.class.getCanonicalName())) {
                        openActivity(HomeActivity.class, false);
                    } else if (backStackCount >= 1) {
                        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    } else {
                        openActivity(HomeActivity.class, true);
                    }
                }
            });

            menu_root = (RelativeLayout) tabletSideMenu.findViewById(R.id.menu_root);
            // Records the bar's width in the application once layout has given it a real size. The
            // listener then removes itself so it runs only once.
            menu_root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // remember the side menu width once it has been laid out
                    ((NBCULoudApp) getApplication()).setSideMenuWidth(menu_root.getWidth());
                    menu_root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });

            section_1 = (LinearLayout) tabletSideMenu.findViewById(R.id.section_1);
            section_2 = (LinearLayout) tabletSideMenu.findViewById(R.id.section_2);
            List<SideMenuItem> sideMenuItems = cfg.getSideMenuItems();
            LayoutInflater inflater = LayoutInflater.from(this);

            // Clearing the list and both sections keeps a rebuild from duplicating items.
            if (viewList != null && viewList.size() > 0) {
                viewList.clear();
            }
            if (section_1 != null && section_1.getChildCount() > 0) {
                section_1.removeAllViews();
            }
            if (section_2 != null && section_2.getChildCount() > 0) {
                section_2.removeAllViews();
            }

            // Each config item gets its own try block, so one failing item is skipped without
            // losing the rest.
            for (int i = 0; i < sideMenuItems.size(); i++) {
                SideMenuItem item = sideMenuItems.get(i);
                try {
                    // Inflated against section_1 only to get layout params; the view is attached
                    // later to whichever section the item names.
                    final View v = inflater.inflate(R.layout.side_menu_item, section_1, false);
                    TintableImageView menuIcon = (TintableImageView) v.findViewById(R.id.menu_icon);
                    StyledTextView menuLabel = (StyledTextView) v.findViewById(R.id.menu_label);
                    menuLabel.setText(item.getName());
                    // Case-insensitive match against the shared selection restores the highlight
                    // when the activity is recreated.
                    v.setActivated(item.getClassName().equalsIgnoreCase(selected));
                    ImgLoadTask.loadImage(cfg.getAssetValue(item.getIcon()), menuIcon);
                    HashMap<String, Object> identity = new HashMap<String, Object>();
                    identity.put("name", item.getName());
                    // The class tag drives both the click handler and updateTabletSideMenu; the
                    // identity map carries the item name.
                    v.setTag(R.id.tag_class, item.getClassName());
                    v.setTag(R.id.tag_identity, identity);

                    // items that need a logged in user are greyed out
                    boolean isRestricted = (!GigyaHelper.isLoggedIn() && (item.getClassName().equalsIgnoreCase(MyVODActivity.class.getName())
                            || item.getClassName().equalsIgnoreCase(DownloadsActivity.class.getName())
                            || item.getClassName().equalsIgnoreCase(UserManagerActivity.class.getName())));
                    // When logged out, the MyVOD, Downloads and UserManager items are only greyed
                    // out; their click listener is still attached below.
                    if (isRestricted) {
                        int color = ResourcesCompat.getColor(getResources(), R.color.beyu_coral_light_gray, null);
                        // A state set made of one empty array matches every view state, so the
                        // tint applies unconditionally.
                        menuIcon.setTint(new ColorStateList(new int[][]{new int[0]}, new int[]{color}));
                        menuLabel.setTextColor(color);
                    }

                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View clicked) {
                            // Clicks are ignored while offline.
                            if (NetworkManager.sharedNetworkConnectivity().isConnected()) {
                                String cls = clicked.getTag(R.id.tag_class).toString();
                                // Clicking the current activity's own item does nothing on
                                // InfoActivity and reloads the home fragment on HomeActivity. For
                                // any other activity it falls through and reopens that activity.
                                if (cls.equalsIgnoreCase(clicked.getContext().getClass().getCanonicalName())) {
                                    if (cls.equalsIgnoreCase(InfoActivity.class.getCanonicalName())) {
                                        return;
                                    }
                                    if (cls.equalsIgnoreCase(HomeActivity.class.getCanonicalName()) && getActivity(v) != null) {
                                        try {
                                            ((HomeActivity) getActivity(v)).reloadHomeFragment();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        return;
                                    }
                                }
                                // The selection is stored before launching so the next activity
                                // highlights this item. openActivity with false finishes the
                                // current activity, and an unknown class name is caught and
                                // printed.
                                selected = cls;
                                try {
                                    SwrveTracker.getInstance().trackMenuClick(cls);
                                    openActivity(Class.forName(cls), false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });

                    switch (item.getMenu_section()) {
                        case 0:
                            section_1.addView(v);
                            break;
                        case 1:
                            section_2.addView(v);
                            break;
                        default:
                            break;
                    }
                    viewList.add(v);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            mediaRouteButton = (MediaRouteButton) findViewById(R.id.media_route_button);
            if (mediaRouteButton != null) {
                CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), mediaRouteButton);
            }
            // Applies the stored selection to the freshly built item views.
            updateTabletSideMenu();
        }else {
            // Phone branch: the toolbar passed in through setToolBar becomes the support action
            // bar.
            setSupportActionBar(mToolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setTitle(mTitle);

                // set action bar background
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.white)));
            }
            // setup drawer
            navigation_root_layout = (RelativeLayout) findViewById(R.id.navigation_root_layout);
            final StyledTextView versionText = (StyledTextView) findViewById(R.id.versionText);
            profile_info_header = findViewById(R.id.profile_info_header);
            usr_name = (StyledTextView) profile_info_header.findViewById(R.id.user_name_text);

            mDrawerLayout = (HackyDrawerLayout) findViewById(R.id.drawer_layout);
            // When the drawer opens it hides the soft keyboard, refreshes the options menu, and
            // re-highlights the current activity's row.
            mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {
                @Override
                public void onDrawerOpened(View view) {
                    super.onDrawerOpened(view);
                    View curFocus = getCurrentFocus();
                    if (curFocus != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(curFocus.getWindowToken(), 0);
                    }

                    supportInvalidateOptionsMenu();
                    updateMobileSideMenu();
                    if (mDrawerList != null) {
                        mDrawerList.scrollListBy(0);
                    }
                }

                @Override
                public void onDrawerClosed(View view) {
                    super.onDrawerClosed(view);
                    supportInvalidateOptionsMenu();
                }
            };
            mDrawerLayout.addDrawerListener(mDrawerToggle);

            // Posted so it runs after layout. The custom navigation icon is set after syncState,
            // so it is the icon that remains.
            mDrawerLayout.post(new Runnable() {
                @Override
                public void run() {
                    mDrawerToggle.syncState();
                    mToolbar.setNavigationIcon(R.drawable.my_navigation_icon);
                }
            });

            profile_info_header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkManager.sharedNetworkConnectivity().isConnected()) {
                        openActivity(UserManagerActivity.class, false);
                    }
                }
            });
            mDrawerAdapter = new DrawerAdapter(this);
            mDrawerList = (ListView) findViewById(R.id.left_drawer);
            // No list choice mode; row highlighting comes only from the adapter's selected index
            // through setActivated.
            mDrawerList.setChoiceMode(ListView.CHOICE_MODE_NONE);
            mDrawerList.setAdapter(mDrawerAdapter);

            if (!DeviceUtils.isTablet()) {
                updateMobileSideMenu();
            }

            versionClickedCount = 0;
            versionText.setText("Version: 1.6.0");
            versionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first five taps raise the counter from 0 to 5; from the sixth tap on,
                    // the label shows the config's debug profile suffix.
                    if(versionClickedCount>=5){
                        versionText.setText("Version: 1.6.0"+AppGridConfigModule.appGridConfig().getDebugProfileSuffix());
                    }else {
                        versionClickedCount++;
                    }
                }
            });

            // Ignored while offline. The tapped row is highlighted immediately. While on
            // HomeActivity the home fragment is reloaded, one back-stack entry is popped and the
            // drawer is closed. The target activity is then opened unless both the target and the
            // current activity are Home.
            mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (NetworkManager.sharedNetworkConnectivity().isConnected()) {
                        DrawerAdapter adapter = (DrawerAdapter) mDrawerList.getAdapter();
                        adapter.setSelectedIndex(position);
                        String name = getActivity(view).getClass().getCanonicalName();
                        try {
                            SwrveTracker.getInstance().trackMenuClick(name);
                        } catch (Exception e) {
                        }
                        if(name.equalsIgnoreCase(HomeActivity.class.getCanonicalName())){
                            try {
                                ((HomeActivity) getActivity(view)).reloadHomeFragment();
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                            try {
                                getSupportFragmentManager().popBackStack();
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                            mDrawerLayout.closeDrawers();
                        }
                        try {
                            if ((adapter.getOpenActivityClass(position).getCanonicalName().equalsIgnoreCase(HomeActivity.class.getCanonicalName()))
                                    && view.getContext().getClass().getCanonicalName().equalsIgnoreCase(HomeActivity.class.getCanonicalName())) {

                            } else {
                                openActivity(adapter.getOpenActivityClass(position), false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            // Every screen except Home shows an upper-case text title in the section style; Home
            // shows the config's logo image instead.
            StyledTextView titleLabel = (StyledTextView) mToolbar.findViewById(R.id.lbl_title);
            ImageView toolbarImage = (ImageView) mToolbar.findViewById(R.id.toolbar_img);

            if(!(this instanceof HomeActivity)) {
                titleLabel.setVisibility(View.VISIBLE);
                toolbarImage.setVisibility(View.GONE);
                titleLabel.setAllCaps(true);
                titleLabel.setText(mToolbarTitle);
                titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.actionbar_title_text_size));
                titleLabel.setTextColor(ContextCompat.getColor(this, R.color.beyu_clay));

            }else{
                toolbarImage.setVisibility(View.VISIBLE);
                titleLabel.setVisibility(View.GONE);
                ImgLoadTask.getInstance().loadNoPlaceHolder(cfg.getHomeLogo(), toolbarImage);
            }
        }
    }


    private ListView mDrawerList;
    private CharSequence mTitle;
    /**
     * Supplied by the subclass through setToolBar; the phone setup and updatePageTitle read it.
     */
    private Toolbar mToolbar;
    private HackyDrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerAdapter mDrawerAdapter;
    private String mToolbarTitle;

    /**
     * Stays null on phones or when the layout lacks the bar; setSideMenuVisible and
     * isSideMenuVisible use it as their guard.
     */
    private View tabletSideMenu;
    private ImageButton home_button;
    private LinearLayout section_1;
    private LinearLayout section_2;


    /**
     * Drawer rows for phones. Only config items whose class name loads with Class.forName are
     * kept. Row positions therefore index this filtered list and can differ from positions in the
     * config list.
     */
    private class DrawerAdapter extends BaseAdapter {
        private List<SideMenuItem> menuItems = new ArrayList<SideMenuItem>();
        /**
         * -1 means no row is highlighted. This field shadows the outer static selected.
         */
        private int selected = -1;
        private final Context mContext;
        private final AppGridConfig config;
        final int dividerPosition;

        public DrawerAdapter(Context mContext) {
            this.mContext = mContext;
            config = AppGridConfigModule.appGridConfig();
            // Null items, null class names and classes that fail to load are all dropped here.
            for (SideMenuItem item : config.getSideMenuItems()) {
                if (item != null) {
                    try {
                        if(item.getClassName() != null){
                            Class.forName(item.getClassName());
                            menuItems.add(item);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            dividerPosition = menuItems.size();
        }

        @Override
        public int getCount() {
            return menuItems.size();
        }

        @Override
        public SideMenuItem getItem(int position) {
            return menuItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.navigation_drawer_item, parent, false);
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.itemIcon);
                holder.name = (StyledTextView) convertView.findViewById(R.id.itemName);
                holder.drawer_item_indicator = convertView.findViewById(R.id.drawer_item_indicator);
                holder.drawer_item_indicator.setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            convertView.setActivated(position == selected);
            boolean enableMenuItem = GigyaHelper.isLoggedIn();
            boolean isRestricted = (!enableMenuItem && (menuItems.get(position).getClassName().equalsIgnoreCase(MyVODActivity.class.getName())
                    || menuItems.get(position).getClassName().equalsIgnoreCase((DownloadsActivity.class.getName()))
                    || menuItems.get(position).getClassName().equalsIgnoreCase((UserManagerActivity.class.getName()))));

            convertView.setEnabled(!isRestricted);
            ImgLoadTask.loadImage(config.getAssetValue(menuItems.get(position).getIcon()), holder.icon);
            holder.name.setText(menuItems.get(position).getName());

            return convertView;
        }

        /**
         * Loads the class by name for launching; it throws ClassNotFoundException if the name
         * cannot be resolved.
         */
        public Class getOpenActivityClass(int position) throws ClassNotFoundException {
            return Class.forName(getItem(position).getClassName());
        }

        /**
         * ViewHolder to store and recycle views as they are scrolled off screen
         */
        private class ViewHolder {
            ImageView icon;
            StyledTextView name;
            View drawer_item_indicator;
        }



        /**
         * Returns the first case-insensitive match by full class name, or -1 when cls is null or
         * nothing matches.
         */
        public int getSelectorPosition(String cls) {
            for (int i = 0; i < menuItems.size(); i++) {
                SideMenuItem item = menuItems.get(i);
                if(cls != null && item.getClassName() != null){
                    if (item.getClassName().equalsIgnoreCase(cls)) {
                        return i;
                    }
                }
            }
            return -1;
        }

        public void setSelectedIndex(int selected) {
            this.selected = selected;
        }

    }


    /**
     * Sets each tablet item's activated state from an exact comparison of its class tag with the
     * shared selection.
     */
    private void updateTabletSideMenu(){
        for (int i = 0; i < viewList.size(); i++){
            View v = viewList.get(i);
            v.setActivated(v.getTag(R.id.tag_class).equals(selected));
        }
    }

    /**
     * Walks down the chain of ContextWrapper base contexts until an Activity appears. Returns null
     * if none is found.
     */
    private Activity getActivity(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity)context;
            }
            context = ((ContextWrapper)context).getBaseContext();
        }
        return null;
    }
    public void openActivity(Class activityClass, boolean isReset) {
        openActivity(activityClass, null, isReset);
    }
    /**
     * Highlights the row for this activity's full class name and brings it into view. If the row
     * is already visible, the list jumps up by its own height and then smooth-scrolls to the top;
     * otherwise it smooth-scrolls to the row.
     */
    private void updateMobileSideMenu() {
        if (mDrawerAdapter != null) {
            int selectIndex = mDrawerAdapter.getSelectorPosition(getClass().getName());
            mDrawerAdapter.setSelectedIndex(selectIndex);
            if (mDrawerList != null) {
                mDrawerList.setSelection(selectIndex);
            }
            mDrawerAdapter.notifyDataSetChanged();
            if (selectIndex >= mDrawerList.getFirstVisiblePosition() && selectIndex <= mDrawerList.getLastVisiblePosition()) {
                mDrawerList.scrollListBy(-mDrawerList.getHeight());
                mDrawerList.smoothScrollToPosition(0);
            } else {
                mDrawerList.smoothScrollToPosition(selectIndex);
            }
        }
    }
    public void openActivity(Class activityClass, Bundle data, boolean isReset) {
        launchActivity(activityClass, data, isReset);
    }
    
    /**
     * Closes the phone drawer and updates navigation state before starting the target. On phones,
     * Search and USERMANGER targets leave the stack alone, and MYVOD pushes only when the user is
     * logged in. On tablets the target becomes the shared selection.
     */
    private void launchActivity(Class activityClass, Bundle data, boolean isReset) {
        NavigationStage stage = new NavigationStage();
        stage.setClass(activityClass);
        stage.setMybundle(data);
        if (mDrawerLayout != null && !DeviceUtils.isTablet()) {
            mDrawerLayout.closeDrawers();
        }

        Intent intent = new Intent(this, activityClass);
        if(!DeviceUtils.isTablet()){
            if (mDrawerAdapter != null) {
                if (activityClass.getSimpleName().equalsIgnoreCase(EnumActivity.SEARCH.getType()) || activityClass.getSimpleName().equalsIgnoreCase(EnumActivity.USERMANGER.getType())) {

                } else if (activityClass.getSimpleName().equalsIgnoreCase(EnumActivity.MYVOD.getType())) {
                    if (GigyaHelper.isLoggedIn()) {
                        updateStackAndMenuIndicator(activityClass);
                    }
                } else {
                    updateStackAndMenuIndicator(activityClass);
                }
            }
        }else{
            selected = basePkg + activityClass.getSimpleName();
        }



        if (data != null) {
            intent.putExtras(data);
        }

        // Search and USERMANGER are the only non-hierarchical targets.
        boolean isHierachical = !(activityClass.getSimpleName().equalsIgnoreCase(EnumActivity.SEARCH.getType()) || activityClass.getSimpleName().equalsIgnoreCase(EnumActivity.USERMANGER.getType()));

        // Finishes the current activity only for hierarchical targets opened without reset. For
        // example, openActivity(X, false) replaces this screen, while the toolbar search (reset
        // true) keeps it underneath.
        if (!isHierachical ? false : !isReset) {
            finish();
        }


        startActivity(intent);
        // Must follow startActivity to replace the default transition with a fade-in.
        overridePendingTransition(R.anim.fadein, R.anim.noop);
        Log.d("LaunchActivity", activityClass.getSimpleName());
    }


    /**
     * This function will update the page title on the toolbar.
     *
     * @param title for the page title
     */

    public void updatePageTitle(String title) {
        // A non-null title is stored upper-cased and shown as text. With null, non-Home screens
        // get the default title styling and Home shows its logo.
        mToolbarTitle = null != title ? title.toUpperCase() : null;

        if (null != mToolbar) {
            StyledTextView titleLabel = (StyledTextView) mToolbar.findViewById(R.id.lbl_title);
            ImageView toolbarImage = (ImageView) mToolbar.findViewById(R.id.toolbar_img);

            if (null != title) {
                titleLabel.setText(mToolbarTitle);
                titleLabel.setVisibility(View.VISIBLE);
                toolbarImage.setVisibility(View.GONE);
            } else {
                if(!(this instanceof HomeActivity)) {
                    titleLabel.setVisibility(View.VISIBLE);
                    toolbarImage.setVisibility(View.GONE);
                    titleLabel.setAllCaps(true);
                    titleLabel.setText(mToolbarTitle);
                    titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.actionbar_title_text_size));
                    titleLabel.setTextColor(ContextCompat.getColor(this, R.color.beyu_clay));
                }else{
                    toolbarImage.setVisibility(View.VISIBLE);
                    titleLabel.setVisibility(View.GONE);
                    ImgLoadTask.getInstance().loadNoPlaceHolder(cfg.getHomeLogo(), toolbarImage);
                }

            }
        }
    }

    /**
     * Opens Home without reset, so the current activity is finished.
     */
    public void openHomePage() {
        launchActivity(HomeActivity.class, null, false);
    }




    /**
     * Marks the indicator view selected and shows the button view. Both ids must exist in the
     * current layout.
     */
    protected void setButtonBarItemSelected(int btnIndicator_1, int btn_1) {
        View layoutBtnIndicator_1 = findViewById(btnIndicator_1);
        layoutBtnIndicator_1.setSelected(true);
        View layoutBtn_1 = findViewById(btn_1);
        layoutBtn_1.setVisibility(View.VISIBLE);
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.

        if(!DeviceUtils.isTablet()){
            // Only phones have a drawer toggle to resync.
            if(mDrawerToggle != null){
                mDrawerToggle.syncState();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action buttons
        switch (item.getItemId()) {

            case android.R.id.home: {
                // Opens the phone drawer; this relies on the drawer layout built in the phone
                // branch.
                mDrawerLayout.openDrawer(GravityCompat.START);
            }
            return true;
            case R.id.action_search: {
                SwrveTracker.getInstance().trackSearchClick();
                // Opened with reset so the current screen stays underneath the search.
                launchActivity(SearchActivity.class, null, true);
            }
            return true;

        }
        return super.onOptionsItemSelected(item);
    }



    @Override
    public void setToolBar(Toolbar mToolBar) {
        mToolbar = mToolBar;
    }

    @Override
    public Toolbar getToolBar() {
        return mToolbar;
    }



    /**
     * Refreshes the header name whenever a local "login-changed" broadcast arrives.
     */
    class LoginBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            updateUserInfo();
        }
    }


    @Override
    public void onLoginSuccess(final Fragment fragment, final int loginMode) {
        final User user = GigyaHelper.getUser(BaseNavigationActivity.this);
        if (user != null) {
            restorePurchases(new Callback<Boolean>() {
                @Override
                public void execute(Boolean arg) {
                    AcquisitionAnalyticsWrapper.getInstance().setUserID(user.getUID());
                    InitializationManager initManager = InitializationManager.getInstance(BaseNavigationActivity.this);
                    initManager.getProfileOnLogin(new Callback<Void>() {
                        @Override
                        public void execute(Void arg) {
                            completeLoginSuccess(fragment, loginMode);
                            AppGridConfig cfg = AppGridConfigModule.appGridConfig();
                            if (cfg.isRefreshNeeded()) {
                                openHomePage();
                            }
                        }
                    });
                }
            });

        } else {
            completeLoginSuccess(fragment, loginMode);
        }
    }

    /**
     * Rebuilds the navigation so items restricted while logged out come back to normal. Mode 4
     * broadcasts ADD_TO_FAV, mode 5 broadcasts ADD_TO_FAV_IN_EPISODE, mode 3 pops one back-stack
     * entry, and any other mode does nothing more. These are system-wide broadcasts, not local
     * ones.
     */
    private void completeLoginSuccess(final Fragment fragment, final int loginMode) {
        initializeAppNavigation();

        if (loginMode == 4) {
            //Add to fav
            Intent addToFavIntent = new Intent();
            addToFavIntent.setAction("ADD_TO_FAV");
            sendBroadcast(addToFavIntent);
        } else if (loginMode == 5) {
            //Add to fav in episode screen
            Intent addToFavIntent = new Intent();
            addToFavIntent.setAction("ADD_TO_FAV_IN_EPISODE");
            sendBroadcast(addToFavIntent);
        } else if (loginMode == 3) {
            try {
                getSupportFragmentManager().popBackStack();
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onLoginFailed(String errorMesssage) {
        // Null or empty messages show no toast.
        if (!TextUtils.isEmpty(errorMesssage)) {
            try {
                Toast.makeText(this, "" + errorMesssage, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onReAuthenticationSuccess(Fragment fragment) {
        // Dismiss Login Fragment
        if (fragment instanceof LogInFragment) {
            FragmentManager fm = getSupportFragmentManager();
            Fragment loginFragment = fm.findFragmentByTag(LogInFragment.class.getSimpleName());
            if (loginFragment != null) {
                try {
                    fm.popBackStack(LogInFragment.class.getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        // Open Parental Control Fragment
        DialogFragment parentalControlFragment = ParentalControlFragment.newInstance();
        Bundle args = new Bundle();
        args.putInt(UserManagerActivity.KEY_PG_MODE, 4);
        parentalControlFragment.setArguments(args);
        parentalControlFragment.show(getSupportFragmentManager().beginTransaction().addToBackStack("ParentalControlFragmentTag"), "ParentalControlFragmentTag");

    }

    @Override
    public void openLogin(int loginMode) {
        // The login dialog is stored under its class's simple name, used both as the back-stack
        // name and as the tag. The pops in onReAuthenticationSuccess and onLoginFrameClosed rely
        // on that name, and getCurrentFragment relies on name and tag matching.
        DialogFragment loginFragment = LogInFragment.newInstance();
        Bundle args = new Bundle();
        args.putInt(UserManagerActivity.KEY_LOGIN_MODE, loginMode);
        loginFragment.setArguments(args);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.addToBackStack(LogInFragment.class.getSimpleName());
        try {
           loginFragment.show(fragmentTransaction, LogInFragment.class.getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onLoginFrameClosed(Fragment fragment) {
        if (fragment instanceof LogInFragment) {
            FragmentManager fm = getSupportFragmentManager();
            Fragment loginFragment = fm.findFragmentByTag(LogInFragment.class.getSimpleName());
            if (loginFragment != null) {
                try {
                    fm.popBackStack(LogInFragment.class.getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // Check if Episode Fragment is present
            Fragment episodeFragment = fm.findFragmentByTag(EpisodeDetailsFragment.class.getSimpleName());
            if (episodeFragment != null) {
                EpisodeDetailsFragment details = (EpisodeDetailsFragment) episodeFragment;
                details.cancelCallToAction();
            }
        }
    }

}
