/*
 * Dialog base class. Its show adds the dialog through a transaction committed with
 * commitAllowingStateLoss, and any exception is printed instead of thrown, so showing after the
 * host has saved its state does not crash. onActivityCreated also swallows exceptions from the
 * superclass. It repeats BaseFragment's static keyboard helper and its no-network dialog logic for
 * use inside dialogs.
 */
package tv.accedo.nbcu.loud.fragments.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import tv.accedo.nbcu.loud.fragments.NoNetworkFragment;

public class HayuDialogFragment extends DialogFragment {

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            // Unlike the no-network path below, this adds no back-stack entry, so back dismisses
            // the dialog without popping a transaction.
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	try{
    		// Any exception from the superclass setup is printed, and the dialog carries on
    		// without it.
    		super.onActivityCreated(savedInstanceState);
    	}catch (Exception e) {
    		e.printStackTrace();
		}
    }

    //region Utility Methods
    public static void hideKeyboard(Activity activity) {
        if(activity == null){
            return;
        }

        InputMethodManager inputManager = (InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // check if no view has focus:
        View v = activity.getCurrentFocus();

        if (v == null)
            v = new View(activity);

        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
    //endregion

    public void showNoNetworkDialog() {
        try{
            // Flushes pending transactions so the lookup below sees a no-network dialog that was
            // just committed.
            getActivity().getSupportFragmentManager().executePendingTransactions();
        }catch (Exception e){
            e.printStackTrace();
        }

        Fragment nn = null;
        try{
            if(getActivity()!=null && getActivity().getSupportFragmentManager()!=null) {
                // Searches the host activity's manager, not the child manager, so it finds a
                // dialog shown by any fragment on that activity.
                nn = getActivity().getSupportFragmentManager().findFragmentByTag(NoNetworkFragment.class.getSimpleName());
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        if(nn == null && getActivity()!=null) {
            try {
                // Shown only when none exists yet, under the same tag searched above.
                NoNetworkFragment.newInstance().show(getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(NoNetworkFragment.class.getSimpleName()), NoNetworkFragment.class.getSimpleName());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

}
