/*
 * Wraps the Gigya SDK for the app's account flows: SDK setup with a cached password policy, social
 * and email login, registration, linking a conflicting account, password reset and change, logout,
 * and a per-user search history kept in the Gigya data store over plain REST calls. Most
 * successful logins end in createUserSessionUsingLoginResponse, which either finalises a pending
 * registration or builds a User and posts it to MPXAuthManager. Only when that call succeeds is
 * the user written to the "user" file and the caller's Callback given the User. isLoggedIn and the
 * subscription checks read that file as well as the SDK session. Email logins also copy the
 * session token and secret into GSSessionManager, and reAuth logins read the token back from it.
 */
package tv.accedo.nbcu.loud.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebStorage;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.gigya.socialize.GSArray;
import com.gigya.socialize.GSKeyNotFoundException;
import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;
import com.gigya.socialize.android.GSAPI;
import com.gigya.socialize.android.GSSession;
import com.gigya.socialize.android.event.GSLoginUIListener;
import com.gigya.socialize.android.event.GSSocializeEventListener;
import com.google.gson.Gson;

import hu.sydator.commons.cache.ObjectToFile;
import hu.sydator.commons.logging.L;
import hu.sydator.commons.net.restclient.Response;
import hu.sydator.commons.net.restclient.RestClient;
import hu.sydator.commons.tools.Callback;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.accedo.nbcu.loud.NBCULoudApp;
import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.activities.base.BaseActivity;
import tv.accedo.nbcu.loud.analytics.AcquisitionAnalyticsWrapper;
import tv.accedo.nbcu.loud.analytics.MergedAnalyticsHelper;
import tv.accedo.nbcu.loud.fragments.RegisterTwitterFragment;
import tv.accedo.nbcu.loud.helper.errorhandler.ErrorHandler;
import tv.accedo.nbcu.loud.interfaces.OnConflictWithLoginListener;
import tv.accedo.nbcu.loud.interfaces.OnGetSearchHistoryCallListener;
import tv.accedo.nbcu.loud.interfaces.OnGigyaAccountFetchListener;
import tv.accedo.nbcu.loud.interfaces.OnMpxAuthResponseListener;
import tv.accedo.nbcu.loud.interfaces.OnPasswordChangeListener;
import tv.accedo.nbcu.loud.interfaces.OnRefreshUserListener;
import tv.accedo.nbcu.loud.interfaces.OnResetPasswordListener;
import tv.accedo.nbcu.loud.managers.AppPrefManager;
import tv.accedo.nbcu.loud.managers.GSSessionManager;
import tv.accedo.nbcu.loud.managers.MPXAuthManager;
import tv.accedo.nbcu.loud.models.assets.Device;
import tv.accedo.nbcu.loud.models.assets.GigyaAccount;
import tv.accedo.nbcu.loud.models.assets.User;
import tv.accedo.nbcu.loud.models.provider.AppGridConfig;
import tv.accedo.nbcu.loud.models.responses.LoginResponse;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.utils.OfflineUtils;

/**
 * Most members are static and read GSAPI.getInstance(), so initGigya is expected to run before
 * them. login, setStatus and publishUserAction need an instance, and SessionPOJO is an inner
 * class.
 */
public class GigyaHelper {

	/**
	 * File names for ObjectToFile. getUser, saveUser, getAccount and saveAccount use these two,
	 * and logout deletes both.
	 */
	public static final String FILE_ACCOUNT = "account";
	public static final String FILE_USER = "user";
	/**
	 * In this class this key is only ever removed, in logout.
	 */
	private static final String PREF_ACCESS_TOKEN = "access_token";

	/**
	 * Preference keys filled by initGigya from the policy response. The defaults are returned
	 * until that response arrives, or when it lacks a field.
	 */
	private static final String PREF_PASSWORD_MINLENGTH = "password_minlength";
	private static final String PREF_PASSWORD_MINCHARGROUPS = "password_minchargroups";
	private static final int DEFAULT_PASSWORD_MINLENGTH = 8;
	private static final int DEFAULT_PASSWORD_MINCHARGROUPS = 2;

	private static final String setChangePasswordSchema = "{\"fields\":{\"password\":{ \"writeAccess\": \"clientModify\", \"required\": true }}}";

	//Search history variables

	private static String SEARCH_HISTORY = "search_history";
	private static String SEARCH_TERM_S = "search_term_s";
	/**
	 * Data-store schema for the search_history type. It declares search_term_s as a unique string
	 * field the client may modify and turns dynamicSchema off, so the type has only this one
	 * declared field.
	 */
	private static String SCHEMA = "{unique:[[\"" + SEARCH_TERM_S + "\"]]," +
									"fields: {\"" + SEARCH_TERM_S + "\":" + "{writeAccess:\"clientModify\", type:\"string\" },}," +
									"dynamicSchema: false}";
	/**
	 * Data-store method names. Each one is appended directly to the configured API URL to build a
	 * REST endpoint.
	 */
	private static String SET_SCHEMA_DS = "ds.setSchema";
	private static String GET_SCHEMA_DS = "ds.getSchema";
	private static String SET_STORE_DS = "ds.store";
	private static String GET_STORE_DS = "ds.get";
	private static String DELETE_HISTORY_DS = "ds.delete";

	/**
	 * Intent action broadcast through LocalBroadcastManager at the end of logout.
	 */
	public static final String EVENT_LOGIN_STATE_CHANGED = "login-changed";

	private static String KEY_SESSION_TOKEN = "sessionToken";
	private static String KEY_SESSION_SECRET = "sessionSecret";

