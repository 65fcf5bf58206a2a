/*
 * Shared helpers for XML services. parseXml runs a SAX handler over a string and returns what the
 * handler collected, and RunSave carries content and a path to whichever thread writes them
 * through FileUtils.
 */
package tv.huan.epg.dao.weather;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import tv.huan.epg.tools.FileUtils;

/**
 * XML 接口的公共部分：用给定的 handler 解析，以及把返回内容保存到本地。
 */
public class XmlBaseImpl {

	/**
	 * 解析结果由 handler 自己收集，解析完成后通过 getResult 取出。
	 */
	public interface Result {
		Object getResult();
	}

	/**
	 * 用 handler 以 SAX 方式解析 xml，返回 handler 收集的结果（handler 须实现 Result）。
	 */
	protected Object parseXml(DefaultHandler handler, String xml) throws Exception {
		// A parse error escapes as an exception before any result is read.
		SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), handler);
		// Throws ClassCastException if the handler does not implement Result.
		return ((Result) handler).getResult();
	}

	/**
	 * 把内容以 UTF-8 写入 path，目录不存在时先创建。
	 */
	protected class RunSave implements Runnable {
		private String content;
		private String path;

		public RunSave(String content, String path) {
			this.content = content;
			this.path = path;
		}

		@Override
		public void run() {
			// The runnable only carries the two values, and the write happens on whatever thread
			// runs it.
			FileUtils.writeFile(path, content);
		}
	}
}
