/*
 * Turns USB broadcasts into open and teardown decisions. On attach or granted permission,
 * UsbHostReceiver calls restartIfNeed, and on device detach it calls stopThreadIfNeed; both rescan
 * the device list. restartIfNeed goes through checkUsbDevice into findEndpotints. That either
 * requests permission, or opens the device, passes it to IxtetoUsbHostHelper and records its ids.
 * initUsb registers the receiver, so no event is handled before it runs.
 */
package com.ixteto.internal.network.usb.host;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.ixteto.util.log.IxtetoLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Watches attach, detach and permission broadcasts, opens the first device whose vendor id is
 * listed, and hands it to IxtetoUsbHostHelper. mVendorId/mProductId hold the open device; 0 means
 * none.
 */
public class UsbHost {
	private static UsbHost instance;

	private UsbManager mUsbManager;
	private PendingIntent mPermissionIntent;
	private UsbDeviceConnection mDeviceConnection;
	private int mVendorId;
	private int mProductId;
	private volatile boolean isInited = false;
	private Context mContext = null;
	private UsbDevice mUsbDevice = null;
	private UsbHostReceiver mUsbReceiver;
	int interfaceCount = 0;
	UsbInterface[] mInterfaceArray = new UsbInterface[5];
	private UsbInterface mInterface;
	
	private UsbHost(Context context){
		mContext = context.getApplicationContext();
	}
	
	public static UsbHost getInstance(Context context){
		if(instance == null){
			instance = new UsbHost(context);
		}
		return instance;
	}
	
	/**
	 * The permission action registered here must match the intent that findEndpotints passes to
	 * requestPermission, or the grant result never reaches onReceive.
	 */
	public synchronized void initUsb(){
		mUsbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
		mPermissionIntent = PendingIntent.getBroadcast(mContext, 0, new Intent("org.ammlab.android.app.helloadk.action.USB_PERMISSION"), 0);
		mUsbReceiver = new UsbHostReceiver(mUsbManager);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.ammlab.android.app.helloadk.action.USB_PERMISSION");
		filter.addAction("android.hardware.usb.action.USB_ACCESSORY_DETACHED"); // usb detach
		filter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED"); // usb detach
		filter.addAction("android.hardware.usb.action.USB_DEVICE_ATTACHED"); // usb attach
		filter.addAction("android.hardware.usb.action.USB_STATE"); //usb state 
		mContext.registerReceiver(mUsbReceiver, filter);
	}

	public synchronized void startProxy(){
		// Repeated calls do nothing until stopProxy clears isInited. Zeroing the ids clears the
		// record of an open device that restartIfNeed compares against.
		if(isInited){
			return;
		}
		mVendorId = 0;
		mProductId = 0;
		IxtetoLog.debug_i("IXTETO_USB", "UsbHost startProxy");
		UsbProxyHostService.instance().start();		
		isInited = true;
	}
	
	public synchronized void stopProxy(){
		if(!isInited){
			return;
		}
		IxtetoLog.debug_i("IXTETO_USB", "UsbHost startProxy,,, isInited: " + isInited);
		UsbProxyHostService.instance().destorySession();
		IxtetoUsbHostHelper.instance().closeAccessory();
		mVendorId = 0;
		mProductId = 0;
		isInited = false;
	}
	
    public synchronized void destroyUsb(){
    	// unregisterReceiver throws IllegalArgumentException for a receiver that is not
    	// registered, for example on a second call; the catch ignores it.
    	try {
			if(mUsbReceiver != null){
				mContext.unregisterReceiver(mUsbReceiver);
			}
		} catch (Exception e) {
			
		}
    }
    
    private class UsbHostReceiver extends BroadcastReceiver {

        public UsbHostReceiver(UsbManager mUsbManager) {
		}

		private void stopUsbServer() {
        	stopThreadIfNeed();
        }
        
        private void restartUsbCheck() {  
        	restartIfNeed();
		}

