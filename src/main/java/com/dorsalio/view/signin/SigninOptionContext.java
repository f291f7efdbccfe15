/*
 * Names the situations that send a signed-out user to ScreenUnlockViaSignin. Each constant
 * supplies the header text shown there and the name recorded with that screen's tracking event.
 * Values travel as a Serializable intent extra, and Java serializes enum constants by name, so
 * renaming a constant breaks intents that carry the old name.
 */
package com.dorsalio.view.signin;

import com.dorsalio.R;
import com.dorsalio.app.analytics.Event;

public enum SigninOptionContext {

    DEFAULT {
        @Override
        protected String toTrackingName() {
            return "Default";
        }

        @Override
        public int getLabelResId() {
            return R.string.label_signinoptioncontext_default;
        }
    },
    POST_ADD {
        @Override
        protected String toTrackingName() {
            return "PostAdd";
        }

        @Override
        public int getLabelResId() {
            return R.string.label_signinoptioncontext_post_add;
        }
    },
    POST_VOTE {
        @Override
        protected String toTrackingName() {
            return "PostVote";
        }

        @Override
        public int getLabelResId() {
            return R.string.label_signinoptioncontext_post_vote;
        }
    },
    COMMENT_ADD {
        @Override
        protected String toTrackingName() {
            return "CommentAdd";
        }

        @Override
        public int getLabelResId() {
            return R.string.label_signinoptioncontext_comment_add;
        }
    },
    POST_SHARE {
        @Override
        protected String toTrackingName() {
            return "PostShare";
        }

        @Override
        public int getLabelResId() {
            return R.string.label_signinoptioncontext_post_share;
        }
    },
    /**
     * Its tracking name and label come from topic following, not from the constant's name, so
     * analytics report this case as TopicFollow.
     */
    GUILD_JOIN {
        @Override
        protected String toTrackingName() {
            return "TopicFollow";
        }

        @Override
        public int getLabelResId() {
            return R.string.label_signinoptioncontext_topic_follow;
        }
    },
    MEMBER_FAVORITE {
        @Override
        protected String toTrackingName() {
            return "MemberFavorite";
        }

        @Override
        public int getLabelResId() {
            return R.string.label_signinoptioncontext_member_favorite;
        }
    },
    MESSAGE_CREATE {
        @Override
        protected String toTrackingName() {
            return "MessageCreate";
        }

        @Override
        public int getLabelResId() {
            return R.string.label_signinoptioncontext_message_create;
        }
    };

    /**
     * Appends event parameter to indicate the context from which the activity originated.
     */
    Event decorateTrackingEvent(Event event) {
        // For example, POST_VOTE adds the parameter SigninOptionContext=PostVote. The method is
        // package-private, so callers must sit in this package.
        return event.withParam("SigninOptionContext", toTrackingName());
    }

    /**
     * Each constant returns a fixed string that becomes the recorded parameter value, so editing
     * one changes what analytics receives for that context.
     */
    protected abstract String toTrackingName();

    /**
     * Returns the message to the user, explaining why they must log-in.
     */
    public abstract int getLabelResId();

}
