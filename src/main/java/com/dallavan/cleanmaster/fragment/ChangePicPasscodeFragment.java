/*
 * Lets the user attach a picture from the device to any of the keypad's ten keys. A key tap
 * reaches onDigit, which opens a system chooser for images. The picked image goes to the uCrop
 * cropper with a square aspect, and the cropped output is decoded at a reduced size and saved
 * asynchronously as p<slot>.jpg in the app's files directory, after which that key is reset. The
 * field pendingSlot carries the chosen key across both activity results, blocks new picks while
 * one is under way and is kept in the saved instance state. The toolbar opens a bottom-sheet shape
 * chooser that stores the mask type, or deletes all ten pictures after confirmation.
 */
package com.dallavan.cleanmaster.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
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
import com.dallavan.cleanmaster.passcode.keypad.KeyPadController;
import com.dallavan.cleanmaster.util.FileUtil;
import com.dallavan.cleanmaster.util.LogUtils;
import com.dallavan.cleanmaster.util.SystemUtils;
import com.dallavan.cleanmaster.util.ToastUtils;
import com.dallavan.cleanmaster.view.KeyPadThemeLoader;
import com.too.spee.dean.R;

import java.io.File;

public class ChangePicPasscodeFragment extends ControllerFragment implements LockViewBase.Callback, View.OnClickListener {
    private final static String LOG_TAG = ChangePicPasscodeFragment.class.getSimpleName();
    /**
     * Marks results from the image chooser in onActivityResult, kept apart from
     * UCrop.REQUEST_CROP, which marks crop results.
     */
    private final static int REQUEST_CODE_PICK = 111;

    private KeyPadController presenter;
    /**
     * Index of the key whose picture is being picked or cropped; -1 means no pick is under way.
     * pickImage sets it, the crop and save steps read it to name files, and it returns to -1 on
     * cancel, on error or after the save callback.
     */
    private int pendingSlot = -1;

    /**
     * Built lazily on the first use of the shape menu item and then reused, so its item listener
     * is set once.
     */
    private ShapeChooserDialog shapeDialog = null;

