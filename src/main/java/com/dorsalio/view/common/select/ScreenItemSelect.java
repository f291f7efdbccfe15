package com.dorsalio.view.common.select;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.app.RichActivity;
import com.dorsalio.view.post.edit.SelectGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Picker screen: shows the given fragment's list and keeps the selection, starting with the items
 * passed in. The OK action returns the selection as RESULT_OK with the list in extra "items";
 * back leaves without a result.
 */
public abstract class ScreenItemSelect<I extends SelectableItem, T extends SelectGroup.Tab>
        extends RichActivity
{
    static final String EXTRA_MULTISELECT = "multiselect";
    private static final String EXTRA_SELECTED_ITEMS = "selectedItems";
    private static final String RESULT_ITEMS = "items";

    private FragmentItemSelect<I, T> fragment;

    private ArrayList<I> selectedItems;

    protected ScreenItemSelect(FragmentItemSelect<I, T> fragment)
    {
        this.fragment = fragment;
    }

    /**
     * Without multiselect, checking one item unchecks the others.
     */
    protected static <I extends SelectableItem> Intent intent(Class<? extends ScreenItemSelect> screenClass,
                                                              List<I> selectedItems, boolean multiselect)
    {
        Intent intent = new Intent(App.context(), screenClass);
        intent.putExtra(EXTRA_SELECTED_ITEMS, new ArrayList<I>(selectedItems));
        intent.putExtra(EXTRA_MULTISELECT, multiselect);
        return intent;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // After a restore the selection made so far comes back, not the one passed in.
        Bundle source = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        selectedItems = (ArrayList<I>) source.getSerializable(EXTRA_SELECTED_ITEMS);

        setFragmentWithToolbar(fragment, false, savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putSerializable(EXTRA_SELECTED_ITEMS, selectedItems);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuItem okItem = menu.add(R.string.button_ok);
        okItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        okItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                setResult(RESULT_OK, new Intent().putExtra(RESULT_ITEMS, selectedItems));
                finish();
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The selection itself; the list rows add and remove items as they are checked.
     */
    public Collection<I> getMutableSelectedItems()
    {
        return selectedItems;
    }
}
