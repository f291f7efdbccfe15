/*
 * Drives the app's guild, member, profile, favorite and fan screens under Robolectric, against the
 * server that the Server rule manages around each test. Each test signs in through signIn where it
 * needs a member, starts screens with launch, and uses await to poll until the asynchronous loads
 * have written rows. Assertions mostly read the content provider tables through guildRows,
 * guildInt, postTitles and userColumn, so they check what the screens stored rather than only what
 * the views draw. openGuild chains the guild list into a guild screen, and fetch asks the server
 * directly through the app's own request factories to confirm that a change reached it.
 */
package com.dorsalio.guild;

import static com.dorsalio.AppTestSupport.await;
import static com.dorsalio.AppTestSupport.click;
import static com.dorsalio.AppTestSupport.feedTitles;
import static com.dorsalio.AppTestSupport.find;
import static com.dorsalio.AppTestSupport.launch;
import static com.dorsalio.AppTestSupport.menuItem;
import static com.dorsalio.AppTestSupport.menuItemOrNull;
import static com.dorsalio.AppTestSupport.nextStarted;
import static com.dorsalio.AppTestSupport.row;
import static com.dorsalio.AppTestSupport.signIn;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dorsalio.AppTestSupport;
import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.app.constant.AsyncUnauthedRequests;
import com.dorsalio.common.model.VanityName;
import com.dorsalio.controller.post.list.PostListContext;
import com.dorsalio.domain.contentprovider.DataProvider;
import com.dorsalio.domain.user.Credential;
import com.dorsalio.user.view.ScreenMeView;
import com.dorsalio.user.view.ScreenMemberView;
import com.dorsalio.util.io.http.HttpAsync;
import com.dorsalio.util.io.http.HttpCallback;
import com.dorsalio.util.io.http.Params;
import com.dorsalio.util.io.http.RestResponse;
import com.dorsalio.view.common.dialog.Alert;
import com.dorsalio.view.favorite.list.ScreenFanList;
import com.dorsalio.view.favorite.list.ScreenFavoriteList;
import com.dorsalio.view.guild.list.ScreenGuildList;
import com.dorsalio.view.guild.view.ScreenGuildView;
import com.dorsalio.view.interlink.DialogProgressUserInterlink;
import com.dorsalio.view.post.list.FragmentPostList;
import com.dorsalio.view.post.list.ScreenPostList;
import com.dorsalio.view.profile.edit.DialogProgressProfileEdit;
import com.dorsalio.view.profile.edit.ScreenProfileEdit;
import com.dorsalio.view.signin.ScreenUnlockViaSignin;
import com.dorsalio.view.common.ProgressIndicator;
import com.dorsalio.view.username.edit.DialogProgressUsernameEdit;
import com.dorsalio.view.username.edit.ScreenUsernameEdit;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * Guilds and members, from the screens a user opens, against the stand-in server and its seed:
 * maya (member@example.com) leads Kuliner as an elder and joined Jalan and Teknologi; budi masters
 * Kuliner; eko has a confirmed email, no username and eleven fans; citra has neither.
 */
@RunWith(RobolectricTestRunner.class)
public class GuildsAndMembersTest {

    /**
     * Emails passed to signIn to act as one of the seeded members; most tests act as MAYA.
     */
    private static final String MAYA = "member@example.com";
    private static final String BUDI = "budi@example.com";
    private static final String EKO = "eko@example.com";

    /**
     * JUnit applies this rule around every test in the class, so each test talks to the server it
     * sets up.
     */
    @Rule
    public final AppTestSupport.Server server = new AppTestSupport.Server();

    // ------------------------------------------------------------------------------------ jobs

