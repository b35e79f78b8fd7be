/*
 * Reports whether external storage is mounted and how many bytes are free on it, falling back to
 * the internal data partition when it is not mounted.
 */
package cydalin.common.utils;

import android.os.Environment;
import android.os.StatFs;

public class SDCardUtil {

	/**
	 * 判断SDCard是否存在 [当没有外挂SD卡时，内置ROM也被识别为存在sd卡]
	 */
	public static boolean hasStorageCard() {
		String s = Environment.getExternalStorageState();
		if (s.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/** 获取SDCard 可用空间 **/
	public static long getAvailableStore() {

		String path = "";

		// 如果SDCard事不存在的时候，就显示内置ROM的相关信息
		if (hasStorageCard()) {
			path = Environment.getExternalStorageDirectory().getPath();
		} else {
			path += Environment.getDataDirectory().getPath();
		}

		if (path == null) {
			return 0;
		}

		// 用来统计内存空间使用情况的类
		StatFs stat = new StatFs(path);

		// 获取每个存储区块的大小（字节数）
		long blockSize = stat.getBlockSize();

		// 获取总共的存储区块的数量
		long totalBlocks = stat.getBlockCount();

		// 获取剩余的存储区块的数量
		long availableBlocks = stat.getAvailableBlocks();

		// Free space is available blocks times block size; for example, 1000 blocks of 4096 bytes
		// gives 4,096,000 bytes.
		return availableBlocks * blockSize;

	}

}
