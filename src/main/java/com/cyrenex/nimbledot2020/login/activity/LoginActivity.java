/*
 * Login screen where the user picks a phone region from a drop-down, enters a number and a
 * password, and submits. The first tap on the region row fetches the list over OkHttp and caches
 * it in countryItems; later taps reuse the cache. Picking an entry stores its iso2 in mCountry.
 * checkEditText allows login only with a region picked, a non-empty number and a password of at
 * least six characters. OkHttp callbacks run off the main thread, so UI work is posted back
 * through runOnUiThread. A successful login saves the uid and a login flag.
 */
package com.cyrenex.nimbledot2020.login.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrenex.nimbledot2020.CommonUtil;
import com.cyrenex.nimbledot2020.LoadingDialog;
import com.cyrenex.nimbledot2020.R;
import com.cyrenex.nimbledot2020.login.bean.PhoneLocationBean;
import com.cyrenex.nimbledot2020.login.dialog.LoginResultDialog;
import com.cyrenex.nimbledot2020.util.DeviceUtils;
import com.cyrenex.nimbledot2020.util.KeyboardUtil;
import com.cyrenex.nimbledot2020.util.MD5Utils;
import com.cyrenex.nimbledot2020.util.SharePreferenceUtil;
import com.cyrenex.nimbledot2020.widget.CommonPopupWindow;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout mPhoneLocationRl;
    private TextView mPhoneLocationTv;
    private PopupWindow mListPopup;
    private EditText mPhone;
    private EditText mPwd;
    /**
     * Stays true until a fetch returns at least one region. It decides whether a tap on the region
     * row hits the network or reuses countryItems.
     */
    private boolean isFirstGetLocation = true;

    /**
     * Filled on the OkHttp callback thread and read on the UI thread. It is null until a
     * successful reply that contains data.
     */
    private ArrayList<PhoneLocationBean> countryItems;
    private LoadingDialog mLoadingDialog;
    /**
     * Set only when the user taps a list entry. login sends the matching mCountry value.
     */
    private boolean isSelectedLocation = false;
    private String mCountry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        RelativeLayout closeRl = findViewById(R.id.login_close_rl);
        mPhoneLocationRl = findViewById(R.id.login_phone_location_rl);
        mPhoneLocationTv = findViewById(R.id.mPhoneLocationTv);
        mPhone = findViewById(R.id.login_phone_num);
        mPwd = findViewById(R.id.login_pwd);
        TextView loginBtn = findViewById(R.id.login_btn);

        closeRl.setOnClickListener(this);
        mPhoneLocationRl.setOnClickListener(this);
        mPhone.setOnClickListener(this);
        mPwd.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_close_rl:
                finish();
                break;
            case R.id.login_phone_location_rl:
                // If the first fetch yielded no entries, the flag stays true and the next tap
                // requests again.
                if (isFirstGetLocation) {
                    requestPopList();
                } else {
                    if (countryItems != null && !countryItems.isEmpty()) {
                        setupPopList(countryItems);
                    }
                }
                break;
            case R.id.login_phone_num:
                KeyboardUtil.showInputBox(mPhone);
                break;
            case R.id.login_pwd:
                KeyboardUtil.showInputBox(mPwd);
                break;
            //验证输入框
            case R.id.login_btn:
                checkEditText();
                break;
        }
    }

    /**
     * 请求手机地区
     */
    private void requestPopList() {
        // Shows the non-cancelable loading dialog before enqueuing. Both callbacks hide it, and
        // failures end in a generic error toast.
        showLoadingDialog();
        CommonUtil.requestPhoneLocation(getApplicationContext()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingDialog();
                        Toast.makeText(getApplicationContext(), "出錯，請稍後嘗試", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                hideLoadingDialog();
                // A non-2xx reply or a missing body only hides the dialog and shows no message.
                if (response.isSuccessful() && response.body() != null) {
                    // body().string() consumes the stream, so the body can be read only once.
                    String body = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        // getString throws when msg is absent, which leads to the catch and the
                        // generic toast even when code is 1. optInt gives 0 for a missing code, so
                        // such a reply counts as a failure.
                        final String msg = jsonObject.getString("msg");
                        int code = jsonObject.optInt("code");
                        if (code == 1) {
                            if (jsonObject.has("data")) {
                                countryItems = new ArrayList<>();
                                JSONObject dataObject = jsonObject.optJSONObject("data");
                                String country = dataObject.optString("country");
                                Gson gson = new Gson();

                                // The country field holds the list as a JSON string that Gson
                                // turns into beans. A null or empty result leaves countryItems
                                // empty and shows no popup.
                                final List<PhoneLocationBean> locations = gson.fromJson(country, new TypeToken<List<PhoneLocationBean>>() {
                                }.getType());
                                if (locations != null && locations.size() > 0) {
                                    countryItems.clear();
                                    countryItems.addAll(locations);
                                    // The flag is cleared only after entries arrive, so later taps
                                    // open the popup from the cache.
                                    isFirstGetLocation = false;
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // setupPopList inflates and shows views, so it is
                                            // posted to the UI thread.
                                            setupPopList(locations);
                                        }
                                    });
                                }

                            }
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "出錯，請稍後嘗試", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
                // Closing releases the connection. It runs after both the success and the
                // caught-exception paths.
                response.close();
            }
        });
    }

    /**
     * 创建手机地区
     */
    private void setupPopList(final List<PhoneLocationBean> locations) {
        // The popup, adapter and click listener are built once, from the first list passed in.
        // Later calls only reshow it, so the captured names and locations stay fixed.
        if (mListPopup == null) {
            final ArrayList<String> names = new ArrayList<>();
            for (PhoneLocationBean bean : locations) {
                names.add(bean.getDecs());
            }
            View listViewLayout = LayoutInflater.from(this).inflate(R.layout.base_listview, null);
            ListView phoneListView = listViewLayout.findViewById(R.id.base_recycle);
            // Row i shows locations.get(i).getDecs(), so a tapped index maps straight back to that
            // bean's iso2.
            ArrayAdapter listAdapter = new ArrayAdapter(this, R.layout.country_list_item, names);
            phoneListView.setAdapter(listAdapter);
            phoneListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                    mPhoneLocationTv.setText(names.get(index));
                    mCountry = locations.get(index).getIso2();
                    isSelectedLocation = true;
                    mListPopup.dismiss();
                }
            });

            mListPopup = new CommonPopupWindow
                    .Builder(this)
                    .setView(listViewLayout)
                    .setAnimationStyle(R.style.anim_top_to_bottom)
                    .setOutsideTouchable(true)
                    .setWidthAndHeight(mPhoneLocationRl.getWidth(), DeviceUtils.dp2px(145.0F))
                    .create();
        }
        // Anchors the list under the region row. The check stops a repeated tap from showing it
        // twice.
        if (!mListPopup.isShowing()) {
            mListPopup.showAsDropDown(mPhoneLocationRl);
        }
    }


    /**
     * 检查输入框输入状态
     */
    private void checkEditText() {
        String phoneNumber = mPhone.getText().toString().trim();
        String pwd = mPwd.getText().toString().trim();
        // Both inputs are trimmed first. For example, a password of "  abc12 " counts as 5
        // characters, fails here, and reaches the length branch, which clears that field and
        // focuses it.
        if (isSelectedLocation && !phoneNumber.isEmpty() && pwd.length() >= 6) {
            // Only the MD5Utils.encrypt32 result of the trimmed password is passed to login.
            login(mCountry, phoneNumber, MD5Utils.encrypt32(pwd));
        } else {
            // Checks run in order, so each tap reports only the first problem found.
            if (!isSelectedLocation) {
                Toast.makeText(this, getString(R.string.login_select_country), Toast.LENGTH_SHORT).show();
            } else if (phoneNumber.isEmpty()) {
                cleanEditText(phoneNumber, pwd);
                mPhone.requestFocus();
                Toast.makeText(this, getString(R.string.login_input_phone_num), Toast.LENGTH_SHORT).show();
            } else if (pwd.isEmpty()) {
                cleanEditText(phoneNumber, pwd);
                mPwd.requestFocus();
                Toast.makeText(this, getString(R.string.login_please_input_pwd), Toast.LENGTH_SHORT).show();
            } else if (pwd.length() < 6) {
                cleanEditText(phoneNumber, pwd);
                mPwd.requestFocus();
                Toast.makeText(this, getString(R.string.login_re_put_pwd), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 登陆
     */
    private void login(String country, String phoneNumber, String pwd) {
        // Shares the single loading dialog with the region request.
        showLoadingDialog();
        CommonUtil.requestLogin(country, phoneNumber, pwd).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingDialog();
                        Toast.makeText(getApplicationContext(), "出錯，請稍後嘗試", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                hideLoadingDialog();
                if (response.isSuccessful() && response.body() != null) {
                    String body = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        // As in the region request, a missing msg leads to the catch even on
                        // success.
                        final String msg = jsonObject.getString("msg");
                        final int code = jsonObject.optInt("code");

                        // On code 1 the uid from data.user is stored with the login flag. A
                        // success reply without data still shows the dialog but saves nothing.
                        if (code == 1) {
                            if (jsonObject.has("data")) {
                                JSONObject dataObject = jsonObject.optJSONObject("data");
                                JSONObject usersObject = dataObject.optJSONObject("user");
                                int uid = usersObject.optInt("uid");
                                SharePreferenceUtil.put(getApplicationContext(), "sp_is_login", Boolean.TRUE);
                                SharePreferenceUtil.put(getApplicationContext(), "sp_uid", uid);
                            }
                        }

                        // Every parsed reply shows the server's msg in a dialog. Only when code
                        // was 1 does the button post the refresh event and close this screen.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                final LoginResultDialog dialog = new LoginResultDialog(LoginActivity.this, msg);
                                dialog.setOnActionClickListener(new LoginResultDialog.OnActionClickListener() {
                                    @Override
                                    public void onActionClick() {
                                        if (code == 1) {
                                            // Posted as a plain String, so EventBus delivers it to
                                            // subscribers of String events.
                                            EventBus.getDefault().post("event_update_home_page");
                                            dialog.dismiss();
                                            LoginActivity.this.finish();
                                        }
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();

                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "出錯，請稍後嘗試", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
                response.close();
            }
        });
    }

    /**
     * 清空输入框
     */
    private void cleanEditText(String phoneNumber, String pwd) {
        // Clears only the fields that failed: an empty phone number, or a password under six
        // characters after trimming.
        if (phoneNumber.isEmpty()) mPhone.setText("");
        if (pwd.length() < 6) mPwd.setText("");
    }

    /**
     * 显示LoadingDialog
     */
    private void showLoadingDialog() {
        // Built once and reused. It ignores back presses and outside touches, so only
        // hideLoadingDialog closes it.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog.Builder(this)
                    .setLayout(R.layout.layout_loading_dialog)
                    .isCancelable(false)
                    .isCancelOutSide(false)
                    .build();
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    /**
     * 隐藏LoadingDialog
     */
    private void hideLoadingDialog() {
        // Does nothing if the dialog was never built or is already hidden.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
