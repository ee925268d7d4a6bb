/*
 * Supplies one fixed credential pair, AppConfig.defaultLogin and AppConfig.defaultPassword, for
 * every authentication request that goes through java.net.Authenticator, whatever host or scheme
 * asks.
 */
package pl.quarotra.ebooki.bookstore;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

import pl.quarotra.ebooki.core.AppConfig;

class CredentialsAuthenticator extends Authenticator {
	final DownloaderService service;

	CredentialsAuthenticator(DownloaderService service) {
		this.service = service;
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		String password = AppConfig.defaultPassword;
		return new PasswordAuthentication(AppConfig.defaultLogin,
				password.toCharArray());
	}
}
