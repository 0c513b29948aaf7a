/*
 * Abstract fragment base whose subclasses must build a LockViewBase controller.
 */
package com.dallavan.cleanmaster.base;

import androidx.fragment.app.Fragment;

public abstract class ControllerFragment extends Fragment {
	protected abstract LockViewBase createController();

}
