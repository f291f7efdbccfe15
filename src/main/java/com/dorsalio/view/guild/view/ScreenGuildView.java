/*
 * Hosts FragmentGuildView under a toolbar and builds the intents that open it. Each factory puts a
 * DtoGuild under EXTRA_GUILD_DTO, and the fragment reads it back from its arguments.
 * intentForAutoViewPost first loads the guild from the local data provider by id, then adds the
 * post to show.
 */
package com.dorsalio.view.guild.view;

import android.content.Intent;
import android.os.Bundle;

import com.dorsalio.app.App;
import com.dorsalio.app.RichActivity;
import com.dorsalio.app.RichFragment;
import com.dorsalio.domain.contentprovider.DataProvider;
import com.dorsalio.post.DtoPost;
import com.dorsalio.util.io.DbCursor;
import com.dorsalio.view.post.edit.DtoGuild;

public class ScreenGuildView extends RichActivity {

    /**
     * The shared key between these intent factories and FragmentGuildView's argument lookup.
     */
    public static final String EXTRA_GUILD_DTO = "guildDto";

    /**
     * Queries the provider for one guild id and maps the first row with DtoGuild.fromData; the
     * cursor is handed to an AutoCleanupCommand.
     */
    private static DtoGuild getGuild(long guildId) {
        return new DataProvider.Guild()
                .query(guildId)
                .executeFirstRow(new DbCursor.AutoCleanupCommand<DtoGuild>() {
                    @Override
                    public DtoGuild execute(DbCursor cursor) {
                        return DtoGuild.fromData(cursor);
                    }
                });
    }

    public static Intent intent(DtoGuild dtoTopic, boolean allowAutoRetrieve) {
        Intent i = new Intent(App.context(), ScreenGuildView.class);
        // If a ScreenGuildView is already in the task, it is moved to the front and reused rather
        // than started again.
        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        i.putExtra(EXTRA_GUILD_DTO, dtoTopic);
        // Stored under a literal key, so any reader must use the exact string "allowAutoRetrieve".
        i.putExtra("allowAutoRetrieve", allowAutoRetrieve);
        return i;
    }

    /**
     * OVERLOAD
     */
    public static Intent intent(DtoGuild dtoTopic) {
        // Same as the two-argument form with allowAutoRetrieve set to true.
        return intent(dtoTopic, true /* allowAutoRetrieve */);
    }

    /**
     * Method used to view a specific post belonging to a guild
     */
    public static Intent intentForAutoViewPost(long guildId, DtoPost dtoPost) {
        // The provider query runs on the calling thread and completes before the intent is
        // returned.
        Intent intent = intent(getGuild(guildId));
        intent.putExtra("autoViewPost", dtoPost);
        return intent;
    }

    // ========================================================= //
    // ============ RichActivity Inherited Methods ============= //
    // ========================================================= //

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment always comes from createNewIntentFragment, which gives a fresh
        // FragmentGuildView.
        setFragmentWithToolbar(createNewIntentFragment(), false, savedInstanceState);
    }

    // ========================================================= //
    // ================ Screen Inherited Methods =============== //
    // ========================================================= //

    @Override
    protected RichFragment createNewIntentFragment() {
        return new FragmentGuildView();
    }
}
