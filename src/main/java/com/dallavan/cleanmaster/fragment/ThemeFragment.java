/*
 * Theme picker that shows the theme adapter's items in a two-column grid. Selecting an item stores
 * its position in PassCodePrefs, opens a preview for it and refreshes the grid. Each resume writes
 * the stored style back, and a back stack listener added in initView is removed in onDestroyView.
 */
package com.dallavan.cleanmaster.fragment;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.cleanmaster.adapter.ThemeWallAdapter;
import com.dallavan.cleanmaster.base.PassCodePrefs;
import com.dallavan.cleanmaster.view.GridSpaceDecoration;
import com.too.spee.dean.R;

public class ThemeFragment extends BaseFragment implements View.OnClickListener, ThemeWallAdapter.ThemeWallListener {
    private Toolbar toolbar;
    private RecyclerView themeList2;
    private int defaultSpanCount = 6;
    /**
     * Column count passed to the GridLayoutManager in setupThemeList.
     */
    private int gridColumns = 2;
    private int[] themeDrawables = {R.drawable.s1, R.drawable.s2, R.drawable.s3, R.drawable.s4, R.drawable.s5, R.drawable.s6, R.drawable.s7, R.drawable.s8
    , R.drawable.s9, R.drawable.s10,R.drawable.s11, R.drawable.s12};
    private ThemeWallAdapter themeAdapter;
    RecyclerView themeList;
    private FragmentManager.OnBackStackChangedListener backStackListener;


    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_theme;
    }

    private void setupThemeList(View view) {
        // Spacing between grid cells comes from the _2sdp dimension.
        GridSpaceDecoration itemDecoration = new GridSpaceDecoration(context, R.dimen._2sdp);
        themeList = view.findViewById(R.id.list_theme);
        // The adapter reports selections back through onWallpaperSelected on this fragment.
        themeAdapter = new ThemeWallAdapter(context).setOnWallpaperSelectedListener(this);
        themeList.setAdapter(themeAdapter);
        themeList.setLayoutManager(new GridLayoutManager(context, gridColumns));
        themeList.addItemDecoration(itemDecoration);

    }

    public static ThemeFragment newInstance() {
        return new ThemeFragment();
    }

    @Override
    protected void initViews(View view) {
        initView(view);
    }

    @Override
    public Fragment getCurrentFragment() {
        // Looks in main_layout of the activity's manager and returns null while detached.
        if (getActivity() != null) {
            return getActivity().getSupportFragmentManager().findFragmentById(R.id.main_layout);
        }
        return null;
    }

    public void initView(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        setupToolbar(toolbar);
        setupThemeList(view);
        // Registered on the activity's manager and removed with this view in onDestroyView. It
        // reacts only when SettingFragment is on top of main_layout.
        getActivity().getSupportFragmentManager().addOnBackStackChangedListener(backStackListener = new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (getCurrentFragment() instanceof SettingFragment) {
                    refreshSettings();
                }
            }
        });

        setupListeners();
    }

    private void refreshSettings() {

    }

    private void setupListeners() {

    }

    @Override
    public void onClick(View view) {
        // The clicked view's tag must hold an Integer; a null tag throws NullPointerException when
        // unboxed.
        saveStyle((Integer) view.getTag(), false);
    }


    @Override
    public void onResume() {
        // Writes the stored style back on each resume. The init flag has no effect in saveStyle.
        saveStyle(PassCodePrefs.getStyle(getActivity()), true);
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Removes the listener added in initView so the activity's manager stops calling it after
        // this view is gone.
        getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
        super.onDestroyView();
    }

    private void setupToolbar(Toolbar toolbar) {
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(view -> popBackStack());
    }

    /**
     * The preview receives the same position that was just stored as the style theme.
     */
    private void showPreviewFragment(int position) {
        replaceFragment(PreviewAppFragment.newInstance(position));
    }

    private void saveStyle(int style, boolean init) {
        // Only the style is written; the init flag is not read.
        PassCodePrefs.setStyle(style, getActivity());
    }

    @Override
    public void onWallpaperSelected(int position) {
        // The position is stored first so the preview and the refreshed grid both show the new
        // selection.
        PassCodePrefs.setStyleTheme(position, context);
        showPreviewFragment(position);
       themeAdapter.refresh();
    }
}
