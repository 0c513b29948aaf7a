/*
 * Builds the home screen: a three-page pager with a dot indicator that opens on the middle page,
 * four feature buttons, and a showcase sequence that points at the four feature images in turn.
 * Each button first calls hasUsageStatsPermission; on success it opens its feature screen, and
 * otherwise showUsagePermissionDialog leads to UsageAccessFragment. The junk-files button also
 * checks storage permissions first and asks for them through Dexter. The pager's pages live in the
 * child fragment manager, so refreshStorageTab can find the storage page there and tell it to
 * update when the user swipes back to it.
 */
package com.dallavan.cleanmaster.fragment;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Size;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.dallavan.cleanmaster.permission.UsageAccessFragment;
import com.dallavan.cleanmaster.util.AppConstants;
import com.dallavan.core.DialogHelper;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.BaseMultiplePermissionsListener;
import com.too.spee.dean.R;

import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

public class HomeFragment extends BaseFragment {

  /**
   * These indices must match the cases in HomeTabAdapter.getItem; tabCount sets both the page
   * count and the offscreen limit.
   */
  private static final int firstTab = 0;
  private static final int secondTab = 1;
  private static final int thirdTab = 2;
  private static final int tabCount = 3;
  @BindView(R.id.view_pager)
  ViewPager mViewPager;
  @BindView(R.id.page_indicator)
  CircleIndicator mPageIndicator;

