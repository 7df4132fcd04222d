/*
 * Keeps one shared UsbHostService for the current device and gives callers a single place to open
 * it, write to it and close it. openAccessory calls closeAccessory before it builds and starts a
 * new service. closeAccessory cancels the service's reader threads before it releases the device.
 * The stored Context is read by those reader threads when they need to send a reset broadcast.
 */
package com.ixteto.internal.network.usb.host;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.ixteto.util.log.IxtetoLog;

public class IxtetoUsbHostHelper {

	private static IxtetoUsbHostHelper instance;
	
	private boolean mIsOpenSuccess = false;
	private UsbHostService mUsbAccessoryService = null;
	
	private UsbDeviceConnection usbDeviceConnection;
	
	private Context mContext;
	
	public static IxtetoUsbHostHelper instance(){
		if(instance == null){
			instance = new IxtetoUsbHostHelper();
		}
		
		return instance;
	}
	
	public boolean isUsbOpened() {
		
		// All three checks are needed: closeAccessory clears the flag first, and a service whose
		// device could not be opened reports false.
		return mIsOpenSuccess && null != mUsbAccessoryService && mUsbAccessoryService.isUsbOpened();
	}

	public Context getContext() {
		return mContext;
	}

	public void setContext(Context mContext) {
		this.mContext = mContext;
	}

	public void openAccessory(UsbManager mUsbManager, UsbDevice mUsbDevice) {
		Log.d("IXTETO_USB", "accessory opened ---");
		closeAccessory();
		mUsbAccessoryService = new UsbHostService(mUsbManager, mUsbDevice);
		mUsbAccessoryService.start();
		
		mIsOpenSuccess = true;
		Log.d("IXTETO_USB", "accessory opened");
	}
	
	public boolean writeUsbData(byte[] data, int len){
		if(mUsbAccessoryService == null || !mUsbAccessoryService.sendCommand(data, len) ){
            return false;
        }
        
        return true;
	}
	
	public void closeAccessory() {
		try {
			mIsOpenSuccess = false;
			if(mUsbAccessoryService != null){
				mUsbAccessoryService.destoryThread();
				mUsbAccessoryService.closeUsb();
				mUsbAccessoryService = null;
			}
			IxtetoLog.debug_i("IXTETO_USB", "closeAccessory -> usbHost");			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
}
