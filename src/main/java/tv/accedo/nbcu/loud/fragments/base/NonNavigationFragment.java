/*
 * BaseFragment subclass that adds nothing; all behaviour is inherited unchanged.
 */
package tv.accedo.nbcu.loud.fragments.base;

public class NonNavigationFragment extends BaseFragment {

}
