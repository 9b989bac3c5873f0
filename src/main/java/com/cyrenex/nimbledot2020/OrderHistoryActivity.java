/*
 * Loads the order history from the server when the screen opens and again on every
 * swipe-to-refresh, and lists each order with its period text, status, date and total cost. The
 * network callbacks parse a JSON answer whose "code" must be 1, turn data.history into
 * OrderHistoryBean objects with Gson and hand them to OrdersAdapter, which swaps its whole list on
 * the UI thread. Each order row holds a collapsible nested list of the numbers bought in it, built
 * by OrderedNumAdapter, with the winning number shaded when the order won. The mIsDestroy flag,
 * set in onDestroy, keeps background callbacks from touching views after the screen is gone.
 */
package com.cyrenex.nimbledot2020;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyrenex.nimbledot2020.http.exception.ExceptionUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderHistoryActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshL;
    private OrdersAdapter mOrdersAdapter;
    /**
     * Written on the UI thread in onCreate and onDestroy, and read on the OkHttp thread before
     * each post to runOnUiThread, so callbacks that finish after the screen closes skip their view
     * updates.
     */
    private boolean mIsDestroy;

    /**
     * Fetches order history asynchronously. OkHttp runs these callbacks on a background thread, so
     * all view work below is routed through runOnUiThread. A failed call or an unreadable answer
     * is shown in a toast.
     */
    private void initData() {
        CommonUtil.getHistoryOrder(getApplicationContext())
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, final IOException e) {
                        e.printStackTrace();
                        // A failed request stops the spinner too, and says why.
                        if (!mIsDestroy) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mSwipeRefreshL.setRefreshing(false);
                                    ExceptionUtils.handleException(e);
                                }
                            });
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            try {
                                // The body can be read only once, so it is turned into a string a
                                // single time and parsed from that string.
                                JSONObject json = new JSONObject(response.body().string());
                                int code = json.optInt("code");
                                // Only code 1 counts as success; any other code leaves the rows
                                // already shown as they are, with no message.
                                if (code == 1) {
                                    JSONObject dataJson = json.optJSONObject("data");
                                    String history = dataJson.optString("history");
                                    // The TypeToken subclass carries the generic
                                    // List<OrderHistoryBean> type to Gson, which plain List.class
                                    // could not, so each element is built as an OrderHistoryBean
                                    // rather than a map.
                                    List<OrderHistoryBean> orders = new Gson().fromJson(history, new TypeToken<List<OrderHistoryBean>>() {
                                    }.getType());
                                    // An empty result is not applied, so a refresh that comes back
                                    // with no orders keeps the previous list on screen rather than
                                    // clearing it.
                                    if (orders != null && orders.size() > 0) {
                                        if (!mIsDestroy) {
                                            mOrdersAdapter.addOrders(orders);
                                        }
                                    }
                                }
                            } catch (final JSONException e) {
                                e.printStackTrace();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ExceptionUtils.handleException(e);
                                    }
                                });
                            }
                        }
                        // Reached on every path, including a non-2xx status or a JSON error, so
                        // the response is released and the spinner stops once per request.
                        response.close();
                        if (!mIsDestroy) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mSwipeRefreshL.setRefreshing(false);
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Wires the toolbar back arrow to finish(), then gives the order list a vertical layout and an
     * empty OrdersAdapter that initData fills later.
     */
    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRecyclerView = findViewById(R.id.order_rv);
        mSwipeRefreshL = findViewById(R.id.swipe_refreshl);


        mOrdersAdapter = new OrdersAdapter();
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(),
                RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mOrdersAdapter);
        // A swipe calls onRefresh, which reruns initData; the fresh result replaces the rows
        // rather than adding to them.
        mSwipeRefreshL.setOnRefreshListener(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_history);
        mIsDestroy = false;
        initView();
        // initView has to run first: the callbacks started by initData use mSwipeRefreshL and
        // mOrdersAdapter, which are null until initView has looked them up.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mIsDestroy = true;
    }

    @Override
    public void onRefresh() {
        initData();
    }

    /**
     * One row of an order's nested list: a bought number and the points spent on it, shaded when
     * it matches the winning number.
     */
    class OrderedNumViewHolder extends RecyclerView.ViewHolder {
        private TextView number;
        private TextView cost;

        public OrderedNumViewHolder(@NonNull View itemView) {
            super(itemView);
            number = itemView.findViewById(R.id.number);
            cost = itemView.findViewById(R.id.cost);
        }

        public void setData(LotteryLog log, int winningNumber) {
            number.setText(String.valueOf(log.getLotteryNum()));
            cost.setText(Html.fromHtml(String.format(getString(R.string.quantity_num), log.getTotalPoint())));
            // A winning number of -1 means the order did not win, so no row is shaded. With
            // winning number 7 and rows 3, 7 and 12, row 7 turns light grey and the others white;
            // white is set explicitly because a recycled row may still carry the grey from an
            // earlier bind.
            if (winningNumber != -1) {
                if (log.getLotteryNum() == winningNumber) {
                    itemView.setBackgroundColor(Color.parseColor("#e2e1e1"));
                } else {
                    itemView.setBackgroundColor(getResources().getColor(android.R.color.white));
                }
            } else {
                itemView.setBackgroundColor(getResources().getColor(android.R.color.white));
            }
        }
    }

    /**
     * Lists the LotteryLog entries of a single order; the same mLuckyNumber is passed to every row
     * so each can compare itself against it.
     */
    class OrderedNumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<LotteryLog> mBeans;
        private int mLuckyNumber;

        public OrderedNumAdapter(List<LotteryLog> beans, int luckyNumber) {
            mBeans = beans;
            mLuckyNumber = luckyNumber;
        }

        @Override
        public int getItemCount() {
            return mBeans.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof OrderedNumViewHolder) {
                ((OrderedNumViewHolder) holder).setData(mBeans.get(position), mLuckyNumber);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_bought_numbers_item,
                    parent, false);

            return new OrderedNumViewHolder(itemView);
        }
    }

    class OrderViewHolder extends RecyclerView.ViewHolder {
        private TextView version;
        private TextView status;
        private TextView date;
        private TextView cost;
        private RecyclerView numbersRv;

        public OrderViewHolder(@NonNull View itemView) {
            super(itemView);
            version = itemView.findViewById(R.id.version);
            status = itemView.findViewById(R.id.status);
            date = itemView.findViewById(R.id.date);
            cost = itemView.findViewById(R.id.total_cost);
            numbersRv = itemView.findViewById(R.id.bought_numbers_rv);
        }

        public void setData(OrderHistoryBean bean) {
            version.setText(Html.fromHtml(String.format(getString(R.string.quiz_times_text), bean.getPeriodical())));
            // Three states: not yet open shows the unopened text in black, open and won shows the
            // reward text in dark red, open and lost shows the no-reward text in grey. The colour
            // is set in every branch because rows are recycled.
            if (!bean.isOpen()) {
                status.setText(R.string.unopened_reward_text);
                status.setTextColor(getResources().getColor(android.R.color.black));
            } else {
                if (bean.isWinning()) {
                    status.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                    status.setText(R.string.got_reward_text);
                } else {
                    status.setText(R.string.not_got_reward_text);
                    status.setTextColor(getResources().getColor(android.R.color.darker_gray));
                }
            }
            date.setText(bean.getOrderTime());
            cost.setText(Html.fromHtml(String.format(getString(R.string.cost_per_order), bean.getOrderTotal())));
            // The nested list gets a fresh layout manager and adapter on every bind, so a recycled
            // row never shows numbers from the order it held before.
            numbersRv.setLayoutManager(new LinearLayoutManager(getApplicationContext(),
                    RecyclerView.VERTICAL, false));
            // Only a winning order passes its winning number; a lost one passes -1, so even a log
            // whose number equals getWinningNumber() is not shaded. For example, a lost order with
            // winning number 7 and a log of 7 shows that row white.
            OrderedNumAdapter orderedNumAdapter = new OrderedNumAdapter(bean.getLotteryLogs(), bean.isWinning() ? bean.getWinningNumber() : -1);
            numbersRv.setAdapter(orderedNumAdapter);
            // A recycled row starts collapsed, whatever order it showed before.
            status.setSelected(false);
            numbersRv.setVisibility(View.GONE);

            // The listener is replaced on each bind and reads the current visibility, so one tap
            // expands the numbers and the next collapses them, with the status text's selected
            // state following.
            status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (numbersRv.getVisibility() == View.GONE) {
                        status.setSelected(true);
                        numbersRv.setVisibility(View.VISIBLE);
                    } else {
                        status.setSelected(false);
                        numbersRv.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    class OrdersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Only changed inside the Runnable posted by addOrders, so the writes and the reads in
         * getItemCount and onBindViewHolder all happen on the UI thread.
         */
        private List<OrderHistoryBean> mOrders;

        public OrdersAdapter() {
            mOrders = new ArrayList<>();
        }

        /**
         * Called from the network thread. The list is swapped and redrawn on the UI thread, where it
         * is read.
         */
        public void addOrders(final List<OrderHistoryBean> orders) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Clear then addAll makes this a full replacement, not an append;
                    // notifyDataSetChanged then rebinds every visible row.
                    mOrders.clear();
                    mOrders.addAll(orders);
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mOrders.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof OrderViewHolder) {
                ((OrderViewHolder) holder).setData(mOrders.get(position));
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_history_order_item,
                    parent, false);
            return new OrderViewHolder(itemView);
        }
    }
}
