/*
 * Hosts the libGDX game and implements the game's callback interface, so that game calls reach
 * Android for ads, Play Games sign-in, scores, achievements, sharing and the overlay views.
 * onCreate builds a FrameLayout with the game surface at the bottom, then the banner container,
 * lucky-draw view, task image and loading spinner. These are added only after the privacy policy
 * has been agreed, as read from preferences; until then only a policy view is shown. Calls from
 * the game thread that touch views are posted to the UI thread. Video-ad events come back through
 * mVideoAdListener, which forwards them to the respawn or lucky-draw listener the game registered.
 * checkUser asks a server about this device and saves the login flag, uid and update URL in
 * preferences, and the task image reads the login flag from there.
 */
package com.cyrenex.nimbledot2020;

import MainGame.ActionResolver;
import MainGame.RespawnAdListener;
import MainGame.Smove;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.GameHelper;
import com.cyrenex.nimbledot2020.ad.AdManager;
import com.cyrenex.nimbledot2020.bannerview.BannerView;
import com.cyrenex.nimbledot2020.base.ComponentContext;
import com.cyrenex.nimbledot2020.login.activity.LoginActivity;
import com.cyrenex.nimbledot2020.privacy.PrivacyPolicyView;
import com.cyrenex.nimbledot2020.util.GoogleUtils;
import com.cyrenex.nimbledot2020.util.SharePreferenceUtil;
import com.cyrenex.nimbledot2020.util.SystemUtils;
import com.cyrenex.nimbledot2020.widget.luckydraw.LuckyDrawView;
import com.umeng.analytics.MobclickAgent;

import helpers.AssetLoader;

import java.io.IOException;
import java.net.SocketTimeoutException;

