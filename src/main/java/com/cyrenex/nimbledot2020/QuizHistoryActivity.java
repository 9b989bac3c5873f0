/*
 * Loads past results from the server when the screen opens and on each swipe-to-refresh, and lists
 * each entry's version text, its lottery number and how many users were rewarded. The response
 * callback accepts only code 1, converts data.history to HistoryNumBean objects with Gson and
 * hands them to NumsAdapter, which replaces its rows on the UI thread; in every other case a toast
 * shows the response code. mIsDestroy, set in onDestroy, stops background callbacks from touching
 * views after the screen is gone.
 */
package com.cyrenex.nimbledot2020;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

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

public class QuizHistoryActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshL;
    private NumsAdapter mNumsAdapter;

    /**
     * Written on the UI thread, read on the OkHttp callback thread before each view update is
     * posted.
     */
    private boolean mIsDestroy;

    private void initData() {
        CommonUtil.getHistoryNums()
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
                                // The body can be read once, so it is read into a string here and
                                // parsed from that.
                                String responseStr = response.body().string();
                                // Final because the toast Runnable below reads the code from it
                                // after this method has returned.
                                final JSONObject json = new JSONObject(responseStr);
                                int code = json.optInt("code");
                                // Stays false unless rows were handed to the adapter. Code 1 with
                                // an empty history, any other code, or a closed screen all end in
                                // the toast; code 0, for instance, shows "Error code: 0".
                                boolean loaded = false;
                                if (code == 1) {
                                    JSONObject dataJson = json.optJSONObject("data");
                                    String history = dataJson.optString("history");
                                    // The TypeToken carries the List<HistoryNumBean> element type
                                    // to Gson so each entry is built as a HistoryNumBean.
                                    List<HistoryNumBean> numsData = new Gson().fromJson(history, new TypeToken<List<HistoryNumBean>>() {
                                    }.getType());
                                    if (numsData != null && numsData.size() > 0) {
                                        if (!mIsDestroy) {
                                            mNumsAdapter.addNums(numsData);
                                            loaded = true;
                                        }
                                    }
                                }
                                if (!loaded) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Uses the application context, so the toast can still
                                            // be shown after this activity is destroyed.
                                            Toast.makeText(getApplicationContext(), "Error code: " + json.optInt("code"), Toast.LENGTH_SHORT).show();
                                        }
                                    });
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
     * Sets the toolbar back arrow to finish() and gives the list a vertical layout with an empty
     * NumsAdapter for initData to fill.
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

        mRecyclerView = findViewById(R.id.num_rv);
        mSwipeRefreshL = findViewById(R.id.swipe_refreshl);


        mNumsAdapter = new NumsAdapter();
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(),
                RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mNumsAdapter);
        // Each swipe reruns initData; its result replaces the rows rather than adding to them.
        mSwipeRefreshL.setOnRefreshListener(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_history);
        mIsDestroy = false;
        initView();
        // initView runs first because the callbacks of initData use mSwipeRefreshL and
        // mNumsAdapter, which initView looks up.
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
     * One past result: the version text, the lottery number and the count of rewarded users.
     */
    class NumViewHolder extends RecyclerView.ViewHolder {
        private TextView version;
        private TextView num;
        private TextView luckyPeople;

        public NumViewHolder(@NonNull View itemView) {
            super(itemView);
            version = itemView.findViewById(R.id.version);
            num = itemView.findViewById(R.id.num);
            luckyPeople = itemView.findViewById(R.id.lucky_people);
        }

        public void setData(HistoryNumBean bean) {
            // quiz_times_text2 is a format string filled with the version and parsed as HTML, so
            // markup in it is rendered.
            version.setText(Html.fromHtml(String.format(getString(R.string.quiz_times_text2), bean.getVersion())));
            num.setText(String.valueOf(bean.getLotteryNum()));
            luckyPeople.setText(String.valueOf(bean.getRewardUserNum()));
        }
    }

    class NumsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Only changed inside the Runnable posted by addNums, on the UI thread where getItemCount
         * and onBindViewHolder read it.
         */
        private List<HistoryNumBean> mNums;

        public NumsAdapter() {
            mNums = new ArrayList<>();
        }

        /**
         * Called from the network thread. It replaces all rows and redraws them on the UI thread,
         * where they are read.
         */
        public void addNums(final List<HistoryNumBean> nums) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Clear then addAll replaces the whole list instead of appending;
                    // notifyDataSetChanged rebinds all visible rows.
                    mNums.clear();
                    mNums.addAll(nums);
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mNums.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof NumViewHolder) {
                ((NumViewHolder) holder).setData(mNums.get(position));
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false since RecyclerView attaches the row itself; the parent only
            // supplies layout params.
            View itemView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_history_quiz_num_item,
                    parent, false);
            return new NumViewHolder(itemView);
        }
    }
}
