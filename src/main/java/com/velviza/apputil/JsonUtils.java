package com.velviza.apputil;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * Reads JSON text into a Jackson tree, which copes with layouts too large for org.json.
 */
public class JsonUtils {

	private static final ObjectMapper objectMapper = new ObjectMapper();

	public static JsonNode getJsonNode(String json) throws IOException {
		return objectMapper.readTree(json);
	}
}
