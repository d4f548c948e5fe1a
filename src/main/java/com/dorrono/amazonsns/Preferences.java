/*
 * Persists registration state in SharedPreferences, giving each value its own file named from the
 * package name, the Attributes version and the key constant. The endpoint ARN, registration ID and
 * subscription ARN are stored encrypted, while the token, the enabled flag and the app version are
 * stored as is. Writes use commit, so they finish before the setter returns. Any decryption
 * failure returns null, so an unreadable value looks the same as one never set.
 */
package com.dorrono.amazonsns;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class Preferences{

    /**
     * Cipher.getInstance with only the algorithm name uses the provider's default mode and
     * padding. Encrypt and decrypt stay compatible only because both build their cipher from these
     * same constants.
     */
    private static final String ALGORITHM = "DES";
    private static final String CHARSET = "UTF-8";
    /**
     * Changing this key makes every previously stored encrypted value undecryptable, so the
     * getters return null for them.
     */
    private static final String KEY = "t#H@G&5?";

    /**
     * Each key constant names both the preferences file and the entry inside it. Renaming one
     * orphans the value already stored under it.
     */
    private static final String ENDPOINT_ARN = "_@thanepheC-u566d-2ej7wr5brecrus";
    private static final String NOTIFICATION_ENABLED = "VAwE*hET7exebREq";
    private static final String REGISTERED_APP_VERSION = "zaCH6B6a-rAfaf?uCuB#";
    private static final String REGISTRATION_ID = "yAZaTr*nUha-u5ug8H*=rUkE_4";
    private static final String SUBSCRIPTION_ARN = "vaza2eph+n+7U!r!phux$webra$Ebr@p";
    private static final String TOKEN = "ajeihsYmasQks+!mfpk=@3fk3_2";

    protected static String getEndpointArn(Context context){
        String endpointArnEncrypt = getSharedPreferences(context, ENDPOINT_ARN).getString(ENDPOINT_ARN, null);
        return decryptString(endpointArnEncrypt);
    }

    /**
     * If encryption fails or endpointArn is null, putString receives null, which Android treats as
     * removing the entry.
     */
    protected static void setEndpointArn(Context context, String endpointArn){
        getSharedPreferences(context, ENDPOINT_ARN).edit().putString(ENDPOINT_ARN, encryptString(endpointArn)).commit();
    }

    /**
     * Defaults to true when the flag was never written.
     */
    protected static boolean isNotificationEnabled(Context context){
        return getSharedPreferences(context, NOTIFICATION_ENABLED).getBoolean(NOTIFICATION_ENABLED, true);
    }

    protected static void setNotificationEnabled(Context context , boolean isEnabled){
        getSharedPreferences(context, NOTIFICATION_ENABLED).edit().putBoolean(NOTIFICATION_ENABLED, isEnabled).commit();
    }

    /**
     * 0 means no version has been recorded yet.
     */
    protected static int getRegisteredAppVersion(Context context){
        return getSharedPreferences(context, REGISTERED_APP_VERSION).getInt(REGISTERED_APP_VERSION, 0);
    }

    protected static void setRegisteredAppVersion(Context context, int appVersion){
        getSharedPreferences(context, REGISTERED_APP_VERSION).edit().putInt(REGISTERED_APP_VERSION, appVersion).commit();
    }

    protected static String getRegistrationId(Context context){
        String registrationIdEncrypt = getSharedPreferences(context, REGISTRATION_ID).getString(REGISTRATION_ID, null);
        return decryptString(registrationIdEncrypt);
    }

    protected static void setRegistrationId(Context context, String registrationId){
        String registrationIdEncrypt = encryptString(registrationId);
        getSharedPreferences(context, REGISTRATION_ID).edit().putString(REGISTRATION_ID, registrationIdEncrypt).commit();
    }

    protected static String getSubscriptionArn(Context context){
        String subscriptionArnEncrypt = getSharedPreferences(context, SUBSCRIPTION_ARN).getString(SUBSCRIPTION_ARN, null);
        return decryptString(subscriptionArnEncrypt);
    }

    protected static void setSubscriptionArn(Context context, String subscriptionArn){
        String subscriptionArnEncrypt = encryptString(subscriptionArn);
        getSharedPreferences(context, SUBSCRIPTION_ARN).edit().putString(SUBSCRIPTION_ARN, subscriptionArnEncrypt).commit();
    }

    /**
     * Unlike the ARNs and the registration ID, the token is stored and returned without
     * encryption.
     */
    protected static String getToken(Context context){
        return getSharedPreferences(context, TOKEN).getString(TOKEN, null);
    }

    protected static void setToken(Context context, String token){
        getSharedPreferences(context, TOKEN).edit().putString(TOKEN, token).commit();
    }

    /**
     * Reverses encryptString in three steps: Base64-decode the stored text, decrypt it, then
     * Base64-decode the result. A null input or any exception, such as bad padding after a key
     * change, gives null.
     */
    private static String decryptString(String stringEncrypted){
        String result = null;

        if(stringEncrypted!=null) {
            try {
                Cipher cipher = Cipher.getInstance(ALGORITHM);
                SecretKeySpec keySpec = new SecretKeySpec(KEY.getBytes(), ALGORITHM);
                cipher.init(Cipher.DECRYPT_MODE, keySpec);

                byte[] base64byte = Base64.decode(stringEncrypted.getBytes(), Base64.DEFAULT);
                byte[] stringDecryptedBytes = cipher.doFinal(base64byte);
                String stringDecrypted = new String(stringDecryptedBytes);

                byte[] stringDecodeBytes = Base64.decode(stringDecrypted, Base64.DEFAULT);
                result = new String(stringDecodeBytes);
            }catch(Exception e){
            }
        }

        return result;
    }

    @SuppressLint("TrulyRandom")
    private static String encryptString(String string){
        String result = null;

        if(string!=null) {
            try {
                byte[] stringEncodeBytes = Base64.encode(string.getBytes(), Base64.DEFAULT);
                String stringEncode = new String(stringEncodeBytes, CHARSET);

                Cipher cipher = Cipher.getInstance(ALGORITHM);
                SecretKeySpec keySpec = new SecretKeySpec(KEY.getBytes(), ALGORITHM);

                cipher.init(Cipher.ENCRYPT_MODE, keySpec);
                byte[] stringEncrypted = cipher.doFinal(stringEncode.getBytes());

                result = Base64.encodeToString(stringEncrypted, Base64.DEFAULT);
            }catch(Exception e){
            }
        }

        return result;
    }

    /**
     * For example, a package "com.example.app", version "V2" and key K open the file
     * "com.example.app.V2.K". A fixed package name is used when the context reports none.
     */
    private static SharedPreferences getSharedPreferences(Context context, String key) {
        String packageName = context.getPackageName();
        if(TextUtils.isEmpty(packageName))
            packageName = "com.dorrono.amazon.sns";
        String preferencesKey = packageName + "." + versionedKey(context, key);
        // MODE_PRIVATE limits the file to this app's user ID.
        return context.getSharedPreferences(preferencesKey, Context.MODE_PRIVATE);
    }

    private static String versionedKey(Context context, String key){
        return Attributes.getVersion(context)+"."+key;
    }
}
