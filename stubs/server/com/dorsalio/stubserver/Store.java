// Stand-in for the app's REST server: its in-memory state, loaded from seed.json, and the JSON views of it.
package com.dorsalio.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Members, guilds, posts and comments. Times are epoch seconds ("crt"); the seed gives them as
 * minutesAgo, counted back from the load. The JSON views use the keys the app's parsers read.
 */
final class Store {

    static final int PAGE_SIZE = 10;

    static final class Member {
        long id;
        String email;
        String password;
        String fullName;
        String username;
        String location;
        String bio;
        String gender = "unspecified_gender";
        String dob;
        boolean emailVerified;
        /** Upload key of the profile picture, or null. */
        String photo;
        /** Ids of the members this member marked as favorites; the member is a fan of each. */
        List<Long> favorites = new ArrayList<Long>();
        long minutesAgo;
        long crt;
        /** Authenticity token ("aut"), one per member. */
        String token;
        /** Ids of the guilds the member joined; the signed-in post list shows their posts. */
        List<Long> guilds = new ArrayList<Long>();
        /** Post id to the time the member last read its comments. */
        Map<Long, Long> seen = new HashMap<Long, Long>();
        /** Confirmation mails resent to the member's address on request. */
        int confirmationMails;
        /** The Twitter account and the Facebook access token (valid until facebookExpiry) linked for sharing, or null. */
        String twitterName;
        String facebookToken;
        long facebookExpiry;
    }

    static final class Guild {
        long id;
        String name;
        String description;
        String postingGuide;
        String commentingGuide;
        /** The guild's notice board ("gni"), or null; the app shows it as a read-only first post. */
        String generalInfo;
        boolean featured;
        /** Upload key, or null. */
        String icon;
        long master;
        List<Long> elders = new ArrayList<Long>();
    }

    static final class Post {
        long id;
        long guild;
        long author;
        String title;
        String text;
        String source;
        /** "sticky", "featured", "latest" or null. */
        String style;
        String thumbnail;
        List<String> images = new ArrayList<String>();
        long minutesAgo;
        long crt;
        int views;
        boolean rejected;
        boolean locked;
        boolean expired;
        boolean deleted;
        /** Member id to "up" or "down". */
        Map<Long, String> votes = new HashMap<Long, String>();
        Set<Long> favoritedBy = new HashSet<Long>();
        /** Members who muted the notifications about the post's comments. */
        Set<Long> mutedBy = new HashSet<Long>();
        /** The tips picked with the down votes. */
        List<Tip> tips = new ArrayList<Tip>();
        int shares;
    }

    /** A tip option picked by a member voting a post down. */
    static final class Tip {
        long member;
        long option;
        long crt;
    }

    /** What a down voter can tell the author ("msg"); the same options in every guild. */
    static final class TipOption {
        long id;
        String msg;
    }

    static final class Comment {
        long id;
        long post;
        long author;
        /** The replied comment's id, null for a comment on the post itself. */
        Long parent;
        String text;
        long minutesAgo;
        long crt;
        boolean deleted;
    }

    /** A private conversation between two members. */
    static final class Conversation {
        long id;
        List<Long> members = new ArrayList<Long>();
        /** Member id to the id of the last message the member read. */
        Map<Long, Long> readUpTo = new HashMap<Long, Long>();
    }

    static final class Message {
        long id;
        long conversation;
        long sender;
        String text;
        long minutesAgo;
        long crt;
    }

    /** A device's push registration ("android_push_setting"). */
    static final class PushSetting {
        long member;
        String device;
        String registration;
    }

    /** A push handed to the push service: the registration id it goes to and its "obj" JSON. */
    static final class Push {
        String registration;
        String obj;
    }

