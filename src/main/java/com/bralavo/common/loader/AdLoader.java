/*
 * Builds and sends an ad request for one placement and reports the outcome to a LoadCallback.
 * Callers set the optional filter fields through the setters, then call load. load assembles a
 * parameter map from those fields, the app credentials and previously served ad ids, wraps it in
 * an AdRequest and starts it with a RequestListener. The isLoading flag blocks a second load while
 * one is in flight; a listener outcome or a caught throwable clears it. Credentials come from
 * RequestParams test values or the SdkManager singleton and are fixed at construction.
 */
package com.bralavo.common.loader;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.bralavo.common.model.AdRecord;
import com.bralavo.common.model.AdResponse;
import com.bralavo.common.net.AdRequest;
import com.bralavo.common.net.RequestListener;
import com.bralavo.common.util.LogUtil;
import com.bralavo.common.util.SecurityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;

public class AdLoader {
    public static final String TAG = AdLoader.class.getSimpleName();

    protected Context context;
    protected String placementId;
    /**
     * True from the start of load until the default listener reports success, failure or cancel,
     * or until load catches a throwable. While it is true, load returns at once.
     */
    protected boolean isLoading;
    /**
     * This is the listener passed to AdRequest.start. If one was injected with setLoadListener,
     * initListener keeps it, and the default listener that forwards to callback is never built.
     */
    protected RequestListener loadListener;
    protected boolean isTest;
    protected String appKey;
    protected String appSecret;

    /**
     * Optional request filters. buildParams copies each one into the map, some only when positive
     * or non-empty.
     */
    private int category;
    private int requestNum;
    private int nativeNum;
    private String pageSize;
    private String removeAds;
    private String insAds;
    private String vbid;
    private int offset;
    private int onlyIm;
    private String adsId;
    private String format;
    private String power;
    private String scenario;
    public void setCategory(int category) {
        this.category = category;
    }

    public void setRequestNum(int requestNum) {
        this.requestNum = requestNum;
    }

    public void setNativeNum(int nativeNum) {
        this.nativeNum = nativeNum;
    }

    public void setRemoveAds(String removeAds) {
        this.removeAds = removeAds;
    }

