/*
 * Reports total RAM and the free bytes in the app's internal and external storage, and formats
 * byte counts in 1024-based units.
 */
package cn.uc.paysdk.common.utils;

import android.content.Context;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.DecimalFormat;

public class StorageUtil {

    //总内存
    public static String getRamSize() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            // The first meminfo line, MemTotal, has its size in kB as the second field, hence the
            // times 1024; any read or parse failure gives an empty string.
            String[] fields = reader.readLine().trim().split("\\s+");
            return formatSize(Long.parseLong(fields[1]) * 1024);
        } catch (Exception e) {
            return "";
        }
    }

    public static long getInternalStorageAvaliableSize(Context context) {
        return getAvaliableSize(context.getFilesDir());
    }

    public static long getExternalStorageAvaliableSize(Context context) {
        return getAvaliableSize(context.getExternalFilesDir(null));
    }

    private static long getAvaliableSize(File dir) {
        // getExternalFilesDir gives null when that storage is unavailable, which is reported as
        // zero bytes.
        if (dir == null) {
            return 0;
        }
        StatFs stat = new StatFs(dir.getPath());
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    public static String formatSize(long size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = size;
        int unit = 0;
        // Divides by 1024 until the value is under 1024 or the unit is TB, so 1536 gives "1.5KB"
        // and 5 gives "5B"; the "0.#" format keeps at most one decimal.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return new DecimalFormat("0.#").format(value) + units[unit];
    }
}
