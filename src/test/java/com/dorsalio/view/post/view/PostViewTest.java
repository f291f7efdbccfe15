/*
 * Drives ScreenPostView and the screens and dialogs it starts, as a user would, then checks two
 * sides: the rows the app stored, read through the content provider by localPost and localComment,
 * and the JSON the server returns through serverGet. Most tests open a post through openFromFeed,
 * which first lets the feed store its page, so post 2 (SOTO) has a local row to query. Screens
 * started for a result are built by hand and their results handed back with receiveResult; each
 * step waits for the previous dialog to finish before reading what it left. Menu and popup items
 * are clicked through clickItem, so a disabled item does nothing.
 */
package com.dorsalio.view.post.view;

import static com.dorsalio.AppTestSupport.await;
import static com.dorsalio.AppTestSupport.drainAsyncTasks;
import static com.dorsalio.AppTestSupport.feedTitles;
import static com.dorsalio.AppTestSupport.find;
import static com.dorsalio.AppTestSupport.openByLink;
import static com.dorsalio.AppTestSupport.serverGet;
import static com.dorsalio.AppTestSupport.signIn;
import static com.dorsalio.AppTestSupport.storeGuild;
import static com.dorsalio.AppTestSupport.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorsalio.AppTestSupport;
import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.domain.contentprovider.DataProvider;
import com.dorsalio.domain.post.search.SearchResult;
import com.dorsalio.post.DtoPost;
import com.dorsalio.view.common.dialog.Alert;
import com.dorsalio.view.guild.view.ScreenGuildView;
import com.dorsalio.view.post.edit.DialogProgressPostDelete;
import com.dorsalio.view.post.edit.DialogProgressPostEdit;
import com.dorsalio.view.post.edit.DtoGuild;
import com.dorsalio.view.post.edit.ScreenGuildPostEdit;
import com.dorsalio.view.post.edit.ScreenTopicSelect;
import com.dorsalio.view.post.list.ScreenPostList;
import com.dorsalio.view.post.report.DialogProgressPostReport;
import com.dorsalio.view.post.report.ScreenPostReport;
import com.dorsalio.view.post.search.DialogProgressPostSearch;
import com.dorsalio.view.post.search.ScreenPostSearch;
import com.dorsalio.view.post.tip.IdNameDto;
import com.dorsalio.view.post.tip.ScreenPostTip;
import com.dorsalio.view.share.DialogProgressShare;
import com.dorsalio.view.signin.ScreenUnlockViaSignin;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * A post's screen and what members do with the post, against the stand-in server and its seed:
 * the app's screens and dialogs are driven as a user drives them, and the server is then asked
 * what it keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class PostViewTest {

    /**
     * Seeded accounts: MAYA writes comments and moderates Kuliner in these tests, and DEWI owns
     * the rejected post 14.
     */
    private static final String MAYA = "member@example.com";
    private static final String DEWI = "dewi@example.com";
    /** Post 2 in Kuliner, by Dewi; Maya, an elder of Kuliner, wrote its one comment. */
    private static final String SOTO = "Best soto in Bandung?";

    /**
     * A JUnit field rule, so each test gets its own Server; one test stops it partway through.
     */
    @Rule
    public final AppTestSupport.Server server = new AppTestSupport.Server();

    @Test
    public void showsThePostWithItsCommentsAndExpandsAThread() {
        ScreenPostView screen = openFromFeed("Martabak manis with cheese and chocolate");
        RecyclerView list = screen.findViewById(R.id.list_common);
        // The header, the comment on the post and the footer; the thread's two replies are folded.
        await(() -> list.getAdapter().getItemCount() == 1 + 2);
        assertEquals("Agreed, best in town.", text(list, 1, R.id.label_comment_text));
        // Before expansion the thread shows only a count of its replies.
        assertEquals("2 replies", text(list, 1, R.id.label_comment_lower_level_count));

        // Tapping the count loads the replies under the comment at position 1.
        row(list, 1).findViewById(R.id.label_comment_lower_level_count).performClick();
        await(() -> list.getAdapter().getItemCount() == 3 + 2);
        // Positions 2 and 3 now hold the replies; 3 is the second.
        assertEquals("Cheese and chocolate together? Brave.", text(list, 3, R.id.label_comment_text));
    }

    @Test
    public void addsACommentAndAReplyWhichTheServerKeepsAndCounts() throws Exception {
        signIn(MAYA);
        ScreenPostView screen = openFromFeed(SOTO);
        RecyclerView list = screen.findViewById(R.id.list_common);
        await(() -> list.getAdapter().getItemCount() == 1 + 2);

        // The header's reply link opens the composer for a top-level comment on the post.
        row(list, 0).findViewById(R.id.label_reply_post).performClick();
        submitComment(screen, "Try Soto Bu Tjondro too.");
        // commentCount reads the post's stored comment_count, which rises from the seeded 1 once
        // the new comment is counted.
        await(() -> commentCount() == 2);
        // Row 1 is still the seeded comment, so this reply goes into its thread, not to the post.
        row(list, 1).findViewById(R.id.label_reply_comment).performClick();
        submitComment(screen, "On the north side.");
        await(() -> commentCount() == 3);

        // In the server's answer "cmn" holds top-level comments, each with its replies in "chl".
        JSONArray comments = serverGet("/posts/2/accessories.json").getJSONArray("cmn");
        assertEquals("Soto Pak Sadi on Jalan Sulanjana.", comments.getJSONObject(0).getString("txt"));
        assertEquals("On the north side.", comments.getJSONObject(0).getJSONArray("chl").getJSONObject(0).getString("txt"));
        // Index 1 is the new top-level comment, after the seeded one at 0.
        JSONObject added = comments.getJSONObject(1);
        assertEquals("Try Soto Bu Tjondro too.", added.getString("txt"));
        // The pending row took the server's id once the server had the comment.
        assertEquals("Try Soto Bu Tjondro too.", localComment(added.getLong("id"), "text"));
    }

    @Test
    public void editsAndDeletesOwnComment() throws Exception {
        signIn(MAYA);
        ScreenPostView screen = openFromFeed(SOTO);
        RecyclerView list = screen.findViewById(R.id.list_common);
        await(() -> list.getAdapter().getItemCount() == 1 + 2);

        // The manage link opens a popup menu, read back through ShadowPopupMenu.
        row(list, 1).findViewById(R.id.label_manage_comment).performClick();
        clickItem(ShadowPopupMenu.getLatestPopupMenu().getMenu(), R.string.menu_subaction_edit_comment);
        // Choosing edit fills the composer with the comment's current text.
        assertEquals("Soto Pak Sadi on Jalan Sulanjana.", ((EditText) screen.findViewById(R.id.field_comment_text)).getText().toString());
        submitComment(screen, "Soto Pak Sadi, Jalan Sulanjana 5.");
        // Local comment 4 is the seeded comment on SOTO; the edit is done once its text has
        // changed and action_status is empty again, only after which the server is read.
        await(() -> "Soto Pak Sadi, Jalan Sulanjana 5.".equals(localComment(4, "text")) && localComment(4, "action_status") == null);
        assertEquals("Soto Pak Sadi, Jalan Sulanjana 5.",
                serverGet("/posts/2/accessories.json").getJSONArray("cmn").getJSONObject(0).getString("txt"));

        row(list, 1).findViewById(R.id.label_manage_comment).performClick();
        clickItem(ShadowPopupMenu.getLatestPopupMenu().getMenu(), R.string.menu_subaction_delete_comment);
        // Deleting asks first; the positive button confirms.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> commentCount() == 0);
        // The row stays in the list but shows the deleted label, and its manage link is hidden.
        assertEquals(App.str(R.string.label_comment_deleted), text(list, 1, R.id.label_comment_text));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.label_manage_comment).getVisibility());
        // The server's "cmc" count for the post drops to 0 as well.
        assertEquals(0, serverGet("/posts/2.json").getJSONObject("obj").getInt("cmc"));
    }

    @Test
    public void votesUpThenCancelsTheVote() throws Exception {
        signIn(MAYA);
        ScreenPostView screen = openFromFeed(SOTO);
        // "hti" starts at "1" before MAYA votes.
        assertEquals("1", serverPost(2).getString("hti"));

        View voteButton = screen.findViewById(R.id.button_vote);
        voteButton.performClick();
        clickItem(ShadowPopupMenu.getLatestPopupMenu().getMenu(), R.string.menu_subaction_vote_up);
        // The local row changes to UP once the vote is done; only then are the server's "vts" and
        // "hti" read, the latter risen by one to "2".
        await(() -> "UP".equals(localPost("vote")));
        assertEquals("up", serverPost(2).getString("vts"));
        assertEquals("2", serverPost(2).getString("hti"));
        assertEquals("You voted the post up.", ShadowToast.getTextOfLatestToast());

        voteButton.performClick();
        clickItem(ShadowPopupMenu.getLatestPopupMenu().getMenu(), R.string.menu_subaction_vote_up_cancel);
        // Cancelling returns the local vote to NONE, clears "vts" and brings "hti" back to "1".
        await(() -> "NONE".equals(localPost("vote")));
        assertTrue(serverPost(2).isNull("vts"));
        assertEquals("1", serverPost(2).getString("hti"));

        voteButton.performClick();
        clickItem(ShadowPopupMenu.getLatestPopupMenu().getMenu(), R.string.menu_subaction_vote_info);
        // The vote-info item starts ScreenVoteInfo without asking for a result, so it is read with
        // getNextStartedActivity.
        ScreenVoteInfo info = Robolectric.buildActivity(ScreenVoteInfo.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        assertTrue(texts(info.getWindow().getDecorView()).contains(App.str(R.string.label_vote_info)));
    }

    @Test
    public void votesDownWithTipsWhichThePostThenShows() throws Exception {
        signIn(MAYA);
        ScreenPostView screen = openFromFeed(SOTO);

        screen.findViewById(R.id.button_vote).performClick();
        clickItem(ShadowPopupMenu.getLatestPopupMenu().getMenu(), R.string.menu_subaction_vote_down);
        // The down vote does not go out at once: it first opens the tip screen for a result.
        ShadowActivity.IntentForResult tipRequest = shadowOf(screen).getNextStartedActivityForResult();
        ScreenPostTip tipScreen = Robolectric.buildActivity(ScreenPostTip.class, tipRequest.intent).setup().get();
        ListView options = tipScreen.findViewById(R.id.list_tip_option);
        // The options come from a download; the test waits until all four are listed.
        await(() -> options.getAdapter() != null && options.getAdapter().getCount() == 4);
        // Items 0 and 3 are picked; their texts are checked in the comments further down.
        shadowOf(options).performItemClick(0);
        shadowOf(options).performItemClick(3);
        tap(tipScreen.findViewById(R.id.button_submit));
        // The tip screen's result goes back to the post screen, which then sends the down vote
        // with the picked tips.
        shadowOf(screen).receiveResult(tipRequest.intent, Activity.RESULT_OK, shadowOf(tipScreen).getResultIntent());
        await(() -> "DOWN".equals(localPost("vote")));
        // "hti" falls from its starting "1" to "0".
        assertEquals("0", serverPost(2).getString("hti"));

        // The tips come with the comments, as one group; each names the members who picked it.
        clickItem(toolbarMenu(screen), R.string.menu_action_refresh_comments);
        RecyclerView list = screen.findViewById(R.id.list_common);
        // Three children are waited for under the header's tip list; the first text is the group's
        // heading.
        await(() -> ((ViewGroup) row(list, 0).findViewById(R.id.list_tip)).getChildCount() == 3);
        List<String> shown = texts(row(list, 0).findViewById(R.id.list_tip));
        assertEquals("From the down votes", shown.get(0));
        assertTrue(shown.contains("Give the post a clearer title."));
        assertTrue(shown.contains("Keep it friendly."));
        assertTrue(shown.contains("@maya"));
    }

    @Test
    public void favoritesThePostAndTakesItBack() throws Exception {
        signIn(MAYA);
        ScreenPostView screen = openFromFeed(SOTO);
        View favoriteButton = screen.findViewById(R.id.button_favorite);

        favoriteButton.performClick();
        // The local row reads YES once the server has the favorite; only then are "fvr" and the
        // count "fvc" read.
        await(() -> "YES".equals(localPost("favorite")));
        assertTrue(serverPost(2).getBoolean("fvr"));
        assertEquals(1, serverPost(2).getInt("fvc"));
        assertEquals("The post is in your favorites.", ShadowToast.getTextOfLatestToast());

        favoriteButton.performClick();
        await(() -> "NO".equals(localPost("favorite")));
        assertFalse(serverPost(2).getBoolean("fvr"));
    }

    @Test
    public void mutesAndUnmutesTheNotificationsOfThePost() {
        signIn(MAYA);
        ScreenPostView screen = openFromFeed(SOTO);
        // The same MenuItem object is read again after each click; its checked state follows the
        // server.
        MenuItem mute = item(toolbarMenu(screen), R.string.menu_subaction_mute_post);
        assertFalse(mute.isChecked());

        clickItem(toolbarMenu(screen), R.string.menu_subaction_mute_post);
        // The submitting toast shows at the click, before the server answers.
        assertEquals(App.str(R.string.toast_submitting_mute), ShadowToast.getTextOfLatestToast());
        // Checked once the server has it.
        await(mute::isChecked);
        clickItem(toolbarMenu(screen), R.string.menu_subaction_mute_post);
        await(() -> !mute.isChecked());
    }

    @Test
    public void sharesThePost() {
        signIn(MAYA);
        // The dialog needs only the post id and the two share targets; no post screen is involved.
        DialogProgressShare dialog = Robolectric.buildActivity(DialogProgressShare.class,
                DialogProgressShare.intent(2L, asList("tw", "fb"))).setup().get();
        await(dialog::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        assertEquals(App.str(R.string.dialog_share_succeeded), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void writesAPostInAGuildThenEditsIt() throws Exception {
        signIn(MAYA);
        DtoGuild kuliner = storeGuild("Kuliner");
        ScreenGuildPostEdit editor = Robolectric.buildActivity(ScreenGuildPostEdit.class,
                ScreenGuildPostEdit.intentForAddingPost(kuliner)).setup().get();
        type(editor, R.id.field_title, "Bakso at the station");
        type(editor, R.id.field_url, "http://example.com/bakso");
        type(editor, R.id.field_text, "Big bowls, small prices.");
        // tap asserts the button is enabled, so an incomplete form fails here.
        tap(editor.findViewById(R.id.button_next));
        DialogProgressPostEdit saving = Robolectric.buildActivity(DialogProgressPostEdit.class,
                shadowOf(editor).getNextStartedActivityForResult().intent).setup().get();
        await(saving::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(saving).getResultCode());

        // The guild's screen opens on the new post, which starts with its author's up vote.
        Intent guildScreen = shadowOf(saving).getNextStartedActivity();
        assertEquals(ScreenGuildView.class.getName(), guildScreen.getComponent().getClassName());
        DtoPost post = (DtoPost) guildScreen.getSerializableExtra("autoViewPost");
        JSONObject created = serverPost(post.getId());
        assertEquals("Bakso at the station", created.getString("ttl"));
        assertEquals("http://example.com/bakso", created.getString("src"));
        assertEquals("Kuliner", created.getJSONObject("gld").getString("nme"));
        // "vts" is up on the new post: the author's own up vote from the start.
        assertEquals("up", created.getString("vts"));

        // The edit screen is built from the DtoPost taken from that extra.
        ScreenGuildPostEdit reeditor = Robolectric.buildActivity(ScreenGuildPostEdit.class,
                ScreenGuildPostEdit.intentForEditingPost(post)).setup().get();
        assertEquals("Big bowls, small prices.", ((EditText) reeditor.findViewById(R.id.field_text)).getText().toString());
        type(reeditor, R.id.field_title, "Bakso at Bandung station");
        tap(reeditor.findViewById(R.id.button_next));
        DialogProgressPostEdit updating = Robolectric.buildActivity(DialogProgressPostEdit.class,
                shadowOf(reeditor).getNextStartedActivityForResult().intent).setup().get();
        await(updating::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(updating).getResultCode());
        assertEquals("Bakso at Bandung station", serverPost(post.getId()).getString("ttl"));
    }

    @Test
    public void deletesOwnPost() throws Exception {
        signIn(MAYA);
        ScreenPostView screen = openFromFeed("Martabak manis with cheese and chocolate");

        // The delete item starts its progress dialog for a result; the dialog does the work.
        clickItem(toolbarMenu(screen), R.string.menu_subaction_delete_post);
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        DialogProgressPostDelete deleting = Robolectric.buildActivity(DialogProgressPostDelete.class, request.intent).setup().get();
        await(deleting::isFinishing);
        // The dialog's result code is handed back to the post screen, which then closes.
        shadowOf(screen).receiveResult(request.intent, shadowOf(deleting).getResultCode(), null);

        assertTrue(screen.isFinishing());
        // feedTitles reads the stored feed, which no longer lists the post; the server answers "No
        // such post." for id 3, the post's seeded id.
        assertFalse(feedTitles().contains("Martabak manis with cheese and chocolate"));
        assertEquals("No such post.", serverGet("/posts/3.json").getString("msg"));
    }

    @Test
    public void moderatorRemovesAnotherMembersPostWithAReason() throws Exception {
        signIn(MAYA);
        ScreenPostView screen = openFromFeed(SOTO);

        clickItem(toolbarMenu(screen), R.string.menu_subaction_report_post);
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        ScreenPostReport report = Robolectric.buildActivity(ScreenPostReport.class, request.intent).setup().get();
        // A reason is required.
        Intent lastStarted = shadowOf(report).peekNextStartedActivity();
        tap(report.findViewById(R.id.button_submit));
        assertEquals(App.str(R.string.error_post_report_reason_empty), ShadowToast.getTextOfLatestToast());
        assertSame(lastStarted, shadowOf(report).peekNextStartedActivity());

        ((Spinner) report.findViewById(R.id.spinner_report_reason)).setSelection(1);
        tap(report.findViewById(R.id.button_submit));
        ShadowActivity.IntentForResult reportRequest = shadowOf(report).getNextStartedActivityForResult();
        DialogProgressPostReport reporting = Robolectric.buildActivity(DialogProgressPostReport.class, reportRequest.intent).setup().get();
        await(reporting::isFinishing);
        // The results pass back up two levels: from the dialog to the report screen, then from the
        // report screen to the post screen.
        shadowOf(report).receiveResult(reportRequest.intent, shadowOf(reporting).getResultCode(), null);
        assertTrue(report.isFinishing());
        shadowOf(screen).receiveResult(request.intent, shadowOf(report).getResultCode(), null);

        assertTrue(screen.isFinishing());
        assertEquals("No such post.", serverGet("/posts/2.json").getString("msg"));
    }

    @Test
    public void moderatorRejectsAPostWithAdvice() throws Exception {
        signIn(MAYA);
        ScreenPostView screen = openFromFeed(SOTO);

        clickItem(toolbarMenu(screen), R.string.menu_subaction_reject_post);
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        ScreenPostChangeTopic advice = Robolectric.buildActivity(ScreenPostChangeTopic.class, request.intent).setup().get();
        // Advice is required.
        assertFalse(advice.findViewById(R.id.button_submit).isEnabled());
        // type idles after setting the text, so the button is enabled by the time tap checks it.
        type(advice, R.id.field_comment_text, "Ask this in Jalan, it is about a place.");
        tap(advice.findViewById(R.id.button_submit));
        ShadowActivity.IntentForResult adviceRequest = shadowOf(advice).getNextStartedActivityForResult();
        DialogProgressPostReject rejecting = Robolectric.buildActivity(DialogProgressPostReject.class, adviceRequest.intent).setup().get();
        await(rejecting::isFinishing);
        shadowOf(advice).receiveResult(adviceRequest.intent, shadowOf(rejecting).getResultCode(), null);
        shadowOf(screen).receiveResult(request.intent, shadowOf(advice).getResultCode(), null);

        assertTrue(screen.isFinishing());
        // The server marks the post rejected ("rjc") instead of deleting it.
        assertTrue(serverPost(2).getBoolean("rjc"));
    }

    @Test
    public void authorResubmitsARejectedPostToAnotherGuild() throws Exception {
        signIn(DEWI);
        DtoGuild buku = storeGuild("Buku");
        // Dewi's "Buy this cheap charger now!!!" in Teknologi, rejected; reached by a link to it.
        ScreenPostView screen = openByLink(14);

        clickItem(toolbarMenu(screen), R.string.menu_subaction_resubmit_post);
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        ScreenPostResubmission resubmission = Robolectric.buildActivity(ScreenPostResubmission.class, request.intent).setup().get();
        // A guild is required.
        assertFalse(resubmission.findViewById(R.id.button_submit).isEnabled());
        // The add-topic link starts the guild picker for a result, answered below with a list
        // holding only Buku under "items".
        resubmission.findViewById(R.id.label_add_topic).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(resubmission).getNextStartedActivityForResult();
        shadowOf(resubmission).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("items", new ArrayList<DtoGuild>(asList(buku))));
        tap(resubmission.findViewById(R.id.button_submit));
        ShadowActivity.IntentForResult submit = shadowOf(resubmission).getNextStartedActivityForResult();
        DialogProgressPostResubmission resubmitting = Robolectric.buildActivity(DialogProgressPostResubmission.class,
                submit.intent).setup().get();
        await(resubmitting::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(resubmitting).getResultCode());

        JSONObject post = serverPost(14);
        // The post is no longer rejected and now belongs to Buku.
        assertFalse(post.getBoolean("rjc"));
        assertEquals("Buku", post.getJSONObject("gld").getString("nme"));
    }

    @Test
    public void guildPickerListsTheMembersGuildsAndKeepsThemWhenTheServerCannotBeReached() {
        signIn(MAYA);
        List<String> guilds = guildPickerNames();
        assertTrue(guilds.toString(), guilds.contains("Kuliner"));

        // With the server stopped the picker must list what it kept from the first download.
        server.stop();
        assertEquals(guilds, guildPickerNames());
    }

    /** Opens the guild picker and waits for its download to end; the names it then lists. */
    private static List<String> guildPickerNames() {
        // The picker starts with no guilds already chosen.
        ScreenTopicSelect picker = Robolectric.buildActivity(ScreenTopicSelect.class,
                ScreenTopicSelect.intent(new ArrayList<DtoGuild>())).setup().get();
        RecyclerView list = picker.findViewById(R.id.list_common);
        // Either the list fills or the picker starts another screen; whichever happens first ends
        // the wait.
        await(() -> list.getAdapter().getItemCount() > 0 || startedClass(picker) != null);
        // Draining async tasks and idling lets the download's outcome reach the list before the
        // names are read.
        drainAsyncTasks();
        idle();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Rows without a label_name view are skipped, so only guild rows give names.
            TextView name = row(list, i).findViewById(R.id.label_name);
            if (name != null)
                names.add(name.getText().toString());
        }
        return names;
    }

    @Test
    public void searchesByKeywordAndPagesThroughTheHits() throws Exception {
        ScreenPostSearch search = Robolectric.buildActivity(ScreenPostSearch.class, ScreenPostSearch.intent()).setup().get();
        LinearLayout hits = search.findViewById(R.id.list_result);
        type(search, R.id.field_keyword, "soto");
        tap(search.findViewById(R.id.button_submit));
        // "soto" matches one post only, so no view-more link shows.
        await(() -> hits.getChildCount() == 1);
        assertEquals(SOTO, ((TextView) hits.getChildAt(0).findViewById(R.id.label_title)).getText().toString());
        assertEquals(View.GONE, search.findViewById(R.id.layout_view_more).getVisibility());

        // 24 posts hold an "a": ten hits a page, and no "view more" after the last.
        type(search, R.id.field_keyword, "a");
        tap(search.findViewById(R.id.button_submit));
        await(() -> hits.getChildCount() == 10);
        search.findViewById(R.id.layout_view_more).performClick();
        await(() -> hits.getChildCount() == 20);
        search.findViewById(R.id.layout_view_more).performClick();
        await(() -> hits.getChildCount() == 24);
        assertEquals(View.GONE, search.findViewById(R.id.layout_view_more).getVisibility());

        DialogProgressPostSearch dialog = Robolectric.buildActivity(DialogProgressPostSearch.class,
                DialogProgressPostSearch.intent("a")).setup().get();
        await(dialog::isFinishing);
        // The result carries the total, 24, but only the first page's 10 posts.
        SearchResult result = (SearchResult) shadowOf(dialog).getResultIntent().getSerializableExtra(DialogProgressPostSearch.EXTRA_POSTS);
        assertEquals(24, result.getCount());
        assertEquals(10, result.getPosts().length);
    }

    @Test
    public void commentsByOthersAreUnreadUntilTheMemberHasSeenThem() {
        signIn(MAYA);
        ScreenPostView first = openFromFeed("Martabak manis with cheese and chocolate");
        RecyclerView list = first.findViewById(R.id.list_common);
        await(() -> list.getAdapter().getItemCount() == 1 + 2);
        // Budi's comment and Dewi's reply are new to Maya; her own reply is not.
        assertEquals(asList("1", "0", "1"), asList(localComment(1, "unread"), localComment(2, "unread"), localComment(3, "unread")));
        // The comment finder shows while there are unread comments.
        assertEquals(View.VISIBLE, first.findViewById(R.id.button_comment_finder).getVisibility());

        // Opening the post a second time is what marks the shown comments as read.
        openFromFeed("Martabak manis with cheese and chocolate");
        await(() -> "0".equals(localComment(1, "unread")));
        assertEquals("0", localComment(3, "unread"));
    }

    @Test
    public void anAuthorCannotVoteOnOwnPostAndAGuestIsAskedToSignIn() throws Exception {
        ScreenPostView guestScreen = openFromFeed(SOTO);
        // A guest's up vote starts the sign-in screen instead of voting.
        guestScreen.findViewById(R.id.button_vote).performClick();
        clickItem(ShadowPopupMenu.getLatestPopupMenu().getMenu(), R.string.menu_subaction_vote_up);
        assertEquals(ScreenUnlockViaSignin.class.getName(),
                shadowOf(guestScreen).getNextStartedActivity().getComponent().getClassName());

        // The author's own post: up is not offered, and the server refuses a down vote.
        signIn(MAYA);
        ScreenPostView ownScreen = openFromFeed("Martabak manis with cheese and chocolate");
        ownScreen.findViewById(R.id.button_vote).performClick();
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        // On the author's own post the up item is disabled.
        assertFalse(item(menu, R.string.menu_subaction_vote_up).isEnabled());
        clickItem(menu, R.string.menu_subaction_vote_down);
        ShadowActivity.IntentForResult tipRequest = shadowOf(ownScreen).getNextStartedActivityForResult();
        // The tip screen is answered with an empty list under "restResponse", so the down vote
        // goes to the server, which refuses it.
        shadowOf(ownScreen).receiveResult(tipRequest.intent, Activity.RESULT_OK,
                new Intent().putExtra("restResponse", new ArrayList<IdNameDto>()));
        // The refusal comes back as an Alert activity started by the post screen.
        await(() -> Alert.class.getName().equals(startedClass(ownScreen)));
        Alert alert = Robolectric.buildActivity(Alert.class, shadowOf(ownScreen).getNextStartedActivity()).setup().get();
        assertEquals("You cannot vote on your own post.", ((TextView) alert.findViewById(R.id.label_alert_message)).getText().toString());
    }

    @Test
    public void aLockedPostTakesNoComments() throws Exception {
        signIn(MAYA);
        // Post 7 is locked: the header's reply link shows the locked label.
        ScreenPostView screen = openByLink(7);
        RecyclerView list = screen.findViewById(R.id.list_common);
        TextView reply = row(list, 0).findViewById(R.id.label_reply_post);
        assertEquals(App.str(R.string.label_post_locked), reply.getText().toString());
        // Tapping it leaves the composer hidden.
        reply.performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.layout_comment_compose).getVisibility());
    }

    // ------------------------------------------------------------------ helpers

    private static String startedClass(Activity activity) {
        // peekNextStartedActivity does not consume the start; null when nothing was started.
        Intent next = shadowOf(activity).peekNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Starts the feed, clicks the post's row and starts the post screen that the click asked for. */
    private static ScreenPostView openFromFeed(String title) {
        // A new feed each time makes it download and store its first page again.
        ScreenPostList feed = Robolectric.buildActivity(ScreenPostList.class, ScreenPostList.intent()).setup().get();
        RecyclerView list = feed.findViewById(R.id.list_common);
        // Its first page, stored and shown (the rows, the header and the footer).
        await(() -> feedTitles().contains(title) && list.getAdapter().getItemCount() == feedTitles().size() + 2);
        // The +1 skips the header at position 0.
        row(list, feedTitles().indexOf(title) + 1).performClick();
        Intent intent = shadowOf(feed).getNextStartedActivity();
        return Robolectric.buildActivity(ScreenPostView.class, intent).setup().get();
    }

    private static void submitComment(Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.field_comment_text)).setText(text);
        // tap asserts the submit button is enabled and idles after the click.
        tap(screen.findViewById(R.id.button_submit_comment));
    }

    /** Taps the button, which must be enabled. */
    private static void tap(View button) {
        // A disabled button fails here, instead of performClick silently doing nothing.
        assertTrue(button.isEnabled());
        button.performClick();
        idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        idle();
    }

    /** The comments on post 2 (SOTO) that are not deleted, as its row counts them. */
    private static int commentCount() {
        // parseInt fails when the column is empty, so this must only be called once the post's row
        // is stored.
        return Integer.parseInt(localPost("comment_count"));
    }

    /** A column of the row of post 2 (SOTO) that the feed stored. */
    private static String localPost(String column) {
        // The post id is fixed at 2, SOTO's row.
        return query(DataProvider.Post.URIS.getSingleContentUri(2L), column);
    }

    private static String localComment(long id, String column) {
        return query(DataProvider.PostComment.URIS.getSingleContentUri(id), column);
    }

    private static String query(android.net.Uri uri, String column) {
        Cursor cursor = App.context().getContentResolver().query(uri, new String[] { column }, null, null, null);
        try {
            // Null when no row matches; the cursor is closed either way.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /** The post as the server shows it to the signed-in member. */
    private static JSONObject serverPost(long id) throws Exception {
        // The post sits under "obj" in the server's answer, the same key read by the other posts
        // checks.
        return serverGet("/posts/" + id + ".json").getJSONObject("obj");
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** The row at the position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        // Scrolling and idling first makes the position bound, since
        // findViewHolderForAdapterPosition returns null for rows not laid out.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Menu toolbarMenu(Activity activity) {
        // Idling first lets pending menu updates land before the toolbar's menu is read.
        idle();
        return find(activity.getWindow().getDecorView(), Toolbar.class).getMenu();
    }

    /**
     * Items are matched by their shown title; no match fails the test with the title it looked
     * for.
     */
    private static MenuItem item(Menu menu, int titleResId) {
        for (int i = 0; i < menu.size(); i++)
            if (menu.getItem(i).getTitle().toString().equals(App.str(titleResId)))
                return menu.getItem(i);
        throw new AssertionError("No menu item " + App.str(titleResId));
    }

    /** Clicks the item as a tap on it does: a disabled item does nothing. */
    private static void clickItem(Menu menu, int titleResId) {
        MenuItem item = item(menu, titleResId);
        // Toolbar and popup menus may be of either MenuBuilder class; both go through
        // performItemAction, which ignores a disabled item as a tap would.
        if (menu instanceof android.support.v7.view.menu.MenuBuilder)
            ((android.support.v7.view.menu.MenuBuilder) menu).performItemAction(item, 0);
        else
            ((com.android.internal.view.menu.MenuBuilder) menu).performItemAction(item, 0);
        idle();
    }

    private static void idle() {
        // Runs every task due on the main looper, so posted UI work is done before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
