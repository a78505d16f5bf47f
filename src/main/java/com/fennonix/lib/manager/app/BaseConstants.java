/*
 * Gathers the app's shared constants as static finals in one class and nested holder classes:
 * storage paths, preference file names and keys, log tags, intent extra keys, broadcast actions,
 * message and TCP request codes, HTTP status codes, network types, app status codes, and HTTP,
 * image and sharing settings. The path constants build on one another. SDCARD_ROOT is read from
 * external storage when the class initializes, APP_DIR appends the app folder to it, and the cache
 * and temp directories append further folders. Every field is final and holds a primitive or a
 * string, so none of it is mutable state.
 */
package com.fennonix.lib.manager.app;

import android.os.Environment;

public class BaseConstants {
   // =======================File==================================
    public static final String SDCARD_ROOT = Environment.getExternalStorageDirectory() .getPath();
    /**
     * Starts and ends with a slash, so it joins directly onto SDCARD_ROOT, which ends without a
     * separator.
     */
    public static final String APP_DIR_NO_SDCARD = "/eguo/eke/";
    /**
     * This value depends on a runtime call, so it is not a compile-time constant and is fixed once
     * the class first initializes. The folder names below each end in a slash, so joining them
     * yields valid paths. For example, CACHE_ROOT_DIR resolves to SDCARD_ROOT +
     * "/eguo/eke/cache/".
     */
    public static final String APP_DIR = SDCARD_ROOT + APP_DIR_NO_SDCARD;
    public static final String CACHE_ROOT_FOLDER = "cache/";
    public static final String IMAGE_CACHE_FOLDER = "picture/";
    public static final String CACHE_RESOURCE_FOLDER = "resource/";
    public static final String CACHE_CAMERA_FOLDER = "camera/";
    public static final String TEMP_FOLDER = "temp/";
    /**
     * Resolves to SDCARD_ROOT + "/eguo/eke/picture/temp/", which lies beside the cache root rather
     * than under it.
     */
    public static final String APP_PICTURE_TEMP_DIR = APP_DIR + IMAGE_CACHE_FOLDER
            + TEMP_FOLDER;
    public static final String CACHE_ROOT_DIR = APP_DIR + CACHE_ROOT_FOLDER;
    /**
     * Resolves to SDCARD_ROOT + "/eguo/eke/cache/camera/". The resource directory below follows
     * the same pattern and ends in "cache/resource/".
     */
    public static final String CAMERA_CACHE_DIR = CACHE_ROOT_DIR + CACHE_CAMERA_FOLDER;
    public static final String CACHE_RESOURCE_DIR = CACHE_ROOT_DIR + CACHE_RESOURCE_FOLDER;
    public static final String JPEG_FILE_PREFIX = "IMG_";
    public static final String JPEG_FILE_SUFFIX = ".jpg";
    // =========================SharedKeys==================================
    public static final String MAIN_SHARED_FILE_NAME = "store_preference_file";
    public static final String REMOTE_SHARED_FILE_NAME = "remote_shared_file";
    public static final String PUSH_TOKEN_ID = "push_token_id";

    public static final String EMPTY_STRING = "";
    public static final String DEFAULT_CHARSET_NAME = "UTF-8";
    public static final String HTTP_HEADER_STR = "http://";
    // ======================== log tags ===============================
    public static class LogTags {
        public static final String DB = "fennonix-db";
        public static final String IM = "fennonix-im";
    }
    // ======================== extra keys ==============================
    public static class ExtraKeys {
        public static final String REQUEST_ID_KEY = "base_http_request_id";
        public static final String CONTENT = "content";
        public static final String TYPE = "type";
        public static final String INDEX = "index";
    }
    // ==========================Intent actions==========================
    public static class BroadCastActions {
        /**
         * Senders and receivers must use these strings exactly. Most share the
         * com.fennonix.lib.action prefix.
         */
        public static final String IM_NEW_MESSAGE_ACTION ="com.fennonix.lib.action.IM_NEW_MESSAGE";
        public static final String HTTP_NEW_MESSAGE_ACTION ="com.fennonix.lib.action.HTTP_NEW_MESSAGE";
        public static final String REQUEST_REMOTE_SERVICE_ACTION = "com.fennonix.lib.action.REQUEST_REMOTE_SERVICE";
        public static final String IM_BE_KICK_OFF_ACTION = "com.fennonix.lib.action.IM_BE_KICK_OFF_MESSAGE";
        public static final String TOKEN_EXPIRED = "com.fennonix.lib.action.TOKEN_EXPIRED";
        public static final String IM_NEW_MESSAGE_HANDLE_ACTION = "com.fennonix.lib.action.IM_NEW_HANDLE_MESSAGE";
        /**
         * This action uses a different prefix from the other actions, so prefix-based matching on
         * com.fennonix.lib would not catch it.
         */
        public static final String ACTION_SERVICE_DOWN_LINE = "com.fennonix.guide.service_DOWN_LINE";


