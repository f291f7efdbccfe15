/*
 * Activity that hosts the share layout and carries the post id in its intent; FragmentShare reads
 * it through the package-private getExtraPostId. REORDER_TO_FRONT brings an existing instance
 * forward instead of stacking another one.
 */
package com.dorsalio.view.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dorsalio.R;
import com.dorsalio.app.RichActivity;

public class ScreenShare extends RichActivity {
    
    private static final String EXTRA_POST_ID = "postId";
    
    public static Intent intent(Context context, Long postId) {
        Intent intent = new Intent(context, ScreenShare.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra(EXTRA_POST_ID, postId);
        return intent;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_share);
    }
    
    Long getExtraPostId() {
        // Gives -1 when no post id extra is present.
        return getIntent().getLongExtra(EXTRA_POST_ID, -1L);
    }
}
