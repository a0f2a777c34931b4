/*
 * Reports the outcome of a PhotoHelper permission request: granted or refused.
 */
package com.belnerel.lib.photo;

public interface RequestPermissionsCallback {

    public void onSuccess();


    public void onFail();
}
