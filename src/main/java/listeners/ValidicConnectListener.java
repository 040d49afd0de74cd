package listeners;

/**
 * Host of the Validic instruction step: starts connecting the participant's devices.
 */
public interface ValidicConnectListener {

    /**
     * Called when the step should start connecting the participant's devices.
     */
    void onConnectValidic();
}
