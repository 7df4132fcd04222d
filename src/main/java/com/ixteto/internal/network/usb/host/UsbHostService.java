/*
 * Owns one USB connection. The constructor opens the device, claims its interfaces and picks bulk
 * endpoints by number; start launches two reader threads; closeUsb releases the interfaces and the
 * connection. Each reader polls its own IN endpoint with a 200 ms timeout and passes every
 * received chunk to NetWorkProxyJni.writeProxyData under a shared lock. sendCommand writes to the
 * OUT endpoint on the caller's thread. The readers leave their loops once destoryThread cancels
 * them, and they stop reading once closeUsb clears the connection.
 */
package com.ixteto.internal.network.usb.host;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.ixteto.internal.network.usb.UsbRunnable;
import com.ixteto.util.log.IxtetoLog;
import com.ixteto.video.NetWorkProxyJni;

public class UsbHostService {
	public static final String ACTION_USB_PERMISSION =
	        "org.ammlab.android.app.helloadk.action.USB_PERMISSION";
	private UsbDevice mUsbDevice;
	private UsbDeviceConnection usbDeviceConnection;
	
	/**
	 * Shared by both reader threads. It counts read exceptions and is reset only when it passes
	 * 100 and a reset broadcast is sent.
	 */
	private int mFailedCount;//usb read failed count
	
	private UsbManager mUsbManager;
	private Thread mReceiveUsbThread = null;
	private Thread mReceiveVideoThread = null;
	private UsbRunnable mReceiveUsbRunnable = null;
	private UsbRunnable mReceiveVideoRunnable = null;
	// usb interfaces
	int interfaceCount = 0;
	UsbInterface[] mInterfaceArray = new UsbInterface[5];
	UsbInterface mInterface = null;
	// endpoint
	private UsbEndpoint epVideoIn;
	private UsbEndpoint epIn;
	private UsbEndpoint epOut;
	
	public UsbHostService(UsbManager mUsbManager, UsbDevice mUsbDevice) {
		Log.d("IXTETO_USB", "UsbHostService  --- ");
		// On a null connection the constructor returns with every field unset. isUsbOpened then
		// reports false, sendCommand fails and the readers idle.
		usbDeviceConnection = mUsbManager.openDevice(mUsbDevice);
		Log.d("IXTETO_USB", "UsbHostService  usbDeviceConnection " + usbDeviceConnection);
		if(usbDeviceConnection == null){
			return;
		}
		
		this.mUsbDevice = mUsbDevice;
		this.mUsbManager = mUsbManager;
		
		UsbInterface usbInterface;
		int interfaceCount = mUsbDevice.getInterfaceCount();
		Log.d("IXTETO_USB", "UsbHostService  " + interfaceCount);
		// Counts only claimed interfaces, so closeUsb releases exactly those.
		this.interfaceCount = 0;
		this.mInterfaceArray = new UsbInterface[interfaceCount];
		for (int i = 0; i < interfaceCount; i++) {
			usbInterface = mUsbDevice.getInterface(i);
			// Passing true for force lets Android detach a kernel driver that holds the interface.
			// An interface that cannot be claimed is skipped, along with its endpoints.
			if(usbDeviceConnection.claimInterface(usbInterface, true)){
				this.mInterfaceArray[this.interfaceCount++] = usbInterface;
				int count =  usbInterface.getEndpointCount();
				for (int j = 0; j < count; j++) {
					UsbEndpoint ep = usbInterface.getEndpoint(j);
					
					mInterface = usbInterface;
					Log.e("IXTETO_USB", "intface: " + i +  " EndpointNumber "+ep.getEndpointNumber() + " ep:"+ ep);
					
					// getEndpointNumber leaves out the direction bit, so getDirection is what
					// tells IN 3 from OUT 3. IN 6 feeds the video reader, IN 8 or 4 feeds the data
					// reader (a later match replaces an earlier one), and OUT 3 carries commands.
					// Any endpoint not found stays null.
					if(ep.getDirection() == UsbConstants.USB_DIR_IN){
						if(ep.getEndpointNumber() == 0x06){
							epVideoIn = ep;
							Log.e("IXTETO_USB", "Endpoint is 0x06:"+ ep.getEndpointNumber());
						}else if(ep.getEndpointNumber() == 0x08 || ep.getEndpointNumber() == 0x04){
							epIn = ep;
							Log.e("IXTETO_USB", "Endpoint is 0x04:"+ ep.getEndpointNumber() + " ep:"+ ep);
						}else if(ep.getEndpointNumber() == 0x05){
							Log.e("IXTETO_USB", "Endpoint is 0x85, interfaceCount is:" + i);
						}else if(ep.getEndpointNumber() == 0x03){
							Log.e("IXTETO_USB", "##############   Endpotint 0x83");
						}
					}else if(ep.getDirection() == UsbConstants.USB_DIR_OUT){
						if(ep.getEndpointNumber() == 0x03 ){
							epOut = ep;
							Log.e("IXTETO_USB", "##############   USB_DIR_OUT 0x01");
						}
					}
				}
					
			}
			
		}
		
		Log.e("IXTETO_USB", "mInterface is:" + mInterface);
	}
	
