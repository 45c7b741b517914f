package com.google.android.gms.common.api;

/** Stand-in for a Play-services API handle; it only names an API for GoogleApiClient. */
public final class Api<O> {
}