	/**
	 * Initialises the SDK with the API key and data center from AppGridConfig, then registers a
	 * listener that mirrors SDK login and logout into a user file. It then sends an async request
	 * whose result fills the password policy preferences. Until that request answers, the getters
	 * return the defaults.
	 */
	public static void initGigya(final Context context) {
		AppGridConfig config = AppGridConfigModule.appGridConfig();
		GSAPI.getInstance().initialize(context,
									   config.getGigyaAPIKey(),
									   config.getGigyaDataCenterId());

		// Social providers open in a WebView dialog.
		GSAPI.getInstance().setLoginBehavior(GSAPI.LoginBehavior.WEBVIEW_DIALOG);
		GSAPI.getInstance().setSocializeEventListener(new GSSocializeEventListener() {
			@Override
			public void onLogout(Object context) {
				L.d("Gigya logged out");
				// Deletes the file named by the user_file_name resource. This name is separate
				// from FILE_USER, which getUser reads.
				ObjectToFile.delete(NBCULoudApp.getContext(), NBCULoudApp.getContext().getString(R.string.user_file_name));
			}

			@Override
			public void onLogin(String provider, GSObject user, Object context) {
				L.d("Gigya logged in with " + provider);
				// Stores the SDK's raw GSObject for the user, not the app's User model.
				ObjectToFile.write(NBCULoudApp.getContext(), user, NBCULoudApp.getContext().getString(R.string.user_file_name));
			}

			@Override
			public void onConnectionRemoved(String provider, Object context) {
				L.d(provider + " connection was removed");
			}

			@Override
			public void onConnectionAdded(String provider, GSObject user, Object context) {
				L.d(provider + " connection was added");
			}
		});

		//Get Gigya password policy
		GSObject params;
		params = new GSObject();
		// Restricts the policy request to the password complexity section.
		params.put("sections", "passwordComplexity");
		GSAPI.getInstance().sendRequest("accounts.getPolicies",
										params,
										new GSResponseListener() {
											@Override
											public void onGSResponse(String eventName, GSResponse response, Object requestContext) {
												// Preferences are written only when that section is
												// present. On a null response or a missing section,
												// earlier cached values or the defaults stay in
												// effect.
												if (response != null &&
													response.getObject("passwordComplexity", null) != null) {
													GSObject passwordComplexity = response.getObject("passwordComplexity", null);
													int minCharGroups = passwordComplexity.getInt("minCharGroups", DEFAULT_PASSWORD_MINCHARGROUPS);
													int minLength = passwordComplexity.getInt("minLength", DEFAULT_PASSWORD_MINLENGTH);
													// commit() writes synchronously. Mode 0 is
													// Context.MODE_PRIVATE, the same "NBCUPrefs" file
													// that the getters and logout use.
													context.getSharedPreferences("NBCUPrefs", 0).edit()
														.putInt(PREF_PASSWORD_MINLENGTH, minLength)
														.putInt(PREF_PASSWORD_MINCHARGROUPS, minCharGroups)
														.commit();
												}
											}
										},
										null);
	}

	/**
	 * Returns DEFAULT_PASSWORD_MINLENGTH (8) until initGigya's policy response has been stored.
	 */
	public static int getPasswordMinLength(Context c) {
		return c.getSharedPreferences("NBCUPrefs", 0).getInt(PREF_PASSWORD_MINLENGTH, DEFAULT_PASSWORD_MINLENGTH);
	}

	public static int getPasswordMinCharGroups(Context c) {
		return c.getSharedPreferences("NBCUPrefs", 0).getInt(PREF_PASSWORD_MINCHARGROUPS, DEFAULT_PASSWORD_MINCHARGROUPS);
	}

