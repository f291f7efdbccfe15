/*
 * Activity that shows the screen_also_post layout for a PostEditDto handed over in its launching
 * Intent. The Up arrow is enabled in the action bar. intent() builds that Intent, and
 * getExtraPostEditDto reads the DTO back for code in the same package.
 */
package com.dorsalio.view.post.edit;

import android.content.Intent;
import android.os.Bundle;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.app.RichActivity;
import com.dorsalio.view.common.menu.HasUp;

public class ScreenAlsoPost extends RichActivity implements HasUp {

  private static final String EXTRA_POST_EDIT_DTO = "postEditDto";

  public static Intent intent(PostEditDto postEditDto) {
    Intent intent = new Intent(App.context(), ScreenAlsoPost.class);
    // If an instance of this activity is already in the task, it is brought to the front instead
    // of a second one being started.
    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    intent.putExtra(EXTRA_POST_EDIT_DTO, postEditDto);
    return intent;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.screen_also_post);

    getActionBar().setDisplayHomeAsUpEnabled(true);
  }

  @Override
  public Intent getUpIntent() {
    return null;
  }

  PostEditDto getExtraPostEditDto() {
    return (PostEditDto) getIntent().getSerializableExtra(EXTRA_POST_EDIT_DTO);
  }

}
