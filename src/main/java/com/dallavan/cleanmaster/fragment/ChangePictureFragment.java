/*
 * Lets the user give each of the ten keys of a passcode keypad a shape from a theme icon list. A
 * key tap goes through onDigit to selectSlot, which stores the key as the mask and opens a
 * bottom-sheet chooser. Choosing an icon in onClick applies it to that key, sets the reload flag,
 * writes it into the shared KEY_SHAPES array and saves all ten entries under "index_test" in the
 * default preferences. The toolbar's confirmed reset deletes p0.jpg to p9.jpg and resets every
 * key, and the keypad view's resources are released in onDestroy.
 */
package com.dallavan.cleanmaster.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.cleanmaster.base.ControllerFragment;
import com.dallavan.cleanmaster.base.LockViewBase;
import com.dallavan.cleanmaster.base.PassCodePrefs;
import com.dallavan.cleanmaster.passcode.ThemeIconIds;
import com.dallavan.cleanmaster.passcode.keypad.PassLayoutView;
import com.too.spee.dean.R;

import java.io.File;

import org.json.JSONArray;

/**
 * Screen where each of the ten keypad slots is tapped to pick a shape for it; the choice goes into
 * PassCodePrefs.KEY_SHAPES and is persisted as a JSON array.
 */
public class ChangePictureFragment extends ControllerFragment implements LockViewBase.Callback, View.OnClickListener {
    /**
     * Created in initPresenter from onViewCreated, so it is null until the view exists; onDestroy
     * checks for that.
     */
    private PassLayoutView presenter;

    /**
     * Created on the first key tap in selectSlot and reused for later taps.
     */
    private ShapeChooserDialog shapeDialog = null;

    private int[] backgroundResIds = {
            R.drawable.s1,
            R.drawable.s2,
            R.drawable.s3,
            R.drawable.s4,
            R.drawable.s5,
            R.drawable.s6,
            R.drawable.s7,
            R.drawable.s8,
            R.drawable.s9,
            R.drawable.s10,
            R.drawable.s11,
            R.drawable.s12
    };

    /**
     * Builds the keypad view through createController, which reads getView(), so this must follow
     * onCreateView. Clearing the expected passcode and registering this fragment as listener
     * routes key taps to onDigit.
     */
    private void initPresenter(View rootView) {
        rootView.findViewById(R.id.idicator).setVisibility(View.GONE);
        rootView.findViewById(R.id.del_btn).setVisibility(View.GONE);
        presenter = (PassLayoutView) createController();
        presenter.setEnabledFlag(true);
        if (presenter.getAppLockView() != null) {
            presenter.getAppLockView().setVisibility(View.GONE);
        }
        presenter.setExpectedPasscode(null);
        presenter.setListener(this);
    }

