/*
 * Turns a JSON value into a Boolean for Jackson, choosing by the current token's type; a token it
 * cannot read raises a mapping error rather than defaulting to false.
 */
package com.norrolor.common;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;

import java.io.IOException;

/**
 * Reads a boolean leniently: true/false, numbers (0 is false, any other is true) and the strings
 * "true"/"false", "1"/"0", "yes"/"no" in any case; an empty string is false.
 */
public class BooleanDeserializer extends JsonDeserializer<Boolean> {

	@Override
	public Boolean deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
		JsonToken t = jp.getCurrentToken();
		if (t == JsonToken.VALUE_TRUE)
			return Boolean.TRUE;
		if (t == JsonToken.VALUE_FALSE)
			return Boolean.FALSE;
		// Compared as long or double, so 2 and -1 read as true and 0.0 as false.
		if (t == JsonToken.VALUE_NUMBER_INT)
			return jp.getLongValue() != 0;
		if (t == JsonToken.VALUE_NUMBER_FLOAT)
			return jp.getDoubleValue() != 0;
		// JSON null stays null, not false.
		if (t == JsonToken.VALUE_NULL)
			return null;
		if (t == JsonToken.VALUE_STRING) {
			// Trimmed and lowercased first, so " YES " reads as true and "   " as false.
			String text = jp.getText().trim().toLowerCase();
			if (text.equals("true") || text.equals("1") || text.equals("yes"))
				return Boolean.TRUE;
			if (text.equals("false") || text.equals("0") || text.equals("no") || text.length() == 0)
				return Boolean.FALSE;
			// Any other text, such as "maybe", fails, and the message quotes the text before
			// trimming.
			throw ctxt.weirdStringException(Boolean.class, "not a boolean: \"" + jp.getText() + "\"");
		}
		throw ctxt.mappingException(Boolean.class);
	}
}
