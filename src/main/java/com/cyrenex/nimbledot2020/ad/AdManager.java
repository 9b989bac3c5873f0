/*
 * Runs rewarded video, interstitial and banner ads across the AdMob, IronSource, Facebook Audience
 * Network and Mintegral SDKs through one shared instance. Building the instance initializes every
 * network and starts the first loads. Callers then register listeners, and each SDK callback
 * forwards to whichever listener is currently set. showVideoAd and showInterstitialAd gather the
 * networks reporting a ready ad, start loads for the others, and show one picked at random.
 * Banners start on Facebook or Mintegral by a 70/30 split and fall back to the other network on
 * failure, while onResume, onPause and onDestroy pass the host activity's lifecycle on to the SDKs
 * that take it.
 */
package com.cyrenex.nimbledot2020.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.mbridge.msdk.MBridgeConstans;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;
import com.mbridge.msdk.out.SDKInitStatusListener;
import com.cyrenex.nimbledot2020.R;
import com.cyrenex.nimbledot2020.base.ComponentContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AdManager {

    /**
     * Integer codes naming each network in the ready pools and in showTargetVideo's switch; they
     * are only compared for equality, so what matters is that they differ.
     */
    private final static int FACEBOOK = 4;
    private final static int ADMOB = 0;
    private final static int IRONSRC = 2;
    private final static int MTG_CODE = 6;
    private final static int VUNGLE = 5;
    private final static int APPLOVIN = 3;
    /**
     * Host screen that receives toasts and progress changes; getInstance compares it to decide
     * whether to build a new instance.
     */
    private  MainView view;
    private  AdBannerLoadListener mAdBannerLoadListener;
    private  InterstitialAdLoadListener mInterstitialAdListener;
    /**
     * Assigned inside the constructor, so the most recently built manager replaces the previous
     * one for every later getInstance call.
     */
    private static AdManager instance;

    //限定影片廣告池
    private static final List<Integer> ADVIDEOLIST = new ArrayList<>(Arrays.asList(
            FACEBOOK,ADMOB,IRONSRC
    ));
    //隨機影片廣告池
    private List<Integer> rewardVideoList = new ArrayList<>();

    /**
     * Created once by loadAdMobInterstitialAd and reused; later calls only replace its listener
     * and request a load when needed.
     */
    private InterstitialAd mAdMobInterstitialAd;
    private RewardedVideoAd mAdMobVideo; // AdMob 影片廣告
    private com.facebook.ads.RewardedVideoAd mFacebookVideoAd; // Facebook 影片廣告
    /**
     * Cleared when playback starts and set in onRewarded, so onRewardedVideoAdClosed tells the
     * listener about a close only after a reward was granted.
     */
    private boolean isAdMobVideoRewardable; // 是否已獲得影片獎勵
    /**
     * Set only by onRewardedVideoCompleted and cleared on load, impression, click and error, so a
     * close reaches the listener only when completion came after the latest of those events.
     */
    private boolean isFacebookVideoRewardable;
    private com.facebook.ads.InterstitialAd mFbInterstitialAd;

    /**
     * Kept so the lifecycle methods can resume, pause and destroy the banner; loadAdMobBannerAd is
     * its only writer.
     */
    private  AdView mAdMobBanner;
    /**
     * Holds the latest Facebook banner; each loadFbBannerAd call builds a new view and replaces
     * this reference, which onDestroy then destroys.
     */
    private com.facebook.ads.AdView mFbBanner;
    /**
     * Built once in initMintegral and returned by every loadMTGBannerAd call, so the same view is
     * reloaded rather than recreated.
     */
    private MBBannerView mbBannerView;

    //限定靜態廣告池
    private static final List<Integer> ADSTATICLIST = new ArrayList<>(Arrays.asList(
            ADMOB
            ,FACEBOOK
    ));

    //定義靜態廣告池
    private List<Integer> interPageADList = new ArrayList<>();

    /**
     * Set when a Facebook interstitial load starts and cleared in onAdLoaded or onError, so repeated calls to
     * loadFbInterstitialAd don't start a second request while one is pending.
     */
    private  boolean mFbInterstitialLoading = false;
    /**
     * The single receiver for rewarded video events from every network; setVideoLoadListener
     * replaces it, so only the most recent caller hears them.
     */
    private  VideoAdListener mVideoLoadListener;
    /**
     * Created in initMintegral during construction, before any public show call can reach it.
     */
    private  MBNewInterstitialHandler mMBInterstitalVideoHandler;
    private  MBRewardVideoHandler mMBRewardVideoHandler;

    // AdMob 影片廣告
    private  RewardedVideoAdListener mAdMobVideoListener = new RewardedVideoAdListener() {
        @Override
        public void onRewardedVideoAdLoaded() {
            // Only a notification: showVideoAd decides readiness by polling isLoaded, not by this
            // callback.
            if (mVideoLoadListener != null) {
                mVideoLoadListener.onAdLoaded();
            }
        }

        @Override
        public void onRewardedVideoAdOpened() {

        }

        @Override
        public void onRewardedVideoStarted() {
            if (mVideoLoadListener != null) {
                mVideoLoadListener.onAdShowing();
                // A new play starts with no reward until onRewarded fires for it.
                isAdMobVideoRewardable = false;
            }
        }

        @Override
        public void onRewardedVideoAdClosed() {
            // Requests the next video as soon as this one closes, so a later showVideoAd can find
            // AdMob ready again.
            mAdMobVideo.loadAd("YOUR_ADMOB_REWARDED_VIDEO_UNIT_ID", new AdRequest.Builder().build());
            // A user who leaves before onRewarded runs causes no close callback at all.
            if (isAdMobVideoRewardable && mVideoLoadListener != null) {
                mVideoLoadListener.onAdClose();
            }
        }

        @Override
        public void onRewarded(RewardItem reward) {
            isAdMobVideoRewardable = true;
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {

        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            // No retry here; the next showVideoAd or showAdMobVideo call starts a new load when
            // isLoaded is false.
            if (mVideoLoadListener != null) {
                mVideoLoadListener.onAdError();
            }
        }

        @Override
        public void onRewardedVideoCompleted() {

        }
    };

    // IronSrc 影片廣告
    private RewardedVideoListener mIronSrcAdVideoListener = new RewardedVideoListener() {
        @Override
        public void onRewardedVideoAdOpened() {

        }

        @Override
        public void onRewardedVideoAdClosed() {
            // Unlike AdMob and Facebook, every close is forwarded whether or not a reward was
            // granted, since onRewardedVideoAdRewarded records nothing.
            if (mVideoLoadListener != null) {
                mVideoLoadListener.onAdClose();
            }
        }

        @Override
        public void onRewardedVideoAvailabilityChanged(boolean available) {
            // Only becoming available is forwarded; a change to unavailable is not reported.
            if (available) {
                if (mVideoLoadListener != null) {
                    mVideoLoadListener.onAdLoaded();
                }
            }
        }

        @Override
        public void onRewardedVideoAdStarted() {
            if (mVideoLoadListener != null) {
                mVideoLoadListener.onAdShowing();
            }
        }

        @Override
        public void onRewardedVideoAdEnded() {

        }

        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {

        }

        @Override
        public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
            if (mVideoLoadListener != null) {
                mVideoLoadListener.onAdError();
            }
        }

        @Override
        public void onRewardedVideoAdClicked(Placement placement) {
            if (mVideoLoadListener != null) {
                mVideoLoadListener.onAdClick();
            }
        }
    };

    // Facebook 影片廣告
    private com.facebook.ads.RewardedVideoAdListener mFacebookListener = new com.facebook.ads.RewardedVideoAdListener() {
        @Override
        public void onLoggingImpression(Ad ad) {
            // An impression begins a new play, so any reward flag left from an earlier play is
            // dropped.
            isFacebookVideoRewardable = false;
        }

        @Override
        public void onRewardedVideoCompleted() {
            // Marks the reward and immediately requests the next Facebook video so one is pending
            // for a later showVideoAd.
            isFacebookVideoRewardable = true;
            loadFacebookVideo();
        }

        @Override
        public void onRewardedVideoClosed() {
            // A close before the video completed is not reported.
            if (mVideoLoadListener != null && isFacebookVideoRewardable) {
                mVideoLoadListener.onAdClose();
            }
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            isFacebookVideoRewardable = false;
            if (mVideoLoadListener != null) {
                mVideoLoadListener.onAdError();
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            isFacebookVideoRewardable = false;
            if (mVideoLoadListener != null) {
                mVideoLoadListener.onAdLoaded();
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            isFacebookVideoRewardable = false;
        }
    };

    /**
     * Publishing the instance first means getInstance returns this object; each construction
     * re-initializes all four networks and starts their first loads.
     */
    private AdManager(Activity activity,MainView view) {
        instance = this;
        this.view = view;
        initVideoAd(activity);
    }

    /**
     * The instance keeps the view of the call that built it. A call with another view (a new
     * launcher) builds a new instance; a call without one (the quiz) gets the current instance.
     */
    public static AdManager getInstance(Activity activity, MainView view) {
        // For example, after getInstance(a, v1), both getInstance(a, null) and getInstance(a, v1)
        // return that same object, while getInstance(a, v2) builds a fresh one that replaces it.
        if (instance == null || view != null && view != instance.view) {
            return new AdManager(activity,view);
        }
        return instance;
    }

    /**
     * Each init also starts that network's first video and interstitial loads, except IronSource,
     * which is only initialized here.
     */
    private void initVideoAd(Activity activity) {
        initAdMob(activity);
        initIronSrc(activity);
        initFacebook(activity);
        initMintegral(activity);
    }

    private void initAdMob(Activity activity) {
        MobileAds.initialize(activity, "YOUR_ADMOB_REWARDED_VIDEO_UNIT_ID");
        mAdMobVideo = MobileAds.getRewardedVideoAdInstance(activity.getApplicationContext());
        // The listener is registered before loadAdMobVideo so the first load's result reaches
        // mAdMobVideoListener.
        mAdMobVideo.setRewardedVideoAdListener(mAdMobVideoListener);
        loadAdMobVideo();
        // The activity is captured by the interstitial listener as the context for reloads after
        // each close.
        loadAdMobInterstitialAd(activity);
    }

    private void initIronSrc(Activity activity) {
        IronSource.init(activity, "YOUR_IRONSOURCE_APP_KEY");
    }

    private void initFacebook(Activity activity) {
        // Integration problems are reported through the ads' onError callbacks instead of being
        // raised.
        AdSettings.setIntegrationErrorMode(AdSettings.IntegrationErrorMode.INTEGRATION_ERROR_CALLBACK_MODE);

        // SDK initialization uses the app-wide context from ComponentContext, while the ad objects
        // below use the activity.
        AudienceNetworkAds.buildInitSettings(ComponentContext.getContext()).initialize();

        mFacebookVideoAd = new com.facebook.ads.RewardedVideoAd(activity, "YOUR_FB_REWARDED_VIDEO_PLACEMENT_ID");
        // The listener is set before the first load so its onAdLoaded reaches mVideoLoadListener.
        mFacebookVideoAd.setAdListener(mFacebookListener);
        loadFacebookVideo();
        loadFbInterstitialAd(activity);
    }

    private void loadAdMobVideo() {
        mAdMobVideo.loadAd("YOUR_ADMOB_REWARDED_VIDEO_UNIT_ID",
                new AdRequest.Builder().build());
    }

    private void loadFacebookVideo() {
        // The guard lets this run before initFacebook has created the ad object.
        if (mFacebookVideoAd != null) {
            mFacebookVideoAd.loadAd();
        }
    }

    private boolean showIronSrcVideo() {
        // The listener is set at show time rather than in initIronSrc, so IronSource events reach
        // mVideoLoadListener only after the first IronSource show attempt.
        IronSource.setRewardedVideoListener(mIronSrcAdVideoListener);
        if (IronSource.isRewardedVideoAvailable()) {
            IronSource.showRewardedVideo();
            // Returning true tells showTargetVideo a video is playing; the progress indicator is
            // hidden only on this path.
            view.hideProgress();
            return true;
        }
        return false;
    }

    private boolean showFacebookVideo() {
        if (mFacebookVideoAd.isAdLoaded()) {
            mFacebookVideoAd.show();
        }
        return false;
    }

    private boolean showAdMobVideo() {
        // When not loaded yet, a load starts and false is returned; the video becomes showable on
        // a later call.
        if (mAdMobVideo.isLoaded()) {
            mAdMobVideo.show();
            view.hideProgress();
            return true;
        } else {
            loadAdMobVideo();
            return false;
        }
    }

    /**
     * Returns a view at once while its load runs; Math.random() below 0.7 picks Facebook, so about
     * 7 of every 10 calls start on Facebook and the rest on Mintegral. Results come later through
     * the listener: a Facebook failure hands the Mintegral view to onAdError, and a Mintegral
     * success hands its view to onSuccess.
     */
    public View loadBannerAd(Context context, AdBannerLoadListener adBannerLoadListener) {
        mAdBannerLoadListener = adBannerLoadListener;
        double random = Math.random();
        if (random < 0.7){
            return loadFbBannerAd(context);
        }else {
            return loadMTGBannerAd(context);
        }
    }

    /**
     * Builds a full-width, bottom-aligned AdMob banner with a transparent background, starts its
     * load and returns the same view that the lifecycle methods use.
     */
    private AdView loadAdMobBannerAd(final Context context) {
        mAdMobBanner = new AdView(context);
        mAdMobBanner.setAdSize(AdSize.BANNER);
        mAdMobBanner.setAdUnitId("YOUR_ADMOB_BANNER_UNIT_ID");
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        mAdMobBanner.setLayoutParams(params);
        mAdMobBanner.setBackgroundColor(Color.TRANSPARENT);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdMobBanner.loadAd(adRequest);
        return mAdMobBanner;
    }

    private com.facebook.ads.AdView loadFbBannerAd(final Context context) {
        // A new Facebook view is built on every call, so each fallback from Mintegral also creates
        // a fresh banner.
        mFbBanner = new com.facebook.ads.AdView(context, "YOUR_FB_BANNER_PLACEMENT_ID", com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        mFbBanner.setLayoutParams(layoutParams);
        mFbBanner.setBackgroundColor(Color.TRANSPARENT);
        mFbBanner.loadAd();
        mFbBanner.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // On failure the Mintegral banner is loaded and passed to onAdError for the caller
                // to swap in; its own listener then reports the outcome, and a Mintegral failure
                // in turn starts a new Facebook banner.
                mAdBannerLoadListener.onAdError(loadMTGBannerAd(context));
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        return mFbBanner;
    }

    /**
     * Every call replaces the listener, which captures this context for the reload after a close.
     */
    private void loadAdMobInterstitialAd(final Context context) {
        if (mAdMobInterstitialAd == null) {
            mAdMobInterstitialAd = new InterstitialAd(context);
            mAdMobInterstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
        }
        // Callbacks call mInterstitialAdListener with no null check, so setInterstitialAdListener
        // must run before any interstitial event arrives.
        mAdMobInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mInterstitialAdListener.onAdLoaded();
            }

            @Override
            public void onAdClosed() {
                mInterstitialAdListener.onAdClosed();
                // After a close, all three networks are asked to refill, so the next
                // showInterstitialAd has a pool to draw from.
                loadInterstitialAd(context);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                mInterstitialAdListener.onAdOpen();
            }
        });
        // Skips the request while one is in flight or an ad is already waiting, so repeated calls
        // don't stack loads.
        if (!mAdMobInterstitialAd.isLoading() && !mAdMobInterstitialAd.isLoaded()) {
            AdRequest adInterstitialRequest = new AdRequest.Builder()
                    .build();
            mAdMobInterstitialAd.loadAd(adInterstitialRequest);
        }
    }

    private void loadFbInterstitialAd(final Context context) {
        if (mFbInterstitialAd == null) {
            mFbInterstitialAd = new com.facebook.ads.InterstitialAd(context,
                    "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");
        }
        // A loaded ad is kept for showing instead of being replaced by a new request.
        if (!mFbInterstitialAd.isAdLoaded() && !mFbInterstitialLoading) {
            mFbInterstitialAd.loadAd();
            mFbInterstitialLoading = true;
        }
        // The listener is replaced on each call, capturing the latest context for the reload in
        // onInterstitialDismissed.
        mFbInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                mInterstitialAdListener.onAdClosed();
                loadInterstitialAd(context);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Clearing the flag lets the next loadFbInterstitialAd call try again.
                mFbInterstitialLoading = false;
            }

            @Override
            public void onAdLoaded(Ad ad) {
                mInterstitialAdListener.onAdLoaded();
                mFbInterstitialLoading = false;
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // The impression callback serves as the open signal for Facebook, matching AdMob's
                // onAdOpened.
                mInterstitialAdListener.onAdOpen();
            }
        });
    }

    /**
     * Refills every network; the AdMob and Facebook loaders skip work when an ad is loaded or
     * loading, while Mintegral's calls load whenever its handler exists.
     */
    private void loadInterstitialAd(Context context) {
        loadAdMobInterstitialAd(context);
        loadFbInterstitialAd(context);
        loadMTGInterAD();
    }

    public void setAdBannerLoadListener(AdBannerLoadListener adBannerLoadListener) {
        mAdBannerLoadListener = adBannerLoadListener;
    }

    public void setInterstitialAdListener(InterstitialAdLoadListener loadListener) {
       mInterstitialAdListener = loadListener;
    }

    /**
     * Set this before any video is shown: the Mintegral callbacks call it without a null check.
     */
    public void setVideoLoadListener(VideoAdListener loadListener) {
        mVideoLoadListener = loadListener;
    }

    /**
     * 獎勵影片廣告
     */
    public void showVideoAd(Activity activity){
        // The pool is rebuilt on each call from networks reporting a ready ad; networks that
        // aren't ready get a load started, so a later call may include them.
        rewardVideoList.clear();
        //隨機載入廣告
        if (mFacebookVideoAd.isAdLoaded()){
            rewardVideoList.add(FACEBOOK);
        }else {
            loadFacebookVideo();
        }

        if (mAdMobVideo.isLoaded()){
            rewardVideoList.add(ADMOB);
        }else {
            loadAdMobVideo();
        }

        // IronSource gets no load request here; it joins the pool only when the SDK reports a
        // video available.
        if (IronSource.isRewardedVideoAvailable()) {
            rewardVideoList.add(IRONSRC);
        }

        if (mMBRewardVideoHandler.isReady()){
            rewardVideoList.add(MTG_CODE);
        }else {
            loadingMTGVideo();
        }
        if (!rewardVideoList.isEmpty()){
            // A uniform pick among ready networks: with Facebook and Mintegral ready the list is
            // [4, 6], and nextInt(2) picks index 0 or 1 with equal odds.
            int i = new Random().nextInt(rewardVideoList.size());
            showTargetVideo(rewardVideoList.get(i));
            rewardVideoList.remove(i);
        }else {
            // When nothing is ready the user gets a notice, while the loads started above keep
            // running for the next call.
            view.showToast(activity.getString(R.string.video_downloading_notice_text));
        }
    }

    /**
     * Maps a network code to its show method; a code with no case falls to default and returns
     * false.
     */
    private boolean showTargetVideo(int adType) {
        boolean isShowing = false;
        switch (adType) {
            case FACEBOOK:
                isShowing = showFacebookVideo();
                break;
            case IRONSRC:
                isShowing = showIronSrcVideo();
                break;
            case ADMOB:
                isShowing = showAdMobVideo();
                break;
            case MTG_CODE:
                isShowing = showMTGVideo();
                break;
            default:
                break;
        }
        return isShowing;
    }

    /**
     * 插頁廣告
     */
    public void showInterstitialAd(Context context) {
        // Same scheme as showVideoAd: ready networks join the pool and the others get a load; the
        // order here only decides index positions.
        interPageADList.clear();
        if (mMBInterstitalVideoHandler.isReady()){
            interPageADList.add(MTG_CODE);
        }else {
            loadMTGInterAD();
        }

        if (mAdMobInterstitialAd.isLoaded()){
            interPageADList.add(ADMOB);
        }else {
            loadAdMobInterstitialAd(context);
        }

        if (mFbInterstitialAd.isAdLoaded()){
            interPageADList.add(FACEBOOK);
        }else {
            loadFbInterstitialAd(context);
        }

        // An empty pool shows nothing and gives no notice; the loads started above are what fill
        // it for a later call.
        if (!interPageADList.isEmpty()){
            int i = new Random().nextInt(interPageADList.size());
            switch (interPageADList.get(i)) {
                case FACEBOOK:
                    showFbInterstitialAd(context);
                    break;
                case MTG_CODE:
                    showMTGInterPage();
                    break;
                case ADMOB:
                    showAdMobInterstitial(context);
                    break;
            }
        }
    }

    /**
     * Falls back to Facebook when AdMob isn't ready, and when neither is, asks every network to
     * refill.
     */
    private void showAdMobInterstitial(Context context) {
        if (mAdMobInterstitialAd != null && mAdMobInterstitialAd.isLoaded()) {
            mAdMobInterstitialAd.show();
            return;
        }
        if (mFbInterstitialAd != null && mFbInterstitialAd.isAdLoaded()) {
            showFbInterstitialAd(context);
            return;
        }
        loadInterstitialAd(context);
    }

    private void showFbInterstitialAd(Context context) {
        // Mirrors showAdMobInterstitial; each method hands off to the other only when that
        // network's ad is loaded, so the handoff ends after one hop, e.g. Facebook not loaded and
        // AdMob loaded goes straight to mAdMobInterstitialAd.show().
        if (mFbInterstitialAd != null && mFbInterstitialAd.isAdLoaded()) {
            mFbInterstitialAd.show();
            return;
        }
        if (mAdMobInterstitialAd != null && mAdMobInterstitialAd.isLoaded()) {
            showAdMobInterstitial(context);
            return;
        }
        loadInterstitialAd(context);
    }

    /**
     * The AdMob banner is resumed only if one was built; the rewarded video and IronSource are
     * resumed on every call.
     */
    public void onResume(Activity activity) {
        if (mAdMobBanner != null) {
            mAdMobBanner.resume();
        }
        mAdMobVideo.resume(activity);
        IronSource.onResume(activity);
    }

    public void onStart(Activity activity) {

    }

    /**
     * Pauses mirror onResume, with the same null check for the AdMob banner.
     */
    public void onPause(Activity activity) {
        if (mAdMobBanner !=null){
            mAdMobBanner.pause();
        }
        mAdMobVideo.pause(activity);
        IronSource.onPause(activity);
    }

    /**
     * Destroys the AdMob and Facebook banners and the Facebook interstitial, and drops the
     * reference to the Mintegral banner.
     */
    public void onDestroy(Activity activity) {
        if (mAdMobBanner!=null){
            mAdMobBanner.destroy();
        }
        if (mFbBanner!=null){
            mFbBanner.destroy();
        }
        if (mbBannerView!=null){
            mbBannerView=null;
        }
        if (mFbInterstitialAd!=null){
            mFbInterstitialAd.destroy();
        }
    }

    /**
     * Implemented by the hosting screen; the manager calls showToast when no video is ready and
     * hideProgress once a video starts showing.
     */
    public interface MainView {
        void showToast(String message);
        void showProgress();
        void hideProgress();
    }

    private void initMintegral(Activity activity) {
        // Initializes the Mintegral SDK, builds its rewarded, interstitial and banner objects,
        // then starts the first video and interstitial loads; the banner waits for loadBannerAd.
        MBridgeSDK sdkHandler = MBridgeSDKFactory.getMBridgeSDK();
        Map<String, String> sdkMap = sdkHandler.getMBConfigurationMap("YOUR_MINTEGRAL_APP_ID", "YOUR_MINTEGRAL_APP_KEY");
        sdkHandler.init(sdkMap, activity, new SDKInitStatusListener() {
            @Override
            public void onInitSuccess() {

            }

            @Override
            public void onInitFail(String s) {
            }
        });

        //MTG Video
        mMBRewardVideoHandler = new MBRewardVideoHandler(activity, "YOUR_MTG_REWARD_PLACEMENT_ID", "YOUR_MTG_REWARD_UNIT_ID");
        // Load results are not forwarded, so showVideoAd learns Mintegral readiness only through
        // isReady.
        mMBRewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {
            @Override
            public void onLoadSuccess(MBridgeIds mbridgeIds) {

            }
            @Override
            public void onVideoLoadSuccess(MBridgeIds mbridgeIds) {

            }
            @Override
            public void onVideoLoadFail(MBridgeIds mbridgeIds, String s) {
            }
            @Override
            public void onAdShow(MBridgeIds mbridgeIds) {
                mVideoLoadListener.onAdShowing();
            }
            @Override
            public void onAdClose(MBridgeIds mbridgeIds, RewardInfo rewardInfo) {
                // Every close is reported regardless of the reward info passed in.
                mVideoLoadListener.onAdClose();
            }
            @Override
            public void onShowFail(MBridgeIds mbridgeIds, String s) {
                mVideoLoadListener.onAdError();
            }

            @Override
            public void onVideoComplete(MBridgeIds mbridgeIds) {

            }
            @Override
            public void onEndcardShow(MBridgeIds mbridgeIds) {

            }

            @Override
            public void onVideoAdClicked(MBridgeIds mbridgeIds) {
                mVideoLoadListener.onAdClick();
            }
        });

        //MTG Intersititial Video
        mMBInterstitalVideoHandler = new MBNewInterstitialHandler(activity, "YOUR_MTG_INTERSTITIAL_PLACEMENT_ID", "YOUR_MTG_INTERSTITIAL_UNIT_ID");
        // No interstitial event is forwarded to mInterstitialAdListener; readiness is polled with
        // isReady in showInterstitialAd.
        mMBInterstitalVideoHandler.setInterstitialVideoListener(new NewInterstitialListener() {
            @Override
            public void onLoadCampaignSuccess(MBridgeIds mbridgeIds) {

            }

            @Override
            public void onResourceLoadSuccess(MBridgeIds mbridgeIds) {

            }

            @Override
            public void onResourceLoadFail(MBridgeIds mbridgeIds, String s) {

            }

            @Override
            public void onAdShow(MBridgeIds mbridgeIds) {

            }

            @Override
            public void onAdClose(MBridgeIds mbridgeIds, RewardInfo rewardInfo) {
            }

            @Override
            public void onShowFail(MBridgeIds mbridgeIds, String s) {

            }

            @Override
            public void onVideoComplete(MBridgeIds mbridgeIds) {

            }

            @Override
            public void onEndcardShow(MBridgeIds mbridgeIds) {

            }

            @Override
            public void onAdClicked(MBridgeIds mbridgeIds) {

            }

            @Override
            public void onAdCloseWithNIReward(MBridgeIds mbridgeIds, RewardInfo rewardInfo) {
                int status = rewardInfo.getRewardAlertStatus();
                if(status == MBridgeConstans.IVREWARDALERT_STATUS_NOTSHOWN) {

                }else if(status == MBridgeConstans.IVREWARDALERT_STATUS_CLICKCONTINUE) {
                }else if(status == MBridgeConstans.IVREWARDALERT_STATUS_CLICKCANCEL) {

                }
            }
        });
        //MTG Banner
        mbBannerView = new MBBannerView(activity);
        mbBannerView.init(new BannerSize(4, 320, 50), "YOUR_MTG_BANNER_PLACEMENT_ID", "YOUR_MTG_BANNER_UNIT_ID");
        // Lets the user close the banner, and onCloseBanner takes no action when that happens.
        mbBannerView.setAllowShowCloseBtn(true);
        mbBannerView.setRefreshTime(15);
        // Starts full width and bottom aligned like the other banners; a successful load swaps in
        // parameters that fill the parent.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        mbBannerView.setLayoutParams(layoutParams);
        mbBannerView.setBackgroundColor(Color.TRANSPARENT);

        mbBannerView.setBannerAdListener(new BannerAdListener() {
            @Override
            public void onLoadFailed(MBridgeIds mbridgeIds, String s) {
                // On failure a new Facebook banner, built with the activity from initMintegral, is
                // handed to onAdError as the replacement.
                mAdBannerLoadListener.onAdError(loadFbBannerAd(activity));
            }

            @Override
            public void onLoadSuccessed(MBridgeIds mbridgeIds) {
                // Only a Mintegral load reports onSuccess; Facebook's onAdLoaded is empty, so for
                // Facebook the view returned from loadBannerAd is the caller's only handle.
                if (mbBannerView != null){
                    FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    mbBannerView.setLayoutParams(layoutParams1);
                    mAdBannerLoadListener.onSuccess(mbBannerView);
                }
            }

            @Override
            public void onLogImpression(MBridgeIds mbridgeIds) {

            }

            @Override
            public void onClick(MBridgeIds mbridgeIds) {

            }

            @Override
            public void onLeaveApp(MBridgeIds mbridgeIds) {

            }

            @Override
            public void showFullScreen(MBridgeIds mbridgeIds) {

            }

            @Override
            public void closeFullScreen(MBridgeIds mbridgeIds) {

            }

            @Override
            public void onCloseBanner(MBridgeIds mbridgeIds) {

            }
        });

        // First loads for both Mintegral formats; the banner isn't loaded until loadBannerAd picks
        // it.
        loadingMTGVideo();
        loadMTGInterAD();
    }

    /**
     * onAdError carries the fallback view to show in place of the failed one, and onSuccess
     * carries the loaded view.
     */
    public interface AdBannerLoadListener{
        void onAdLoad(View adView);

        void onSuccess(View adView);

        void onAdError(View v);
    }

    public interface InterstitialAdLoadListener {
        void onAdLoaded();

        void onAdOpen();

        void onAdClosed();
    }

    /**
     * For AdMob and Facebook onAdClose arrives only after a reward or completion, while IronSource
     * and Mintegral report every close.
     */
    public interface VideoAdListener {
        void onAdLoaded();

        void onAdShowing();

        void onAdClose();

        void onAdError();

        void onAdClick();
    }

    private boolean showMTGVideo() {
        // Same contract as showAdMobVideo: show and hide progress when ready, otherwise start a
        // load and return false.
        if (mMBRewardVideoHandler.isReady()){
            mMBRewardVideoHandler.show();
            view.hideProgress();
            return true;
        }else {
            loadingMTGVideo();
            return false;
        }
    }

    /**
     * The null check lets this run before initMintegral; a handler that isn't ready gets a load
     * instead.
     */
    private void showMTGInterPage(){
        if (mMBInterstitalVideoHandler!=null && mMBInterstitalVideoHandler.isReady()){
                mMBInterstitalVideoHandler.show();
        }else {
            loadMTGInterAD();
        }
    }

    /**
     * Reloads the single Mintegral banner and returns it, or null if initMintegral hasn't created
     * it; the result arrives through the listener set in initMintegral.
     */
    private MBBannerView loadMTGBannerAd(final Context context) {
        if (mbBannerView != null) {
            mbBannerView.load();
        }
        return mbBannerView;
    }

    private void loadMTGInterAD() {
        if (mMBInterstitalVideoHandler != null) {
            mMBInterstitalVideoHandler.load();
        }
    }

    /**
     * Both Mintegral loaders do nothing until initMintegral has created their handlers.
     */
    private void loadingMTGVideo() {
        if(mMBRewardVideoHandler != null){
            mMBRewardVideoHandler.load();
        }
    }
}