    /**
     * Backgrounds chosen by the stored style theme in onViewCreated; with twelve entries the valid
     * indices are 0 to 11.
     */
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
     * Builds the keypad through createController, which reads getView(), so this must run after
     * onCreateView has returned, as it does from onViewCreated. The expected passcode is cleared
     * and this fragment becomes the listener, so key taps arrive at onDigit.
     */
    private void initPresenter(View rootView) {
        rootView.findViewById(R.id.idicator).setVisibility(View.GONE);
        rootView.findViewById(R.id.del_btn).setVisibility(View.GONE);
        presenter = (KeyPadController) createController();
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
        // Back navigation pops the activity's fragment back stack to leave this screen.
        toolbar.setNavigationOnClickListener(v -> {
            requireActivity().getSupportFragmentManager().popBackStack();
        });
        toolbar.inflateMenu(R.menu.change_pic_menu);
        toolbar.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.action_shape:
                    if (shapeDialog == null) {
                        shapeDialog = new ShapeChooserDialog();
                        shapeDialog.setItemClickListener(this);
                    }
                    // The same dialog instance is shown each time, on the activity's fragment
                    // manager and with no tag.
                    shapeDialog.show(requireActivity().getSupportFragmentManager(), null);
                    break;
                case R.id.action_reset:
                    // Deleting the pictures needs confirmation; only the positive button calls
                    // resetPictures, and cancel does nothing.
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
     * Records the key before launching, because the result delivers only the request code and the
     * picked URI, not which key was tapped. The chooser wraps an ACTION_GET_CONTENT request for
     * any image type, so the user picks the app that supplies it.
     */
    private void pickImage(int slot) {
        pendingSlot = slot;
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.local_image)), REQUEST_CODE_PICK);
    }

    /**
     * Deletes p0.jpg through p9.jpg from the files directory, where handleCropResult saves them,
     * skipping names that are missing or are not plain files, then resets every key through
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

    /**
     * Runs after onClick stores a new mask type, so the keys are asked to refresh with it.
     */
    private void refreshPresenter() {
        presenter.refreshKeys();
    }


    public static ChangePicPasscodeFragment newInstance() {
        return new ChangePicPasscodeFragment();
    }

    /**
     * Resets keys 0 to 9, the same range as the picture files that resetPictures removes.
     */
    private void refreshSlots() {
        for (int i = 0; i < 10; i++) {
            presenter.resetKey(i);
        }
    }


    /**
     * getView() is non-null only after onCreateView has returned, which is why the controller is
     * built from onViewCreated.
     */
    @Override
    protected LockViewBase createController() {
        return new KeyPadController(getView());
    }

    @Override
    public void onDigit(int slot) {
        // A pick starts only when none is pending. For example, a tap on key 3 sets pendingSlot to
        // 3, and further taps are ignored until a cancel, error or finished save sets it back to
        // -1.
        if (pendingSlot == -1) pickImage(slot);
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

    /**
     * Handles two stages in turn: the chooser result is passed to uCrop, and the crop result is
     * then decoded and saved. A non-OK result at either stage clears pendingSlot, so keys accept
     * taps again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_PICK:
                if (resultCode == Activity.RESULT_OK) {
                    // The crop output is cached<slot>.jpg in the cache directory, for example
                    // cached3.jpg for key 3; the final picture is written separately to the files
                    // directory.
                    File file = new File(requireActivity().getCacheDir(), "cached" + pendingSlot + ".jpg");
                    // Starting uCrop with this fragment sends its result back to this method under
                    // UCrop.REQUEST_CROP.
                    configureCrop(com.yalantis.ucrop.UCrop.of(data.getData(), Uri.fromFile(file))).start(requireActivity(), this);
                } else {
                    pendingSlot = -1;
                }
                break;
            case com.yalantis.ucrop.UCrop.REQUEST_CROP:
                LogUtils.logDebugTagged("zzzzzzzzz", "resultCode " + resultCode);
                if (resultCode == Activity.RESULT_OK) {
                    handleCropResult(data);
                } else {
                    pendingSlot = -1;
                    // Only a uCrop error shows a warning; a plain cancel clears the slot without a
                    // message.
                    if (resultCode == com.yalantis.ucrop.UCrop.RESULT_ERROR) {
                        ToastUtils.showWarningToast(getActivity(), R.string.error_image);
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Shape chooser items carry their adapter position as a tag, and that position is stored
        // as the mask type. The dialog is not dismissed, so several shapes can be tried in a row.
        int position = (int) v.getTag();
        PassCodePrefs.setMaskType(position, requireContext());
        refreshPresenter();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // A pick or crop still open when the screen is recreated comes back to this slot.
        outState.putInt("pendingSlot", pendingSlot);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.change_pic_layout_passcode, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Restores the slot saved in onSaveInstanceState before the controller is built, so a crop
        // result arriving after recreation still knows its key; -1 is the default.
        if (savedInstanceState != null) pendingSlot = savedInstanceState.getInt("pendingSlot", -1);
        initPresenter(view);
        initToolbar(view);
        // A negative stored theme leaves the layout's own background in place.
        if (PassCodePrefs.getStyleTheme(requireContext()) >= 0)
            view.setBackground(getResources().getDrawable(backgroundResIds[PassCodePrefs.getStyleTheme(requireContext())]));
    }


    /**
     * Sets up a fixed 1:1 crop with free-style cropping off, the bottom controls hidden and PNG
     * output.
     */
    private com.yalantis.ucrop.UCrop configureCrop(@NonNull com.yalantis.ucrop.UCrop uCrop) {
        com.yalantis.ucrop.UCrop.Options options = new com.yalantis.ucrop.UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.setFreeStyleCropEnabled(false);
        options.setHideBottomControls(true);
        options.withAspectRatio(1, 1);
        return uCrop.withOptions(options);
    }

    private void handleCropResult(@NonNull Intent result) {
        // The slot is copied into a final local because the save callback lambda needs an
        // effectively final value. With no slot pending there is nothing to save to, so the result
        // is dropped.
        final int slot = pendingSlot;
        if (slot == -1) {
            return;
        }
        // The decode limit is the smaller of the _200sdp dimension in pixels and 200. For example,
        // 525 px on a dense screen gives 200, while 150 px gives 150.
        int iconSize = getResources().getDimensionPixelSize(R.dimen._200sdp);
        final Uri resultUri = com.yalantis.ucrop.UCrop.getOutput(result);
        // The crop output URI is turned into a file path for the loader.
        final String path = FileUtil.getFilePathFromUri(getActivity(), resultUri);
        final Bitmap bitmap = new ScaledBitmapLoader(getContext()).loadScaledBitmap(path, Math.min(iconSize, 200));
        // If decoding fails, pendingSlot is cleared so that keys can be tapped again.
        if (null == bitmap) {
            pendingSlot = -1;
            ToastUtils.showWarningToast(getActivity(), R.string.error_image);
            return;
        }
        // Saves to p<slot>.jpg in the files directory, the names resetPictures deletes, passing 90
        // along with the bitmap. The key is reset and pendingSlot cleared only in the callback, so
        // taps stay blocked until the file is written.
        SystemUtils.saveBitmapAsync(bitmap, 90, new File(requireActivity().getFilesDir(), "p" + slot + ".jpg").getPath(), () -> {
            presenter.resetKey(slot);
            pendingSlot = -1;
        });

    }

    /**
     * A bottom sheet that shows KeyPadThemeLoader.shapeIconIds in a six-column grid; each tapped
     * item is passed to the listener set by the host fragment.
     */
    public static class ShapeChooserDialog extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {
        /**
         * Set by the host before the first show and attached to every bound item view.
         */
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
                    return KeyPadThemeLoader.shapeIconIds.length;
                }

                @NonNull
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shape, parent, false);
                    ImageView iv = view.findViewById(R.id.icon);
                    ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
                    // The icon gets three fifths of the item's declared layout width and height by
                    // integer division, so a 100 px item gets a 60 px icon.
                    layoutParams.width = view.getLayoutParams().width * 3 / 5;
                    layoutParams.height = view.getLayoutParams().height * 3 / 5;
                    iv.setLayoutParams(layoutParams);
                    return new RecyclerView.ViewHolder(view) {
                    };
                }

                @Override
                public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                    ImageView iconView = holder.itemView.findViewById(R.id.icon);
                    iconView.setImageResource(KeyPadThemeLoader.shapeIconIds[position]);
                    // The tag carries the position, which the host's onClick reads as the shape
                    // index.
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
