/*
 * Sums file sizes under a directory recursively on a new single-thread executor. The calling
 * thread blocks up to 100 seconds for the result. A timeout, an interruption or a failure in the
 * walk surfaces as one of the declared exceptions.
 */
package com.ralrora.zhongju.utils;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 计算目录（含子目录）中所有文件的大小，在线程池中执行，最多等100秒
 */
public class TotalFileSize {

	public long getTotalSizeOfFilesInDir(final File dir) throws InterruptedException, ExecutionException, TimeoutException {
		ExecutorService service = Executors.newSingleThreadExecutor();
		try {
			return service.submit(new Callable<Long>() {
				@Override
				public Long call() {
					return sizeOf(dir);
				}
			}).get(100, TimeUnit.SECONDS);
		} finally {
			// Each call creates its own executor and shuts it down here, whether get returned or
			// threw.
			service.shutdownNow();
		}
	}

	private static long sizeOf(File file) {
		if (file.isFile()) {
			return file.length();
		}
		long total = 0;
		// listFiles gives null for a path it cannot list, which counts as 0.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				total += sizeOf(child);
			}
		}
		return total;
	}
}
