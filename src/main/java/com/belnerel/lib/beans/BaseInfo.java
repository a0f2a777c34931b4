/*
 * Requires each concrete subclass to render itself as JSON text through object2Jsonstr.
 */
package com.belnerel.lib.beans;

public abstract class BaseInfo {
    abstract public String object2Jsonstr();
}
