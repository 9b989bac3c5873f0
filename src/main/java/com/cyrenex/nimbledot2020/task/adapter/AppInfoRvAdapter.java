/*
 * Binds AppInfoBean items to rv_app_info_item rows, setting each app's name and loading its icon
 * file into the row's image view with Glide, tied to the adapter's context. A null item leaves the
 * row unbound, so a recycled row keeps its earlier name and icon.
 */
package com.cyrenex.nimbledot2020.task.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyrenex.nimbledot2020.R;
import com.cyrenex.nimbledot2020.task.bean.AppInfoBean;

import java.util.List;

public class AppInfoRvAdapter extends BaseQuickAdapter<AppInfoBean, BaseViewHolder> {

    public AppInfoRvAdapter(@Nullable List<AppInfoBean> data) {
        super(R.layout.rv_app_info_item, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, AppInfoBean item) {
        if (item != null) {
            helper.setText(R.id.source_app_title, item.getAppName());
            ImageView imageView = helper.getView(R.id.source_app_iv);
            Glide.with(mContext).load(item.getAppIconFile()).into(imageView);
        }
    }
}
