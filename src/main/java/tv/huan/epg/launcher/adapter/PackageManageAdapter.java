/*
 * List adapter for an app-management screen, where each row shows a package's icon, label, cache
 * size and install size, with buttons to clear the cache and to uninstall. Row 0 uses its own
 * layout and the other rows share a second one. Both buttons carry the row's app name and package
 * name as their tag. Clicking clean-cache broadcasts a request. Clicking uninstall stores the
 * names in fields and opens a confirm dialog whose confirm button starts the system uninstall
 * screen. Flags track a one-shot focus request and the last D-pad direction pressed on the
 * uninstall button.
 */
package tv.huan.epg.launcher.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;


import java.util.List;

import tv.huan.epg.launcher.Apps;
import tv.huan.epg.launcher.util.PackageInformaion;
import tv.huan.epg.launcher.util.SysApplication;
import tv.wan8.launcher.R;

public class PackageManageAdapter extends BaseAdapter implements View.OnClickListener,View.OnKeyListener {
	/**
	 * This field is static, so every instance uses the context from the most recently constructed
	 * adapter.
	 */
	private static Context mContext;
	private static String TAG = "PackageManageAdapter";
	private List<PackageInformaion> mlistAppInfo = null;
	private LayoutInflater mLayoutInflater;
	private AlertDialog uninstallDialog;
	private TextView uninstall_sure;
	private TextView cancelBtn;
	/**
	 * Filled on each button click from the button's tag, then read by the dialog text and by the
	 * confirm handler.
	 */
	private String will_uninstall_pkgName;
	private String will_uninstall_appName;
	/**
	 * True from showUninstallDialog until the dialog is dismissed or one of its buttons is
	 * clicked.
	 */
	private boolean isShowing;
	PackageManager pm;
	/**
	 * 标示当前需要获焦的是卸载按钮
	 */
	private boolean shouldGetFocus;
	private boolean isLeft;
	private boolean isRight;
	public static String CLEANCACHE = "cleancache";
	public static String PACKAGENAME = "packagename";
	
	public PackageManageAdapter(Context context, List<PackageInformaion> apps,PackageManager pmg) {
		mContext = context;
		mlistAppInfo = apps;
		pm = pmg;
		mLayoutInflater = (LayoutInflater) mContext.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		
	}

	@Override
	public int getCount() {
		return mlistAppInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	@Override
	public int getItemViewType(int position) {
		// Row 0 is type 0 and every other row is type 1. The list then only recycles a view into a
		// row with the same layout, so the tag cast below stays valid.
		return position == 0 ? 0 : 1;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PackageCache mPackageCache = null;
		if(position == 0){
			if(convertView == null){
				convertView = mLayoutInflater.inflate(R.layout.package_list_first_item, parent, false);
				mPackageCache = new PackageCache(convertView);
				convertView.setTag(mPackageCache);
			}else{
				mPackageCache = (PackageCache) convertView.getTag();
			}
		}else{
			if(convertView == null){
				convertView = mLayoutInflater.inflate(R.layout.package_list_item, parent, false);
				mPackageCache = new PackageCache(convertView);
				convertView.setTag(mPackageCache);
			}else{
				mPackageCache = (PackageCache) convertView.getTag();
			}
		}
		if (mlistAppInfo != null) {
			PackageInformaion info = mlistAppInfo.get(position);
			if (info != null) {
				Drawable icon = info.getAppIcon();
				if(icon!= null){
					mPackageCache.getPackageIcon().setImageDrawable(info.getAppIcon());
				}
				String app_name = info.getAppLabel();
				mPackageCache.getPackageName().setText(app_name);
				String packageName = info.getPkgName();
				// The map entry holds two sizes: index 0 is shown as cache space and index 1 as
				// install space. When no entry exists, neither text is set here.
				long[] pkgSize = SysApplication.getInstance().getPkgSizeMap().get(packageName);
				// Order matters here, because onClick reads index 0 as the app name and index 1 as
				// the package name.
				String[] pkgInfoList = new String[]{app_name,packageName};
				if (pkgSize != null) {
					mPackageCache.getCacheSpace().setText(
							"缓存空间： " + formateFileSize(pkgSize[0]));
					mPackageCache.getInstallSpace().setText(
							"安装空间： " + formateFileSize(pkgSize[1]));
				}
				final Button mCleanBt = mPackageCache.getCleanCache();
				final Button mUninstallBt = mPackageCache.getUninstallPackage();
				// A one-shot request: the first row bound after setShouldGetFocus(true) moves
				// focus to its uninstall button and clears the flag, so later rows leave focus
				// alone.
				if(isShouldGetFocus()){
					Apps.printMessage(TAG, "the uninstall bt will get focus");
					mUninstallBt.requestFocus();
					mCleanBt.clearFocus();
					setShouldGetFocus(false);
				}
				mCleanBt.setTag(pkgInfoList);
				mUninstallBt.setTag(pkgInfoList);
				mCleanBt.setOnClickListener(this);
				mUninstallBt.setOnClickListener(this);
				mUninstallBt.setOnKeyListener(this);
			}
		}

		return convertView;
	}
	public boolean isRight() {
		return isRight;
	}

	public void setRight(boolean isRight) {
		this.isRight = isRight;
	}

	public boolean isLeft() {
		return isLeft;
	}

	public void setLeft(boolean isLeft) {
		this.isLeft = isLeft;
	}
	public boolean isShouldGetFocus() {
		return shouldGetFocus;
	}

	public void setShouldGetFocus(boolean shouldGetFocus) {
		this.shouldGetFocus = shouldGetFocus;
	}

	private String formateFileSize(long size) {
		// Turns a byte count into a short, readable size string with the platform formatter and
		// the static context.
		return Formatter.formatFileSize(mContext, size);
	}
	
	@Override
	public void onClick(View v) {
		String[] pkgInfo =(String[]) v.getTag();
		MobclickAgent.onEvent(Apps.getContext(), "nopra");
		will_uninstall_appName = pkgInfo[0];
		will_uninstall_pkgName = pkgInfo[1];
		switch(v.getId()){
		case R.id.clean_cache:
			Apps.printMessage(TAG, "in the clean cache "+will_uninstall_pkgName+" will send cast");
			Intent intent=new Intent();
			intent.putExtra(PACKAGENAME, will_uninstall_pkgName);
			// Any receiver registered for the action "cleancache" gets the package name in the
			// "packagename" extra; the cache itself is not cleared here.
			intent.setAction(CLEANCACHE);
			Apps.getContext().sendBroadcast(intent);
			break;
		case R.id.uninstall_package:
			// This listener does nothing. isShowing is reset by the listener that showUninstallDialog
			// installs itself.
			showUninstallDialog(mContext, new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {					
				}
			});
			break;
		}
	}
	
