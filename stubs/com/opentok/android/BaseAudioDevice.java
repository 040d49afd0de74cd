// Stand-in for the OpenTok Android SDK's BaseAudioDevice (com.opentok.android, not served): where
// call audio is played.
package com.opentok.android;

public class BaseAudioDevice {

    public enum OutputMode {
        SpeakerPhone,
        Handset
    }

    private OutputMode outputMode = OutputMode.SpeakerPhone;

    public void setOutputMode(OutputMode mode) {
        // Only recorded; no audio is rerouted.
        outputMode = mode;
    }
}
