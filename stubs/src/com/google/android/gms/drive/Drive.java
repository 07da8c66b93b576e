/*
 * Stand-in for Google Drive for Android (play-services-drive), which is not served. Its API
 * builds a client that connects to Google Play services like any other; where they are absent
 * (as here) the connection fails and the app's own failure path runs. The Drive service itself is
 * not rebuilt.
 */
package com.google.android.gms.drive;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

public final class Drive {

	public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("Drive.API",
			new Api.AbstractClientBuilder<DriveClient, Api.ApiOptions.NoOptions>() {
				@Override
				public DriveClient buildClient(Context context, Looper looper, ClientSettings settings,
						Api.ApiOptions.NoOptions options, ConnectionCallbacks callbacks,
						OnConnectionFailedListener listener) {
					return new DriveClient(context, looper, settings, callbacks, listener);
				}
			}, new Api.ClientKey<DriveClient>());

	/** Access to files the app opened or created. */
	public static final Scope SCOPE_FILE = new Scope("https://www.googleapis.com/auth/drive.file");
	/** Access to the app's own folder. */
	public static final Scope SCOPE_APPFOLDER = new Scope("https://www.googleapis.com/auth/drive.appdata");

	public static final DriveApi DriveApi = new DriveApi();

	private Drive() {
	}

	/**
	 * The client of the Drive service in Google Play services.
	 */
	static final class DriveClient extends GmsClient<IInterface> {

		DriveClient(Context context, Looper looper, ClientSettings settings, ConnectionCallbacks callbacks,
				OnConnectionFailedListener listener) {
			super(context, looper, 11, settings, callbacks, listener);
		}

		@Override
		protected String getStartServiceAction() {
			return "com.google.android.gms.drive.ApiService.START";
		}

		@Override
		protected String getServiceDescriptor() {
			return "com.google.android.gms.drive.internal.IDriveService";
		}

		/**
		 * The Drive service is not rebuilt, so it has no interface to bind.
		 */
		@Override
		protected IInterface createServiceInterface(IBinder binder) {
			return null;
		}
	}
}
