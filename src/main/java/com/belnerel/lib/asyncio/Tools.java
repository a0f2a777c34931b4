/*
 * File helpers behind the delete, move and copy operations of AsyncIo, each returning a boolean
 * and logging failures rather than throwing. Deletion recurses through directories. Move and copy
 * first delete an existing destination, so the result replaces it.
 */
package com.belnerel.lib.asyncio;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

class Tools {
  private static final String TAG = Tools.class.getSimpleName();

  static boolean moveTarget(File srcTarget, File dstTarget) {
    if (!srcTarget.exists()) {
      Log.w(TAG, "The source file does not exist and cannot be moved. " + srcTarget.getPath());
      return false;
    } else if (dstTarget.exists()) {
      Log.v(TAG, "The destination file already exists. Delete it first." + dstTarget.getPath());
      boolean res = deleteTarget(dstTarget);
      if (!res) return false;
    }
    // Missing parent directories are created before renameTo, which does not create them; the move
    // itself is that single rename call.
    if (!dstTarget.getParentFile().exists() && !dstTarget.getParentFile().mkdirs()) {
      Log.w(TAG, "Failed to create a hierarchical directory");
      return false;
    }
    boolean res = srcTarget.renameTo(dstTarget);
    if (!res) {
      Log.w(TAG, "Moving target failure");
    }
    return res;
  }

  static boolean deleteTarget(File target) {
    // An absent target counts as success, so moves and copies onto a missing destination are not
    // blocked.
    if (!target.exists()) {
      Log.v(TAG, "Target does not exist, do not delete");
      return true;
    }
    boolean res = true;
    if (target.isDirectory()) {
      Log.v(TAG, "删除目录:" + target.getPath());
      File[] files = target.listFiles();
      // A null from listFiles fails the delete; otherwise children go depth first and stop at the
      // first failure, since a directory can be deleted only once it is empty.
      if (files == null) res = false;
      else for (File file : files) {
        res = deleteTarget(file);
        if (!res) break;
      }
      if (res) {
        res = target.delete();
      }
      if (!res) {
        Log.w(TAG, "Failed to delete a directory:" + target.getPath());
      }
    } else {
      Log.v(TAG, "Delete file:" + target.getPath());
      res = target.delete();
      if (!res) {
        Log.w(TAG, "Failed to delete file:" + target.getPath());
      }
    }
    return res;
  }

  static boolean copyTarget(File srcTarget, File dstTarget) {
    if (!srcTarget.exists()) {
      Log.w(TAG, "The target does not exist and cannot be copied");
      return false;
    }
    if (dstTarget.exists()) {
      if (!deleteTarget(dstTarget)) return false;
    }
    if (srcTarget.isDirectory()) {
      return copyDirImpl(srcTarget, dstTarget);
    } else {
      return copyFileImpl(srcTarget, dstTarget);
    }
  }

  static boolean copyFileImpl(File from, File to) {
    boolean result = false;
    FileInputStream fis = null;
    FileOutputStream fos = null;
    try {
      // Parents are created first, and createNewFile must return true; any existing destination
      // was already removed by copyTarget, so false means the file could not be made.
      to.getParentFile().mkdirs();
      boolean res = to.createNewFile();
      if (!res) {
        Log.w(TAG, "File creation error:" + to.getPath());
        return false;
      }
      fis = new FileInputStream(from);
      fos = new FileOutputStream(to);
      byte[] bt = new byte[1024 * 5];
      int c;
      while ((c = fis.read(bt)) != -1) fos.write(bt, 0, c);
      result = true;
    } catch (Exception ex) {
      ex.printStackTrace();
      Log.w(TAG, "Error copying file");
    } finally {
      try {
        if (fis != null) fis.close();
        if (fos != null) fos.close();
      } catch (Exception ex) {
      }
    }
    return result;
  }

  static boolean copyDirImpl(File from, File to) {
    boolean result = false;
    //文件夹下的所有文件或者文件夹
    File[] currentFiles = from.listFiles();
    // Returns false at the first unreadable directory or failed child copy, leaving what was
    // already copied in place; each child keeps its own name under the target path.
    if (currentFiles == null) return result;
    if (!to.isDirectory() && !to.mkdirs()) return result;

    for (File f : currentFiles) {
      String targetPath = to.getPath() + File.separator + f.getName();
      File targetFile = new File(targetPath);
      if (f.isDirectory()) {
        if (!copyDirImpl(f, targetFile)) return result;
      } else {
        if (!copyFileImpl(f, targetFile)) return result;
      }
    }
    result = true;
    return result;
  }
}
