package com.dallavan.cleanmaster.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.cleanmaster.adapter.StyleLockAdapter;
import com.too.spee.dean.R;

/**
 * Grid of lock styles, two per row, with the selected style passed to the adapter.
 */
public class LockStyleFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private Toolbar toolbar;
    private StyleLockAdapter adapter;
    private int lockType;
    private FragmentManager.OnBackStackChangedListener backStackListener;

    public static LockStyleFragment newInstance(int type) {
        LockStyleFragment fragment = new LockStyleFragment();
        // Kept in the arguments, so a recreated fragment shows the same type.
        Bundle args = new Bundle();
        args.putInt("lockStyle", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_option_lock_style;
    }

    @Override
    protected void initViews(View view) {
        setupToolbar(view);
        lockType = requireArguments().getInt("lockStyle");
        adapter = new StyleLockAdapter(getContext(),lockType);
        recyclerView = view.findViewById(R.id.listStyleLock);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.setAdapter(adapter);

        // Listener on the activity's fragment manager refreshes the adapter when the back stack
        // changes and this fragment is on top again, so a style picked elsewhere shows up. It is
        // removed with this view in onDestroyView.
        getActivity().getSupportFragmentManager().addOnBackStackChangedListener(backStackListener = () -> {
            if (getCurrentFragment() instanceof LockStyleFragment &&  adapter != null) {
               adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onDestroyView() {
        getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
        super.onDestroyView();
    }

    private void setupToolbar(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.option_lock_style));
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left_black_24dp);
        toolbar.setNavigationOnClickListener(v -> {
            getActivity().onBackPressed();
        });
    }
}