        public static final String IM_WATCH_DOG = "com.fennonix.lib.manager.IM_WATCH_DOG";
    }
    // ============================ shared keys ======================
    public static class SharedKeys {
        public static final String CURRENT_USER_INFO = "current_user_info";
        public static final String IMAGE_UPLOAD_TOKEN = "image_token";
        public static final String AUDIO_UPLOAD_TOKEN = "audio_token";
        public static final String APP_UPDATE_RELEASE_NOTE = "app_update_release_note";
        public static final String IS_AUTO_LOGIN = "is_auto_login";
        public static final String IS_USER_TERMINATED = "is_user_terminated";
        public static final String SERVICE_INFO_KEY = "service_info_key";
        public static final String LAST_TOKEN_UPDATE = "last_token_update";
    }
    // ======================= Message fields ========================
    public static class MessageType {
        /**
         * The codes 1 to 8 are distinct. The service-bound group (1 to 3) and the client-bound
         * group (4 to 6) each have a general code followed by HTTP and TCP variants.
         */
        public static final int MSG_TO_SERVICE = 1;
        public static final int MSG_TO_SERVICE_HTTP = 2;
        public static final int MSG_TO_SERVICE_TCP = 3;
        public static final int MSG_TO_CLIENT = 4;
        public static final int MSG_TO_CLIENT_HTTP = 5;
        public static final int MSG_TO_CLIENT_TCP = 6;
        public static final int MSG_CLIENT_READY = 7;
        public static final int MSG_TO_INTER_NOTIFY = 8;
    }
    public static class MessageFieldName {
        public static final String TYPE = "type";
        public static final String DATA = "data";
        public static final String EXTRA = "extra";
    }
    public static class MessageFieldValue {
        /**
         * These values overlap numerically with MessageType codes 1 and 2, so a bare int does not
         * say which set it belongs to.
         */
        public static final int C_HTTP = 1;
        public static final int C_TCP = 2;
    }

    public static class HttpResponseStatus {
        //请求参数返回码
        public static final int S_TOKEN_EXPIRED = 401;
        /**
         * Mixes standard HTTP codes (401, 403, 404, 502) with app-defined ones. Success here is 0,
         * not 200, and the app-defined failures sit at 1 and from 600 up.
         */
        public static final int S_OK = 0;
        public static final int S_FAIL = 1;
        public static final int S_FORBIDDEN = 403;
        public static final int S_NOT_FOUND = 404;
        public static final int S_SERVER_REBOOT = 502;
        /**
         * Sits at 1000, above the 600–900 block the other app-defined errors use.
         */
        public static final int EMPTY_RESPONSE_ERROR = 1000;
        public static final int S_DATA_PARSE_ERROR = 600;
        public static final int S_NETWORK_ERROR = 700;
        public static final int S_SERVER_ERROR = 800;
        public static final int S_UNKNOWN_ERROR = 900;
        public static final int S_URL_ERROR = 801;

    }

    public static class NetworkType {
        public static final int TYPE_2G = 1;
        public static final int TYPE_3G = 2;
        public static final int TYPE_WIFI = 3;
    }

    public static final int FAKE_NOTIFICATION_ID = 1024;

    /**
     * The seven request codes, 1 to 7, are all distinct.
     */
    public static class TcpRequestType {
        public static final int INIT_CONN = 1;
        public static final int CLOSE_CONN = 2;
        public static final int RECONNECT_CONN = 3;
        public static final int CHECK_IM_STATUS = 4;
        public static final int NOTIFY_RESTART = 5;
        public static final int SEND_MSG = 6;
        public static final int STOP_SERVICE_NO_RESTART = 7;
    }

    public static class AppStatusConstants {
        public static final String KEY_HOME_ACTION = "key_home_action";
        // normal back to home
        public static final int ACTION_BACK_TO_HOME = 6;
        public static final int ACTION_KICK_OUT = 10;
        public static final int ACTION_RESTART_APP = 9;
        public static final int STATUS_FORCE_KILLED = -1;
        /**
         * STATUS_NORMAL and STATUS_LOGOUT are both 2, so they cannot be told apart by value, and a
         * switch cannot list both as cases.
         */
        public static final int STATUS_NORMAL = 2;
        public static final int STATUS_KICK_OUT = 1;
        public static final int STATUS_LOGOUT = 2;
        public static final int STATUS_OFFLINE = 3;
        public static final int STATUS_ONLINE = 4;
    }

    /**
     * Http request config
     *
     */
    public static class HttpConfig {

        public static final int TIME_OUT = 10000;
        public static final float NO_RETRY_MULTI = 1.0f;
        public static final float DEFAULT_RETRY_MULTI = 2.0f;
        /**
         * MAX_RETRY_COUNT pairs with the two multipliers above; NO_RETRY_MULTI at 1.0 leaves a
         * scaled value unchanged.
         */
        public static final int MAX_RETRY_COUNT = 1;
        /**
         * Starts with a slash, unlike the folder constants at the top, which end with one.
         */
        public static final String DEFAULT_HTTP_DISK_DIR = "/http_cache";
        /**
         * 25 × 1024 × 1024 = 26,214,400 bytes.
         */
        public static final int DEFAULT_HTTP_DISK_USAGE = 25 * 1024 * 1024;
    }

    /**
     * ImageLoaderConfig
     *
     */
    public static class ImageConfig {
        /**
         * 50 × 1024 × 1024 = 52,428,800 bytes, twice the HTTP disk cache size.
         */
        public static final int DEFAULT_DISK_USAGE = 50 * 1024 * 1024;
    }

    /** ShareSDK 第三方合作平台配置 */
    public static class ShareSdkConfigs{
        public static final String WX_COMPANY_SCHEMA = "wx_company_schema";
        public static final String WX_COMPANY_WECHATWORKCORPID = "wx_company_id";
        public static final String WX_COMPANY_AGENTID = "wx_company_agentId"; // AgentId
    }
}
