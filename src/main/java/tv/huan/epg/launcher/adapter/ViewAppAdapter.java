/*
 * Feeds a horizontal launcher list: the first cell shows the programme now playing, and the cells
 * after it show recommended apps. Callers set the programme and the recommended list, then call
 * getStateApp before the list asks for getCount or getView, because both read the installed and
 * uninstalled lists it builds. getView draws the programme name, its times, a progress bar, a
 * screenshot and a reflected bitmap at position 0. It then maps later positions onto installed
 * apps and, when any recommended app is missing from the device, one randomly drawn uninstalled
 * app. Each image URL is looked up in the caches first to choose between options with and without
 * a loading placeholder.
 */
package tv.huan.epg.launcher.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.impl.ReflectionDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.L;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.nostra13.universalimageloader.utils.StorageUtils;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.SelectionRelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import tv.huan.epg.dao.live.impl.response.App;
import tv.huan.epg.dao.live.impl.response.Program;
import tv.huan.epg.launcher.Apps;
import tv.huan.epg.launcher.util.DateUtil;
import tv.huan.epg.launcher.util.ImageUrils;
import tv.wan8.launcher.R;

public class ViewAppAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Recommended apps as given by setApplist; getStateApp splits them into the two lists below,
	 * keeping their order.
	 */
	private List<App> recommandAppList;
	/**
	 * Created once and then cleared and refilled in place by each getStateApp call.
	 */
	private List<App> uninstallAppList;
	private List<App> installedAppList;
	private static String tag = "ViewAppAdapter";
	/**
	 * Width for ordinary app cells; param_big is for the programme cell and paramPadRight for the
	 * last cell, all filling the list's height.
	 */
	private AbsHListView.LayoutParams param;
	private AbsHListView.LayoutParams param_big;
	private AbsHListView.LayoutParams paramPadRight;
	private Resources res;
	private LayoutInflater mLayoutInflater;
	private DisplayImageOptions optionsBig;
	private DisplayImageOptions optionsSmall;
	// 缓存
	private ReflectionDiskCache cache;
	// 普通项的高亮位置
	private Rect boundOutSide = null;
	// 播放中高亮位置
	private Rect boundOutSideBig = null;
	// 最后一项的高亮位置
	private Rect boundOutSideRight = null;
	private DisplayImageOptions optionsLive;
	private DisplayImageOptions optionsLiveCache;
	private DisplayImageOptions optionsBigCache;// 大图已经cache时使用
	/**
	 * Programme drawn in cell 0; when it is null, that cell keeps whatever its views already hold.
	 */
	private Program mProgram;
	/**
	 * Built lazily on the first programme bind and then reused for every later one.
	 */
	private Bitmap mReflectionErweima;

	public ViewAppAdapter(Context context) {
		super();
		this.mContext = context;
		res = mContext.getResources();
		// The fields start null, so each check passes exactly once per adapter; the rects are
		// handed to setSelectionBoundsOutSide for the matching cell kind.
		if (boundOutSideBig == null) {
			boundOutSideBig = new Rect(res.getDimensionPixelOffset(R.dimen.launcher_list_big_item_bound_left),
					res.getDimensionPixelOffset(R.dimen.launcher_list_big_item_bound_top),
					res.getDimensionPixelOffset(R.dimen.launcher_list_big_item_bound_right),
					res.getDimensionPixelOffset(R.dimen.launcher_list_big_item_bound_bottom_temp));
		}
		if (boundOutSideRight == null) {
			// Right inset is 0 because getView gives the last cell a right padding of
			// boundOutSide.right instead.
			boundOutSideRight = new Rect(res.getDimensionPixelOffset(R.dimen.launcher_list_item_bound_left),
					res.getDimensionPixelOffset(R.dimen.launcher_list_item_bound_top), 0,
					res.getDimensionPixelOffset(R.dimen.launcher_list_item_bound_bottom_noreflection));
		}
		if (boundOutSide == null) {
			boundOutSide = new Rect(res.getDimensionPixelOffset(R.dimen.launcher_list_item_bound_left),
					res.getDimensionPixelOffset(R.dimen.launcher_list_item_bound_top),
					res.getDimensionPixelOffset(R.dimen.launcher_list_item_bound_right),
					res.getDimensionPixelOffset(R.dimen.launcher_list_item_bound_bottom_noreflection));
		}
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int width = mContext.getResources().getDimensionPixelOffset(R.dimen.launcher_hlist_item_width_big);
		param_big = new AbsHListView.LayoutParams(width, AbsHListView.LayoutParams.FILL_PARENT);
		width = mContext.getResources().getDimensionPixelOffset(R.dimen.launcher_hlist_item_width);
		param = new AbsHListView.LayoutParams(width, AbsHListView.LayoutParams.FILL_PARENT);
		// 右侧预留空间以显示向右箭头
		width = mContext.getResources().getDimensionPixelOffset(R.dimen.launcher_hlist_item_width_pad_right);
		paramPadRight = new AbsHListView.LayoutParams(width, AbsHListView.LayoutParams.FILL_PARENT);
		// 配置缓存
		int bigRoundpx = this.mContext.getResources().getDimensionPixelSize(R.dimen.launcher_playing_item_big_roundpx);
		// App pictures are stored in this reflection cache, which the big options' displayer
		// receives, and getView later looks up app pictures here rather than in the loader's
		// default disk cache.
		File cacheDir = StorageUtils.getCacheDirectory(Apps.getContext());
		cache = new ReflectionDiskCache(cacheDir, bigRoundpx);

		// optionsBig and optionsBigCache differ only in the loading placeholder, so a picture
		// already cached is shown without first flashing the noimage drawable.
		optionsBig = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.noimage)
				.showImageForEmptyUri(R.drawable.noimage).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).preProcessor(ImageUrils.getReflectionProcessor(cache.getRoundPx()))// 启用图片加倒影处理
				.displayer(ImageUrils.getCacheDisplayer(cache)).build();
		// 已经缓存过的
		optionsBigCache = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.noimage)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.preProcessor(ImageUrils.getReflectionProcessor(cache.getRoundPx())).displayer(ImageUrils.getCacheDisplayer(cache)).build();

		// Small source icons are only rounded, with no reflection preprocessing and no
		// placeholders.
		optionsSmall = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(bigRoundpx)).build();
		// live的
		// 已经缓存过的
		optionsLiveCache = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.current_playing_no_pic)
				.considerExifParams(true).cacheOnDisk(true).preProcessor(ImageUrils.getReflectionProcessor(bigRoundpx))
				.displayer(new RoundedBitmapDisplayer(bigRoundpx)).build();
		// 未缓存的
		optionsLive = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.current_playing_no_pic)
				.showImageForEmptyUri(R.drawable.current_playing_no_pic).considerExifParams(true).cacheOnDisk(true)
				.preProcessor(ImageUrils.getReflectionProcessor(bigRoundpx)).displayer(new RoundedBitmapDisplayer(bigRoundpx)).build();
	}

	/**
	 * 获取recommand app
	 */
	public List<App> getApplist() {
		return recommandAppList;
	}

	public Program getmProgram() {
		return mProgram;
	}

	public void setmProgram(Program mProgram) {
		this.mProgram = mProgram;
	}

	/**
	 * 更新recommand app
	 * 
	 * @param recommandAppList
	 *            the appList to set
	 */
	public void setApplist(List<App> recommandAppList) {
		this.recommandAppList = recommandAppList;
	}

	/**
	 * 获取已安装和未安装app
	 */
	public void getStateApp() {

		// Reusing the list objects keeps any references to them valid across refreshes.
		if (uninstallAppList == null) {
			uninstallAppList = new ArrayList<App>();
		} else {
			uninstallAppList.clear();
		}
		List<PackageInfo> systemAppList = mContext.getPackageManager().getInstalledPackages(0);
		if (installedAppList == null) {
			installedAppList = new ArrayList<App>();
		} else {
			installedAppList.clear();
		}

		// Each recommended app with a package name is compared by a linear scan against every
		// installed package; the first match puts it in the installed list, otherwise it goes to
		// the uninstalled list. Apps with a null package name land in neither list, and nothing is
		// added when the package manager returns an empty list.
		if (recommandAppList != null && !recommandAppList.isEmpty()) {
			int appsize = recommandAppList.size();
			for (int i = 0; i < appsize; i++) {
				App app = recommandAppList.get(i);
				String appName = app.getPackagename();
				if (appName != null && systemAppList != null && !systemAppList.isEmpty()) {
					// 应用包名不为空，系统应用列表不为空
					boolean flagAdd = false;
					int size = systemAppList.size();
					for (int j = 0; j < size; j++) {
						String apkName = systemAppList.get(j).packageName;
						if (appName.equals(apkName)) {
							// 已经安装的app
							installedAppList.add(app);
							flagAdd = true;
							break;
						}
					}
					if (!flagAdd) {
						// 未安装的加入未安装的列表
						uninstallAppList.add(app);
					}
				}
			}
		}

	}

	@Override
	public int getViewTypeCount() {
		// One type per cell kind (programme, middle app, last app), so recycled views never cross
		// between layouts with different sizes and highlight rects.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// For example, with getCount 6: position 0 is type 0, positions 1 to 4 are type 1, and
		// position 5 is type 2.
		if (position == 0)
			return 0;
		if (position == (getCount() - 1)) {
			return 2;
		}
		return 1;

	}

	@Override
	public int getCount() {
		// One programme cell plus every installed app, plus one slot for a random uninstalled app
		// when there is any; e.g. 4 installed and 2 uninstalled give 6.
		if (uninstallAppList == null || uninstallAppList.isEmpty()) {
			return installedAppList.size() + 1;
		}
		return installedAppList.size() + 2;
	}

	@Override
	public Object getItem(int position) {
		// Indexes the recommended list directly, which is not the order getView uses to place
		// apps.
		return recommandAppList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	// 设置字粗
	private void setChineseBold(TextView tv1) {
		tv1.getPaint().setFakeBoldText(true);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VideoAppCache vh = null;
		VideoCahe ppc = null;
		if (position == 0) { // 排在首位的为高亮正在播放的节目

			if (convertView == null) {
				SelectionRelativeLayout sly = (SelectionRelativeLayout) mLayoutInflater.inflate(
						R.layout.launcher_live_program_detail, parent, false);
				sly.setSelectionBoundsOutSide(boundOutSideBig);
				convertView = sly;
				ppc = new VideoCahe(convertView);
				convertView.setTag(ppc);
				convertView.setLayoutParams(param_big);
			} else {
				ppc = (VideoCahe) convertView.getTag();
			}

			Program pgm = getmProgram();
			if (pgm == null) {
				Apps.printMessage(tag, "huairen ***** the program is null");
			} else {
				TextView launcherProgramName = ppc.getPlayingProgramName();
				setChineseBold(launcherProgramName);
				launcherProgramName.setText(pgm.getName());
				String startTimeValue = pgm.getStart_time();
				TextView startText = ppc.getStartTime();
				if (startTimeValue != null) {
					// Keeps only the second space-separated token, e.g. the time part of a
					// date-then-time string.
					startTimeValue = startTimeValue.split(" ")[1];
					startText.setText(startTimeValue);
				}
				String endTimeValue = pgm.getEnd_time();
				TextView textEnd = ppc.getEndTime();
				if (endTimeValue != null) {
					endTimeValue = endTimeValue.split(" ")[1];
					textEnd.setText(endTimeValue);
				}

				if (endTimeValue != null && startTimeValue != null) {
					Date currentDate = new Date();
					// Times are put back onto today's date so they can be compared with the
					// current moment.
					String startTime = DateUtil.getTodayDateTime(startTimeValue);
					String endTime = DateUtil.getTodayDateTime(endTimeValue);
					Date startDate = DateUtil.parseDateTime2(startTime);
					Date endDate = DateUtil.parseDateTime2(endTime);

					// Measuring with no constraint yields the progress image's natural width,
					// which stands for the full programme duration.
					int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
					int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
					ImageView progressImg = ppc.getProgress();
					progressImg.measure(w, h);
					int widthProgress = progressImg.getMeasuredWidth();
					ViewGroup.LayoutParams ps = progressImg.getLayoutParams();
					if (startDate != null && endDate != null) {
						// An end not after the start is on the next day: the programme runs past
						// midnight, and before its end today it started yesterday.
						if (!endDate.after(startDate)) {
							if (currentDate.before(endDate)) {
								startDate = DateUtil.addTime(startDate, 0, 0, -1, 0, 0, 0);
							} else {
								endDate = DateUtil.addTime(endDate, 0, 0, 1, 0, 0, 0);
							}
						}
						// Elapsed over duration times full width, multiplied before dividing so
						// the long arithmetic keeps precision. E.g. 20:00 to 21:00 at 20:15 with
						// width 400 gives 15*400/60 = 100; for 23:30 to 00:30 at 00:10, the start
						// moves back a day and 40 of 60 minutes give 267.
						ps.width = (int) ((currentDate.getTime() - startDate.getTime()) * widthProgress / (endDate
								.getTime() - startDate.getTime()));
					} else {
						ps.width = 0;
					}
					progressImg.setLayoutParams(ps);
				}

				// 画面
				String url = null;
				// Only the first screenshot is used; with no screenshots the URL stays null and
				// the loader shows the empty-URI drawable.
				String[] urlArray = pgm.getWiki_screenshots();
				if (urlArray != null) {
					url = urlArray[0];
				}
				DisplayImageOptions displayImageOptions = optionsLive;
				if (url == null) {
					Apps.printMessage(tag, "*************** url is null" + pgm.getWiki_cover() + "***");
				} else {// 判断缓存或内存
					// Checks the loader's memory cache and default disk cache; a hit switches to
					// the options without a loading placeholder.
					List<Bitmap> cacheList = MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader
							.getInstance().getMemoryCache());
					File file = DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache());
					if ((cacheList != null && !cacheList.isEmpty()) || (file != null && file.exists())) {
						displayImageOptions = optionsLiveCache;
						Log.e(tag, "======================== inMemory" + url);
					}
				}
				ImageLoader.getInstance().displayImage(url,
						new ImageViewAwareBackgound(ppc.getPlayingIcon()), displayImageOptions);
				// 二维码
				if (mReflectionErweima == null) {
					// Decoded and reflected only once, since the result is stored in
					// mReflectionErweima.
					Bitmap map = BitmapFactory.decodeResource(res, R.drawable.ad);
					mReflectionErweima = ImageUrils.createReflectionImageWithOrigin(map, 0, 0.55f);
				}
				ppc.getErweimaIcon().setImageBitmap(mReflectionErweima);
			}

		} else {
			if (convertView == null) {
				SelectionRelativeLayout sly = (SelectionRelativeLayout) mLayoutInflater.inflate(
						R.layout.horzontallistitem, parent, false);
				convertView = sly;
				// Only views of the last-item type reach this branch for the last position, so the
				// padding and rect chosen at inflation stay correct when the view is recycled.
				if (position == (getCount() - 1)) {
					convertView.setPadding(0, 0, boundOutSide.right, 0);
					convertView.setLayoutParams(paramPadRight);
					sly.setSelectionBoundsOutSide(boundOutSideRight);
				} else {
					convertView.setLayoutParams(param);
					sly.setSelectionBoundsOutSide(boundOutSide);
				}

				vh = new VideoAppCache(convertView);
				convertView.setTag(vh);
				// The measurement with no constraint gives the cell's natural size, which caps the
				// app picture's maximum width and height.
				convertView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				L.e("====convertView.width=" + convertView.getMeasuredWidth() + " height="
						+ convertView.getMeasuredHeight());
				vh.getAppIcon().setMaxHeight(convertView.getMeasuredHeight());
				vh.getAppIcon().setMaxWidth(convertView.getMeasuredWidth());
				BitmapFactory.Options options = optionsBig.getDecodingOptions();
				options.outHeight = convertView.getMeasuredHeight();
				options.outWidth = convertView.getMeasuredWidth();
				options = optionsBig.getDecodingOptions();
				options.outHeight = convertView.getMeasuredHeight();
				options.outWidth = convertView.getMeasuredWidth();

			} else {
				vh = (VideoAppCache) convertView.getTag();
			}
			App app = null;
			int totalItemNumber = getCount();
			boolean flagRecommand = false;

			// Slot mapping: with no uninstalled apps, position p shows installed[p-1]. When there
			// are more than 3 cells, positions 1 and 2 show installed[0] and installed[1],
			// position 3 shows a random uninstalled app, and position p > 3 shows installed[p-2].
			// E.g. 4 installed give cells 1, 2 → 0, 1; 3 → random; 4, 5 → 2, 3.
			if (uninstallAppList.size() == 0) {
				app = installedAppList.get(position - 1);// 正常都已安装
			} else if (totalItemNumber > 3) {// 应用3个以上,则在第3位放随机推荐应用
				if (3 > position) {
					app = installedAppList.get(position - 1);
				} else if (3 == position) {
					// The index is drawn in [0, size), and it is drawn again on every bind, so the
					// same slot may show a different app after scrolling.
					int random = (int) (Math.random() * uninstallAppList.size());
					app = uninstallAppList.get(random);
					flagRecommand = true;
				} else if (3 < position) {
					app = installedAppList.get(position - 2);
				}
			} else {// 应用不足3
				// With at most 3 cells, the last cell is the random uninstalled app. E.g. 1
				// installed plus uninstalled apps gives 3 cells: position 1 shows installed[0] and
				// position 2 shows the random pick.
				if (totalItemNumber == position + 1) {
					int random = (int) (Math.random() * uninstallAppList.size());
					app = uninstallAppList.get(random);
					flagRecommand = true;
				} else if (installedAppList.size() != 0) {// 其他全为安裝
					app = installedAppList.get(position - 1);
				}

			}

			// Each branch above assigns an app for every position below getCount, and the calls
			// that follow depend on it.
			vh.setApar(app.getaParams());

			// imageloader显示
			ImageLoader.getInstance().displayImage(app.getAppicon(), new ImageViewAware(vh.getResourceImg()),
					optionsSmall);
			// 设置appname
			vh.setAppName(app.getAppname());

			TextView sourceText = vh.getResourceText();
			String appName = app.getAppname();
			// Names longer than 3 characters are left-aligned and shorter ones are centred.
			if (appName.length() > 3) {
				sourceText.setGravity(Gravity.LEFT);
			} else {
				sourceText.setGravity(Gravity.CENTER);
			}
			sourceText.setText(appName);
			vh.setAppurl(app.getAppurl());
			TextView channelName = vh.getChannelName();
			channelName.setText(app.getTitle());
			setChineseBold(channelName);
			// Both random slots sit at position 3 or lower, so the badge shows on the random pick
			// and is hidden on every installed app.
			if (flagRecommand && position <= 3) {
				vh.getRecommendImg().setVisibility(View.VISIBLE);
			} else {
				vh.getRecommendImg().setVisibility(View.INVISIBLE);
			}
			vh.getProgramInfo().setText(app.getViewpoint());
			// imageloader 显示
			ImageViewAwareR iconAware = new ImageViewAwareR(vh.getAppIcon());
			iconAware.setViewRoot(convertView);
			String url = app.getPic();
			DisplayImageOptions displayImageOptions = optionsBig;
			if (url != null) {
				List<Bitmap> cacheList = MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance()
						.getMemoryCache());
				// Unlike the programme cell, app pictures are checked in the reflection cache
				// built in the constructor, which is where their reflected versions are stored.
				File file = DiskCacheUtils.findInCache(url, cache);
				if ((cacheList != null && cacheList.size() > 0) || (file != null && file.exists())) {
					displayImageOptions = optionsBigCache;
				}
			}
			ImageLoader.getInstance().displayImage(app.getPic(), iconAware, displayImageOptions);
			vh.setPackageName(app.getPackagename());

		}

		return convertView;
	}

}
