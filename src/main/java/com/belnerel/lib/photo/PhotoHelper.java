/*
 * Drives photo capture and album picking for the game activity and sends the results to script.
 * openCamera and openPhotos(String) record a save folder and a timestamped path, then start a
 * system activity. The activity must forward its results to onActivityResult_PhotoHelper, which
 * decodes the image and compresses it to JPEG under about 200 KB. It then saves the file renamed
 * to its MD5 and sends "<md5>.jpg$$<base64>" or an error code through CallJsUtils.
 * openPhotos(OpenPhotosCallback) hands the raw uri to its callback instead, and permission results
 * must likewise be forwarded to onRequestPermissionsResult_PhotoHelper.
 */
package com.belnerel.lib.photo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.belnerel.game.AppActivity;
import com.belnerel.lib.beans.NativeMethodErrorCode;
import com.belnerel.lib.myTools.CallJsUtils;
import com.belnerel.lib.myTools.TimeString;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PhotoHelper {
    private final String TAG = PhotoHelper.class.getName();
    private AppActivity activity = null;
    /**
     * Set by initPermission(callback); the no-argument initPermission leaves any earlier callback
     * in place, and a later permission result still calls it.
     */
    private RequestPermissionsCallback requestPermissionsCallback;
    /**
     * Set only by openPhotos(OpenPhotosCallback) and called from the IMAGE_REQUEST_CODE_URI
     * result.
     */
    private OpenPhotosCallback openPhotosCallback;
    // requestCode
    private final int CAMERA_REQUEST_CODE = 1;
    /**
     * These codes are passed to startActivityForResult and requestPermissions, and the two result
     * methods switch on them, so any other code is ignored.
     */
    private final int IMAGE_REQUEST_CODE = 2;
    private final int CROP_RESULT_CODE   = 3;
    private final int REQUEST_PERMISSIONS = 4;
    private final int IMAGE_REQUEST_CODE_URI = 5;

    // Intent传出去的数据;
    private File file = null;
    /**
     * openCamera sets this to the uri the camera writes to, and the camera result reads the photo
     * back from it; an album result overwrites it with the picked uri.
     */
    private Uri imgUriOri = null;// 原始照片uri
    /**
     * openCamera and openPhotos(String) must set this before the picker starts, because
     * outputImgBase64str reads it when the result arrives.
     */
    private String imgSaveDir = null;// 照片保存路径
    /**
     * Built by getFileName as saveDir/<TimeString>.jpg; the compressed JPEG is written here before
     * it is renamed to its MD5.
     */
    private String imgSavePath = null;// 照片保存路径,含文件名
    /**
     * Filled by compressByQuality as a side effect and returned by outputImgBase64str; it keeps
     * its last value between calls.
     */
    private String imgBase64Str = null;// 照片字符串
    /**
     * Set by outputImgBase64str to the hex MD5 plus ".jpg" and read right after by createData.
     */
    private String imgMd5Name = null;

    // 缩放后图片的最大边长，单位像素
    private final int MAX_SIZE = 640;

    /**
     * These are the script-side method names that results are sent to through CallJsUtils, one for
     * the album and one for the camera.
     */
    final String openPhotos_event = "openPhotos_event";
    final String openCamera_event = "openCamera_event";

    /**
     * The activity is used to start intents, request permissions, resolve content uris and call
     * script.
     */
    public PhotoHelper(AppActivity activity) {
        this.activity = activity;
    }

    /**
     * 授权返回
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult_PhotoHelper(int requestCode, String[] permissions, int[] grantResults) {
        //调用系统相机申请拍照权限回调
        switch (requestCode){
            case REQUEST_PERMISSIONS:
                // Only the first grant result is checked, which is CAMERA, because it is first in
                // the array both initPermission overloads request.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    Log.v(TAG,"onRequestPermissionsResult_PhotoHelper: 申请权限成功");

                    if(requestPermissionsCallback != null){
                        requestPermissionsCallback.onSuccess();
                    }

                }
                else
                {
                    Log.v(TAG,"onRequestPermissionsResult_PhotoHelper: 用户拒绝相机权限");

                    // On denial the app's system settings page opens before onFail is called, so
                    // the user can grant the permission there.
                    Intent localIntent = getAppDetailSettingIntent(activity);
                    //启动拒绝之后的新dialog
                    activity.startActivity(localIntent);

                    if(requestPermissionsCallback != null){
                        requestPermissionsCallback.onFail();
                    }

                }
                break;
        }
    }

    /**
     * Activity返回
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult_PhotoHelper(int requestCode, int resultCode, Intent data){
        switch (requestCode){
            case CAMERA_REQUEST_CODE:   // 调用相机拍照
                // The camera was given EXTRA_OUTPUT, so success is judged on the result code alone
                // and data is not read.
                if(resultCode == Activity.RESULT_OK){
                    Log.v(TAG,"onActivityResult_PhotoHelper: 拍照完成" + resultCode);
                    // imgUriOri is still the uri the camera wrote to; the media store refuses a
                    // row that names its file by path, so the photo is read back through that uri.

                    //处理图片,转成base64
                    String imgBase64str = outputImgBase64str(imgUriOri);

                    //结果失败
                    if(imgBase64str == null){
                        CallJsUtils.onNativeCallScriptByMethodName(activity, openCamera_event, NativeMethodErrorCode.openCameraError, "未知错误" );
                    }
                    else
                    {
                        // imgMd5Name was set by the outputImgBase64str call above, so createData
                        // must run after it.
                        String data_camera = createData(imgMd5Name,imgBase64str);
                        CallJsUtils.onNativeCallScriptByMethodName(activity, openCamera_event, NativeMethodErrorCode.success, data_camera );
                    }

                    Log.v(TAG," imgBase64str:" + imgBase64str);

                }
                else{
                    Log.e(TAG,"onActivityResult_PhotoHelper: Photo failed Intent is empty" + resultCode);

                    // Any result other than RESULT_OK, such as backing out of the camera, is
                    // reported to script as a cancel.
                    CallJsUtils.onNativeCallScriptByMethodName(activity, openCamera_event, NativeMethodErrorCode.openCameraCancel, "用户取消了拍照" );
                }
                break;
            case IMAGE_REQUEST_CODE:  // 打开系统相册
                // Album success needs both RESULT_OK and an intent, since the picked image uri
                // comes from data.getData().
                if(data != null && resultCode == Activity.RESULT_OK){
                    Log.v(TAG,"onActivityResult_PhotoHelper: 打开系统相册" + resultCode);
                    //获取到
                    imgUriOri = data.getData();

                    String imgBase64str = outputImgBase64str(imgUriOri);

                    Log.v(TAG," imgBase64str:" + imgBase64str);

                    //结果失败
                    if(imgBase64str == null){
                        CallJsUtils.onNativeCallScriptByMethodName(activity, openPhotos_event, NativeMethodErrorCode.openPhotosError, "未知错误" );
                    }
                    else
                    {
                        String data_open = createData(imgMd5Name,imgBase64str);

                        CallJsUtils.onNativeCallScriptByMethodName(activity, openPhotos_event, NativeMethodErrorCode.success, data_open );
                    }

                }
                else{
                    Log.e(TAG,"onActivityResult_PhotoHelper: Failed to open system album Intent is empty");

                    CallJsUtils.onNativeCallScriptByMethodName(activity, openPhotos_event, NativeMethodErrorCode.openPhotosCancel, "用户取消了打开相册" );
                }

                break;
            case IMAGE_REQUEST_CODE_URI:  // 打开系统相册 返回uri
                if(data != null && resultCode == Activity.RESULT_OK){
                    // The raw uri is handed over without compressing or saving, and no script
                    // event is sent for this request code.
                    openPhotosCallback.onSuccess(data.getData());
                }
                else{
                    openPhotosCallback.onFail();
                }
                break;
            case CROP_RESULT_CODE: // 调用系统裁剪图片后返回,暂时没用.
                Log.v(TAG,"onActivityResult_PhotoHelper: 裁剪完成回调" + resultCode);

                if(data != null){
                    Bundle bundle = data.getExtras();
                    if(bundle != null){
                        Bitmap bitmap = bundle.getParcelable("data");//获取bitmap
                    }
                }
                break;
        }
    }

    /**
     * 打开相机
     */
    public void openCamera(String saveDir) {
        //调用照相机
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // The folder and the timestamped path are stored for outputImgBase64str, which runs when
        // the camera result comes back.
        imgSaveDir = saveDir;

        imgSavePath = getFileName(imgSaveDir);

        //创建图片存储空间
        try {
            // The camera writes to a fresh temp file under the app's external Pictures/OriPicture
            // folder, separate from imgSavePath, where the compressed copy goes.
            file = this.createOriImageFile();
        } catch (Exception e) {
            e.printStackTrace();
            file = null;
        }

        // If the temp file could not be created, the camera is never opened and script is told
        // of the error at once.
        if(file == null){
            CallJsUtils.onNativeCallScriptByMethodName(activity, openCamera_event, NativeMethodErrorCode.openCameraError, "未知错误" );
        }
        else{
            //判断版本
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
                //使用Uri加载图片
                Log.v(TAG,"openCamera: 7.0-版本");
                imgUriOri = Uri.fromFile(file);
            } else{
                //使用provider加载图片
                Log.v(TAG,"openCamera: 7.0+版本");
                //与 AndroidManifest.xml 中配置的 authorities 名称要保持一致，否则找不到.
                imgUriOri = FileProvider.getUriForFile(this.activity, this.activity.getPackageName() + ".provider", file);
                Log.v(TAG,"openCamera: imgUriOri:" + imgUriOri);
            }

            //打开相机
            camera.putExtra(MediaStore.EXTRA_OUTPUT, imgUriOri);
            // The result arrives in onActivityResult_PhotoHelper under CAMERA_REQUEST_CODE.
            activity.startActivityForResult(camera, CAMERA_REQUEST_CODE);

        }

    }


    /**
     * 打开相册.
     * Open the album.
     */
    public void openPhotos(String saveDir){
        // Unlike openCamera, no file is made up front; the picked image is decoded from its
        // content uri when the result arrives.
        imgSaveDir = saveDir;

        imgSavePath = getFileName(imgSaveDir);

        //调用系统相册
        Intent getImage = new Intent(Intent.ACTION_PICK);
        getImage.setType("image/*");
        activity.startActivityForResult(getImage, IMAGE_REQUEST_CODE);
    }

    /**
     * 打开相册,返回直接 uri.
     * @param callback 回调
     */
    public void openPhotos(OpenPhotosCallback callback){
        // The callback is kept in a field, so a second call before the first result replaces it.
        openPhotosCallback = callback;

        //调用系统相册
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, IMAGE_REQUEST_CODE_URI);
    }

    /**
     * 调用系统裁剪,暂时没用
     * @param uri
     */
    private void cropPic(Uri uri)
    {
        if (uri == null) {
            return;
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX , aspectY :宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY : 裁剪图片宽高
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("scale", true);

        intent.putExtra("return-data", true);

        activity.startActivityForResult(intent, CROP_RESULT_CODE);
    }

    /**
     * 仅仅是授权
     */
    public void initPermission() {
        // The camera and both storage permissions are requested together, but only CAMERA is
        // checked to decide whether to ask.
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

        // If CAMERA is missing, the same request is made whether or not the rationale flag is set,
        // and the outcome arrives in onRequestPermissionsResult_PhotoHelper.
        if(ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
            //是否申请过权限
            if(ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)){
                Log.v(TAG,"initPermission: 用户曾拒绝打开相机权限");

                //弹框提示
                ActivityCompat.requestPermissions(activity, permissions, REQUEST_PERMISSIONS);
            }
            else{
                ActivityCompat.requestPermissions(activity, permissions, REQUEST_PERMISSIONS);
                Log.v(TAG,"initPermission: 注册相机权限");
            }

        }
        else{
            // When CAMERA is already granted nothing further happens, since this overload has no
            // callback to call.
            Log.v(TAG,"initPermission: 已经有了相机权限" + ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA));
        }
    }

    /**
     * 授权带回调
     * @param callback
     */
    public void initPermission(RequestPermissionsCallback callback) {
        /**
         * 授权回调
         */
        requestPermissionsCallback = callback;

        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

        // When CAMERA is missing, onSuccess or onFail comes later from
        // onRequestPermissionsResult_PhotoHelper; otherwise onSuccess is called at once, before
        // this method returns.
        if(ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
            //是否申请过权限
            if(ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)){
                Log.v(TAG,"initPermission: 用户曾拒绝打开相机权限");

                //弹框提示
                ActivityCompat.requestPermissions(activity, permissions, REQUEST_PERMISSIONS);
            }
            else{
                ActivityCompat.requestPermissions(activity, permissions, REQUEST_PERMISSIONS);
                Log.v(TAG,"initPermission: 注册相机权限");
            }

        }
        else{
            Log.v(TAG,"initPermission: 已经有了相机权限" + ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA));

            if(requestPermissionsCallback != null){
                requestPermissionsCallback.onSuccess();
            }
        }

    }


    /**
     * 跳转到权限设置界面.
     */
    public Intent getAppDetailSettingIntent(Context context) {
        Intent localIntent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK lets the intent start from a context that is not an activity, and
        // the package uri selects this app's details page.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
        Log.v(TAG,"getAppDetailSettingIntent: 获取 APP 详情页面intent");
        return localIntent;
    }


    /**
     * 创建用来存储图片的文件，以时间来命名就不会产生命名冲突
     * @return 创建的图片文件
     * @throws IOException
     */
    private File createOriImageFile() throws IOException {
        // 创建图片文件名
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // createTempFile adds random characters between this prefix and ".jpg", so two shots taken
        // in the same second still get distinct files.
        String imageFileName = "HomePic_" + timeStamp;
        // The folder is <app external Pictures>/OriPicture and is made on first use, along with
        // any missing parents.
        File storageDir = new File(this.activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/OriPicture");
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }

        File image = File.createTempFile(
                imageFileName,  /* 前缀 */
                ".jpg",         /* 后缀 */
                storageDir      /* 文件夹 */
        );


        return image;
    }


    /**
     * 图片处理
     * @param uri 照片url(相册,相机返回的都是)
     * @return string
     */
    private String outputImgBase64str(Uri uri){
        // The steps run in order: decode the bitmap, compress it (which also fills imgBase64Str),
        // write the JPEG to imgSavePath, hash it and rename it to the hash. Any failure returns
        // null, which callers report as an error.
        Bitmap bm = null;
        //获取压缩图片字节
        InputStream isBm = null;
        try{
            // Any failure, a null uri included, reads as a failed image.
            bm = MediaStore.Images.Media.getBitmap(this.activity.getContentResolver(), uri);
            Log.v(TAG,"picCompress: 从相册中拿到图片");
        }catch (Exception e) {
            Log.e(TAG, "picCompress: uri image conversion error");
            return null;
        }

        // 200 is the target in KB, and the returned stream holds the same JPEG bytes that were
        // base64 encoded.
        isBm = compressByQuality(bm, 200);
        if(isBm == null){
            Log.e(TAG,"Image compression processing failed");
            return null;
        }

        try {
            // mkdir makes only the last folder, so the parent of imgSaveDir must already exist.
            File file = new File(imgSaveDir);
            if(!file.exists()){
                Log.v(TAG,"创建文件夹: " + imgSaveDir);
                file.mkdir();
            }

            writeToLocal(imgSavePath, isBm);

            file = new File(imgSavePath);
            if (!file.exists()) {
                Log.e(TAG, "The file does not exist after being written locally: " + imgSavePath);
                return null;
            }
            // Naming by content hash gives identical JPEG bytes the same file name, so repeated
            // picks of the same image map to one file.
            String md5 = getFileMD5(file);
            if (md5 == null) {
                Log.e(TAG, "The md5 of the saved file could not be read: " + imgSavePath);
                return null;
            }
            imgMd5Name = md5 + ".jpg";
            Log.i(TAG, "imgMd5Name: " + imgMd5Name);

            String md5Path = imgSaveDir + File.separator + imgMd5Name;
            File file2 = new File(md5Path);
            // If a file with that MD5 name already exists, the rename is skipped and the
            // timestamp-named copy stays in the folder.
            if(!file2.exists())
            {
                file.renameTo(file2);
            }
            else
            {
                Log.v(TAG,"md5命名的文件已经存在了");
            }
        }catch (Exception e){
            Log.e(TAG, "outputImgBase64str: File write failure" + imgSavePath);
            return null;
        }
        //返回 base64
        if(imgBase64Str == null){
            return null;
        }

        Log.i(TAG, "imgBase64Str: " + imgBase64Str.length());

        return imgBase64Str;
    }

    /**
     * 写入本地文件
     * @param imgPath 文件路径
     * @param targetIs 文件内容inputStream
     * @throws IOException
     */
    private void writeToLocal(String imgPath, InputStream targetIs) throws IOException
    {
        Log.v(TAG,"写入本地文件: " + imgPath);
        // try-with-resources closes both streams, including the one passed in, so callers must not
        // reuse it.
        try (InputStream is = targetIs;
             FileOutputStream fileOutputStream = new FileOutputStream(imgPath)) {
            int len = 0;
            byte[] buf = new byte[1024];
            // Copies in 1 KB chunks until read returns -1 at the end of the stream.
            while ((len = is.read(buf)) != -1) {
                fileOutputStream.write(buf, 0, len);
                fileOutputStream.flush();
            }
        }
    }

    /**
     * 等比压缩,读取图片时先缩放，然后再进行质量压缩
     * @param targetBmp 要压缩的图片
     * @param size 目标大小,单位KB
     * @return 处理完成之后的图片输入流
     */
    private InputStream compressByQuality(Bitmap targetBmp, int size)
    {
        //开始进行长宽比例大小设置
        InputStream is;// 定义输入流
        // The flag marks images that are not wider than tall, so squares count as portrait too.
        int orientationFlag = 0; // 横向
        int bmpWidth =0;
        int bmpHeight = 0;
        bmpWidth = targetBmp.getWidth();
        bmpHeight = targetBmp.getHeight();

        // The longer side becomes MAX_SIZE and the other keeps the ratio, which also scales small
        // images up: 4000x3000 becomes 640x480, and 300x400 becomes 480x640.
        if(bmpWidth>bmpHeight)  // 横向图片
        {
            bmpHeight = (int) ((float) bmpHeight / bmpWidth * MAX_SIZE);
            bmpWidth  = MAX_SIZE;
        }
        else // 纵向图片
        {
            bmpWidth = (int) ((float) bmpWidth / bmpHeight * MAX_SIZE);
            bmpHeight = MAX_SIZE;
            orientationFlag =1 ;
        }
        Bitmap srcBmp = targetBmp;
        // createScaledBitmap can return the same object when no resize is needed, which is why the
        // recycle below compares the two first.
        targetBmp = Bitmap.createScaledBitmap(srcBmp, bmpWidth, bmpHeight, true);
        // 缩放生成了新图片则释放原图
        if (!srcBmp.equals(targetBmp) && !srcBmp.isRecycled()) {
            srcBmp.recycle();
            srcBmp = null;
        }

        Log.v(TAG,"缩放");
        // 判定是否存在纵向图片上传，如果有则进行旋转
        if(orientationFlag!=0)
        {
            // Portrait images are turned 90 degrees, so 480x640 leaves as 640x480 and the output
            // is never taller than wide.
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            // 创建新的图片
            Bitmap resizedBitmap = Bitmap.createBitmap(targetBmp, 0, 0,
                    targetBmp.getWidth(), targetBmp.getHeight(), matrix, true);
            if(resizedBitmap != srcBmp && !targetBmp.isRecycled())
            {
                // 如果两个图片不相等，则进行释放，这样可减少内存开销
                targetBmp.recycle();
            }
            targetBmp = resizedBitmap;
            Log.v(TAG,"旋转90度 ");

        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The first pass uses quality 100; the loop runs while the size in whole KB is above the
        // target, which for 200 means from 201*1024 bytes up.
        targetBmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        int i = 0;
        long imageLength;
        imageLength = baos.toByteArray().length;

        while (imageLength / 1024 > size) {
            // The step grows with the current length: 5 up to 512 KB, 20 above that, 50 from 1 MB
            // and 70 above 2 MB. For example, a 1.5 MB first pass drops quality from 100 to 50,
            // and if that gives 300 KB the next try uses 45.
            int dis = 5;
            // 长度差距较大时加快速度
            if(imageLength > 512*1024){
                dis = 20;
            }
            if(imageLength >= 1024*1024){
                dis = 50;
            }
            if(imageLength > 2048*1024){
                dis = 70;
            }

            baos.reset();// 重置baos即清空baos

            options = options - dis;
            // Quality stops at 1, and any further passes reuse 1.
            if(options<=0) options=1;//一旦达到头则不变化
            targetBmp.compress(Bitmap.CompressFormat.JPEG, options, baos);

            imageLength = baos.toByteArray().length;

            i++;

            Log.v(TAG,"压缩: " + i +
                    " 长度 "+ imageLength + "质量:" + options);
        }

        // NO_WRAP keeps the base64 on one line, without the newline Android inserts every 76
        // characters by default.
        imgBase64Str = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);

        is =  new ByteArrayInputStream(baos.toByteArray());// ByteArrayInputStream 实例化

        Log.v(TAG,"转base64");
        return is;
    }

    /**
     * 将该文件转换为md5
     * @param file
     * @return
     */
    private String getFileMD5(File file) {
        // Folders and missing paths give null, which outputImgBase64str treats as a failure.
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        byte buffer[] = new byte[1024];
        int len;
        try (FileInputStream in = new FileInputStream(file)) {
            digest = MessageDigest.getInstance("MD5");
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // MD5 yields 16 bytes, which become a 32-character lowercase hex string.
        return bytesToHexString(digest.digest());
    }

    /**
     * 字节码转md5字符串
     * @param src
     * @return
     */
    private String bytesToHexString(byte[] src){
        StringBuilder md5Str = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            // Masking with 0xFF turns a signed byte into 0 to 255; for example, byte -1 becomes
            // ff, and 10 becomes a, which is padded to 0a.
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                md5Str.append(0);
            }
            md5Str.append(hv);
        }
        return md5Str.toString();
    }

    private String getFileName(String saveDir){
        // The result is saveDir, a separator, the TimeString value and ".jpg".
        return saveDir + File.separator + new TimeString().getTimeString() + ".jpg";
    }

    /**
     * 创建返回的数据
     * @param md5Name
     * @param imgBase64str
     * @return
     */
    private String createData(String md5Name, String imgBase64str)
    {
        // The output is "<md5>.jpg$$<base64>"; neither the hex name nor base64 text contains "$",
        // so the first "$$" marks the split.
        return md5Name + "$$" + imgBase64str;
    }
}
