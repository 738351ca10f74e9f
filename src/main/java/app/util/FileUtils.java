package app.util;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * 파일 유틸리티
 */
public abstract class FileUtils {
	/**
	 * Deletes a file, or a directory with everything in it.
	 */
	public static void delete(String path) {
		if (path != null) {
			delete(new File(path));
		}
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	public static boolean exists(String path) {
		return path != null && new File(path).exists();
	}

	/**
	 * Creates the missing parent directories first. Returns false when writing fails.
	 */
	public static boolean writeBytes(String path, byte[] bytes, boolean append) {
		if (path == null || bytes == null) {
			return false;
		}
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		try (FileOutputStream out = new FileOutputStream(file, append)) {
			out.write(bytes);
			return true;
		} catch (Exception e) {
			Logger.e(e);
			return false;
		}
	}

	/**
	 * Returns null when the file is missing or cannot be read.
	 */
	public static byte[] readBytes(String path) {
		if (!exists(path)) {
			return null;
		}
		try {
			return Files.readAllBytes(new File(path).toPath());
		} catch (Exception e) {
			Logger.e(e);
			return null;
		}
	}

	/**
	 * The last path segment of the URL, without its query: ".../0101.pdf?v=2" gives "0101.pdf".
	 */
	public static String getFileName(String url) {
		if (url == null) {
			return null;
		}
		String path = url.split("[?#]")[0];
		return path.substring(path.lastIndexOf('/') + 1);
	}
}
