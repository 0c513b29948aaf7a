/*
 * Connects StorageAndRamTabFragment to its layout. The constructor finds the two progress bars and
 * four labels by id and stores them in the fragment's fields, throwing an exception that names the
 * field if any id is missing or has the wrong type. unbind clears those fields and may be called
 * only once.
 */
package com.dallavan.cleanmaster.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.too.spee.dean.R;

public class StorageAndRamTabFragment_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind; a null value means the bindings were already cleared.
   */
  private StorageAndRamTabFragment target;

  @UiThread
  public StorageAndRamTabFragment_ViewBinding(StorageAndRamTabFragment target, View source) {
    this.target = target;

    target.ramProgress = Utils.findRequiredViewAsType(source, R.id.ram_progress, "field 'ramProgress'", CircleProgressBar.class);
    target.textRamPer = Utils.findRequiredViewAsType(source, R.id.text_ram_percent, "field 'textRamPer'", TextView.class);
    target.textRamSize = Utils.findRequiredViewAsType(source, R.id.text_ram_size, "field 'textRamSize'", TextView.class);
    target.storageProgress = Utils.findRequiredViewAsType(source, R.id.storage_progress, "field 'storageProgress'", CircleProgressBar.class);
    target.textStoragePer = Utils.findRequiredViewAsType(source, R.id.text_storage_percent, "field 'textStoragePer'", TextView.class);
    target.textStorageSize = Utils.findRequiredViewAsType(source, R.id.text_storage_size, "field 'textStorageSize'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StorageAndRamTabFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // No listeners are attached by this binding, so clearing the fields is all unbind has to undo.
    target.ramProgress = null;
    target.textRamPer = null;
    target.textRamSize = null;
    target.storageProgress = null;
    target.textStoragePer = null;
    target.textStorageSize = null;
  }
}
