/*
 * Reads and writes a Message as a JSON object with the keys chat_id, user_id, message and
 * timestamp. Each value is handled by string or date adapters taken from the supplied Moshi
 * instance. fromJson looks up each name by its index in a prebuilt options table, while toJson
 * writes all four keys in a fixed order.
 */
package com.evritro.common.chat.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import java.util.Date

internal class MessageJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Message>() {
  /**
   * The position of each name here is the index selectName returns and the when branches in
   * fromJson test. Reordering the names would send values into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("chat_id", "user_id",
      "message", "timestamp")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "chatId")

  private val dateAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java, emptySet(),
      "timestamp")

  /**
   * A missing key leaves its field null, a repeated key keeps the last value read, and an unknown
   * key is skipped along with its value.
   */
  override fun fromJson(reader: JsonReader): Message {
    reader.beginObject()
    var chatId: String? = null
    var userId: String? = null
    var message: String? = null
    var timestamp: Date? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          chatId = stringAdapter.fromJson(reader)
        }
        1 -> userId = stringAdapter.fromJson(reader)
        2 -> message = stringAdapter.fromJson(reader)
        3 -> timestamp = dateAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Message(
        chatId = chatId,
        userId = userId,
        message = message,
        timestamp = timestamp
    )
  }

  /**
   * A null Message is rejected with an exception instead of being written as JSON null.
   */
  override fun toJson(writer: JsonWriter, value: Message?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("chat_id")
    stringAdapter.toJson(writer, value.chatId)
    writer.name("user_id")
    stringAdapter.toJson(writer, value.userId)
    writer.name("message")
    stringAdapter.toJson(writer, value.message)
    writer.name("timestamp")
    dateAdapter.toJson(writer, value.timestamp)
    writer.endObject()
  }

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("Message").append(')')
    }
}
