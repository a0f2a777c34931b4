/*
 * Sends results from Java to the game's JavaScript by formatting one line of script and evaluating
 * it through Cocos2dxJavascriptJavaBridge on the GL thread. Two methods pass a Gson-serialised
 * object to fixed window callbacks, tagged with a numeric code or a name. Two others call a named
 * global with an error code and a quoted string; onNativeCallScript looks that name up from
 * NativeMethodType by numeric id. Every snippet first checks that the window function exists, so a
 * missing handler is skipped without error.
 */
package com.belnerel.lib.myTools;

import android.util.Log;

import com.belnerel.game.AppActivity;
import com.belnerel.lib.beans.NativeMethodType;
import com.belnerel.lib.utils.Utils;
import com.google.gson.GsonBuilder;

import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class CallJsUtils {
    static String TAG = CallJsUtils.class.getName();
    /**
     * Global callbacks that receive the Gson-based results, with the method code or name as the
     * first argument.
     */
    static String FUNCTION_CODE_CALLBACK = "onNativeFunctionCodeCallback";
    static String FUNCTION_NAME_CALLBACK = "onNativeFunctionNameCallback";

    /*
     * 通过方法枚举类通知成功消息(使用Gson库)
     *
     * @param methodType sdk方法枚举,需要在NativeMethodType类中添加枚举
     * @param data 回调信息
     */
    public static void callJsWithFunctionCode(final AppActivity activity, final int methodType, Object data) {
        try {
            // The JSON text is spliced unquoted into the script as a literal second argument; HTML
            // escaping is off so that characters such as < and = stay as written. Serialisation
            // errors are only logged.
            String jsonData = new GsonBuilder().disableHtmlEscaping().create().toJson(data);
            Log.v(TAG, "jsonData:" + jsonData);
            callJsWithFunctionCodeImpl(activity, methodType, jsonData);
        } catch (Exception e) {
            Log.e(TAG, "json error");
        }
    }

    /**
     * 通过方法名通知成功消息(使用Gson库)
     *
     * @param methodName 方法名
     * @param data 回调信息
     */
    public static void callJsWithFunctionName(final AppActivity activity, final String methodName, Object data) {
        try {
            String jsonData = new GsonBuilder().disableHtmlEscaping().create().toJson(data);
            callJsWithFunctionNameImpl(activity, methodName, jsonData);
        } catch (Exception e) {
            Log.e(TAG, "json error");
        }
    }

    private static void callJsWithFunctionCodeImpl(final AppActivity activity, final int methodType, final String jsonData) {
        // evalString has to run on the GL thread where the script engine lives, so the call is
        // queued there instead of being run inline.
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String jscode = String.format(Locale.US,
                        "if(window['%s']){window['%s'](%d,%s)}",
                        FUNCTION_CODE_CALLBACK,
                        FUNCTION_CODE_CALLBACK,
                        methodType,
                        jsonData);
                Log.i(TAG, jscode);
                Cocos2dxJavascriptJavaBridge.evalString(jscode);
            }
        });
    }

    private static void callJsWithFunctionNameImpl(final AppActivity activity, final String methodName, final String jsonData) {
        // Unlike the code form, the first argument here is the method name as a single-quoted
        // string.
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String jscode = String.format(Locale.US,
                        "if(window['%s']){window['%s']('%s',%s)}",
                        FUNCTION_NAME_CALLBACK,
                        FUNCTION_NAME_CALLBACK,
                        methodName,
                        jsonData);
                Log.i(TAG, jscode);
                Cocos2dxJavascriptJavaBridge.evalString(jscode);
            }
        });
    }

    // 根据方法名调用前端带参数的方法
    public static void onNativeCallScriptByMethodName(
            final AppActivity activity,
            final String methodName,
            final int errcode,
            final String str
    ) {
        //线程安全，如果在非GL线程均会被通知到GL线程
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // 转义后放入 js 单引号字符串
                String safeStr = Utils.escapeJs(str);
                // Here errcode is passed as a number, whereas onNativeCallScript passes it quoted
                // as a string; Locale.US keeps the %d digits ASCII.
                String jscode = String.format(Locale.US,
                        "if(window['%s']){window['%s'](%d,'%s')}",
                        methodName,
                        methodName,
                        errcode,
                        safeStr);
                Log.i("CallJsUtils", jscode);
                Cocos2dxJavascriptJavaBridge.evalString(jscode);
            }
        });
    }

    /**
     * 通过方法枚举类调用前端带参数的方法
     * @param activity 上下文
     * @param methodType sdk方法枚举类,需要在NativeMethodType类中添加枚举
     * @param errcode 状态码
     * @param str 信息
     */
    public static void onNativeCallScript(
            final AppActivity activity,
            final int methodType,
            final int errcode,
            final String str
    ) {
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String methodName = getMethodNameById(methodType);
                // Ids outside 1 to length-1 give null, which drops the call with only a log line.
                if (methodName == null) {
                    return;
                }

                // 字符串换行替换, 并转义后放入 js 单引号字符串
                String _str = str.replace('\n','-').replace('\r','-').replace("\\", "\\\\").replace("'", "\\'");
                // The order of the replacements matters: backslashes are doubled before quotes get
                // their backslash, so the added backslash is not doubled again. For example, the
                // input it's followed by a newline becomes it\'s- inside the quotes. The errcode
                // is quoted too, so the script receives it as a string.
                String jscode = String.format(Locale.US,
                        "if(window['%s']){window['%s']('%d','%s')}",
                        methodName,
                        methodName,
                        errcode,
                        _str);
                Log.i(TAG, "callJs: " + methodName + " errcode:" + errcode);
                Cocos2dxJavascriptJavaBridge.evalString(jscode);
            }
        });
    }

    static String getMethodNameById(int methodType) {
        // Index 0 is never returned, so valid ids start at 1.
        if (methodType > 0 && methodType < NativeMethodType.NativeMethodNameList.length) {
            return NativeMethodType.NativeMethodNameList[methodType];
        }
        Log.e(TAG, "getMethodNameById: The method id is not defined:" + methodType);
        return null;
    }

}
