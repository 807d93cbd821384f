package com.bribezo;

import android.content.Context;
import android.os.AsyncTask;
import android.util.TypedValue;

import androidx.appcompat.app.AppCompatActivity;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A phone's specification screen (extra "phone_id"), and the app's transport cipher: every request
 * body and reply between the app and its servers is AES text made URL-safe.
 */
public class Specification extends AppCompatActivity {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final SecretKeySpec KEY =
            new SecretKeySpec("bribezo-app-key1".getBytes(StandardCharsets.UTF_8), "AES");
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Encrypts the text under a fresh IV; the result is URL-safe Base64 of IV and cipher text, with
     * no padding, so it can go unencoded into a form field.
     */
    public static String encrypt(String plainText) throws Exception {
        byte[] iv = new byte[16];
        RANDOM.nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, KEY, new IvParameterSpec(iv));
        byte[] sealed = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        byte[] out = Arrays.copyOf(iv, iv.length + sealed.length);
        System.arraycopy(sealed, 0, out, iv.length, sealed.length);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(out);
    }

    /**
     * Reverses {@link #encrypt}; throws on text that is not such a cipher text.
     */
    public static String decrypt(String cipherText) throws Exception {
        byte[] in = Base64.getUrlDecoder().decode(cipherText.trim());
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, KEY, new IvParameterSpec(in, 0, 16));
        return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * Fetches the specs of one phone (params[0] is its id) and shows them.
     */
    public class SpecsFetchTask extends AsyncTask<Integer, Void, String> {
        public final Specification specification = Specification.this;
        public int phoneId;

        @Override
        protected String doInBackground(Integer... params) {
            phoneId = params[0];
            return null;
        }
    }
}
