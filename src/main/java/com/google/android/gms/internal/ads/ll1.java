/*
 * Builds a new kl1 on each b() call from the first provider's context and the second provider's
 * value, both read at call time.
 */
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class ll1 implements ze2 {

    public final if2 a;

    public final if2 b;

    public ll1(y90 contextProvider, ja0 infoProvider) {
        this.a = contextProvider;
        this.b = infoProvider;
    }

    @Override
    public final kl1 b() {
        Context context = ((y90) this.a).a();
        return new kl1(context, ((ja0) this.b).a());
    }
}
