/*
 * Looks up a resource id by type and name within the calling activity's own package.
 */
package cn.dorveto;

import android.app.Activity;

/*
 * 用于本控件中的资源文件查找
 */
public class ResourceLookup {

	public static int getResourceId(Activity activity, String type, String name) {
		return activity.getResources().getIdentifier(name, type, activity.getPackageName());
	}
}
