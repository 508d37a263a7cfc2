package com.lanrilor.chat.util;

import com.lanrilor.net.ServerUrl;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.regex.Pattern;

/**
 * Utility methods for URL handling.
 */
public final class UrlUtils {

	// scheme prefixes removed by stripScheme
	private static String httpPrefix = "http://";
	private static String httpsPrefix = "https://";
	private static String awbPrefix = "awb://";
	private static String awbsPrefix = "awbs://";
	/**
	 * Matches a dotted-quad IPv4 address with each part from 0 to 255.
	 */
	private static Pattern ipAddressPattern = Pattern.compile("^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\."
			+ "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\."
			+ "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\."
			+ "([01]?\\d\\d?|2[0-4]\\d|25[0-5])$");

	/**
	 * Removes an http, https, awb or awbs prefix and then a leading "www."
	 * 
	 * @param url
	 *            the URL to strip
	 * @return the URL without these prefixes
	 */
	public static String stripScheme(final String url) {
		// make sure we start with a URL that doesn't have either the HTTP or HTTPS prefix
		String newUrl = url;
		if (newUrl.startsWith(UrlUtils.httpPrefix)) {
			newUrl = newUrl.substring(UrlUtils.httpPrefix.length());
		} else if (newUrl.startsWith(UrlUtils.httpsPrefix)) {
			newUrl = newUrl.substring(UrlUtils.httpsPrefix.length());
		} else if (newUrl.startsWith(UrlUtils.awbPrefix)) {
			newUrl = newUrl.substring(UrlUtils.awbPrefix.length());
		} else if (newUrl.startsWith(UrlUtils.awbsPrefix)) {
			newUrl = newUrl.substring(UrlUtils.awbsPrefix.length());
		}
		if (newUrl.startsWith("www.")) {
			newUrl = newUrl.substring("www.".length());
		}
		return newUrl;
	}

	/**
	 * Parses a server address into a {@link ServerUrl}.<br>
	 * An address not starting with "http" gets the https:// prefix. <br>
	 * If the result is not a valid URL, it is used as the host with https on port 443.
	 * 
	 * @param baseUrl
	 *            The full URL of the server.
	 * @return A ServerUrl object created from the given URL.
	 */
	public static ServerUrl parseServerConfig(final String baseUrl) {
		final ServerUrl server = new ServerUrl();
		String refactoredUrl = baseUrl;
		if (!refactoredUrl.startsWith("http") && !refactoredUrl.startsWith("https")) {
			refactoredUrl = "https://" + refactoredUrl;
		}
		try {
			final URL url = new URL(refactoredUrl);
			server.setHost(url.getHost());
			// Any protocol other than http is recorded as https.
			server.setScheme( url.getProtocol().equals("http") ? "http" : "https");
			// URL.getPort returns -1 when the address has no explicit port.
			server.setPort(url.getPort());
		} catch (final MalformedURLException e) {
			// The fallback uses the whole string, including any added prefix, as the host.
			server.setHost(refactoredUrl);
			server.setAllowUntrusted(false);
			server.setPort(443);
			server.setScheme("https");
		}
		return server;
	}

	/**
	 * Returns the part of the string before the first '{' (curly brace) or '?' (question mark) character.
	 * 
	 * @param urlString
	 *            - given url string
	 * 
	 * @return part of urlString before the first '{' or '?' character if urlString includes any
	 *         of these characters, source string otherwise
	 */
	public static String trimAfterDelimiters(final String urlString) {
		// Cuts at whichever delimiter comes first. For example, "a/b?x={y}" gives "a/b".
		final int contentUri = urlString.indexOf('{');
		final int queryString = urlString.indexOf('?');
		final int contentUriId = contentUri < 0 ? urlString.length() : contentUri;
		final int queryStringId = queryString < 0 ? urlString.length() : queryString;
		return urlString.substring(0, Math.min(contentUriId, queryStringId));
	}

	public static URI toChatSocketUri(String urlToParse) {
		URI chatSocketURI= null;
		try {
			//add scheme if absent
			urlToParse = urlToParse.contains("://") ? urlToParse : "http://" + urlToParse; 
			final URL url = new URL(urlToParse);
			final String protocol = url.getProtocol();
			String chatSocketLink = (protocol != null && protocol.contains("https")) ? "wss://" + url.getHost() : "ws://" + url.getHost();
			chatSocketLink = (url.getPort() >= 0) ? chatSocketLink.concat(":" + url.getPort()) : chatSocketLink;
			chatSocketLink = chatSocketLink.concat("/chat");
			chatSocketURI = URI.create(chatSocketLink);
			
		} catch (MalformedURLException e) {
			// Malformed input makes the method return null.
			e.printStackTrace();
		}
		return chatSocketURI;
	}
}
