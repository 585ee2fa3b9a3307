/*
 * Retrofit endpoints for user accounts against the app's API: registration, login variants, phone
 * and version checks, profile updates, push registration, position upload, share links, following,
 * history, notifications and SOS. Request bodies are serialized by the Gson converter that
 * ServicesFactory installs, and calls typed Call<Void> give callers only the HTTP status. All
 * profile updates go to one multipart endpoint and differ only in which parts they send.
 */
package com.app.wayo.services;

import com.app.wayo.entities.httpRequest.users.ActivateSharePositionLinkRequest;
import com.app.wayo.entities.httpRequest.users.CancelActiveSharePositionLinkRequest;
import com.app.wayo.entities.httpRequest.users.CheckWayoUserRequest;
import com.app.wayo.entities.httpRequest.users.DeleteNotificationRequest;
import com.app.wayo.entities.httpRequest.users.DigitsLoginRequest;
import com.app.wayo.entities.httpRequest.users.FollowRequest;
import com.app.wayo.entities.httpRequest.users.LinkFacebookRequest;
import com.app.wayo.entities.httpRequest.users.LoginRequest;
import com.app.wayo.entities.httpRequest.users.RegisterPushRequest;
import com.app.wayo.entities.httpRequest.users.RegisterRequest;
import com.app.wayo.entities.httpRequest.users.SOSRequest;
import com.app.wayo.entities.httpRequest.users.SendPositionRequest;
import com.app.wayo.entities.httpRequest.users.SendPositionsRequest;
import com.app.wayo.entities.httpRequest.users.SharePositionLinkRequest;
import com.app.wayo.entities.httpRequest.users.StartFollowRequest;
import com.app.wayo.entities.httpRequest.users.UpdateConfigParamsRequest;
import com.app.wayo.entities.httpResponse.users.ActiveSOS;
import com.app.wayo.entities.httpResponse.users.CheckResponse;
import com.app.wayo.entities.httpResponse.users.DigitsLoginResponse;
import com.app.wayo.entities.httpResponse.users.HistoricalResponse;
import com.app.wayo.entities.httpResponse.users.LinkFacebookAccountResponse;
import com.app.wayo.entities.httpResponse.users.LoginRegisterResponse;
import com.app.wayo.entities.httpResponse.users.LoginRegisterResponseV2;
import com.app.wayo.entities.httpResponse.users.NotificationsResponse;
import com.app.wayo.entities.httpResponse.users.SOSContactsResponse;
import com.app.wayo.entities.httpResponse.users.SharePositionLinkResponse;
import com.app.wayo.entities.httpResponse.users.StartFollowResponse;
import com.app.wayo.entities.httpResponse.users.UserData;
import com.app.wayo.entities.httpResponse.users.WayoContactResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface UsersService {

    /**
     * ActivateSharePositionLink and GenerateSharePositionLink both answer with a
     * SharePositionLinkResponse, though each takes its own request type.
     */
    @POST("User/ActivateSharePositionLink")
    Call<SharePositionLinkResponse> activateSharePositionLink(@Body ActivateSharePositionLinkRequest request);

    @POST("User/CancelSharePositionLink")
    Call<Void> cancelShareLinkPositionLink(@Body CancelActiveSharePositionLinkRequest request);

    /**
     * The path has a V2 suffix that the method name leaves out.
     */
    @POST("User/CheckContactsV2")
    Call<WayoContactResponse> checkWayoUser(@Body CheckWayoUserRequest request);

    @GET("Version/Check")
    Call<CheckResponse> checkVersion(@Query("Platform") String platform, @Query("Version") String version);

    /**
     * Only the HTTP status comes back, so callers must read the response code to learn the result
     * for the given phone number and country code.
     */
    @GET("User/CheckPhone")
    Call<Void> checkPhone(@Query("PhoneNumber") String phone, @Query("CountryCode") int country);

    @POST("User/Register")
    Call<LoginRegisterResponseV2> register(@Body RegisterRequest request);

    /**
     * Each named part is a RequestBody that the caller builds, while the file part carries its own
     * name and filename inside MultipartBody.Part. Retrofit skips a part whose value is null, so a
     * null file registers without a file part.
     */
    @Multipart
    @POST("User/RegisterBySteps")
    Call<LoginRegisterResponseV2> registerBySteps(@Part("CountryCode") RequestBody country,
                                                  @Part("PhoneNumber") RequestBody phone,
                                                  @Part("Locale") RequestBody locale,
                                                  @Part("Platform") RequestBody platform,
                                                  @Part("Name") RequestBody name,
                                                  @Part("Email") RequestBody email,
                                                  @Part("Password") RequestBody password,
                                                  @Part MultipartBody.Part file);

    /**
     * This and every update variant below post to User/Update with the AuthToken part plus only
     * the fields they change, so the request says nothing about the other fields. Each answers
     * with the updated UserData.
     */
    @Multipart
    @POST("User/Update")
    Call<UserData> updateUserAvatar(@Part("AuthToken") RequestBody auth, @Part MultipartBody.Part file);

    @Multipart
    @POST("User/Update")
    Call<UserData> updateNameUser(@Part("AuthToken") RequestBody auth, @Part("Name") RequestBody name);

    @Multipart
    @POST("User/Update")
    Call<UserData> updatePhoneUser(@Part("AuthToken") RequestBody auth, @Part("Phone") RequestBody phone);

    @Multipart
    @POST("User/Update")
    Call<UserData> updateEmailUser(@Part("AuthToken") RequestBody auth, @Part("Email") RequestBody email);

    @Multipart
    @POST("User/Update")
    Call<UserData> updatePasswordUser(@Part("AuthToken") RequestBody auth, @Part("Password") RequestBody email);

    /**
     * The only update variant that sends two fields at once: email and password in one request.
     */
    @Multipart
    @POST("User/Update")
    Call<UserData> updateEmailPasswordUser(@Part("AuthToken") RequestBody auth, @Part("Email") RequestBody email, @Part("Password") RequestBody password);

    @Multipart
    @POST("User/Update")
    Call<UserData> updateCountryUser(@Part("AuthToken") RequestBody auth, @Part("Country") RequestBody country);

    /**
     * Login and LoginV2 take the same LoginRequest but decode into different response types;
     * RemoteDataSource uses loginV2.
     */
    @POST("User/Login")
    Call<LoginRegisterResponse> login(@Body LoginRequest request);

    @POST("User/LoginV2")
    Call<LoginRegisterResponseV2> loginV2(@Body LoginRequest request);

    @POST("User/LoginDigits")
    Call<DigitsLoginResponse> loginDigits(@Body DigitsLoginRequest request);

    /**
     * The country code goes out as a String here and as an int in checkPhone; both reach the
     * server as query text.
     */
    @GET("User/RememberPassword")
    Call<Void> rememberPassword(@Query("CountryCode") String countryCode, @Query("PhoneNumber") String phoneNumber);

    @POST("User/RegisterPush")
    Call<Void> registerPush(@Body RegisterPushRequest request);

    /**
     * PostPosition sends one position, while PostPositions sends a batch in one request.
     */
    @POST("User/PostPosition")
    Call<Void> sendPosition(@Body SendPositionRequest request);

    @POST("User/PostPositions")
    Call<Void> sendPositions(@Body SendPositionsRequest request);

    @POST("User/UpdateParams")
    Call<Void> updateConfigParams(@Body UpdateConfigParamsRequest request);

    @POST("User/GenerateSharePositionLink")
    Call<SharePositionLinkResponse> generateSharePositionLink(@Body SharePositionLinkRequest request);

    @POST("User/Follow")
    Call<Void> follow(@Body FollowRequest request);

    @POST("User/StartFollow")
    Call<StartFollowResponse> startFollow(@Body StartFollowRequest request);

    @POST("User/LinkFacebookAccount")
    Call<LinkFacebookAccountResponse> linkFacebookAccount(@Body LinkFacebookRequest request);

    /**
     * RequestedDay is sent as the caller formats it. GetIsHistoricalFree takes the same three
     * values and returns only a Boolean.
     */
    @GET("User/GetHistoricalData")
    Call<HistoricalResponse> getHistoricalData(@Query("AuthToken") String token, @Query("UserId") String userId, @Query("RequestedDay") String requestedDay);

    @GET("User/GetIsHistoricalFree")
    Call<Boolean> getIsHistoricalFree(@Query("AuthToken") String token, @Query("UserId") String userId, @Query("RequestedDay") String requestedDay);

    /**
     * Notifications are paged by the Page query parameter.
     */
    @GET("UserNotification/GetUserNotifications")
    Call<NotificationsResponse> getNotifications(@Query("AuthToken") String token, @Query("Page") int page);

    @POST("UserNotification/DeleteNotification")
    Call<Void> deleteNotification(@Body DeleteNotificationRequest request);

    /**
     * SendSOS and SetSOSContacts both take an SOSRequest; only SendSOS returns data, the
     * ActiveSOS.
     */
    @POST("User/SendSOS")
    Call<ActiveSOS> sendSOS(@Body SOSRequest request);

    @GET("User/GetSOSContacts")
    Call<SOSContactsResponse> getSOSContacts(@Query("AuthToken") String authToken);

    @POST("User/SetSOSContacts")
    Call<Void> setSOSContacts(@Body SOSRequest request);

    /**
     * Cancelling uses a GET with the token as a query parameter and returns only a status.
     */
    @GET("User/CancelSOS")
    Call<Void> cancelSOS(@Query("AuthToken") String authToken);
}
