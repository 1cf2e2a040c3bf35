// Stand-in for the ShareSDK sharing service (can't be had here). Sharing goes through Android's
// own ACTION_SEND chooser (see OnekeyShare), which needs no set-up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
		// Nothing to set up: there is no ShareSDK account or platform list here.
	}

}
