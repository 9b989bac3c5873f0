/*
 * Renders the audit record list in two levels. View type 0 is a record row with app name, reward
 * and creation time; view type 1 is one of its history entries with day, remark, time, reward and
 * an audit status label. Tapping a record row expands or collapses its entries in place through
 * the base adapter and toggles the row's see-more indicator. The activity owns the data list,
 * refreshes the adapter after each change, and calls reset after a full reload.
 */
package com.cyrenex.nimbledot2020.task.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.cyrenex.nimbledot2020.R;
import com.cyrenex.nimbledot2020.task.bean.ETaskHistoriesBean;
import com.cyrenex.nimbledot2020.task.bean.ETaskLogBean;

import java.util.List;

public class TaskRecordRvAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Shared by all rows rather than kept per record. The "see more" indicator of a bound row
     * follows its record's expanded state instead.
     */
    private boolean isReset = false;

    public TaskRecordRvAdapter(List<MultiItemEntity> data) {
        super(data);
        // Each item's getItemType picks the layout: 0 for records and 1 for histories, as the
        // casts in convert assume.
        addItemType(0, R.layout.rv_etask_history_level0_item);
        addItemType(1, R.layout.rv_etask_history_level1_item);
    }

    @Override
    protected void convert(@NonNull final BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case 0:
                final ETaskLogBean logBean = (ETaskLogBean) item;
                final TextView seeMoreView = helper.getView(R.id.mClickToSeeMore);
                helper.setText(R.id.audit_record_app_name, logBean.getAppName())
                        .setText(R.id.audit_record_app_reward, logBean.getReward())
                        .setText(R.id.audit_record_createTime, logBean.getCreateTime());
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, because rows shift when groups above
                        // them expand or collapse.
                        int pos = helper.getAdapterPosition();
                        if (logBean.isExpanded()) {
                            isReset = true;
                            seeMoreView.setSelected(false);
                            // false turns off the collapse animation; the expand below does the
                            // same.
                            collapse(pos, false);
                        } else {
                            isReset = false;
                            seeMoreView.setSelected(true);
                            expand(pos, false);
                        }
                    }
                });
                // A rebound row shows its own record's state, whichever record the row held before.
                seeMoreView.setSelected(logBean.isExpanded());
                break;
            case 1:
                ETaskHistoriesBean history = (ETaskHistoriesBean) item;
                Button button = helper.getView(R.id.audit_record_check_status);
                helper.setText(R.id.audit_record_day, history.getDay())
                        .setText(R.id.audit_record_remark, history.getRemark())
                        .setText(R.id.audit_record_time, history.getTime())
                        .setText(R.id.audit_record_reward, history.getReward());
                // Status codes 0 to 3 map to the task_audit_ing, task_audit_success,
                // task_audit_failed and task_audit_invalid strings. Any other code leaves the
                // button text unchanged, which on a recycled row is the previous entry's label.
                if (history.getCheckStatus() == 0) {
                    button.setText(mContext.getString(R.string.task_audit_ing));
                } else if (history.getCheckStatus() == 1) {
                    button.setText(mContext.getString(R.string.task_audit_success));
                } else if (history.getCheckStatus() == 2) {
                    button.setText(mContext.getString(R.string.task_audit_failed));
                } else if (history.getCheckStatus() == 3) {
                    button.setText(mContext.getString(R.string.task_audit_invalid));
                }
                break;
        }
    }

    /**
     * Set by the activity after a full reload.
     */
    public void reset(boolean isReset) {
        this.isReset = isReset;
    }
}
