/* Stand-in for the game platform SDK (not rebuilt): the screen orientation. */
package cn.gundam.sdk.shell.open;

public enum UCOrientation {
    PORTRAIT
}
