// Stand-in for the ShareSDK sharing service's platform (can't be had here): a named share target
// and the parameters that a ShareContentCustomizeCallback may change for it.
package cn.sharesdk.framework;

public class Platform {
	private final String name;

	public Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public static class ShareParams {
		private String imagePath;
		private String imageUrl;
		private String text;
		private int shareType;

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}
	}

}
