/*
 * Runnable that initializes a device: it loads device info, loads remote access status only when
 * authenticated, and updates welcome status only when reconnect is allowed. It then marks the
 * device initialized, starts share setup and fires general and device-state events.
 */
package app.sync;

import java.util.concurrent.TimeUnit;

class DeviceInitTask
    implements Runnable
{

    DeviceInitTask(RoofDevice device)
    {
        this.device = device;
    }

    @Override
    public void run()
    {
        try
        {
            // The device interfaces throw InterruptedException without declaring it.
            if(false)
                throw (InterruptedException)null;
            device.loadDeviceInfo();
            if(device.isAuthenticated())
                device.loadRemoteAccessStatus();
            if(device.isReconnectAllowed())
                device.updateWelcomeStatus();
            device.initialized = true;
            device.initShares();
            device.fireEvent(EventType.GENERAL, null);
            RoofDevice.log.debug((new StringBuilder("initialized device ")).append(device).toString());
            device.fireEvent(EventType.DEVICE_STATE, null);
            // Until welcomeDone is set, the task reschedules itself on the device executor 30
            // seconds later and repeats the whole sequence.
            if(!device.welcomeDone)
                device.executor.schedule(this, 30L, TimeUnit.SECONDS);
        }
        catch(InterruptedException e)
        {
            // Restores the interrupt flag so the executor thread can still see it.
            Thread.currentThread().interrupt();
        }
    }

    final RoofDevice device;
}
