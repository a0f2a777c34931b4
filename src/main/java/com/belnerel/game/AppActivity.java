/*
 * Hosts the Cocos2d-x game activity and gives the script side static entry points, logged as JS
 * requests, for closing the splash, camera and photo picking, permissions and system sharing.
 * onCreate does its setup only when this activity is the task root: it launches SplashActivity
 * once, stores itself in sContext and builds the shared PhotoHelper, so every static method
 * depends on that onCreate having run. Permission and activity results are passed on to
 * PhotoHelper and LineUtils. Sharing builds an ACTION_SEND intent and switches to an image stream
 * through the app's FileProvider when the path names an existing file.
 */
package com.belnerel.game;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;

import com.belnerel.lib.adjust.AdjustHelper;
import com.belnerel.lib.asyncDownload.MyDownloadMananger;
import com.belnerel.lib.asyncio.AsyncIo;
import com.belnerel.lib.bridge.BridgeHelper;
import com.belnerel.lib.line.LineUtils;
import com.belnerel.lib.photo.PhotoHelper;
import com.belnerel.lib.utils.Utils;

import java.io.File;
import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class AppActivity extends Cocos2dxActivity{
	private static final String TAG = AppActivity.class.getSimpleName();
	/**
	 * Set only after the task-root check in onCreate, so it stays null (or keeps an earlier
	 * instance) when onCreate returns early; the static bridge methods all dereference it.
	 */
	protected static AppActivity sContext = null;
	/**
	 * Static and replaced on each root onCreate; the permission, activity-result, camera and photo
	 * paths all dereference it without a null check.
	 */
	static PhotoHelper photoHelper = null;
	View mSplashView = null;
	/**
	 * Per-instance guard so showSplash runs at most once for each activity instance.
	 */
	boolean _hasShowSplash = false;


    public static  String onBridge() {
        return BridgeHelper.loadBridgeMap();
    }

    /**
     * Static entry point that needs sContext, so it only works after a root AppActivity has run
     * onCreate.
     */
    public static void onCloseSplash(){
		sContext.hideSplash();
	}
	public void showSplash() {
		Log.v(TAG, "timestamp showSplash: " + Utils.getTimeStampStr() );

		// The splash is a separate activity started on top of the game; it closes through
		// SplashActivity.kill or its own 8-second timer.
		startActivity(new Intent(this, SplashActivity.class));
	}

	public void hideSplash() {
		Log.v(TAG, "timestamp hideSplash: " + Utils.getTimeStampStr() );
		// Work is posted to the UI thread, so callers on any thread can close the splash.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.v(TAG, "admob manager init");

				SplashActivity.kill();
				// kill runs before this check, so the splash activity is finished even when there
				// is no inline view to remove.
				if(mSplashView == null) {
					return;
				}
				((ViewGroup) mSplashView.getParent()).removeView(mSplashView);
				mSplashView = null;
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		photoHelper.onRequestPermissionsResult_PhotoHelper(requestCode, permissions, grantResults);
	}
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // When another activity already roots this task, all setup below is skipped.
        if (!isTaskRoot()) {
            return;
        }

		if(!_hasShowSplash) {
			_hasShowSplash = true;
			showSplash();
		}

        sContext = this;

            photoHelper = new PhotoHelper(this);


		// Library setup follows sContext; AdjustHelper only stores the activity here, and tracking
		// starts later when AdjustHelper.init is called.
		AsyncIo.init();
		MyDownloadMananger.getInstance();
		AdjustHelper.initContext(this);
    }

    public static AppActivity getContext() {
        return sContext;
    }
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Requests RGB565 color with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }
    protected void onPause(){
        super.onPause();
    }
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes to PhotoHelper and then LineUtils, whatever the request code.
        photoHelper.onActivityResult_PhotoHelper(requestCode, resultCode, data);

        LineUtils.getInstance().onLineActivityResult(sContext, requestCode, resultCode, data);

	}
	protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
    }
    protected void onRestart(){
        super.onRestart();
    }
    protected void onStop(){
        super.onStop();
    }
    public void onBackPressed(){
        super.onBackPressed();
    }
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
    }
    protected void onRestoreInstanceState(Bundle savedInstanceState){
        super.onRestoreInstanceState(savedInstanceState);
    }
    protected void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
    }
    protected void onStart(){
        super.onStart();
    }

	public static void  openCamera(String prefix) {
		Log.v(TAG, "openCamera: js请求打开相机");
		photoHelper.openCamera(prefix);
	}

	public static void  openPhotos(String prefix) {
		Log.v(TAG, "openPhotos: js请求打开相机");
		photoHelper.openPhotos(prefix);
	}
	public static void applyPermission(){
		Log.v(TAG, "openPhotos: js请求申请权限");
		photoHelper.initPermission();
	}


	//sendText
	public void intentShare(String msgText)
	{
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, msgText);
		// Wrapping in a chooser shows the app picker each time, even if a default app is set.
		intent = Intent.createChooser(intent, "Please select the application to share");

		//使用Context来启动Activity
		sContext.startActivity(intent);
	}

	public static void systemShare(String msgText){
		Log.v(TAG, "share: js请求sysShare url:"+msgText);
		sContext.intentShare(msgText);
	}

	public void intentShareNew(String msgText, String imgPath, String packageName)
	{
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		// Set on the inner intent, before the chooser wraps it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// A null or empty path and the literal strings "null" and "undefined" all mean no image,
		// so plain text is shared.
		if(imgPath == null || imgPath.equals("") || imgPath.equals("null") || imgPath.equals("undefined")) {
			//分享文本
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, msgText);
		}
		else {
			//发分享图片
			File f = new File(imgPath);
			// If the path is not an existing regular file, no type or extra is set and the intent
			// is sent as bare ACTION_SEND.
			if (f.exists() && f.isFile()) {
				intent.setType("image/*");
				Uri uri = Uri.fromFile(f);

				Log.d(TAG, "imgPath:"+imgPath);
				Log.d(TAG, "imgUri:"+uri);

				// Share through a content uri from the app's FileProvider
				Uri contentUri = FileProvider.getUriForFile(this, Utils.getPackageName(this) + ".provider", f);
				Log.d(TAG, "contentUri:"+contentUri);
				// The single content URI goes into a list and the action becomes
				// ACTION_SEND_MULTIPLE, which reads EXTRA_STREAM as a list of URIs; msgText is not
				// attached on this path.
				ArrayList<Uri> uris = new ArrayList<Uri>();
				uris.add(contentUri);
				intent.putExtra(Intent.EXTRA_STREAM, uris);
				intent.setAction(Intent.ACTION_SEND_MULTIPLE); // for share image
			}
		}

		// Same sentinel rule as imgPath; a real package name limits the share to that app.
		if(packageName != null && !packageName.equals("") && !packageName.equals("null") && !packageName.equals("undefined")) {
			intent.setPackage(packageName);
		}

		Intent chooserIntent = Intent.createChooser(intent, "Please select the application to share");

		//使用Context来启动Activity
		try {
			// Failures such as no matching app are logged and swallowed, so the caller gets no
			// error.
			sContext.startActivity(chooserIntent);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "sysShareText Exception:"+e.getMessage());
		}
	}

	/*
	msgText : 要分享的文本内容
	imgPath : 要分享的图片路径
	packageName : 指定app的包名
	 */
	public static void systemShareNew(String msgText, String imgPath, String packageName){
		Log.v(TAG, "share: sysShareNew msgText:"+msgText + " imgPath:"+imgPath + " packageName:" + packageName);
		// Runs on sContext, not on a given instance, so the most recent root AppActivity does the
		// share.
		sContext.intentShareNew(msgText, imgPath, packageName);
	}

}
