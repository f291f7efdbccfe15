/*
 * Read-side view of a stored post, built by fromData from DbData column values and passed around
 * as a Serializable object. Every field is set once by the private constructor except favorite,
 * which setFavorite can replace. getCanonicalUrl and getCanonicalUri join the build's web prefix
 * with the stored canonical path.
 */
package com.dorsalio.post;

import android.net.Uri;

import com.google.gson.reflect.TypeToken;
import com.dorsalio.app.build.Build;
import com.dorsalio.common.image.model.Images;
import com.dorsalio.domain.post.PromotionType;
import com.dorsalio.domain.user.Author;
import com.dorsalio.guild.VoGuild;
import com.dorsalio.post.favorite.Favorite;
import com.dorsalio.tip.Tip;
import com.dorsalio.util.io.DbData;
import com.dorsalio.view.post.view.Vote;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Under Java serialization every non-transient field's runtime object must be Serializable, or
 * writing an instance throws NotSerializableException.
 */
public class DtoPost implements Serializable {
    private long id;
    private String title;
    private String text;
    private String url;
    private long creation;
    private int commentCount;
    private String hotnessIndicator;
    private boolean rejected;
    private boolean locked;
    private boolean expired;
    private PromotionType promotionType;
    private Author author;
    private VoGuild guild;
    private Images images;
    private boolean oldCommentsHidden;
    /**
     * LinkedHashMap keeps keys in insertion order, so callers iterate tips in the order the map
     * was filled.
     */
    private LinkedHashMap<String, List<Tip>> tips;
    /**
     * Holds only the path part, such as "/posts/abc", which DbPost builds from the canonical name.
     */
    private String canonicalPath;
    private Vote vote;
    private boolean deletable;
    private boolean rejectable;
    private int favoritesCount;
    private Favorite favorite;

    /**
     * Private so that fromData is the one way to build an instance.
     */
    private DtoPost(long id, String title, String text, String url, long creation, int commentCount, String hotnessIndicator,
                    boolean rejected, boolean locked, boolean expired, PromotionType promotionType, Author author, VoGuild guild, Images images,
                    boolean oldCommentsHidden, LinkedHashMap<String, List<Tip>> tips, String canonicalPath, Vote vote, boolean deletable, boolean rejectable,
                    int favoritesCount, Favorite favorite) {
        this.id = id;
        this.title = title;
        this.text = text;
        this.url = url;
        this.creation = creation;
        this.commentCount = commentCount;
        this.hotnessIndicator = hotnessIndicator;
        this.rejected = rejected;
        this.locked = locked;
        this.expired = expired;
        this.promotionType = promotionType;
        this.author = author;
        this.guild = guild;
        this.images = images;
        this.oldCommentsHidden = oldCommentsHidden;
        this.tips = tips;
        this.canonicalPath = canonicalPath;
        this.vote = vote;
        this.deletable = deletable;
        this.rejectable = rejectable;
        this.favoritesCount = favoritesCount;
        this.favorite = favorite;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    public long getCreation() {
        return creation;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public String getHotnessIndicator() {
        return hotnessIndicator;
    }

    public boolean isRejected() {
        return rejected;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isExpired() {
        return expired;
    }

    public PromotionType getPromotionType() {
        return promotionType;
    }

    public Author getAuthor() {
        return author;
    }

    public VoGuild getGuild() {
        return guild;
    }

    public Images getImages() {
        return images;
    }

    public boolean isOldCommentsHidden() {
        return oldCommentsHidden;
    }

    public LinkedHashMap<String, List<Tip>> getTips() {
        return tips;
    }

    public String getCanonicalPath() {
        return canonicalPath;
    }

    /**
     * Plain concatenation: the web prefix followed directly by a path such as "/posts/abc".
     */
    public String getCanonicalUrl() {
        return Build.INSTANCE.getWebPrefix() + canonicalPath;
    }

    /**
     * Parses the same string getCanonicalUrl returns.
     */
    public Uri getCanonicalUri() {
        return Uri.parse(getCanonicalUrl());
    }

    public Vote getVote() {
        return vote;
    }

    /**
     * Comes from the "can_delete" column, which DbPost writes from the server's "cdl" flag.
     */
    public boolean canDelete() {
        return deletable;
    }

    public boolean canReject() {
        return rejectable;
    }

    /**
     * Comes from the "favorite_count" column, which DbPost fills from the "fvc" field.
     */
    public int getFavoriteCount() {
        return favoritesCount;
    }

    public Favorite getFavorite() {
        return favorite;
    }

    /**
     * Changes only this object; the stored row keeps its favorite value unless it is written
     * separately.
     */
    public void setFavorite(Favorite favorite) {
        this.favorite = favorite;
    }

    /**
     * Column names must match those DbPost writes; enum-like and map columns are read with
     * TypeTokens, and "promotion_type" holds the name DbPost stored with name().
     */
    public static DtoPost fromData(DbData data) {

        return new DtoPost(data.getLong("_id"), data.getString("title"), data.getString("text"), data.getString("url"), data.getLong("creation"),
                data.getInt("comment_count"), data.getString("hotnessIndicator"), data.getBoolean("rejected"), data.getBoolean("locked"),
                data.getBoolean("expired"), data.getObject("promotion_type", new TypeToken<PromotionType>() {}), data.getAuthor("author"),
                data.getGuild("guild"), data.getImages("images"), data.getBoolean("old_comments_hidden"),
                data.getObject("tips", new TypeToken<LinkedHashMap<String, List<Tip>>>() {}), data.getString("canonical_path"),
                data.getObject("vote", new TypeToken<Vote>() {}), data.getBoolean("can_delete"),
                data.getBoolean("can_reject"), data.getInt("favorite_count"), data.getObject("favorite", new TypeToken<Favorite>() {}));
    }
}