    @Test
    public void guildListGroupsEachTabsGuilds() {
        signIn(MAYA);
        ScreenGuildList screen = launch(ScreenGuildList.intent());
        // guildRows flattens group titles and guild names into one list in ordr order, so the
        // first tab shows a group for the guilds led and a group for those joined, each followed
        // by its guilds.
        await(() -> guildRows().equals(asList("Guilds you lead", "Kuliner", "Guilds you joined", "Jalan", "Teknologi")));

        selectTab(screen, "ALL");
        await(() -> guildRows().equals(asList("All guilds", "Buku", "Jalan", "Kuliner", "Teknologi")));
        // Adapter positions run one ahead of guildRows indexes, as openGuild also assumes, so
        // position 2 is Buku at index 1 and position 4 is Kuliner at index 3.
        View buku = row(screen, 2);
        assertEquals("What we read and where to find it.", text(buku, R.id.label_description));
        assertFalse(((CompoundButton) buku.findViewById(R.id.toggle_follow)).isChecked());
        // Kuliner's follow toggle is on because MAYA already belongs to it, while Buku's stays
        // off.
        assertTrue(((CompoundButton) row(screen, 4).findViewById(R.id.toggle_follow)).isChecked());
    }

    @Test
    public void joiningAGuildFromTheListAddsTheMemberToItAndItsPostsToTheFeed() {
        signIn(MAYA);
        // The app starts on the feed, which shows the posts of the guilds joined.
        launch(ScreenPostList.intent());
        // The feed is awaited by its stored titles; ten are expected before anything is joined.
        await(() -> feedTitles().size() == 10);
        // The Buku post is missing here, so its appearance at the end shows the feed took in the
        // newly joined guild.
        assertFalse(feedTitles().contains("Bumi Manusia: reread it this year"));
        ScreenGuildList screen = launch(ScreenGuildList.intent());
        selectTab(screen, "ALL");
        // Five rows are the All guilds title and four guilds; Buku's member_count can only be read
        // once they are stored.
        await(() -> guildRows().size() == 5);
        assertEquals(2, guildInt("Buku", "member_count"));

        // Position 2 is Buku; the stored already_joined flag turns 1 once the server's answer has
        // been saved.
        row(screen, 2).findViewById(R.id.toggle_follow).performClick();
        await(() -> guildInt("Buku", "already_joined") == 1);

        // The server counts the new member: the guild list fetched again shows it.
        selectTab(screen, "MINE");
        // Switching back to MINE refetches the list, and Buku now heads the joined group.
        await(() -> guildRows().equals(asList("Guilds you lead", "Kuliner", "Guilds you joined", "Buku", "Jalan", "Teknologi")));
        assertEquals(3, guildInt("Buku", "member_count"));
        // await polls the stored feed until the Buku post shows up, however long the feed takes to
        // reload.
        await(() -> feedTitles().contains("Bumi Manusia: reread it this year"));
    }

    @Test
    public void joiningFromAGuildScreenWithNoFeedOpenSucceeds() throws Exception {
        // As when the app opens from a push: no feed has opened in this process.
        Field feed = FragmentPostList.class.getDeclaredField("singleton");
        feed.setAccessible(true);
        feed.set(null, null);
        signIn(MAYA);
        // openGuild returns only once the header is bound, so position 0 holds the guild's join
        // toggle.
        CompoundButton toggle = row(openGuild("Buku"), 0).findViewById(R.id.toggle_join);
        toggle.performClick();
        // Waiting until the toggle is enabled again marks the end of the request; checked
        // afterwards means the join held.
        await(toggle::isEnabled);
        assertTrue(toggle.isChecked());
        assertEquals(1, guildInt("Buku", "already_joined"));
    }

    @Test
    public void guildViewShowsTheGuildItsNoticeBoardAndItsPostsLatestFirst() {
        // No signIn here, so openGuild runs as a guest and finds Kuliner under Featured guilds.
        ScreenGuildView screen = openGuild("Kuliner");
        View header = row(screen, 0);
        assertEquals("~Kuliner", screen.getTitle().toString());
        assertEquals("Food and drink from all over the archipelago.", text(header, R.id.label_description));
        assertEquals("7", text(header, R.id.label_post_count));
        assertEquals("2", text(header, R.id.label_follow_count));

        // The notice board first, then the posts, the oldest last.
        List<String> titles = postTitles(PostListContext.POST_BY_TOPIC, 1);
        // One notice-board entry plus the seven posts that the header counts.
        assertEquals(1 + 7, titles.size());
        assertEquals(asList("Mading Kuliner", "Best soto in Bandung?", "Martabak manis with cheese and chocolate"),
                titles.subList(0, 3));
        // Index 7 is the last row, which holds the oldest post.
        assertEquals("Read this before posting in Kuliner", titles.get(7));
        assertFalse(((CompoundButton) header.findViewById(R.id.toggle_join)).isChecked());
    }

