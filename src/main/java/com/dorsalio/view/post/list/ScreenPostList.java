/*
 * Entry activity hosting FragmentPostList. On creation it sets the error retry count, silently
 * reports any crash passed from a previous run, and finishes a duplicate MAIN launch. Otherwise it
 * starts the handshake, records the app open, installs the fragment and then opens any requested
 * subscreen. Its intent factories add CLEAR_TOP and SINGLE_TOP, so a running instance receives
 * later requests in onNewIntent, either to restart after an authority change or to open a
 * subscreen. Comment drafts are deleted when the activity really finishes.
 */
package com.dorsalio.view.post.list;

import android.content.Intent;
import android.os.Bundle;

import com.dorsalio.app.App;
import com.dorsalio.app.RichActivity;
import com.dorsalio.app.RichFragment;
import com.dorsalio.app.Ui;
import com.dorsalio.common.model.DtoBundle;
import com.dorsalio.controller.post.PostViewContext;
import com.dorsalio.domain.common.Handshaker;
import com.dorsalio.domain.contentprovider.DataProvider;
import com.dorsalio.nudge.RatingReminderTracker;
import com.dorsalio.post.DtoPost;
import com.dorsalio.util.system.CvLog;
import com.dorsalio.util.system.ErrorReporter;
import com.dorsalio.view.post.view.DualPanelSupport;
import com.dorsalio.view.post.view.ScreenPostView;

public class ScreenPostList extends RichActivity
{
  public static final String EXTRA_ERROR_RETRY_COUNT = "errorRetryCount";
  public static final String EXTRA_ERROR_IN_PREVIOUS_RUN = "errorInPreviousRun";
  private static final String EXTRA_AUTHORITY_HAS_CHANGED = "authorityHasChanged";
  private static final String EXTRA_INTENT_TO_LAUNCH = "intentToLaunch";

  private boolean isDestroyingDueToLaunchFromSearch = false;

  public static Intent intent()
  {
    Intent intent = new Intent(App.context(), ScreenPostList.class);
    // Together with SINGLE_TOP this clears the activities above an existing instance and hands it
    // the intent through onNewIntent instead of creating a second one.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    return intent;
  }

  public static Intent intentForAuthorityHasChanged()
  {
    Intent intent = intent();
    intent.putExtra(EXTRA_AUTHORITY_HAS_CHANGED, true);
    return intent;
  }

  public static Intent intentToLaunchSubscreen(Intent intentToLaunch)
  {
    Intent intent = intent();
    intent.putExtra(EXTRA_INTENT_TO_LAUNCH, intentToLaunch);
    return intent;
  }

  private void launchIntendedSubscreen(DtoBundle dtoBundle)
  {
    Intent intent = dtoBundle.getIntent(EXTRA_INTENT_TO_LAUNCH);

    if (intent != null)
    {
      // The nested intent needs an explicit component, since getComponent() is dereferenced here.
      // A post view is unpacked from its extras and shown through DualPanelSupport rather than
      // started as its own activity.
      if (intent.getComponent().getClassName().equals(ScreenPostView.class.getName()))
      {
        DtoBundle bundle = new DtoBundle(intent.getExtras());
        PostViewContext postViewContext =
          (PostViewContext)bundle.getSerializable("postViewContext");
        DtoPost postDto = bundle.getDtoPost("postDto");
        boolean allowAutoRetrieve = bundle.getBoolean("allowAutoRetrieve");

        DualPanelSupport.displayPostView(this, postViewContext, postDto, allowAutoRetrieve);
      }
      else
        startActivity(intent);
    }
  }

  @Override
  public void onCreate(final Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Falls back to 0 when the extra is absent.
    App.setErrorRetryCount(getIntParam(EXTRA_ERROR_RETRY_COUNT, 0));

    Throwable exceptionFromPreviousRun = (Throwable)getSerializableParam(EXTRA_ERROR_IN_PREVIOUS_RUN);
    if (exceptionFromPreviousRun != null)
      ErrorReporter.getInstance().reportSilently("Uncaught exception", exceptionFromPreviousRun);

    // A MAIN launch into a task that already has a root finishes instead of stacking a second list
    if (isTaskRoot() == false)
    {
      String intentAction = getIntent().getAction();
      if(intentAction != null && intentAction.equals(Intent.ACTION_MAIN))
      {
        CvLog.d(getClass(), "Main Activity is not the root.  Finishing Main Activity instead of launching.");
        // The flag makes onDestroy skip the draft cleanup for this early finish.
        isDestroyingDueToLaunchFromSearch = true;
        finish();
        return;
      }
    }

    new Handshaker().onAppStarted();
    RatingReminderTracker.getInstance().trackAppOpen();
    setFragmentWithToolbar(createNewIntentFragment(), true, savedInstanceState);

    // Queued through Ui.run after the fragment is installed, reading the subscreen from this
    // activity's own arguments.
    Ui.run(new Runnable()
    {
      @Override public void run()
      {
        launchIntendedSubscreen(args());
      }
    });
  }

  private void softLoginOnApplicationStart(Bundle savedInstanceState)
  {
  }

  @Override
  protected RichFragment createNewIntentFragment()
  {
    return new FragmentPostList();
  }

  @Override
  protected void onDestroy()
  {
    // Drafts are deleted only on a real finish. A configuration change, or the duplicate MAIN
    // launch above, leaves them in place.
    if (!isDestroyingDueToLaunchFromSearch && isFinishing())
    {
      long timeStart = System.currentTimeMillis();
      App.context().getContentResolver().delete(DataProvider.PostCommentDraft.URIS.getCollectionContentUri(), null, null);
      long timeFinish = System.currentTimeMillis();
      CvLog.d(getClass(), ">>>>>>>>> time to clean up tables: " + (timeFinish - timeStart));
    }

    super.onDestroy();
  }

  @Override
  protected void onNewIntent(Intent intent)
  {
    CvLog.t(getClass(), "ON NEW INTENT: " + intent);

    DtoBundle dtoBundle = new DtoBundle(intent);

    // After an authority change the activity restarts with the same intent, so the fragment
    // rebuilds with the tabs for the new sign-in state. The finish also runs the draft cleanup in
    // onDestroy. onCreate does not read this extra, so the restart does not repeat.
    if (dtoBundle.getBoolean(EXTRA_AUTHORITY_HAS_CHANGED, false))
    {
      finish();
      startActivity(intent);
    }
    else
      launchIntendedSubscreen(dtoBundle);
  }
}
