package com.lanladex.roof.client.rpc;

/**
 * A state that Clock.waitOn polls until it holds or the time runs out.
 */
public interface Condition {

	boolean holds();
}
