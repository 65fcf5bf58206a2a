/*
 * Wraps one custom-view Toast per instance, using the app typeface and shown long and centered.
 * The setText methods change the message and show the toast at once. setBackground only changes
 * the background of the layout, which stays in place for later shows.
 */
package tv.huan.epg.launcher.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import tv.huan.epg.launcher.Apps;
import tv.wan8.launcher.R;

public class ShowToast {
	
	Toast pdToast = null;
	
	LinearLayout toastLayout = null;
	
	TextView toastTxt = null;
	
	/**
	 * 构造方法
	 * @param context 上下文对象
	 */
	public ShowToast(Context context){
		
		// The fields are null in every new instance, so this branch runs on each construction.
		if (toastLayout == null) {
			toastLayout = (LinearLayout)Apps.getLayoutInflater().inflate(R.layout.toast, null);
			toastTxt = (TextView)toastLayout.findViewById(R.id.toast_tx);
			toastTxt.setTypeface(Apps.getAppTypeface());
		}

		if (pdToast == null) {
			pdToast = new Toast(context);
		}

		// The centered toast is shifted vertically by the pixel size of this dimension resource.
		int y_offset = Apps.getContext().getResources().getDimensionPixelOffset(R.dimen.launcher_toast_height);
		pdToast.setGravity(Gravity.CENTER, 0 , y_offset);
		pdToast.setView(toastLayout);
		pdToast.setDuration(Toast.LENGTH_LONG);
	}
	
	/**
	 * 显示提示信息
	 * @param mess 提示信息
	 */
	public void setText(String mess){
		
		toastTxt.setText(mess);
		// 显示toast
		pdToast.show();
	}
	
	/**
	 * 设置提示信和背景图片
	 * @param mess 提示信息
	 * @param resid 与背景图片信息
	 */
	public void setText(String mess, int resid){
		
		toastTxt.setText(mess);
		// The background stays on the layout for later setText(mess) calls.
		toastLayout.setBackgroundResource(resid);
		// 显示toast
		pdToast.show();
	}
	
	/**
	 * 设置背景图片
	 * @param resid 与背景图片资源ID
	 */
	public void setBackground(int resid){
		
		toastLayout.setBackgroundResource(resid);
	}
}
