/*
 * Returns a new OrderImpl bound to the production or test address. Both methods give the same kind
 * of object.
 */
package tv.huan.epg.dao.live.factory;

import android.content.Context;

import tv.huan.epg.dao.base.OrderDao;
import tv.huan.epg.dao.live.impl.OrderImpl;

/**
 * 节目预约接口；flag 为 true 时用正式服务器，否则用测试服务器。
 */
public class OrderFactory {

	public static OrderDao getMessagesByUser(Context context, boolean flag) {
		return new OrderImpl(DataBeanFactory.url(flag));
	}

	public static OrderDao delProgramAction(Context context, boolean flag) {
		return new OrderImpl(DataBeanFactory.url(flag));
	}
}
