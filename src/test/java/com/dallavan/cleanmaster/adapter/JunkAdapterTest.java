/*
 * Wires JunkAdapter into a RecyclerView through RecyclerViewExpandableItemManager, as the app's
 * junk screen does, and taps its check boxes. Two groups are used: "cache", and "apk" holding
 * a.apk (3000) and b.apk (500) with a group size of 3500. Each step lays the list out again before
 * taking a row, so row indexes follow the flat top-to-bottom order of group and file rows.
 */
package com.dallavan.cleanmaster.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.cleanmaster.model.CleanGroup;
import com.dallavan.cleanmaster.model.CleanNode;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.too.spee.dean.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JunkAdapterTest {
    /**
     * Listener calls in arrival order: "selection" for onSelectionChanged, "<size> <selected>" for
     * onSizeSelectionChanged.
     */
    private final List<String> reports = new ArrayList<>();
    private RecyclerView list;

    /**
     * Idles the looper so adapter changes land, then lays the list out at 480 x 2000 px, tall
     * enough for all four rows, and returns the view with that id inside the row at that flat
     * position.
     */
    private View row(int index, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.getChildAt(index).findViewById(id);
    }

    @Test
    public void selectionOfGroupsAndFilesDecidesWhatIsCleaned() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CleanGroup cache = new CleanGroup(1, "cache", false);
        CleanGroup apks = new CleanGroup(2, "apk", 3500, new ArrayList<>(Arrays.asList(
                new CleanNode(1, 1, "a.apk", "/x/a.apk", 3000), new CleanNode(2, 1, "b.apk", "/x/b.apk", 500))));
        List<CleanGroup> groups = new ArrayList<>(Arrays.asList(cache, apks));
        // wired as CleanJunkFragment wires it
        RecyclerViewExpandableItemManager manager = new RecyclerViewExpandableItemManager(null);
        JunkAdapter adapter = new JunkAdapter(activity, manager, groups);
        adapter.setListener(new JunkAdapter.JunkActionListener() {
            @Override
            public void onSelectionChanged() {
                reports.add("selection");
            }

            @Override
            public void onSizeSelectionChanged(long size, boolean isSelected) {
                reports.add(size + " " + isSelected);
            }
        });
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The list must get the manager's wrapped adapter, which maps flat positions to group and
        // child positions of JunkAdapter.
        list.setAdapter(manager.createWrappedAdapter(adapter));
        manager.attachRecyclerView(list);
        activity.setContentView(list);

        row(0, R.id.group_junk_selected).performClick();
        // A tap on the first group's box tells the listener nothing.
        assertEquals(0, reports.size());
        row(1, R.id.group_junk_selected).performClick();
        assertFalse(apks.enabled || apks.children.get(0).checked || apks.children.get(1).checked);
        // The apk group starts selected. One tap clears the group and both files, and the listener
        // hears the change first and then the whole group size, 3500, as deselected.
        assertEquals(Arrays.asList("selection", "3500 false"), reports);

        // a click on the group row expands it: its two files show below it
        ((View) row(1, R.id.group_junk_name).getParent()).performClick();
        // Row 2 is now a.apk. Ticking it selects its group again, leaves b.apk off and reports
        // only that file's 3000.
        row(2, R.id.junk_selected).performClick();
        // Two group rows plus the two expanded file rows.
        assertEquals(4, list.getChildCount());
        assertTrue(apks.enabled && apks.children.get(0).checked);
        assertFalse(apks.children.get(1).checked);
        assertEquals("3000 true", reports.get(reports.size() - 1));

        // with no listener the adapter still takes the tap that empties the group
        adapter.setListener(null);
        // a.apk was the only ticked file, so unticking it leaves the group with none ticked and
        // the group flag follows, even with a null listener.
        row(2, R.id.junk_selected).performClick();
        assertFalse(apks.enabled || apks.children.get(0).checked);
    }
}
