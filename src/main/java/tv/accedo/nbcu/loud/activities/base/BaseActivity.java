/*
 * Base activity that wires Google Cast playback tracking, periodic app-status polling and shared
 * screen, memory and permission handling into each subclass. onCreate checks Play Services and
 * builds the cast listeners, which onResume registers and onPause and onDestroy remove. While a
 * session plays, a one-second timer reads the remote position, pushes a timecode into the episode
 * details fragment, and pause or session end saves a bookmark through MPXContentManager. Between
 * onStart and onStop a single-thread scheduler polls the application status every 60 seconds and
 * adds or pops a maintenance fragment.
 */
package tv.accedo.nbcu.loud.activities.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.WindowManager;
import android.widget.Toast;

import com.adobe.mobile.Config;
import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import hu.sydator.commons.appgrid.AppGridService;
import hu.sydator.commons.appgrid.model.AppGridException;
import hu.sydator.commons.appgrid.model.ApplicationStatus;
import hu.sydator.commons.tools.Callback;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import tv.accedo.nbcu.loud.NBCULoudApp;
import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.activities.UserManagerActivity;
import tv.accedo.nbcu.loud.analytics.OmnitureTracker;
import tv.accedo.nbcu.loud.cast.CastSessionManagerListenerImpl;
import tv.accedo.nbcu.loud.fragments.DownloadsFragment;
import tv.accedo.nbcu.loud.fragments.EpisodeDetailsFragment;
import tv.accedo.nbcu.loud.fragments.LogInFragment;
import tv.accedo.nbcu.loud.fragments.MaintainenceModeFragment;
import tv.accedo.nbcu.loud.fragments.base.BaseVideoPlayerFragment;
import tv.accedo.nbcu.loud.helper.AppGridCore;
import tv.accedo.nbcu.loud.interfaces.OnSetMPXPlayerVideoTimeListener;
import tv.accedo.nbcu.loud.interfaces.OnSplashEventListener;
import tv.accedo.nbcu.loud.managers.MPXContentManager;
import tv.accedo.nbcu.loud.managers.OrientationManager;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.utils.DeviceUtils;

/**
 * Abstract activity for handling cast events.
 */
public abstract class BaseActivity extends AppCompatActivity {

 /**
  * Request code for the external storage write permission; onRequestPermissionsResult acts only on
  * this code.
  */
 public static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1;

 private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
 private static final String TAG = "BaseActivity";

 /**
  * Stays null when Play Services are unavailable or cast setup throws; every cast path checks it
  * before use.
  */
 private CastContext mCastContext;
 private SessionManagerListener<CastSession> mCastSessionManagerListener;

 private RemoteMediaClient.Callback mRemoteMediaClientCallback;
 /**
  * Fraction of the cast stream played, e.g. 45000 of 180000 ms gives 0.25; set to 1 when the
  * receiver reports playback finished.
  */
 private float mCastPlaybackPercentage;
 private long mCastPlaybackPosition;
 private Timer mCastPlaybackTimer;
 /**
  * Created in initGoogleCast during onCreate, so timer ticks posted to it run on the main thread.
  */
 private Handler mHandler;

 private String mCastItemId;
 private NBCULoudApp mMyApp;

 private OnSplashEventListener onSplashEventListener;

 /**
  * Static, so the resolvable-error dialog is shown at most once per process across all activities,
  * including calls from isConnected.
  */
 private static boolean playServicersErrorShown = false;

