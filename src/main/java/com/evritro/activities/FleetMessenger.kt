/*
 * Shows a chat screen where a list shows messages from a shared chat service and a send button
 * forwards typed text to that service. onCreate wires both paths, and the list is resubmitted
 * whenever the service's messages emit.
 */
package com.evritro.activities

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.congestion.ui.MessageListAdapter
import app.base.BaseToolbarActivity
import app.core.ui.chat.ChatService
import com.evritro.navigation.R

public class FleetMessenger: BaseToolbarActivity() {

    /**
     * Assigned in onCreate. Reading it before then throws.
     */
    lateinit var adapter: MessageListAdapter
    lateinit var chatService: ChatService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_messenger)

        val instance = ChatService.getInstance(this)

        chatService = instance

        adapter = MessageListAdapter()
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView?.adapter = adapter

        val button = findViewById<ImageButton>(R.id.sendButton)
        val input = findViewById<EditText>(R.id.input)

        button?.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                // Empty input is ignored, so tapping with no text sends nothing. Whitespace-only
                // text still passes this length check.
                if (input?.text.toString().length > 0) {
                    val text = input?.text.toString()
                    chatService.sendMessage(text)
                    // Clearing after sending stops the same text from going out again on the next
                    // tap.
                    input?.setText("")
                }
            }
        })


        // The activity is passed as the lifecycle owner, so delivery of updates follows its
        // lifecycle.
        instance.messages.observe(this, Observer {
            messages ->
                adapter.submitList(messages)
            recyclerView?.adapter?.notifyDataSetChanged()
        })
    }
}
