/*
 * Shows a list of offer task records fetched over the network. onCreate wires up the toolbar, a
 * vertical RecyclerView with OfferRecordsAdapter, and the no-data view, then starts an
 * asynchronous OkHttp request from CommonUtil.getOfferRecords. When the JSON reply has code 1, its
 * data.taskLog string holds a JSON array that Gson turns into SingleLogDto objects, which are
 * added to the adapter on the UI thread. A failed request, an empty or null list, or an activity
 * that has already been destroyed shows the no-data view instead. A non-success HTTP status, any
 * other code, or a JSON parse error leaves the screen unchanged. mIsDestroyed is written on the UI
 * thread and read on the callback thread.
 */
package com.cyrenex.nimbledot2020.sidan;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrenex.nimbledot2020.CommonUtil;
import com.cyrenex.nimbledot2020.OfferRecordsAdapter;
import com.cyrenex.nimbledot2020.R;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OfferRecordActivity extends AppCompatActivity {
    private RecyclerView mRecyclerView;
    private OfferRecordsAdapter mAdapter;
    /**
     * Set to false in onCreate and to true in onDestroy, so records that arrive late are not added
     * to a destroyed screen.
     */
    private boolean mIsDestroyed;
    private RelativeLayout noData;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_record);
        mIsDestroyed = false;
        initView();
        initData();
    }

    private void initData() {
        loadData();
    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        noData = findViewById(R.id.not_available_text);
        mRecyclerView = findViewById(R.id.recyclerview);
        // Vertical and not reversed, so the first record is shown at the top.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

        mAdapter = new OfferRecordsAdapter(getApplicationContext());
        mRecyclerView.setAdapter(mAdapter);
    }

    private void loadData() {
        Call call = CommonUtil.getOfferRecords(getApplicationContext());
        // enqueue returns at once, and the callbacks run on an OkHttp background thread, so every
        // view change below goes through runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                // A failed request shows the no-data view, as an empty answer does.
                OfferRecordActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        noData.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // string() reads the whole body into memory, and a body can only be read once.
                    String responseString = response.body().string();
                    try {
                        JSONObject obj = new JSONObject(responseString);
                        // optInt returns 0 when "code" is missing or not a number, so such a reply
                        // takes neither the data path nor the no-data path.
                        int code = obj.optInt("code");
                        if (code == 1) {
                            JSONObject dataObj = obj.getJSONObject("data");
                            // taskLog is itself a JSON string that is parsed a second time below;
                            // getString throws JSONException if the key is missing.
                            String taskLog = dataObj.getString("taskLog");

                            if (taskLog != null) {
                                Gson gson = new Gson();
                                // A taskLog of "[]" gives an empty list, and "null" gives null;
                                // both lead to the no-data view.
                                final List<SingleLogDto> logs = gson.fromJson(taskLog, new TypeToken<List<SingleLogDto>>(){}.getType());
                                // After destruction the no-data view is still made visible, but
                                // addData is skipped.
                                if (logs == null || logs.size() <= 0 || mIsDestroyed) {
                                    OfferRecordActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            noData.setVisibility(View.VISIBLE);
                                        }
                                    });

                                    return;
                                }
                                OfferRecordActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Adapter changes happen here on the main thread, as
                                        // RecyclerView requires.
                                        mAdapter.addData(logs);
                                    }
                                });
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed reply is only logged, so the list stays empty and the
                        // no-data view stays as it was.
                        e.printStackTrace();
                    }
                }
                // Closing releases the connection, and it also runs for unsuccessful HTTP
                // responses.
                response.close();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any callback that runs after this point skips adding data to the adapter.
        mIsDestroyed = true;
    }
}
