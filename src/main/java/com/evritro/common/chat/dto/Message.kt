/*
 * Holds one chat message with every field nullable, serialized by Moshi under snake_case keys and
 * passed between Android components as a Parcelable.
 */
package com.evritro.common.chat.dto

import android.os.Parcelable

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import kotlinx.parcelize.Parcelize

import java.util.Date

@Parcelize
@JsonClass(generateAdapter = true)
data class Message(
    @Json(name = "chat_id") val chatId: String?,
    @Json(name = "user_id") val userId: String?,
    val message: String?,
    val timestamp: Date?
) : Parcelable
