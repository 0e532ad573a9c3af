/*
 * Declares the Retrofit service for the app's account, friend and location endpoints. Each method
 * maps to one POST under appusers/. A Retrofit instance turns this interface into an
 * implementation, and no request is sent until the returned Call is executed or enqueued. Login,
 * forgot-password, register and social register carry only the auth-code header. The other calls
 * also send the id, password and session-token headers. Form-encoded methods send plain String or
 * int fields, while multipart methods take RequestBody parts that the caller builds.
 */
package com.telrorix.mylocation.interfaces;

import com.telrorix.mylocation.apiCallBack.GcmResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import unnamed.AddressUpdateResponse;
import unnamed.ApiResponse;
import unnamed.FindFriendResponse;
import unnamed.FriendsResponse;
import unnamed.LocationUpdateResponse;
import unnamed.LocationsResponse;
import unnamed.PromoCodeResponse;
import unnamed.TokenUpdateResponse;
import unnamed.UserLocationResponse;

/**
 * The paths have no leading slash, so each is resolved against the base URL the Retrofit instance
 * is built with. A null header, field or part argument is left out of the request rather than sent
 * empty.
 */
public interface API {


    /**
     * Sends email and password as form fields with only the auth-code header, because no session
     * headers exist before login.
     */
    @FormUrlEncoded
    @POST(value = "appusers/login")
    Call<ApiResponse> login(@Header("auth-code") String auth_code,
                            @Field("email") String email,
                            @Field("password") String password);

    /**
     * Needs only the email field and sends none of the session headers.
     */
    @FormUrlEncoded
    @POST(value = "appusers/forgot_password")
    Call<ApiResponse> forgotPassword(@Header("auth-code") String auth_code,
                                     @Field("email") String email);


    /**
     * Sends the token form field along with the session headers and parses the reply as
     * TokenUpdateResponse, the same type used by token_update and uid_update.
     */
    @FormUrlEncoded
    @POST(value = "appusers/logout")
    Call<TokenUpdateResponse> logout(@Header("auth-code") String authCode,
                                     @Header("id") String id,
                                     @Header("password") String password,
                                     @Header("session-token") String sessionToken,
                                     @Field("token") String token);


    /**
     * Here friend_id is a String, while track_friend and stop_track take it as an int. Both end up
     * as the same form text, so 7 is sent as friend_id=7 either way.
     */
    @FormUrlEncoded
    @POST(value = "appusers/remove_friend")
    Call<ApiResponse> removeFriend(@Header("auth-code") String auth_code,
                                   @Header("id") String id,
                                   @Header("password") String password,
                                   @Header("session-token") String session_token,
                                   @Field("friend_id") String friend_id);

    /**
     * The session token goes out twice, as the session-token header and as the session_token form
     * field. The field also keeps the form body non-empty, because Retrofit rejects a form-encoded
     * method that declares no field.
     */
    @FormUrlEncoded
    @POST(value = "appusers/generate_code")
    Call<PromoCodeResponse> reGenerateCode(@Header("auth-code") String authCode,
                                        @Header("id") String id,
                                        @Header("password") String password,
                                        @Header("session-token") String sessionToken,
                                        @Field("session_token") String session_token);

    /**
     * The method is multipart, so the caller must wrap each value in a RequestBody. location_id,
     * email, location_name, location and datetime are each sent as a separate part named after its
     * annotation.
     */
    @Multipart
    @POST(value = "appusers/user_location")
    Call<UserLocationResponse> user_location(@Header("auth-code") String auth_code,
                                     @Header("id") String id,
                                     @Header("password") String password,
                                     @Header("session-token") String session_token,
                                     @Part("location_id") RequestBody location_id,
                                     @Part("email") RequestBody email,
                                     @Part("location_name") RequestBody location_name,
                                     @Part("location") RequestBody location,
                                     @Part("datetime") RequestBody datetime);

    /**
     * Adds a friend by sending the code form field instead of a friend id, and parses the result
     * as the shared ApiResponse.
     */
    @FormUrlEncoded
    @POST(value = "appusers/add_friend")
    Call<ApiResponse> addFriends(@Header("auth-code") String authCode,
                                     @Header("id") String id,
                                     @Header("password") String password,
                                     @Header("session-token") String sessionToken,
                                     @Field("code") String code
    );

