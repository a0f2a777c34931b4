package com.belnerel.lib.myTools.io;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Static file helpers that report failure through a boolean or an empty string and log the cause
 * instead of throwing.
 */
public class IoUtils {

    static String TAG = IoUtils.class.getName();

    /**
     * 文件是否存在,无论是文件还是文件夹.
     * Whether the file exists, no matter it is a file or folder.
     * @param filePath 文件路径 file path
     * @return boolean
     */
    public static boolean exists(String filePath){
        Log.v(TAG,"文件是否存在:"+filePath);
        return new File(filePath).exists();
    }

    /**
     * 创建文件,如果上级文件夹不存在则创建,只用于创建文件,文件已存在会返回false.
     * Create a file, if the upper-level folder does not exist, it will be created, it is only used to create a file, if the file already exists, it will return false.
     * @param filePath 文件路径 file path
     * @return boolean
     */
    public static boolean createFile(String filePath){
        //文件已存在返回false.
        File srcFile = new File(filePath);
        // An existing path is refused even when it is a directory, so this never truncates or
        // replaces anything.
        if(srcFile.exists()){
            Log.w(TAG,"The file already exists and cannot be created");
            return false;
        }

        //上级文件夹是否存在,如果不存在则直接创建
        File parentFile = srcFile.getParentFile();
        // getParentFile returns null for a bare name with no separator, so a path such as "a.txt"
        // fails here.
        if (!parentFile.exists()){
            //创建文件夹
            if(!parentFile.mkdirs()){
                Log.w(TAG,"Failed to create the upper-level directory");
                return false;
            }
        }

        // createNewFile returns false if another process creates the file between the exists check
        // and this call.
        try {
            //创建文件
            return srcFile.createNewFile();
        }catch (Exception e){
            e.printStackTrace();
            Log.e(TAG,"File creation failure");
        }
        return false;
    }

    /**
     * 写入内容到文件.
     * Write content to file.
     * @param filePath 文件路径 file path
     * @param content 文件内容 file contents
     * @return boolean
     */
    public static boolean writeString(String filePath,String content){
        //文件不存在返回false
        File srcFile = new File(filePath);
        // The file must already exist; create it first with createFile, since this method never
        // creates one.
        if(!srcFile.exists()){
            Log.w(TAG,"The file does not exist and cannot be written");
            return false;
        }
        //文件不能写入
        if (!srcFile.canWrite()){
            Log.e(TAG,"File cannot be written");
            return false;
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(srcFile);
            // getBytes uses the platform default charset, while readString always decodes as
            // UTF-8; both are UTF-8 on Android.
            fos.write(content.getBytes());
            fos.flush();
            // On success the stream is closed here; the catch block closes it again only when an
            // exception skipped this line.
            fos.close();
        }catch (Exception e){
            Log.e(TAG,"File write failure");
            //关闭文件流
            if (fos!=null){
                try {
                    fos.close();
                }catch (Exception e2){
                    Log.e(TAG,"The file flow is closed abnormally");
                }
            }
            return false;
        }
        return true;
    }

    /**
     * 读取文件内容.
     * Read the file contents.
     * @param filePath 文件路径 file path
     * @return String
     */
    public static String readString(String filePath){
        // Both a missing file and a read failure return "", so callers cannot tell them apart from
        // an empty file.
        String content = "";
        //文件不存在返回空字符串
        File srcFile = new File(filePath);
        if(!srcFile.exists()){
            return content;
        }
        FileInputStream fis = null;
        try {
            // The buffer is sized from length() as an int, so files over 2 GB overflow the cast
            // before allocation.
            byte[] buffer = new byte[(int) srcFile.length()];
            fis = new FileInputStream(srcFile);
            // A single read call may fill fewer bytes than the buffer holds; any unfilled tail
            // stays as zero bytes in the result.
            fis.read(buffer);
            fis.close();

            content = new String(buffer, "UTF-8");

        }catch (Exception e){
            e.printStackTrace();
            Log.e(TAG,"Read file exception");

            if (fis!=null){
                try {
                    fis.close();
                }catch (Exception e2){
                    Log.e(TAG,"The file flow is closed abnormally");
                }
            }
        }

        return content;
    }

    /**
     * 获取SDcard目录,"mounted"表示正常状态,否则返回空字符串.
     * Get SDcard directory, "mounted" means normal state, otherwise an empty string is returned.
     * @return String
     */
    public static String getSdcardDir(){

        String sdcardDir = "";
        String sdcardState  = Environment.getExternalStorageState();
        // Only the exact MEDIA_MOUNTED state counts; read-only mounts and every other state give
        // "".
        if (sdcardState .equals(Environment.MEDIA_MOUNTED)){
            sdcardDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        }

        return sdcardDir;
    }



}
