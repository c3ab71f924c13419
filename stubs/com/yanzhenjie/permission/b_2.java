// Stand-in for the obfuscated copy of the AndPermission library (com.yanzhenjie.permission) that
// the app carries: b_2.a(Context, String[]) is AndPermission.hasPermissions.
package com.yanzhenjie.permission;

import android.content.Context;
import android.content.pm.PackageManager;

public class b_2 {

    /** True when every permission is granted. */
    public static boolean a(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** True when the one permission is granted. */
    public static boolean b(Context context, String permission) {
        return a(context, new String[]{permission});
    }

    /** AndPermission.with(context) */
    public static Options a(Context context) {
        return new Options(context);
    }

    public static class Options {
        final Context context;

        Options(Context context) {
            this.context = context;
        }

        /** runtime() */
        public Request a() {
            return new Request(context);
        }
    }

    /** 运行时权限请求：permission(...) = a, onGranted = a(a_2), onDenied = b(a_2), start = i_ */
    public static class Request {
        final Context context;
        String[] permissions = new String[0];
        a_2<java.util.List<String>> granted;
        a_2<java.util.List<String>> denied;

        Request(Context context) {
            this.context = context;
        }

        public Request a(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Request a(a_2<java.util.List<String>> action) {
            granted = action;
            return this;
        }

        public Request b(a_2<java.util.List<String>> action) {
            denied = action;
            return this;
        }

        /** 已有的权限交给 onGranted，缺的交给 onDenied（不弹系统对话框） */
        public void i_() {
            java.util.List<String> missing = new java.util.ArrayList<String>();
            for (String permission : permissions) {
                if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                if (granted != null) {
                    granted.a(java.util.Arrays.asList(permissions));
                }
            } else if (denied != null) {
                denied.a(missing);
            }
        }
    }
}
