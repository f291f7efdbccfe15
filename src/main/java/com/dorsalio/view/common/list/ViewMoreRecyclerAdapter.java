/*
 * Extends a cursor-backed recycler adapter with footer state: flags for a "view more" link, a
 * progress indicator and an empty-info view, plus the empty-info text. The four setters each store
 * their value and call update(), and the inner footer holder reads the flags in update(State) to
 * set the visibility and clickability of its parts. The holder inflates a footer layout and
 * appends the empty-info view, which can come from a ready view, a layout resource or a string
 * turned into a padded TextView.
 */
package com.dorsalio.view.common.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsalio.R;
import com.dorsalio.app.Ui;
import com.dorsalio.view.common.TextViewHelper;

public abstract class ViewMoreRecyclerAdapter extends DbCursorRecyclerAdapter {

    private boolean showViewMoreLink;
    private boolean showEmptyInfo;
    private boolean showViewMoreIndicator;
    private String emptyInfo;

    private boolean shouldShowViewMoreLink() {
        return showViewMoreLink;
    }

    private boolean shouldShowEmptyInfo() {
        return showEmptyInfo;
    }

    private boolean shouldShowViewMoreIndicator() {
        return showViewMoreIndicator;
    }

    /**
     * Calling update right after storing the value makes the footer redraw with the new state.
     */
    public void setShowEmptyInfo(boolean showEmptyInfo) {
        this.showEmptyInfo = showEmptyInfo;
        update();
    }

    public void setEmptyInfo(String emptyInfo) {
        this.emptyInfo = emptyInfo;
        update();
    }

    protected String getEmptyInfo() {
        return emptyInfo;
    }

    public void setShowViewMoreLink(boolean showViewMoreLink) {
        this.showViewMoreLink = showViewMoreLink;
        update();
    }

    public void setShowViewMoreIndicator(boolean showViewMoreIndicator) {
        this.showViewMoreIndicator = showViewMoreIndicator;
        update();
    }

    /**
     * The whole footer layout is the click target, but only while the link is shown; subclasses
     * supply onClick.
     */
    public abstract class ViewMoreFooterHolder extends GenericBindingHolder implements View.OnClickListener {

        private ViewMoreRecyclerAdapter adapter;
        private View viewMoreLink;
        private View emptyInfoView;
        private View viewMoreIndicator;
        private ViewGroup layout;

        /**
         * The empty-info view becomes the last child of the footer layout; addView rejects a view
         * that already has a parent, so pass a fresh one.
         */
        public ViewMoreFooterHolder(ViewGroup parent, ViewMoreRecyclerAdapter adapter, View emptyInfoView) {
            super(inflate(parent, R.layout.listfooter_view_more), false);
            this.layout = (ViewGroup) getLayout();
            this.adapter = adapter;
            viewMoreLink = layout.findViewById(R.id.layout_view_more);
            viewMoreIndicator = layout.findViewById(R.id.progress_view_more);
            this.emptyInfoView = emptyInfoView;
            layout.addView(emptyInfoView);
        }

        public ViewMoreFooterHolder(ViewGroup parent, ViewMoreRecyclerAdapter adapter, int layoutResId) {
            this(parent, adapter, inflate(parent, layoutResId));
        }

        public ViewMoreFooterHolder(ViewGroup parent, ViewMoreRecyclerAdapter adapter, String emptyInfo) {
            this(parent, adapter, TextViewHelper.create(parent.getContext(), emptyInfo).setPaddings(Ui.dimen(R.dimen.padding_small)).getView());
        }

        private void setVisibility(View view, boolean show) {
            view.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        @Override
        protected void update(State state) {

            // Text is set only when the adapter holds a non-null message and the empty view is a
            // TextView, so a layout given by resource id keeps its own content.
            if (ViewMoreRecyclerAdapter.this.emptyInfo != null && emptyInfoView instanceof TextView) {
                ((TextView) emptyInfoView).setText(ViewMoreRecyclerAdapter.this.emptyInfo);
            }

            // The click listener is set and cleared together with the link's visibility, so a
            // hidden link leaves the footer unselectable and without a listener.
            if (adapter.shouldShowViewMoreLink()) {
                unhighlightSelectable();
                layout.setOnClickListener(this);
            } else {
                unselectable();
                layout.setOnClickListener(null);
            }

            // The three parts are toggled on their own; GONE takes a part out of layout, so with
            // only the indicator on, the footer shows just the progress view.
            setVisibility(emptyInfoView, adapter.shouldShowEmptyInfo());
            setVisibility(viewMoreLink, adapter.shouldShowViewMoreLink());
            setVisibility(viewMoreIndicator, adapter.shouldShowViewMoreIndicator());
        }

    }

}
