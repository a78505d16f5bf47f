/*
 * Drives a USB serial adapter through CH34xUARTDriver on behalf of an Activity, which supplies the
 * USB service and hosts the dialogs. PortOpen toggles the port. When opening, it enumerates the
 * device, initialises the UART and pushes the current settings through PortBaudSet. The baud,
 * data, stop, parity and flow fields are changed by setters or by a two-level chooser dialog;
 * changes reach the device only on the next PortBaudSet. Status text from opening, configuring and
 * listing parameters accumulates in the shared result string.
 */
package com.melmerio.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.usb.UsbManager;

import cn.wch.ch34xuartdriver.CH34xUARTDriver;

public class UpdatePPWithUartDriver {
	
	/**
	 * Action name given to the driver for its USB permission requests.
	 */
	private static final String ACTION_USB_PERMISSION = "cn.wch.wchusbdriver.USB_PERMISSION";
	private Activity mActivity;
	
    private CH34xUARTDriver    usbDriver;
    private boolean isUsbOpen;
    /**
     * Defaults are 38400 baud, 8 data bits and 1 stop bit. parityPort and flowPort hold list
     * indexes: parity 0 None to 4 Space, flow 0 None or 1 CTS/RTS.
     */
    private int baudPort=38400;
    private byte dataPort=8;
    private byte stopPort=1;
    private byte parityPort=0;
    private byte flowPort=0;
    /**
     * Grows with each open, config or listing call; only the closing branch of PortOpen replaces
     * it.
     */
    private String result = "";
    
	public boolean isUsbOpen() {
		return isUsbOpen;
	}
	
	public UpdatePPWithUartDriver(Activity activity){
		mActivity = activity;
		initPortValue();
	}
	
