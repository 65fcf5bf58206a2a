/*
 * Supplies a horizontal list with cards that are built off screen and shown only as their
 * reflection. getView inflates a card layout and fills it from the current Program at position 0
 * or from an App at the others. It renders the card with viewToBitmap and puts the flipped, faded
 * lower fifth made by createReflectionImageWithOrigin into the item_grid image of a fresh
 * list_item view. Callers set the app list with setApplist and then call getStateApp, which splits
 * it into installed and uninstalled apps. getCount and getView read only those two lists, so
 * getStateApp must have run first. Pictures load asynchronously through ImageLoader, and a Redraw
 * listener rebuilds the reflection as each one arrives.
 */
package tv.huan.epg.launcher.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import it.sephiroth.android.library.widget.AbsHListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import tv.huan.epg.dao.live.impl.response.App;
import tv.huan.epg.dao.live.impl.response.Program;
import tv.huan.epg.launcher.Apps;
import tv.huan.epg.launcher.util.AppInfo;
import tv.huan.epg.launcher.util.AppStore;
import tv.huan.epg.launcher.util.DateUtil;
import tv.wan8.launcher.R;

public class TestAdapter extends BaseAdapter {

	private Context mContext;
	private List<App> applist;

	/**
	 * Programme shown on card 0; while it is null that card is rendered with its layout as
	 * inflated.
	 */
	private Program mProgram;
	private static String tag = "ViewAppAdapter";
	private DisplayImageOptions optionsSmall;
	private DisplayImageOptions optionsBig;
	private DisplayImageOptions optionsLive;
	/**
	 * Apps from applist whose package is not among those AppStore lists; only the first of them is
	 * ever shown.
	 */
	private List<App> uninstallAppList;
	/**
	 * Apps from applist whose package matches one AppStore lists, kept in applist order; the app
	 * cards draw from it.
	 */
	private List<App> installedAppList;

