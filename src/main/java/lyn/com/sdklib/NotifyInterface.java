package lyn.com.sdklib;

/**
 * Receives the game engine's commands, forwarded by U3D; the returned value is the command's reply.
 */
public interface NotifyInterface {

    /**
     * SdkManager returns OLD_CMD for commands it does not handle.
     */
    public Object U3dToSdk(int cmd, String data);
}
