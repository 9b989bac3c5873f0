/*
 * Lets the user pick one of their uploaded apps and up to three screenshots, uploads the
 * screenshots, then submits them with the chosen app. On create it reads the stored uid and
 * fetches the app list, and a non-empty answer fills a popup whose item click records the app id.
 * Each image slot opens a gallery picker with its own request code, and onActivityResult stores
 * the path and shows the image in the matching slot. The upload button asks for confirmation;
 * postImagesFiles then checks the choices, compresses and uploads the images, and submitInfo sends
 * the returned URLs. The steps share state in fields: mSubmitData, the per-slot paths,
 * isUploadAppLevel and one loading dialog.
 */
package com.cyrenex.nimbledot2020.sidan;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.cyrenex.nimbledot2020.CommonUtil;
import com.cyrenex.nimbledot2020.ImageUtil;
import com.cyrenex.nimbledot2020.LoadingDialog;
import com.cyrenex.nimbledot2020.QuizzDialog;
import com.cyrenex.nimbledot2020.R;
import com.cyrenex.nimbledot2020.base.ComponentContext;
import com.cyrenex.nimbledot2020.base.WebViewActivity;
import com.cyrenex.nimbledot2020.http.BaseObserver;
import com.cyrenex.nimbledot2020.http.HttpManager;
import com.cyrenex.nimbledot2020.http.RequestParam;
import com.cyrenex.nimbledot2020.http.upload.UploadMutilFileResponse;
import com.cyrenex.nimbledot2020.task.adapter.UploadedAppRvAdapter;
import com.cyrenex.nimbledot2020.task.bean.OtherDaysSubmitData;
import com.cyrenex.nimbledot2020.task.bean.OtherDaysSubmitResponse;
import com.cyrenex.nimbledot2020.task.bean.UploadedAppInfoBean;
import com.cyrenex.nimbledot2020.task.bean.UploadedAppResponse;
import com.cyrenex.nimbledot2020.util.HeaderUtil;
import com.cyrenex.nimbledot2020.util.SharePreferenceUtil;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Response;

/**
 * onClick handles the app label, the three image slots and the upload button.
 */
public class OtherDaysActivity extends AppCompatActivity implements View.OnClickListener {

    private int REQUEST_READ_PHONE_PERMISSION_CODE = 1;

    private ImageView mSelectedImage1;
    private ImageView mSelectedImage2;
    private ImageView mSelectedImage3;
    /**
     * Each slot has its own request code, and onActivityResult maps the code back to the slot. For
     * example, target_image2 sends 0, and a result with 0 fills mSelectedImage2 and
     * mSelectedImageStr2. The three values must stay distinct.
     */
    private final int REQUEST_CODE_CHOOSE_1 = 1;
    private final int REQUEST_CODE_CHOOSE_2 = 0;
    private final int REQUEST_CODE_CHOOSE_3 = 2;
    private TextView mTargetAppTv;
    private QMUIPopup mPopup;
    private UploadedAppRvAdapter mAdapter;
    private TextView mUploadBtn;
    /**
     * Paths for the current attempt. postImagesFiles rebuilds this list in slot order 1, 2, 3 from
     * the non-null mSelectedImageStr fields.
     */
    private List<String> mSelectedImageUris = new ArrayList<>();
    private List<ImageView> mImageViewList;
    /**
     * Backing list for the popup's adapter. setupAppListPopup appends to it, and item clicks index
     * into it by position.
     */
    private ArrayList<UploadedAppInfoBean> mAppInfoItem = new ArrayList<>();
    /**
     * Gallery path for each slot, null until that slot gets an image. A later pick for the same
     * slot replaces it.
     */
    private String mSelectedImageStr1;
    private String mSelectedImageStr2;
    private String mSelectedImageStr3;
    /**
     * Compressed copies for the upload in progress, cleared when the upload answers or fails.
     */
    private ArrayList<File> mFiles = new ArrayList<>();
    /**
     * Each request's BaseObserver is given this container, and onDestroy disposes it.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * Turns true once an upload has returned URLs and lvImages is set. After that, postImagesFiles
     * only resubmits and does not upload again.
     */
    private boolean isUploadAppLevel = false;
    private LoadingDialog mLoadingDialog;
    /**
     * Becomes true on the first popup item click. postImagesFiles will not go on while it is
     * false.
     */
    private boolean isSelectedApp = false;
    /**
     * Request body built in initData and filled over time: uid there, extraId on app click,
     * lvImages after the upload.
     */
    private OtherDaysSubmitData mSubmitData;

