// Stand-in for the app's REST server: conversations, their messages, and the pushes a message sends.
package com.dorsalio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import static com.dorsalio.stubserver.StubServer.ERROR_WITH_MESSAGE;
import static com.dorsalio.stubserver.StubServer.ok;

/**
 * A message is unread for a member who did not send it until the member reads the conversation's
 * messages. The recipient's devices with a push setting get a "message" push; the push service
 * is the caller of takePushes (a test).
 */
public final class Conversations {

    // Codes of app/constant/ResponseCodes
    static final int PM_RECIPIENT_NOT_FAN = 900;
    static final int PM_RECIPIENT_SELF = 901;

    static void register(final StubServer server) {
        final Store store = server.store;

        // The member's conversations, latest message first, and the count of unread ones.
        server.route("GET", "/users/me/conversations\\.json", call -> {
            Store.Member m = call.requireMember();
            List<Store.Conversation> list = conversationsOf(store, m);
            JsonArray rows = new JsonArray();
            for (Store.Conversation c : page(list, call)) {
                Store.Message last = messagesOf(store, c).get(0);
                JsonObject json = new JsonObject();
                json.addProperty("id", c.id);
                json.addProperty("lme", last.text);
                json.addProperty("urd", isUnread(store, c, m));
                json.addProperty("lmt", last.crt);
                json.add("prt", store.author(store.member(other(c, m.id))));
                rows.add(json);
            }
            JsonObject reply = ok("lst", rows);
            reply.addProperty("ucc", unreadCount(store, m));
            return reply;
        });

        // A page of the conversation's messages, newest first. Reading marks them all read.
        server.route("GET", "/users/me/conversations/(\\d+)/messages\\.json", call -> {
            Store.Member m = call.requireMember();
            Store.Conversation c = conversation(store, call, m);
            List<Store.Message> list = messagesOf(store, c);
            long readUpTo = c.readUpTo.getOrDefault(m.id, 0L);
            JsonArray rows = new JsonArray();
            for (Store.Message message : page(list, call)) {
                JsonObject json = new JsonObject();
                json.addProperty("id", message.id);
                json.addProperty("txt", message.text);
                json.addProperty("crt", message.crt);
                json.addProperty("urd", message.sender != m.id && message.id > readUpTo);
                json.add("prt", store.author(store.member(message.sender)));
                rows.add(json);
            }
            c.readUpTo.put(m.id, list.get(0).id);
            return ok("lst", rows);
        });

        server.route("POST", "/users/me/conversations/(\\d+)/messages\\.json", call -> {
            Store.Member m = call.requireMember();
            Store.Message message = send(store, conversation(store, call, m), m, call.param("message[text]"));
            return ok("id", new JsonPrimitive(message.id));
        });

        // The first message to a member, who must be a fan of the sender. Two members have one
        // conversation, so a later "first" message goes on in it.
        server.route("POST", "/users/me/conversations\\.json", call -> {
            Store.Member m = call.requireMember();
            Store.Member recipient = store.member(Long.parseLong(call.param("message[recipient_id]")));
            if (recipient == null)
                throw new StubServer.Fail(ERROR_WITH_MESSAGE, "No such member.");
            if (recipient == m)
                throw new StubServer.Fail(PM_RECIPIENT_SELF, "You cannot send a message to yourself.");
            if (!recipient.favorites.contains(m.id))
                throw new StubServer.Fail(PM_RECIPIENT_NOT_FAN, recipient.fullName + " is not your fan.");
            Store.Conversation c = null;
            for (Store.Conversation each : store.conversations)
                if (each.members.contains(m.id) && each.members.contains(recipient.id))
                    c = each;
            if (c == null) {
                c = new Store.Conversation();
                for (Store.Conversation each : store.conversations)
                    c.id = Math.max(c.id, each.id);
                c.id++;
                c.members.add(m.id);
                c.members.add(recipient.id);
                store.conversations.add(c);
            }
            send(store, c, m, call.param("message[text]"));
            return ok("id", new JsonPrimitive(c.id));
        });

        // The device's push registration, one per device.
        server.route("POST", "/users/me/android_push_settings\\.json", call -> {
            Store.Member m = call.requireMember();
            Store.PushSetting setting = new Store.PushSetting();
            setting.member = m.id;
            setting.device = call.param("android_push_setting[device_id]");
            setting.registration = call.param("android_push_setting[registration_id]");
            store.pushSettings.removeIf(s -> Objects.equals(s.device, setting.device));
            store.pushSettings.add(setting);
            return ok();
        });

        server.route("DELETE", "/users/me/android_push_settings\\.json", call -> {
            Store.Member m = call.requireMember();
            store.pushSettings.removeIf(s -> s.member == m.id && Objects.equals(s.device, call.param("android_push_setting[device_id]")));
            return ok();
        });
    }

