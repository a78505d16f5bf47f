package com.fennefen.stubs.mall;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the mall servers (stubs/): the sales accounts registered with the stand-in and
 * the tokens their logins were given, shared by the mall hosts and the IM stand-in.
 */
final class MallAccounts {
    static final class Account {
        final long salesId;
        final String password;
        String token;

        Account(long salesId, String password) {
            this.salesId = salesId;
            this.password = password;
        }
    }

    private static final Map<String, Account> byName = new HashMap<>();
    private static final Map<String, Account> byToken = new HashMap<>();
    private static long nextId = 1000;

    /** Null if the name is taken. */
    static synchronized Account register(String username, String password) {
        if (username == null || username.isEmpty() || password == null || byName.containsKey(username)) {
            return null;
        }
        Account account = new Account(++nextId, password);
        byName.put(username, account);
        return account;
    }

    /** A fresh token for a matching name and password, else null. */
    static synchronized Account login(String username, String password) {
        Account account = byName.get(username);
        if (account == null || !account.password.equals(password)) {
            return null;
        }
        if (account.token != null) {
            byToken.remove(account.token);
        }
        account.token = UUID.randomUUID().toString().replace("-", "");
        byToken.put(account.token, account);
        return account;
    }

    static synchronized Account byToken(String token) {
        return token == null ? null : byToken.get(token);
    }

    private MallAccounts() {
    }
}