    private void initToolbar(View rootView) {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.touch_on_btn);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(v -> {
            requireActivity().getSupportFragmentManager().popBackStack();
        });
        // Only action_reset is handled from this menu; other items fall through.
        toolbar.inflateMenu(R.menu.menu);
        toolbar.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.action_reset:
                    new AlertDialog.Builder(requireActivity())
                            .setTitle(R.string.confirm)
                            .setMessage(R.string.dialog_reset)
                            .setPositiveButton(android.R.string.ok, (dialog, which) -> resetPictures())
                            .setNegativeButton(android.R.string.cancel, null)
                            .show();
                    break;
            }

            return false;
        });
    }

    /**
     * Deletes p0.jpg to p9.jpg where they exist as plain files, then resets keys 0 to 9 through
     * refreshSlots.
     */
    private void resetPictures() {
        File file;
        for (int i = 0; i <= 9; i++) {
            file = new File(requireContext().getFilesDir(), "p" + i + ".jpg");
            if (file.exists() && file.isFile()) file.delete();
        }
        refreshSlots();
    }

    private void refreshPresenter() {
        presenter.refreshKeys();
    }


    public static ChangePictureFragment newInstance() {
        return new ChangePictureFragment();
    }

    /**
     * Resets each of the ten keys in turn.
     */
    private void refreshSlots() {
        for (int i = 0; i < 10; i++) {
            presenter.resetKey(i);
        }
    }


    @Override
    protected LockViewBase createController() {
        // getView() is non-null only once onCreateView has returned, which initPresenter relies
        // on.
        return new PassLayoutView(getView());
    }

    @Override
    public void onDigit(int slot) {
        selectSlot(slot);
    }

    @Override
    public void onPasscodeRejected(String code) {

    }

    @Override
    public void onPasscodeMatched(String code) {
    }

    @Override
    public void onPasscodeChanged(String code) {

    }

    @Override
    public void onClick(View v) {
        // The target key is the mask that selectSlot stored, so a key must be tapped before a
        // shape can be chosen. For example, tapping key 4 then icon 7 applies shape 7 to key 4 and
        // sets KEY_SHAPES[4] to 7.
        int position = (int) v.getTag();
        int slot = PassCodePrefs.getMask(requireContext());
        presenter.setKeyShape(slot, position);
        PassCodePrefs.setReload(requireContext(), true);
        PassCodePrefs.KEY_SHAPES[PassCodePrefs.getMask(requireContext())] = position;
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
        // Persist the shape chosen for each of the ten slots
        JSONArray jsonArray = new JSONArray();
        // All ten entries are written, not only the changed one, so the saved string always
        // mirrors the whole in-memory array.
        jsonArray.put(PassCodePrefs.KEY_SHAPES[0]);
        jsonArray.put(PassCodePrefs.KEY_SHAPES[1]);
        jsonArray.put(PassCodePrefs.KEY_SHAPES[2]);
        jsonArray.put(PassCodePrefs.KEY_SHAPES[3]);
        jsonArray.put(PassCodePrefs.KEY_SHAPES[4]);
        jsonArray.put(PassCodePrefs.KEY_SHAPES[5]);
        jsonArray.put(PassCodePrefs.KEY_SHAPES[6]);
        jsonArray.put(PassCodePrefs.KEY_SHAPES[7]);
        jsonArray.put(PassCodePrefs.KEY_SHAPES[8]);
        jsonArray.put(PassCodePrefs.KEY_SHAPES[9]);
        // The value is the JSON text of the ten shape indices, for example [0,0,0,0,7,0,0,0,0,0]
        // after the choice above on an array that held zeros.
        edit.putString("index_test", jsonArray.toString());
        System.out.println(jsonArray.toString());
        edit.apply();

        // Closing the chooser after each choice means one key tap leads to one shape choice.
        shapeDialog.dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_change_picture, container, false);
    }

    @Override
    public void onDestroy() {
        // presenter is only assigned in onViewCreated, so the null check covers a fragment
        // destroyed before its view was created.
        if (presenter != null) presenter.releaseResources();

        super.onDestroy();
    }


    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initPresenter(view);
        initToolbar(view);
        // Values 0..11 index backgroundResIds, and a value
        // above 11 would go out of bounds.
        if (PassCodePrefs.getStyleTheme(requireContext()) >= 0)
            view.setBackground(getResources().getDrawable(backgroundResIds[PassCodePrefs.getStyleTheme(requireContext())]));
    }

    private void selectSlot(int slot) {
        // Reuses one dialog, and the isAdded check keeps a tap on another key from showing it a
        // second time while it is open. The mask is written in the same call, so it is set before
        // any item in the sheet can be tapped.
        if (shapeDialog == null) {
            shapeDialog = new ShapeChooserDialog();
            shapeDialog.setItemClickListener(this);
        }
        if (shapeDialog != null && !shapeDialog.isAdded())
            shapeDialog.show(requireActivity().getSupportFragmentManager(), null);
        PassCodePrefs.setMask(slot, requireActivity());
    }


    /**
     * A bottom sheet listing ThemeIconIds.themeIds in a six-column grid; each item reports its
     * position to the host's listener.
     */
    public static class ShapeChooserDialog extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {
        View.OnClickListener itemClickListener;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.dialog_choose_shape, container, false);
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 6));
            recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                @Override
                public int getItemCount() {
                    return ThemeIconIds.themeIds.length;
                }

                @NonNull
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shape, parent, false);
                    ImageView iv = view.findViewById(R.id.icon);
                    ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
                    // The icon is three fifths of the item's declared width and height by integer
                    // division; for example, a 100 px item gives a 60 px icon.
                    layoutParams.width = view.getLayoutParams().width * 3 / 5;
                    layoutParams.height = view.getLayoutParams().height * 3 / 5;
                    iv.setLayoutParams(layoutParams);
                    return new RecyclerView.ViewHolder(view) {
                    };
                }

                @Override
                public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                    ImageView iconView = holder.itemView.findViewById(R.id.icon);
                    iconView.setImageResource(ThemeIconIds.themeIds[position]);
                    // The tag is the theme icon index that onClick stores in KEY_SHAPES.
                    holder.itemView.setTag(position);
                    holder.itemView.setOnClickListener(itemClickListener);
                }
            });
        }

        private void setItemClickListener(View.OnClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }
    }
}
