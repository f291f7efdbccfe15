package com.dorsalio.domain.post;

import android.view.View;
import android.widget.TextView;

import com.dorsalio.R;

/**
 * An enumeration of various 'promotions' which govern the appearance of a post. The configured
 * {@link PromotionType} should match the JSON-serialized representation of the post.
 */
public enum PromotionType {

    /**
     * The 'none' promotion refers to a merely ordinary post.
     */
    NONE {

        @Override
        public void renderBackground(View layout) {
            layout.setBackgroundColor(layout.getResources().getColor(R.color.transparent));
        }

        @Override
        public void renderInfo(TextView textView) {
            // GONE rather than INVISIBLE, so the label takes no space.
            textView.setVisibility(View.GONE);
        }
    },
    /**
     * The 'latest' promotion is related to newly posted posts. It is rendered with a highlighted
     * background and an info label.
     */
    NEW {

        @Override
        public void renderBackground(View layout) {
            // Only NEW and READ_ONLY use the highlight selector; the other constants set a
            // transparent color.
            layout.setBackgroundDrawable(layout.getResources().getDrawable(R.drawable.background_post_highlight_selector));
        }

        @Override
        public void renderInfo(TextView textView) {
            textView.setVisibility(View.VISIBLE);
            textView.setTextColor(textView.getResources().getColor(R.color.special_text_green));
            textView.setText(R.string.label_new_promotion_info);
        }
    },
    /**
     * The 'sticky' promotion.
     */
    STICKY {

        @Override
        public void renderBackground(View layout) {
            layout.setBackgroundColor(layout.getResources().getColor(R.color.transparent));
        }

        @Override
        public void renderInfo(TextView textView) {
            textView.setVisibility(View.VISIBLE);
            textView.setTextColor(textView.getResources().getColor(R.color.special_text_purple));
            textView.setText(R.string.label_sticky_info);
        }
    },
    /**
     * The 'featured' promotion.
     */
    FEATURED {

        @Override
        public void renderBackground(View layout) {
            layout.setBackgroundColor(layout.getResources().getColor(R.color.transparent));
        }

        @Override
        public void renderInfo(TextView textView) {
            textView.setVisibility(View.VISIBLE);
            textView.setTextColor(textView.getResources().getColor(R.color.special_text_purple));
            textView.setText(R.string.label_featured_info);
        }
    },
    /**
     * The 'read-only' promotion refers to a post which has been made read-only.
     */
    READ_ONLY {

        @Override
        public void renderBackground(View layout) {
            layout.setBackgroundDrawable(layout.getResources().getDrawable(R.drawable.background_post_highlight_selector));
        }

        @Override
        public void renderInfo(TextView textView) {
            // Uses the same highlight as NEW but shows no info label.
            textView.setVisibility(View.GONE);
        }
    };

    /**
     * Only "latest", "sticky" and "featured" are recognised, and "latest" maps to NEW. Null and
     * any other string give NONE, and READ_ONLY is never returned here.
     */
    public static PromotionType fromJson(String promotionJson) {
        if ("latest".equals(promotionJson)) {
            return PromotionType.NEW;
        } else if ("sticky".equals(promotionJson)) {
            return PromotionType.STICKY;
        } else if ("featured".equals(promotionJson)) {
            return PromotionType.FEATURED;
        } else {
            return PromotionType.NONE;
        }
    }

    /**
     * Both methods are abstract, so every new constant must implement both.
     */
    public abstract void renderBackground(View layout);

    public abstract void renderInfo(TextView textView);
}
