/*
 * Deletes a file or a whole directory tree named by a path string and logs each outcome. delete
 * picks the single-file route or the directory route. deleteDirectory walks the entries, deleting
 * files and recursing into subdirectories, and removes the directory itself only after all its
 * entries are gone.
 */
package com.apps.appupgrede.util;

import android.util.Log;

import java.io.File;

public class FileUtil {

    public static final String TAG = "FileUtil";
    public FileUtil() {
    }

    /**
     * 删除文件和文件夹
     *
     * @param path 路径
     */
    public static boolean delete(String path) {
        File file = new File(path);
        if (!file.exists()) {
            Log.i(TAG,"delete: "+ path + ", not exists");
            return false;
        }
        // Anything that is not a plain file goes to deleteDirectory, which returns false unless
        // the path is a directory.
        return file.isFile() ? deleteFile(path) : deleteDirectory(path);
    }


    /**
     * 删除单个文件
     *
     * @param filePath 文件名称
     * @return 是否删除成功
     */
    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        // Returns false when the path is missing or is a directory, so a directory passed here is
        // left untouched.
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                Log.i(TAG,"deleteFile: " + filePath + ", success！");
                return true;
            } else {
                Log.i(TAG,"deleteFile: " + filePath + ", fialed！");
                return false;
            }
        } else {
            Log.i(TAG,"deleteFile: " + filePath + ", not exists");
            return false;
        }
    }

    /**
     * 删除文件夹以及目录下的文件
     *
     * @param filePath 文件名
     * @return 是否删除成功
     */
    public static boolean deleteDirectory(String filePath) {

        boolean flag;
        //如果 filePath 不以文件分隔符结尾，自动添加文件分隔符
        if (!filePath.endsWith(File.separator)) {
            filePath = filePath + File.separator;
        }
        File dirFile = new File(filePath);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            Log.d(TAG,"deleteDirectory: " + filePath + ", not exists");
            return false;
        }
        // flag starts true, so an empty directory skips the loop and goes straight to its own
        // deletion.
        flag = true;

        //遍历目录中的文件
        File[] files = dirFile.listFiles();
        // Stops at the first child that fails and leaves the later children on disk; an entry that
        // is neither a file nor a directory is skipped and leaves flag as it was.
        for (int i = 0; i < files.length; i++) {
            //判断是不是目录
            if (files[i].isFile()) {
                //是文件，删除之
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            }else if (files[i].isDirectory()) {
                //是目录，继续递归
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            }
        }
        if (!flag) {
            Log.i(TAG,"deleteDirectory: " + filePath + ", failed！");
            return false;
        }
        // A directory can be removed only once it is empty, which is why its contents are cleared
        // first; if this step fails, the method returns false without a log line.
        if (dirFile.delete()) {
            Log.i(TAG,"deleteDirectory: " + filePath + ", success！");
            return true;
        } else {
            return false;
        }
    }

}
