/*
 * Holds one app card's root view and hands out its child views, each found by id on the first
 * getter call and kept for later calls. A setter replaces the kept view, so the next getter
 * returns that one instead. It also carries the card's app URL, name and package name as plain
 * values, plus an Aparams object, and none of these touch the views. TestAdapter fills a fresh
 * instance for each card from an App.
 */
package tv.huan.epg.launcher.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tv.huan.epg.dao.live.impl.response.Aparams;
import tv.wan8.launcher.R;

public class VideoAppCache {
	/**
	 * Root that every getter searches beneath; it is fixed by the constructor.
	 */
	private View baseView;
	private ImageView resourceImg;
	private TextView resourceText;
	private ImageView appIcon;
	private TextView channelName;
	private TextView programInfo;
	private ImageView recommendImg;
	private String appurl;
	private String appName;
	private String packageName;
	/**
	 * Only held and returned here; nothing in this class reads it.
	 */
	private Aparams apar;

	public VideoAppCache(View mainView) {
		baseView = mainView;
	}

	public Aparams getApar() {
		return apar;
	}

	public void setApar(Aparams apar) {
		this.apar = apar;
	}

	public String getAppurl() {
		return appurl;
	}

	public void setAppurl(String appurl) {
		this.appurl = appurl;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public ImageView getAppIcon() {
		// If findViewById gives null, the field stays null and the lookup is repeated on the next
		// call.
		if (appIcon == null) {
			appIcon = (ImageView) baseView.findViewById(R.id.app_icon);
		}
		return appIcon;
	}

	public void setAppIcon(ImageView appIcon) {
		this.appIcon = appIcon;
	}

	public String getPackageName() {
		return packageName;
	}

	/**
	 * Plain value only; setting it changes none of the card's views.
	 */
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public ImageView getResourceImg() {
		if (resourceImg == null) {
			resourceImg = (ImageView) baseView.findViewById(R.id.resource_img);
		}
		return resourceImg;
	}

	public void setResourceImg(ImageView resourceImg) {
		this.resourceImg = resourceImg;
	}

	public TextView getResourceText() {
		if (resourceText == null) {
			resourceText = (TextView) baseView.findViewById(R.id.resource_text);
		}
		return resourceText;
	}

	public void setResourceText(TextView resourceText) {
		this.resourceText = resourceText;
	}

	public TextView getChannelName() {
		if (channelName == null) {
			channelName = (TextView) baseView.findViewById(R.id.channel_name);
		}
		return channelName;
	}

	public void setChannelName(TextView channelName) {
		this.channelName = channelName;
	}

	public TextView getProgramInfo() {
		if (programInfo == null) {
			programInfo = (TextView) baseView.findViewById(R.id.program_info);
		}
		return programInfo;
	}

	public void setProgramInfo(TextView programInfo) {
		this.programInfo = programInfo;
	}

	public ImageView getRecommendImg() {
		if (recommendImg == null) {
			recommendImg = (ImageView) baseView.findViewById(R.id.launcher_recommand_pic);
		}
		return recommendImg;
	}

	public void setRecommendImg(ImageView recommendImg) {
		this.recommendImg = recommendImg;
	}

}
