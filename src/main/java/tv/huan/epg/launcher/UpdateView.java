/*
 * Shows an app-update dialog that compares the installed version with the version in an update
 * response, and starts the update library's download when the download button is pressed.
 * showUpdateDialog must run before closeDialog or any button click, because it stores the context,
 * the response and the dialog they use. isShowing is set when the dialog shows and cleared on any
 * dismissal, which is also passed on to the caller's listener.
 */
package tv.huan.epg.launcher;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;

import tv.wan8.launcher.R;

public class UpdateView {
	public final static String TAG = UpdateView.class.getSimpleName();
	private Context context;
	private UpdateResponse updateInfo;
	private TextView downloadBtn;
	private TextView cancelBtn;
	private TextView oldVersionTx;
	private TextView newVersionTX;
	private AlertDialog updateDialog;

	boolean isShowing;

	/**
	 * Reads this app's own version name and returns an empty string if the lookup fails; context
	 * is only set once showUpdateDialog has run.
	 */
	public String getVersionName() {
		// 获取packagemanager的实例
		String versionName = "";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}
		return versionName;
	}

	public void showUpdateDialog(Context context, UpdateResponse updateInfo,
			final DialogInterface.OnDismissListener dismissListener) {
		UpdateOnClickListener listener;
		this.context = context;
		this.updateInfo = updateInfo;

		updateDialog = new AlertDialog.Builder(context).create();
		updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				isShowing = false;
				if (dismissListener != null) {
					dismissListener.onDismiss(dialog);
				}

			}
		});
		// The custom layout is set on the window only after show, and every view is then looked up
		// from that window.
		updateDialog.show();
		isShowing = true;
		Window window = updateDialog.getWindow();
		window.setContentView(R.layout.update_view);

		oldVersionTx = (TextView) window
				.findViewById(R.id.updateview_curversion);
		oldVersionTx.setText("当前的版本为     " + getVersionName());

		newVersionTX = (TextView) window
				.findViewById(R.id.updateview_newversion);
		// The new-version text is only filled when a response is given; otherwise it keeps the
		// layout's default.
		if (updateInfo != null) {
			try {
				Log.e(TAG, "updateInfo version=" + updateInfo.version);
				newVersionTX.setText(updateInfo.version);
			} catch (NullPointerException nex) {
				nex.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// One listener serves both buttons and tells them apart by view id.
		listener = new UpdateOnClickListener();

		downloadBtn = (TextView) window.findViewById(R.id.updateview_download);
		downloadBtn.setOnClickListener(listener);

		cancelBtn = (TextView) window.findViewById(R.id.updateview_cancel);
		cancelBtn.setOnClickListener(listener);
	}

	public boolean isShowing() {
		return isShowing;
	}

	public void closeDialog() {
		updateDialog.dismiss();
	}

	private class UpdateOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Either button clears isShowing and dismisses the dialog, which also runs the dismiss
			// listener above; only download starts the download first.
			if (v.getId() == downloadBtn.getId()) {
				UmengUpdateAgent.startDownload(context, updateInfo);
			} else if (v.getId() == cancelBtn.getId()) {
				// cancel only closes the dialog
			}
			isShowing = false;
			updateDialog.dismiss();
		}

	}

}
