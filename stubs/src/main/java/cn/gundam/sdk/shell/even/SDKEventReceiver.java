/* Stand-in for the game platform SDK (not rebuilt): the base of the app's event receiver. */
package cn.gundam.sdk.shell.even;

public abstract class SDKEventReceiver {
}
