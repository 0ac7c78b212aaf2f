/*
 * Static checks on how the app was installed: the package name is compared with a string decoded
 * from an int table, the first signing certificate is hashed and its hex digest compared with a
 * stored value, and the installer's package name is tested against a decoded prefix. Each check
 * answers with a boolean; lookup failures are logged and give false.
 */
package app.attrs;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class PackageChecks {

    private static final int[] packageNameEncoded = new int[]{};
    private static final int[] installerPrefix = new int[]{};

    public static boolean hasWrongPackageName(Context context) {
        return context.getPackageName().compareTo(decode(packageNameEncoded, "")) != 0;
    }

    /**
     * Turns each byte into two uppercase hex digits, high nibble first; the byte -81 becomes 175
     * after the 0xff mask, giving "AF".
     */
    private static String toHex(byte[] data) {
        final char[] hex = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        char[] result = new char[data.length * 2];

        for (int i = 0; i < data.length; i++) {
            result[i * 2] = hex[(data[i] & 0xff) >>> 4];
            result[i * 2 + 1] = hex[data[i] & 0xf];
        }

        return new String(result);
    }

    /**
     * Subtraction binds tighter than XOR, so each char is (value minus '0') XOR a key char; the
     * key index cycles modulo one less than the key length, so the key's last char is never used.
     */
    private static String decode(int[] encoded, String key) {
        String result = "";
        for(int x = 0; x < encoded.length; ++x) {
            result += (char)(encoded[x] - '0' ^ key.charAt(x % (key.length() - 1)));
        }
        return result;
    }

    /**
     * Returns the uppercase hex digest for the named algorithm, or an empty string after logging
     * when the algorithm is unknown.
     */
    private static String hashHex(byte[] input) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("");
            messageDigest.update(input);
            byte[] hashedBytes = messageDigest.digest();
            return toHex(hashedBytes);
        } catch (NoSuchAlgorithmException ex) {
            AppServices.logger.error(ex);
        }
        return "";
    }

    /**
     * Below Android P it reads the legacy signatures array; from P on it takes the APK content
     * signers when there are several, else the signing certificate history. Only element 0 is
     * hashed, and a missing package or empty array gives false.
     */
    public static boolean hasInvalidSignature(Context context) {
        try {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                if(packageInfo.signatures.length > 0) {
                    return "".equals(hashHex(packageInfo.signatures[0].toByteArray()));
                }
            }
            else {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                Signature[] signatures = packageInfo.signingInfo.hasMultipleSigners() ? packageInfo.signingInfo.getApkContentsSigners() : packageInfo.signingInfo.getSigningCertificateHistory();
                if(signatures.length > 0) {
                    return "".equals(hashHex(signatures[0].toByteArray()));
                }
            }
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
            AppServices.logger.error(ex);
        }
        return false;
    }

    /**
     * Android R and later read the installer from InstallSourceInfo, older versions from
     * getInstallerPackageName; a null installer or any exception gives false.
     */
    public static boolean isFromUnknownInstaller(Context context) {
        String value;
        try {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                value = context.getPackageManager().getInstallSourceInfo(context.getPackageName()).getInstallingPackageName();
            } else {
                value = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            }
            return value != null && value.startsWith(decode(installerPrefix, ""));
        } catch (Exception ex) {
            AppServices.logger.error(ex);
        }
        return false;
    }

}
