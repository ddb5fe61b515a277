/*
 * Renders one onboarding page from an OnboardingPage model and exposes its page number. create()
 * stores the page number and the serializable model in the fragment arguments, onCreate reads them
 * back, and onCreateView binds the title, description, optional subtitle, optional close button
 * and image. The close button opens HomeActivity and finishes the host activity.
 */
package tv.accedo.nbcu.loud.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.activities.HomeActivity;
import tv.accedo.nbcu.loud.helper.ImgLoadTask;
import tv.accedo.nbcu.loud.models.assets.OnboardingPage;
import tv.accedo.nbcu.loud.utils.DeviceUtils;
import tv.accedo.nbcu.loud.views.StyledTextView;

public class OnboardingFragment extends Fragment {

    /**
     * Argument keys shared by create() and onCreate. Keeping the data in arguments lets it survive
     * when the system re-creates the fragment.
     */
    public static final String ARG_PAGE = "page";
    public static final String ARG_ONBOARDING = "onboarding";

    /**
     * The fragment's page number, which is set to the argument value for {@link #ARG_PAGE}.
     */
    private int mPageNumber;
    private OnboardingPage onboardingPage;

    /**
     * Factory method for this fragment class. Constructs a new fragment for the given page number.
     */
    public static OnboardingFragment create(int pageNumber, OnboardingPage onboardingPage) {
        OnboardingFragment fragment = new OnboardingFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, pageNumber);
        args.putSerializable(ARG_ONBOARDING, onboardingPage);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * The framework re-creates fragments through this public no-argument constructor. State must
     * therefore come from the arguments, not from constructor parameters.
     */
    public OnboardingFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() holds these keys only when the fragment was built through create(); using
        // the constructor directly leaves them unset.
        mPageNumber = getArguments().getInt(ARG_PAGE);
        onboardingPage = (OnboardingPage) getArguments().getSerializable(ARG_ONBOARDING);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater
                .inflate(R.layout.fragment_onboarding_page, container, false);

        ((StyledTextView) rootView.findViewById(R.id.msg_txt_title))
                .setText(onboardingPage.getTitle());

        ((StyledTextView) rootView.findViewById(R.id.msg_txt))
                .setText(onboardingPage.getDescription());

        // Only a null subtitle hides swipe_text. An empty string still shows the view, with no
        // text.
        if (onboardingPage.getSubtitle() != null) {
            ((StyledTextView) rootView.findViewById(R.id.swipe_text)).setVisibility(View.VISIBLE);
            ((StyledTextView) rootView.findViewById(R.id.swipe_text))
                    .setText(onboardingPage.getSubtitle());
        } else {
            ((StyledTextView) rootView.findViewById(R.id.swipe_text)).setVisibility(View.GONE);
        }

        // Finishing the host after starting HomeActivity keeps the back button from returning to
        // onboarding.
        if (onboardingPage.getButtonOn()) {
            rootView.findViewById(R.id.close_button).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }
            });
        } else {
            rootView.findViewById(R.id.close_button).setVisibility(View.GONE);
        }

        // Without a phone image no image is loaded at all, even when a tablet image exists.
        if (onboardingPage.getImage_phone() != null) {
            // Tablets load the tablet image URL when it exists; otherwise the phone one is
            // loaded, both without a placeholder.
            if (DeviceUtils.isTablet() && onboardingPage.getImage_tablet() != null) {
                ImgLoadTask.getInstance().loadNoPlaceHolder(
                        onboardingPage.getImage_tablet().getFileUrl(),
                        (ImageView) rootView.findViewById(R.id.onboarding_image));
            } else {
                ImgLoadTask.getInstance().loadNoPlaceHolder(onboardingPage.getImage_phone()
                        .getFileUrl(), (ImageView) rootView.findViewById(R.id.onboarding_image));
            }
        }

        return rootView;
    }

    /**
     * Returns the page number represented by this fragment object.
     */
    public int getPageNumber() {
        return mPageNumber;
    }
}
