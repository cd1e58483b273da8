/*
 * Requests Android runtime permissions and reports the outcome by invoking annotated methods on
 * the activity through reflection. requestPermissions drops permissions that are already granted,
 * then either asks the system for the rest or reports success at once. handlerPermissionResult
 * takes the arrays the system returns for that request; for any denial it shows a dialog offering
 * either a retry or the app settings page. Each outcome is one of the three int codes, passed to
 * the activity's VelritoPermissionInject methods whose requestCode matches. No state is kept
 * between calls: the request code alone ties a request to its result and callback.
 */
package com.velrito.efunfunplatformbasesdk.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.velrito.view.ResLoader;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 权限校验类
 */
public class VelritoPermissions {

    /**
     * 权限申请回调
     */
    public static final int PERMISSION_FAIL = -1;
    /**
     * Reported as soon as the settings page is opened; whatever the user changes there is never
     * reported back, so the caller has to check the permission again later.
     */
    public static final int PERMISSION_SETTING = -2;
    public static final int PERMISSION_SUCCESS = 0;

    /**
     * Prefix for the settings intent data, giving a URI such as "package:" followed by the app's
     * package name.
     */
    private static final String PACKAGE_URL_SCHEME = "package:";

    /***
     * 判断权限列表
     */
    private static boolean addPermission(Activity context, List<String> permissionList, String permission) {
        // Every permission that is not granted is added to the list. It returns true only when no
        // rationale is due, which happens on the first request or after "don't ask again".
        if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(permission);
            // 首次申请或已勾选“不再询问”
            if (!ActivityCompat.shouldShowRequestPermissionRationale(context, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取权限提示信息
     */
    private static String getPermissionMsg(Context context, List<String> permissions) {
        // Keyed by group code so it acts as a set: several permissions in one group add one
        // phrase. HashMap order also means the groups come out in no fixed order.
        Map<Integer, Integer> permissionGroup = new HashMap<>();
        for (String permission : permissions) {
            int permissionType = VelritoPermissionsGroup.getCheckType(permission);
            if (permissionType != -1) {
                permissionGroup.put(permissionType, permissionType);
            }
        }

        StringBuffer sb = new StringBuffer();
        // With no recognized permission the result is "". With CAMERA and READ_CONTACTS it is
        // app_name, then eff_permission_need plus " " + eff_camera, then eff_permission_need plus
        // " " + eff_contacts, in map order.
        if (permissionGroup.size() > 0) {
            sb.append(ResLoader.getString(context, "app_name"));
            for (Map.Entry<Integer, Integer> item : permissionGroup.entrySet()) {
                int type = item.getValue();
                sb.append(ResLoader.getString(context, "eff_permission_need"));
                switch (type) {
                    case 1:
                        sb.append(" " + ResLoader.getString(context, "eff_calendar"));
                        break;
                    case 2:
                        sb.append(" " + ResLoader.getString(context, "eff_camera"));
                        break;
                    case 3:
                        sb.append(" " + ResLoader.getString(context, "eff_contacts"));
                        break;
                    case 4:
                        sb.append(" " + ResLoader.getString(context, "eff_location"));
                        break;
                    case 5:
                        sb.append(" " + ResLoader.getString(context, "eff_microphone"));
                        break;
                    case 6:
                        sb.append(" " + ResLoader.getString(context, "eff_phone"));
                        break;
                    case 7:
                        sb.append(" " + ResLoader.getString(context, "eff_sensors"));
                        break;
                    case 8:
                        sb.append(" " + ResLoader.getString(context, "eff_sms"));
                        break;
                    case 9:
                        sb.append(" " + ResLoader.getString(context, "eff_storage"));
                        break;
                }
            }
        }

        return sb.toString();
    }

    /***
     * 处理权限申请结果
     */
    public static void handlerPermissionResult(final Activity activity, final int requestCode, String permissions[], int[] grantResults) {

        // 申请拒绝的key
        final List<String> shouldKeySet = new ArrayList<>();
        // 全部申请拒绝的key
        List<String> denyKeySet = new ArrayList<>();

        Map<String, Boolean> deniedKeySet = new HashMap<>();
        // grantResults is indexed with the same i, so it must be at least as long as permissions.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                String permission = permissions[i];
                // This is checked after the denial, so false means the system will not show its
                // dialog again. That sends the whole result to the settings branch below.
                boolean isRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
                deniedKeySet.put(permission, isRationale);
                denyKeySet.add(permission);
                if (isRationale) {
                    shouldKeySet.add(permission);
                }
            }
        }

        // An empty permissions array also ends here and counts as success.
        if (deniedKeySet.size() == 0) {
            // 回调权授课结果
            onHandlerCallback(activity, requestCode, PERMISSION_SUCCESS);
        } else {
            // One denied permission without a rationale is enough to choose the settings dialog,
            // even if the other denied permissions could still be requested again.
            boolean isSetting = false;
            for (Map.Entry<String, Boolean> item : deniedKeySet.entrySet()) {
                if (!item.getValue()) {
                    isSetting = true;
                }
            }

            if (isSetting) {
                // 手动设置
                new VelritoTips(activity)
                        .setTitle(ResLoader.getString(activity, "eff_permission_title"))
                        .setMessage(ResLoader.getString(activity, "eff_permission_msg"))
                        .setOnDoubleListener(
                                ResLoader.getString(activity, "eff_permission_cancel"),
                                ResLoader.getString(activity, "eff_permission_setting"),
                                new VelritoTips.DoubleListener() {

                                    @Override
                                    public void onOk() {
                                        // The settings page is started, and PERMISSION_SETTING is
                                        // reported at once without waiting for the user to return.
                                        startAppSettings(activity);
                                        // 回调权授课结果
                                        onHandlerCallback(activity, requestCode, PERMISSION_SETTING);
                                    }

                                    @Override
                                    public void onCancel() {
                                        // 回调权授课结果
                                        onHandlerCallback(activity, requestCode, PERMISSION_FAIL);
                                    }
                                }).show();
            } else {
                // 重新申请
                new VelritoTips(activity)
                        .setTitle(ResLoader.getString(activity, "eff_permission_title"))
                        .setMessage(ResLoader.getString(activity, "eff_permission_msg"))
                        .setOnDoubleListener(
                                ResLoader.getString(activity, "eff_permission_cancel"),
                                ResLoader.getString(activity, "eff_permission_retry"),
                                new VelritoTips.DoubleListener() {
                                    @Override
                                    public void onOk() {
                                        // Only the denied permissions that still allow a rationale
                                        // are asked again; in this branch that is all of them. The
                                        // system's answer comes back with the same requestCode, so
                                        // the dialog cycle repeats until the permissions are
                                        // granted or the user cancels.
                                        requestPermissions(activity, requestCode, shouldKeySet.toArray(new String[shouldKeySet.size()]));
                                    }

                                    @Override
                                    public void onCancel() {
                                        // 回调权授课结果
                                        onHandlerCallback(activity, requestCode, PERMISSION_FAIL);
                                    }
                                }).show();
            }
        }
    }

    /***
     * 回调调用方法
     */
    private static void onHandlerCallback(Object object, int requestCode, int result) {
        // Scans only methods declared on the activity's own class, not inherited ones. Every
        // method whose VelritoPermissionInject requestCode matches is invoked with the result int,
        // so it must take one int parameter.
        for (Method method : object.getClass().getDeclaredMethods()) {
            if (method.isAnnotationPresent(VelritoPermissionInject.class)) {
                VelritoPermissionInject permissionInject = method.getAnnotation(VelritoPermissionInject.class);
                if (permissionInject.requestCode() == requestCode) {
                    method.setAccessible(true);
                    try {
                        // Any exception is printed and swallowed, such as a method whose
                        // parameters differ from one int or one that throws, and the loop goes on
                        // to the next matching method.
                        method.invoke(object, result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /***
     * 动态申请权限
     */
    public static void requestPermissions(Activity context, int requestCode, String[] permissions) {
        // A null array returns with no callback, so the annotated method is never called.
        if (permissions == null) {
            return;
        }
        // Before API 23 permissions are granted at install time, so success is reported at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionList = new ArrayList<>();
            List<String> rationalePermissionList = new ArrayList<>();

            String permission;
            for (int i = 0; i < permissions.length; i++) {
                permission = permissions[i];
                if (addPermission(context, permissionList, permission)) {
                    rationalePermissionList.add(permission);
                }
            }

            if (rationalePermissionList.size() > 0) {
                // Only permissions that are not yet granted are requested. The system answers
                // through the activity's onRequestPermissionsResult with this requestCode.
                ActivityCompat.requestPermissions(context, permissionList.toArray(new String[permissionList.size()]), requestCode);

            } else {
                // If every permission is already granted, success is reported at once, inside this
                // call.
                if (permissionList.size() > 0) {
                    // 申请权限
                    ActivityCompat.requestPermissions(context, permissionList.toArray(new String[permissionList.size()]), requestCode);
                } else {
                    //全部权限通过，可以进行下一步操作。。。
                    // 回调权授课结果
                    onHandlerCallback(context, requestCode, PERMISSION_SUCCESS);
                }
            }
        } else {
            // 回调权授课结果
            onHandlerCallback(context, requestCode, PERMISSION_SUCCESS);
        }
    }

    /***
     * 系统权限设置页面
     */
    private static void startAppSettings(Activity context) {
        // Opens the system's details page for this app, where the user can grant a permission the
        // dialog can no longer ask for.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + context.getPackageName()));
        context.startActivity(intent);
    }
}