	private void getEndpoint(UsbInterface usbInterface){
		epVideoIn = usbInterface.getEndpoint(0);
		if(usbInterface.getEndpoint(0) != null){
			Log.d("IXTETO_USB", "mInterface epVideoIn :" + epVideoIn);
		}
		if(usbInterface.getEndpoint(1) != null){
			epIn = usbInterface.getEndpoint(1);
		}
		Log.d("IXTETO_USB", "mInterface epIn :" + epIn);
		if(usbInterface.getEndpoint(2) != null){
			epOut = usbInterface.getEndpoint(2);
			Log.d("IXTETO_USB", "mInterface epOut :" + epOut);
		}
	}
	
	
	public void start() {
		// Cancels the readers from any earlier start first, so this object only keeps references
		// to the new pair.
		destoryThread();
		// start usb bulk transfer reading thread
		mReceiveUsbRunnable = new UsbRvcThread();
		mReceiveUsbThread = new Thread(mReceiveUsbRunnable, "UsbHostReceiveThread");
		mReceiveUsbThread.start();
		
		mReceiveVideoRunnable = new UsbRvcVideoThread();
		mReceiveVideoThread = new Thread(mReceiveVideoRunnable, "UsbHostVideoReceiveThread");
		mReceiveVideoThread.start();
	}

	public boolean isUsbOpened() {
		return  usbDeviceConnection != null;
	}

	private final int tmpLen = 512;
	private byte[] temp = new byte[tmpLen];
	private Object objLock = new Object();
	public boolean sendCommand(byte[] datas,int len) {
		if(usbDeviceConnection != null){
            try {
            	// Writes shorter than 512 bytes go out in one transfer, straight from the caller's
            	// array. Writes of 512 bytes or more are copied through temp in pieces of at most
            	// 512; for example, len 1200 is sent as 512, 512 and 176 bytes.
            	if (len < tmpLen) {
                	usbDeviceConnection.bulkTransfer(epOut, datas, len, 1000);
                }else{
                	int off = 0;
                    int tSize;
                    while (off < len) {
                    	tSize = Math.min(len - off, tmpLen);
                    	System.arraycopy(datas, off, temp, 0, tSize);
                    	usbDeviceConnection.bulkTransfer(epOut, temp, tSize, 1000);
                    	off += tSize;
                    }
                }     
            	
            	return true;
            } catch (Exception e) {
                        e.printStackTrace();
                        IxtetoLog.debug_i("IXTETO_USB","write onFailure:" + e.getMessage());
                        return false;
            }
    }else{
            IxtetoLog.debug_i("IXTETO_USB","write onFailure usbDeviceConnection is null");
            return false;
    }
}

	class UsbRvcThread implements UsbRunnable {
		private volatile boolean canceled = false;

		@Override
		public void cancel() {
			canceled = true;
		}

