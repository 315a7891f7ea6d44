// Stand-in for the Baidu location SDK's position reminder listener, which the app subclasses but
// never registers.
package com.baidu.location;

public abstract class BDNotifyListener {
	public void onNotify(BDLocation location, float distance) {
	}
}
