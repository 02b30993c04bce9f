package tw.dorvoza.helper;

import java.util.Map;

/**
 * A variable, "#{name}" or "${name}": resolves to the parameter of that name.
 */
class VarExp extends Exp {
	private final String name;

	VarExp(String exp) {
		this.name = exp.substring(2, exp.length() - 1);
	}

	@Override
	String resolve(Map<String, String> params) {
		return params.get(name);
	}
}
