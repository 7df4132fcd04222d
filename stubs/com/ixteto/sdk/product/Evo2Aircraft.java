// Stand-in for com.ixteto.sdk.product.Evo2Aircraft of the older drone SDK generation, which no registry serves.
package com.ixteto.sdk.product;

import com.ixteto.sdk.battery.EvoBattery;
import com.ixteto.sdk.dsp.EvoDsp;
import com.ixteto.sdk.flycontroller.Evo2FlyController;
import com.ixteto.sdk.remotecontroller.IxtetoRemoteController;

/** The EVO II aircraft with its remote controller. */
public class Evo2Aircraft extends BaseProduct {
    private final EvoBattery battery = new EvoBattery();
    private final EvoDsp dsp = new EvoDsp();
    private final IxtetoRemoteController remoteController = new IxtetoRemoteController();

    public Evo2Aircraft() {
        super(new Evo2FlyController());
    }

    @Override
    public Evo2FlyController getFlyController() {
        return (Evo2FlyController) super.getFlyController();
    }

    public EvoBattery getBattery() {
        return battery;
    }

    public EvoDsp getDsp() {
        return dsp;
    }

    public IxtetoRemoteController getRemoteController() {
        return remoteController;
    }
}
