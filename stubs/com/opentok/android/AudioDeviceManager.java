// Stand-in for the OpenTok Android SDK's AudioDeviceManager (com.opentok.android, not served): hands
// out the one audio device calls play through.
package com.opentok.android;

public class AudioDeviceManager {

    private static final BaseAudioDevice device = new BaseAudioDevice();

    public static BaseAudioDevice getAudioDevice() {
        return device;
    }
}
