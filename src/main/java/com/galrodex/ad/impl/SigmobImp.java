/*
 * Connects the game's IDodAD calls to the WindMill ad SDK. It plays rewarded and interstitial ads
 * and reports every outcome to a Unity object as JSON. Init starts the SDK once the ad app id and
 * DodAppId are known. PrepareGameLoadAd then preloads up to three rewarded and three interstitial
 * placements into fixed slots. ShowVideoAD plays a ready slot that matches the requested ids and
 * otherwise falls back to loadAd, which loads a fresh rewarded ad and shows it. All SDK callbacks
 * share mutable flags and the static RewardParam, so what each callback reports depends on which
 * call ran last. Rewards and interstitial closes also send a server notification through
 * ADRewardedUrlRequest.
 */
package com.galrodex.ad.impl;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.galrodex.ad.IDodAD;
import com.galrodex.platform.PlatformConfig;
import com.galrodex.platform.PlatformInterface;
import com.galrodex.utilities.DodBaseContext;
import com.galrodex.utilities.DodRequest;
import com.galrodex.utilities.RequestCallback;
import com.windmill.sdk.WMAdConfig;
import com.windmill.sdk.WMCustomController;
import com.windmill.sdk.WindMillAd;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.base.AutoAdLoadListener;
import com.windmill.sdk.interstitial.WMInterstitialAd;
import com.windmill.sdk.interstitial.WMInterstitialAdListener;
import com.windmill.sdk.interstitial.WMInterstitialAdRequest;
import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.reward.WMRewardAd;
import com.windmill.sdk.reward.WMRewardAdListener;
import com.windmill.sdk.reward.WMRewardAdRequest;
import com.windmill.sdk.reward.WMRewardInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xh.ad.XHADMethod;

/**
 * One instance serves one activity, and Init must run first because every other method uses
 * mContext and every message goes to mCallbackGoName. Slot fields suffixed 1 to 3 belong to
 * PrepareGameLoadAd. windRewardedVideoAd belongs to the loadAd fallback.
 */
public class SigmobImp implements IDodAD {

    private static final String TAG = "SigmobImp";
    /**
     * Set by Init. It is the context for every ad object and show call, and for the runOnUiThread
     * in ShowVideoAD.
     */
    private Activity mContext;
    /**
     * Rewarded ad built by the loadAd fallback. Its listener shows it as soon as it finishes
     * loading.
     */
    private WMRewardAd windRewardedVideoAd;
    /**
     * Rewarded slots for the entries at index 0, 1 and 2 of the id list given to
     * PrepareGameLoadAd, in that order.
     */
    private WMRewardAd windRewardedVideoAd1;
    private WMRewardAd windRewardedVideoAd2;
    private WMRewardAd windRewardedVideoAd3;
    private WMInterstitialAd mInterstitialAd;
    /**
     * Interstitial slots for index 0, 1 and 2 of the interstitial id list. Unlike the rewarded
     * slots, they are reused while their placement id stays the same.
     */
    private WMInterstitialAd mInterstitialAd1;
    private WMInterstitialAd  mInterstitialAd2;
    private WMInterstitialAd  mInterstitialAd3;
    /**
     * True while the loadAd fallback is the latest load path, so any load error reports
     * HaveLoadedAdError instead of PrepareLoadedAdError. ShowVideoAD and PrepareGameLoadAd set it
     * back to false.
     */
    private boolean isNeedLoadAd = false;
    /**
     * Read in Init from the DodSdkCfg key adAppId. Init stops before starting the SDK when it is
     * empty.
     */
    private  String adAppID;
    /**
     * Extra of the latest ShowVideoAD or loadAd request. It goes into the extra option of ad
     * requests built afterwards and into the reward parameter of the server notification.
     */
    private  String Extra = "";
    /**
     * Stays true unless a reward arrived since the last close. Reward callbacks clear it, and
     * close callbacks report it and then set it back to true for the next ad.
     */
    private boolean isMidWayCloseAd = true;
    /**
     * While true, NotifyGame adds isInterstitialAD True to every message. Interstitial closes set
     * it; ShowVideoAD and reward callbacks clear it.
     */
    private  boolean isInterstitialAD = false;
    /**
     * Ids exactly as PrepareGameLoadAd received them. ShowVideoAD uses an id's index to pick its
     * slot, and ids after the third are kept here but get no ad object.
     */
    private  List<String> rewardPrimeRitList;
    private  List<String> interstitialList;
    /**
     * eCPM strings taken from the ready caches, filled only when ShowVideoAD has to choose between
     * a ready rewarded and a ready interstitial ad.
     */
    private  String rewardECPMValue;
    private  String interstitialECPMValue;
    private String userID = "";
    private HashMap option;
    /**
     * Base URL read from urlConfig.json in the assets. While it is empty, ADRewardedUrlRequest
     * sends nothing.
     */
    private  String adHostUrl = "";
    /**
     * DodAppId from the app metadata. Init requires it, and the server notification sends it as
     * appid.
     */
    private  String dodAppID = "";
    /**
     * Name of the Unity object that receives every NotifyGame message through OnMessage.
     */
    private String mCallbackGoName;
    /**
     * Static, so it is shared by all instances. It holds the param of the latest ShowVideoAD, is
     * echoed as msg of the success message, and is cleared by NotifyGame right after a success is
     * sent.
     */
    private static String RewardParam = "";
    /**
     * Taken from the manifest metadata key haveXHAD. When true, each play start is also passed to
     * XHADMethod.onGameAdMaster.
     */
    private boolean m_haveXHAD = false;
    /**
     * Values sent as ret. -1 is a load error after the fallback, -2 a fallback setup failure, -3 a
     * play error, -4 a preload load error, -5 a play start, -6 a close, -7 a load report. 0 means
     * a reward was granted or an interstitial closed.
     */
    private static final int HaveLoadedAdError = -1;
    private static final int BuildAdSlotInfoErr = -2;
    private static final int PlayVideoError = -3;
    private static final int PrepareLoadedAdError = -4;
    private static final int PlayVideoAdSuccess = 0;
    private static final int PlayVideoAdStart = -5;
    private static final int PlayVideoAdClickClose = -6;
    private static final int AdRequest = -7;