    List<Member> members = new ArrayList<Member>();
    List<Guild> guilds = new ArrayList<Guild>();
    List<Post> posts = new ArrayList<Post>();
    List<Comment> comments = new ArrayList<Comment>();
    List<TipOption> tipOptions = new ArrayList<TipOption>();
    List<Conversation> conversations = new ArrayList<Conversation>();
    List<Message> messages = new ArrayList<Message>();
    List<PushSetting> pushSettings = new ArrayList<PushSetting>();
    List<Push> pushes = new ArrayList<Push>();
    /** The error reports the app sent ("error[message]", a blank line, "error[log]"). */
    List<String> errorReports = new ArrayList<String>();

    static Store fromSeed() {
        Store store;
        try (InputStream in = Store.class.getResourceAsStream("seed.json");
             Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            store = new Gson().fromJson(reader, Store.class);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read seed.json", e);
        }
        long now = now();
        for (Member m : store.members) {
            m.crt = now - m.minutesAgo * 60;
            m.token = newToken();
        }
        for (Post p : store.posts)
            p.crt = now - p.minutesAgo * 60;
        for (Comment c : store.comments)
            c.crt = now - c.minutesAgo * 60;
        for (Message message : store.messages)
            message.crt = now - message.minutesAgo * 60;
        return store;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    // ---------------------------------------------------------------- lookups and changes

    Member member(long id) {
        for (Member m : members)
            if (m.id == id)
                return m;
        return null;
    }

    Member memberByEmail(String email) {
        for (Member m : members)
            if (m.email.equalsIgnoreCase(email))
                return m;
        return null;
    }

    Guild guild(long id) {
        for (Guild g : guilds)
            if (g.id == id)
                return g;
        return null;
    }

    Member addMember(String email, String password, String fullName) {
        Member m = new Member();
        for (Member other : members)
            m.id = Math.max(m.id, other.id);
        m.id++;
        m.email = email;
        m.password = password;
        m.fullName = fullName;
        m.crt = now();
        m.token = newToken();
        members.add(m);
        return m;
    }

    List<Comment> commentsOf(Post p) {
        List<Comment> result = new ArrayList<Comment>();
        for (Comment c : comments)
            if (c.post == p.id && !c.deleted)
                result.add(c);
        return result;
    }

    List<Post> postsBy(Member m) {
        List<Post> result = new ArrayList<Post>();
        for (Post p : posts)
            if (p.author == m.id && !p.deleted)
                result.add(p);
        return result;
    }

    /** Up votes minus down votes. */
    static int score(Post p) {
        int score = 0;
        for (String vote : p.votes.values())
            score += "up".equals(vote) ? 1 : -1;
        return score;
    }

    /** Votes and comments, fading with age. */
    double hotness(Post p) {
        double hours = (now() - p.crt) / 3600.0;
        return (score(p) + commentsOf(p).size()) / Math.pow(hours + 2, 1.5);
    }

    final Comparator<Post> latestFirst = new Comparator<Post>() {
        @Override
        public int compare(Post a, Post b) {
            return a.crt != b.crt ? Long.compare(b.crt, a.crt) : Long.compare(b.id, a.id);
        }
    };

    final Comparator<Post> hottestFirst = new Comparator<Post>() {
        @Override
        public int compare(Post a, Post b) {
            int byHotness = Double.compare(hotness(b), hotness(a));
            return byHotness != 0 ? byHotness : latestFirst.compare(a, b);
        }
    };

    static boolean moderates(Member m, Guild g) {
        return m != null && (g.master == m.id || g.elders.contains(m.id));
    }

    // ---------------------------------------------------------------- JSON views

    /** The "ath" object: UserGetUtils.extractAuthor. */
    JsonObject author(Member m) {
        JsonObject json = new JsonObject();
        json.addProperty("id", m.id);
        json.addProperty("usn", m.username);
        json.addProperty("fln", m.fullName);
        json.addProperty("pht", m.photo);
        return json;
    }

    /** The "gld" of a post and the guild lists of a user: VoGuild.fromJson, plus "icn". */
    JsonObject guildBrief(Guild g) {
        JsonObject json = new JsonObject();
        json.addProperty("id", g.id);
        json.addProperty("nme", g.name);
        json.addProperty("icn", g.icon);
        return json;
    }

    /** A post as DbPost.fromJson reads it, seen by viewer (null for a guest). */
    JsonObject post(Post p, Member viewer) {
        Guild guild = guild(p.guild);
        JsonObject json = new JsonObject();
        json.addProperty("id", p.id);
        json.addProperty("ttl", p.title);
        json.addProperty("txt", p.text);
        json.addProperty("src", p.source);
        json.addProperty("cnm", canonicalName(p));
        json.addProperty("crt", p.crt);
        json.addProperty("vwc", p.views);
        json.addProperty("cmc", commentsOf(p).size());
        json.addProperty("hti", String.valueOf(score(p)));
        json.addProperty("exp", p.expired);
        json.addProperty("sty", p.style);
        json.add("gld", guildBrief(guild));
        JsonArray images = new JsonArray();
        for (String key : p.images)
            images.add(key);
        json.add("img", images);
        json.addProperty("thm", p.thumbnail);
        json.addProperty("rjc", p.rejected);
        json.addProperty("lck", p.locked);
        json.add("ath", author(member(p.author)));
        json.addProperty("vts", viewer == null ? null : p.votes.get(viewer.id));
        json.addProperty("cdl", viewer != null && (viewer.id == p.author || moderates(viewer, guild)));
        json.addProperty("crj", moderates(viewer, guild));
        json.addProperty("fvc", p.favoritedBy.size());
        json.addProperty("fvr", viewer != null && p.favoritedBy.contains(viewer.id));
        return json;
    }

    /** One page (1-based, PAGE_SIZE posts) of the sorted list, as post objects. */
    JsonArray postPage(List<Post> sorted, int page, Member viewer) {
        JsonArray array = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(sorted.size(), page * PAGE_SIZE); i++)
            array.add(post(sorted.get(i), viewer));
        return array;
    }

