/*
 * Checks the launcher's post feed against the Server rule's seed: the titles of the first page,
 * the view-more footer appending the second page, and the drawer's items for a guest and then for
 * a signed-in member. launchFeed builds the screen and waits until the adapter holds ten rows plus
 * the header and the footer, so later reads do not race the first download.
 */
package com.dorsalio.view.post.list;

import static com.dorsalio.AppTestSupport.await;
import static com.dorsalio.AppTestSupport.feedTitles;
import static com.dorsalio.AppTestSupport.signIn;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.widget.TextView;

import com.dorsalio.AppTestSupport;
import com.dorsalio.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** The post feed, the launcher screen, against the stand-in server and its seed. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    /** The seed's first page of the hottest posts, as a guest sees it. */
    private static final List<String> FIRST_PAGE = asList(
            "Martabak manis with cheese and chocolate", "Best soto in Bandung?",
            "Bumi Manusia: reread it this year", "Learning Kotlin or Java first",
            "Which phone under 3 million?", "Three days in Flores", "Night train Bandung to Yogyakarta",
            "My home server runs on an old laptop", "Nasi goreng stalls open after midnight",
            "Hiking Papandayan with kids");

    /**
     * A JUnit field rule, so each test gets its own Server around it.
     */
    @Rule
    public final AppTestSupport.Server server = new AppTestSupport.Server();

    @Test
    public void listsTheSeededPostsAndViewMoreAppendsTheNextPage() {
        RecyclerView list = launchFeed().findViewById(R.id.list_common);
        assertEquals(FIRST_PAGE, feedTitles());
        // Adapter position 1 is the first post, because the header sits at 0.
        TextView firstTitle = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.label_title);
        assertEquals(FIRST_PAGE.get(0), firstTitle.getText().toString());

        // The footer is the adapter's last position; it is scrolled to and idled so its view
        // holder is bound before it is clicked.
        int footer = list.getAdapter().getItemCount() - 1;
        list.scrollToPosition(footer);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(footer).itemView.performClick();
        // Twenty rows plus the header and footer mean the second page of ten was appended.
        await(() -> list.getAdapter().getItemCount() == 20 + 2);

        List<String> titles = feedTitles();
        assertEquals(FIRST_PAGE, titles.subList(0, 10));
        assertEquals("Second-hand book markets in Jakarta", titles.get(10));
        // Twenty distinct titles mean the second page repeats none of the first.
        assertEquals(20, new HashSet<String>(titles).size());
    }

    @Test
    public void drawerListsGuestItemsThenMemberItemsAfterSignIn() {
        // The guest's drawer comes first; signIn then changes what a new feed screen lists.
        assertEquals(asList("Posts", "Guilds", "Sign in", "Sign up", "Settings", "About"), drawerItems(launchFeed()));

        signIn("member@example.com");

        assertEquals(asList("Posts", "Guilds", "My profile", "Notifications", "Messages", "Settings", "About"),
                drawerItems(launchFeed()));
    }

    /** Starts the feed and waits for its first page. */
    private static ScreenPostList launchFeed() {
        ScreenPostList activity = Robolectric.buildActivity(ScreenPostList.class, ScreenPostList.intent()).setup().get();
        RecyclerView list = activity.findViewById(R.id.list_common);
        // The page's rows, the header and the footer.
        await(() -> list.getAdapter().getItemCount() == 10 + 2);
        return activity;
    }

    /** Titles of the drawer's items, without their counts. */
    private static List<String> drawerItems(ScreenPostList activity) {
        Menu menu = ((NavigationView) activity.findViewById(R.id.view_navigation)).getMenu();
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < menu.size(); i++)
            titles.add(menu.getItem(i).getTitle().toString().replaceAll(" \\(\\d+\\)$", ""));
        return titles;
    }
}
