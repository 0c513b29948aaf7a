package com.dallavan.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * Stand-in for the maker's native-ad loader, which is not rebuilt here: no ad service is asked;
 * load() puts the placeholder layout into the container.
 */
public class AdLoader {
    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    public void load() {
        if (builder.container != null && builder.layout != 0) {
            builder.container.removeAllViews();
            LayoutInflater.from(builder.context).inflate(builder.layout, builder.container, true);
        }
    }

    public static class Builder {
        private final Context context;
        private FrameLayout container;
        private int layout;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContainer(FrameLayout container) {
            this.container = container;
            return this;
        }

        public Builder setLayout(int layout) {
            this.layout = layout;
            return this;
        }

        public Builder setAdUnitId(String adUnitId) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