    @Test
    public void memberLinkOpensTheMembersProfileWithTheirPosts() {
        // The interlink dialog resolves the vanity name budi and then finishes; Robolectric only
        // records the intent it starts, so nextStarted and launch build the profile screen from
        // it.
        DialogProgressUserInterlink link = Robolectric.buildActivity(DialogProgressUserInterlink.class,
                DialogProgressUserInterlink.intent(VanityName.fromString("budi"), true, DialogProgressUserInterlink.class))
                .setup().get();
        await(link::isFinishing);
        ScreenMemberView screen = launch(nextStarted(link, ScreenMemberView.class));
        // The member's posts are stored under owner_id 2; eight of them match the header's "View
        // posts (8)".
        await(() -> postTitles(PostListContext.POST_BY_USER, 2).size() == 8);

        assertEquals(asList("Three days in Flores", "Nasi goreng stalls open after midnight"),
                postTitles(PostListContext.POST_BY_USER, 2).subList(0, 2));
        View header = row(screen, 0);
        assertEquals("@budi", screen.getTitle().toString());
        assertEquals("Budi Santoso", text(header, R.id.label_full_name));
        assertEquals("Jakarta", text(header, R.id.label_location));
        assertEquals("View posts (8)", text(header, R.id.label_post_info));
    }

    @Test
    public void meViewShowsTheOwnProfileAndOffersProfileEditOnceFetched() {
        signIn(MAYA);
        ScreenMeView screen = launch(ScreenMeView.intent());
        // MAYA's posts are stored under owner_id 1, the id her credential carries.
        await(() -> postTitles(PostListContext.POST_BY_USER, 1).size() == 5);

        assertEquals("Martabak manis with cheese and chocolate", postTitles(PostListContext.POST_BY_USER, 1).get(0));
        View header = row(screen, 0);
        assertEquals("Maya Putri", text(header, R.id.label_full_name));
        assertEquals("Coffee, trains and old books.", text(header, R.id.label_bio));
        // The edit action is awaited rather than checked directly, since it shows up only once the
        // profile has been fetched.
        await(() -> menuItem(screen, R.string.menu_action_edit_profile).isVisible());
    }

