/*
 * Base class for the app's fragments. onCreateView inflates the layout named by getLayoutResId and
 * binds annotated fields with ButterKnife, then onViewCreated passes the view to initViews, so
 * subclasses can use bound views there. The Context received in onAttach is kept and served by
 * getContext. The navigation helpers commit transactions on the activity's support fragment
 * manager. They target R.id.main_layout unless a container id is passed, and each pushes a back
 * stack entry named by the fragment's simple class name.
 */
package com.dallavan.cleanmaster.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.dallavan.cleanmaster.activity.MainActivity;
import com.too.spee.dean.R;

public abstract class BaseFragment extends Fragment {
    /**
     * Set in onAttach and not cleared anywhere in this class, so getContext keeps returning it
     * after detach, where Fragment.getContext would return null.
     */
    protected Context context = null;

    protected  abstract  void initViews(View view);

    @LayoutRes
    protected abstract int getLayoutResId();

    /**
     * Swaps whatever occupies main_layout for the given fragment, and popping the back stack
     * brings the previous one back. requireActivity throws if this fragment is not attached.
     */
    public void replaceFragment(Fragment fragment) {
        requireActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_layout, fragment)
                .addToBackStack(fragment.getClass().getSimpleName())
                .commit();
    }

    /**
     * Unlike replaceFragment, the current fragment stays in main_layout and the new one is stacked
     * over it, so both views remain in the container.
     */
    public void addFragment(Fragment fragment) {
        requireActivity().getSupportFragmentManager().beginTransaction().add(R.id.main_layout, fragment)
                .addToBackStack(fragment.getClass().getSimpleName())
                .commit();
    }


    @Override
    public Context getContext() {
        if (context != null)
            return context;
        return super.getContext();
    }

    /**
     * Returns whichever fragment occupies main_layout, or null when this fragment is detached or
     * the container is empty.
     */
    public Fragment getCurrentFragment() {
        if (getActivity() != null) {
            return getActivity().getSupportFragmentManager().findFragmentById(R.id.main_layout);
        }
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself;
        // the container only supplies layout params.
        View view = inflater.inflate(getLayoutResId(), container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    public void popBackStack() {
        requireActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Only a MainActivity host can show the ad and any other host is skipped. Exceptions from
     * showFullAd are printed rather than thrown, so callers can navigate first and then call this.
     */
    protected final void showInterstitialAd() {
        try {
            if (getActivity() != null && getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).showFullAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void replaceFragmentInContainer(@IdRes int containerId, Fragment fragment) {
        requireActivity().getSupportFragmentManager().beginTransaction().replace(containerId, fragment)
                .addToBackStack(fragment.getClass().getSimpleName())
                .commit();
    }

    /**
     * backStackEnabled only decides whether the slide animations are set; the transaction is added
     * to the back stack either way. Enter and pop-enter share one animation, and so do exit and
     * pop-exit.
     */
    public void replaceFragmentAnimated(Fragment fragment, boolean backStackEnabled) {
        FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
        if (backStackEnabled) {
            fragmentTransaction.setCustomAnimations(R.anim.slide_right_enter,
                    R.anim.slide_right_exit,
                    R.anim.slide_right_enter,
                    R.anim.slide_right_exit);
        }

        fragmentTransaction.replace(R.id.main_layout,
                fragment).addToBackStack(fragment.getClass().getSimpleName()).commit();
    }
}
