/*
 * Implements the Android account authenticator without issuing tokens itself: adding an account,
 * or asking for a token of the one accepted type, returns a Bundle holding an intent for the
 * SignIn activity. The caller's response object rides along in that intent so the sign-in screen
 * can report back. Every other operation returns a fixed false result or null, or throws.
 */
package com.velviza.syncadapter;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velviza.apptivobase.SignIn;

/**
 * The <code>AccountAuthenticator</code> is the implementation of AbstractAccountAuthenticator.
 * Adding an account and requesting an auth token both lead to the sign-in screen.
 */
class AccountAuthenticator extends AbstractAccountAuthenticator {


    /**
     * Used only to build the SignIn intents.
     */
    private final Context context;

    AccountAuthenticator(Context context) {
        super(context);
        this.context = context;
    }


    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response,
                              Account account, String[] features) {
        final Bundle result = new Bundle();
        // Reports false whatever features are asked for.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return null;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response,
                                     Account account, Bundle options) {
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response,
                                    Account account, String authTokenType, Bundle options) {
        return null;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response,
                             String accountType, String authTokenType, String[] requiredFeatures,
                             Bundle options) {

        final Intent intent = new Intent(context, SignIn.class);
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE,
                response);
        // This flag marks the add-account flow; the token path sends no such flag.
        intent.putExtra("isFromAddAccount", true);
        final Bundle bundle = new Bundle();
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response,
                                 String accountType) {
        // Editing properties is not supported and always throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response,
                               Account account, String authTokenType, Bundle options)
            throws NetworkErrorException {

        // Only this exact token type is accepted; any other gets an error bundle instead of an
        // intent, and a null type throws NullPointerException.
        if (!authTokenType.equals("com.velviza.apptivobase")) {
            final Bundle result = new Bundle();
            result.putString(AccountManager.KEY_ERROR_MESSAGE,
                    "invalid authTokenType");
            return result;
        }
        final Intent intent = new Intent(context, SignIn.class);
        // No token is put in the result; the sign-in screen is expected to answer through the
        // passed response.
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE,
                response);
        final Bundle bundle = new Bundle();
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }


}
