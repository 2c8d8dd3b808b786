// Stand-in for the workflow platform's API: what the definition builders share. It records what a
// component's @Define method gives, and prints it with the names translated.
package com.valdador.pwfl.component;

import com.valdador.pwfl.core.type.Type;
import com.valdador.pwfl.translation.LocalizedString;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;
import com.valdador.pwfl.web.ui.SilkIconPack;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class DefinitionBuilder<B extends DefinitionBuilder<B>> {

	private final Map<String, Object> recorded = new LinkedHashMap<>();
	private final List<ParameterBuilder> parameters = new ArrayList<>();

	public B id(String id) {
		return record("id", id);
	}

	public B name(String name) {
		return record("name", name);
	}

	public B description(String description) {
		return record("description", description);
	}

	public B category(Category... categories) {
		List<String> names = new ArrayList<>();
		for (Category category : categories) {
			names.add(category.getName());
		}
		return record("category", String.join(", ", names));
	}

	public B icon(SilkIconPack icon) {
		return record("icon", icon);
	}

	public ParameterBuilder parameter() {
		return new ParameterBuilder();
	}

	@SuppressWarnings("unchecked")
	protected B record(String what, Object value) {
		recorded.put(what, value);
		return (B) this;
	}

	@Override
	public String toString() {
		Translator translator = Translators.get(getClass());
		StringBuilder text = new StringBuilder(getClass().getSimpleName().replace("DefinitionBuilder", ""));
		recorded.forEach((what, value) -> text.append("\n  ").append(what).append(": ").append(translate(what, value, translator)));
		for (ParameterBuilder parameter : parameters) {
			text.append("\n  parameter ").append(parameter.id).append(" [").append(parameter.type).append("]: ")
					.append(translate("name", parameter.name, translator));
			if (parameter.description != null) {
				text.append(" (").append(translate("description", parameter.description, translator)).append(")");
			}
		}
		return text.toString();
	}

	private static Object translate(String what, Object value, Translator translator) {
		boolean key = what.equals("name") || what.equals("description");
		return key && value != null ? new LocalizedString((String) value, translator).getOptional() : value;
	}

	public class ParameterBuilder {

		private String id;
		private String name;
		private String description;
		private Type<?> type;

		public ParameterBuilder id(String id) {
			this.id = id;
			return this;
		}

		public ParameterBuilder name(String name) {
			this.name = name;
			return this;
		}

		public ParameterBuilder description(String description) {
			this.description = description;
			return this;
		}

		public ParameterBuilder type(Type<?> type) {
			this.type = type;
			return this;
		}

		@SuppressWarnings("unchecked")
		public B create() {
			parameters.add(this);
			return (B) DefinitionBuilder.this;
		}
	}
}
