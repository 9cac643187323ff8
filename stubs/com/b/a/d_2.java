// Plain stand-in for an obfuscated particle-system library (emitters of small images over an Activity's window);
// not served by any registry. It keeps the emitter's settings and draws no particles.
package com.b.a;

import android.app.Activity;
import android.view.View;
import android.view.animation.Interpolator;

import com.b.a.b.a_2;

public class d_2 {
    private final int maxParticles;
    private int emitted;

    public d_2(Activity activity, int maxParticles, int drawableId, long timeToLive) {
        this.maxParticles = maxParticles;
    }

    public d_2(Activity activity, int maxParticles, int drawableId, long timeToLive, int parentViewId) {
        this(activity, maxParticles, drawableId, timeToLive);
    }

    /** Stops emitting. */
    public void a() {
    }

    /** Cancels the running particles. */
    public void b() {
        emitted = 0;
    }

    public void a(int count) {
    }

    public void b(float min, float max) {
    }

    public void a(float min, float max) {
    }

    public void c(float min, float max) {
    }

    public void a(int min, int max) {
    }

    public void b(int x, int y) {
    }

    public void a(a_2 modifier) {
    }

    public void a(int duration, Interpolator interpolator) {
    }

    public void a(float minSpeed, float maxSpeed, int minAngle, int maxAngle) {
    }

    /** Emits from a point: x, y and particles per second. */
    public void a(int x, int y, int particlesPerSecond) {
        emitted = Math.min(maxParticles, particlesPerSecond);
    }

    /** One shot from a view. */
    public void a(View emitter, int count) {
        emitted = Math.min(maxParticles, count);
    }
}
