/*
 * File-system helpers: create an empty file together with its parent directories, delete a whole
 * tree, or delete a single path.
 */
package com.quanevik.zaizai.utils;

import java.io.File;
import java.io.IOException;

public final class FileTools {

	private FileTools() {
	}

	/**
	 * 建好上级目录和 (空) 文件
	 */
	public static void createNewFileAndParentDir(File file) {
		file.getParentFile().mkdirs();
		try {
			// A file that already exists is left alone. An IOException is only printed, so callers
			// cannot tell that creation failed.
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除目录及其下所有文件, 路径不存在时什么都不做
	 */
	public static void deleteAllFile(String path) {
		delete(new File(path));
	}

	/**
	 * Children are deleted first, because File.delete fails on a non-empty directory. listFiles
	 * gives null for a plain file or a missing path, which ends the recursion.
	 */
	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	public static void deleteFile(String path) {
		if (path != null) {
			// The boolean result is ignored, so a missing file and a failed delete look the same.
			new File(path).delete();
		}
	}
}