    @Test
    public void profileEditSavesTheFormOnTheServerAndInTheLocalUser() throws Exception {
        signIn(MAYA);
        ScreenMeView me = launch(ScreenMeView.intent());
        await(() -> menuItem(me, R.string.menu_action_edit_profile).isVisible());
        click(me, R.string.menu_action_edit_profile);
        ScreenProfileEdit form = launch(nextStarted(me, ScreenProfileEdit.class));
        // Waiting for the loaded name means the edits below are made on a form that has already
        // filled in.
        await(() -> text(form.getWindow().getDecorView(), R.id.field_full_name).equals("Maya Putri"));

        ((EditText) form.findViewById(R.id.field_location)).setText("Cimahi");
        ((EditText) form.findViewById(R.id.field_bio)).setText("Trains, mostly.");
        form.findViewById(R.id.button_save).performClick();
        // The save starts the progress dialog for a result; the test builds it from that intent,
        // waits for it to finish and then hands its result back to the form by hand, which makes
        // the form finish.
        Intent save = nextStarted(form, DialogProgressProfileEdit.class);
        DialogProgressProfileEdit dialog = Robolectric.buildActivity(DialogProgressProfileEdit.class, save).setup().get();
        await(dialog::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        shadowOf(form).receiveResult(save, Activity.RESULT_OK, null);
        assertTrue(form.isFinishing());

        // The changed location must reach both the local user table and the server, while the
        // untouched name keeps its old value there.
        assertEquals("Cimahi", userColumn("location"));
        // fetch returns the answer's obj, whose keys loc, bio and fln carry location, bio and full
        // name.
        JSONObject profile = fetch(c -> AsyncUnauthedRequests.userGet(VanityName.fromString("maya"), Params.create(), c));
        assertEquals("Cimahi", profile.getString("loc"));
        assertEquals("Trains, mostly.", profile.getString("bio"));
        assertEquals("Maya Putri", profile.getString("fln"));
    }

    @Test
    public void usernameLabelOfAUsernamelessMemberLeadsToPickingOne() throws Exception {
        signIn(EKO);
        ScreenMeView me = launch(ScreenMeView.intent());
        // EKO has no posts, so readiness is an empty list under owner_id 5 together with a bound
        // header.
        await(() -> postTitles(PostListContext.POST_BY_USER, 5).isEmpty() && header(me) != null);
        // The username placeholder's first child is the label a member without a username sees,
        // and it is clickable.
        TextView usernameLabel = (TextView) ((ViewGroup) header(me).findViewById(R.id.placeholder_username)).getChildAt(0);
        assertEquals("Pick a username", usernameLabel.getText().toString());
        usernameLabel.performClick();

        ScreenUsernameEdit form = launch(nextStarted(me, ScreenUsernameEdit.class));
        ((EditText) form.findViewById(R.id.field_username)).setText("eko");
        form.findViewById(R.id.button_save).performClick();
        Intent save = nextStarted(form, DialogProgressUsernameEdit.class);
        DialogProgressUsernameEdit dialog = Robolectric.buildActivity(DialogProgressUsernameEdit.class, save).setup().get();
        await(dialog::isFinishing);
        // The dialog's own result code is handed back to the form, which then has to finish.
        shadowOf(form).receiveResult(save, shadowOf(dialog).getResultCode(), null);
        assertTrue(form.isFinishing());

        assertEquals("eko", userColumn("username"));
        // The server now resolves the vanity name eko to user 5, the same id as the owner_id
        // above.
        assertEquals(5, fetch(c -> AsyncUnauthedRequests.userGet(VanityName.fromString("eko"), Params.create(), c)).getLong("id"));
    }

    @Test
    public void favoritesListShowsTheCountsAndEachFavoritesLatestActivityThenTheFans() {
        signIn(MAYA);
        ScreenFavoriteList favorites = launch(ScreenFavoriteList.intent());
        ListView list = find(favorites.getWindow().getDecorView(), ListView.class);
        // the header, two favorites
        await(() -> list.getAdapter().getCount() == 3);
        View window = favorites.getWindow().getDecorView();
        assertEquals("2", text(window, R.id.label_favorite_member_count));
        assertEquals("3", text(window, R.id.label_fan_count));
        // Only the presence of 30 in the intro text is checked.
        assertTrue(text(window, R.id.label_favorite_intro).contains("30"));
        // Position 1 is the first favorite after the header; its row shows that member's latest
        // post and latest comment.
        View budi = list.getAdapter().getView(1, null, list);
        assertEquals("budi", text(budi, R.id.label_username));
        assertEquals("Three days in Flores", text(budi, R.id.label_post_title));
        assertEquals("The whole quartet is worth it.", text(budi, R.id.label_comment_text));
        assertEquals("Bumi Manusia: reread it this year", text(budi, R.id.label_comment_post_title));

        shadowOf(favorites).clickMenuItem(R.id.menu_action_list_fans);
        ScreenFanList fans = launch(nextStarted(favorites, ScreenFanList.class));
        ListView fanList = find(fans.getWindow().getDecorView(), ListView.class);
        // three fans and the two footers
        await(() -> fanList.getAdapter().getCount() == 5);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < 3; i++) {
            View fan = fanList.getAdapter().getView(i, null, fanList);
            names.add(text(fan, R.id.label_username));
            // The rank may be negative, hence the optional minus sign.
            assertTrue(text(fan, R.id.label_rank).matches("Rank: -?\\d+"));
        }
        // A fan without a username is listed under the full name instead.
        assertEquals(asList("budi", "Citra Lestari", "dewi"), names);
    }

    @Test
    public void fanListViewMoreAppendsTheNextPage() {
        signIn(EKO);
        ScreenFanList fans = launch(ScreenFanList.intent());
        ListView list = find(fans.getWindow().getDecorView(), ListView.class);
        // a page of ten fans and the two footers
        await(() -> list.getAdapter().getCount() == 12);
        // Position 10 is the first footer, which loads the next page when clicked.
        list.performItemClick(list.getAdapter().getView(10, null, list), 10, list.getItemIdAtPosition(10));
        await(() -> list.getAdapter().getCount() == 13);
        // The eleventh fan takes position 10, moving the footers down by one: 12 + 1 = 13 items.
        assertEquals("putu", text(list.getAdapter().getView(10, null, list), R.id.label_username));
    }

