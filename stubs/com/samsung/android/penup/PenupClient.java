// Local stand-in for the PEN.UP SDK: the client. Sign-in goes to a local sign-in page (Store.signIn)
// and its redirect is parsed by the app's AuthUtil, which sets the session kept in the local store.
// The session is shared by every client the app builds, until disconnect() clears it.
package com.samsung.android.penup;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.samsung.android.penup.internal.sso.AuthUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Locale;

public class PenupClient {

	private static final String TAG = "PenupClient";

	private final Context mContext;
	private final String mClientId;
	private final ArrayList<String> mScopeList;
	private final ConnectionCallback mCallback;
	private final Session mSession;

	public interface ConnectionCallback {
		void onConnected();

		void onConnectionFailed(ResponseResult responseResult);
	}

	public static class Builder {
		private final Context mContext;
		private String mClientId;
		private ConnectionCallback mCallback;
		private final ArrayList<String> mScopeList = new ArrayList<String>();

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setClientId(String clientId) {
			mClientId = clientId;
			return this;
		}

		public Builder setCallback(ConnectionCallback callback) {
			mCallback = callback;
			return this;
		}

		public Builder addScope(Scope scope) {
			mScopeList.add(scope.name().toLowerCase(Locale.US));
			return this;
		}

		public PenupClient build() {
			return new PenupClient(this);
		}
	}

	/** Keeps the result of a sign-in in the local store. */
	public static class Session {
		private final Context mContext;

		Session(Context context) {
			mContext = context;
		}

		public void setAuthResult(String clientId, ArrayList<String> scopeList, String accessToken, long expiresIn) {
			try {
				Store.setSession(mContext, new JSONObject().put("clientId", clientId)
						.put("scopes", new JSONArray(scopeList)).put("accessToken", accessToken)
						.put("expiresAt", System.currentTimeMillis() + expiresIn * 1000));
			} catch (Exception e) {
				Log.w(TAG, "Cannot keep the session", e);
			}
		}
	}

	private PenupClient(Builder builder) {
		mContext = builder.mContext;
		mClientId = builder.mClientId;
		mScopeList = new ArrayList<String>(builder.mScopeList);
		mCallback = builder.mCallback;
		mSession = new Session(mContext);
	}

	/** Signs in on the main thread's next turn and answers through the callback. */
	public void connect() {
		// Sign-in needs no user step in this stub: Store.signIn answers at once, so any non-empty
		// client id connects, where the SDK's sign-in goes through a page the user acts on.
		Store.MAIN.post(() -> {
			String state = AuthUtil.createState();
			StringBuilder request = new StringBuilder(Store.SIGN_IN_PAGE + "?");
			AuthUtil.addQueryString(request, "client_id", Uri.encode(mClientId == null ? "" : mClientId));
			AuthUtil.addQueryString(request, "scope", AuthUtil.createScopeList(mScopeList));
			AuthUtil.addQueryString(request, "state", state);
			String redirect = Store.signIn(mContext, request.toString());
			if (redirect.startsWith(Store.ERROR_PAGE)) {
				ResponseResult result = AuthUtil.parseErrorUrl(redirect);
				AuthUtil.sendErrorResult(mCallback, result.getCode(), result.getMessage());
			} else if (AuthUtil.parseRedirectUrl(redirect, state, this) && isConnected()) {
				mCallback.onConnected();
			} else {
				AuthUtil.sendErrorResult(mCallback, 401, "Sign-in was not completed");
			}
		});
	}

	public void disconnect() {
		try {
			JSONObject s = Store.load(mContext);
			s.remove("session");
			Store.save(mContext, s);
		} catch (Exception e) {
			Log.w(TAG, "Cannot clear the session", e);
		}
	}

	public boolean isConnected() {
		try {
			return Store.connected(Store.load(mContext));
		} catch (Exception e) {
			return false;
		}
	}

	public Session getSession() {
		return mSession;
	}

	public String getClientId() {
		return mClientId;
	}

	public ArrayList<String> getScopeList() {
		return mScopeList;
	}

	Context getContext() {
		return mContext;
	}
}
