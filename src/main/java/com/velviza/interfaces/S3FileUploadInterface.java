/*
 * Retrofit service that posts one file as a multipart form to a caller-supplied path, sending the
 * S3 browser-upload form fields (key, access key id, acl, policy, signature, filename,
 * disposition, content type) as named parts ahead of the file part.
 */
package com.velviza.interfaces;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

public interface S3FileUploadInterface {
    @Multipart
    @Headers({
            "Accept: multipart/form-data",
            "Accept-Encoding: gzip, deflate, br"
    })
    @POST("{endpoint}")
    Call<Void> uploadFile(
            @Path("endpoint") String baseS3Url,
            @Part("key") RequestBody key,
            @Part("AWSAccessKeyId") RequestBody accessKey,
            @Part("acl") RequestBody bucketPermission,
            @Part("success_action_status") RequestBody success_action_status,
            @Part("policy") RequestBody policyKey,
            @Part("signature") RequestBody signatureKey,
            @Part("filename") RequestBody fileName,
            @Part("Content-Disposition") RequestBody contentDisposition,
            @Part("Content-Type") RequestBody type,
            @Part MultipartBody.Part file);
}
