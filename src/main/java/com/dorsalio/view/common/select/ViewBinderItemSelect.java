/*
 * Binds a checkbox in each list row to the selection set held by a ScreenItemSelect screen, so
 * checking or unchecking a row adds or removes the item that the subclass builds from that row's
 * cursor. In single-select mode, checking one row first unchecks every other visible row's
 * checkbox in the list_common RecyclerView and clears the set, leaving only the new item. Each
 * bind rebuilds the row's item and a fresh listener that holds it.
 */
package com.dorsalio.view.common.select;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.dorsalio.R;
import com.dorsalio.util.io.DbCursor;
import com.dorsalio.view.common.list.DbCursorRecyclerAdapter;
import com.dorsalio.view.post.edit.SelectGroup;

public abstract class ViewBinderItemSelect
        <I extends SelectableItem,
         T extends SelectGroup.Tab>
        extends DbCursorRecyclerAdapter.CursorBindingHolder
{
    private ScreenItemSelect<I, T> activity;
    private boolean multiselect;

    private CheckBox selectButton;

    protected ViewBinderItemSelect(View layout,
                                   ScreenItemSelect<I, T> activity,
                                   boolean multiselect)
    {
        super(layout, false);
        this.activity = activity;
        this.multiselect = multiselect;
        selectButton = (CheckBox)getLayout().findViewById(R.id.toggle_select);
    }

    @Override
    protected void bind(DbCursor cursor)
    {
        // Detach the old listener first, because holders are recycled: setChecked below would
        // otherwise fire the listener left from a previously bound row and add or remove that
        // row's item.
        selectButton.setOnCheckedChangeListener(null);

        I item = createSelectableItem(cursor);
        // Checked state is read from membership in the screen's selected set rather than kept in
        // the view, so it relies on the item's equality.
        selectButton.setChecked(activity.getMutableSelectedItems().contains(item));
        selectButton.setOnCheckedChangeListener(new ActivityNotifier(item));
    }

    /**
     * Called on every bind; an item built again for the same row must compare equal to the earlier
     * one, or contains and remove will miss it.
     */
    protected abstract I createSelectableItem(DbCursor cursor);

    private final class ActivityNotifier implements CompoundButton.OnCheckedChangeListener
    {
        private I item;

        private ActivityNotifier(I item)
        {
            this.item = item;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            if (isChecked)
            {
                if (!multiselect)
                {
                    RecyclerView listView = (RecyclerView)activity.findViewById(R.id.list_common);
                    // Only attached children are walked; rows off screen take their state from the
                    // set when they are bound again. Unchecking a visible row fires its own
                    // listener, which removes its item, and the clear below drops any selected
                    // items not on screen.
                    for (int i = 0; i < listView.getChildCount(); i++)
                    {
                        CheckBox selectButton =
                                (CheckBox)listView.getChildAt(i).findViewById(R.id.toggle_select);

                        //  a child may have no toggle, requires null check
                        if (selectButton != null && selectButton != buttonView)
                        {
                            selectButton.setChecked(false);
                        }
                    }
                    activity.getMutableSelectedItems().clear();
                }
                activity.getMutableSelectedItems().add(item);
            }
            else
            {
                activity.getMutableSelectedItems().remove(item);
            }
        }
    }
}
