package com.bribezo;

public final class MobileAdsInitListener implements k2.c_2
{
    @Override
    public final void a(){

    }
}
