/*
 * Wraps the live programme card's root view and returns its child views, looking each one up by id
 * on first use and keeping it for later calls; setters swap in a different view. TestAdapter uses
 * it to fill the programme name, start and end times, progress bar and cover.
 */
package tv.huan.epg.launcher.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tv.wan8.launcher.R;

public class VideoCahe {

	/**
	 * Root view searched by every getter; it is fixed by the constructor.
	 */
	private View baseView;

	private ImageView playingIcon; // 当前正在播出的节目的图标
	private ImageView erweimaIcon; // 二维码图标

	private TextView playingProgramName; // 显示当前播放节目名称

	private TextView startTime;
	private TextView endTime;
	private TextView recommand;// 推荐字样
	private TextView zoneText;// 专区
	private ImageView progress; // 播放时间的进度条

	public VideoCahe(View mainView) {
		baseView = mainView;
	}

	public ImageView getPlayingIcon() {
		if (playingIcon == null) {
			playingIcon = (ImageView) baseView.findViewById(R.id.playing_program);
		}
		return playingIcon;
	}

	public void setPlayingIcon(ImageView playingIcon) {
		this.playingIcon = playingIcon;
	}

	public ImageView getErweimaIcon() {
		if (erweimaIcon == null) {
			erweimaIcon = (ImageView) baseView.findViewById(R.id.erweima);
		}
		return erweimaIcon;
	}

	public void setErweimaIcon(ImageView erweimaIcon) {
		this.erweimaIcon = erweimaIcon;
	}

	/**
	 * TestAdapter sets this bar's width to show how much of the programme has elapsed.
	 */
	public ImageView getProgress() {
		if (progress == null) {
			progress = (ImageView) baseView.findViewById(R.id.progress_light);
		}
		return progress;
	}

	public void setProgress(ImageView progress) {
		this.progress = progress;
	}

	public TextView getPlayingProgramName() {
		if (playingProgramName == null) {
			playingProgramName = (TextView) baseView.findViewById(R.id.playing_program_name);
		}
		return playingProgramName;
	}

	public void setPlayingProgramName(TextView playingProgramName) {
		this.playingProgramName = playingProgramName;
	}

	public TextView getStartTime() {
		if (startTime == null) {
			startTime = (TextView) baseView.findViewById(R.id.start_time);
		}
		return startTime;
	}

	public void setStartTime(TextView startTime) {
		this.startTime = startTime;
	}

	public TextView getEndTime() {
		if (endTime == null) {
			endTime = (TextView) baseView.findViewById(R.id.end_time);
		}
		return endTime;
	}

	public void setEndTime(TextView endTime) {
		this.endTime = endTime;
	}

	/**
	 * recommand and zoneText have setters only: nothing here reads them or looks them up by id.
	 */
	public void setRecommand(TextView recommand) {
		this.recommand = recommand;
	}

	public void setZoneText(TextView zoneText) {
		this.zoneText = zoneText;
	}
}
