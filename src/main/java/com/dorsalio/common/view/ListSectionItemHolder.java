/*
 * Recycler list holder for a section header row; a subclass picks the title from the current
 * cursor row, and the holder hides the whole header when that title has no text.
 */
package com.dorsalio.common.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsalio.R;
import com.dorsalio.util.io.DbCursor;
import com.dorsalio.util.string.StringUtils;
import com.dorsalio.view.common.list.DbCursorRecyclerAdapter;

public abstract class ListSectionItemHolder extends DbCursorRecyclerAdapter.CursorBindingHolder {

    private TextView titleLabel;
    private View container;

    public ListSectionItemHolder(ViewGroup parent) {
        super(inflate(parent, R.layout.listitem_section_header), false);
        container = getLayout().findViewById(R.id.layout_container);
        titleLabel = (TextView) getLayout().findViewById(R.id.label_title);
    }

    protected abstract String getTitle(DbCursor cursor);

    @Override
    protected void bind(DbCursor cursor) {
        // A null or blank title hides the container with GONE, so it also takes no space; a later
        // row with text makes it visible again.
        String title = getTitle(cursor);
        if (StringUtils.hasText(title)) {
            titleLabel.setText(title);
            container.setVisibility(View.VISIBLE);
        }
        else {
            container.setVisibility(View.GONE);
        }
    }
}