	/**
	 * @param pkgName 进行卸载的包名
	 */
	public void uninstallPackage(String pkgName) {
        if (pkgName != null) {
            Uri uri = Uri.parse( "package:" + pkgName);
            Intent intent = new Intent(Intent.ACTION_DELETE, uri);
            // The flag lets the system uninstall screen start from a context that is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Apps.getContext().startActivity(intent);
        }
    }
	

	public void showUninstallDialog(Context context, DialogInterface.OnDismissListener dismissListener) {
		uninstallDialog = new AlertDialog.Builder(context).create();
		uninstallDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				isShowing = false;
				if (dismissListener != null) {
					dismissListener.onDismiss(dialog);
				}
		 }
	   });
		
	  // The dialog is shown before its content is set, and the custom layout then replaces the
	  // default alert content of the window that now exists.
	  uninstallDialog.show();
	  isShowing = true;
      Window window = uninstallDialog.getWindow();
      window.setContentView(R.layout.uninstall_package_dialog);
	  TextView tv1 = (TextView) window.findViewById(R.id.uninstall_package_prompt);
	  String prompt_1 = mContext.getResources().getString(R.string.launcher_uninstall_prompt_1);
	  String prompt_2 = mContext.getResources().getString(R.string.launcher_uninstall_prompt_2);
	  // The app name is inserted in bold and in colour between the two prompt strings, and
	  // Html.fromHtml turns this markup into styled text.
	  String newMessageInfo = prompt_1+" "+"<font color=\"#B2EC0C\"><b>"+will_uninstall_appName+"</b></font>"+" "+prompt_2;
	  tv1.setText(Html.fromHtml(newMessageInfo));
	  UpdateOnClickListener listener = new UpdateOnClickListener();
	  uninstall_sure = (TextView)window.findViewById(R.id.uninstall_sure);
	  uninstall_sure.setOnClickListener(listener);
	  cancelBtn = (TextView)window.findViewById(R.id.uninstall_cancel);
	  cancelBtn.setOnClickListener(listener);
    }
    
	
	public boolean isShowing() {
		return isShowing;
	}
	
	/**
	 * 主动关闭卸载对话框
	 */
	public void closeDialog(){
		// This needs an earlier showUninstallDialog call, because uninstallDialog is null until then.
		uninstallDialog.dismiss();
	}
	
	private class UpdateOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Only the confirm view starts the uninstall, while the cancel view just closes the
			// dialog.
			if(id == uninstall_sure.getId()){
				uninstallPackage(will_uninstall_pkgName);
			}
			isShowing = false;
			uninstallDialog.dismiss();
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only key-down events update the flags, and any key other than left or right clears both.
		// Returning false lets the normal focus movement and click handling still run.
		if(event.getAction() == KeyEvent.ACTION_DOWN){
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				setLeft(true);
				setRight(false);
			}else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
				setRight(true);
				setLeft(false);
			}else{
				setLeft(false);
				setRight(false);
			}
		}
		return false;
	}
}
