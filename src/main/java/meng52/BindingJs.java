/*
 * Bridges the WebView page and Java. The page calls a public static Tools method by name, and
 * results go back to it through MainActivity.self as a JSON message with name and data fields.
 */
package meng52;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.json.JSONObject;

public class BindingJs {
    private Context mContext;

    public BindingJs(Context context) {
        mContext = context;
    }

    //页面调用Tools中的同名函数
    @JavascriptInterface
    public String callJava(String funName, String data) {
        // Takes the first public static method with that name, inherited ones included. A method
        // with no parameters ignores data; any other gets data as its only argument, so a
        // different signature throws and ends in the null below.
        for (Method method : Tools.class.getMethods()) {
            if (!method.getName().equals(funName) || !Modifier.isStatic(method.getModifiers())) {
                continue;
            }
            try {
                Object result = method.getParameterTypes().length == 0 ? method.invoke(null) : method.invoke(null, data);
                // A void method or a null result gives null to the page.
                return result == null ? null : result.toString();
            } catch (Exception e) {
                Log.e("BindingJs", "callJava: " + funName, e);
                return null;
            }
        }
        Log.w("BindingJs", "unknown function: " + funName);
        return null;
    }

    //回调页面的fromAndroidCall
    public static void callJs(String funName, Object data) {
        try {
            JSONObject json = new JSONObject();
            json.put("name", funName);
            json.put("data", data);
            // If MainActivity.self is null, the exception is caught and logged, and nothing
            // reaches the page.
            MainActivity.self.callJs(json.toString());
        } catch (Exception e) {
            Log.e("BindingJs", "callJs: " + funName, e);
        }
    }
}