    // ------------------------------------------------------------------------ rules and errors

    @Test
    public void joinToggleFlipsBackForAGuestAndWhenTheServerRefusesTheMasterLeaving() {
        ScreenGuildView asGuest = openGuild("Kuliner");
        CompoundButton toggle = row(asGuest, 0).findViewById(R.id.toggle_join);
        toggle.performClick();
        // As a guest the toggle flips back at once and the sign-in screen is started instead of a
        // request.
        assertFalse(toggle.isChecked());
        assertEquals(ScreenUnlockViaSignin.class.getName(), shadowOf(asGuest).getNextStartedActivity().getComponent().getClassName());

        signIn(BUDI);
        ScreenGuildView asMaster = openGuild("Kuliner");
        CompoundButton masterToggle = row(asMaster, 0).findViewById(R.id.toggle_join);
        // BUDI masters Kuliner, so the toggle starts out checked.
        assertTrue(masterToggle.isChecked());
        masterToggle.performClick();
        await(masterToggle::isEnabled);
        // After the server refuses, the toggle returns to checked, the alert shows the server's
        // message and the stored flag stays 1.
        assertTrue(masterToggle.isChecked());
        assertEquals("The master of ~Kuliner cannot leave it.", alertMessage(asMaster));
        assertEquals(1, guildInt("Kuliner", "already_joined"));
    }

    @Test
    public void guildMenuOffersTheIconToTheMasterOnlyAndInvitationsToMembersOnly() {
        signIn(MAYA);
        ScreenGuildView joined = openGuild("Kuliner");
        // MAYA is an elder of Kuliner, not its master, so she gets no icon edit but, as a member,
        // can promote.
        assertNull(menuItemOrNull(joined, R.string.menu_action_edit_guild_icon));
        assertNotNull(menuItemOrNull(joined, R.string.menu_action_promote_guild));

        ScreenGuildView other = openGuild("Buku");
        // Buku has not been joined, so it offers no promotion.
        assertNull(menuItemOrNull(other, R.string.menu_action_promote_guild));
    }

    @Test
    public void profileWithoutANameIsRefusedAndNothingChanges() throws Exception {
        signIn(MAYA);
        ScreenProfileEdit form = launch(ScreenProfileEdit.intent());
        await(() -> text(form.getWindow().getDecorView(), R.id.field_full_name).equals("Maya Putri"));
        ((EditText) form.findViewById(R.id.field_full_name)).setText(" ");
        ((EditText) form.findViewById(R.id.field_location)).setText("Cimahi");
        form.findViewById(R.id.button_save).performClick();
        DialogProgressProfileEdit dialog = Robolectric.buildActivity(DialogProgressProfileEdit.class,
                nextStarted(form, DialogProgressProfileEdit.class)).setup().get();
        await(dialog::isFinishing);

        // The dialog ends with RESULT_CANCELED and an alert instead of saving.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());
        assertEquals("Your name can't be blank.", alertMessage(dialog));
        // Neither the local user nor the server changed, so the location on the server is still
        // the old one.
        assertEquals("Maya Putri", userColumn("full_name"));
        assertEquals("Bandung",
                fetch(c -> AsyncUnauthedRequests.userGet(VanityName.fromString("maya"), Params.create(), c)).getString("loc"));
    }

    // --------------------------------------------------------------------------------- helpers

    /** Opens a guild from the guild list, as a tap on its row does; the first tab lists it. */
    private static ScreenGuildView openGuild(String name) {
        ScreenGuildList list = launch(ScreenGuildList.intent());
        // A guest sees the featured guilds first, a member all of them.
        String tab = Credential.getInstance().exists() ? "All guilds" : "Featured guilds";
        if (Credential.getInstance().exists())
            selectTab(list, "ALL");
        // Checking the heading title as well makes sure the rows belong to the intended tab and
        // not to the one shown before.
        await(() -> guildRows().contains(name) && guildRows().get(0).equals(tab));
        // Adapter positions run one ahead of guildRows indexes, e.g. Buku at index 1 sits at
        // position 2.
        int position = guildRows().indexOf(name) + 1;
        // Stored rows can exist before the adapter has bound them, so the label at that position
        // is awaited as well.
        await(() -> {
            TextView label = row(list, position).findViewById(R.id.label_name);
            return label != null && label.getText().toString().equals(name);
        });
        row(list, position).performClick();
        ScreenGuildView screen = launch(nextStarted(list, ScreenGuildView.class));
        // A guild's _id is the owner_id under which its posts are stored.
        long id = guildInt(name, "_id");
        // Returns only once posts are stored and the header is bound, so callers can read row 0
        // right away.
        await(() -> !postTitles(PostListContext.POST_BY_TOPIC, id).isEmpty() && header(screen) != null);
        return screen;
    }

