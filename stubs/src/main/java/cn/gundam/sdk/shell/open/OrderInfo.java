/* Stand-in for the game platform SDK (not rebuilt): the order handed to the pay events. */
package cn.gundam.sdk.shell.open;

public class OrderInfo {
}