    private boolean mIsDestroyed;
    private Spinner mTargetSpinner;
    private String mSelectedTarget;
    private Map<String, Single> mTargetMap = new HashMap<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_days);
        // initAdapter runs before initData so that mAdapter exists when the app list answer
        // reaches setupAppListPopup. initData creates mSubmitData, which item clicks write to.
        initView();
        initAdapter();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Answers still on their way are dropped, and the loading dialog goes with the screen.
        mDisposables.dispose();
        hideLoadingDialog();
    }

    public void onTourClick(View view) {
        startActivity(WebViewActivity.open(this, CommonUtil.AppRankImg));
    }

    /**
     * Opens the gallery for images only, one at a time. The chosen path comes back through
     * onActivityResult with requestCode.
     */
    private void choosePhoto(int requestCode) {
        PictureSelector.create(OtherDaysActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .forResult(requestCode);
    }

    private void clearImages() {
        mSelectedImageUris.clear();
        for (ImageView imageView : mImageViewList) {
            imageView.setImageResource(R.drawable.add);
        }
    }

    /**
     * Compresses each image at quality 80. The name joins the cache dir path, the current millis
     * and a counter, e.g. millis 1000 with i 1 gives "...10001compressImage.jpg". An image that
     * throws is skipped with a toast, so the result can be shorter than the input.
     */
    private List<File> compressPicture(List<String> pictures) {
        List<File> filesList = new ArrayList<>();
        int i = 1;
        for (String originalPath : pictures) {
            try {
                String compressedPath = this.getCacheDir() + String.valueOf(System.currentTimeMillis()) + i + "compressImage.jpg";
                File file = new File(ImageUtil.compressImage(originalPath, compressedPath, 80));
                // The counter moves only after a success, so the number of a skipped image is
                // reused by the next one.
                i++;
                filesList.add(file);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), getString(R.string.task_image_unreadable), Toast.LENGTH_SHORT).show();
            }
        }
        return filesList;
    }

    private String getRealPathFromURI(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String path = cursor.getString(idx);
            cursor.close();
            return path;
        }
    }

    private void getUploadedAppList() {
        // The dialog stays up until onFailed or onResult hides it.
        showLoadingDialog();
        HttpManager.getInstance().getApi()
                .requestUploadedAppList(RequestParam.getInstance().requestParamByUid()
                        , new HeaderUtil().addSiDanHeader(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UploadedAppResponse>(mDisposables) {
                    @Override
                    protected void onFailed() {
                        hideLoadingDialog();
                    }

                    @Override
                    protected void onResult(int responseCode, String responseMsg, Response<UploadedAppResponse> response) {
                        hideLoadingDialog();
                        if (response.body() != null && response.body().getData() != null) {
                            List<UploadedAppInfoBean> appInfoList = response.body().getData().getTasks();
                            // A missing or empty list leaves mPopup null, so tapping the app label
                            // shows the no-data toast instead.
                            if (appInfoList != null && !appInfoList.isEmpty()) {
                                setupAppListPopup(appInfoList);
                            }
                        }
                    }
                });
    }

    /**
     * Does nothing when the dialog was never built or is already hidden, so every callback can
     * call it.
     */
    private void hideLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    private List<MultipartBody.Part> imagesToMultipartBodyParts(List<File> files) {
        ArrayList<MultipartBody.Part> parts = new ArrayList<>();
        for (File file : files) {
            RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            // Each file goes out as its own part under the form field "files", named after the
            // compressed file.
            MultipartBody.Part part = MultipartBody.Part.createFormData("files", file.getName(), body);
            parts.add(part);
        }
        return parts;
    }

    private void initAdapter() {
        mAdapter = new UploadedAppRvAdapter(mAppInfoItem);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes mAppInfoItem, the list the adapter was built with. The app
                // id becomes extraId in the submit data, and the popup closes.
                isSelectedApp = true;
                mTargetAppTv.setText(mAppInfoItem.get(position).getAppName());
                mSubmitData.setExtraId(mAppInfoItem.get(position).getAppId());
                if (mPopup != null && mPopup.isShowing()) {
                    mPopup.dismiss();
                }
            }
        });
    }

    private void initData() {
        mSubmitData = new OtherDaysSubmitData();
        // -1 is the default for a missing uid; in that case setUid is skipped and mSubmitData
        // holds no uid.
        int uid = (Integer) SharePreferenceUtil.get(ComponentContext.getContext(), 
                "sp_uid", -1);
        if (uid != -1) {
            mSubmitData.setUid(uid);
        }
        getUploadedAppList();
    }


    private void initView() {
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTargetAppTv = findViewById(R.id.target_app_tv);
        // The label shows a prompt until an app is chosen from the popup.
        mTargetAppTv.setText(getString(R.string.task_choose_your_app));
        mSelectedImage1 = findViewById(R.id.target_image1);
        mSelectedImage2 = findViewById(R.id.target_image2);
        mSelectedImage3 = findViewById(R.id.target_image3);

        mUploadBtn = findViewById(R.id.upload_images_btn);
        mUploadBtn.setOnClickListener(this);
        mTargetAppTv.setOnClickListener(this);
        mSelectedImage1.setOnClickListener(this);
        mSelectedImage2.setOnClickListener(this);
        mSelectedImage3.setOnClickListener(this);

        // Holds the slots in order 1, 2, 3.
        mImageViewList = new ArrayList<>();
        mImageViewList.add(mSelectedImage1);
        mImageViewList.add(mSelectedImage2);
        mImageViewList.add(mSelectedImage3);
    }

    private void loadImage(List<Uri> selectedUris) {
        for (int i = 0; i < selectedUris.size(); i++) {
            Glide.with(this).load(selectedUris.get(i)).into(mImageViewList.get(i));
        }
    }

    /**
     * The single button dismisses the dialog and finishes the activity, so this dialog ends the
     * screen.
     */
    private void popupDialog(String title, String msg) {
        QuizzDialog quizzDialog = QuizzDialog.newInstance("");
        quizzDialog.setTitle(title);
        quizzDialog.setContent(msg);
        quizzDialog.setOnButtonClickListener(new QuizzDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(QuizzDialog dialog) {
                dialog.dismiss();
                finish();
            }
        });
        quizzDialog.show(getSupportFragmentManager(), "");
    }

    private void postImagesFiles() {
        // Checks run in order: an app must be chosen, then at least one slot must hold an image.
        // Each failure shows a toast and returns without sending a request.
        if (!isSelectedApp) {
            Toast.makeText(getApplicationContext(), "請選擇軟體", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mSelectedImageStr1 == null && mSelectedImageStr2 == null && mSelectedImageStr3 == null) {
            Toast.makeText(getApplicationContext(), "請選擇軟體等級截圖", Toast.LENGTH_SHORT).show();
            return;
        }
        // Rebuilt on every attempt from the slot fields in order. For example, slots 1 and 3
        // filled give [path1, path3].
        mSelectedImageUris.clear();
        if (mSelectedImageStr1 != null) {
            mSelectedImageUris.add(mSelectedImageStr1);
        }
        if (mSelectedImageStr2 != null) {
            mSelectedImageUris.add(mSelectedImageStr2);
        }
        if (mSelectedImageStr3 != null) {
            mSelectedImageUris.add(mSelectedImageStr3);
        }
        // After a successful upload only the submit is repeated, using the lvImages already
        // stored. submitInfo shows no loading dialog of its own.
        if (isUploadAppLevel) {
            submitInfo();
        } else {
            mFiles.clear();
            // compressPicture may return fewer files than paths if one can't be read, and the
            // upload goes on with the files it got.
            mFiles.addAll(compressPicture(mSelectedImageUris));
            uploadImages(mFiles);
        }
    }

    private void prepareTargetAppSpinner(List<Single> singles) {
        List<String> target = new ArrayList<>(transferToMap(singles).keySet());
        target.add(0, "點擊選擇軟體");
        ArrayAdapter<String> spinnerAdapter = new SimpleArrayAdapter<String>(getApplicationContext(), R.layout.layout_spinner_text, target);
        spinnerAdapter.setDropDownViewResource(R.layout.layout_spinner_text);
        mTargetSpinner.setAdapter(spinnerAdapter);
        mTargetSpinner.setSelection(0, true);
        mTargetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (position == 0) {
                    mSelectedTarget = null;
                } else {
                    if (mTargetMap.get(target.get(position)) == null) {
                        return;
                    }
                    mSelectedTarget = mTargetMap.get(target.get(position)).getId();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void setupAppListPopup(List<UploadedAppInfoBean> appInfoList) {
        // The popup is built once and reused, and each call gives it a freshly inflated content
        // view.
        if (mPopup == null) {
            mPopup = new QMUIPopup(OtherDaysActivity.this, QMUIPopup.DIRECTION_NONE);
        }
        View contentView = LayoutInflater.from(OtherDaysActivity.this).inflate(R.layout.layout_source_app, null);
        contentView.setLayoutParams(mPopup.generateLayoutParam(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mPopup.setContentView(contentView);

        RecyclerView recyclerView = contentView.findViewById(R.id.mSourceAppRv);
        recyclerView.setLayoutManager(new LinearLayoutManager(OtherDaysActivity.this));
        recyclerView.setAdapter(mAdapter);
        // Entries are appended to the list the adapter shows, not replaced.
        mAppInfoItem.addAll(appInfoList);
        mAdapter.notifyDataSetChanged();

        mPopup.setAnimStyle(QMUIPopup.ANIM_GROW_FROM_CENTER);
        // onClick later shows the popup anchored to mTargetAppTv.
        mPopup.setPreferredDirection(QMUIPopup.DIRECTION_BOTTOM);
    }

    /**
     * The confirm button closes the dialog and runs postImagesFiles, which does the checks and
     * starts the upload.
     */
    private void showConfirmDialog() {
        QuizzDialog quizzDialog = QuizzDialog.newInstance("");
        if (quizzDialog != null) {
            quizzDialog.setTitle(getString(R.string.confirm_btn_text));
            quizzDialog.setContent("確認上傳嗎？");
            quizzDialog.showDismissBtn();
            quizzDialog.setOnButtonClickListener(new QuizzDialog.OnButtonClickListener() {
                @Override
                public void onButtonClick(QuizzDialog dialog) {
                    dialog.dismiss();
                    postImagesFiles();
                }
            });
            quizzDialog.show(getSupportFragmentManager(), "");
        }
    }

    private void showLoadingDialog() {
        // Built on first use and cancelable neither by back nor by a touch outside, so it closes
        // only through hideLoadingDialog.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog.Builder(this).setLayout(R.layout.layout_loading_dialog)
                    .isCancelable(false).isCancelOutSide(false).build();
        }
        // A second call while the dialog is visible does nothing.
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    private void submitInfo() {
        HttpManager.getInstance().getApi()
                .requestOtherDayConfirmInfo(RequestParam.getInstance().requestOtherDayInfoParam(mSubmitData)
                        , new HeaderUtil().addSiDanHeader(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<OtherDaysSubmitResponse>(mDisposables) {
                    @Override
                    public void handleErrorCode(int responseCode, String responseMsg) {
                        hideLoadingDialog();
                        popupDialog("提示", responseMsg);
                    }

                    @Override
                    protected void onFailed() {
                        hideLoadingDialog();
                    }

                    @Override
                    protected void onResult(int responseCode, String responseMsg, Response<OtherDaysSubmitResponse> response) {
                        hideLoadingDialog();
                        // Shows the server message under the success title. Its button finishes
                        // the activity.
                        popupDialog(getString(R.string.success_title), responseMsg);
                    }
                });
    }

    private Map<String, Single> transferToMap(List<Single> singles) {
        for (Single single : singles) {
            mTargetMap.put(single.getDownloadApp(), single);
        }
        return mTargetMap;
    }

    /**
     * On a result, the URLs are joined with commas and the trailing comma is cut off, e.g.
     * ["a","b"] gives "a,b," and then "a,b". A result or a failure clears mFiles.
     * A result without URLs only hides the loading dialog.
     */
    private void uploadImages(List<File> filesList) {
        showLoadingDialog();
        // All compressed files go out as multipart parts in one request.
        HttpManager.getInstance().getApi().uploadFiles(imagesToMultipartBodyParts(filesList))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UploadMutilFileResponse>(mDisposables) {
                    @Override
                    protected void onFailed() {
                        // Drops the compressed files and paths. isUploadAppLevel stays false, so
                        // the next attempt compresses and uploads again.
                        mFiles.clear();
                        mSelectedImageUris.clear();
                        hideLoadingDialog();
                        Toast.makeText(OtherDaysActivity.this, getString(R.string.task_upload_failed), Toast.LENGTH_SHORT)
                                .show();
                    }

                    @Override
                    protected void onResult(int responseCode, String responseMsg, Response<UploadMutilFileResponse> response) {
                        mFiles.clear();
                        if (response.body() != null && response.body().getData() != null
                                && !response.body().getData().getFileUrls().isEmpty()) {
                            // Set before the submit so that, if the submit fails, the next press
                            // resubmits these URLs instead of uploading again.
                            isUploadAppLevel = true;
                            StringBuilder appLevelImagesBuilder = new StringBuilder();
                            for (int i = 0; i < response.body().getData().getFileUrls().size(); i++) {
                                appLevelImagesBuilder.append(response.body().getData().getFileUrls().get(i)).append(",");
                            }
                            String appLevelImages = appLevelImagesBuilder.toString();
                            mSubmitData.setLvImages(appLevelImages.substring(0, appLevelImages.length() - 1));
                            // The loading dialog shown above stays up until submitInfo's answer
                            // hides it.
                            submitInfo();
                        } else {
                            // An answer without URLs leaves the screen free again.
                            hideLoadingDialog();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick changes nothing, so the slot keeps its earlier image.
        if (resultCode == Activity.RESULT_OK) {
            // 图片选择结果回调
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            List<String> photos = new ArrayList<>();
            for (LocalMedia localMedia : selectList) {
                photos.add(localMedia.getPath());
            }
            // choosePhoto limits the pick to one image, so the first path is the pick. The request
            // code selects the slot, and each case shows the image with Glide and stores its path
            // for postImagesFiles.
            switch (requestCode) {
                case REQUEST_CODE_CHOOSE_2:
                    Glide.with(this).load(photos.get(0)).into(mSelectedImage2);
                    mSelectedImageStr2 = photos.get(0);
                    break;
                case REQUEST_CODE_CHOOSE_1:
                    Glide.with(this).load(photos.get(0)).into(mSelectedImage1);
                    mSelectedImageStr1 = photos.get(0);
                    break;
                case REQUEST_CODE_CHOOSE_3:
                    Glide.with(this).load(photos.get(0)).into(mSelectedImage3);
                    mSelectedImageStr3 = photos.get(0);
                    break;
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.target_app_tv:
                // mPopup exists only after the app list has come back non-empty; until then a
                // no-data toast shows.
                if (mPopup != null) {
                    if (!mPopup.isShowing()) {
                        mPopup.show(mTargetAppTv);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.common_no_data_toast), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.target_image1:
                choosePhoto(REQUEST_CODE_CHOOSE_1);
                break;
            case R.id.target_image2:
                choosePhoto(REQUEST_CODE_CHOOSE_2);
                break;
            case R.id.target_image3:
                choosePhoto(REQUEST_CODE_CHOOSE_3);
                break;
            case R.id.upload_images_btn:
                // Upload first asks for confirmation, and postImagesFiles runs only from that
                // dialog's button.
                showConfirmDialog();
                break;
            default:
                break;
        }
    }
}
