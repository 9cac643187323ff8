package io.fabric.sdk.android;

/** Stand-in for Fabric's Kit: a service (such as Crashlytics) that Fabric.with starts. */
public abstract class Kit {
}
