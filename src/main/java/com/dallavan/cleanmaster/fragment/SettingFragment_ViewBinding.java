/*
 * Connects SettingFragment to its inflated layout. The constructor looks up three labels and eight
 * clickable views by id, stores the labels in the fragment's fields, and gives each clickable view
 * a click listener that calls the matching handler. It keeps references to the clickable views so
 * that unbind can detach those listeners later. unbind may run only once per instance, and
 * afterwards the fragment's label fields are null.
 */
package com.dallavan.cleanmaster.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.too.spee.dean.R;

public class SettingFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind relies on a null value to detect a second
   * call.
   */
  private SettingFragment target;

  /**
   * Each view field holds one clickable view so that unbind can remove its listener; all eight are
   * non-null once the constructor returns.
   */
  private View viewCreateBoostShortcut;

  private View viewChangePassword;

  private View viewCreateCoolingShortcut;

  private View viewCreateSaverShortcut;

  private View viewLanguage;

  private View viewRateApp;

  private View viewTempUnit;

  private View viewMoreApp;

  @UiThread
  public SettingFragment_ViewBinding(final SettingFragment target, View source) {
    this.target = target;

    View view;
    target.textLanguage = Utils.findRequiredViewAsType(source, R.id.text_language, "field 'textLanguage'", TextView.class);
    target.textTempUnit = Utils.findRequiredViewAsType(source, R.id.text_temp_unit, "field 'textTempUnit'", TextView.class);
    target.textVersion = Utils.findRequiredViewAsType(source, R.id.text_version, "field 'textVersion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.create_boost_shortcut, "method 'createBoostShortcut'");
    viewCreateBoostShortcut = view;
    // DebouncingOnClickListener ignores clicks that arrive before the main thread re-enables it,
    // so a quick double tap runs the handler only once. The same wiring repeats for each clickable
    // view below.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.createBoostShortcut();
      }
    });
    view = Utils.findRequiredView(source, R.id.change_password, "method 'changePassword'");
    viewChangePassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changePassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.create_cooling_shortcut, "method 'createCoolingShortcut'");
    viewCreateCoolingShortcut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.createCoolingShortcut();
      }
    });
    view = Utils.findRequiredView(source, R.id.create_saver_shortcut, "method 'createSaverShortcut'");
    viewCreateSaverShortcut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.createSaverShortcut();
      }
    });
    view = Utils.findRequiredView(source, R.id.language, "method 'changeLanguage'");
    viewLanguage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeLanguage();
      }
    });
    view = Utils.findRequiredView(source, R.id.temp_unit, "method 'changeTempUnit'");
    viewTempUnit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeTempUnit();
      }
    });
    view = Utils.findRequiredView(source, R.id.more_app, "method 'tryMoreApp'");
    viewMoreApp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tryMoreApp();
      }
    });
    view = Utils.findRequiredView(source, R.id.rate_app, "method 'rateApp'");
    viewRateApp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.rateApp();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target first makes any second call throw IllegalStateException.
    SettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textLanguage = null;
    target.textTempUnit = null;
    target.textVersion = null;

    // Each listener is an anonymous class that holds the fragment, so removing it stops the views
    // from keeping the fragment reachable.
    viewCreateBoostShortcut.setOnClickListener(null);
    viewCreateBoostShortcut = null;
    viewChangePassword.setOnClickListener(null);
    viewChangePassword = null;
    viewCreateCoolingShortcut.setOnClickListener(null);
    viewCreateCoolingShortcut = null;
    viewCreateSaverShortcut.setOnClickListener(null);
    viewCreateSaverShortcut = null;
    viewLanguage.setOnClickListener(null);
    viewLanguage = null;
    viewTempUnit.setOnClickListener(null);
    viewTempUnit = null;
    viewMoreApp.setOnClickListener(null);
    viewMoreApp = null;
    viewRateApp.setOnClickListener(null);
    viewRateApp = null;
  }
}
