/*
 * Collects one task submission step by step: a source app chosen from a spinner filled by a server
 * request, an installed app chosen from a popup list, and screenshots chosen one at a time from
 * the gallery. The ad screenshot, store screenshot and app icon upload as soon as they are chosen.
 * Each successful upload sets one of the isUpload flags and writes a returned URL into
 * eTaskSubmitData. The level screenshots upload only after the confirm dialog and checkInfo pass,
 * and that upload's success calls submitInfo. mFiles is one shared upload buffer that each caller
 * clears and refills just before uploadImages.
 */
package com.cyrenex.nimbledot2020.sidan;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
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
import com.cyrenex.nimbledot2020.task.adapter.AppInfoRvAdapter;
import com.cyrenex.nimbledot2020.task.bean.AppInfoBean;
import com.cyrenex.nimbledot2020.task.bean.ETaskFirstSubmitResponse;
import com.cyrenex.nimbledot2020.task.bean.ETaskSubmitData;
import com.cyrenex.nimbledot2020.task.bean.SourceAppBean;
import com.cyrenex.nimbledot2020.task.bean.SourceAppData;
import com.cyrenex.nimbledot2020.task.bean.SourceAppResponse;
import com.cyrenex.nimbledot2020.util.AppInfoUtil;
import com.cyrenex.nimbledot2020.util.DeviceUtils;
import com.cyrenex.nimbledot2020.util.HeaderUtil;
import com.cyrenex.nimbledot2020.util.SharePreferenceUtil;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Response;

public class FirstDayActivity extends AppCompatActivity implements View.OnClickListener {

  private boolean mIsDestroyed;
  private final CompositeDisposable mDisposables = new CompositeDisposable();
  private TextView mTargetAppTv;
  private ImageView mGooglePlayImage;
  private ImageView mSelectedImage1;
  private ImageView mSelectedImage2;
  private ImageView mSelectedImage3;
  private ImageView mAdScreenShot;
  private TextView mUploadBtn;

  private LoadingDialog mLoadingDialog;
  private Spinner mTargetSpinner;
  /**
   * mSelectedSource holds the chosen source app name and is null while the prompt entry is
   * selected, and checkInfo refuses to go on while it is null.
   */
  private String mSelectedSource, mSelectedTarget, mSelectedTargetName;
  /**
   * The three level screenshot paths stay null until picked; checkInfo needs at least one of them
   * to be set.
   */
  private String mSelectedImageStr1;
  private String mSelectedImageStr2;
  private String mSelectedImageStr3;
  private String mSelectedGooglePlayStr;
  private QMUIDialog mTipsDialog;
  /**
   * Backing list shared with mAppAdapter: getPhoneAppsSuccess appends to it, and the row click
   * handler reads it by adapter position.
   */
  private ArrayList<AppInfoBean> mAppInfoItem = new ArrayList<>();
  private AppInfoRvAdapter mAppAdapter;
  private QMUIPopup mAppInfoPopup;
  private int REQUEST_READ_PHONE_PERMISSION_CODE = 1;
  private int REQUEST_WRITE_PHONE_PERMISSION_CODE = 2;
  /**
   * Request codes for the gallery picker, told apart in onActivityResult's switch, so the five
   * values in use must differ from each other. The permission codes above arrive through
   * onRequestPermissionsResult instead, so sharing numbers with these does not clash.
   */
  private final int REQUEST_CODE_CHOOSE_1 = 1;
  private final int REQUEST_CODE_CHOOSE_2 = 0;
  private final int REQUEST_CODE_CHOOSE_3 = 2;
  private final int REQUEST_CODE_CHOOSE_AD = 3;
  private final int REQUEST_CODE_CHOOSE_GOOGLE_PLAY = 4;
  private final int REQUEST_CODE_GET_PHONE_APP = 5;
  /**
   * Request payload filled piece by piece: uid in initData, source app id from the spinner, app
   * name, package and icon from the popup, and image URLs from uploadImages. submitInfo sends it.
   */
  private ETaskSubmitData eTaskSubmitData;
  /**
   * Shared buffer of files for the next upload; every caller clears and refills it right before
   * uploadImages, and both upload callbacks clear it again.
   */
  private ArrayList<File> mFiles = new ArrayList<>();
  private List<ImageView> mImageViewList;
  /**
   * Rebuilt by checkInfo from the three level paths in the order 1, 2, 3, skipping nulls.
   */
  private List<String> mSelectedImageUris = new ArrayList<>();
  private List<String> mAdImageUris = new ArrayList<>();
  private List<String> mGooglePlayImageUris = new ArrayList<>();
  private Map<String, String> mTargetAppsMap;

