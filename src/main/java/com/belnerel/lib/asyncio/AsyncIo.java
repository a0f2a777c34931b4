/*
 * Exposes file system operations to the script side as queued calls. Each public method takes a
 * session number, posts its work to the IoExecutor that init sets up, and later answers through
 * callbackResult with the operation name, that session and a result. init must run before any
 * operation, since every method dereferences _ioExecutor. A result is a boolean, a size, a list of
 * booleans, or a map with a success flag plus files or content. Batch methods take JSON string
 * arrays and optional roots that are joined to each entry with a slash, and deletes, moves and
 * copies go through Tools.
 */
package com.belnerel.lib.asyncio;

import android.util.Log;

import com.belnerel.lib.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AsyncIo {
  static final String TAG = AsyncIo.class.getName();
  static final String CALLBACK_NAME = "onAsyncIoCallback";

  /**
   * Set only by init and null until then.
   */
  static IoExecutor _ioExecutor = null;

  // java端初始化
  public static void init() {
    _ioExecutor = IoExecutor.getInstance();
  }

  // 返回执行结果给js端
  static <T> void callbackResult(String name, int session, T result) {
    // The name is included because all operations share one script callback, so the script needs
    // both name and session to route a reply.
    Map<String, Object> res = new HashMap<>();
    res.put("name", name);
    res.put("session", session);
    res.put("result", result);
    Utils.onNativeCallScript(CALLBACK_NAME, Utils.map2json(res));
  }

  public static void exists(int session, String path) {
    _ioExecutor.execute(
        new Runnable() {
          @Override
          public void run() {
            Log.v(TAG, "文件是否存在:" + path);
            File file = new File(path);
            if (file.exists()) {
              callbackResult("exists", session, true);
            } else callbackResult("exists", session, false);
          }
        });
  }

  public static void existsBatch(int session, String json, String root) {
    _ioExecutor.execute(
        new Runnable() {
          @Override
          public void run() {
            Log.v(TAG, "批处理文件是否存在:" + json);

            List<String> list;
            try {
              // Gson needs a TypeToken to keep the List<String> element type that erasure drops;
              // malformed JSON lands in the catch and is answered with a plain false instead of a
              // list.
              Type type = new TypeToken<List<String>>() {}.getType();
              list = new Gson().fromJson(json, type);
            } catch (Exception e) {
              Log.w(TAG, "existsBatch 参数格式错误");
              callbackResult("existsBatch", session, false);
              return;
            }
            List<Boolean> result = new LinkedList<>();
            // Results keep input order so the script can index them: with root "a" and ["x","y"],
            // it checks a/x and a/y and replies with two booleans.
            for (String path : list) {
              // An empty root means each entry is used exactly as given, whether relative or
              // absolute.
              if (root.length() > 0) {
                path = root + "/" + path;
              }
              File file = new File(path);
              result.add(file.exists());
            }
            callbackResult("existsBatch", session, result);
          }
        });
  }

  public static void isFile(int session, String path) {
    _ioExecutor.execute(
        new Runnable() {
          @Override
          public void run() {
            Log.v(TAG, "是否是文件:" + path);
            File file = new File(path);
            boolean res = file.exists() && file.isFile();
            callbackResult("isFile", session, res);
          }
        });
  }

  public static void isDir(int session, String path) {
    _ioExecutor.execute(
        new Runnable() {
          @Override
          public void run() {
            Log.v(TAG, "是否是目录:" + path);
            File file = new File(path);
            boolean res = file.exists() && file.isDirectory();
            callbackResult("isDir", session, res);
          }
        });
  }

  public static void size(int session, String path) {
    _ioExecutor.execute(
        new Runnable() {
          @Override
          public void run() {
            Log.v(TAG, "文件大小:" + path);
            File file = new File(path);
            // File.length returns 0 for a missing path, so the size reply alone cannot tell an
            // empty file from an absent one.
            long size = file.length();
            callbackResult("size", session, size);
          }
        });
  }

  public static void list(int session, String dirPath) {
    _ioExecutor.execute(
        new Runnable() {
          @Override
          public void run() {
            Log.v(TAG, "枚举目录:" + dirPath);
            File dir = new File(dirPath);
            // A missing target and a non-directory both answer with success false and no files
            // key, so the script sees one failure shape.
            if (!dir.exists()) {
              Log.w(TAG, "Folder does not exist");
              Map<String, Object> res = new HashMap<>();
              res.put("success", false);
              callbackResult("list", session, res);
            } else if (!dir.isDirectory()) {
              Log.w(TAG, "Target is not a folder");
              Map<String, Object> res = new HashMap<>();
              res.put("success", false);
              callbackResult("list", session, res);
            } else {
              // dir.list yields bare names rather than full paths, in no guaranteed order.
              String[] filelist = dir.list();
              Map<String, Object> res = new HashMap<>();
              res.put("success", true);
              res.put("files", filelist);
              callbackResult("list", session, res);
            }
          }
        });
  }

  public static void delete(int session, String path) {
    _ioExecutor.execute(
        new Runnable() {
          @Override
          public void run() {
            Log.v(TAG, "删除文件:" + path);
            File file = new File(path);
            // deleteTarget treats an absent path as success, so deleting something already gone
            // answers true.
            boolean res = Tools.deleteTarget(file);
            callbackResult("delete", session, res);
          }
        });
  }

  public static void deleteBatch(int session, String json, String root) {
    _ioExecutor.execute(
        new Runnable() {
          @Override
          public void run() {
            Log.v(TAG, "批处理删除文件:" + json);

            List<String> list;
            try {
              Type type = new TypeToken<List<String>>() {}.getType();
              list = new Gson().fromJson(json, type);
            } catch (Exception e) {
              Log.e(TAG, "deleteBatch error");
              callbackResult("deleteBatch", session, false);
              return;
            }
            // The loop stops at the first failed delete: entries before it stay deleted, later
            // ones are left untouched, and the reply is just false with no index.
            boolean res = true;
            for (String path : list) {
              if (root.length() > 0) {
                path = root + "/" + path;
              }
              File file = new File(path);
              res = Tools.deleteTarget(file);
              if (!res) break;
            }
            callbackResult("deleteBatch", session, res);
          }
        });
  }

  public static void move(int session, String src, String dst) {
    _ioExecutor.execute(
        new Runnable() {
          @Override
          public void run() {
            Log.v(TAG, "移动文件:" + src + " => " + dst);
            File srcFile = new File(src);
            File dstFile = new File(dst);
            boolean res = Tools.moveTarget(srcFile, dstFile);
            callbackResult("move", session, res);
          }
        });
  }

  public static void moveBatch(
      int session, String srcJson, String dstJson, String srcRoot, String dstRoot) {
    _ioExecutor.execute(
        new Runnable() {
          @Override
          public void run() {
            Log.v(TAG, "批处理移动文件:" + srcJson + " => " + dstJson);

            List<String> srcArr;
            List<String> dstArr;
            try {
              Type type = new TypeToken<List<String>>() {}.getType();
              srcArr = new Gson().fromJson(srcJson, type);
              dstArr = new Gson().fromJson(dstJson, type);
            } catch (Exception e) {
              Log.w(TAG, "The format of the moveBatch parameter is incorrect");
              callbackResult("moveBatch", session, false);
              return;
            }
            // An empty destination list keeps each relative name and changes only the root; for
            // example, src ["a"] with srcRoot "/x" and dstRoot "/y" moves /x/a to /y/a.
            if (dstArr.size() == 0) {
              dstArr = srcArr;
            }
            // Entries are paired by index, so both lists must have the same length.
            if (srcArr.size() != dstArr.size()) {
              Log.w(TAG, "moveBatch. src and dst have different lengths");
              callbackResult("moveBatch", session, false);
              return;
            }

            boolean res = true;

            for (int index = 0; index < srcArr.size(); index++) {
              String srcPath = srcArr.get(index);
              String dstPath = dstArr.get(index);
              if (srcRoot.length() > 0) {
                srcPath = srcRoot + "/" + srcPath;
              }
              if (dstRoot.length() > 0) {
                dstPath = dstRoot + "/" + dstPath;
              }
              File srcFile = new File(srcPath);
              File dstFile = new File(dstPath);
              // As in deleteBatch, the loop stops at the first failure, and earlier moves are not
              // undone.
              res = Tools.moveTarget(srcFile, dstFile);
              if (!res) break;
            }

            callbackResult("moveBatch", session, res);
          }
        });
  }

  public static void copy(int session, String src, String dst) {
    _ioExecutor.execute(
        new Runnable() {
          @Override
          public void run() {
            Log.v(TAG, "拷贝文件:" + src + " => " + dst);
            File srcFile = new File(src);
            File dstFile = new File(dst);
            // copyTarget deletes an existing destination first, so a copy replaces the destination
            // rather than merging into it.
            boolean res = Tools.copyTarget(srcFile, dstFile);
            callbackResult("copy", session, res);
          }
        });
  }

  public static void mkdirp(int session, String path) {
    _ioExecutor.execute(
        new Runnable() {
          @Override
          public void run() {
            Log.v(TAG, "创建目录:" + path);
            File file = new File(path);
            // An existing directory counts as success, and mkdirs creates any missing parents
            // along the way.
            if (file.exists()) {
              if (file.isDirectory()) {
                callbackResult("mkdirp", session, true);
              } else {
                Log.w(TAG, "The target is a file, you cannot create a folder");
                callbackResult("mkdirp", session, false);
              }
            } else {
              boolean res = file.mkdirs();
              callbackResult("mkdirp", session, res);
            }
          }
        });
  }

  public static void createFile(int session, String path) {
    _ioExecutor.execute(
        new Runnable() {
          @Override
          public void run() {
            File file = new File(path);
            if (file.exists()) {
              Log.w(TAG, "The file already exists and cannot be created");
              callbackResult("createFile", session, false);
              return;
            }
            File fileParent = file.getParentFile();
            // Missing parent directories are created first, since createNewFile does not create
            // them.
            if (!fileParent.exists() && !fileParent.mkdirs()) {
              Log.w(TAG, "Failed to create the upper-level directory");
              callbackResult("createFile", session, false);
              return;
            }
            try {
              boolean res = file.createNewFile();
              if (res) callbackResult("createFile", session, true);
              else callbackResult("createFile", session, false);
            } catch (Exception e) {
              e.printStackTrace();
              Log.e(TAG, "File creation failure");
              callbackResult("createFile", session, false);
            }
          }
        });
  }

  public static void writeString(int session, String path, String content) {
    _ioExecutor.execute(
        new Runnable() {
          @Override
          public void run() {
            File file = new File(path);
            // Unlike createFile, this requires the file to exist already; the stream is opened
            // without append, so the write replaces the whole contents.
            if (!file.exists()) {
              Log.w(TAG, "The file does not exist and cannot be written");
              callbackResult("writeString", session, false);
              return;
            }
            if (!file.canWrite()) {
              Log.e(TAG, "文件不能写入");
              callbackResult("writeString", session, false);
              return;
            }
            FileOutputStream fos = null;
            try {
              fos = new FileOutputStream(file);
              fos.write(content.getBytes());
              fos.flush();
              fos.close();
              // On success the stream is closed inside the try and the method returns, so the
              // close below runs only after a failure.
              callbackResult("writeString", session, true);
              return;
            } catch (Exception ex) {
              Log.e(TAG, "File write failure");
            }

            if (null != fos) {
              try {
                fos.close();
              } catch (Exception e) {
                Log.e(TAG, "The file flow is closed abnormally");
              }
            }
            callbackResult("writeString", session, false);
          }
        });
  }

  public static void readString(int session, String path) {
    _ioExecutor.execute(
        new Runnable() {
          @Override
          public void run() {
            File file = new File(path);
            if (!file.exists()) {
              Log.w(TAG, "The file does not exist and cannot be read");
              Map<String, Object> res = new HashMap<>();
              res.put("success", false);
              callbackResult("readString", session, res);
              return;
            }
            byte[] buffer = null;
            FileInputStream fis = null;
            try {
              // The buffer is sized from file.length cast to int, filled by one read call, and
              // then decoded as UTF-8.
              buffer = new byte[(int) file.length()];
              fis = new FileInputStream(file);
              fis.read(buffer);
              fis.close();
              String content = new String(buffer, "UTF-8");
              Map<String, Object> res = new HashMap<>();
              res.put("success", true);
              res.put("content", content);
              callbackResult("readString", session, res);
              return;
            } catch (Exception e) {
              e.printStackTrace();
              Log.e(TAG, "Read file exception");
            }
            if (fis != null) {
              try {
                fis.close();
              } catch (Exception e) {
                Log.e(TAG, "The file flow is closed abnormally");
              }
            }
            // Any read failure falls through to the same success false reply that a missing file
            // gets.
            Map<String, Object> res = new HashMap<>();
            res.put("success", false);
            callbackResult("readString", session, res);
          }
        });
  }
}
