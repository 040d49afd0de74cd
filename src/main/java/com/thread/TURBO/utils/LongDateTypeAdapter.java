/*
 * Gson adapter that stores Joda `DateTime` as epoch milliseconds. A JSON null maps to a null
 * `DateTime` and back. Reading accepts both a number and a numeric string.
 */
package com.thread.TURBO.utils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import org.joda.time.DateTime;

public class LongDateTypeAdapter extends TypeAdapter<DateTime> {

  @Override
  public DateTime read(JsonReader reader) throws IOException {
    switch (reader.peek()) {
      case NULL:
        return null;
      case STRING:
      case NUMBER:
        try {
          // `nextString` also returns the text of NUMBER tokens, so 1500 and "1500" both give 1500
          // ms. Decimal or ISO text becomes a `JsonSyntaxException`.
          return new DateTime( Long.parseLong(reader.nextString() ));
        } catch (final NumberFormatException ignored) {
          throw new JsonSyntaxException(ignored);
        }
      default:
        throw new JsonSyntaxException("invalid date" + reader.getPath());
    }
  }

  @Override
  public void write(JsonWriter writer, DateTime value) throws IOException {
    if (value == null) {
      writer.nullValue();
    } else {
      // Only the instant is written; the time zone is not kept.
      writer.value(value.getMillis());
    }
  }
}
