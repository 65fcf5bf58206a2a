/*
 * Runs a bottom launcher panel that holds a grid of app entries and slides between a short folded
 * height and a tall unfolded height. The constructor inflates the grid and makes this panel its
 * click, key and selection listener. It then starts a background task that rebuilds the shared app
 * list, putting three fixed entries first and installed non-system apps after them, and refreshes
 * the adapter when done. Clicks toggle the fold, open settings or the package screen, or launch an
 * app and log an analytics event. Arrow keys at row edges also toggle the fold, and the animation
 * listener swaps the background and the first entry's look before storing the new state.
 */
package tv.huan.epg.launcher;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import tv.huan.epg.launcher.adapter.AllSystemAppGridView;
import tv.huan.epg.launcher.util.AppInfo;
import tv.huan.epg.launcher.util.DateUtil;
import tv.huan.epg.launcher.util.SysApplication;
import tv.wan8.launcher.R;

public class Panel extends LinearLayout implements AdapterView.OnItemClickListener, View.OnKeyListener,
		AdapterView.OnItemSelectedListener {
	private static String tag = "panel";
	private static final String demoPackageName = "tv.wan8.weisp";// demo
	private static final String launcherPackageName = "tv.wan8.launcher";// runing
																			// launcher

	private boolean needAdd = false;

	private int mSelectionPosition = 0;
	private int clickedPosition = 0;

	/**
	 * The folding state marks an animation in progress; init is only the starting value of a
	 * target before startFoldChange picks one.
	 */
	enum FoldStatus {
		init, fold, unFold, folding
	};

	/**
	 * Starts folded; startFoldChange sets it to folding, and only the animation listener sets the
	 * final fold or unFold value.
	 */
	FoldStatus foldState = FoldStatus.fold;

	/**
	 * Columns per grid row, used to find row starts and row ends from a flat position; the grid
	 * can report AUTO_FIT or 0 before layout, so the value is read again later.
	 */
	int maxLineItem = 0;

	/**
	 * The panel's top margin is screenHeight minus foldHeight when folded and screenHeight minus
	 * unfoldHeight when unfolded.
	 */
	int screenHeight;
	int unfoldHeight;
	int foldHeight;

	private Context mContext;
	private Resources res;
	GetPackageInfo getPackageInfo = null;

	private GridView gv;
	private AllSystemAppGridView adapter;
	private List<AppInfo> appList;
	
	/**
	 * Grid backgrounds are decoded lazily when a fold animation ends; the one not shown is
	 * recycled and set to null, so it is decoded again on the next switch.
	 */
	private Bitmap bitmapAll;
	private Bitmap bitmapApp;
	
	public Panel(Context context, int screenHeight, int unfoldHeight,
			int foldheight) {
		super(context);
		this.mContext = context;
		res = mContext.getResources();

		this.screenHeight = screenHeight;
		this.unfoldHeight = unfoldHeight;
		this.foldHeight = foldheight;

		
		// The grid is inflated with no parent, so it gets its MATCH_PARENT params when it is added
		// below.
		gv = (GridView) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.system_app_gridview, null);
		
		maxLineItem = gv.getNumColumns();

		gv.setOnItemClickListener(this);
		gv.setOnKeyListener(this);
		gv.setOnItemSelectedListener(this);

		adapter = new AllSystemAppGridView(context);
		// The adapter gets this same Vector, so edits made by the background task show in the grid
		// after notifyDataSetChanged.
		appList = new Vector<AppInfo>();
		adapter.setAppList(appList);
		gv.setAdapter(adapter);
		
		gv.setBackgroundResource(R.drawable.app);
		
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		addView(gv, params);

		startTask();
	}

	public boolean isNeedAdd() {
		return needAdd;
	}

	public void setNeedAdd(boolean needAdd) {
		this.needAdd = needAdd;
	}

	/**
	 * Cancels a load still running before starting a new one; the synchronized block in
	 * doInBackground stops two runs from editing the list at the same time.
	 */
	public void startTask() {
		if (getPackageInfo != null) {
			getPackageInfo.cancel(true);
		}
		getPackageInfo = new GetPackageInfo();
		getPackageInfo.execute();
	}

	public AllSystemAppGridView getAdapter() {
		return adapter;
	}

	public void setAdapter(AllSystemAppGridView adapter) {
		this.adapter = adapter;
	}

	public List<AppInfo> getAppList() {
		return appList;
	}

	public void setAppList(List<AppInfo> appList) {
		this.appList = appList;
	}

	public int getClickedPosition() {
		return clickedPosition;
	}

	public void setClickedPosition(int clickedPosition) {
		this.clickedPosition = clickedPosition;
	}

	/**
	 * Loads the fixed entries and the installed non-system apps in the background.
	 */
	public class GetPackageInfo extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// The list is locked while it is cleared and rebuilt, because the adapter holds the
			// same instance.
			synchronized (appList) {
				PackageManager pm = mContext.getPackageManager();
				List<PackageInfo> packages = pm.getInstalledPackages(0);

				if (!appList.isEmpty()) {
					appList.clear();
				}
				// package manager entry, ends up third
				AppInfo packageManagerInfo = new AppInfo();
				packageManagerInfo.setAppIcon(res
						.getDrawable(R.drawable.packagemanager));
				packageManagerInfo.setAppName(res.getString(R.string.app_package));
				packageManagerInfo.setPackageName("com.com.com");
				appList.add(0, packageManagerInfo);

				// system setting entry, ends up second
				AppInfo settingInfo = new AppInfo();
				settingInfo.setAppIcon(res.getDrawable(R.drawable.icon_setting));
				settingInfo.setAppName(res.getString(R.string.app_setting));
				settingInfo.setPackageName("com.com.com");
				appList.add(0, settingInfo);

				// "all apps" entry, first
				AppInfo allSystemInfo = new AppInfo();
				allSystemInfo.setAppIcon(res
						.getDrawable(R.drawable.icon_all));
				allSystemInfo.setAppName(res.getString(R.string.all_app));
				allSystemInfo.setPackageName("com.com");
				appList.add(0, allSystemInfo);

				for (int i = 0; i < packages.size(); i++) {
					PackageInfo packageInfo = packages.get(i);

					// The label is loaded first; the demo package and this launcher's own package
					// are then skipped.
					if (!isSystemApp(packageInfo)) {
						AppInfo tmpInfo2 = new AppInfo();
						tmpInfo2.appName = packageInfo.applicationInfo
								.loadLabel(mContext.getPackageManager())
								.toString();
						String packageName = packageInfo.packageName;
						if (packageName.equals(demoPackageName)
								|| packageName.equals(launcherPackageName)) {
							continue;
						}
						tmpInfo2.packageName = packageName;
						tmpInfo2.versionName = packageInfo.versionName;
						tmpInfo2.versionCode = packageInfo.versionCode;
						tmpInfo2.appIcon = packageInfo.applicationInfo
								.loadIcon(mContext.getPackageManager());

						// The launch component is the first activity that answers ACTION_MAIN
						// within the package. If there is none, only a log line is written and the
						// entry keeps no intent, but it is still added.
						Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
						mainIntent.setPackage(packageInfo.packageName);

						List<ResolveInfo> resolveInfoList = pm
								.queryIntentActivities(mainIntent, 0);
						if (resolveInfoList.size() < 1) {
							Apps.printMessage(tag, "&&&&& xiao yu 1"
									+ packageInfo.packageName);
						} else {
							ResolveInfo resolveInfo = resolveInfoList
									.iterator().next();
							String activityName = resolveInfo.activityInfo.name;

							Intent launchIntent = new Intent();
							ComponentName cn = new ComponentName(
									packageName, activityName);
							launchIntent.setComponent(cn);
							tmpInfo2.setIntent(launchIntent);
						}

						appList.add(tmpInfo2);
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// A value of 0 or AUTO_FIT means the column count was not yet known in the constructor, so
			// it is read again once loading finishes.
			if (maxLineItem == 0 || maxLineItem == GridView.AUTO_FIT) {
				maxLineItem = gv.getNumColumns();
			}
			// Runs on the UI thread after the list is rebuilt, so the grid redraws from the
			// refilled list.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Apps.printMessage(tag, " in gridview on item click " + position);
		setClickedPosition(position);
		appInfo.clear();

		Date d = new Date();

		String simpleDate = DateUtil.formatDateTime(d);

		// Positions 0 to 2 are the fixed entries that GetPackageInfo inserts first; each action
		// that starts something logs an analytics event with the formatted click time.
		if (position == 0) {
			startFoldChange();
		} else if (1 == position) {
			
			appInfo.put("setup", "setup");
			appInfo.put("app_start_time", simpleDate);
			MobclickAgent.onEvent(mContext, "setup", appInfo);
			
			try{
				Intent intent = new Intent("android.settings.SETTINGS");
				mContext.startActivity(intent);
			}catch(ActivityNotFoundException e){
				Toast.makeText(Apps.getContext(), getResources().getString(R.string.setup_start_failure), Toast.LENGTH_LONG).show();
			}
			
		} else if (2 == position) {
			
			appInfo.put("pkgManager", "pkgManager");
			appInfo.put("app_start_time", simpleDate);
			MobclickAgent.onEvent(mContext, "pkgManager", appInfo);
			
			// The query thread is started before PackageSetup is opened.
			SysApplication.getInstance().startQueryThread();
			Intent tmpIntent = new Intent(mContext, PackageSetup.class);

			mContext.startActivity(tmpIntent);

		}else if (position > 2) {
			AppInfo clickInfo = appList.get(position);
			String packageName = clickInfo.getPackageName();
			
			
			// The package manager's launch intent is tried first; if it is null, the intent stored
			// during loading is used, and nothing starts if that is also null.
			Intent launchIntent = mContext.getPackageManager()
					.getLaunchIntentForPackage(packageName);
			if(launchIntent==null){
				launchIntent=clickInfo.getIntent();
				if (launchIntent != null) {
					mContext.startActivity(launchIntent);
				}
			}else{
				try{
					mContext.startActivity(launchIntent);
				}catch(Exception e){
					Toast.makeText(Apps.getContext(), getResources().getString(R.string.setup_start_failure), Toast.LENGTH_LONG).show();
					return;
				}
			}
			
			
			// Reached after either launch path, except when starting the launch intent throws:
			// that shows a toast and returns without logging an event.
			appInfo.put("app_name", clickInfo.getAppName());
			appInfo.put("app_package_name",packageName);
			appInfo.put("app_start_time", simpleDate);
			
			MobclickAgent.onEvent(mContext, "other_app", appInfo);
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		Apps.printMessage(tag, "in onNothingSelected");
	}

	public GridView getGridView() {
		return gv;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		// The key listener gets no position, so onKey reads this stored selection to work out rows
		// and columns.
		mSelectionPosition = position;
	}
	
	/**
	 * The same map is reused for every click event; each click empties it first.
	 */
	Map<String,String> appInfo = new HashMap<String,String>();
	

	public FoldStatus getFoldStatus() {
		return foldState;
	}

	/**
	 * Toggles between fold and unFold and does nothing while folding. The margin moves to the
	 * final place at once, and TranslateAnimation takes fromX, toX, fromY, toY, so passing toy
	 * then fromy draws the panel at its old place and slides it to offset 0. Example: screenHeight
	 * 720, unfoldHeight 400, foldHeight 150; unfolding sets the top margin to 320 and starts the
	 * drawing 250 lower, at 570, then slides up.
	 */
	void startFoldChange() {
		FoldStatus foldstatusTo = FoldStatus.init;
		int fromx = 0;
		int tox = 0;
		int fromy = 0;
		int toy = 0;

		if (foldState == FoldStatus.fold) {
			foldstatusTo = FoldStatus.unFold;
			fromy = 0;
			toy = unfoldHeight - foldHeight;
		} else if (foldState == FoldStatus.unFold) {
			foldstatusTo = FoldStatus.fold;
			toy = -(unfoldHeight - foldHeight);
		} else {
			return;
		}

		// While folding, further toggles return early and onKey consumes key-down events until the
		// animation ends.
		foldState = FoldStatus.folding;

		TranslateAnimation ta = new TranslateAnimation(fromx, tox, toy, fromy);
		ta.setDuration(300);
		// The listener carries the target state, because foldState now holds folding.
		FoldAnimationListener foldListener = new FoldAnimationListener();
		foldListener.setFoldStatus(foldstatusTo);
		ta.setAnimationListener(foldListener);

		FrameLayout.LayoutParams param;
		if (foldstatusTo == FoldStatus.fold) {
			param = (FrameLayout.LayoutParams) this.getLayoutParams();
			param.setMargins(0, screenHeight - foldHeight, 0, 0); // movetoy

			this.setLayoutParams(param);
		} else {
			param = (FrameLayout.LayoutParams) this.getLayoutParams();
			param.setMargins(0, screenHeight - unfoldHeight, 0, 0); // marginy

			this.setLayoutParams(param);
		}

		this.startAnimation(ta);

	}

	class FoldAnimationListener implements Animation.AnimationListener {
		FoldStatus toFoldStatus = FoldStatus.init;

		public void setFoldStatus(FoldStatus to) {
			toFoldStatus = to;
		}

		@Override
		public void onAnimationEnd(Animation arg0) {
			if(bitmapAll == null){
				bitmapAll = BitmapFactory.decodeResource(getResources(), R.drawable.app_all);
			}
			if(bitmapApp == null){
				bitmapApp = BitmapFactory.decodeResource(getResources(), R.drawable.app);
			}
			
			// The first child's view holder is changed directly, so the new icon and text show
			// without waiting for the adapter to rebind.
			AllSystemAppGridView.ViewHolder vh = (AllSystemAppGridView.ViewHolder) gv.getChildAt(0).getTag();
			// Folded shows the "all apps" icon and text over the bitmapApp background and frees
			// bitmapAll; unfolded shows the back icon over bitmapAll and frees bitmapApp.
			if (toFoldStatus == FoldStatus.fold){
				vh.mImageView.setImageResource(R.drawable.icon_all);
				vh.mTextView.setText(R.string.all_app);
				boolean retry  = false;
				do {
					try {
						BitmapDrawable mBackGround = new BitmapDrawable(getResources(),bitmapApp);
						gv.setBackgroundDrawable(mBackGround);
						retry = false;
						if(bitmapAll != null){
							bitmapAll.recycle();
							bitmapAll = null;
						}
                    } catch (java.lang.OutOfMemoryError ex) {
                    	bitmapAll.recycle();
                    	retry = true;
                    }
                } while (retry);
				
				// Entry 0 in the list is updated too, so views the grid rebinds later show the
				// same icon and text.
				Drawable d = getResources().getDrawable(R.drawable.icon_all);
				adapter.getAppList().get(0).setAppIcon(d);
				String appstr = getResources().getString(R.string.all_app);
				adapter.getAppList().get(0).setAppName(appstr);
			} else {
				vh.mImageView.setImageResource(R.drawable.icon_back);
				vh.mTextView.setText(R.string.return_all);
				boolean retry  = false;
				do {
					try {
						BitmapDrawable mBackGround = new BitmapDrawable(getResources(),bitmapAll);
						gv.setBackgroundDrawable(mBackGround);
						retry = false;
						if(bitmapApp != null){
							bitmapApp.recycle();
							bitmapApp = null;
						}
                    } catch (java.lang.OutOfMemoryError ex) {
                    	bitmapApp.recycle();
                    	retry = true;
                    }
                } while (retry);
				Drawable d = getResources().getDrawable(R.drawable.icon_back);
				adapter.getAppList().get(0).setAppIcon(d);
				String appstr = getResources().getString(R.string.return_all);
				adapter.getAppList().get(0).setAppName(appstr);
				
			}
			
			// This is the only place foldState leaves folding.
			foldState = toFoldStatus;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}

	public void panelFocus() {
		gv.requestFocus();
	}

	@Override
	public void clearFocus() {
		super.clearFocus();

		if (gv != null) {
			gv.clearFocus();
		}
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

		boolean isConsumeEvent = true;
		// Only key-down events are handled; during an animation they are consumed so the selection
		// cannot move.
		if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
			if (foldState == FoldStatus.folding) {
				return isConsumeEvent;
			}
			// Loading can finish before the grid's first layout, when the count is still unknown.
			if (maxLineItem <= 0) {
				maxLineItem = gv.getNumColumns();
			}

			switch (keyCode) {
			// DOWN from the first row while folded unfolds. Returning false lets the grid still
			// move the selection. With 5 columns, positions 0 to 4 qualify.
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if (foldState == FoldStatus.fold
						&& mSelectionPosition < maxLineItem) {
					startFoldChange();
					return false;
				}

				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				// 向上
				if (foldState == FoldStatus.unFold
						&& mSelectionPosition < maxLineItem * 2) {
					startFoldChange();
					return false;
				}

				break;

			case KeyEvent.KEYCODE_DPAD_LEFT:
				// LEFT on the first item is consumed. At a row start the selection moves to the
				// end of the previous row, and from the start of the second row the fold also
				// toggles. With 5 columns, LEFT at 5 selects 4 and toggles.
				if (mSelectionPosition == 0) {
					return isConsumeEvent;
				}
				if (mSelectionPosition % maxLineItem == 0) {
					gv.setSelection(mSelectionPosition - 1);
					if (mSelectionPosition == maxLineItem) {
						startFoldChange();
					}
					return isConsumeEvent;
				}

				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:

				// RIGHT on the last item is consumed. At a row end the selection jumps to the next
				// row's first item and the panel unfolds if folded. With 5 columns, RIGHT at 4
				// selects 5.
				if (mSelectionPosition == gv.getAdapter().getCount() - 1) {
					return isConsumeEvent;
				}

				if ((mSelectionPosition + 1) % maxLineItem == 0) {
					gv.setSelection(mSelectionPosition + 1);
					if (foldState == FoldStatus.fold) {
						startFoldChange();
					}

					return isConsumeEvent;
				}

				break;
			default:
				break;
			}
		}

		// Key-up events and keys not handled above go on to the grid.
		return false;
	}

	
	/**
	 * An app counts as a system app when it has the system flag, except for three listed packages,
	 * which are treated as user apps so they appear in the grid.
	 */
	public boolean isSystemApp(PackageInfo pInfo) {
		return ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
				&& !pInfo.packageName.equals("com.duokan.duokantv")
				&& !pInfo.packageName.equals("com.xiaomi.tv.desktop")
				&& !pInfo.packageName.equals("com.qiyi.video");
	}
}
