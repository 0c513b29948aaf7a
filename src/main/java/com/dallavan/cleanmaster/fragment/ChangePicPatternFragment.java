/*
 * Lets the user attach a device picture to each node of a pattern lock layout. Tapping a node
 * while no pick is under way opens an image chooser. The chosen image is cropped square by uCrop,
 * decoded at a limited size and saved asynchronously as p<slot>.jpg in the files directory, after
 * which that node is reset. The field pendingSlot holds the node index across both activity
 * results, blocks further picks meanwhile and survives recreation through the saved state. The
 * toolbar offers a bottom-sheet shape chooser, stored as the mask type, and a confirmed reset that
 * deletes p0.jpg to p9.jpg; the layout is released in onDestroy.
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
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.cleanmaster.base.PassCodePrefs;
import com.dallavan.cleanmaster.passcode.pattern.ModernPatternLayout;
import com.dallavan.cleanmaster.util.SystemUtils;
import com.dallavan.cleanmaster.util.ToastUtils;
import com.dallavan.cleanmaster.util.FileUtil;
import com.dallavan.cleanmaster.view.KeyPadThemeLoader;
import com.too.spee.dean.R;

import java.io.File;

public class ChangePicPatternFragment extends Fragment implements View.OnClickListener {
    private final static String LOG_TAG = ChangePicPatternFragment.class.getSimpleName();
    /**
     * Marks results from the image chooser, kept apart from UCrop.REQUEST_CROP.
     */
    private final static int REQUEST_CODE_PICK = 111;

    /**
     * Package-private; created in initPresenter from onViewCreated and released in onDestroy.
     */
    ModernPatternLayout presenter;
    /**
     * Index of the node awaiting a picture, or -1 when idle. It is set on a tap, used to name the
     * cropped and saved files, and cleared on cancel, error or after the save.
     */
    private int pendingSlot = -1;

    /**
     * Created on the first use of the shape menu item, then reused.
     */
    private ShapeChooserDialog shapeDialog;

    /**
     * Background drawables picked by the stored style theme in onViewCreated.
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
     * Builds the layout from getView(), so this must run after onCreateView, which onViewCreated
     * guarantees. The lock icon is hidden when the layout provides one.
     */
    private void initPresenter(View rootView) {
        rootView.findViewById(R.id.idicator).setVisibility(View.GONE);
        presenter = new ModernPatternLayout(getView());
        if (presenter.getLockIcon() != null) {
            presenter.getLockIcon().setVisibility(View.GONE);
        }
        presenter.setOnNodeClickListener((slot) -> {
            // A second node tap while the chooser or cropper is open is ignored. For example,
            // tapping node 5 sets pendingSlot to 5, and other taps do nothing until it is back at
            // -1.
            if (pendingSlot == -1) pickImage(slot);
        });
    }

    private void initToolbar(View rootView) {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.touch_on_btn);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_left_black_24dp);
        // Back navigation pops the activity's back stack.
        toolbar.setNavigationOnClickListener(v -> {
            requireActivity().getSupportFragmentManager().popBackStack();
        });
        // Only action_shape and action_reset are handled; other items from main_menu fall through
        // the switch.
        toolbar.inflateMenu(R.menu.main_menu);
        toolbar.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.action_shape:
                    if (shapeDialog == null) {
                        shapeDialog = new ShapeChooserDialog();
                        shapeDialog.setItemClickListener(this);
                    }
                    shapeDialog.show(requireActivity().getSupportFragmentManager(), null);
                    break;
                case R.id.action_reset:
                    // Only the positive button of the confirmation runs resetPictures.
                    new AlertDialog.Builder(requireActivity())
                            .setTitle(R.string.confirm)
                            .setMessage(R.string.dialog_01)
                            .setPositiveButton(android.R.string.ok, (dialog, which) -> resetPictures())
                            .setNegativeButton(android.R.string.cancel, null)
                            .show();
                    break;
            }

            return false;
        });
    }

    /**
     * The node index is stored before launching because the activity result carries only the
     * request code and the picked URI. The chooser wraps an ACTION_GET_CONTENT request for any
     * image type.
     */
    private void pickImage(int slot) {
        pendingSlot = slot;
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.local_image)), REQUEST_CODE_PICK);
    }

    /**
     * Removes p0.jpg to p9.jpg from the files directory when they exist as plain files, then
     * resets all nodes through one resetNodes call on the layout.
     */
    private void resetPictures() {
        File file;
        for (int i = 0; i <= 9; i++) {
            file = new File(getContext().getFilesDir(), "p" + i + ".jpg");
            if (file.exists() && file.isFile()) file.delete();
        }
        refreshSlots();
    }

    /**
     * Called after a shape choice is stored so the nodes are refreshed with it.
     */
    private void refreshPresenter() {
        presenter.refreshNodes();
    }


    public static ChangePicPatternFragment newInstance() {
        return new ChangePicPatternFragment();
    }

    private void refreshSlots() {
        presenter.resetNodes();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The chooser result starts uCrop, and the crop result is saved. A non-OK result at either
        // stage sets pendingSlot back to -1 so nodes respond again.
        switch (requestCode) {
            case REQUEST_CODE_PICK:
                if (resultCode == Activity.RESULT_OK) {
                    // Crop output goes to cached<slot>.jpg in the cache directory, for example
                    // cached5.jpg for node 5.
                    File file = new File(requireActivity().getCacheDir(), "cached" + pendingSlot + ".jpg");
                    // Passing this fragment to start routes the crop result back here under
                    // UCrop.REQUEST_CROP.
                    configureCrop(com.yalantis.ucrop.UCrop.of(data.getData(), Uri.fromFile(file))).start(requireActivity(), this);
                } else {
                    pendingSlot = -1;
                }
                break;
            case com.yalantis.ucrop.UCrop.REQUEST_CROP:
                if (resultCode == Activity.RESULT_OK) {
                    handleCropResult(data);
                } else {
                    pendingSlot = -1;
                    // A uCrop error shows a warning, while a user cancel is silent.
                    if (resultCode == com.yalantis.ucrop.UCrop.RESULT_ERROR) {
                        ToastUtils.showWarningToast(getActivity(), R.string.error_image);
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The tag set in onBindViewHolder gives the chosen shape's position, which is saved as the
        // mask type. The chooser stays open after the choice.
        int position = (int) v.getTag();
        PassCodePrefs.setMaskType(position, requireActivity());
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
        return inflater.inflate(R.layout.change_pic_layout_pattern, container, false);
    }

    @Override
    public void onDestroy() {
        // Releases the pattern layout before the fragment's own teardown runs.
        presenter.release();
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Restores a pick that was under way before recreation, defaulting to -1, before node taps
        // are wired.
        if (savedInstanceState != null) pendingSlot = savedInstanceState.getInt("pendingSlot", -1);
        initPresenter(view);
        initToolbar(view);
        // Values 0..11 index the twelve backgrounds.
        if (PassCodePrefs.getStyleTheme(requireContext()) >= 0)
            view.setBackground(getResources().getDrawable(backgroundResIds[PassCodePrefs.getStyleTheme(requireContext())]));
        else view.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }


    /**
     * Sets up a fixed square crop with free-style cropping off, the bottom controls hidden and PNG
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

    private void handleCropResult(Intent result) {
        // The slot is copied to a final local for use in the save callback. A crop result with no
        // pending node is dropped.
        final int slot = pendingSlot;
        if (slot == -1) {
            return;
        }
        int iconSize = getResources().getDimensionPixelSize(R.dimen.icon_size_xlarge);
        final Uri resultUri = com.yalantis.ucrop.UCrop.getOutput(result);
        final String path = FileUtil.getFilePathFromUri(getActivity(), resultUri);
        // The decode limit is min(icon_size_xlarge in pixels, 200), so a 96 px dimension gives 96
        // and a 300 px one gives 200.
        final Bitmap bitmap = new ScaledBitmapLoader(getActivity()).loadScaledBitmap(path, Math.min(iconSize, 200));
        // A failed decode clears pendingSlot, so nodes become tappable again.
        if (null == bitmap) {
            pendingSlot = -1;
            ToastUtils.showWarningToast(getActivity(), R.string.error_image);
            return;
        }
        // Writes p<slot>.jpg in the files directory, the names resetPictures removes, passing 90
        // with the bitmap. The node is reset and pendingSlot cleared only once the save callback
        // runs, so taps stay blocked until then.
        SystemUtils.saveBitmapAsync(bitmap, 90, new File(requireActivity().getFilesDir(), "p" + slot + ".jpg").getPath(), () -> {
            presenter.resetNode(slot);
            pendingSlot = -1;
        });

    }

    /**
     * A bottom sheet with a six-column grid of KeyPadThemeLoader.shapeIconIds; item taps go to the
     * listener the host sets.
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
                    return KeyPadThemeLoader.shapeIconIds.length;
                }

                @NonNull
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shape, parent, false);
                    ImageView iv = view.findViewById(R.id.icon);
                    ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
                    // The icon is three fifths of the item's declared size by integer division; an
                    // item of 80 px gives a 48 px icon.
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
                    // The position stored as the tag is what the host's onClick reads back.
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