    /**
     * The profileimage part name embeds a closing quote and a filename, so the Content-Disposition
     * header Retrofit builds names the part profileimage with filename image.jpg. The other parts
     * stay plain named values. Passing null for profileimage drops that part entirely.
     */
    @Multipart
    @POST(value = "appusers/register")
    Call<ApiResponse> register(@Header("auth-code") String authCode,
                               @Part("firstname") RequestBody firstname,
                               @Part("lastname") RequestBody lastname,
                               @Part("email") RequestBody email,
                               @Part("password") RequestBody password,
                               @Part("profileimage\"; filename=\"image.jpg\" ") RequestBody profileimage,
                               @Part("country_code") RequestBody country_code,
                               @Part("phone") RequestBody phone,
                               @Part("dob") RequestBody dob,
                               @Part("invited_code") RequestBody invited_code,
                               @Part("country") RequestBody country,
                               @Part("state") RequestBody state,
                               @Part("city") RequestBody city,
                               @Part("postalcode") RequestBody postalcode,
                               @Part("last_location") RequestBody last_location);


    /**
     * Unlike register, profileimage has a plain part name here, so it is sent without a filename.
     * The id part travels in the body, separate from the id header that signed-in calls use, and
     * only auth-code is sent as a header.
     */
    @Multipart
    @POST(value = "appusers/register_social")
    Call<ApiResponse> registerSocial(@Header("auth-code") String authCode,
                                     @Part("type") RequestBody type,
                                     @Part("id") RequestBody id,
                                     @Part("firstname") RequestBody firstname,
                                     @Part("lastname") RequestBody lastname,
                                     @Part("email") RequestBody email,
                                     @Part("profileimage") RequestBody profileimage,
                                     @Part("country") RequestBody country,
                                     @Part("state") RequestBody state,
                                     @Part("city") RequestBody city,
                                     @Part("postalcode") RequestBody postalcode,
                                     @Part("last_location") RequestBody last_location);

    /**
     * server_id picks the stored record to change, and only location_name and location are sent as
     * new values.
     */
    @Multipart
    @POST(value = "appusers/location_update")
    Call<LocationUpdateResponse> location_update(@Header("auth-code") String auth_code,
                                    @Header("id") String id,
                                    @Header("password") String password,
                                    @Header("session-token") String session_token,
                                    @Part("server_id") RequestBody server_id,
                                    @Part("location_name") RequestBody location_name,
                                    @Part("location") RequestBody location
                                    );
    /**
     * Needs only server_id after the session headers and shares LocationUpdateResponse with
     * location_update.
     */
    @Multipart
    @POST(value = "appusers/remove_location")
    Call<LocationUpdateResponse> remove_location(@Header("auth-code") String auth_code,
                                          @Header("id") String id,
                                          @Header("password") String password,
                                          @Header("session-token") String session_token,
                                          @Part("server_id") RequestBody server_id);

    /**
     * Posts to fetch_friend, while myFriend below posts to fetch_friends. Both parse into
     * FriendsResponse, so the method a caller picks decides which endpoint answers. The
     * session_token field repeats the token and keeps the form non-empty.
     */
    @FormUrlEncoded
    @POST(value = "appusers/fetch_friend")
    Call<FriendsResponse> myFriends(@Header("auth-code") String auth_code,
                                    @Header("id") String id,
                                    @Header("password") String password,
                                    @Header("session-token") String session_token,
                                    @Field("session_token") String request_session_token);

    /**
     * Same signature as myFriends, but for the fetch_friends path.
     */
    @FormUrlEncoded
    @POST(value = "appusers/fetch_friends")
    Call<FriendsResponse> myFriend(@Header("auth-code") String auth_code,
                                    @Header("id") String id,
                                    @Header("password") String password,
                                    @Header("session-token") String session_token,
                                    @Field("session_token") String request_session_token);

