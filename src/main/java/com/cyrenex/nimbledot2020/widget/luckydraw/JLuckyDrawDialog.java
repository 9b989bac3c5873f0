/*
 * Runs a six-slot prize wheel inside a dialog. Each spin waits for a rewarded video to close,
 * picks a label at random from a weighted pool, and spins the wheel to that label's slot. On
 * rotateEnd it credits gold, shows a SuccessDialog and refreshes the count text. initViews must
 * build mColor, mDesc and mImage before anything reads them. The used and total spin counts are
 * kept in AssetLoader, not in the dialog, and they are read again on every click and refresh.
 */
package com.cyrenex.nimbledot2020.widget.luckydraw;

import MainGame.ActionResolver;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.glmobile.glstatisticslib.manager.GlMobileSdk;
import com.cyrenex.nimbledot2020.R;
import com.cyrenex.nimbledot2020.widget.BaseDialog;

import com.cyrenex.nimbledot2020.util.MessageEvent;

import helpers.AssetLoader;

import java.util.ArrayList;
import java.util.List;

import luckydraw.LuckyDrawAdListener;

import org.greenrobot.eventbus.EventBus;

public class JLuckyDrawDialog extends BaseDialog {
    private Context mContext;
    private TextView mLotteryCountTv;
    private ImageView mClose;
    private WheelSurfView mLuckyWheel;
    private LinearLayout mRewardCountFl;
    /**
     * Boxed copy of the LuckyWheelColors integer array, filled by initColor and passed to the
     * wheel builder.
     */
    private Integer[] mColor;
    /**
     * Slot labels in ascending value. Index i matches the bitmap at index i of mImage, and
     * drawPool stores these same strings.
     */
    private String[] mDesc;
    private ArrayList<Bitmap> mImage = new ArrayList<>();
    /**
     * Weighted pool of 250 labels: 60 "+1", 60 "+5", 90 "+8", 34 "+10", 5 "+15" and 1 "+20", so
     * "+8" is drawn 90 times in 250.
     */
    private ArrayList<String> drawPool = new ArrayList<>();
    private Boolean isOut = false;
    private ActionResolver actionresolver = null;

    public JLuckyDrawDialog(Context context, ActionResolver actionresolver) {
        super(context);
        mContext = context;
        this.actionresolver = actionresolver;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_lucky_wheel;
    }

    @Override
    protected void initViews() {
        mLotteryCountTv = findViewById(R.id.mLotteryCountTv);
        mClose = findViewById(R.id.mCloseIv);
        mRewardCountFl = findViewById(R.id.mRewardCountFl);
        mLuckyWheel = findViewById(R.id.mLuckyWheel);
        // This order matters: initLuckyDrawData reads mDesc, and getLuckyWheelData reads mColor,
        // mDesc and mImage, so both must come after initColor and initImage.
        initColor();
        initImage();
        initLuckyDrawData();
        initListener();
        getLuckyWheelData();
    }

    @Override
    protected void setupWindow() {

    }

    @Override
    public void dismiss() {
        super.dismiss();
        // With the resolver cleared, a click on the spin button after dismissal neither shows an
        // ad nor registers a listener.
        actionresolver = null;
    }

    private void getLuckyWheelData() {
        //显示多少抽奖次数
        updateTextInfo();
        //转盘的各种数据
        initLuckyWheel(mColor,mDesc,mImage);
    }

    //获取抽奖结果，进行转动
    private void getLuckyWheelReward() {
        int position = 1;
        //产生随机数，用于接收本地数据结果，本地当随机分发即可
        int randomIndex = (int)(Math.random()*drawPool.size());
        // The labels are unique, so at most one index matches. If none matched, position would
        // stay at slot 1.
        for (int i = 0; i < mDesc.length; i++) {
            if (mDesc[i].equals(drawPool.get(randomIndex))) {
                position = getRealWheelPosition(i,mDesc.length);
            }
        }
        //开始转动转盘
        mLuckyWheel.startRotate(position);
        //转盘转动监听
        mLuckyWheel.setRotateListener(new RotateListener() {
            @Override
            public void rotateBefore(ImageView goImg) {
            }

            @Override
            public void rotating(ValueAnimator anim) {
            }

            @Override
            public void rotateEnd(int position, String des) {
                // The dialog text uses the label drawn before the spin, not the des the wheel
                // reports. The gold amount is looked up from the position the wheel reports.
                dealWithWheelRewardResult(drawPool.get(randomIndex), position);
            }
        });
    }

    /**
     * Maps a label index to a wheel slot number for six labels: 0 gives 1, and any other i gives 7
     * - i. For example, "+8" at index 2 gives slot 5 and "+20" at index 5 gives slot 2.
     */
    private int getRealWheelPosition(int position, int size) {
        int resultPosition = 1;
        if (position == 0){
            resultPosition = 1;
        }else {
            resultPosition = size+1-position;
        }
        return resultPosition;
    }

