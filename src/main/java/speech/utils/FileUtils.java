/*
 * Mirrors an asset folder, named by a string resource, into the app's private files directory so
 * the files exist at real paths. copyAssetsToFilesDir builds the target path and makes sure it
 * exists, then copyAssetDirectory walks the asset tree recursively. Each subfolder is created and
 * each file is streamed through copyAssetFile. Files already on disk are left alone, and a copy
 * failure is logged instead of thrown, so the caller gets the target path either way.
 */
package speech.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.quadazo.tea.queuing.R;

public abstract class FileUtils {
    public static String copyAssetsToFilesDir(Context context) {
        // 获取 files 目录
        String filesDir = getFilesDirPath(context);
        // The same resource name serves as both the asset path and the target folder name, so
        // asset folder X lands at filesDir/X.
        String targetDir = filesDir + File.separator+context.getString(R.string.resource_dir);
        // 创建目标目录
        ensureDirectory(targetDir);

        // 复制资源文件夹中的所有文件到目标目录
        try {
            copyAssetDirectory(context,context.getString(R.string.resource_dir), targetDir);
        } catch (IOException e) {
            Log.e("FileUtils", "文件复制失败"+e.getMessage());
        }
        // Returned even when copying stopped part way, so the folder may be incomplete.
        return targetDir;
    }
    public static String getFilesDirPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    public static void copyAssetFile(Context context, String assetPath, String targetPath) throws IOException {
        File targetFile = new File(targetPath);
        // An existing file is never overwritten; only missing files are copied.
        if (targetFile.exists()) {
            Log.d("FileUtils", "file exists " + targetPath);
            return;
        }

        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(assetPath);
            out = new FileOutputStream(targetPath);

            byte[] buffer = new byte[4096];
            int read;
            // Copies in 4096-byte chunks, writing only the bytes read each time, until read
            // reports the end of the stream.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            Log.d("FileUtils", "File copied: " + targetPath);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e("FileUtils", "Failed to close input stream", e);
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e("FileUtils", "Failed to close output stream", e);
                }
            }
        }
    }

    public static void copyAssetDirectory(Context context, String assetDir, String targetDir) throws IOException {
        AssetManager assetManager = context.getAssets();
        String[] files = assetManager.list(assetDir);

        // A path with an empty listing is treated as nothing to copy here, and no target folder is
        // created for it.
        if (files == null || files.length <= 0) {
            return;
        }

        // 如果目标目录不存在，则创建该目录
        ensureDirectory(targetDir);

        for (String filename : files) {
            Log.d("FileUtils", filename);
            String assetFilePath = assetDir + File.separator + filename;
            String targetFilePath = targetDir + File.separator + filename;

            // 判断是否为目录
            String[] nestedFiles = assetManager.list(assetFilePath);
            // A non-empty listing marks a subfolder; a plain file lists no entries.
            if (nestedFiles.length > 0) {
                // 递归处理子目录
                copyAssetDirectory(context, assetFilePath, targetFilePath);
            } else {
                // 复制文件
                Log.d("FileUtils", assetFilePath);
                Log.d("FileUtils", targetFilePath);
                copyAssetFile(context, assetFilePath, targetFilePath);
            }
        }
    }

    public static void ensureDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            if (dir.mkdirs()) {
                Log.d("FileUtils", "Directory created: " + path);
            } else {
                Log.e("FileUtils", "Failed to create directory: " + path);
            }
        } else {
            Log.d("FileUtils", "Directory already exists: " + path);
        }
    }
}
