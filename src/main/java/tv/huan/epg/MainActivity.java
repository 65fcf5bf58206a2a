/*
 * A test screen for the launcher EPG API: onCreate fills fixed query parameters, initializes
 * LauncherEPGAPI and lists the five labels in epgAPIs. Tapping a row sends the matching request
 * through the API singleton. The fields must be set and the API initialized in onCreate before any
 * tap, and this class discards each call's return value.
 */
package tv.huan.epg;

import android.app.ListActivity;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import tv.huan.epg.launcher.util.LauncherEPGAPI;
import tv.huan.epg.tools.DateUtils;

public class MainActivity extends ListActivity{
	public static final String TAG=MainActivity.class.getSimpleName();
	/**
	 * Each label's index is the position that the switch in onListItemClick handles, so a new
	 * label needs a matching case there.
	 */
	String[] epgAPIs={"网络获取频道列表","节目详情","获取用户的节目提醒","获取频道节目表","获取当前直播推荐"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//参数校验类不为null的字符串
		
		 type="cctv";//所属应用名称
		 showlive=0;//是否包含当前时间正在直播的节目1包含，0不包含
		 order=1;//排序0正序，1倒序
		 page="1";//当前第几页
		 // Integer.MAX_VALUE as text is 2147483647, a page size large enough to return everything
		 // on page 1.
		 pagesize=Integer.MAX_VALUE+"";//页面尺寸、默认返回所有节目pagesize=Integer.MAX_VALUE
		channelId="cctv1";//频道id
		tag="打狗棍";//类型标签, 多个标签之间以逗号分隔
		// Start and end bracket the whole current day, from 00:00:00 to 23:59:59 on the date
		// DateUtils returns.
		startTime=DateUtils.getNowDate()+" "+"00:00:00";//开始时间
		endTime=DateUtils.getNowDate()+" "+"23:59:59";//结束时间
		date=DateUtils.getNowDate();//节目日期
		userId="12345";//用户id
		programName="打狗棍";//节目名称
		keyword="aa";//字段的关键字
		wikiId="4ee1ba83edcd8866270010bd";//专辑ID
		DisplayMetrics dm = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Log.e(TAG,"metrics ="+dm.toString());
		enableStrictMode();
		//初始化接口
		LauncherEPGAPI.getInstance().init(this);
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_expandable_list_item_1, epgAPIs));
	}
	private String type;
	private int showlive;
	private int order;
	private String page;
	private String pagesize;
	private String channelId;
 
	private String tag;
	private String startTime;
	private String endTime;
	private String date;
	private String userId;
	private String programName;
	private String keyword;
	private String wikiId;
	private String orderId;
	private String channleId;
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// position indexes epgAPIs, so 0 is the first label; any position past 4 falls to default
		// and does nothing.
		switch (position) {
		case 0:
			// This request uses literal arguments, not the fields filled in onCreate.
			LauncherEPGAPI.getInstance().getChannelLists("2", null, null, null, false, null);
			break; 
		case 1:
			LauncherEPGAPI.getInstance().getWikiInfo(wikiId);
			break;
		case 2:
			LauncherEPGAPI.getInstance().getMessagesByUser(userId,type,page,pagesize);
			break;
		case 3:
			// The channel is passed as the literal cctv1, the same value channelId holds.
			LauncherEPGAPI.getInstance().getProgramsByChannel("cctv1", startTime, endTime, page, pagesize);
			break;
		case 4:
			// The page is the literal 1 here; only the page size comes from the fields.
			LauncherEPGAPI.getInstance().getLiveProgramsByTag(null, "2", null, null, null, "1", pagesize);
			break;
		default:
			break;
		}
	}

	private void delay(int second) {
		try {
			// Blocks the calling thread, converting seconds to milliseconds; an interrupt is
			// printed and ends the wait early.
			Thread.sleep(second*1000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Turns StrictMode on: disk and network access on this thread are
	 * logged, and a leaked SQLite object or unclosed Closeable is logged and then kills the
	 * process.
	 */
	private void enableStrictMode(){
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
        .detectDiskReads()
        .detectDiskWrites()
        .detectNetwork()   // 这里可以替换为detectAll() 就包括了磁盘读写和网络I/O
        .penaltyLog()     //打印logcat
        .build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
        .detectLeakedSqlLiteObjects() 
        .detectLeakedClosableObjects()
        .penaltyLog()
        .penaltyDeath()
        .build());
	}
}
