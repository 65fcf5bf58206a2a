/*
 * Stands in for the Umeng update SDK's UmengUpdateListener, which no registry serves: told the
 * outcome of UmengUpdateAgent.update on the main thread.
 */
package com.umeng.update;

public interface UmengUpdateListener {
	/**
	 * updateStatus: 0 a newer version (updateInfo set), 1 none, 2 not on wifi while only wifi is
	 * allowed, 3 no answer from the update check (time-out, no connection).
	 */
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
