package app.core.ui.chat

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.evritro.common.chat.dto.Message
import com.evritro.interfaces.NativeSerialCodes
import java.util.Date

/**
 * The fleet chat of this device: its messages, oldest first. A message sent here is the user's own
 * (user id "1"); the fleet server that would carry it to the dispatcher is not part of the app.
 */
class ChatService private constructor() {
    val messages = MutableLiveData<List<Message>>(emptyList())

    fun sendMessage(text: String) {
        messages.value = messages.value.orEmpty() + Message(NativeSerialCodes.deviceIdentifier, "1", text, Date())
    }

    companion object {
        private var instance: ChatService? = null

        @JvmStatic
        fun getInstance(context: Context): ChatService = instance ?: ChatService().also { instance = it }
    }
}