  // check load pictures success
  private boolean isUploadAdApp = false;
  /**
   * Each flag turns true only when uploadImages gets a URL back for its type; checkInfo will not
   * submit until the ad, icon and store flags are set.
   */
  private boolean isUploadGooglePlay = false;
  private boolean isUploadAppLevel = false;
  private boolean isUploadAppIcon = false;
  /**
   * Stays true until a non-empty app list has loaded, so a failed or empty load makes the next tap
   * check the permission and load again.
   */
  private boolean isFirstGetPhoneApps = true;

  private Spinner mSourceSpinner;
  /**
   * Index 0 is a prompt entry, so spinner position p > 0 maps to server item p - 1; the server
   * names are appended after it.
   */
  private List<String> mSourceApps = new ArrayList<>(Collections.singletonList("點擊選擇廣告所在軟體"));

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mIsDestroyed = false;
    setContentView(R.layout.activity_first_day);
    // initData runs last: it creates eTaskSubmitData, which the click and upload handlers write
    // into, and it starts the source app request.
    initView();
    initTipsDialog();
    initAppInfoAdapter();
    initData();
  }

  private void initData() {
    eTaskSubmitData = new ETaskSubmitData();
    // -1 is the default when no uid is stored; in that case the payload's uid is left unset.
    int userId = (int) SharePreferenceUtil.get(ComponentContext.getContext(), "sp_uid", -1);
    if (userId != -1) {
      eTaskSubmitData.setUid(userId);
    }
    getAdApps();
  }

  private void getAdApps() {
    // The spinner is only looked up and given an adapter when the answer carries a non-empty list.
    // On failure or an empty list it stays without entries, mSelectedSource stays null and
    // submission is blocked.
    showLoadingDialog();
    HeaderUtil headerUtil = new HeaderUtil();
    HttpManager.getInstance().getApi()
      .requestSourceApp(headerUtil.addHeader(this))
      .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
      .subscribe(new BaseObserver<SourceAppResponse>(mDisposables) {

        @Override
        protected void onFailed() {
          hideLoadingDialog();
        }

        @Override
        protected void onResult(int code, String message, Response<SourceAppResponse> response) {
          hideLoadingDialog();
          SourceAppData sourceApp = null;
          if (response.body() != null) {
            sourceApp = response.body().getData();
          }
          if (sourceApp != null) {
            List<SourceAppBean> sourceApps = sourceApp.getSourceApps();
            if (sourceApps != null && !sourceApps.isEmpty()) {
              prepareSourceAppSpinner(sourceApps);
            }
          }
        }
      });
  }

  private void initView() {
    QMUIStatusBarHelper.translucent(this);
    QMUIStatusBarHelper.setStatusBarLightMode(this);
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    // The toolbar's back arrow closes the screen.
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    mTargetAppTv = findViewById(R.id.target_app_tv);
    mTargetAppTv.setText(getString(R.string.task_choose_your_app));
    mGooglePlayImage = findViewById(R.id.image_google_play);
    mSelectedImage1 = findViewById(R.id.target_image1);
    mSelectedImage2 = findViewById(R.id.target_image2);
    mSelectedImage3 = findViewById(R.id.target_image3);
    mUploadBtn = findViewById(R.id.upload_images_btn);
    mAdScreenShot = findViewById(R.id.image_ad);

    mUploadBtn.setOnClickListener(this);
    mTargetAppTv.setOnClickListener(this);
    mGooglePlayImage.setOnClickListener(this);
    mSelectedImage1.setOnClickListener(this);
    mSelectedImage2.setOnClickListener(this);
    mSelectedImage3.setOnClickListener(this);
    mAdScreenShot.setOnClickListener(this);

    mImageViewList = new ArrayList<>();
    mImageViewList.add(mSelectedImage1);
    mImageViewList.add(mSelectedImage2);
    mImageViewList.add(mSelectedImage3);
  }

  private void initTipsDialog() {
    mTipsDialog = new QMUIDialog.MessageDialogBuilder(this).setTitle(getString(R.string.task_permission_denied))
      .setMessage(getString(R.string.task_open_permission))
      .addAction(getString(R.string.common_ok), new QMUIDialogAction.ActionListener() {
        @Override
        public void onClick(QMUIDialog dialog, int index) {
        }
      })
      .addAction(getString(R.string.common_cancel), new QMUIDialogAction.ActionListener() {
        @Override
        public void onClick(QMUIDialog dialog, int index) {
        }
      })
      .create();
  }

  private void initAppInfoAdapter() {
    // The click handler below uses mAppInfoPopup without a null check; a row can only be clicked
    // inside that popup, which setupPhoneAppsPopupList creates first.
    mAppAdapter = new AppInfoRvAdapter(mAppInfoItem);
    mAppAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        mTargetAppTv.setText(mAppInfoItem.get(position).getAppName());
        mFiles.clear();
        // The icon file goes into the buffer as it is, without compressPicture, and uploads as
        // type 3.
        mFiles.add(mAppInfoItem.get(position).getAppIconFile());
        // submit data
        eTaskSubmitData.getAppInfo().setAppName(mAppInfoItem.get(position).getAppName());
        eTaskSubmitData.getAppInfo().setAppPackage(mAppInfoItem.get(position).getAppPackage());
        uploadImages(mFiles, 3);
        if (mAppInfoPopup.isShowing()) {
          mAppInfoPopup.dismiss();
        }
      }
    });
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.target_app_tv:
        // The first tap goes through the storage permission check and the app load; later taps
        // reopen the popup with the list already loaded.
        if (isFirstGetPhoneApps) {
          checkPerm();
        } else {
          setupPhoneAppsPopupList();
        }
        break;
      case R.id.image_google_play:
        choosePhoto(REQUEST_CODE_CHOOSE_GOOGLE_PLAY);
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
      case R.id.image_ad:
        choosePhoto(REQUEST_CODE_CHOOSE_AD);
        break;
      case R.id.upload_images_btn:
        showConfirmDialog();
        break;
      default:
        break;
    }
  }

  private void checkPerm() {
    // With WRITE_EXTERNAL_STORAGE granted the apps load at once; otherwise the system prompt's
    // answer arrives in onRequestPermissionsResult.
    int checkPermission = ContextCompat.checkSelfPermission(getApplicationContext(),
      Manifest.permission.WRITE_EXTERNAL_STORAGE);
    if (checkPermission == PackageManager.PERMISSION_GRANTED) {
      // get all user apps info
      getAllAppsFromPhone(this);
    } else {
      requestPerm();
    }
  }

  private void getAllAppsFromPhone(Context context) {
    showLoadingDialog();
    // AppInfoUtil runs on an io thread and emits one list, which is handled on the main thread.
    // The subscription is added to mDisposables, so onDestroy cancels a load still running.
    mDisposables.add(Observable.create(new ObservableOnSubscribe<List<AppInfoBean>>() {
      @Override
      public void subscribe(ObservableEmitter<List<AppInfoBean>> emitter) throws Exception {
        emitter.onNext(AppInfoUtil.getInstance().getAppInfo(FirstDayActivity.this));
        emitter.onComplete();
      }
    }).subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribeWith(new DisposableObserver<List<AppInfoBean>>() {
        @Override
        public void onNext(List<AppInfoBean> infoBeanList) {
          // Each callback hides the loading dialog; a second hide does nothing because
          // hideLoadingDialog checks isShowing first.
          hideLoadingDialog();
          getPhoneAppsSuccess(infoBeanList);
        }

        @Override
        public void onError(Throwable e) {
          hideLoadingDialog();
          Toast.makeText(FirstDayActivity.this, getString(R.string.common_no_data_toast), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onComplete() {
          hideLoadingDialog();
          this.dispose();
        }

      }));
  }

  private void getPhoneAppsSuccess(List<AppInfoBean> appInfoBeanList) {
    // An empty or null list changes nothing: no popup opens and isFirstGetPhoneApps stays true.
    if (appInfoBeanList != null && !appInfoBeanList.isEmpty()) {
      mAppInfoItem.addAll(appInfoBeanList);
      mAppAdapter.notifyDataSetChanged();
      setupPhoneAppsPopupList();
      isFirstGetPhoneApps = false;
    }
  }

  private void prepareSourceAppSpinner(final List<SourceAppBean> sourceAppBeans) {
    for (int i = 0; i < sourceAppBeans.size(); i++) {
      mSourceApps.add(sourceAppBeans.get(i).getAppName());
    }
    mSourceSpinner = findViewById(R.id.source_spinner);
    ArrayAdapter<String> sourceSpinnerAdapter = new SimpleArrayAdapter<>(getApplicationContext(), R.layout.layout_spinner_text, mSourceApps);
    sourceSpinnerAdapter.setDropDownViewResource(R.layout.layout_spinner_text);
    mSourceSpinner.setAdapter(sourceSpinnerAdapter);
    // Selecting position 0 here means the prompt; the listener maps it to mSelectedSource = null.
    mSourceSpinner.setSelection(0, true);
    mSourceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
          mSelectedSource = null;
          return;
        }

        // Worked example: for server items [A, B] the spinner shows [prompt, A, B], and position 2
        // stores B's id, which is sourceAppBeans index 1.
        eTaskSubmitData.setSourceAppId(sourceAppBeans.get(position - 1).getAppId());
        mSelectedSource = mSourceApps.get(position);

      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {

      }
    });
  }

  private void requestPerm() {
    ActivityCompat.requestPermissions(this,
      new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_PHONE_PERMISSION_CODE);
  }

  private void popupDialog(String title, String msg) {
    // Both buttonless outcomes of submitInfo end here: the single button dismisses the dialog and
    // finishes the activity.
    QuizzDialog dialog = QuizzDialog.newInstance("");
    dialog.setTitle(title);
    dialog.setContent(msg);
    dialog.setOnButtonClickListener(new QuizzDialog.OnButtonClickListener() {
      @Override
      public void onButtonClick(QuizzDialog dialog) {
        dialog.dismiss();
        finish();
      }
    });
    dialog.show(getSupportFragmentManager(), "");
  }

  private void setupPhoneAppsPopupList() {
    // The popup is built once and reused, but its content view is inflated again on every call and
    // bound to the same mAppAdapter. It is 640 high and as wide as the screen, and it is shown
    // under mTargetAppTv only if it is not already showing.
    if (mAppInfoPopup == null) {
      mAppInfoPopup = new QMUIPopup(this, QMUIPopup.DIRECTION_NONE);
    }

    View popupView = LayoutInflater.from(this).inflate(R.layout.layout_source_app, null);
    popupView.setLayoutParams(mAppInfoPopup.generateLayoutParam(DeviceUtils.getScreenWidth(this), 640));
    mAppInfoPopup.setContentView(popupView);
    RecyclerView sourceAppRv = popupView.findViewById(R.id.mSourceAppRv);
    sourceAppRv.setLayoutManager(new LinearLayoutManager(this));
    sourceAppRv.setAdapter(mAppAdapter);

    mAppInfoPopup.setAnimStyle(QMUIPopup.ANIM_GROW_FROM_CENTER);
    mAppInfoPopup.setPreferredDirection(QMUIPopup.DIRECTION_BOTTOM);

    if (!mAppInfoPopup.isShowing()) {
      mAppInfoPopup.show(mTargetAppTv);
    }
  }

  private void choosePhoto(int requestCode) {
    // The gallery is limited to one image, and the choice comes back to onActivityResult under the
    // given request code.
    PictureSelector.create(this)
      .openGallery(PictureMimeType.ofImage())
      .maxSelectNum(1)
      .forResult(requestCode);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled pick, or one with no data, changes nothing.
    if (resultCode == RESULT_OK) {
      if (data == null) {
        return;
      }
      List<LocalMedia> pathList = PictureSelector.obtainMultipleResult(data);
      List<String> selectedUri = new ArrayList<>();

      for (LocalMedia localMedia : pathList) {
        selectedUri.add(localMedia.getPath());
      }
      switch (requestCode) {
        // The three level shots are only previewed and remembered here; they upload later, from
        // checkInfo.
        case REQUEST_CODE_CHOOSE_1:
          Glide.with(this).load(selectedUri.get(0)).into(mSelectedImage1);
          mSelectedImageStr1 = selectedUri.get(0);
          break;
        case REQUEST_CODE_CHOOSE_2:
          Glide.with(this).load(selectedUri.get(0)).into(mSelectedImage2);
          mSelectedImageStr2 = selectedUri.get(0);
          break;
        case REQUEST_CODE_CHOOSE_3:
          Glide.with(this).load(selectedUri.get(0)).into(mSelectedImage3);
          mSelectedImageStr3 = selectedUri.get(0);
          break;
        case REQUEST_CODE_CHOOSE_AD:
          Glide.with(this).load(selectedUri.get(0)).into(mAdScreenShot);
          // An ad or store pick replaces the previous choice, is compressed, and uploads at once
          // as type 0 or type 1.
          mAdImageUris.clear();
          mAdImageUris.addAll(selectedUri);
          mFiles.clear();
          mFiles.addAll(compressPicture(mAdImageUris));
          uploadImages(mFiles, 0);
          break;
        case REQUEST_CODE_CHOOSE_GOOGLE_PLAY:
          Glide.with(this).load(selectedUri.get(0)).into(mGooglePlayImage);
          mGooglePlayImageUris.clear();
          mGooglePlayImageUris.addAll(selectedUri);
          mFiles.clear();
          mFiles.addAll(compressPicture(mGooglePlayImageUris));
          uploadImages(mFiles, 1);
          break;
        default:
          break;
      }
    }
  }

  /**
   * Compresses each path to JPEG at quality 80 into the cache directory. The name is built from
   * the current millis and a running counter. Example: two pictures handled in the same
   * millisecond get counters 1 and 2, so their names still differ.
   */
  private List<File> compressPicture(List<String> sourceFileUri) {
    List<File> compressedFile = new ArrayList<>();
    int i = 1;
    for (String uri : sourceFileUri) {
      try {
        String desPath = getCacheDir() + String.valueOf(System.currentTimeMillis()) + i + "compressImage.jpg";
        File file = new File(ImageUtil.compressImage(uri, desPath, 80));
        // The counter advances only after a successful compression. A failed file is skipped with
        // a toast, so the returned list can be shorter than the input.
        i++;
        compressedFile.add(file);
      } catch (Exception e) {
        e.printStackTrace();
        Toast.makeText(getApplicationContext(), getString(R.string.task_image_unreadable), Toast.LENGTH_SHORT).show();
      }
    }
    return compressedFile;
  }

  private void showConfirmDialog() {
    QuizzDialog dialog = QuizzDialog.newInstance("");
    // Only the confirm button is wired; the dismiss button added by showDismissBtn closes the
    // dialog without calling checkInfo.
    if (dialog != null) {
      dialog.setTitle(getString(R.string.confirm_btn_text));
      dialog.setContent("確認提交嗎？");
      dialog.showDismissBtn();
      dialog.setOnButtonClickListener(new QuizzDialog.OnButtonClickListener() {
        @Override
        public void onButtonClick(QuizzDialog dialog) {
          // checkInfo runs only when the confirm button is pressed, once: the dialog closes.
          dialog.dismiss();
          checkInfo();
        }
      });
      dialog.show(getSupportFragmentManager(), "");
    }
  }

  private void checkInfo() {
    // Checks run in a fixed order and only the first missing item is reported. With nothing done
    // yet, the toast is about the source app.
    if (mSelectedSource == null) {
      Toast.makeText(getApplicationContext(), "請選擇廣告所在軟體", Toast.LENGTH_SHORT).show();
      return;
    }

    if (!isUploadAdApp) {
      Toast.makeText(getApplicationContext(), "請選擇廣告位置截圖", Toast.LENGTH_SHORT).show();
      return;
    }

    if (!isUploadAppIcon) {
      Toast.makeText(getApplicationContext(), "請選擇安裝的軟體", Toast.LENGTH_SHORT).show();
      return;
    }

    if (!isUploadGooglePlay) {
      Toast.makeText(getApplicationContext(), "請選擇Google play商店截圖", Toast.LENGTH_SHORT).show();
      return;
    }

    if (mSelectedImageStr1 == null && mSelectedImageStr2 == null && mSelectedImageStr3 == null) {
      Toast.makeText(getApplicationContext(), "請選擇軟體等級截圖", Toast.LENGTH_SHORT).show();
      return;
    }

    mSelectedImageUris.clear();
    // Example: with only images 2 and 3 picked, the list becomes [str2, str3].
    if (mSelectedImageStr1 != null) mSelectedImageUris.add(mSelectedImageStr1);
    if (mSelectedImageStr2 != null) mSelectedImageUris.add(mSelectedImageStr2);
    if (mSelectedImageStr3 != null) mSelectedImageUris.add(mSelectedImageStr3);

    // Once the level shots have uploaded, a later confirm skips the upload and sends the URLs
    // already stored in eTaskSubmitData.
    if (isUploadAppLevel) {
      submitInfo();
    } else {
      // app级别图片上传
      mFiles.clear();
      mFiles.addAll(compressPicture(mSelectedImageUris));
      uploadImages(mFiles, 2);
    }
  }

  private void submitInfo() {
    // Sends the payload through RequestParam with the header from addSiDanHeader. Success and
    // server error codes both open popupDialog, which closes the screen. A plain failure only
    // hides the loading dialog, so the user can confirm again.
    HttpManager.getInstance().getApi().requestConfirmInfo(RequestParam.getInstance().requestConfirmInfoParam(eTaskSubmitData),
      new HeaderUtil().addSiDanHeader(this))
      .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<ETaskFirstSubmitResponse>(mDisposables) {

      @Override
      protected void onFailed() {
        hideLoadingDialog();
      }

      @Override
      protected void onResult(final int code, final String message, Response<ETaskFirstSubmitResponse> response) {
        // The loading dialog was shown by the type-2 upload; when checkInfo calls submitInfo
        // directly, none is showing and this hide does nothing.
        hideLoadingDialog();
        popupDialog(getString(R.string.success_title), message);
      }

      @Override
      public void handleErrorCode(int code, String message) {
        hideLoadingDialog();
        popupDialog("提示", message);
      }

    });
  }

  /**
   * Every file becomes one part under the form field "files", named after the file.
   */
  private List<MultipartBody.Part> imagesToMultipartBodyParts(final List<File> fileList) {
    List<MultipartBody.Part> parts = new ArrayList<>();
    for (File file : fileList) {
      RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
      MultipartBody.Part part = MultipartBody.Part.createFormData("files", file.getName(), requestBody);
      parts.add(part);
    }
    return parts;
  }

  /**
   * type selects where the first returned URL goes: 0 ad screenshot, 1 store screenshot, 3 app
   * icon. Type 2 joins all the URLs and then submits. The parts are built from fileList before the
   * request runs, so callbacks clearing mFiles do not change what is sent.
   */
  private void uploadImages(final List<File> fileList, final int type) {
    showLoadingDialog();
    HttpManager.getInstance().getApi().uploadFiles(imagesToMultipartBodyParts(fileList)).subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<UploadMutilFileResponse>(mDisposables) {

      @Override
      protected void onFailed() {
        // A failed upload leaves every flag and URL as it was, so checkInfo still blocks on the
        // missing item.
        mFiles.clear();
        mSelectedImageUris.clear();
        hideLoadingDialog();
        Toast.makeText(FirstDayActivity.this, getString(R.string.task_upload_failed), Toast.LENGTH_SHORT).show();
      }

      @Override
      protected void onResult(int code, String message, Response<UploadMutilFileResponse> response) {
        mFiles.clear();
        // An answer without URLs leaves the fields as they were, and the screen free again.
        if (response.body() == null || response.body().getData() == null
          || response.body().getData().getFileUrls().isEmpty()) {
          hideLoadingDialog();
          return;
        }
        if (type == 0) {
          hideLoadingDialog();
          isUploadAdApp = true;
          eTaskSubmitData.setAdImg(response.body().getData().getFileUrls().get(0));
          Toast.makeText(FirstDayActivity.this, "上傳成功", Toast.LENGTH_SHORT).show();
        } else if (type == 1) {
          hideLoadingDialog();
          isUploadGooglePlay = true;
          eTaskSubmitData.setAppStoreImg(response.body().getData().getFileUrls().get(0));
          Toast.makeText(FirstDayActivity.this, "上傳成功", Toast.LENGTH_SHORT).show();
        } else if (type == 3) {
          hideLoadingDialog();
          isUploadAppIcon = true;
          eTaskSubmitData.getAppInfo().setAppIcon(response.body().getData().getFileUrls().get(0));
          Toast.makeText(FirstDayActivity.this, "上傳成功", Toast.LENGTH_SHORT).show();
        } else if (type == 2) {
          // Type 2 leaves the loading dialog up; submitInfo hides it when its own answer arrives.
          isUploadAppLevel = true;
          StringBuilder appLevelBuilder = new StringBuilder();
          for (int i = 0; i < response.body().getData().getFileUrls().size(); i++) {
            appLevelBuilder.append(response.body().getData().getFileUrls().get(i));
            appLevelBuilder.append(",");
          }
          String appLevelStr = appLevelBuilder.toString();
          // Joins the returned URLs with commas and drops the trailing one, e.g. ["u1", "u2"]
          // builds "u1,u2," and is stored as "u1,u2". An answer with no URL returned above.
          eTaskSubmitData.setLvImages(appLevelStr.substring(0, appLevelStr.length() - 1));
          submitInfo();
        }

      }

    });
  }

  private void hideLoadingDialog() {
    // Hiding an absent or already hidden dialog does nothing, so callbacks may call this freely.
    if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
      mLoadingDialog.dismiss();
    }
  }

  private void showLoadingDialog() {
    // Built once on first use; it cannot be cancelled by back or outside touch, so the user waits
    // for each request to finish.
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

  private void prepareInstalledAppSpinner() {
    mTargetAppsMap = new GetAppInfo(getApplicationContext()).getLauncherApps();
    final List<String> keys = new ArrayList<>(mTargetAppsMap.keySet());
    Collections.reverse(keys);
    keys.add(0, "點擊選擇你所下載的軟體");

    ArrayAdapter<String> targetSpinnerAdapter = new SimpleArrayAdapter<>(getApplicationContext(), R.layout.layout_spinner_text, keys);
    targetSpinnerAdapter.setDropDownViewResource(R.layout.layout_spinner_text);
    mTargetSpinner.setAdapter(targetSpinnerAdapter);
    mTargetSpinner.setSelection(0, true);

    mTargetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        mSelectedTargetName = keys.get(position);
        mSelectedTarget = mTargetAppsMap.get(keys.get(position));
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
  }

  @Override
  public void onRequestPermissionsResult(int requestCode,
                                         @NonNull String[] permissions,
                                         @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == REQUEST_WRITE_PHONE_PERMISSION_CODE) {
      // An empty result array, as when the request is interrupted, counts as denied and only shows
      // a toast.
      if (grantResults.length != 0
        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        // get all user apps info
        getAllAppsFromPhone(this);
      } else {
        Toast.makeText(getApplicationContext(), "請授權訪問手機存儲", Toast.LENGTH_SHORT).show();
      }
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    mIsDestroyed = true;
    // Answers still on their way are dropped, and the loading dialog goes with the screen.
    mDisposables.dispose();
    hideLoadingDialog();
  }

  private String getRealPathFromURI(Uri contentUri) {
    Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
    if (cursor == null) {
      return contentUri.getPath();
    } else {
      cursor.moveToFirst();
      int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
      String path = cursor.getString(idx);
      cursor.close();
      return path;
    }
  }

  private void loadImage(List<Uri> imgUris) {
    for (int i = 0; i < imgUris.size(); i++) {
      Glide.with(this).load(imgUris.get(i)).into(mImageViewList.get(i));
    }
  }

  private void clearImages() {
    mSelectedImageUris.clear();
    for (ImageView imageView : mImageViewList) {
      imageView.setImageResource(R.drawable.add);
    }
  }

  public void onTourClick(View v) {
    // Opens WebViewActivity with one of three CommonUtil values, picked by the clicked view's id;
    // any other id does nothing.
    if (v.getId() == R.id.ad_tour) {
      startActivity(WebViewActivity.open(FirstDayActivity.this, CommonUtil.AdPosImg));
    } else if (v.getId() == R.id.whole_tour) {
      startActivity(WebViewActivity.open(FirstDayActivity.this, CommonUtil.AppRankImg));
    } else if (v.getId() == R.id.play_store_tour) {
      startActivity(WebViewActivity.open(FirstDayActivity.this, CommonUtil.AppStoreImg));
    }
  }
}
