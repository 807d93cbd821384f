/*
 * Builds a new object on each b() call, chosen by kind: 0 gives qm0 from the provider's value and
 * o40.a, 1 gives gc1 from o40.a and a bundle from the bj0 dependency, 2 gives ol1 from a new ml1
 * and the ll1 dependency's value, and any other kind gives qm0 from the provider's value and
 * o40.f. The second constructor fixes kind 3, so it always takes the last branch.
 */
package com.google.android.gms.internal.ads;

import android.os.Bundle;

public final class l11 implements ze2 {

    public final int a;

    public final if2 b;

    public final Object c;

    public l11(if2 provider, if2 dependency, int kind) {
        this.a = kind;
        this.b = provider;
        this.c = dependency;
    }

    public l11(z2_2 dependency, if2 provider) {
        this.a = 3;
        this.c = dependency;
        this.b = provider;
    }

    @Override
    public final Object b() {
        int kind = this.a;
        Object dependency = this.c;
        if2 provider = this.b;
        switch (kind) {
            case 0: {
                s11 component = (s11) provider.b();
                n40 executor = o40.a;
                b0.n.e(executor);
                return new qm0(component, executor);
            }
            case 1: {
                n40 executor = o40.a;
                b0.n.e(executor);
                Bundle extras = ((bj0) dependency).a.c;
                return new gc1(executor, extras);
            }
            case 2:
                return new ol1(new ml1(), ((ll1) dependency).b());
            default:
                return new qm0((ch0) provider.b(), o40.f);
        }
    }
}
