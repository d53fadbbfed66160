// Stand-in for the Belravel SSO sign-in service: checks an e-mail and password against the
// accounts of accounts.properties beside this file (stubs/ of the working directory, or the
// directory of the setting belravel.stubs) and issues a fresh access ticket.
package com.belravel.nba.mobile.accounts;

import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;
import java.util.UUID;

class SignInService {

	static String signIn(String email, String password) {
		Properties accounts = new Properties();
		try (FileReader in = new FileReader(System.getProperty("belravel.stubs", "stubs") + "/com/belravel/nba/mobile/accounts/accounts.properties")) {
			accounts.load(in);
		} catch (IOException e) {
			return null;
		}
		return password.length() > 0 && password.equals(accounts.getProperty(email)) ? UUID.randomUUID().toString() : null;
	}
}
