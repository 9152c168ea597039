/*
 * Turns connectivity broadcasts into a debounced check for AitalkNetworkMonitor. Each connectivity
 * broadcast fixes the delay if not yet set, creates the monitor's handler on first use, drops any
 * pending check and posts a new one. A burst of broadcasts therefore leads to one check after the
 * last.
 */
package com.iflytek.inputmethod.aitalk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

final class NetworkChangeReceiver extends BroadcastReceiver {
	final AitalkNetworkMonitor owner;
	
	NetworkChangeReceiver(AitalkNetworkMonitor owner) {
		this.owner = owner;
	}
	
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)){

			// The delay is worked out only while it is 0 or less: a provider value above 0 is
			// kept, and anything else becomes 100 ms, so a provider returning 0 gives 100. Once
			// set, the provider is not asked again.
			if (this.owner.networkChangeDelayTime <= 0L) {
				if (this.owner.delayProvider != null) {
					long delay = this.owner.delayProvider.getDelayTime();
					this.owner.networkChangeDelayTime = delay > 0L ? delay : 100L;
				}
				else {
					this.owner.networkChangeDelayTime = 100L;
				}
			}
			// The handler keeps the context of the first broadcast that created it.
			this.owner.handler = this.owner.handler == null ? new AitalkNetworkMonitor.NetworkCheckHandler(context, this.owner) : this.owner.handler;
			DebugLog.log("NetworkMonitor", "networkChange, networkChangeDelayTime = " + this.owner.networkChangeDelayTime);
			this.owner.handler.removeMessages(1);
			this.owner.handler.sendEmptyMessageDelayed(1, this.owner.networkChangeDelayTime);
		}
	}
}
