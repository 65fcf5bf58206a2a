/*
 * SAX handler that turns each ipaddr element into an IPAddr. Character data is gathered per
 * element, and the record is completed at its closing tag. getResult then returns the accumulated
 * list.
 */
package tv.huan.epg.dao.weather.handler;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import tv.huan.epg.dao.live.impl.response.IPAddr;
import tv.huan.epg.dao.weather.XmlBaseImpl;

/**
 * 解析 IP 服务返回的 xml：result 下每个 ipaddr（ip、add）对应一个 IPAddr。
 */
public class WeatherHandler extends DefaultHandler implements XmlBaseImpl.Result {
	private List<IPAddr> list = new ArrayList<IPAddr>();
	private IPAddr ipAddr;
	private StringBuilder text = new StringBuilder();

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Cleared at every start tag so that text holds only the innermost element's characters.
		text.setLength(0);
		if ("ipaddr".equals(qName)) {
			ipAddr = new IPAddr();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// The parser may deliver one element's text in several chunks, which is why they are
		// appended.
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if ("ip".equals(qName)) {
			// Surrounding whitespace and line breaks from the xml layout are trimmed away.
			ipAddr.setIp(text.toString().trim());
		} else if ("add".equals(qName)) {
			ipAddr.setAdd(text.toString().trim());
		} else if ("ipaddr".equals(qName)) {
			// The record is added only when its closing tag arrives, and the reference is then
			// cleared for the next one.
			list.add(ipAddr);
			ipAddr = null;
		}
	}

	@Override
	public Object getResult() {
		// Returns the live list, not a copy, so a second parse with the same handler appends to
		// it.
		return list;
	}
}
