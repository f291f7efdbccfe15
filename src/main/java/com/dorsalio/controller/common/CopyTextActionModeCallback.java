/*
 * Supplies a contextual action bar with a single copy entry; choosing it copies the string given
 * at construction to the clipboard and closes the action mode.
 */
package com.dorsalio.controller.common;

import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.dorsalio.R;
import com.dorsalio.compat.CrossVersionClipboard;

/**
 * Configures the CAB with a copy action that puts a specific string into the clipboard.
 */
class CopyTextActionModeCallback implements ActionMode.Callback {

    /**
     * Item id matched in onActionItemClicked; it is the only item this callback adds.
     */
    private static final int MENUITEM_COPY_TEXT = 0;

    private String text;

    CopyTextActionModeCallback(String text) {
        this.text = text;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        menu.add(0, MENUITEM_COPY_TEXT, 0, R.string.button_copy_text).setIcon(R.drawable.ic_action_copy);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the action mode the menu needs no refresh, since its one item
        // never changes.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        boolean consumed;
        switch (item.getItemId()) {
            case MENUITEM_COPY_TEXT:
                CrossVersionClipboard.addText(text);
                // Closes the bar once the text is copied, so one tap both copies and dismisses.
                mode.finish();
                consumed = true;
                break;
            default:
                // Other ids are left unconsumed so other handlers can act on them.
                consumed = false;
                break;
        }
        return consumed;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }

}
