/*
 * Adapter that only ever grows. addData appends each batch of records, and binding reads the
 * record at the row's position. Status, day and reward are turned into localised text through the
 * context. Each holder caches its six TextViews, so binding does no view lookups.
 */
package com.cyrenex.nimbledot2020;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrenex.nimbledot2020.sidan.SingleLogDto;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per offer record: app name, status, time, day, reward and remark. Status codes 0 to 3
 * read as in review, passed, failed and invalid; other codes show as they are.
 */
public class OfferRecordsAdapter extends RecyclerView.Adapter<OfferRecordsAdapter.RecordHolder> {

    /**
     * Used only to read string resources while binding.
     */
    private final Context mContext;
    /**
     * Owned by the adapter and never cleared, so every addData call adds to what is already shown.
     */
    private final List<SingleLogDto> mData = new ArrayList<>();

    public OfferRecordsAdapter(Context context) {
        mContext = context;
    }

    /**
     * Appends to the end and redraws every row. Passing the same list twice shows its records
     * twice.
     */
    public void addData(List<SingleLogDto> logs) {
        mData.addAll(logs);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecordHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the row's layout params are resolved.
        return new RecordHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rv_offer_record_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecordHolder holder, int position) {
        SingleLogDto log = mData.get(position);
        holder.appName.setText(log.getAppName());
        holder.status.setText(statusText(log.getStatus()));
        holder.time.setText(log.getCreateTime());
        // The day and reward values are formatted into their string resources as arguments rather
        // than shown bare.
        holder.day.setText(mContext.getString(R.string.task_record_day, log.getDay()));
        holder.reward.setText(mContext.getString(R.string.task_record_reward, log.getReward()));
        // A null remark shows as empty text.
        holder.remark.setText(log.getRemark());
    }

    /**
     * Takes an Integer so a missing status shows as an empty string. For example, 1 reads as
     * task_audit_success, while 7 falls to the default and shows "7".
     */
    private String statusText(Integer status) {
        if (status == null) {
            return "";
        }
        switch (status) {
            case 0:
                return mContext.getString(R.string.task_audit_ing);
            case 1:
                return mContext.getString(R.string.task_audit_success);
            case 2:
                return mContext.getString(R.string.task_audit_failed);
            case 3:
                return mContext.getString(R.string.task_audit_invalid);
            default:
                return String.valueOf(status);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class RecordHolder extends RecyclerView.ViewHolder {
        final TextView appName;
        final TextView status;
        final TextView time;
        final TextView day;
        final TextView reward;
        final TextView remark;

        RecordHolder(View itemView) {
            super(itemView);
            appName = itemView.findViewById(R.id.offer_record_app_name);
            status = itemView.findViewById(R.id.offer_record_status);
            time = itemView.findViewById(R.id.offer_record_time);
            day = itemView.findViewById(R.id.offer_record_day);
            reward = itemView.findViewById(R.id.offer_record_reward);
            remark = itemView.findViewById(R.id.offer_record_remark);
        }
    }
}