import luckydraw.LuckyDrawAdListener;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class AndroidLauncher extends AndroidApplication
        implements ActionResolver, GameHelper.GameHelperListener, AdManager.MainView {

    private static final String AD_UNIT_ID_BANNER = "ca-app-pub-0000000000000000/0000000000";
    private static final String AD_UNIT_ID_INTERSTITIAL = "ca-app-pub-0000000000000000/1111111111";
    protected View gameView;
    SharedPreferences sharedPreferences;
    /**
     * Store listing prefix. onCreate rewrites it with this package name appended, so shareGame and
     * rateGame link to this app's own page only once onCreate has run.
     */
    private static String GOOGLE_PLAY_URL = "https://play.google.com/store/apps/details?id=";


    private LuckyDrawView luckyDrawView;
    private PrivacyPolicyView privacyPolicyView;

    private InterstitialAd interstitialAd;
    private GameHelper gameHelper;
    /**
     * Request code for the achievements and leaderboard screens. Their results, like all others,
     * are handed to gameHelper.onActivityResult.
     */
    private final static int REQUEST_CODE_PLAY_GAMES = 9002;

    protected AdView adView;
    /**
     * True from an interstitial opening until it closes. onRestart reads it and shows no new
     * interstitial while one is marked as open.
     */
    private boolean isShowInterAd = false;
    private View bannerView;
    boolean isReady = false;
    private AdManager mAdManager;
    /**
     * When true, createAdView builds its banner hidden.
     */
    private boolean removeAdsVersion = false;
    private BannerView mBannerView;
    private View loadingView;
    private boolean isUser = false;
    private static final String TAG = "IAP";

    /**
     * Set by the game through setAdListener and setAdLuckyListener. mVideoAdListener forwards
     * video open and close events to these.
     */
    RespawnAdListener respawnAdListener;
    LuckyDrawAdListener luckyDrawAdListener;
    private ImageView taskView;
    private boolean isTaskViewShowing = false; // 是否显示广告入口
    private static final int PHONE_PERMISSION_REQUEST = 112; //请求读取手机状态的权限 code

    /**
     * Only tracks whether an interstitial is on screen, through isShowInterAd.
     */
    private AdManager.InterstitialAdLoadListener mInterstitialAdLoadListener = new AdManager.InterstitialAdLoadListener() {
        @Override
        public void onAdLoaded() {

        }

        @Override
        public void onAdOpen() {
            isShowInterAd = true;

        }

        @Override
        public void onAdClosed() {
            isShowInterAd = false;

        }
    };

    /**
     * Both game listeners hear when a video opens. The close goes to the lucky-draw listener if
     * one is set, otherwise to the respawn listener.
     */
    private AdManager.VideoAdListener mVideoAdListener = new AdManager.VideoAdListener() {
        @Override
        public void onAdShowing() {
            if (respawnAdListener != null) {
                respawnAdListener.onAdOpen();
            }

            if (luckyDrawAdListener != null) {
                luckyDrawAdListener.onAdOpen();
            }
        }

        @Override
        public void onAdLoaded() {

        }

        @Override
        public void onAdError() {

        }

        @Override
        public void onAdClick() {

        }

        @Override
        public void onAdClose() {

            if (luckyDrawAdListener != null) {
                // The lucky-draw listener is told of the close only while draws are left.
                int drawsLeft = AssetLoader.getDrawTotalNum() - AssetLoader.getDrawCurrentNum();
                // Example: with a total of 3 draws and 2 used, 1 is left and the close is passed
                // on. With 3 used, 0 are left and it is not.
                if (drawsLeft > 0) {
                    luckyDrawAdListener.onAdClose();
                }
                // Cleared after every close, whether or not it was told. The next video close then
                // goes to the respawn listener unless setAdLuckyListener is called again.
                luckyDrawAdListener = null;
            } else {
                respawnAdListener.onAdClose();
            }
        }
    };

    /**
     * Empty listener that showAd hands to loadBannerAd. A banner loaded that way is never attached
     * to mBannerView by this class.
     */
    private AdManager.AdBannerLoadListener adBannerLoadListener = new AdManager.AdBannerLoadListener() {


        @Override
        public void onAdError(View banner) {

        }

        @Override
        public void onAdLoad(View banner) {
        }

        @Override
        public void onSuccess(View banner) {
        }
    };


    /**
     * Builds a fixed 500 by 300 pixel image centred on screen, with its art chosen by language. A
     * tap opens OfferActivity when the stored login flag is set. Otherwise it starts LoginActivity
     * for a result with request code 16, which onActivityResult passes on only to gameHelper.
     */
    private ImageView createTaskView() {
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(500, 300, Gravity.CENTER);
        ImageView imageView = new ImageView(getApplicationContext());
        if (CommonUtil.isChineseLang(getApplicationContext())) {
            imageView.setImageResource(R.drawable.video_zh);
        } else {
            imageView.setImageResource(R.drawable.video);
        }

        imageView.setLayoutParams(params);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isLogin = (boolean) SharePreferenceUtil.get(getApplicationContext(),
                        "sp_is_login", false);
                if (isLogin) {
                    // 直接转到OfferActivity
                    startActivity(new Intent(getApplicationContext(), OfferActivity.class));
                } else {
                    // 转到登陆界面
                    startActivityForResult(new Intent(getApplicationContext(), LoginActivity.class), 16);
                }
            }
        });

        return imageView;
    }


    /**
     * Creates the libGDX rendering view for a new Smove game, with this activity as its callback,
     * at full width and wrapped height. It also stores the view in the gameView field; onCreate
     * keeps it in a local of the same name.
     */
    private View createGameView(AndroidApplicationConfiguration config) {
        //会自动创建一个 GLSurfaceView ,来渲染你的游戏内容: 当 view 被触碰到则处理传给 Game 类
        gameView = initializeForView(new Smove(this), config);

        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        gameView.setLayoutParams(params);
        return gameView;
    }

    /**
     * 创建加载进度条
     **/
    private View createLoadingView() {
        // Created hidden and added to the layout last in onCreate, so it is drawn above every
        // other overlay.
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        ProgressBar bar = new ProgressBar(getApplicationContext());
        bar.setLayoutParams(params);
        bar.setVisibility(View.GONE);
        return bar;
    }

    /**
     * Shows the lucky-draw view and the banner container six seconds after the call. The task is
     * posted on the lucky-draw view, so it runs on the UI thread. Nothing is scheduled if the view
     * does not exist yet.
     */
    private void showLuckyDraw() {
        if (luckyDrawView != null) {
            luckyDrawView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    luckyDrawView.setVisibility(View.VISIBLE);
                    if (mBannerView != null) {
                        mBannerView.setVisibility(View.VISIBLE);
                    }
                }
            }, 6000);
        }
    }

    /**
     * Builds a transparent smart banner pinned to the bottom of the frame, hidden when
     * removeAdsVersion is true, and keeps it in adView.
     */
    private AdView createAdView() {
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(AD_UNIT_ID_BANNER);
        // The banner spans the width along the bottom.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        adView.setLayoutParams(layoutParams);
        if (!removeAdsVersion) {
            adView.setVisibility(View.VISIBLE);
        } else {
            adView.setVisibility(View.GONE);

        }
        adView.setBackgroundColor(Color.TRANSPARENT);
        return adView;

    }

    /**
     * Returns true only when READ_PHONE_STATE is already granted. Otherwise it shows a toast if
     * the user refused before, or asks for the permission, and returns false. The answer arrives
     * later in onRequestPermissionsResult. onCreate does not use the return value.
     */
    private boolean checkPhonePermission() { // 检测读取手机状态权限
        boolean hasPermission = true;

        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // 没有权限就申请权限
            // 如果已经申请过并拒绝了权限，则提示用户
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_PHONE_STATE)) {
                Toast.makeText(getApplicationContext(), "Please grant the phone permission", Toast.LENGTH_SHORT).show();
            } else {
                //权限暂未申请，发起权限申请
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_PHONE_STATE}, PHONE_PERMISSION_REQUEST);
            }
            hasPermission = false;
            // 在回调方法中判断是否授予权限
        }

        return hasPermission;
    }

    /**
     * Reports this device to the server and records the outcome in preferences. It first needs an
     * advertising id from SystemUtils. Without one it fetches the id and calls itself again on
     * success, and stops on failure. The request is queued with OkHttp, so its callbacks run off
     * the UI thread and only write preferences.
     */
    private void checkUser() {

        if (!hasGaid()) {
            GoogleUtils.getGoogleAdvertisingId(getApplicationContext(), new GoogleUtils.GetGaidListener() {
                @Override
                public void onSuccess(String gaid) {
                    checkUser();
                }

                @Override
                public void onFailure(String msg) {

                }
            });

            return;
        }

        // Read before the request, so the code 0 branch can tell whether the user was logged in
        // when the check began.
        final boolean isLogin = (boolean) SharePreferenceUtil.get(getApplicationContext(),
                "sp_is_login", false);

        CommonUtil.requestCheckUser(getApplicationContext()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A timeout starts the whole check again, advertising-id step included. Other I/O
                // failures are only printed.
                if(e instanceof SocketTimeoutException){
                   checkUser();
                }

                e.printStackTrace();

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // Responses that are not successful, and those with no body, leave preferences
                // untouched.
                if (response.isSuccessful()) {

                    ResponseBody body = response.body();

                    if (body == null) return;
                    String res = null;
                    try {
                        res = body.string();

                        JSONObject jsonObject = new JSONObject(res);

                        // The code field picks the branch. 1 logs the user in and stores the uid,
                        // 2 stores the update URL from data, and 0 clears the update URL. Any
                        // other value changes nothing. A missing code throws JSONException, which
                        // is caught below.
                        int code = jsonObject.getInt("code");
                        if (code == 1) {
                            SharePreferenceUtil.put(getApplicationContext(), "sp_is_need_update", "");
                            // Stays -1 when the response has no data field.
                            int uid = -1;
                            if (jsonObject.has("data")) {
                                uid = jsonObject.optJSONObject("data").optJSONObject("user").optInt("uid");
                            }

                            SharePreferenceUtil.put(getApplicationContext(), "sp_is_login", true);
                            SharePreferenceUtil.put(getApplicationContext(), "sp_uid", uid);
                            SharePreferenceUtil.put(getApplicationContext(), "sp_is_need_update", "");
                        } else if (code == 2) {

                            // Branches 1 and 0 write an empty string to the same key, so only this
                            // branch can leave a non-empty update URL.
                            String needUpdateUrl = jsonObject.optJSONObject("data").optString("url");

                            SharePreferenceUtil.put(getApplicationContext(), "sp_is_need_update", needUpdateUrl);

                        } else if (code == 0) {

                            SharePreferenceUtil.put(getApplicationContext(), "sp_is_need_update", "");
                            // Writes false only when the flag was already false. A user who was
                            // logged in when the check started keeps the login, so code 0 never
                            // logs anyone out.
                            if (!isLogin) {
                                SharePreferenceUtil.put(getApplicationContext(), "sp_is_login", false);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });

    }

    /*
    获取手机区域语言
     */
    @Override
    public boolean isZhLanguage(){
        // Lets the game choose localized art using the same language check that createTaskView
        // uses.
        return CommonUtil.isChineseLang(getApplicationContext());
    }

    @Override
    public boolean shareGame(String text) {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        // The store URL is joined straight onto the caller's text, with no space added between
        // them.
        share.putExtra(Intent.EXTRA_TEXT, text + GOOGLE_PLAY_URL);
        share.setType("text/plain");
        startActivity(Intent.createChooser(share, "Share..."));
        return true;
    }

    @Override
    public void rateGame() {
        // Opens the store listing in whatever app handles the https link.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(GOOGLE_PLAY_URL)));
    }

    /**
     * True once SystemUtils has an advertising id. checkUser waits on this before it contacts the
     * server.
     */
    private boolean hasGaid() {

        return SystemUtils.getAdvId(getApplicationContext())!=null;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ComponentContext.setContext(this);
        sharedPreferences = getSharedPreferences("Nimble Dot", Context.MODE_PRIVATE);
        // 被带到前台时直接结束
        Intent intent = getIntent();
        // Returning here skips the rest of setup, so mAdManager and gameHelper stay null.
        // onDestroy checks mAdManager for null before using it.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // The ad manager is a shared instance, given this activity as its main view. The video and
        // interstitial listeners are registered here, and showVideoAd registers the video listener
        // again before each show.
        mAdManager = AdManager.getInstance(this, this);
        mAdManager.setVideoLoadListener(mVideoAdListener);
        mAdManager.setInterstitialAdListener(mInterstitialAdLoadListener);

        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        // Accelerometer and compass input are turned off, and immersive mode hides the system bars
        // while the game runs.
        config.useAccelerometer = false;
        config.useCompass = false;
        config.useImmersiveMode = true;

        //全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // These window changes come before setContentView, which runs at the end of onCreate; the
        // no-title feature has to be requested before content is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        GOOGLE_PLAY_URL = "https://play.google.com/store/apps/details?id=" + getPackageName();
        FrameLayout rootLayout = new FrameLayout(this);
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        // Starts hidden and becomes visible only through the delayed task in showLuckyDraw.
        mBannerView = new BannerView(this);
        mBannerView.setVisibility(View.GONE);
        // loadBannerAd returns a view at once and reports back later. On error the listener swaps
        // in the replacement banner and keeps bannerView pointing at it, so onResume reattaches
        // the current one. On success it sets the given view again.
        bannerView = mAdManager.loadBannerAd(getApplicationContext(), new AdManager.AdBannerLoadListener() {


            @Override
            public void onAdError(View banner) {
                mBannerView.removeBannerView(bannerView);
                mBannerView.setBannerView(banner);
                bannerView = banner;
            }

            @Override
            public void onAdLoad(View banner) {

            }

            @Override
            public void onSuccess(View banner) {
                mBannerView.setBannerView(banner);
            }
        });
        // Attaches the view returned right away; the listener above may replace it later.
        mBannerView.setBannerView(bannerView);

        View gameView = createGameView(config);
        loadingView = createLoadingView();
        taskView = createTaskView();
        luckyDrawView = new LuckyDrawView(this, this);
        // Stays hidden until showLuckyDraw or isGameOver shows it; isGame hides it again.
        luckyDrawView.setVisibility(View.GONE);
        gameHelper = new GameHelper(this, GameHelper.CLIENT_GAMES);
        gameHelper.enableDebugLog(true);
        // The game, banner, lucky-draw, task and loading views are added only once the privacy
        // policy is agreed. Their add order is their stacking order, with the loading view drawn
        // on top. The phone permission and the user check also wait for the agreement.
        Boolean isAgreePrivacyPolicy = (Boolean) SharePreferenceUtil.get(getApplicationContext(),"SP_AGREE_PRIVACY_POLICY",false);
        if(isAgreePrivacyPolicy){
            rootLayout.addView(gameView);
            rootLayout.addView(mBannerView);
            rootLayout.addView(luckyDrawView);
            rootLayout.addView(taskView);
            rootLayout.addView(loadingView);
            showLuckyDraw();
            checkPhonePermission();
            checkUser();
        }else{
            // Until the policy is agreed, only this view is in the layout. The agree handler adds
            // the same views in the same order as the branch above, runs the same checks, then
            // closes and removes the policy view.
            privacyPolicyView = new PrivacyPolicyView(this);
            privacyPolicyView.setPrivacyPolicyListener(new PrivacyPolicyView.ClickListener(){
                @Override
                public void onAgreeBtnClick() {
                 rootLayout.addView(gameView);
                 rootLayout.addView(mBannerView);
                 rootLayout.addView(luckyDrawView);
                 rootLayout.addView(taskView);
                 rootLayout.addView(loadingView);
                 showLuckyDraw();
                 checkPhonePermission();
                 checkUser();
                    privacyPolicyView.closeDialog();
                    rootLayout.removeView(privacyPolicyView);
                }
            });
            rootLayout.addView(privacyPolicyView);
        }
        // gameHelper is given this local listener rather than the activity's own
        // GameHelperListener methods; both sets of callbacks are empty.
        GameHelper.GameHelperListener gameHelperListener = new GameHelper.GameHelperListener() {

            @Override
            public void onSignInFailed() {

            }

            @Override
            public void onSignInSucceeded() {

            }
        };
        // set listener
        gameHelper.setup(gameHelperListener);
        // The root layout becomes the content only now, after every overlay or the policy view has
        // been added to it.
        setContentView(rootLayout);

    }

    String getPayload() {
        return "FourDotsPayload";
    }

    @Override
    protected void onStart() {
        super.onStart();
        // gameHelper.onStart connects to Play Games each time the activity becomes visible, and
        // onStop ends that connection.
        gameHelper.onStart(this);
        if(mAdManager!=null){
            mAdManager.onStart(this);
        }

    }

    @Override
    public void signIn() {
        // Called from the game thread, so the sign-in flow is posted to the UI thread. The catch
        // only covers the posting; an exception thrown inside the runnable is not caught here.
        try {
            runOnUiThread(new Runnable() {
                public void run() {
                    gameHelper.beginUserInitiatedSignIn();
                }
            });
        } catch (Exception e) {
            Gdx.app.log("MainActivity", "Log in failed: " + e.getMessage() + ".");
        }
    }

    @Override
    public void signOut() {
        try {
            runOnUiThread(new Runnable() {
                public void run() {
                    gameHelper.signOut();
                }
            });
        } catch (Exception e) {
            Gdx.app.log("MainActivity", "Log out failed: " + e.getMessage() + ".");
        }
    }

    @Override
    public void unlockAchievementGPGS(String achievementID) {
        // Achievements and scores are sent only while signed in. Otherwise they are dropped, not
        // queued.
        if (isSignedIn()) {
            Games.Achievements.unlock(gameHelper.getApiClient(), achievementID);
        }
    }

    @Override
    public void submitScore(long highScore) {
        if (isSignedIn()) {
            // Two fixed leaderboard ids are used: this one receives the high score, and
            // submitGamesPlayed sends the games-played count to the other.
            Games.Leaderboards.submitScore(gameHelper.getApiClient(),
                    "CgkI2cCP5_kNEAIQAA", highScore);
        }
    }

    @Override
    public void submitGamesPlayed(long gamesPlayed) {
        if (isSignedIn()) {
            Games.Leaderboards.submitScore(gameHelper.getApiClient(),
                    "CgkI2cCP5_kNEAIQAQ", gamesPlayed);
        }
    }

    @Override
    public void showAchievement() {
        // When signed out this only starts sign-in, so the user must open the screen again after
        // signing in.
        if (isSignedIn()) {
            startActivityForResult(Games.Achievements.getAchievementsIntent(gameHelper.getApiClient()), REQUEST_CODE_PLAY_GAMES);
        } else {
            signIn();
        }
    }

    @Override
    public void showScores() {
        if (isSignedIn()) {
            startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(gameHelper.getApiClient()), REQUEST_CODE_PLAY_GAMES);
        } else {
            signIn();
        }
    }

    @Override
    public boolean isSignedIn() {
        return gameHelper.isSignedIn();
    }


    @Override
    public void setAdListener(RespawnAdListener respawnAdListener) {
        this.respawnAdListener = respawnAdListener;
    }

    @Override
    public void setAdLuckyListener(LuckyDrawAdListener luckyDrawAdListener){
        this.luckyDrawAdListener = luckyDrawAdListener;
    }

    /**
     * 重新进入时显示广告
     */
    @Override
    protected void onRestart() {

        super.onRestart();

        if (mAdManager != null) {
            // Skipped while isShowInterAd is set, so coming back from an interstitial does not
            // open another one.
            if (!isShowInterAd) {
                mAdManager.showInterstitialAd(this);
            }

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        gameHelper.onStop();


        // Passes the stop on to the lucky-draw view, after the Play Games helper has disconnected.
        luckyDrawView.onStop();

    }

    @Override
    public void showTaskView() {

        // Records that the task entry is wanted, then sets the task image on the UI thread. It
        // uses the video art when logged in and the login art otherwise, each in a Chinese or a
        // default version. The login flag is read on the calling thread before posting, and the
        // view's visibility is not changed.
        SharePreferenceUtil.put(this, "sp_key_task", true);

        final boolean isLogin = (boolean) SharePreferenceUtil.get(getApplicationContext(),
                "sp_is_login", false);

        isTaskViewShowing = true;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isLogin) {
                    if (CommonUtil.isChineseLang(getApplicationContext())) {
                        taskView.setImageResource(R.drawable.video_zh);
                    } else {
                        taskView.setImageResource(R.drawable.video);
                    }
                } else {
                    if (CommonUtil.isChineseLang(getApplicationContext())) {
                        taskView.setImageResource(R.drawable.image_login_cn);
                    } else {
                        taskView.setImageResource(R.drawable.image_login_en);
                    }
                }

            }
        });

    }

    @Override
    public void hideTaskView() {

        // The preference is cleared in every case. The image itself is hidden only when the user
        // is logged in and it is showing, so a logged-out user keeps the login prompt.
        SharePreferenceUtil.put(this, "sp_key_task", false);

        final boolean isLogin = (boolean) SharePreferenceUtil.get(getApplicationContext(),
                "sp_is_login", false);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isLogin && taskView.getVisibility() == View.VISIBLE) {
                    taskView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        isTaskViewShowing = true;
        if (mAdManager != null) {
            mAdManager.onResume(this);
            // Takes the banner back from a screen that was handed the same view.
            mBannerView.setBannerView(bannerView);
        }
        MobclickAgent.onResume(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (requestCode == PHONE_PERMISSION_REQUEST) {
            // A grant needs no action. A refusal, or an empty result such as when the request is
            // cancelled, shows a toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            } else {
                Toast.makeText(getApplicationContext(), "Permission denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdManager != null) {
            mAdManager.onDestroy(this);
        }

        // Unregister event bus
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    @Override
    public void showAd()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Loads another banner on the UI thread with the empty listener. The returned view
                // is discarded, so mBannerView keeps its current banner.
                mAdManager.loadBannerAd(getBaseContext(), adBannerLoadListener);
            }
        });
    }

    @Override
    public void viewAd(boolean type) {

        try {
            // Only true shows anything: an interstitial posted to the UI thread.
            if (type) {
                runOnUiThread(new Runnable() {

                    public void run() {
                        if (mAdManager != null && Build.VERSION.SDK_INT != Build.VERSION_CODES.O) { // 跳过 android 8.0
                            mAdManager.showInterstitialAd(getBaseContext());
                        }

                    }
                });
            } else {
                runOnUiThread(new Runnable() {

                    public void run() {
                    }
                });
            }
        } catch (Exception e){

        }
    }

    @Override
    public void loadVideoAd()
    {

    }

    @Override
    public void showVideoAd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Registers the video listener again before each show, in case the shared
                // manager's video listener was changed after onCreate.
                mAdManager.setVideoLoadListener(mVideoAdListener);
                mAdManager.showVideoAd(AndroidLauncher.this);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is handed to gameHelper, including the login screen's request code 16.
        gameHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showToast(String message) {

        toast(message);
    }

    // Shows a toast message.
    @Override
    public void toast(final String message) {
        // Posts through the application's main-thread handler, so the game thread can call this
        // safely for the UI.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void onUpgradeAppButtonClicked(View view) {
        getPayload();
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void onSignInFailed() {
    }

    @Override
    public void onSignInSucceeded() {
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void iapClick() {
        getPayload();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void isGame(){
        // Called as play starts, it hides the lucky-draw view. Visibility is read on the calling
        // thread, and only the change is posted to the UI thread.
        if (luckyDrawView.getVisibility() == View.VISIBLE) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    luckyDrawView.setVisibility(View.GONE);
                }
            });
        }
    }
    @Override
    public void isGameOver(){
        // Called at game over, it shows the lucky-draw view again, using the same read-then-post
        // pattern as isGame.
        if (luckyDrawView.getVisibility() == View.GONE) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    luckyDrawView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the ad manager and the analytics session, matching the calls in onResume.
        if(mAdManager!=null){
            mAdManager.onPause(this);
        }
        MobclickAgent.onPause(this);
    }

}