    @Override
    public void Init(Activity activity, String callbackGoName) {
        // Both are stored before anything is posted, because the posted block and every later
        // method read them.
        mContext = activity;
        mCallbackGoName = callbackGoName;

        // Configuration is read on the UI thread, so the fields filled here keep their initial
        // values until this block has run.
        mContext.runOnUiThread(() -> {
            adAppID = PlatformInterface.GetDodSdkCfg("adAppId");
            // Comes back empty when urlConfig.json is missing or lacks ReleaseHostUrl. Init goes
            // on either way; only the server notification is affected.
            adHostUrl = getAdHostUrl(mContext);
            try {
                // If the package lookup throws, haveXHAD stays false and dodAppID keeps its empty
                // initial value, so the dodAppID check below ends Init.
                ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
                // Bundle.getBoolean returns false for a missing key, so the XHAD hook stays off
                // unless the manifest turns it on.
                m_haveXHAD = appInfo.metaData.getBoolean("haveXHAD");
                Bundle meta = PlatformConfig.GetMetaData();
                dodAppID = PlatformInterface.readMetaString(meta, "DodAppId");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();

            }
            // Either missing id ends Init here, so startWithAppId is never reached for this
            // instance; each case only logs.
            if (TextUtils.isEmpty(adAppID)) {
                Log.d(TAG, "配置錯誤，广告ID不能为空");
                return;
            }
            if (TextUtils.isEmpty(dodAppID)) {
                Log.d(TAG, "配置錯誤，dodAppID不能为空");
                return;
            }
            // This already runs on the UI thread, so runOnUiThread executes the inner block at
            // once instead of queueing it.
            mContext.runOnUiThread(() -> {
                WindMillAd.sharedAds().setAdult(true);
                WindMillAd.sharedAds().setPersonalizedAdvertisingOn(true);
                WindMillAd.sharedAds().setDebugEnable(false);
                WindMillAd.sharedAds().startWithAppId(mContext, adAppID,
                        new WMAdConfig.Builder().customController(new WMCustomController() {
                            @Override
                            public boolean isCanUseAppList() {
                                return false;
                            }

                            @Override
                            public boolean isCanUsePhoneState() {
                                return false;
                            }

                            @Override
                            public String getDevImei() {
                                return "";
                            }
                        }).build());
            });
        });

    }

