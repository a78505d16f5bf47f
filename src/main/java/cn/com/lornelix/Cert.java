package cn.com.lornelix;

import java.util.Arrays;

public final class Cert {
    PosManager mPosManager;

    protected Cert() {
        mPosManager = PosManager.create();
    }

    /**
     * 说明: 获取证书列表 <br>
     * 关键词:  <br>
     *
     * @return null: 无
     * <br>\p   CertList:获得证书列表
     */
    public CertList getCertList() {
        // Each list is read into a 256-byte buffer.
        byte[] clientCertList = new byte[256];
        byte[] acquirerCertList = new byte[256];

        Integer clientCertSize = new Integer(0);
        Integer acquirerCertSize = new Integer(0);

        int result = mPosManager.certGetAllCertList(clientCertSize, clientCertList, acquirerCertSize, acquirerCertList);
        // On a non-negative result, each list is cut to the size the native layer reports. A
        // negative result gives null.
        return result >= 0 ?
            new CertList(Arrays.copyOfRange(clientCertList, 0, clientCertSize.intValue()),
                Arrays.copyOfRange(acquirerCertList, 0, acquirerCertSize.intValue())) : null;
    }

    /**
     * 说明: 获取客户端信任的根证书 <br>
     * 关键词:  <br>
     *
     * @return 获得客户端信任的根证书
     */
    public byte[] getClientTrustRootCert(int id) {
        byte[] certBuffer = new byte[2048];

        int result = mPosManager.certGetClientTrustRootCert(id, certBuffer);
        // The native result is used as the length. A negative result gives null.
        return result >= 0 ? Arrays.copyOf(certBuffer, result) : null;
    }

    /**
     * 说明: 存储客户端信任的根证书 <br>
     * 关键词:  <br>
     *
     * @return 0: 存储成功
     * <br>\p   others:返回的错误码
     */
    public int storeClientTrustRootCert(int type, byte[] cert) {
        return mPosManager.certStoreClientTrustRootCert(type, cert);
    }

    /**
     * 说明: 获取收单行安全根证书 <br>
     * 关键词:  <br>
     *
     * @return 获得收单行安全根证书缓冲区
     */
    public byte[] getAcquirerCert(int type) {
        byte[] certBuffer = new byte[2048];

        // A negative native result gives null. Otherwise the full 2048-byte buffer is returned,
        // with zeros past whatever was written.
        int result = mPosManager.certGetAllAcquirerCert(type, certBuffer);
        return result >= 0 ? certBuffer : null;
    }

    /**
     * 说明: 存储收单行安全根证书 <br>
     * 关键词:  <br>
     *
     * @return 0: 存储成功
     * <br>\p   others:返回的错误码
     */
    public int storeAcquirerCert(int type, byte[] cert) {
        return mPosManager.certStoreAcquirerCert(type, cert);
    }

}