    /** Conversations of the member, latest message first. */
    static List<Store.Conversation> conversationsOf(Store store, Store.Member m) {
        List<Store.Conversation> list = new ArrayList<Store.Conversation>();
        for (Store.Conversation c : store.conversations)
            if (c.members.contains(m.id))
                list.add(c);
        list.sort(Comparator.comparing((Store.Conversation c) -> messagesOf(store, c).get(0), NEWEST_FIRST));
        return list;
    }

    private static final Comparator<Store.Message> NEWEST_FIRST =
            Comparator.comparingLong((Store.Message message) -> message.crt).thenComparingLong(message -> message.id).reversed();

    /** Newest first. */
    static List<Store.Message> messagesOf(Store store, Store.Conversation c) {
        List<Store.Message> list = new ArrayList<Store.Message>();
        for (Store.Message message : store.messages)
            if (message.conversation == c.id)
                list.add(message);
        list.sort(NEWEST_FIRST);
        return list;
    }

    static boolean isUnread(Store store, Store.Conversation c, Store.Member m) {
        for (Store.Message message : messagesOf(store, c))
            if (message.sender != m.id)
                return message.id > c.readUpTo.getOrDefault(m.id, 0L);
        return false;
    }

    /** "ucc" of the conversation list and of the sync. */
    static int unreadCount(Store store, Store.Member m) {
        return unreadIds(store, m).size();
    }

    private static JsonArray unreadIds(Store store, Store.Member m) {
        JsonArray ids = new JsonArray();
        for (Store.Conversation c : conversationsOf(store, m))
            if (isUnread(store, c, m))
                ids.add(c.id);
        return ids;
    }

    private static long other(Store.Conversation c, long memberId) {
        return c.members.get(0) == memberId ? c.members.get(1) : c.members.get(0);
    }

    /** The call's page (1, 2, ...) of Store.PAGE_SIZE items. */
    private static <T> List<T> page(List<T> list, StubServer.Call call) {
        int from = Math.min(list.size(), (call.page() - 1) * Store.PAGE_SIZE);
        return list.subList(from, Math.min(list.size(), from + Store.PAGE_SIZE));
    }

    private static Store.Conversation conversation(Store store, StubServer.Call call, Store.Member m) {
        for (Store.Conversation c : store.conversations)
            if (c.id == Long.parseLong(call.path(1)) && c.members.contains(m.id))
                return c;
        throw new StubServer.Fail(ERROR_WITH_MESSAGE, "No such conversation.");
    }

    /** Adds the message, read by its sender, and pushes it to the recipient's devices. */
    private static Store.Message send(Store store, Store.Conversation c, Store.Member sender, String text) {
        if (text == null || text.trim().isEmpty())
            throw new StubServer.Fail(ERROR_WITH_MESSAGE, "Write a message first.");
        Store.Message message = new Store.Message();
        for (Store.Message each : store.messages)
            message.id = Math.max(message.id, each.id);
        message.id++;
        message.conversation = c.id;
        message.sender = sender.id;
        message.text = text;
        message.crt = Store.now();
        store.messages.add(message);
        c.readUpTo.put(sender.id, message.id);

        Store.Member recipient = store.member(other(c, sender.id));
        JsonObject push = new JsonObject();
        JsonArray to = new JsonArray();
        to.add(recipient.id);
        push.add("tui", to);
        push.addProperty("typ", "message");
        JsonObject data = new JsonObject();
        data.add("cni", unreadIds(store, recipient));
        push.add("dat", data);
        JsonObject alert = new JsonObject();
        alert.addProperty("ttl", "Message from " + (sender.username != null ? sender.username : sender.fullName));
        alert.addProperty("msg", text);
        push.add("alr", alert);
        for (Store.PushSetting setting : store.pushSettings)
            if (setting.member == recipient.id) {
                Store.Push sent = new Store.Push();
                sent.registration = setting.registration;
                sent.obj = push.toString();
                store.pushes.add(sent);
            }
        return message;
    }

    // For tests, called while no request is being served.

    /** Another member, on another device, sends a message in the conversation. */
    public static void send(StubServer server, long conversationId, long senderId, String text) {
        for (Store.Conversation c : server.store.conversations)
            if (c.id == conversationId)
                send(server.store, c, server.store.member(senderId), text);
    }

    /** As the push service: the "obj" of each push sent to the registration id since the last call. */
    public static List<String> takePushes(StubServer server, String registrationId) {
        List<String> taken = new ArrayList<String>();
        for (Store.Push push : new ArrayList<Store.Push>(server.store.pushes))
            if (push.registration.equals(registrationId)) {
                taken.add(push.obj);
                server.store.pushes.remove(push);
            }
        return taken;
    }
}
