/*
 * Shared request constants and mutable static settings used by the loader. They cover the
 * parameter names that AdLoader.buildParams puts in its map, the format codes that switch the
 * request type, test credentials, the default strategy type, event names, URL macros and storage
 * paths. ENCODED_E, TEST_APP_KEY and TEST_APP_SECRET run their decoders when this class loads; the
 * nested classes run theirs on first use. Many fields are non-final statics, so any code can
 * reassign them and change what later requests send.
 */
package com.bralavo.common.loader;

import android.os.Environment;

import com.bralavo.common.util.CodecUtil;
import com.bralavo.common.util.SecurityUtil;

public class RequestParams {
    /**
     * Holds the same text as SdkConfig.sdkVersionHeader, so the two must be changed together to
     * stay in step.
     */
    public static final String SDK_VERSION = "MP_2.5.4";
    public static final String STRATEGY_SUFFIX = "_strategy";
    public static final String SETTINGS_SUFFIX = "_settings";
    public static final String PLACE_STRATEGY_SUFFIX = "_place_strategy";
    public static final String DOWNLOAD_EVENT = "openapi_download";
    public static final String INSTALL_EVENT = "openapi_install";
    public static final String GAID_MACRO = "{gaid}";
    public static final String ANDROID_ID_MACRO = "{android_id}";
    public static final String ANDROID_ID_MD5_MACRO = "{android_id_md5_upper}";
    public static final int FORMAT_U = 1;
    public static final int FORMAT_T = 2;
    public static final int FORMAT_S = 3;
    public static final int FORMAT_R = 4;
    public static final int FORMAT_Q = 9;
    public static final int FORMAT_P = 1;
    public static final boolean ENABLE_LOG = false;
    public static final int MAX_RETRY = 7;
    /**
     * 5 days × 24 h × 3600 s × 1000 ms = 432,000,000 ms.
     */
    public static final long FIVE_DAYS_MS = 432000000L;
    public static final boolean ENABLE_CACHE = true;
    public static final int CODE_2 = 2;
    public static final int CODE_99 = 99;
    public static final int CODE_3 = 3;
    public static final int CODE_42 = 42;
    public static final int INTERSTITIAL_TEMPLATE = 279;
    public static final int CODE_1B = 1;
    public static final int CODE_2C = 2;
    public static final String CODE_6 = "6";
    public static final int CODE_2D = 2;
    public static final int CODE_1E = 1;

    /**
     * AdLoader.load compares format, ignoring case, with the text of CODE_280 and CODE_282 and
     * sets request type 2 for either.
     */
    public static final int CODE_280 = 280;

    public static final int CODE_282 = 282;

    public static final String STATUS_KEY = "status";
    public static final int DEFAULT_STATE = 1;

    public static final String APP_KEY_PARAM = "appkey";
    public static final String APP_ID_PARAM = "appid";
    /**
     * Mutable, process-wide counter; this class only initialises it to zero.
     */
    public static int failureCount = 0;
    public static final String ENCODED_E = SecurityUtil.decode("");

    /**
     * Initialised on first access to this nested class, separately from the outer class.
     */
    public static class EncodedStrings {
        public static final String encodedA = SecurityUtil.decode("");
        public static final String encodedB = SecurityUtil.decode("");
        public static final String encodedC = SecurityUtil.decode("");
        public static final String encodedD = SecurityUtil.decode("");
        public static final String encodedE = SecurityUtil.decode("");
        public static final String encodedF = SecurityUtil.decode("");
        public static final String encodedG = SecurityUtil.decode("");
    }

    public static class CommandKeys {
        public static final String encodedB = CodecUtil.decode("");
        public static final String encodedC = CodecUtil.decode("");
        public static final String encodedD = CodecUtil.decode("");
        public static final String encodedE = CodecUtil.decode("");
        public static final String encodedF = CodecUtil.decode("");
        public static final String encodedI = CodecUtil.decode("");
        public static final String encodedJ = CodecUtil.decode("");
        public static final String encodedK = CodecUtil.decode("");
        public static final String encodedL = CodecUtil.decode("");
        public static final String encodedM = SecurityUtil.decode("");
        public static final String encodedN = SecurityUtil.decode("");

        public static final String COMMAND_KEY = "CMD";
        public static final int TYPE_DOWNLOAD = 1;
        public static final int TYPE_INSTALL = 2;
    }

    /**
     * AdLoader uses these in place of SdkManager's credentials when constructed with isTest true.
     * They are non-final, so a reassignment affects only loaders built afterwards.
     */
    public static String TEST_APP_KEY = SecurityUtil.decode("");
    public static String TEST_APP_SECRET = SecurityUtil.decode("");

    /**
     * AdLoader starts strategyType at TYPE_DEFAULT. buildParams sends noticetype only when that
     * value is above zero, so TYPE_NONE would leave it out.
     */
    public static int TYPE_DEFAULT = 1;
    public static int TYPE_NONE = 0;

    public static class StoragePaths {
        /**
         * Resolved once, when StoragePaths is first used. DOWNLOAD_DIR is the external storage
         * root followed by /.mp800/download/.
         */
        public static final String EXTERNAL_STORAGE_DIR = Environment.getExternalStorageDirectory().toString();
        public static final String SDK_DIR = StoragePaths.EXTERNAL_STORAGE_DIR + "/.mp800/";
        public static final String DOWNLOAD_DIR = StoragePaths.SDK_DIR + "download/";
    }

    /**
     * Parameter names for the map built by AdLoader.buildParams. Values are sent under these exact
     * keys, so changing one changes the key the server receives.
     */
    public static String APP_ID_KEY = "appid";
    public static String LFQ_KEY = "lfq";
    public static String PLACEMENT_ID_KEY = "placement_id";
    public static String CODE_KEY = "code";
    public static String AD_CATEGORY_KEY = "ad_cat";
    public static String RETURN_NUM_KEY = "r_num";
    public static String NATIVE_NUM_KEY = "n_num";
    public static String NOTICE_TYPE_KEY = "noticetype";
    public static String PAGE_SIZE_KEY = "p_size";
    public static String REMOVE_ADS_KEY = "removeads";
    public static String INS_ADS_KEY = "ins_ads";
    public static String VBID_KEY = "vbid";
    public static String OFFSET_KEY = "offset";
    public static String ONLY_IM_KEY = "only_im";
    public static String ADS_ID_KEY = "ads_id";
    public static String FORMAT_KEY = "fomat";
    public static String POWER_KEY = "power";
    public static String REQ_TYPE_KEY = "req_type";
    public static String SCENARIO_KEY = "scenario";
    public static String STATUS_FIELD = "status";
    public static String DATA_KEY = "data";

    public static String PLACEHOLDER_V = "";
    public static String PLACEHOLDER_W = "";

}
