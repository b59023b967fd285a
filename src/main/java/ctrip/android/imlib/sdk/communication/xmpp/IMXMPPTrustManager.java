/*
 * Checks TLS certificates against the certificates in a password-protected BKS key store. Either
 * constructor loads that store, from an open stream or from a file path, and initialises a
 * TrustManagerFactory with it. It then keeps the first X509TrustManager the factory offers, and
 * construction fails if there is none. The three X509TrustManager methods delegate to that kept
 * manager. The two check methods log any CertificateException before rethrowing it, so a rejected
 * chain still aborts the handshake.
 */
package ctrip.android.imlib.sdk.communication.xmpp;

import ctrip.android.imlib.sdk.db.util.IMLogger;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 类名 : IMXMPPTrustManager
 */
public class IMXMPPTrustManager implements X509TrustManager {

    private IMLogger logger = IMLogger.getLogger(IMXMPPTrustManager.class);
    /**
     * Set by whichever constructor completes; every overridden method delegates to it, so it is
     * non-null on any constructed instance.
     */
    private X509TrustManager pkixTrustManager;
    /**
     * Created before either constructor body runs; KeyStore.getInstance throws if the BKS type is
     * unavailable, which is one reason both constructors declare Exception.
     */
    private KeyStore ks = KeyStore.getInstance("BKS");

    public IMXMPPTrustManager(InputStream clientPathForAsset, String password) throws Exception {
        // The stream is read but not closed here, so the caller keeps ownership of it; a null
        // password makes toCharArray throw.
        ks.load(clientPathForAsset, password.toCharArray());
        // Create a TrustManager that trusts the CAs in our KeyStore
        String tmfAlgorithm = KeyManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory tmf = TrustManagerFactory
                .getInstance(tmfAlgorithm);
        tmf.init(ks);

        // Get hold of the default trust manager
        TrustManager[] trustManagers = tmf.getTrustManagers();
        // Returns at the first X509TrustManager found, so any later entries from the factory are
        // ignored.
        for (int i = 0; i < trustManagers.length; i++) {
            if (trustManagers[i] instanceof X509TrustManager) {
                pkixTrustManager = (X509TrustManager) trustManagers[i];
                return;
            }
        }
        // Could not find a suitable trust manager, bail out
        throw new Exception("Couldn't initialize");
    }

    /**
     * 构造函数
     *
     * @param bksFile   　bks证书文件
     * @param keyPwd    证书密码
     * @throws Exception
     */
    public IMXMPPTrustManager(String bksFile, String keyPwd) throws Exception {
        FileInputStream bksStream = new FileInputStream(bksFile);
        try {
            // Closed in finally so the file handle is released even when the password is wrong or
            // the store data cannot be parsed.
            ks.load(bksStream, keyPwd.toCharArray());
        } finally {
            bksStream.close();
        }
        // Create a TrustManager that trusts the CAs in our KeyStore
        String tmfAlgorithm = KeyManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory tmf = TrustManagerFactory
                .getInstance(tmfAlgorithm);
        tmf.init(ks);

        // Get hold of the default trust manager
        TrustManager[] trustManagers = tmf.getTrustManagers();
        for (int i = 0; i < trustManagers.length; i++) {
            if (trustManagers[i] instanceof X509TrustManager) {
                pkixTrustManager = (X509TrustManager) trustManagers[i];
                return;
            }
        }
        // Could not find a suitable trust manager, bail out
        throw new Exception("Couldn't initialize");
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        try {
            pkixTrustManager.checkClientTrusted(chain, authType);
        } catch (CertificateException e) {
            logger.error(e);
            // Rethrown after logging so the client-side check still fails for the TLS layer.
            throw e;
        }
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        try {
            pkixTrustManager.checkServerTrusted(chain, authType);
        } catch (CertificateException e) {
            logger.error(e);
            // Rethrowing is what makes an unknown server certificate stop the connection;
            // swallowing it here would accept the chain.
            throw e;
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return pkixTrustManager.getAcceptedIssuers();
    }

    /**
     * Returns the same key store instance that the constructor loaded.
     */
    public KeyStore getKs() {
        return ks;
    }
}
