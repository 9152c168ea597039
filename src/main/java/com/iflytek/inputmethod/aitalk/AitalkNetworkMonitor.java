/*
 * Keeps a single process-wide monitor that tells listeners when the network comes up.
 * NetworkChangeReceiver fills in the delay and handler fields and posts a delayed message;
 * NetworkCheckHandler then reads the active network from ConnectivityManager on the main looper
 * and calls notifyListeners. Only the connected state reaches the listeners; a lost network is
 * only logged.
 */
package com.iflytek.inputmethod.aitalk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public class AitalkNetworkMonitor {

	/**
	 * 网络监听回调接口
	 *
	 */
	public static interface NetworkListener {
		void onNetworkConnected(Context context);
	}
	
	/**
	 * Receiver that forwards connectivity broadcasts to this monitor.
	 */
	public BroadcastReceiver receiver = new NetworkChangeReceiver(this);
	public List<NetworkListener> listeners = new ArrayList<AitalkNetworkMonitor.NetworkListener>();
	public DelayProvider delayProvider;
	/**
	 * Delay in milliseconds before a check; set by the receiver on its first broadcast and 0 until
	 * then.
	 */
	long networkChangeDelayTime;
	public boolean enabled;
	NetworkCheckHandler handler;
	
	private AitalkNetworkMonitor() {
	}
	
	private volatile static AitalkNetworkMonitor instance;
	
	/**
	 * 单例方式获取Monitor
	 */
	public static AitalkNetworkMonitor getInstance() {
		// Double-checked locking; the volatile field makes the second check see a fully built
		// instance.
		if (instance == null) {
			synchronized (AitalkNetworkMonitor.class) {
				if (instance == null) {
					instance = new AitalkNetworkMonitor();
				}
			}
		}
		
		return instance;
	}
	
	private void notifyListeners(Context context, boolean connected) {
		// Logs once per listener, so with no listeners nothing is logged.
		for (NetworkListener listener : listeners) {
			if (connected) {
				DebugLog.log("NetworkMonitor", "\u76d1\u542c\u7f51\u7edc\u72b6\u6001\uff0c\u5f53\u524d\u7f51\u7edc\u5df2\u8fde\u63a5!");
				listener.onNetworkConnected(context);
			} else {
				DebugLog.log("NetworkMonitor", "\u76d1\u542c\u7f51\u7edc\u72b6\u6001\uff0c\u5f53\u524d\u7f51\u7edc\u5df2\u65ad\u5f00!");
			}
		}
	}
	
	static final class NetworkCheckHandler extends Handler {
		private Context context;
		private AitalkNetworkMonitor monitor;
		
		public NetworkCheckHandler(Context context, AitalkNetworkMonitor monitor) {
			// Bound to the main looper, so listeners are called on the main thread whatever thread
			// posts.
			super(Looper.getMainLooper());
			this.context = context;
			this.monitor = monitor;
		}
		
		@Override
		public final void handleMessage(Message message) {
			super.handleMessage(message);
			NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
					.getActiveNetworkInfo();
			// A missing active network counts as disconnected.
			monitor.notifyListeners(context, activeNetworkInfo != null && activeNetworkInfo.isAvailable());
		}
	}
}
