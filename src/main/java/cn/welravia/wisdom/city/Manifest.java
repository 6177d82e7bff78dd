/*
 * Gathers permission name strings in one place, grouped under a nested permission class so code
 * refers to constants instead of literals.
 */
package cn.welravia.wisdom.city;

/**
 * @ClassName: Manifest
 * @Description:权限统一管理
 * 
 */
public final class Manifest {
	/**
	 * @Description: 权限声明
	 */
	public static final class permission {
		// baidu
		public static final String BAIDU_LOCATION_SERVICE = "com.baidu.permision.BAIDU_LOCATION_SERVICE";
		// autoupdate
		public static final String UPDATE = "com.welravia.android.mc.permission.UPDATE";

		public static final String RECIVER = "cn.welravia.wisdom.city.mc.permission.RECIVER";

		/**
		 * Matches the standard Android camera permission name.
		 */
		public static final String CAMERA = "android.permission.CAMERA";
	}
}
