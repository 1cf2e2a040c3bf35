// Stand-in for the ShareSDK sharing service's per-platform hook (can't be had here). Android's
// chooser has no ShareSDK platforms, so OnekeyShare never calls it.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
