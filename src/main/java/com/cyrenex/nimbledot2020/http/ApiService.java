/*
 * Retrofit interface created by HttpManager. Each method returns an Observable that sends nothing
 * until subscribed. Because the type is Response<T>, the RxJava2 adapter emits non-2xx answers as
 * values rather than errors, and BaseObserver checks that status and then the body code. Paths are
 * relative to the base URL.
 */
package com.cyrenex.nimbledot2020.http;

import com.cyrenex.nimbledot2020.http.upload.UploadMutilFileResponse;
import com.cyrenex.nimbledot2020.task.bean.ETaskAuditRecordResponse;
import com.cyrenex.nimbledot2020.task.bean.ETaskFirstSubmitResponse;
import com.cyrenex.nimbledot2020.task.bean.OtherDaysSubmitResponse;
import com.cyrenex.nimbledot2020.task.bean.SourceAppResponse;
import com.cyrenex.nimbledot2020.task.bean.UploadedAppResponse;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Task endpoints of the backend. "params" carries the AES-encrypted JSON built by RequestParam.
 */
public interface ApiService {

    /**
     * The only GET, so it has no body, and the caller's headers alone identify the device.
     */
    @GET("task/sourceApps")
    Observable<Response<SourceAppResponse>> requestSourceApp(@HeaderMap Map<String, String> headers);

    /**
     * The form posts carry one encrypted "params" field plus the caller's header map. RequestParam
     * supplies the field value.
     */
    @FormUrlEncoded
    @POST("task/firstDay")
    Observable<Response<ETaskFirstSubmitResponse>> requestConfirmInfo(@Field("params") String params, @HeaderMap Map<String, String> headers);

    @Multipart
    @POST("upload")
    Observable<Response<UploadMutilFileResponse>> uploadFiles(@Part List<MultipartBody.Part> files);

    @FormUrlEncoded
    @POST("task/uploadedApps")
    Observable<Response<UploadedAppResponse>> requestUploadedAppList(@Field("params") String params, @HeaderMap Map<String, String> headers);

    @FormUrlEncoded
    @POST("task/otherDay")
    Observable<Response<OtherDaysSubmitResponse>> requestOtherDayConfirmInfo(@Field("params") String params, @HeaderMap Map<String, String> headers);

    /**
     * This and oldRecords share a response type, so one parser reads both record lists.
     */
    @FormUrlEncoded
    @POST("task/records")
    Observable<Response<ETaskAuditRecordResponse>> requestTaskRecord(@Field("params") String params, @HeaderMap Map<String, String> headers);

    @FormUrlEncoded
    @POST("task/oldRecords")
    Observable<Response<ETaskAuditRecordResponse>> requestOldTaskRecord(@Field("params") String params, @HeaderMap Map<String, String> headers);
}
