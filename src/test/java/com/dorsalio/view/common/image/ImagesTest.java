/*
 * Runs end-to-end Robolectric tests of image flows. Pictures come in through faked gallery
 * results, uploads reach the bucket that the Server rule provides because the AWS TransferService
 * is driven by hand, and the app's remote image cache is then cleared so later screens must fetch
 * each image again. Every picked picture is a solid colour, and every check reads the centre pixel
 * of the bitmap a view shows, so equal colours prove which image is on screen. Order matters: a
 * picture must be picked before runTransfer can find the service the upload started, and
 * forgetFetchedImages must run before the screen that should fetch is launched.
 */
package com.dorsalio.view.common.image;

import static com.dorsalio.AppTestSupport.await;
import static com.dorsalio.AppTestSupport.click;
import static com.dorsalio.AppTestSupport.drainAsyncTasks;
import static com.dorsalio.AppTestSupport.find;
import static com.dorsalio.AppTestSupport.launch;
import static com.dorsalio.AppTestSupport.menuItemOrNull;
import static com.dorsalio.AppTestSupport.nextStarted;
import static com.dorsalio.AppTestSupport.nextStartedService;
import static com.dorsalio.AppTestSupport.openByLink;
import static com.dorsalio.AppTestSupport.row;
import static com.dorsalio.AppTestSupport.serverGet;
import static com.dorsalio.AppTestSupport.signIn;
import static com.dorsalio.AppTestSupport.storeGuild;
import static com.dorsalio.AppTestSupport.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferService;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferType;
import com.dorsalio.AppTestSupport;
import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.common.image.view.DialogProgressImageEdit;
import com.dorsalio.common.image.view.ScreenImageUpload;
import com.dorsalio.common.model.VanityName;
import com.dorsalio.domain.image.cache.ImageGetRequest;
import com.dorsalio.domain.image.cache.ImageRetrievalException;
import com.dorsalio.domain.image.cache.RemoteImages;
import com.dorsalio.post.DtoPost;
import com.dorsalio.user.view.ScreenMeView;
import com.dorsalio.util.io.http.cognito.CognitoTransferManager;
import com.dorsalio.user.view.ScreenMemberView;
import com.dorsalio.view.guild.list.ScreenGuildList;
import com.dorsalio.view.guild.view.ScreenGuildView;
import com.dorsalio.view.interlink.DialogProgressUserInterlink;
import com.dorsalio.view.post.edit.DialogProgressPostEdit;
import com.dorsalio.view.post.edit.ScreenGuildPostEdit;
import com.dorsalio.view.post.list.ScreenPostList;
import com.dorsalio.view.post.view.ScreenPostView;
import com.dorsalio.view.profile.edit.DialogProgressImageUpload;
import com.dorsalio.view.profile.edit.DialogProgressProfileEdit;
import com.dorsalio.view.profile.edit.ScreenProfileEdit;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Images: uploads through the AWS SDK to the stand-in bucket and identity service, and what the app
 * fetches from the bucket over TLS. Real pixels (native graphics): each seeded image and each
 * picked picture has a colour of its own, so what a view shows is told by its colour.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagesTest {

    /**
     * Accounts from the server's seed; the icon test expects BUDI to be offered the guild-icon
     * menu item in Kuliner.
     */
    private static final String MAYA = "member@example.com";
    private static final String BUDI = "budi@example.com";

    // The seeded images (stubs/server/.../uploads/seed)
    private static final int BUDI_PHOTO = Color.rgb(0xd8, 0x1b, 0x60);
    /**
     * Centre-pixel colours of seeded images, compared with what color() reads from a view; each
     * must differ from the others and from the picked colours for a match to mean anything.
     */
    private static final int KULINER_ICON = Color.rgb(0xc6, 0x28, 0x28);
    private static final int MARTABAK = Color.rgb(0x6d, 0x4c, 0x41);
    private static final int TRAIN = Color.rgb(0x2e, 0x7d, 0x32);
    private static final int BELITUNG_1 = Color.rgb(0x00, 0xac, 0xc1);
    /** The app's default guild icon (res/drawable/ic_topic_default.png). */
    private static final int TOPIC_DEFAULT = Color.rgb(0x00, 0x89, 0x7b);

    /**
     * As a JUnit field rule it wraps each test method, so every test gets its own Server around
     * it.
     */
    @Rule
    public final AppTestSupport.Server server = new AppTestSupport.Server();

    /**
     * Fills image slots 0 and 2 of a new post, saves it, then checks that the post's screen
     * fetches both pictures back in slot order.
     */
    @Test
    public void aMemberAddsTwoImagesToAPostWhoseViewFetchesThemFromTheBucket() throws Exception {
        signIn(MAYA);
        // The controller is kept, not just its activity, so the screen can be recreated mid-pick
        // further down.
        ActivityController<ScreenGuildPostEdit> screen = Robolectric.buildActivity(ScreenGuildPostEdit.class,
                ScreenGuildPostEdit.intentForAddingPost(storeGuild("Kuliner"))).setup();
        ScreenGuildPostEdit editor = screen.get();
        ((EditText) editor.findViewById(R.id.field_title)).setText("Two kinds of sate");
        ((EditText) editor.findViewById(R.id.field_text)).setText("Chicken and goat.");
        // Slot 1 is left empty on purpose, so only positions 0 and 2 are compared after the loop.
        for (int slot : new int[] { 0, 2 }) {
            ((ViewGroup) editor.findViewById(R.id.layout_image_thumbnails)).getChildAt(slot).performClick();
            // The pick request is taken now, before any recreation, so its request code comes from
            // the first activity.
            ShadowActivity.IntentForResult gallery = gallery(editor);
            // The screen turns while the gallery is open for the third slot: the picture still lands there.
            if (slot == 2)
                editor = screen.recreate().get();
            // The result goes to the recreated activity under the old request code, so the screen
            // must keep which slot it asked for across recreation, or the magenta picture would
            // not land in slot 2.
            shadowOf(editor).callOnActivityResult(gallery.requestCode, Activity.RESULT_OK, picture(slot == 0 ? Color.YELLOW : Color.MAGENTA));
            Button next = editor.findViewById(R.id.button_next);
            // Next stays disabled while the upload is pending; runTransfer starts the service, and
            // await polls until the finished upload enables it again.
            assertFalse(next.isEnabled());
            runTransfer();
            await(next::isEnabled);
        }
        List<Integer> shown = colors(editor.findViewById(R.id.layout_image_thumbnails));
        assertEquals(asList(Color.YELLOW, Color.MAGENTA), asList(shown.get(0), shown.get(2)));
        Button next = editor.findViewById(R.id.button_next);

        next.performClick();
        // The save dialog is built from the for-result intent that Next started.
        DialogProgressPostEdit saving = launch(shadowOf(editor).getNextStartedActivityForResult().intent);
        await(saving::isFinishing);
        Intent guildScreen = nextStarted(saving, ScreenGuildView.class);
        // The new post's id is read from the serialized "autoViewPost" extra that the save dialog
        // puts on the guild screen's intent.
        long id = ((DtoPost) guildScreen.getSerializableExtra("autoViewPost")).getId();
        // The server keeps one key per uploaded picture in the post's "img" array; the first key
        // lies under the "users/1/" prefix.
        JSONArray keys = serverGet("/posts/" + id + ".json").getJSONObject("obj").getJSONArray("img");
        assertEquals(2, keys.length());
        assertTrue(keys.getString(0).startsWith("users/1/"));

        // Clearing here makes the post view fetch both pictures instead of reusing the bitmaps
        // that the upload left in the cache.
        forgetFetchedImages();
        // The guild screen, opened with the autoViewPost extra, starts the post view by itself;
        // that start is what gets launched.
        ScreenPostView view = launch(nextStarted(launch(guildScreen), ScreenPostView.class));
        // The image group is only added once the post has loaded, so the search waits for it
        // first.
        await(() -> find(view.getWindow().getDecorView(), ImageGroupView.class) != null);
        ImageGroupView images = find(view.getWindow().getDecorView(), ImageGroupView.class);
        await(() -> colors(thumbnails(images)).equals(asList(Color.YELLOW, Color.MAGENTA)));
    }

    /**
     * The first picture is uploaded and then cancelled, so it must never be fetchable; the second
     * is uploaded, saved and then shown in the member's own header.
     */
    @Test
    public void theProfilePhotoChangedInTheFormIsWhatTheMembersHeaderShows() throws Exception {
        signIn(MAYA);
        ScreenProfileEdit form = launch(ScreenProfileEdit.intent());
        await(() -> ((TextView) form.findViewById(R.id.field_full_name)).getText().toString().equals("Maya Putri"));
        // Back on the upload dialog cancels the upload: the transfer is stopped, and a picture that
        // reached the bucket before the app heard of it is taken no further.
        openGallery(form);
        pick(form, Color.RED);
        // Launching the upload dialog is what starts the transfer that runTransfer then runs.
        DialogProgressImageUpload uploading = launch(shadowOf(form).getNextStartedActivityForResult().intent);
        runTransfer();
        // get(0) is the only upload started so far in this test.
        TransferObserver transfer = CognitoTransferManager.getTransferUtility().getTransfersWithType(TransferType.UPLOAD).get(0);
        // Refreshes the transfer every 10 ms, at most 3000 times (about 30 seconds), until the
        // picture is wholly in the bucket; only then is the cancel checked.
        for (int i = 0; transfer.getState() != TransferState.COMPLETED; i++) {
            assertTrue(i < 3000);
            Thread.sleep(10);
            transfer.refresh();
        }
        // Back arrives after the transfer has completed, which is the case the cancel must still
        // undo.
        uploading.onBackPressed();
        // The cancel starts TransferService again; that start is taken off the queue here.
        nextStartedService(TransferService.class);
        // Idling the main looper and draining async tasks lets the cancel's work finish before the
        // bucket is asked for the key.
        shadowOf(Looper.getMainLooper()).idle();
        drainAsyncTasks();
        String url = ImageGetRequest.toImageUrl(transfer.getKey());
        // The URL built from the cancelled transfer's key must fail to load, so syncLoad throws
        // ImageRetrievalException.
        assertThrows(ImageRetrievalException.class, () -> RemoteImages.manager().syncLoad(ImageGetRequest.forNormal(url)));

        // openGallery answers the prompt again, because each tap of the photo button asks it anew.
        openGallery(form);
        upload(form, Color.GREEN);
        // The form already shows the new picture before the save.
        assertEquals(Color.GREEN, color(form.findViewById(R.id.image_profile)));
        form.findViewById(R.id.button_save).performClick();
        DialogProgressProfileEdit saving = launch(nextStarted(form, DialogProgressProfileEdit.class));
        await(saving::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(saving).getResultCode());

        // Clearing makes the member screen fetch the photo that the profile now names instead of
        // reusing the upload's cached copy.
        forgetFetchedImages();
        ScreenMeView me = launch(ScreenMeView.intent());
        await(() -> Color.GREEN == color(header(me).findViewById(R.id.image_profile)));
    }

    /**
     * BUDI replaces the Kuliner icon through the image-upload form; the guild list must then show
     * the new icon fetched from the bucket.
     */
    @Test
    public void aGuildMasterChangesTheIconThatTheGuildListShows() throws Exception {
        signIn(BUDI);
        ScreenGuildView guild = launch(ScreenGuildView.intent(storeGuild("Kuliner")));
        // The edit-icon item only appears once the guild has loaded and BUDI's role is known, so
        // the test waits for it.
        await(() -> menuItemOrNull(guild, R.string.menu_action_edit_guild_icon) != null);
        click(guild, R.string.menu_action_edit_guild_icon);
        ScreenImageUpload form = launch(nextStarted(guild, ScreenImageUpload.class));
        // Before any change the form shows the seeded icon.
        assertEquals(KULINER_ICON, color(form.findViewById(R.id.image_profile)));
        form.findViewById(R.id.button_change_profile_image).performClick();
        // No prompt is answered here: the button alone starts the pick request that upload
        // answers.
        upload(form, Color.BLUE);
        form.findViewById(R.id.button_save).performClick();
        DialogProgressImageEdit saving = launch(nextStarted(form, DialogProgressImageEdit.class));
        await(saving::isFinishing);

        forgetFetchedImages();
        ScreenGuildList list = launch(ScreenGuildList.intent());
        // rowShowing scrolls the list until the Kuliner row appears; color() reads the first
        // ImageView in that row, its icon.
        await(() -> Color.BLUE == color(rowShowing(list, "Kuliner")));
    }

    /**
     * Runs without signing in: the avatar comes from a member page opened by vanity name, and the
     * post image from post 20 opened by link.
     */
    @Test
    public void tappingAnAvatarOrAPostImageOpensTheViewerWithTheFetchedImage() throws Exception {
        // The interlink dialog resolves the vanity name and, when finished, starts the member
        // screen that is launched next.
        DialogProgressUserInterlink budiLink = launch(DialogProgressUserInterlink.intent(VanityName.fromString("budi"), true,
                DialogProgressUserInterlink.class));
        await(budiLink::isFinishing);
        ScreenMemberView budi = launch(nextStarted(budiLink, ScreenMemberView.class));
        View avatar = header(budi).findViewById(R.id.image_profile);
        await(() -> BUDI_PHOTO == color(avatar));
        // Clearing after the avatar has shown forces the viewer to fetch its own copy of the
        // photo.
        forgetFetchedImages();
        avatar.performClick();
        await(() -> shadowOf(budi).peekNextStartedActivity() != null);
        // color() reads the first ImageView under the pager, the page that is showing.
        assertEquals(BUDI_PHOTO, color(viewer(budi).findViewById(R.id.pager)));

        ScreenPostView post = openByLink(20L);
        await(() -> find(post.getWindow().getDecorView(), ImageGroupView.class) != null);
        ImageGroupView images = find(post.getWindow().getDecorView(), ImageGroupView.class);
        thumbnails(images).getChildAt(0).performClick();
        await(() -> shadowOf(post).peekNextStartedActivity() != null);
        ScreenImageViewer viewer = viewer(post);
        // The viewer gets the URLs of both of the post's images, though it opens on the first.
        assertEquals(2, viewer.getImageUrls().length);
        assertEquals(BELITUNG_1, color(viewer.findViewById(R.id.pager)));
    }

    /** A post's thumbnail is its first image, else its own thumbnail, else its guild's icon, else the default. */
    @Test
    public void theFeedShowsEachPostsThumbnailFromTheBucket() {
        ScreenPostList feed = launch(ScreenPostList.intent());
        for (Object[] expected : new Object[][] { { "Martabak manis with cheese and chocolate", MARTABAK },
                { "Best soto in Bandung?", KULINER_ICON }, { "Bumi Manusia: reread it this year", TOPIC_DEFAULT },
                { "Night train Bandung to Yogyakarta", TRAIN } })
            await(() -> expected[1].equals(color(rowShowing(feed, (String) expected[0]).findViewById(R.id.image_post))));
    }

    /** A row that the list binds to an item with no image, then to its own again, shows its image again. */
    @Test
    public void aRecycledRowShowsItsImageAgainAfterAnItemWithout() {
        ScreenPostList feed = launch(ScreenPostList.intent());
        RecyclerView posts = feed.findViewById(R.id.list_common);
        // Adapter positions are read once, while both rows are attached, so later rebinds can name
        // them.
        int martabakAt = posts.getChildAdapterPosition(rowShowing(feed, "Martabak manis with cheese and chocolate"));
        int noImageAt = posts.getChildAdapterPosition(rowShowing(feed, "Bumi Manusia: reread it this year"));
        View martabak = row(feed, martabakAt);
        await(() -> MARTABAK == color(martabak.findViewById(R.id.image_post)));
        // Right after rebinding to the item without an image, the default icon shows with no wait;
        // a later image load for the old item must not replace it.
        rebind(posts, martabak, noImageAt);
        assertEquals(TOPIC_DEFAULT, color(martabak.findViewById(R.id.image_post)));
        // Bound back to its own item, the row may fetch again, so this check waits.
        rebind(posts, martabak, martabakAt);
        await(() -> MARTABAK == color(martabak.findViewById(R.id.image_post)));

        // Post 3: Budi's comment, and in its thread one by Dewi, who has no photo.
        ScreenPostView post = openByLink(3L);
        RecyclerView comments = post.findViewById(R.id.list_common);
        // Row 1 is the first comment, after the post's header at 0.
        View budi = row(post, 1);
        budi.findViewById(R.id.label_comment_lower_level_count).performClick();
        // Expanding the thread adds its two replies: three comment rows plus the header and the
        // footer.
        await(() -> comments.getAdapter().getItemCount() == 3 + 2);
        await(() -> BUDI_PHOTO == color(budi.findViewById(R.id.image_author)));
        // Position 3 is the second reply, whose author has no photo; rebinding there and back
        // checks that the photo returns.
        rebind(comments, budi, 3);
        rebind(comments, budi, 1);
        await(() -> BUDI_PHOTO == color(budi.findViewById(R.id.image_author)));
    }

    /** A tapped avatar shows a spinner while its member loads; a row bound again meanwhile keeps one spinner, which goes. */
    @Test
    public void anAvatarBoundAgainWhileItsMemberLoadsKeepsNoSpinner() {
        ScreenPostView post = openByLink(3L);
        View budi = row(post, 1);
        AvatarView avatar = budi.findViewById(R.id.image_author);
        // The tap starts loading the member and shows a spinner inside the avatar at once.
        avatar.performClick();
        assertTrue(avatar.isShowingProgress());
        // The rebind while the load runs must not add a second spinner.
        rebind(post.findViewById(R.id.list_common), budi, 1);
        await(() -> shadowOf(post).peekNextStartedActivity() != null);
        // find returns null when no ProgressBar is left under the avatar once the member screen
        // has started.
        assertNull(find(avatar, ProgressBar.class));
    }

    // --------------------------------------------------------------------------------- helpers

    /** Binds the row to the item at the position, as the list does when it reuses the row for another item. */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static void rebind(RecyclerView list, View row, int position) {
        ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(list.getChildViewHolder(row), position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the form's photo button and agrees to what it asks first: a picture fine for everyone to see. */
    private static void openGallery(Activity form) {
        // The first idle lets the prompt appear so getLatestAlertDialog finds it; the second lets
        // the positive button start the pick request.
        form.findViewById(R.id.button_change_profile_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the gallery that the screen opened last with a picture of the colour, as the gallery app does. */
    private static void pick(Activity screen, int color) throws Exception {
        // receiveResult matches the intent to the request code under which the screen started it.
        shadowOf(screen).receiveResult(gallery(screen).intent, Activity.RESULT_OK, picture(color));
    }

    /** The gallery that the screen opened last. */
    private static ShadowActivity.IntentForResult gallery(Activity screen) {
        // Other for-result starts, such as the upload dialog, are skipped until the pick request;
        // one must exist, or the loop fails on a null.
        ShadowActivity.IntentForResult gallery;
        do
            gallery = shadowOf(screen).getNextStartedActivityForResult();
        while (!Intent.ACTION_PICK.equals(gallery.intent.getAction()));
        return gallery;
    }

    /** What the gallery app hands back: a picture of the colour. */
    private static Intent picture(int color) throws Exception {
        // An 80 by 60 bitmap erased to one colour has that colour at its centre pixel (40, 30),
        // the one color() reads.
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // Saved as lossless PNG in the app's cache directory, so the colour comes back exact and
        // the app may read the file.
        File file = File.createTempFile("picked", ".png", App.context().getCacheDir());
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result carries only the file's URI as its data, which is all this test provides to
        // the app.
        return new Intent().setData(Uri.fromFile(file));
    }

    /** Runs the transfer service that the upload started, as Android would. */
    private static void runTransfer() {
        // The service is built with the intent the app started, then created and sent one start
        // command with flags 0 and start id 1.
        Robolectric.buildService(TransferService.class, nextStartedService(TransferService.class)).create().startCommand(0, 1);
    }

    /** Picks a picture for the photo form that opened the gallery, and runs the upload dialog that the form opens. */
    private static void upload(Activity form, int color) throws Exception {
        pick(form, color);
        // The for-result intent is kept so the dialog's result can be delivered against it to the
        // form.
        Intent uploading = shadowOf(form).getNextStartedActivityForResult().intent;
        DialogProgressImageUpload dialog = launch(uploading);
        runTransfer();
        await(dialog::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        // Hands the dialog's result intent back to the form as Android would, so the form shows
        // and keeps the uploaded picture.
        shadowOf(form).receiveResult(uploading, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
    }

    /** Empties the app's image cache, as on another device: what shows next is fetched from the bucket. */
    private static void forgetFetchedImages() {
        // Opens the app's own remote-image database file; deleting every row of remote_images
        // leaves no cached image behind.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(App.context().getDatabasePath("remoteImage.db").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
        db.delete("remote_images", null, null);
        db.close();
    }

    private static ScreenImageViewer viewer(Activity from) {
        return launch(nextStarted(from, ScreenImageViewer.class));
    }

    /** The colour at the centre of the first image under the view, 0 for none. */
    private static int color(View view) {
        // Returns 0 when the drawable is not a bitmap, for example when no image is set; 0 matches
        // none of the colours used here, so such a view never passes a colour check.
        ImageView image = find(view, ImageView.class);
        Drawable drawable = image.getDrawable();
        if (!(drawable instanceof BitmapDrawable))
            return 0;
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * One colour per child in child order, so slots map to list indexes.
     */
    private static List<Integer> colors(ViewGroup thumbnails) {
        List<Integer> colors = new ArrayList<Integer>();
        for (int i = 0; i < thumbnails.getChildCount(); i++)
            colors.add(color(thumbnails.getChildAt(i)));
        return colors;
    }

    /** The row of an image group's thumbnails. */
    private static ViewGroup thumbnails(ImageGroupView group) {
        // The thumbnails lie two levels down: in the first child of the group's first child.
        return (ViewGroup) ((ViewGroup) group.getChildAt(0)).getChildAt(0);
    }

    private static View header(Activity screen) {
        // The header is the list's row at adapter position 0.
        return row(screen, 0);
    }

    /** The list_common row that shows the text, once the list shows it. */
    private static View rowShowing(Activity screen, String text) {
        RecyclerView list = screen.findViewById(R.id.list_common);
        // A one-element array lets the lambda store the row it finds.
        View[] row = { null };
        // Each poll scans the attached rows and, on a miss, scrolls 400 pixels down and tries
        // again; the list only ever scrolls down, so a row above the current position is never
        // found.
        await(() -> {
            for (int i = 0; i < list.getChildCount() && row[0] == null; i++)
                if (texts(list.getChildAt(i)).contains(text))
                    row[0] = list.getChildAt(i);
            if (row[0] == null)
                list.scrollBy(0, 400);
            return row[0] != null;
        });
        return row[0];
    }
}
