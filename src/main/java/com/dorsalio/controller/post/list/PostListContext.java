/*
 * Ties each post list (all posts, posts by topic, posts by user) to its table, its URIs and a
 * background task that parses a REST response and writes the posts into that table. A controller
 * gets a task from buildPostsSaver and runs it with the response. AbstractPostsSaver.doFinally
 * then passes the number of saved rows to the RetrieveStrategy so the adapter can react. For the
 * topic and user lists, a REFRESH response is an object holding a "pst" post array; other
 * strategies receive a bare list.
 */
package com.dorsalio.controller.post.list;

import android.net.Uri;

import com.dorsalio.common.image.model.Images;
import com.dorsalio.controller.common.RetrieveStrategy;
import com.dorsalio.domain.contentprovider.DataProvider.Guild;
import com.dorsalio.domain.contentprovider.DataProvider.Post;
import com.dorsalio.domain.contentprovider.DataProvider.PostByTopic;
import com.dorsalio.domain.contentprovider.DataProvider.PostByUser;
import com.dorsalio.domain.contentprovider.DataUris;
import com.dorsalio.domain.contentprovider.DbTable;
import com.dorsalio.domain.image.cache.ImageGetRequest;
import com.dorsalio.domain.post.PromotionType;
import com.dorsalio.guild.DbGuild;
import com.dorsalio.post.DbPost;
import com.dorsalio.post.favorite.Favorite;
import com.dorsalio.util.Incrementer;
import com.dorsalio.util.RestExceptionAwareTask;
import com.dorsalio.util.io.DbRow;
import com.dorsalio.util.io.DbUtils;
import com.dorsalio.util.io.JArray;
import com.dorsalio.util.io.JObject;
import com.dorsalio.util.io.http.RestResponse;
import com.dorsalio.view.common.list.ViewMoreRecyclerAdapter;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;

public enum PostListContext {

  POST {
    @Override
    public DbTable getTable() {
      return new Post();
    }

    @Override
    public Uri getPostListCollectionUri() {
      return Post.URIS.getCollectionContentUri();
    }

    @Override
    public DataUris getDataUris() {
      return Post.URIS;
    }

    @Override
    public RestExceptionAwareTask buildPostsSaver(RetrieveStrategy retrieveStrategy, Integer page,
                                                  ViewMoreRecyclerAdapter recyclerAdapter, Long ownerId) {
      // Each call creates a new saver carrying its own page and owner id.
      return new PostsSaver(retrieveStrategy, page, recyclerAdapter, ownerId);
    }

    class PostsSaver extends AbstractPostsSaver {
      private Integer page;
      private Long ownerId;

      PostsSaver(RetrieveStrategy retrieveStrategy,
                 Integer page, ViewMoreRecyclerAdapter recyclerAdapter, Long ownerId) {
        super(retrieveStrategy, recyclerAdapter);
        this.page = page;
        this.ownerId = ownerId;
      }

      @Override
      protected void doInBackgroundAllowingException(RestResponse response) throws JSONException {
        // The plain post list reads a bare list for every strategy, including REFRESH.
        JArray arr = response.getJList();
        // DbPost.save returns the number of rows it wrote, which becomes the count reported in
        // doFinally.
        numResults = DbPost.save(arr, POST.getDataUris(), page, ownerId);
      }
    }
  },
  POST_BY_TOPIC {
    @Override
    public DbTable getTable() {
      return new PostByTopic();
    }

    @Override
    public Uri getPostListCollectionUri() {
      return PostByTopic.URIS.getCollectionContentUri();
    }

    @Override
    public DataUris getDataUris() {
      return PostByTopic.URIS;
    }

    @Override
    public RestExceptionAwareTask buildPostsSaver(RetrieveStrategy retrieveStrategy, Integer page,
                                                  ViewMoreRecyclerAdapter recyclerAdapter, Long ownerId) {
      return new TopicAndPostsSaver(retrieveStrategy, page, recyclerAdapter, ownerId);
    }

    class TopicAndPostsSaver extends AbstractPostsSaver {
      private Integer page;
      private Long ownerId;

      TopicAndPostsSaver(RetrieveStrategy retrieveStrategy,
                         Integer page, ViewMoreRecyclerAdapter recyclerAdapter, Long ownerId) {
        super(retrieveStrategy, recyclerAdapter);
        this.page = page;
        this.ownerId = ownerId;
      }

      protected void doInBackgroundAllowingException(RestResponse response) throws JSONException {
        JObject guild = null;
        JArray postArray;

        // On REFRESH the response is the topic object itself. It is saved to the Guild table first
        // and its "pst" array holds the posts. Otherwise the body is a bare list and guild stays
        // null.
        if (retrieveStrategy == RetrieveStrategy.REFRESH) {
          guild = response.getJObject();
          saveTopic(guild);
          postArray = guild.getArray("pst");
        } else {
          postArray = response.getJList();
        }

        // A null guild makes savePosts skip the general-info row, so only a REFRESH can add it.
        numResults = savePosts(postArray, guild);
      }

      private void saveTopic(JObject obj) throws JSONException {
        DbGuild.fromJson(obj).insertOrUpdate(Guild.URIS);
      }

      /**
       * Returns null when "gni" is absent or null, so no extra row is made. Otherwise it builds a
       * synthetic post from the topic's fields.
       */
      private DbPost extractGeneralInfoAsPost(JObject guild, Incrementer order) throws JSONException {
        long guildId = guild.getLong("id");
        String text = guild.getNullableString("gni");

        DbPost post = null;
        if (text != null) {
          // Negated guild id, e.g. guild 42 gives post id -42. pageOwnerId keeps the positive 42.
          Long id = -1 * guildId;
          String title = "Mading " + guild.getString("nme");
          String thumbnailUrl = ImageGetRequest.toImageUrl(guild.getString("icn"));
          int views = 0;
          int commentCount = 0;
          boolean expired = false;
          // READ_ONLY makes PostListAdapter pick the read-only row holder for this entry.
          PromotionType promoType = PromotionType.READ_ONLY;
          boolean rejected = false;
          boolean locked = false;
          Images images = new Images();
          boolean deletable = false;
          boolean rejectable = false;
          int favoritesCount = 0;
          Favorite favorite = Favorite.NO;
          Long pageOwnerId = Long.valueOf(guildId);
          // The general info entry always sits on the first page
          int page = 1;

          // The same order Incrementer as the real posts is passed in, so this row takes its
          // position in the same sequence as the posts that follow.
          post = new DbPost(id, title, text, null, null, thumbnailUrl, null, views, commentCount,
                    null, expired, promoType, guild.getAuthor("mst"), rejected, locked, null, images, null,
                    deletable, rejectable, favoritesCount, favorite, pageOwnerId, page, order);
        }

        return post;
      }

      private Integer savePosts(JArray postArray, JObject topic) throws JSONException {
        // One Incrementer is shared by the general-info row and every post in the batch, so all
        // rows draw their order value from a single sequence.
        Incrementer order = new Incrementer(POST_BY_TOPIC.getPostListCollectionUri(), "ordr");
        List<DbRow> contentValuesList = new LinkedList<>();

        if (topic != null) {
          // Extracted before the loop so the general-info row draws from the shared order sequence
          // ahead of any post.
          DbPost generalInfo = extractGeneralInfoAsPost(topic, order);
          if (generalInfo != null) {
            contentValuesList.add(generalInfo.toDbRow());
          }
        }

        for (JObject obj : postArray) {
          contentValuesList.add(DbPost.fromJson(obj, order, page, ownerId).toDbRow());
        }

        // All rows are inserted in one call.
        DbUtils.insertRows(POST_BY_TOPIC.getDataUris(), contentValuesList);

        // The count includes the general-info row, e.g. a REFRESH with 10 posts and a "gni" text
        // reports 11.
        return contentValuesList.size();
      }
    }
  },
  POST_BY_USER {
    @Override
    public DbTable getTable() {
      return new PostByUser();
    }

    @Override
    public Uri getPostListCollectionUri() {
      return PostByUser.URIS.getCollectionContentUri();
    }

    @Override
    public DataUris getDataUris() {
      return PostByUser.URIS;
    }

    @Override
    public RestExceptionAwareTask buildPostsSaver(RetrieveStrategy retrieveStrategy, Integer page,
                                                  ViewMoreRecyclerAdapter recyclerAdapter, Long ownerId) {
      return new PostsSaver(retrieveStrategy, page, recyclerAdapter, ownerId);
    }

    class PostsSaver extends AbstractPostsSaver {
      private Integer page;
      private Long ownerId;

      PostsSaver(RetrieveStrategy retrieveStrategy,
                 Integer page, ViewMoreRecyclerAdapter recyclerAdapter, Long ownerId) {
        super(retrieveStrategy, recyclerAdapter);
        this.page = page;
        this.ownerId = ownerId;
      }

      @Override
      protected void doInBackgroundAllowingException(RestResponse response) throws JSONException {
        JArray arr;

        if (retrieveStrategy == RetrieveStrategy.REFRESH) {
          // Unlike the topic list, the enclosing object is not saved; only its "pst" array is
          // used.
          arr = response.getJObject().getArray("pst");
        } else {
          arr = response.getJList();
        }

        numResults = DbPost.save(arr, POST_BY_USER.getDataUris(), page, ownerId);
      }
    }
  };

