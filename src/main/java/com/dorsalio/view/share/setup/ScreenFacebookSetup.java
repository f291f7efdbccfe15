/*
 * Activity with Up navigation that adds nothing beyond RichActivity.
 */
package com.dorsalio.view.share.setup;

import com.dorsalio.app.RichActivity;
import com.dorsalio.view.common.menu.HasUp;

public class ScreenFacebookSetup extends RichActivity implements HasUp
{
}
