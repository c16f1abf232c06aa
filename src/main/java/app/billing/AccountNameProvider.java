package app.billing;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

public class AccountNameProvider {
    public AccountNameProvider() {
    }

    /**
     * Returns the name of the first "com.google" account, or null when the device has none.
     */
    public String getAccountName(Context context) {
        AccountManager accountManager = AccountManager.get(context);
        Account account = this.findGoogleAccount(accountManager);
        return account == null ? null : account.name;
    }

    private Account findGoogleAccount(AccountManager accountManager) {
        Account[] accounts = accountManager.getAccountsByType("com.google");
        // The order is whatever AccountManager returns, and the first entry wins.
        return accounts.length > 0 ? accounts[0] : null;
    }


}