	/**
	 * Without USB host support, a dialog is shown whose confirm button exits the process; touching
	 * outside it does not dismiss it.
	 */
	private void initPortValue(){
		usbDriver = new CH34xUARTDriver(
				(UsbManager) mActivity.getSystemService(Context.USB_SERVICE),
				mActivity, ACTION_USB_PERMISSION);
		if (!usbDriver.UsbFeatureSupported()) {
			Dialog dialog = new AlertDialog.Builder(mActivity)
			.setTitle("提示")
			.setMessage("您的手机不支持USB HOST，请更换其他手机再试！")
			.setPositiveButton("确认",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					System.exit(0);
				}
			})
			.create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			
		}
		isUsbOpen=false;
	}
	
	/**
	 * Both send and receive return the driver's result unchanged.
	 */
	public int uartPortSend(byte[] sendbuff,int len){
		int ret=0;
		ret=usbDriver.WriteData(sendbuff, len);
		return ret;
	}
	
	public int uartPortRecv(byte[] recvbuff,int len){
		int ret=0;
		ret=usbDriver.ReadData(recvbuff, len);
		return ret;
	}
	
	/**
	 * Toggle: an open port is closed and 0 returned. Otherwise the result is 0 when the device
	 * list resumes and UART init may follow, or -1 when it does not.
	 */
	public int PortOpen(){
		int retval = 0;
		if(isUsbOpen){
			// The flag is cleared before the 200 ms pause and close, so isUsbOpen() already
			// reports closed during the wait.
			isUsbOpen = false;
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			usbDriver.CloseDevice();
			result = "关闭串口";
		}else{
		
		retval = -1;
		if (usbDriver.ResumeUsbList()) {
			
			retval = 0;
		} 
		
		// Logs the enumeration outcome, e.g. "ResumeUsbList=0".
		result = result+"ResumeUsbList=" + retval + "\r\n";
		switch (retval) {
		case 0:
			// Settings are applied before the port is marked open. If init fails, the flag stays
			// false.
			if (usbDriver.UartInit()) {
				result=result+"打开设备成功\r\n";
				PortBaudSet();
				isUsbOpen=true;
			} else {
				result=result+"设备初始化失败\r\n打开设备失败\r\n";
			}
			break;
		case -1:
			result=result+"打开设备失败\r\n";
			usbDriver.CloseDevice();
			break;
		default:
			AlertDialog.Builder builder=new AlertDialog.Builder(mActivity);
			builder.setTitle("未授权限");
			builder.setMessage("确认退出吗？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					System.exit(0);
				}
			});
			builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.show();
			break;
			}	
		}
		return retval;
	}
	
	/**
	 * Unlike the closing branch of PortOpen, this leaves isUsbOpen and result unchanged.
	 */
	public void PortClose(){

		usbDriver.CloseDevice();
	}
	
	/**
	 * Sends all five fields in one SetConfig call, appends a success or failure line, and returns
	 * the whole accumulated log.
	 */
	public String PortBaudSet(){
		if (usbDriver.SetConfig(baudPort, dataPort, stopPort, parityPort,
				flowPort)) {
			result=result+"串口设置成功\r\n";
			
		} else {
			result=result+"串口设置失败\r\n";
			
		}
		return result;
	}

	/**
	 * Setters only store values; the device sees them at the next PortBaudSet.
	 */
	public void setBaudPort(int baudPort) {
		this.baudPort = baudPort;
	}
	
    public int getBaudPort() {
		return baudPort;
	}
	public void setDataPort(byte dataPort) {
		this.dataPort = dataPort;
	}
	public void setStopPort(byte stopPort) {
		this.stopPort = stopPort;
	}
	public void setParityPort(byte parityPort) {
		this.parityPort = parityPort;
	}
	public void setFlowPort(byte flowPort) {
		this.flowPort = flowPort;
	}
	
	/**
	 * Appends five "label= value" lines to result and returns the whole log, not only these lines.
	 */
	public String PortParamsShowText(){
		String[] strings={"波特率= "+baudPort, "数据位= "+dataPort,
		"停止位= "+stopPort,"校验位= "+parityPort,
		"流控  = "+flowPort};
		String str=new String();
		for(int i=0;i<strings.length;i++){
			str=strings[i];
			result=result+str+"\r\n";
		}
		return result;
	}
	
	/**
	 * First level of the settings chooser: tapping an entry opens PortParamsSetDialog with that
	 * parameter's choices. The title shows the current value; parity and flow are shown by name,
	 * e.g. parityPort 2 shows "Even".
	 */
	public void AlertDialogSetSingleChoiceItems(){
		String title="参数设置";
		final String[] strings={"波特率 ", "数据位 ",
				"停止位 ", "校验位 ",
				"流控"};
		AlertDialog.Builder builder=new AlertDialog.Builder(mActivity);
		builder.setTitle(title);;
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		
		builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		
		builder.setSingleChoiceItems(strings,0, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				String title=null;
				String[] params;
				switch (which) {
				case 0:
					params=new String[]{"38400","115200"};
					title=strings[which]+" "+baudPort;
					PortParamsSetDialog(title, which, params, which);
					break;
				case 1:
					params=new String[]{"8","7","6","5"};
					title=strings[which]+" "+dataPort;
					PortParamsSetDialog(title, which, params, which);
					break;
				case 2:
					params=new String[]{"1"};
					title=strings[which]+" "+stopPort;
					PortParamsSetDialog(title, which, params, which);
					break;
				case 3:
					params=new String[]{"None","Odd","Even","Mark","Space"};
					title=strings[which]+" "+params[parityPort];
					PortParamsSetDialog(title, which, params, which);
					break;
				case 4:
					params=new String[]{"None","CTS/RTS"};
					title=strings[which]+" "+params[flowPort];
					PortParamsSetDialog(title, which, params, which);
					break;
				default:
					break;
				}
				
			}
		});
		builder.show();
	}
	
	/**
	 * types picks the field to set. Baud, data and stop values are parsed from the chosen text,
	 * while parity and flow store the tapped index; e.g. "115200" sets baudPort 115200, "Odd" sets
	 * parityPort 1. The change applies on tap, and both buttons only dismiss the dialog.
	 */
	private void PortParamsSetDialog(String title,int count,
			final String[] params,final int types){
		AlertDialog.Builder builder=new AlertDialog.Builder(mActivity);
		builder.setTitle(title);
		builder.setSingleChoiceItems(params, 0,
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (types) {
						case 0:
							setBaudPort(Integer.parseInt(params[which]));
							break;
						case 1:
							setDataPort((byte)Integer.parseInt(params[which]));
							break;
						case 2:
							setStopPort((byte)Integer.parseInt(params[which]));
							break;	
						case 3:
							setParityPort((byte)which);
							break;	
						case 4:
							setFlowPort((byte)which);
							break;	
						default:
							break;
						}
					}
				});
        builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
        builder.setNegativeButton("返回",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
        builder.setCancelable(true);
        builder.show();
	}
}
