/*
 * A dialog styled with R.style.Splash that shows the splash layout while the game page loads.
 * dismissSplash schedules the dialog to close one second later on a handler bound to the creating
 * thread. MainActivity removes that pending runnable in onDestroy.
 */
package meng52;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.djcy.game.sg.aligames.R;

public class  Splash extends Dialog{
    private Context mContext;
    /**
     * Package-private so MainActivity can cancel the pending runnable.
     */
    Handler mSplashHandler = new Handler();
    public Splash(Context context) {

        super(context, R.style.Splash);
        mContext = context;

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
    }


    Runnable runnable=new Runnable() {
        @Override
        public void run() {
            Splash.this.dismiss();
        }
    };

    public void dismissSplash(){
        // Each call posts another delayed runnable, 1000 ms out. Dismissing a dialog that is no
        // longer showing has no effect, so repeated page loads are harmless.
        mSplashHandler.postDelayed(runnable, 1000);
    }


}
