/*
 * Adapter that feeds a grid one tile per AppInfo, showing the app's icon and name. A caller must
 * hand it a list through setAppList before the grid asks for its count. getView inflates a
 * fixed-size tile only when no recycled view is passed in. It keeps that tile's child views in a
 * ViewHolder stored as the view's tag, so later calls only rebind the data.
 */
package tv.huan.epg.launcher.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Vector;

import tv.huan.epg.launcher.util.AppInfo;
import tv.wan8.launcher.R;

public class AllSystemAppGridView extends BaseAdapter {

	private Context mContext;
	private List<AppInfo> appList; 
	
	public AllSystemAppGridView(Context context) {
		this.mContext = context;
	}

	public List<AppInfo> getAppList() {
		return appList;
	}

	public void setAppList(List<AppInfo> appList) {
		// A null list is replaced by an empty Vector, so getCount then returns 0 instead of
		// failing.
		this.appList = appList== null ? new  Vector<AppInfo>():appList;
	}

	@Override
	public int getCount() {
		return appList.size();
	}

	@Override
	public Object getItem(int position) {
		return appList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder = null;
		Resources mResources = mContext.getResources();
		// The column width and tile height are read on every call but used only when a new tile is
		// inflated.
		int width = mResources.getDimensionPixelOffset(R.dimen.launcher_systemapp_grid_column_width);
		int height = mResources.getDimensionPixelOffset(R.dimen.launcher_system_app_height);
		if (v == null) {
			holder = new ViewHolder();
			LayoutInflater lf = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(width, height);
			// The tile is inflated with no parent, so the layout's root params are dropped and the
			// explicit width and height params are set just after.
			v = lf.inflate(R.layout.slide_gridview_item,null);
			v.setLayoutParams(param);
			holder.mImageView = (ImageView) v.findViewById(R.id.ItemImage);
			holder.mTextView = (TextView)v.findViewById(R.id.itemtext);
			v.setTag(holder);
		}else{
			holder = (ViewHolder)v.getTag();
		}
		if(appList!=null && position < appList.size()){
			AppInfo info = appList.get(position);
			// 设置显示项
			holder.mImageView.setImageDrawable(info.getAppIcon());
			String appName = info.getAppName();
			Paint mPaint = holder.mTextView.getPaint();
			// A name whose measured width in the text view's paint exceeds 120 pixels is
			// left-aligned, and a shorter one is centred; a 90-pixel name, for example, is
			// centred.
			if (mPaint.measureText(appName) > 120) {
				holder.mTextView.setGravity(Gravity.LEFT);
			} else {
				holder.mTextView.setGravity(Gravity.CENTER);
			}
			holder.mTextView.setText(info.getAppName());
			holder.packageName = info.getPackageName();
		}
		return v;
	}

	public class ViewHolder {
		public ImageView mImageView;// 图片
		public TextView mTextView;
		public String packageName;
	}
	
}