	public TestAdapter(Context context) {
		mContext = context;
		// One corner radius in pixels is shared by all three option sets, and all three cache in
		// memory and on disk.
		int bigRoundpx = mContext.getResources().getDimensionPixelSize(R.dimen.launcher_playing_item_big_roundpx);
		optionsBig = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.noimage)
				.showImageForEmptyUri(R.drawable.noimage).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(bigRoundpx)).build();

		// Used for the small source icon; unlike the other two sets, it sets no placeholder image.
		optionsSmall = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(bigRoundpx)).build();

		// For the live programme's cover on card 0, with its own placeholder image.
		optionsLive = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.current_playing_no_pic)
				.showImageForEmptyUri(R.drawable.current_playing_no_pic)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(bigRoundpx)).build();
	}

	public List<App> getApplist() {
		return applist;
	}

	public Program getmProgram() {
		return mProgram;
	}

	public void setmProgram(Program mProgram) {
		this.mProgram = mProgram;
	}

	/**
	 * Keeps the caller's list itself, not a copy; the installed/uninstalled split is not refreshed
	 * until getStateApp runs again.
	 */
	public void setApplist(List<App> applist) {
		if (this.applist == null) {
			this.applist = new ArrayList<App>();
		}
		this.applist = applist;
	}

	/**
	 * Rebuilds both lists on each call by matching every app's package name against the package
	 * names in AppStore.getAppInfoList(), stopping at the first match. An app with a null package
	 * name lands in neither list, and so does every app when that system list is null or empty. An
	 * app repeated in applist is added once per occurrence.
	 */
	public void getStateApp() {
		if (uninstallAppList == null) {
			uninstallAppList = new ArrayList<App>();
		} else {
			uninstallAppList.clear();
		}

		if (installedAppList == null) {
			installedAppList = new ArrayList<App>();
		} else {
			installedAppList.clear();
		}
		// Clearing comes first so that a null or empty applist still leaves two empty lists for
		// getCount.
		if (applist == null || applist.isEmpty()) {
			return;
		}

		int appsize = applist.size();
		List<AppInfo> systemAppList = AppStore.getAppInfoList();
		for (int i = 0; i < appsize; i++) {
			App app = applist.get(i);
			String appName = app.getPackagename();
			if (appName == null || systemAppList == null
					|| systemAppList.isEmpty()) {
				continue;
			}
			boolean flagAdd = false;
			int size = systemAppList.size();
			for (int j = 0; j < size; j++) {
				String apkName = systemAppList.get(j).getPackageName();
				if (appName.equals(apkName)) {
					installedAppList.add(app);
					flagAdd = true;
					break;
				}
			}
			if (!flagAdd) {
				uninstallAppList.add(app);
			}
		}

	}

	@Override
	public int getCount() {
		// One slot for the live card, one per installed app, and one more only when some app is
		// uninstalled, since only uninstallAppList.get(0) is shown; e.g. 4 installed and 2
		// uninstalled give 6.
		if (uninstallAppList != null && !uninstallAppList.isEmpty()) {
			return installedAppList.size() + 2;
		} else {
			return installedAppList.size() + 1;
		}
	}

	@Override
	public Object getItem(int position) {
		return applist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Sets fake bold on the TextView's own paint, so the change stays with that view for later
	 * draws.
	 */
	private void setChineseBold(TextView tv) {
		TextPaint tp = tv.getPaint();
		tp.setFakeBoldText(true);
	}

	/**
	 * Builds a new item on every call, ignoring convertView, and renders the card as soon as it is
	 * filled; pictures not yet loaded are drawn later by Redraw.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.e(tag, "dbg ******* the position is: " + position);
		Resources res = mContext.getResources();
		int totalItemNumber = getCount();
		LayoutInflater lf = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The list item itself; only its item_grid image is filled, and it gets the card's
		// reflection.
		View view = lf.inflate(R.layout.list_item, null);

		ViewHolder vhold = new ViewHolder();

		int width = mContext.getResources().getDimensionPixelOffset(
				R.dimen.launcher_playing_view_width);

		AbsHListView.LayoutParams param = new AbsHListView.LayoutParams(width,
				AbsHListView.LayoutParams.MATCH_PARENT);

		// Position 0 is always the live programme card, which is wider than the app cards.
		if (position == 0) {
			int width_big = mContext.getResources().getDimensionPixelOffset(
					R.dimen.launcher_playing_big_view_width);
			AbsHListView.LayoutParams param_big = new AbsHListView.LayoutParams(
					width_big, AbsHListView.LayoutParams.MATCH_PARENT);
			Apps.printMessage(tag, "dbg **** the position is 0");
			View testView = lf.inflate(R.layout.launcher_live_program_detail,
					null);
			testView.setLayoutParams(param_big);

			VideoCahe ppc = new VideoCahe(testView);
			// Redraw targets this list item's image, so a cover that arrives late refreshes this
			// item's reflection.
			Redraw redraw = new Redraw(testView, (ImageView) view.findViewById(R.id.item_grid));

			Program pgm = getmProgram();
			if (pgm != null) {
				String programNameTemp = pgm.getName();
				String channelName = res.getString(R.string.moive_channel);
				String programName;

				// The label is the channel string, a space and the programme name, or the channel
				// string alone.
				if (programNameTemp != null) {
					programName = new StringBuilder(String.valueOf(channelName)).append(" ")
							.append(programNameTemp).toString();
				} else {
					programName = channelName;
				}

				TextView launcherProgramName = ppc.getPlayingProgramName();
				setChineseBold(launcherProgramName);
				launcherProgramName.setText(programName);

				String startTimeValue = pgm.getStart_time();
				TextView startText = ppc.getStartTime();
				if (startTimeValue != null) {
					// Keeps the second space-separated token, the time part; a value with no space
					// throws ArrayIndexOutOfBoundsException here.
					startTimeValue = startTimeValue.split(" ")[1];
					startText.setText(startTimeValue);
				}

				String endTimeValue = pgm.getEnd_time();
				TextView textEnd = ppc.getEndTime();

				if (endTimeValue != null) {
					endTimeValue = endTimeValue.split(" ")[1];
					textEnd.setText(endTimeValue);
				}
				// Both values are now bare times, which DateUtil turns back into full date-times
				// before they are parsed.
				if (endTimeValue != null && startTimeValue != null) {
					Date currentDate = new Date();
					String startTime = DateUtil
							.getTodayDateTime(startTimeValue);
					String endTime = DateUtil.getTodayDateTime(endTimeValue);
					Date startDate = DateUtil.parseDateTime2(startTime);
					Date endDate = DateUtil.parseDateTime2(endTime);

					// Unspecified specs measure the bar image at its natural width, which stands
					// for the whole length of the programme.
					int w = View.MeasureSpec.makeMeasureSpec(0,
							View.MeasureSpec.UNSPECIFIED);
					int h = View.MeasureSpec.makeMeasureSpec(0,
							View.MeasureSpec.UNSPECIFIED);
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
						// Scales elapsed time over programme length onto that width: a programme
						// from 20:00 to 22:00 seen at 21:00 with a 200-pixel bar gives 100. The
						// product is a long until the cast, and outside the programme's span the
						// result falls below 0 or above the full width.
						ps.width = (int) ((currentDate.getTime() - startDate
								.getTime()) * widthProgress / (endDate
								.getTime() - startDate.getTime()));
					} else {
						// If either time did not parse to a Date, the bar collapses to zero width.
						ps.width = 0;
					}
					progressImg.setLayoutParams(ps);
				}
				// The cover goes to the card's playing icon through ImageViewAwareBackgound, with
				// Redraw as the listener.
				ImageLoader.getInstance().displayImage(pgm.getWiki_cover(),
						new ImageViewAwareBackgound(ppc.getPlayingIcon()),
						optionsLive, redraw);
			} else {
				Apps.printMessage(tag, "dbg ***** the program is null");
			}
			Bitmap map = viewToBitmap(testView);

			// Gap 0 and only the lower 20%: e.g. a card 300 pixels high gives a reflection 60
			// pixels high.
			Bitmap result = createReflectionImageWithOrigin(map, 0, 0.2f, true);

			vhold.image = (ImageView) view.findViewById(R.id.item_grid);
			vhold.image.setImageBitmap(result);
			Log.e(tag, "dbg  width *********" + vhold.image.getWidth());
			view.setTag(vhold);
		} else {
			// App cards use the narrower width from launcher_playing_view_width.
			View testView = lf.inflate(R.layout.horzontallistitem, null);
			testView.setLayoutParams(param);

			VideoAppCache vh = new VideoAppCache(testView);
			Redraw redraw = new Redraw(testView, (ImageView) view.findViewById(R.id.item_grid));
			App app = null;
			boolean flagRecommand = false;
			// With no uninstalled app, position p shows installedAppList[p-1]. With more than
			// three items, position 3 shows the first uninstalled app and later positions shift
			// back by one. For example, 7 items show installed 0 and 1 at positions 1 and 2,
			// uninstalled 0 at 3, and installed 2, 3 and 4 at 4 to 6. With three or fewer items,
			// the uninstalled app takes the last position.
			if (uninstallAppList.size() == 0) {
				app = installedAppList.get(position - 1);
			} else if (totalItemNumber > 3) {
				if (3 > position) {
					app = installedAppList.get(position - 1);
				} else if (3 == position) {
					app = uninstallAppList.get(0);
					flagRecommand = true;
				} else if (3 < position) {
					app = installedAppList.get(position - 2);
				}
			} else if (totalItemNumber == position + 1) {
				app = uninstallAppList.get(0);
				flagRecommand = true;
			} else if (installedAppList.size() != 0) {
				app = installedAppList.get(position - 1);
			}

			vh.setAppName(app.getAppname());
			TextView sourceText = vh.getResourceText();
			String appName = app.getAppname();
			// Names longer than three characters are left-aligned; shorter ones are centred.
			if (appName.length() > 3) {
				sourceText.setGravity(Gravity.LEFT);
			} else {
				sourceText.setGravity(Gravity.CENTER);
			}
			sourceText.setText(appName);

			vh.setAppurl(app.getAppurl());
			TextView tv = vh.getChannelName();
			tv.setText(app.getTitle());
			setChineseBold(tv);

			// flagRecommand is true only in the branches that pick uninstallAppList.get(0), so
			// only that card shows the recommend image.
			if (flagRecommand) {
				vh.getRecommendImg().setVisibility(View.VISIBLE);
			}
			vh.getProgramInfo().setText(app.getViewpoint());

			// Both loads share one Redraw, so each completed load rebuilds this item's reflection
			// from the whole card.
			ImageLoader.getInstance().displayImage(app.getAppicon(),
					vh.getResourceImg(), optionsSmall, redraw);
			ImageLoader.getInstance().displayImage(app.getPic(),
					vh.getAppIcon(), optionsBig, redraw);
			vh.setPackageName(app.getPackagename());
			Bitmap map = viewToBitmap(testView);

			Bitmap result = createReflectionImageWithOrigin(map, 0, 0.2f, true);
			vhold.image = (ImageView) view.findViewById(R.id.item_grid);
			vhold.image.setImageBitmap(result);
			view.setTag(vhold);
		}
		return view;

	}

	/**
	 * Returns a new bitmap holding the bottom fraction of the image flipped upside down and faded
	 * from partly opaque at its top to transparent at its bottom. When onlyReflect is false, it
	 * returns the original with that reflection drawn below it after reflectionGap pixels instead.
	 * A null image gives null, and the source bitmap is not recycled.
	 */
	public static Bitmap createReflectionImageWithOrigin(Bitmap originalImage,
			int reflectionGap, float percentage, boolean onlyReflect) {

		Bitmap tempReflectionBitmap;
		if (originalImage == null) {
			tempReflectionBitmap = null;
		} else {
			final int width = originalImage.getWidth();
			final int height = originalImage.getHeight();

			// Truncates: at 0.2, an image 101 pixels high gives 20 rows, and a result of 0 makes
			// createBitmap throw IllegalArgumentException.
			int preHeight = (int) (height * percentage);// 截取之后的新图片高度

			Matrix matrix = new Matrix();
			// The vertical flip turns the copied bottom strip upside down, like a mirror image.
			matrix.preScale(1, -1);
			Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0, height
					- preHeight, width, preHeight, matrix, false);

			Bitmap reflectionBitmp = Bitmap.createBitmap(width, preHeight,
					Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(reflectionBitmp);
			Paint defaultPaint = new Paint();
			canvas.drawRect(0, preHeight, width, preHeight, defaultPaint);

			canvas.drawBitmap(reflectionImage, 0, 0, null);

			Paint paint = new Paint();
			LinearGradient shader = new LinearGradient(0, 0, 0,
					reflectionBitmp.getHeight(), 0x70ffffff, 0x00ffffff,
					Shader.TileMode.CLAMP);

			paint.setShader(shader);
			// Set the Transfer mode to be porter duff and destination in
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			// DST_IN keeps each copied pixel only as far as the gradient's alpha there, so the
			// reflection fades out toward its bottom.
			canvas.drawRect(0, 0, width, reflectionBitmp.getHeight(), paint);

			tempReflectionBitmap = reflectionBitmp;
			// 绘制之后的倒影，和原来的图像合成新图片
			if (!onlyReflect) {
				tempReflectionBitmap = Bitmap.createBitmap(width, height
						+ preHeight, Bitmap.Config.ARGB_8888);
				Canvas canvas1 = new Canvas(tempReflectionBitmap);
				canvas1.drawBitmap(originalImage, 0, 0, null);
				canvas1.drawRect(0, height, width, height + reflectionGap,
						defaultPaint);

				canvas1.drawRect(0, height, width, height + reflectionGap, paint);

				// The reflection starts reflectionGap pixels below the bottom edge of the
				// original.
				canvas1.drawBitmap(reflectionBitmp, 0, height + reflectionGap,
						null);
			}
			// The flipped copy is only an intermediate, so it is freed once drawn.
			if (reflectionImage != null && !reflectionImage.isRecycled()) {
				reflectionImage.recycle();
			}

			// the reflection itself is the result when only the reflection is wanted
			if (reflectionBitmp != tempReflectionBitmap && reflectionBitmp != null
					&& !reflectionBitmp.isRecycled()) {
				reflectionBitmp.recycle();
			}
		}
		return tempReflectionBitmap;
	}

	/**
	 * Stored as the list item's tag, holding the image that shows the reflection.
	 */
	private static class ViewHolder {

		private ImageView image;

	}

	/**
	 * A picture that is not in the memory cache arrives after the card was drawn: the card is then
	 * drawn again and its reflection replaces the one shown.
	 */
	private static class Redraw extends SimpleImageLoadingListener {
		/**
		 * Off-screen card that is rendered again once a picture arrives.
		 */
		private final View card;
		/**
		 * The list item's image that receives the new reflection.
		 */
		private final ImageView image;

		Redraw(View card, ImageView image) {
			this.card = card;
			this.image = image;
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// The card has no window, so its pictures' changes do not mark its drawing cache stale.
			card.invalidate();
			image.setImageBitmap(createReflectionImageWithOrigin(viewToBitmap(card), 0, 0.2f, true));
		}
	}

	/**
	 * Lays the view out at its layout width and natural height, then returns its own drawing
	 * cache, not a copy, or null if any step throws.
	 */
	public static Bitmap viewToBitmap(View view) {
		Bitmap bit = null;
		try {
			// Needs layout params with a width: without them a NullPointerException is thrown,
			// caught below, and null is returned.
			view.measure(View.MeasureSpec.makeMeasureSpec(view.getLayoutParams().width, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
			// getDrawingCache returns null unless drawing caching is enabled on the view.
			view.setDrawingCacheEnabled(true);
			view.buildDrawingCache();
			bit = view.getDrawingCache();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bit;
	}

}
