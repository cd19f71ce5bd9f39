// Stand-in for the share SDK's SHARE_MEDIA (Umeng social): the share targets.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
