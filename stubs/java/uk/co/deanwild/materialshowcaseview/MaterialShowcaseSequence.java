/*
 * Shows each added target in turn after the configured delay, once per sequence id: start returns
 * early if the id's preference flag is set, each dismiss removes the overlay and shows the next
 * item, and the flag is saved only after the last item.
 */
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MaterialShowcaseView's sequence (the library is not served by Maven Central),
 * written from this project's calls: over the activity it dims the screen, rings each target view in
 * turn with its text and a dismiss button, and runs once per sequence id (kept in preferences).
 */
public class MaterialShowcaseSequence {
    private static final String PREFS = "material_showcaseview_prefs";
    private final Activity activity;
    private final String id;
    private final List<Object[]> items = new ArrayList<>();
    private ShowcaseConfig config = new ShowcaseConfig();

    public MaterialShowcaseSequence(Activity activity, String id) {
        this.activity = activity;
        this.id = id;
    }

    public void setConfig(ShowcaseConfig config) {
        this.config = config;
    }

    public MaterialShowcaseSequence addSequenceItem(View target, String content, String dismissText) {
        items.add(new Object[]{target, content, dismissText});
        return this;
    }

    public void start() {
        if (prefs().getBoolean(id, false)) {
            return;
        }
        showItem(0);
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void showItem(int index) {
        if (index >= items.size()) {
            prefs().edit().putBoolean(id, true).apply();
            return;
        }
        ViewGroup root = activity.findViewById(android.R.id.content);
        root.postDelayed(() -> {
            if (activity.isFinishing()) {
                return;
            }
            Overlay overlay = new Overlay(activity, (View) items.get(index)[0]);
            LinearLayout box = new LinearLayout(activity);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setGravity(Gravity.CENTER);
            TextView text = new TextView(activity);
            text.setText((String) items.get(index)[1]);
            text.setTextColor(Color.WHITE);
            text.setTextSize(18);
            Button dismiss = new Button(activity);
            dismiss.setText((String) items.get(index)[2]);
            dismiss.setTextColor(config.color);
            dismiss.setOnClickListener(v -> {
                root.removeView(overlay);
                showItem(index + 1);
            });
            box.addView(text);
            box.addView(dismiss);
            overlay.addView(box, new FrameLayout.LayoutParams(-1, -2, Gravity.CENTER));
            root.addView(overlay, new FrameLayout.LayoutParams(-1, -1));
        }, config.delay);
    }

    /** Dims the screen and draws a ring around the target; it takes every touch under it. */
    private class Overlay extends FrameLayout {
        private final View target;
        private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);

        Overlay(Context context, View target) {
            super(context);
            this.target = target;
            setWillNotDraw(false);
            setClickable(true);
            setBackgroundColor(0xDD000000);
            ring.setStyle(Paint.Style.STROKE);
            ring.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
            ring.setColor(config.color);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (target == null) {
                return;
            }
            int[] at = new int[2];
            int[] me = new int[2];
            target.getLocationInWindow(at);
            getLocationInWindow(me);
            float cx = at[0] - me[0] + target.getWidth() / 2f;
            float cy = at[1] - me[1] + target.getHeight() / 2f;
            float radius = Math.max(target.getWidth(), target.getHeight()) / 2f
                    + config.padding * getResources().getDisplayMetrics().density / 4;
            // Unlike the library, which clears a hole in its mask so the target shows through,
            // this stub leaves the target dimmed and only strokes a ring around it.
            canvas.drawCircle(cx, cy, radius, ring);
        }
    }
}