    /**
     * Parses the reply as LocationsResponse. request_session_token is sent as the session_token
     * form field.
     */
    @FormUrlEncoded
    @POST(value = "appusers/fetch_location")
    Call<LocationsResponse> myLocations(@Header("auth-code") String auth_code,
                                           @Header("id") String id,
                                           @Header("password") String password,
                                           @Header("session-token") String session_token,
                                           @Field("session_token") String request_session_token);

    /**
     * Uses the same header and field layout as the fetch calls, and the reply comes back as
     * ApiResponse.
     */
    @FormUrlEncoded
    @POST(value = "appusers/remove_account")
    Call<ApiResponse> removeAccount(@Header("auth-code") String auth_code,
                                      @Header("id") String id,
                                      @Header("password") String password,
                                      @Header("session-token") String session_token,
                                      @Field("session_token") String request_session_token);

    /**
     * The password header is sent like on the other signed-in calls, while password_ goes out as
     * the password body part. The profileimage part name uses the same embedded-filename form as
     * register.
     */
    @Multipart
    @POST(value = "appusers/profile_update")
    Call<ApiResponse> updateProfile(@Header("auth-code") String authCode,
                                    @Header("id") String id,
                                    @Header("password") String password,
                                    @Header("session-token") String sessionToken,
                                    @Part("firstname") RequestBody firstname,
                                    @Part("lastname") RequestBody lastname,
                                    @Part("password") RequestBody password_,
                                    @Part("profileimage\"; filename=\"image.jpg\" ") RequestBody profileimage,
                                    @Part("country_code") RequestBody country_code,
                                    @Part("phone") RequestBody phone,
                                    @Part("dob") RequestBody dob);

    /**
     * Sends a single token field, and its reply type matches logout and uid_update.
     */
    @FormUrlEncoded
    @POST(value = "appusers/token_update")
    Call<TokenUpdateResponse> token_update(@Header("auth-code") String authCode,
                                     @Header("id") String id,
                                     @Header("password") String password,
                                     @Header("session-token") String sessionToken,
                                     @Field("token") String token);

    /**
     * Same shape as token_update, but the field is named uid.
     */
    @FormUrlEncoded
    @POST(value = "appusers/uid_update")
    Call<TokenUpdateResponse> uid_update(@Header("auth-code") String authCode,
                                           @Header("id") String id,
                                           @Header("password") String password,
                                           @Header("session-token") String sessionToken,
                                           @Field("uid") String uid);


    /**
     * Searches by the name form field and parses the result as FindFriendResponse.
     */
    @FormUrlEncoded
    @POST(value = "appusers/find_friend")
    Call<FindFriendResponse> findFriend(@Header("auth-code") String authCode,
                                   @Header("id") String id,
                                   @Header("password") String password,
                                   @Header("session-token") String sessionToken,
                                   @Field("name") String name);
    /**
     * friend_id is an int and is written as decimal text in the form body, so 12 becomes
     * friend_id=12. The reply type, GcmResponse, comes from the apiCallBack package.
     */
    @FormUrlEncoded
    @POST(value = "appusers/track_friend")
    Call<GcmResponse> track_friend(@Header("auth-code") String authCode,
                                  @Header("id") String id,
                                  @Header("password") String password,
                                  @Header("session-token") String sessionToken,
                                  @Field("friend_id") int friend_id);
    /**
     * Sends last_location along with friend_id. A null last_location is left out of the body.
     */
    @FormUrlEncoded
    @POST(value = "appusers/stop_track")
    Call<GcmResponse> stop_track(@Header("auth-code") String authCode,
                                   @Header("id") String id,
                                   @Header("password") String password,
                                   @Header("session-token") String sessionToken,
                                   @Field("friend_id") int friend_id,
                                   @Field("last_location")String last_location);

    /**
     * Any null address value is omitted from the form. The method still stays valid because it
     * declares at least one field.
     */
    @FormUrlEncoded
    @POST(value = "appusers/update_address")
    Call<AddressUpdateResponse> update_address(@Header("auth-code") String authCode,
                       @Header("id") String id,
                       @Header("password") String password,
                       @Header("session-token") String sessionToken,
                       @Field("city") String city,
                       @Field("state") String state,
                       @Field("country") String country,
                       @Field("postalcode") String postalcode);
}
