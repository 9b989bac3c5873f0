/*
 * Lists a user's task audit records as expandable groups, each record heading its own history
 * entries, loaded page by page from one of two server endpoints chosen by the isOldPlatform intent
 * extra. A pull-to-refresh, also fired once at start by autoRefresh, asks for page 1 and replaces
 * the list; a load-more asks for the page held in pageNum and appends. Both go through
 * getTaskRecord, whose observer stops the matching indicator and hands non-empty results to
 * getRecordSuccess or getLoadMoreRecordSuccess. Those attach histories as sub-items and set
 * pageNum from the server's next page, where 0 means no further pages.
 */
package com.cyrenex.nimbledot2020.task.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.cyrenex.nimbledot2020.R;
import com.cyrenex.nimbledot2020.http.BaseObserver;
import com.cyrenex.nimbledot2020.http.HttpManager;
import com.cyrenex.nimbledot2020.http.RequestParam;
import com.cyrenex.nimbledot2020.task.adapter.TaskRecordRvAdapter;
import com.cyrenex.nimbledot2020.task.bean.ETaskAuditRecordData;
import com.cyrenex.nimbledot2020.task.bean.ETaskAuditRecordResponse;
import com.cyrenex.nimbledot2020.task.bean.ETaskHistoriesBean;
import com.cyrenex.nimbledot2020.task.bean.ETaskLogBean;
import com.cyrenex.nimbledot2020.util.HeaderUtil;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class TaskRecordActivity extends AppCompatActivity {

    private Toolbar mToolbar;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;

    private TaskRecordRvAdapter mAdapter;

    /**
     * Passed to the adapter in initAdapter; this activity clears and fills it, then calls
     * notifyDataSetChanged so the list shows the change.
     */
    private ArrayList<MultiItemEntity> mETaskItems = new ArrayList<>();
    /**
     * Page to ask for on the next load-more. It is set from the server's next page after each
     * successful load and to 0 by clearRecords, and 0 makes onLoadMore report no more data instead
     * of sending a request.
     */
    private int pageNum = 1;

    /**
     * Read from the intent in initView; it picks the endpoint in getTaskRecord and the toolbar
     * title in onPostCreate.
     */
    private boolean mIsOldPlatform = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_record);
        // Order matters: initView finds the views the next two calls use, and the autoRefresh in
        // initData needs the refresh listener and the adapter already in place.
        initView();
        initRefreshListener();
        initAdapter();
        initData();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        // Runs after onCreate, so initView has already read mIsOldPlatform from the intent and the
        // title can match the chosen endpoint.
        super.onPostCreate(savedInstanceState);
        if (mToolbar != null) {
            if (mIsOldPlatform) {
                mToolbar.setTitle(getString(R.string.task_audit_old_record));
            } else {
                mToolbar.setTitle(getString(R.string.task_audit_record));
            }
        }
    }

    private void initView() {
        Intent intent = getIntent();
        // Without an intent the flag stays false and the newer endpoint is used.
        if (intent != null) {
            mIsOldPlatform = intent.getBooleanExtra("isOldPlatform", false);
        }

        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRefreshLayout = findViewById(R.id.record_refresh_layout);
        mRecyclerView = findViewById(R.id.record_recycler_view);
    }

    private void initAdapter() {
        mAdapter = new TaskRecordRvAdapter(this.mETaskItems);
        View emptyView = LayoutInflater.from(this).inflate(R.layout.base_layout_no_data, null);
        mAdapter.setEmptyView(emptyView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initRefreshListener() {
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // loadType 0 means refresh: it always asks for page 1, and the result replaces the
                // list.
                getTaskRecord(1, 0, mIsOldPlatform);
            }
        });

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // pageNum is 0 here after a refresh that failed or returned no records, or when
                // the server gave 0 as its next page.
                if (pageNum == 0) {
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    getTaskRecord(pageNum, 1, mIsOldPlatform);
                }

            }
        });
    }

    private void initData() {
        // Shows the refresh header and fires onRefresh, which loads page 1.
        mRefreshLayout.autoRefresh();
    }

    /**
     * loadType 0 is a refresh and 1 a load-more; it decides which indicator to stop and whether
     * the result replaces or extends the list. Both endpoints take the same page and header
     * parameters. The request runs on the io scheduler, and the callbacks run on the main thread,
     * where views may be touched.
     */
    private void getTaskRecord(final int page, final int loadType, boolean isOld) {
        Observable<Response<ETaskAuditRecordResponse>> observable = null;
        if (isOld) {
            observable = HttpManager.getInstance().getApi().requestOldTaskRecord(RequestParam.getInstance().requestParamByUidAndPageNum(page), new HeaderUtil().addSiDanHeader(this));
        } else {
            observable = HttpManager.getInstance().getApi().requestTaskRecord(RequestParam.getInstance().requestParamByUidAndPageNum(page), new HeaderUtil().addSiDanHeader(this));
        }

        if (observable != null) {
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<ETaskAuditRecordResponse>() {
                        @Override
                        protected void onFailed() {
                            // The indicator is stopped on failure too, so it does not keep
                            // spinning. The empty view is then shown; a refresh drops the old list.
                            if (loadType == 0) {
                                stopRefresh();
                                clearRecords();
                            } else if (loadType == 1) {
                                stopLoadMore();
                            }
                            showNoDataView();
                        }

                        @Override
                        protected void onResult(int code, String message, Response<ETaskAuditRecordResponse> response) {
                            // The indicator is stopped, and on a refresh the old list dropped,
                            // before the body is checked, so a missing body on a refresh leaves an
                            // empty list behind the no-data view.
                            if (loadType == 0) {
                                stopRefresh();
                                clearRecords();
                            } else if (loadType == 1) {
                                // pageNum here is still the page just requested, not yet updated
                                // from this response.
                                stopLoadMore();
                            }
                            // Body, data and log list are each checked, so a null body, null data
                            // or an empty list all end in the no-data view.
                            if (response.body() != null && response.body().getData() != null) {
                                List<ETaskLogBean> eTaskLogList = response.body().getData().geteTaskLog();
                                if (eTaskLogList != null && !eTaskLogList.isEmpty()) {
                                    hideNoDataView();
                                    if (loadType == 0) {
                                        getRecordSuccess(response.body().getData());
                                    } else if (loadType == 1) {
                                        getLoadMoreRecordSuccess(response.body().getData());
                                    }
                                } else {
                                    showNoDataView();
                                }
                            } else {
                                showNoDataView();
                            }
                        }
                    });
        }
    }

    private void stopRefresh() {
        // The header closes after a delay of 1000 ms.
        mRefreshLayout.finishRefresh(1000);
    }

    private void stopLoadMore() {
        if (pageNum == 0) {
            mRefreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            mRefreshLayout.finishLoadMore();
        }
    }

    /**
     * A refresh starts over: only its own answer is shown, and paging restarts from it.
     */
    private void clearRecords() {
        mETaskItems.clear();
        // Zero until a successful response sets the next page, so a refresh that fails or returns
        // nothing also stops load-more.
        pageNum = 0;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the list with the first page. Example: two records with 3 and 0 histories become 2
     * top-level items, the first carrying 3 sub-items that the adapter inserts when that record is
     * expanded.
     */
    private void getRecordSuccess(ETaskAuditRecordData recordData) {
        mETaskItems.clear();
        List<ETaskLogBean> eTaskLogList = recordData.geteTaskLog();
        pageNum = recordData.getNextPage();
        for (ETaskLogBean taskLog : eTaskLogList) {
            List<ETaskHistoriesBean> histories = taskLog.getHistories();
            if (histories != null && !histories.isEmpty()) {
                for (ETaskHistoriesBean history : histories) {
                    taskLog.addSubItem(history);
                }
            }
        }
        mETaskItems.addAll(eTaskLogList);
        // Sets the adapter's shared isReset flag after this full reload.
        mAdapter.reset(true);
        mAdapter.notifyDataSetChanged();
    }

    private void getLoadMoreRecordSuccess(ETaskAuditRecordData recordData) {
        List<ETaskLogBean> eTaskLogList = recordData.geteTaskLog();
        pageNum = recordData.getNextPage();
        // Histories are attached the same way as in getRecordSuccess, and the new records are
        // appended after those already shown.
        for (ETaskLogBean taskLog : eTaskLogList) {
            List<ETaskHistoriesBean> histories = taskLog.getHistories();
            if (histories != null && !histories.isEmpty()) {
                for (ETaskHistoriesBean history : histories) {
                    taskLog.addSubItem(history);
                }
            }
        }
        mETaskItems.addAll(eTaskLogList);
        mAdapter.notifyDataSetChanged();
    }

    private void hideNoDataView() {
        if (mAdapter.getEmptyView().getVisibility() == View.VISIBLE) {
            mAdapter.getEmptyView().setVisibility(View.GONE);
        }
    }

    private void showNoDataView() {
        if (mAdapter.getEmptyView().getVisibility() == View.GONE) {
            mAdapter.getEmptyView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context; FLAG_ACTIVITY_CLEAR_TOP
     * reuses an existing instance by finishing the activities above it.
     */
    public static Intent open(Context context, boolean isOldPlatform) {
        return new Intent(context, TaskRecordActivity.class)
                .putExtra("isOldPlatform", isOldPlatform)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
}