		@Override
		public void run() {
			// Android thread priorities run from -20 (highest) to 19, so -18 puts this reader near
			// the top.
			android.os.Process.setThreadPriority(android.os.Process.myTid(), -18);
			
			byte[] readBuffer = new byte[98304];
			String name = Thread.currentThread().getName() + "["+ Thread.currentThread().getId() + "] ";
			IxtetoLog.d("IXTETO_USB", name+ "begin to run");
			// Cancelling only sets a flag checked at the top of the loop, so the thread ends after
			// its current read of up to 200 ms and its sleep.
			while (!canceled && !Thread.interrupted()) {
				int len = 0;
				try {
					if (isUsbOpened()) {
						if (epIn != null) {
							// Reads up to 98304 bytes. bulkTransfer returns a negative value on
							// failure or timeout, and the len > 0 check below drops it. With no
							// epIn the loop only sleeps.
							len = usbDeviceConnection.bulkTransfer(epIn, readBuffer, 98304, 200);
						}
					} else {
						IxtetoLog.d("IXTETO_USB", name + " usb not open");
					}
				} catch (Exception e) {
					IxtetoLog.e("IXTETO_USB", name + "usb read exception " + Log.getStackTraceString(e));
					e.printStackTrace();
					mFailedCount ++;
					// The 101st counted exception sends the reset broadcast through the helper's
					// Context, if one was set, and restarts the count.
					if (mFailedCount > 100) {
						mFailedCount = 0;
						Context context = IxtetoUsbHostHelper.instance().getContext();
						if (context != null) {
							Intent intent = new Intent("com.ixteto.maxifly.usb.reset");
							context.sendBroadcast(intent);
						}
					}
				}

				if (len > 0) {
					synchronized (objLock) {
						NetWorkProxyJni.writeProxyData(readBuffer, len);
					}
				}
				try {
					Thread.sleep(3);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			IxtetoLog.d("IXTETO_USB", name + "finish to end");
		}
	}

	class UsbRvcVideoThread implements UsbRunnable {
		private volatile boolean canceled = false;

		@Override
		public void cancel() {
			canceled = true;
		}

		@Override
		public void run() {
			android.os.Process.setThreadPriority(android.os.Process.myTid(), -18);
			byte[] readBuffer = new byte[0x2000];
			IxtetoLog.debug_i("IXTETO_USB",Thread.currentThread().getName()+ "(" + Thread.currentThread().getId()+ ") begin to Run");
			while (!canceled && !Thread.interrupted()) {
				int len = 0;
				try {
					if (isUsbOpened() && epVideoIn != null) {
						len = usbDeviceConnection.bulkTransfer(epVideoIn,readBuffer, readBuffer.length, 200);
					} 
				} catch (Exception e) {
					e.printStackTrace();
					mFailedCount ++;
					if (mFailedCount > 100) {
						mFailedCount = 0;
						Context context = IxtetoUsbHostHelper.instance().getContext();
						if (context != null) {
							Intent intent = new Intent("com.ixteto.maxifly.usb.reset");
							context.sendBroadcast(intent);
						}
					}
				}

				if (len > 0) {
					synchronized (objLock) {
						NetWorkProxyJni.writeProxyData(readBuffer, len);
					}
					// read again at once while video data keeps coming
					continue;
				}
							
				try {
					Thread.sleep(2);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
			IxtetoLog.debug_i("IXTETO_USB",Thread.currentThread().getName()+ "(" + Thread.currentThread().getId()+ ") finish to End");
		}
	}
	
	public void destoryThread() {
		// cancel only sets the reader's flag; the thread is neither interrupted nor joined, so it
		// may still be inside a read when this returns.
		if (mReceiveUsbThread != null) {
			mReceiveUsbRunnable.cancel();
			mReceiveUsbThread = null;
		}
		
		if (mReceiveVideoThread != null) {
			mReceiveVideoRunnable.cancel();
			mReceiveVideoThread = null;
		}
	}

	public void closeUsb() {
		try {
			if (usbDeviceConnection != null) {
				// Releases only the interfaces the constructor claimed, as counted by
				// interfaceCount. A release error ends the loop, but the connection is still
				// closed.
				if(interfaceCount > 0) {
					try {
						for(int i = 0; i < interfaceCount; i++) {
							UsbInterface intf = this.mInterfaceArray[i];
							if(intf != null) {
								usbDeviceConnection.releaseInterface(intf);
								this.mInterfaceArray[i] = null;
							}
						}
					} catch(Exception err) {
						IxtetoLog.d("release interface error " + Log.getStackTraceString(err));
					}
					this.interfaceCount = 0;
				}
				usbDeviceConnection.close();
				usbDeviceConnection = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Clears the connection even if closing threw, so isUsbOpened becomes false in every
			// case.
			usbDeviceConnection = null;
		}
	}

}