    /** A member's profile as DbUser.extractOtherUserRow reads it. */
    JsonObject user(Member m) {
        JsonObject json = new JsonObject();
        json.addProperty("id", m.id);
        json.addProperty("usn", m.username);
        json.addProperty("fln", m.fullName);
        json.addProperty("loc", m.location);
        json.addProperty("pht", m.photo);
        json.addProperty("bio", m.bio);
        json.addProperty("gnd", m.gender);
        // membership age in days
        json.addProperty("mma", (now() - m.crt) / 86400);
        List<Post> own = postsBy(m);
        json.addProperty("psc", own.size());
        int points = 0;
        for (Post p : own)
            points += score(p);
        JsonObject contribution = new JsonObject();
        contribution.addProperty("pnt", points);
        json.add("cnt", contribution);
        JsonArray mastered = new JsonArray();
        JsonArray eldered = new JsonArray();
        for (Guild g : guilds) {
            if (g.master == m.id)
                mastered.add(guildBrief(g));
            if (g.elders.contains(m.id))
                eldered.add(guildBrief(g));
        }
        JsonObject leadership = new JsonObject();
        leadership.add("ams", mastered);
        leadership.add("ael", eldered);
        json.add("ldg", leadership);
        return json;
    }

    /** The key template for the member's uploads, filled by String.format with a timestamp. */
    static String imageUploadKey(Member m) {
        return "users/" + m.id + "/%d";
    }

    // ---------------------------------------------------------------- canonical names

    static final String BASE58 = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz";

    /**
     * Title slug, a hyphen, then one letter and the Base58 id: the app's path matcher drops that
     * letter and decodes the rest ("/posts/my-title-p2j" is post 100).
     */
    static String canonicalName(Post p) {
        String slug = p.title.toLowerCase().replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
        StringBuilder id = new StringBuilder();
        BigInteger n = BigInteger.valueOf(p.id);
        BigInteger radix = BigInteger.valueOf(58);
        do {
            BigInteger[] qr = n.divideAndRemainder(radix);
            id.insert(0, BASE58.charAt(qr[1].intValue()));
            n = qr[0];
        } while (n.signum() > 0);
        return (slug.isEmpty() ? "post" : slug) + "-p" + id;
    }
}
