// Stand-in for the push SDK's TagAliasCallback (JPush): answer to setAlias/setAliasAndTags.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int responseCode, String alias, Set<String> tags);
}
