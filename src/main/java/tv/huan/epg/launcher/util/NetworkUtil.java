/*
 * Answers two connectivity questions through the system ConnectivityManager. isNetworkAvailable
 * scans every NetworkInfo and reports true as soon as one is CONNECTED. It returns false when
 * there is no manager, no network list, or no connected entry. isWifi looks only at the active
 * network and reports whether its type is Wi-Fi.
 */
package tv.huan.epg.launcher.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络判断工具
 */
public class NetworkUtil
{
	private static String tag="NetworkUtil";
    /**
     * 判断网络是否有可用的网络工作
     * @param context 活动上下文对象Context
     * @return true：已连接可用的网络，false：无可用的网络
     */
    public static boolean isNetworkAvailable(Context context)
    {
        boolean result = false;
        // 网络管理器
        ConnectivityManager connectivity_manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity_manager != null) // 网络管理器存在
        {
            // 获取所有网络信息
            NetworkInfo[] networkinfo_list = connectivity_manager.getAllNetworkInfo();
            if (networkinfo_list != null && networkinfo_list.length != 0) // 有网络信息
            {
                for (int i = 0, n = networkinfo_list.length; i < n; i++) // 遍历
                {
                    // Only CONNECTED counts; states such as CONNECTING do not.
                    if (NetworkInfo.State.CONNECTED == networkinfo_list[i].getState()) // 判断节点网络状态
                    {
                        // 已连接网络
                        return true;
                    }
                }
                return result;
            }
            else
                return result;
        }
        else
        {
            // 没有可用的网络
            return result;
        }
    }
    
    
    /**
     * 判断有线连接还是wifi连接(不可靠)
     * @param context 活动上下文对象
     * @return true:wifi || false:wired
     */
    public static boolean isWifi(Context context)
	{
		ConnectivityManager connectivityManager = (ConnectivityManager)
				context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

		// With no active network the result is false, the same as for a non-Wi-Fi network, so
		// false covers both wired and disconnected.
		if (activeNetInfo != null && activeNetInfo != null)
		{
			// Any other type, such as Ethernet or mobile, gives false.
			if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI)
			{
				return true;
			}
		}
		return false;
	}
}
