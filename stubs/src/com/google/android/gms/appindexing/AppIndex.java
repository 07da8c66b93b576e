/*
 * Stand-in for Firebase App Indexing's AppIndex (play-services-appindexing is not served). Its
 * API builds a client that connects to Google Play services like any other; where they are
 * absent (as here) the connection fails. The indexing service itself is not rebuilt.
 */
package com.google.android.gms.appindexing;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

public final class AppIndex {

	public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("AppIndex.LIGHTWEIGHT_API",
			new Api.AbstractClientBuilder<AppIndexClient, Api.ApiOptions.NoOptions>() {
				@Override
				public AppIndexClient buildClient(Context context, Looper looper, ClientSettings settings,
						Api.ApiOptions.NoOptions options, ConnectionCallbacks callbacks,
						OnConnectionFailedListener listener) {
					return new AppIndexClient(context, looper, settings, callbacks, listener);
				}
			}, new Api.ClientKey<AppIndexClient>());

	private AppIndex() {
	}

	/**
	 * The client of the app indexing service in Google Play services.
	 */
	static final class AppIndexClient extends GmsClient<IInterface> {

		AppIndexClient(Context context, Looper looper, ClientSettings settings, ConnectionCallbacks callbacks,
				OnConnectionFailedListener listener) {
			super(context, looper, 113, settings, callbacks, listener);
		}

		@Override
		protected String getStartServiceAction() {
			return "com.google.android.gms.icing.LIGHTWEIGHT_INDEX_SERVICE";
		}

		@Override
		protected String getServiceDescriptor() {
			return "com.google.android.gms.appdatasearch.internal.ILightweightAppDataSearch";
		}

		/**
		 * The indexing service is not rebuilt, so it has no interface to bind.
		 */
		@Override
		protected IInterface createServiceInterface(IBinder binder) {
			return null;
		}
	}
}
