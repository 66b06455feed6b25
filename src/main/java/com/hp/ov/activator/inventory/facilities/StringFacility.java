/*
 * Static helpers that rewrite text either by backslash-escaping double quotes and apostrophes or
 * by turning HTML-special characters and newlines into entities or `<br/>`. Each public method
 * maps null to "" and hands a small array of target characters to one of two private loops.
 * `needsEscaping` decides membership for each character. Both loops build a replacement in a
 * `CharArrayWriter`, copy it into a `StringBuffer` and reset the writer before the next character.
 */
package com.hp.ov.activator.inventory.facilities;

import java.io.CharArrayWriter;

public class StringFacility {

	private static final String quote = "\"";
	private static final String escapedQuote = "\\\""; 
	private static final String apostrophe = "'";
	private static final String escapedApostrophe = "\\'";
	private static final String lessThan = "<";
	private static final String greaterThan = ">";
	private static final String ampersand = "&";
	private static final String htmlquote = "&quot;";
	private static final String htmlapostrophe = "&rsquo;";
	private static final String htmllessthan = "&lt;";
	private static final String htmlgreaterthan = "&gt;";
	private static final String htmlampersand = "&amp;";
	private static final String lineterm="\n";
	private static final String htmllinebreak="<br/>";


	public static String escapeQuotes(String input) {
		if (input == null) {
			return "";
		}
		// Only the double quote is targeted, so `say "hi"` becomes `say \"hi\"` and apostrophes
		// pass through unchanged.
		return escape(input, new char[] { quote.charAt(0) });
	}


	public static String escapeApostrophes(String input) {
		if (input == null) {
			return "";
		}
		return escape(input, new char[] { apostrophe.charAt(0) });
	}

	/**
	 * Despite the name, each double quote becomes &quot; rather than an apostrophe, so the result
	 * can sit inside a double-quoted HTML attribute; null yields "".
	 */
	public static String replaceQuotesByApostrophes(String input) {
		if (input == null) {
			input = "";
		}
		// `replaceByHtml` is not used here, so apostrophes, ampersands and other specials are
		// copied as they are; only double quotes change.
		StringBuffer result = new StringBuffer(input.length());
		CharArrayWriter caw = new CharArrayWriter();
		for (int i = 0; i < input.length(); i++) {
			char ch = input.charAt(i);
			if (ch == quote.charAt(0)) { //replace
				caw.append(htmlquote);
				caw.flush();
				result.append(new String(caw.toCharArray()));
				caw.reset();
			} else {
				result.append(ch);
			}
		}
		return result.toString();
	}


	public static String escapeQuotesAndApostrophes(String input) {
		if (input == null) {
			return "";
		}
		// Both characters are handled in one pass, e.g. `it's "x"` becomes `it\'s \"x\"`.
		return escape(input, new char[] { quote.charAt(0),
				apostrophe.charAt(0) });
	}
	

	public static String replaceQuotesByHTMLquote(String input) {
		if (input == null) {
			return "";
		}
		// For example `a"b` becomes `a&quot;b`.
		return replaceByHtml(input, new char[] { quote.charAt(0) });
	}


	public static String replaceApostrophesByHTMLapostrophe(String input) {
		if (input == null) {
			return "";
		}
		// The apostrophe becomes `&rsquo;`, a typographic right single quote, not a plain
		// apostrophe entity.
		return replaceByHtml(input, new char[] { apostrophe.charAt(0) });
	}


	public static String replaceLessThanByHTMLlessthan(String input) {
		if (input == null) {
			return "";
		}
		return replaceByHtml(input, new char[] { lessThan.charAt(0) });
	}


	public static String replaceGreaterThanByHTMLgreaterthan(String input) {
		if (input == null) {
			return "";
		}
		return replaceByHtml(input, new char[] { greaterThan.charAt(0) });
	}


	public static String replaceAmpersandByHTMLampersand(String input) {
		if (input == null) {
			return "";
		}
		return replaceByHtml(input, new char[] { ampersand.charAt(0) });
	}