    public void setVbid(String vbid) {
        this.vbid = vbid;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setOnlyIm(int onlyIm) {
        this.onlyIm = onlyIm;
    }

    public void setAdsId(String adsId) {
        this.adsId = adsId;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public void setScenario(String scenario) {
        this.scenario = scenario;
    }

    public String getScenario() {
        return this.scenario;
    }

    /**
     * Set from RequestParams.TYPE_DEFAULT at construction and not reassigned in this class.
     */
    private int strategyType;

    /**
     * Receives the final outcome. onFailure gets the request's message, "result is null" or
     * "request is cancel".
     */
    public interface LoadCallback {
        void onSuccess(AdResponse adList);
        void onFailure(String error);
    }

    protected LoadCallback callback;

    /**
     * Credentials are read once here, so later changes in SdkManager do not alter this loader's
     * appid or code. When isTest is true, the RequestParams test pair is used instead.
     */
    public AdLoader(Context context, String placementId, boolean isTest) {
        this.context = context;
        this.placementId = placementId;
        this.isLoading = false;
        this.isTest = isTest;
        if (isTest) {
            this.appKey = RequestParams.TEST_APP_KEY;
            this.appSecret = RequestParams.TEST_APP_SECRET;
        } else {
            this.appKey = SdkManager.getInstance().getAppKey();
            this.appSecret = SdkManager.getInstance().getAppSecret();
        }
        this.strategyType = RequestParams.TYPE_DEFAULT;
    }

    /**
     * Builds the request map, with key names from RequestParams. The return count, native count,
     * offset and format entries are always put, so a zero count or a null format is still sent.
     * The other optional fields are added only when positive or non-empty.
     */
    private Map<String, Object> buildParams(boolean isRefresh) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(RequestParams.APP_ID_KEY, appKey);
        map.put(RequestParams.PLACEMENT_ID_KEY, placementId);
        // The hash covers appKey followed by appSecret, so the code changes whenever either
        // credential changes.
        map.put(RequestParams.CODE_KEY, SecurityUtil.hash(appKey + appSecret));

        if (category > 0) {
            map.put(RequestParams.AD_CATEGORY_KEY, String.valueOf(category));
        }

        map.put(RequestParams.RETURN_NUM_KEY, requestNum);
        map.put(RequestParams.NATIVE_NUM_KEY, nativeNum);

        if (strategyType > 0) {
            map.put(RequestParams.NOTICE_TYPE_KEY, String.valueOf(strategyType));
        }

        if (!TextUtils.isEmpty(pageSize)) {
            map.put(RequestParams.PAGE_SIZE_KEY, pageSize);
        }
        if(!TextUtils.isEmpty(removeAds)){
            map.put(RequestParams.REMOVE_ADS_KEY, removeAds);
        }
        if(!TextUtils.isEmpty(vbid)){
            map.put(RequestParams.VBID_KEY, vbid);
        }

        map.put(RequestParams.OFFSET_KEY, offset);
        if(onlyIm > 0){
            map.put(RequestParams.ONLY_IM_KEY, onlyIm);
        }

        if(!TextUtils.isEmpty(adsId)){
            map.put(RequestParams.ADS_ID_KEY, adsId);
        }
        map.put(RequestParams.FORMAT_KEY,format);

        if(!TextUtils.isEmpty(power)){
            map.put(RequestParams.POWER_KEY,power);
        }

        if(!TextUtils.isEmpty(scenario)){
            map.put(RequestParams.SCENARIO_KEY,scenario);
        }
        // ins_ads comes from the first available source: insAds if non-empty, then the ids
        // SdkManager holds, then ids parsed from AdRecordStore records under the app key's record
        // key. Each fallback is sent as JSON array text such as [101,205]. If every source is
        // empty, the key is omitted.
        if (!TextUtils.isEmpty(insAds)) {
                map.put(RequestParams.INS_ADS_KEY, insAds);
        } else {
            // Without an explicit list, use the ids held by the SDK, then the stored records
            JSONArray jsonArray = new JSONArray();
            List<Long> list = SdkManager.getInstance().getInsAdIds();
            if(list != null && list.size() > 0){
                for(Long adId:list){
                    jsonArray.put(adId.longValue());
                }
            }
            if(jsonArray != null && jsonArray.length() > 0){
                map.put(RequestParams.INS_ADS_KEY, jsonArray.toString());
            }else {
                // This lookup uses SdkManager's current context and app key, not this loader's
                // fields.
                String valueKey = AdRecordStore.getInstance(SdkManager.getInstance().getContext()).getRecordKey(SdkManager.getInstance().getAppKey());
                if (!TextUtils.isEmpty(valueKey)) {
                    JSONArray array = new JSONArray();
                    List<Long> adIds = parseAdIds(AdRecordStore.getInstance(SdkManager.getInstance().getContext()).getRecords(valueKey));

                    if (adIds != null && adIds.size() > 0) {
                        for (Long adId : adIds) {
                            array.put(adId.longValue());
                        }
                    }
                    if (array != null && array.length() > 0) {
                        map.put(RequestParams.INS_ADS_KEY, array.toString());

                    }
                }
            }
        }


        // req_type is 1 for a refresh load and 2 otherwise.
        map.put(RequestParams.REQ_TYPE_KEY, isRefresh ? 1 : 2);

        return map;
    }

    /**
     * Turns stored records into numeric ids in iteration order, dropping duplicates and ids that
     * do not parse as long. For example, records "12", "12", "x" give [12] and print one stack
     * trace. Returns null for a null or empty set, or if iteration throws; buildParams treats null
     * as no ids.
     */
    private List<Long> parseAdIds(CopyOnWriteArraySet<AdRecord> array) {
        try {

            if (array != null && array.size() > 0) {
                Iterator<AdRecord> iterator = array.iterator();
                List<Long> adIds = new ArrayList<Long>();
                while (iterator.hasNext()) {
                    AdRecord record = iterator.next();

                    try {
                        Long id = Long.parseLong(record.getId());
                        if (!adIds.contains(id)) {
                            adIds.add(id);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                }
                return adIds;
            }
        } catch (Throwable e) {
        }

        return null;
    }


    protected void setLoadListener(RequestListener loadListener){
        this.loadListener = loadListener;
    }

    public void setCallback(LoadCallback callback) {
        this.callback = callback;
    }

    /**
     * Builds the default listener only if none was injected. Each outcome clears isLoading before
     * notifying callback, so the callback can start a new load.
     */
    private void initListener() {
        if (loadListener == null) {
            loadListener = new RequestListener() {
                @Override
                public void onStart(int requestId) {
                }
                @Override
                public void onSuccess(int requestId, Object extraInfo) {
                    LogUtil.debug(TAG, "onLoadFinish");
                    isLoading = false;
                    AdResponse adList = (AdResponse) extraInfo;
                    if (adList != null) {
                        LogUtil.debug(TAG, "result != null");
                        if (callback != null) {
                            callback.onSuccess(adList);
                        }

                    } else {
                        if (callback != null) {
                            callback.onFailure("result is null");
                        }
                    }
                }
                @Override
                public void onFailure(int requestId, String msg) {
                    isLoading = false;
                    if (callback != null) {
                        callback.onFailure(msg);
                    }
                }
                @Override
                public void onCancel(int requestId) {
                    isLoading = false;
                    if (callback != null) {
                        callback.onFailure("request is cancel");
                    }
                }
            };
        }
    }


    /**
     * isRefresh selects req_type. If a load is already running, the call is ignored and callback
     * is not notified.
     */
    public void load(boolean isRefresh) {
        if (isLoading) {
            LogUtil.debug(TAG, "isLoading = true return");
            return;
        }

        // The flag is set before building the request. Each catch below clears it again, because
        // no listener will fire after a throw.
        isLoading = true;
        try {
            AdRequest request = new AdRequest(buildParams(isRefresh));
            // Must run before start, which receives loadListener.
            initListener();
            // Formats 280 and 282 switch the request to type 2
            if(!TextUtils.isEmpty(format) &&  (format.equalsIgnoreCase(String.valueOf(RequestParams.CODE_280)) || format.equalsIgnoreCase(String.valueOf(RequestParams.CODE_282))) ){

                request.setRequestType(2);
            }
            // The last argument is 1 off the main thread and 2 on it.
            request.start(0, loadListener, !isMainThread() ? 1 : 2);
        } catch(Exception e){
            isLoading = false;
        }catch (OutOfMemoryError e) {
            System.gc();
            isLoading = false;
        }catch(Error e){
            isLoading = false;
        }
    }

    /**
     * Looper.myLooper() returns null on a thread without a looper, which counts as not the main
     * thread.
     */
    private boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

}
