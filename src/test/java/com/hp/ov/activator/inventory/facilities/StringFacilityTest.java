/*
 * Checks the HTML and JavaScript escaping helpers against fixed strings.
 */
package com.hp.ov.activator.inventory.facilities;

import static org.junit.Assert.*;

import org.junit.Test;

public class StringFacilityTest {

	@Test
	public void htmlEscapesKeepEntitiesAlreadyThere() {
		// An existing &quot; entity is left as it is, but in the next line an existing &amp; is
		// escaped again.
		assertEquals("&quot;x&quot;", StringFacility.replaceAllByHTMLCharacter("&quot;x&quot;"));
		assertEquals("&lt;a&gt; &amp; &rsquo;b&rsquo; &amp;amp;", StringFacility.replaceAllByHTMLCharacter("<a> & 'b' &amp;"));
		// This helper escapes every ampersand, even one that already begins an entity.
		assertEquals("&amp;amp;gt; &gt;", StringFacility.replaceAmpersandByHTMLampersand("&amp;gt; &gt;"));
		assertEquals("a<br/>&lt;b", StringFacility.replaceAllAndLineTermByHTMLCharacter("a\n<b"));
		// Null input gives an empty string rather than an exception.
		assertEquals("", StringFacility.replaceAllByHTMLCharacter(null));
	}

	@Test
	public void javaScriptEscapesQuoteAndApostrophe() {
		assertEquals("say \\\"hi\\\" it\\'s", StringFacility.escapeQuotesAndApostrophes("say \"hi\" it's"));
		assertEquals("it's \\\"", StringFacility.escapeQuotes("it's \""));
		assertEquals("&quot;q&quot;", StringFacility.replaceQuotesByApostrophes("\"q\""));
	}
}
