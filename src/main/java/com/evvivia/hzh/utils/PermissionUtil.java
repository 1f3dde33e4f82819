/*
 * Wraps AndPermission runtime-permission requests and reports each result to a PermissionInterface
 * callback. When the library asks for a rationale, RuntimeRationale's dialog is shown. A grant
 * calls success(). A denial calls failed(), unless some permission is permanently denied; then
 * showSettingDialog offers the settings screen through setPermission, and no callback fires. Two
 * version checks test the running Android API level.
 */
package com.evvivia.hzh.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.evvivia.lifeonline.R;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.util.List;

/**
 * 6.0+权限管理
 */

public class PermissionUtil {
    /**
     * Request code passed when setPermission launches the settings screen.
     */
    private static final int REQ_CODE_PERMISSION = 1;

    /**
     * 判断版本是否大于6.0
     */
    public static boolean isOverMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isOverPie() {
        // Strictly greater, so this is true only from API 29, not on Android 9 (API 28) itself.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.P;
    }

    /**
     * 请求权限
     */
    public static void requestPermission(final Context context, final PermissionInterface callback, String... permissions) {
        // Builds and starts one runtime request, and the anonymous actions capture context and
        // callback until the user answers.
        AndPermission.with(context)
                .runtime()
                .permission(permissions)
                .rationale(new RuntimeRationale())
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // The object returned by success() is ignored.
                        callback.success();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(@NonNull List<String> permissions) {
                        // 这里的permissions就是被拒绝的权限列表
                        if (AndPermission.hasAlwaysDeniedPermission(context, permissions)) {
                            showSettingDialog(context, permissions);
                        } else {
                            callback.failed();
                        }
                    }
                }).start();
    }

    /**
     * Same flow as requestPermission, but takes whole permission groups as string arrays.
     */
    public static void requestPermissionGroups(final Context context, final PermissionInterface callback, String[]... permissions) {
        AndPermission.with(context)
                .runtime()
                .permission(permissions)
                .rationale(new RuntimeRationale())
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        callback.success();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(@NonNull List<String> permissions) {
                        // 这里的permissions就是被拒绝的权限列表
                        if (AndPermission.hasAlwaysDeniedPermission(context, permissions)) {
                            showSettingDialog(context, permissions);
                        } else {
                            callback.failed();
                        }
                    }
                }).start();
    }

    /**
     * 设置权限
     */
    public static void setPermission(Context context) {
        // Opens the app's permission settings, and the outcome is not checked here.
        AndPermission.with(context)
                .runtime()
                .setting()
                .start(REQ_CODE_PERMISSION);
    }

    /**
     * 显示权限设置dialog
     *
     * @param permissions 权限列表
     */
    public static void showSettingDialog(final Context context, List<String> permissions) {
        // Turns permission identifiers into readable names, joined one per line into the message
        // resource's placeholder.
        List<String> permissionNames = Permission.transformText(context, permissions);
        String message = context.getString(R.string.message_permission_always_failed, TextUtils.join("\n", permissionNames));

        // Non-cancelable, so the dialog closes only through one of its two buttons.
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(R.string.title_dialog)
                .setMessage(message)
                .setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setPermission(context);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    // Choosing cancel leaves the request with no callback at all.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 用户拒绝授权，此处不跳入权限设置界面
                    }
                })
                .show();
    }
}
