/*
 * Base fragment for the app's screens. On every resume it records the concrete fragment class in
 * Crashlytics and, if the shared NetworkManager reports no connection, shows the no-network
 * dialog. That dialog is looked up by tag in the host activity's fragment manager before a new one
 * is shown, so repeated calls keep a single instance. It also provides a force-update dialog
 * scoped to the child fragment manager, two ways to hide the soft keyboard, and a toast helper
 * that keeps only one toast visible.
 */
package tv.accedo.nbcu.loud.fragments.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import tv.accedo.nbcu.loud.fragments.NoNetworkFragment;
import tv.accedo.nbcu.loud.managers.network.NetworkManager;
import tv.accedo.nbcu.loud.views.AppUpdateDialog;

public class BaseFragment extends Fragment {
	
	/**
	 * Simple name of the runtime subclass, so each subclass logs under its own name.
	 */
	protected final String TAG = getClass().getSimpleName();
    /**
     * Last toast shown, kept so the next showToast can cancel it.
     */
    private Toast mToast;

    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	}

    public void showNoNetworkDialog() {
        try{
            // Runs transactions that are committed but not yet executed, so a dialog just shown is
            // visible to the tag lookup below; if the fragment is detached, getActivity() is null
            // and the resulting exception is caught.
            getActivity().getSupportFragmentManager().executePendingTransactions();
        }catch (Exception e){
            e.printStackTrace();
        }

        Fragment nn =null;
        try{
            if(getActivity()!=null && getActivity().getSupportFragmentManager()!=null) {
                nn = getActivity().getSupportFragmentManager().findFragmentByTag(NoNetworkFragment.class.getSimpleName());
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        if(nn == null && getActivity()!=null) {
            try {
                // The class simple name is both the back-stack name and the tag that the lookup
                // above searches for.
                NoNetworkFragment.newInstance().show(getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(NoNetworkFragment.class.getSimpleName()), NoNetworkFragment.class.getSimpleName());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public void showForceUpdateDialog() {
        // Uses the child fragment manager, so the dialog belongs to this fragment rather than to
        // the activity.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        Fragment prev = getChildFragmentManager().findFragmentByTag(AppUpdateDialog.class.getSimpleName());
        if (prev != null) {
            // The old dialog is removed in the same transaction that adds the new one, so at most
            // one is shown.
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        AppUpdateDialog.newInstance().show(ft,AppUpdateDialog.class.getSimpleName());
    }

    //region Utility Methods
    protected void hideSoftKeyboard() {
        // Needs an attached fragment, since getActivity() is dereferenced without a check; the
        // decor view's token is used so no focused view is required.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        if(imm != null){
            imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
        }

    }

    public static void hideKeyboard(Activity activity) {
        if(activity == null){
            return;
        }

        InputMethodManager inputManager = (InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // check if no view has focus:
        View v = activity.getCurrentFocus();

        // With nothing focused, a new View created on the activity is used so the call still has a
        // view to read a token from.
        if (v == null)
            v = new View(activity);

        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
    //endregion

	@Override
	public void onResume() {
		super.onResume();

		Crashlytics.log("Fragment " + getClass().getCanonicalName());

		// Overwritten on each resume, so it holds the last fragment resumed.
		Crashlytics.setString("Current fragment", getClass().getCanonicalName());

        // Checked on every resume, not only once, so returning to the screen while offline shows
        // the dialog again.
        if(!NetworkManager.sharedNetworkConnectivity().isConnected()) {
            showNoNetworkDialog();
        }
	}

    public void showToast(String text) {
        if (mToast != null) {
            // Cancelling the previous toast makes rapid calls replace the message instead of
            // queueing several long toasts.
            mToast.cancel();
        }
        mToast = Toast.makeText(getActivity(), text, Toast.LENGTH_LONG);
        mToast.show();
    }

}
