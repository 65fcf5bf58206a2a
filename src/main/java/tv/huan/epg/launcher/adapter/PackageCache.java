/*
 * Holds the views of one package-list row and looks each one up lazily. A getter calls
 * findViewById on the row's root view the first time it runs and returns the cached reference
 * afterwards. A setter replaces the cached view, and the matching getter then returns that view
 * without searching. One instance is kept as the row's tag, so a recycled row skips repeated
 * lookups.
 */
package tv.huan.epg.launcher.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import tv.wan8.launcher.R;

public class PackageCache {
	private ImageView mPackageIcon;
	private TextView mPackageName;
	private TextView mCacheSpace;
	private TextView mInstallSpace;
	private Button mCleanCache;
	private Button mUninstallPackage;
	private View baseView;
	private View view;
	public PackageCache(View mainView) {
		baseView = mainView;
	}
	public ImageView getPackageIcon() {
		// If the layout lacks this id, findViewById returns null, the field stays null and the
		// lookup is repeated on every call.
		if (mPackageIcon == null) {
			mPackageIcon = (ImageView) baseView.findViewById(R.id.package_icon);
		}
		return mPackageIcon;
	}
	public void setPackageIcon(ImageView mPackageIcon) {
		this.mPackageIcon = mPackageIcon;
	}
	public TextView getPackageName() {
		if (mPackageName == null) {
			mPackageName = (TextView) baseView.findViewById(R.id.package_name);
		}
		return mPackageName;
	}
	public void setPackageName(TextView mPackageName) {
		this.mPackageName = mPackageName;
	}
	public TextView getCacheSpace() {
		if (mCacheSpace == null) {
			mCacheSpace = (TextView) baseView.findViewById(R.id.cache_space);
		}
		return mCacheSpace;
	}
	public void setCacheSpace(TextView mCacheSpace) {
		this.mCacheSpace = mCacheSpace;
	}
	public TextView getInstallSpace() {
		if (mInstallSpace == null) {
			mInstallSpace = (TextView) baseView
					.findViewById(R.id.install_space);
		}
		return mInstallSpace;
	}
	public void setInstallSpace(TextView mInstallSpace) {
		this.mInstallSpace = mInstallSpace;
	}
	public Button getCleanCache() {
		if (mCleanCache == null) {
			mCleanCache = (Button) baseView.findViewById(R.id.clean_cache);
		}
		return mCleanCache;
	}
	public void setCleanCache(Button mCleanCache) {
		this.mCleanCache = mCleanCache;
	}
	public Button getUninstallPackage() {
		if (mUninstallPackage == null) {
			mUninstallPackage = (Button) baseView
					.findViewById(R.id.uninstall_package);
		}
		return mUninstallPackage;
	}
	public void setUninstallPackage(Button mUninstallPackage) {
		this.mUninstallPackage = mUninstallPackage;
	}
	
}
