/*
 * Builds a TLS context that trusts exactly three X.509 certificates read from app assets and keeps
 * it in a static field for later callers. initSecureContext must run first, and until it succeeds
 * getSecureContext returns null. The trust manager is built only from a keystore holding those
 * certificates, so connections that use this context accept only server chains anchored at one of
 * them, not the platform's default authorities.
 */
package dorneza.com.visorsigpac.data;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class DatosServiceHandler {

    /**
     * Shared by every caller: written by initSecureContext and read by getSecureContext. It stays
     * null until an initialisation completes.
     */
    private static SSLContext sslContext;

    public static void initSecureContext(Context context) throws CertificateException, IOException, KeyStoreException, NoSuchAlgorithmException, KeyManagementException {
        // Load CAs from an InputStream
        // (could be from a resource or ByteArrayInputStream or ...)
            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            InputStream caInput = new BufferedInputStream(context.getAssets().open("sigpac-mapa-gob-es.crt"));
            InputStream caInput2 = new BufferedInputStream(context.getAssets().open("catastro.crt"));
            InputStream caInput3 = new BufferedInputStream(context.getAssets().open("mapama.crt"));
        Certificate ca,ca2,ca3;
        try {
                // Each asset must hold one X.509 certificate in PEM or DER form. If it does not,
                // CertificateException propagates and sslContext keeps whatever value it had
                // before.
                ca = cf.generateCertificate(caInput);
                ca2 = cf.generateCertificate(caInput2);
                ca3 = cf.generateCertificate(caInput3);
                System.out.println("ca=" + ((X509Certificate) ca).getSubjectDN());
            } finally {
                caInput.close();
            }

            // Create a KeyStore containing our trusted CAs
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // Loading with a null stream creates an empty store. setCertificateEntry throws
            // KeyStoreException on a store that was never loaded.
            keyStore.load(null, null);
            // The aliases must differ, because setCertificateEntry on an existing alias replaces
            // the earlier certificate.
            keyStore.setCertificateEntry("ca", ca);
            keyStore.setCertificateEntry("ca2", ca2);
            keyStore.setCertificateEntry("ca3", ca3);

            // Create a TrustManager that trusts the CAs in our KeyStore
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);

            // Create an SSLContext that uses our TrustManager
            sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered, and a null SecureRandom
            // selects the default source.
            sslContext.init(null, tmf.getTrustManagers(), null);
    }

    /**
     * Returns null when initSecureContext has not yet completed.
     */
    public static SSLContext getSecureContext() {
        if(sslContext!=null){
            return sslContext;
        }else{
            return null;
        }
    }

}