	/**
	 * Logs in through a social provider. reAuth adds loginMode "reAuth". Exceptions are only
	 * printed, so a throw here never reaches the callback.
	 */
	public static void customLogin(final Activity context,
								   String providerName,
								   final boolean silent,
								   boolean reAuth,
								   final Callback<LoginResponse> callback,
								   final OnConflictWithLoginListener onConflictWithLoginListener) {
		GSObject params = new GSObject();
		params.put("provider", providerName);

		if (reAuth) params.put("loginMode", "reAuth");

		try {
			customLoginWithParams(context, params, silent, callback, onConflictWithLoginListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs GSAPI.login with the given params. silent is passed to the SDK and is also kept for the
	 * conflict flow.
	 */
	private static void customLoginWithParams(final Activity context,
											  GSObject params,
											  final boolean silent,
											  final Callback<LoginResponse> callback,
											  final OnConflictWithLoginListener onConflictWithLoginListener) {
		try {
			GSAPI.getInstance().login(context,
									  params,

									  new GSResponseListener() {
										  @Override
										  public void onGSResponse(String methodName, GSResponse response, Object requestContext) {
											  // Logs the method name and payload keys. This
											  // assumes getData() is non-null.
											  L.d("login response: " + methodName + " " + response.getData().toString());
											  L.d(Arrays.toString(response.getData().getKeys()));

											  // Error code 0 builds a session on the social path
											  // (isSocial true). Code 403043 starts the
											  // conflicting-account lookup. Any other code returns
											  // the failed response to the callback and records a
											  // login-failed analytics event with that code.
											  if (response.getErrorCode() == 0) {
												  GigyaHelper.createUserSessionUsingLoginResponse(NBCULoudApp.getContext(),
																								  response,
																								  true,
																								  callback);

											  } else if (response.getErrorCode() == 403043) {
												  GigyaHelper.manageConflictedAccount(response, silent, callback, onConflictWithLoginListener);
											  } else {
												  callback.execute(new LoginResponse(response));
												  MergedAnalyticsHelper.getInstance().setEvent6LoginFailedGigya(context, response.getErrorCode());
											  }
										  }
									  }, silent, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Chooses between a plain login and a reAuth login, both sent to accounts.login. If
	 * GSAPI.getInstance() returns null, nothing is sent and the callback is never run.
	 */
	public static void loginWithEmailPasswordWithParams(GSObject params,
														boolean reAuth,
														final Context context,
														final Callback<LoginResponse> callback) {
		GSAPI gsAPI = GSAPI.getInstance();
		if (gsAPI != null) {
			if (!reAuth) {
				sendGapiLoginRequest(context, callback, params, gsAPI);
			} else {
				sendGapiReAuthRequest(context, callback, params, gsAPI);
			}

		}
	}

	/**
	 * For reAuth the request also carries the stored session token from GSSessionManager as
	 * oauth_token, with provider "site". A plain login sends only loginID and password.
	 */
	public static void loginWithEmailPassword(final Context context, String email, String password, boolean reAuth, final Callback<LoginResponse> callback) {
		GSObject gsObject = new GSObject();
		GSSessionManager gsSessionManager = GSSessionManager.get();
		gsObject.put("loginID", email);
		gsObject.put("password", password);
		if (reAuth) {
			gsObject.put("loginMode", "reAuth");
			gsObject.put("oauth_token", gsSessionManager.getSessionToken());
			gsObject.put("provider", "site");
		}
		loginWithEmailPasswordWithParams(gsObject, reAuth, context, callback);
	}

	/**
	 * Twitter login with an extra branch for code 206001. That code opens RegisterTwitterFragment,
	 * handing it the callback and conflict listener, and then also runs the callback at once with
	 * the error response. A caller therefore sees the error while the dialog is open.
	 */
	public static void registerWithTwitter(final Activity context, final Callback<LoginResponse> callback, final OnConflictWithLoginListener onConflictWithLoginListener) {
		try {
			GSObject params = new GSObject();
			params.put("provider", context.getResources().getString(R.string.twitter));
			GSAPI.getInstance().login(context,
									  params,

									  new GSResponseListener() {
										  @Override
										  public void onGSResponse(String methodName, final GSResponse response, Object requestContext) {
											  if (response.getErrorCode() == 206001) {
												  try {
													  // A failed cast to BaseActivity or a fragment error
													  // is caught, so the callback below still runs.
													  RegisterTwitterFragment.newInstance(methodName, response)
																			 .setLoginResponseCallback(callback)
																			 .setOnConflictWithLoginListener(onConflictWithLoginListener)
																			 .show(((BaseActivity) context).getSupportFragmentManager(), null);
												  } catch (Exception e) {
													  e.printStackTrace();
												  }
												  callback.execute(new LoginResponse(response));
											  } else if (response.getErrorCode() == 0) {
												  GigyaHelper.createUserSessionUsingLoginResponse(NBCULoudApp.getContext(), response, true, callback);
											  } else if (response.getErrorCode() == 403043) {
												  // Unlike customLogin, the Twitter flow always passes
												  // silent = false into conflict handling.
												  GigyaHelper.manageConflictedAccount(response, false, callback, onConflictWithLoginListener);
											  } else {
												  callback.execute(new LoginResponse(response));
												  MergedAnalyticsHelper.getInstance().setEvent6LoginFailedGigya(context, response.getErrorCode());
											  }
										  }
									  }, false, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Registers in two chained requests. accounts.initRegistration supplies a regToken.
	 * accounts.register then sends the credentials, profile names and opt-out flag with
	 * finalizeRegistration true. The callback gets the raw register response and no session is
	 * created here, so a later login is needed to build a User.
	 */
	public static void registerWithEmailPassword(final Context context, final String email, final String password, final String firstname, final String lastname, final boolean optOutCheck, final Callback<LoginResponse> callback) {
		GSObject params = new GSObject();

		GSAPI.getInstance().sendRequest("accounts.initRegistration", params, true, new GSResponseListener() {

			@Override
			public void onGSResponse(String method, GSResponse response, Object requestContext) {

				// If initRegistration fails, the second request is never sent and its error
				// response goes straight to the callback.
				if (response.getErrorCode() == 0) {

					GSObject params = new GSObject();
					GSObject profile = new GSObject();
					GSObject data = new GSObject();
					profile.put("firstName", firstname);
					profile.put("lastName", lastname);
					// The regToken is null when the first response lacks it. The register call is
					// then sent without a usable token.
					params.put("regToken", response.getString("regToken", null));
					params.put("email", email);
					params.put("password", password);
					params.put("profile", profile);
					params.put("finalizeRegistration", true);
					// The opt-out choice is stored under the account's custom data object, not its
					// profile.
					data.put("email_notification_optout", optOutCheck);
					params.put("data", data);

					// Sign up to Gigya
					GSAPI.getInstance().sendRequest("accounts.register", params, true, new GSResponseListener() {
						@Override
						public void onGSResponse(String method, GSResponse response, Object registerContext) {
							callback.execute(new LoginResponse(response));
						}
					}, context);
				} else {
					callback.execute(new LoginResponse(response));
				}
			}
		}, context);
	}

	/**
	 * Stores the refreshed session token and secret, then runs the email session path (isSocial
	 * false).
	 */
	private static void sendGapiReAuthRequest(final Context context, final Callback<LoginResponse> callback, GSObject params, GSAPI gsAPI) {
		gsAPI.sendRequest("accounts.login", params, true, new GSResponseListener() {
			@Override
			public void onGSResponse(String method, GSResponse response, Object requestContext) {
				// Runs before the error code is checked. A response without sessionInfo hits the
				// JSONException inside saveTokenSecret, and the stored token and secret stay
				// unchanged.
				updateTokenSecret(response);
				GigyaHelper.createUserSessionUsingLoginResponse(context, response, false, callback);
			}
		}, null);
	}

	private static void updateTokenSecret(GSResponse response) {
		saveTokenSecret(response);
	}

	/**
	 * Same as the reAuth sender except for the name of the save call. The order is the same too:
	 * tokens are saved first, then the session is built.
	 */
	private static void sendGapiLoginRequest(final Context context, final Callback<LoginResponse> callback, GSObject params, GSAPI gsAPI) {
		gsAPI.sendRequest("accounts.login", params, true, new GSResponseListener() {
			@Override
			public void onGSResponse(String method, GSResponse response, Object requestContext) {
				saveTokenSecret(response);
				GigyaHelper.createUserSessionUsingLoginResponse(context, response, false, callback);
			}
		}, null);
	}

	/**
	 * Reads sessionInfo from the raw response text and maps it with Gson onto SessionPOJO, whose
	 * field names match the keys sessionToken and sessionSecret. Both values are then copied into
	 * GSSessionManager.
	 */
	private static void saveTokenSecret(GSResponse response) {
		String respoString = response.getResponseText();
		GSSessionManager gsSessionManager = GSSessionManager.get();
		JSONObject sessionObject;
		try {
			sessionObject = new JSONObject(respoString).getJSONObject("sessionInfo");
			SessionPOJO sessionPOJO = new Gson().fromJson(sessionObject.toString(),SessionPOJO.class);
			gsSessionManager.setSessionToken(sessionPOJO.getSessionToken());
			gsSessionManager.setSessionSecret(sessionPOJO.getSessionSecret());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends socialize.login, used by linkedLogin for social providers. The result goes through the
	 * session builder with isSocial false, so the User is built with User.fromEmailResponse.
	 */
	private static void socialLoginWithParams(final Context context, final Callback<LoginResponse> callback, GSObject params, GSAPI gsAPI) {
		gsAPI.sendRequest("socialize.login", params, true, new GSResponseListener() {
			@Override
			public void onGSResponse(String method, GSResponse response, Object requestContext) {
				GigyaHelper.createUserSessionUsingLoginResponse(context, response, false, callback);
			}
		}, null);
	}

	/**
	 * Error code 200009 means a registration must be finalised first: finalizeLinkedRegistration
	 * loops back here once that step succeeds. Any other non-zero code goes to the callback. Code
	 * 0 builds a User with the parser chosen by isSocial.
	 */
	private static void createUserSessionUsingLoginResponse(final Context context, final GSResponse response, final boolean isSocial, final Callback<LoginResponse> callback) {
		if (response.getErrorCode() == 200009) {
			finalizeLinkedRegistration(context, response, isSocial, callback);
		} else if (response.getErrorCode() != 0) {
			callback.execute(new LoginResponse(response));

		} else {
			User user = isSocial ? User.fromSocialResponse(response) : User.fromEmailResponse(response);
			saveTokenToSharedPreference(context, user, null, response, callback);
		}
	}

	/**
	 * Does not touch shared preferences. It posts the user to MPXAuthManager, and only on success
	 * saves the user to FILE_USER and returns it. extraResponse is not read.
	 */
	private static void saveTokenToSharedPreference(final Context context, final User user, final GSResponse extraResponse, final GSResponse response, final Callback<LoginResponse> callback) {
		OnMpxAuthResponseListener onMpxAuthResponseListener = new OnMpxAuthResponseListener() {
			@Override
			public void onSuccess(User user) {
				saveUser(user);
				// Both branches return the same LoginResponse. The difference is that an
				// unverified user who logged in with "site" gets no logged-in analytics event.
				// This line assumes loginProvider is present in the response.
				if (!user.isVerified() && response.getString("loginProvider", null).equals("site")) {
					callback.execute(new LoginResponse(user, null, null));
				} else {
					callback.execute(new LoginResponse(user, null, null));
					// setIsActive runs after saveUser and after the callback, on the same User
					// instance.
					if (!response.getString("loginProvider", null).equals("site")) {
						user.setIsActive(true);
					}
					MergedAnalyticsHelper.getInstance().setEvent5LoggedIn(context);
				}
			}

			@Override
			public void onError(Response mpxResponse) {
				// Shows the error text that ErrorHandler resolves from the MPX response's status
				// code, turned into a string. The callback then receives that MPX response.
				Toast.makeText(NBCULoudApp.getContext(),
							   ErrorHandler.get()
										   .resolveError("" + mpxResponse.getCode()),
							   Toast.LENGTH_LONG).show();
				callback.execute(new LoginResponse(mpxResponse));
			}
		};
		MPXAuthManager.newInstance().postMPXAuth(user, onMpxAuthResponseListener);
	}

	/**
	 * Uses the regToken from the failed login to fetch the account that already owns the identity.
	 * The listener receives the first of that account's login providers, plus the regToken, silent
	 * flag and callback, and decides how to link. A missing regToken is caught and only printed,
	 * so the callback never runs.
	 */
	private static void manageConflictedAccount(final GSResponse gsResponse,
												final Boolean silent,
												final Callback<LoginResponse> callback,
												final OnConflictWithLoginListener onConflictWithLoginListener) {
		GSObject getConflictingAccountParams = new GSObject();
		try {
			final String regToken = gsResponse.getData().getString("regToken");
			getConflictingAccountParams.put("regToken", regToken);

			GSAPI.getInstance().sendRequest("accounts.getConflictingAccount",
											getConflictingAccountParams,
											true,
											new GSResponseListener() {
												@Override
												public void onGSResponse(String method, GSResponse response, Object context) {
													try {
														JSONObject jsonObject = new JSONObject(response.getResponseText());
														JSONObject conflictingAccount = jsonObject.getJSONObject("conflictingAccount");
														JSONArray loginProviders = conflictingAccount.getJSONArray("loginProviders");
														// Only index 0 is used. An empty loginProviders
														// array throws JSONException and falls into the
														// error path below.
														String loginProvider = loginProviders.get(0).toString();

														onConflictWithLoginListener.onSuccess(response, loginProvider, regToken, silent, callback);
													} catch (JSONException e) {
														e.printStackTrace();
														callback.execute(new LoginResponse(response));
													}
												}
											},
											null);
		} catch (GSKeyNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the regToken to accounts.finalizeRegistration. On success it fetches user info, which
	 * re-enters createUserSessionUsingLoginResponse with isSocial true.
	 */
	public static void finalizeLinkedRegistration(final Context context, final GSResponse response, final boolean isSocial, final Callback<LoginResponse> callback) {
		GSObject params = new GSObject();

		// The outer response supplies the regToken. The listener's own response parameter shadows
		// it inside onGSResponse.
		params.put("regToken", response.getString("regToken", null));

		GSAPI.getInstance().sendRequest("accounts.finalizeRegistration", params,
										new GSResponseListener() {

											@Override
											public void onGSResponse(String method, GSResponse response, Object requestContext) {

												if (response.getErrorCode() == 0) {
													GigyaHelper.getSocialUserInfo(context, response, isSocial, callback);

												} else {
													callback.execute(new LoginResponse(response));
												}
											}
										},
										null);
	}

	/**
	 * Completes a link after a conflict. The loginID comes from the conflictingAccount object in a
	 * getConflictingAccount response, and it is sent with the password, regToken and provider in
	 * "link" mode. Facebook and Twitter go through socialize.login, and other providers through a
	 * plain accounts.login.
	 */
	public static void linkedLogin(final GSResponse response, final String provider, final String regToken, final Boolean silent, final String password, final Callback<LoginResponse> callback) {
		try {
			JSONObject FacebookResponse = new JSONObject(response.getResponseText());
			JSONObject jsonResponse = FacebookResponse.getJSONObject("conflictingAccount");
			String loginID = jsonResponse.getString("loginID");

			GSObject params = new GSObject();
			params.put("loginId", loginID);
			params.put("password", password);
			params.put("loginMode", "link");
			params.put("regToken", regToken);
			params.put("provider", provider);

			if (provider.equals(NBCULoudApp.getContext().getString(R.string.facebook)) ||
				provider.equals(NBCULoudApp.getContext().getString(R.string.twitter))) {
				socialLoginWithParams(NBCULoudApp.getContext(),
									  callback,
									  params,
									  GSAPI.getInstance());
			} else {
				GigyaHelper.loginWithEmailPasswordWithParams(params,
															 false,
															 NBCULoudApp.getContext(),
															 callback);
			}
		} catch (Exception e) {
			callback.execute(new LoginResponse(response));
		}
	}

	/**
	 * A valid SDK session alone is not enough. A User must also be readable from FILE_USER.
	 */
	public static boolean isLoggedIn() {
		GSSession gsSession = GSAPI.getInstance().getSession();
		return gsSession != null &&
			   gsSession.isValid() &&
			   getUser(NBCULoudApp.getContext()) != null;
	}

	/**
	 * Requires a valid session, a stored User and hasValidSubscription().
	 */
	public static boolean isLoggedInWithValidSubscription() {
		GSSession gsSession = GSAPI.getInstance().getSession();
		if (gsSession == null || !gsSession.isValid()) {
			return false;
		}
		User user = getUser(NBCULoudApp.getContext());
		return user != null &&
			   user.hasValidSubscription();
	}

	/**
	 * Not the exact opposite of the method above: both return false when there is no valid session
	 * or no stored User.
	 */
	public static boolean isLoggedInWithoutValidSubscription() {
		GSSession gsSession = GSAPI.getInstance().getSession();
		if (gsSession == null || !gsSession.isValid()) {
			return false;
		}
		User user = getUser(NBCULoudApp.getContext());
		return user != null &&
			   !user.hasValidSubscription();
	}

	/**
	 * Asks the server to send a reset for the login ID. A non-zero code reaches the listener as
	 * text resolved by ErrorHandler from that code.
	 */
	public static void forgotPassword(String email, final OnResetPasswordListener onResetPasswordListener) {
		final GSObject params = new GSObject();
		params.put("loginID", email);
		GSAPI.getInstance().sendRequest("accounts.resetPassword", params, true,
										new GSResponseListener() {
											@Override
											public void onGSResponse(String method, GSResponse response, Object context) {
												if (response.getErrorCode() != 0) {
													onResetPasswordListener.onError(ErrorHandler.get().resolveError("" + response.getErrorCode()));
												} else {
													onResetPasswordListener.onSuccess();
												}
											}
										}, null);
	}

	/**
	 * Changes the password with accounts.setAccountInfo for the stored user's UID. If no user is
	 * stored, getUser returns null, and the resulting exception is caught here and reported as the
	 * translated password-change error.
	 */
	public static void setChangePassword(String oldPassword, String newPassword, final OnPasswordChangeListener onPasswordChangeListener) {
		GSObject params;
		params = new GSObject();
		try {
			params.put("UID", getUser(NBCULoudApp.getContext()).getUID());
			params.put("password", oldPassword);
			params.put("newPassword", newPassword);
			GSAPI.getInstance().sendRequest("accounts.setAccountInfo", params, true,
											new GSResponseListener() {
												@Override
												public void onGSResponse(String method, GSResponse response, Object context) {
													if (response.getErrorCode() != 0) {
														onPasswordChangeListener.onError(ErrorHandler.get().resolveError("" + response.getErrorCode()));
													} else {
														onPasswordChangeListener.onSuccess();
													}
												}
											}, null);
		} catch (Exception e) {
			onPasswordChangeListener.onError(AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_PASSWORD_CHANGE_FAILED));
		}
	}

	/**
	 * Opens the SDK's hosted login UI. Every listener callback only logs, so no result reaches
	 * other code.
	 */
	public void login() {
		final GSObject params = new GSObject();
		GSAPI.getInstance().showLoginUI(params, new GSLoginUIListener() {

			@Override
			public void onLogin(String provider, GSObject user, Object context) {
				L.d("Gigya loginUI has logged in");
			}

			@Override
			public void onLoad(Object context) {
				L.d("Gigya loginUI was loaded");
			}

			@Override
			public void onError(GSResponse response, Object context) {
				L.d("Gigya loginUI had an error - " + response.getErrorMessage());
			}

			@Override
			public void onClose(boolean canceled, Object context) {
				L.d("Gigya loginUI was closed");
			}

		}, null);
	}

	/**
	 * Get friends
	 */
	public static void getFriends(final Context c) {
		// Send request
		GSAPI.getInstance().sendRequest("socialize.getFriendsInfo", null, new GSResponseListener() {

			@Override
			public void onGSResponse(String method, GSResponse response, Object context) {
				// Defaults to an empty array when the response has no friends entry, so the loop
				// then adds only the prompt.
				GSArray friends = response.getArray("friends", new GSArray());
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(c, android.R.layout.simple_spinner_item, android.R.id.text1);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				// The first adapter entry is a prompt. It is followed by each friend's nickname,
				// or "" when a friend has none.
				adapter.add("Choose a friend");
				for (int i = 0; i < friends.length(); i++) {
					adapter.add(((GSObject)friends.getObject(i)).getString("nickname", ""));
				}
				adapter.notifyDataSetChanged();
			}
		}, null);
	}

	/**
	 * Set the current user status
	 */
	private void setStatus(String status) {

		// Build the request object
		GSObject obj = new GSObject();
		// Sends the status text to socialize.setStatus. The listener only logs whether the error
		// code was 0.
		obj.put("status", status);

		// Build the callback listener

		GSResponseListener callback = new GSResponseListener() {

			@Override
			public void onGSResponse(String method, GSResponse response, Object context) {
				try {
					if (response.getErrorCode() == 0) {
						L.d("Success in setStatus operation.");
					} else {
						L.d("Got error on setStatus: " + response.getLog());
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};

		// Send the request
		GSAPI.getInstance().sendRequest("socialize.setStatus", obj, callback, null);
	}

	/**
	 * Publish a user action
	 */
	private void publishUserAction() {

		// User action object
		GSObject action = new GSObject();
		action.put("title", "This is my title");
		action.put("userMessage", "This is my user message");
		action.put("description", "This is my description");
		action.put("linkBack", "http://google.com");

		// Add media item
		GSArray mediaItems = new GSArray();
		// If the media item fails to parse, the exception is printed and the action is still sent
		// with an empty mediaItems array.
		try {
			GSObject mediaItem = new GSObject("{\"src\":\"http://www.f2h.co.il/logo.jpg\", \"href\":\"http://www.f2h.co.il\",\"type\":\"image\"}");
			mediaItems.add(mediaItem);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		action.put("mediaItems", mediaItems);

		// Request params
		GSObject params = new GSObject();
		// The request goes out with a null listener, so its response is ignored.
		params.put("userAction", action);

		// We don't need a listener
		GSResponseListener callback = null;

		// Send the request
		GSAPI.getInstance().sendRequest("socialize.publishUserAction", params, callback, null);
	}

	/**
	 * Fetches the full account for the stored user's UID and maps the raw response text onto
	 * GigyaAccount with Gson. The result is handed to the listener and not saved. With no stored
	 * user, onError runs without any request. A null listener is allowed on every path.
	 */
	public static void getAccountInfo(final Context context, final OnGigyaAccountFetchListener callback) {
		if (getUser(context) == null){
			if (callback != null){
				callback.onError();
			}
			return;
		}
		GSObject obj = new GSObject();
		// getUser is read from the file again here. The null check above makes this second read
		// non-null unless the file changed in between.
		obj.put("UID", getUser(context).getUID());

		// Build the callback listener

		GSAPI.getInstance().sendRequest("accounts.getAccountInfo", obj, true,
										new GSResponseListener() {

											@Override
											public void onGSResponse(String method, GSResponse response, Object context) {
												Gson gson = new Gson();
												if (response != null && response.getErrorCode() == 0) {
													GigyaAccount res = gson.fromJson(response.getResponseText(),
																					 GigyaAccount.class);
													if (callback != null) {
														callback.onSuccess(res);
													}
												} else {
													if (callback != null) {
														callback.onError();
													}
												}
											}
										}, null);
	}

	/**
	 * Returns null for a null context, and otherwise whatever ObjectToFile yields for FILE_USER,
	 * cast to User.
	 */
	public static User getUser(Context context) {
		if (context != null) {
			return (User) ObjectToFile.read(context, FILE_USER);
		} else {
			return null;
		}
	}

	public static void saveUser(User user) {
		ObjectToFile.write(NBCULoudApp.getContext(), user, FILE_USER);
	}

	public static GigyaAccount getAccount(Context context) {
		return (GigyaAccount) ObjectToFile.read(context, FILE_ACCOUNT);
	}

	/**
	 * Deletes any existing account file before writing the new one.
	 */
	public static void saveAccount(GigyaAccount account) {
		if (ObjectToFile.exists(NBCULoudApp.getContext(), FILE_ACCOUNT)) {
			ObjectToFile.delete(NBCULoudApp.getContext(), FILE_ACCOUNT);
		}
		ObjectToFile.write(NBCULoudApp.getContext(), account, FILE_ACCOUNT);
	}

	/**
	 * Clears every piece of login state this class keeps: the SDK session, WebView cookies and web
	 * storage, both object files, the access-token preference, the app and session preference
	 * stores, and the offline user fields. The login-state broadcast is sent last, so receivers
	 * see the state already cleared.
	 */
	@SuppressWarnings("deprecation")
	public static void logout(Context c) {
		GSAPI.getInstance().logout();
		// API 21 and later use CookieManager's own removal and flush. Older releases need the
		// deprecated CookieSyncManager wrapped around the removal so the change is synced.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			CookieManager.getInstance().removeAllCookies(null);
			CookieManager.getInstance().flush();
		} else {
			CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(c);
			cookieSyncMngr.startSync();
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
			cookieManager.removeSessionCookie();
			cookieSyncMngr.stopSync();
			cookieSyncMngr.sync();
		}
		WebStorage.getInstance().deleteAllData();
		ObjectToFile.delete(c, FILE_USER);
		ObjectToFile.delete(c, FILE_ACCOUNT);
		// apply() writes asynchronously, unlike the commit() in initGigya.
		c.getSharedPreferences("NBCUPrefs", 0).edit().remove(PREF_ACCESS_TOKEN).apply();
		AppPrefManager.getInstance(c).clearValues();
		GSSessionManager.get().clearPreferences();
		try {
			OfflineUtils.userDirectoryStored = null;
			OfflineUtils.userUID = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Clears the user ID used for acquisition analytics.
		AcquisitionAnalyticsWrapper.getInstance().setUserID(null);

		sendLoginStateChanged(c);
	}

	private static void sendLoginStateChanged(Context c) {
		LocalBroadcastManager.getInstance(c).sendBroadcast(new Intent(EVENT_LOGIN_STATE_CHANGED));
	}

	/**
	 * Looks up user info for the UID in a finalised registration response. On success it builds
	 * the session with isSocial true, whatever the isSocial argument was.
	 */
	public static void getSocialUserInfo(final Context context, final GSResponse response, final boolean isSocial, final Callback<LoginResponse> callback) {
		GSObject params = new GSObject();
		params.put("UID", response.getString("UID", null));
		GSAPI.getInstance().sendRequest("socialize.getUserInfo",
										params,
										new GSResponseListener() {

											@Override
											public void onGSResponse(String method, GSResponse response, Object requestContext) {
												if (response.getErrorCode() == 0) {
													GigyaHelper.createUserSessionUsingLoginResponse(context, response, true, callback);
												} else {
													callback.execute(new LoginResponse(response));
												}
											}
										}, null);
	}

	/**
	 * Rebuilds a User for the stored UID, choosing the parser by isSocial, and returns it in a
	 * LoginResponse. Unlike the login paths, it neither posts to MPXAuthManager nor saves the
	 * user.
	 */
	public static void getSocialUserInfoForReauthMPXToken(Context context, final boolean isSocial, final Callback<LoginResponse> callback) {
		GSObject params = new GSObject();
		params.put("UID", getUser(context).getUID());
		GSAPI.getInstance().sendRequest("socialize.getUserInfo",
										params,
										new GSResponseListener() {

											@Override
											public void onGSResponse(String method, GSResponse response, Object context) {
												Log.i("gigyaauth", response.getResponseText());
												if (response.getErrorCode() == 0) {
													User user = isSocial ? User.fromSocialResponse(response) : User.fromEmailResponse(response);
													callback.execute(new LoginResponse(user, null, null));
												} else {
													callback.execute(new LoginResponse(response));
												}
											}
										}, null);
	}

	/**
	 * Registers the search-history schema by sending ds.setSchema as a GET request. The query
	 * carries the API key, the secret, the type and the schema. Uri.encode escapes the secret and
	 * the schema JSON so its braces and quotes survive in the query string. Any failure is only
	 * logged, and no caller is notified.
	 */
	public static void setSchemaSearchHistory() {
		AppGridConfig config = AppGridConfigModule.appGridConfig();

		final RestClient client = new RestClient(config.getGigyaApiURL() + SET_SCHEMA_DS + "?" +
												 "apiKey=" + config.getGigyaAPIKey() + "&" +
												 "secret=" + Uri.encode(config.getGigyaAPISecret()) + "&" +
												 "type=" + SEARCH_HISTORY + "&" +
												 "dataSchema=" + Uri.encode(SCHEMA));
		client.setMethod(RestClient.Method.GET);

		client.async().connect(new RestClient.OnResponseListener() {
			@Override
			public void onResponse(Response response) {
				String s;

				try {
					s = response.getText();
					JSONObject jsonResponse = new JSONObject(s).getJSONObject("registerPhysicalDeviceResponse");
					Device device = new Device();

					if (!jsonResponse.isNull("keyModulus")) {
						device.setKeyModulus(jsonResponse.getString("keyModulus"));
					}
					if (!jsonResponse.isNull("publicKeyExponent")) {
						device.setPublicKeyExponent(jsonResponse.getString("publicKeyExponent"));
					}
				} catch (Exception e) {
					L.e(e.getMessage() != null ? e.getMessage() : "Error!");
				}

			}
		});
	}

	public static void getSchemaSearchHistory() {
		AppGridConfig config = AppGridConfigModule.appGridConfig();

		// Same request layout as setSchemaSearchHistory, but ds.getSchema takes no schema
		// parameter.
		final RestClient client = new RestClient(config.getGigyaApiURL() + GET_SCHEMA_DS + "?" +
												 "apiKey=" + config.getGigyaAPIKey() + "&" +
												 "secret=" + Uri.encode(config.getGigyaAPISecret()) + "&" +
												 "type=" + SEARCH_HISTORY);
		client.setMethod(RestClient.Method.GET);

		client.async().connect(new RestClient.OnResponseListener() {
			@Override
			public void onResponse(Response response) {
				String s;

				try {
					s = response.getText();
					JSONObject jsonResponse = new JSONObject(s).getJSONObject("registerPhysicalDeviceResponse");
					Device device = new Device();

					if (!jsonResponse.isNull("keyModulus")) {
						device.setKeyModulus(jsonResponse.getString("keyModulus"));
					}
					if (!jsonResponse.isNull("publicKeyExponent")) {
						device.setPublicKeyExponent(jsonResponse.getString("publicKeyExponent"));
					}
				} catch (Exception e) {
					L.e(e.getMessage() != null ? e.getMessage() : "Error!");
				}

			}
		});
	}

	/**
	 * Stores one search term in the data store for the user and keeps the object ID the server
	 * returns. If the API URL or secret is null, it returns without calling the listener.
	 */
	public static void saveSearchHistoryCore(final String searchTerm, final User user, final OnRefreshUserListener onRefreshUserListener) {
		AppGridConfig config = AppGridConfigModule.appGridConfig();

		if (config.getGigyaApiURL() == null || config.getGigyaAPISecret() == null) {
			return;
		}

		final RestClient client = new RestClient(config.getGigyaApiURL() + SET_STORE_DS + "?" +
												 "apiKey=" + config.getGigyaAPIKey() + "&" +
												 "secret=" + Uri.encode(config.getGigyaAPISecret()) + "&" +
												 "type=" + "string" + "&" +
												 "data={" + SEARCH_TERM_S + ":[" + searchTerm + "]}&" +
												 "oid=" + "auto" + "&" +
												 "UID=" + user.getUID());

		client.setMethod(RestClient.Method.GET);

		client.async().connect(new RestClient.OnResponseListener() {
			@Override
			public void onResponse(Response response) {
				String s;

				try {
					s = response.getText();
					JSONObject jsonResponse = new JSONObject(s);

					// The returned oid is written to the user and saved to FILE_USER, so that
					// loadSearchHistory can later ask for this object.
					user.setOidSearch(jsonResponse.getString("oid"));
					saveUser(user);
					onRefreshUserListener.onSuccess(user);
				} catch (Exception e) {
					onRefreshUserListener.onError(e.getMessage() != null ? e.getMessage() : "Error!");
				}

			}
		});
	}

	/**
	 * Reads the user's stored search-history object by the oid kept from saveSearchHistoryCore. It
	 * checks the API key rather than the secret, and on a null value returns without calling the
	 * listener.
	 */
	public static void loadSearchHistory(final User user, final OnGetSearchHistoryCallListener onGetSearchHistoryCallListener) {
		AppGridConfig config = AppGridConfigModule.appGridConfig();

		if (config.getGigyaApiURL() == null || config.getGigyaAPIKey() == null) {
			return;
		}

		final RestClient client = new RestClient(config.getGigyaApiURL() + GET_STORE_DS + "?" +
												 "apiKey=" + config.getGigyaAPIKey() + "&" +
												 "secret=" + Uri.encode(config.getGigyaAPISecret()) + "&" +
												 "type=" + "string" + "&" +
												 "oid=" + user.getOidSearch() + "&" +
												 "UID=" + user.getUID());
		client.setMethod(RestClient.Method.GET);

		client.async().connect(new RestClient.OnResponseListener() {
			@Override
			public void onResponse(Response response) {
				String s;

				try {
					s = response.getText();
					JSONObject jsonResponse = new JSONObject(s);
					// Expects the terms under data.search_term_s. A missing key throws, and the
					// listener gets onError with the exception message.
					JSONArray array = jsonResponse.getJSONObject("data").getJSONArray(SEARCH_TERM_S);
					ArrayList<String> strings = new ArrayList<String>();

					for (int i = 0; i < array.length(); i++) {
						String term = array.getString(i);

						// Strips embedded quotes, so a stored "\"news\"" comes back as news.
						strings.add(term.replace("\"", ""));
					}
					onGetSearchHistoryCallListener.onSuccess(strings);
				} catch (Exception e) {
					onGetSearchHistoryCallListener.onError(e.getMessage() != null ? e.getMessage() : "Error!");
				}

			}
		});
	}

	/**
	 * Gson target for the sessionInfo object in saveTokenSecret. Its field names must match the
	 * JSON keys exactly.
	 */
	public class SessionPOJO{
		private String sessionToken;

		private String sessionSecret;

		SessionPOJO() {}

		public String getSessionToken() {
			return sessionToken;
		}

		public void setSessionToken(String sessionToken) {
			this.sessionToken = sessionToken;
		}

		public String getSessionSecret() {
			return sessionSecret;
		}

		public void setSessionSecret(String sessionSecret) {
			this.sessionSecret = sessionSecret;
		}
	}
}
