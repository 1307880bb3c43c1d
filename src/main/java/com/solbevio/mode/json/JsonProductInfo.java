package com.solbevio.mode.json;

/**
 * A product entry of the server's product map (Gson bean); the app reads no field of it.
 */
public class JsonProductInfo {
}
