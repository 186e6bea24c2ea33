package app.ui.binding;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.Space;

import com.evritro.navigation.R;

/** Binds message_list_item: a message, its time, and the spaces that push it to one side. */
public class MessageListItemBinding extends LayoutBinding {
    public final CheckedTextView caption;
    public final CheckedTextView secondCaption;
    public final Space leftSpace;
    public final Space rightSpace;

    public MessageListItemBinding(View root) {
        super(root);
        caption = root.findViewById(R.id.caption);
        secondCaption = root.findViewById(R.id.second_caption);
        leftSpace = root.findViewById(R.id.left_space);
        rightSpace = root.findViewById(R.id.right_space);
    }
}
