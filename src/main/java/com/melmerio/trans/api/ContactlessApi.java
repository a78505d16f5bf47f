/*
 * Offers static contactless reader operations, each a direct pass-through to the handler from
 * SdkApi.getInstance().getContactlessHandler(). Arguments, including the caller's byte and int
 * arrays, go to the handler as given, and its int result is returned. A RemoteException is caught,
 * its stack trace printed, and -1 is returned in its place. Nothing is stored between calls, so
 * this class imposes no order on field, card and block operations.
 */
package com.melmerio.trans.api;

import android.os.RemoteException;

import com.melmerio.appsdk.client.SdkApi;

public class ContactlessApi {

		public static int writeSecurityMem_Api(int spaceID, byte[] writeData,int dataLen) {
			// -1 is the fallback when the remote call fails; any other value is the service's
			// result, passed on unchanged. Every method below follows this pattern.
			int ret = -1;
			try {
				ret = SdkApi.getInstance().getContactlessHandler().writeSecurityMem_Api(spaceID, writeData, dataLen);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return ret;
		}
		
		/**
		 * readData is handed over as the same array reference. dataLen is forwarded as given and
		 * is not checked against the array length here.
		 */
		public static int readSecurityMem_Api(int spaceID,byte[] readData,int dataLen) {
			int ret = -1;
			try {
				ret = SdkApi.getInstance().getContactlessHandler().readSecurityMem_Api(spaceID, readData, dataLen);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return ret;
		}
		
		/**
		 * Takes no arguments and only forwards the call; closeField_Api below is built the same
		 * way.
		 */
		public static int openField_Api() {
			int ret = -1;
			try {
				ret = SdkApi.getInstance().getContactlessHandler().openField_Api();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return ret;
		}
		
		public static int closeField_Api() {
			int ret = -1;
			try {
				ret = SdkApi.getInstance().getContactlessHandler().closeField_Api();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return ret;
		}
		
		/**
		 * ATQA goes to the handler unchanged, with no size check here; cardAWakeUp_Api below does
		 * the same.
		 */
		public static int cardAReq_Api(byte[] ATQA) {
			int ret = -1;
			try {
				ret = SdkApi.getInstance().getContactlessHandler().cardAReq_Api(ATQA);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return ret;
		}
		
		public static int cardAWakeUp_Api(byte[] ATQA) {
			int ret = -1;
			try {
				ret = SdkApi.getInstance().getContactlessHandler().cardAWakeUp_Api(ATQA);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return ret;
		}
		
		/**
		 * UID and SAK go to the handler unchanged, and neither length is checked here.
		 */
		public static int cardAAnticollision_Api(byte[] UID,int[] SAK) {
			int ret = -1;
			try {
				ret = SdkApi.getInstance().getContactlessHandler().cardAAnticollision_Api(UID, SAK);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return ret;
		}
		
		/**
		 * CID is forwarded without a range check, and Ats is passed as the caller's array.
		 */
		public static int cardARats_Api(int  CID,byte[] Ats) {
			int ret = -1;
			try {
				ret = SdkApi.getInstance().getContactlessHandler().cardARats_Api(CID, Ats);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return ret;
		}
		
		public static int cardAPause_Api() {
			int ret = -1;
			try {
				ret = SdkApi.getInstance().getContactlessHandler().cardAPause_Api();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return ret;
		}
		
		public static int cardADeselect_Api() {
			int ret = -1;
			try {
				ret = SdkApi.getInstance().getContactlessHandler().cardADeselect_Api();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return ret;
		}
		
		/**
		 * blockNo is forwarded as given for restore and transfer alike; no block range is enforced
		 * in this class.
		 */
		public static int M1Restore_Api(int blockNo) {
			int ret = -1;
			try {
				ret = SdkApi.getInstance().getContactlessHandler().M1Restore_Api(blockNo);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return ret;
		}
		
		public static int M1Transfer_Api(int blockNo) {
			int ret = -1;
			try {
				ret = SdkApi.getInstance().getContactlessHandler().M1Transfer_Api(blockNo);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return ret;
		}
		
		/**
		 * Data is forwarded as a signed int with no range check; the same holds for
		 * M1Decrement_Api below.
		 */
		public static int M1Increment_Api(int blockNo,int Data) {
			int ret = -1;
			try {
				ret = SdkApi.getInstance().getContactlessHandler().M1Increment_Api(blockNo, Data);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return ret;
		}
		
		public static int M1Decrement_Api(int blockNo,int Data) {
			int ret = -1;
			try {
				ret = SdkApi.getInstance().getContactlessHandler().M1Decrement_Api(blockNo, Data);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			return ret;
		}

}
