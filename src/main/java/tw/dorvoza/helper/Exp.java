/*
 * Chooses an expression kind for a string: text starting with "#{" or "${" becomes a VarExp,
 * anything else a StrExp, and null throws.
 */
package tw.dorvoza.helper;

import java.util.Map;

abstract class Exp {
	abstract String resolve(Map<String, String> params);

	static Exp of(String exp) {
		if (exp == null) {
			throw new NullPointerException();
		}
		if (exp.startsWith("#{") || exp.startsWith("${")) {
			return new VarExp(exp);
		}
		return new StrExp(exp);
	}
}
