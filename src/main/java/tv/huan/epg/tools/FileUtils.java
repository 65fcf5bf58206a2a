/*
 * Reads and writes whole text files as UTF-8 for saved server answers, reporting failure as null
 * or false instead of throwing.
 */
package tv.huan.epg.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * 本地保存的接口应答：以 UTF-8 读写文本文件。
 */
public class FileUtils {

	/** 读出整个文件，文件不存在或读取失败时返回 null */
	public static StringBuffer readFile(String path) {
		File file = new File(path);
		// A missing path or a directory gives null; an empty file gives an empty StringBuffer.
		if (!file.isFile()) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		try {
			Reader in = new InputStreamReader(new FileInputStream(file), "UTF-8");
			try {
				char[] buffer = new char[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					sb.append(buffer, 0, len);
				}
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return sb;
	}

	/** 把内容写入 path（覆盖），目录不存在时先创建；成功返回 true */
	public static boolean writeFile(String path, String content) {
		File file = new File(path);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		try {
			Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			try {
				out.write(content);
				// If close fails after a successful write, its exception replaces this return and
				// the method gives false; a null content also ends in false.
				return true;
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