    private static void selectTab(Activity screen, String tag) {
        find(screen.getWindow().getDecorView(), TabHost.class).setCurrentTabByTag(tag);
        // Idling the main looper runs the work that the tab change posted before the caller goes
        // on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the alert the activity started last. */
    private static String alertMessage(Activity activity) {
        // launch builds the alert from the last intent the activity started, so its message view
        // exists to be read.
        Alert alert = launch(nextStarted(activity, Alert.class));
        return text(alert.getWindow().getDecorView(), R.id.label_alert_message);
    }

    private static View header(Activity screen) {
        // Returns null until the adapter has bound position 0, and callers use that as a readiness
        // check.
        RecyclerView list = screen.findViewById(R.id.list_common);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        return holder == null ? null : holder.itemView;
    }

    private static String text(View root, int id) {
        // The id must name a TextView under root; a missing view throws.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The guild table's rows in list order: a group's title or a guild's name. */
    private static List<String> guildRows() {
        List<String> rows = new ArrayList<String>();
        Cursor c = App.context().getContentResolver().query(DataProvider.Guild.URIS.getCollectionContentUri(),
                new String[] { "grp", "name" }, null, null, "ordr");
        while (c.moveToNext())
            rows.add(c.isNull(0) ? c.getString(1) : c.getString(0));
        c.close();
        return rows;
    }

    /**
     * Reads the column from the first guild with that name, failing the test with "No guild" when
     * none is stored.
     */
    private static long guildInt(String name, String column) {
        Cursor c = App.context().getContentResolver().query(DataProvider.Guild.URIS.getCollectionContentUri(),
                new String[] { column }, "name = ?", new String[] { name }, null);
        try {
            assertTrue("No guild " + name, c.moveToFirst());
            return c.getLong(0);
        } finally {
            c.close();
        }
    }

    /** Titles of a guild's or a member's stored post list, in list order. */
    private static List<String> postTitles(PostListContext context, long ownerId) {
        // Filters by owner_id, a guild or member id, and sorts by ordr; an empty list means
        // nothing is stored yet.
        List<String> titles = new ArrayList<String>();
        Cursor c = App.context().getContentResolver().query(context.getPostListCollectionUri(),
                new String[] { "title" }, "owner_id = ?", new String[] { String.valueOf(ownerId) }, "ordr");
        while (c.moveToNext())
            titles.add(c.getString(0));
        c.close();
        return titles;
    }

    /**
     * Reads from the first row of the local user table, which the tests expect to be the signed-in
     * member.
     */
    private static String userColumn(String column) {
        Cursor c = App.context().getContentResolver().query(DataProvider.User.URIS.getCollectionContentUri(),
                new String[] { column }, null, null, null);
        try {
            assertTrue(c.moveToFirst());
            return c.getString(0);
        } finally {
            c.close();
        }
    }

    /** The "obj" of the answer to a request made by one of the app's factories. */
    private static JSONObject fetch(Function<HttpCallback, HttpAsync> factory) throws JSONException {
        // A one-element array lets the anonymous callback hand the object out to the polling wait.
        JSONObject[] result = { null };
        // ProgressIndicator.NULL is passed so the request needs no screen to show progress on.
        factory.apply(new HttpCallback.Rest(App.context(), ProgressIndicator.NULL) {
            @Override
            protected void onRestSuccess(RestResponse response) throws JSONException {
                result[0] = response.getObject();
            }
        }).execute();
        // Only success fills the result, so a failed request never ends this wait through it.
        await(() -> result[0] != null);
        return result[0];
    }
}