    private void dealWithWheelRewardResult(String result, int position) {
        // Indexed by slot number minus one. When the wheel reports the slot it was started on,
        // this pays the drawn label's amount: "+8" gives slot 5, then goldBySlot[4] = 8.
        int[] goldBySlot = {1,20,15,10,8,5};
        //减少一次抽中次数
        AssetLoader.addDrawCurrentNum();
        //增加一定金币
        AssetLoader.addDrawGold(goldBySlot[position-1]);
        SuccessDialog successDialog = new SuccessDialog(mContext, result);
        successDialog.show();
        GlMobileSdk.getInstance().updateLuckWheel();
        // Turns the controls back on that onAdClose turned off before the spin.
        mClose.setEnabled(true);
        mRewardCountFl.setClickable(true);
        updateTextInfo();
        // Subscribers are told only after the counts and gold have been updated.
        EventBus.getDefault().post(new MessageEvent(1));
    }


    private void initColor() {
        int[] arrays = mContext.getResources().getIntArray(R.array.LuckyWheelColors);
        mColor = new Integer[arrays.length];
        for (int i = 0;i < arrays.length;i++) {
            // Each primitive color is boxed, because the builder takes an Integer[].
            mColor[i] = Integer.valueOf(arrays[i]);
        }
    }

    private void initImage(){
        mDesc = new String[]{"+1","+5","+8","+10","+15","+20"};
        mImage.add(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_lucky_draw_one));
        mImage.add(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_lucky_draw_five));
        mImage.add(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_lucky_draw_eight));
        mImage.add(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_lucky_draw_ten));
        mImage.add(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_lucky_draw_fifteen));
        mImage.add(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_lucky_draw_twenty));
    }

    private void initListener() {
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mRewardCountFl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int drawTotalNum = AssetLoader.getDrawTotalNum();
                int currentWheelCount = AssetLoader.getDrawCurrentNum();
                // A spin is allowed only while the used count is below the daily total. Otherwise
                // a toast says the count is used up.
                if (currentWheelCount < drawTotalNum) {
                    if (actionresolver != null) {
                        actionresolver.showVideoAd();
                        // The listener is registered after showVideoAd is called. Only onAdClose
                        // starts a spin; opening the ad does nothing.
                        actionresolver.setAdLuckyListener(new LuckyDrawAdListener() {
                            @Override
                            public void onAdOpen() {
                            }

                            @Override
                            public void onAdClose() {
                                // Disabling both controls stops the dialog from being closed, or a
                                // second spin started, before rotateEnd re-enables them.
                                mClose.setEnabled(false);
                                mRewardCountFl.setClickable(false);
                                getLuckyWheelReward();
                            }
                        });
                    }

                }else {
                    Toast.makeText(mContext,"今天的次数已用完，请明天再来!",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //"+1","+5","+8","+10","+15","+20"
    private void initLuckyDrawData() {
        // Repeated labels make a weighted pool. This loop adds 180 entries, and drawPool ends with
        // 250.
        for (int i = 1;i <= 60;i++){
            drawPool.add(mDesc[0]);
            drawPool.add(mDesc[1]);
            drawPool.add(mDesc[2]);
        }
        // These two single entries make "+20" and "+15" the rarest prizes.
        drawPool.add(mDesc[5]);
        drawPool.add(mDesc[4]);
        for (int i = 1;i <= 30;i++){
            drawPool.add(mDesc[2]);
            drawPool.add(mDesc[3]);
        }
        for (int i = 1;i <= 4;i++){
            drawPool.add(mDesc[3]);
            drawPool.add(mDesc[4]);
        }
    }


    private void initLuckyWheel(Integer[] colors, String[] desc, ArrayList<Bitmap> images) {
        List<Bitmap> bitmaps = WheelSurfView.rotateBitmaps(images);
        // Type 1 with black text. The slot count comes from desc.length, so it stays equal to the
        // number of labels.
        WheelSurfView.Builder builder = new WheelSurfView.Builder()
                .setmColors(colors)
                .setmDeses(desc)
                .setmIcons(bitmaps)
                .setmType(1)
                .setmTextColor(Color.BLACK)
                .setmTypeNum(desc.length)
                .build();
        mLuckyWheel.setConfig(builder);
    }

    private void updateTextInfo() {
        int total = AssetLoader.getDrawTotalNum();
        int current = AssetLoader.getDrawCurrentNum();
        // The format string gets the total first, then the used count.
        String format = String.format(mContext.getString(R.string.lucky_draw_text),total,current);
        mLotteryCountTv.setText(format);
    }

}
