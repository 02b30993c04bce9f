package tw.dorvoza.helper;

import java.util.Map;

/**
 * A literal expression: resolves to its own text.
 */
class StrExp extends Exp {
	private final String text;

	StrExp(String text) {
		this.text = text;
	}

	@Override
	String resolve(Map<String, String> params) {
		return text;
	}
}