 @Override protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);

  Config.setContext(getApplicationContext());

  OrientationManager.getInstance().setToDefaultOrientation(this);

  mMyApp = ((NBCULoudApp)this.getApplicationContext());
  // Cast is set up only when Play Services report success; otherwise mCastContext stays null and
  // the menu, resume and pause cast steps are skipped.
  if (checkPlayServices()) {
   try {
    initGoogleCast();
   }
   catch (Exception ex) {
    Log.e(TAG, "Unable to init Google Cast services");
   }
  }
 }

 /**
  * Returns true only for SUCCESS; any other code returns false after at most one error dialog.
  */
 private boolean checkPlayServices () {
  int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
  if (resultCode != ConnectionResult.SUCCESS) {
   if (GoogleApiAvailability.getInstance().isUserResolvableError(resultCode) && !playServicersErrorShown) {
    try {
     GoogleApiAvailability.getInstance().showErrorDialogFragment(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST);
     // Set only after the dialog was shown without throwing, so a failed attempt is retried on the
     // next check.
     playServicersErrorShown = true;
    }
    catch (Exception ex) {
     ex.printStackTrace();
    }
   }
   else {
    Log.i(TAG, "This device is not supported.");
   }
   return false;
  }
  return true;
 }

 /**
  * Only builds the listeners; the session listener is registered in onResume, and the media
  * callback there or when a session starts.
  */
 private void initGoogleCast() {
  try {
   mCastContext = CastContext.getSharedInstance(this);
   mHandler = new Handler();

   mCastSessionManagerListener = new CastSessionManagerListenerImpl() {
    // Session ended: re-adds keep-screen-on on the episode screen, stops the tick timer and
    // bookmarks the last known position.
    @Override public void onSessionEnded(CastSession session, int error) {
     setScreenOn();
     stopTrickplayTimer();
     saveStoppedVideoTime();
    }

    @Override public void onSessionStarted(CastSession session, String sessionId) {
     RemoteMediaClient client = session.getRemoteMediaClient();
     if (client != null) {
      // Unregistering first keeps the callback from being registered twice when onResume already
      // added it to this client.
      client.unregisterCallback(mRemoteMediaClientCallback);
      client.registerCallback(mRemoteMediaClientCallback);
     }
     restartTrickplayTimer();
     removeScreenOn();
    }
   };

   // Maps receiver state: playing restarts the timer, paused saves a bookmark, idle and any other
   // state stop the timer; each state clears keep-screen-on.
   mRemoteMediaClientCallback = new RemoteMediaClient.Callback() {
    @Override public void onStatusUpdated() {
     CastSession currentSession = mCastContext.getSessionManager().getCurrentCastSession();
     if (currentSession == null || currentSession.getRemoteMediaClient() == null) {
      return;
     }
     RemoteMediaClient remoteMediaClient = currentSession.getRemoteMediaClient();
     if (remoteMediaClient.getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING) {
      Log.d("UpdateCastTime", "onRemoteMediaPlayerStatusUpdated: restart");
      restartTrickplayTimer();
      removeScreenOn();
     }
     else if (remoteMediaClient.getPlayerState() == MediaStatus.PLAYER_STATE_PAUSED) {
      Log.d("UpdateCastTime", "onRemoteMediaPlayerStatusUpdated: pause");
      saveStoppedVideoTime();
      removeScreenOn();
     }
     else if (remoteMediaClient.getPlayerState() == MediaStatus.PLAYER_STATE_IDLE) {
      Log.d("UpdateCastTime", "onRemoteMediaPlayerStatusUpdated: idle reason "+remoteMediaClient.getIdleReason());
      if (remoteMediaClient.getIdleReason() == MediaStatus.IDLE_REASON_FINISHED) {
       //set the percentage to 1, so the ui updater will update the content as finished
       mCastPlaybackPercentage = 1f;
       // A fraction of 1 is at or above the finished ratio as long as that ratio is at most 1, so
       // the fragment then receives timecode 0.
       updatePlaybackInVideoFragment();
      }
      removeScreenOn();
      stopTrickplayTimer();
     }
     else {
      removeScreenOn();
      stopTrickplayTimer();
     }
    }
   };
  }
  catch(Exception ex) {
   ex.printStackTrace();
  }
 }

 /**
  * A cancelled Timer cannot be rescheduled, so a new one is made each time; cancelling first keeps
  * one timer ticking, first after 100 ms, then every 1000 ms.
  */
 private void restartTrickplayTimer() {
  stopTrickplayTimer();
  mCastPlaybackTimer = new Timer();
  mCastPlaybackTimer.scheduleAtFixedRate(new CastPlaybackTimerTask(), 100, 1000);
 }

 /**
  * Acts only when a fragment tagged with the EpisodeDetailsFragment class name is in the fragment
  * manager.
  */
 private void removeScreenOn(){
  if(getSupportFragmentManager().findFragmentByTag(EpisodeDetailsFragment.class.getSimpleName())!=null){
   getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }
 }

 private void setScreenOn(){
  if(getSupportFragmentManager().findFragmentByTag(EpisodeDetailsFragment.class.getSimpleName())!=null){
   getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }
 }

 private void stopTrickplayTimer() {
  if (mCastPlaybackTimer != null) {
   mCastPlaybackTimer.cancel();
  }
 }

 /**
  * Set before the asynchronous save and cleared in both callbacks, so overlapping pause and end
  * events start at most one save at a time.
  */
 private boolean addToBookmarkAlreadyCalled = false;
 private void saveStoppedVideoTime(){
  // Needs a known item and more than 1.1% played: at 120000 ms, position 1000 gives 0.0083 and is
  // skipped, 2000 gives 0.0167 and is saved.
  if (mCastPlaybackPosition != 0 && mCastPlaybackPercentage > 0.011
          && !addToBookmarkAlreadyCalled && !TextUtils.isEmpty(mCastItemId)) {
   Log.d("StoppedVideoTime","positionInPercent: "+mCastPlaybackPercentage);

   // The model carries only the item id; the position goes as int milliseconds.
   EpisodeModel episodeModel = new EpisodeModel();
   episodeModel.setId(mCastItemId);
   addToBookmarkAlreadyCalled = true;
   MPXContentManager.newInstance(this).saveMPXPlayerState(episodeModel, Long.valueOf(mCastPlaybackPosition).intValue(), new OnSetMPXPlayerVideoTimeListener() {
    @Override
    public void onSuccess(EpisodeModel asset) {
     addToBookmarkAlreadyCalled = false;
    }

    @Override
    public void onError(String errorMsg) {
     addToBookmarkAlreadyCalled = false;
    }
   }, false);
  }
 }

 /**
  * Casts the fragment under the episode tag to BaseVideoPlayerFragment; at or above the configured
  * finished ratio it sends 0, else the position, e.g. ratio 0.9 sends 0 for 0.92 but the position
  * for 0.5.
  */
 private void updatePlaybackInVideoFragment() {
  Fragment episodeDetailsFragment = getSupportFragmentManager().findFragmentByTag(EpisodeDetailsFragment.class.getSimpleName());
  if (episodeDetailsFragment != null) {
   if (mCastPlaybackPercentage >= AppGridConfigModule.appGridConfig().getVideoFinishedRatio()) {
    ((BaseVideoPlayerFragment)episodeDetailsFragment).updateTimeCode(mCastItemId, 0);
   }
   else {
    ((BaseVideoPlayerFragment)episodeDetailsFragment).updateTimeCode(mCastItemId, Long.valueOf(mCastPlaybackPosition).intValue());
   }
  }
 }

 @Override protected void onStart() {
  super.onStart();
  Log.i(TAG, "onStart");
  mAppGridService = AppGridCore.appGrid(BaseActivity.this);
  // A new scheduler is made on each start because onStop shuts the previous one down; the first
  // poll runs at once, then every 60 seconds.
  scheduler = Executors.newSingleThreadScheduledExecutor();
  final Runnable poll = new Runnable() {
   @Override public void run() {
    Log.e(TAG, "Poll Started");
    // Results arrive in statusCallback, failures in exceptionCallback.
    mAppGridService.async().getApplicationStatus(BaseActivity.this, statusCallback, exceptionCallback);
   }
  };
  scheduler.scheduleAtFixedRate(poll, 0, 60, TimeUnit.SECONDS);
 }

 @Override protected void onStop() {
  super.onStop();
  Log.i(TAG, "onStop");
  // Shutdown lets a running poll finish but starts no further polls while stopped.
  shutDownScheduler();
 }

 @Override protected void onDestroy() {

  // stop progress timer on destroy
  stopTrickplayTimer();

  if (mCastContext != null) {
   // Clearing the cast position, fraction and item id keeps a later save or timecode update from
   // using this activity's playback.
   mCastContext.getSessionManager().removeSessionManagerListener(mCastSessionManagerListener, CastSession.class);
   mCastPlaybackPosition = 0;
   mCastPlaybackPercentage = 0;
   mCastItemId = null;
  }

  if(mHandler != null){
   // A null token drops every pending post, including timer ticks still queued for this activity.
   mHandler.removeCallbacksAndMessages(null);
  }

  clearReferences();

  super.onDestroy();
 }

 private ScheduledExecutorService scheduler;

 public void shutDownScheduler() {
  if (scheduler != null) {
   if (!scheduler.isShutdown() || !scheduler.isTerminated()) {
    Log.w(TAG, "shutdown");
    scheduler.shutdown();
   }
  }
 }


 @Override public void onTrimMemory(int level) {
  final ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
  ActivityManager activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
  activityManager.getMemoryInfo(mi);
  // Logs the trim level and available memory to Crashlytics before trimming.
  Crashlytics.log(Log.WARN, "Memory Warning", "onTrimMemory() called with level " + level + " [free: " + mi.availMem + "]");

  // Levels below TRIM_MEMORY_MODERATE (60), such as RUNNING_LOW (10) or UI_HIDDEN (20), clear
  // Glide's memory cache; higher levels skip it.
  if (level < TRIM_MEMORY_MODERATE) {
   Glide.get(this).clearMemory();
  }

  // hint the garbage collector
  System.gc();

  super.onTrimMemory(level);
 }

 @Override public boolean onCreateOptionsMenu(Menu menu) {
  // The cast button is added only on non-tablets with cast initialized; inflating only when the
  // item is absent avoids a duplicate in menus that already hold it.
  if(mCastContext != null && !getResources().getBoolean(R.bool.isTablet)){
   if (menu.findItem(R.id.media_route_menu_item) == null) {
    getMenuInflater().inflate(R.menu.menu_cast, menu);
   }
   CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), menu, R.id.media_route_menu_item);
   return true;
  }
  else {
   return super.onCreateOptionsMenu(menu);
  }
 }

 public AppGridService mAppGridService;

 @Override public void onBackPressed() {
  try {
   super.onBackPressed();
  }
  catch(Exception ex) {
   ex.printStackTrace();
  }
  // After any back press, phones are put back to portrait.
  setMobileOrientation();
 }

 @Override public void onLowMemory() {
  final ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
  ActivityManager activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
  activityManager.getMemoryInfo(mi);
  Crashlytics.log(Log.WARN, "Memory Warning", "onLowMemory() called [free: " + mi.availMem + "]");
  super.onLowMemory();
 }

 @Override protected void onPause() {
  Config.pauseCollectingLifecycleData();
  // Mirrors onResume: the media callback is detached while paused so status updates stop reaching
  // this activity.
  if (mCastContext != null && mCastContext.getSessionManager().getCurrentCastSession() != null && mCastContext.getSessionManager().getCurrentCastSession().getRemoteMediaClient() != null) {
   mCastContext.getSessionManager().getCurrentCastSession().getRemoteMediaClient().unregisterCallback(mRemoteMediaClientCallback);
  }
  // Releases the app's current-activity pointer if it still names this activity.
  clearReferences();
  super.onPause();
 }

 @Override protected void onResume() {
  if (mCastContext != null) {
   mCastContext.getSessionManager().addSessionManagerListener(mCastSessionManagerListener, CastSession.class);
   // The remote media callback is registered when a session with a media client exists at
   // resume time or when a session starts.
   if (mCastContext.getSessionManager().getCurrentCastSession() != null && mCastContext.getSessionManager().getCurrentCastSession().getRemoteMediaClient() != null ) {
    mCastContext.getSessionManager().getCurrentCastSession().getRemoteMediaClient().unregisterCallback(mRemoteMediaClientCallback);
    mCastContext.getSessionManager().getCurrentCastSession().getRemoteMediaClient().registerCallback(mRemoteMediaClientCallback);
   }
  }

  // While casting, the episode screen does not keep the display on.
  if (isConnected()) {
   removeScreenOn();
  }

  // Paired with clearReferences in onPause and onDestroy.
  mMyApp.setCurrentActivity(this);

  if (OmnitureTracker.initDone) {
   Config.collectLifecycleData(this);
  }

  try {
   // Initializes the Facebook SDK with the configured app id only when it is not yet initialized.
   if (!FacebookSdk.isInitialized()) {
    FacebookSdk.setApplicationId(AppGridConfigModule.appGridConfig().getFaceBookId());
    FacebookSdk.sdkInitialize(getApplicationContext());
   }
  }
  catch (Exception ex) {
   ex.printStackTrace();
  }

  //Set the application id if the SDK is initialized without one
  try {
   // Covers an SDK initialized elsewhere without an app id.
   if (FacebookSdk.isInitialized() && FacebookSdk.getApplicationId() == null) {
    FacebookSdk.setApplicationId(AppGridConfigModule.appGridConfig().getFaceBookId());

    Crashlytics.setString("FacebookID",AppGridConfigModule.appGridConfig().getFaceBookId());
    Crashlytics.log(Log.INFO,"Facebook","Set ID "+AppGridConfigModule.appGridConfig().getFaceBookId());
   }
  }
  catch (Exception ex) {
   ex.printStackTrace();
  }

  try {
   super.onResume();
  }
  catch(Exception ex) {
  }
 }

 /**
  * False when Play Services are unavailable, the shared context throws, or no connected session
  * exists; each timer tick calls it, so the Play Services check runs every second while casting.
  */
 public boolean isConnected() {
  if (checkPlayServices()) {
   try {
    CastContext castContext = CastContext.getSharedInstance(getApplicationContext());
    if (castContext != null) {
     CastSession castSession = castContext.getSessionManager().getCurrentCastSession();
     return (castSession != null && castSession.isConnected());
    }
   }
   catch(Exception e) {
    Log.e(TAG, "Unable to create Google cast session");
    return false;
   }
  }
  return false;
 }

 @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
  super.onRequestPermissionsResult(requestCode, permissions, grantResults);

  // Only the first grant result decides; the episode details fragment takes priority over the
  // downloads fragment, and a denial shows a toast.
  if (requestCode == MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE) {
   if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
    Fragment episodeDetailsFragment = getSupportFragmentManager().findFragmentByTag(EpisodeDetailsFragment.class.getSimpleName());
    if (episodeDetailsFragment != null) {
     ((EpisodeDetailsFragment)episodeDetailsFragment).setupDownload();
    }
    else {
     Fragment downloadFragment = getSupportFragmentManager().findFragmentByTag(DownloadsFragment.class.getSimpleName());
     if (downloadFragment != null) {
      ((DownloadsFragment)downloadFragment).onPermissionGranted();
     }
    }
   }
   else {
    Toast.makeText(this, R.string.STORAGE_PERMISSION_DECLINE_TOAST, Toast.LENGTH_SHORT).show();
   }
  }
 }

 /**
  * Runs on the Timer thread and posts to mHandler, so remote reads and fragment updates happen on
  * the main thread.
  */
 private class CastPlaybackTimerTask extends TimerTask {

  @Override public void run() {
   mHandler.post(new Runnable() {
    @Override public void run() {
     if (!isConnected()) {
      return;
     }

     RemoteMediaClient remoteMediaClient = mCastContext
       .getSessionManager()
       .getCurrentCastSession().getRemoteMediaClient();
     // Buffering ticks leave position and fraction unchanged.
     if (remoteMediaClient.getPlayerState() == MediaStatus.PLAYER_STATE_BUFFERING) {
      return;
     }

     try {
      // Calculate the percentage of played from current and total time
      long streamDuration = remoteMediaClient.getStreamDuration();
      // A zero duration would divide by zero, so the tick is skipped.
      if (streamDuration == 0) {
       return;
      }
      // Absent media info or custom data throws inside the try and is only logged; an empty item
      // id skips the tick.
      mCastItemId = remoteMediaClient.getMediaInfo().getCustomData().optString("itemId");
      if(TextUtils.isEmpty(mCastItemId)){
       return;
      }
      mCastPlaybackPosition = remoteMediaClient.getApproximateStreamPosition();
      mCastPlaybackPercentage = (float) mCastPlaybackPosition / (float) streamDuration;
      updatePlaybackInVideoFragment();
     }
     catch (Exception ex) {
      ex.printStackTrace();
     }
    }
   });
  }
 }

 /**
  * Poll failures are ignored, leaving the maintenance screen as it was.
  */
 private final Callback<AppGridException> exceptionCallback = new Callback<AppGridException>() {
  @Override public void execute(AppGridException error) {
  }
 };

 /**
  * Handles the polled application status by showing or removing the maintenance screen.
  */
 private final Callback<ApplicationStatus> statusCallback = new Callback<ApplicationStatus>() {
  @Override public void execute(ApplicationStatus status) {
   // Any status other than MAINTENANCE removes the maintenance screen.
   if (status.getStatus() == ApplicationStatus.Status.MAINTENANCE) {
    openMaintenanceFragment();
   }
   else {
    removeMaintenanceFragment();
   }
  }
 };

 public void setMobileOrientation() {
  // Tablets keep whatever orientation is currently requested.
  if (!DeviceUtils.isTablet()) {
   setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
  }
 }

 /**
  * The listener hides components when maintenance opens and reloads when it is removed.
  */
 public void setOnSplashEventListener(OnSplashEventListener onSplashEventListener) {
  this.onSplashEventListener = onSplashEventListener;
 }

 private void openMaintenanceFragment(){

  MaintainenceModeFragment maintainenceModeFragment = (MaintainenceModeFragment) getSupportFragmentManager().findFragmentByTag(MaintainenceModeFragment.class.getSimpleName());
  // Skips when the maintenance fragment is already visible, so repeated polls do not stack copies.
  if (maintainenceModeFragment != null && maintainenceModeFragment.isVisible()) {
   return;
  }

  try {
   // The back-stack entry is named after the class, which removeMaintenanceFragment pops by name.
   getSupportFragmentManager().beginTransaction().
           add(R.id.frame, MaintainenceModeFragment.newInstance(), MaintainenceModeFragment.class.getSimpleName()).addToBackStack(MaintainenceModeFragment.class.getSimpleName()).commit();
  }
  catch (IllegalStateException ex) {
   ex.printStackTrace();
   // A commit rejected with IllegalStateException, for example after state was saved, leaves the
   // listener un-notified.
   return;
  }
  if (onSplashEventListener != null) {
   onSplashEventListener.hideComponents();
  }
 }

 private void removeMaintenanceFragment(){
  FragmentManager fragmentManager = getSupportFragmentManager();
  if(fragmentManager.findFragmentByTag(MaintainenceModeFragment.class.getSimpleName()) != null){
   try {
    // Inclusive pop removes the maintenance entry and every entry above it; reload is still
    // requested if the pop throws.
    fragmentManager.popBackStack(MaintainenceModeFragment.class.getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
   }
   catch(Exception ex) {
    ex.printStackTrace();
   }
   if(onSplashEventListener != null){
    onSplashEventListener.reload();
   }
  }
 }

 private void clearReferences(){
  Activity currActivity = mMyApp.getCurrentActivity();
  // Only clears when the app still points at this activity, so a newer current activity is not
  // unset.
  if (this.equals(currActivity))
   mMyApp.setCurrentActivity(null);
 }

 public void openLoginForExplicitSignIn(int mode, boolean isAddOnFunctionality) {
  DialogFragment logInFragment = LogInFragment.newInstance();

  Bundle args = new Bundle();
  args.putInt(UserManagerActivity.KEY_LOGIN_MODE, mode);
  logInFragment.setArguments(args);
  final FragmentManager fragmentManager = getSupportFragmentManager();

  // Checks only the bottom back-stack entry; a login dialog added there earlier blocks another
  // one.
  if (fragmentManager.getBackStackEntryCount() > 0 &&
      fragmentManager.getBackStackEntryAt(0).getName().startsWith("LogInFragment")) {
   return;
  }

  FragmentTransaction ft = fragmentManager.beginTransaction();
  // Only then is the dialog named on the back stack, which is the name the check above matches.
  if (isAddOnFunctionality)
   ft.addToBackStack(LogInFragment.class.getSimpleName());
  try {
   logInFragment.show(ft, LogInFragment.class.getSimpleName());
  }
  catch(Exception ex) {
   ex.printStackTrace();
  }
 }
}
