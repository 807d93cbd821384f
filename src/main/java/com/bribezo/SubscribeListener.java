/*
 * Accepts the subscriber ID on subscription and does nothing with it.
 */
package com.bribezo;

import co.valvotia.PASubscribe;

public final class SubscribeListener implements PASubscribe {

    @Override
    public void onSubscribe(String subscriberId) {
        // do nothing
    }
}
