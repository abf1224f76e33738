/*
 * Factory callback the pool calls once for each new object.
 */
package com.nortenex.jsq.PoolManager;

public interface PoolManagerInterface {
	abstract public Object createInstance();
}
