package at.siemens.nll.util;

/**
 * This class matches strings with the wildcards '*' and '?'.
 */
public class StringWildcardMatcher  {
	/**
	 * The <code>match</code> method returns true if the mask itself
	 * matches the target string
	 * @param mask
	 * @param target
	 * @return <code><b>true</b></code> object matches<br>
	 *         <code><b>false</b></code> object doesn't match
	 */
	public static boolean match(String mask, String target) {
		// '*' matches any run of characters, including none, and '?' matches exactly one.
		// Wildcards count in either argument, so match(a, b) equals match(b, a). Other characters
		// compare case-insensitively, e.g. match("*.java", "Foo.JAVA") is true.
		int p1 = 0;
		int p2 = 0;
		boolean matched = true;

		// If both strings are empty, return true.
		if (mask.length() == 0 && target.length() == 0)
			matched = true;
		else if (mask.length() == 0) {
			// An empty string ends up matching only a string made of '*' alone. The checks after
			// the loop reject anything else, e.g. "*a".
			if (target.charAt(0) == '*') {
				matched = true;
			} else {
				matched = false;
			}
		} else if (target.length() == 0) {
			if (mask.charAt(0) == '*') {
				matched = true;
			} else {
				matched = false;
			}
		}

		while (matched && p1 < mask.length() && p2 < target.length()) {
			// if either of the 'current chars' are a '?', then match, no matter
			// what the other char is
			if ((mask.charAt(p1) == '?') || (target.charAt(p2) == '?')) {
				p1++;
				p2++;
			} else if (mask.charAt(p1) == '*') {
				p1++;
				// When a * is encountered, then it is matched
				if (p1 < mask.length()) {
					// Failing that, the substring from the current
					// position and the return of the recursion is returned
					while ((p2 < target.length())
							&& (!match(mask.substring(p1, mask.length()),
									target.substring(p2, target.length())))) {
						p2++;
					}
					// if we went to the end of the target string and didn't
					// match, then return false
					if (p2 >= target.length()) {
						matched = false;
					} else {
						// A successful recursive match of both remainders settles the whole
						// result, so both positions jump to the end.
						p1 = mask.length();
						p2 = target.length();
					}
				} else {
					// A trailing '*' swallows the rest of the target.
					p2 = target.length();// skip to the end
				}
			} else if (target.charAt(p2) == '*') {
				p2++;
				if (p2 < target.length()) {
					// When a * is encountered, then it is matched
					while ((p1 < mask.length())
							&& (!match(mask.substring(p1, mask.length()),
									target.substring(p2, target.length())))) {
						p1++;
					}
					// if we went to the end of the mask string and didn't match
					// , then return false
					if (p1 >= mask.length()) {
						matched = false;
					} else {
						p1 = mask.length();
						p2 = target.length();
					}
				} else {
					p1 = mask.length();
				}
			} else {
				// compare case-insensitively; unequal chars mean no match
				if (mask.toLowerCase().charAt(p1) == target.toLowerCase()
						.charAt(p2)) {
					p1++;
					p2++;
				} else {
					matched = false;
				}
			}
		}

		// Leftover characters are allowed only if they are all '*', since those can match nothing.
		if (p1 >= mask.length()) {
			// make sure target string has only '*'s left
			while ((p2 < target.length()) && (target.charAt(p2) == '*')) {
				p2++;
			}
			// if it doesn't, then return false
			if (p2 < target.length()) {
				matched = false;
			}
		}

		if (p2 >= target.length()) {
			// make sure mask string has only '*'s left
			while ((p1 < mask.length()) && (mask.charAt(p1) == '*')) {
				p1++;
			}
			// if it doesn't, then return false
			if (p1 < mask.length()) {
				matched = false;
			}
		}

		return matched;
	}
}
