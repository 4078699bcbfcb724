/*
 * Builds the upgrade-prompt dialogs from an UpgradeDataInfo. Both builders set the same title and
 * a message made of the upgrade reasons, and their upgrade button calls startUpgrade and then
 * dismisses. showNeededUpgradeDialog always adds a cancel button and shows the dialog at once.
 * createNeededUpgradeDialog returns an unshown dialog that respects forced upgrades: it has no
 * cancel button, ignores outside touches and finishes the host activity on dismiss. startUpgrade
 * hands off to UpdateManager and falls back to opening the upgrade path in a browser.
 */
package com.veltezo.tweeker.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.veltezo.app.VeltezoCrashHandler;
import com.veltezo.app.Utils.CommonUtils;
import com.veltezo.tweeker.R;
import com.veltezo.tweeker.update.model.UpgradeDataInfo;

import java.util.List;

public class UpdateDialogUtil {
    /**
     * Shared by all of the class's static methods and by its anonymous listeners. When PatchProxy
     * reports a call as supported, that method returns early.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 展示需要升级的对话框
     */
    public static void showNeededUpgradeDialog(final Context context, final UpgradeDataInfo info) {
        // The target is null because the method is static. The anonymous listeners below pass
        // themselves as the target instead.
        if (PatchProxy.proxy(new Object[]{context, info}, null, changeQuickRedirect, true, 3112, new Class[]{Context.class, UpgradeDataInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // info must not be null, but a null reason list is allowed and gives an empty message.
        List<String> upgradeReason = info.getUpgradeReason();
        builder.setTitle(R.string.check_upgrade_title);
        StringBuilder reasonBuilder = new StringBuilder();
        if (upgradeReason != null) {
            for (String s : upgradeReason) {
                // Each reason ends with a newline, so ["A", "B"] becomes "A\nB\n" with a trailing
                // newline.
                reasonBuilder.append(s).append("\n");
            }
        }
        builder.setMessage(reasonBuilder.toString());
        builder.setPositiveButton(R.string.upgrade, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (PatchProxy.proxy(new Object[]{dialog, new Integer(which)
                }, this, changeQuickRedirect, false, 3117, new Class[]{DialogInterface.class, int.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The upgrade starts before the dialog is dismissed. If startUpgrade fails, the
                // dialog still closes after its fallback runs.
                startUpgrade(context, info);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (PatchProxy.proxy(new Object[]{dialog, new Integer(which)
                }, this, changeQuickRedirect, false, 3118, new Class[]{DialogInterface.class, int.class}, Void.TYPE).isSupported) {
                    return;
                }
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        // The dialog is shown here and not returned, so callers have no handle to dismiss it.
        dialog.show();
    }

    /**
     * 创建需要升级对话框（包含强制更新处理逻辑）
     */
    public static Dialog createNeededUpgradeDialog(final Context context, final UpgradeDataInfo info) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, info}, null, changeQuickRedirect, true, 3111, new Class[]{Context.class, UpgradeDataInfo.class}, Dialog.class);
        if (proxyResult.isSupported) {
            // When patched, the proxy's result stands in as the returned dialog.
            return (Dialog) proxyResult.result;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        List<String> upgradeReason = info.getUpgradeReason();
        builder.setTitle(R.string.check_upgrade_title);
        StringBuilder reasonBuilder = new StringBuilder();
        if (upgradeReason != null) {
            for (String s : upgradeReason) {
                reasonBuilder.append(s).append("\n");
            }
        }
        builder.setMessage(reasonBuilder.toString());
        builder.setPositiveButton(R.string.upgrade, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (PatchProxy.proxy(new Object[]{dialog, new Integer(which)
                }, this, changeQuickRedirect, false, 3114, new Class[]{DialogInterface.class, int.class}, Void.TYPE).isSupported) {
                    return;
                }
                startUpgrade(context, info);
                dialog.dismiss();
            }
        });
        //如果不强制更新，显示取消按钮
        if (!info.isForceUpgrade()) {
            // The negative button is simply absent for forced upgrades, so the upgrade button is
            // the only choice.
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (PatchProxy.proxy(new Object[]{dialog, new Integer(which)
                    }, this, changeQuickRedirect, false, 3115, new Class[]{DialogInterface.class, int.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    dialog.dismiss();
                }
            });
        }
        Dialog dialog = builder.create();
        // setCancelable is never called, so the back key can still cancel a forced dialog. That
        // dismissal then reaches the listener below.
        dialog.setCanceledOnTouchOutside(!info.isForceUpgrade());
        //强制更新时，对话框消失之后关闭当前Activity
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (PatchProxy.proxy(new Object[]{dialog
                }, this, changeQuickRedirect, false, 3116, new Class[]{DialogInterface.class}, Void.TYPE).isSupported) {
                    return;
                }
                // When forced, every dismissal finishes the activity, including the one after the
                // upgrade button. A non-Activity context, such as an application context, is left
                // untouched.
                if (info.isForceUpgrade() && context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
        // The caller must call show() on the returned dialog.
        return dialog;
    }

    static void startUpgrade(Context context, UpgradeDataInfo info) {
        if (PatchProxy.proxy(new Object[]{context, info}, null, changeQuickRedirect, true, 3113, new Class[]{Context.class, UpgradeDataInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // Any Exception here is logged through the crash handler, and the user is then sent to
            // the upgrade path in a browser. Errors are not caught.
            UpdateManager.startUpdatePermission(context, info);
        } catch (Exception e) {
            VeltezoCrashHandler.getInstance().sendExceptionLog(e);
            CommonUtils.jumpToBrowser(context, info.getUpgradePath());
        }
    }
}
