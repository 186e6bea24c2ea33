/*
 * Binds chat messages into message_list_item rows: the message text, its timestamp, and a left or
 * right alignment. A message whose user id equals selfSenderId counts as the user's own. bindItem
 * uses that single test to choose which spacer shows and which gravity both captions get, so every
 * part of a row agrees on the side.
 */
package app.congestion.ui;

import android.view.View;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.Space;

import androidx.databinding.ViewDataBinding;

import app.ui.congestion.binding.CongestionBindingAdapter;
import app.ui.binding.MessageListItemBinding;

import kotlin.jvm.internal.Intrinsics;

import com.evritro.common.chat.dto.Message;
import com.evritro.navigation.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DiffUtil;

public final class MessageListAdapter extends CongestionBindingAdapter<Message> {
    /**
     * Compared with message.getUserId() by equality; a null user id never matches, so such
     * messages go to the other side.
     */
    public final String selfSenderId = "1";

    public MessageListAdapter() {
        // Equality decides both item identity and contents, so any change to a message replaces
        // its row rather than rebinding it.
        super(new DiffUtil.ItemCallback<Message>() {
            @Override
            public boolean areItemsTheSame(Message message, Message message2) {
                Intrinsics.checkNotNullParameter(message, "oldItem");
                Intrinsics.checkNotNullParameter(message2, "newItem");
                return Intrinsics.areEqual(message, message2);
            }

            @Override
            public boolean areContentsTheSame(Message message, Message message2) {
                Intrinsics.checkNotNullParameter(message, "oldItem");
                Intrinsics.checkNotNullParameter(message2, "newItem");
                return Intrinsics.areEqual(message, message2);
            }
        });
    }


    @Override
    public void bindItem(ViewDataBinding viewDataBinding, Message message, int position) {
        Intrinsics.checkNotNullParameter(viewDataBinding, "binding");
        Intrinsics.checkNotNullParameter(message, "item");
        // Bindings of any other type get no content.
        if (viewDataBinding instanceof MessageListItemBinding) {
            MessageListItemBinding messageListItemBinding = (MessageListItemBinding) viewDataBinding;
            CheckedTextView captionView = messageListItemBinding.caption;
            Intrinsics.checkNotNullExpressionValue(captionView, "binding.caption");
            captionView.setText(message.getMessage());
            Date timestamp = message.getTimestamp();
            // A null timestamp clears secondCaption in the else branch; a recycled row would
            // otherwise keep the previous message's time.
            if (timestamp != null) {
                CheckedTextView secondCaptionView = messageListItemBinding.secondCaption;
                Intrinsics.checkNotNullExpressionValue(secondCaptionView, "binding.secondCaption");
                // A new formatter is made on every bind with the device's default locale; the
                // pattern uses a 24-hour clock.
                secondCaptionView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(timestamp));
            } else {
                messageListItemBinding.secondCaption.setText("");
            }
            // Own messages are pushed to the right, others to the left.
            Space leftSpace = messageListItemBinding.leftSpace;
            Intrinsics.checkNotNullExpressionValue(leftSpace, "binding.leftSpace");
            // Exactly one of the two spaces shows.
            leftSpace.setVisibility(Intrinsics.areEqual(message.getUserId(), this.selfSenderId) ? View.VISIBLE : View.GONE);
            Space rightSpace = messageListItemBinding.rightSpace;
            Intrinsics.checkNotNullExpressionValue(rightSpace, "binding.rightSpace");
            rightSpace.setVisibility(!Intrinsics.areEqual(message.getUserId(), this.selfSenderId) ? View.VISIBLE : View.GONE);
            CheckedTextView alignedCaption = messageListItemBinding.caption;
            Intrinsics.checkNotNullExpressionValue(alignedCaption, "binding.caption");
            // 8388613 and 8388611 are Gravity.END and Gravity.START, so own messages line up at
            // the end and others at the start, matching the visible spacer.
            alignedCaption.setGravity(Intrinsics.areEqual(message.getUserId(), this.selfSenderId) ? 8388613 : 8388611);
            CheckedTextView alignedSecondCaption = messageListItemBinding.secondCaption;
            Intrinsics.checkNotNullExpressionValue(alignedSecondCaption, "binding.secondCaption");
            alignedSecondCaption.setGravity(Intrinsics.areEqual(message.getUserId(), this.selfSenderId) ? 8388613 : 8388611);
        }
    }

    @Override
    public ViewDataBinding createBinding(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because RecyclerView attaches the row view itself.
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.message_list_item, parent, false);
        Intrinsics.checkNotNullExpressionValue(binding, "DataBindingUtil.inflate(…          false\n        )");
        return binding;
    }
}
