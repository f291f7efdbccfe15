package com.dorsalio.view.common.list;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorsalio.R;
import com.dorsalio.app.Ui;
import com.dorsalio.util.io.DbCursor;

/**
 * A vertical list of cursor rows between a header and a footer, which are always there (blank
 * unless a subclass supplies them). Position 0 is the header, the last position the footer.
 * Rows get their holders by view type; the header and footer are refreshed through update().
 */
public abstract class DbCursorRecyclerAdapter extends RecyclerView.Adapter<DbCursorRecyclerAdapter.GenericBindingHolder> {

    private static final int TYPE_HEADER = -1;
    private static final int TYPE_FOOTER = -2;

    private DbCursor cursor;

    /**
     * The loader owns the cursor, so the old one is not closed here. Null empties the list.
     */
    public void swapCursor(Cursor newCursor) {
        cursor = newCursor == null ? null : new DbCursor(newCursor);
        notifyDataSetChanged();
    }

    /**
     * Rebinds the header and the footer.
     */
    public void update() {
        notifyItemChanged(0);
        notifyItemChanged(getItemCount() - 1);
    }

    public RecyclerListHelper initForList(RecyclerView recyclerView) {
        return initForList(recyclerView, true);
    }

    /**
     * Lays the list out vertically, with a divider between items when asked, and attaches this
     * adapter.
     */
    public RecyclerListHelper initForList(RecyclerView recyclerView, boolean withDividers) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(layoutManager);
        if (withDividers)
            recyclerView.addItemDecoration(
                    new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(this);
        return new RecyclerListHelper(layoutManager);
    }

    protected abstract CursorBindingHolder onCreateItemHolder(ViewGroup parent, int viewType);

    /**
     * The view type of the row the cursor is on; onCreateItemHolder receives it.
     */
    protected int determineViewType(DbCursor cursor) {
        return R.id.listitem_normal;
    }

    protected GenericBindingHolder onCreateHeaderHolder(ViewGroup parent) {
        return new BlankCursorItemHolder(parent);
    }

    protected GenericBindingHolder onCreateFooterHolder(ViewGroup parent) {
        return new BlankCursorItemHolder(parent);
    }

    @Override
    public int getItemCount() {
        return (cursor == null ? 0 : cursor.getCount()) + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return TYPE_HEADER;
        if (position == getItemCount() - 1)
            return TYPE_FOOTER;
        cursor.moveToPosition(position - 1);
        return determineViewType(cursor);
    }

    @Override
    public GenericBindingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER)
            return onCreateHeaderHolder(parent);
        if (viewType == TYPE_FOOTER)
            return onCreateFooterHolder(parent);
        return onCreateItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(GenericBindingHolder holder, int position) {
        if (position == 0 || position == getItemCount() - 1) {
            holder.update(new State());
        } else {
            cursor.moveToPosition(position - 1);
            ((CursorBindingHolder) holder).bind(cursor);
        }
    }

    /**
     * What the header and footer are updated with.
     */
    public static class State {
    }

    public static class RecyclerListHelper {
        private LinearLayoutManager layoutManager;

        RecyclerListHelper(LinearLayoutManager layoutManager) {
            this.layoutManager = layoutManager;
        }

        /**
         * Position 0 (the header) goes to the bottom and the footer to the top, as in a chat.
         */
        public void reverse() {
            layoutManager.setReverseLayout(true);
        }
    }

    /**
     * Holder of a header, a footer or (as CursorBindingHolder) a row. A selectable holder shows
     * touch feedback, optionally on a highlighted background.
     */
    public static abstract class GenericBindingHolder extends RecyclerView.ViewHolder {

        public GenericBindingHolder(View layout, boolean selectable) {
            super(layout);
            if (selectable)
                unhighlightSelectable();
        }

        /**
         * Inflates for the list without attaching, so the layout's own size attributes apply.
         */
        public static View inflate(ViewGroup parent, int layoutResId) {
            return LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        }

        public View getLayout() {
            return itemView;
        }

        public Context getContext() {
            return itemView.getContext();
        }

        protected abstract void update(State state);

        protected void highlightSelectable() {
            itemView.setBackgroundDrawable(new LayerDrawable(new Drawable[] {
                    new ColorDrawable(Ui.color(R.color.highlight_background_green)),
                    selectableItemBackground() }));
        }

        protected void unhighlightSelectable() {
            itemView.setBackgroundDrawable(selectableItemBackground());
        }

        protected void unselectable() {
            itemView.setBackgroundDrawable(null);
        }

        private Drawable selectableItemBackground() {
            TypedArray attrs = getContext().obtainStyledAttributes(new int[] { android.R.attr.selectableItemBackground });
            Drawable background = attrs.getDrawable(0);
            attrs.recycle();
            return background;
        }
    }

    public static abstract class CursorBindingHolder extends GenericBindingHolder {

        public CursorBindingHolder(View layout, boolean selectable) {
            super(layout, selectable);
        }

        protected abstract void bind(DbCursor cursor);

        /**
         * Rows are bound, not updated.
         */
        @Override
        protected void update(State state) {
        }
    }

    /**
     * An empty row, e.g. for cursor rows that must not show; also the default header and footer.
     */
    public static class BlankCursorItemHolder extends CursorBindingHolder {

        public BlankCursorItemHolder(ViewGroup parent) {
            super(new View(parent.getContext()), false);
        }

        @Override
        protected void bind(DbCursor cursor) {
        }
    }
}
