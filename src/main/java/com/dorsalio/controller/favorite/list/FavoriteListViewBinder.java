/*
 * Declines custom binding for every view by returning false, so SimpleCursorAdapter binds each
 * mapped member column with its default handling.
 */
package com.dorsalio.controller.favorite.list;

import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;

import com.dorsalio.controller.common.MemberAvatarClickHelper;

class FavoriteListViewBinder implements SimpleCursorAdapter.ViewBinder {

    private FragmentActivity activity;
    private MemberAvatarClickHelper avatarClickHelper;

    FavoriteListViewBinder(FragmentActivity activity) {
        this.activity = activity;
        this.avatarClickHelper = new MemberAvatarClickHelper();
    }

    @Override
    public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
        return false;
    }
}