		public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            
            if ("org.ammlab.android.app.helloadk.action.USB_PERMISSION".equals(action)) {
                IxtetoLog.e("IXTETO_USB","usb ACTION_USB_PERMISSION");
            	UsbDevice device = (UsbDevice)intent.getParcelableExtra("device");
            	
                // A granted permission goes back into restartIfNeed, which reaches findEndpotints
                // again and this time opens the device; a grant with no device extra is ignored.
                if (intent.getBooleanExtra("permission", false)) {
                    if(device != null){
                    	restartUsbCheck();
                    	IxtetoLog.e("IXTETO_USB","BroadcastReceiver ACTION_USB_PERMISSION");
                    }
                    
                } else {
                    IxtetoLog.d("IXTETO_USB","permission denied for device " + device);
                }
                return;
            }else if(UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)){
            	IxtetoLog.debug_i("IXTETO_USB","Detecting the usb remove " + interfaceCount);  
            	synchronized (this) {
            		// Tears down only when no device with a listed vendor id remains, so
            		// unplugging an unrelated device leaves the open one running.
            		stopUsbServer();
                }
            	return;
            }else if(UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)){
            	IxtetoLog.debug_i("IXTETO_USB","Detecting the usb adding");  
            	synchronized (this) {
            		try {
            			restartUsbCheck();
            		}catch (Exception e) {
            			IxtetoLog.e("IXTETO_USB","restartUsbCheck on attach failed: " + e);
					}
            	}
            	return;
            }else if(action.equals("android.hardware.usb.action.USB_STATE")){
            	IxtetoLog.e("IXTETO_USB","Detecting the usb USB_STATE " );  
            	// USB_STATE is not acted on here; it is sent on as the app's own attach broadcast.
            	Intent attachIntent = new Intent("com.ixteto.maxifly.usb.attach");
				context.sendBroadcast(attachIntent);
            }
            
            
        }
        
    }
    
	public synchronized void checkUsbDevice() {
		mUsbDevice = scanDevices();
		findEndpotints();
	}

	/**
	 * Returns the first device, in the device map's iteration order, whose vendor id is one of the
	 * five accepted values, or null if there is none. The manager is fetched again, so this also
	 * works before initUsb.
	 */
	UsbDevice scanDevices() {
		mUsbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
		HashMap deviceList = mUsbManager.getDeviceList();
		IxtetoLog.debug_i("IXTETO_USB","usb device:"+ deviceList.size());
		Iterator iterator = deviceList.values().iterator();
		UsbDevice device;
		ArrayList devicesL = new ArrayList();
		while (iterator.hasNext()) {
			device = (UsbDevice) iterator.next();
			IxtetoLog.d("IXTETO_USB","usb device:" + device.toString());
			devicesL.add(String.valueOf(device.getVendorId()));
			devicesL.add(String.valueOf(device.getProductId()));
			if (device.getVendorId() == 0 || device.getVendorId() == 1204 || device.getVendorId() == 2385 || device.getVendorId() == 1155|| device.getVendorId() == 43690) {
				IxtetoLog.debug_i("IXTETO_USB","Found devices");
				return device;
			}
		}
		return null;
	}
	
	void stopThreadIfNeed(){
		// Teardown also closes the connection this class opened in findEndpotints and zeroes the
		// ids, so a later attach is treated as a new device.
		UsbDevice device = scanDevices();
		if(device == null){
			UsbProxyHostService.instance().destorySession();
			IxtetoUsbHostHelper.instance().closeAccessory();
			if (mDeviceConnection != null) {
				mDeviceConnection.close();
				mDeviceConnection = null;
			}
			mProductId = 0;
			mVendorId = 0;
		}
	}
	
	void restartIfNeed(){
		UsbDevice device = scanDevices();
		// If the rescan returns the device already opened, its vendor and product ids match the
		// recorded ones and nothing is redone.
		if(device != null && device.getVendorId() == mVendorId && device.getProductId() == mProductId){
			return;
		}
		
		UsbProxyHostService.instance().start();
		checkUsbDevice();
	}
	
	private void findEndpotints() {
		if (mUsbDevice == null) {
			IxtetoLog.debug_i("IXTETO_USB", "Can not found usb devices!");
			return;
		}
		// A device with no interfaces skips every branch, so nothing is opened and the recorded
		// ids stay as they were.
		interfaceCount = mUsbDevice.getInterfaceCount();
		IxtetoLog.debug_i("IXTETO_USB", "interfaceCount is:" + interfaceCount);
		
		if (interfaceCount >= 1) {
			mInterfaceArray = new UsbInterface[interfaceCount];
			for (int i = 0; i < interfaceCount; i++) {
				mInterfaceArray[i] = mUsbDevice.getInterface(i);
			}

			UsbInterface firstInterface = mInterfaceArray[0];
			if (firstInterface != null) {
				mInterface = firstInterface;
				if (mUsbManager.hasPermission(mUsbDevice)) {
					/*
					 * if usbDeviceConnection != null, the usb interface is
					 * available
					 */
					UsbDeviceConnection usbDeviceConnection = mUsbManager
							.openDevice(mUsbDevice);
					if (usbDeviceConnection == null) {
						return;
					}

					IxtetoLog.debug_i("IXTETO_USB",
							"findEndpotints openAccessory mInterface count " + mInterface.getEndpointCount());
					// The helper builds a UsbHostService, which opens its own connection to this
					// device and claims its interfaces; the connection opened just above is kept
					// apart in mDeviceConnection.
					IxtetoUsbHostHelper.instance().openAccessory(mUsbManager, mUsbDevice);
					IxtetoLog.debug_i("IXTETO_USB","findEndpotints ====== " + mInterface.getEndpointCount());
					if (mDeviceConnection != null) {
						mDeviceConnection.close();
					}
					mDeviceConnection = usbDeviceConnection;
				
					// The ids are recorded last, so restartIfNeed only skips a device that got
					// this far.
					mVendorId = mUsbDevice.getVendorId();
					mProductId = mUsbDevice.getProductId();
				
					
				} else {
					// The answer arrives as the permission action registered in initUsb. onReceive
					// then calls restartIfNeed, which comes back here with permission granted and
					// opens the device.
					PendingIntent pi = PendingIntent.getBroadcast(mContext, 0, 
					        new Intent("org.ammlab.android.app.helloadk.action.USB_PERMISSION"), 0);
					mUsbManager.requestPermission(mUsbDevice, pi); 
					IxtetoLog.debug_i("IXTETO_USB", "---requestPermission");
				}
			} else {
				IxtetoLog.debug_i("IXTETO_USB", "=====mInterfaceArray[0] is null");
			}
		}
	}


}
