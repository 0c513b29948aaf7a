package com.dallavan.cleanmaster.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dallavan.cleanmaster.model.CleanGroup;
import com.dallavan.cleanmaster.model.CleanNode;
import com.dallavan.cleanmaster.util.FileSizeUtils;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.too.spee.dean.R;

import java.util.List;

/**
 * Expandable adapter over a list of CleanGroup rows, each owning a list of CleanNode children; the
 * list is held by reference, so changes made by the caller show up on the next bind.
 */
public class JunkAdapter extends AbstractExpandableItemAdapter<JunkAdapter.JunkGroupViewHolder, JunkAdapter.JunkInfoViewHolder> {
    private Context context;

    private RecyclerViewExpandableItemManager expandManager;

    private List<CleanGroup> groups;

    private JunkActionListener listener;

    public JunkAdapter(Context context, RecyclerViewExpandableItemManager exM, List<CleanGroup> groups) {
        this.expandManager = exM;
        this.context = context;
        this.groups = groups;
        setHasStableIds(true);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildCount(int groupPosition) {
        // Child count comes straight from the group's children list, so a group with an empty list
        // has no child rows and cannot be expanded.
        return groups.get(groupPosition).children.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The group's type doubles as its stable id, so two groups with the same type share an id.
        return groups.get(groupPosition).type;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child's id, a running count of the scan, is its stable id.
        return groups.get(groupPosition).children.get(childPosition).id;
    }
    @Override
    public JunkAdapter.JunkInfoViewHolder onCreateChildViewHolder(ViewGroup parent, int groupPosition) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_junk_info, parent, false);
        return new JunkAdapter.JunkInfoViewHolder(v);
    }

    @Override
    public JunkAdapter.JunkGroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int childPosition) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_junk_group, parent, false);
        return new JunkAdapter.JunkGroupViewHolder(v);
    }

    @Override
    public void onBindGroupViewHolder(JunkAdapter.JunkGroupViewHolder holder, int groupPosition, int viewType) {
        final CleanGroup group = groups.get(groupPosition);
        holder.name.setText(group.title);
        holder.size.setText(FileSizeUtils.formatSize(group.size));
        holder.selected.setChecked(group.enabled);
        holder.selected.setOnClickListener(v -> {
            // A group with zero size cannot be selected; the button is forced back to unchecked
            // and no listener is told.
            if (group.size == 0) {
                holder.selected.setChecked(false);
                return;
            }

            group.enabled = !group.enabled;
            holder.selected.setChecked(group.enabled);
            long totalSize = 0;

            // apply the group selection to all children
            List<CleanNode> children = group.children;
            for (int i = 0; i < children.size(); i++) {
                CleanNode node = children.get(i);
                // Only the size of children that were checked before the toggle is summed, so
                // totalSize holds what was selected, not what the group now holds.
                if (node.checked) {
                    totalSize += node.size;
                }
                // Every child, checked or not, takes the group's new state, and each child row
                // is asked to redraw.
                node.checked = group.enabled;
                expandManager.notifyChildItemChanged(groupPosition, i);
            }
            if (listener != null) {
                listener.onSelectionChanged();
                // When no child was selected, the whole group size is reported instead; for
                // example two checked children of 3 and 5 give 8, none checked gives group.size.
                listener.onSizeSelectionChanged((totalSize == 0 ? group.size : totalSize), group.enabled);
            }
        });

        // toggle expansion on item click
        holder.itemView.setOnClickListener(v -> {
            // Groups without children never toggle, so expanded stays in step with the expand
            // state.
            if (group.children.size() == 0) return;
            group.expanded = !group.expanded;
            if (group.expanded) {
                expandManager.expandGroup(groupPosition);
            } else {
                expandManager.collapseGroup(groupPosition);
            }
        });

        // set expand arrow
        final int expandState = holder.getExpandStateFlags();
        // The top bit of the expand state flags that the state changed; the arrow only animates
        // then, and bit 4 picks the direction.
        if ((expandState & 0x80000000) != 0) {
            if ((expandState & 4) != 0) {
                RotateAnimation animation = new RotateAnimation(360, 180, Animation.RELATIVE_TO_SELF,
                        0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(200);
                animation.setFillAfter(true);
                holder.arrow.setAnimation(animation);
            } else {
                RotateAnimation animation = new RotateAnimation(180, 360, Animation.RELATIVE_TO_SELF,
                        0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(200);
                animation.setFillAfter(true);
                holder.arrow.setAnimation(animation);
            }
        }
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(JunkAdapter.JunkGroupViewHolder holder, int groupPosition, int childPosition, int x, boolean y) {
        return false;
    }

    @Override
    public void onBindChildViewHolder(JunkAdapter.JunkInfoViewHolder holder, int groupPosition, int childPosition, int viewType) {
        final CleanGroup group = groups.get(groupPosition);
        final CleanNode node = group.children.get(childPosition);
        // type chooses the icon source: 0 uses the node's own drawable, 1 reads the icon from the
        // archive at path, anything else shows a generic file icon.
        switch (node.type) {
            case 0:
                holder.image.setImageDrawable(node.icon);
                holder.name.setText(node.name);
                break;
            case 1: {
                PackageManager pm = context.getPackageManager();
                // Reading the archive on bind runs on the UI thread for each rebind of such a row.
                PackageInfo info = pm.getPackageArchiveInfo(node.path, 0);
                if (info != null) {
                    // The icon is read from the archive only once the info points at its file.
                    info.applicationInfo.sourceDir = node.path;
                    info.applicationInfo.publicSourceDir = node.path;
                    holder.image.setImageDrawable(info.applicationInfo.loadIcon(pm));
                } else {
                    holder.image.setImageResource(R.mipmap.ic_launcher);
                }
                holder.name.setText(node.name);
                break;
            }
            default:
                holder.image.setImageResource(R.drawable.ic_file);
                holder.name.setText(node.name);
                break;
        }

        holder.info.setText(FileSizeUtils.formatSize(node.size));
        holder.selected.setChecked(node.checked);
        //update group select state
        holder.selected.setOnClickListener(v -> {
            node.checked = !node.checked;
            holder.selected.setChecked(node.checked);

            // Selecting a child in a deselected group turns the group on.
            if (!group.enabled && node.checked) {
                group.enabled = true;
                expandManager.notifyGroupItemChanged(groupPosition);
                if (listener != null) {
                    listener.onSelectionChanged();
                }
            } else if (group.enabled && node.checked) {
                //Nothing to do
            } else {
                // On deselecting, the group stays enabled only while some child is still checked,
                // and is redrawn only when that changes.
                boolean anyChecked = false;
                for (CleanNode others : group.children) {
                    if (others.checked) {
                        anyChecked = true;
                        break;
                    }
                }
                if (anyChecked != group.enabled) {
                    group.enabled = anyChecked;
                    expandManager.notifyGroupItemChanged(groupPosition);
                    if (listener != null) {
                        listener.onSelectionChanged();
                    }
                }
            }
            if (listener != null) {
                // Size change is reported for this node alone, added when selected and removed
                // when not.
                listener.onSizeSelectionChanged(node.size, node.checked);
            }
        });
    }

    public void setListener(JunkActionListener listener) {
        this.listener = listener;
    }

    class JunkGroupViewHolder extends AbstractExpandableItemViewHolder {
        @BindView(R.id.group_junk_name)
        TextView name;
        @BindView(R.id.group_junk_size)
        TextView size;
        @BindView(R.id.group_junk_selected)
        RadioButton selected;
        @BindView(R.id.ic_arrow)
        ImageView arrow;

        JunkGroupViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    class JunkInfoViewHolder extends AbstractExpandableItemViewHolder {
        @BindView(R.id.junk_image)
        ImageView image;
        @BindView(R.id.junk_name)
        TextView name;
        @BindView(R.id.junk_info)
        TextView info;
        @BindView(R.id.junk_selected)
        RadioButton selected;

        JunkInfoViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface JunkActionListener {
        /**
         * Called when a group's enabled state may have changed.
         */
        void onSelectionChanged();

        /**
         * Reports a size to add when isSelected is true, or to subtract when false.
         */
        void onSizeSelectionChanged(long size, boolean isSelected);
    }
}
