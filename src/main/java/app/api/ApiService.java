/*
 * Declares the Retrofit endpoints, relative to the base URL of whichever ApiClient instance
 * creates the service. They cover token issue and refresh, user lookup and registration, notices,
 * maker, model, year and engine lookups, and car, driving-record, cbook, diagnosis and event
 * records, plus backup restore and source uploads. Most calls return String, which the scalars
 * converter on every ApiClient instance supports. The ResponseBody calls hand back the raw
 * response body instead. @Body strings go out as given, so callers pass already-serialized text;
 * headers come from the client's interceptor.
 */
package app.api;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * The token and refresh requests take a serialized body like the other POST calls.
     */
    @POST("mrAuth2/oauth/JWT")
    Call<String> requestToken(@Body String body);

    @POST("mrAuth2/oauth/JWT/refresh")
    Call<String> requestRefreshToken(@Body String body);

    @GET("api/usr/v1/sc/isExist")
    Call<String> requestIsExist(@Query("userEmail") String userEmail, @Query("userType") String userType);

    @POST("api/usr/v1/sc")
    Call<String> requestUserInsert(@Body String body);

    @GET("api/usr/v1/sc/isHidden/{userKey}")
    Call<String> requestUserHidden(@Path("userKey") String userKey);

    @GET("api/noti/v1/notiList/")
    Call<String> requestNotice();

    /**
     * Form-encoded: each argument is sent as a field under the server's own key, such as model_ko
     * or engineCode_en. The response is read as a raw body rather than a string.
     */
    @FormUrlEncoded
    @POST("api/mobd/v1/getMOBDDB/{userKey}")
    Call<ResponseBody> requestMOBDGet(@Path("userKey") String userKey, @Field("info_table") String infoTable, @Field("maker") String maker, @Field("model_ko") String modelKo, @Field("model_en") String modelEn, @Field("modelDetail_ko") String modelDetailKo, @Field("modelDetail_en") String modelDetailEn, @Field("modelYear") String modelYear, @Field("engineCode_ko") String engineCodeKo, @Field("engineCode_en") String engineCodeEn);

    /**
     * The query names form a chain: getModel takes maker_code, then getModelDetail, getYear,
     * getEngineCode and getEcuSystem each take a value named after the previous lookup's nextstep.
     */
    @GET("api/mobd/v1/getEcuSystem")
    Call<String> requestEcuSystem(@Query("engine_code_nextstep") String engineCodeNextstep);

    @GET("api/mobd/v1/getModel")
    Call<String> requestModelGet(@Query("maker_code") String makerCode);

    @GET("api/mobd/v1/getEngineCode")
    Call<String> requestEngineGet(@Query("year_nextstep") String yearNextstep);


    @GET("api/mobd/v1/getYear")
    Call<String> requestYearGet(@Query("model_detail_nextstep") String modelDetailNextstep);

    @GET("api/mobd/v1/getModelDetail")
    Call<String> requestModelDetailGet(@Query("model_nextstep") String modelNextstep);

    @GET("api/car/v1/carList")
    Call<String> requestCarInfoByUserKey(@Query("userKey") String userKey);

    /**
     * Car, driving-record, cbook, diagnosis and event records share one path for POST and PUT; the
     * Insert or Post method uses POST and the Modify or Put method uses PUT.
     */
    @POST("api/car/v1/sc")
    Call<String> requestCarInsert(@Body String body);

    @PUT("api/car/v1/sc")
    Call<String> requestCarModify(@Body String body);

    @POST("api/recdrv/v1/sc")
    Call<String> requestJaltetraInsert(@Body String body);

    @PUT("api/recdrv/v1/sc")
    Call<String> requestJaltetraModify(@Body String body);

    @POST("api/recdrv/v1/custom")
    Call<String> requestCustomJaltetraInsert(@Body String body);

    @PUT("api/recdrv/v1/custom")
    Call<String> requestCustomJaltetraModify(@Body String body);

    /**
     * encoded = true puts userKey into the path as given, without percent-escaping reserved
     * characters. requestSrcrecRestore lacks the flag, so its recdrvKey is escaped.
     */
    @GET("api/restore/v1/restore/{userKey}")
    Call<ResponseBody> requestRestore(@Path(encoded = true, value = "userKey") String userKey);

    @GET("api/restore/v1/restoreEcuSystem/{userKey}")
    Call<String> requestMOBDRestore(@Path(encoded = true, value = "userKey") String userKey);

    /**
     * recdrvKey and the upload time go in the query string, and the file goes as a single part.
     * This pairs with getSrcrecUploadInstance, whose interceptor sets the multipart headers.
     */
    @Multipart
    @POST("api/srcrec/v1/sc")
    Call<String> requestSrcrecInsert(@Query("recdrvKey") String recdrvKey, @Query("srcUploadTime") String srcUploadTime, @Part MultipartBody.Part part);

    /**
     * Returns the raw body so the caller can read the restored data as a stream or bytes.
     */
    @GET("api/srcrec/v1/sc/{recdrvKey}")
    Call<ResponseBody> requestSrcrecRestore(@Path("recdrvKey") String recdrvKey);

    @POST("api/cbook/v1/sc")
    Call<String> requestMelvoVexPost(@Body String body);

    @PUT("api/cbook/v1/sc")
    Call<String> requestMelvoVexPut(@Body String body);

    @POST("api/diagnosis/v1/sc")
    Call<String> requestDiagnosisPost(@Body String body);

    @PUT("api/diagnosis/v1/sc")
    Call<String> requestDiagnosisPut(@Body String body);

    @POST("api/diagnosis_mobd/v1/sc")
    Call<String> requestDiagnosisMOBDInsertPost(@Body String body);

    @PUT("api/diagnosis_mobd/v1/sc")
    Call<String> requestDiagnosisMOBDModifyPut(@Body String body);

    @GET("api/mfdata/v1/getParameter")
    Call<String> requestMOBDListParameter(@Query("INDEX") String index);

    @GET("api/mfdata/v1/getVehicle")
    Call<String> requestMOBDListVehicle(@Query("WMI_CODE") String wmiCode);

    @POST("api/event/v1/sc")
    Call<String> requestEventPost(@Body String body);

    @PUT("api/event/v1/sc")
    Call<String> requestEventPut(@Body String body);

    @POST("api/event/v1/count/sc")
    Call<String> requestEventCountPost(@Body String body);

}
