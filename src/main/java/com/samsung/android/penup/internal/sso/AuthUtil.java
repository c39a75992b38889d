/*
 * Helpers for the PENUP OAuth browser flow: they build the scope list and query string for the
 * login request, make a random state value, and read the URL the server redirects back to. A
 * success redirect carries an access token and expiry in its fragment, which are stored in the
 * client's session. An error URL's query parameters become a ResponseResult, and failures can be
 * sent to a connection callback on the main thread. The class holds no state, so the caller keeps
 * the value from createState and passes it to parseRedirectUrl for comparison.
 */
package com.samsung.android.penup.internal.sso;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.penup.PenupClient;
import com.samsung.android.penup.ResponseResult;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Random;

public class AuthUtil {
    public static final String OAUTH_LOGIN_URL = "https://apis.penup.com/login";
    public static final String OAUTH_ERROR_URL = "https://apis.penup.com/error";
    private static final String RESPONSE_CODE = "code";
    private static final String RESPONSE_MESSAGE = "message";
    /**
     * The fragment keys below are matched with contains, not exact equality, so any pair whose
     * text includes a key counts as that key.
     */
    private static final String FRAGMENT_KEY_ACCESS_TOKEN = "access_token";
    private static final String FRAGMENT_KEY_STATE = "state";
    private static final String FRAGMENT_KEY_EXPIRES_IN = "expires_in";

    /**
     * Joins scopes with "+": ["a","b"] gives "a+b". A null or empty list gives "".
     */
    public static String createScopeList(ArrayList<String> scopeList) {
        StringBuilder listBuilder = new StringBuilder();
        if (scopeList != null && scopeList.size() != 0) {
            for (String scope : scopeList) {
                listBuilder.append(scope);
                listBuilder.append("+");
            }
            // Removes the "+" added after the last scope, which the loop always appends.
            listBuilder.deleteCharAt(listBuilder.length() - 1);
        }
        return listBuilder.toString();
    }

    /**
     * Each call appends "field=value&", so the built URL ends with a trailing "&". The value is
     * appended as given, with no URL encoding.
     */
    public static void addQueryString(StringBuilder url, String field, String value) {
        url.append(field);
        url.append("=");
        url.append(value);
        url.append("&");
    }

    /**
     * Hashes a random number below 10,000,000 with MD5 and returns the digest as hex. It returns
     * "" if MD5 or UTF-8 is unavailable.
     */
    public static String createState() {
        try {
            Random random = new SecureRandom();
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(Integer.valueOf(random.nextInt(10000000)).toString().getBytes("UTF-8"));
            byte[] digested = messageDigest.digest();
            StringBuffer stringBuffer = new StringBuffer();

            for (int i = 0; i < digested.length; i++) {
                // The mask keeps the byte unsigned. toHexString does not pad, so byte 0x0A adds
                // "a" and the result can be shorter than 32 characters.
                stringBuffer.append(Integer.toHexString(digested[i] & 0xFF));
            }

            return stringBuffer.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Expects the URL to have a fragment after "#" with key=value pairs joined by "&". The session
     * is updated only when state equals originalState and both a token and an expiry were found.
     */
    public static boolean parseRedirectUrl(String url, String originalState, PenupClient penupClient) {
        boolean success = false;
        String[] splitUrl = url.split("#");
        String[] fragments = splitUrl[1].split("&");

        String state = null;
        String accessToken = null;
        // -1 marks an expiry that was never seen. Long.parseLong throws on a value that is not a
        // number.
        long expiresIn = -1;
        for (String fragment : fragments) {
            if (fragment.contains(FRAGMENT_KEY_ACCESS_TOKEN)) {
                accessToken = fragment.split("=")[1];
            } else if (fragment.contains(FRAGMENT_KEY_EXPIRES_IN)) {
                expiresIn = Long.parseLong(fragment.split("=")[1]);
            } else if (fragment.contains(FRAGMENT_KEY_STATE)) {
                state = fragment.split("=")[1];
            }
        }
        // verifying that the state matches and that access token and expiry are given
        if (state != null && state.equals(originalState) && accessToken != null && expiresIn != -1) {
            penupClient.getSession().setAuthResult(penupClient.getClientId(), penupClient.getScopeList(), accessToken, expiresIn);
            success = true;
        }

        return success;
    }

    /**
     * Same parsing without a state check. The session is updated when both a token and an expiry
     * are present.
     */
    public static boolean parseRedirectUrl(String url, PenupClient penupClient) {
        boolean success = false;
        String[] splitUrl = url.split("#");
        String[] fragments = splitUrl[1].split("&");

        String accessToken = null;
        long expiresIn = -1;
        for (String fragment : fragments) {
            if (fragment.contains(FRAGMENT_KEY_ACCESS_TOKEN)) {
                accessToken = fragment.split("=")[1];
            } else if (fragment.contains(FRAGMENT_KEY_EXPIRES_IN)) {
                expiresIn = Long.parseLong(fragment.split("=")[1]);
            }
        }
        if (accessToken != null && expiresIn != -1) {
            penupClient.getSession().setAuthResult(penupClient.getClientId(), penupClient.getScopeList(), accessToken, expiresIn);
            success = true;
        }

        return success;
    }

    /**
     * Integer.parseInt throws if the "code" parameter is absent or not a number.
     */
    public static ResponseResult parseErrorUrl(String url) {
        Uri uri = Uri.parse(url);
        int code = Integer.parseInt(uri.getQueryParameter(RESPONSE_CODE));
        String message = uri.getQueryParameter(RESPONSE_MESSAGE);
        return new ResponseResult(code, message);
    }

    public static void sendErrorResult(final PenupClient.ConnectionCallback connectionCallback, final int errorCode, final String errorMessage) {
        // Posting to the main looper runs onConnectionFailed on the UI thread, whatever thread
        // calls this.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ResponseResult responseResult = new ResponseResult(errorCode, errorMessage);
                connectionCallback.onConnectionFailed(responseResult);
            }
        });
    }

}
