/*
 * Abstract one-method callback: only subclasses in this same package can implement the
 * package-private onResult.
 */
package com.belnerel.lib.sos;

public abstract class CheckPermissionCallback {
    // 权限检查结果回调
    abstract void onResult(boolean result);
}
