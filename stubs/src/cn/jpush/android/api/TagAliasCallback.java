/*
 * Stand-in for the JPush push SDK's TagAliasCallback, written from the app's callers: the result
 * of JPushInterface.setAliasAndTags (code 0 = set).
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int responseCode, String alias, Set<String> tags);
}
