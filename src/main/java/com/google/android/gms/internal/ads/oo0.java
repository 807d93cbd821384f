/*
 * Returns a value by kind: 0 gives ph.AD_LOADER, and any other kind gives o40.a after passing it
 * to b0.n.e.
 */
package com.google.android.gms.internal.ads;

public final class oo0 implements ze2 {

    public final int a;

    public oo0(int kind) {
        this.a = kind;
    }

    @Override
    public final Object b() {
        int kind = this.a;
        if (kind != 0) {
            n40 executor = o40.a;
            b0.n.e(executor);
            return executor;
        }
        return ph.AD_LOADER;
    }
}
