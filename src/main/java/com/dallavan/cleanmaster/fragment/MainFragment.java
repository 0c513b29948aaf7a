/*
 * Hosts the main screen: a toolbar with a menu, and a three-tab pager for home, tools and
 * settings, with icon-only tabs and a toolbar title that follows the selected page. newInstance
 * can pass an action string, which initViews runs once, right after the views are set up, to open
 * one feature screen directly. Storage permissions for the junk-files action are requested through
 * Dexter, as on the home page. Back navigation is routed through popBackStack to the host
 * activity.
 */
package com.dallavan.cleanmaster.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Size;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.dallavan.cleanmaster.activity.MainActivity;
import com.dallavan.cleanmaster.util.AppConstants;
import com.dallavan.core.DialogHelper;
import com.google.android.material.tabs.TabLayout;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.BaseMultiplePermissionsListener;
import com.too.spee.dean.R;

import java.util.List;

public class MainFragment extends BaseFragment {

    private static final int tabCount = 3;
    private static final int homeTab = 0;
    private static final int toolsTab = 1;
    private static final int settingTab = 2;

    /**
     * Set only by newInstance, read once in initViews, and then cleared, so the action does not
     * run again if the views are rebuilt.
     */
    private String pendingAction;

    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    public static MainFragment newInstance(String action) {
        MainFragment fragment = new MainFragment();
        fragment.pendingAction = action;
        return fragment;
    }

    @Override
    protected void initViews(View rootView) {
        mToolbar.inflateMenu(R.menu.menu_main);
        // Any menu item shows the more-apps dialog and then the full-screen ad. Returning false reports
        // the click as not handled.
        mToolbar.setOnMenuItemClickListener(item -> {
            DialogHelper.showMoreApps(requireActivity().getSupportFragmentManager());
            showInterstitialAd();
            return false;
        });
        // Pages go in the child fragment manager, which is where getFragmentAt looks for them by
        // tag.
        MainFragment.MainTabAdapter tabAdapter = new MainFragment.MainTabAdapter(getChildFragmentManager());
        mViewPager.setAdapter(tabAdapter);
        // A limit of tabCount = 3 is more than the two neighbours any page has, so all three pages
        // stay alive.
        mViewPager.setOffscreenPageLimit(tabCount);
        // setupWithViewPager builds the tabs from the adapter, so the icons must be set
        // afterwards. getPageTitle returns null, which makes the icons the only tab content.
        // getTabAt finds all three indices because the adapter reports three pages.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.getTabAt(homeTab).setIcon(R.drawable.selector_home);
        mTabLayout.getTabAt(toolsTab).setIcon(R.drawable.selector_tool);
        mTabLayout.getTabAt(settingTab).setIcon(R.drawable.selector_setting);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The title changes only when a page is selected, so the title shown before the
                // first swipe is not set here.
                switch (position) {
                    case homeTab:
                        mToolbar.setTitle(R.string.app_name);
                        break;
                    case toolsTab:
                        mToolbar.setTitle(R.string.title_tools);
                        break;
                    case settingTab:
                        mToolbar.setTitle(R.string.title_setting);
                        break;
                }

            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

        });

        if (pendingAction != null) {
            // An unknown action string matches no case and does nothing, but it is still cleared
            // below.
            switch (pendingAction) {
                case "action_battery_saver":
                    replaceFragment(new BatterySaverFragment());
                    break;
                case "action_cpu_cooler":
                    replaceFragment(new CpuCoolerFragment());
                    break;
                case "action_phone_boost":
                    addFragment(new PhoneBoostFragment());
                    break;
                case "action_clean_junk":
                    // Unlike the home screen's button, this path checks storage permissions only
                    // and opens the screen without a usage-access check.
                    if (hasPermissions(requireActivity(), Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        addFragment(new CleanJunkFragment());
                        pendingAction = null;
                    } else {
                        Dexter.withActivity(requireActivity()).withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new BaseMultiplePermissionsListener() {
                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                super.onPermissionRationaleShouldBeShown(permissions, token);
                                token.continuePermissionRequest();
                            }

                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport report) {
                                super.onPermissionsChecked(report);
                                // The grant comes back asynchronously, so the screen is opened
                                // with a direct replace into main_layout on the activity's manager
                                // and added to the back stack.
                                if (report.areAllPermissionsGranted()) {
                                    requireActivity()
                                            .getSupportFragmentManager().beginTransaction().replace(R.id.main_layout, new CleanJunkFragment())
                                            .addToBackStack("CleanJunkFragment").commit();
                                } else {
                                    DialogHelper.showPermissionDialog(requireActivity(), AppConstants.REQUEST_CODE_STORAGE, (dialogInterface, i) -> dialogInterface.dismiss());
                                }
                            }
                        }).check();
                    }
                    break;
            }
            pendingAction = null;
        }
    }

    /**
     * Returns null for a page the pager has not created yet. The index uses the same values as
     * homeTab, toolsTab and settingTab.
     */
    public Fragment getFragmentAt(int index) {
        // Tag under which the pager adapter stores the page at this index
        return getChildFragmentManager().findFragmentByTag("android:switcher:2131296881:" + index);
    }

    /**
     * Back goes to MainActivity's finishAfterFullAd. In any other host the activity is finished.
     */
    @Override
    public void popBackStack() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).finishAfterFullAd();
        } else {
            requireActivity().finish();
        }
    }

    /**
     * Returns true below Marshmallow; otherwise it returns false at the first permission in the
     * list that is not granted.
     */
    private boolean hasPermissions(@NonNull Context context, @NonNull @Size(min = 1L) String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_main;
    }

    /**
     * Only positions 0 to 2 are requested, since getCount returns tabCount. Each call to getItem
     * builds a new page.
     */
    private class MainTabAdapter extends FragmentPagerAdapter {

        MainTabAdapter(FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case homeTab:
                    return new HomeFragment();
                case toolsTab:
                    return new ToolsFragment();
                case settingTab:
                    return new SettingFragment();
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return tabCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }
    }
}
