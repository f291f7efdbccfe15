/*
 * Abstract base for progress dialogs, adding no members beyond DialogProgress.
 */
package com.dorsalio.view.share.setup;

import com.dorsalio.view.common.dialog.DialogProgress;

public abstract class DialogProgressFacebookAuthorizer extends DialogProgress
{
}
