/*
 * Loads the SDK's per-game configuration, first from a JSON string cached in preferences and then
 * from the server, and exposes its values through getters. init stores the context, app id and
 * callback, parses the cached copy without reporting, may report success at once when the cached
 * app id matches, and then always requests fresh config; both paths end in parse. parse fills a
 * ConfigBean, an InitInfo and several string fields, copies the app id into Launcher and
 * third-party keys into preferences, and caches the raw response. The isUpdate flag decides
 * whether a parse reports to the ConfigCallback.
 */
package com.lordalia.stvgamesdk.plugin.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.bean.ConfigBean;
import com.lordalia.stvgamesdk.plugin.cloud.dialog.InitInfo;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 封装config.dat类型的配置文件管理类
 */
public class DatConfigManager {
    /**
     * Preference key holding the last response that parsed without throwing; getFromLocal reads it
     * back on the next init.
     */
    private static final String DAT_CONFIG = "dat_config";

    /**
     * 是否使用 插桩 逻辑
     */
    public static final boolean USE_INSTRUMENTATION = true;
    /**
     * 是否使用 XY 进入按钮 的 业务逻辑
     */
    public static final boolean USE_XY_ENTERBTN = false;

    /**
     * Keeps "cp" until a parsed response carries config_env.
     */
    private String configEnv = "cp";
    private String pkgName;

    /**
     * Both hold the yts_params strings; the "0" defaults make isYtsFunctionOpen true and
     * isIgnoreKeyEvent false until a response overrides them.
     */
    private String cancelCloudGameTimeLimit = "0";
    private String ignoreKeyEvent = "0";

    @SuppressLint("StaticFieldLeak")
    private static DatConfigManager instance;
    private String mAppId;
    private ConfigCallback mConfigCallback;
    private Context mContext;
    private ConfigBean mConfigBean;
    /**
     * When true, parse calls neither onSuccess nor onFailed; init sets it before each parse, so a
     * reply that only refreshes a matching cache is parsed quietly.
     */
    private boolean isUpdate;
    /**
     * Rebuilt on every parse, so a response without config_param or app_id leaves those parts of
     * it unset.
     */
    private InitInfo initInfo;

    private String gameType;

    /**
     * Creates the shared instance on first call; every later call returns the same object with its
     * state, including the Context kept by init.
     */
    public static DatConfigManager getInstance() {
        if (instance == null) {
            instance = new DatConfigManager();
        }
        return instance;
    }

    /**
     * Precondition: appId must not be null, as equals is called on it. The server request is sent
     * on every call, whatever the cache held.
     */
    public void init(Context context, String appId, ConfigCallback configCallback) {
        this.mConfigCallback = configCallback;
        this.mAppId = appId;
        this.mContext = context;

        // The cached copy is parsed with isUpdate set, so this parse reports nothing; the check
        // below decides whether it counts.
        isUpdate = true;
        getFromLocal();

        // Example: the cache holds realAppid 1006 and init gets "1006", so success is reported now
        // and the server reply only refreshes data; with "2001" the cache is not trusted and the
        // server reply reports instead.
        if (mConfigBean != null) {
            String strAppId = String.valueOf(mConfigBean.getRealAppid());
            if (appId.equals(strAppId)) {
                callback();
                isUpdate = true;
            } else {
                isUpdate = false;
            }
            getFromServer(appId);
        } else {
            isUpdate = false;
            getFromServer(appId);
        }
    }

     private void getFromLocal(){
        // An absent cache yields "", which parse treats as nothing to do apart from resetting
        // initInfo.
        String config = PreferenceUitl.getInstance(mContext).getString(DAT_CONFIG, "");
        parse(config);
     }

