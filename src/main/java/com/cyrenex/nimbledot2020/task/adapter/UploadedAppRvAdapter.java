/*
 * Binds UploadedAppInfoBean items to the same rv_app_info_item row layout as the app-info list,
 * setting the app name and loading the icon with Glide from the item's getAppIcon value. A null
 * item leaves the row unbound, so a recycled row keeps its earlier name and icon.
 */
package com.cyrenex.nimbledot2020.task.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyrenex.nimbledot2020.R;
import com.cyrenex.nimbledot2020.task.bean.UploadedAppInfoBean;

import java.util.List;

public class UploadedAppRvAdapter extends BaseQuickAdapter<UploadedAppInfoBean, BaseViewHolder> {

    public UploadedAppRvAdapter(@Nullable List<UploadedAppInfoBean> data) {
        super(R.layout.rv_app_info_item, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, UploadedAppInfoBean item) {
        if (item != null) {
            helper.setText(R.id.source_app_title, item.getAppName());
            ImageView imageView = helper.getView(R.id.source_app_iv);
            Glide.with(mContext).load(item.getAppIcon()).into(imageView);
        }
    }
}
