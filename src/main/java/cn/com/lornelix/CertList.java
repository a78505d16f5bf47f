/*
 * Holds the client and acquirer certificate lists as byte arrays; Cert.getCertList fills one with
 * buffers trimmed to the sizes the native call reports.
 */
package cn.com.lornelix;

public class CertList {
    private byte[] clientCertList = null;
    private byte[] acquirerCertList = null;

    /**
     * Both arrays are kept by reference, so later changes to them show through the getters.
     */
    public CertList(byte[] client, byte[] acquirer) {
        this.clientCertList = client;
        this.acquirerCertList = acquirer;
    }

    public byte[] getClientCertList() {
        return clientCertList;
    }

    public void setClientCertList(byte[] clientCertList) {
        this.clientCertList = clientCertList;
    }

    public byte[] getAcquirerCertList() {
        return acquirerCertList;
    }

    public void setAcquirerCertList(byte[] acquirerCertList) {
        this.acquirerCertList = acquirerCertList;
    }
}