	public static String replaceAllByHTMLCharacter(String input) {
		if (input == null) {
			return "";
		}
		// Order in this array does not matter: each source character is examined once and
		// replacement text is never rescanned, so the `&` inside a freshly written `&lt;` is not
		// turned into `&amp;lt;`.
		return replaceByHtml(input, new char[] {ampersand.charAt(0),
				apostrophe.charAt(0), quote.charAt(0), lessThan.charAt(0),
				greaterThan.charAt(0)});
	}


	public static String replaceAllAndLineTermByHTMLCharacter(String input) {
		if (input == null) {
			return "";
		}
		// Only `'\n'` is matched, so in `"\r\n"` the `'\r'` is kept and the `'\n'` becomes
		// `<br/>`.
		return replaceByHtml(input, new char[] {ampersand.charAt(0),
				apostrophe.charAt(0), quote.charAt(0), lessThan.charAt(0),
				greaterThan.charAt(0), lineterm.charAt(0)});
	}	

	public static String replaceLineTermByHTMLLineBreak(String input) {
		if (input == null) {
			return "";
		}
		return replaceByHtml(input, new char[] { lineterm.charAt(0) });
	}


	/**
	 * Walks the input once; a character in `escaped` is swapped for its entity and any other
	 * character is copied. Example: `a<b & c` with `<` and `&` targeted gives `a&lt;b &amp; c`.
	 */
	private static String replaceByHtml(String input, char[] escaped) {
		StringBuffer result = new StringBuffer(input.length());
		CharArrayWriter caw = new CharArrayWriter();
		for (int i = 0; i < input.length(); i++) {
			char ch = input.charAt(i);
			if (needsEscaping(ch, escaped)) {
				if (ch == quote.charAt(0)) { //replace

					caw.append(htmlquote);

				} else if (ch == apostrophe.charAt(0)) { //replace

					caw.append(htmlapostrophe);
				} else if (ch == lessThan.charAt(0)) { //replace

					caw.append(htmllessthan);
				} else if (ch == greaterThan.charAt(0)) { //replace

					caw.append(htmlgreaterthan);
				} else if (ch == ampersand.charAt(0)) { //replace
					
					// Looks ahead from the current ampersand so text already holding &quot;,
					// &rsquo;, &gt; or &lt; is not double-encoded; &amp; itself is not in this
					// list, so "&amp;" becomes "&amp;amp;".
					String sub = input.substring(i);

					// an ampersand that already starts one of these entities is kept as it is
					if (!(sub.startsWith(htmlquote) || sub.startsWith(htmlapostrophe)
							|| sub.startsWith(htmlgreaterthan) || sub.startsWith(htmllessthan))) {
						caw.append(htmlampersand);	
					} else {
						caw.append(ch);
					}
				} else if (ch == lineterm.charAt(0)) { //replace
					caw.append(htmllinebreak);
				}
				caw.flush();
				result.append(new String(caw.toCharArray()));
				caw.reset();
			} else {
				result.append(ch);
			}
		}

		return result.toString();
	}


	/**
	 * Same single pass as `replaceByHtml`, but a matched quote or apostrophe is prefixed with a
	 * backslash instead of being turned into an entity.
	 */
	private static String escape(String input, char[] escaped) {
		StringBuffer result = new StringBuffer(input.length());
		CharArrayWriter caw = new CharArrayWriter();
		for (int i = 0; i < input.length(); i++) {
			char ch = input.charAt(i);
			if (needsEscaping(ch, escaped)) {
				if (ch == quote.charAt(0)) { //escape

					caw.append(escapedQuote);

				} else if (ch == apostrophe.charAt(0)) { //escape

					caw.append(escapedApostrophe);

				}
				
				caw.flush();
				result.append(new String(caw.toCharArray()));
				caw.reset();
			} else {
				result.append(ch);
			}
		}

		return result.toString();
	}


	/**
	 * Linear scan that stops at the first match; a null array means no character is replaced.
	 */
	private static boolean needsEscaping(char ch, char[] escaped) {
		boolean find = false;

		if (escaped != null) {
			for (int i = 0; i < escaped.length && !find; i++) {
				find = ch == escaped[i];
			}
		}

		return find;
	}


}
