/*
 * Copies the contents of one directory into another, recursing into subdirectories and streaming
 * each plain file into the matching target folder. copy walks the tree and hands each file to
 * copyFile, which writes it under its own name inside the given directory. copy turns any
 * exception into a false result instead of throwing.
 */
package com.nortator.games.sdk.commonutils.fit;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {


    /**
     * 拷贝指定文件夹
     *
     * @param srcPath  来源文件夹
     * @param destPath 目标文件夹
     * @return 是否成功
     */
    public static boolean copy(String srcPath, String destPath) {
        boolean flag = false;
        try {
            //获取源文件夹当前下的文件或目录
            File src = new File(srcPath);
            if (!src.exists()) { //源文件夹不存在
                return flag;
            }

            // listFiles returns null for a path that is not a readable directory, so a plain file
            // given as the source yields false.
            File[] files = (new File(srcPath)).listFiles();
            if (files == null) { //源文件夹当前文件夹或目录不存在
                return flag;
            }

            File dest = new File(destPath);
            if (!dest.exists()) {
                // The mkdirs result is unchecked; if the folder cannot be made, the file copies
                // into it fail and report false.
                dest.mkdirs();
            }

            // Only direct children are listed here; subdirectories recurse. Every file is tried,
            // and any that fails, nested or not, makes the result false.
            boolean copied = true;
            for (File aFile : files) {
                if (aFile.isDirectory()) {
                    //源文件
                    String srcFile = aFile.getPath() + "/";
                    //目标文件
                    String destFile = destPath + (destPath.endsWith("/") ? "" : "/") + aFile.getName() + "/";
                    copied &= copy(srcFile, destFile);
                } else {
                    copied &= copyFile(aFile, dest);
                }
            }
            flag = copied;
        } catch (Exception e) {
            return false;
        }
        return flag;
    }

    public static boolean copyFile(File src, File dest) {
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            fileInputStream = new FileInputStream(src);
            // The target is dest plus the source file's name; an existing file there is truncated
            // and overwritten.
            fileOutputStream = new FileOutputStream(dest + File.separator + src.getName());
            byte[] b = new byte[1024];
            int len;
            while ((len = fileInputStream.read(b)) > 0) {
                fileOutputStream.write(b, 0, len);
            }
            // The finally block still closes both streams after this return; errors while closing
            // are only printed and do not change the result.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }
}
