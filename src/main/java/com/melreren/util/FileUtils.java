package com.melreren.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件工具类
 *
 */
public class FileUtils {
    Context context;
    private static FileUtils fileUtils;
    public FileUtils(Context context) {
        this.context = context;
    }


    /**
     * The static field is never assigned, so every call builds a new instance around the given
     * context.
     */
    public static FileUtils getUtilsInstance(Context context) {
        return fileUtils != null ? fileUtils : new FileUtils(context);
    }


    /**
     * 判读 mount上 sdk卡了没
     */
    public static boolean hasSdcard(){
        String state = Environment.getExternalStorageState();
        if(state.equals(Environment.MEDIA_MOUNTED)){
            return true;
        }else{
            return false;
        }
    }

    /**
     * 创建目录
     */
    public boolean getMFile(String mfileDir) {
        File tempF = new File(mfileDir);
        return tempF.exists() || tempF.mkdirs();

    }

    /**
     * 删除目录
     */
    public boolean delMF(String mfileDir ) {
        File tempF = new File(mfileDir);
        return !tempF.exists() || tempF.delete();

    }


    /**
     * Saves the bitmap as JPEG to the given path, creating parent directories as needed.
     */
    public void saveBitmapToFile(Bitmap bitmap, String _file) {
        try{
            File file = new File(_file);

            // The path must contain a separator; with none, end is -1 and substring throws
            // StringIndexOutOfBoundsException, which the IOException handlers do not catch.
            int end = _file.lastIndexOf(File.separator);
            String _filePath = _file.substring(0, end);
            File filePath = new File(_filePath);
            if (!filePath.exists()) {
                filePath.mkdirs();
            }
            file.createNewFile();

            FileOutputStream out = new FileOutputStream(file);
            try {
                // Quality 100 is the highest JPEG quality; any existing file is overwritten.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } finally {
                out.close();
            }
        }catch(FileNotFoundException e){
            e.printStackTrace();
        }catch(IOException e){
            e.printStackTrace();
        }
    }



    /**
     * 获取文件MD5
     * @param file the file to be get md5
     * is file is null return null
     * @return the MD5 bytes, if get md5 fail return null
     */
    @SuppressWarnings("resource")
    public static byte[] getFileMD5(File file) {
        if (file == null) return null;

        DigestInputStream dis = null;
        try {
            FileInputStream fis = new FileInputStream(file);
            MessageDigest md = MessageDigest.getInstance("MD5");
            dis = new DigestInputStream(fis, md);
            // Reads in 256 KB chunks; the digest accumulates as bytes pass through, so the data
            // itself is discarded.
            byte[] buffer = new byte[256 * 1024];
            while (dis.read(buffer) > 0) ;
            return dis.getMessageDigest().digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeIO(dis);
        }
    }
    private static final char hexDigits[] = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * 字节数据转字符串
     * <p>将每个字符拆分成2位16进制字符</p>
     *
     * @param bytes The bytes.
     * @return the string, or null if bytes is null or empty
     */
    public static String bytes2HexString(byte[] bytes) {
        String ret = null;
        if (bytes != null && bytes.length > 0) {
            char[] tempArr = new char[bytes.length << 1];
            for (int i = 0, j = 0; i < bytes.length; ++i) {
                // Upper nibble, then lower; e.g. byte 0x3C (60) gives '3' then 'C', and negative
                // bytes are masked so -1 gives "FF".
                tempArr[j++] = hexDigits[bytes[i] >>> 4 & 0x0f];
                tempArr[j++] = hexDigits[bytes[i] & 0x0f];
            }
            ret = new String(tempArr);
        }
        return ret;
    }


    /**
     * 关闭IO
     *
     * @param closeables closeables IO
     */
    public static void closeIO(Closeable... closeables) {
        // Null entries are skipped and close failures are only logged, so one failing stream does
        // not stop the rest.
        if (closeables == null) return;
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 获取文件MD5字符串
     * @param file the file to be get md5
     * is file is null return null
     * @return the string of MD5 if get md5 fail return null
     */
    public static String getFileMD5ToString(File file) {
        return bytes2HexString(getFileMD5(file));
    }
}
