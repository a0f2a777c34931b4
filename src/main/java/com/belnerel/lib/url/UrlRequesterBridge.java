/*
 * Passes HTTP requests from the script layer to UrlRequester and reports each outcome back through
 * CallJsUtils, keyed by funcCode. doGet and doPost each register an OkHttp Callback with three
 * outcomes. A transport failure becomes errCode -1. A response goes through response2result and
 * becomes errCode 0 with the status and a Base64 body. An exception while reading or delivering it
 * becomes errCode -2. These callbacks run on OkHttp worker threads, or on the caller's thread when
 * the url cannot be parsed. So each delivery fetches the activity from AppActivity.getContext() at
 * that moment.
 */
package com.belnerel.lib.url;

import android.util.Base64;
import android.util.Log;

import com.belnerel.game.AppActivity;
import com.belnerel.lib.myTools.CallJsUtils;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class UrlRequesterBridge {
    static final String TAG = UrlRequesterBridge.class.getSimpleName();

    /**
     * funcCode names the script-side callback that gets the RequestResult, and the full url is
     * logged before sending.
     */
    public static void doGet(final String url, final int funcCode) {
        Log.i(TAG, "doGet: " + url);
        UrlRequester.instance().doGet(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                // Every IOException, including a url that OkHttp rejects, maps to errCode -1 with
                // no httpCode. The inner try stops an exception thrown by CallJsUtils from
                // propagating out of the callback.
                try {
                    CallJsUtils.callJsWithFunctionCode(AppActivity.getContext(), funcCode, RequestResult.createErrorResult(-1, "Request failed."));
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    Log.i(TAG, "onResponse");
                    // HTTP error statuses are not failures here: a 404 reaches the script with
                    // errCode 0 and httpCode 404.
                    RequestResult requestResult = response2result(response);
                    CallJsUtils.callJsWithFunctionCode(AppActivity.getContext(), funcCode, requestResult);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Reached when reading the body or delivering the first result throws; the
                    // script then gets errCode -2 and no httpCode.
                    CallJsUtils.callJsWithFunctionCode(AppActivity.getContext(), funcCode, RequestResult.createErrorResult(-2, "Read response failed."));
                }
            }
        });
    }

    public static void doPost(String url, String postBody, String mediaTypeStr, final int funcCode) {
        // The log line includes the whole post body as well as the url and media type.
        Log.i(TAG, String.format(Locale.US, "doPost: %s | %s | %s", url, postBody, mediaTypeStr));
        // Failure and response handling mirror doGet, with the same -1 and -2 codes.
        UrlRequester.instance().doPost(url, postBody, mediaTypeStr, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                try {
                    CallJsUtils.callJsWithFunctionCode(AppActivity.getContext(), funcCode, RequestResult.createErrorResult(-1, "Request failed."));
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    Log.i(TAG, "onResponse");
                    RequestResult requestResult = response2result(response);
                    CallJsUtils.callJsWithFunctionCode(AppActivity.getContext(), funcCode, requestResult);
                } catch (Exception e) {
                    e.printStackTrace();
                    CallJsUtils.callJsWithFunctionCode(AppActivity.getContext(), funcCode, RequestResult.createErrorResult(-2, "Read response failed."));
                }
            }
        });
    }

    /**
     * errCode is 0 as soon as any Response exists, whatever its status. responseB64 stays null
     * when the response has no body. An IOException from reading the body propagates, and both
     * callers turn it into -2.
     */
    static RequestResult response2result(Response response) throws IOException {
        RequestResult requestResult = new RequestResult();
        requestResult.errCode = 0;
        requestResult.httpCode = response.code();
        ResponseBody responseBody = response.body();
        if (responseBody != null) {
            // bytes() reads the whole body into memory and can be called only once per response.
            byte[] body = responseBody.bytes();
            // Base64 with NO_WRAP produces one line with no newlines, so the bytes survive being
            // embedded in a script string. For example, the body "ok" becomes "b2s=".
            requestResult.responseB64 = Base64.encodeToString(body, Base64.NO_WRAP);
            Log.i(TAG, "responseB64:" + requestResult.responseB64);
        }
        return requestResult;
    }

    /**
     * The fields are boxed so that the ones a result does not set remain null rather than 0.
     */
    static class RequestResult {
        public Integer errCode;
        public String errMsg;
        public Integer httpCode;
        public String responseB64;

        /**
         * Error results carry only errCode and errMsg; httpCode and responseB64 stay null.
         */
        public static RequestResult createErrorResult(int errCode, String errMsg) {
            RequestResult requestResult = new RequestResult();
            requestResult.errCode = errCode;
            requestResult.errMsg = errMsg;
            return requestResult;
        }

        public RequestResult() {
            errCode = null;
            errMsg = null;
            httpCode = null;
            responseB64 = null;
        }
    }
}
