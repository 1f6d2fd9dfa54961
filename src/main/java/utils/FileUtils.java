/*
 * Resolves the cache folder named in ConfigFile. It uses external storage when that is asked for
 * and mounted, and otherwise the app's files folder; the File is only built, not created on disk.
 */
package utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 文件目录
 */
public class FileUtils {

    /**
     * 缓存目录（.key、.conf 所在），名称来自ConfigFile；优先外部存储
     */
    public static File getCacheDirectory(Context context, boolean preferExternal) {
        String cacheFile = Configs.getConfigFile().getCacheFile();
        if (preferExternal && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return new File(Environment.getExternalStorageDirectory(), cacheFile);
        }
        return new File(context.getFilesDir(), cacheFile);
    }
}
