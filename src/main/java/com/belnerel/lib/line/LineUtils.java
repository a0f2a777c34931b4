package com.belnerel.lib.line;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.belnerel.game.AppActivity;
import com.belnerel.lib.beans.LineTokenInfo;
import com.belnerel.lib.beans.NativeMethodErrorCode;
import com.belnerel.lib.beans.NativeMethodType;
import com.belnerel.lib.myTools.CallJsUtils;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.api.LineApiClientBuilder;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

import java.util.Arrays;

/**
 * Wraps LINE login, logout, token lookup and text sharing, and reports results to the JS side
 * through CallJsUtils as line_onLoginEvent.
 */
public class LineUtils {
    static String TAG = LineUtils.class.getName();
    public static final String LINE_CHANNEL_ID = "YOUR_LINE_CHANNEL_ID";
    /**
     * Tags the login activity launch so that onLineActivityResult can ignore results belonging to
     * other requests.
     */
    private static final int REQUEST_CODE = 10086;
    private static LineApiClient lineApiClient;
    private static LineUtils _instance = null;

    // 单例模式获取 LineUtils 对象
    public static LineUtils getInstance() {
        return _instance == null ? _instance = new LineUtils() : _instance;
    }

    /**
     * Builds the client on first use with the channel ID and returns that same instance
     * afterwards; the second null check inside the lock keeps two racing callers from building two
     * clients.
     */
    public static LineApiClient getLineApiClient(Activity activity) {
        if (lineApiClient == null) {
            synchronized (activity) {
                if (lineApiClient == null) {
                    LineApiClientBuilder apiClientBuilder = new LineApiClientBuilder(activity, LINE_CHANNEL_ID);
                    lineApiClient = apiClientBuilder.build();
                }
            }
        }
        return lineApiClient;
    }

    // 登录请求
    public static void login(final AppActivity activity) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            try {
                // verifyToken fails or throws when no stored token exists or it is no longer
                // valid; either way control falls through to the interactive login below.
                if (getLineApiClient(activity).verifyToken().isSuccess()) {
                    Log.v(TAG, "通过token获取登录成功!");
                    // Token and profile are read only after verification succeeded, and any
                    // exception here also falls through to interactive login rather than reporting
                    // an error.
                    String accessToken = getLineApiClient(activity).getCurrentAccessToken().getResponseData().getTokenString();
                    String userId = getLineApiClient(activity).getProfile().getResponseData().getUserId();
                    loginSuccess(activity, userId, accessToken);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Log.v(TAG, "调起line app授权登录");
                // Requests only the PROFILE scope; the outcome arrives in the host activity's
                // onActivityResult under REQUEST_CODE and must be forwarded to
                // onLineActivityResult.
                Intent loginIntent = LineLoginApi.getLoginIntent(activity, LINE_CHANNEL_ID, new LineAuthenticationParams.Builder()
                        .scopes(Arrays.asList(Scope.PROFILE))
                        .build());
                activity.startActivityForResult(loginIntent, REQUEST_CODE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    // 登录成功后将 token 传给 js 端
    public static void loginSuccess(AppActivity activity, String uid, String tokenString) {
        Log.v(TAG, String.format("uid:%s", uid));
        // The uid and token are serialised together into one JSON string, which becomes the
        // payload sent with the success code.
        LineTokenInfo tokenInfo = new LineTokenInfo(uid, tokenString);
        String data = tokenInfo.object2Jsonstr();
        CallJsUtils.onNativeCallScript(activity, NativeMethodType.line_onLoginEvent, NativeMethodErrorCode.success, data);
    }

    // 获取 line Token
    public static String getLineToken(Activity activity) {
        // Returns an empty string when verification fails or the token string is null or empty.
        // The client is called on the caller's thread, unlike login and logOut, which use the pool
        // executor.
        String accessToken = "";
        if (getLineApiClient(activity).verifyToken().isSuccess()) {
            accessToken = getLineApiClient(activity).getCurrentAccessToken().getResponseData().getTokenString();
            if (accessToken == null || accessToken.isEmpty()) return "";
        }
        return accessToken;
    }

    public void onLineActivityResult(final AppActivity activity, int requestCode, int resultCode, Intent data) {
        // Results for other request codes are left for other handlers.
        if (requestCode != REQUEST_CODE) return;

        LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);

        switch (result.getResponseCode()) {
            case SUCCESS:
                try {
                    // If a SUCCESS result lacks a credential or profile, the exception is only
                    // printed, so the script side receives no event in that case.
                    String accessToken = result.getLineCredential().getAccessToken().getTokenString();
                    String userId = result.getLineProfile().getUserId();
                    loginSuccess(activity, userId, accessToken);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case CANCEL:
                Log.e("ERROR", "LINE Login Canceled by user.");
                // lineCancel is sent for user cancel and lineUnknownError for any other failure.
                CallJsUtils.onNativeCallScript(activity, NativeMethodType.line_onLoginEvent, NativeMethodErrorCode.lineCancel, "用户取消登录!");
                break;
            default:
                Log.e("ERROR", "Login FAILED!");
                Log.e("ERROR", result.getErrorData().toString());
                CallJsUtils.onNativeCallScript(activity, NativeMethodType.line_onLoginEvent, NativeMethodErrorCode.lineUnknownError, "未知错误!");
                break;
        }
    }

    // 登出
    public static void logOut(final Activity activity) {
        // Logout runs on the pool executor; failures are printed, and nothing is reported to the
        // script side.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            try {
                getLineApiClient(activity).logout();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    // 分享
    public static void shareByLine(final Activity activity, String str) {
        try {
            Uri uri = Uri.parse("line://msg/text/" + Uri.encode(str));
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
