/*
 * Lets the user pick topics for resubmitting a post, then hands the post id and the first chosen
 * topic to a progress dialog. The topic picker and the progress dialog are both started for a
 * result. onActivityResult either refreshes the topic list from the picker or, once the dialog
 * succeeds, finishes this screen with RESULT_OK. The selected topics and the dirty state are
 * shared by the handlers; they are saved in onSaveInstanceState and restored when the screen is
 * re-created. Whether the submit button is enabled depends on whether the topics error label has
 * text.
 */
package com.dorsalio.view.post.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.app.RichActivity;
import com.dorsalio.controller.post.PostViewContext;
import com.dorsalio.view.common.dirtiable.DirtiableContainer;
import com.dorsalio.view.common.dirtiable.DirtyState;
import com.dorsalio.view.common.menu.HasUp;
import com.dorsalio.view.common.select.SelectableItem;
import com.dorsalio.view.post.edit.DtoGuild;
import com.dorsalio.view.post.edit.ScreenTopicSelect;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class ScreenPostResubmission extends RichActivity implements HasUp, DirtiableContainer
{
    private static final String EXTRA_POST_ID = "postId";
    private static final String BUNDLE_TOPICS = "topics";
    private static final String BUNDLE_DIRTY_STATE = "dirtyState";
    /**
     * Request codes that tell onActivityResult which started activity is answering, so the two
     * values must stay distinct.
     */
    private static final int RESULT_SELECT_TOPICS = 0;
    private static final int REQUEST_PROCEED = 1;

    /**
     * Starts CLEAN and becomes DIRTY once the topic picker is opened; onBackPressed defers to it,
     * passing this screen as its container.
     */
    private DirtyState dirtyState = DirtyState.CLEAN;
    private List<DtoGuild> topics = Collections.emptyList();

    /**
     * postId is unboxed here, so it must not be null; the stored long is read back by
     * getExtraPostId.
     */
    public static Intent intent( PostViewContext postViewContext, Long postId )
    {
        Intent intent = new Intent( App.context(), ScreenPostResubmission.class );
        intent.putExtra( EXTRA_POST_ID, postId.longValue() );
        return intent;
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.screen_post_resubmission );

        initViews();

        // A fresh start keeps the empty topic list, while a re-created screen restores its topics
        // and dirty state from the saved bundle.
        if ( savedInstanceState == null )
        {
            initViews();
        }
        else
        {
            initViewsOnReorientation( savedInstanceState );
        }
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        super.onActivityResult( requestCode, resultCode, data );
        // Cancelled or failed results leave the topic list and the screen unchanged.
        if ( resultCode != RESULT_OK )
        {
            return;
        }
        switch ( requestCode )
        {
        case RESULT_SELECT_TOPICS:
            // The picker returns its selection under the "items" extra; passing true re-evaluates
            // the submit button against the new list.
            initTopicsLayout( (List<DtoGuild>) data.getSerializableExtra( "items" ), true );
            break;
        case REQUEST_PROCEED:
            // Passes the dialog's success on to whatever started this screen.
            setResult( RESULT_OK );
            finish();
            break;
        }
    }

    @Override
    protected void onSaveInstanceState( Bundle outState )
    {
        outState.putSerializable( BUNDLE_DIRTY_STATE, dirtyState );
        // The cast requires the held list to be Serializable; the initial empty list from
        // Collections is.
        outState.putSerializable( BUNDLE_TOPICS, (Serializable) topics );
        super.onSaveInstanceState( outState );
    }

    @Override
    public void onBackPressed()
    {
        dirtyState.onBackPressed( this, this );
    }

    @Override
    public void setDirtyState( DirtyState dirtyState )
    {
        this.dirtyState = dirtyState;
    }

    @Override
    public void superOnBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public Intent getUpIntent()
    {
        return null;
    }

    private void initViews()
    {
        initTopicsLayout( Collections.<DtoGuild>emptyList(), false );
        initAddTopicLink();
        initSubmitButton();
    }

    private void initViewsOnReorientation( Bundle savedInstanceState )
    {
        dirtyState = (DirtyState) savedInstanceState.getSerializable( BUNDLE_DIRTY_STATE );
        initTopicsLayout( (List<DtoGuild>) savedInstanceState.getSerializable( BUNDLE_TOPICS ), false );
        initAddTopicLink();
        initSubmitButton();
    }

    private void initTopicsLayout( List<DtoGuild> topics, boolean alsoUpdateSubmitButton )
    {
        // Kept so that a later picker launch starts from the current selection and so that submit
        // can send its first element.
        this.topics = topics;

        final TextView topicNamesLabel = (TextView) findViewById( R.id.label_topic_names );
        String topicNames = SelectableItem.Utils.toLineSeparatedNames( topics );
        topicNamesLabel.setText( topicNames );
        // For example, two topics give a two-line label, while no topics give an empty string and
        // the label is hidden.
        topicNamesLabel.setVisibility( topicNames.isEmpty() ? View.GONE : View.VISIBLE );

        // The error text also guards submitting, because updateSubmitButtonEnabledness enables the
        // button only when this text is empty.
        if ( topics.isEmpty() )
        {
            getTopicsError().setText( R.string.error_empty );
        }
        else
        {
            getTopicsError().setText( "" );
        }
        // Initial and restored setups pass false, which leaves the button's enabled state
        // untouched.
        if ( alsoUpdateSubmitButton )
        {
            updateSubmitButtonEnabledness();
        }
    }

    private void initAddTopicLink()
    {
        getAddTopicLink().setOnClickListener( new ScreenTopicSelectDisplayer() );
    }

    private void initSubmitButton()
    {
        getSubmitButton().setOnClickListener( new DialogProgressDisplayer() );
    }

    // Getters ------------------------------------------------------

    private TextView getTopicsError()
    {
        return (TextView) findViewById( R.id.label_topics_error );
    }

    private TextView getAddTopicLink()
    {
        return (TextView) findViewById( R.id.label_add_topic );
    }

    private Button getSubmitButton()
    {
        return (Button) findViewById( R.id.button_submit );
    }

    private void updateSubmitButtonEnabledness()
    {
        getSubmitButton().setEnabled( getTopicsError().getText().length() == 0 );
    }

    private Long getExtraPostId()
    {
        // Returns null rather than 0 when no id was supplied; the 0 default is never reached
        // because hasExtra is checked first.
        return getIntent().hasExtra( EXTRA_POST_ID ) ? getIntent().getLongExtra( EXTRA_POST_ID, 0 ) : null;
    }

    // Sub-classes --------------------------------------------------

    private final class ScreenTopicSelectDisplayer implements View.OnClickListener
    {
        public void onClick( View v )
        {
            startActivityForResult( ScreenTopicSelect.intent( topics ), RESULT_SELECT_TOPICS );
            // Marked dirty as soon as the picker opens, whether or not it later returns a
            // selection.
            dirtyState = DirtyState.DIRTY;
        }
    }

    private final class DialogProgressDisplayer implements View.OnClickListener
    {

        public void onClick( View v )
        {
            // Only the first topic is sent, so topics must be non-empty here; after a picker
            // result, an empty list disables this button.
            startActivityForResult( DialogProgressPostResubmission.intent( getExtraPostId(), topics.get( 0 ) ),
                                    REQUEST_PROCEED );
        }
    }

}
