/*
 * Exercises the local store behind the content provider through ContentResolver and the
 * DataProvider, DbCursor and DbUtils helpers. A post row is inserted, read singly, updated and
 * deleted. A credential is saved with its password encrypted and read back after its cached
 * instance is cleared. ordr counters are checked to count up past the stored rows and down below
 * them. The tests rely on an empty store at the start, which the credential test's first check
 * confirms.
 */
package com.dorsalio.domain.contentprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.dorsalio.app.App;
import com.dorsalio.domain.user.Credential;
import com.dorsalio.util.Decrementer;
import com.dorsalio.util.Incrementer;
import com.dorsalio.util.io.DbCursor;
import com.dorsalio.util.io.DbRow;
import com.dorsalio.util.io.DbUtils;
import com.dorsalio.util.security.EncryptionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** The local database behind the content provider, as App and the domain models use it. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    private final ContentResolver resolver = App.context().getContentResolver();

    @Test
    public void postRowsComeBackOnQueryUpdateAndDelete() {
        Uri posts = DataProvider.Post.URIS.getCollectionContentUri();
        // _id is set explicitly so the single URI can address the row by that id.
        resolver.insert(posts, new DbRow().put("_id", 5L).put("title", "First").put("ordr", 1).toContentValues());
        resolver.insert(posts, new DbRow().put("_id", 6L).put("title", "Second").put("ordr", 2).toContentValues());

        Uri single = DataProvider.Post.URIS.getSingleContentUri(6L);
        // Querying by the single URI and querying by id, two lines down, give the same row.
        assertEquals("Second", new DataProvider.Post().query(single).first().getString("title"));
        // An update on a single URI changes one row and reports 1, and the other post keeps its
        // title.
        assertEquals(1, resolver.update(single, new DbRow().put("title", "Edited").toContentValues(), null, null));
        assertEquals("Edited", new DataProvider.Post().query(6L).first().getString("title"));
        assertEquals("First", new DataProvider.Post().query(5L).first().getString("title"));

        assertEquals(1, resolver.delete(single, null, null));
        Cursor rest = resolver.query(posts, null, null, null, null);
        assertEquals(1, rest.getCount());
        rest.close();
    }

    @Test
    public void credentialKeepsItsPasswordEncryptedAndReadsItBack() throws Exception {
        // Nothing has been saved yet, so no credential exists.
        assertFalse(Credential.getInstance().exists());
        Credential.save(7L, "member@example.com", "secret123", "token");

        DbCursor stored = new DbCursor(resolver.query(DataProvider.Credential.URIS.getCollectionContentUri(), null, null, null, null)).first();
        // The stored column is not the plain password, yet it decrypts back to it.
        assertNotEquals("secret123", stored.getString("password"));
        assertEquals("secret123", EncryptionUtils.decrypt(stored.getString("password")));
        stored.close();

        // SINGLE_INSTANCE holds the cached credential. Clearing it through reflection makes
        // getInstance read from the database, so the checks below test storage rather than memory.
        Field cached = Credential.class.getDeclaredField("SINGLE_INSTANCE");
        cached.setAccessible(true);
        cached.set(null, null);
        Credential loaded = Credential.getInstance();
        assertTrue(loaded.exists());
        assertEquals(Long.valueOf(7L), loaded.getId());
        assertEquals("secret123", loaded.getPassword());
        assertEquals("token", loaded.getAuthenticityToken());
    }

    @Test
    public void ordersContinuePastAndBeforeTheRowsAlreadyStored() {
        Uri messages = DataProvider.ConversationMessage.URIS.getCollectionContentUri();
        // Both rows share one Incrementer and take successive orders, 1 and 2 in an empty table. A
        // fresh Incrementer then starts past the highest stored value, at 3.
        Incrementer page = new Incrementer(messages, "ordr");
        DbUtils.insertRows(DataProvider.ConversationMessage.URIS, java.util.Arrays.asList(
                new DbRow().put("_id", 1L).put("ordr", page), new DbRow().put("_id", 2L).put("ordr", page)));
        assertEquals(3, new Incrementer(messages, "ordr").nextVal());
        // The Decrementer counts down from below the lowest stored order: with the lowest at 1, it
        // gives 0 and then -1.
        Decrementer pending = new Decrementer(messages, "ordr");
        assertEquals(0, pending.nextVal());
        assertEquals(-1, pending.nextVal());
    }
}