    /**
     * 配置从服务器获取
     * @param appId 游戏id
     */
    private void getFromServer(String appId) {
        Map<String, String> params = new HashMap<>();
        params.put("appId", appId);
        params.put("channel", Launcher.mChannel);
        // onError reports onFailed without checking isUpdate, so it also runs after a cached
        // success; a response goes to parse, which reports according to isUpdate.
        Api.configParams(params, new JsonCallback<String>() {
            @Override
            public void onError(Exception e) {
                LOG.e("sjy", "config params has exception = " + e.getMessage());
                if (mConfigCallback != null){
                    mConfigCallback.onFailed();
                }
            }

            @Override
            public void onResponse(String response) {
                Log.i("getConfigParams", "response:" + response);
                parse(response);
            }
        });
    }

    /**
     * 解析获取到的config信息
     */
    private void parse(String response) {
        try {
            initInfo = new InitInfo();
            // An empty string skips parsing, saving and reporting, so an empty server reply
            // triggers neither callback.
            if (!TextUtils.isEmpty(response)) {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.has("config_param")) {
                    String config_param = jsonObject.getString("config_param");
                    mConfigBean = com.lordalia.stvgamesdk.plugin.framework.utils.GsonUtil.getInstance()
                            .json2Model(config_param, ConfigBean.class);
                    initInfo.setConfig_param(mConfigBean);
                }

                // These run after config_param is read so they store keys from the new bean; if
                // the response lacks config_param they store the previous bean's keys.
                saveBuglylAppKey();
                saveTalkingdataAppId();
                saveAppUmengAppKey();

                if (jsonObject.has("online_param")) {
                    String online_param = jsonObject.getString("online_param");
                    OnlineConfigHelper.getInstance().init(online_param);
                }
                if (jsonObject.has("config_env")) {
                    configEnv = jsonObject.getString("config_env");
                }
                if (jsonObject.has("app_id")) {
                    int app_id = jsonObject.getInt("app_id");
                    if (mConfigBean != null) {
                        mConfigBean.setRealAppid(app_id);
                    }
                    // mAppId must be set before getAppName runs two lines below, because that
                    // method reads it.
                    mAppId = String.valueOf(app_id);
                    Launcher.mAppId = app_id;
                    Launcher.mAppName = getAppName();
                    initInfo.setApp_id(String.valueOf(app_id));
                }
                if (jsonObject.has("pkg_name")) {
                    pkgName = jsonObject.getString("pkg_name");
                    initInfo.setPkg_name(pkgName);
                }
                if (jsonObject.has("yts_params")) {
                    JSONObject yt = jsonObject.getJSONObject("yts_params");
                    if (yt.has("cancelCloudGameTimeLimit")) {
                        cancelCloudGameTimeLimit = yt.getString("cancelCloudGameTimeLimit");
                    }
                    if (yt.has("ignoreKeyEvent")) {
                        ignoreKeyEvent = yt.getString("ignoreKeyEvent");
                    }
                }

                if (jsonObject.has("base_param")) {
                    JSONObject base_param = jsonObject.getJSONObject("base_param");
                    if (base_param.has("type")) {
                        gameType = base_param.getString("type");
                    }
                }
                //保存本地
                PreferenceUitl.getInstance(mContext).saveString(DAT_CONFIG,response);
                // The cache write just above is reached only after every key parsed without
                // throwing, and reporting comes last so the callback sees every field already
                // updated.
                if (!isUpdate) {
                    callback();
                }
            }
        } catch (Exception e) {
            // Any exception ends parsing, and the response is not saved. Fields set before the
            // failing key keep their new values; onFailed runs unless success was already reported.
            e.printStackTrace();
            if (!isUpdate && mConfigCallback != null) {
                mConfigCallback.onFailed();
            }
        }
    }

    /**
     * Returns the InitInfo from the latest parse, or null before init has run.
     */
    public InitInfo getInitInfo(){
        LOG.i("sjy","打印 init info 信息 = " + initInfo);
        return initInfo;
    }

    public String getPkgName(){
        return this.pkgName;
    }

    /**
     * The Bundle passed to onSuccess is always empty; results are read through the getters.
     */
    private void callback() {
        if (mConfigCallback != null) {
            Bundle bundle = new Bundle();
            mConfigCallback.onSuccess(bundle);
        }
    }

    /**
     * 获取qq的app id
     *
     * @return String qq app id
     */
    public String getQqAppId() {
        String qqAppId = "";
        if (mConfigBean != null) {
            qqAppId = mConfigBean.getQqAppId();
        }
        return qqAppId;
    }

    public String getQQPayChannel() {
        return mConfigBean != null ? mConfigBean.getQqAppPayChannelId() : "";
    }

    /**
     * 获取wx app id
     *
     * @return String wx app id
     */
    public String getWxAppId() {
        String wxAppId = "";
        if (mConfigBean != null) {
            wxAppId = mConfigBean.getWxAppId();
        }
        return wxAppId;
    }

    public String getWxPayChannel() {
        return mConfigBean != null ? mConfigBean.getWechatAppPayChannelId() : "";
    }

    /**
     * Maps the app id "1006" to a fixed pay id; any other id, including null, passes through
     * unchanged.
     */
    public String getXYPayAppid() {
        return "1006".equals(mAppId) ? "APP00001030" : mAppId;
    }

    /**
     * Falls back to Launcher.mAppId when no id is held, then maps: "1006" gives "HLW", "2001"
     * gives "2001".
     */
    public String getAppName() {
        String returnAppid;
        if (mAppId == null) {
            returnAppid = String.valueOf(Launcher.mAppId);
        } else {
            returnAppid = mAppId;
        }
        return "1006".equals(returnAppid) ? "HLW" : returnAppid;
    }

    public boolean isYtsFunctionOpen() {

        // True when the flag is "0" or empty; any other value, such as "1", turns it off.
        return "0".equals(cancelCloudGameTimeLimit) || "".equals(cancelCloudGameTimeLimit);
    }

    public boolean isIgnoreKeyEvent() {
        return "1".equals(ignoreKeyEvent);
    }

    public boolean ishidePayWithoutLogin() {
        // True only when base_param.type equals the literal type string; a null or empty gameType
        // gives false.
        return !TextUtils.isEmpty(gameType) && ("单机").equals(gameType);
    }

    public boolean isUserInstrumentation() {
        return USE_INSTRUMENTATION;
    }

    public boolean isUseXYEnterbtn() {
        return USE_XY_ENTERBTN;
    }

    public String getConfigEnv() {
        return configEnv;
    }

    public String getServicePhoneNumber(){
        return mConfigBean != null ? mConfigBean.getGameCustomerTel() : "";
    }

    public String getServiceQQ(){
        return mConfigBean != null ? mConfigBean.getCustomQq() : "";
    }

    public String getServiceQQQr(){
        return mConfigBean != null ? mConfigBean.getCustomQqQr() : "";
    }

    public String getServiceQQKey(){
        return mConfigBean != null ? mConfigBean.getCustomQqKey() : "";
    }

    /**
     * This and the two methods below copy third-party keys from the bean into preferences under
     * fixed names; nothing is written while no bean has been parsed.
     */
    private void saveBuglylAppKey(){
        if(mConfigBean != null){
            PreferenceUitl.getInstance(mContext).saveString("BuglylAppKey",mConfigBean.getBuglyAppKey());
        }

    }



    private void saveTalkingdataAppId(){
        if(mConfigBean != null){
            PreferenceUitl.getInstance(mContext).saveString("TalkingdataAppId",mConfigBean.getTalkingDataAppId());
        }
    }

    private void saveAppUmengAppKey(){
        if(mConfigBean != null){
            PreferenceUitl.getInstance(mContext).saveString("UmengAppKey",mConfigBean.getUmengAppKey());
        }
    }


    /**
     * Receives the outcome of init; see isUpdate for when each method is called.
     */
    public interface ConfigCallback {
        /**
         * 获取配置文件成功
         */
        void onSuccess(Bundle bundle);

        /**
         * 获取配置文件失败
         */
        void onFailed();

    }
}
