/*
 * Progress dialog for Facebook linking that only supplies the linking text to its authorizer base.
 */
package com.dorsalio.view.share.setup;

import com.dorsalio.R;
import com.dorsalio.app.App;

public class DialogProgressFacebookLinking extends DialogProgressFacebookAuthorizer
{
	@Override
	protected String text()
	{
		return App.str(R.string.dialog_linking);
	}
}
