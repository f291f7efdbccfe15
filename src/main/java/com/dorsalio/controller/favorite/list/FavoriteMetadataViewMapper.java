/*
 * Fills the favorites header from the first row of a metadata cursor. It sets an intro text built
 * from max_favorites, plus the favorite and fan counts, each with a plural unit label. A run
 * counter allows one fill per refresh, and clearForRefresh resets it.
 */
package com.dorsalio.controller.favorite.list;

import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.dorsalio.R;
import com.dorsalio.app.App;

class FavoriteMetadataViewMapper {

    private View layout;
    /**
     * Counts the non-empty cursors seen since the last reset. Only the cursor that moves it from 0
     * to 1 fills the labels.
     */
    private int numRuns;

    FavoriteMetadataViewMapper(View layout) {
        this.numRuns = 0;
        this.layout = layout;
    }

    void clearForRefresh() {
        this.numRuns = 0;
    }

    // Labels are filled only on the first non-empty load after a refresh
    void swapCursor(Cursor cursor) {
        if (cursor != null) {
            // moveToFirst is checked before the counter, so an empty cursor does not increment it.
            // For example, if an empty cursor is followed by a filled one, the filled one still
            // sees 0 and fills the labels.
            if (cursor.moveToFirst() && this.numRuns++ == 0) {
                this.initMaxFavoritesCount(cursor);
                this.initFavoriteMemberCount(cursor);
                this.initFanCount(cursor);
            }
        }
    }

    private void initMaxFavoritesCount(Cursor cursor) {
        ((TextView) this.layout.findViewById(R.id.label_favorite_intro)).setText(
                App.str(
                        R.string.label_favorite_intro,
                        cursor.getLong(cursor.getColumnIndex("max_favorites"))));

    }

    private void initFavoriteMemberCount(Cursor cursor) {
        this.initCountLabel(R.id.label_favorite_member_count,
                            cursor.getLong(cursor.getColumnIndex("favorite_count")),
                            R.id.label_favorite_member_count_unit,
                            R.plurals.label_favorite_member_count_unit);
    }

    private void initFanCount(Cursor cursor) {
        this.initCountLabel(R.id.label_fan_count,
                            cursor.getLong(cursor.getColumnIndex("fan_count")),
                            R.id.label_fan_count_unit,
                            R.plurals.label_fan_count_unit);
    }

    private void initCountLabel(int countTextViewResId,
                                Long count,
                                int unitTextViewResId,
                                int unitQuantityStringResId) {

        TextView countLabel = (TextView) this.layout.findViewById(countTextViewResId);
        // The count is shown as its decimal string, for example 7 becomes "7".
        countLabel.setText(count.toString());

        TextView unitLabel = (TextView) this.layout.findViewById(unitTextViewResId);
        // The count's int value picks the plural form, and the count itself is the format
        // argument. For example, a count of 1 picks the singular form where the resource defines
        // one.
        unitLabel.setText(
                App.quantityStr(
                        unitQuantityStringResId,
                        count.intValue(),
                        count));
    }
}
