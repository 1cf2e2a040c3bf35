// Stand-in for the Umeng update service's listener (can't be had here).
// Status: 0 or 7 update, 1 none, 2 no Wi-Fi.
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
