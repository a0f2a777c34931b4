/*
 * Reads data about the installed APK: getHashKey digests its signing certificates, and
 * readPropertyInComment extracts a channel property stored in the ZIP archive comment.
 * readPropertyInComment relies on findZipCommentLength, which scans backward from the end of the
 * file for the end-of-central-directory record to learn the comment length. It then reads the
 * comment itself from the last bytes of the file.
 */
package com.belnerel.lib.myTools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class ApkTools {

    private static final String TAG = ApkTools.class.getName();

    /**
     * Returns one Base64 SHA-1 digest per signing certificate; Base64.DEFAULT ends each string
     * with a newline. Either caught exception is logged and leaves the list empty.
     */
    public static ArrayList<String> getHashKey(Context context) {
        ArrayList<String> hashKeys = new ArrayList<>();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String hashKey = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                hashKeys.add(hashKey);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("getHashKey", "NameNotFoundException:" + e);
        } catch (NoSuchAlgorithmException e) {
            Log.e("getHashKey", "NoSuchAlgorithmException:" + e);
        }
        return hashKeys;
    }

    public static String readPropertyInComment(Context context) throws Exception {
        String apkPath = context.getApplicationInfo().sourceDir;
        Log.v(TAG, "apk路径: " + apkPath);
        String comment = "";
        // Closing the file closes its channel too.
        try (RandomAccessFile randomAccessFile = new RandomAccessFile(apkPath, "r")) {
            FileChannel mChannel = randomAccessFile.getChannel();

            // The comment can be read from the tail of the file because the EOCD record, which the
            // comment ends, is the last structure in the archive.
            long commentLength = findZipCommentLength(mChannel);

            if (commentLength == 0) {
                Log.v(TAG, "评论区为空, 不是v1生成的渠道包");
            } else if (commentLength != 1024) {// 默认渠道属性长度应该为0x400
                Log.e(TAG, "The property content length is incorrect:" + commentLength);
            } else {
                long fileSize = randomAccessFile.length();
                // For example, a 1024-byte comment in a 50000-byte file starts reading at offset
                // 48976.
                long begin = fileSize - commentLength;  // 偏移到评论区开始位置

                try {
                    randomAccessFile.seek(begin);
                    // The expected layout is a two-byte big-endian length, as readUnsignedShort
                    // reads it, followed by 1022 content bytes, together filling the 1024 bytes;
                    // lengths over 1022 are rejected.
                    int validLength = randomAccessFile.readUnsignedShort();
                    if (validLength > 1022) {
                        throw new Exception("The property format in the comment area is incorrect");
                    }
                    Log.v(TAG, "读取Comment 有效长度:" + validLength);
                    byte[] content = new byte[1022];
                    randomAccessFile.read(content);
                    // Only the first validLength bytes are decoded, using the platform default
                    // charset, so the padding after them is dropped.
                    comment = new String(content, 0, validLength);
                    Log.v(TAG, "comment 有效的评论:" + comment);
                } catch (IOException e) {
                    Log.e(TAG, "The comment seek crossed the line" + e.getMessage());
                }
            }
            Log.v(TAG, "comment commentLength: " + commentLength);
        } catch (IOException e) {
            Log.e(TAG, "comment Failed to read the apk" + e.getMessage());
        }
        Log.v(TAG, "读取完成");
        return comment;
    }

    // 从文件末尾向前查找 EOCD 记录, 返回 zip 评论区长度
    public static long findZipCommentLength(FileChannel mChannel) throws IOException {
        long apkSize = mChannel.size();

        //EOCD 记录最小长度
        if (apkSize < ApkConst.ZIP_EOCD_REC_MIN_SIZE) {
            throw new IOException("APK too small for ZIP End of Central Directory (EOCD) record");
        }

        //ZIP结束标记位置
        long eocdOffset = apkSize - ApkConst.ZIP_EOCD_REC_MIN_SIZE;

        //最多偏移0xFFFF个字节, 也就是说index的范围是[0, maxEOCDSearch].
        long maxEOCDSearch = Math.min(eocdOffset, ApkConst.UINT16_MAX_VALUE);

        long eocdCandidate = eocdOffset;
        int index = 0;  // index 即假定的评论区长度
        // index takes each candidate comment length from 0 up to 65535, or up to what the file can
        // hold, and a real EOCD record starts 22 + index bytes before the end. For example, a
        // 5000-byte file with a 1024-byte comment has its signature found at offset 3954 when
        // index reaches 1024.
        while (index <= maxEOCDSearch) {

            long position = eocdCandidate - index;
            ByteBuffer buffer = ByteBuffer.allocate(4);
            mChannel.position(position);
            mChannel.read(buffer);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            int eocdSig = buffer.getInt(0);
            // ZIP fields are little-endian, so the buffer order is switched before the signature
            // is decoded.
            if (eocdSig == ApkConst.ZIP_EOCD_REC_SIG) {

                ByteBuffer buffer1 = ByteBuffer.allocate(2);
                mChannel.position(position + ApkConst.ZIP_EOCD_COMMENT_LENGTH_FIELD_OFFSET);
                mChannel.read(buffer1);
                buffer1.order(ByteOrder.LITTLE_ENDIAN);
                short commentLength = buffer1.getShort(0);

                // The comment-length field at offset 20 must equal the assumed length, which
                // rejects signature bytes that merely appear inside comment data.
                if (commentLength == index) {
                    return commentLength;
                }
            }

            index++;
        }
        // Reached only when no position both held the signature and carried a matching length.
        throw new IOException("ZIP End of Central Directory (EOCD) record not found");

    }

}
