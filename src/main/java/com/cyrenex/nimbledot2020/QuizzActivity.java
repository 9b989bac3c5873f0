/*
 * Runs the number quiz screen: a seven-column grid of numbers, a bottom-sheet cart listing the
 * picked numbers with quantities, a countdown to the draw and a banner ad. Quiz details are
 * fetched asynchronously and applied on the UI thread by initData, which may start a one-second
 * countdown that fetches the details again once it passes zero. Taps in the grid and quantity
 * changes in the cart both lead to updateTotalCost, which recomputes the total and the badge count
 * from the cart adapter. Paying goes through a confirmation dialog, a ten-minute cutoff check, a
 * JSON map of number to quantity and an upload whose result code picks the dialog shown. Network
 * and timer callbacks check mIsDestroy before they touch the UI.
 */
package com.cyrenex.nimbledot2020;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.cyrenex.nimbledot2020.ad.AdManager;
import com.cyrenex.nimbledot2020.util.SystemUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class QuizzActivity extends AppCompatActivity implements View.OnClickListener, OrderNumAdapter.OnOrderListener, QuizNumAdapter.OnOrderListener
{
    private TextView mCountDownTimer, mVerison, mBalance, mOpenDate, mLastNumber, mRuleBtn;
    private RecyclerView mNumbersRv, mNumSelectedRv;
    private OrderNumAdapter mOrderNumAdapter;
    private QuizNumAdapter mQuizNumAdapter;
    private FloatingActionButton mCart;
    private RadioButton mCheckAllBtn;
    private TextView mCountRedDot;
    private BottomSheetBehavior mBehavior;
    private TextView mCartTitle;
    private FrameLayout mAdContainer;
    private TextView mTotalCost;
    private QuizzDialog mDialog;
    private TextView mPayBtn;
    private TextView mHistoryOrder;
    private SpringScrollView mScrollView;
    private Timer mTimer;
    /**
     * mIsDestroy is raised in onDestroy and read by background callbacks; mCounting keeps initData
     * from starting a second timer; mAllSelected holds the state the select-all button last moved
     * the grid into.
     */
    private boolean mIsDestroy, mCounting, mAllSelected;
    private TimerTask mTimerTask;
    /**
     * Seconds left until the draw, copied from the server and lowered by one on each timer tick on
     * the UI thread; it can go below zero.
     */
    private int seconds;
    /**
     * Cart total from the last updateTotalCost, kept so the confirmation dialog can show it.
     */
    private int mTotalCostInt;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quizz);
        mIsDestroy = false;
        mCounting = false;
        mAllSelected = false;
        // initView has to run before loadData and initAd, because their callbacks write into the
        // views and adapters it sets up.
        initView();
        loadData();
        initAd();
    }

    private void initAd()
    {
        AdManager adManager = AdManager.getInstance(this, null);
        View bannerAdView = adManager.loadBannerAd(getApplicationContext(), new AdManager.AdBannerLoadListener()
        {
            @Override
            public void onSuccess(View adView)
            {

            }

            @Override
            public void onAdLoad(View adView)
            {

            }

            @Override
            public void onAdError(final View adView)
            {
                // The listener acts only on error: a failed view that is an AdView gets a listener
                // that swaps it into the container once it finally loads.
                if(adView instanceof AdView)
                {
                    //配置监听器 加载完成直接显示广告
                    ((AdView) adView).setAdListener(new AdListener()
                    {

                        @Override
                        public void onAdLoaded()
                        {
                            mAdContainer.removeAllViews();
                            mAdContainer.addView(adView);
                        }
                    });
                }
            }
        });
        // The returned view is shown at once; it is first detached from any earlier parent,
        // because adding a view that already has a parent throws IllegalStateException.
        mAdContainer.removeAllViews();
        if(bannerAdView.getParent() != null)
        {
            ((ViewGroup) bannerAdView.getParent()).removeView(bannerAdView);
        }
        mAdContainer.addView(bannerAdView);
    }

    private void initBottomCartView()
    {
        View cartSheetIncl = findViewById(R.id.cart_sheet);
        View cartView = findViewById(R.id.cart_view);
        mBehavior = BottomSheetBehavior.from(cartSheetIncl);
        mBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback()
        {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState)
            {
                // The pay button's label follows the sheet state, and onClick compares that label
                // to choose between paying and opening the cart.
                if(newState == BottomSheetBehavior.STATE_EXPANDED)
                {
                    mPayBtn.setText(getString(R.string.pay));
                }
                else if(newState == BottomSheetBehavior.STATE_COLLAPSED)
                {
                    mPayBtn.setText(getString(R.string.check_cart_text));
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset)
            {

            }
        });

        mNumSelectedRv = cartView.findViewById(R.id.selected_num_rv);
        mCartTitle = cartView.findViewById(R.id.cart_title);
        setHtmlText(mCartTitle, getString(R.string.selected_num_text));
        // This cart adapter is created here and handed to the grid adapter in initView afterwards,
        // so both adapters work on the same order list.
        mOrderNumAdapter = new OrderNumAdapter(getApplicationContext());
        mOrderNumAdapter.setOnOrderListener(this);
        mNumSelectedRv.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
        mNumSelectedRv.setAdapter(mOrderNumAdapter);
    }

    private void initData(NumQuizzesBean bean)
    {
        // The countdown text is formatted from the getRewardTimeDiff seconds through
        // SystemUtils.getTime; the total cost starts at 0 and the badge at "0".
        setHtmlText(mCountDownTimer, String.format(getString(R.string.countdown_times_text), SystemUtils.getTime((int) bean.getRewardTimeDiff())));
        setHtmlText(mVerison, String.format(getString(R.string.quiz_times_text), bean.getVersion()));
        setHtmlText(mOpenDate, String.format(getString(R.string.quiz_date_text), bean.getRewardTime()));
        setHtmlText(mTotalCost, String.format(getString(R.string.total_cost_text), 0));
        setHtmlText(mBalance, String.format(getString(R.string.balance), bean.getGold()));
        mLastNumber.setText(getString(R.string.last_num) + bean.getLastReward());
        mCountRedDot.setText("0");
        // A positive time difference resets the seconds counter, and a running timer keeps ticking
        // with the new value instead of a second timer being started; a difference of 0 or less
        // leaves the counter and timer as they were.
        if(bean.getRewardTimeDiff() > 0)
        {
            seconds = (int) bean.getRewardTimeDiff();
            if(!mCounting)
            {
                startTimer();
            }
        }
    }

    private void initDialog()
    {
        mDialog = QuizzDialog.newInstance("");
    }

    private void initView()
    {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null)
        {
            //显示app icon左侧的back键
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        //监听返回
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
        mCountDownTimer = findViewById(R.id.count_down_timer);
        mLastNumber = findViewById(R.id.last_number);
        mVerison = findViewById(R.id.version);
        mBalance = findViewById(R.id.balance);
        mOpenDate = findViewById(R.id.date);
        mRuleBtn = findViewById(R.id.rule);
        mNumbersRv = findViewById(R.id.num_rv);
        mCountRedDot = findViewById(R.id.count);

        mCheckAllBtn = findViewById(R.id.select_all_btn);
        mCart = findViewById(R.id.cart);
        mAdContainer = findViewById(R.id.ad_container);
        mTotalCost = findViewById(R.id.cost);
        mPayBtn = findViewById(R.id.pay);
        mScrollView = findViewById(R.id.scrollview);
        mHistoryOrder = findViewById(R.id.history_order_btn);

        View topLineView = findViewById(R.id.top_line);
        topLineView.setVisibility(View.INVISIBLE);
        TextView textView = topLineView.findViewById(R.id.endline_text);
        textView.setText("这里真的没有底线");
        mScrollView.setTopLineView(topLineView);
        mScrollView.setEndLineView(findViewById(R.id.end_line));

        mPayBtn.setOnClickListener(this);
        mRuleBtn.setOnClickListener(this);
        mHistoryOrder.setOnClickListener(this);
        mLastNumber.setOnClickListener(this);
        mCheckAllBtn.setOnClickListener(this);
        mCart.setOnClickListener(this);

        mQuizNumAdapter = new QuizNumAdapter(getApplicationContext());
        // Seven columns, so the 49 numbers form a 7 by 7 grid.
        mNumbersRv.setLayoutManager(new GridLayoutManager(getApplicationContext(), 7));
        mNumbersRv.setAdapter(mQuizNumAdapter);
        // Nested scrolling is off so the grid moves with the enclosing SpringScrollView instead of
        // scrolling on its own.
        mNumbersRv.setNestedScrollingEnabled(false);
        //添加接口监听
        mQuizNumAdapter.setOnOrderListener(this);
        // The cart adapter must exist before bindOrderAdapter, or the grid adapter would be bound
        // to null.
        initBottomCartView();
        mQuizNumAdapter.bindOrderAdapter(mOrderNumAdapter);
        initDialog();
    }

    private void loadData()
    {
        // The callback runs on OkHttp's worker thread; only a successful HTTP response whose JSON
        // has code 1 leads to initData, and that is posted to the UI thread.
        Call call = CommonUtil.getQuizDetail(getApplicationContext());
        call.enqueue(new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                if(response.isSuccessful())
                {
                    try
                    {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        int code = jsonObject.optInt("code");
                        if(code == 1)
                        {
                            jsonObject = jsonObject.optJSONObject("data");
                            // The bean arrives as a JSON string inside data, so Gson parses it a
                            // second time into NumQuizzesBean.
                            String beanStr = jsonObject.optString("bean");
                            Gson gson = new Gson();
                            final NumQuizzesBean quizzesBean = gson.fromJson(beanStr, NumQuizzesBean.class);
                            if(quizzesBean != null && !mIsDestroy)
                            {
                                runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        initData(quizzesBean);
                                    }
                                });
                            }
                        }
                    }
                    catch(JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
                // The response is closed on both the success and the non-success path, so the
                // connection is released.
                response.close();
            }
        });
    }

    private void popErrorDialog(String content, String title)
    {
        // Reuses the one shared dialog and replaces its title, text and listener, so the most
        // recent caller's content is what shows; handleResult creates mDialog first if it is
        // missing.
        mDialog.setContent(content);
        mDialog.setTitle(title);
        mDialog.setOnButtonClickListener(new QuizzDialog.OnButtonClickListener()
        {
            @Override
            public void onButtonClick(QuizzDialog dialog)
            {
                dialog.dismiss();
            }
        });
        mDialog.show(getSupportFragmentManager(), "");
    }

    private void popRuleDialog()
    {
        if(mDialog != null)
        {
            mDialog.setTitle(getString(R.string.rule_title));
            mDialog.setContent(getString(R.string.rules_content));
            mDialog.setOnButtonClickListener(new QuizzDialog.OnButtonClickListener()
            {
                @Override
                public void onButtonClick(QuizzDialog dialog)
                {
                    dialog.dismiss();
                }
            });
            mDialog.show(getSupportFragmentManager(), "");
        }
    }

    private void popupBuyDialog()
    {
        // An empty cart stops here with a toast, so the dialog never confirms an order with no
        // entries.
        if(mOrderNumAdapter.getItemCount() == 0)
        {
            Toast.makeText(getApplicationContext(), getString(R.string.empty_cart_notice_text), Toast.LENGTH_SHORT)
                 .show();
            return;
        }
        if(mDialog != null)
        {
            mDialog.setTitle(getString(R.string.confirm_btn_text));
            // The amount shown is mTotalCostInt, the figure stored by the last updateTotalCost.
            mDialog.setContent(String.format(getString(R.string.confirm_order_text), mTotalCostInt));
            mDialog.setOnButtonClickListener(new QuizzDialog.OnButtonClickListener()
            {
                @Override
                public void onButtonClick(QuizzDialog dialog)
                {
                    // prepareOrder runs before dismiss and may stop with a toast instead of
                    // uploading when the draw is too close.
                    prepareOrder();
                    dialog.dismiss();
                }
            });
            mDialog.show(getSupportFragmentManager(), "");
        }
    }

    /**
     * Orders are refused locally when fewer than 600 seconds remain, so seconds = 599 shows a
     * toast and sends nothing. Otherwise each cart entry becomes its number as a string mapped to
     * its quantity, so a cart with 7 twice and 12 once is sent as JSON like {"7":2,"12":1}. If a
     * number appeared twice, the later entry's quantity would overwrite the earlier one.
     */
    private void prepareOrder()
    {
        //开奖10分钟前不能修改
        if(seconds < 10 * 60)
        {
            Toast.makeText(getApplicationContext(), getString(R.string.bad_time_order_text), Toast.LENGTH_SHORT).show();
            return;
        }
        List<QuizOrderBean> selectedList = mOrderNumAdapter.getOrderItems();
        Map<String, Integer> postDataMap = new HashMap<>();
        for(QuizOrderBean bean : selectedList)
        {
            postDataMap.put(String.valueOf(bean.getNumber()), bean.getQuantity());
        }
        //       转换为json请求
        Gson gson = new Gson();
        String dataStr = gson.toJson(postDataMap);
        uploadOrder(dataStr);
    }

    /**
     * Clicks each cell whose selection equals mAllSelected: from the unselected state it picks
     * every unselected number, and the next press deselects the selected ones. performClick goes
     * through the adapter's own listener, so the cart and the total stay in step. The holders are
     * looked up by adapter position in the RecyclerView.
     */
    private void selectAllNums()
    {
        for(int i = 0; i < mQuizNumAdapter.getItemCount(); i++)
        {
            QuizNumAdapter.NumViewHolder holder = (QuizNumAdapter.NumViewHolder) mNumbersRv.findViewHolderForAdapterPosition(
                    i);
            if(holder.numText.isSelected() == mAllSelected)
            {
                holder.numText.performClick();
            }
        }
        mAllSelected = !mAllSelected;
    }

    private void setHtmlText(TextView textView, String text)
    {
        // Text passes through Html.fromHtml so markup in the string resources is rendered instead
        // of shown literally.
        textView.setText(Html.fromHtml(text));
    }

    private void showCartSheet()
    {
        if(mBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED)
        {
            mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /**
     * The first tick comes after one second and then one every second on the Timer thread; each
     * tick hops to the UI thread to lower seconds and redraw. Once seconds drops below 0, every
     * further tick calls loadData again until a response with a positive time difference resets
     * seconds.
     */
    private void startTimer()
    {
        // Set before scheduling so a later initData does not start another timer.
        mCounting = true;
        mTimer = new Timer();
        mTimerTask = new TimerTask()
        {
            @Override
            public void run()
            {
                if(!mIsDestroy)
                {
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            seconds -= 1;
                            //                    将秒级时间转化为时 分  秒
                            setHtmlText(mCountDownTimer, String.format(
                                    getString(R.string.countdown_times_text), SystemUtils.getTime(seconds)));
                            if(seconds < 0)
                            {
                                loadData();
                            }
                        }
                    });
                }
            }
        };
        mTimer.schedule(mTimerTask, 1000, 1000);
    }

    private void updateRedDot(int count)
    {
        mCountRedDot.setText(String.valueOf(count));
    }

    /**
     * Sums getTotalCost over the cart, so entries costing 20 and 30 give 50. It stores the sum for
     * the confirmation dialog and sets the badge to the number of entries, not the sum of their
     * quantities.
     */
    private void updateTotalCost()
    {
        int total = 0;
        List<QuizOrderBean> beans = mOrderNumAdapter.getOrderItems();
        for(QuizOrderBean bean : beans)
        {
            total += bean.getTotalCost();
        }
        setHtmlText(mTotalCost, String.format(getString(R.string.total_cost_text), total));
        mTotalCostInt = total;
        updateRedDot(beans.size());
    }

    private void uploadOrder(String orderData)
    {
        // A result code in the JSON body goes to handleResult, and a non-2xx response counts as
        // code 0; a successful response whose body is not valid JSON only logs the exception and
        // shows nothing.
        Call call = CommonUtil.uploadQuizOrder(getApplicationContext(), orderData);
        call.enqueue(new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                e.printStackTrace();
                // An order that did not reach the server is told like a server error.
                if(!mIsDestroy)
                {
                    handleResult(0);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                if(response.isSuccessful())
                {
                    try
                    {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        if(!mIsDestroy)
                        {
                            handleResult(jsonObject.optInt("code"));
                        }
                    }
                    catch(JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
                else if(!mIsDestroy)
                {
                    handleResult(0);
                }
                // The response is closed whichever branch ran.
                response.close();
            }
        });
    }

    @Override
    public void onClick(View view)
    {
        // The label set by the bottom sheet callback picks the action: pay when the sheet is
        // expanded, otherwise expand the cart.
        if(view.equals(mPayBtn))
        {
            //支付 展示弹窗
            if(mPayBtn.getText().equals(getString(R.string.pay)))
            {
                popupBuyDialog();
            }
            //进入购物车
            else
            {
                showCartSheet();
            }
        }
        else if(view.equals(mHistoryOrder))
        {
            Intent intent = new Intent(getApplicationContext(), OrderHistoryActivity.class);
            startActivity(intent);
        }
        else if(view.equals(mRuleBtn))
        {
            popRuleDialog();
        }
        else if(view.equals(mCart))
        {
            // The cart button toggles the sheet between expanded and collapsed.
            if(mBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED)
            {
                mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
            else
            {
                mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }
        else if(view.equals(mLastNumber))
        {
            Intent intent = new Intent(getApplicationContext(), QuizHistoryActivity.class);
            startActivity(intent);
        }
        else if(view.equals(mCheckAllBtn))
        {
            // selectAllNums flips mAllSelected, and the radio button is then set to match it.
            selectAllNums();
            mCheckAllBtn.setChecked(mAllSelected);
        }
    }

    /**
     * Called by the cart when an entry is dropped there; it treats position as a grid adapter
     * position, clears that cell's selection so the grid agrees with the cart, then refreshes the
     * totals.
     */
    @Override
    public void onOrderRemoved(int position)
    {
        RecyclerView.ViewHolder viewHolder = mNumbersRv.findViewHolderForAdapterPosition(
                position);
        viewHolder.itemView.setSelected(false);
        updateTotalCost();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Raising the flag stops pending network and timer callbacks from updating the UI;
        // cancelling both timer and task stops further ticks.
        mIsDestroy = true;
        if(mTimer != null)
        {
            mTimer.cancel();
        }
        if(mTimerTask != null)
        {
            mTimerTask.cancel();
        }
    }

    /**
     * Grid and cart callbacks all lead to the same full recomputation, so the position argument is
     * not used.
     */
    @Override
    public void onNumberAdded(int position)
    {
        updateTotalCost();
    }

    @Override
    public void onNumberRemoved(int position)
    {
        updateTotalCost();
    }

    @Override
    public void onIncreQuantity(int position)
    {
        updateTotalCost();
    }

    @Override
    public void onDecreQuantity(int position)
    {
        updateTotalCost();
    }

    /**
     * Server result codes: 0 server error (also given for an order request that failed), 1 success,
     * 2 not enough coins, 3 too close to the draw.
     * Any other code shows a toast.
     */
    private void handleResult(final int code)
    {
        // Posted to the UI thread because it is called from OkHttp callbacks; the dialog is
        // recreated here if it does not exist yet.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                String content;
                if(mDialog == null)
                {
                    mDialog = QuizzDialog.newInstance("");
                }
                switch(code)
                {
                    case 0:
                        content = getString(R.string.server_error_content);
                        popErrorDialog(content, getString(R.string.sorry_title));
                        break;
                    case 1:
                        content = getString(R.string.success_content);
                        mDialog.setTitle(getString(R.string.success_title));
                        mDialog.setContent(content);
                        // On success the listener is replaced so that closing the dialog opens the
                        // order history and finishes this screen.
                        mDialog.setOnButtonClickListener(new QuizzDialog.OnButtonClickListener()
                        {
                            @Override
                            public void onButtonClick(QuizzDialog dialog)
                            {
                                dialog.dismiss();
                                gotoHistory();
                            }
                        });
                        mDialog.show(getSupportFragmentManager(), "");

                        break;
                    case 2:
                        content = getString(R.string.not_enought_coins_content);
                        popErrorDialog(content, getString(R.string.sorry_title));
                        break;
                    //开奖时间十分钟前
                    case 3:
                        content = getString(R.string.bad_time_order_text);
                        popErrorDialog(content, getString(R.string.sorry_title));
                        break;
                    default:
                        Toast.makeText(getApplicationContext(), "Unknown error", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    private void gotoHistory()
    {
        Intent intent = new Intent(getApplicationContext(), OrderHistoryActivity.class);
        startActivity(intent);
        // finish keeps this screen from staying beneath the order history once an order has gone
        // through.
        finish();
    }
}
