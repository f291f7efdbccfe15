/*
 * Holds the string names used as parameter and field keys for the REST API as public constants, so
 * code refers to each by name instead of repeating the literal. Two families appear: short
 * lowercase codes such as "ttl" or "crt", and bracketed names such as "post[text]" or "error[log]"
 * that place a field under an object name. Many constants hold equal strings, so a key is distinct
 * only within the object that contains it. A lookup by value cannot tell which constant supplied
 * it.
 */
package com.dorsalio.app.constant;

public class ParamKeys {

    public static final String ACCESS_TOKEN = "at";
    /**
     * The AUTHOR_ keys reuse the USER_ values "fln", "id", "loc", "pht", "rnk" and "usn", so
     * author and user objects use the same field names.
     */
    public static final String AUTHOR_FULL_NAME = "fln";
    public static final String AUTHOR_ID = "id";
    public static final String AUTHOR_LOCATION = "loc";
    public static final String AUTHOR_PICTURE_KEY = "pht";

    public static final String AUTHOR_RANK = "rnk";
    public static final String AUTHOR_USERNAME = "usn";
    public static final String CODE_LIST = "cde";
    public static final String COGNITO_IDENTITY_ID = "idi";
    public static final String COGNITO_TOKEN = "tkn";
    /**
     * COMMENT_ read keys share values with POST_ and CONVERSATION_ keys, for example "ath", "cdl",
     * "cmc", "crt", "txt", "urd" and "id". COMMENT_LIST "cmn" also equals
     * SYNC_COMMENT_NOTIFICATION_POSTIDS, so one string stands for different fields at different
     * levels.
     */
    public static final String COMMENT_AUTHOR = "ath";
    public static final String COMMENT_CAN_DELETE = "cdl";
    public static final String COMMENT_CHILDREN = "chl";
    public static final String COMMENT_CREATION = "crt";
    public static final String COMMENT_DELETED = "dlt";
    public static final String COMMENT_ID = "id";
    public static final String COMMENT_LIST = "cmn";
    /**
     * Both comment _WRITE keys sit under the "comment[...]" object name, unlike the short codes
     * around them.
     */
    public static final String COMMENT_PARENT_WRITE = "comment[parent_id]";
    public static final String COMMENT_TEXT = "txt";
    public static final String COMMENT_TEXT_WRITE = "comment[text]";
    public static final String COMMENT_TOTAL_COUNT = "cmc";
    public static final String COMMENT_UNREAD = "urd";
    /**
     * Ends in "[]", as do HANDSHAKE_DATES_OPENED, GUILD_IMAGE_WRITE, POST_IMAGE_WRITE,
     * USER_PHOTO_WRITE and VOTE_TIP_IDS_WRITE. Form encodings commonly use this suffix for a key
     * that repeats to carry several values.
     */
    public static final String COMMON_EXPAND = "expand[]";
    public static final String COMMON_PAGE = "page";
    public static final String COMMON_POST = "pst";
    public static final String COMMON_VIEW = "view";
    /**
     * CONVERSATION_PARTICIPANT and CONVERSATION_MESSAGE_SENDER are both "prt", and CONVERSATION_ID
     * and CONVERSATION_MESSAGE_ID are both "id". They can only be told apart by which object holds
     * them.
     */
    public static final String CONVERSATION_ID = "id";
    public static final String CONVERSATION_MESSAGE_CREATION = "crt";
    public static final String CONVERSATION_MESSAGE_ID = "id";
    public static final String CONVERSATION_MESSAGE_RECIPIENT_ID = "message[recipient_id]";
    public static final String CONVERSATION_MESSAGE_SENDER = "prt";
    public static final String CONVERSATION_MESSAGE_TEXT = "txt";
    public static final String CONVERSATION_MESSAGE_TEXT_WRITE = "message[text]";
    public static final String CONVERSATION_MESSAGE_UNREAD = "urd";
    public static final String CONVERSATION_PARTICIPANT = "prt";
    public static final String CONVERSATION_TEXT = "lme";
    public static final String CONVERSATION_TIME = "lmt";
    public static final String CONVERSATION_UNREAD = "urd";
    public static final String ELDER_MASTER_ID = "id";
    public static final String ELDER_MASTER_NAME = "nme";
    public static final String ELDER_MASTER_PENDING = "pnd";
    /**
     * All ten ERROR_ keys use the "error[...]" form, grouping every field under one error object
     * name.
     */
    public static final String ERROR_APP_EDITION = "error[app_edition]";
    public static final String ERROR_APP_VERSION = "error[app_version]";
    public static final String ERROR_CLIENT_MODEL = "error[client_model]";
    public static final String ERROR_CLIENT_OS = "error[client_os]";
    public static final String ERROR_EMAIL = "error[email]";
    public static final String ERROR_JSON_VERSION = "error[json_version]";
    public static final String ERROR_LOG = "error[log]";
    public static final String ERROR_MESSAGE = "error[message]";
    public static final String ERROR_STACKTRACE = "error[stacktrace]";
    public static final String ERROR_TIMESTAMP = "error[timestamp]";
    public static final String FACEBOOK_VALID_DURATION = "vd";
    /**
     * FAN_CANONICAL_URL "cu" equals POST_SEARCH_RESULT_CANONICAL_URL, and FAN_PICTURE_URL "pu"
     * equals FAVORITE_MEMBER_PICTURE_URL.
     */
    public static final String FAN_CANONICAL_URL = "cu";
    public static final String FAN_ID = "id";
    public static final String FAN_PICTURE_URL = "pu";
    public static final String FAN_RANK = "rk";
    public static final String FAN_REFERENCE = "rf";
    public static final String FAN_USERNAME = "un";
    /**
     * FAVORITE_COUNT "fc" equals POST_FEED_FOLLOW_COUNT. FAVORITE_MEMBER_POST_ID,
     * FAVORITE_MEMBER_COMMENT_POST_ID and FAVORITE_MEMBER_USER_ID all hold "id", and "crt", "ttl"
     * and "txt" also repeat across the comment and post levels.
     */
    public static final String FAVORITE_COUNT = "fc";
    public static final String FAVORITE_FAN_COUNT = "fnc";
    public static final String FAVORITE_MAX = "mf";
    public static final String FAVORITE_MEMBER_COMMENT_CREATION = "crt";
    public static final String FAVORITE_MEMBER_COMMENT_POST = "ps";
    public static final String FAVORITE_MEMBER_COMMENT_POST_ID = "id";
    public static final String FAVORITE_MEMBER_COMMENT_POST_TITLE = "ttl";
    public static final String FAVORITE_MEMBER_COMMENT_TEXT = "txt";
    public static final String FAVORITE_MEMBER_LATEST_COMMENT = "lc";
    public static final String FAVORITE_MEMBER_LATEST_POST = "lp";
    public static final String FAVORITE_MEMBER_PICTURE_URL = "pu";
    public static final String FAVORITE_MEMBER_POST_CREATION = "crt";
    public static final String FAVORITE_MEMBER_POST_ID = "id";
    public static final String FAVORITE_MEMBER_POST_TITLE = "ttl";
    public static final String FAVORITE_MEMBER_RANK = "rnk";
    public static final String FAVORITE_MEMBER_USERNAME = "usn";
    public static final String FAVORITE_MEMBER_USER_ID = "id";
    public static final String GROUP_TITLE = "ttl";
    /**
     * GUILD_GROUP_GUILDS "gld" equals POST_GUILD_READ, and GUILD_GROUP_TITLE "ttl" equals
     * GROUP_TITLE and the other title keys.
     */
    public static final String GUILD_COMMENTING_GUIDE = "cmg";
    public static final String GUILD_ELDERS = "eld";
    public static final String GUILD_GENERAL_INFO = "gni";
    public static final String GUILD_GROUP_GUILDS = "gld";
    public static final String GUILD_GROUP_TITLE = "ttl";
    public static final String GUILD_ID = "id";
    public static final String GUILD_IMAGE_WRITE = "guild[icon][keys][]";
    public static final String GUILD_MASTER = "mst";
    public static final String GUILD_POSTING_GUIDE = "psg";
    /**
     * Handshake keys mix both families. BLACKLISTED_VERSION, DATES_OPENED and DEFERED_FROM use
     * "handshake[...]", while CLIENT_VERSION, NUDGES and the NUDGE_ keys are short codes.
     */
    public static final String HANDSHAKE_BLACKLISTED_VERSION = "handshake[blacklisted_version]";
    public static final String HANDSHAKE_CLIENT_VERSION = "rcv";
    public static final String HANDSHAKE_DATES_OPENED = "handshake[opened_ats][]";
    public static final String HANDSHAKE_DEFERED_FROM = "handshake[defered_from]";
    public static final String HANDSHAKE_NUDGES = "ndg";
    public static final String ID = "id";
    /**
     * These five IMAGE_ _WRITE keys are plain words without brackets, unlike every other _WRITE
     * key here.
     */
    public static final String IMAGE_FILE_PATH_WRITE = "filepath";
    public static final String IMAGE_FILE_SIZE_WRITE = "filesize";
    public static final String IMAGE_FILE_TYPE_WRITE = "filetype";
    public static final String IMAGE_POSITION_WRITE = "position";
    public static final String IMAGE_PURPOSE_WRITE = "purpose";
    public static final String IMAGE_UPLOAD_RESULT_KEY = "urk";
    public static final String LIST = "lst";
    public static final String MEMBER_USERNAME = "usn";
    public static final String MESSAGE = "msg";
    /**
     * NOTIFICATION_MESSAGE "msg" equals MESSAGE, NUDGE_MESSAGE and TIP_MESSAGE, and
     * NOTIFICATION_STYLING "sty" equals POST_STYLING.
     */
    public static final String NOTIFICATION_ALERT = "alr";
    public static final String NOTIFICATION_CONVERSATIONID_LIST = "cni";
    public static final String NOTIFICATION_DATA = "dat";
    /**
     * The device and registration ids are the only keys under "android_push_setting[...]"; the
     * other notification keys are short codes.
     */
    public static final String NOTIFICATION_DEVICE_ID = "android_push_setting[device_id]";
    public static final String NOTIFICATION_MESSAGE = "msg";
    public static final String NOTIFICATION_POSTID_LIST = "psi";
    public static final String NOTIFICATION_REGISTRATION_ID = "android_push_setting[registration_id]";
    public static final String NOTIFICATION_STYLING = "sty";
    public static final String NOTIFICATION_TARGET_USER_IDS = "tui";
    public static final String NOTIFICATION_TITLE = "ttl";
    public static final String NOTIFICATION_TYPE = "typ";
    public static final String NUDGE_MESSAGE = "msg";
    public static final String NUDGE_PATH = "pth";
    public static final String OBJECT = "obj";
    public static final String PASSWORD_RECOVERY_CREDENTIAL = "cd";
    /**
     * POST_ read keys repeat codes used elsewhere, for example "ttl", "id", "crt" and "txt".
     */
    public static final String POST_AUTHOR = "ath";
    public static final String POST_CANONICAL_NAME = "cnm";
    public static final String POST_CAN_DELETE = "cdl";
    public static final String POST_CAN_REJECT = "crj";
    public static final String POST_COMMENT_COUNT = "cmc";
    public static final String POST_CREATION = "crt";
    public static final String POST_DAILY_LIMIT = "dl";
    public static final String POST_EXPIRED = "exp";
    public static final String POST_FAVORITE = "fvr";
    public static final String POST_FAVORITE_COUNT = "fvc";
    public static final String POST_FEED_FOLLOW_COUNT = "fc";
    public static final String POST_GUILD_READ = "gld";
    public static final String POST_HOTNESS_INDICATOR = "hti";
    public static final String POST_ID = "id";
    public static final String POST_IMAGE_READ = "img";
    public static final String POST_IMAGE_WRITE = "post[image][keys][]";
    /**
     * "lcOb" is the only key here with an uppercase letter, and String comparison is
     * case-sensitive, so it cannot be written as lowercase.
     */
    public static final String POST_LATEST_COMMENT = "lcOb";
    public static final String POST_LATEST_COMMENT_AUTHOR_USERNAME = "au";
    public static final String POST_LATEST_COMMENT_TEXT = "tx";
    public static final String POST_LOCKED = "lck";
    public static final String POST_MUTE = "pm";
    public static final String POST_PARTICIPATION_MUTE = "mt";
    public static final String POST_REJECTED = "rjc";
    /**
     * POST_SEARCH_KEYWORD is the full word "query", while the result keys are two-letter codes. Of
     * these, "ts" equals USER_TWITTER_SCREEN_NAME.
     */
    public static final String POST_SEARCH_AGE_IN_DAYS = "ad";
    public static final String POST_SEARCH_KEYWORD = "query";
    public static final String POST_SEARCH_NEXT_CURSOR = "nc";
    public static final String POST_SEARCH_NUMBER_FOUND = "nf";
    public static final String POST_SEARCH_RESULT_CANONICAL_URL = "cu";
    public static final String POST_SEARCH_RESULT_CONTENT_SNIPPET = "cs";
    public static final String POST_SEARCH_RESULT_CREATION_TIMESTAMP = "cr";
    public static final String POST_SEARCH_RESULT_THUMBNAIL_URL = "tu";
    public static final String POST_SEARCH_RESULT_TITLE_SNIPPET = "ts";
    public static final String POST_SEARCH_TOPIC = "to";
    public static final String POST_SHARE_TARGET = "st";
    public static final String POST_SORT = "sort";
    public static final String POST_SOURCE_WRITE = "post[source_url]";
    public static final String POST_STYLING = "sty";
    public static final String POST_TEXT = "txt";
    public static final String POST_TEXT_WRITE = "post[text]";
    public static final String POST_THUMBNAIL_KEY = "thm";
    public static final String POST_TIMEZONE_OFFSET_IN_MILLIS = "tz";
    public static final String POST_TITLE = "ttl";
    public static final String POST_TITLE_WRITE = "post[title]";
    /**
     * This key and POST_TOPIC_WRITE use the object names "rejection[...]" and "resubmission[...]",
     * and REPORT_REASON uses "deletion[...]". The object name cannot be read from the constant's
     * prefix.
     */
    public static final String POST_TOPIC_COMMENT_TEXT = "rejection[advice]";
    public static final String POST_TOPIC_WRITE = "resubmission[destination]";
    public static final String POST_URL = "src";
    public static final String POST_VIEW = "vw";
    public static final String POST_VIEW_COUNT = "vwc";
    public static final String POST_VOTE_STATUS = "vts";
    public static final String REPORT_REASON = "deletion[reason]";
    /**
     * SHARE_FACEBOOK "fb" and SHARE_TWITTER "tw" hold the same strings as the ParamValues
     * constants of the same names.
     */
    public static final String SHARE_FACEBOOK = "fb";
    public static final String SHARE_ON = "on";
    public static final String SHARE_PASSWORD = "session[password]";
    public static final String SHARE_TWITTER = "tw";
    /**
     * SHARE_USERNAME and SHARE_PASSWORD equal SIGNIN_EMAIL and SIGNIN_PASSWORD ("session[email]",
     * "session[password]"), so the two pairs address the same fields.
     */
    public static final String SHARE_USERNAME = "session[email]";
    public static final String SIGNIN_AUTHENTICITY_TOKEN = "aut";
    public static final String SIGNIN_CONDITION = "session[if]";
    public static final String SIGNIN_EMAIL = "session[email]";
    public static final String SIGNIN_PASSWORD = "session[password]";
    /**
     * Signup keys share the "user[...]" object name with the USER_ _WRITE keys, and
     * SIGNUP_FULL_NAME is the same string as USER_FULLNAME_WRITE.
     */
    public static final String SIGNUP_EMAIL = "user[email]";
    public static final String SIGNUP_FULL_NAME = "user[full_name]";
    public static final String SIGNUP_PASSWORD = "user[password]";
    public static final String SIGNUP_PASSWORD_RETYPE = "user[password_confirmation]";
    /**
     * ParamValues declares a constant with the same name, filled from Build.INSTANCE when that
     * class initializes.
     */
    public static final String SIGNUP_TIMESTAMP = "pass_word";
    public static final String SYNC_COMMENT_NOTIFICATION_POSTIDS = "cmn";
    public static final String SYNC_NOTIFICATION_PUSH_WANTED = "pw";
    /**
     * TIP_GROUP_TIPS and TIP_LIST are both "tip", and TIP_COUNT "cnt" equals
     * USER_CONTRIBUTION_INFO.
     */
    public static final String TIP_CASTER = "cst";
    public static final String TIP_COUNT = "cnt";
    public static final String TIP_CREATION = "crt";
    public static final String TIP_GROUP_TIPS = "tip";
    public static final String TIP_GROUP_TITLE = "ttl";
    public static final String TIP_ID = "id";
    public static final String TIP_LIST = "tip";
    public static final String TIP_MESSAGE = "msg";
    public static final String TIP_UNREAD = "urd";
    /**
     * TOPIC_VIEW and COMMON_VIEW are both "view", TOPIC_POST_COUNT "psc" equals USER_POST_COUNT,
     * and TOPIC_NAME "nme" equals ELDER_MASTER_NAME.
     */
    public static final String TOPIC_DESCRIPTION = "int";
    public static final String TOPIC_FOLLOWER_COUNT  = "mbc";
    public static final String TOPIC_FOLLOWING = "jnd";
    public static final String TOPIC_ICON_KEY = "icn";
    public static final String TOPIC_NAME = "nme";
    public static final String TOPIC_POST_COUNT = "psc";
    public static final String TOPIC_VIEW = "view";
    /**
     * Seven USER_ fields (bio, dob, full name, gender, location, photo and username) each come as
     * a short read code plus a "user[...]" _WRITE twin.
     */
    public static final String USER_ALREADY_FAVORITED = "af";
    public static final String USER_BIO = "bio";
    public static final String USER_BIO_WRITE = "user[bio]";
    public static final String USER_CONTRIBUTION_INFO = "cnt";
    public static final String USER_CONTRIBUTION_POINT = "pnt";
    public static final String USER_COUNT_CURRENT = "cc";
    public static final String USER_COUNT_UPGRADE = "uc";
    public static final String USER_DOB = "dob";
    public static final String USER_DOB_WRITE = "user[dob]";
    public static final String USER_EMAIL = "eml";
    public static final String USER_EMAIL_VERIFIED = "emv";
    public static final String USER_FULLNAME = "fln";
    public static final String USER_FULLNAME_WRITE = "user[full_name]";
    public static final String USER_GENDER = "gnd";
    public static final String USER_GENDER_WRITE = "user[gender]";
    public static final String USER_ID = "id";
    public static final String USER_IMAGE_UPLOAD_KEY = "iuk";
    public static final String USER_LOCATION = "loc";
    public static final String USER_LOCATION_WRITE = "user[location]";
    public static final String USER_MEMBERSHIP_AGE = "mma";
    public static final String USER_PHOTO = "pht";
    public static final String USER_PHOTO_WRITE = "user[photo][keys][]";
    public static final String USER_POSITION_CURRENT = "cp";
    public static final String USER_POST_COUNT = "psc";
    public static final String USER_RANK = "rnk";
    public static final String USER_RANK_ELDER_INFO = "ael";
    public static final String USER_RANK_INFO = "ldg";
    public static final String USER_RANK_MASTER_INFO = "ams";
    public static final String USER_SHARE_ONOFF = "so";
    public static final String USER_SHARE_SETTINGS = "ss";
    public static final String USER_TWITTER_SCREEN_NAME = "ts";
    public static final String USER_UNREAD_CONVERSATION_COUNT = "ucc";
    public static final String USER_USERNAME = "usn";
    public static final String USER_USERNAME_WRITE = "user[username]";
    public static final String USER_VIEW_COUNT = "vc";
    /**
     * Both VOTE_ keys share the "vote[...]" object name, and the tip id key adds the "[]" suffix
     * noted at COMMON_EXPAND.
     */
    public static final String VOTE_ORIENTATION_WRITE = "vote[orientation]";
    public static final String VOTE_TIP_IDS_WRITE = "vote[tip_ids][]";

}
