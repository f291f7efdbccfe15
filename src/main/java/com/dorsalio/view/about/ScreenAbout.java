/*
 * Builds the launch intent and, on creation, lays out the toolbar screen and points its web view
 * at a relative usage-info path.
 */
package com.dorsalio.view.about;

import android.content.Intent;
import android.os.Bundle;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.app.RichActivity;
import com.dorsalio.view.common.InternalWebView;

/** Screen showing the usage information page in a web view. */
public class ScreenAbout extends RichActivity {

  public static Intent intent() {
    Intent intent = new Intent(App.context(), ScreenAbout.class);
    // Brings an already running instance to the front instead of stacking a second copy.
    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    return intent;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentWithToolbar(R.layout.screen_about, false);
    initViews();
  }

  private void initViews() {
    ((InternalWebView) findViewById(R.id.view_web)).loadPath("/info/usage");
  }

}
