/*
 * Holds fixed strings: base service endpoints in production and test variants, launcher endpoints,
 * the default language tag and a request site.
 */
package tv.huan.epg.tools;

/**
 * 常量类容
 */
public class Constant {
	
	public final static String DEFAULT_URL = "http://www.epg.tvvendor.example/json2";
	
	public final static String DEFAULT_URL_OLD = "http://www.epg.tvvendor.example/api/interface/";
	
	public final static String DEFAULT_URL_TEST = "http://www.test.testlab.example/json2";

	public final static String DEFAULT_URL_TEST_OLD = "http://www.test.testlab.example/api/interface/";
	
	public final static String DEFAULT_GAP_URL_TEST = "http://gap.test.testlab.example/json";
	
	public final static String DEFAULTT_LAUCHER_URL = "http://launcher.tvvendor.example/json";
	
	public final static String DEFAULTT_LAUCHER_TEST_URL = "http://launcher.partner.example/json";
	
	/**
	 * Language tag for Chinese as used in mainland China.
	 */
	public final static String DEFAULT_LANGUAGE = "zh-CN";
	
	/**
	 * 请求网站
	 */
	public static final String REQUEST_WEBSITE = "http://iptv.testlab-web.example";
}