    @Override
    public void ShowVideoAD(String param) {
        Log.d(TAG, "ShowVideoAD: " + param);
        // A show request starts out in the preload state with a rewarded result; loadAd switches
        // isNeedLoadAd back on if nothing is ready.
        isNeedLoadAd = false;
        isInterstitialAD = false;
        // Saved before the UI-thread post, so the success message of whichever ad ends up playing
        // carries this request's param.
        RewardParam = param;
        mContext.runOnUiThread(() -> {
            // Both id lists from PrepareGameLoadAd become JSON arrays, so each index can be paired
            // with its slot below.
            JSONArray InterstitialCodeIds = new JSONArray(interstitialList);
            JSONArray RewardCodeIds = new JSONArray(rewardPrimeRitList);
            try {
                // CodeId and Extra are both required. If either is missing, getString throws, the
                // catch below logs it, and neither an ad nor loadAd runs.
                JSONObject jsonObject = new JSONObject(param);
                String RewardCodeId = jsonObject.getString("CodeId");
                Extra = jsonObject.getString("Extra");
                // InterstitialCodeId is optional. Without it, the interstitial search below can
                // only match a list entry that is itself empty.
                String InterstitialCodeId = "";
                if(jsonObject.has("InterstitialCodeId")){
                    InterstitialCodeId = jsonObject.getString("InterstitialCodeId");
                }
                // A rewarded slot is used only if the requested id sits at index 0, 1 or 2 and
                // that slot reports ready. Example: list ["a","b","a"] with CodeId "a" checks
                // windRewardedVideoAd1 and windRewardedVideoAd3. The third slot wins if both are
                // ready, and the first if only it is.
                WMRewardAd rewardAd = null;
                //激励广告
                for (int j = 0; j < RewardCodeIds.length(); j++) {
                    String RewardCodeId_every = RewardCodeIds.getString(j);
                    if (RewardCodeId.equals(RewardCodeId_every) && j == 0) {
                        if (windRewardedVideoAd1 != null && windRewardedVideoAd1.isReady()) {
                            rewardAd = windRewardedVideoAd1;
                        }
                    } else if (RewardCodeId.equals(RewardCodeId_every) && j == 1) {
                        if (windRewardedVideoAd2 != null && windRewardedVideoAd2.isReady()) {
                            rewardAd = windRewardedVideoAd2;
                        }
                    } else if (RewardCodeId.equals(RewardCodeId_every) && j == 2) {
                        if (windRewardedVideoAd3 != null && windRewardedVideoAd3.isReady()) {
                            rewardAd = windRewardedVideoAd3;
                        }
                    }
                }
                // The same index-to-slot match for interstitials: index 0 checks mInterstitialAd1,
                // index 1 checks mInterstitialAd2, index 2 checks mInterstitialAd3. A later ready
                // match replaces an earlier one.
                WMInterstitialAd interstitialAd = null;
                //插屏广告
                for (int i = 0; i < InterstitialCodeIds.length(); i++) {
                    String InterstitialCodeId_every = InterstitialCodeIds.getString(i);
                    if (InterstitialCodeId.equals(InterstitialCodeId_every) && i == 0) {
                        if (mInterstitialAd1 != null && mInterstitialAd1.isReady()) {
                            interstitialAd = mInterstitialAd1;
                        }
                    } else if (InterstitialCodeId.equals(InterstitialCodeId_every) && i == 1) {
                        if (mInterstitialAd2 != null && mInterstitialAd2.isReady()) {
                            interstitialAd = mInterstitialAd2;
                        }
                    } else if (InterstitialCodeId.equals(InterstitialCodeId_every) && i == 2) {
                        if (mInterstitialAd3 != null && mInterstitialAd3.isReady()) {
                            interstitialAd = mInterstitialAd3;
                        }
                    }
                }
                // With both kinds ready, the higher eCPM wins and a tie goes to the rewarded ad,
                // e.g. reward "120" vs interstitial "95" shows the reward. An eCPM may have
                // decimals, and a missing one counts as 0.
                if (interstitialAd != null && rewardAd != null) {
                    // The cache list is turned into text and read back by geteCPM, which takes the
                    // first eCPM field it finds. Malformed text or a non-numeric eCPM throws, and
                    // the outer catch then drops this show.
                    String rewardECPM = rewardAd.checkValidAdCaches().toString();
                    rewardECPMValue = geteCPM(rewardECPM);
                    String interstitialECPM = interstitialAd.checkValidAdCaches().toString();
                    interstitialECPMValue = geteCPM(interstitialECPM);
                    double Reward = TextUtils.isEmpty(rewardECPMValue) ? 0 : Double.parseDouble(rewardECPMValue);
                    double Interstitial = TextUtils.isEmpty(interstitialECPMValue) ? 0 : Double.parseDouble(interstitialECPMValue);
                    if (Reward >= Interstitial) {
                        rewardAd.show(mContext, option);
                    } else {
                        interstitialAd.show(mContext, option);
                    }
                } else if (interstitialAd != null) {
                    interstitialAd.show(mContext, option);
                } else if (rewardAd != null) {
                    rewardAd.show(mContext, option);
                } else {
                    // Nothing matched and ready, so loadAd builds, loads and then shows a rewarded
                    // ad for CodeId. No interstitial is tried on this path.
                    loadAd(param);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

    }

    /**
     * Fallback for ShowVideoAD. Any previously set windRewardedVideoAd is destroyed and replaced
     * here.
     */
    private void loadAd(String param) {
        Log.d(TAG, "param: " + param);
        // Marks this as a fallback load so a load error reports HaveLoadedAdError. The next
        // ShowVideoAD or PrepareGameLoadAd clears it again.
        isNeedLoadAd = true;
        Log.d(TAG, "点击了播放广告，但是广告ready没准备好，重新加载");
        try {
            JSONObject jsonObject = new JSONObject(param);
            // Only CodeId is required here. Extra keeps its previous value when the key is absent.
            String CodeId = jsonObject.getString("CodeId");
            if (jsonObject.has("Extra")) {
                Extra = jsonObject.getString("Extra");
            }
            userID = PlatformInterface.getSdkUin();
            // Role data is captured now, and the play-start hook of this ad keeps using this
            // snapshot even if the role changes later.
            JSONObject roleInfo = new JSONObject();
            roleInfo.put("user_id", userID);
            roleInfo.put("role_id", PlatformInterface.getRoleID());
            roleInfo.put("role_name", PlatformInterface.getRoleName());
            roleInfo.put("role_level", PlatformInterface.getLevel());
            roleInfo.put("server_id", PlatformInterface.getAreaID());
            roleInfo.put("server_name", PlatformInterface.getAreaName());
            // Request options hold server, role and Extra as they are when the request is built.
            Map<String, Object> options = new HashMap<>();
            options.put("server_id", PlatformInterface.getAreaID());
            options.put("role_id", PlatformInterface.getRoleID());
            options.put("extra", Extra);
            // A fresh ad object is built on every fallback and replaces the previous one.
            if (windRewardedVideoAd != null) {
                windRewardedVideoAd.destroy();
            }
            // The request ties the placement CodeId to the current uin and these options.
            windRewardedVideoAd = new WMRewardAd(mContext, new WMRewardAdRequest(CodeId, userID, options));
            // Auto-load results are reported with requestType 2 and outcome 0 on success, or 1 on
            // failure together with the SDK error code and message.
            windRewardedVideoAd.setAutoLoadListener(new AutoAdLoadListener() {
                @Override
                public void onAutoAdLoadSuccess(String s) {
                    Log.d(TAG, "------onAutoAdLoadSuccess------" + s);
                    adRequestReportToDGA(2,0,"","");
                }

                @Override
                public void onAutoAdLoadFail(WindMillError windMillError, String s) {
                    Log.d(TAG, "------onAutoAdLoadFail------" + windMillError.toString());
                    adRequestReportToDGA(2,1,String.valueOf(windMillError.getErrorCode()),windMillError.getMessage());
                }
            });
            windRewardedVideoAd.setRewardedAdListener(new WMRewardAdListener() {

                @Override
                public void onVideoAdLoadSuccess(String s) {
                    Log.d(TAG, "------onVideoAdLoadSuccess------" + s);
                    // Fallback loads report requestType 1. On success the ad is shown immediately
                    // with an empty options map, with no second ShowVideoAD needed.
                    adRequestReportToDGA(1,0,"","");
                    // The field is read when the callback fires, so after a newer loadAd it refers
                    // to the newer object, not the one that just loaded.
                    if (windRewardedVideoAd != null && windRewardedVideoAd.isReady()) {
                        HashMap<String, String> options = new HashMap<>();
                        windRewardedVideoAd.show(mContext, options);
                    }
                }

                @Override
                public void onVideoAdPlayEnd(AdInfo adInfo) {
                    Log.d(TAG, "------onVideoAdPlayEnd------" + adInfo.getPlacementId());
                }

                @Override
                public void onVideoAdPlayStart(AdInfo adInfo) {
                    Log.d(TAG, "------onVideoAdPlayStart------" + adInfo.getPlacementId());
                    // A play start sends PlayVideoAdStart with the eCPM string from AdInfo as
                    // adEcmp.
                    adShowReportToDGA(adInfo.geteCPM());
                    if(m_haveXHAD) {
                        // onGameAdMaster receives the roleInfo snapshot and the text form of
                        // AdInfo.
                        XHADMethod.getInstance().onGameAdMaster(mContext, roleInfo.toString(),adInfo.toString());
                    }
                }

                @Override
                public void onVideoAdClicked(AdInfo adInfo) {
                    Log.d(TAG, "------onVideoAdClicked------" + adInfo.getPlacementId());
                }

                @Override
                public void onVideoAdClosed(AdInfo adInfo) {
                    Log.d(TAG, "------onVideoAdClosed------" + adInfo.getPlacementId());
                    // Reports endName 1 for a close without a reward and 0 after a reward, then
                    // resets the flag for the next ad.
                    adCloseReportToDGA(isMidWayCloseAd);
                    isMidWayCloseAd = true;
                }

                @Override
                public void onVideoRewarded(AdInfo adInfo, WMRewardInfo wmRewardInfo) {
                    Log.d(TAG, "------onVideoRewarded------" + wmRewardInfo.toString() + ":" + adInfo.getPlacementId());
                    // Cleared before the close callback fires, so the close report shows a
                    // finished view. isInterstitialAD is cleared so the success message is not
                    // flagged as interstitial.
                    isMidWayCloseAd = false;
                    isInterstitialAD = false;
                    String trans_id = wmRewardInfo.getTrans_id();
                    String placement = adInfo.getPlacementId();
                    String network = String.valueOf(adInfo.getNetworkId());
                    // The server gets the SDK transaction id first. The game then gets
                    // PlayVideoAdSuccess with RewardParam, which NotifyGame clears after sending.
                    ADRewardedUrlRequest(trans_id,placement,network);

                    NotifyGame(PlayVideoAdSuccess, RewardParam);
                }

                @Override
                public void onVideoAdLoadError(WindMillError windMillError, String placementId) {
                    Log.d(TAG, "------onVideoAdLoadError------" + windMillError.toString() + ":" + placementId);

                    adRequestReportToDGA(1,1,String.valueOf(windMillError.getErrorCode()),windMillError.getMessage());
                    // The code depends on the latest load path rather than on this ad: -1 after a
                    // fallback, -4 after a preload.
                    if (isNeedLoadAd) {
                        NotifyGame(HaveLoadedAdError, windMillError.toString());
                    } else {
                        NotifyGame(PrepareLoadedAdError, windMillError.toString());
                    }
                }

                @Override
                public void onVideoAdPlayError(WindMillError windMillError, String placementId) {
                    Log.d(TAG, "------onVideoAdPlayError------" + windMillError.toString() + ":" + placementId);
                    // Play errors always send PlayVideoError, whatever the load path was.
                    NotifyGame(PlayVideoError, windMillError.toString());
                }
            });
            // Starts the load; everything that follows happens in the listeners registered above.
            windRewardedVideoAd.loadAd();

        } catch (Exception e) {
            // Any exception while building the request, such as a missing CodeId, becomes
            // BuildAdSlotInfoErr with a fixed message instead of the exception text.
            NotifyGame(BuildAdSlotInfoErr, "广告播放失败，请稍后重试");
        }
    }

    //发送广告请求到dga
    private void adRequestReportToDGA(int requestType, int requestOutcome,String errorCode,String errorMsg) {
        // Sends {requestType, requestOutcome, errorCode, errorMsg} as the msg of an AdRequest (-7)
        // message. Call sites pass requestType 0 for preload loads, 1 for the fallback load and 2
        // for auto-loads. Outcome 0 comes with an empty code and message, outcome 1 with the SDK's
        // values.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("requestType", requestType);
            jsonObject.put("requestOutcome", requestOutcome);
            jsonObject.put("errorCode", errorCode);
            jsonObject.put("errorMsg", errorMsg);
            NotifyGame(AdRequest, jsonObject.toString());
        } catch (JSONException e) {
            // A JSONException is rethrown unchecked into the SDK callback that called this method.
            throw new RuntimeException(e);
        }
    }

    //广告关闭奖励结果到dga
    private void adCloseReportToDGA(boolean midWay) {
        Log.d(TAG, "adCloseReportToDGA: " + midWay);
        JSONObject jsonObject = new JSONObject();
        try {
            // endName is 1 for a close before any reward and 0 otherwise. For example, reward then
            // close sends {"endName":0} under ret -6.
            if (midWay) {
                jsonObject.put("endName", 1);
            } else {
                jsonObject.put("endName", 0);
            }
            NotifyGame(PlayVideoAdClickClose, jsonObject.toString());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    //广告内容展示结果到dga
    private void adShowReportToDGA(String eCPM) {
        JSONObject jsonObject = new JSONObject();
        try {
            // adEcmp carries the eCPM string exactly as AdInfo returns it, sent under
            // PlayVideoAdStart (-5).
            jsonObject.put("adEcmp", eCPM);
            NotifyGame(PlayVideoAdStart, jsonObject.toString());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }


    @Override
    public void PrepareGameLoadAd(String rewardAdParams, String interstitialParams) {
        // Loads started from here count as preloads, so their load errors report
        // PrepareLoadedAdError unless a later loadAd sets the flag first.
        isNeedLoadAd = false;
        Log.d(TAG, "激励广告位: " + rewardAdParams + ",插屏广告位: " + interstitialParams);
        try {
            userID = PlatformInterface.getSdkUin();
            // One roleInfo snapshot is shared by every listener built during this call, both
            // rewarded and interstitial.
            JSONObject roleInfo = new JSONObject();
            roleInfo.put("user_id", userID);
            roleInfo.put("role_id", PlatformInterface.getRoleID());
            roleInfo.put("role_name", PlatformInterface.getRoleName());
            roleInfo.put("role_level", PlatformInterface.getLevel());
            roleInfo.put("server_id", PlatformInterface.getAreaID());
            roleInfo.put("server_name", PlatformInterface.getAreaName());
            Log.d(TAG, "ud : " + userID);
            // An empty rewardAdParams leaves both the rewarded list and the rewarded slots as they
            // were.
            if (!TextUtils.isEmpty(rewardAdParams)) {
                JSONArray jsonArray = new JSONArray(rewardAdParams);
                // The list is replaced, not merged, so ShowVideoAD matches ids only against the
                // order given in this call.
                this.rewardPrimeRitList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    String CodeId = jsonArray.getString(i);
                    this.rewardPrimeRitList.add(jsonArray.getString(i));
                    // Each request gets its own options map with the current server, role and
                    // Extra, where Extra is whatever the last show request set.
                    Map<String, Object> options = new HashMap<>();
                    options.put("server_id", PlatformInterface.getAreaID());
                    options.put("role_id", PlatformInterface.getRoleID());
                    options.put("extra", Extra);
                    // Index 0 goes to windRewardedVideoAd1. Any previous object there is destroyed
                    // before the new one takes the field, so a ready ad already cached in that
                    // slot is lost.
                    if (i == 0) {
                        if (windRewardedVideoAd1 != null) {
                            windRewardedVideoAd1.destroy();
                        }
                        windRewardedVideoAd1 = new WMRewardAd(mContext, new WMRewardAdRequest(CodeId, userID, options));
                        windRewardedVideoAd1.setAutoLoadListener(new AutoAdLoadListener() {
                            @Override
                            public void onAutoAdLoadSuccess(String s) {
                                Log.d(TAG, "------onAutoAdLoadSuccess1------" + s);
                                adRequestReportToDGA(2,0,"","");
                            }

                            @Override
                            public void onAutoAdLoadFail(WindMillError windMillError, String s) {
                                Log.d(TAG, "------onAutoAdLoadFail1------" + windMillError.toString());
                                adRequestReportToDGA(2,1,String.valueOf(windMillError.getErrorCode()),windMillError.getMessage());
                            }
                        });
                        windRewardedVideoAd1.setRewardedAdListener(new WMRewardAdListener() {

                            @Override
                            public void onVideoAdLoadSuccess(String s) {
                                Log.d(TAG, "------onVideoAdLoadSuccess1------" + s);
                                // Preload results use requestType 0. Nothing is shown until
                                // ShowVideoAD picks this slot.
                                adRequestReportToDGA(0,0,"","");
                            }

                            @Override
                            public void onVideoAdPlayEnd(AdInfo adInfo) {
                                Log.d(TAG, "------onVideoAdPlayEnd1------" + adInfo.getPlacementId());
                            }

                            @Override
                            public void onVideoAdPlayStart(AdInfo adInfo) {
                                Log.d(TAG, "------onVideoAdPlayStart1------" + adInfo.getPlacementId());
                                // The play-start hook uses the roleInfo from the PrepareGameLoadAd
                                // call that built this listener, not from when the ad plays.
                                adShowReportToDGA(adInfo.geteCPM());
                                if(m_haveXHAD) {
                                    XHADMethod.getInstance().onGameAdMaster(mContext, roleInfo.toString(),adInfo.toString());
                                }
                            }

                            @Override
                            public void onVideoAdClicked(AdInfo adInfo) {
                                Log.d(TAG, "------onVideoAdClicked1------" + adInfo.getPlacementId());
                            }

                            @Override
                            public void onVideoAdClosed(AdInfo adInfo) {
                                Log.d(TAG, "------onVideoAdClosed1------" + adInfo.getPlacementId());
                                adCloseReportToDGA(isMidWayCloseAd);
                                isMidWayCloseAd = true;
                            }

                            @Override
                            public void onVideoRewarded(AdInfo adInfo, WMRewardInfo wmRewardInfo) {
                                Log.d(TAG, "------onVideoRewarded1------" + wmRewardInfo.toString() + ":" + adInfo.getPlacementId());
                                // Reward handling matches the fallback listener: clear the
                                // interstitial mark, mark a full view, notify the server, then
                                // report success.
                                isInterstitialAD = false;
                                isMidWayCloseAd = false;
                                String trans_id = wmRewardInfo.getTrans_id();
                                String placement = adInfo.getPlacementId();
                                String network = String.valueOf(adInfo.getNetworkId());
                                ADRewardedUrlRequest(trans_id,placement,network);
                                NotifyGame(PlayVideoAdSuccess, RewardParam);
                            }

                            @Override
                            public void onVideoAdLoadError(WindMillError windMillError, String placementId) {
                                Log.d(TAG, "------onVideoAdLoadError1------" + windMillError.toString() + ":" + placementId);
                                adRequestReportToDGA(0,1,String.valueOf(windMillError.getErrorCode()),windMillError.getMessage());
                                if (isNeedLoadAd) {
                                    NotifyGame(HaveLoadedAdError, windMillError.toString());
                                } else {
                                    NotifyGame(PrepareLoadedAdError, windMillError.toString());
                                }
                            }

                            @Override
                            public void onVideoAdPlayError(WindMillError windMillError, String placementId) {
                                Log.d(TAG, "------onVideoAdPlayError1------" + windMillError.toString() + ":" + placementId);
                                NotifyGame(PlayVideoError, windMillError.toString());
                            }
                        });
                        // The preload starts here, and ShowVideoAD uses this slot only once
                        // isReady returns true.
                        windRewardedVideoAd1.loadAd();
                    } else if (i == 1) {
                        if (windRewardedVideoAd2 != null) {
                            windRewardedVideoAd2.destroy();
                        }
                        // The second list entry gets the same construction and listeners as the
                        // first, with log tags ending in 2.
                        windRewardedVideoAd2 = new WMRewardAd(mContext, new WMRewardAdRequest(CodeId, userID, options));
                        windRewardedVideoAd2.setAutoLoadListener(new AutoAdLoadListener() {
                            @Override
                            public void onAutoAdLoadSuccess(String s) {
                                Log.d(TAG, "------onAutoAdLoadSuccess2------" + s);
                                adRequestReportToDGA(2,0,"","");
                            }

                            @Override
                            public void onAutoAdLoadFail(WindMillError windMillError, String s) {
                                Log.d(TAG, "------onAutoAdLoadFail2------" + windMillError.toString());
                                adRequestReportToDGA(2,1,String.valueOf(windMillError.getErrorCode()),windMillError.getMessage());
                            }
                        });
                        windRewardedVideoAd2.setRewardedAdListener(new WMRewardAdListener() {

                            @Override
                            public void onVideoAdLoadSuccess(String s) {
                                Log.d(TAG, "------onVideoAdLoadSuccess2------" + s);
                                adRequestReportToDGA(0,0,"","");
                            }

                            @Override
                            public void onVideoAdPlayEnd(AdInfo adInfo) {
                                Log.d(TAG, "------onVideoAdPlayEnd2------" + adInfo.getPlacementId());
                            }

                            @Override
                            public void onVideoAdPlayStart(AdInfo adInfo) {
                                Log.d(TAG, "------onVideoAdPlayStart2------" + adInfo.getPlacementId());
                                adShowReportToDGA(adInfo.geteCPM());
                                if(m_haveXHAD) {
                                    XHADMethod.getInstance().onGameAdMaster(mContext, roleInfo.toString(),adInfo.toString());
                                }
                            }

                            @Override
                            public void onVideoAdClicked(AdInfo adInfo) {
                                Log.d(TAG, "------onVideoAdClicked2------" + adInfo.getPlacementId());
                            }

                            @Override
                            public void onVideoAdClosed(AdInfo adInfo) {
                                Log.d(TAG, "------onVideoAdClosed2------" + adInfo.getPlacementId());
                                adCloseReportToDGA(isMidWayCloseAd);
                                isMidWayCloseAd = true;
                            }

                            @Override
                            public void onVideoRewarded(AdInfo adInfo, WMRewardInfo wmRewardInfo) {
                                Log.d(TAG, "------onVideoRewarded2------" + wmRewardInfo.toString() + ":" + adInfo.getPlacementId());
                                isInterstitialAD = false;
                                isMidWayCloseAd = false;
                                String trans_id = wmRewardInfo.getTrans_id();
                                String placement = adInfo.getPlacementId();
                                String network = String.valueOf(adInfo.getNetworkId());
                                ADRewardedUrlRequest(trans_id,placement,network);
                                NotifyGame(PlayVideoAdSuccess, RewardParam);
                            }

                            @Override
                            public void onVideoAdLoadError(WindMillError windMillError, String placementId) {
                                Log.d(TAG, "------onVideoAdLoadError2------" + windMillError.toString() + ":" + placementId);
                                adRequestReportToDGA(0,1,String.valueOf(windMillError.getErrorCode()),windMillError.getMessage());
                                // A preload that fails after ShowVideoAD has fallen back to loadAd
                                // also reports -1, because the flag reflects the latest load path.
                                if (isNeedLoadAd) {
                                    NotifyGame(HaveLoadedAdError, windMillError.toString());
                                } else {
                                    NotifyGame(PrepareLoadedAdError, windMillError.toString());
                                }
                            }

                            @Override
                            public void onVideoAdPlayError(WindMillError windMillError, String placementId) {
                                Log.d(TAG, "------onVideoAdPlayError2------" + windMillError.toString() + ":" + placementId);
                                NotifyGame(PlayVideoError, windMillError.toString());
                            }
                        });
                        windRewardedVideoAd2.loadAd();
                    } else if (i == 2) {
                        if (windRewardedVideoAd3 != null) {
                            windRewardedVideoAd3.destroy();
                        }
                        // Third and last rewarded slot. A fourth id in the list is stored in
                        // rewardPrimeRitList but gets no ad object.
                        windRewardedVideoAd3 = new WMRewardAd(mContext, new WMRewardAdRequest(CodeId, userID, options));
                        windRewardedVideoAd3.setAutoLoadListener(new AutoAdLoadListener() {
                            @Override
                            public void onAutoAdLoadSuccess(String s) {
                                Log.d(TAG, "------windRewardedVideoAd3------" + s);
                                adRequestReportToDGA(2,0,"","");
                            }

                            @Override
                            public void onAutoAdLoadFail(WindMillError windMillError, String s) {
                                Log.d(TAG, "------windRewardedVideoAd3------" + windMillError.toString());
                                adRequestReportToDGA(2,1,String.valueOf(windMillError.getErrorCode()),windMillError.getMessage());
                            }
                        });
                        windRewardedVideoAd3.setRewardedAdListener(new WMRewardAdListener() {

                            @Override
                            public void onVideoAdLoadSuccess(String s) {
                                Log.d(TAG, "------onVideoAdLoadSuccess3------" + s);
                                adRequestReportToDGA(0,0,"","");
                            }

                            @Override
                            public void onVideoAdPlayEnd(AdInfo adInfo) {
                                Log.d(TAG, "------onVideoAdPlayEnd3------" + adInfo.getPlacementId());
                            }

                            @Override
                            public void onVideoAdPlayStart(AdInfo adInfo) {
                                Log.d(TAG, "------onVideoAdPlayStart3------" + adInfo.getPlacementId());
                                adShowReportToDGA(adInfo.geteCPM());
                                if(m_haveXHAD) {
                                    XHADMethod.getInstance().onGameAdMaster(mContext, roleInfo.toString(),adInfo.toString());
                                }
                            }

                            @Override
                            public void onVideoAdClicked(AdInfo adInfo) {
                                Log.d(TAG, "------onVideoAdClicked3------" + adInfo.getPlacementId());
                            }

                            @Override
                            public void onVideoAdClosed(AdInfo adInfo) {
                                Log.d(TAG, "------onVideoAdClosed3------" + adInfo.getPlacementId());
                                adCloseReportToDGA(isMidWayCloseAd);
                                isMidWayCloseAd = true;

                            }

                            @Override
                            public void onVideoRewarded(AdInfo adInfo, WMRewardInfo wmRewardInfo) {
                                Log.d(TAG, "------onVideoRewarded3------" + wmRewardInfo.toString() + ":" + adInfo.getPlacementId());
                                isInterstitialAD = false;
                                isMidWayCloseAd = false;
                                String trans_id = wmRewardInfo.getTrans_id();
                                String placement = adInfo.getPlacementId();
                                String network = String.valueOf(adInfo.getNetworkId());
                                ADRewardedUrlRequest(trans_id,placement,network);
                                NotifyGame(PlayVideoAdSuccess, RewardParam);
                            }

                            @Override
                            public void onVideoAdLoadError(WindMillError windMillError, String placementId) {
                                Log.d(TAG, "------onVideoAdLoadError3------" + windMillError.toString() + ":" + placementId);
                                adRequestReportToDGA(0,1,String.valueOf(windMillError.getErrorCode()),windMillError.getMessage());
                                if (isNeedLoadAd) {
                                    NotifyGame(HaveLoadedAdError, windMillError.toString());
                                } else {
                                    NotifyGame(PrepareLoadedAdError, windMillError.toString());
                                }
                            }

                            @Override
                            public void onVideoAdPlayError(WindMillError windMillError, String placementId) {
                                Log.d(TAG, "------onVideoAdPlayError3------" + windMillError.toString() + ":" + placementId);
                                NotifyGame(PlayVideoError, windMillError.toString());
                            }
                        });
                        windRewardedVideoAd3.loadAd();

                    }

                }
            }
            // An empty interstitialParams leaves the interstitial list and slots unchanged.
            if (!TextUtils.isEmpty(interstitialParams)) {
                JSONArray interstitial = new JSONArray(interstitialParams);
                this.interstitialList = new ArrayList<>();
                for (int i = 0; i < interstitial.length(); i++) {
                    String CodeId = interstitial.getString(i);
                    this.interstitialList.add(interstitial.getString(i));
                    Map<String, Object> options = new HashMap<>();
                    options.put("server_id", PlatformInterface.getAreaID());
                    options.put("role_id", PlatformInterface.getRoleID());
                    options.put("extra", Extra);
                    if (i == 0) {
                        // Interstitial objects are created once per slot and then reused while
                        // the id at that index stays the same; a different id gets a new object.
                        // Rewarded slots, by contrast, are rebuilt on every call.
                        if (mInterstitialAd1 == null || !CodeId.equals(mInterstitialAd1.getPlacementId())) {
                            if (mInterstitialAd1 != null) {
                                mInterstitialAd1.destroy();
                            }
                            // The request, and with it the options snapshot, is built only here. A
                            // reused object keeps the server, role and Extra from when it was
                            // created.
                            mInterstitialAd1 = new WMInterstitialAd(mContext, new WMInterstitialAdRequest(CodeId, userID, options));
                        }
                        // Listeners are replaced on every call even when the object is reused, so
                        // they use this call's roleInfo.
                        mInterstitialAd1.setAutoLoadListener(new AutoAdLoadListener() {
                            @Override
                            public void onAutoAdLoadSuccess(String s) {
                                Log.d(TAG, "------onAutoAdLoadSuccess1------" + s);
                                adRequestReportToDGA(2,0,"","");
                            }

                            @Override
                            public void onAutoAdLoadFail(WindMillError windMillError, String s) {
                                Log.d(TAG, "------onAutoAdLoadFail------" + windMillError.toString());
                                adRequestReportToDGA(2,1,String.valueOf(windMillError.getErrorCode()),windMillError.getMessage());
                            }
                        });

                        mInterstitialAd1.setInterstitialAdListener(new WMInterstitialAdListener() {
                            @Override
                            public void onInterstitialAdLoadSuccess(String s) {
                                Log.d(TAG, "------onInterstitialAdLoadSuccess1------" + s);
                                // Preload success, reported as requestType 0 like the rewarded
                                // slots.
                                adRequestReportToDGA(0,0,"","");
                            }

                            @Override
                            public void onInterstitialAdPlayStart(AdInfo adInfo) {
                                Log.d(TAG, "onInterstitialAdPlayStart: 1");
                                adShowReportToDGA(adInfo.geteCPM());
                                if(m_haveXHAD) {
                                    XHADMethod.getInstance().onGameAdMaster(mContext, roleInfo.toString(),adInfo.toString());
                                }
                            }

                            @Override
                            public void onInterstitialAdPlayEnd(AdInfo adInfo) {
                                Log.d(TAG, "onInterstitialAdPlayEnd: 1");
                            }

                            @Override
                            public void onInterstitialAdClicked(AdInfo adInfo) {
                                Log.d(TAG, "onInterstitialAdClicked: 1");
                            }

                            @Override
                            public void onInterstitialAdClosed(AdInfo adInfo) {
                                Log.d(TAG, "onInterstitialAdClosed: 1" + RewardParam);
                                // An interstitial close counts as a finished ad. The flag is set
                                // first so the close report and the success message both carry
                                // isInterstitialAD True.
                                isInterstitialAD = true;
                                // Forced to false so an interstitial close always reports endName
                                // 0, then reset to true right after.
                                isMidWayCloseAd = false;
                                adCloseReportToDGA(isMidWayCloseAd);
                                isMidWayCloseAd = true;
                                // The load id is sent as trans_id of the server notification,
                                // because this callback has no WMRewardInfo.
                                String loadId = adInfo.getLoadId();
                                String placement = adInfo.getPlacementId();
                                String network = String.valueOf(adInfo.getNetworkId());
                                ADRewardedUrlRequest(loadId,placement,network);
                                // The game receives the same success code as for a rewarded ad,
                                // and RewardParam is then cleared.
                                NotifyGame(PlayVideoAdSuccess, RewardParam);
                            }

                            @Override
                            public void onInterstitialAdLoadError(WindMillError windMillError, String placementId) {
                                Log.d(TAG, "onInterstitialAdLoadError1, msg: " + windMillError);
                                adRequestReportToDGA(0,1,String.valueOf(windMillError.getErrorCode()),windMillError.getMessage());
                                if (isNeedLoadAd) {
                                    NotifyGame(HaveLoadedAdError, windMillError.toString());
                                } else {
                                    NotifyGame(PrepareLoadedAdError, windMillError.toString());
                                }
                            }

                            @Override
                            public void onInterstitialAdPlayError(WindMillError windMillError, String placementId) {
                                Log.d(TAG, "onInterstitialAdPlayError1, msg: " + windMillError);
                                NotifyGame(PlayVideoError, windMillError.toString());
                            }
                        });
                        // A reused object is loaded again here and reports through the listeners
                        // set just above.
                        mInterstitialAd1.loadAd();
                    } else if (i == 1) {
                        // Second interstitial slot, kept as it is when its placement id still
                        // equals this entry.
                        if (mInterstitialAd2 == null || !CodeId.equals(mInterstitialAd2.getPlacementId())) {
                            if (mInterstitialAd2 != null) {
                                mInterstitialAd2.destroy();
                            }
                            mInterstitialAd2 = new WMInterstitialAd(mContext, new WMInterstitialAdRequest(CodeId, userID, options));
                        }
                        mInterstitialAd2.setAutoLoadListener(new AutoAdLoadListener() {
                            @Override
                            public void onAutoAdLoadSuccess(String s) {
                                Log.d(TAG, "------onAutoAdLoadSuccess2------" + s);
                                adRequestReportToDGA(2,0,"","");
                            }

                            @Override
                            public void onAutoAdLoadFail(WindMillError windMillError, String s) {
                                Log.d(TAG, "------onAutoAdLoadFail2------" + windMillError.toString());
                                adRequestReportToDGA(2,1,String.valueOf(windMillError.getErrorCode()),windMillError.getMessage());
                            }
                        });

                        mInterstitialAd2.setInterstitialAdListener(new WMInterstitialAdListener() {
                            @Override
                            public void onInterstitialAdLoadSuccess(String s) {
                                Log.d(TAG, "------onInterstitialAdLoadSuccess2------" + s);
                                adRequestReportToDGA(0,0,"","");
                            }

                            @Override
                            public void onInterstitialAdPlayStart(AdInfo adInfo) {
                                Log.d(TAG, "onInterstitialAdPlayStart: 2");
                                adShowReportToDGA(adInfo.geteCPM());
                                if(m_haveXHAD) {
                                    XHADMethod.getInstance().onGameAdMaster(mContext, roleInfo.toString(),adInfo.toString());
                                }
                            }

                            @Override
                            public void onInterstitialAdPlayEnd(AdInfo adInfo) {
                                Log.d(TAG, "onInterstitialAdPlayEnd: 2");
                            }

                            @Override
                            public void onInterstitialAdClicked(AdInfo adInfo) {
                                Log.d(TAG, "onInterstitialAdClicked: 2");
                            }

                            @Override
                            public void onInterstitialAdClosed(AdInfo adInfo) {
                                Log.d(TAG, "onInterstitialAdClosed: 2" + RewardParam);
                                isInterstitialAD = true;
                                isMidWayCloseAd = false;
                                adCloseReportToDGA(isMidWayCloseAd);
                                isMidWayCloseAd = true;
                                String loadId = adInfo.getLoadId();
                                String placement = adInfo.getPlacementId();
                                String network = String.valueOf(adInfo.getNetworkId());
                                ADRewardedUrlRequest(loadId,placement,network);
                                NotifyGame(PlayVideoAdSuccess, RewardParam);
                            }

                            @Override
                            public void onInterstitialAdLoadError(WindMillError windMillError, String placementId) {
                                Log.d(TAG, "onInterstitialAdLoadError2, msg: " + windMillError);
                                adRequestReportToDGA(0,1,String.valueOf(windMillError.getErrorCode()),windMillError.getMessage());
                                if (isNeedLoadAd) {
                                    NotifyGame(HaveLoadedAdError, windMillError.toString());
                                } else {
                                    NotifyGame(PrepareLoadedAdError, windMillError.toString());
                                }
                            }

                            @Override
                            public void onInterstitialAdPlayError(WindMillError windMillError, String placementId) {
                                Log.d(TAG, "onInterstitialAdPlayError2, msg: " + windMillError);
                                NotifyGame(PlayVideoError, windMillError.toString());
                            }
                        });
                        mInterstitialAd2.loadAd();
                    } else if (i == 2) {
                        // Third and last interstitial slot; ids after it are recorded in
                        // interstitialList only.
                        if (mInterstitialAd3 == null || !CodeId.equals(mInterstitialAd3.getPlacementId())) {
                            if (mInterstitialAd3 != null) {
                                mInterstitialAd3.destroy();
                            }
                            mInterstitialAd3 = new WMInterstitialAd(mContext, new WMInterstitialAdRequest(CodeId, userID, options));
                        }
                        mInterstitialAd3.setAutoLoadListener(new AutoAdLoadListener() {
                            @Override
                            public void onAutoAdLoadSuccess(String s) {
                                Log.d(TAG, "------onAutoAdLoadSuccess3------" + s);
                                adRequestReportToDGA(2,0,"","");
                            }

                            @Override
                            public void onAutoAdLoadFail(WindMillError windMillError, String s) {
                                Log.d(TAG, "------onAutoAdLoadFail3------" + windMillError.toString());
                                adRequestReportToDGA(2,1,String.valueOf(windMillError.getErrorCode()),windMillError.getMessage());
                            }
                        });
                        mInterstitialAd3.setInterstitialAdListener(new WMInterstitialAdListener() {
                            @Override
                            public void onInterstitialAdLoadSuccess(String s) {
                                Log.d(TAG, "------onInterstitialAdLoadSuccess3------" + s);
                                adRequestReportToDGA(0,0,"","");
                            }

                            @Override
                            public void onInterstitialAdPlayStart(AdInfo adInfo) {
                                Log.d(TAG, "onInterstitialAdPlayStart: 3");
                                adShowReportToDGA(adInfo.geteCPM());
                                if(m_haveXHAD) {
                                    XHADMethod.getInstance().onGameAdMaster(mContext, roleInfo.toString(),adInfo.toString());
                                }
                            }

                            @Override
                            public void onInterstitialAdPlayEnd(AdInfo adInfo) {
                                Log.d(TAG, "onInterstitialAdPlayEnd: 3");
                            }

                            @Override
                            public void onInterstitialAdClicked(AdInfo adInfo) {
                                Log.d(TAG, "onInterstitialAdClicked: 3");
                            }

                            @Override
                            public void onInterstitialAdClosed(AdInfo adInfo) {
                                Log.d(TAG, "onInterstitialAdClosed: 3" + RewardParam);
                                isInterstitialAD = true;
                                isMidWayCloseAd = false;
                                adCloseReportToDGA(isMidWayCloseAd);
                                isMidWayCloseAd = true;
                                String loadId = adInfo.getLoadId();
                                String placement = adInfo.getPlacementId();
                                String network = String.valueOf(adInfo.getNetworkId());
                                ADRewardedUrlRequest(loadId,placement,network);
                                NotifyGame(PlayVideoAdSuccess, RewardParam);
                            }

                            @Override
                            public void onInterstitialAdLoadError(WindMillError windMillError, String placementId) {
                                Log.d(TAG, "onInterstitialAdLoadError3, msg: " + windMillError);
                                adRequestReportToDGA(0,1,String.valueOf(windMillError.getErrorCode()),windMillError.getMessage());
                                if (isNeedLoadAd) {
                                    NotifyGame(HaveLoadedAdError, windMillError.toString());
                                } else {
                                    NotifyGame(PrepareLoadedAdError, windMillError.toString());
                                }
                            }

                            @Override
                            public void onInterstitialAdPlayError(WindMillError windMillError, String placementId) {
                                Log.d(TAG, "onInterstitialAdPlayError3, msg: " + windMillError);
                                NotifyGame(PlayVideoError, windMillError.toString());
                            }
                        });
                        mInterstitialAd3.loadAd();
                    }

                }
            }
        } catch (Exception e) {
            // A parse or build error stops processing where it occurred. Slots built earlier in
            // this call stay loaded, and the game gets no message.
            e.printStackTrace();
        }
    }

    /**
     * Posts a reward notice to adHostUrl plus v2/ad-notify/tran. It carries the transaction id,
     * DodAppId, Extra as reward, placement and network ids, and the current role, server and uin.
     * The ret of the reply is only logged and failures are ignored, so the game's success message
     * never waits on this request.
     */
    private void ADRewardedUrlRequest(String Trans_id, String placement_id, String network_id) {
        List<Pair<String, String>> paras = new ArrayList<>(0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            paras.add(new Pair<>("trans_id", Trans_id));
            paras.add(new Pair<>("appid", dodAppID));
            // Extra is read at call time, so it holds the latest ShowVideoAD or loadAd value,
            // which may differ from the value the ad was built with.
            paras.add(new Pair<>("reward", Extra));
            paras.add(new Pair<>("placement_id", placement_id));
            paras.add(new Pair<>("network_id", network_id));
            paras.add(new Pair<>("role_id", PlatformInterface.getRoleID()));
            paras.add(new Pair<>("server_id", PlatformInterface.getAreaID()));
            paras.add(new Pair<>("uin",  PlatformInterface.getSdkUin()));
        }
        // Without a host URL no request is made, and the parameters built above are dropped.
        if (TextUtils.isEmpty(adHostUrl)) {
            return;
        }
        // The path is appended directly, so adHostUrl must end with its own separator.
        String url = adHostUrl + "v2/ad-notify/tran";
        Log.d(TAG, "url: " + url);
        DodRequest.request(url, paras, new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                // The result is cast to JSONObject. A missing or non-integer ret throws inside the
                // try and is swallowed by the empty catch.
                if (result != null) {
                    JSONObject jsonObject = (JSONObject) result;
                    try {
                        int ret = jsonObject.getInt("ret");
                        Log.d(TAG, "onSuccess:ret " + ret);
                    }catch (Exception exception){

                    }
                }
            }

            @Override
            public void onFail(Object exception) {

            }
        });



    }

    @Override
    public void onResume() {

    }
    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        // Destroys every ad object and nulls each field. The nulled interstitial slots make a
        // later PrepareGameLoadAd create fresh objects instead of reusing old ones.
        if (windRewardedVideoAd != null) {
            windRewardedVideoAd.destroy();
            windRewardedVideoAd = null;
        }
        if (windRewardedVideoAd1 != null) {
            windRewardedVideoAd1.destroy();
            windRewardedVideoAd1 = null;
        }
        if (windRewardedVideoAd2 != null) {
            windRewardedVideoAd2.destroy();
            windRewardedVideoAd2 = null;
        }
        if (windRewardedVideoAd3 != null) {
            windRewardedVideoAd3.destroy();
            windRewardedVideoAd3 = null;
        }
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
            mInterstitialAd = null;
        }
        if (mInterstitialAd1 != null) {
            mInterstitialAd1.destroy();
            mInterstitialAd1 = null;
        }
        if (mInterstitialAd2 != null) {
            mInterstitialAd2.destroy();
            mInterstitialAd2 = null;
        }
        if (mInterstitialAd3 != null) {
            mInterstitialAd3.destroy();
            mInterstitialAd3 = null;
        }

    }


    /**
     * Every result reaches Unity as OnMessage on mCallbackGoName, with JSON {ret as a string,
     * msg}. Example: NotifyGame(-3, err) sends {"ret":"-3","msg":err}.
     */
    private void NotifyGame(int ret, String msg) {
        try {
            Log.e(TAG, "通知客户端  ret：" + ret + " msg " + msg);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ret", String.valueOf(ret));
            jsonObject.put("msg", msg);
            // The flag stays set after an interstitial close until ShowVideoAD or a reward clears
            // it. Auto-load reports arriving in between are therefore flagged too.
            if(isInterstitialAD) {
                jsonObject.put("isInterstitialAD", "True");
            }
            DodBaseContext.UnitySendMessage(mCallbackGoName,
                    "OnMessage", jsonObject.toString());

            // RewardParam is cleared only after the success message has been sent, so that message
            // still carries it. A second success before the next ShowVideoAD sends an empty msg.
            if (ret == PlayVideoAdSuccess) {
                RewardParam = "";
            }


        } catch (Exception e) {
            // Any failure, including one inside UnitySendMessage, is only logged, and the message
            // is lost.
            e.printStackTrace();
        }
    }

    @Override
    public void LoadAdReadyEvent(String param) {

    }

    /**
     * Reads assets/urlConfig.json one byte at a time and returns its ReleaseHostUrl. A missing
     * file, bad JSON or a missing key all give an empty string.
     */
    private static String getAdHostUrl(Context c) {
        String ret = "";
        try (InputStream in = c.getResources().getAssets().open("urlConfig.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int b = -1;
            while ((b = in.read()) != -1) {
                out.write(b);
            }
            // ByteArrayOutputStream.toString decodes the bytes with the platform default charset.
            String jsonStr = out.toString();
            if (!TextUtils.isEmpty(jsonStr)) {
                JSONObject jsonObject = new JSONObject(jsonStr);
                ret = jsonObject.getString("ReleaseHostUrl");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = "";
        }
        return ret;
    }

    /**
     * Parses jsonStr as a JSON array and returns the eCPM string of the first element that has
     * that key, or an empty string when none does. Example: [{"eCPM":"120"},{"eCPM":"95"}] gives
     * "120". Text that is not an array, or an element that is not an object, throws a
     * RuntimeException wrapping the JSONException.
     */
    public String geteCPM(String jsonStr) {
        try {
            JSONArray jsonArray = new JSONArray(jsonStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                // getJSONObject throws for an element that is not an object, even when a later
                // element would have carried an eCPM.
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject.has("eCPM")) {
                    return jsonObject.getString("eCPM");
                }
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return "";
    }
}
