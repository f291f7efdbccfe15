/*
 * Opens a single post, either from a DtoPost or by loading it from a DbTable by id. The post, its
 * PostViewContext and the auto-retrieve flag go into an intent, or into fragment arguments under
 * the same keys. On a dual-panel layout the activity closes itself at once unless the intent asks
 * for interlinking; otherwise it hosts a FragmentPostView with a toolbar.
 */
package com.dorsalio.view.post.view;

import android.content.Intent;
import android.os.Bundle;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.app.RichActivity;
import com.dorsalio.controller.post.PostViewContext;
import com.dorsalio.domain.contentprovider.DbTable;
import com.dorsalio.post.DtoPost;
import com.dorsalio.util.io.DbCursor;

public class ScreenPostView extends RichActivity
{

    public static final String EXTRA_POST_DTO = "postDto";
    /**
     * Neither intent builder sets this flag, so it reads as false unless a caller adds it.
     */
    public static final String EXTRA_IS_INTERLINKING = "isInterlinking";
    public static final String EXTRA_POST_VIEW_CONTEXT = "postViewContext";
    public static final String EXTRA_ALLOW_AUTO_RETRIEVE = "allowAutoRetrieve";

    public static DtoPost getPost( DbTable table, final long postId )
    {
        // Looks up postId in the table and converts the first row returned into a DtoPost,
        // synchronously on the calling thread.
        return table.query( postId ).executeFirstRow( new DbCursor.AutoCleanupCommand<DtoPost>()
        {
            public DtoPost execute( DbCursor cursor )
            {
                return DtoPost.fromData( cursor );
            }
        } );
    }

    public static Intent intent( PostViewContext postViewContext, DtoPost post, boolean allowAutoRetrieve )
    {
        Intent intent = new Intent( App.context(), ScreenPostView.class );
        intent.putExtra( EXTRA_POST_VIEW_CONTEXT, postViewContext );
        intent.putExtra( EXTRA_POST_DTO, post );
        intent.putExtra( EXTRA_ALLOW_AUTO_RETRIEVE, allowAutoRetrieve );
        return intent;
    }

    public static Intent intent( PostViewContext postViewContext, DbTable table, Long postId, boolean allowAutoRetrieve )
    {
        // postId is unboxed for the lookup, so a null id throws before any intent is built.
        return intent( postViewContext, getPost( table, postId ), allowAutoRetrieve );
    }

    public static FragmentPostView newFragment( PostViewContext postViewContext, DtoPost post,
                                                boolean allowAutoRetrieve )
    {
        FragmentPostView fragment = new FragmentPostView();
        Bundle extras = new Bundle();
        // The arguments mirror the intent extras key for key.
        extras.putSerializable( EXTRA_POST_VIEW_CONTEXT, postViewContext );
        extras.putSerializable( EXTRA_POST_DTO, post );
        extras.putBoolean( EXTRA_ALLOW_AUTO_RETRIEVE, allowAutoRetrieve );
        fragment.setArguments( extras );
        return fragment;
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        // On dual-panel devices this screen stays open only when it is launched with
        // EXTRA_IS_INTERLINKING set to true.
        if ( getResources().getBoolean( R.bool.dual_panel )
                && !getIntent().getBooleanExtra( EXTRA_IS_INTERLINKING, false ) )
        {
            this.finish();
            return;
        }

        setFragmentWithToolbar( new FragmentPostView(), false, savedInstanceState );
    }

}
