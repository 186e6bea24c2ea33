/*
 * A shared, stateless click handler that plays a random test sentence. It uses language.ttsVoice
 * when voice.config.use_tts is on and language.voice otherwise, reading both at each click.
 */
package app.route.settings;

import android.view.View;

import com.evritro.interfaces.NativeInterface;

public final class TtsTestClickListener implements View.OnClickListener {
    public static final TtsTestClickListener INSTANCE = new TtsTestClickListener();

    @Override
    public final void onClick(View view) {
        NativeInterface.playRandomSentence(NativeInterface.getConfigValueB("voice.config.use_tts") ? NativeInterface.getConfigValueS("language.ttsVoice") : NativeInterface.getConfigValueS("language.voice"));
    }
}
