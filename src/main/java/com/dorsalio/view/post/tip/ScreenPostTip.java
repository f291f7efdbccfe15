/*
 * Shows the tip options of one guild as a multiple-choice list and hands back the ones the user
 * checked. onCreate wires the adapter and list, starts a CursorLoader on the tip_option table and,
 * on a first start only, launches the download. The download replaces the table's rows; the
 * loader's cursor feeds the adapter through onLoadFinished. On submit, getPickedTips walks that
 * same cursor against the ListView's checked positions.
 */
package com.dorsalio.view.post.tip;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ListView;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.app.RichActivity;
import com.dorsalio.app.constant.AsyncUnauthedRequests;
import com.dorsalio.common.model.VanityName;
import com.dorsalio.domain.contentprovider.DataProvider;
import com.dorsalio.domain.post.TipGetUtils;
import com.dorsalio.util.io.ResourceCloser;
import com.dorsalio.util.io.http.HttpAsyncGet;
import com.dorsalio.util.io.http.HttpCallback;
import com.dorsalio.util.io.http.RestResponse;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Lets the user pick tips for the author of a post being voted down. The guild's tip options are
 * downloaded into the tip_option table and listed with a check box each. Submit returns the
 * picked options as RESULT_OK, with an ArrayList of IdNameDto in extra "restResponse".
 */
public class ScreenPostTip extends RichActivity implements LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Holds the guild's VanityName, which asyncRetrieveTipOptions reads back through args().
	 */
	private static final String EXTRA_GUILD_KEY = "guildKey";
	/**
	 * The caller reads the picked list back under this key.
	 */
	private static final String RESULT_TIPS = "restResponse";

	private ListView tipOptionList;
	private SimpleCursorAdapter tipOptionAdapter;
	/**
	 * Kept so onDestroy can cancel the download; it stays null on a recreated screen, since no
	 * request is made then.
	 */
	private HttpAsyncGet tipOptionGet;

	public static Intent intent(VanityName guildKey) {
		Intent intent = new Intent(App.context(), ScreenPostTip.class);
		intent.putExtra(EXTRA_GUILD_KEY, guildKey);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentWithToolbar(R.layout.screen_post_tip, false);
		setTitle(R.string.title_post_tip);

		// The adapter starts with no cursor until onLoadFinished. Each row shows the option's
		// message in text1 of the platform multiple-choice row, whose check mark follows the
		// ListView's check state.
		tipOptionAdapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_multiple_choice, null,
				new String[] { DataProvider.TipOption.COLUMN_MESSAGE }, new int[] { android.R.id.text1 }, 0);
		tipOptionList = (ListView) findViewById(R.id.list_tip_option);
		// In multiple-choice mode the ListView keeps the checked positions that getPickedTips
		// reads.
		tipOptionList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		tipOptionList.setAdapter(tipOptionAdapter);

		findViewById(R.id.button_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ArrayList is Serializable, so the list goes into the intent as one extra.
				setResult(RESULT_OK, new Intent().putExtra(RESULT_TIPS, getPickedTips()));
				finish();
			}
		});

		// On a recreated screen, initLoader with id 0 reconnects to the existing loader instead of
		// querying again.
		getSupportLoaderManager().initLoader(0, null, this);
		// A recreated screen still has the options in the table.
		if (savedInstanceState == null) {
			asyncRetrieveTipOptions();
		}
	}

	@Override
	protected void onDestroy() {
		ResourceCloser.cancel(tipOptionGet);
		super.onDestroy();
	}

	/**
	 * The table holds one guild's options at a time, so the old ones go before the new are saved.
	 */
	private void asyncRetrieveTipOptions() {
		tipOptionGet = AsyncUnauthedRequests.postTipOptionGet(args().getVanityName(EXTRA_GUILD_KEY),
				new HttpCallback.Rest(this, getGenericProgressIndicator()) {
					@Override
					protected void onRestSuccess(RestResponse r) throws JSONException {
						ContentResolver resolver = getContentResolver();
						// Removing first keeps another guild's options out of the list.
						resolver.delete(DataProvider.TipOption.URIS.getCollectionContentUri(), null, null);
						resolver.bulkInsert(DataProvider.TipOption.URIS.getCollectionContentUri(),
								TipGetUtils.extractList(r.getList()));
					}
				}).execute();
	}

	private ArrayList<IdNameDto> getPickedTips() {
		ArrayList<IdNameDto> tips = new ArrayList<IdNameDto>();
		Cursor cursor = tipOptionAdapter.getCursor();
		// List positions equal cursor positions, since the adapter shows one row per cursor row.
		// The loop stops when moveToPosition fails past the last row. A cursor not loaded yet
		// gives an empty list. Example: with 3 rows and positions 0 and 2 checked, the result
		// holds the _id of rows 0 and 2, in that order.
		for (int position = 0; cursor != null && cursor.moveToPosition(position); position++) {
			if (tipOptionList.isItemChecked(position)) {
				tips.add(new IdNameDto(cursor.getLong(cursor.getColumnIndexOrThrow("_id"))));
			}
		}
		return tips;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// A null projection returns every column, so _id is there for getPickedTips. Rows sort by
		// COLUMN_ORDER.
		return new CursorLoader(this, DataProvider.TipOption.URIS.getCollectionContentUri(), null, null, null,
				DataProvider.TipOption.COLUMN_ORDER);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// swapCursor does not close the old cursor; the loader owns and closes its cursors.
		tipOptionAdapter.swapCursor(cursor);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the adapter's reference before the loader closes the cursor.
		tipOptionAdapter.swapCursor(null);
	}
}
