// Stand-in for the share SDK's UMVideo (Umeng social): the link of the video to share.
package com.umeng.socialize.media;

public class UMVideo {

	private final String url;

	public UMVideo(String url) {
		this.url = url;
	}

	public String toUrl() {
		return url;
	}
}