  /**
   * Builds a page-1 REFRESH saver filtered to this owner, with no adapter. Because of that,
   * doFinally reports nothing when the save ends.
   */
  public RestExceptionAwareTask buildPostsRepopulator(Long ownerId) {
    RetrieveStrategy retrieveStrategy = RetrieveStrategy.REFRESH;
    // The owner_id filter is the same one PostListController uses for its loader and its
    // retrieves.
    retrieveStrategy.prepareDataProvider(getTable(), new String[] { "owner_id" },
                                                     new Object[] { ownerId });
    return buildPostsSaver(retrieveStrategy, 1, null, ownerId);
  }

  public abstract RestExceptionAwareTask buildPostsSaver(RetrieveStrategy retrieveStrategy, Integer page,
                                                         ViewMoreRecyclerAdapter recyclerAdapter, Long ownerId);
  public abstract DbTable getTable();
  public abstract Uri getPostListCollectionUri();
  public abstract DataUris getDataUris();

  /**
   * Base for every saver: a subclass parses the response in doInBackgroundAllowingException and
   * stores the row count in numResults, which is 0 until assigned.
   */
  private static abstract class AbstractPostsSaver extends RestExceptionAwareTask {
    private ViewMoreRecyclerAdapter recyclerAdapter;

    protected int numResults;
    protected RetrieveStrategy retrieveStrategy;

    private AbstractPostsSaver(RetrieveStrategy retrieveStrategy, ViewMoreRecyclerAdapter recyclerAdapter) {
      this.retrieveStrategy = retrieveStrategy;
      this.recyclerAdapter = recyclerAdapter;
    }

    @Override
    protected final void doFinally() {
      // A null adapter, as in buildPostsRepopulator, skips the completion callback.
      if (recyclerAdapter != null) {
        retrieveStrategy.onComplete(numResults, recyclerAdapter);
      }
    }
  }
}
