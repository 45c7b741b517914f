/*
 * Every builder call is ignored, so unlike Play services, no client ever connects.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

/** Stand-in for the Play-services client: builds a client that connects to nothing. */
public class GoogleApiClient {
    private GoogleApiClient() { }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        public Builder(Context context) { }

        public Builder addApi(Api<?> api) { return this; }

        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) { return this; }

        public GoogleApiClient build() { return new GoogleApiClient(); }
    }
}
