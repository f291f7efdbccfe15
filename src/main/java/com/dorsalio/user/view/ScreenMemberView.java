/*
 * Opens another member's profile by passing the DtoUser in the intent, which FragmentUserView then
 * reads and shows under a toolbar.
 */
package com.dorsalio.user.view;

import android.content.Intent;
import android.os.Bundle;

import com.dorsalio.app.App;
import com.dorsalio.app.RichActivity;
import com.dorsalio.app.RichFragment;

/**
 * View a vo member's profile.
 *
 */
public class ScreenMemberView extends RichActivity {
  /**
   * FragmentUserView reads its user under this same key.
   */
  static final String EXTRA_USER_DTO = "userDto";
  
  public static Intent intent(DtoUser user) {
    Intent intent = new Intent(App.context(), ScreenMemberView.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    // Works because DtoUser is Serializable; the receiver gets its own deserialized copy of the
    // user.
    intent.putExtra(EXTRA_USER_DTO, user);
    intent.putExtra("allowAutoRetrieve", true);
    return intent;
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setFragmentWithToolbar(createNewIntentFragment(), false, savedInstanceState);
  }

  @Override
  protected RichFragment createNewIntentFragment() {
    // Each new intent gets a fresh FragmentUserView.
    return new FragmentUserView();
  }
}
