// Stand-in for the Umeng update service's update description (can't be had here). The stand-in
// never reports an update, so it holds nothing.
package com.umeng.update;

public class UpdateResponse {
}
