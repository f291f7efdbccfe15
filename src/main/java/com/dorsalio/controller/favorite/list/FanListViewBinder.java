/*
 * Binds two fan-row views by hand. The avatar image is loaded with a default placeholder and
 * registered for avatar clicks with the row's user id, and the rank label gets a prefix string.
 * Every other view returns false, so SimpleCursorAdapter binds it itself.
 */
package com.dorsalio.controller.favorite.list;

import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.TextView;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.controller.common.MemberAvatarClickHelper;
import com.dorsalio.view.common.image.ThumbnailView;
import com.dorsalio.view.imagecache.ImageBinderUtils;

class FanListViewBinder implements SimpleCursorAdapter.ViewBinder {

    private FragmentActivity activity;
    private MemberAvatarClickHelper avatarClickHelper;

    FanListViewBinder(FragmentActivity activity) {
        this.activity = activity;
        this.avatarClickHelper = new MemberAvatarClickHelper();
    }

    @Override
    public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
        boolean manualBinding = true;

        switch (view.getId()) {

            case R.id.image_fan: {
                ThumbnailView image = (ThumbnailView) view;
                ImageBinderUtils.init(
                        image,
                        cursor.getString(columnIndex),
                        R.drawable.ic_user_default);

                // "_id" is looked up by name because columnIndex here points at picture_url.
                Long userId = cursor.getLong(cursor.getColumnIndex("_id"));
                this.avatarClickHelper.track(this.activity, userId, image);
                break;
            }
            case R.id.label_rank: {
                // For example, a rank of "12" is shown as the label_rank_prefix text followed by
                // 12.
                String rankText = App.str(R.string.label_rank_prefix)
                                + cursor.getString(columnIndex);
                ((TextView) view).setText(rankText);
                break;
            }
            default: {
                manualBinding = false;
            }
        }

        return manualBinding;
    }
}
