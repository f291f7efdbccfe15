/*
 * Builds post rows from server JSON for the content provider, using DbModel's initRow and
 * insertRows. save turns a JSON array into DbPost objects that share one Incrementer, so rows get
 * rising "ordr" values in array order, then inserts them all with one call on the collection URI.
 * Two lighter constructors fill only some columns: one sets only the favorite state, the other the
 * editable content fields.
 */
package com.dorsalio.post;

import com.dorsalio.common.image.model.Image;
import com.dorsalio.common.image.model.Images;
import com.dorsalio.domain.contentprovider.DataUris;
import com.dorsalio.domain.image.cache.ImageGetRequest;
import com.dorsalio.domain.post.PromotionType;
import com.dorsalio.domain.user.Author;
import com.dorsalio.guild.VoGuild;
import com.dorsalio.post.favorite.Favorite;
import com.dorsalio.util.Incrementer;
import com.dorsalio.util.io.DbModel;
import com.dorsalio.util.io.DbRow;
import com.dorsalio.util.io.JArray;
import com.dorsalio.util.io.JObject;
import com.dorsalio.view.post.view.Vote;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class DbPost extends DbModel {

    /**
     * Row with only the id and favorite, for changing favorite state alone.
     */
    public DbPost(long id, Favorite favorite) {
        super();
        DbRow data = initRow(id);
        data.put("favorite", favorite);
    }

    public DbPost(long id, String title, String text, String source, String canonicalName, String thumbnailUrl, Images images) {
        super();
        initForUpdate(id, title, text, source, canonicalName, thumbnailUrl, images);
    }

    /**
     * Writes the columns shared by the content-only and full constructors and returns the row so
     * the full constructor can add more.
     */
    private DbRow initForUpdate(long id, String title, String text, String source, String canonicalName, String thumbnailUrl, Images images) {
        DbRow mainData = initRow(id);
        mainData.put("title", title);
        mainData.put("text", text);
        mainData.put("url", source);
        // Stored as a path only, e.g. name "abc" gives "/posts/abc"; DtoPost adds the web prefix
        // later.
        mainData.put("canonical_path", "/posts/" + canonicalName);
        // The only column here written through putNonNull instead of put.
        mainData.putNonNull("derived_thumbnail_url", thumbnailUrl);
        mainData.put("images", images);
        return mainData;
    }

    /**
     * promotionType and order must be non-null because name() and nextVal() are called on them,
     * and each call advances the shared order once.
     */
    public DbPost(Long id, String title, String text, String source, String canonicalName, String thumbnailUrl, Long creation, Integer views, Integer commentCount,
                  String hotnessIndicator, boolean expired, PromotionType promotionType, Author author, boolean rejected, boolean locked, VoGuild guild,
                  Images images, Vote vote, boolean deletable, boolean rejectable, int favoritesCount, Favorite favorite, Long page_owner_id,
                  int page, Incrementer order) {
        super();
        DbRow mainData = initForUpdate(id, title, text, source, canonicalName, thumbnailUrl, images);
        mainData.put("creation", creation);
        mainData.put("view_count", views);
        mainData.put("comment_count", commentCount);
        mainData.put("favorite_count", favoritesCount);
        mainData.put("hotnessIndicator", hotnessIndicator);
        mainData.put("expired", expired);
        // The enum constant name is stored; DtoPost reads this column back through a PromotionType
        // TypeToken.
        mainData.put("promotion_type",promotionType.name());
        mainData.put("rejected", rejected);
        mainData.put("locked", locked);
        mainData.put("guild", guild);
        mainData.put("favorite", favorite);
        mainData.put("vote", vote);
        mainData.put("can_delete", deletable);
        mainData.put("can_reject", rejectable);
        mainData.put("owner_id", page_owner_id);
        mainData.put("page", page);
        mainData.put("ordr", order.nextVal());
        // A missing author is written as an explicit null column.
        if (author == null)
            mainData.putNull("author");
        else
            mainData.put("author", author);

        // Every row built by this constructor starts with old comments not hidden.
        mainData.put("old_comments_hidden", false);

    }

    /**
     * The Incrementer is bound to the collection URI's "ordr" column, so numbering continues
     * across the whole array; the return value is whatever insertRows returns.
     */
    public static int save(JArray posts, DataUris uris, int page, Long pageOwnerId) throws JSONException {
        List<DbPost> dbPosts = new ArrayList<DbPost>(posts.size());
        Incrementer counter = new Incrementer(uris.getCollectionContentUri(), "ordr");
        for (JObject post : posts) {
            dbPosts.add(fromJson(post, counter, page, pageOwnerId));
        }
        return insertRows(uris.getCollectionContentUri(), dbPosts);
    }

    public static DbPost fromJson(JObject post, Incrementer counter, Integer page, Long pageOwnerId) throws JSONException {
        Long id = post.getLong("id");
        String title = post.getString("ttl");
        String text = post.getString("txt");
        String source = post.getNullableString("src");
        String canonicalName = post.getString("cnm");
        Long creation = post.getLong("crt");
        Integer views = post.getInt("vwc");
        Integer commentCount = post.getInt("cmc");
        String hotnessIndicator = post.getString("hti");
        boolean expired = post.getBoolean("exp");
        PromotionType promotionType = PromotionType.fromJson(post.getNullableString("sty"));
        // The "gld" object must be present: it is read here for its icon and again below as the
        // guild.
        Image image = post.getObject("gld").getImage("icn");
        String thumbnailUrl = getThumbnailUrl(post, image != null ? image.getUrl() : null);

        boolean rejected = post.getBoolean("rjc");
        boolean locked = post.getBoolean("lck");
        VoGuild guild = post.getGuild("gld");
        Images images = post.getImages("img");
        Vote vote = Vote.fromKey(post.getNullableString("vts"));
        boolean deletable = post.getBoolean("cdl");
        boolean rejectable = post.getBoolean("crj");
        int favoritesCount = post.getInt("fvc");
        Favorite favorite = Favorite.from(post.getBoolean("fvr"));
        return new DbPost(id, title, text, source, canonicalName, thumbnailUrl, creation, views, commentCount, hotnessIndicator, expired,
                promotionType, post.getAuthor("ath"), rejected, locked, guild, images, vote, deletable, rejectable,
                favoritesCount, favorite, pageOwnerId, page, counter);
    }

    /**
     * Takes the first "img" uid, else the "thm" uid, else the passed image URL: e.g. img
     * ["u1","u2"] gives the URL for "u1", while an empty img with no "thm" falls back to the guild
     * icon URL, which may be null.
     */
    public static String getThumbnailUrl(JObject post, String imageUrl) throws JSONException {
        String imageUid[] = post.getStringArray("img");

        if (imageUid.length > 0) {
            return ImageGetRequest.toImageUrl(imageUid[0]);
        } else {
            String thumbnailUid = post.getNullableString("thm");
            if (thumbnailUid != null) {
               return ImageGetRequest.toImageUrl(thumbnailUid);
            }
        }
        return imageUrl;
    }

}
