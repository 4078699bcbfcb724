/*
 * Default SendFactory: each getSendMode call returns a new HttpRequest, so SendTaInfoHandler
 * uploads over HTTP unless another factory is set. When PatchProxy reports a patch for this
 * method, the patch supplies the sender instead.
 */
package com.veltezo.tatracker.network;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * TA数据默认的发送方式工厂类
 */
public class DefaultSendFactory extends SendFactory {

    public static ChangeQuickRedirect changeQuickRedirect;

    public SendInterface getSendMode() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2309, new Class[0], SendInterface.class)) {
            return (SendInterface) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2309, new Class[0], SendInterface.class);
        }
        return new HttpRequest();
    }
}
