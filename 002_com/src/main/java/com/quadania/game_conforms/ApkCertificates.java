/*
 * Computes a Base64 SHA-256 fingerprint of the public key that signed an APK's manifest entry, so
 * callers can compare signing identities as short strings.
 */
package com.quadania.game_conforms;

import android.util.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.security.CodeSigner;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public final class ApkCertificates {

    public static String computeCertDigest(String apkPath) throws IOException, NoSuchAlgorithmException {
        byte[] readBuffer = new byte[16384];
        JarFile j = new JarFile(apkPath);
        try {
        JarEntry entry = j.getJarEntry("AndroidManifest.xml");
        InputStream is = null;
        try {
            is = j.getInputStream(entry);
            // the entry must be read fully before its code signers are available
            while (is.read(readBuffer) != -1) {
            }
        } finally {
            if (is != null) {
                is.close();
            }
        }

        // Stays empty when the manifest entry carries no code signers, so callers get an empty
        // string rather than null.
        String digest = "";
        CodeSigner[] codeSigners = entry.getCodeSigners();
        if (codeSigners != null) {
            // Only the first signer, and the first certificate of its path, are used.
            Certificate cert = codeSigners[0].getSignerCertPath().getCertificates().get(0);
            byte[] pubkey = cert.getPublicKey().getEncoded();
            MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
            sha256.update(pubkey);
            byte[] out = sha256.digest();
            if (out != null) {
                // SHA-256 gives 32 bytes, which Base64 with flag 0 turns into 44 characters plus a
                // trailing newline; the trim below removes that newline.
                digest = Base64.encodeToString(out, 0);
            }
            digest = digest.trim();
        }
        return digest;
        } finally {
            j.close();
        }
    }

}