  /**
   * Before Lollipop this returns true, so all features open without a usage-access check. From
   * Lollipop on it asks AppOpsManager about OPSTR_GET_USAGE_STATS for this app's own uid and
   * package. Only MODE_ALLOWED counts as granted; MODE_DEFAULT, MODE_IGNORED or MODE_ERRORED all
   * return false.
   */
  private boolean hasUsageStatsPermission() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      try {
        PackageManager packageManager = requireActivity().getPackageManager();
        // With no package manager the app's uid can't be read, so access is reported as not
        // granted.
        if (packageManager == null) {
          return false;
        }
        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(requireActivity().getPackageName(), 0);
        AppOpsManager appOpsManager = (AppOpsManager) requireActivity().getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, applicationInfo.uid, applicationInfo.packageName);
        return (mode == AppOpsManager.MODE_ALLOWED);
      } catch (PackageManager.NameNotFoundException e) {
        return false;
      }
    } else {
      return true;
    }
  }

  /**
   * If the storage page has not been created yet, or the tag finds some other fragment, the
   * instanceof check fails and nothing happens.
   */
  private void refreshStorageTab() {
    // Tag under which the pager adapter stores the page at index 1
    Fragment fragment = getChildFragmentManager().findFragmentByTag("android:switcher:2131296881:1");
    if (fragment instanceof StorageAndRamTabFragment) {
      ((StorageAndRamTabFragment) fragment).updateProgress();
    }
  }

  private void showUsagePermissionDialog() {
    // The dialog can't be cancelled by back or an outside touch, so the user must pick one of the
    // buttons. Cancel only dismisses it, and the feature that was tapped stays closed.
    new AlertDialog.Builder(context, R.style.AlertDialogTheme).
            setMessage(getString(R.string.for_android_5) + getString(R.string.request_permit_usage))
            .setCancelable(false)
            .setPositiveButton(getString(R.string.permit), (dialogInterface, i) -> {
              // UsageAccessFragment is shown from the activity's fragment manager, not this
              // fragment's child manager, and is tagged with its class's simple name.
              FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
              DialogFragment fragment = new UsageAccessFragment();
              fragment.setCancelable(false);
              fragment.show(fragmentManager, UsageAccessFragment.class.getSimpleName());
              dialogInterface.dismiss();
            })
            .setNegativeButton(android.R.string.cancel, (dialogInterface, i) -> dialogInterface.dismiss())
            .show();
  }

  /**
   * Battery saver and CPU cooler open through replaceFragment, while phone boost and the granted
   * junk-files path use addFragment.
   */
  @OnClick(R.id.feature_battery_saver)
  void doBatterySaver() {
    if (hasUsageStatsPermission()) {
      replaceFragment(new BatterySaverFragment());
    } else {
      showUsagePermissionDialog();
    }
  }

  @OnClick(R.id.feature_cpu_cooler)
  void doCpuCooler() {
    if (hasUsageStatsPermission()) {
      replaceFragment(new CpuCoolerFragment());
    } else {
      showUsagePermissionDialog();
    }
  }

  @OnClick(R.id.feature_junk_files)
  void doJunkFiles() {
    // Storage permissions are checked before usage access, so a user missing both is first asked
    // for storage.
    if (hasPermissions(requireActivity(), Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
      if (hasUsageStatsPermission()) {
        addFragment(new CleanJunkFragment());
      } else {
        showUsagePermissionDialog();
      }
    } else {
      Dexter.withActivity(requireActivity()).withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
              Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new BaseMultiplePermissionsListener() {
        @Override
        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
          super.onPermissionRationaleShouldBeShown(permissions, token);
          // Continuing the token lets the system permission prompt appear without any custom
          // rationale screen first.
          token.continuePermissionRequest();
        }

        @Override
        public void onPermissionsChecked(MultiplePermissionsReport report) {
          super.onPermissionsChecked(report);
          // This callback runs after the permission prompt, so usage access is checked again here.
          // On success the screen is opened with a direct replace transaction into main_layout
          // that is added to the back stack, not through addFragment.
          if (report.areAllPermissionsGranted()) {
            if (hasUsageStatsPermission()) {
              requireActivity().getSupportFragmentManager()
                      .beginTransaction().replace(R.id.main_layout, new CleanJunkFragment())
                      .addToBackStack("CleanJunkFragment").commit();
            } else {
              showUsagePermissionDialog();
            }
          } else {
            // If either storage permission is refused, a permission dialog for
            // REQUEST_CODE_STORAGE is shown, and its button only dismisses it.
            DialogHelper.showPermissionDialog(requireActivity(), AppConstants.REQUEST_CODE_STORAGE, (dialogInterface, i) -> dialogInterface.dismiss());
          }
        }
      }).check();
    }
  }

  @OnClick(R.id.feature_phone_boost)
  void doPhoneBoost() {
    if (hasUsageStatsPermission()) {
      addFragment(new PhoneBoostFragment());
    } else {
      showUsagePermissionDialog();
    }
  }

  @Override
  public void onResume() {
    super.onResume();

  }

  @Override
  protected void initViews(View rootView) {
    HomeTabAdapter adapter = new HomeTabAdapter(getChildFragmentManager());
    mViewPager.setAdapter(adapter);
    // A limit of tabCount - 1 = 2 keeps all three pages alive from any position, so the storage
    // page found by refreshStorageTab is not destroyed when the user swipes away.
    mViewPager.setOffscreenPageLimit(tabCount - 1);
    mPageIndicator.setViewPager(mViewPager);
    // The middle page is selected before the listener is attached, so this first selection does
    // not call refreshStorageTab. Only later returns to index 1 trigger it.
    mViewPager.setCurrentItem(secondTab);
    mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        if (position == secondTab) {
          refreshStorageTab();
        }
      }

      @Override
      public void onPageScrollStateChanged(int position) {

      }

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }
    });
    // Each showcase step waits 150 ms, and the highlight shape gets 80 units of padding around its
    // target. Steps run in the order they are added: junk files, phone boost, CPU cooler, battery
    // saver.
    ShowcaseConfig config = new ShowcaseConfig();
    config.setDelay(150L);
    config.setShapePadding(80);
    config.setDismissTextColor(ContextCompat.getColor(requireContext(), R.color.colorAccent));
    // The sequence is created under the id "Showcase" and attached to this fragment's activity.
    MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(getActivity(), "Showcase");
    sequence.setConfig(config);
    sequence.addSequenceItem(rootView.findViewById(R.id.image_junk_files),
            getString(R.string.showcase_junk_file), getString(R.string.showcase_got_it));
    sequence.addSequenceItem(rootView.findViewById(R.id.image_phone_boost),
            getString(R.string.showcase_phone_boost), getString(R.string.showcase_got_it));
    sequence.addSequenceItem(rootView.findViewById(R.id.image_cpu_cooler),
            getString(R.string.showcase_cpu_cooler), getString(R.string.showcase_got_it));
    sequence.addSequenceItem(rootView.findViewById(R.id.image_battery_saver),
            getString(R.string.showcase_battery_saver), getString(R.string.showcase_got_it));
    sequence.start();
  }

  /**
   * Below Marshmallow, permissions are granted at install time, so this returns true. Otherwise it
   * stops at the first permission that is not granted. For example, with READ granted and WRITE
   * denied it returns false on the second one.
   */
  private boolean hasPermissions(@NonNull Context context, @NonNull @Size(min=1L) String... permissions) {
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
    return R.layout.fragment_home;
  }

  /**
   * The pager calls getItem only for positions below getCount, so positions 0 to 2. Each call
   * builds a new page fragment, which the pager then keeps under its own tag.
   */
  private class HomeTabAdapter extends FragmentPagerAdapter {

    HomeTabAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public int getCount() {
      return tabCount;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
      switch (position) {
        case firstTab:
          return new BoostTabFragment();
        case secondTab:
          return new StorageAndRamTabFragment();
        case thirdTab:
          return new AdsTabFragment();
      }
      return null;
    }
  }
}
