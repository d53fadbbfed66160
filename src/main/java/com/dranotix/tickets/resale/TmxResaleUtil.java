package com.dranotix.tickets.resale;

import android.content.Context;
import android.util.Base64;

import com.dranotix.tickets.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/** The resale service's JSON, and the encryption of account numbers with its certificate. */
public final class TmxResaleUtil {
    private TmxResaleUtil() {
    }

    /** The service's JSON names the fields without their "m": mLastFour is "lastFour". */
    static Gson gson() {
        // A new Gson on each call; every model in the package is named by this rule.
        return new GsonBuilder().setFieldNamingStrategy(field -> {
            String name = field.getName();
            // mLastFour becomes lastFour; a name not starting with "m" and a capital, such as
            // "id", stays as it is.
            return name.matches("m[A-Z].*") ? Character.toLowerCase(name.charAt(1)) + name.substring(2) : name;
        }).create();
    }

    /** The id of the bundled certificate, sent with the data encrypted with it. */
    public static String getEncryptionCertificateId(Context context) {
        return context.getString(R.string.tickets_encryption_certificate_id);
    }

    public static X509Certificate getEncryptionCertificate(Context context) throws CertificateException {
        // try-with-resources closes the raw resource stream even when parsing throws.
        try (InputStream in = context.getResources().openRawResource(R.raw.tickets_encryption_certificate)) {
            return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        } catch (IOException e) {
            // A read failure is reported as a CertificateException, so callers catch one type.
            throw new CertificateException(e);
        }
    }

    /** RSA (PKCS#1 padding) with the certificate's public key, in Base64. */
    public static String getEncryptedCreditCardData(X509Certificate certificate, String data)
            throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        // PKCS#1 padding limits the input to the key length in bytes minus 11, so 245 bytes for a
        // 2048-bit key; longer data throws IllegalBlockSizeException.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, certificate.getPublicKey());
        // The padding is random, so the output differs on each call; NO_WRAP keeps it on one line
        // for the JSON field.
        return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
